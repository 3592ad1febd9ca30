/*
 * Shows only a "Not yet available" label inside a gray line border with a 5-pixel empty margin,
 * keeping a reference to the main gui.
 */
package Barrels;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Placeholder panel in the gui frame for data uploads.
*/
public class dataUploadPane extends JPanel
 implements DBDetectorsInfo
{
  JComboBox deviceMenu, clusterMenu, instituteMenu;
  JButton registerButton;
  gui theFrame;

/**
 * Constructor: shows a "not yet available" label
 */
  public dataUploadPane(gui theGUI)
  {
  theFrame = theGUI;

 add(new JLabel("Not yet available"));

 setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createLineBorder(Color.gray),
                                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

 }


  /**
   * Reports 20-pixel insets on every edge, matching dataSheetPane.
   */
  public Insets getInsets()
  {
    return new Insets(20,20,20,20);
  }



/**
 * Copies position, span and weights into the given constraints, leaving fill, anchor and insets as
 * they were.
 */
public void buildConstraints(GridBagConstraints gbc, int gx, int gy,
                               int gw, int gh, int wx, int wy)
{
  gbc.gridx = gx;
  gbc.gridy = gy;
  gbc.gridwidth = gw;
  gbc.gridheight = gh;
  gbc.weightx = wx;
  gbc.weighty = wy;
}

}
