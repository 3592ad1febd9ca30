/*
 * Builds a panel of checkboxes for one ASIC test family, chosen by a code from 0 to 4, plus an
 * order-by menu and two view buttons. The constructor fills the checkbox array and a parallel
 * array of SQL ORDER BY fragments from the same parameter list, so a combo-box index can be used
 * directly as an index into the fragment array. When either button is pressed, actionPerformed
 * gathers filter settings from the asics pane reached through the frame and collects a bitmap of
 * ticked tests from each of the five test panes via getSelectedTests. It hands everything to the
 * frame's database object and then refreshes the front panel.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class asicTestSelectionPane extends JPanel implements ActionListener,DBDetectorsInfo {

    /**
     * One checkbox per parameter of the chosen family; index i maps to bit i in the value returned
     * by getSelectedTests.
     */
    JCheckBox[] asictestnames;
    JComboBox orderMenu;
    JButton viewButton;
    JButton viewDetailButton;
    gui theFrame;
    /**
     * Family code kept from the constructor; the checkbox loop switches on this copy, which equals
     * testcode.
     */
    int iTests;

    /**
     * Entry 0 orders by serial number and entry c orders by parameter c-1, matching the item
     * indices of orderMenu one to one.
     */
    String[] databaseOrderStrings;

    asicTestSelectionPane(gui f, int testcode) {

        iTests=testcode;

        theFrame=f;

	// Code to create asicselectionpane

	GridBagLayout layout=new GridBagLayout();
        GridBagConstraints constraints=new GridBagConstraints();
        setLayout(layout);

	int count=0;

	// First create GUI components

	switch (testcode) {
		// Only codes 0 to 4 allocate the arrays; any other code leaves them null, so the
		// assignment after the switch throws a NullPointerException.
		case 0 : 
			asictestnames=new JCheckBox[asicGenParameters.length];
			databaseOrderStrings=new String[asicGenParameters.length+1];
		break;
		case 1 : 
			asictestnames=new JCheckBox[asicDigiParameters.length];
			databaseOrderStrings=new String[asicDigiParameters.length+1];
		break;
		case 2 : 
			asictestnames=new JCheckBox[asicAnaParameters.length];
			databaseOrderStrings=new String[asicAnaParameters.length+1];
		break;
		case 3 : 
			asictestnames=new JCheckBox[asicVswParameters.length];
			databaseOrderStrings=new String[asicVswParameters.length+1];
		break;
		case 4 : 
			asictestnames=new JCheckBox[asicDacParameters.length];
			databaseOrderStrings=new String[asicDacParameters.length+1];
		break;
	}
	databaseOrderStrings[0]="items.mfr_ser_no";

// Create the order by menu

	orderMenu=new JComboBox();
	orderMenu.addItem("Serial Number");

   	switch (testcode) {

		case 0 :
			count=asicGenParameters.length;
			// The loop starts at 1 because slot 0 holds the serial-number ordering; for the
			// general family the first parameter is ordered by the tests table and the rest by
			// tstabcd, each tie-broken by tests.ser_no.
			for (int c=1;c<=count;c++) {
				if (c==1) {
				// the first parameter is ordered by the tests table
				databaseOrderStrings[c]="tests."+
					asicGenParameters[c-1]+
					",tests.ser_no";
				} else {
				databaseOrderStrings[c]="tstabcd."+
					asicGenParameters[c-1]+
					",tests.ser_no";				
				}
				orderMenu.addItem(asicGenParameters[c-1]);
			}
		break;
		case 1 :	// Digital
			count=asicDigiParameters.length;
			for (int c=1;c<=count;c++) {
				// For example, if asicDigiParameters[1] were P, menu index 2 would map to the
				// fragment tstabcd.P,tests.ser_no.
				databaseOrderStrings[c]="tstabcd."+
					asicDigiParameters[c-1]+
					",tests.ser_no";				
				orderMenu.addItem(asicDigiParameters[c-1]);
			}
		break;
		case 2 :	// Analog
			count=asicAnaParameters.length;
			for (int c=1;c<=count;c++) {
				databaseOrderStrings[c]="tstabcd."+
					asicAnaParameters[c-1]+
					",tests.ser_no";				
				orderMenu.addItem(asicAnaParameters[c-1]);
			}
		break;
		case 3 :	// VSW
			count=asicVswParameters.length;
			for (int c=1;c<=count;c++) {
				databaseOrderStrings[c]="tstabcd."+
					asicVswParameters[c-1]+
					",tests.ser_no";				
				orderMenu.addItem(asicVswParameters[c-1]);
			}
		break;
		case 4 :
			count=asicDacParameters.length;
			for (int c=1;c<=count;c++) {
				databaseOrderStrings[c]="tstabcd."+
					asicDacParameters[c-1]+
					",tests.ser_no";				
				orderMenu.addItem(asicDacParameters[c-1]);
			}
		break;
	}

	orderMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	orderMenu.setEditable(false);


	// Now add the GUI components in the pane

	// Add a title 

	buildConstraints(constraints,0,0,5,1,0,12);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.CENTER;
	constraints.insets=new Insets(5,5,5,5);
        JLabel label=new JLabel("Select Asic Test Data");
        label.setFont(new Font("SansSerif",Font.BOLD,14));
        label.setForeground(Color.red);
        layout.setConstraints(label,constraints);
	add(label);


	// Add an array of checkboxes
	for (int c=0;c<count;c++) {
		// Checkboxes fill a five-column grid below the title row: c=7 lands in column 2, row 2,
		// and count=12 uses rows 1 to 3.
		int dx=c%5;
		int dy=c/5+1;
		int weightx=0;
		if (dy==0) weightx=20;
		int weighty=0;
		// Each row's first checkbox carries vertical weight 11, so every checkbox row takes a
		// share of spare height.
		if (dx==0) weighty=11;
		boolean select=false;
		// The checkbox at index 23 starts ticked when the family has that many parameters; all
		// others start clear.
		if (c==23) select=true;
		buildConstraints(constraints,dx,dy,1,1,weightx,weighty);
		constraints.fill=GridBagConstraints.NONE;
		constraints.anchor=GridBagConstraints.WEST;
		constraints.insets=new Insets(2,5,5,5);

		switch (iTests) {
			case 0 :
				asictestnames[c]=new JCheckBox(asicGenParameters[c]);
			break;
			case 1 :
				asictestnames[c]=new JCheckBox(asicDigiParameters[c]);
			break;
			case 2 :
				asictestnames[c]=new JCheckBox(asicAnaParameters[c]);
			break;
			case 3 :
				asictestnames[c]=new JCheckBox(asicVswParameters[c]);
			break;
			case 4 :
				asictestnames[c]=new JCheckBox(asicDacParameters[c]);
			break;
		}
		asictestnames[c].setFont(new Font("SansSerif",Font.PLAIN,10));
		asictestnames[c].setForeground(Color.blue);
		asictestnames[c].setSelected(select);

		layout.setConstraints(asictestnames[c],constraints);
		add(asictestnames[c]);
	}


	// Add combo box for the order menu
	buildConstraints(constraints,1,7,2,1,0,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.EAST;
	constraints.insets=new Insets(5,5,5,2);
	JLabel orderLabel=new JLabel("Order results by:");
	orderLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
	orderLabel.setForeground(Color.blue);
	layout.setConstraints(orderLabel,constraints);
	add(orderLabel);


	buildConstraints(constraints,4,7,1,1,0,11);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.WEST;
	constraints.insets=new Insets(5,5,5,2);
 
	// Insert order menu
	orderMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
        layout.setConstraints(orderMenu, constraints);
 	add(orderMenu);


	// Add the View ASIC Data button
	buildConstraints(constraints,0,8,5,1,0,11);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.WEST;
	constraints.insets=new Insets(5,5,5,2);

  	viewButton=new JButton("View ASIC Data");
	// Both buttons share this pane as their listener; actionPerformed tells them apart by the
	// event source.
	viewButton.addActionListener(this);
  	layout.setConstraints(viewButton,constraints);
  	add(viewButton);


	// Add the View Channel Data button
	buildConstraints(constraints,4,8,5,1,0,11);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.CENTER;
	constraints.insets=new Insets(5,5,5,2);

  	viewDetailButton=new JButton("View Channel Data");
	viewDetailButton.addActionListener(this);
  	layout.setConstraints(viewDetailButton,constraints);
  	add(viewDetailButton);

    }


    /**
     * Sets only grid position, span and weight; fill, anchor and insets carry over from the
     * previous component, so each caller resets all three after this call.
     */
    public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
    
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      gbc.weightx = wx;
      gbc.weighty = wy;

    }


	public void actionPerformed(ActionEvent e) {

    		Object target=e.getSource();

		// Get the location of the asic

		String asicLocationName=(String)
		theFrame.testDataPane.asicTestPane.asics.currLocationMenu.getSelectedItem();

		// Get the lot, wafer, numbering scheme and position selection

		String lot=
		theFrame.testDataPane.asicTestPane.asics.lotSN.getText();
		String wafer_no=
		theFrame.testDataPane.asicTestPane.asics.waferSN.getText();
		int nSystem=
		theFrame.testDataPane.asicTestPane.asics.numberingSchemeMenu.getSelectedIndex();
		String ral=
		theFrame.testDataPane.asicTestPane.asics.ralSN.getText();
		String x=
		theFrame.testDataPane.asicTestPane.asics.posxSN.getText();
		String y=
		theFrame.testDataPane.asicTestPane.asics.posySN.getText();

		// Get the test status!

		int iAsicTestStatus=
			theFrame.testDataPane.asicTestPane.asics.asicQAMenu.getSelectedIndex();

		// Get the irradiation status!

		int iIrradiated=
			theFrame.testDataPane.asicTestPane.asics.irradiatedMenu.getSelectedIndex();

		// Get the trashed status!

		int iTrashed=
			theFrame.testDataPane.asicTestPane.asics.trashedMenu.getSelectedIndex();

		// Get the assembled status!

		int iAssembled=
			theFrame.testDataPane.asicTestPane.asics.assembledMenu.getSelectedIndex();

		// Get duplicates status!
		
		boolean bDuplicates=
			theFrame.testDataPane.asicTestPane.asics.duplicatesSN.isSelected();
		boolean bLocalDB=
			theFrame.testDataPane.asicTestPane.asics.locationSN.isSelected();
		boolean bQualitySN=
			theFrame.testDataPane.asicTestPane.asics.qualitySN.isSelected();

		// Are we looking at irradiated ASICs?

		boolean bIrradiatedPane=
			theFrame.testDataPane.asicTestPane.asics.irradiatedSN.isSelected();
		boolean bTrashedPane=
			theFrame.testDataPane.asicTestPane.asics.trashedSN.isSelected();
		boolean bAssembledPane=
			theFrame.testDataPane.asicTestPane.asics.assembledSN.isSelected();

		boolean bViewDetails=false;
		// Only the View Channel Data button turns on detail mode; View ASIC Data leaves it false.
		if (target==viewDetailButton)
			bViewDetails=true;

System.out.println("asicTestSelectionPane::acionPerformed: detail = "+bViewDetails);

		// Without a wildcard the wafer number must be numeric
		
		int nPosition=wafer_no.indexOf('%');
		if (nPosition==-1) {
			try {
				Vector waferList=new Vector();	
				Integer.parseInt(wafer_no);
				waferList.add(wafer_no);
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(null,
				"Invalid wafer number. You must enter digit-only numbers or '%'");
				return;
			}	
		}

		// If connectToDatabase returns false, no query runs, but the front panel is still
		// refreshed after the try block.
		try {
			if (theFrame.db.connectToDatabase()) {

				// The selected menu index picks the matching ORDER BY fragment, for example index
				// 0 gives items.mfr_ser_no.
				String lastFromWhere=databaseOrderStrings[orderMenu.getSelectedIndex()];

				// Get test lists corresponding to bit pattern
				// from checkbox component.

				int testStatusList[]=new int[5];
				testStatusList[0]=theFrame.testDataPane.asicTestPane.asicGenTests.getSelectedTests();
				testStatusList[1]=theFrame.testDataPane.asicTestPane.asicDigTests.getSelectedTests();
				testStatusList[2]=theFrame.testDataPane.asicTestPane.asicAnaTests.getSelectedTests();
				testStatusList[3]=theFrame.testDataPane.asicTestPane.asicVswTests.getSelectedTests();
				testStatusList[4]=theFrame.testDataPane.asicTestPane.asicDacTests.getSelectedTests();

				theFrame.db.getAsicTabledata(testStatusList,lot,wafer_no,
					asicLocationName,nSystem,ral,x,y,
					iAsicTestStatus,iIrradiated,iTrashed,
					iAssembled,lastFromWhere,bDuplicates,bLocalDB,bQualitySN,
					bIrradiatedPane,
					bTrashedPane,
					bAssembledPane,
					bViewDetails);				
			}		
		} catch (Exception ex1) {
		// Failures are printed and shown to the user, and the frame update below still runs.
		System.out.println(
			"asicTestSelectionPane::acionPerformed: Exception: \n"+ex1.toString());
		JOptionPane.showMessageDialog(null,
			"Could not read ASIC test data from the database:\n"+ex1.toString());
		}

		// Make sure the frame updates after a database class has been called.
		theFrame.updateFrontPanel();		

	}


    /**
     * Builds the bitmap by OR-ing 1<<i for each ticked box: boxes 0 and 2 ticked give 1|4 = 5, and
     * none ticked gives 0. Java masks the shift distance to five bits, so an index of 32 would set
     * bit 0 again.
     */
    public int getSelectedTests() {
    // Return bitmap of all selected tests
    	int bits=0;

	int size=asictestnames.length;

	for (int i=0;i<size;i++) {
    		if (asictestnames[i].isSelected())
			bits=bits | (1<<i);
    	}
	return bits;
    }


}
