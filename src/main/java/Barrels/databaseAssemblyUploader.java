/*
 * Shows a modal monitor dialog for an assemblyUploaderTask. The constructor creates the task,
 * starts it on its worker thread, then starts a Swing timer that every 100 ms copies the task's
 * success count into the progress bar and its latest output line into the text field. The Close
 * button and the window close box only show a wait message. The dialog therefore hides itself only
 * when the timer sees the task done, after reporting success or the number of failures.
 */
package Barrels;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 *  Shows status of upload using progress bars and text fields.
 *  Creates an assemblyUploaderTask
 *
 */

class databaseAssemblyUploader extends JDialog
{
        private String typedText = null;
        JProgressBar taskOutput;
        private JOptionPane optionPane;
        private JTextField pField;
        private assemblyUploaderTask task;

        public static final int PROGRESSBAR_UPDATE_INTERVAL = 100;

      private Timer timer;

      /** Creates the GUI and starts the upload.
      */
       public databaseAssemblyUploader(Frame aFrame, Vector commands, int ntests,
       String uploadfilename)
       {
       super(aFrame, true);

       setTitle("Upload Monitor");
       task = new assemblyUploaderTask(commands, ntests, uploadfilename);

        pField = new JTextField(40);
        pField.setText("Connecting to Database... be patient");
        // The bar runs from 0 to ntests, the same total the task subtracts successes from when
        // counting failures.
        taskOutput = new JProgressBar(0, ntests);
        taskOutput.setValue(0);
        taskOutput.setStringPainted(false);

        Object[] array1 = {"Upload status:", pField, taskOutput};
        Object[] options = {"Close"};

        optionPane = new JOptionPane(array1,
                                    JOptionPane.INFORMATION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    options,
                                    null);

        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE set, the close box only triggers this notice and the dialog
        // stays open.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
                 JOptionPane.showMessageDialog(databaseAssemblyUploader.this,
                    "Sorry, I won't let you close this yet!",
                    "Invalid request",
                    JOptionPane.INFORMATION_MESSAGE);
            }
        });

    optionPane.addPropertyChangeListener(
                    new PropertyChangeListener()
                    {
                    public void propertyChange(PropertyChangeEvent e)
                    {
                    String prop = e.getPropertyName();

                    // Only value changes from this pane count; the reset below fires a second
                    // event with UNINITIALIZED_VALUE, which the next check ignores.
                    if (isVisible()
                    && (e.getSource() == optionPane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY)
                    || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY)))
                    {
                      Object value = optionPane.getValue();
                      if (value == JOptionPane.UNINITIALIZED_VALUE)
                      {
                        //ignore reset
                        return;
                      }

                      //Reset the JOptionPane's value.
                      //If you don't do this, then if the user
                      //presses the same button next time, no
                      //property change event will be fired.
                      optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

                      JOptionPane.showMessageDialog(databaseAssemblyUploader.this,
                      "Please wait for the upload to complete",
                      "Upload in progress", JOptionPane.INFORMATION_MESSAGE);


                    }
                  }
                });

                  // A Swing timer fires on the event thread, so the progress bar and text field
                  // are updated there while the task reads output on its own thread.
                  timer = new Timer(PROGRESSBAR_UPDATE_INTERVAL, new ActionListener()
                  {
                    int itemcount = 0;

                  public void actionPerformed(ActionEvent evt)
                  {
                    // getUploads and getMessage lock the task, so each tick reads the count and
                    // line as last stored.
                    taskOutput.setValue(task.getUploads());
                    pField.setText(task.getMessage());

                if (task.done())
                {
                    Toolkit.getDefaultToolkit().beep();
                    // Stopping the timer first keeps later ticks from showing the completion
                    // dialog again while it is open.
                    timer.stop();
                    String message = null;
                    String sNo = task.getShipmentNo();
                    int nfails = task.getNumberOfFailedUploads();
                    message = Integer.toString(nfails) + " tests failed to upload.\n";
                    String uFN = task.getUploadFileName();
                    // A name such as "Directory=/data/run" points to a directory: substring(10)
                    // drops the 10-character prefix, giving "/data/run"; otherwise the log is the
                    // file name plus ".log".
                    if (uFN.indexOf("Directory=") != -1)
                     message += "Please check the .log file(s) in " + uFN.substring(10) + " to find out why.\n";
                    else
                     message += "Please check the file " + task.getUploadFileName() + ".log to find out why.\n";
                    message += "If log file(s) do not exist, then your CLASSPATH is not correctly set up, in which case\n";
                    message += "a) Your CLASSPATH does not include the SCTTESTxxxxxxxx.jar or SCTAssm.jar file, or\n";
                    message += "b) those jar files do not exist, or\n";
                    message += "c) Your CLASSPATH does include the jar files, but there is a spelling mistake.";
                    // Zero or fewer failures counts as success; with a known shipment number the
                    // task takes one off its successes, which raises the failure count here by
                    // one.
                    JOptionPane.showMessageDialog(null,
                    nfails <= 0 ? "Upload Successful!" : message,"Upload Completed", JOptionPane.INFORMATION_MESSAGE);
                    setVisible(false);
                }
               }});
                // The task starts before the timer, so the first tick already has a running task
                // to poll.
                task.go(); //Start ActualTask -- the long-running action.
                timer.start();
        }
     }
