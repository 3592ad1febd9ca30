package DBUpload;

import guiUtilities.DaveUtils;
import guiUtilities.SwingWorker;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * current, done and statMessage are written by the worker thread and polled by
 * UploadProgressMonitor's timer.
 */
public class UploaderTask {
    private int lengthOfTask;
    volatile int current = 0;
    volatile boolean done = false;
    volatile boolean cancelled = false;
    volatile String statMessage;
    private String command;
	
    public UploaderTask(int length, String uploadCommand) {
	this.lengthOfTask = length;
	this.command = uploadCommand;
    }
    
    /**
     * Called from UploadProgressMonitor to start upload.
     */
    public void go() {
	final SwingWorker worker = new UploadWorker(this);
	worker.start();
    } // go
    
    public int getLengthOfTask() {
	return lengthOfTask;
    } // getLengthOfTask
    
    public int getCurrent() {
	return current;
    } // getCurrent
    
    public void stop() {
	cancelled = true;
	statMessage = null;
    } // stop
    
    /**
     * Determines if the task is finished.
     */
    public boolean isDone() {
	return done;
    } //isDone
    
    /**
     * Returns the most recent status message, or null
     * if there is no current status message.
     */
    public String getMessage() {
	return statMessage;
    }
    
    /**
     * The actual long running task.  This runs in a SwingWorker thread.
     */
    class ActualTask {
      
      Pattern d14Pattern;
      
      ActualTask() {
		d14Pattern = Pattern.compile(".*(\\d{14}).*");
        Process p=null;
        // spawn the DB uploader
        try {
            // On Linux the command runs through /bin/sh, so pipes, quoting and redirection work.
            // Elsewhere exec splits it on whitespace.
            if(System.getProperty("os.name").toLowerCase().indexOf("linux")>= 0){
                String[] uplCmdArray = {"/bin/sh","-c", command};
                p = Runtime.getRuntime().exec(uplCmdArray);
            }else{
                p = Runtime.getRuntime().exec(command);
            }
	    DaveUtils.drainErrorStream(p);
	    String line;
	    BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
	
	    // read the output from the uploader
	    line = "";
	    // line is primed empty only to start the loop; every output line is read and parsed inside it.
	    // Reading stops at lengthOfTask commits even if more output follows.
	    while ((cancelled == false) && (line != null) && (current < lengthOfTask)) {
	      
	      // Cancel is noticed only when a line arrives; while the uploader is silent, this call
	      // blocks.
	      line = br.readLine();
	      if(line != null){

		System.out.println(line);
		
		// show the serial number currently being uploaded
		Matcher serialMatcher = d14Pattern.matcher(line);
		// Any line holding 14 digits in a row is shown as the current serial. In a longer digit
		// run the last 14 are taken, because the leading .* is greedy.
		if(serialMatcher.matches()){
			String serial = line.substring(serialMatcher.start(1),serialMatcher.end(1));
			statMessage = serial;
		}
		
		// Progress counts commit messages, not files read.
		if(line.indexOf("DB transaction commited.") != -1){
		  current++;
		}
	      }
	    } // Loop over all lines from the number-cruncher
	    br.close();

            // The process is destroyed only on cancel.
            if(cancelled && p!=null) p.destroy();

	    done = true;

	} catch (Exception e) {
	    System.out.println("SctGUI::UploaderTask error "+e.toString());
	    // done is set even on error, so the monitor closes either way.
	    done = true;
	}

	// Once the dialog is dismissed, the whole application exits.
	if(cancelled == true){
	  JOptionPane.showMessageDialog(null, 
					"Upload Cancelled!\n You had uploaded "+current+" tests out of "+lengthOfTask);
	}
	else JOptionPane.showMessageDialog(null, 
					   "Upload Completed.\n You successfully uploaded "+current+" tests out of "+lengthOfTask);

			  System.out.println("Uploaded "+current+" tests out of "+lengthOfTask);

			  // Example: 10 files and 7 commits report 3 failures.
			  int fail = lengthOfTask - current;
			  if(fail > 0) System.out.println("****** "+fail+" failed to upload ********");

	// Close up shop
	System.exit(0);
    } // ActualTask
  }; // class ActualTask
} // class UploaderTask
