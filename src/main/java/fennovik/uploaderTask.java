/*
 * Runs an external upload command on a background thread and scans its standard output to follow
 * progress. go() starts a thread that builds ActualTask, whose constructor launches the process,
 * keeps each output line as the latest message, extracts a shipment number and counts success
 * lines. Callers poll done(), getMessage(), getUploads() and getShipmentNo(). The message and the
 * Integer count snapshot are replaced under the outer object's lock, while doneFlag and
 * goodUploads are volatile.
 */
package fennovik;

import guiUtilities.DaveUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class uploaderTask {
	
	private String statMessage;
    String outText;

    // Store the file type of the upload:
    private int fileType = 0;

    // Set once the upload has finished -- start it off false
    private volatile boolean doneFlag;
    // Count number of uploads:
    private volatile int goodUploads = 0;
    /**
     * A snapshot of goodUploads, replaced by incrementUploads under the lock so that getUploads
     * returns one consistent value.
     */
    Integer nGoodUploads;

    // Command to execute:
    private String command;
    private String uploadfilename;
    private String shipmentNo = "Unknown";

    // Number of tests in upload:
    private int ntests; 

	/**
	 * Only stores its arguments; nothing runs until go() is called.
	 */
	uploaderTask(String cmd, int ntests, String uploadfilename){

		doneFlag = false;
		this.ntests = ntests;
		this.command = cmd;
		this.uploadfilename = uploadfilename;
		outText = "Connecting to database... be patient";
		nGoodUploads = new Integer(0);
		
	}

	/**
	 * Returns at once; callers find out that the work has ended by polling done().
	 */
	void go(){

		// Run the upload in its own thread:
		new Thread(){
			public void run(){
				new ActualTask();
			}
		}.start();
		
	}

	boolean done(){		
		return doneFlag;	
	}

	public String getUploadFileName(){
		return this.uploadfilename;
	}

	public String getMessage(){
		synchronized(this){
			return outText;
		}
	}

	public String getShipmentNo(){
		return this.shipmentNo;
	}

	public int getUploads(){
		synchronized(this){
			return nGoodUploads.intValue();
		}
	}

    /**
     * For example, with 10 expected tests and 8 success lines this returns 2.
     */
    int getNumberOfFailedUploads(){

	return ntests - goodUploads;

    }

	class ActualTask{

		ActualTask(){

			BufferedReader in = null;
			Process p = null;
			try{
				String line = null;
		
				// On Linux the whole string goes to /bin/sh -c, so shell syntax such as pipes and
				// quoting is interpreted; otherwise Runtime.exec splits the string on whitespace.
				if(System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0){
					System.out.println("uploaderTask::ActualTask: This is a linux system");
					String[] command = new String[3];
					command[0] = "/bin/sh";
					command[1] = "-c";
					command[2] = uploaderTask.this.command;
				
					p = Runtime.getRuntime().exec(command);
				}
				else
					p = Runtime.getRuntime().exec(uploaderTask.this.command);

				DaveUtils.drainErrorStream(p);
		
				in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		
				line = "";
				while(line != null){
					line = in.readLine();
					
					if (line != null){
						if(line.indexOf("Shipment number :") != -1){
							// Takes everything from two characters past the first colon; "Shipment
							// number : 1234" gives "1234".
							uploaderTask.this.shipmentNo = line.substring(line.indexOf(":")+2);
						}
						
						appendToText(line);
						
						// Count the number of good uploads:
						if(line.indexOf("DB transaction commited.") != -1 
						   || line.indexOf("Shipitem Object processed") != -1){
							// A line containing either marker counts once.
							uploaderTask.this.goodUploads++;
							incrementUploads();
						}
					}
				}	
				in.close();
			}
			catch (Exception e){
				System.out.println("ERROR uploading shipment.");
				appendToText("ERROR uploading shipment: " + e.getMessage());
			
				uploaderTask.this.doneFlag = true;
			}
			finally{
				try{ if(in != null) in.close(); } catch(Exception e){}
				if(p != null){
					try{ p.getOutputStream().close(); } catch(Exception e){}
				}
			}
			
			if(!uploaderTask.this.shipmentNo.equals("Unknown")){

				// Don't count the shipment number:
				uploaderTask.this.goodUploads--;
				incrementUploads();
			}
			
			// This is set only after the shipment-number adjustment, so a caller that sees done()
			// as true also sees the final counts.
			uploaderTask.this.doneFlag = true;

			System.out.println(uploaderTask.this.goodUploads + " out of " 
					   + uploaderTask.this.ntests + " data items were uploaded successfully.");
		}

		public void appendToText(String message){
			synchronized(uploaderTask.this){
				outText = message;
			}
			
		}
		
		public void incrementUploads(){
			synchronized(uploaderTask.this){
				nGoodUploads = new Integer(uploaderTask.this.goodUploads);
			}
		}
	}
}
