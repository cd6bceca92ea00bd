/*
 * Checks that the suggestion model, built over a ternary search tree map, offers as its elements
 * the keys that start with the text given to setText, in ascending order. It also counts the list
 * data events the model fires as the text changes.
 */
package info.mivivia.roklib.ui.swing.rapidsuggest;

import static org.junit.Assert.assertEquals;

import info.mivivia.roklib.util.TernarySearchTreeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

public class SuggestionComboBoxModelTest {

  private static List<String> elements(final SuggestionComboBoxModel model) {
    final List<String> elements = new ArrayList<String>();
    for (int i = 0; i < model.getSize(); i++) {
      elements.add(model.getElementAt(i));
    }
    return elements;
  }

  @Test
  public void suggestsTheKeysStartingWithItsText() {
    final TernarySearchTreeMap<String> map = new TernarySearchTreeMap<String>();
    for (final String key : Arrays.asList("hus", "hand", "hat", "mus")) {
      // Every key gets the same value, because only the keys are offered as suggestions.
      map.put(key, "sv");
    }
    final SuggestionComboBoxModel model = new SuggestionComboBoxModel(map);
    final List<ListDataEvent> events = new ArrayList<ListDataEvent>();
    model.addListDataListener(new ListDataListener() {
      @Override
      public void intervalAdded(final ListDataEvent e) {
        events.add(e);
      }

      @Override
      public void intervalRemoved(final ListDataEvent e) {
        events.add(e);
      }

      @Override
      public void contentsChanged(final ListDataEvent e) {
        events.add(e);
      }
    });

    // Before any text has been set, the model has no elements.
    assertEquals(0, model.getSize());
    model.setText("ha");
    // Only the keys beginning with "ha" are listed, in sorted order; "hus" shares only the "h".
    assertEquals(Arrays.asList("hand", "hat"), elements(model));
    model.setText("m");
    assertEquals(Arrays.asList("mus"), elements(model));
    model.setText("x");
    assertEquals(0, model.getSize());
    // Empty text yields no suggestions rather than every key.
    model.setText("");
    assertEquals(0, model.getSize());
    // The four setText calls together produce four events; the kind of each event is not checked.
    assertEquals(4, events.size());
  }
}
