/*
 * Lets the user pick an SCTDAQ test type, temperature, trim-scan type and data item for end-cap
 * devices, then runs a test-list query through the main frame's database object. The constructor
 * lays out all controls on one GridBagLayout and registers this panel as listener on the List
 * Tests button and on each test radio button. actionPerformed splits on the event source. The
 * button reads the device range and filters from the parent pane's endCapDevices, queries and
 * writes a summary to the front panel; a radio click refills the data and trim-scan combo boxes to
 * match the chosen test.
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class sctdaqTestSelectionEndCapPane extends JPanel implements DBDetectorsInfo, ActionListener {
        
  /**
   * One radio button per entry of sctdaqTestNames; the array index is the test index passed to the
   * query and switched on in actionPerformed.
   */
  JRadioButton [] sctdaqnames =  new JRadioButton [sctdaqTestNames.length];
    gui theFrame;
    JButton listTestButton;
    endCapModulePane parentFrame;
    JComboBox dataSelect, temperatureSelect, trimScanSelect;
    /**
     * Offered in the trim-scan combo only while test index 6 is selected; the chosen string goes
     * to the query unchanged.
     */
    String [] trimScanTypes = {"-1", "0", "1", "2", "3"};

    sctdaqTestSelectionEndCapPane(gui guiFrame, endCapModulePane pFrame) {
	theFrame = guiFrame;
	parentFrame = pFrame;
	GridBagLayout gridBag = new GridBagLayout();
	GridBagConstraints gridC = new GridBagConstraints();
	setLayout(gridBag);
	// The title spans all four columns of row 0; later rows give their first cell a vertical
	// weight so extra height is shared between rows.
	buildConstraints(gridC, 0, 0, 4, 1, 0, 20);
	//  label:
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.CENTER;
	gridC.insets = new Insets(5,5,5,5);
	JLabel label1= new JLabel("Select SCTDAQ Test Data"); 
	label1.setFont(new Font("SansSerif", Font.PLAIN, 14));
	label1.setForeground(Color.red);
	gridBag.setConstraints(label1, gridC);
	add(label1);
	//temperature
	buildConstraints(gridC, 0, 1, 2, 1, 0, 14); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.EAST;
	gridC.insets = new Insets(5,5,5,5);
	JLabel label2= new JLabel("Temperature:"); 
	label2.setFont(new Font("SansSerif", Font.PLAIN, 12));
	label2.setForeground(Color.blue);
	gridBag.setConstraints(label2, gridC);
	add(label2);
	
	buildConstraints(gridC, 2, 1, 2, 1, 0, 0); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.WEST;
	gridC.insets = new Insets(5,5,5,5);
	temperatureSelect = new JComboBox();
	temperatureSelect.addItem("Any");
	temperatureSelect.addItem("Warm");
	temperatureSelect.addItem("Cold");
	temperatureSelect.setFont(new Font("SansSerif", Font.PLAIN, 12));
	gridBag.setConstraints(temperatureSelect, gridC);
	add(temperatureSelect);
	//following iteration lays out the radio buttons four per row
	for(int i = 0; i < sctdaqTestNames.length ; i ++) {
	    // Index i goes to column i%4 and row i/4+2, so index 9 lands at column 1, row 4; the
	    // trim-scan and data row sits at fixed row 5 below.
	    int x = i%4;
	    int y = (i/4) + 2;
	    int weightx = 0;
	    int weighty = 0;
	    if(y == 0)
		weightx = 25;
	    if(x == 0) weighty = 14;
	    boolean selectedFlag = false;
	    // Button 2 starts selected here, but the final constructor step hands the selection to
	    // button 0 through the button group.
	    if(i == 2) selectedFlag = true;
	    buildConstraints(gridC, x, y, 1, 1, weightx, weighty); 
	    gridC.fill = GridBagConstraints.NONE;
	    gridC.anchor = GridBagConstraints.WEST;
	    gridC.insets = new Insets(5,5,5,5);
	    sctdaqnames[i] = new JRadioButton(sctdaqTestNames[i]);
	    sctdaqnames[i].setFont(new Font("SansSerif", Font.PLAIN, 12));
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
	label5.setFont(new Font("SansSerif", Font.PLAIN, 12));
	label5.setForeground(Color.blue);
	gridBag.setConstraints(label5, gridC);
	add(label5);
	
	buildConstraints(gridC, 1, 5, 1, 1, 0, 0); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.WEST;
	gridC.insets = new Insets(5,5,5,5);
	trimScanSelect = new JComboBox();
	trimScanSelect.addItem("n/a");
	trimScanSelect.setFont(new Font("SansSerif", Font.PLAIN, 12));
	gridBag.setConstraints(trimScanSelect, gridC);
	add(trimScanSelect);


	buildConstraints(gridC, 2, 5, 1, 1, 0, 0); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.EAST;
	gridC.insets = new Insets(5,5,5,5);
	JLabel label6= new JLabel("Data:"); 
	label6.setFont(new Font("SansSerif", Font.PLAIN, 12));
	label6.setForeground(Color.blue);
	gridBag.setConstraints(label6, gridC);
	add(label6);
	
	buildConstraints(gridC, 3, 5, 1, 1, 0, 0); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.WEST;
	gridC.insets = new Insets(5,5,5,5);
	dataSelect = new JComboBox();
	dataSelect.addItem("Chip Currents");
	dataSelect.setFont(new Font("SansSerif", Font.PLAIN, 12));
	gridBag.setConstraints(dataSelect, gridC);
	add(dataSelect);


	buildConstraints(gridC, 0, 6, 4, 1, 0, 15); 
	gridC.fill = GridBagConstraints.NONE;
	gridC.anchor = GridBagConstraints.CENTER;
	gridC.insets = new Insets(5,5,5,5);
	listTestButton = new JButton("List Tests");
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
	int testIdx, tempIdx, dataIdx;
	String trimScan;
	// Any other source is a test radio button, since only those and this button have this panel as
	// listener.
	if(ev.getSource() == listTestButton) {
	    try {
		DeviceInfo info = parentFrame.endCapDevices.getDeviceInfo();
		// Returns with no message when there is no device info or the database connection fails.
		if(info == null || !theFrame.db.connectToDatabase()) return;
		// Device info fields 0 to 4 are read as first serial, last serial, institute, current
		// location and cluster index.
		String fromSerNo = info.get(0);
		String toSerNo = info.get(1);
		String testInst = info.get(2);
		String currLocation = info.get(3);
		String clusterIdx = info.get(4);
		// A non-numeric cluster index throws here and is reported by the catch below, so no
		// query runs.
		int clusterId = Integer.parseInt(clusterIdx);

		
		testIdx = 0;
		// Keeps the last selected index; the button group allows only one, and index 0 is used if
		// none is selected.
		for(int i = 0 ; i < sctdaqTestNames.length ; i ++) {
		    if (sctdaqnames[i].isSelected()) 
			testIdx = i ;
		}
		
		
		tempIdx = temperatureSelect.getSelectedIndex();
		// The item text, not its index, is passed, so n/a goes to the query whenever the trim-scan
		// test is not chosen.
		trimScan =  (String) trimScanSelect.getSelectedItem() ;
		dataIdx = dataSelect.getSelectedIndex();

		theFrame.db.getSCTDAQTestList(fromSerNo, toSerNo, testInst, currLocation, testIdx, dataIdx, tempIdx, trimScan, clusterId);
		StringBuffer buffer = new StringBuffer();
		// Temperature index 0 (Any) adds no prefix; for example Cold with institute X and location
		// Anywhere gives "Cold <test> data from <first> to <last> tested by X".
		if(tempIdx == 1) buffer.append("Warm ");
		else if(tempIdx == 2) buffer.append("Cold ");
		buffer.append(sctdaqTestNames[testIdx] + " data from " + fromSerNo + " to " + toSerNo);
		if(!testInst.equals("Anywhere"))	
		    buffer.append(" tested by " + testInst);
		if(!currLocation.equals("Anywhere"))
		    buffer.append(" for devices currently located at " + currLocation);
		theFrame.updateFrontPanel(buffer.toString());
	    }
	    catch(Exception e) {
		System.out.println("Exception: "+ e.toString());
		theFrame.updateFrontPanel("Could not list SCTDAQ tests: " + e.toString());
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
