/*
 * Callback type that receives a command's name to handle it.
 */
package info.mivivia.roklib.cli;

public interface CommandHandler {

  void handleCommand(final String commandName);

}
