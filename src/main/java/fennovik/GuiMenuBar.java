/*
 * Builds the window's Swing menu bar (File, Tools and Preferences) and two more menus, one of
 * shipment actions and one of per-row device and test actions. The last two are never added to the
 * bar; their popup menus are shown over the data table instead. Each action reads the selected row
 * from guiControl.dataFrame and cell values from guiControl.db, then hands the work to database
 * utilities, report downloaders, spreadsheet or image viewers, or an external browser.
 * showTablesPopupMenu picks one of the two popups by the table's listingType and enables only the
 * per-row items that suit that listing. The constructor must finish before showTablesPopupMenu
 * runs, since it assigns the item fields and both menus.
 */
package fennovik;

import Preferences.Preference;
import Preferences.PreferencesInterface;

import ZenveRio.BarrelUtilities;
import ZenveRio.EndCapUtilities;
import ZenveRio.GeneralUtilities;
import ZenveRio.HTMLReportUtilities;
import ZenveRio.ReportDownloader;
import ZenveRio.FENNOVIKTestInfoHolder;
import ZenveRio.SctDaqTestInfo;

import guiUtilities.RawDataViewer;
import guiUtilities.SpreadsheetViewer;
import guiUtilities.userPrompt;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
* This class handles the setting up and running of all menu items in the GUI menu bar
* and of the popup menus shown for the data table.
*/

public class GuiMenuBar extends JMenuBar implements DBDetectorsInfo {

	gui guiControl; //control GUI

	/**
	 * Neither this menu nor serialNoMenu is added to the bar; they only supply the popups that
	 * showTablesPopupMenu displays.
	 */
	JMenu shipmentsMenu;
	JMenu serialNoMenu;
	Font menuFont = new Font ("Arial", Font.PLAIN, 10);
	/**
	 * Assigned in getSerialNoMenu and enabled or disabled per listing type in showTablesPopupMenu,
	 * so they must exist before any popup is shown.
	 */
	JMenuItem testReportItem, fullReportItem, rawDataItem, assemblyTreeItem;
	JMenuItem viewImagesItem, testHistoryItem, shipmentHistoryItem, fullsctdaqHistoryItem;
	/**
	 * Set by getPrefsMenu during createMenuBar and read later by the "Forward shipment..." action
	 * for its default destination.
	 */
	PreferencesInterface prefs;

	/**
	* This class handles the menu bar situated at the top of the GUI.
	* @param guiControl The controlling GUI.
	* @see gui
	*/
	public GuiMenuBar(gui guiControl){
		this.guiControl = guiControl;
		// The bar menus are added first; the two popup-only menus are built afterwards and kept in
		// fields rather than added to the bar.
		createMenuBar();
		serialNoMenu = getSerialNoMenu();
		shipmentsMenu = getShipmentsMenu();
	}

	/**
	* Setup menu bar by adding menus and glue to the menu bar.
	*/
	public void createMenuBar(){
		add(getFileMenu());
		add(getToolsMenu());
		add(getPrefsMenu());
		// The glue takes up the spare width so the three menus stay packed at the left end of the
		// bar.
		add(Box.createHorizontalGlue());
		setBorder(BorderFactory.createEmptyBorder());
	}

	//handle preferences menu - the preferences are taken from a file in the user's home directory.

	private JMenu getPrefsMenu(){

		// The shared preferences instance is pointed at javagui.dat in the user's home directory
		// before its count and descriptions are read, so the menu reflects that file.
		prefs = PreferencesInterface.getInstance();
		File preferencesFile = new File(System.getProperty("user.home"), "javagui.dat");

		prefs.setPreferencesFile(preferencesFile);

		JMenu pMenu  = new JMenu("Preferences");
		pMenu.setFont(menuFont);
		pMenu.setForeground(new Color(51,0,153));
		// One slot per preference, but only indexes 0 to 7 get a menu item; any index from 8 up
		// hits the default case, leaving its slot null and adding nothing to the menu.
		JMenuItem[] itemArray = new JMenuItem[prefs.getNoPreferences()];

		for (int i=0;i<prefs.getNoPreferences();i++){
			// Each case builds the same item labelled with the preference description, and its
			// listener opens a Preference dialog for that fixed index.
			switch (i){

		case 0:
			itemArray[i] = new JMenuItem(prefs.getDescription(i));
			itemArray[i].setFont(menuFont);
			pMenu.add(itemArray[i]);
			itemArray[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					new Preference(guiControl, 0);
					// Only preferences 0, 1 and 2 rebuild the default menus after their dialog;
					// indexes 3 to 7 open the dialog alone.
					guiControl.setDefaultMenus();
				}
			});
			break;
		case 1:
			itemArray[i] = new JMenuItem(prefs.getDescription(i));
			itemArray[i].setFont(menuFont);
			pMenu.add(itemArray[i]);
			itemArray[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					new Preference(guiControl, 1);
					guiControl.setDefaultMenus();
				}
			});
			break;
		case 2:
			itemArray[i] = new JMenuItem(prefs.getDescription(i));
			itemArray[i].setFont(menuFont);
			pMenu.add(itemArray[i]);
			itemArray[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					new Preference(guiControl, 2);
					guiControl.setDefaultMenus();
				}
			});
			break;
		case 3:
			itemArray[i] = new JMenuItem(prefs.getDescription(i));
			itemArray[i].setFont(menuFont);
			pMenu.add(itemArray[i]);
			itemArray[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					new Preference(guiControl, 3);
				}
			});
			break;
		case 4:
			itemArray[i] = new JMenuItem(prefs.getDescription(i));
			itemArray[i].setFont(menuFont);
			pMenu.add(itemArray[i]);
			itemArray[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					new Preference(guiControl, 4);
				}
			});
			break;
		case 5: //browser app
			itemArray[i] = new JMenuItem(prefs.getDescription(i));
			itemArray[i].setFont(menuFont);
			pMenu.add(itemArray[i]);
			itemArray[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					new Preference(guiControl, 5);
				}
			});
			break;
		case 6:
			itemArray[i] = new JMenuItem(prefs.getDescription(i));
			itemArray[i].setFont(menuFont);
			pMenu.add(itemArray[i]);
			itemArray[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					new Preference(guiControl, 6);
				}
			});
			break;
		case 7:
			itemArray[i] = new JMenuItem(prefs.getDescription(i));
			itemArray[i].setFont(menuFont);
			pMenu.add(itemArray[i]);
			itemArray[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					new Preference(guiControl, 7);
				}
			});
			break;
		default:
			break;
			}
		}
		return pMenu;
	}

	/**
	 * Shows a right-click popup at the mouse position: the shipments menu for listing type 6,
	 * otherwise the per-row options menu with items enabled to suit the current listing.
	 */
	public void showTablesPopupMenu(MouseEvent e){

		// shipments listing
		if ((guiControl.db.listingType == 6)){
			// The popup comes from the JMenu itself, so it shows the same items and listeners that
			// getShipmentsMenu built.
			JPopupMenu pMenu = shipmentsMenu.getPopupMenu();
			pMenu.show(e.getComponent(), e.getX(), e.getY());
			// Resetting the invoker after show links the popup back to its owning JMenu rather
			// than to the table component it was shown over.
			pMenu.setInvoker(shipmentsMenu);
			return;
		}

		// Every item is re-enabled first because the switch below only disables; otherwise an item
		// turned off for one listing would stay off for the next.
		testReportItem.setEnabled(true);
		fullReportItem.setEnabled(true);
		rawDataItem.setEnabled(true);
		assemblyTreeItem.setEnabled(true);
		viewImagesItem.setEnabled(true);
		testHistoryItem.setEnabled(true);
		shipmentHistoryItem.setEnabled(true);
		fullsctdaqHistoryItem.setEnabled(true);

		// For example, listing type 20 turns off the test report, raw data and images items, then
		// falls into the shared case, which turns off images again; listing type 3 turns off the
		// same three items; an unlisted type leaves all eight enabled.
		switch (guiControl.db.listingType){

			case 2://last entry
			testReportItem.setEnabled(false);
			viewImagesItem.setEnabled(false);
			break;
			case 20://Online Test packets
			testReportItem.setEnabled(false);
			viewImagesItem.setEnabled(false);
			rawDataItem.setEnabled(false);
			// falls through
			case 10://full test list
			case 11://test list filtered by serial No
			case 14://Online ECX XRay
			case 15://Online ECX Pullup
			viewImagesItem.setEnabled(false);
			break;
			case 1:
			case 17://files only
			testReportItem.setEnabled(false);
			rawDataItem.setEnabled(false);
			break;

			case 3://best entry
			viewImagesItem.setEnabled(false);
			testReportItem.setEnabled(false);
			rawDataItem.setEnabled(false);
			break;

			case 12://sites view
			case 16://recent changes view
			case 18://Online Endcap VI view
			testReportItem.setEnabled(false);
			viewImagesItem.setEnabled(false);
			break;
			case 13: //files
			testReportItem.setEnabled(false);
			viewImagesItem.setEnabled(false);
			break;
			default:
			break;
		}
		JPopupMenu pMenu = serialNoMenu.getPopupMenu();
		pMenu.show(e.getComponent(), e.getX(), e.getY());
		pMenu.setInvoker(serialNoMenu);
	}

	private JMenu getShipmentsMenu(){

		// Built like the options menu, but its items act on shipment rows, reading the shipment
		// number from column 0.
		JMenu shipMenu = new JMenu("Shipments");
		shipMenu.setBackground(Color.white);
		shipMenu.setFont(menuFont);
		shipMenu.setForeground(new Color(51,0,153));
		JMenuItem menuItem;

		menuItem = new JMenuItem("Receive Shipment");
		menuItem.setFont(menuFont);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){

				int row = guiControl.dataFrame.getSelectedRow();
				if (row < 0) return;

				// Column 0 holds the shipment number and column 4 its receipt status.
				String shipno = ((String)(guiControl.db).getValueAt(row,0));
				String shipstatus = ((String)(guiControl.db).getValueAt(row,4));

				// A shipment can be received only if its status is exactly "Not received" or
				// contains an asterisk; otherwise the user is told everything is already received.
				// A browser must also be set in the preferences before the receive page is opened
				// with the shipment number in its query.
				if (!shipstatus.equals("Not received") && (shipstatus.indexOf("*") == -1))
				JOptionPane.showMessageDialog(null,"All items in selected shipment have already been received");
				else if (PreferencesInterface.getInstance().getPreference(PreferencesInterface.BROWSER).equals("Not defined"))
				JOptionPane.showMessageDialog(null,"You have not yet selected a browser in your preferences! Do this first.");
				else
				DaveDBUtils.runBrowser(guiControl, "http://shipdb.example:3146/pls/lopaca/c2_ship$shipitem.startup?P_SHIP_NO="+shipno+"&P_1="+shipno);
			}
		});
		shipMenu.add(menuItem);

		menuItem = new JMenuItem("View Items in shipment");
		menuItem.setFont(menuFont);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){

				int row = guiControl.dataFrame.getSelectedRow();
				if (row < 0) return;

				try {
					// A shipment number starting with "2022" makes the action return at once,
					// without a lookup or viewer.
					String shipmentNo = ((String)(guiControl.db).getValueAt(row,0));
				// shipments whose number starts with 2022 are not listed
				if (shipmentNo.startsWith("2022")) return;

				Vector rawVector = guiControl.db.getSNfile(shipmentNo);
				// The item count shown excludes the first entry of the returned vector; for
				// example, a vector of 5 gives "(4 items)", while an empty vector gives "(0
				// items)" instead of -1.
				int noItems = 1;
				if (rawVector.size() == 0) noItems = 0;
				String txt = Integer.toString(rawVector.size()-noItems);
				SpreadsheetViewer vdLogs = SpreadsheetViewer.getInstance();
				vdLogs.setLocationRelativeTo(guiControl);
				vdLogs.update("Items in shipment "+shipmentNo+" ("+txt+" items)", rawVector);
				}catch(Exception ex){
					System.err.println("**Exception: "+ex.toString());
				}
			}
		});
		shipMenu.add(menuItem);

		menuItem = new JMenuItem("Forward shipment...");
		menuItem.setFont(menuFont);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				int row = guiControl.dataFrame.getSelectedRow();
				if (row < 0) return;
				try {
					String shipno = ((String)(guiControl.db).getValueAt(row,0));
					// Column 2 holds the shipment key that the new shipment frame and the item
					// lookup take, while column 0's number is used to check receipt.
					String shipKey = ((String)(guiControl.db).getValueAt(row,2));
					// Forwarding is refused until every item in the shipment has been received.
					boolean receivedAll = guiControl.db.allItemsReceived(shipno);
					if (!receivedAll) {
						JOptionPane.showMessageDialog(null,"Some items in this shipment have not yet been received.\nPlease receive them first.");
						return;
					}

					Vector rawNames = new Vector();
					rawNames = GeneralUtilities.getLocationList();
					// The INSTITUTE preference is the default offered in the destination prompt.
					String receiver = prefs.getPreference(PreferencesInterface.INSTITUTE);
					// The prompt offers the known locations, with the user's INSTITUTE preference
					// as default; the result "None" is treated as a cancel and stops the action.
					userPrompt userPromptDialog = new userPrompt(guiControl, receiver,"Shipment Destination",rawNames);
					userPromptDialog.pack();
					userPromptDialog.setLocationRelativeTo(guiControl);
					userPromptDialog.setVisible(true);
					String recipient = userPromptDialog.getValidatedText();
					if(recipient.equals("None")) return;
					// The new shipment frame is created first, then the shipment's items are
					// loaded without display, and only then is the frame's spreadsheet filled and
					// validated; this order is what the three calls follow.
					newShipmentTableFrame newShipment = new newShipmentTableFrame(guiControl, shipKey, recipient,0);
					guiControl.db.getitemsinShipment(shipKey, shipno, false);
					//get full item list but suppress display on spreadsheet
					newShipment.fillSpreadsheet(true);//validate
				}catch(Exception ex){
					System.err.println("**Exception: "+ex.toString());
				}
			}
		});
		shipMenu.add(menuItem);
		return shipMenu;
	}

	private JMenu getFileMenu(){
		JMenu menu = new JMenu("File");
		menu.setFont(menuFont);
		menu.setForeground(new Color(51,0,153));
		JMenuItem menuItem;
		menuItem = new JMenuItem("Exit");
		menuItem.setFont(menuFont);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Closing is left entirely to the controlling GUI, which is passed null instead of
				// an event.
				guiControl.closeGUI(null);
			}
		});
		menu.add(menuItem);
		return menu;
	}

	// tool windows, created on first use
	Comparisons.gui cGUI = null;
	Barrels.gui bGUI = null;
	private JMenu getToolsMenu(){
		JMenu menu = new JMenu("Tools");
		menu.setFont(menuFont);
		menu.setForeground(new Color(51,0,153));
		JMenuItem menuItem;
		menuItem = new JMenuItem("SCTDAQ Comparisons");
		menuItem.setFont(menuFont);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				if (cGUI != null){
							cGUI.setVisible(true);
				} else {
							cGUI = new Comparisons.gui(null, true);
							cGUI.show();
				}
			}
		});
		menu.add(menuItem);
		menuItem = new JMenuItem("Barrel Upload Utilities");
		menuItem.setFont(menuFont);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				if (bGUI != null){
							bGUI.setVisible(true);
				} else {
							bGUI = new Barrels.gui(true);
							bGUI.show();
				}
			}
		});
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Open Web Browser");
		menuItem.setFont(menuFont);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// A null address asks runBrowser for the browser with no particular page.
				DaveDBUtils.runBrowser(guiControl, null);
			}
		});
		menu.add(menuItem);

		menuItem = new JMenuItem("Open Postscript Viewer");
		menuItem.setFont(menuFont);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Passes the controlling GUI to testPSFile, which handles the viewer launch.
				DaveDBUtils.testPSFile(guiControl);
			}
		});
		menu.add(menuItem);
		return menu;
	}

/**
* Creates the menu for context dependent tasks on the selected table row.
* They are mostly associated with simple display of database info.
*/
	private JMenu getSerialNoMenu(){
		JMenu list = new JMenu("Options");
		list.setBackground(Color.white);
		list.setFont(menuFont);
		list.setForeground(new Color(51,0,153));

		fullReportItem = new JMenuItem("View full device report");
		fullReportItem.setFont(menuFont);
		fullReportItem.addActionListener(new ActionListener() {
			// A device report needs a 14-character serial number; its component type then decides
			// the report: modules and hybrids use mode 9 with the serial alone, detectors use mode
			// 4 with the serial in a one-element vector, and any other type gets a message and no
			// report.
			public void actionPerformed(ActionEvent e) {

				ReportDownloader runMe = null;
				try {
					int row = guiControl.dataFrame.getSelectedRow();
					if (row < 0) return;
					String selectedItem = ((String)(guiControl.db).getValueAt(row,0));
					if (selectedItem.length() != 14){//serial No
						System.err.println("Invalid serial number?");
						return;
					}
					String description = GeneralUtilities.getCType(selectedItem);
					// A null component type ends the action silently.
					if(description == null) return;
					if ((description.indexOf("Module") == -1) && (description.indexOf("Hybrid") == -1)){
						if (description.indexOf("Detector") != -1) {
							Vector v = new Vector();
							v.add(selectedItem);
							runMe = new ReportDownloader(4, v);
						} else {
							JOptionPane.showMessageDialog(null,selectedItem+" is a "+description+". Device reports are only available for modules, hybrids and sensors.");
							return;
						}
					} else runMe = new ReportDownloader(9, selectedItem, 0);
					// The downloader is started only when it reports it is ready; otherwise
					// nothing more happens.
					if((runMe != null) && (runMe.isOkToStart())) runMe.start();
				}catch (Exception ex){
					System.err.println("Exception "+ex.toString());
				}
			}
		});
		list.add(fullReportItem);

		assemblyTreeItem = new JMenuItem("View assembly tree");
		assemblyTreeItem.setFont(menuFont);
		assemblyTreeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String itemSN;
				int row = guiControl.dataFrame.getSelectedRow();
				if (row < 0) return;
				try {
				itemSN = ((String)(guiControl.db).getValueAt(row,0));
				// The assembly tree frame is given the serial number from column 0 of the selected
				// row.
				guiControl.assemblyFrame.showFrame(itemSN);
				}catch (Exception ex){
					System.err.println("**Exception: "+ex.toString());
				}
			}
		});
		list.add(assemblyTreeItem);

		testHistoryItem = new JMenuItem("List device test history");
		testHistoryItem.setFont(menuFont);
		testHistoryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = guiControl.dataFrame.getSelectedRow();
				if (row < 0) return;
				try {
					String deviceSerialNo = ((String)(guiControl.db).getValueAt(row,0));
					// The test history vector goes into the shared spreadsheet viewer from
					// getInstance, titled with the serial number.
					Vector testHistory = GeneralUtilities.getTestHistory(deviceSerialNo);
					SpreadsheetViewer vd = SpreadsheetViewer.getInstance();
					vd.setLocationRelativeTo(guiControl);
					vd.update("Test history for "+deviceSerialNo, testHistory);
				}catch (Exception ex){
					System.err.println("Exception: "+ex.toString());
				}
			}
		});
		list.add(testHistoryItem);

		fullsctdaqHistoryItem = new JMenuItem("View SCTDAQ test history report");
		fullsctdaqHistoryItem.setFont(menuFont);
		fullsctdaqHistoryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){

				int row = guiControl.dataFrame.getSelectedRow();
				if (row < 0) return;
				String serial_number = ((String)(guiControl.db).getValueAt(row,0));

				ReportDownloader run;
				Vector itemVector = new Vector();
				try {
					// If the lookup throws, the error is printed and the vector stays empty, so
					// the size check below makes the action do nothing.
					itemVector = GeneralUtilities.getItemVector(serial_number);
				}catch (Exception ex){
					System.err.println("Exception: "+ex.toString());
				}
				if (itemVector.size() > 0){
					// Element 2 of the item vector is read as the device description; only
					// descriptions containing "Hybrid" or "Module" get an SCTDAQ report.
					String description = (String) itemVector.elementAt(2);
					if (!(description.indexOf("Hybrid") != -1 || description.indexOf("Module") != -1)){
						JOptionPane.showMessageDialog(null,"SCTDAQ reports are only available for modules or hybrids.");
					} else {
						// Mode 8 is given the serial number with two underscores appended, not the
						// bare serial.
						run =  new ReportDownloader(8, serial_number+"__", 0);
						if (run.isOkToStart()) run.start();
					}
				}
			}
		});
		list.add(fullsctdaqHistoryItem);

		shipmentHistoryItem = new JMenuItem("List device shipment history");
		shipmentHistoryItem.setFont(menuFont);
		shipmentHistoryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = guiControl.dataFrame.getSelectedRow();
				if (row < 0) return;
				try {
					String deviceSerialNo = ((String)(guiControl.db).getValueAt(row,0));
					// Same flow as the test history item, but with the shipment history lookup and
					// title.
					Vector testHistory = GeneralUtilities.getShipmentHistory(deviceSerialNo);
					SpreadsheetViewer vd = SpreadsheetViewer.getInstance();
					vd.setLocationRelativeTo(guiControl);
					vd.update("Shipment history for "+deviceSerialNo, testHistory);
				}catch (Exception ex){
					System.err.println("Exception: "+ex.toString());
				}
			}
		});
		list.add(shipmentHistoryItem);

		list.addSeparator();

		testReportItem = new JMenuItem("View full report of this test");
		testReportItem.setFont(menuFont);
		testReportItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					int row = guiControl.dataFrame.getSelectedRow();
					String testNo;
					String eventNo;
					if (row < 0) return;

					// Listing types 14 and 15 show XY or Z metrology in a spreadsheet instead of
					// downloading a report; every other listing downloads a mode 5 report for the
					// row's test number.
					switch (guiControl.db.listingType){

					case 14:// XY metrology
					// testNumberList is indexed by table row, so the selected row picks the test
					// number directly.
					testNo = ((String)guiControl.db.testNumberList.elementAt(row));
					FENNOVIKTestInfoHolder testData = GeneralUtilities.getTestInfo(testNo);
					// The test info is read by position: 0 device, 2 location, 4 operator, 6
					// description.
					String deviceNo = (testData.get(0));
					String eventLocation = (testData.get(2));
					String operator = (testData.get(4));
					String  desc = testData.get(6);
					// A description containing "bmModule" uses the barrel utilities, whose result
					// packs the jig in element 0, temperature in element 1 and the data table in
					// element 2, with the event number from column 3; any other description uses
					// the endcap utilities, whose vector is the table itself.
					if (desc.indexOf("bmModule") != -1){
						eventNo = (String)guiControl.db.getValueAt(row,3);
						Vector xym = BarrelUtilities.getXYMetrologyData(testNo);
						if (xym.size() == 0) return;
						String metrology_jig = (String) xym.elementAt(0);
						String temperature = (String) xym.elementAt(1);
						Vector xyData = (Vector) xym.elementAt(2);
						SpreadsheetViewer xyMetMenu = SpreadsheetViewer.getInstance();
						xyMetMenu.setLocationRelativeTo(guiControl);
						xyMetMenu.update("XY Metrology for "+deviceNo+" taken at "+eventLocation+" on "+operator+", Event "+eventNo+", Jig "+metrology_jig+", Temperature "+temperature+"C", xyData); // fill table
						return;
					}
					Vector xyMet = EndCapUtilities.getXYMetrologyData(testNo);
					if (xyMet.size() == 0) return;
					SpreadsheetViewer xyMetDwnMenu = SpreadsheetViewer.getInstance();
					xyMetDwnMenu.setLocationRelativeTo(guiControl);
					xyMetDwnMenu.update("XY Metrology for "+deviceNo+" taken at "+eventLocation+" on "+operator, xyMet); // fill table
					return;
					case 15:// Z metrology
					testNo = ((String)guiControl.db.testNumberList.elementAt(row));
					// These variables were declared in case 14, and all cases share the switch
					// block's scope, so case 15 assigns them without redeclaring; putting case 14
					// in its own braces would stop this from compiling.
					testData = GeneralUtilities.getTestInfo(testNo);
					deviceNo = (testData.get(0));
					eventLocation = (testData.get(2));
					operator = (testData.get(4));
					desc = testData.get(6);
					if (desc.indexOf("bmModule") != -1){
						eventNo = (String)guiControl.db.getValueAt(row,3);
						Vector zMet = BarrelUtilities.getZMetrologyData(testNo);
						if (zMet.size() == 0) return;
						String metrology_jig = (String) zMet.elementAt(0);
						String temperature = (String) zMet.elementAt(1);
						Vector xyData = (Vector) zMet.elementAt(2);
						SpreadsheetViewer zMetMenu = SpreadsheetViewer.getInstance();
						zMetMenu.setLocationRelativeTo(guiControl);
						zMetMenu.update("Z Metrology for "+deviceNo+" taken at "+eventLocation+" on "+operator+", Event "+eventNo+", Jig "+metrology_jig+", Temperature "+temperature+"C", xyData);
						return;
					}
					// A non-barrel device uses the endcap Z data as the table, and its title
					// leaves out event, jig and temperature.
					Vector zMet = EndCapUtilities.getZMetrologyData(testNo);
					if (zMet.size() == 0) return;
					SpreadsheetViewer zMetDwnMenu = SpreadsheetViewer.getInstance();
					zMetDwnMenu.setLocationRelativeTo(guiControl);
					zMetDwnMenu.update("Z Metrology for "+deviceNo+" taken at "+eventLocation+" on "+operator, zMet);
					return;
					default:
					testNo = (String) guiControl.db.testNumberList.elementAt(row);
					ReportDownloader downreport = new ReportDownloader(5, testNo, 0);
					if (downreport.isOkToStart()) downreport.start();
					break;
					}
				}catch(Exception ex){
					System.err.println("**Exception: "+ex.toString());
				}
			}
		});
		list.add(testReportItem);

		rawDataItem = new JMenuItem("View raw data for this test");
		rawDataItem.setFont(menuFont);
		rawDataItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = guiControl.dataFrame.getSelectedRow();
				if (row < 0) return;
				try {
					String testNo = (String)guiControl.db.testNumberList.elementAt(row);
					// The SPD_DIR preference supplies the location passed to getRawData.
					String rdataURL = PreferencesInterface.getInstance().getPreference(PreferencesInterface.SPD_DIR);
					Vector raw = GeneralUtilities.getRawData(testNo, rdataURL);
					if (raw.size() > 0){
					SctDaqTestInfo testData = HTMLReportUtilities.getHTMLTestInfo(testNo);
					RawDataViewer showRawData = RawDataViewer.getInstance();
					showRawData.showNewData(raw, "Raw Data for "+testData.getInfoString());
					}
				}catch(Exception ex){
					System.err.println("**Exception: "+ex.toString());
				}
			}
		});
		list.add(rawDataItem);

		viewImagesItem = new JMenuItem("View image(s) for this test ");
		viewImagesItem.setFont(menuFont);
		viewImagesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = guiControl.dataFrame.getSelectedRow();
				if (row < 0) return;
				try {
					// Column 5 holds the image link; an empty value means the test has no images
					// and only a console message is printed.
					String ilink = (String) guiControl.db.getValueAt(row, 5);
					if (!ilink.equals("")){
						// The test number comes from GeneralUtilities.testNumberList, not the
						// database's own list that the other test actions use.
						String testNo = (String) GeneralUtilities.testNumberList.elementAt(row);
						String sn = (String)guiControl.db.getValueAt(row,0);
						String eventDate = (String)guiControl.db.getValueAt(row,1);
						// handle some images with no time data
						while (eventDate.equals("  ''")){
							row--;
							eventDate = (String)guiControl.db.getValueAt(row,1);
							if(row <= 0) break;
						}
						// The location is read from the row where the date was found, while the
						// serial number and test number stay those of the selected row.
						String eventLoc = (String)guiControl.db.getValueAt(row,2);
						Vector images = GeneralUtilities.getImages(testNo,"Visual Inspection of "+sn+" at "+eventLoc+" on "+eventDate);
						if (images.size() > 0){
							// Photos go to the image frame only when the lookup returned at least
							// one.
							guiControl.imageFrame.showNewPhotos(images);
						}
					} else {
					System.out.println ("No test images available for this test.");
					}
				}catch(Exception ex){
					System.err.println("**Exception: "+ex.toString());
				}
			}
		});
		list.add(viewImagesItem);

		return list;
	}
}
