/*
 * Named command base: the name is fixed at construction, and subclasses implement run on argument
 * arrays.
 */
package info.mivivia.roklib.cli;

public abstract class AbstractCommandObject {

  protected final String mName;

  public AbstractCommandObject(final String name) {
    mName = name;
  }

  public String getName() {
    return mName;
  }

  public abstract boolean run(String[] args);
}
