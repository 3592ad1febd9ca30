/*
 * Shows a modal progress dialog while an uploaderTask runs, then reports the outcome. The
 * constructor builds a JOptionPane holding a status text field and a progress bar sized to the
 * number of tests. It starts the task with go() and then starts a Swing Timer that polls the task
 * every PROGRESSBAR_UPDATE_INTERVAL milliseconds. The Close button and the window's close box only
 * show a wait notice, so the timer hides the dialog once the task reports done(). Because the
 * dialog is modal, a caller's setVisible(true) blocks until that happens.
 */
package fennovik;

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

class databaseUploader extends JDialog {

    private String typedText = null;
    JProgressBar taskOutput;
    private JOptionPane optionPane;
    private JTextField pField;
    private uploaderTask task;
    /**
     * Polling period of the timer in milliseconds; at 100 the bar and status text refresh about
     * ten times a second.
     */
    public static final int PROGRESSBAR_UPDATE_INTERVAL = 100;
    gui theFrame;
    private Timer timer;

    public databaseUploader(gui theFrame, Frame frame, String uploadDir, int numberOfTests, String uploadFile) {
        // Passing true makes the dialog modal, which blocks input to the owner frame while the
        // upload runs.
        super(frame, true);
        this.theFrame = theFrame;
        setTitle("Upload Monitor");
        // The task is built here but not started until the end of the constructor, after the timer
        // that watches it exists.
        task = new uploaderTask(uploadDir, numberOfTests, uploadFile);

// Create an array of the text and components to be displayed.

        pField = new JTextField(40);
        pField.setText("Connecting to Database... be patient");


// Create an array specifying the number of dialog buttons
// and their text.
        taskOutput = new JProgressBar(0, numberOfTests);
        // The bar counts finished uploads from 0 up to numberOfTests; with 20 tests, 5 finished
        // uploads fill a quarter of it.
        taskOutput.setValue(0);
        taskOutput.setStringPainted(false);
        Object[] array = {"Upload status:", pField, taskOutput};
        Object[] options = {"Close"};

// Create the JOptionPane.
        optionPane = new JOptionPane(array,
                JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                options,
                null);

// Make this dialog display it.
        setContentPane(optionPane);

// Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE set, closing the window only sets CLOSED_OPTION as the option
        // pane's value, so the listener below treats it like a button press.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent we) {
/*
 * Instead of directly closing the window,
 * we're going to change the JOptionPane's
 * value property.
 */
                optionPane.setValue(new
                        Integer(JOptionPane.CLOSED_OPTION));
            }
        });

// Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();

                // Only value changes from this pane are acted on, and only while the dialog is
                // showing.
                if (isVisible() && (e.getSource() == optionPane) && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                        prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

                    Object value = optionPane.getValue();

                    // Resetting the value below fires this listener again with
                    // UNINITIALIZED_VALUE; returning here stops that second event from showing the
                    // notice twice.
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
//ignore reset
                        return;
                    }
// Reset the JOptionPane's value.
// If you don't do this, then if the user
// presses the same button next time, no
// property change event will be fired.
                    optionPane.setValue(
                            JOptionPane.UNINITIALIZED_VALUE);


                    // Every button press or close attempt ends here, so the user cannot dismiss
                    // the dialog before the upload finishes.
                    JOptionPane.showMessageDialog(databaseUploader.this,
                            "Please wait for the upload to complete",
                            "Upload in progress",
                            JOptionPane.INFORMATION_MESSAGE);
// we ignore any interrupts generated
                }
            }
        });

//Create a timer.

        timer = new Timer(PROGRESSBAR_UPDATE_INTERVAL, new ActionListener() {

            int itemcount = 0;

            public void actionPerformed(ActionEvent ae) {
                // Timer ticks run on the Swing event thread, so the bar and text field can be set
                // directly from the task's counters.
                taskOutput.setValue(task.getUploads());
                pField.setText(task.getMessage());
                if (task.done()) {
                    Toolkit.getDefaultToolkit().beep();
                    // The timer is stopped before any result dialog opens, so later ticks cannot
                    // show the result again while a dialog blocks.
                    timer.stop();
                    String shipmentNo = task.getShipmentNo();
                    String message = "Upload Successful!";
                    // Any shipment number other than "Unknown" leads to instructions for
                    // confirming the shipment on the web database; "Unknown" leads to a plain
                    // success or failure summary.
                    if (!shipmentNo.equals("Unknown")) {
                        // With the BROWSER preference at "Not defined", only written instructions are
                        // shown; any other value opens the shipment form after the notice is dismissed.
                        if (PreferencesInterface.getInstance().getPreference(PreferencesInterface.BROWSER).equals("Not defined")) {
                            message += " The shipment number is " + shipmentNo;
                            message += "\nRemember you must confirm your shipment from the Geneva database website";
                            message += "\nby entering the 'shipment confirm date':\nLinks ->Items->Shipments->Select shipment " + shipmentNo + "->Enter date";
                            JOptionPane.showMessageDialog(null, message + "\nIf you select a suitable web browser in your Preferences, this would be opened for you automatically in future...", "Upload Successful", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            message += "\nThe shipment details have been uploaded ok, but you must now";
                            message += "\nuse the Geneva database web server to actually send the shipment.";
                            message += "\nThe appropriate form will open automatically in your web browser when you click the 'Ok' button.";
                            JOptionPane.showMessageDialog(null, message + "\n(When the form appears, enter the 'shipment confirm date' and click on 'Update')", "Upload Completed", JOptionPane.INFORMATION_MESSAGE);
                            // The browser opens only after the notice above is closed, because
                            // showMessageDialog blocks until then; the query address ends with the
                            // shipment number.
                            DaveDBUtils.runBrowser(theFrame, "http://db-server.example:3146/pls/lopaca/c2_ship$ship.QueryViewByKey?P_SHIP_NO=" + shipmentNo);
                        }
                    } else {
                        int numberOfFailedUploads = task.getNumberOfFailedUploads();
                        // With 3 failures, the message starts "3 tests failed to upload." and
                        // points to the log named after the upload file; with none, "Upload
                        // Successful!" is kept.
                        if (numberOfFailedUploads > 0) {
                            StringBuffer sb = new StringBuffer(Integer.toString(numberOfFailedUploads) + " tests failed to upload.\n");
                            sb.append("Please check the file " + task.getUploadFileName() + ".log to find out why.\n");
                            sb.append("If this file does not exist, then your CLASSPATH is not correctly set up, in which case\n");
                            sb.append("a) Your CLASSPATH does not include the SCTTESTxxxxxxxx.jar file, or\n");
                            sb.append("b) the SCTTESTxxxxxxxx.jar file does not exist, or\n");
                            sb.append("c) Your CLASSPATH does include the SCTTESTxxxxxxxx.jar file, but there is a spelling mistake.");
                            message = sb.toString();
                        }
                        JOptionPane.showMessageDialog(null, message, "Upload Completed", JOptionPane.INFORMATION_MESSAGE);
                    }
                    // Hiding the dialog ends the caller's blocking setVisible(true).
                    setVisible(false);
                }
            }
        });
// Start the timer and the task.
        task.go();
        // The timer starts after go(), so its first tick polls a task that is already running.
        timer.start();
    }
}
