/*
 * Parses the options help, prompt and greeting, then passes each console input line to a
 * CommandLineDemo, whose handleCommand splits the line into a command name and arguments and runs
 * the matching entry of mCommands. main checks the arguments before it runs any option callback,
 * and starts the console only when help is not set. The three commands write to the stream given
 * to the constructor; help reads mCommands itself, and quit ends the console by shutting down the
 * thread it runs on.
 */
package info.mivivia.demo.cli;

import info.mivivia.roklib.cli.CommandHandler;
import info.mivivia.roklib.cli.CommandLineArgumentEvaluator;
import info.mivivia.roklib.cli.CommandLineArgumentEvaluator.UserInputValidity;
import info.mivivia.roklib.cli.CommandLineOption;
import info.mivivia.roklib.cli.CommandLineOptionType;
import info.mivivia.roklib.cli.ConsoleCommandObject;
import info.mivivia.roklib.cli.ConsoleThread;
import info.mivivia.roklib.cli.ICommandLineOptionCallback;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The library's example: reads its options from the command line, then runs a console with the
 * commands help, echo and quit.
 */
public class CommandLineDemo implements CommandHandler {

  /**
   * Keyed by command name. Insertion order makes help list help, echo and quit in that order, and
   * a second command with the same name would replace the first in its place.
   */
  private final Map<String, ConsoleCommandObject> mCommands = new LinkedHashMap<String, ConsoleCommandObject>();
  private final PrintStream mOutput;

  public static void main(final String[] args) {
    final CommandLineArgumentEvaluator evaluator = new CommandLineArgumentEvaluator(args);
    evaluator.setDescription("A console that runs the commands help, echo and quit.");
    final CommandLineOption help = new CommandLineOption('h', "help", "Prints this help and ends.",
        CommandLineOptionType.FLAG);
    final CommandLineOption prompt = new CommandLineOption('p', "prompt", "The console's prompt.",
        CommandLineOptionType.SINGULAR);
    prompt.addDefaultValue("> ");
    final CommandLineOption greeting = new CommandLineOption('g', "greeting",
        "The line printed as the console starts.", CommandLineOptionType.SINGULAR);
    greeting.addDefaultValue("Welcome to the command line demo. Type help for the commands.");
    help.setCallback(new ICommandLineOptionCallback() {
      @Override
      public void optionIsSet(final CommandLineArgumentEvaluator source, final List<String> paramValues) {
        System.out.println(source.getDescription());
        for (final CommandLineOption option : source.getOptions()) {
          System.out.println(source.getDescriptiveSummaryFor(option));
        }
      }
    });
    evaluator.addOptions(help, prompt, greeting);
    // evaluate must run before isValid and the getters below read its result.
    evaluator.evaluate();
    if (!evaluator.isValid()) {
      final UserInputValidity status = evaluator.getInputStatus();
      System.out.println(status);
      // An unrecognized option has no CommandLineOption to summarize, so it is printed as given;
      // any other invalid status reports an erroneous option instead.
      if (status == UserInputValidity.UNRECOGNIZED_OPTION) {
        System.out.println(evaluator.getUnrecognizedOption());
      } else {
        System.out.println(evaluator.getDescriptiveSummaryFor(evaluator.getErroneousOption()));
      }
      System.out.println("Usage: " + evaluator.getOptionDescription());
      System.exit(1);
    }
    // Runs only for valid input, so the help callback's listing never follows an error report; a
    // set help option then makes main return before any console starts.
    evaluator.invokeCallbacks();
    if (help.isSet()) {
      return;
    }
    new ConsoleThread(new CommandLineDemo(System.out), greeting.getSingleParameterValue(),
        prompt.getSingleParameterValue());
  }

  /**
   * Constructor.
   * 
   * @param output
   *          the stream the commands write to
   */
  public CommandLineDemo(final OutputStream output) {
    // Auto-flushing, so an unknown-command message reaches the stream as soon as it is printed.
    mOutput = new PrintStream(output, true);
    addCommand(new ConsoleCommandObject("help", "Lists the commands.",
        "help lists each command with a short description; help NAME describes the command NAME.", output) {
      @Override
      public boolean run(final String[] args) {
        final PrintStream out = new PrintStream(mOutputStream, true);
        // With no arguments every command is listed; help NAME looks up only args[0] and ignores
        // any further words.
        if (args.length == 0) {
          for (final ConsoleCommandObject command : mCommands.values()) {
            out.println(command.getName() + " - " + command.getShortDescription());
          }
          return true;
        }
        final ConsoleCommandObject command = mCommands.get(args[0]);
        if (command == null) {
          out.println("Unknown command: " + args[0]);
          return false;
        }
        out.println(command.getLongDescription());
        return true;
      }
    });
    addCommand(new ConsoleCommandObject("echo", "Prints its arguments.",
        "echo ARGS prints its arguments, joined by single spaces.", output) {
      @Override
      public boolean run(final String[] args) {
        final StringBuilder line = new StringBuilder();
        for (final String arg : args) {
          // A space goes in front of every argument but the first, so the line echo a  b, already
          // split into a and b, prints "a b".
          line.append(line.length() == 0 ? "" : " ").append(arg);
        }
        new PrintStream(mOutputStream, true).println(line);
        return true;
      }
    });
    addCommand(new ConsoleCommandObject("quit", "Ends the console.", "quit ends the console and the program.",
        output) {
      @Override
      public boolean run(final String[] args) {
        // The console hands each line to its handler on its own thread.
        ((ConsoleThread) Thread.currentThread()).shutdown();
        return true;
      }
    });
  }

  private void addCommand(final ConsoleCommandObject command) {
    mCommands.put(command.getName(), command);
  }

  /**
   * Runs the command named by the line's first word with the other words as its arguments. The
   * end of input, a <code>null</code> line, ends the console like quit.
   */
  @Override
  public void handleCommand(final String commandName) {
    if (commandName == null) {
      // A null line reaches this handler at the end of input. quit's run casts the current thread
      // to ConsoleThread, so this call works only on the console's own thread.
      mCommands.get("quit").run(new String[0]);
      return;
    }
    final String[] words = commandName.trim().split("\\s+");
    // A blank line trims to "", and splitting "" gives the one-element array [""], so the line is
    // ignored without an unknown-command message.
    if (words[0].equals("")) {
      return;
    }
    final ConsoleCommandObject command = mCommands.get(words[0]);
    if (command == null) {
      mOutput.println("Unknown command: " + words[0]);
      return;
    }
    // For "echo a b" the words are echo, a and b, and the copy from 1 passes [a, b]; a line with
    // only a name passes an empty array.
    command.run(Arrays.copyOfRange(words, 1, words.length));
  }
}
