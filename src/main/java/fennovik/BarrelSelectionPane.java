/*
 * Builds a bordered selection panel on a four-column GridBagLayout: a heading across row 0, barrel
 * and testing-institute menus in row 1, and from/to run fields in row 2. The menus are filled from
 * the barrels and Institutes arrays taken from DBDetectorsInfo, and the run fields start at 1 and
 * 9999. The panel only creates the widgets; other code reads them through the package-visible
 * fields. One GridBagConstraints object is reused for every component; this works because
 * setConstraints stores a copy of it.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class BarrelSelectionPane extends JPanel implements DBDetectorsInfo {
  /** Pane used to select the barrel, the test institute and the run range
  */


  JComboBox instituteMenu, typeMenu, barrelMenu;
  /**
   * Both run fields are four columns wide, matching the four-digit default upper run.
   */
  JTextField loRun, hiRun;

  BarrelSelectionPane() {
    super();
    // Institute selection menu 
    instituteMenu = new JComboBox();
    // Items are added in array order, so a menu's selected index is also the index into its source
    // array.
    for (int i=0;i<Institutes.length;i++) {
      instituteMenu.addItem(Institutes[i]); 
    }
    instituteMenu.setFont(new Font("SansSerif",Font.PLAIN, 12));
    instituteMenu.setEditable(false);

   // Barrel selection menu 
    barrelMenu = new JComboBox();
    for (int i=0;i<barrels.length;i++) {
      barrelMenu.addItem(barrels[i]); 
    }
    barrelMenu.setFont(new Font("SansSerif",Font.PLAIN, 12));
    barrelMenu.setEditable(false);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    // The heading spans all four columns. Rows get weighty 30, 35 and 35, so spare height is
    // shared 30:35:35, and each column of row 1 gets weightx 25, so spare width is split equally.
    buildConstraints(c, 0, 0, 4, 1, 0, 30);
    // The fill, anchor and insets are set again after every buildConstraints call, because that
    // helper leaves them unchanged from the previous component.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(5,5,5,5);
// lhs
    JLabel slab = new JLabel("Device Selection");
    slab.setFont(new Font("SansSerif",Font.PLAIN, 14));
    slab.setForeground(Color.red);
    gridbag.setConstraints(slab,c);
    add(slab);

    buildConstraints(c, 0, 1, 1, 1, 25, 35);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,5,5,5);

    slab = new JLabel("Barrel:");
    slab.setFont(new Font("SansSerif",Font.PLAIN, 12));
    slab.setForeground(Color.blue);

    gridbag.setConstraints(slab, c);
    add(slab);

// rhs
    buildConstraints(c, 1, 1, 1, 1, 25, 0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,5);

    gridbag.setConstraints(barrelMenu,c);
    add(barrelMenu);


    buildConstraints(c, 2, 1, 1, 1, 25, 0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,5,5,5);

    slab = new JLabel("Tested at:");
    slab.setFont(new Font("SansSerif",Font.PLAIN, 12));
    slab.setForeground(Color.blue);

    gridbag.setConstraints(slab, c);
    add(slab);

// rhs
    buildConstraints(c, 3, 1, 1, 1, 25, 0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,5);

    gridbag.setConstraints(instituteMenu,c);
    add(instituteMenu);

// Run range
    buildConstraints(c, 0, 2, 1, 1, 0, 35);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,5,5,5);
    slab = new JLabel("From Run:");
    slab.setFont(new Font("SansSerif",Font.PLAIN, 12));
    slab.setForeground(Color.blue);
    gridbag.setConstraints(slab, c);
    add(slab);

    buildConstraints(c, 1, 2, 1, 1, 0, 0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,5);

    loRun = new JTextField(4);
    loRun.setText("1");
    gridbag.setConstraints(loRun, c);
    add(loRun);

    buildConstraints(c, 2, 2, 1, 1, 0, 0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,5,5,5);

    slab = new JLabel("To:");
    slab.setFont(new Font("Times",Font.PLAIN, 12));
    slab.setForeground(Color.blue);

    gridbag.setConstraints(slab, c);
    add(slab);

    buildConstraints(c, 3, 2, 1, 1, 0, 0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,5);

    hiRun = new JTextField(4);
    hiRun.setText("9999");
    gridbag.setConstraints(hiRun, c);
    add(hiRun);

    // The empty border has zero thickness, so only the gray line is visible around the panel.
    setBorder(BorderFactory.
	      createCompoundBorder(
		   BorderFactory.createLineBorder(Color.gray),
		   BorderFactory.createEmptyBorder(0,0,0,0)));

  } // end BarrelSelectionPane

  // *************************************************************************** //

  public void buildConstraints(GridBagConstraints gbc, int gx, int gy, 
			       int gw, int gh, int wx, int wy) {
  /** constraint builder, used to set up the constraints for the layout */
    gbc.gridx = gx;
    // Sets only grid position, span and weights; the int weights are widened to the double fields.
    gbc.gridy = gy;
    gbc.gridwidth = gw;
    gbc.gridheight = gh;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }


}// end barrelselectionpane
