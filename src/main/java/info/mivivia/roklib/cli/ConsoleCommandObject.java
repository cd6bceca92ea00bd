/*
 * Keeps a console command's short and long descriptions, fixed once constructed, and an output
 * stream that can be replaced at any time, alongside the name handed to the superclass.
 */
package info.mivivia.roklib.cli;

import java.io.OutputStream;

/**
 * An abstract base class for console commands with a short and a long
 * description and an output stream.
 * 
 */
public abstract class ConsoleCommandObject extends AbstractCommandObject {
	private final String mShortDescription;
	private final String mLongDescription;
	/**
	 * Stays null after the three-argument constructor until setOutputStream supplies a stream, so
	 * users of it must expect null.
	 */
	protected OutputStream mOutputStream;

	public ConsoleCommandObject(final String name, final String shortDescription, final String longDescription) {
		super(name);
		mShortDescription = shortDescription;
		mLongDescription = longDescription;
	}

	public ConsoleCommandObject(final String name, final String shortDescription, final String longDescription, final OutputStream output) {
		// Delegates so the name and both descriptions are assigned in one place before the stream
		// is stored.
		this(name, shortDescription, longDescription);
		mOutputStream = output;
	}

	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	public void setOutputStream(final OutputStream stream) {
		mOutputStream = stream;
	}

	public String getShortDescription() {
		return mShortDescription;
	}

	public String getLongDescription() {
		return mLongDescription;
	}
}
