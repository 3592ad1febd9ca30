package DBUpload;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jdbc.driver.OracleDriver;

/**
 * Holds one connection plus the latest statement and result set. Every query method overwrites
 * these, so queries must not run concurrently on one instance.
 */
public class JDBCinterface implements DBAccessInfo{
    
  Connection connection;
  Statement statement;
  ResultSet resultSet;
  StringBuffer sqlStat;
  private String DBusername = "DB_USER";
  /**
   * Row count of the last list or upload query. The serial lookups reset it to 0 without counting.
   */
  public int recordCount = 0;
  
  JDBCinterface(){
  }

  /** 
   * Attempt to connect to the database.
   *
   * @return true if a connection to the database is available.
   */
  public boolean connectToDatabase() throws Exception{
    // Stays true when a connection already exists, so the status messages are printed only on a
    // fresh attempt.
    boolean TCPready = true;
  
    // Connects once and then reuses the connection. A failed getConnection throws out of this
    // method.
    if( connection == null ){
      TCPready = false;
        System.out.println("Trying to connect to database ...");
	DriverManager.registerDriver( new OracleDriver());
	// Timeout is in seconds and applies to logins made after this call.
	DriverManager.setLoginTimeout(30);
	connection = DriverManager.getConnection(connectionName,DBusername, DBpassword);

    }
    if (TCPready == false)
    {
      if (connection != null){  
	System.out.println("Connection to database established.");
      }
      else 
	System.out.println("Connection request timed out. There may be a problem with the network or Geneva server... Try again soon.");
    }
    if (connection != null) return true;
    else return false;
  } // connectToDatabase

  /**
   * Find all valid user initials as an array of properly formatted
   * strings.
   *
   * @return A Vector of strings for usernames
   */
  public Vector getNameList() throws Exception{
    System.out.println("Retrieving list of valid user names from database ...");
    sqlStat = new StringBuffer("SELECT initls FROM persons ORDER BY initls");
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    Vector names = new Vector();

    boolean hasNext = resultSet.next();
    while(hasNext){
      recordCount++;
      String name = resultSet.getString(1);
      names.addElement(name);
      hasNext = resultSet.next();
    }
    // Closing the statement also closes its result set, so the values must already be copied into
    // the Vector.
    closeTheStatement(); 
    return names;
  } //getNameList
  
  
  /** 
   * Find all valid institute names.
   *
   * @return A Vector of strings for location names
   */
  public Vector getLocationList() throws Exception{
    System.out.println("Retrieving list of valid institute names from database ...");
    sqlStat = new StringBuffer("SELECT locn_name FROM locns ORDER BY locn_name");
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    Vector names = new Vector();

    boolean hasNext = resultSet.next();
    while(hasNext){
      recordCount++;
      String name = resultSet.getString(1);
      names.addElement(name);
      hasNext = resultSet.next();
    }
    closeTheStatement(); 
    return names;
  } //getLocationList  


  /**
   *  Try to build a list of previous uploads. This is done by retrieving the
   *  test name, run number, date and time from the sct_tstdaqinfo records
   *  of a module.
   *
   * @param Serial is the modules identifying number
   * @param loc is the location in the database to look in
   * @param inTable is the table the upload signatures are added to
   * @return inTable with a key for each previous upload
   */
   public Hashtable getPreviousUploads(String Serial, String loc, Hashtable inTable) throws Exception{
     System.out.println("Checking for previous uploads for " + Serial + " from " + loc + " ...");
     // Each row becomes a key shaped like getDBFileSignature's result, with the stored date
     // rewritten to dd/mm/yyyy. An uploaded file is then found by a single lookup.
     sqlStat = new StringBuffer("SELECT test_name,run_no,test_date,sct_tstdaqinfo.test_time FROM tests,sct_tstdaqinfo");
     sqlStat.append(" WHERE tests.ser_no=? AND tests.locn_name=?");
     sqlStat.append( " AND sct_tstdaqinfo.test_no=tests.test_no");

     PreparedStatement query = connection.prepareStatement(sqlStat.toString());
     query.setString(1, Serial);
     query.setString(2, loc);
     statement = query;
     resultSet = query.executeQuery();
     recordCount = 0;
     
     boolean hasNext = resultSet.next();
     while(hasNext){
       StringBuffer built = new StringBuffer(Serial);
       built.append("_");
       recordCount++;
       built.append(resultSet.getString(1));
       built.append("_");
       built.append(resultSet.getString(2));
       built.append("_");
       // Convert the incoming date into dd/mm/yyyy for comparison
       built.append(DaveDBUtils.extractSCTDAQDate(resultSet.getString(3)));
       built.append("_");
       built.append(resultSet.getString(4));       
       // The value is only a marker; identical signatures collapse into one key.
       inTable.put(built.toString(), "1");
       hasNext = resultSet.next();
     }
     closeTheStatement(); 
     return inTable;
   } // getPreviousUploads


  /**
   * Check to see if serial number is valid in DB and normalise to most useful
   * one - we need the hybrid serial for hybrid strip tests / mod varieties.
   *
   * @param proposedSerial is the entered hybrid / module serial number.
   * @return The validated serial number (or error message if none) in 
   *         the master SCT record.
   */
  public String validateSerialNo(String proposedSerial, Hashtable setSerialHash, boolean isHybrid) throws Exception{
    // Returns either a usable serial or an error sentence; callers can tell them apart only by the
    // text. The item's ctype picks the branch below.
    sqlStat = new StringBuffer("SELECT ctype FROM items WHERE ser_no=?");
    
    PreparedStatement query = connection.prepareStatement(sqlStat.toString());
    query.setString(1, proposedSerial);
    statement = query;
    resultSet = query.executeQuery();
    recordCount = 0;
    
    boolean hasNext = resultSet.next();
    String toReturn = null;
    // If several rows share the serial, the last row's type wins. With no rows, toReturn stays
    // null.
    while(hasNext){
      String tmp = resultSet.getString(1);
      toReturn = tmp;
      hasNext = resultSet.next();
    }
    closeTheStatement();
    
    // Filter out invalid devices (non-existent serials)
    if(toReturn == null)
      return (proposedSerial + " does not exist in the database!");
    
    // remember the type of this serial
    if(!setSerialHash.containsKey(proposedSerial))
      setSerialHash.put(proposedSerial,toReturn);
    
    // Filter out known types which require information from other tables -
    // dealt with by another function
    if( toReturn.indexOf("bmModule") != -1){ //barrel module - check for hybrid string
      // Types are matched as substrings of ctype, not as whole values.
      if(!isHybrid)
	return proposedSerial;
      else{ // upload is hybrid - we have to reset the entered serial
	// The hybrid serial is the module serial with its eighth character set to '8'. Example:
	// "20220040200123" becomes "20220048200123". Serials shorter than 8 characters make substring
	// throw.
	String newModNo = proposedSerial.substring(0,7) + "8" + proposedSerial.substring(8);
	
	sqlStat = new StringBuffer("SELECT ctype FROM items WHERE ser_no=?");
	
	query = connection.prepareStatement(sqlStat.toString());
	query.setString(1, newModNo);
	statement = query;
	resultSet = query.executeQuery();
	recordCount = 0;
	
	hasNext = resultSet.next();
	toReturn = null;
	while(hasNext){
	  String tmp = resultSet.getString(1);
	  toReturn = tmp;
	  hasNext = resultSet.next();
	}
	closeTheStatement();
	// trap hybrid upload failure
	if(toReturn != null && toReturn.indexOf("bmHASIC") != -1)
	  return newModNo;
	else
	  return "Device " + newModNo + " is not registered or not a hybrid.";
      }  // bmod
    }else{ // Not bmod
      if( toReturn.indexOf("bmHASIC") != -1){ //barrel hybrid
	return "Device " + proposedSerial + " is a hybrid! Use the visible serial number instead.";
      }else{
	if(toReturn.indexOf("fmModule") != -1){ // fmod
	  if(!isHybrid)
	    return proposedSerial;
	  else
	    return "Device " + proposedSerial + " is an endcap module! Please use DBUpload instead.";
	}else{ // fmod 
	  if( toReturn.indexOf("fhHybrid") != -1){ //fhfHybrid
	    if(!isHybrid)
	      return "Device " + proposedSerial + " is a hybrid! Please use DBUpload_Hybrid instead.";
	    else
	      return proposedSerial;
	  }else{
	    if(toReturn.indexOf("fhFlex") != -1){ // flex string
	      // Flex serials are not used directly; they are resolved through the assembly table.
	      return getSerialNoFromFlex(proposedSerial,isHybrid);
	    }else{
	      return "Device " + proposedSerial+ " is an invalid type ("+toReturn+") for sctdaq data.";
	    }
	  } // fhfHybrid
	} // fmod
      } // hybrid
    } /// bmod
  } // validateSerialNo
  
  /** Method to try and get a serial number from a flex
   *
   * @param flexSerial is the flexes serial
   * @param isHybrid is whether or not this is hybrid strip test
   * @return either a hybrid serial or a module serial.
   */
  public String getSerialNoFromFlex(String flexSerial, boolean isHybrid) throws Exception{
    // assm_items maps a part to the assembly that contains it: first flex to hybrid, then hybrid
    // to module. If several rows match, the last one is used.
    sqlStat = new StringBuffer("SELECT assm_ser_no FROM assm_items WHERE ser_no=?");
    
    PreparedStatement query = connection.prepareStatement(sqlStat.toString());
    query.setString(1, flexSerial);
    statement = query;
    resultSet = query.executeQuery();
    recordCount = 0;

    boolean hasNext = resultSet.next();
    String hybridSerial = null;
    while(hasNext){
      String tmp = resultSet.getString(1);
      hybridSerial = tmp;
      hasNext = resultSet.next();
    }
    
    closeTheStatement();
    
    if(hybridSerial == null)
      return ( "The flex " + flexSerial+ " it not yet assembled to a hybrid in the database!");
    
    if(isHybrid)  // finished with hybrid lookup
      return hybridSerial;
    
    // must be module
    sqlStat = new StringBuffer("SELECT assm_ser_no FROM assm_items WHERE ser_no=?");
    
    query = connection.prepareStatement(sqlStat.toString());
    query.setString(1, hybridSerial);
    statement = query;
    resultSet = query.executeQuery();
    recordCount = 0;

    hasNext = resultSet.next();
    String bmodSerial = null;
    while(hasNext){
      String tmp = resultSet.getString(1);
      bmodSerial = tmp;
      hasNext = resultSet.next();
    }
    closeTheStatement();
    if(bmodSerial == null)
      return ( "The flex " + flexSerial+ " it not yet assembled to a module in the database!");
    return bmodSerial;
   } // getSerialNoFromFlex

  /** 
   * Destroy the statement object we were using
   */
  public void closeTheStatement() throws Exception{

    // Warnings are read before close, because a closed statement cannot report them.
    SQLWarning warning = statement.getWarnings();
    while (warning != null) {
      System.out.println("Warning : "+warning.getMessage()+":"+warning.getSQLState());
      warning = warning.getNextWarning();
    }
    statement.close();
  } // closeTheStatement
}; // class JDBCinterface
