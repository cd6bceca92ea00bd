/*
 * Collects a file path, either typed or picked with a file chooser, together with a language code,
 * and passes both to the owning demo's readDict when Load is pressed. A single listener serves all
 * three buttons and tells them apart by event source. The dialog closes itself after a successful
 * load or on Close. A missing code or a failed read shows a message and leaves the dialog open
 * with its fields as they were.
 */
package info.mivivia.demo.tstmap;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modeless dialog that loads one more dictionary file, with its language code, into the demo.
 */
public class SelectFileDialog extends JDialog implements ActionListener {

  private final TernarySearchTreeMapDemo mDemo;
  private final JTextField mFileField = new JTextField(20);
  private final JTextField mLangField = new JTextField(5);
  private final JButton mBrowseButton = new JButton("...");
  private final JButton mLoadButton = new JButton("Load");
  private final JButton mCloseButton = new JButton("Close");

  public SelectFileDialog(final TernarySearchTreeMapDemo demo) {
    // false makes the dialog modeless, so the demo window stays usable while it is open.
    super(demo, "Load dictionary", false);
    mDemo = demo;

    final JPanel fileP = new JPanel(new BorderLayout(5, 5));
    fileP.add(mFileField, BorderLayout.CENTER);
    fileP.add(mBrowseButton, BorderLayout.EAST);

    final JPanel fieldsP = new JPanel(new GridLayout(2, 2, 5, 5));
    fieldsP.add(new JLabel("File:"));
    fieldsP.add(fileP);
    fieldsP.add(new JLabel("Language code:"));
    fieldsP.add(mLangField);

    final JPanel buttonsP = new JPanel();
    buttonsP.add(mLoadButton);
    buttonsP.add(mCloseButton);

    getContentPane().setLayout(new BorderLayout(5, 5));
    getContentPane().add(fieldsP, BorderLayout.CENTER);
    getContentPane().add(buttonsP, BorderLayout.SOUTH);

    mBrowseButton.addActionListener(this);
    mLoadButton.addActionListener(this);
    mCloseButton.addActionListener(this);
    pack();
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    if (e.getSource() == mBrowseButton) {
      final JFileChooser chooser = new JFileChooser(new File("."));
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        // Only fills the field; Load reads the field's text, so the path can still be edited.
        mFileField.setText(chooser.getSelectedFile().getPath());
      }
    } else if (e.getSource() == mLoadButton) {
      final String lang = mLangField.getText().trim();
      // The code is checked before any file is read, so an empty or blank code never reaches
      // readDict.
      if (lang.equals("")) {
        JOptionPane.showMessageDialog(this, "Please enter a language code.");
        return;
      }
      try {
        mDemo.readDict(new File(mFileField.getText()), lang);
        // Reached only when readDict returns without an IOException; on failure the exception's
        // message is shown instead.
        dispose();
      } catch (final IOException ioExc) {
        JOptionPane.showMessageDialog(this, ioExc.getMessage());
      }
    } else if (e.getSource() == mCloseButton) {
      dispose();
    }
  }
}
