/*
 * Builds the "Manufacturer Data" selection panel: a grid of checkboxes that choose which
 * manufacturer test columns to list, plus an order-by menu. The panel runs no queries itself;
 * mfrDataTablePane reads its checkboxes to form a bit flag and uses the menu's selected index to
 * pick the matching entry of databaseOrderStrings. Ticking Defects greys out the other nine boxes,
 * since the defect listing in mfrDataTablePane ignores them.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*********************************************************/
// selecting mfr test options
class mfrTestSelectionPane extends JPanel implements ActionListener {

  /**
   * Read directly by mfrDataTablePane, which ORs one bit per ticked box, from i150 (0x2) up to
   * r_lower (0x200); with the default ticks on i150, i350, temp and vdep the flag is
   * 0x2|0x4|0x8|0x10 = 0x1E. defects is not part of the flag and switches the caller to the defect
   * query instead.
   */
  JCheckBox defects, i150, i350, temp, vdep, thickness, orient, origin, r_upper, r_lower;
  
  /**
   * The menu items must line up index for index with databaseOrderStrings, because the caller uses
   * getSelectedIndex() to pick the ORDER BY text; both have seven entries, so adding to one
   * without the other gives a wrong ordering or an out-of-bounds index.
   */
  JComboBox orderMenu;
  Vector menuList = new Vector();
  
  /**
   * Each entry is an ORDER BY column list for the SQL built by the caller; every one ends in
   * tests.ser_no,tests.test_no, so rows tied on the first key stay grouped by serial and test. For
   * example "Thickness" is menu item 4 and maps to tstdetmfrs.thickness first.
   */
  String[] databaseOrderStrings = { "tests.ser_no,tests.test_no", 
                                    "tstdetmfrs.i_leak_150,tests.ser_no,tests.test_no",
									"tstdetmfrs.i_leak_350,tests.ser_no,tests.test_no",
									"tstdetmfrs.v_dep,tests.ser_no,tests.test_no",
									"tstdetmfrs.thickness,tests.ser_no,tests.test_no",
									"tstdetmfrs.substr_origin,tests.ser_no,tests.test_no",
									"tests.test_date,tests.ser_no,tests.test_no" };

  /**
   * menuList is filled first because orderMenu is built from it at the end of the constructor.
   */
  mfrTestSelectionPane() {
	menuList.addElement("Serial Number");
	menuList.addElement("I@150V");
	menuList.addElement("I@350V");
	menuList.addElement("Depletion");
	menuList.addElement("Thickness");
	menuList.addElement("Origin");
	menuList.addElement("Test Date");
	
	GridBagLayout gridBag = new GridBagLayout();
    // One GridBagConstraints is reused for every component; buildConstraints resets only position,
    // span and weights, so fill, anchor and insets are set again after each call, and
    // setConstraints takes a copy, so later changes don't reach components already placed.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    setLayout(gridBag);
	Font font;
    
	// Row 0 is the title spanning all five columns; weighty of 19 here and 27 on rows 1 to 3
	// shares out spare height, and weightx 20 on the row-1 cells spreads spare width over the five
	// columns.
	buildConstraints(gridBagConstraints, 0, 0, 5, 1, 0, 19);
	gridBagConstraints.fill = GridBagConstraints.NONE;   
	gridBagConstraints.anchor = GridBagConstraints.CENTER;   
	gridBagConstraints.insets = new Insets(2, 5, 5, 5);
    JLabel selectTstLabel = new JLabel("Select Manufacturer Test Data");
    font = new Font("SansSerif", Font.PLAIN, 14); 
    selectTstLabel.setFont(font);
	selectTstLabel.setForeground(Color.red);
    gridBag.setConstraints(selectTstLabel, gridBagConstraints);
    add(selectTstLabel);

    // Row 1 holds Defects and the four boxes ticked by default; row 2 holds the five that start
    // unticked.
    buildConstraints(gridBagConstraints, 0, 1, 1, 1, 20, 27);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(2, 5, 5, 5);
    defects = new JCheckBox("Defects");
    defects.setFont(new Font("SansSerif", Font.PLAIN, 12));
	defects.setForeground(Color.blue);
    defects.setSelected(false);
    gridBag.setConstraints(defects, gridBagConstraints);
    add(defects);
    // The action command lets actionPerformed recognise this box; none of the other checkboxes
    // gets a listener.
    defects.setActionCommand("stripdefects");
    defects.addActionListener(this);

    buildConstraints(gridBagConstraints, 1, 1, 1, 1, 20, 0);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(2, 5, 5, 5);
    i150 = new JCheckBox("I@150V");
    i150.setFont(new Font("SansSerif", Font.PLAIN, 12));
	i150.setForeground(Color.blue);
    i150.setSelected(true);
    gridBag.setConstraints(i150, gridBagConstraints);
    add(i150);
  
    buildConstraints(gridBagConstraints, 2, 1, 1, 1, 20, 0);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(2, 5, 5, 5);
    i350 = new JCheckBox("I@350V");
    i350.setFont(new Font("SansSerif", Font.PLAIN, 12));
	i350.setForeground(Color.blue);
    i350.setSelected(true);
    gridBag.setConstraints(i350, gridBagConstraints);
    add(i350);
  
    buildConstraints(gridBagConstraints, 3, 1, 1, 1, 20, 0);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(2, 5, 5, 5);
    temp = new JCheckBox("IV Temperature");
    temp.setFont(new Font("SansSerif", Font.PLAIN, 12));
	temp.setForeground(Color.blue);
    temp.setSelected(true);
    gridBag.setConstraints(temp, gridBagConstraints);
    add(temp);
  
    buildConstraints(gridBagConstraints, 4, 1, 1, 1, 20, 0);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(2, 5, 5, 5);
    vdep = new JCheckBox("Depletion");
    vdep.setFont(new Font("SansSerif", Font.PLAIN, 12));
	vdep.setForeground(Color.blue);
    vdep.setSelected(true);
    gridBag.setConstraints(vdep, gridBagConstraints);
    add(vdep);
  
    buildConstraints(gridBagConstraints, 0, 2, 1, 1, 0, 27);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(5, 5, 5, 2);
    thickness = new JCheckBox("Thickness");
    thickness.setFont(new Font("SansSerif", Font.PLAIN, 12));
	thickness.setForeground(Color.blue);
    thickness.setSelected(false);
    gridBag.setConstraints(thickness, gridBagConstraints);
    add(thickness);
  
    buildConstraints(gridBagConstraints, 1, 2, 1, 1, 0, 0);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(5, 5, 5, 2);
    orient = new JCheckBox("Orientation");
    orient.setFont(new Font("SansSerif", Font.PLAIN, 12));
	orient.setForeground(Color.blue);
    orient.setSelected(false);
    gridBag.setConstraints(orient, gridBagConstraints);
    add(orient);
  
    buildConstraints(gridBagConstraints, 2, 2, 1, 1, 0, 0);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(5, 5, 5, 2);
    origin = new JCheckBox("Origin");
    origin.setFont(new Font("SansSerif", Font.PLAIN, 12));
	origin.setForeground(Color.blue);
    origin.setSelected(false);
    gridBag.setConstraints(origin, gridBagConstraints);
    add(origin);
  
    buildConstraints(gridBagConstraints, 3, 2, 1, 1, 0, 0);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(5, 5, 5, 2);
    r_upper = new JCheckBox("Rbias Upper Limit");
    r_upper.setFont(new Font("SansSerif", Font.PLAIN, 12));
	r_upper.setForeground(Color.blue);
    r_upper.setSelected(false);
    gridBag.setConstraints(r_upper, gridBagConstraints);
    add(r_upper);
  
    buildConstraints(gridBagConstraints, 4, 2, 1, 1, 0, 0);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(5, 5, 5, 2);
    r_lower = new JCheckBox("Rbias Lower Limit");
    r_lower.setFont(new Font("SansSerif", Font.PLAIN, 12));
	r_lower.setForeground(Color.blue);
    r_lower.setSelected(false);
    gridBag.setConstraints(r_lower, gridBagConstraints);
    add(r_lower);
    
    buildConstraints(gridBagConstraints, 0, 3, 2, 1, 0, 27);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.EAST;   
    gridBagConstraints.insets = new Insets(5, 5, 5, 2);
    JLabel orderByLabel = new JLabel("Order results by:");
    orderByLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
	orderByLabel.setForeground(Color.blue);
    gridBag.setConstraints(orderByLabel, gridBagConstraints);
    add(orderByLabel);

    // The menu starts in column 2 and spans two columns and three rows, beside its right-anchored
    // label that spans columns 0 and 1.
    buildConstraints(gridBagConstraints, 2, 3, 2, 3, 0, 0);
    gridBagConstraints.fill = GridBagConstraints.NONE;   
    gridBagConstraints.anchor = GridBagConstraints.WEST;   
    gridBagConstraints.insets = new Insets(5, 5, 5, 2);
    // build the menu items and make this a pulldown menu
	orderMenu = new JComboBox(menuList);
	orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
	gridBag.setConstraints(orderMenu, gridBagConstraints);
	add(orderMenu); 
	}
 
  /**
   * Copies cell position (gx, gy), span (gw, gh) and weights into gbc; the int weights widen to
   * the double fields. fill, anchor and insets keep whatever the previous component left.
   */
  public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw,
                               int gh, int wx, int wy) {
    gbc.gridx = gx;
    gbc.gridy = gy;
    gbc.gridwidth = gw;
    gbc.gridheight = gh;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }
  
  //// listen for checkboxes
  public void actionPerformed(ActionEvent e) {
    // Ticking Defects disables the nine column boxes and unticking re-enables them.
    if( e.getActionCommand().equals("stripdefects") ) {
		if(defects.isSelected()) setStates(false);
		else setStates(true);
		}
	}

  /**
   * Changes only the enabled state, not selection, so ticks made before Defects was chosen
   * reappear unchanged when it is cleared, and a disabled but ticked box still reads as selected
   * to the caller.
   */
  private void setStates(boolean val) {
	i150.setEnabled(val);
	i350.setEnabled(val);
	temp.setEnabled(val);
	vdep.setEnabled(val);
	thickness.setEnabled(val);
	orient.setEnabled(val);
	origin.setEnabled(val);
	r_upper.setEnabled(val);
	r_lower.setEnabled(val);
  }

  }
