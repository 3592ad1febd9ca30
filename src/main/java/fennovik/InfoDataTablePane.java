/*
 * Provides a panel where the user types one serial number, picks a query kind from a group of
 * radio buttons and presses a button to run it. actionPerformed first validates the serial number,
 * then sends the chosen query to theFrame.db and refreshes theFrame's front panel, starts a
 * ReportDownloader, or opens the assembly frame. getAsicModuleComparison reads the item's assembly
 * tree, per-ASIC channel data and one raw test row. It merges them into a 1536-row table that it
 * hands to theFrame.db.reTable. setNull replaces that table with a single "failed" row whenever a
 * step of the comparison cannot finish.
 */
package fennovik;

import Preferences.PreferencesInterface;

import ZenveRio.GeneralUtilities;
import ZenveRio.ReportDownloader;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class InfoDataTablePane extends JPanel implements ActionListener, DBDetectorsInfo {
	// instance variables
	JButton downLoadButton;
	JTextField snField;
	JLabel snTitle;
	gui theFrame;

	/**
	 * Each of these is added to one ButtonGroup in the constructor, so at most one is selected;
	 * status starts selected, so actionPerformed always finds a branch to take.
	 */
	JRadioButton testHistory;
	JRadioButton shipmentHistory;
	JRadioButton status;
	JRadioButton reportButton;
	JRadioButton assemblyButton;
	JRadioButton sctdaqreport;
	JRadioButton asicModuleButton;

	InfoDataTablePane(gui gui) {
		theFrame = gui;

		snField = new JTextField(14);
		status = new JRadioButton("List Status");
		testHistory = new JRadioButton("List Test History");
		sctdaqreport = new JRadioButton("SCTDAQ Test History Report");
		shipmentHistory = new JRadioButton("List Shipment History");
		assemblyButton = new JRadioButton("View Assembly Tree");
		asicModuleButton = new JRadioButton("List ASIC-Module comparison");
		reportButton = new JRadioButton("View Full Report");

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gb);

		JLabel jlb;

		// Column 0 holds the title and the label, column 1 the text field and the radio buttons in
		// rows 2 to 8, and row 9 holds the submit button spanning both columns.
		buildConstraints(gbc, 0, 0, 2, 1, 0, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(10, 0, 10, 0);
		jlb = new JLabel("Retrieve Single Item Information");
		jlb.setFont(new Font("SansSerif", Font.PLAIN, 14));
		jlb.setForeground(Color.red);
		gb.setConstraints(jlb, gbc);
		add(jlb);

		buildConstraints(gbc, 0, 1, 1, 1, 50, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 5, 10, 0);
		snTitle = new JLabel("Serial Number:");
		snTitle.setFont(new Font("SansSerif", Font.PLAIN, 12));
		snTitle.setForeground(Color.blue);
		gb.setConstraints(snTitle, gbc);
		add(snTitle);

		buildConstraints(gbc, 1, 1, 1, 1, 50, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 5, 5);
		gb.setConstraints(snField, gbc);
		add(snField);

		// query type choice rows
		buildConstraints(gbc, 1, 2, 1, 1, 0, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 5, 5);
		gb.setConstraints(status, gbc);
		add(status);

		buildConstraints(gbc, 1, 3, 1, 1, 0, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 5, 5);
		gb.setConstraints(testHistory, gbc);
		add(testHistory);

		buildConstraints(gbc, 1, 4, 1, 1, 0, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 5, 5);
		gb.setConstraints(sctdaqreport, gbc);
		add(sctdaqreport);

		buildConstraints(gbc, 1, 5, 1, 1, 0, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 5, 5);
		gb.setConstraints(shipmentHistory, gbc);
		add(shipmentHistory);

		buildConstraints(gbc, 1, 6, 1, 1, 0, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 5, 5);
		gb.setConstraints(assemblyButton, gbc);
		add(assemblyButton);

		buildConstraints(gbc, 1, 7, 1, 1, 0, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 5, 5);
		gb.setConstraints(asicModuleButton, gbc);
		add(asicModuleButton);

		buildConstraints(gbc, 1, 8, 1, 1, 0, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 5, 5);
		gb.setConstraints(reportButton, gbc);
		add(reportButton);

		// create radio button group
		ButtonGroup group = new ButtonGroup();
		group.add(status);
		group.add(testHistory);
		group.add(shipmentHistory);
		group.add(sctdaqreport);
		group.add(reportButton);
		group.add(assemblyButton);
		group.add(asicModuleButton);
		status.setSelected(true);

		// button row
		buildConstraints(gbc, 0, 9, 2, 1, 0, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(10, 0, 10, 0);
		downLoadButton = new JButton("Submit Query");
		downLoadButton.addActionListener(this);

		gb.setConstraints(downLoadButton, gbc);
		add(downLoadButton);
	}

	/**
	 * Sets only grid position, span and weights; fill, anchor and insets keep whatever the
	 * previous caller left in the shared gbc, which is why every call site sets all three again
	 * afterwards.
	 */
	public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
	}

	/**
	 * Only downLoadButton registers this listener, so the serial number check runs for every press
	 * before any query branch is chosen.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		Vector itemVec;

		// has the user entered a valid serial number?
		String sn = snField.getText();
		// Any input that is not exactly 14 characters, or that Long.parseLong rejects, lands in
		// the same catch and shows one dialog; for example "1234" fails the length test and
		// "1234567890123x" fails the parse.
		try {
			// a valid serial number has 14 digits
			if (sn.length() != 14)
				throw new Exception("Invalid serial no");
			// it should also be a number
			Long.parseLong(sn);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Invalid serial number. Try again.", "Invalid Data",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// serial number ok, process request ...
		if (source == downLoadButton) {
			// full report
			if (reportButton.isSelected()) {
				itemVec = new Vector();
				// get item info from server
				try {
					// If the lookup throws, itemVec stays the empty Vector created above, so the
					// user sees the "no item registered" dialog rather than an exception.
					itemVec = GeneralUtilities.getItemVector(sn);
				} catch (Exception ex) {
					System.err.println("Exception: " + ex.toString());
				}

				if (itemVec.size() > 0) {
					// Element 2 of the item vector is taken as the device type text; the substring
					// tests run in order, so a type containing both "Detector" and "Module" gets
					// the first report.
					String devtype = (String) itemVec.elementAt(2);
					if (devtype.indexOf("Detector") != -1) {
						// Detector QC report
						Vector list = new Vector();
						list.addElement(sn);
						ReportDownloader rd = new ReportDownloader(4, list);
						if (rd.isOkToStart())
							rd.start();
					} else if (devtype.indexOf("Module") != -1) {
						//	barrel qc report 					  			
						ReportDownloader rd = new ReportDownloader(9, sn, 0);
						if (rd.isOkToStart())
							rd.start();
					} else if (devtype.indexOf("Hybrid") != -1) {
						// hybrid qc report - serial number class is actually type portion
						// to uniquely identify report files - need to add extra '_'
						ReportDownloader rd = new ReportDownloader(8, sn + "__", 0);
						if (rd.isOkToStart())
							rd.start();
					} else {
						JOptionPane.showMessageDialog(null, "Sorry, web reports for " + devtype
								+ " devices are not available.", "Message", JOptionPane.INFORMATION_MESSAGE);
					}
				} else {
					// no report
					JOptionPane.showMessageDialog(null, "There is no item registered with the " + "supplied serial number.",
							"Message", JOptionPane.INFORMATION_MESSAGE);
				}
			}
			// status
			else if (status.isSelected()) {
				try {
					if (theFrame.db.connectToDatabase()) {
						theFrame.db.getItemInfo(sn);
						theFrame.updateFrontPanel("Status of " + sn);
					}
				} catch (Exception ex3) {
					System.out.println("Query failed. Reason: " + ex3.toString());
				}
			}

			// software test report for Hybrid and Module 
			else if (sctdaqreport.isSelected()) {
				itemVec = new Vector();
				// get item info from server
				try {
					itemVec = GeneralUtilities.getItemVector(sn);
				} catch (Exception ex) {
					System.err.println("Exception: " + ex.toString());
				}
				// Unlike the full-report branch, an unknown or unreachable item here returns
				// without any dialog.
				if (itemVec.size() == 0) {
					return;
				}

				String devtype = (String) itemVec.elementAt(2);
				//	Hybrid software qc report 					  			
				if (devtype.indexOf("Hybrid") != -1 || devtype.indexOf("Module") != -1) {
					ReportDownloader rd = new ReportDownloader(8, sn + "__", 0);
					if (rd.isOkToStart())
						rd.start();
				} 
				else {
					JOptionPane.showMessageDialog(null, 
							"Sorry, web reports for " + devtype
							+ " devices are not available.", 
							"Message", JOptionPane.INFORMATION_MESSAGE);
				}
			}

			// test history
			else if (testHistory.isSelected()) {
				try {
					if (theFrame.db.connectToDatabase()) {
						theFrame.db.getTestHistory(sn);
						theFrame.updateFrontPanel("Test history for " + sn);
					}
				} catch (Exception ex3) {
					System.out.println("Query failed. Reason: " + ex3.toString());
				}
			}

			// shipment history
			else if (shipmentHistory.isSelected()) {
				try {
					if (theFrame.db.connectToDatabase()) {
						theFrame.db.getShipmentHistory(sn);
						theFrame.updateFrontPanel("Shipment history for " + sn);
					}
				} catch (Exception ex3) {
					System.out.println("Query failed. Reason: " + ex3.toString());
				}
			} else if (assemblyButton.isSelected())
				theFrame.assemblyFrame.showFrame(sn);
			
			// Compare module 3-point gain results with ASIC channel data
			else if (asicModuleButton.isSelected())
				getAsicModuleComparison(sn);
		}
	}
	
	/**
	 * Each stage that can fail (ASIC count, test-number lookup, raw-data read, row count) calls
	 * setNull and returns, so the table always shows either the full comparison or the "failed"
	 * row; exceptions from the tree read are only printed, and an empty tree then fails the ASIC
	 * count.
	 */
	public void getAsicModuleComparison(String serialNum)
	{
		DynamicTree dt = new DynamicTree ("Hidden Assembly Tree");
		// Read and fill the tree from the DB 
		try
			{
				if(theFrame.db.connectToDatabase())
					theFrame.db.getTreeVector( serialNum, dt);
			}
			catch (Exception ex3)
			{
				System.out.println("InfoDataTablePane::getAsicModuleComparison: error");
				System.out.println(ex3);
			}
			Vector completeList = dt.getCompleteList();
			long barrelid = -1L;
			String module3ptTestNo ="dummy";
			long asicID[] = new long[12];
			int asicIDindex=0;
			// parse the list and get serial numbers of the module and Asics
			for ( int ils=0; ils<completeList.size(); ils++) {
				String aln = (String) completeList.elementAt(ils);
				// grab the serial number of the module
				if ( aln.indexOf("bmModule") >=0 ) {
					// The first 14 characters of a matching tree line are the serial number;
					// module3ptTestNo keeps the same text as a string for getHyb3PGainTestNo.
					barrelid = Long.parseLong(aln.substring(0,14));
					module3ptTestNo = aln.substring(0,14);
				}
				// get the asic ids
				if ( aln.indexOf("chABCD3T") >=0 ) {
					// The position number is read from 9 characters past the start of "Position",
					// i.e. past the word and one separator; a line ending "Position 3" stores its
					// id in asicID[2], so positions must run 1 to 12 or the array index fails.
					int iAsic = Integer.parseInt( aln.substring(aln.indexOf("Position")+9));
					System.out.println("InfoDataTablePane::getAsicModuleComparison: iAsic="+iAsic);
					asicID[--iAsic] = Long.parseLong(aln.substring(0,14));
					asicIDindex++;
				}					
			} // end for ils

			// asicIDindex counts matching lines rather than distinct slots, so 12 lines with a
			// repeated position still pass this check and leave a slot at 0.
			if ( asicIDindex != 12) {
				System.out.println("InfoDataTablePane::getAsicModuleComparison: Found "+asicIDindex+" asics");
				setNull();
				return ;
			}

			
			String testNo;
			try {
				testNo = theFrame.db.getHyb3PGainTestNo(module3ptTestNo);
			}
			catch (Exception ex)
			{
				System.out.println("InfoDataTablePane::getAsicModuleComparison: Exception from getHyb3PGainTestNo");
				System.out.println(ex);
				setNull();
				return;
			}
			Vector rawdata;
			try {
				rawdata = GeneralUtilities.getRawData(testNo, PreferencesInterface.getInstance().getPreference(PreferencesInterface.SPD_DIR));
			}
			catch (Exception ex)
			{
				System.out.println("InfoDataTablePane::getAsicModuleComparison: Exception from getRawData");
				System.out.println(ex);
				setNull();
				return;
			}
			// Exactly two rows are required, and the second (index 1) is used as the most recent
			// test.
			if ( rawdata.size() != 2) {
				System.out.println("InfoDataTablePane::getAsicModuleComparison: Error, there are "+rawdata.size()+"rows");
				setNull();
				return;
			}
			// Look for last test, not first
			String lastRow = (String) rawdata.elementAt(1);
			Vector results = new Vector();
			// head the results with a list of title strings
			Vector aRow = new Vector();
			aRow.add("Channel");
			aRow.add("3pt-gain");
			aRow.add("3pt-off");
			aRow.add("3pt-noise");
			aRow.add("3pt-noise-c");
			aRow.add("Comment");			
			aRow.add("ASIC-gain");
			aRow.add("ASIC-off");
			aRow.add("ASIC-noise");
			results.add(aRow);
			// Channel data starts just after the first carriage return found at or after offset
			// 10, which skips the row's leading header text.
			int indexStart = 1+lastRow.indexOf('\r',10);
			
			// parse the last row and compare with asic
			String subRow;
			String aChan;
			// The outer loop loads one ASIC's channels into theFrame.db, and the inner loop reads
			// rows 0 to 127 of that table with getValueAt, so the load must happen before each
			// block of 128 channels.
			for ( int iASIC=0; iASIC<12; iASIC++){
				theFrame.db.getOneAsicChannels(asicID[iASIC]);
				
			  	for ( int icount =0; icount<128  ; icount++) {
			  		// Module channel numbers run straight across ASICs: ASIC 2, channel 5 becomes
			  		// 2*128+5 = 261.
			  		int ihyb = iASIC*128 + icount; 
			  		int rowStart = indexStart;
					aRow = new Vector();
					aChan = String.valueOf(ihyb);
					aRow.add(aChan);
					if ( ihyb < -20) {
						System.out.println("InfoDataTablePane::getAsicModuleComparison: 3pt-gain="+lastRow.substring(indexStart+10,indexStart+10+4)+
								" or "+lastRow.substring(indexStart+11,indexStart+11+4)+
								" or "+lastRow.substring(indexStart+11,indexStart+11+5));
						
					}
					// Each field is found by taking the next tab after the search point and then
					// walking back to the tab before it, so the field is the text between those
					// two tabs; the first search begins 11 characters into the channel line.
					int indexEnd =  lastRow.indexOf('\t',indexStart+11);
					int indexStart2 = lastRow.lastIndexOf('\t',indexEnd-1)+1;
					subRow = lastRow.substring(indexStart2,indexEnd);
					aRow.add(subRow);
					double gain3pt = Double.parseDouble(subRow) ;
					indexStart = indexEnd;
					indexEnd =  lastRow.indexOf('\t',indexStart+1);
					indexStart2 = lastRow.lastIndexOf('\t',indexEnd-1)+1;
					subRow = lastRow.substring(indexStart2,indexEnd);
					aRow.add(subRow);
					indexStart = indexEnd;
					indexEnd =  lastRow.indexOf('\t',indexStart+1);
					indexStart2 = lastRow.lastIndexOf('\t',indexEnd-1)+1;
					subRow = lastRow.substring(indexStart2,indexEnd);
					aRow.add(subRow);
					double noise3pt =  Double.parseDouble(subRow) ;
					// The noise field is scaled by gain/6250; for example noise 2.0 with gain 50
					// gives 2.0*50/6250 = 0.016.
					noise3pt *= gain3pt/6250.;
					aRow.add(String.valueOf(noise3pt));
					// the comments
					indexEnd =  lastRow.indexOf('\r',rowStart);
					indexStart = lastRow.lastIndexOf('\t',indexEnd)+1;
					subRow = lastRow.substring(indexStart,indexEnd);
					aRow.add(subRow);
					String aGain = (String) theFrame.db.getValueAt(icount,7);
					String aOff = (String) theFrame.db.getValueAt(icount,8);	
					String aNoise = (String) theFrame.db.getValueAt(icount,9);	
					aRow.add(aGain);
					aRow.add(aNoise);
					aRow.add(aOff);			
					results.add(aRow);
					// Moving past the carriage return puts indexStart at the start of the next
					// channel's line; 1536 channel lines must follow, or indexOf returns -1 and
					// substring throws.
					indexStart = indexEnd+1;
			  		}
			}
			
			// The record count is set to 12*128 = 1536 to match the channel rows in results, which
			// also contain one extra title row at index 0.
			theFrame.db.recordCount = 12*128;
			theFrame.db.reTable( results);
			theFrame.updateFrontPanel("ASIC-Module comparison for "+serialNum);		
			
		}
	/**
	 * Shows a one-row table holding "failed" under a generic title, so the front panel never keeps
	 * a stale comparison after an early return.
	 */
	public void setNull() {
		Vector results = new Vector();
		Vector aRow = new Vector();
		aRow.add("failed");
		results.add(aRow);
		theFrame.db.reTable( results);
		theFrame.updateFrontPanel("ASIC-Module comparison");		
		return;
	}
}
