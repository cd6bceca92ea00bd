/*
 * Builds a Swing window that loads three word lists into a map from each word to the language
 * codes it appeared under, then lists every entry in a read-only text area. The same map backs the
 * suggestion combo box model. Typing in the top field lists the entries returned for that prefix,
 * and typing in the bottom field lists the words that matchAlmost returns. Once the frame is
 * visible, a SelectFileDialog is opened with this frame passed in. readInWords separately counts
 * token occurrences from a text file into a second map.
 */
package info.mivivia.demo.tstmap;

import info.mivivia.roklib.ui.swing.rapidsuggest.SuggestionComboBox;
import info.mivivia.roklib.ui.swing.rapidsuggest.SuggestionComboBoxModel;
import info.mivivia.roklib.util.TernarySearchTreeMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class TernarySearchTreeMapDemo extends JFrame implements ActionListener,
    CaretListener {

  /**
   * Token counts, filled only by readInWords; null until that method runs.
   */
  private TernarySearchTreeMap<Integer> map;
  /**
   * Maps each word to space-separated language codes; shared by the suggestion model and both
   * search fields.
   */
  private TernarySearchTreeMap<String> dictMap;
  private SuggestionComboBox scb;
  private SuggestionComboBoxModel scbm;
  private JTextField tf1;
  private JTextField tf2;
  private JTextArea ta;
  private JScrollPane sp;

  public static void main(final String args[]) throws IOException {
    new TernarySearchTreeMapDemo();
  }

  public TernarySearchTreeMapDemo() throws IOException {
    super("Testframe for SuggestionComboBox");

    setSize(350, 400);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    dictMap = new TernarySearchTreeMap<String>();

    // The model is built on dictMap while it is still empty; readDictionaries fills the same map
    // later in this constructor.
    scbm = new SuggestionComboBoxModel(dictMap);
    scb = new SuggestionComboBox(scbm);
    scb.addActionListener(this);

    getContentPane().setLayout(new BorderLayout(5, 5));

    tf1 = new JTextField();
    tf2 = new JTextField();
    tf1.addCaretListener(this);
    tf2.addCaretListener(this);

    JPanel upP = new JPanel();
    upP.setLayout(new BorderLayout(5, 5));
    upP.add(tf1, BorderLayout.NORTH);
    upP.add(scb, BorderLayout.CENTER);
    upP.add(tf2, BorderLayout.SOUTH);

    getContentPane().add(upP, BorderLayout.NORTH);

    ta = new JTextArea(50, 50);
    ta.setEditable(false);
    sp = new JScrollPane(ta);
    getContentPane().add(sp, BorderLayout.CENTER);

    // Dictionaries must load before the listing loop, and any read failure leaves the constructor
    // as an IOException.
    readDictionaries();
    for (final Iterator<Map.Entry<String, String>> it = dictMap.entrySet().iterator(); it
        .hasNext();) {
      ta.append(it.next().toString() + "\n");
    }
    setVisible(true);

    // The dialog is opened only after the main frame has been made visible, and this frame is
    // passed to it.
    final SelectFileDialog selectFile = new SelectFileDialog(this);
    selectFile.setVisible(true);
  }

  /**
   * Files load German, then English, then Swedish, which fixes the order of the codes in each
   * value.
   */
  public void readDictionaries() throws IOException {
    System.out.println("Reading German...");
    readDict(new File("dicts/de-DE.dic"), "de");
    System.out.println("Reading English...");
    readDict(new File("dicts/en-GB.dic"), "en");
    System.out.println("Reading Swedish...");
    readDict(new File("dicts/sv-SE.dic"), "sv");
    System.out.println(dictMap.size() + " keys in map.");
  }

  /**
   * Each line, including empty ones, is a key; a repeated key gets the new code appended, so a
   * word found in the German and English files maps to "de en".
   */
  public void readDict(final File file, final String lang) throws IOException {
    try (final BufferedReader reader = new BufferedReader(new FileReader(file))) {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        String value = dictMap.get(line);
        if (value == null) {
          value = lang;
        } else {
          value += " " + lang;
        }
        dictMap.put(line, value);
      }
    }
  }

  public void readInWords() {
    final long time = System.currentTimeMillis();
    // The loop body runs once; the map and count are reset at the start of each pass.
    for (int x = 0; x < 1; x++) {
      map = new TernarySearchTreeMap<Integer>();
      String line;
      count = 0;
      try (final BufferedReader reader = new BufferedReader(new FileReader(new File(
          "test.txt")))) {
        while ((line = reader.readLine()) != null) {
          if (line.length() == 0) {
            continue;
          }
          final StringTokenizer st = new StringTokenizer(line);
          while (st.hasMoreTokens()) {
            count++;
            final String token = st.nextToken();
            // indexOf returning -1 means the token is absent, so its count starts at 1; otherwise
            // the stored count is incremented.
            if (map.indexOf(token) == -1) {
              map.put(token, 1);
            } else {
              final Integer i = map.get(token);
              // A present key with a null value is left unchanged, although count already includes
              // that token.
              if (i == null) {
                continue;
              }
              map.put(token, i + 1);
            }
          }
        }
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
    System.out.println("Count: " + count + " tokens in input file.");
    long duration = System.currentTimeMillis() - time;
    System.out.println("Duration: " + duration);
  }

  @Override
  public void caretUpdate(final CaretEvent e) {
    if (e.getSource() == tf1) {
      final String prefix = tf1.getText();
      ta.setText("");
      // An empty prefix leaves the area cleared and skips the lookup.
      if (prefix.equals("")) {
        return;
      }
      final long time = System.currentTimeMillis();
      final Iterator<Map.Entry<String, String>> it = dictMap.getPrefixSubtreeIterator(prefix);
      while (it.hasNext()) {
        final Map.Entry<String, String> entry = it.next();
        ta.append(entry.getKey() + " (" + entry.getValue() + ")\n");
      }
      // Prints the lookup and listing time in milliseconds.
      System.out.println(System.currentTimeMillis() - time);
    }
    if (e.getSource() == tf2) {
      final String text = tf2.getText();
      ta.setText("");
      // Unlike tf1, empty text is not skipped here.
      final List<String> list = dictMap.matchAlmost(text, 2, 0);
      for (final Iterator<String> it = list.iterator(); it.hasNext();) {
        ta.append(it.next() + "\n");
      }
      return;
    }
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    System.out.println("Action performed");
  }

  int count;

}
