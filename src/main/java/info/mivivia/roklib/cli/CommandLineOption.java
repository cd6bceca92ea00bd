package info.mivivia.roklib.cli;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * An instance of this class is used to represent a command line option. It is
 * normally (but not necessarily) instantiated by the user directly and not by
 * the {@link CommandLineArgumentEvaluator}. An option can either be a command
 * line switch or accept either a single parameter value or a list of parameter
 * values.
 * 
 */
public class CommandLineOption {

	private String mShortOptionName;
	private String mLongOptionName;
	private String mDescription;
	private CommandLineOptionType mType;
	private boolean mIsSet = false;
	private boolean mMandatory = false;
	private boolean mDefaultValueSet = false;
	private List<String> mValues;
	private boolean mRepetionsAllowed = false;
	private int mRepetitionCount = 0;
	/**
	 * Created lazily on first use; a null set means no relationships, and the query methods treat
	 * it as empty.
	 */
	private Set<CommandLineOption> mMutuallyExclusiveOptions;
	private Set<CommandLineOption> mAssociateOptions;
	private ICommandLineOptionCallback mCallback = new EmptyCallback();

	/**
	 * Constructor. Constructs a new command line option.
	 * 
	 * @param shortOption
	 *            the short option
	 * @param longOption
	 *            the long option; can be <code>null</code>
	 * @param description
	 *            a description for this command line option
	 * @param type
	 *            the type of this command line option
	 * @param mandatory
	 *            whether this option is mandatory
	 * @param callback
	 *            the callback that is invoked after this option has been set; must not be <code>null</code>
	 * @throws IllegalArgumentException
	 *             this exception is thrown if <code>type</code> is specified as
	 *             {@link CommandLineOptionType#FLAG} and mandatory is set too.
	 * @throws NullPointerException
	 *             thrown if <code>callback</code> is <code>null</code>
	 * @see CommandLineOptionType
	 */
	public CommandLineOption(final Character shortOption, final String longOption, final String description,
			final CommandLineOptionType type, final boolean mandatory, final ICommandLineOptionCallback callback) {
		// The private constructor runs first so the value list exists and both names start as
		// empty strings before any check can throw.
		this();
		// The callback is checked before the other arguments, so a null callback raises
		// NullPointerException even when the type or names are also invalid.
		this.setCallback(callback);
		if (type == CommandLineOptionType.FLAG && mandatory)
			throw new IllegalArgumentException("A flag option must not be mandatory.");
		if (shortOption == null)
			mShortOptionName = "";
		else
			mShortOptionName = String.valueOf(shortOption);
		String longOpt = longOption;
		if (longOpt == null)
			longOpt = "";
		// A null short option and a null long option both become empty strings, so this rejects an
		// option with no name at all.
		if (mShortOptionName.equals("") && longOpt.equals(""))
			throw new IllegalArgumentException("Short and long option must not be both empty");
		mLongOptionName = longOpt;
		mType = type;
		mMandatory = mandatory;
		String desc = description;
		if (desc == null)
			desc = "";
		mDescription = desc;
	}

	/**
	 * Constructor. Constructs a new command line option with specifying it as
	 * optional.
	 * 
	 * @param shortOption
	 *            the short option
	 * @param longOption
	 *            the long option; can be <code>null</code>
	 * @param description
	 *            a description for this command line option
	 * @param type
	 *            the type of this command line option
	 * @see CommandLineOptionType
	 */
	public CommandLineOption(final Character shortOption, final String longOption, final String description,
			final CommandLineOptionType type) {
		this(shortOption, longOption, description, type, false);
	}

	/**
	 * Constructor. Constructs a new command line option with specifying
	 * explicitly whether it is mandatory or optional.
	 * 
	 * @param shortOption
	 *            the short option
	 * @param longOption
	 *            the long option; can be <code>null</code>
	 * @param description
	 *            a description for this command line option
	 * @param type
	 *            the type of this command line option
	 * @param mandatory
	 *            whether this option is mandatory
	 * @see CommandLineOptionType
	 */
	public CommandLineOption(final Character shortOption, final String longOption, final String description,
			final CommandLineOptionType type, final boolean mandatory) {
		this(shortOption, longOption, description, type, mandatory, new EmptyCallback());
	}

	private CommandLineOption() {
		mValues = new LinkedList<String>();
		mShortOptionName = "";
		mLongOptionName = "";
	}

	/**
	 * Constructor. Constructs a new command line option with no description.
	 * 
	 * @param shortOption
	 *            the short option
	 * @param longOption
	 *            the long option; can be <code>null</code>
	 * @param type
	 *            the type of this command line option
	 * @param mandatory
	 *            whether this option is mandatory
	 * @see CommandLineOptionType
	 */
	public CommandLineOption(final Character shortOption, final String longOption, final CommandLineOptionType type,
			final boolean mandatory) {
		this(shortOption, longOption, "", type, mandatory);
	}

	/**
	 * Add a {@link ICommandLineOptionCallback} instance to this option. This
	 * callback's {@link ICommandLineOptionCallback#optionIsSet(CommandLineArgumentEvaluator, List)} method will be called after this option
	 * has been set. If a previous callback was set, it will be replaced.
	 * 
	 * @param callback
	 *            the callback to invoke
	 * @throws NullPointerException
	 *             thrown if <code>callback</code> is <code>null</code>
	 */
	public void setCallback(final ICommandLineOptionCallback callback) {
		if (callback == null)
			throw new NullPointerException("Callback is null");
		mCallback = callback;
	}

	/**
	 * Define whether it is allowed to repeat this command line option.
	 * 
	 * @param yesNo
	 *            <code>true</code> if this command line option is allowed to be
	 *            repeated, <code>false</code> otherwise
	 * @throws IllegalStateException
	 *             thrown if repetition is to be allowed for a
	 *             {@link CommandLineOptionType#SINGULAR} option
	 */
	public void allowOptionRepetition(final boolean yesNo) {
		// A singular option accepts only one value, so repetition would have nothing to store.
		if (yesNo && mType == CommandLineOptionType.SINGULAR)
			throw new IllegalStateException("Cannot allow option repetition for single value options.");
		mRepetionsAllowed = yesNo;
	}

	/**
	 * Define whether this command line option has to be specified in the command
	 * line.
	 * 
	 * @param mandatory
	 *            <code>true</code> if this command line option has to be present
	 *            in the command line, <code>false</code> otherwise
	 * @throws IllegalStateException
	 *             thrown if this command line option is defined as a command
	 *             line switch
	 */
	public void setMandatory(final boolean mandatory) {
		if (isFlag())
			throw new IllegalStateException("A flag option must not be mandatory.");
		mMandatory = mandatory;
	}

	/**
	 * Is this command line option allowed to be specified more than once on the
	 * command line?
	 * 
	 * @return <code>true</code> if this command line option
	 *         allows repetition, <code>false</code> otherwise
	 * @see #allowOptionRepetition(boolean)
	 */
	public boolean isOptionRepetitionAllowed() {
		return mRepetionsAllowed;
	}

	/**
	 * Is this command line option defined as a command line switch?
	 * 
	 * @return <code>true</code> if this command line option is a command line
	 *         switch, <code>false</code> otherwise
	 */
	public boolean isFlag() {
		if (mType == CommandLineOptionType.FLAG)
			return true;
		return false;
	}

	/**
	 * Invoke the callback specified by {@link #setCallback(ICommandLineOptionCallback)} by calling the <code>optionIsSet()</code>
	 * method.
	 * 
	 * @param source
	 *            the evaluator that is the source of the callback notification
	 */
	protected void invokeCallback(final CommandLineArgumentEvaluator source) {
		// The live value list is passed, not a copy, so a callback that changes it changes this
		// option's values.
		mCallback.optionIsSet(source, mValues);
	}

	/**
	 * Is this command line option set? It is set when a default value is added
	 * or when user input has been added to it. This option might therefore be
	 * set even if it is not present in the command line.
	 * 
	 * @return <code>true</code> if this command line option is set,
	 *         <code>false</code> otherwise
	 */
	public boolean isSet() {
		return mIsSet;
	}

	/**
	 * Define one or more command line options as associates to this option.
	 * 
	 * @param associates
	 *            the associate options
	 * @throws IllegalArgumentException
	 *             thrown if at least one <code>associates</code> parameter has
	 *             been already defined as mutually exclusive to this option
	 */
	public void addAssociateOptions(final CommandLineOption... associates) {
		// All associates are checked before any is stored, so a rejected call leaves the associate
		// set unchanged.
		for (CommandLineOption option : associates) {
			if (isMutuallyExclusiveWith(option))
				throw new IllegalArgumentException(String.format(
						"Option %s is already defined to be mutually exclusive to this option.", option));
		}
		if (mAssociateOptions == null)
			mAssociateOptions = new HashSet<CommandLineOption>();
		for (CommandLineOption option : associates) {
			mAssociateOptions.add(option);
		}
	}

	/**
	 * Define one or more command line options as mutually exclusive to this
	 * option. The relationship is registered on both sides.
	 * 
	 * @param otherOptions
	 *            the mutually exclusive options
	 * @throws IllegalArgumentException
	 *             thrown if an option is already an associate of this option, if
	 *             this or the other option is mandatory or if either is already set
	 */
	public void addMutuallyExclusiveOptions(final CommandLineOption... otherOptions) {
		if (mMutuallyExclusiveOptions == null)
			mMutuallyExclusiveOptions = new HashSet<CommandLineOption>();
		for (CommandLineOption option : otherOptions) {
			if (isAssociateTo(option))
				throw new IllegalArgumentException(String.format(
						"Option %s is already defined as an associate option to this option.", option));
			// A mandatory option cannot be excluded by another, because both options could then
			// never be satisfied together.
			if (isMandatory() || option.isMandatory())
				throw new IllegalArgumentException(String.format(
						"Both this option and option %s which shall be mutually exclusive are mandatory.", option));
			// Options already set, for example through a default value, cannot join the
			// relationship, because they would already conflict.
			if (isSet() || option.isSet())
				throw new IllegalArgumentException(
						String.format(
								"Cannot add to mutually exclusive relationship. Either this option, both options or option %s are already set.",
								option));
			// The option is added before the reverse call, so the other side's
			// isMutuallyExclusiveWith(this) check ends the mutual recursion after one step.
			mMutuallyExclusiveOptions.add(option);
			if (!option.isMutuallyExclusiveWith(this))
				option.addMutuallyExclusiveOptions(this);
		}
	}

	/**
	 * Test whether this command line option is defined as being mutually exclusive to a given
	 * {@code otherOption}.
	 * 
	 * @param otherOption
	 *            the option that is checked for being mutually exclusive
	 * @return <code>true</code> if {@code otherOption} is a mutually exclusive option,
	 *         <code>false</code> otherwise
	 */
	public boolean isMutuallyExclusiveWith(final CommandLineOption otherOption) {
		if (mMutuallyExclusiveOptions == null)
			return false;
		return mMutuallyExclusiveOptions.contains(otherOption);
	}

	/**
	 * Test whether this command line option is defined as an associate option to a given
	 * {@code otherOption}.
	 * 
	 * @param otherOption
	 *            the option that is checked for being an assoicate option
	 * @return <code>true</code> if {@code otherOption} is an associate option,
	 *         <code>false</code> otherwise
	 */
	public boolean isAssociateTo(final CommandLineOption otherOption) {
		if (mAssociateOptions == null)
			return false;
		return mAssociateOptions.contains(otherOption);
	}

	/**
	 * Returns an array of values for this command line option. Returns an empty
	 * array if this command line option has no values.
	 * 
	 * @return an array of values for this command line option
	 */
	public String[] getInputList() {
		if (mValues.size() == 0)
			return new String[0];
		String[] result = new String[mValues.size()];
		mValues.toArray(result);
		return result;
	}

	/**
	 * Return the value associated with this command line option. This method
	 * should only be called if this command line option has only one associated
	 * value in the command line. If {@link #isSet()} is <code>false</code>,
	 * this method will throw an {@link IllegalStateException}.
	 * 
	 * @return the value associated with this command line option
	 * @exception IllegalStateException
	 *                thrown if {@link #isSet()} returns <code>false</code> or
	 *                if this option is a flag
	 */
	public String getSingleParameterValue() {
		if (mType == CommandLineOptionType.FLAG)
			throw new IllegalStateException("This command line option is of type FLAG. It cannot provide a value.");
		if (isSet() == false)
			throw new IllegalStateException("This option has not been set.");
		// A set non-flag option is expected to hold at least one value, since both set() callers
		// add a value right after.
		assert (mValues.size() != 0);
		return mValues.get(0);
	}

	protected void set() {
		mIsSet = true;
	}

	/**
	 * Is this command line option defined as mandatory?
	 * 
	 * @return <code>true</code> if this command line option is defined as
	 *         mandatory, <code>false</code> otherwise
	 */
	public boolean isMandatory() {
		return mMandatory;
	}

	/**
	 * Adds a new value for this command line option. Previously added default
	 * values are discarded.
	 * 
	 * @param input
	 *            the new value for this command line option
	 * @return <code>true</code> if an additional value was added to this
	 *         command line option, <code>false</code> otherwise. This will
	 *         happen if this command line option is defined as a command line
	 *         switch or if this command line option is set and it has been
	 *         defined to only accept one value.
	 */
	protected boolean addUserInput(final String input) {
		// The first user value discards all default values, so user input replaces defaults
		// instead of being appended to them.
		if (mDefaultValueSet) {
			mValues.clear();
			mDefaultValueSet = false;
		}
		set();
		// A singular option keeps only its first user value; later values are refused and false is
		// returned.
		if (mType == CommandLineOptionType.SINGULAR && mValues.size() == 1) {
			return false;
		} else if (mType == CommandLineOptionType.FLAG) {
			return false;
		} else {
			mValues.add(input);
			return true;
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (obj instanceof CommandLineOption) {
			CommandLineOption other = (CommandLineOption) obj;
			// Two options are equal when either non-empty name matches, so '-v' with no long name
			// equals any option whose short name is 'v'. Empty names never match each other.
			if (mLongOptionName.equals("") == false) {
				if (mLongOptionName.equals(other.mLongOptionName) == true)
					return true;
			}
			if (mShortOptionName.equals("") == false) {
				if (mShortOptionName.equals(other.mShortOptionName) == true)
					return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// equals matches on either name, so only a constant hash code is the same for every pair
		// of equal options, as the HashSets used for associates and exclusions need.
		return 0;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Adds a default value for this command line option. For a singular option
	 * this replaces all previously set values.
	 * 
	 * @param defaultValue
	 *            the default value for this command line option
	 * @throws IllegalStateException
	 *             thrown if {@link #isFlag()} returns <code>true</code> or if {@link #isMandatory()}
	 *             returns <code>true</code> or if this option is already part of a mutually exclusive option relationship.
	 */
	public void addDefaultValue(final String defaultValue) {
		if (mType == CommandLineOptionType.FLAG)
			throw new IllegalStateException("Cannot set default value for a flag option.");
		if (mMandatory)
			throw new IllegalStateException("Setting a default value of a mandatory option is not allowed.");
		// Defaults are refused once exclusions exist, because a default marks the option as set
		// and would break the exclusion.
		if (mMutuallyExclusiveOptions != null && mMutuallyExclusiveOptions.size() > 0)
			throw new IllegalStateException("This option is already part of a mutually exclusive relationship.");
		// For a singular option the new list drops earlier defaults, so the last default wins. A
		// list option collects every default in call order.
		if (mType == CommandLineOptionType.SINGULAR)
			mValues = new LinkedList<String>();
		mValues.add(defaultValue);
		mDefaultValueSet = true;
		set();
	}

	/**
	 * Adds the default values for this command line option.
	 * 
	 * @param values
	 *            the default values for this command line option
	 * @throws UnsupportedOperationException
	 *             thrown if {@link #isFlag()} returns <code>true</code> for this
	 *             command line option or if more than one value is given for an
	 *             option of type {@link CommandLineOptionType#SINGULAR}
	 * @see #addDefaultValue(String)
	 */
	public void addDefaultValues(final String... values) {
		if (mType == CommandLineOptionType.FLAG)
			throw new UnsupportedOperationException("Cannot set a default value for a flag option.");
		// This check comes before the loop, so two values for a singular option fail at once
		// instead of the last one silently winning.
		if (values.length > 1 && mType == CommandLineOptionType.SINGULAR)
			throw new UnsupportedOperationException(
					"Cannot set more than one default value for a singular option. Use setDefaultValue(String) instead.");
		for (String value : values) {
			addDefaultValue(value);
		}
	}

	/**
	 * Returns the long option name of this command line option. Can be the
	 * empty string.
	 * 
	 * @return the long option name of this command line option
	 */
	public String getLongOption() {
		return mLongOptionName;
	}

	/**
	 * Returns the short option name of this command line option. Can be the
	 * empty string.
	 * 
	 * @return the short option name of this command line option
	 */
	public String getShortOption() {
		return mShortOptionName;
	}

	/**
	 * Return this command line option's type.
	 * 
	 * @return this command line option's type
	 * @see CommandLineOptionType
	 */
	public CommandLineOptionType getType() {
		return mType;
	}

	/**
	 * Increase the number of times this option has been specified in the command line.
	 */
	public void increaseRepetitions() {
		++mRepetitionCount;
	}

	/**
	 * Return the number of times this option has been found during parsing of the command line.
	 * 
	 * @return the number of times this option has been found during parsing of the command line
	 */
	public int getRepetitionCount() {
		return mRepetitionCount;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("['").append(mShortOptionName).append("', '");
		buf.append(mLongOptionName).append("', ").append("'");
		buf.append(mDescription).append("', ");
		buf.append(mType.toString());
		buf.append(", mandatory=").append(mMandatory);
		buf.append("]");
		return buf.toString();
	}

	private static class EmptyCallback implements ICommandLineOptionCallback {
		@Override
		public void optionIsSet(final CommandLineArgumentEvaluator source, final List<String> paramValues) {
		}
	}
}
