/*
 * Opens a titled TableFrame window that exits the application when closed; main only constructs
 * the demo.
 */
package info.mivivia.demo.table;

public class SortableFilterableTableDemo {

  private TableFrame mFrame;

  public SortableFilterableTableDemo() {
    mFrame = new TableFrame();
    mFrame.setTitle("Sortable Filterable Table Demo");
    mFrame.setDefaultCloseOperation(TableFrame.EXIT_ON_CLOSE);
    mFrame.setVisible(true);
  }

  public static void main(final String[] args) {
    new SortableFilterableTableDemo();
  }

}
