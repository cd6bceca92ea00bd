/*
 * Checks sorting and filtering by reaching the frame's private table and filter field through
 * reflection and driving them on the event thread.
 */
package info.mivivia.demo.table;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TableFrameTest {

  private static Object field(final Object owner, final String name) throws Exception {
    final Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  @Test
  public void sortsAndFiltersTheRows() throws Exception {
    final TableFrame frame = new TableFrame();
    final JTable table = (JTable) field(frame, "mTable");
    final JTextField filter = (JTextField) field(frame, "mFilterField");
    final int[] rows = new int[3];
    final Object[] cells = new Object[3];
    // All Swing calls run inside one invokeAndWait on the event thread. The results leave the
    // lambda through arrays, because the lambda can only read final locals.
    SwingUtilities.invokeAndWait(() -> {
      frame.setVisible(true);
      rows[0] = table.getRowCount();
      // The first toggle sorts the year column ascending, so the row from -300 comes first.
      table.getRowSorter().toggleSortOrder(2);
      cells[0] = table.getValueAt(0, 0);
      filter.setText("HOARE");
      rows[1] = table.getRowCount();
      cells[1] = table.getValueAt(0, 0);
      // As a regular expression the unclosed parenthesis would not compile; taken literally, the
      // text matches only O(m + n log n).
      filter.setText("(m");
      cells[2] = table.getValueAt(0, 0);
      filter.setText("");
      rows[2] = table.getRowCount();
      frame.dispose();
    });
    assertEquals(10, rows[0]);
    assertEquals("Euclidean algorithm", cells[0]);
    assertEquals(1, rows[1]);
    assertEquals("Quicksort", cells[1]);
    assertEquals("Dijkstra's algorithm", cells[2]);
    assertEquals(10, rows[2]);
  }
}
