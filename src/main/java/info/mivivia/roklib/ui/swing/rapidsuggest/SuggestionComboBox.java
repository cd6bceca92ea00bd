package info.mivivia.roklib.ui.swing.rapidsuggest;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * An editable combo box that suggests the keys starting with the text typed into it. Each change
 * of the typed text updates the {@link SuggestionComboBoxModel} and opens the popup while there
 * are suggestions; the typed text stays as typed.
 */
public class SuggestionComboBox extends JComboBox<String> {

  private final SuggestionComboBoxModel mModel;
  /** Set while the editor is set from the selection or the suggestions are being updated. */
  private boolean mUpdating = false;

  /**
   * Constructor.
   * 
   * @param model
   *          the model holding the suggestions
   */
  public SuggestionComboBox(final SuggestionComboBoxModel model) {
    super(model);
    mModel = model;
    setEditable(true);
    // The cast holds for the default editor, whose component is a text field.
    final JTextComponent editor = (JTextComponent) getEditor().getEditorComponent();
    editor.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(final DocumentEvent e) {
        textChanged(editor.getText());
      }

      @Override
      public void removeUpdate(final DocumentEvent e) {
        textChanged(editor.getText());
      }

      @Override
      public void changedUpdate(final DocumentEvent e) {
      }
    });
  }

  /**
   * Sets the editor to show an item, unless the suggestions are being updated: then the typed text
   * stays.
   */
  @Override
  public void configureEditor(final ComboBoxEditor editor, final Object item) {
    // While textChanged runs, changes of the model make the combo box set its editor. Skipping
    // them keeps the typed text.
    if (mUpdating) {
      return;
    }
    // Setting the editor fires document events; the flag keeps those events from updating the
    // suggestions again.
    mUpdating = true;
    try {
      super.configureEditor(editor, item);
    } finally {
      mUpdating = false;
    }
  }

  private void textChanged(final String text) {
    if (mUpdating) {
      return;
    }
    mUpdating = true;
    try {
      mModel.setText(text);
      // Hidden first, so that the popup takes the size of the new list.
      hidePopup();
      // An empty list leaves the popup hidden.
      if (mModel.getSize() > 0) {
        showPopup();
      }
    } finally {
      mUpdating = false;
    }
  }
}
