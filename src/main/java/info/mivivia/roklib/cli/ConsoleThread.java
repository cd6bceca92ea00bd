package info.mivivia.roklib.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.Logger;

/**
 * A thread which provides a console. Reads lines from the input stream and
 * passes them to a {@link CommandHandler}.
 * 
 */
public class ConsoleThread extends Thread {
	private static Logger sLogger = Logger.getLogger(ConsoleThread.class.getPackage().getName());
	private volatile boolean mShutdownRequested = false;
	private CommandHandler mCommandHandler;
	private String mGreetingMsg;
	private Object mPrompt;
	private BufferedReader mReader;
	private InputStream mInputStream;
	private PrintStream mOutput;

	/**
	 * Constructor. Private because this class is instantiated only via
	 * specialized constructors.
	 */
	private ConsoleThread() {
	}

	/**
	 * Constructor. Creates and starts a new instance of this thread with custom
	 * streams for input and output.
	 * 
	 * @param handler
	 *            the command handler that processes user input
	 * @param prompt
	 *            the symbol that is shown in the command line to request user
	 *            input
	 * @param outStream
	 *            the output stream; standard output is used if <code>null</code>
	 * @param inStream
	 *            the input stream
	 * @param greetingMsg
	 *            the greeting message printed to the output as the console is
	 *            initialized
	 * @see #startThread()
	 */
	public ConsoleThread(final CommandHandler handler, final String greetingMsg, final Object prompt,
			final OutputStream outStream, final InputStream inStream) {
		this();
		mReader = new BufferedReader(new InputStreamReader(inStream));
		mInputStream = inStream;
		// Wrapped in a new PrintStream, so getOutputStream returns this wrapper rather than the
		// stream passed in.
		mOutput = new PrintStream(outStream == null ? System.out : outStream);
		mCommandHandler = handler;
		mPrompt = prompt;
		mGreetingMsg = greetingMsg;
		// The thread starts inside the constructor, so the greeting and first prompt are printed
		// before the constructor returns.
		startThread();
	}

	/**
	 * Constructor. Creates and starts a new instance of this thread using the
	 * standard input and output streams.
	 * 
	 * @param handler
	 *            the command handler that processes user input
	 * @param prompt
	 *            the symbol that is shown in the command line to request user
	 *            input
	 * @param greetingMsg
	 *            the greeting message printed to the output as the console is
	 *            initialized
	 * @see #startThread()
	 */
	public ConsoleThread(final CommandHandler handler, final String greetingMsg, final String prompt) {
		this(handler, greetingMsg, prompt, System.out, System.in);
	}

	/**
	 * Prints the greeting message and the prompt to the output stream and
	 * starts this thread.
	 */
	private void startThread() {
		// Checked only when assertions are enabled; otherwise a null greeting or prompt prints as
		// "null".
		assert (mGreetingMsg != null && mPrompt != null);
		mOutput.println(mGreetingMsg);
		mOutput.print(mPrompt);
		start();
		sLogger.info("Console thread started.");
	}

	@Override
	public void run() {
		while (!mShutdownRequested) {
			try {
				// readLine returns null at end of input, and that null is passed to the handler
				// once. The loop stops then, or when shutdown is requested.
				String line = mReader.readLine();
				mCommandHandler.handleCommand(line);
				// The prompt is printed again after each handled line, so it appears once per
				// input line.
				mOutput.print(mPrompt);
				if (line == null) {
					break;
				}
			} catch (IOException ioExc) {
				// Read errors are printed and the loop keeps going. A stream that keeps failing
				// makes this loop spin until shutdown is called.
				ioExc.printStackTrace();
			}
		}
		sLogger.info("Shutting down console thread.");
	}

	/**
	 * Change the user prompt string.
	 * 
	 * @param newPrompt
	 *            the new user prompt string
	 */
	public synchronized void setPrompt(final Object newPrompt) {
		assert (newPrompt != null);
		mPrompt = newPrompt;
	}

	/**
	 * Return the current user prompt string.
	 * 
	 * @return the current user prompt string
	 */
	public Object getPrompt() {
		return mPrompt;
	}

	/**
	 * Request shutdown of this thread.
	 */
	public synchronized void shutdown() {
		sLogger.info("Requesting shutdown of console thread.");
		// The flag is set before the input stream is closed, so a blocked readLine that then fails
		// leaves the loop on its next check instead of reading again. The stream is closed, not the
		// reader, because closing the reader waits for a readLine blocked in another thread.
		mShutdownRequested = true;
		try {
			mInputStream.close();
		} catch (IOException ioExc) {
			ioExc.printStackTrace();
		}
	}

	/**
	 * Return this console thread's current output stream.
	 * 
	 * @return this console thread's current output stream
	 */
	public OutputStream getOutputStream() {
		return mOutput;
	}

	/**
	 * Return this console thread's current input stream.
	 * 
	 * @return this console thread's current input stream
	 */
	public InputStream getInputStream() {
		return mInputStream;
	}

	/**
	 * Define a new output stream to write command results to.
	 * 
	 * @param outStream
	 *            the new output stream
	 */
	public synchronized void setOutputStream(final OutputStream outStream) {
		assert (outStream != null);
		mOutput = new PrintStream(outStream);
	}

	/**
	 * Define a new input stream to read commands from.
	 * 
	 * @param inStream
	 *            the new input stream
	 */
	public synchronized void setInputStream(final InputStream inStream) {
		assert (inStream != null);
		// The old reader is not closed. The run loop uses the new reader from its next read
		// onward.
		mReader = new BufferedReader(new InputStreamReader(inStream));
		mInputStream = inStream;
	}
}
