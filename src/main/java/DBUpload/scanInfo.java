package DBUpload;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

//This class stores info about the actual test detected.
public class scanInfo {
	/**
	 * Bit positions in scanFlag, one per required field. Seven bits (0 to 6) are used, so a fully
	 * set flag is 127 (binary 1111111).
	 */
	final int runBit = 0;
	final int scanBit = 1;
	final int dateBit = 2;
	final int statusBit = 3;
	final int testTypeBit = 4;
	final int timeBit = 5;
	final int serialBit = 6;
	
	boolean DEBUG = false;
	
	String[] theBits = {"RunNo","ScanNo","Date","Status","Test Type","Time","SerialNo"};
	
	String runNo;
	String scanNo;
	String testDate;
	String passedFlag;
	String testType; //Test type used internally in this program
	String dbtestname; //Name of test according to db.
	String testTime;
	String serialNo;
	String testlocation;
	String originalSerialNo;
	
	int startcount;
	String failReason;
	String filename;
	
	int scanFlag; //Flag for if all relevant bits acocunted for (i.e. starts as no bits set = 0)
	boolean scanIsValid;
	
	
	
	/**
	 * Every field starts as a placeholder so warnings and signatures print readable text before
	 * parsing is complete. count is the start line of the test and is reported in warnings.
	 */
	public scanInfo(String filename, int count){
		runNo = "Unknown";
		scanNo = "Unknown";
		testDate = "Unknown";
		passedFlag = "Unknown";
		testType = "Unrecognised";
		serialNo = "Unknown";
		testlocation = "Unknown";
		dbtestname = "Unknown";
		failReason = "None";
		originalSerialNo = "Unknown";
		scanFlag = 0;
		startcount = count;
		this.filename = filename;
		scanIsValid = true;
	}// end of constructor
	
	/**
	 * The column order matches the table header built in uploadData: Device, Test, Run No, Scan
	 * No, Date, Time, Status.
	 */
	public Vector getScanVector() {
		Vector tmpline;
		tmpline = new Vector();
		tmpline.addElement(serialNo);
		tmpline.addElement(testType);
		tmpline.addElement(runNo);
		tmpline.addElement(scanNo);
		tmpline.addElement(testDate);
		tmpline.addElement(testTime);
		tmpline.addElement(passedFlag);
		return tmpline;
	}// end of getBitsVector

	/**
	 * Each setter that owns a bit marks its field as seen. Setting a field twice leaves scanFlag
	 * unchanged.
	 */
	public void setRunNo(String R){
		runNo = R;
		scanFlag = scanFlag | (1 << runBit);
		if(DEBUG){
			System.out.println("SET Run number set to "+R);
		}
	}// end of set run No.
	
	public void setLocation(String loc){
		testlocation = loc;
	}
	
	public String getLocation(){
		return testlocation;
	}
	
	public String getRunNo(){
		return runNo;
	}// end of getRunNo
	
	public void setSerialNo(String S){
		serialNo = S;
		scanFlag = scanFlag | (1 << serialBit);
		if(DEBUG){
			System.out.println("SET serial number set to "+S);
		}
	}// end of set seial number
	
	
	public void setOriginalSerialNo(String S){
		originalSerialNo = S;
	}
	
	public String getOriginalSerialNo(){
		return originalSerialNo;
	}
	
	public String getSerialNo(){
		return serialNo;
	}
	
	public void setScanNo(String S){
		scanNo = S;
		scanFlag = scanFlag | (1 << scanBit);
		if(DEBUG){
			System.out.println("SET Scan number set to "+S);
		}
	}// end of set scannumber number
	
	public String getScanNo(){
		return scanNo;
	}// end of getScanNo
	
	public void setDate(String S){
		testDate = S;
		scanFlag = scanFlag | (1 << dateBit);
	}// end of setdate
	
	public void setTime(String S){
		testTime = S;
		scanFlag = scanFlag | (1 << timeBit);
		if(DEBUG){
			System.out.println("SET time set to "+S);
		}
	}// end of set time
	
	public void setStatus(String S){
		passedFlag = S;;
		scanFlag = scanFlag | (1 << statusBit);
		if(DEBUG){
			System.out.println("SET status set to "+S);
		}
	}// end of set status s
	
	public void setScanType(String S){
		testType = S;
		scanFlag = scanFlag | (1 << testTypeBit);
		if(DEBUG){
			System.out.println("SET test type set to "+S);
		}
	}// end of setscantype
	
	public String getScanType(){
		return testType;
	}// end of getScanType
	
	public void setDBTestName(String name){
		dbtestname = name;
	}
	
	/**
	 * Returns false and writes a warning to fd, or to the console when fd is null, if the test was
	 * invalidated or any required field was never set.
	 */
	public boolean isValid(File fd){
		int i;
		String testmessage;
		String reason;
		// The invalidate check comes first so its specific reason is reported instead of the
		// generic one.
		if(!scanIsValid){
			testmessage = "WARNING: Test in file "+filename+" from line "
	    	+startcount+" (Run/Scan "+runNo+"/"+scanNo+") is not uploadable.";
			writeLine(fd,testmessage+"\n>>>>>>> Reason: "+failReason+"\n");
			return false;
		}
		// 127 means all seven bits, 0 to 6, are set.
		if(scanFlag != 127){
			if(DEBUG){
				for(i=0;i<7;i++){
					if((scanFlag & (1 << i)) == 0){
						System.out.println("Bit "+i+" not set");
					}
				}
			}
			// The constructor default survives only when setScanType was never called, so that
			// case gets its own reason.
			if (testType.equals("Unrecognised")){
				reason = "No or unrecognised test name";
			}else{
				reason = "Syntax error";
			}
			testmessage = "WARNING: Test in file "+filename+" from line "
		    	+startcount+" (Run/Scan "+runNo+"/"+scanNo+") is not uploadable.";
				writeLine(fd,testmessage+"\n>>>>>>> Reason: "+reason+"\n");
				return false;
		}
		return true;
	}// end of is valid
	
	/**
	 * Appends to the current test type without touching scanFlag. It also works on the
	 * "Unrecognised" default.
	 */
	public void updateScanType(String S){
		testType = testType+S;
	}
	
	public int getStartCount(){
		return startcount;
	}// end of getstartcount
	
	//This signature generated from info in .txt files
	public String getSignature(){
		StringBuffer theSig = new StringBuffer(serialNo);
		
		theSig.append("_"+testType);
		theSig.append("_"); theSig.append(runNo); 
		theSig.append("_"); theSig.append(scanNo);
		theSig.append("_"); theSig.append(testDate);
		theSig.append("_"); theSig.append(testTime);
		
		// Colons, slashes, whitespace and parentheses are stripped, so "Run (3)" becomes "Run3".
		return theSig.toString().replaceAll("[:/\\s)(]","");
	}// end of get signature
	
	//This signature generated using info retrieved from db.
	public String getDBSignature(){
		StringBuffer theSig = new StringBuffer(serialNo);
		
		theSig.append("_"+dbtestname);
		theSig.append("_");
		// Run and scan number joined by "-" unless there is no scan number
		if (!scanNo.equals("None")){
			theSig.append(runNo+"-");
			theSig.append(scanNo);
		}else{
			theSig.append(runNo); 
		}
		theSig.append("_");
		theSig.append(testDate);
		theSig.append("_");
		theSig.append(testTime);
		
		return theSig.toString();		
	}// end of getDBSignature
	
	/**
	 * After this call, isValid always returns false and reports this reason. Nothing in this class
	 * sets scanIsValid back to true.
	 */
	public void invalidate(String reason){
		scanIsValid = false;
		failReason = reason;
	}//  end of invalidate
	
	//Returns short form of info about test, namely run / scan no. and test type
	public String getScanInfo(){
		return "Test: "+testType+" Run: "+runNo+" Scan: "+scanNo;
	}
	
	//Appends the message (the failed reason) line by line to the error file.
	private void writeLine(File fd, String message){
		int i;
		String[] temparray;
		
		//If no file is given, just write to screen
		if(fd == null){
			System.out.println(message);
			return;
		}
		
		List toWrite = new ArrayList();
		
		try{
	        BufferedReader in;
	        String line;
	        if (fd.exists()) {
	            in = new BufferedReader(new FileReader(fd));
	            while ((line=in.readLine()) != null) {
	            	toWrite.add(line);
	            }// end of while
	            in.close();
	        }// end of if the file already exists
			// Splitting on either \n or \r means a "\r\n" pair yields an empty line between the
			// two parts.
			temparray = message.split("[\\n\\r]");
			for(i = 0;i<temparray.length;i++){
				toWrite.add(temparray[i]);
			}
			BufferedWriter out = new BufferedWriter(new FileWriter(fd));
			for(i=0;i<toWrite.size();i++){
				out.write((String)toWrite.get(i));
				out.newLine();
			}

			out.close();
				
		}catch(Exception e){
			System.err.println("Exception writing error file: "+e.toString());
		}
		
	}// end of write line
	
}// end of class scanInfo
