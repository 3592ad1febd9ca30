package DBUpload;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DaveDBUtils{

  /** 
   * Method to re-phrase the date supplied in the result file
   *  -> .."2002/01/29 10:54"
   * into the form dd/mm/yyyy, e.g. 29/01/2002. Strings shorter than
   * 12 characters are returned unchanged.
   *
   *@param defDate is the date from the result file.
   */
  public static String extractSCTDAQDate(String defDate){
    String[] monthVector = {  "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
    int theMonth = 0;    
    String theDay = "";
    String theYear = "";

    // Positions are fixed for "yyyy/mm/dd hh:mm": "2002/01/29 10:54" gives day "29", month "01"
    // and year "2002", so "29/01/2002".
    if(defDate.length() < 12){
      return(defDate);
    }else{
      theDay = defDate.substring(8, 10);
      String monthString = defDate.substring(5, 7);
      // A non-numeric month leaves theMonth at 0, so the month part becomes "???".
      try{
          theMonth = Integer.parseInt(monthString);
      }catch(Exception monthout){
	  System.out.println("Cant extract monthname!!");
      }
      theYear = defDate.substring(0, 4);
    }

    String returnDate = "???";
    if(theMonth > 0 && theMonth < 13)
      returnDate = monthVector[theMonth-1];
    
    returnDate = theDay + "/" + returnDate + "/" + theYear;
    return returnDate;
    
  } // extractSCTDAQDate


  /**
   * Method to get the unique resulting signature for a data filed
   *
   * @param theFile is the DB formatted data file to query.
   */
  public static String getDBFileSignature( File theFile, uploadSCTDAQ theGUI ){
    
    String processThis = "none";
    
    // Pull the line out of the DB-ready file
    Hashtable getHash = new Hashtable();
    
    // Each alternative keeps its own '%'. Because matches() needs the whole line, a line must be
    // exactly one of these tokens.
    String testTypes = "%LongTermTest|%RedundancyTest|%HardReset|%PipelineTest|%FullBypassTest|%StrobeDelay|%ResponseCurve|%ThreePointGain|%NO|%Trim|%Timewalk|%DetModIV|%ModIVScan";
    
    // grep out the unique stamper bits...
    Pattern runNoPatt = Pattern.compile("Run number\\s*:\\s*(.*)");
    // only the 14 digits of the serial number are kept
    Pattern modNoPatt = Pattern.compile("SERIAL NUMBER\\s*:\\s*(\\d{14}).*");
    Pattern relaxedModNoPatt = Pattern.compile("(\\d{14})");
    // DATE keeps only digits and slashes. It must read the same as extractSCTDAQDate's output for
    // stored records, or signatures never compare equal.
    Pattern testDatePatt = Pattern.compile("TEST DATE\\s*:\\s*([\\d/]+)");
    Pattern timePatt = Pattern.compile("^#TIME$"); // signpost top of column
    Pattern testPatt = Pattern.compile("^" + testTypes); // test name lines
    Pattern timeBitPatt = Pattern.compile("\"\\d{2}:\\d{2}:\\d{2}\"");
    
    // Read the file, looking for the distinctive tokens
    boolean timeSection = false;
    // Fields are stored by name, so a field that appears twice keeps its last value.
    BufferedReader br = null;
    try{
      String line = "";
      br = new BufferedReader( new FileReader( theFile ) );
      while( (line = br.readLine() ) != null ){
	
	// a known test name ends the header section
	Matcher testM = testPatt.matcher(line);
	// Only a test name known to the GUI ends the scan. An unknown one falls through and is read as
	// an ordinary line.
	if(testM.matches()){
	  // Drops the leading '%' to get the key used in testnameHash.
	  String matchPatt = line.substring(testM.start()+1,testM.end());
	  if(theGUI.testnameHash.containsKey(matchPatt)){
	    getHash.put("TEST", (String)theGUI.testnameHash.get(matchPatt));
	    break;
	  }
	}
	
	Matcher modNoM = modNoPatt.matcher(line);
	if(modNoM.matches()){
	  getHash.put("SERIALNO", line.substring(modNoM.start(1),modNoM.end(1)));
	  continue;
	}
	
	Matcher runNoM = runNoPatt.matcher(line);
	if(runNoM.matches()){
	  getHash.put("RUNNO", line.substring(runNoM.start(1),runNoM.end(1)));
	  continue;
	}

	Matcher testDateM = testDatePatt.matcher(line);
	if(testDateM.matches()){      
	  getHash.put("DATE", line.substring(testDateM.start(1),testDateM.end(1)));
	  continue;
	}	

	// Time is taken only from the line right after "#TIME", and only if that line is exactly a
	// quoted hh:mm:ss.
	if(timeSection){
	  Matcher timeBitM = timeBitPatt.matcher(line);
	  if(timeBitM.matches()){
	    // strip the surrounding quotes
	    getHash.put("TIME", line.substring(timeBitM.start()+1,timeBitM.end()-1));
	    continue;
	  }
	}	
	// the time value follows the line after #TIME
	timeSection = (timePatt.matcher(line)).matches();
      }
      br.close();
    }catch( Exception e ){ 
      // A read error is only printed; any fields found so far still form the signature.
      System.out.println("Error readin upload file " + theFile.getName()); 
    }finally{
      try{ if(br != null) br.close(); }catch( Exception ce ){}
    }
    // The signature is serial_test_run_date_time, the same layout getPreviousUploads builds, so
    // the two work as hash keys. A missing field is skipped with its separator, and then keys no
    // longer line up.
    StringBuffer signature = new StringBuffer();
    if(getHash.containsKey("SERIALNO"))
	signature.append((String)getHash.get("SERIALNO"));
    if(getHash.containsKey("TEST"))
	signature.append( "_" + (String)getHash.get("TEST"));
    if(getHash.containsKey("RUNNO"))
	signature.append( "_" + (String)getHash.get("RUNNO"));
    if(getHash.containsKey("DATE"))
	signature.append("_" + (String)getHash.get("DATE"));
    if(getHash.containsKey("TIME"))
	signature.append("_" + (String)getHash.get("TIME"));

    return(signature.toString());

  } // getDBFileSignature
} // class DaveDBUtils
