/*
 * Runs an external upload command on a background worker thread and turns its console output into
 * progress that other threads can poll. go starts the worker, whose ActualTask constructor does
 * all the work: it launches the process, reads standard output line by line, makes each line the
 * current status message and counts lines reporting a committed transaction. Callers poll
 * getMessage, getUploads and done while it runs, and done turns true only once the process has
 * ended or failed.
 */
package DBUpload;

import guiUtilities.DaveUtils;
import guiUtilities.SwingWorker;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class uploaderTaskProgress {
	private String statMessage;
	volatile String outText;
	private int fileType = 0;
	/**
	 * Incremented only by the worker thread; nGoodUploads holds a fresh Integer copy of it for
	 * readers.
	 */
	private volatile int goodUploads = 0;
	volatile Integer nGoodUploads;
	private String command;
	private String uploadfilename;
	private volatile boolean doneFlag = false;
	private int ntests;
	
	uploaderTaskProgress(String cmd, int ntest) {
		ntests = ntest;
		command = cmd;
		outText = "Connecting to database... be patient";
		nGoodUploads = new Integer(0);
	}// end of uploaderTaskProgress constructor
	
	void go() {
    //Run the upload in a background worker.
	new SwingWorker() {
		          public Object construct() {
		              return new ActualTask();
		          }
		      }.start();
    }// end of go
    
	boolean done(){
		return doneFlag;
	}
	
    public String getMessage(){
    	String result;
    		synchronized(outText){
    			result = outText;
    		}
    		return result;
    }
        
    public int getUploads(){
    	int result;
    	synchronized(nGoodUploads){
    		result = nGoodUploads.intValue();
    	}
    	return result;    	
    }
    
    /**
     * Every test without a commit line counts as failed, so 10 tests with 7 commit lines give 3.
     */
    int getNumberOfFailedUploads(){
    	return ntests - goodUploads;
    }
    
    class ActualTask {
	    /**
	     * Runs the command and reads its stdout to the end.
	     */
	    ActualTask() {
	    	String laststring = "Unknown";
	    	int i = 0;
	    	Process p = null;
	    	BufferedReader stdout = null;
	    	try{
	    		p = Runtime.getRuntime().exec(command);
	    		// Reading standard error separately keeps the child process from stalling once
	    		// that pipe fills, while this thread consumes standard output.
	    		DaveUtils.drainErrorStream(p);
	    		stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
	    		String line = "";
	    		while(line != null){
	    			line = stdout.readLine();
	    			if(line != null){
	    				appendToText(line);

	    				// Count every successfully committed upload
	    				if(line.indexOf("DB transaction commited.") != -1){
	    					goodUploads++;
	    					incrementUploads();
	    				}
	    			}
	    		}// end of while not null
	    		stdout.close();
	    		// Output is read to its end first, so this wait only blocks until the process
	    		// exits.
	    		p.waitFor();
	    	}catch(Exception e){
    			System.out.println("ERROR running upload process");
    			doneFlag = true;
    		}finally{
    			if(p != null){
    				try{
    					if(stdout != null){
    						stdout.close();
    					}
    					p.getOutputStream().close();
    				}catch(IOException e){ }
    				p.destroy();
    			}
    		}

	    	// Set after the finally block, so pollers see done only once the streams are closed
	    	// and the process destroyed.
	    	doneFlag = true;
	    	System.out.println(goodUploads+" out of "+ntests+" tests were uploaded successfully.");	    	
	    	return;
	    }// end of constructor
	    
	    // Replaces the status text with the latest output line
	    public void appendToText(String tmp){
	    	synchronized(outText){
	    		outText =  tmp;
	    	}
	    }
	    public void incrementUploads(){
	    	synchronized(nGoodUploads){
				nGoodUploads = new Integer(goodUploads);
			}
	    }
	}// end of ActualTask class
}// end of uploaderTask class
