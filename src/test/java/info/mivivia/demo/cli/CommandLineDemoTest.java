/*
 * Runs the console on in-memory streams and checks its full output, greeting and prompts included.
 * The tests cover a run of commands, quit, and the console ending at the end of input or on
 * shutdown from another thread.
 */
package info.mivivia.demo.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import info.mivivia.roklib.cli.ConsoleThread;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CommandLineDemoTest {

  private static final String NL = System.lineSeparator();

  private static String runConsole(final String input) throws InterruptedException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final ConsoleThread console = new ConsoleThread(new CommandLineDemo(out), "Hello", "$ ", out,
        new ByteArrayInputStream(input.getBytes()));
    // The console is expected to end on its own at the end of input; join waits at most five
    // seconds, and isAlive then tells a hang apart from a normal end.
    console.join(5000);
    assertFalse(console.isAlive());
    return out.toString();
  }

  @Test
  public void consoleRunsCommandsUntilTheEndOfInput() throws Exception {
    assertEquals("Hello" + NL + "$ help - Lists the commands." + NL + "echo - Prints its arguments." + NL
        + "quit - Ends the console." + NL + "$ echo ARGS prints its arguments, joined by single spaces." + NL
        + "$ a b" + NL + "$ $ Unknown command: nope" + NL + "$ $ ",
        runConsole("help\nhelp echo\necho a  b\n\nnope\n"));
  }

  @Test
  public void quitEndsTheConsole() throws Exception {
    // The line after quit is never run, so late does not appear in the output.
    assertEquals("Hello" + NL + "$ x" + NL + "$ $ ", runConsole("echo x\nquit\necho late\n"));
  }

  @Test
  public void consoleEndsAtEndOfInputAndOnShutdownFromAnotherThread() throws Exception {
    final List<String> lines = new ArrayList<String>();
    final ConsoleThread ended = new ConsoleThread(lines::add, "Hello", "$ ", new ByteArrayOutputStream(),
        new ByteArrayInputStream("a\n".getBytes()));
    ended.join(5000);
    assertFalse(ended.isAlive());
    // The null after "a" is the end of input handed to the handler.
    assertEquals(Arrays.asList("a", null), lines);

    final PipedOutputStream input = new PipedOutputStream();
    final ConsoleThread console = new ConsoleThread(new CommandLineDemo(new ByteArrayOutputStream()), "Hello",
        "$ ", new ByteArrayOutputStream(), new PipedInputStream(input));
    // Gives the console time to start waiting on the empty pipe before shutdown is called.
    Thread.sleep(500);
    final Thread stopper = new Thread(console::shutdown);
    stopper.start();
    stopper.join(5000);
    assertFalse(stopper.isAlive());
    // Closing the pipe's writing end lets the console's pending read return end of input.
    input.close();
    console.join(5000);
    assertFalse(console.isAlive());
  }
}
