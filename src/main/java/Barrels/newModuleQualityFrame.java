/*
 * Collects quality data for one module in three entry panes that all write into a single shared
 * signoff record, which is preloaded from SIGNOFF data or, failing that, FINALSIGNOFF data.
 * Pressing Upload makes each pane push its fields into the record, writes the upload files, asks
 * for a username and password, and builds a command line. The frame then hides and a modal
 * databaseUploader runs that command and reports the result. Quit only hides the frame, while the
 * close box disposes it. In DEBUG mode a notice is shown at startup and a different command is
 * built.
 */
package Barrels;

import Preferences.PreferencesInterface;

import ZenveRio.SignoffDataInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class newModuleQualityFrame extends JFrame implements ActionListener  {

  // some labels
  public static final int IV_DATA = 0; 
  public static final int ELECTRICAL_DATA = 1; 
  public static final int SCURVE_DATA = 2;

  JButton uploadButton;
  JButton quitButton;
  ModuleDataEntryPane ivPane;
  ModuleDataEntryPane electricalPane;
  ModuleDataEntryPane scurvePane;
  SignoffDataInterface signoffData;
  String serialNo;
  String location;

  /**
   * When true, a warning shows at startup and the upload uses the alternative command line.
   */
  private boolean DEBUG = false;

  public newModuleQualityFrame(String serialNo) {

    super("Enter Module Quality Data");
    this.serialNo = serialNo;

    //
    //The following are used for BoxLayout
    //
    JPanel content = new JPanel();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

    // format location
    location = PreferencesInterface.getInstance().getPreference(PreferencesInterface.INSTITUTE);

    //
    // Title
    //
    JLabel title = new JLabel(location+" Quality Information for Module "+serialNo);
    title.setForeground(new Color(51, 0, 153));
    title.setFont(new Font("Arial", Font.BOLD, 16));
    title.setAlignmentX(Component.CENTER_ALIGNMENT);   

    //
    //The signoff information - use the FINALSIGNOFF info if there is no SIGNOFF quality info
    //
    signoffData = new SignoffDataInterface(serialNo,location,"SIGNOFF");
    // SIGNOFF data is preferred; FINALSIGNOFF replaces it only when it has quality info, otherwise
    // the empty SIGNOFF record is kept.
    if (!signoffData.qualityInfoIsPresent()) {
      SignoffDataInterface sdi = new SignoffDataInterface(serialNo,location,"FINALSIGNOFF");
      if (sdi.qualityInfoIsPresent()) {
        signoffData = sdi;
      }
    }

    //
    //Zone 1 (top zone)
    //
    ivPane = new ModuleDataEntryPane(IV_DATA,signoffData);
    ivPane.setAlignmentX(Component.CENTER_ALIGNMENT); 

    //
    //Zone 2 (middle zone)
    //
    electricalPane = new ModuleDataEntryPane(ELECTRICAL_DATA,signoffData);
    electricalPane.setAlignmentX(Component.CENTER_ALIGNMENT);    
    
    //
    //Zone 3 (bottom zone)
    //
    scurvePane = new ModuleDataEntryPane(SCURVE_DATA,signoffData);
    scurvePane.setAlignmentX(Component.CENTER_ALIGNMENT); 

    //
    //Add the zones to the content pane
    //
    content.add(Box.createRigidArea(new Dimension(0, 10)));
    content.add(title);
    content.add(Box.createRigidArea(new Dimension(0, 10)));
    content.add(ivPane);
    content.add(Box.createRigidArea(new Dimension(0, 10)));
    content.add(electricalPane);
    content.add(Box.createRigidArea(new Dimension(0, 10)));
    content.add(scurvePane);
    content.add(Box.createRigidArea(new Dimension(0, 10)));

    //
    // buttons
    //
    JPanel buttonPane = new JPanel();
    uploadButton    = new JButton("Upload");
    uploadButton.addActionListener(this);
    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
    buttonPane.add(uploadButton);
    buttonPane.add(Box.createHorizontalGlue());
    quitButton = new JButton("Quit");
    quitButton.addActionListener(this);      
    buttonPane.add(quitButton);
    
    buttonPane.setAlignmentX(Component.CENTER_ALIGNMENT);
    content.add(buttonPane);
    setContentPane(content);
    pack();    
    // The close box disposes the frame, whereas Quit below only hides it.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setVisible(true);

    if (DEBUG) 
      JOptionPane.showMessageDialog(null,"This is a DEBUG version.\nThe data will NOT be uploaded!","Debug version",
                                    JOptionPane.INFORMATION_MESSAGE);
  }

  // 20 pixel margins around pane
  public Insets getInsets() {
    return new Insets(20,20,20,20);
  }

  public void actionPerformed(ActionEvent e) {

    // Any other source is the Upload button, the only other component this frame listens to.
    if (e.getSource() == quitButton) {
      setVisible(false);
      return;
    }

    // collect signoff data
    ivPane.updateSignoffData();
    electricalPane.updateSignoffData();
    scurvePane.updateSignoffData();
    signoffData.setParameter(location,0,serialNo);

    //
    //Save the upload file
    //
    String uploadFile;
    // A null file name stops the upload here and leaves the frame open for another try.
    if ((uploadFile = signoffData.writeUploadFiles(serialNo, location))==null)
      return;
    if (DEBUG) System.out.println("Wrote upload file "+uploadFile);    

    //
    //Get the username and password
    //
    writeDBDialog dialog = new writeDBDialog(null, 
          "Enter the username and password for "+location);
    dialog.pack();
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    String passwd = dialog.getValidatedText();
    if (passwd==null) return; // Cancel was pressed

    //
    //uploadtestitems
    //
    String commandLine="";

    if (!DEBUG)
      commandLine = "java UploadTestData "+uploadFile+" "+passwd;
    else {
      commandLine = "java Barrels/uploadtestitems "+uploadFile+" "+passwd;
      System.out.println("java Barrels/uploadtestitems "+uploadFile+" ****");
    }
    
    //
    //And upload them
    //
    System.out.println("Uploading information to SCT database....");
    setVisible(false);
    // One item, so the progress bar runs from 0 to 1.
    databaseUploader uploader = new databaseUploader(this,commandLine,1,uploadFile); // 1 'task'
    uploader.pack();
    uploader.setLocationRelativeTo(this);
    // The dialog is modal, so this call returns only after the upload ends and the dialog hides
    // itself.
    uploader.setVisible(true);

  }
}
