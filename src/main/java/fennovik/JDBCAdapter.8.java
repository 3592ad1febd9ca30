package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Adapts DAVE database results into a table, and maintains a live
 * connection to that database.
 */
public class JDBCAdapter extends myTableAdapter implements DBAccessInfo,
                                                           DBDetectorsInfo,
                                                           barrelMetrologyData,
                                                           endcapMetrologyData
{
  Connection connection;

  Statement statement;

  ResultSet resultSet;

  StringBuffer sqlStat;

  /// Vector of Strings, recording the test_no's retrieved by the most recent query.
  Vector testNumberList = new Vector();

  /// Type of the most recently constructed listing.
  public int listingType = 0;

  /**
   * Returns a results table giving, for each wafer represented in the
   * TOXP1N_PLUS query results, its serial number, lot number, correction
   * factor (420 over the average of the S1-S5 values) and sigma.
   * The record count is also updated.
   */
  public Vector createCalCorrTable(String sql) throws Exception 
  {
    DecimalFormat df = new DecimalFormat("#.###");

    Hashtable itemTable;

    /* Keys of the per-wafer hashtable, including the S1-S5 TOXP1N_PLUS values. */
    String sernokey = "SERNO";
    String lotnokey = "LOTNO";
    String k1 = "S1KEY";
    String k2 = "S2KEY";
    String k3 = "S3KEY";
    String k4 = "S4KEY";
    String k5 = "S5KEY";

    Vector baseTable = new Vector(); 

    Hashtable mainTable = new Hashtable();  ///  <wafer_id,itemTable>
    Vector mainVector = new Vector();  /// Vector of wafer_id's, to preserve their order in the table

    Vector header = new Vector();
    header.addElement("Serial No");
    header.addElement("Lot No");
    header.addElement("Correction Factor");
    header.addElement("Sigma");
    baseTable.addElement(header);

    statement = connection.createStatement();
    resultSet = statement.executeQuery(sql);
    boolean hasMoreData = resultSet.next();

    String srno,wafer_id,lotno,step_no,key,value,sigmaText; 

    recordCount = 0;

    /* Accumulate the information for each test into the 'main' table,
     * giving one entry per wafer. */
    while (hasMoreData)
    {
      recordCount++;
      if ( (recordCount%200) == 0 )
	System.out.println("Retrieved "+recordCount+" structure records so far...");

      srno = resultSet.getString(1);
      wafer_id = resultSet.getString(2);
      lotno = resultSet.getString(3);
      step_no = resultSet.getString(4);
      value = resultSet.getString(5);

      try 
      {
	// NB always check number validity of numeric fields
        Double.parseDouble(value);
	/* Add wafer-wide data to wafer-level 'main' table */
	if (mainTable.containsKey(wafer_id))
	  /* Using same wafer as before:- add S-key value */
	  itemTable = (Hashtable) mainTable.get(wafer_id);
	else
	{
	  /* New wafer! */
	  itemTable = new Hashtable();
	  mainVector.addElement(wafer_id);
	}
	itemTable.put(sernokey,srno);
	itemTable.put(lotnokey,lotno);
	key = "S"+step_no+"KEY";
	itemTable.put(key,value);
	mainTable.put(wafer_id,itemTable);
      }
      catch (Exception ex) 
      {   
	// parseDouble throws NumberFormatException (unchecked), subclass of Exception
	// ignore value
	System.out.println("WARNING: Corrupt database data: Invalid TOXP1N_PLUS value for serial no "+srno);  
      }
      hasMoreData = resultSet.next();
    }
    System.out.println("Retrieved "+recordCount+" records in total.");

    closeTheStatement();

    if (recordCount==0) 
      return baseTable;

    /* Compile calibration info for each wafer into the final table */
    recordCount = mainVector.size();
    System.out.println("(Corresponding to "+recordCount+" wafers)");

    for (int wafer=0;wafer<mainVector.size();wafer++)
    {
      Vector row = new Vector();  /// Table row for current wafer
      itemTable = (Hashtable) mainTable.get((String)mainVector.elementAt(wafer));
      row.addElement((String)itemTable.get(sernokey));
      row.addElement((String)itemTable.get(lotnokey));

      double[] stepAv = new double[5];
      double total = 0.0;
      double vari = 0.0;
      int count = 0;
      for (int i=1;i<6;i++) 
      {
	stepAv[i-1] = 0.0;
	key = "S" + i + "KEY";
	if (itemTable.containsKey("S"+i+"KEY"))
	{
	  count++;
	  stepAv[i-1] = Double.valueOf((String)itemTable.get(key)).doubleValue();
	}
      }
      /// Compute average
      total = 0.0; vari = 0.0;
      for (int i=1;i<6;i++)
      {
        total = total + stepAv[i-1];
      }
      total = ((count>0) ? (total/(double)count) : (0.0));
      for (int i=1;i<6;i++)
      {
        if ( stepAv[i-1] > 0.0 )
          vari =  vari +(stepAv[i-1]-total) * (stepAv[i-1]-total);
      }
      vari = Math.sqrt(vari)/420.0;
      row.addElement(df.format( (total>0.0) ? (420/total) : 0.0));
      sigmaText = Double.toString(vari);
      // Keep at most three decimal places
      row.addElement(sigmaText.substring(0,Math.min(sigmaText.length(),sigmaText.indexOf(".")+4)));
      baseTable.addElement(row);
    }
    return baseTable;
  }

   
  /**
   * Returns a listing of defects declared for the items of the given shipment,
   * according to listType:
   * listType=1: DetDefect tests only
   * listType=2: DetDefect and DetMfrSheet tests
   * otherwise: all tests of the shipment's items.
   */
  public Vector getDefectList(String shipNo,int listType,String orderBy) throws Exception
  {
    // Ship.ship_no -> ShipItems.ser_no -> Tests.test_no -> Defects(defect_name,chan_1st,chan_last)
    sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");
    sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = "+shipNo+")");
    switch (listType)
    {
      case 1: sqlStat.append(" AND tests.test_name='DetDefect'"); break;
      case 2: sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')"); break;
      default: break;
    }
    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
    String testQuery = sqlStat.toString();

    // Embed the above query's FROM..WHERE part in a sub-query SELECT tests.test_no FROM ...
    // and incorporate this sub-query in the defects query:-
    // SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last FROM tests,defects
    //        WHERE defects.test_no = tests.test_no    ... JOIN
    //        AND tests.test_no IN (SELECT tests.test_no ...

    String query = sqlStat.toString();
    int fromIndex  = query.indexOf("FROM");
    int orderIndex = query.indexOf("ORDER")-1;
    String subquery = "SELECT tests.test_no "+query.substring(fromIndex,orderIndex);

    sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
    sqlStat.append(" FROM tests,defects");
    sqlStat.append(" WHERE defects.test_no=tests.test_no");
    sqlStat.append(" AND tests.test_no IN "+"("+subquery+")");
    sqlStat.append(" ORDER BY "+orderBy);

    return makeDefectQuery(testQuery,sqlStat.toString());
  }

  /**
   * Makes the query using the tests and defects queries given, and combines
   * the test and defect information into a table with the header
   * "Serial Number", "Date", "Location", "# defects", followed by one column
   * per defect type.  Each defect type cell holds the number of defects
   * followed by the channel listing, separated by commas and surrounded by
   * brackets. 
   */
  public Vector makeDefectQuery(String testQuery,String defectQuery) throws Exception
  {
	Vector baseTable = new Vector();
    testNumberList = new Vector();
	if (connection==null) {
	  System.out.println("There is no database connection open to execute the query");
	  return baseTable;
	}
	// Vector of test_no strings, to preserve the output order
	Vector testVector = new Vector();
	// Types of defect listed in the table.
	String defectTypes[] = { "Pinhole","Oxide-Punchthrough","Short","Open",
		"Implant-Open","Implant-Short","Resistor-Break" };
	// Table indices for each defect type.  Use a Hashtable to associate defect names with indices.
	Hashtable indexTable = new Hashtable();  
	int nTypes = defectTypes.length;
	// Table summary of the total number of defects for each defect type in each test
	Hashtable[] counts = new Hashtable[nTypes];  
	// Table summary of the list of defects (channel list; chan_1st to chan_last)
	// for each defect type in each test
	Hashtable[] listings = new Hashtable[nTypes];
	// Record of the total number of defects for each test
	Hashtable dcount = new Hashtable(); //<test_no,Integer>;
	// Keep a table of cross-references in order of test_no
	Hashtable snoData = new Hashtable();  // <test_no,ser_no>
	Hashtable timeData = new Hashtable();  // <test_no,test-date>
	Hashtable locnData = new Hashtable();  // <test_no,locn_name>
	String srno,test_no,defect_name,chan_1st,chan_last;
	String datentime = "";
	String listing;
	int i,j,count,total,n1,n2;
	statement = connection.createStatement();
	// Create the set of columns headers for the final table.
	Vector testRow = new Vector();
	testRow.addElement("Serial Number"); // Column 0
	testRow.addElement("Date");          // Column 1
	testRow.addElement("Location");          // Column 2
	testRow.addElement("# defects");    // Column 3
	for (i=0;i<nTypes;i++) {
	  indexTable.put(defectTypes[i],new Integer(i));
	  counts[i] = new Hashtable();
	  listings[i] = new Hashtable();
	  testRow.addElement(defectTypes[i]);
	}
	baseTable.addElement(testRow);
	total = 0;
	resultSet = statement.executeQuery(testQuery);
	boolean hasMoreData = resultSet.next();
	recordCount = 0;
	while (hasMoreData) {
	  recordCount++;
	  if ( (recordCount%100) == 0 )
		System.out.println("Retrieved "+recordCount+" records so far...");
	  srno    = resultSet.getString(2);
	  test_no = resultSet.getString(1);
      testNumberList.addElement(test_no);
	  /// Extract just the date
	  timeData.put(test_no,DaveDBUtils.extractDate( resultSet.getString(3) ));
	  locnData.put(test_no,resultSet.getString(4) );
	  for (i=0;i<nTypes;i++) {
        counts[i].put(test_no,new Integer(0));
	    listings[i].put(test_no,"");
	  }
	  dcount.put(test_no,new Integer(0));
	  snoData.put(test_no,srno);
	  testVector.addElement(test_no);
	  hasMoreData = resultSet.next();
	}
	System.out.println("Retrieved "+recordCount+" records in total.");
	
	if (recordCount==0) return baseTable;
	
	resultSet = statement.executeQuery(defectQuery);
	hasMoreData = resultSet.next();
	i = 0;
	while (hasMoreData) {
	  i++;
	  if ( (i % 100)==0 ) System.out.println("Retrieved "+i+" record so far...");
	  srno = resultSet.getString(1);
	  test_no = resultSet.getString(2);
	  defect_name = resultSet.getString(3);
	  chan_1st = resultSet.getString(4);
	  chan_last = resultSet.getString(5);
	  /* extract chan_no's from the defect information, for each line in the result set */
	  n1 = Integer.parseInt(chan_1st);
	  n2 = Integer.parseInt(chan_last);
	  if (!indexTable.containsKey(defect_name)) {
        /* Unknown defect name */
	    System.out.println("**WARNING** Strange defect declaration for "+srno+" was ignored: "+defect_name);
	  }
	  else {
	    j = ((Integer)indexTable.get(defect_name)).intValue();
	    count = ((Integer)counts[j].get(test_no)).intValue();
	    total = ((Integer)dcount.get(test_no)).intValue();
	    listing = (String)listings[j].get(test_no);
	    for (int l=n1;l<=n2;l++) {
	      if (!listing.equals("")) listing=listing+",";
	      listing=listing+Integer.toString(l);
	      count++;
	      total++;
	    }
	    counts[j].put(test_no,new Integer(count));
	    listings[j].put(test_no,listing);
	    dcount.put(test_no,new Integer(total));
	  }
	  hasMoreData = resultSet.next();
	}
	System.out.println("Retrieved "+i+" records in total.");
	// Create the test results table in the order of the tests query.
	for (i=0;i<testVector.size();i++){
	  testRow = new Vector();
	  test_no = (String) testVector.elementAt(i);
	  testRow.addElement((String)snoData.get(test_no));
	  testRow.addElement((String)timeData.get(test_no));
	  testRow.addElement((String)locnData.get(test_no));
	  testRow.addElement(((Integer)dcount.get(test_no)).toString());
	  for (j=0;j<nTypes;j++) {
	    listing = (String)listings[j].get(test_no);
	    if (!listing.equals("")) listing=" ("+listing+")"; 
	    testRow.addElement(((Integer)counts[j].get(test_no)).toString()+listing);
	  }
	  baseTable.addElement(testRow);
      testNumberList.addElement(test_no);
	}
	fireTableChanged(null);
	closeTheStatement();
	listingType = 19;
	return baseTable;
  }
   
  /**
   * Returns a listing of defects declared in selected tests of the serial
   * number range, according to listType:  
   * listType=0: DetMfrSheet tests at destLocn
   * listType=1: DetDefect tests
   * listType=2: DetDefect and DetMfrSheet tests
   * @param locn if this is not "Anywhere", results are restricted 
   *        to tests taking place at that location (listType=1), or to
   *        items shipped from destLocn to that location (listType=0). 
   * @param itemsLocn if this is not "Anywhere", results are restricted 
   *        to items currently at that location. 
   * @param destLocn relevant if listType = 0, and restricts results to 
   *        tests taking place at destLocn.
   */
  public Vector getDefectList(String startSerNo,String endSerNo,String locn,String itemsLocn,
							  String destLocn,int listType,String orderBy) 
												throws Exception
  {
    // Tests.test_no -> Defects(defect_name,chan_1st,chan_last)
    sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");
    sqlStat.append(" WHERE tests.ser_no >= "+startSerNo+" AND tests.ser_no <= "+endSerNo);
    switch (listType) 
	{
      case 0: sqlStat.append(" AND tests.locn_name='"+destLocn+"' AND tests.test_name='DetMfrSheet'");
				if (!locn.equals("Anywhere")) {
				  sqlStat.append(" AND tests.ser_no IN (SELECT ship_items.ser_no FROM ");
				  sqlStat.append("ship_items,ship WHERE ship_items.ship_no=ship.ship_no AND ship.locn_name='");
	              sqlStat.append(destLocn+"' AND ship.dest_locn_name='"+locn+"')");        
				}
				break;
      
      case 1:  
				if (!locn.equals("Anywhere")) 
				  sqlStat.append(" AND tests.locn_name='"+locn+"'");
				sqlStat.append(" AND tests.test_name='DetDefect'"); 
				break;
	  
      case 2: // include all defect-type data
				sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')"); 
				break;
	    
      default: break;
    }
	// If itemsLocn is explicitely specified (i.e. isn't "Anywhere), only include devices current
    // at this location in the output
	if (!itemsLocn.equals("Anywhere")) 
	  sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemsLocn+"')");        

    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
    String testQuery = sqlStat.toString();

    // Embed the above query's FROM..WHERE part in a sub-query SELECT tests.test_no FROM ...
    // and incorporate this sub-query in the defects query:-
    // SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last FROM tests,defects
    //        WHERE tests.ser_no >= ... AND tests.ser_no <= ...
    //        AND defects.test_no = tests.test_no    ... JOIN
    //        AND tests.test_no IN (SELECT tests.test_no ...

    String query = sqlStat.toString();
    int fromIndex  = query.indexOf("FROM");
    int orderIndex = query.indexOf("ORDER")-1;
    String subquery = "SELECT tests.test_no "+query.substring(fromIndex,orderIndex);

    sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
    sqlStat.append(" FROM tests,defects");
    sqlStat.append(" WHERE tests.ser_no >= "+startSerNo+" AND tests.ser_no <= "+endSerNo);
    switch (listType) 
	{
      case 0:
		sqlStat.append(" AND tests.locn_name='"+destLocn+"'");
				break;
      
      case 1: if (!locn.equals("Anywhere")) 
				  sqlStat.append(" AND tests.locn_name='"+locn+"'");
				break;
	    
      default: break;
    }
    sqlStat.append(" AND defects.test_no=tests.test_no");
    sqlStat.append(" AND tests.test_no IN "+"("+subquery+")");


    sqlStat.append(" ORDER BY "+orderBy);

    return makeDefectQuery(testQuery,sqlStat.toString());
  }

    ////////////  SHIP-RELATED QUERIES /////////////////////////////

	/**
	* Fills the table with one row per shipment containing devices
	* (shipment number, sender, receiver, send date, receive date,
	* number of devices and content) and returns a Vector of two Vectors:
	* <br> Element 0: Vector of shipment numbers
	* <br> Element 1: Vector of keys "senddate_NNNctype" (NNN = zero-padded number of devices)
	* @param locn Name of sending locn.  If locn=="Anywhere", then the shipments are not restricted by location
	* @param destLocn Name of dest_locn.  If destLocn=="Anywhere", then the shipments are not restricted by dest location 
	* @param fromDate Start date (yyyy-mm-dd) for selecting shipments.
	* @param toDate End date (yyyy-mm-dd) for selecting shipments.
	* @param ctype Device type to restrict search.  If ctype=="Anything", then no restriction based on ctype is applied.
    */
	public Vector getShipMenuList2(String locn,String destLocn,String fromDate,String toDate, String ctype) 
															throws Exception {
	  /* Vector of Hashtables, one per shipment */
	  Vector shipMenuList = new Vector();
	  Hashtable info;
	  Hashtable shipHashtable = new Hashtable();
	  Hashtable shipTable = new Hashtable();  /// key:SHIP_NO, data: device type

	  Vector returnVector = new Vector();  /// Table of shipments in the selected date range

	  boolean doAdd;

	  String shipNoField="SHIPNO";
	  String sentByField = "SENTBY";
	  String receivedByField = "RECEIVEDBY";
	  String sentDateField = "SENDDATE";
	  String recDateField = "RECEIVEDDATE";
	  String totShipsField = "NODEVICES";
	  String devTypeField = "DEVICELIST";

	  if (connection==null) {
	    System.out.println("There is no database connection to execute the query.");
		return returnVector;
	  }

      /// Create header for returned table
	  Vector tableHeader = new Vector();
	  tableHeader.addElement("Shipment No");
	  tableHeader.addElement("Sent By");
	  tableHeader.addElement("Received By");
	  tableHeader.addElement("Sent");
	  tableHeader.addElement("Received");
	  tableHeader.addElement("# Devices");
	  tableHeader.addElement("Content");
	  returnVector.addElement(tableHeader);

	  /** 
	   * If value of ctype is "Anything", then all of the shipments from
	   * specified locn and destLocn are collected, restricted within
	   * the date range selected.  Otherwise, only shipments containing
	   * devices of the right type are included.
	   */
	  int wrClause = 0;
      sqlStat = new StringBuffer("SELECT ship_no,locn_name,dest_locn_name,ship_date FROM ship");
	  if (ctype.equals("Anything") ) sqlStat.append(" ");
	  else {
        sqlStat.append(" WHERE ship.ship_no IN (SELECT DISTINCT ship_items.ship_no FROM ship_items,items");
		sqlStat.append(" WHERE ship_items.ser_no=items.ser_no AND items.ctype LIKE '"+ctype+"')");
	    wrClause = 1;
	  }
	  if (!locn.equals("Anywhere")) {
        if (wrClause==0) {
          sqlStat.append("WHERE ");
	      wrClause=1;
        }
        else sqlStat.append("AND ");
        sqlStat.append("ship.locn_name = '"+locn+"' ");
      }
	  if (!destLocn.equals("Anywhere")) {
        if (wrClause==0) {
          sqlStat.append("WHERE ");
	      wrClause=1;
       }
       else sqlStat.append("AND ");
       sqlStat.append("ship.dest_locn_name = '"+destLocn+"' ");
      }
	  if (wrClause==0) sqlStat.append("WHERE ");
	  else sqlStat.append("AND ");
      sqlStat.append("(ship_date between '"+fromDate+"' and '"+toDate+"') ");
      sqlStat.append("ORDER BY ship.ship_date,ship.ship_no");
      statement = connection.createStatement();	
      resultSet = 
		statement.executeQuery(sqlStat.toString());

      boolean hasMoreData;
	  String shipData,shipNoData,locnData,destLocnData,dateData;
      /// Collect the basic details of each shipment
	  hasMoreData = resultSet.next();
	  recordCount = 0;
      while (hasMoreData) {
    	shipNoData = resultSet.getString(1);
   		locnData = resultSet.getString(2);
		destLocnData = resultSet.getString(3);
		dateData = resultSet.getString(4);

        info = new Hashtable();
		shipData = DaveDBUtils.extractDate( dateData );
        info.put(shipNoField,shipNoData);
		info.put(sentDateField,shipData);
		info.put(sentByField,locnData);
		info.put(receivedByField,destLocnData);

		shipMenuList.addElement(info);
		
		recordCount++;
		if ( (recordCount%100)==0 ) 
		  System.out.println("Retrieved "+recordCount+" shipments records ...");

		hasMoreData = resultSet.next();
      }
	  System.out.println("Retrieved "+recordCount+" shipment records in total.");
    
	  String recQuery, recSerno, recRecvd;
	  String lastRecvdDateData;
	  int nRecords, nReceived;
	  String devType;

	  System.out.println("Interrogating ship_items tables for each of the "+recordCount+" shipments.");
	  /// Interrogate ship_items table for each shipment
	  
	  Hashtable deviceTypes;
	  
	  for (int ishp=0;ishp<shipMenuList.size();ishp++) {
	    info = (Hashtable) shipMenuList.elementAt(ishp);
        deviceTypes = new Hashtable();
		shipNoData = (String)info.get("SHIPNO");
		recQuery = "SELECT ship_items.ser_no,ship_items.last_mod,ship_items.recvd,items.ctype";
		recQuery = recQuery + " FROM ship_items,items WHERE ship_items.ship_no="+shipNoData;
		recQuery = recQuery + " AND ship_items.ser_no=items.ser_no";
		recQuery = recQuery + " ORDER BY ser_no";
		resultSet = statement.executeQuery(recQuery);
		nRecords=0; nReceived=0;
        lastRecvdDateData = "";
		hasMoreData=resultSet.next();
		while (hasMoreData) {
		  recSerno =  resultSet.getString(1);
		  lastRecvdDateData = resultSet.getString(2);
		  recRecvd =  resultSet.getString(3);
		  devType =  resultSet.getString(4);
		  // counts devices not yet received
		  if ( recRecvd.equals("NO") ) {
			nReceived++;
		  }
		  lastRecvdDateData = DaveDBUtils.extractDate( lastRecvdDateData );
          if ( recSerno.length() != 14 ) {
            System.out.println("Odd serial number");
          }
          else {
			nRecords++;
			deviceTypes.put(devType,new Integer(1));
          }
          hasMoreData=resultSet.next();
        }
        System.out.println("Found "+nRecords+" records in shipment "+shipNoData);
        if ( nReceived != 0 ) System.out.println("***WARNING: "+nReceived+" device(s) in shipment "+shipNoData+" have not yet been received.");
        if ( nReceived==0) { 
          info.put(recDateField,lastRecvdDateData);
        }
        else if ( (nReceived>0) && (nReceived<nRecords) ) {
          info.put(recDateField,"*"+lastRecvdDateData);
        }
        else {
          info.put(recDateField,"Not received");    
        }

        /* Build the content listing of the device types in the shipment */
		String contentListing = "";
		Enumeration enumeration = deviceTypes.keys();
		while (enumeration.hasMoreElements()) {
		  devType = (String)enumeration.nextElement();;
		  if (contentListing.equals("")) {
		    contentListing = DaveDBUtils.getDeviceType(devType);
			shipTable.put(shipNoData,devType);  // Keep full code->type conversion for later.
		  }
		  else contentListing =  contentListing + "," + DaveDBUtils.getDeviceType(devType);
		}
  		
	    info.put(devTypeField, contentListing );
		info.put(totShipsField, new Integer(nRecords));
	  }

	  String keyData;  /// <senddate_count+ctype>
	  Vector shipIndices = new Vector();
	  Vector shipNoVector = new Vector();  /// Vector of ship numbers of the listed shipments
	  Vector verticalTable;
  	
	  recordCount = 0;
	  keyData="";
	  String fill="";
	  for (int kd=0;kd<shipMenuList.size();kd++) {
	 	info = (Hashtable) shipMenuList.elementAt(kd);
        nRecords    = ((Integer)info.get(totShipsField)).intValue();
		recRecvd    = (String)info.get(devTypeField);

    	if (nRecords>0) doAdd = true;
	    else doAdd = false;
	    if (  doAdd  ) {
          verticalTable = new Vector();
		  shipNoData = (String)info.get("SHIPNO");
		  shipData = (String)info.get("SENDDATE");  
		  devType = (String)shipTable.get(shipNoData);
		  verticalTable.addElement(shipNoData); // Column 1
		  verticalTable.addElement((String)info.get("SENTBY"));
		  verticalTable.addElement((String)info.get("RECEIVEDBY"));
		  verticalTable.addElement((String)info.get("SENDDATE"));
		  verticalTable.addElement((String)info.get("RECEIVEDDATE"));
		  verticalTable.addElement(Integer.toString((Integer)info.get("NODEVICES")));
		  verticalTable.addElement((String)info.get("DEVICELIST"));
		  
		  shipNoVector.addElement(shipNoData);
	      fill=DaveDBUtils.padString(Integer.toString((Integer)info.get("NODEVICES")),3,'0');
		  keyData = shipData+"_"+fill+devType;
		  shipIndices.addElement(keyData);
		  returnVector.addElement(verticalTable);
		  recordCount++;
		}
	  }
	  reTable(returnVector);
	  Vector shipLists = new Vector();
	  shipLists.addElement(shipNoVector);
	  shipLists.addElement(shipIndices);
	  closeTheStatement();
	  listingType = 6;
	  return shipLists;
    }

}
