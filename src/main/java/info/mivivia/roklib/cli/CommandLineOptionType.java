package info.mivivia.roklib.cli;

/**
 * An enumeration of possible command line parameter types.
 * 
 */
public enum CommandLineOptionType {
	/**
	 * The command line option can be used as a command line switch.
	 */
	FLAG,

	/**
	 * The command line option can be used to define a list of values.
	 */
	LIST,

	/**
	 * The command line option accepts only one value.
	 */
	SINGULAR;
}
