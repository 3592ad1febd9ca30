/*
 * Builds the main window: a menu bar, a title, and a tabbed pane holding five panes for
 * registration, assemblies, datasheets, quality and signoff. After the panes exist, the cluster
 * and institute menus and the quality pane's serial number are filled in from preferences. main
 * applies the system look and feel, shows the frame, and asks once for a password when preference
 * 8 is "Not defined", storing "YES" after success. Closing the window either only hides it, when
 * it was opened from another program, or closes the shared HTML viewer and exits the JVM.
 */
package Barrels;

import Preferences.PreferencesInterface;

import guiUtilities.HTMLViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class gui extends JFrame implements ActionListener {

    //
    // Components
    //
    JTextArea resultField;

    //
    // Buttons
    //
    JButton queryButton;
    JButton saveButton;

    //
    // Settings button
    //
    JLabel settingsButton;
    Color  settingsForeground;

    //
    // The panel of tabs
    //
    JTabbedPane tabbedPane;
    assemblyRegisterPane assemblyPane;
    itemRegisterPane registerPane;
    dataSheetPane datasheetPane;    
    textPaneViewer rawDataViewer;
    QualityPane qualityPane;
    SignoffPane signoffPane;

    // is the gui opened from the main program, or run on its own?
    boolean opened = false;


    public gui(boolean opened) {

      super("Version 5.04");
      this.opened = opened;

      //
      // Layout the GUI components   
      //
      JPanel content = new JPanel();
      content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

      //
      // Build a menu bar
      //    
      GuiMenuBar guiMenuBar = new GuiMenuBar(this);
      setJMenuBar(guiMenuBar);
                                   

      //
      // Add title at top
      //
      content.add(Box.createRigidArea(new Dimension(0, 5)));
      JLabel title = new JLabel("<html><font face=SansSerif color=NAVY size=+1>"+
                                                           "<b>Barrel Database Utilities</b></font></html>",
				JLabel.CENTER);
      title.setAlignmentX(Component.CENTER_ALIGNMENT);
      content.add(title);
      content.add(Box.createRigidArea(new Dimension(0, 5)));

      //
      // Make the panel of tabs
      //
      tabbedPane = new JTabbedPane();
      rawDataViewer = new textPaneViewer();
      
      registerPane = new itemRegisterPane();
      assemblyPane = new assemblyRegisterPane();
      // The datasheet and signoff panes get this frame as a reference; the other panes are built
      // without one.
      datasheetPane = new dataSheetPane(this);
      qualityPane = new QualityPane();
      signoffPane = new SignoffPane(this);
      tabbedPane.addTab("Item Registration", registerPane);
      tabbedPane.addTab("Assemblies", assemblyPane);
      tabbedPane.addTab("DataSheets", datasheetPane);
      tabbedPane.addTab("Quality Summary", qualityPane);
      tabbedPane.addTab("Module Signoff", signoffPane);
             
      tabbedPane.setPreferredSize(new Dimension(500,300));
      content.add(tabbedPane);
    
      // add a little gap
      content.add(Box.createRigidArea(new Dimension(0, 5)));
    
      //
      // Set defaults from preferences
      //
      setDefaultMenus();

      //      
      // Finishing off ...
      //
      setContentPane(content);

      addWindowListener(new WindowAdapter() {
        // Routes the close box through closeFrame so the opened flag decides the outcome.
        public void windowClosing(WindowEvent e) {closeFrame(e);}
      });
      pack();
    }

    // 20 pixel margins around the frame
    public Insets getInsets() {
      return new Insets(20, 20, 20, 20);
    }

    // main (this just kicks off the gui and runs the password dialog)
    public static void main(String [] args) {
      
      // Set the system look and feel
      try {
        UIManager.setLookAndFeel(
          UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
        // On failure the default look and feel stays and startup carries on.
        System.out.println("Can't see look and feel: "+e);
      }
      
      // show the main frame
      JFrame gui = new gui(false);
      gui.setVisible(true);

      // make sure we have a password
      if (PreferencesInterface.getInstance().getPreference(8).equals("Not defined")) {
        passwordDialog pDialog = new passwordDialog(gui,"SCTREAD"); 
        pDialog.pack();
        pDialog.setLocationRelativeTo(gui);
        pDialog.setVisible(true);
        // A null result means no accepted password, and the program exits at once.
        if (pDialog.getValidatedText()!=null) {
          System.out.println("Correct password - access granted.");
        } else {
          System.exit(0);
        }
        PreferencesInterface.getInstance().setPreference(8,"YES");
      } 
    }

    //
    // This is where defaults can be set using the preferences
    //
    public void setDefaultMenus() {
      String defaultCluster = PreferencesInterface.getInstance().getPreference(PreferencesInterface.CLUSTER);
      String defaultInstitute = PreferencesInterface.getInstance().getPreference(PreferencesInterface.INSTITUTE);
      // For the registration pane's non-editable menu, a value not in its list leaves the current
      // selection unchanged.
      registerPane.clusterMenu.setSelectedItem(defaultCluster);
      assemblyPane.clusterMenu.setSelectedItem(defaultCluster);
      assemblyPane.instituteMenu.setSelectedItem(defaultInstitute);
      datasheetPane.clusterMenu.setSelectedItem(defaultCluster);
      datasheetPane.instituteMenu.setSelectedItem(defaultInstitute);

      // The quality pane gets this serial number unless the cluster is "Japan", "Scand" or "USA",
      // each of which has its own.
      String defaultModuleNo = "202203302";
      if (defaultCluster.equals("Japan"))
        defaultModuleNo = "202201702";
      if (defaultCluster.equals("Scand"))
        defaultModuleNo = "202203802";
      if (defaultCluster.equals("USA")) 
        defaultModuleNo = "202200402";
      qualityPane.setSerialNo(defaultModuleNo);
    }
   
    /**
     * The frame registers itself nowhere as a listener, so this method only reads the event
     * source.
     */
    public void actionPerformed(ActionEvent e) {
      e.getSource();
    }
    
    public void closeFrame(WindowEvent e) {
      // Hidden only, so the program that opened the window keeps running and can show it again.
      if (opened) {
        setVisible(false);
      } else {
        HTMLViewer.getInstance().close();        
        System.exit(0);
      }
    }
}
