/*
 * Exercises the command line evaluator through its public API: each test builds CommandLineOption
 * objects, registers them with an evaluator made over a fixed argument array, evaluates, then
 * reads results back. Parsed values end up on the options themselves, while the overall status,
 * stand-alone values and the option at fault are read from the evaluator. Options must be added
 * before evaluation, and calling evaluate a second time throws IllegalStateException.
 * Contradictory option definitions are rejected with exceptions as soon as they are made, before
 * any parsing.
 */
package info.mivivia.roklib.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import info.mivivia.roklib.cli.CommandLineArgumentEvaluator.UserInputValidity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CommandLineArgumentEvaluatorTest {

  /**
   * Runs the add-then-evaluate sequence with plain evaluate(), so callbacks set on the options are
   * not invoked here.
   */
  private static CommandLineArgumentEvaluator evaluate(final String[] args, final CommandLineOption... options) {
    final CommandLineArgumentEvaluator evaluator = new CommandLineArgumentEvaluator(args);
    evaluator.addOptions(options);
    evaluator.evaluate();
    return evaluator;
  }

  /**
   * Builds a non-mandatory option with only a short name.
   */
  private static CommandLineOption option(final char shortName, final CommandLineOptionType type) {
    return new CommandLineOption(shortName, null, type, false);
  }

  @Test
  public void parsesOptionValuesAndStandAloneValues() {
    final CommandLineOption size = new CommandLineOption('s', "size", CommandLineOptionType.SINGULAR, false);
    final CommandLineOption files = new CommandLineOption('f', "files", CommandLineOptionType.LIST, false);
    final CommandLineOption quiet = option('q', CommandLineOptionType.FLAG);
    final List<String> seen = new ArrayList<String>();
    // The callback receives the list option's values, so seen records what the option was given.
    files.setCallback((source, values) -> seen.addAll(values));
    // "extra" comes before any option, and the test enables stand-alone values on the next lines
    // so it is collected as one.
    final CommandLineArgumentEvaluator evaluator = new CommandLineArgumentEvaluator(new String[] {"extra", "-s",
        "3", "--files", "a", "b", "-q"});
    evaluator.addOptions(size, files, quiet);
    evaluator.allowStandAloneValues(true);
    // This variant also fires callbacks, which is why seen ends up holding "a" and "b".
    evaluator.evaluateAndInvokeCallbacks();

    assertEquals(UserInputValidity.OK, evaluator.getInputStatus());
    assertEquals("3", size.getSingleParameterValue());
    // The list option takes "a" and "b" and stops at "-q", which is parsed as the next option.
    assertArrayEquals(new String[] {"a", "b"}, files.getInputList());
    assertTrue(quiet.isSet());
    assertEquals(Arrays.asList("extra"), evaluator.getStandaloneValues());
    assertEquals(Arrays.asList("a", "b"), seen);
  }

  @Test
  public void describesOptions() {
    // The trailing true makes this option mandatory, which affects how the usage line below
    // renders it.
    final CommandLineOption size = new CommandLineOption('s', "size", "The size.", CommandLineOptionType.SINGULAR,
        true);
    // With no short name and an empty description, the summary below is just "--files".
    final CommandLineOption files = new CommandLineOption(null, "files", "", CommandLineOptionType.LIST);
    final CommandLineOption quiet = new CommandLineOption('q', null, "Be quiet.", CommandLineOptionType.FLAG);
    final CommandLineArgumentEvaluator evaluator = new CommandLineArgumentEvaluator(new String[0]);
    evaluator.setDescription("Sizes things.");
    evaluator.addOptions(size, files, quiet);

    assertEquals("Sizes things.", evaluator.getDescription());
    assertEquals("-s, --size\n\t\tThe size.", evaluator.getDescriptiveSummaryFor(size));
    assertEquals("--files", evaluator.getDescriptiveSummaryFor(files));
    assertEquals("-q: Be quiet.", evaluator.getDescriptiveSummaryFor(quiet, ": "));
    final String usage = evaluator.getOptionDescription();
    // The mandatory option appears in parentheses, the optional ones in brackets, and a list shows
    // "argument_list...". Only the length and each piece are checked, so the order of the pieces
    // is not asserted.
    assertEquals("(s|size) argument [files argument_list...] [q] ".length(), usage.length());
    assertTrue(usage.contains("(s|size) argument "));
    assertTrue(usage.contains("[files argument_list...] "));
    assertTrue(usage.contains("[q] "));
  }

  @Test
  public void readsEqualSignsClustersDefaultsAndRepetitions() {
    final CommandLineOption size = new CommandLineOption('s', "size", CommandLineOptionType.SINGULAR, false);
    // This default is overridden by "--size=a=b": only the first '=' splits name from value,
    // giving "a=b".
    size.addDefaultValue("1");
    final CommandLineOption list = new CommandLineOption('l', "list", CommandLineOptionType.LIST, false);
    // The given "z" replaces the defaults "x" and "y" rather than being added to them.
    list.addDefaultValues("x", "y");
    final CommandLineOption name = option('n', CommandLineOptionType.SINGULAR);
    name.addDefaultValue("default");
    final CommandLineOption a = option('a', CommandLineOptionType.FLAG);
    final CommandLineOption b = option('b', CommandLineOptionType.FLAG);
    final CommandLineOption verbose = option('v', CommandLineOptionType.FLAG);
    // With repetition allowed, "-v", "-v" and "-vv" count 1 + 1 + 2 = 4.
    verbose.allowOptionRepetition(true);

    // "-ab" is a cluster of short flags and sets both a and b.
    final CommandLineArgumentEvaluator evaluator = evaluate(new String[] {"--size=a=b", "-ab", "-v", "-v", "-vv",
        "--list", "z"}, size, list, name, a, b, verbose);

    assertEquals(UserInputValidity.OK, evaluator.getInputStatus());
    assertEquals("a=b", size.getSingleParameterValue());
    assertArrayEquals(new String[] {"z"}, list.getInputList());
    assertEquals("default", name.getSingleParameterValue());
    assertTrue(a.isSet() && b.isSet());
    assertEquals(4, verbose.getRepetitionCount());
  }

  @Test
  public void reportsErroneousInput() {
    CommandLineOption s = option('s', CommandLineOptionType.SINGULAR);
    // A singular option followed by two values yields TOO_MANY_VALUES, with s reported as the
    // culprit.
    CommandLineArgumentEvaluator evaluator = evaluate(new String[] {"-s", "1", "2"}, s);
    assertEquals(UserInputValidity.TOO_MANY_VALUES, evaluator.getInputStatus());
    assertSame(s, evaluator.getErroneousOption());

    s = option('s', CommandLineOptionType.LIST);
    // A list option given no values at all is reported as MISSING_ARGUMENT.
    evaluator = evaluate(new String[] {"-s"}, s);
    assertEquals(UserInputValidity.MISSING_ARGUMENT, evaluator.getInputStatus());
    assertSame(s, evaluator.getErroneousOption());

    final CommandLineOption mandatory = new CommandLineOption('m', null, CommandLineOptionType.SINGULAR, true);
    // With no arguments, the mandatory option is absent and is listed by getMissingOptions.
    evaluator = evaluate(new String[0], mandatory);
    assertEquals(UserInputValidity.TOO_FEW_OPTIONS, evaluator.getInputStatus());
    assertEquals(Arrays.asList(mandatory), evaluator.getMissingOptions());

    evaluator = evaluate(new String[] {"--bogus"}, option('q', CommandLineOptionType.FLAG));
    assertEquals(UserInputValidity.UNRECOGNIZED_OPTION, evaluator.getInputStatus());
    // The unrecognized option is reported as the raw argument, dashes included.
    assertEquals("--bogus", evaluator.getUnrecognizedOption());

    final CommandLineOption q = option('q', CommandLineOptionType.FLAG);
    // Repeating a flag that does not allow repetition gives DUPLICATE_OPTION.
    evaluator = evaluate(new String[] {"-q", "-q"}, q);
    assertEquals(UserInputValidity.DUPLICATE_OPTION, evaluator.getInputStatus());
    assertSame(q, evaluator.getErroneousOption());

    CommandLineOption a = option('a', CommandLineOptionType.FLAG);
    CommandLineOption b = option('b', CommandLineOptionType.FLAG);
    // Exclusion is declared on a only, yet using both reports a and b together.
    a.addMutuallyExclusiveOptions(b);
    evaluator = evaluate(new String[] {"-a", "-b"}, a, b);
    assertEquals(UserInputValidity.MUTUALLY_EXCLUSIVE_OPTIONS_GIVEN, evaluator.getInputStatus());
    assertTrue(evaluator.getMutuallyExclusiveOptionsBeingUsed().containsAll(Arrays.asList(a, b)));

    a = option('a', CommandLineOptionType.FLAG);
    b = option('b', CommandLineOptionType.FLAG);
    // b is made an associate of a, so giving a without b fails and blames a.
    a.addAssociateOptions(b);
    evaluator = evaluate(new String[] {"-a"}, a, b);
    assertEquals(UserInputValidity.MISSING_ASSOCIATE_OPTION, evaluator.getInputStatus());
    assertSame(a, evaluator.getErroneousOption());
    // The evaluator has already been evaluated, so a second run throws even though the input was
    // erroneous.
    assertThrows(IllegalStateException.class, evaluator::evaluate);
  }

  @Test
  public void refusesContradictoryOptionDefinitions() {
    // A flag cannot be mandatory.
    assertThrows(IllegalArgumentException.class, () -> new CommandLineOption('f', null,
        CommandLineOptionType.FLAG, true));
    // An option needs at least one of a short or a long name.
    assertThrows(IllegalArgumentException.class, () -> new CommandLineOption(null, null,
        CommandLineOptionType.LIST, false));
    // Flags take no default value, and a singular option cannot allow repetition.
    assertThrows(IllegalStateException.class, () -> option('f', CommandLineOptionType.FLAG).addDefaultValue("x"));
    assertThrows(IllegalStateException.class, () -> option('s', CommandLineOptionType.SINGULAR)
        .allowOptionRepetition(true));
    final CommandLineOption a = option('a', CommandLineOptionType.FLAG);
    final CommandLineOption b = option('b', CommandLineOptionType.FLAG);
    a.addAssociateOptions(b);
    // b is already an associate of a, so it cannot also be mutually exclusive with a.
    assertThrows(IllegalArgumentException.class, () -> a.addMutuallyExclusiveOptions(b));
    final CommandLineArgumentEvaluator evaluator = new CommandLineArgumentEvaluator();
    evaluator.addOptions(a);
    // The short name 'a' is already registered, so it is rejected even though the option type
    // differs.
    assertThrows(IllegalArgumentException.class, () -> evaluator.addOptions(option('a',
        CommandLineOptionType.LIST)));
  }
}
