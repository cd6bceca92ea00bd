package info.mivivia.roklib.ui.swing.rapidsuggest;

import info.mivivia.roklib.util.TernarySearchTreeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A combo box model whose elements are the keys of a {@link TernarySearchTreeMap} that start with
 * its current text, in ascending order.
 */
public class SuggestionComboBoxModel extends AbstractListModel<String> implements ComboBoxModel<String> {

  private final TernarySearchTreeMap<?> mMap;
  private List<String> mSuggestions = new ArrayList<String>();
  /**
   * Any object can be selected, including one that is not among the suggestions.
   */
  private Object mSelectedItem;

  /**
   * Constructor. The model starts with an empty text and so with no suggestions.
   * 
   * @param map
   *          the map whose keys are suggested
   */
  public SuggestionComboBoxModel(final TernarySearchTreeMap<?> map) {
    mMap = map;
  }

  /**
   * Sets the text to suggest keys for and tells the listeners of the new suggestions.
   * 
   * @param text
   *          the text the suggested keys start with; an empty text gives no suggestions
   */
  public void setText(final String text) {
    final List<String> suggestions = new ArrayList<String>();
    // The empty prefix would match every key, so an empty text is kept to no suggestions.
    if (!text.equals("")) {
      for (final Iterator<? extends Map.Entry<String, ?>> it = mMap.getPrefixSubtreeIterator(text); it
          .hasNext();) {
        suggestions.add(it.next().getKey());
      }
    }
    final int oldSize = mSuggestions.size();
    mSuggestions = suggestions;
    // The range covers both the old and the new list: 4 old and 1 new suggestions fire 0 to 3.
    // With both lists empty the range is 0 to -1.
    fireContentsChanged(this, 0, Math.max(oldSize, suggestions.size()) - 1);
  }

  @Override
  public int getSize() {
    return mSuggestions.size();
  }

  @Override
  public String getElementAt(final int index) {
    return mSuggestions.get(index);
  }

  @Override
  public void setSelectedItem(final Object item) {
    mSelectedItem = item;
    // The range -1 to -1 tells a JComboBox listener that the selection changed, not the list.
    fireContentsChanged(this, -1, -1);
  }

  @Override
  public Object getSelectedItem() {
    return mSelectedItem;
  }
}
