/*
 * Shows ten fixed rows in a JTable whose TableRowSorter does two jobs: header clicks sort through
 * it, and each edit of the filter field replaces its row filter. The model reports the year column
 * as Integer so that this column sorts by number. filter rebuilds the row filter from the field's
 * whole text on every insert or removal.
 */
package info.mivivia.demo.table;

import java.awt.BorderLayout;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A frame with a table of sample rows: a click on a column header sorts by that column, and the
 * field above the table keeps the rows that contain its text.
 */
public class TableFrame extends JFrame {

  private static final String[] COLUMNS = {"Algorithm", "Author", "Year", "Running time"};
  private static final Object[][] ROWS = {
      {"Quicksort", "Tony Hoare", 1959, "O(n log n)"},
      {"Euclidean algorithm", "Euclid", -300, "O(log n)"},
      {"Ternary search tree", "Bentley and Sedgewick", 1997, "O(log n + k)"},
      {"Merge sort", "John von Neumann", 1945, "O(n log n)"},
      {"Sieve of Eratosthenes", "Eratosthenes", -240, "O(n log log n)"},
      {"Knuth-Morris-Pratt", "Knuth, Morris and Pratt", 1977, "O(n + m)"},
      {"Binary search", "John Mauchly", 1946, "O(log n)"},
      {"Heapsort", "J. W. J. Williams", 1964, "O(n log n)"},
      {"Dijkstra's algorithm", "Edsger W. Dijkstra", 1956, "O(m + n log n)"},
      {"Fast Fourier transform", "Cooley and Tukey", 1965, "O(n log n)"}};
  /** The column that holds numbers. */
  private static final int YEAR_COLUMN = 2;

  private final JTable mTable;
  private final JTextField mFilterField = new JTextField();

  public TableFrame() {
    final TableModel model = new DefaultTableModel(ROWS, COLUMNS) {
      @Override
      public Class<?> getColumnClass(final int column) {
        // Integer lets the sorter compare years as numbers, so ascending order starts with -300
        // and then -240; every other column compares as text.
        return column == YEAR_COLUMN ? Integer.class : String.class;
      }
    };
    mTable = new JTable(model);
    final TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model);
    mTable.setRowSorter(sorter);

    mFilterField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(final DocumentEvent e) {
        filter(sorter);
      }

      @Override
      public void removeUpdate(final DocumentEvent e) {
        filter(sorter);
      }

      // Attribute changes leave the text unchanged, so they need no new filter.
      @Override
      public void changedUpdate(final DocumentEvent e) {
      }
    });

    getContentPane().setLayout(new BorderLayout(5, 5));
    getContentPane().add(mFilterField, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(mTable), BorderLayout.CENTER);
    pack();
  }

  /**
   * Keeps the rows that hold the filter field's text, taken literally and ignoring case.
   */
  private void filter(final TableRowSorter<TableModel> sorter) {
    final String text = mFilterField.getText();
    // An empty field removes the filter and shows all ten rows again.
    if (text.equals("")) {
      sorter.setRowFilter(null);
    } else {
      // Pattern.quote makes the text literal and (?i) ignores case. With no column indexes given,
      // a row is kept when any of its columns matches, so "HOARE" keeps only Quicksort and "(m"
      // keeps only Dijkstra's algorithm.
      sorter.setRowFilter(RowFilter.<TableModel, Integer> regexFilter("(?i)" + Pattern.quote(text)));
    }
  }
}
