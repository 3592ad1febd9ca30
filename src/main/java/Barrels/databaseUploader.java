/*
 * Runs an upload command in a background task while showing a modal progress dialog that cannot be
 * closed until the task finishes. The constructor builds the task, then a Swing timer polls it
 * every 100 ms, copying its upload count into the progress bar and its message into the text
 * field. When the task reports done, the timer stops, a result message is chosen from the shipment
 * number and the failure count, and the dialog hides itself. Both the window close box and the
 * Close button are refused while the upload runs.
 */
package Barrels;

import Preferences.PreferencesInterface;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

class databaseUploader extends JDialog  {

  private String typedText = null;
  /**
   * Range is 0 to nItems, filled from the task's upload count on each timer tick.
   */
  JProgressBar taskOutput;
  private JOptionPane optionPane;
  private JTextField pField;
  /**
   * Shared with the timer's listener, which reads progress, message, shipment number and failure
   * count from it.
   */
  private uploaderTask task;

  public static final int PROGRESSBAR_UPDATE_INTERVAL = 100;  // progress bar update interval in ms
  private Timer timer;
  
  public databaseUploader(Frame frame,
                          String commandLine, 
                          int nItems,
                          String uploadFileName) {

    // Modal, so a caller's setVisible(true) blocks until the timer hides the dialog on completion.
    super(frame, true);
    setTitle("Upload Monitor");

    //
    // Make the thread which will actually run the command
    //
    task = new uploaderTask(commandLine, nItems, uploadFileName);

    //
    // Text field
    //
    pField = new JTextField(40);
    pField.setText("Connecting to Database... be patient");

    //
    // Create: taskoutput (progressbar), and quit
    //
    taskOutput = new JProgressBar(0, nItems);
    taskOutput.setValue(0);
    taskOutput.setStringPainted(false);
    // JOptionPane stacks these items vertically, so the text field sits above the progress bar.
    Object[] messageItems = { "Upload status:", 
                              pField, 
                              taskOutput};
    // The single option button: pressing it sets the pane's value, which the property listener
    // below turns into a refusal.
    Object[] buttons = {"Close"};
    
    //
    // Instruct the optionPane to position the text under the GUI meters
    //
    optionPane = new JOptionPane(messageItems,
                                  JOptionPane.INFORMATION_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,
                                  null,
                                  buttons,
                                  null);
    setContentPane(optionPane);
    // With DO_NOTHING_ON_CLOSE, the listener below only shows a notice and the dialog stays open.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        JOptionPane.showMessageDialog(
          databaseUploader.this,
          "Sorry, please wait until the upload has completed.",
          "Invalid request",
          JOptionPane.INFORMATION_MESSAGE);
      }
    });

    //
    // Handle window closing correctly.
    //
    optionPane.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent  e) {
        String prop = e.getPropertyName();
        
        if (isVisible()
                   && (e.getSource() == optionPane)
                   && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                       prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
          Object value = optionPane.getValue();
        
          // Resetting the value a few lines down fires another change event, and this early return
          // stops that event from showing a second notice.
          if (value == JOptionPane.UNINITIALIZED_VALUE) {
            return;
          } else {
            // JOptionPane only fires a change when its value changes, so it is reset here to let a
            // later Close press be caught again.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            JOptionPane.showMessageDialog(
              databaseUploader.this,
              "Sorry, please until the upload has completed.",
              "Upload in progress",
              JOptionPane.INFORMATION_MESSAGE);
          }
        }
      }
    });


    //
    //Construct a timer to update the progressbar.
    //
    timer = new Timer(PROGRESSBAR_UPDATE_INTERVAL, new ActionListener() {
      int itemcount = 0;
      public void actionPerformed(ActionEvent evt) {

	// update progressbar and text field
        taskOutput.setValue(task.getUploads());
        pField.setText(task.getMessage());

	// check for end of task
	if (task.done()) {
	  Toolkit.getDefaultToolkit().beep();
	  timer.stop();
          
          String uploadMessage = "Upload Successful!";
          String shipmentNo = task.getShipmentNo();
          // A shipment number of "Unknown" is treated as a failed or partial upload and takes the
          // else branch.
          if (!shipmentNo.equals("Unknown")) {
            // Preference 5 picks between a text-only reminder and opening the shipment form in a
            // browser.
            if (!PreferencesInterface.getInstance().isDefined(5)) {
              uploadMessage+=" The shipment number is "+shipmentNo;
              uploadMessage+="\nRemember you must confirm your shipment from the Geneva database website";
              uploadMessage+="\nby entering the 'shipment confirm date':\n";
              uploadMessage+="Links ->Items->Shipments->Select shipment "+shipmentNo+"->Enter date";
              uploadMessage+="\nIf you select a browser in your Preferences, this would be opened for you automatically!";
              JOptionPane.showMessageDialog(null,
                                            uploadMessage,
                                            "Upload Completed",
                                            JOptionPane.INFORMATION_MESSAGE);
            } else {

              // open web page automatically
              uploadMessage+="\nThe shipment details have been uploaded ok, but you must now";
              uploadMessage+="\nuse the Geneva database web server to actually send the shipment.";
              uploadMessage+="\nThe appropriate form will open automatically in your web browser when you click the 'Ok' button.";
              uploadMessage+="\n(When the form appears, enter the 'shipment confirm date' and click on 'Update')";
              JOptionPane.showMessageDialog(null,uploadMessage,
                                            "Upload Completed",
                                            JOptionPane.INFORMATION_MESSAGE);

              String url = "http://shipments.example:3146/pls/lopaca/c2_ship$ship.QueryViewByKey?P_SHIP_NO="+shipmentNo;
              // Runs only after the user dismisses the message above, because showMessageDialog
              // blocks.
              DaveDBUtils.runBrowser(url);
            } 

          } else {
            
            // dont know the shipment number ...probably failed to upload
            int numberOfFailedUploads = task.getNumberOfFailedUploads();
            // With no failures counted, the default "Upload Successful!" text is shown even though
            // no shipment number came back.
            if (numberOfFailedUploads>0) {
              StringBuffer message = new StringBuffer(Integer.toString(numberOfFailedUploads)+" tests failed to upload.\n");
              String fileName = task.getUploadFileName();
              // A name containing "Directory=" stands for a folder: substring(10) drops the first
              // ten characters, the length of "Directory=", so "Directory=/data/run1" points the
              // user to "/data/run1".
              if (fileName.indexOf("Directory=")!=-1) {
                message.append("Please check the .log file(s) in "+fileName.substring(10)+" to find out why.\n");
              } else {
                message.append("Please check the file "+task.getUploadFileName()+".log to find out why.\n");
              }
              message.append("If log file(s) do not exist, then your CLASSPATH is not correctly set up, in which case\n");
              message.append("a) Your CLASSPATH does not include the SCTTESTxxxxxxxx.jar or SCTAssm.jar file, or\n");
              message.append("b) those jar files do not exist, or\n");
              message.append("c) Your CLASSPATH does include the jar files, but there is a spelling mistake.");
              uploadMessage=message.toString();
            }
                  
            JOptionPane.showMessageDialog(null,
                                          uploadMessage,
                                          "Upload Completed",
                                          JOptionPane.INFORMATION_MESSAGE);
          }
          // Hiding the modal dialog returns control to the caller that made it visible.
          setVisible(false);
        }
      }
    });
        
    //
    // Start everything going !
    //
    task.go();
    // Started after the task, so every tick reads a task that has already been launched.
    timer.start();
  
  }
}
