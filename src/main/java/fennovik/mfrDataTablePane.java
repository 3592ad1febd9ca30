package fennovik;

import ZenveRio.GeneralUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel with the detector selection on top, two tabs of query options and two buttons. Both
 * buttons are handled by actionPerformed.
 */
class mfrDataTablePane extends JPanel implements ActionListener, DBDetectorsInfo  {

  detSelectionPane dets;
  gui theFrame;
  JTabbedPane tabbedPane;
  mfrTestSelectionPane mfrtests;
  testSelectionPane atlastests;
  JButton downLoadButton, testStatusButton;

  mfrDataTablePane(gui theFrame_) {
    theFrame = theFrame_;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    dets = new detSelectionPane();
    dets.setAlignmentX(0.5f);
    add(dets);
    add(Box.createRigidArea(new Dimension(0,5)));

    tabbedPane = new JTabbedPane();
    add(tabbedPane);
    
    mfrtests = new mfrTestSelectionPane();
    atlastests = new testSelectionPane();

    tabbedPane.addTab(" Manufacturer Data ", mfrtests);
    tabbedPane.addTab(" ATLAS Data ", atlastests);

    add(Box.createRigidArea(new Dimension(0,5)));

    // make up the botton bar
    JPanel bbar = new JPanel();
    bbar.setLayout(new BoxLayout(bbar,BoxLayout.X_AXIS));
    bbar.add(Box.createHorizontalGlue());

	// download button
    downLoadButton = new JButton("List Data");
    downLoadButton.addActionListener(this);
    bbar.add(downLoadButton);
    bbar.add(Box.createRigidArea(new Dimension(20,0)));

	// for generating a list of all tests
	testStatusButton = new JButton("Overall Test Status");
	testStatusButton.addActionListener(this);
	bbar.add(testStatusButton);

	bbar.add(Box.createHorizontalGlue());
	add(bbar);
	add(Box.createRigidArea(new Dimension(0,5)));
  }

  public void actionPerformed(ActionEvent e) {
    int[] snarray = new int[10];
    Object src = e.getSource();
    String selectedManuf = (String)dets.mfrMenu.getSelectedItem();
    String selectedInstitute = (String)dets.instituteMenu.getSelectedItem();
    String selectedLocation = (String)dets.currLocationMenu.getSelectedItem();
    String ser_first = dets.fromSN.getText();
    String ser_last = dets.toSN.getText();
    
	// Work up the serial numbers
    StringBuffer snbuf = new StringBuffer("202209");
    // The flag arrays are indexed by menu position, so their order must match the entries of
    // mfrMenu and typeMenu.
    snbuf.append(snManufacturerFlag[dets.mfrMenu.getSelectedIndex()]);
    snbuf.append(snDetectorFlag[dets.typeMenu.getSelectedIndex()]);

	// pad with leading zeroes to five digits
	ser_first = DaveDBUtils.padString(ser_first, 5, '0');
	ser_last = DaveDBUtils.padString(ser_last, 5, '0');
	
	// work up strings
    String ser_str_first = new StringBuffer().append(snbuf.toString()).append(ser_first).toString();
    String ser_str_last = new StringBuffer().append(snbuf.toString()).append(ser_last).toString();
    // The prefix plus the padded serial must come to exactly 14 characters. Serial text that gives
    // any other length is refused before the database is touched.
    if(ser_str_first.length() != 14 || ser_str_last.length() != 14) {
      JOptionPane.showMessageDialog(null, "Invaid serial number(s). You must enter integers between 1 and 99999.");
      return;
    }

	// check that they are valid
	try {
		// The parsed value is not kept; parsing checks only that the string is all digits. The
		// string starts with digits, so a sign or letter typed in a serial field fails here.
		long snl = Long.parseLong(ser_str_first);
		snl = Long.parseLong(ser_str_last);
	}
	catch(NumberFormatException errm) {		
		JOptionPane.showMessageDialog(null, "Invaid serial number(s). You must enter integers between 1 and 99999.");
		return;
		}

	// check that we're connected to the database
    try {
		// If the connection attempt returns false, nothing is queried and no message is shown.
		if(!theFrame.db.connectToDatabase()) return;

    int tabindex = tabbedPane.getSelectedIndex();
    String sel_op = "";
    switch(tabindex) {
		case 0: /*** infos from the manufacturers ***/
			// Infos from detector manufacturers ...
			// get the selected order by string
			int index = mfrtests.orderMenu.getSelectedIndex();
			// sel_op is the string used in the constructed sql query
			sel_op = mfrtests.databaseOrderStrings[index];
	   		// On this tab only the download button acts. The test status button does nothing here
	   		// and the front panel is not refreshed.
	   		if( src == downLoadButton ) {
			  if(mfrtests.defects.isSelected()) {
					// get defects only
					// get results and replace the table
					Vector v = theFrame.db.getDefectList(ser_str_first, ser_str_last, selectedInstitute,
					    selectedLocation, selectedManuf, 0, sel_op);
					theFrame.db.reTable(v);
			  }
			  else {
					// get the selected flags
					int flag = 0;	// nothing selected
					// Each checkbox sets its own bit, and bit 0x1 is never set here. The default
					// boxes I@150V, I@350V, temperature and depletion give 0x2|0x4|0x8|0x10 = 0x1E
					// (30).
					if(mfrtests.i150.isSelected()) flag = flag | 0x2;
					if(mfrtests.i350.isSelected()) flag = flag | 0x4;
					if(mfrtests.temp.isSelected()) flag = flag | 0x8;
					if(mfrtests.vdep.isSelected()) flag = flag | 0x10;
					if(mfrtests.thickness.isSelected()) flag = flag | 0x20;
					if(mfrtests.orient.isSelected()) flag = flag | 0x40;
					if(mfrtests.origin.isSelected()) flag = flag | 0x80;
					if(mfrtests.r_upper.isSelected()) flag = flag | 0x100;
					if(mfrtests.r_lower.isSelected()) flag = flag | 0x200;
					// get results and replace the table
					theFrame.db.getMFRTabledata(flag, ser_str_first, ser_str_last, selectedManuf, 
						selectedInstitute, selectedLocation, sel_op);
			 }
			 theFrame.updateFrontPanel();
		  }
	    break;
	    
	    default: /*** infos from ATLAS ***/
	    	// infos from ATLAS ...
	    	// get the select menu item
		    index = atlastests.orderMenu.getSelectedIndex();
		    int testtypeindex = atlastests.selectedTestType;
			// selected order by string
		    sel_op = atlastests.databaseOrderStrings[testtypeindex][index];
		    String testTypeString = atlastests.testNames[testtypeindex];
			// for each new test data type, add code in the switch to process the data
			if( src == downLoadButton ) {
				// Types 1, 2 and 4 to 7 share the generic query, which takes the test name from
				// testNames. Any other type needs its own case.
				switch(testtypeindex) {
					case 0:	// IV
						theFrame.db.getIVTableList2(ser_str_first, ser_str_last, selectedInstitute,
						    selectedLocation, sel_op);
						break;
					case 1:
					case 2:
					case 4:
					case 5:
					case 6:
					case 7:
						theFrame.db.getGenTestTableList(ser_str_first, ser_str_last,
						    selectedInstitute, selectedLocation, testTypeString, sel_op);
						break;
					case 3:	// defects from ATLAS
						// build the defect list
						int val = 1;
						if(atlastests.useManData.isSelected()) val = 2;
						// get results and replace the table
						Vector v = theFrame.db.getDefectList(ser_str_first, ser_str_last,
						    selectedInstitute, selectedLocation, selectedManuf, val, sel_op);
						theFrame.db.reTable(v);
						break;
					case 8: // visual inspection
						v = GeneralUtilities.getVisualTestList(ser_str_first, ser_str_last, selectedInstitute, selectedLocation, sel_op);
						theFrame.db.reTable(v);
						// Only the visual inspection listing sets listingType here.
						theFrame.db.listingType = 1;	// special flag for screen format
						break;
					case 9: // summary
						theFrame.db.getSummaryList(ser_str_first, ser_str_last, selectedManuf, selectedInstitute, selectedLocation);
						break;
				}
			}

		else if(src == testStatusButton) theFrame.db.listTestStatus(ser_str_first, ser_str_last, selectedInstitute, selectedLocation);

		theFrame.updateFrontPanel();
	}
    }
    catch (Exception ex) {
		// A failed query is printed and reported to the user. updateFrontPanel is skipped, so the
		// display keeps its previous contents.
		System.out.println("Exception: "+ex);
		JOptionPane.showMessageDialog(null, "The data could not be listed: "+ex);
    }
	} // end actionPerformed
  }
