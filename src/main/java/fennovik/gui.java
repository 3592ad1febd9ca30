package fennovik;

import Preferences.PreferencesInterface;

import guiUtilities.HTMLViewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Main window. It owns the shared database adapter and the top-level panes that sub-panes reach
 * through their theFrame reference.
 */
public class gui extends JFrame {

  public gui() {

    // Call the JFrame constructor with some text.
    super("Version 10.07");
    listOfHTMLFiles = ZenveRio.ReportDownloader.reportFiles;
    // Set up the GUI.
    JPanel cp = new JPanel();
    cp.setLayout(new BoxLayout(cp,BoxLayout.Y_AXIS));

    //menubar
    menuBar = new GuiMenuBar(this);
    setJMenuBar(menuBar);
    htmlViewer = HTMLViewer.getInstance();
     
    cp.add(Box.createRigidArea(new Dimension(0,5)));
    JLabel title = new JLabel("<html><font face=SansSerif color=NAVY size=+1><b>SCT Database Interface</b></font></html>",SwingConstants.CENTER);
    title.setAlignmentX(Component.CENTER_ALIGNMENT);
    cp.add(title);
    cp.add(Box.createRigidArea(new Dimension(0,5)));
    tabbedPane = new JTabbedPane();
    cp.add(tabbedPane);
    // Interface to database. 
    try {
        // Without a database connection the interface cannot run, so the process exits at once
        // (with status 0).
        db = new JDBCAdapter();
    } catch(Exception e) {
        System.err.println("Failed to connect to database: " + e.toString());
        System.exit(0);
    }
    // The panes receive this frame and may use db, so it must be assigned first.
    dataFrame = new DataFrame(this,db);
    shipmentPane = new batchDataTablePane(this);
    lookUpPane = new LookUpPane(this);
    infoPane = new InfoDataTablePane(this); 
    testDataPane = new genTestDataPane(this);
    tabbedPane.addTab("Stocks",lookUpPane); 
    tabbedPane.addTab("Items",infoPane);
    tabbedPane.addTab("Shipments", shipmentPane); 
    tabbedPane.addTab("Test Data",testDataPane);
    setContentPane(cp);  
    imageFrame = new ImageViewer(this);
    assemblyFrame = new AssemblyFrameTree(this);
    // Must follow creation of every pane it touches, or the menu lookups would hit null fields.
    setDefaultMenus();
    // This code is required to make sure the program terminates when you
    // close the window.
      this.addWindowListener(
          new WindowAdapter() {
              public void windowClosing(WindowEvent e) {
                  closeGUI(e);
              }
          }
      );
  }

  public static void main(String[] args) {

	// Make the Look and Feel native.
   	try {
      		UIManager.setLookAndFeel(
            	UIManager.getSystemLookAndFeelClassName());

    	} catch (Exception e) { 
		System.out.println("Can't see look and feel: " + e);
    	}
	
	// Create the GUI.
    JFrame sg = new gui();
    sg.pack();
    // On Linux only, the packed size is enlarged by 2 pixels in each direction.
    if (System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0) {    
        Dimension size = sg.getSize();
        sg.setSize((int)size.getWidth()+2, (int)size.getHeight()+2);
    }
	sg.setVisible(true);
    // Password dialog
    // See if password already accepted
    String accO = PreferencesInterface.getInstance().getPreference(8);
    // Preference 8 records password acceptance. "Not defined" means it has not been accepted yet,
    // so the dialog is shown.
    if (accO.equals("Not defined")){
        passwordDialog passwordD = new passwordDialog(sg, "PASSWORD_PLACEHOLDER");
        passwordD.pack();         
        passwordD.setLocationRelativeTo(sg);
        passwordD.setVisible(true);
        if (passwordD.getValidatedText() != null) {
            // Valid password
             System.out.println("Correct password - access granted.");
        }
        else
           System.exit(0);
        // Reached only after a validated password, since failure exits above. Later sessions then
        // skip the dialog.
        PreferencesInterface.getInstance().setPreference(8, "YES");
    }
   
    
    
  }
  /** Insets - padding around the gui borders */
  public Insets getInsets() {
        // Fixed 20-pixel padding on every side of the frame.
        return new Insets(20,20,20,20);
  }

    /** Sets default choice menus
     */
    public void setDefaultMenus(){
      // Preference 0 is the default institute, 1 the cluster type and 2 the item type.
      String defaultType = PreferencesInterface.getInstance().getPreference(PreferencesInterface.DEVICE_TYPE);
      String defaultClusterType = PreferencesInterface.getInstance().getPreference(PreferencesInterface.CLUSTER);
      String defaultInstitute = PreferencesInterface.getInstance().getPreference(PreferencesInterface.INSTITUTE);  
      // lookup page 
      lookUpPane.lookUpDataTablePane.locationMenu.setSelectedItem(defaultInstitute);
      lookUpPane.lookUpAsicSummaryPane.locationMenu.setSelectedItem(defaultInstitute);
      lookUpPane.lookUpDataTablePane.typeMenu.setSelectedItem(defaultType);
      // shipment page
      shipmentPane.existingShipments.shipToMenu.setSelectedItem(defaultInstitute);
      shipmentPane.existingShipments.shipFromMenu.setSelectedItem(defaultInstitute);
      shipmentPane.newship.shipFromMenu.setSelectedItem(defaultInstitute);
      // An item type containing "ABCD" or "Wafer" selects the ASIC/wafer option for new shipments.
      // Anything else selects "other".
      if (defaultType.indexOf("ABCD") == -1 && defaultType.indexOf("Wafer") == -1)
         shipmentPane.newship.otherButton.setSelected(true);
      else
         shipmentPane.newship.asicWaferButton.setSelected(true);            
      // test data page      
      testDataPane.detTestPane.dets.instituteMenu.setSelectedItem(defaultInstitute);
      testDataPane.detTestPane.dets.typeMenu.setSelectedItem(defaultType);
      testDataPane.barrelModuleTestPane.devices.instituteMenu.setSelectedItem(defaultInstitute);
      testDataPane.barrelModuleTestPane.devices.clusterMenu.setSelectedItem(defaultClusterType);
      testDataPane.sctroddaqPane.devices.instituteMenu.setSelectedItem(defaultInstitute);   
      
    }
   
  /**
   * Update the frontPanel with a string
   */
   public void updateFrontPanel(String s) {
        dataFrame.update(s);
   }

  /**
   * Update the frontPanel without adding a string
   */
  public void updateFrontPanel() {
     updateFrontPanel("");
  }

  /**
  * closeGUI:Close the GUI and clean up
  * POST:unwanted files deleted
  */
  public void closeGUI(WindowEvent e){
      htmlViewer.close();
      if (menuBar.cGUI != null)
          menuBar.cGUI.deleteHTMLFiles();
      int n = listOfHTMLFiles.size();
      // With no reports, no dialog is shown.
      if (n > 0) {
         String theText = "You have created "+n+" html report(s) during this session. Shall I delete them?";
         int m = JOptionPane.showConfirmDialog(null, theText, "Cleanup", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
         if(m == JOptionPane.YES_OPTION) {
           try {
             // One exception stops the rest of this loop. Files after the failing one are left in
             // place.
             for (int i=0; i<n;i++) ((File) listOfHTMLFiles.elementAt(i)).delete();
           }
           catch (Exception f) {
             System.out.println("Failed to delete html file(s): "+f.toString());
           }
         }
      }
      try {
      // Delete any .ps files generated
         for (int i=0; i<psFileList.size();i++) ((File) psFileList.elementAt(i)).delete();
      }
      catch (Exception g) {
             System.out.println("Failed to delete ps file(s): "+g.toString());
      }
      System.exit(0);
  }


  /** The main tabbed pane */
  JTabbedPane tabbedPane;

  /** The Database */
  JDBCAdapter db;
  LookUpPane lookUpPane;
  
  /** The tabbed Pane showing test data  */
  genTestDataPane testDataPane;

  /** The tabbed Pane showing shipment and batch items */
  batchDataTablePane shipmentPane;

  /** The Pane for a "new" shipment */
  newShipmentTableFrame newShipmentFrame;

  /** The Pane for showing the selected items from the lookup page */
  InfoDataTablePane infoPane;
  
  /** The picture frame */
  ImageViewer imageFrame;

  /** The assembly tree frame */
  AssemblyFrameTree assemblyFrame;

  /** A vector containing potentially deletable html files */ 
  Vector listOfHTMLFiles;
  
  /** A vector containing potentially deletable ps files */ 
  Vector psFileList = new Vector();
  
  
  /** The HTML Viewer */
  HTMLViewer htmlViewer;
  
  // The dataframe, showing the overall results and allowing printing and export.
  DataFrame dataFrame;
  // A list of institute names.
  Vector instituteList = new Vector();
  GuiMenuBar menuBar;
}
