package info.mivivia.roklib.cli;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This class parses the user inputs given to a command line program. The
 * command line options that can be given to the program have to be registered
 * with this class by adding them as {@link CommandLineOption}-objects.
 * <p/>
 * After adding all possible options the evaluator can be set into action by
 * calling {@link #evaluate()}. After evaluation is complete you can ask for
 * non-recognizable options and mis-entered options or you can examine whether
 * {@link #getInputStatus()} returns {@link UserInputValidity#OK}. In the
 * latter case the program may go on to do its job. If some values for options
 * are missing or superfluous stand-alone values have been entered you can
 * create appropriate error messages using the information provided by the
 * {@link CommandLineArgumentEvaluator}. Another useful method is
 * {@link #getDescriptiveSummaryFor(CommandLineOption)} which creates a
 * descriptive output string based on the information given for each command
 * line option. This is comfortably used to answer command line options such as
 * {@code --help}.
 * <p/>
 * CommandLineOptionEvaluator can also be used as a convenient parser for user
 * provided files. Simply allow stand-alone values by calling
 * {@link #allowStandAloneValues(boolean)} and create a single list option
 * denoting which files are allowed:
 *
 * <pre>
 * CommandLineOption listInput = new CommandLineOption(&quot;input-files&quot;, &quot;&quot;, &quot;&quot;, false);
 * listInput.setCallback(new CommandLineOptionCallback() {
 *   public void callback(CommandLineOption dispatcherOption,
 *       CommandLineArgumentEvaluator dispatchEvaluator) {
 *     for (String value : dispatcherOption.getInputList()) {
 *       System.out.println(&quot;  Input file: &quot; + value);
 *       // do something useful here with the file...
 *     }
 *   }
 * });
 *
 * CommandLineArgumentEvaluator evaluator = new CommandLineArgumentEvaluator(args);
 * evaluator.addOptions(scaleOption, quietOption, helpOption, listInput, sizeOption);
 * evaluator.allowStandAloneValues(true);
 * evaluator.evaluateAndInvokeCallbacks();
 * </pre>
 */
public class CommandLineArgumentEvaluator {

  /**
   * Each evaluation keeps only one status. The first check that returns decides it, but
   * TOO_FEW_OPTIONS can be replaced by a later check.
   */
  public static enum UserInputValidity {
    /** this value is set before user input has been evaluated */
    NOT_YET_EVALUATED,
    /** user input is ok */
    OK,
    /**
     * user input contains an option which is not registered with this
     * evaluator.
     */
    UNRECOGNIZED_OPTION,
    /** user input contains too few options */
    TOO_FEW_OPTIONS,
    /**
     * user input contains too many values associated with the same command
     * line command
     */
    TOO_MANY_VALUES,
    /**
     * user used a command line option without using another option which is
     * required to be used in association with the first one
     */
    MISSING_ASSOCIATE_OPTION,
    /**
     * user failed to provide as many values as are required for an option
     * which carries a value argument
     */
    MISSING_ARGUMENT,
    /**
     * user used multiple options which are declared to be mutually exclusive
     */
    MUTUALLY_EXCLUSIVE_OPTIONS_GIVEN,
    /**
     * an option was specified multiple times but {@link CommandLineOption}
     * instance does not allow multiple uses of the same option
     */
    DUPLICATE_OPTION
  }

  /**
   * the string which denotes short options on a command line (default: "-")
   */
  private String mShortOptionsMarker = "-";
  /**
   * the string which denotes long options on a command line (default: "--")
   */
  private String mLongOptionsMarker = "--";
  /** the set of all command line options */
  private Set<CommandLineOption> mOptionSet;
  /**
   * the set of mandatory command line options. These have to be included in
   * the command line.
   */
  private Set<CommandLineOption> mMandatoryList;
  /** the arguments array given by the runtime environment */
  private String[] mArgs;
  /** represents the result of the user input evaluation */
  private UserInputValidity mStatus = UserInputValidity.NOT_YET_EVALUATED;
  /**
   * concrete argument values associated with command line options and
   * stand-alone values will only be available after this value has been set
   * to true by a call to {@link #evaluate()}.
   */
  private boolean mEvaluated = false;
  /**
   * if true (default), clusterings of short options (such as -abc) will be
   * evaluated as if each option was preceeded by the short options marker
   * (such as -a -b -c). Only single-flag options can be part of such a flag
   * cluster.
   */
  private boolean mAllowClusteredShortOptions = true;
  /**
   * if true, the command line parser will evaluate input values without any
   * directly preceding options as stand-alone values. Default value is false
   * (evaluation of stand-alone values is turned off)
   */
  private boolean mAllowStandaloneValues = false;
  /**
   * a generic description for this command line argument evaluation. Might
   * contain information about the program, its purpose, and how to use the
   * program.
   */
  private String mDescription;

  /**
   * list of stand-alone values denoted by the user. This list only contains
   * values if a) values of this type are explicitly allowed by calling
   * {@link #allowStandAloneValues(boolean)}, and b) some values have been
   * actually given by the user without any preceeding command line options.
   */
  private List<String> mStandaloneValues;
  /**
   * if an unrecognizable option is given this value will be set to this
   * option
   */
  private String mUnrecognizedOption;
  /**
   * if a registered command line option fails because of too few or too many
   * associated values, this value will be set to this option
   */
  private CommandLineOption mErroneousOption;
  /**
   * this list will be filled if the user provides more than one option from a
   * list of mutually exclusive options. In this case, the list contains
   * references to the options that are a problem to the user input.
   */
  private List<CommandLineOption> mMutuallyExclusiveOptionsGiven;

  /**
   * Constructor
   */
  public CommandLineArgumentEvaluator() {
    // The argument list stays null until one is set; evaluate() throws until then.
    mOptionSet = new HashSet<CommandLineOption>();
    mMandatoryList = new HashSet<CommandLineOption>();
    mDescription = "";
  }

  /**
   * Creates a new CommandLineArgumentEvaluator instance and sets the
   * <code>String</code>-array which is used as user input.
   * 
   * @param arguments
   *          The array of <code>String</code>s coming from
   *          <code>main</code>
   */
  public CommandLineArgumentEvaluator(final String[] arguments) {
    this();
    // Unlike setArgumentList(), a null array is not rejected here; evaluate() reports it later.
    mArgs = arguments;
  }

  /**
   * Sets the array of <code>String</code>s which contains the user input.
   * Throws a <code>NullPointerException</code> if <code>args</code> is
   * <code>null</code> because we have to assume the caller of this method
   * has made a programmers' error.
   *
   * @param args
   *          the array of <code>String</code>s coming from
   *          <code>main()</code>
   * @throws NullPointerException
   *           this exception is thrown if <code>args</code> is
   *           <code>null</code>.
   */
  public void setArgumentList(final String[] args) {
    if (args == null) {
      throw new NullPointerException("Argument list is null.");
    }
    mArgs = args;
  }

  /**
   * Adds a {@link CommandLineOption} to the option set of this
   * CommandLineArgumentEvaluator. If the option is a mandatory option, it is
   * additionally added to the list of mandatory command line options of this
   * <code>CommandLineArgumentEvaluator</code> instance.
   * 
   * @param options
   *          The {@link CommandLineOption} to be added.
   * @throws IllegalArgumentException
   *           An option equal to the <code>CommandLineOption</code> has
   *           already been added to this
   *           <code>CommandLineArgumentEvaluator</code> instance.
   */
  public void addOptions(final CommandLineOption... options) {
    // If an option is a duplicate, the options before it in the same call stay added.
    for (final CommandLineOption option : options) {
      boolean duplicate = false;
      // This equals() scan makes a duplicate an error, where Set.add would ignore it silently.
      for (final CommandLineOption opt : mOptionSet) {
        if (opt.equals(option)) {
          duplicate = true;
          break;
        }
      }
      if (duplicate) {
        throw new IllegalArgumentException(String.format("Option %s has already been added.", option));
      }
      mOptionSet.add(option);
      // Whether an option is mandatory is read once, at the time it is added.
      if (option.isMandatory()) {
        mMandatoryList.add(option);
      }
    }
  }

  public void allowClusteredShortOptions(final boolean yesNo) {
    mAllowClusteredShortOptions = yesNo;
  }

  public void allowStandAloneValues(final boolean yesNo) {
    mAllowStandaloneValues = yesNo;
  }

  /**
   * Returns the internal list itself, or an empty list if no value was collected. This throws
   * whenever stand-alone values are off, even after evaluation.
   */
  public List<String> getStandaloneValues() {
    if (!mAllowStandaloneValues) {
      throw new IllegalStateException("Stand-alone values are not allowed for this evaluator.");
    }
    if (mStandaloneValues == null) {
      return Collections.emptyList();
    }
    return mStandaloneValues;
  }

  /**
   * Adds all of the elements of the specified <code>Collection</code> to
   * the option set of this <code>CommandLineOptionEvaluator</code>.
   * Returns if <code>c</code> is an empty list.
   * 
   * @param commandLineOptions
   *          <code>Collection</code> with elements of type
   *          {@link CommandLineOption}
   */
  public void addOptions(final Collection<CommandLineOption> commandLineOptions) {
    for (final CommandLineOption option : commandLineOptions) {
      // Each element goes through the varargs version, so a duplicate throws there too.
      addOptions(option);
    }
  }

  /**
   * Returns the full set of all command line options contained in this
   * <code>CommandLineArgumentEvaluator</code>.
   * 
   * @return The options set of this <code>CommandLineOptionEvaluator</code>.
   *         This <code>Set</code> may be empty but never is
   *         <code>null</code>.
   */
  public Set<CommandLineOption> getOptions() {
    // This is the internal set itself; options added through it never reach the mandatory list.
    return mOptionSet;
  }

  /**
   * Evaluates the user input and matches it to the command line options
   * which have been added to this <code>CommandLineOptionEvaluator</code>
   * instance. After calling this method you can examine the values of all
   * command line options or ask for an <code>UserInputValidity</code> value
   * which tells you if user input was complete an valid or not.
   * 
   * @throws IllegalStateException
   *           thrown if this method is called more than once
   * @throws IllegalStateException
   *           thrown if no argument list has been set yet by a call to
   *           {@link #setArgumentList(String[])}.
   * @see #addOptions(CommandLineOption...)
   * @see #getInputStatus()
   */
  public void evaluate() {
    if (mEvaluated) {
      throw new IllegalStateException("evaluate() has already been called.");
    }
    if (mArgs == null) {
      throw new IllegalStateException("No argument list has been set yet. "
          + "Call setArgumentList() first.");
    }
    // Set before parsing, so an evaluation that stops early cannot be run again.
    mEvaluated = true;
    mStatus = UserInputValidity.OK;
    CommandLineOption currentOption = null;
    // digest user input
    final List<String> argList = new ArrayList<String>(Arrays.asList(mArgs));
    // Iterates over a second copy because argList is changed inside the loop.
    for (final String value : new ArrayList<String>(argList)) {
      // if an '=' sign is found treat it like a blank and split the string
      if (value.indexOf('=') != -1) {
        final List<String> splitList = splitAtEqualSign(value);
        // if the command line option given without argument is contained in
        // this CommandLineOptionEvaluator, treat string as though blank
        // as separator was used
        if (getOptionFor(splitList.get(0), true) != null) {
          // The value part is inserted first, and the option at the same index then pushes it one
          // place back, so the option comes before its value.
          final int index = argList.indexOf(value);
          argList.remove(value);
          if (splitList.size() > 1) {
            argList.add(index, splitList.get(1));
          }
          argList.add(index, splitList.get(0));
        }
      }
    }
    // A value that is not an option goes to the current option, if there is one, or is otherwise
    // handled as a cluster, a stand-alone value or an unrecognized option.
    for (final String value : argList) {
      final CommandLineOption option = getOptionFor(value, true);
      // there is no current command line option so this value should have
      // been preceded by a command line option but is not recognized as such
      if ((option == null) && (currentOption == null)) {
        // value starts with short option marker, so it might be a flag
        // cluster like -abc which stands for -a -b -c
        if (mAllowClusteredShortOptions && value.startsWith(mShortOptionsMarker)) {
          // If the cluster failed on a duplicate, DUPLICATE_OPTION is already set, along with any
          // flags before it. The call below replaces that status with UNRECOGNIZED_OPTION unless
          // stand-alone values are allowed.
          if (!disassembleFlagCluster(value)) {
            if (setUnrecognizedOption(value)) {
              return;
            }
          }
        }
        // otherwise keep the value as a stand-alone value if these are
        // allowed, or report it as an unrecognized option
        else {
          if (setUnrecognizedOption(value)) {
            return;
          }
        }
      }
      // if there is no new option value but there is a current command line
      // option we will try to add this value to the current command line
      // option
      if ((option == null) && (currentOption != null)) {
        // if adding value to the current option fails, value may represent
        // a flag cluster
        if (!currentOption.addUserInput(value)) {
          // If clusters are allowed, a rejected value is tried as a cluster even without a marker:
          // "ab" sets flags a and b if both exist.
          if (mAllowClusteredShortOptions && disassembleFlagCluster(value)) {
            continue;
          }
          mStatus = UserInputValidity.TOO_MANY_VALUES;
          setErroneousOption(currentOption);
          return;
        }
      }
      // if value represents a command line option, store it and make it the
      // current command line option
      else if (option != null) {
        // if given command line option is a flag it can be set
        // immediately
        if (option.isFlag()) {
          // if the repetition of this option is allowed, count this
          // occurrence, the first one included
          if (option.isOptionRepetitionAllowed()) {
            option.increaseRepetitions();
            option.set();
            continue;
          }
          // report a duplicate option if an option has been set twice but
          // that's not allowed
          else if (option.isSet() && !option.isOptionRepetitionAllowed()) {
            mStatus = UserInputValidity.DUPLICATE_OPTION;
            setErroneousOption(option);
            return;
          }
          // otherwise set this option because it has not been set before
          else {
            option.set();
            continue;
          }
        }
        // register current option for subsequent inputs
        currentOption = option;
        // mark option as set, even if no arguments have been given
        currentOption.set();
      }
    }

    // Check if all necessary params have been provided by the user
    for (final CommandLineOption option : mMandatoryList) {
      if (!option.isSet()) {
        mStatus = UserInputValidity.TOO_FEW_OPTIONS;
      }
    }

    // Check arguments, mutually exclusive options and associate options for
    // every option that has been set
    for (final CommandLineOption option : mOptionSet) {
      if (option.isSet()) {
        // if empty argument list given
        if (((option.getType() == CommandLineOptionType.LIST) || (option.getType() == CommandLineOptionType.SINGULAR))
            && (option.getInputList().length == 0)) {
          mStatus = UserInputValidity.MISSING_ARGUMENT;
          setErroneousOption(option);
          return;
        }
        for (final CommandLineOption other : mOptionSet) {
          // try to find an option that is mutually exclusive to option
          if (option.isMutuallyExclusiveWith(other)) {
            if (other.isSet()) {
              mStatus = UserInputValidity.MUTUALLY_EXCLUSIVE_OPTIONS_GIVEN;
              mMutuallyExclusiveOptionsGiven = new LinkedList<CommandLineOption>();
              mMutuallyExclusiveOptionsGiven.add(option);
              mMutuallyExclusiveOptionsGiven.add(other);
              return;
            }
          }
          // option has been used without one of its associate options
          if (option.isAssociateTo(other)) {
            if (!other.isSet()) {
              mStatus = UserInputValidity.MISSING_ASSOCIATE_OPTION;
              setErroneousOption(option);
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Returns true if parsing must stop. With stand-alone values allowed, the value is kept and
   * parsing goes on.
   */
  private boolean setUnrecognizedOption(final String option) {
    if (mAllowStandaloneValues) {
      if (mStandaloneValues == null) {
        mStandaloneValues = new LinkedList<String>();
      }
      mStandaloneValues.add(option);
      // we won't exit parsing on encounter of an unrecognized option.
      return false;
    }
    mUnrecognizedOption = option;
    mStatus = UserInputValidity.UNRECOGNIZED_OPTION;
    return true;
  }

  /**
   * In case {@link UserInputValidity#UNRECOGNIZED_OPTION} was the result of
   * user input evaluation this method returns the option which is not
   * recognized.
   * 
   * @return an 'unrecognized' option
   * @throws IllegalStateException
   *           thrown if user input was correct and an unrecognized option
   *           has not been given.
   */
  public String getUnrecognizedOption() {
    // Readable only while the status is exactly UNRECOGNIZED_OPTION.
    if (mStatus != UserInputValidity.UNRECOGNIZED_OPTION) {
      throw new IllegalStateException("No unrecognized option was given.");
    }
    return mUnrecognizedOption;
  }

  /**
   * Sets a <code>CommandLineOption</code> which has been set erroneously by
   * the user. For possible error states in which this property is of
   * interest, see
   * {@link UserInputValidity#DUPLICATE_OPTION},
   * {@link UserInputValidity#TOO_MANY_VALUES},
   * {@link UserInputValidity#MISSING_ARGUMENT},
   * {@link UserInputValidity#MISSING_ASSOCIATE_OPTION}.
   * 
   * @param erroneous
   *          the <code>CommandLineOption</code> that has been set
   *          erroneously by the user.
   */
  private void setErroneousOption(final CommandLineOption erroneous) {
    mErroneousOption = erroneous;
  }

  /**
   * Returns the <code>CommandLineOption</code> that has been specified
   * incorrectly by the user. Throws an <code>IllegalStateException</code> if
   * no option has been set erroneously.
   * 
   * @return An option specified incorrectly by the user
   */
  public CommandLineOption getErroneousOption() {
    // Only the error paths set this, so a clean evaluation makes this throw.
    if (mErroneousOption == null) {
      throw new IllegalStateException("No option has been set incorrectly.");
    }
    return mErroneousOption;
  }

  /**
   * Returns a short but useful description of the command line option using
   * its option marker and a description of the option.
   * 
   * @param option
   *          the command line option
   * @return a short description of the command line option
   */
  public String getDescriptiveSummaryFor(final CommandLineOption option) {
    // The default separator is a newline and two tabs.
    return getDescriptiveSummaryFor(option, "\n\t\t");
  }

  /**
   * Returns a short but useful description of the command line option using
   * its option marker and a description of the option.
   * 
   * @param option
   *          the command line option
   * @param descriptionSeparator
   *          a separator that is used to separate the name of an option from
   *          its description
   * @return a short description of the command line option
   */
  public String getDescriptiveSummaryFor(final CommandLineOption option, final String descriptionSeparator) {
    // Short "v", long "verbose" and description "Be loud" give "-v, --verbose" plus the separator
    // plus "Be loud".
    final String description = option.getDescription();
    String longOption = "";
    if (!option.getLongOption().equals("")) {
      longOption = String.format("%s%s", getLongOptionsMarker(), option.getLongOption());
    }
    String shortOption = "";
    if (!option.getShortOption().equals("")) {
      shortOption = String.format("%s%s", getShortOptionsMarker(), option.getShortOption());
    }
    // With an empty description no separator is added. With both names empty, only the description
    // is left.
    final String separator = description.equals("") ? "" : descriptionSeparator;
    if (shortOption.equals("")) {
      return String.format("%s%s%s", longOption, separator, description);
    }
    if (longOption.equals("")) {
      return String.format("%s%s%s", shortOption, separator, description);
    }
    return String.format("%s, %s%s%s", shortOption, longOption, separator, description);
  }

  /**
   * Gives a list of options that are mutually exclusive to each other and
   * have been provided by the user. If no mutually exclusive action occurred
   * this method throws an {@link IllegalStateException}.
   * 
   * @return the list of mutually exclusive options that have been used by
   *         the user
   */
  public List<CommandLineOption> getMutuallyExclusiveOptionsBeingUsed() {
    if (mMutuallyExclusiveOptionsGiven == null) {
      throw new IllegalStateException("No mutually exclusive options have been used");
    }
    return mMutuallyExclusiveOptionsGiven;
  }

  /**
   * Every character left after the markers are removed must be a registered short name, or nothing
   * is set. "-" alone leaves no characters and returns true with nothing set.
   */
  private boolean disassembleFlagCluster(final String value) {
    final List<CommandLineOption> optionsToSet = new LinkedList<CommandLineOption>();
    boolean result = true;
    // replaceAll takes the marker as a regular expression, and it strips markers anywhere: "-a-b"
    // becomes "ab".
    final String teased = value.replaceAll(mShortOptionsMarker, "");
    for (int i = 0; i < teased.length(); i++) {
      final String flag = String.valueOf(teased.charAt(i));
      final CommandLineOption option = getOptionFor(flag, false);
      if (option != null) {
        optionsToSet.add(option);
        continue;
      }
      result = false;
      break;
    }
    if (result) {
      for (final CommandLineOption option : optionsToSet) {
        // Options that allow repetition have their count raised here on every occurrence, the
        // first one included.
        if (option.isOptionRepetitionAllowed()) {
          option.increaseRepetitions();
        } else if (option.isSet()) {
          mStatus = UserInputValidity.DUPLICATE_OPTION;
          setErroneousOption(option);
          result = false;
        }
        option.set();
      }
      return result;
    }
    return result;
  }

  /**
   * Splits at the first '=' only, so "--opt=a=b" gives "--opt" and "a=b". The second part is empty
   * for "--opt=".
   */
  private List<String> splitAtEqualSign(final String value) {
    final List<String> result = new LinkedList<String>();
    assert value.indexOf('=') != -1;
    result.add(value.substring(0, value.indexOf('=')));
    result.add(value.substring(value.indexOf('=') + 1));
    return result;
  }

  /**
   * Returns the first match in set order. An option with an empty name matches the bare marker,
   * e.g. "-" for an empty short name.
   */
  private CommandLineOption getOptionFor(String value, final boolean valueContainsMarker) {
    // go through all options looking for one whose long or short
    // option name equals value
    for (final CommandLineOption option : mOptionSet) {
      final String longOption = valueContainsMarker ? mLongOptionsMarker + option.getLongOption() : option
          .getLongOption();
      final String shortOption = valueContainsMarker ? mShortOptionsMarker + option.getShortOption() : option
          .getShortOption();
      if (shortOption.equals(value) || longOption.equals(value)) {
        return option;
      }
    }
    return null;
  }

  /**
   * Returns true if {@link #evaluate()} has already been called and
   * {@link #getInputStatus()} returns {@link UserInputValidity#OK}.
   * 
   * @return <code>true</code> if the user input does not include
   *         problematic command line settings
   */
  public boolean isValid() {
    // Before evaluate() this throws instead of returning false.
    if (getInputStatus() == UserInputValidity.OK) {
      return true;
    }
    return false;
  }

  /**
   * Callbacks run whatever the status is; check isValid() first if invalid input must not trigger
   * them.
   */
  public void evaluateAndInvokeCallbacks() {
    evaluate();
    invokeCallbacks();
  }

  public void invokeCallbacks() {
    if (!mEvaluated) {
      throw new IllegalStateException("Command line arguments havn't been evaluated yet. " + "Call evaluate() first.");
    }
    // Only options that were set get their callback, in set order, which is not defined.
    for (final CommandLineOption option : mOptionSet) {
      if (option.isSet()) {
        option.invokeCallback(this);
      }
    }
  }

  /**
   * Returns the status of user input. Can be called after
   * {@link #evaluate()} has been executed.
   * 
   * @return the {@link UserInputValidity} enum value
   * @throws IllegalStateException
   *           thrown if called before command line options have been
   *           evaluated using {@link #evaluate()}.
   */
  public UserInputValidity getInputStatus() {
    if (mStatus == UserInputValidity.NOT_YET_EVALUATED) {
      throw new IllegalStateException("Command line options haven't been evaluated yet. "
          + "Call evaluate() first.");
    }
    return mStatus;
  }

  /**
   * Returns a short description of the legal options and how options can be
   * used. This description takes into consideration the differentiation
   * between optional and mandatory options plus the description of the
   * arguments carried by a given option.
   * 
   * @return a description of legal command line options
   */
  public String getOptionDescription() {
    // Names appear without markers. An optional SINGULAR option "s"/"size" gives "[(s|size)
    // argument] ".
    final StringBuffer result = new StringBuffer();
    for (final CommandLineOption option : mOptionSet) {
      final String leftBracket;
      final String rightBracket;
      if (option.isMandatory()) {
        leftBracket = "";
        rightBracket = "";
      } else {
        leftBracket = "[";
        rightBracket = "]";
      }
      final String argument;
      if (option.getType() == CommandLineOptionType.LIST) {
        argument = " argument_list...";
      } else if (option.getType() == CommandLineOptionType.SINGULAR) {
        argument = " argument";
      } else {
        argument = "";
      }
      final String optionString;
      if (option.getShortOption().equals("")) {
        optionString = option.getLongOption();
      } else if (option.getLongOption().equals("")) {
        optionString = option.getShortOption();
      } else {
        optionString = String.format("(%s|%s)", option.getShortOption(), option.getLongOption());
      }
      // Each entry ends with a space, so the result has a trailing space.
      result.append(String.format("%s%s%s%s ", leftBracket, optionString, argument, rightBracket));
    }
    return result.toString();
  }

  /**
   * Returns a list of options which are mandatory but have not been set by
   * the user. Returns an empty list if all mandatory options have been set.
   * 
   * @return a list of <code>CommandLineOption</code> instances, empty or not
   *         empty but never <code>null</code>
   */
  public List<CommandLineOption> getMissingOptions() {
    final ArrayList<CommandLineOption> result = new ArrayList<CommandLineOption>();
    for (final CommandLineOption option : mOptionSet) {
      // This depends only on isSet(), not on the stored status.
      if (!option.isSet() && option.isMandatory()) {
        result.add(option);
      }
    }
    return result;
  }

  /**
   * Returns the marker that identifies short options. Default is "-".
   * 
   * @return the short options marker
   */
  public String getShortOptionsMarker() {
    return mShortOptionsMarker;
  }

  /**
   * Sets the string that identifies so-called short options on the command
   * line. Them must not be <code>null</code> because we assume the caller
   * has made a programmers' error.
   * 
   * @param shortOptionsMarker
   *          the string that marks short options on the command line
   * @throws IllegalStateException
   *           thrown if the arguments have already been evaluated
   * @throws NullPointerException
   *           thrown if <code>shortOptionsMarker</code> is <code>null</code>
   * @see #setArgumentList(String[])
   */
  public void setShortOptionsMarker(final String shortOptionsMarker) {
    if (shortOptionsMarker == null) {
      throw new NullPointerException("Short options marker is null.");
    }
    if (mEvaluated) {
      throw new IllegalStateException("Arguments have already been evaluated.");
    }
    // The marker is also used as a regular expression when flag clusters are split.
    mShortOptionsMarker = shortOptionsMarker;
  }

  /**
   * Returns the marker that identifies long options. Default is "--".
   * 
   * @return the long options marker
   */
  public String getLongOptionsMarker() {
    return mLongOptionsMarker;
  }

  /**
   * Assigns a descriptive string to this command line argument evaluator.
   * This string might be used to output some helpful information on command
   * line option for instance in response to a help command line option such
   * as --help. If this value is set to <code>null</code> the description
   * takes the empty string.
   * 
   * @param description
   *          a generic description of this program
   */
  public void setDescription(final String description) {
    if (description == null) {
      mDescription = "";
    } else {
      mDescription = description;
    }
  }

  /**
   * Returns a descriptive string describing this {@link CommandLineArgumentEvaluator}.
   * Defaults to the empty string if no description was explicitly set by
   * {@link #setDescription(String)}.
   * 
   * @return the description string for this instance
   */
  public String getDescription() {
    return mDescription;
  }

  /**
   * Sets the string that identifies so-called long options on the command
   * line. Them must not be <code>null</code> because we assume the caller
   * has made a programmers' error.
   * 
   * @param longOptionsMarker
   *          the string that marks long options on the command line
   * @throws IllegalStateException
   *           thrown if the arguments have already been evaluated
   * @throws NullPointerException
   *           thrown if <code>longOptionsMarker</code> is <code>null</code>
   * @see #setArgumentList(String[])
   */
  public void setLongOptionsMarker(final String longOptionsMarker) {
    if (longOptionsMarker == null) {
      throw new NullPointerException("Long options marker is null.");
    }
    if (mEvaluated) {
      throw new IllegalStateException("Arguments have already been evaluated.");
    }
    mLongOptionsMarker = longOptionsMarker;
  }
}
