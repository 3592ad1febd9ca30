/*
 * Builds a bordered Swing panel of filter controls for choosing ASICs, with free-text fields,
 * fixed-choice drop-down menus and "Show" checkboxes. The constructor first fills every menu and
 * then places each control on a seven-column GridBagLayout. Before each add it calls
 * buildConstraints on one shared GridBagConstraints object and then resets fill, anchor and
 * insets. All controls stay in package-private fields so other classes in the package can read the
 * user's choices. The pane itself attaches no listeners and runs no query.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class asicSelectionPane extends JPanel implements DBDetectorsInfo { 

  /**
   * Unlike the other menus, this one is created at field initialisation, which has already run by
   * the time the constructor's loop fills it.
   */
  JComboBox currLocationMenu = new JComboBox();
  JComboBox asicQAMenu,numberingSchemeMenu,irradiatedMenu,trashedMenu,
            assembledMenu; 
  /**
   * Text inputs for the lot, wafer, X, Y and number filters; all but the lot field start as "%",
   * matching the wildcard hint shown in the bottom row.
   */
  JTextField lotSN,waferSN,posxSN,posySN,ralSN;
  /**
   * Checkboxes kept beside the location, quality, irradiated, trashed and assembled menus, plus
   * the "latest results" box; their initial states are set in the constructor.
   */
  JCheckBox duplicatesSN,locationSN,qualitySN,irradiatedSN,trashedSN,assembledSN;

  asicSelectionPane() {

    // Adds one item per Institutes entry in array order; with no explicit selection, JComboBox
    // leaves the first added entry selected.
    for (int i=0; i<Institutes.length; i++) {
      currLocationMenu.addItem(Institutes[i]);
    }
    currLocationMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    currLocationMenu.setEditable(false);

    // No setSelectedIndex call follows, so "1-256" is the initial choice because it was added
    // first.
    numberingSchemeMenu = new JComboBox();
    numberingSchemeMenu.addItem("1-256");
    numberingSchemeMenu.addItem("IX/IY");
    numberingSchemeMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    numberingSchemeMenu.setEditable(false);

    asicQAMenu = new JComboBox();
    asicQAMenu.addItem("All ASICs");
    asicQAMenu.addItem("Perfect ASICs");
    asicQAMenu.addItem("1AA only");
    asicQAMenu.addItem("1AD only");
    asicQAMenu.addItem("Perfect+1AA+1AD");
    asicQAMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    // Index 1 makes "Perfect ASICs" the default rather than "All ASICs"; inserting or reordering
    // items above it would silently change the default.
    asicQAMenu.setSelectedIndex(1);
    asicQAMenu.setEditable(false);

    // The irradiated, trashed and assembled menus share one pattern: index 0 means no filter, 1
    // keeps only the flagged ASICs and 2 only the unflagged ones.
    irradiatedMenu = new JComboBox();
    irradiatedMenu.addItem("All ASICs"); 
    irradiatedMenu.addItem("Irradiated only");
    irradiatedMenu.addItem("unIrradiated only");
    irradiatedMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    irradiatedMenu.setSelectedIndex(0);
    irradiatedMenu.setEditable(false);

    trashedMenu = new JComboBox();
    trashedMenu.addItem("All ASICs"); 
    trashedMenu.addItem("Trashed only");
    trashedMenu.addItem("unTrashed only");
    trashedMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    trashedMenu.setSelectedIndex(0);
    trashedMenu.setEditable(false);

    assembledMenu = new JComboBox();
    assembledMenu.addItem("All ASICs");
    assembledMenu.addItem("Assembled only");
    assembledMenu.addItem("unAssembled only");
    assembledMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    assembledMenu.setSelectedIndex(0);
    assembledMenu.setEditable(false);

    // GridBagLayout.setConstraints stores a copy, so reusing c for every component is fine, but
    // fill, anchor and insets carry over between components, which is why each block sets them
    // again.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    JLabel Cl=null;

    // The title spans gridwidth 6, so it covers columns 0 to 5 but not the checkbox column 6; its
    // weighty of 40 gives row 0 a share of spare height.
    buildConstraints(c, 0,0,6,1,0,40);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(5,5,5,5);
    Cl = new JLabel("Asic Selection");
    Cl.setFont(new Font("SansSerif",Font.BOLD,14));
    Cl.setForeground(Color.red);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    // GridBagLayout gives each column the largest weightx of its cells. Column 0 gets 20 here and
    // columns 1 to 6 get 16, except column 2, which "Number:" raises to 20. Spare width therefore
    // splits 20:16:20:16:16:16:16, so column 0 gets 20/120 of it.
    buildConstraints(c, 0,1,1,1,20,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Lot:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 1,1,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    lotSN= new JTextField(5);
    // The lot field alone starts with a concrete value instead of "%".
    lotSN.setText("40615");
    gridbag.setConstraints(lotSN, c); add(lotSN);

    buildConstraints(c, 2,1,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Wafer:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 3,1,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    waferSN= new JTextField(5);
    waferSN.setText("%");
    gridbag.setConstraints(waferSN, c); add(waferSN);

    buildConstraints(c, 4,1,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Current Locn:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    // Each menu in column 5 carries weighty 40, giving rows 1 to 5 height weight 40. With row 0 at
    // 40 and row 6 at 20, spare height splits over a total of 260, so row 6 gets 20/260.
    buildConstraints(c, 5,1,1,1,16,40);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    gridbag.setConstraints(currLocationMenu,c); add(currLocationMenu);

    buildConstraints(c, 6,1,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    // Location and quality "Show" boxes start checked; the irradiated, trashed and assembled ones
    // start unchecked.
    locationSN = new JCheckBox("Show"); 
    locationSN.setFont(new Font("SansSerif",Font.PLAIN,10));
    locationSN.setForeground(Color.blue);
    locationSN.setSelected(true);
    gridbag.setConstraints(locationSN,c); add(locationSN);


    buildConstraints(c, 0,2,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Numbering scheme:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 1,2,1,1,16,40);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    gridbag.setConstraints(numberingSchemeMenu,c); add(numberingSchemeMenu);

    buildConstraints(c, 2,2,1,1,20,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Number:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 3,2,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    // Sits under the "Number:" label in row 2, beside the numbering-scheme menu.
    ralSN= new JTextField(5);
    ralSN.setText("%");
    gridbag.setConstraints(ralSN, c); add(ralSN);

    buildConstraints(c, 4,2,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("ASIC quality:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 5,2,1,1,16,40);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    gridbag.setConstraints(asicQAMenu,c); add(asicQAMenu);

    buildConstraints(c, 6,2,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    qualitySN = new JCheckBox("Show"); 
    qualitySN.setFont(new Font("SansSerif",Font.PLAIN,10));
    qualitySN.setForeground(Color.blue);
    qualitySN.setSelected(true);
    gridbag.setConstraints(qualitySN,c); add(qualitySN);

    // "X:" in column 0 repeats the weightx 20 used for "Lot:", so column 0 keeps weight 20.
    buildConstraints(c, 0,3,1,1,20,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("X:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 1,3,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    posxSN= new JTextField(5);
    posxSN.setText("%");
    gridbag.setConstraints(posxSN, c); add(posxSN);

    buildConstraints(c, 2,3,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Y:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 3,3,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    posySN= new JTextField(5);
    posySN.setText("%");
    gridbag.setConstraints(posySN, c); add(posySN);

    buildConstraints(c, 4,3,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Irradiated:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 5,3,1,1,16,40);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    gridbag.setConstraints(irradiatedMenu,c); add(irradiatedMenu);

    buildConstraints(c, 6,3,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    irradiatedSN = new JCheckBox("Show"); 
    irradiatedSN.setFont(new Font("SansSerif",Font.PLAIN,10));
    irradiatedSN.setForeground(Color.blue);
    // Starts unchecked, unlike the location and quality boxes above it.
    irradiatedSN.setSelected(false);
    gridbag.setConstraints(irradiatedSN,c); add(irradiatedSN);

    // Rows 4 and 5 fill only columns 4 to 6, leaving columns 0 to 3 empty beside the trashed and
    // assembled controls.
    buildConstraints(c, 4,4,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Trashed:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 5,4,1,1,16,40);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    gridbag.setConstraints(trashedMenu,c); add(trashedMenu);

    buildConstraints(c, 6,4,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    trashedSN = new JCheckBox("Show"); 
    trashedSN.setFont(new Font("SansSerif",Font.PLAIN,10));
    trashedSN.setForeground(Color.blue);
    trashedSN.setSelected(false);
    gridbag.setConstraints(trashedSN,c); add(trashedSN);

    buildConstraints(c, 4,5,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Assembled:");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,12));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    buildConstraints(c, 5,5,1,1,16,40);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    gridbag.setConstraints(assembledMenu,c); add(assembledMenu);

    buildConstraints(c, 6,5,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,5,0);
    assembledSN = new JCheckBox("Show"); 
    assembledSN.setFont(new Font("SansSerif",Font.PLAIN,10));
    assembledSN.setForeground(Color.blue);
    assembledSN.setSelected(false);
    gridbag.setConstraints(assembledSN,c); add(assembledSN);

    // Placed in row 6 under the menu column and checked by default; its weighty of 0 leaves that
    // row's height weight to the wildcard label.
    buildConstraints(c, 5,6,1,1,16,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(5,0,5,0);
    duplicatesSN = new JCheckBox("latest results"); 
    duplicatesSN.setFont(new Font("SansSerif",Font.PLAIN,10));
    duplicatesSN.setForeground(Color.blue);
    duplicatesSN.setSelected(true);
    gridbag.setConstraints(duplicatesSN,c); add(duplicatesSN);

    // The hint spans columns 0 to 3 of the bottom row, and its weighty of 20 sets that row's share
    // of spare height.
    buildConstraints(c, 0,6,4,1,0,20);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(5,0,5,0);
    Cl = new JLabel("Use % as wildcard in the Lot/Wafer/X/Y %");
    Cl.setFont(new Font("SansSerif",Font.PLAIN,10));
    Cl.setForeground(Color.blue);
    gridbag.setConstraints(Cl,c);
    add(Cl);

    // Draws a gray line around the pane; the inner empty border has zero insets, so it adds no
    // padding.
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),BorderFactory.createEmptyBorder(0,0,0,0)));
  } // asicSelectionPane 


  /**
   * Sets only grid position, span and weights on the given object, leaving fill, anchor and insets
   * as they were. The int weights widen to the double weightx and weighty fields.
   */
  public void buildConstraints(GridBagConstraints c, int gx, int gy, int gw, int gh, int wx, int wy) {
    c.gridx = gx;
    c.gridy = gy;
    c.gridwidth = gw;
    c.gridheight = gh;
    c.weightx = wx;
    c.weighty = wy;
  }

}; // End asicSelectionPane
