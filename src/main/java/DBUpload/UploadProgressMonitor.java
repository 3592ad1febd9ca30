/*
 * Runs an upload while showing a Swing progress dialog. The constructor builds an UploaderTask and
 * a one-second timer, then starts both through startUpload. On each tick the timer copies the
 * task's commit count and latest serial into the dialog. When the user cancels or the task reports
 * done, it closes the dialog, stops the task and the timer, and asks the GUI's table to refresh.
 */
package DBUpload;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

public class UploadProgressMonitor {
  
  public static final int ONE_SECOND = 1000;
  
  private ProgressMonitor progressMonitor;
  private Timer timer;
  private UploaderTask task;
  private String newline = "\n";
  private uploadSCTDAQ guiControl;
  
  /**
   * Constructing the monitor starts the upload at once. expectedCommits sets the bar's maximum.
   */
  public UploadProgressMonitor(uploadSCTDAQ theGUIControl, int expectedCommits, String uploadCommand) {
    
    guiControl = theGUIControl;
    
    //Create the task and a timer.
    task = new UploaderTask(expectedCommits, uploadCommand);
    timer = new Timer(ONE_SECOND, new TimerListener());
    
    startUpload();
  } // UploadProgressMonitor
  
  class TimerListener implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      progressMonitor.setProgress(task.getCurrent());
      
      String s = task.getMessage();
      if (s != null){
	progressMonitor.setNote(s);
      }	
      if (progressMonitor.isCanceled() || task.isDone()) {
	progressMonitor.close();
	// Setting the task's cancelled flag ends its output-reading loop, which matters when the user
	// cancelled.
	task.stop();
	
	Toolkit.getDefaultToolkit().beep();
	timer.stop();
	
	if (task.isDone() == true) System.out.println("Task completed.");
	else System.out.println("Task cancelled.");
	
	// update the top level table
	guiControl.SCTdatabase2.update();
      }
    } // actionPerformed   
  }; // class TimerListener
  
  public void startUpload() { 
    progressMonitor = new ProgressMonitor(guiControl.frame,
					  "Uploading to SCT Database",
					  "",
					  0, task.getLengthOfTask());
    
    progressMonitor.setProgress(0);
    progressMonitor.setMillisToDecideToPopup(1000);
    task.go();
    // The timer starts only after progressMonitor exists, because its listener reads that field on
    // every tick.
    timer.start();
  } // startUpload
  
}; // class UploadProgressMonitor
