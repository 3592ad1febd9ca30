/*
 * Builds the panel for choosing one detector test, with ten mutually exclusive radio buttons, a
 * manufacturer-data checkbox and a combo box of sort orders. Each button press runs
 * actionPerformed, which turns the selected button into an index from 0 to 9, stores it in
 * selectedTestType and refills orderMenu from that row of menuOrderStrings. The tables
 * menuOrderStrings, databaseOrderStrings and testNames share that index, so row i of each
 * describes the same test. Within a row, the position of a label in menuOrderStrings matches the
 * position of its ORDER BY text in databaseOrderStrings. The fields are package-visible, so the
 * enclosing code reads the chosen test, order and checkbox straight from them.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** 
  * This class handles the selection of detector test.
  * It's basically a group of radio pushbuttons.  Selecting
  * one updates the order menu for the selected test. 
  *
  */
class testSelectionPane extends JPanel implements ActionListener{

  // GUI variables:
  JRadioButton iIV, Vdep, iStab, strips, cc, rpoly, rseries, cis, Visual, Summary;
  /**
   * No listener is attached to this checkbox, so toggling it changes nothing in this panel and
   * only its isSelected state carries the choice.
   */
  JCheckBox useManData;

  /**
   * Shows only the labels of the current test's row, so its selected index lines up with
   * databaseOrderStrings[selectedTestType]; for test 0, index 2 "I@350V" pairs with
   * "tstdetivs.i_leak_350,tests.ser_no,tests.test_no".
   */
  JComboBox  orderMenu;
  
  // Keep track of which test type is selected
  int selectedTestType;

  // Menu strings used by order menu:
  String menuOrderStrings[][] = {
    {"Serial Number",
     "I@150V",
     "I@350V",
     "Date"},

    {"Serial Number",
     "Depletion",
     "Date"},

    {"Serial Number",
     "Ideviation",
     "Date"},

    {"Serial Number",
     "Date"},

    {"Serial Number",
     "Coupling Cap",
     "Date"},

    {"Serial Number",
     "Bias Resistance",
     "Date"},

    {"Serial Number",
     "Metal Resistance",
     "Date"},

    {"Serial Number",
     "Interstrip Cap",
     "Date"},

    {"Serial Number",
     "Date"},

    {"Serial Number"}
  };

  // Database strings used by order menu to put results in the
  // correct order:
  String databaseOrderStrings[][] = {
    {"tests.ser_no,tests.test_no",
     "tstdetivs.i_leak_150,tests.ser_no,tests.test_no",
     "tstdetivs.i_leak_350,tests.ser_no,tests.test_no",
     "tests.test_date,tests.ser_no,tests.test_no"},

    {"tests.ser_no,tests.test_no",
     "tstdetopts.v_dep,tests.ser_no,tests.test_no",
     "tests.test_date,tests.ser_no,tests.test_no"},

    {"tests.ser_no,tests.test_no",
     "tstdetopts.i_leak_dev,tests.ser_no,tests.test_no",
     "tests.test_date,tests.ser_no,tests.test_no"},

    {"tests.ser_no,tests.test_no",
     "tests.test_date,tests.ser_no,tests.test_no"},

    {"tests.ser_no,tests.test_no",
     "tstdetopts.c_coupling,tests.ser_no,tests.test_no",
     "tests.test_date,tests.ser_no,tests.test_no"},

    {"tests.ser_no,tests.test_no",
     "tstdetopts.r_bias,tests.ser_no,tests.test_no",
     "tests.test_date,tests.ser_no,tests.test_no"},

    {"tests.ser_no,tests.test_no",
     "tstdetopts.r_alu_strip,tests.ser_no,tests.test_no",
     "tests.test_date,tests.ser_no,tests.test_no"},

    {"tests.ser_no,tests.test_no",
     "tstdetopts.c_interstrip,tests.ser_no,tests.test_no",
     "tests.test_date,tests.ser_no,tests.test_no"},

    {"tests.ser_no,tests.test_no",
     "tests.test_date,tests.ser_no,tests.test_no"},

    {"tests.ser_no,tests.test_no"}
  };

  // Test names:
  String[] testNames = {"DetIVscan", "DetVDep", "DetILeak", "DetDefect","DetCouplingC",
			"DetBiasR", "DetAluStripR", "DetInterStripC", "Visual_Inspection", "Summary"};
 

  /**
   * Places the title in row 0, the ten buttons across four columns in rows 1 to 3, the checkbox at
   * the end of row 3 and the order controls in row 4; the IV button starts selected.
   */
  testSelectionPane(){

    // This must agree with iIV starting selected and the menu being filled from row 0; otherwise
    // the index would point at a different row than the one shown until the first click.
    selectedTestType = 0;
    
    // Layout and constraints for all panels:
    GridBagLayout gridbag= new GridBagLayout();
    // One constraints object is reused for every component; GridBagLayout.setConstraints stores a
    // copy, so changing c afterwards does not move components that were already added.
    GridBagConstraints c = new GridBagConstraints();
    
    setLayout(gridbag);

    // Top title branch:
    buildConstraints(c,0,0,4,1,0,20);
    // Because the call above sets gridwidth to 4, the title spans all four button columns and is
    // centred over them.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(2,5,5,5);
    JLabel testLabel = new JLabel("Select ATLAS Test Data");
    testLabel.setFont(new Font("SansSerif",Font.PLAIN,14));
    testLabel.setForeground(Color.red);
    gridbag.setConstraints(testLabel,c);
    add(testLabel);

    // Radio buttons for test selection
    buildConstraints(c,0,1,1,1,20,20);
    // Row 1 gives each of columns 0 to 3 a weightx of 20; GridBagLayout uses each column's largest
    // weight, so spare width is shared equally and later rows can pass 0.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2,5,5,5);
    // Grid position and index are independent: Summary sits in column 0 of row 1 but maps to
    // selectedTestType 9, the last row of each table.
    Summary = new JRadioButton("Summary");
    Summary.setFont(new Font("SansSerif",Font.PLAIN,12));
    Summary.setForeground(Color.blue);
    // Every radio button reports to this panel, and clicking a button that is already selected
    // also fires, which simply rebuilds the same menu.
    Summary.addActionListener(this);
    Summary.setSelected(false);
    gridbag.setConstraints(Summary,c);
    this.add(Summary);
  
    // I-V Scan rbutton
    buildConstraints(c,1,1,1,1,20,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2,5,5,5);
    iIV = new JRadioButton("IV");
    iIV.setFont(new Font("SansSerif",Font.PLAIN,12));
    iIV.setForeground(Color.blue);
    iIV.addActionListener(this);
    iIV.setSelected(true);
    gridbag.setConstraints(iIV,c);
    this.add(iIV);
  
    // Visual Inspection rbutton
    buildConstraints(c,2,1,1,1,20,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2,5,5,5);
    Visual = new JRadioButton("Visual");
    Visual.setFont(new Font("SansSerif",Font.PLAIN,12));
    Visual.setForeground(Color.blue);
    Visual.addActionListener(this);
    Visual.setSelected(false);
    gridbag.setConstraints(Visual,c);
    this.add(Visual);
  
    //Strips defects rbutton
    buildConstraints(c,3,1,1,1,20,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,2);
    strips = new JRadioButton("Defects");
    strips.setFont(new Font("SansSerif",Font.PLAIN,12));
    strips.setForeground(Color.blue);
    strips.addActionListener(this);
    strips.setSelected(false);
    gridbag.setConstraints(strips,c);
    this.add(strips);

    // DepletionV rbutton
    buildConstraints(c,0,2,1,1,0,20);
    // Each new row gets its weighty of 20 from its column-0 entry, so rows 0 to 4 share spare
    // height equally.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,2);
    Vdep = new JRadioButton("Depletion");
    Vdep.setFont(new Font("SansSerif",Font.PLAIN,12));
    Vdep.setForeground(Color.blue);
    Vdep.addActionListener(this);
    Vdep.setSelected(false);
    gridbag.setConstraints(Vdep,c);
    this.add(Vdep);
  
    // Current stability rbutton
    buildConstraints(c,1,2,1,1,0,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,2);
    iStab = new JRadioButton("I Stability");
    iStab.setFont(new Font("SansSerif",Font.PLAIN,12));
    iStab.setForeground(Color.blue);
    iStab.addActionListener(this);
    iStab.setSelected(false);
    gridbag.setConstraints(iStab,c);
    this.add(iStab);
    
    // Coupling Cap rbutton
    buildConstraints(c,2,2,1,1,0,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,2);
    cc = new JRadioButton("Coupling Cap");
    cc.setFont(new Font("SansSerif",Font.PLAIN,12));
    cc.setForeground(Color.blue);
    cc.addActionListener(this);
    cc.setSelected(false);
    gridbag.setConstraints(cc,c);
    this.add(cc);
  
    //RPoly rbutton
    buildConstraints(c,3,2,1,1,0,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,2);
    rpoly = new JRadioButton("Bias Resistance");
    rpoly.setFont(new Font("SansSerif",Font.PLAIN,12));
    rpoly.setForeground(Color.blue);
    rpoly.addActionListener(this);
    rpoly.setSelected(false);
    gridbag.setConstraints(rpoly,c);
    this.add(rpoly);

    //Rseries rbutton
    buildConstraints(c,0,3,1,1,0,20);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,2);
    rseries = new JRadioButton("Metal Resistance");
    rseries.setFont(new Font("SansSerif",Font.PLAIN,12));
    rseries.setForeground(Color.blue);
    rseries.addActionListener(this);
    Visual.setSelected(false);
    gridbag.setConstraints(rseries,c);
    this.add(rseries);

    // Interstrip capacitance rbutton
    buildConstraints(c,1,3,1,1,0,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,2);
    cis = new JRadioButton("Interstrip Cap");
    cis.setFont(new Font("SansSerif",Font.PLAIN,12));
    cis.setForeground(Color.blue);
    cis.addActionListener(this);
    cis.setSelected(false);
    gridbag.setConstraints(cis,c);
    this.add(cis);

    // Include manufacturer data checkbox
    buildConstraints(c,2,3,2,1,0,0);
    // The call above makes the checkbox span columns 2 and 3 of row 3, the two cells left free
    // after Metal Resistance and Interstrip Cap.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,2);
    useManData = new JCheckBox("Include manufacturer data if possible?");
    useManData.setFont(new Font("SansSerif",Font.PLAIN,12));
    useManData.setForeground(Color.blue);
    useManData.setSelected(false);
    gridbag.setConstraints(useManData,c);
    this.add(useManData);

    // Order results menu
    buildConstraints(c,0,4,2,1,0,20);
    // The label spans columns 0 to 1 and is anchored EAST, and the combo box spans columns 2 to 3
    // anchored WEST, so the two meet in the middle.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,5,5,2);
    JLabel orderLabel = new JLabel("Order results by:");
    orderLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
    orderLabel.setForeground(Color.blue);
    gridbag.setConstraints(orderLabel,c);
    this.add(orderLabel);
  
    buildConstraints(c,2,4,2,1,0,0);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,5,5,2);
    orderMenu = new JComboBox();
    // Filled from row 0 (four IV orderings) to match the IV default; after this, only
    // actionPerformed repopulates it.
    for(int i = 0; i < menuOrderStrings[0].length; i++)
      orderMenu.addItem(menuOrderStrings[0][i]);
    orderMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    // Keeping the box non-editable limits it to the listed labels, so its selected index always
    // maps to an entry in databaseOrderStrings.
    orderMenu.setEditable(false);
    gridbag.setConstraints(orderMenu,c);
    this.add(orderMenu);

    // Group the radio buttons
    ButtonGroup group = new ButtonGroup();
    // iIV is added to the group first while already selected, so the group keeps it as the initial
    // choice; ButtonGroup deselects any button that is added later in a selected state.
    group.add(iIV);
    group.add(Vdep);
    group.add(iStab);
    group.add(strips);
    group.add(cc);
    group.add(rpoly);
    group.add(rseries);
    group.add(cis);
    group.add(Visual);
    group.add(Summary);
  }

  /**
   * Sets only position, span and weights, with the int weights widened to double; fill, anchor and
   * insets keep their last values, which is why each caller resets them after calling this.
   */
  public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy){
    gbc.gridx = gx;
    gbc.gridy = gy;
    gbc.gridwidth = gw;
    gbc.gridheight = gh;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }

  /**
   * Clearing the menu first keeps items from the previous test from piling up; for example,
   * clicking Coupling Cap yields index 4 and the items "Serial Number", "Coupling Cap", "Date".
   */
  public void actionPerformed(ActionEvent e){

    // Remove all of the items
    orderMenu.removeAllItems();

    // The group allows at most one selection, so this order only fixes the index for each button;
    // Summary, and the case where nothing is selected, fall through to 9.
    if(iIV.isSelected())
      selectedTestType = 0;
    else if(Vdep.isSelected())
      selectedTestType = 1;
    else if(iStab.isSelected())
      selectedTestType = 2;
    else if(strips.isSelected())
      selectedTestType = 3;
    else if(cc.isSelected())
      selectedTestType = 4;
    else if(rpoly.isSelected())
      selectedTestType = 5;
    else if(rseries.isSelected())
      selectedTestType = 6;
    else if(cis.isSelected())
      selectedTestType = 7;
    else if(Visual.isSelected())
      selectedTestType = 8;
    else
      selectedTestType = 9;

    // Update the menu:
    for(int i = 0; i < menuOrderStrings[selectedTestType].length; i++)
      orderMenu.addItem(menuOrderStrings[selectedTestType][i]);

    orderMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
  }
}
