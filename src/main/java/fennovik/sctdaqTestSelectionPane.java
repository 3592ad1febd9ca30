/*
 * Lets the user choose device kind (modules or hybrids), temperature, SCTDAQ test, trim-scan type
 * and data item, then lists matching tests through the main frame's database object. The
 * constructor builds all controls on one GridBagLayout and registers this panel with the List
 * Tests button and each test radio button. On the button, actionPerformed reads the serial range,
 * institute, location and cluster from the parent pane's devices controls and checks the range. It
 * then turns both serials into full database serial numbers, runs the query and writes a summary
 * to the front panel. On a radio click it refills the data and trim-scan combo boxes for the
 * chosen test.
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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class sctdaqTestSelectionPane extends JPanel implements DBDetectorsInfo, ActionListener {
        
  /**
   * One radio button per entry of sctdaqTestNames; the array index is the test index sent to the
   * query and switched on in actionPerformed.
   */
  JRadioButton [] sctdaqnames =  new JRadioButton [sctdaqTestNames.length];
    gui theFrame;
    JButton listTestButton;
    barrelTablePane parentFrame;
    /**
     * deviceSelect index 0 (Modules) or 1 (Hybrids) picks the type code placed in the built serial
     * numbers.
     */
    JComboBox deviceSelect, dataSelect, temperatureSelect, trimScanSelect;
    /**
     * Offered in the trim-scan combo only while test index 6 is selected; the chosen string goes
     * to the query unchanged.
     */
    String [] trimScanTypes = {"-1", "0", "1", "2", "3"};

    sctdaqTestSelectionPane(gui guiFrame, barrelTablePane pFrame) {
	theFrame = guiFrame;
	parentFrame = pFrame;
	GridBagLayout gridBag = new GridBagLayout();
	GridBagConstraints gridC = new GridBagConstraints();
	setLayout(gridBag);
	// The title spans all four columns of row 0; row 1 holds device and temperature pairs, each
	// label anchored east against its combo anchored west.
	buildConstraints(gridC, 0, 0, 4, 1, 0, 20);
	//  label:
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.CENTER;
	gridC.insets = new Insets(5,5,5,5);
	JLabel label1= new JLabel("Select SCTDAQ Test Data"); 
	label1.setFont(new Font("SansSerif", Font.PLAIN, 12));
	label1.setForeground(Color.red);
	gridBag.setConstraints(label1, gridC);
	add(label1);
	//device
	buildConstraints(gridC, 0, 1, 1, 1, 0, 15); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.EAST;
	gridC.insets = new Insets(5,5,5,5);
	JLabel label10= new JLabel("Device:");
	label10.setFont(new Font("SansSerif", Font.PLAIN, 10));
	label10.setForeground(Color.blue);
	gridBag.setConstraints(label10, gridC);
	add(label10);
	buildConstraints(gridC, 1, 1, 1, 1, 0, 0); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.WEST;
	gridC.insets = new Insets(5,5,5,5);
	deviceSelect = new JComboBox();
	deviceSelect.addItem("Modules");
	deviceSelect.addItem("Hybrids");
	deviceSelect.setFont(new Font("SansSerif", Font.PLAIN, 10));
	gridBag.setConstraints(deviceSelect, gridC);
	add(deviceSelect);
	//temperature
	buildConstraints(gridC, 2, 1, 1, 1, 0, 14); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.EAST;
	gridC.insets = new Insets(5,5,5,5);
	JLabel label2= new JLabel("Temperature:"); 
	label2.setFont(new Font("SansSerif", Font.PLAIN, 10));
	label2.setForeground(Color.blue);
	gridBag.setConstraints(label2, gridC);
	add(label2);
	
	buildConstraints(gridC, 3, 1, 1, 1, 0, 0); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.WEST;
	gridC.insets = new Insets(5,5,5,5);
	temperatureSelect = new JComboBox();
	temperatureSelect.addItem("Any");
	temperatureSelect.addItem("Warm");
	temperatureSelect.addItem("Cold");
	temperatureSelect.setFont(new Font("SansSerif", Font.PLAIN, 10));
	gridBag.setConstraints(temperatureSelect, gridC);
	add(temperatureSelect);
	//following iteration lays out the radio buttons four per row
	for(int i = 0; i < sctdaqTestNames.length ; i ++) {
	    // Index i goes to column i%4 and row i/4+2, so index 6 lands at column 2, row 3; trim-scan
	    // and data controls sit at fixed row 5.
	    int x = i%4;
	    int y = (i/4) + 2;
	    int weightx = 0;
	    int weighty = 0;
	    if(y == 0)
		weightx = 25;
	    if(x == 0) weighty = 14;
	    boolean selectedFlag = false;
	    // Button 2 starts selected here, but the final constructor step moves the selection to
	    // button 0 through the button group.
	    if(i == 2) selectedFlag = true;
	    buildConstraints(gridC, x, y, 1, 1, weightx, weighty); 
	    gridC.fill = GridBagConstraints.NONE;
	    gridC.anchor = GridBagConstraints.WEST;
	    gridC.insets = new Insets(5,5,5,5);
	    sctdaqnames[i] = new JRadioButton(sctdaqTestNames[i]);
	    sctdaqnames[i].setFont(new Font("SansSerif", Font.PLAIN, 10));
	    sctdaqnames[i].setForeground(Color.blue);
	    sctdaqnames[i].setSelected(selectedFlag);
	    sctdaqnames[i].addActionListener(this);
	    gridBag.setConstraints(sctdaqnames[i], gridC);
	    add(sctdaqnames[i]);
	}
	//trim scan type and data selection:
	buildConstraints(gridC, 0, 5, 1, 1, 0, 14); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.EAST;
	gridC.insets = new Insets(5,5,5,5);
	JLabel label5= new JLabel("TrimScan Type:"); 
	label5.setFont(new Font("SansSerif", Font.PLAIN, 10));
	label5.setForeground(Color.blue);
	gridBag.setConstraints(label5, gridC);
	add(label5);
	
	buildConstraints(gridC, 1, 5, 1, 1, 0, 0); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.WEST;
	gridC.insets = new Insets(5,5,5,5);
	trimScanSelect = new JComboBox();
	trimScanSelect.addItem("n/a");
	trimScanSelect.setFont(new Font("SansSerif", Font.PLAIN, 10));
	gridBag.setConstraints(trimScanSelect, gridC);
	add(trimScanSelect);


	buildConstraints(gridC, 2, 5, 1, 1, 0, 0); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.EAST;
	gridC.insets = new Insets(5,5,5,5);
	JLabel label6= new JLabel("Data:"); 
	label6.setFont(new Font("SansSerif", Font.PLAIN, 10));
	label6.setForeground(Color.blue);
	gridBag.setConstraints(label6, gridC);
	add(label6);
	
	buildConstraints(gridC, 3, 5, 1, 1, 0, 0); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.WEST;
	gridC.insets = new Insets(5,5,5,5);
	dataSelect = new JComboBox();
	dataSelect.addItem("Chip Currents");
	dataSelect.setFont(new Font("SansSerif", Font.PLAIN, 10));
	gridBag.setConstraints(dataSelect, gridC);
	add(dataSelect);


	buildConstraints(gridC, 0, 6, 4, 1, 0, 15); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.CENTER;
	gridC.insets = new Insets(5,5,5,5);
	listTestButton = new JButton("List Tests");
	listTestButton.setFont(new Font("SansSerif", Font.PLAIN, 10));
	listTestButton.addActionListener(this);
	gridBag.setConstraints(listTestButton, gridC);
	add(listTestButton);
	
	//Create button group
	ButtonGroup selectionGroup = new ButtonGroup();
	// Grouping makes the buttons mutually exclusive, which the test-index scan in actionPerformed
	// relies on.
	for(int i = 0 ; i < sctdaqnames.length; i ++) {
	    selectionGroup.add(sctdaqnames[i]);
	}
	//select 1st button by default
	sctdaqnames[0].setSelected(true);
    }
    
    /**
     * Sets only cell, span and weights; callers set fill, anchor and insets afterwards because one
     * constraints object is reused for every component.
     */
    public void buildConstraints(GridBagConstraints gbc, int x, int y, int w, int h, int wx, int wy) {
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.gridwidth = w; 
	gbc.gridheight = h;
	gbc.weightx = wx;
	gbc.weighty = wy;
    }

    public void actionPerformed(ActionEvent ev) {

	String fromSerNo, toSerNo, testInst, currLocation, trimScan;
	int testIdx, tempIdx, dataIdx;
	if(ev.getSource() == listTestButton) {
	    parentFrame.devices.clusterMenu.getSelectedIndex();
	    testInst = (String) parentFrame.devices.instituteMenu.getSelectedItem();
	    currLocation = (String) parentFrame.devices.currLocationMenu.getSelectedItem();
	    fromSerNo = parentFrame.devices.fromSN.getText();
	    toSerNo = parentFrame.devices.toSN.getText();
	    // An empty last serial means a single device: from 15 and empty to become 15 to 15, and
	    // the field is updated to show it.
	    if(toSerNo.equals("")) {
		toSerNo = fromSerNo;
		parentFrame.devices.toSN.setText(fromSerNo);
	    }
	    try {
		// Both serials must parse and lie in 1..9999 with the last not below the first; for
		// example 42 to 7 or 0 to 5 show a dialog and stop before any query.
		int fromSerNum = Integer.parseInt(fromSerNo);
		int toSerNum = Integer.parseInt(toSerNo);
		if(fromSerNum < 1 || fromSerNum > 9999 || toSerNum < 1 || toSerNum > 9999 || toSerNum < fromSerNum) {
		    JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
		    return;
		}
	    }
	    catch (NumberFormatException nFE) {
		// Non-integer text, including empty or space-padded input, ends here without querying.
		JOptionPane.showMessageDialog(null,"Invaid serial number(s). You must enter integers between 1 and 9999.");
		return;
	    }

	    // The full serial is this fixed prefix, then the cluster's entry in clusterDBflag, then
	    // the device type code, then the five-character padded serial; both ends share the same
	    // prefix.
	    StringBuffer buffer = new StringBuffer("20220");
	    buffer.append(clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()]);
	    
	    // Padding is applied to the original text after validation, so the number itself already
	    // lies in 1..9999.
	    fromSerNo = DaveDBUtils.padString(fromSerNo, 5, '0');
	    toSerNo = DaveDBUtils.padString(toSerNo, 5, '0');
	    
	    // Modules add 02 and Hybrids 82 to the prefix.
	    if(deviceSelect.getSelectedIndex() == 0) buffer.append("02");
	    else buffer.append("82");
	    fromSerNo = buffer.toString() + fromSerNo;
	    toSerNo = buffer.toString() + toSerNo;

	    try {
		// If the connection fails nothing is shown and the query is skipped.
		if(theFrame.db.connectToDatabase()) {
		    testIdx = 0;
		    // Keeps the last selected index; the button group allows only one, and index 0 is used
		    // if none is selected.
		    for(int i = 0 ; i < sctdaqTestNames.length ; i ++) {
			if (sctdaqnames[i].isSelected()) 
			    testIdx = i ;
		    }
		    tempIdx = temperatureSelect.getSelectedIndex();
		    // The item text, not its index, is passed, so n/a goes to the query whenever the
		    // trim-scan test is not chosen.
		    trimScan =  (String) trimScanSelect.getSelectedItem() ;
		    dataIdx = dataSelect.getSelectedIndex();
		    // The cluster is already encoded in the serial prefix, and the last argument is fixed
		    // at 0 here.
		    theFrame.db.getSCTDAQTestList(fromSerNo, toSerNo, testInst, 
						  currLocation, testIdx, dataIdx, tempIdx, 
						  trimScan, 0);
		    StringBuffer tmpBuffer = new StringBuffer();
		    // Temperature index 0 (Any) adds no prefix; the summary shows the full built serials,
		    // not the typed numbers.
		    if(tempIdx == 1) tmpBuffer.append("Warm ");
			if(tempIdx == 2) tmpBuffer.append("Cold ");
			tmpBuffer.append(sctdaqTestNames[testIdx] + " data from " + fromSerNo + " to " + toSerNo);
			// Institute and location phrases are added only when their menus are not set to
			// Anywhere.
			if(!testInst.equals("Anywhere"))	
			    tmpBuffer.append(" tested by " + testInst);
			if(!currLocation.equals("Anywhere"))
			    tmpBuffer.append(" for devices currently at " + currLocation);
			theFrame.updateFrontPanel(tmpBuffer.toString());
		}
	    }
	    catch(Exception e) {
		// Query failures are printed and reported in a dialog; the front panel keeps its old text.
		System.out.println("Exception: "+ e.toString());
		JOptionPane.showMessageDialog(null, "Test list query failed: " + e.toString());
	    }
	}
	else {  //Radio Button Selection changes
	    // Cleared first so only items for the newly chosen test remain; the first item added
	    // becomes the selection, so dataIdx is 0 until the user changes it.
	    dataSelect.removeAllItems();
	    for(int i = 0 ; i < sctdaqnames.length; i ++) {
		if (sctdaqnames[i].isSelected()) {
		    switch(i) {
		    case 0: //Chip Currents
			dataSelect.addItem("Chip Currents");
			break;
		    case 1:
			dataSelect.addItem("N/A");
			break;
		    case 2: //FullByPass
			for(int j = 0 ; j < fullByPassNames.length ; j ++)
			    dataSelect.addItem(fullByPassNames[j]);
			break;
		    case 3: //Pipeline
			for(int j = 0 ; j < pipeLineNames.length ; j ++)
			    dataSelect.addItem(pipeLineNames[j]);
			break;
		    case 4: //Strobe Delay
			for(int j = 0 ; j < strobeDelayNames.length ; j ++)
			    dataSelect.addItem(strobeDelayNames[j]);
			break;
		    // Test indexes 5 and 7 share the RC names list.
		    case 5:
		    case 7:
			for(int j = 0 ; j < RCNames.length ; j ++)
			    dataSelect.addItem(RCNames[j]);
			break;
		    case 6: //TrimScan
			for(int j = 0 ; j < trimNames.length; j++)
			    dataSelect.addItem(trimNames[j]);
		    break;
		    case 8: //Noise
			for(int j = 0 ; j < noiseNames.length; j++)
			    dataSelect.addItem(noiseNames[j]);
			break;
		    case 9: //Time Walk
			for(int j = 0 ; j < timeWalkNames.length; j++)
			    dataSelect.addItem(timeWalkNames[j]);
			break;
		    case 10: //parameter ranges
			dataSelect.addItem("Parameter Ranges");
			break;
		    // Any test index above 10 shows a single N/A entry.
		    default: 
			dataSelect.addItem("N/A");
			break;

		    }
		}
	    }
	    trimScanSelect.removeAllItems();
	    // The five trim-scan types appear only for test index 6; every other test leaves a single
	    // n/a entry.
	    if(sctdaqnames[6].isSelected()) {
		for(int i = 0 ;i < trimScanTypes.length; i++)
		    trimScanSelect.addItem(trimScanTypes[i]);
	    }
	    else
		trimScanSelect.addItem("n/a");
	}
    }
}
