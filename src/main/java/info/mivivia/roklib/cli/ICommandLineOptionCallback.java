package info.mivivia.roklib.cli;

import java.util.List;

/**
 * A callback which will be called after a {@link CommandLineOption} object has been
 * set during parsing of a command line by the {@link CommandLineArgumentEvaluator} class.
 */
public interface ICommandLineOptionCallback {
	/**
	 * This method will be called when the callback is called. The method parameters are an instance of the evaluator
	 * which parsed the command line and the list of all option parameters for the callback associated command line option.
	 * 
	 * @param source
	 *            the evaluator instance that parsed the command line
	 * @param paramValues
	 *            a list of values for this command line option. If the associated command line option is a flag, the list will
	 *            be empty.
	 */
	public void optionIsSet(final CommandLineArgumentEvaluator source, final List<String> paramValues);
}
