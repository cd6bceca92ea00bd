/*
 * Drives a TernarySearchTreeMapDemo through its private fields, read by reflection: the text area
 * ta, the fields tf1 and tf2, the suggestion combo box, and an open SelectFileDialog. Each test
 * builds a new demo, and tearDown disposes every window so that none carries over to the next
 * test. Field texts are set on the event thread, and ta is read back afterwards.
 */
package info.mivivia.demo.tstmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.mivivia.roklib.ui.swing.rapidsuggest.SuggestionComboBox;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TernarySearchTreeMapDemoTest {

  @Rule
  public TemporaryFolder mFolder = new TemporaryFolder();
  private TernarySearchTreeMapDemo mDemo;

  @Before
  public void setUp() throws Exception {
    mDemo = new TernarySearchTreeMapDemo();
  }

  @After
  public void tearDown() throws Exception {
    // Runs on the event thread, as Swing requires, and also closes the SelectFileDialog the demo
    // owns.
    SwingUtilities.invokeAndWait(() -> {
      for (final Window window : Window.getWindows()) {
        window.dispose();
      }
    });
  }

  private static Object field(final Object owner, final String name) throws Exception {
    final Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /** Sets the text of a field of the owner on the event thread, then returns the demo's area. */
  private String type(final Object owner, final String fieldName, final String text) throws Exception {
    final JTextComponent textField = (JTextComponent) field(owner, fieldName);
    SwingUtilities.invokeAndWait(() -> textField.setText(text));
    // Reads ta only after invokeAndWait returns, so whatever the text change did on the event
    // thread has already happened.
    return ((JTextComponent) field(mDemo, "ta")).getText();
  }

  private SelectFileDialog dialog() {
    for (final Window window : mDemo.getOwnedWindows()) {
      // isDisplayable skips a dialog that has already been disposed.
      if (window instanceof SelectFileDialog && window.isDisplayable()) {
        return (SelectFileDialog) window;
      }
    }
    return null;
  }

  /** Presses Load, then closes the message it shows and returns that message. */
  private Object loadAndCloseMessage(final SelectFileDialog dialog) throws Exception {
    final AbstractButton load = (AbstractButton) field(dialog, "mLoadButton");
    // invokeLater, because the message that Load shows is modal and would keep invokeAndWait from
    // returning until it closed.
    SwingUtilities.invokeLater(load::doClick);
    // Polls every 50 ms, for about five seconds in all, for a showing dialog whose content is a
    // JOptionPane; null means that none appeared.
    for (int i = 0; i < 100; i++) {
      Thread.sleep(50);
      for (final Window window : Window.getWindows()) {
        if (window.isShowing() && window instanceof JDialog
            && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
          final Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
          SwingUtilities.invokeAndWait(window::dispose);
          return message;
        }
      }
    }
    return null;
  }

  @Test
  public void listsTheKeysAndSearchesThem() throws Exception {
    final String[] lines = ((JTextComponent) field(mDemo, "ta")).getText().split("\n");
    // The area holds one line per key, so the line count equals the map's size; the loop then
    // checks that the keys before "=" rise strictly.
    assertEquals(((Map<?, ?>) field(mDemo, "dictMap")).size(), lines.length);
    for (int i = 1; i < lines.length; i++) {
      assertTrue(lines[i - 1].split("=")[0].compareTo(lines[i].split("=")[0]) < 0);
    }
    assertTrue(Arrays.asList(lines).contains("hand=de en sv"));

    assertEquals("hand (de en sv)\nhat (en)\nhatt (sv)\nhaus (de)\n", type(mDemo, "tf1", "ha"));
    assertEquals("", type(mDemo, "tf1", ""));
    // Every expected key differs from hus in at most two counted characters: buss has b for h and
    // one extra s, and hat has a for u and t for s.
    assertEquals("bus\nbuss\nhat\nhund\nhus\nhut\nmus\nros\nsun\n", type(mDemo, "tf2", "hus"));
  }

  @Test
  public void comboBoxSuggestsKeysAndFiresOnChoice() throws Exception {
    final SuggestionComboBox scb = (SuggestionComboBox) field(mDemo, "scb");
    final JTextField editor = (JTextField) scb.getEditor().getEditorComponent();
    final List<Object> seen = new ArrayList<Object>();
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream stdout = System.out;
    SwingUtilities.invokeAndWait(() -> {
      // Each setText goes through the combo box's document listener, which refills the model and
      // opens or hides the popup.
      editor.setText("ha");
      seen.add(scb.getItemCount());
      seen.add(scb.isPopupVisible());
      editor.setText("han");
      // Typing han leaves one suggestion, hand, while the editor keeps the typed text han.
      seen.add(scb.getItemAt(0) + " " + scb.getItemCount() + " " + editor.getText());
      editor.setText("");
      seen.add(scb.getItemCount());
      seen.add(scb.isPopupVisible());
      editor.setText("ha");
      System.setOut(new PrintStream(out, true));
      // Index 1 of hand, hat, hatt, haus is hat, which the editor then shows. System.out is
      // swapped meanwhile to capture the text that the selection prints.
      scb.setSelectedIndex(1);
      System.setOut(stdout);
      seen.add(editor.getText());
    });
    assertEquals(Arrays.<Object> asList(4, true, "hand 1 han", 0, false, "hat"), seen);
    assertTrue(out.toString().contains("Action performed"));
  }

  @Test
  public void selectFileDialogLoadsADictionary() throws Exception {
    final File file = mFolder.newFile("extra.dic");
    Files.write(file.toPath(), Arrays.asList("zebra", "quokka", "hand"));
    final SelectFileDialog dialog = dialog();
    type(dialog, "mFileField", file.getPath());
    type(dialog, "mLangField", "xx");
    // invokeAndWait is enough here, because a successful load shows no modal message.
    SwingUtilities.invokeAndWait(((AbstractButton) field(dialog, "mLoadButton"))::doClick);

    assertFalse(dialog.isDisplayable());
    assertEquals("zebra (xx)\n", type(mDemo, "tf1", "ze"));
    // hand keeps its earlier codes and gains xx.
    assertEquals("hand (de en sv xx)\n", type(mDemo, "tf1", "hand"));
  }

  @Test
  public void selectFileDialogRefusesAMissingFileOrCode() throws Exception {
    final File file = mFolder.newFile("extra.dic");
    Files.write(file.toPath(), Arrays.asList("zebra"));
    final SelectFileDialog dialog = dialog();
    type(dialog, "mFileField", file.getPath());
    assertEquals("Please enter a language code.", loadAndCloseMessage(dialog));
    type(dialog, "mFileField", new File(mFolder.getRoot(), "missing.dic").getPath());
    type(dialog, "mLangField", "xx");
    assertTrue(String.valueOf(loadAndCloseMessage(dialog)).contains("missing.dic"));

    // Both refusals leave the dialog open and load nothing, so no key starts with ze.
    assertTrue(dialog.isDisplayable());
    assertEquals("", type(mDemo, "tf1", "ze"));
  }

  @Test
  public void readInWordsCountsTheTokens() throws Exception {
    mDemo.readInWords();
    // test.txt is read from the working directory; count must equal its number of
    // whitespace-separated tokens.
    final String text = new String(Files.readAllBytes(Paths.get("test.txt")), "UTF-8");
    assertEquals(text.trim().split("\\s+").length, mDemo.count);
  }
}
