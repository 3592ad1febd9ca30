package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 ** Implements database access methods.<br>
 ** Takes advantage of myTableAdapter's generic SQL accessor functions.<br>
 **
 */
public class JDBCAdapter extends myTableAdapter implements DBAccessInfo, DBDetectorsInfo, barrelMetrologyData,endcapMetrologyData
{
   /**
    * These fields are shared by every method and overwritten on each call, so one instance cannot
    * run two of these queries at the same time.
    */
   Connection   connection;
   Statement    statement;
   ResultSet    resultSet;
   StringBuffer sqlStat;

   /** getCalCorrFactor.
    ** Public method implementation.<br>
    ** Get data about Tox (TOXP1N_PLUS) from test_wafer_e_param table
    ** and return 420 divided by the average value of Tox over all structures.<br>
    **/
   public String getCalCorrFactor( String waferSerNo ) throws Exception
   {
      /** Output format of the correction factor **/
      DecimalFormat df = new DecimalFormat ("#.###");
      /** Form query.**/
      sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,items.mfr_ser_no,test_wafer_e_param.structure,test_wafer_e_param.toxp1n_plus");
      sqlStat.append(" FROM tests,items,test_wafer_e_param WHERE test_wafer_e_param.test_no=tests.test_no");
      sqlStat.append(" AND items.mfr_ser_no LIKE ?");
      sqlStat.append(" AND items.ser_no=tests.ser_no");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

      /** Hashtable of TOX values keyed by structure.**/
      Hashtable stestHash = new Hashtable();        
      String s1NoKey = new String("S1KEY");
      String s2NoKey = new String("S2KEY"); 
      String s3NoKey = new String("S3KEY");
      String s4NoKey = new String("S4KEY");
      String s5NoKey = new String("S5KEY");

      /** Create & cycle through a Statement.**/
      PreparedStatement preparedStatement = connection.prepareStatement(sqlStat.toString());
      // LIKE lets waferSerNo carry SQL wildcards. Every matching item is read, but only the last
      // test survives.
      preparedStatement.setString(1, waferSerNo);
      statement = preparedStatement;
      resultSet = preparedStatement.executeQuery();
      recordCount = 0;
      String serialNo="";
      String testNo ="";
      String testNo0="";
      String toxValue="";
      String structure="";
      boolean ok = resultSet.next();
      while (ok)
      {
  	   ++recordCount;
  	   // A progress line is printed after every 200 rows, and it counts rejected rows as well.
  	   if (recordCount%200 == 0) System.out.println(new StringBuffer(
			"Retrieved ").append(recordCount).append(" structure records so far...").toString());
  	   /** Table data.**/
        serialNo = resultSet.getString(1);
        testNo  =  resultSet.getString(2);
        resultSet.getString(3);
        structure = resultSet.getString(4);
        toxValue = resultSet.getString(5);
        
        /** Check TOX value **/
        try
        {
        	// The parse only validates the value; the string itself is stored. A non-numeric
        	// value, or a null one, throws and skips the row with a warning, and it does not reset
        	// the table even if it starts a new test.
        	double val = Double.parseDouble(toxValue);

            /** See when the testno changes.**/
            if (!testNo.equals(testNo0))
            {
                // Rows arrive ordered by ser_no then test_no, and the table is replaced whenever
                // test_no changes, so only the structures of the last test in that order reach the
                // average. Earlier tests of the same wafer, or of other wafers matched by the LIKE
                // pattern, are dropped.
                stestHash = new Hashtable();
                testNo0=testNo;
            }

            // The key is "S" + structure + "KEY". Only structures 1 to 5 are read back below, so
            // other structure values are stored but never averaged.
            String key = new StringBuffer("S").append(structure).append("KEY").toString();
            stestHash.put(key,toxValue);
        } catch( Exception e )
        {
        	System.out.println(new StringBuffer("WARNING: Corrupt database data: Invalid TOXP1N_PLUS value ")
        			.append("for serial no ").append(serialNo).toString());
        }
        ok=resultSet.next();
      }
  
      closeTheStatement();

      // Returns null when no rows match at all. If rows matched but none had a valid Tox value,
      // the result is "0".
      if (recordCount==0) return null; 
      /** Averagin' baby. **/
      double toxAvr=0.;
      // tox[i] holds structure i+1. k always equals counts after the increment, so tox[k-1] is the
      // slot for this structure.
      double tox[] = new double[5];
      double sumWafr=0.;
      int numStruct = 0;
      int counts;
      int k=0;
      String struct="";

      /**Form structure tests for one wafer. **/
      for(counts=1; counts<6;counts++)
      {	
          // Reset to 0 so that a missing structure stores 0 rather than the previous structure's
          // value.
          toxAvr = 0.;
      	  tox[k] = 0.;
          k++;
          struct = new StringBuffer("S").append(counts).append("KEY").toString();
          if(stestHash.containsKey(struct))
          {
          	toxAvr = Double.valueOf((String)stestHash.get(struct)).doubleValue();
          	++numStruct;
          } else
          {
          	System.out.println(new StringBuffer("No data for structure ").append(counts).append(" from wafer ").append(waferSerNo).toString());
          }
          tox[k-1] = toxAvr;
      }
      
      for(counts=1; counts<6;counts++)  sumWafr+= tox[counts-1];
      if(numStruct>0) 
      {
        // Missing structures add 0 to the sum but are not counted, so the mean covers only the
        // structures that were found.
        sumWafr = sumWafr/numStruct;
      } else
      {
        sumWafr = 0.;	  
      }

      // The factor is 420 divided by the mean Tox. For example, structures 1 to 3 at 20, 21 and 22
      // with 4 and 5 missing give a sum of 63, a mean of 21 and a factor of 20, formatted as "20".
      // A mean of zero or below returns "0" instead of dividing.
      sumWafr = (sumWafr>0.) ? (420./sumWafr) : 0.;
      return(df.format(sumWafr));
   }

   /** getTestNo.
    ** Public method implementation.<br>
    ** Looks in the TESTS table at TEST_NO fields for a 
    ** specific test name at a specific location and looks for the test numbers.<br>
    ** Returns a vector that contains the multiple testNo found.<br>
    **/
   public Vector getTestNo(String locationName, String testName, String serialNo) throws Exception
   {
      // If nothing matches, the vector is returned empty, never null.
      Vector v = new Vector();
      String sqlStat = new StringBuffer("SELECT tests.test_no FROM tests WHERE tests.test_name=?")
                                       .append(" AND tests.locn_name=?")
                                       .append(" AND tests.ser_no=?").toString();
      /** Create & cycle through the Statement.**/
      PreparedStatement preparedStatement = connection.prepareStatement(sqlStat);
      preparedStatement.setString(1, testName);
      preparedStatement.setString(2, locationName);
      preparedStatement.setString(3, serialNo);
      statement = preparedStatement;
      resultSet = preparedStatement.executeQuery();
        System.out.println(new StringBuffer("Requesting testno for test ").append(testName).append(" at ").append(locationName)
 			                                     .append(" for detector ").append(serialNo).append("...").toString());
      resultSet = preparedStatement.executeQuery();
        boolean ok  = resultSet.next();
        while (ok)
        {
        	v.addElement(resultSet.getString(1));  
        	ok = resultSet.next();
        }    	
       closeTheStatement();
       return v ;
   }

    
   /** Joins the serial numbers into a comma separated list of numeric literals. **/
   private static String serialNumberList(Vector serNoVector)
   {
      StringBuffer list = new StringBuffer();
      for (int i = 0; i < serNoVector.size(); i++)
      {
         if (i > 0) list.append(",");
         // BigDecimal rejects anything that is not a number, so only numeric literals go into the
         // IN lists. A null element becomes "null" and throws NumberFormatException. toPlainString
         // keeps exponent forms out of the SQL, so "1E+3" becomes "1000". An empty vector gives an
         // empty string.
         list.append(new BigDecimal(String.valueOf(serNoVector.elementAt(i)).trim()).toPlainString());
      }
      return list.toString();
   }

   public Vector fillVectorMaxLimits()
   {
	   // There are seven fixed entries: "Any" followed by six numeric strings. The order of the
	   // entries is their only label.
	   Vector v = new Vector();
	   /** Default limit values. **/
	   v.addElement("Any");
	   v.addElement("0");
	   v.addElement("1000");
	   v.addElement("0");
	   v.addElement("500");
	   v.addElement("0");
	   v.addElement("800");
	   return v ;
   }
	
   
   /** Get manufacturer test data from the tstdetmfrs table.
    ** @param serNoVector is the inputted vector of serial numbers.
    ** @return The wafer general properties in a HTML table format.<br>
    **/
   public String getGeneralMfrHTMLTable(Vector serNoVector) throws Exception
   {
     StringBuffer sb = new StringBuffer();
     String mfrSerNo=""; 
     sb.append("<p><font face=Arial color=NAVY size=+1>General Wafer Properties</font>\n");
  
     /** Form serial number request list. **/
     mfrSerNo = serialNumberList(serNoVector);
     sqlStat = new StringBuffer("SELECT ");
     sqlStat.append(" tests.ser_no,substr_orient,substr_origin,thickness,i_leak_150,i_leak_350,temperature FROM tests,tstdetmfrs");
     sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo)
            .append(") AND tests.test_name='DetMfrSheet' AND tstdetmfrs.test_no=tests.test_no").toString());
     sqlStat.append(" ORDER BY tests.ser_no");

     statement = connection.createStatement();
     resultSet = statement.executeQuery(sqlStat.toString());
  
     boolean ok=resultSet.next();
     int row=0;
     while (ok)
     {
    	 // The table header is written only once a first row exists. With no rows, the text below
    	 // is shown instead.
    	 if (row==0)  
        {
           sb.append("<table cellspacing=5 border=1>\n");
           for ( int col=0;col<4;col++) 	 sb.append("<col width=*>\n"); 
           sb.append("<tr><td><b>Serial Number</b></td><td><b>Orientation</b></td><td><b>Origin</b></td><td><b>Thickness(um)</b></td></tr>");  
		  }
           row++;
           sb.append("<tr>");
		   // Only the first four selected columns are shown. The query also returns the leakage
		   // currents and temperature, but they are not displayed.
		   for ( int j=1;j<=4;j++) 	   sb.append(new StringBuffer("<td>").append(resultSet.getString(j)).append("</td>").toString());
		   sb.append("</tr>\n");
           ok=resultSet.next();
	    }
        closeTheStatement();
        if (row==0) {	sb.append("<p>No data available\n");
        } else {
            sb.append("</table>");
        }
        return sb.toString();
   }


   /** Get IV test data from the tstdetmfrs and tstdetivs tables.
    ** @param serNoVector is the inputted vector of serial numbers.
    ** @return The wafer IV in a HTML table format.<br>
    **/
   public String getIVHTMLTable(Vector serNoVector) throws Exception
   {
     Hashtable ivs = new Hashtable();
     Vector    ivv = new Vector();
     StringBuffer sb = new StringBuffer();
     String mfrSerNo="";                          // serial numbers joined together
     int col;  
     boolean ok;
     int row;
     sb.append("<p><font face=Arial color=NAVY size=+1>IV Data</font>\n");
     /** Form serial number request list. **/
     mfrSerNo = serialNumberList(serNoVector);
     sqlStat = new StringBuffer("SELECT ");
     sqlStat.append(
             " tests.ser_no,tests.locn_name,tests.test_date,i_leak_150,i_leak_350,temperature FROM tests,tstdetmfrs");
     sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo)
            .append(") AND tests.test_name='DetMfrSheet' AND tstdetmfrs.test_no=tests.test_no").toString());
     sqlStat.append(" ORDER BY tests.ser_no");

     statement = connection.createStatement();
     resultSet = statement.executeQuery(sqlStat.toString());
     row=0;
     ok = resultSet.next();
     while (ok)
     {
        // Each serial gets one DetMfrSheet row, with status and remarks fixed at "Pass" and
        // "None.".
        String key = resultSet.getString(1);
        Hashtable H = new Hashtable();
        H.put("SERIALNO", key);
        H.put("NAME",     resultSet.getString(2));
        H.put("DATE",     DaveDBUtils.extractDate(resultSet.getString(3)));
        H.put("I150",     resultSet.getString(4));
        H.put("I350",     resultSet.getString(5));
        H.put("TEMP",     resultSet.getString(6));
        H.put("STATUS",   "Pass");
        H.put("COMNTS",   "None.");
        ivv.addElement(H);
        ok=resultSet.next();
        ++row;
     }
     
     /** Add the DetIVscans.  Records for the same serial number are collected 
      ** in one vector.
      **/
     sqlStat = new StringBuffer("SELECT ");
     sqlStat.append(
         "tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,tstdetivs.i_leak_350");
     sqlStat.append(" FROM tests,tstdetivs");
     sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo).append(")").toString());
     sqlStat.append(" AND tests.test_name='DetIVscan'");
     sqlStat.append(" AND tstdetivs.test_no=tests.test_no");
     sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
     // Re-executing on the same Statement closes the first ResultSet. This is only correct because
     // the DetMfrSheet rows were fully read into ivv beforehand.
     resultSet = statement.executeQuery(sqlStat.toString());
     ok = resultSet.next();
     while (ok)
     {
        Hashtable H  = new Hashtable();
        // DetIVscan rows are grouped into one vector per serial number, and they keep the test_no
        // order from the query.
        Vector    iv = null;
        String key = resultSet.getString(2);
        if (ivs.containsKey(key)) 
        {
           iv = (Vector)ivs.get(key);
        } else {
           iv = new Vector();
        }
        H.put("TESTNO",  resultSet.getString(1));
        H.put("SERIALNO",resultSet.getString(2));
        H.put("NAME",    resultSet.getString(3));
        H.put("DATE",    DaveDBUtils.extractDate(resultSet.getString(4)));
        String prob = resultSet.getString(5);
        String pass   = resultSet.getString(6);
        String status = "Pass";
        // A test reads "Pass" only when pass is "YES" and problem is not "YES". pass="YES" with
        // problem="YES" gives "PROBLEM", and any other pass value gives "FAIL".
        if (pass.equals("YES")) {	
            status = (prob.equals("YES")) ? "PROBLEM" : "Pass" ;
        } else {   status = "FAIL";   }
        H.put("STATUS",  status); 
        H.put("TEMP",    resultSet.getString(7));
        H.put("I150",    resultSet.getString(8));
        H.put("I350",    resultSet.getString(9));
        iv.addElement(H);
        // Storing again is needed the first time, when the vector is new. For an existing key it
        // replaces the entry with the same vector.
        ivs.put(key,iv);
        ok=resultSet.next();
        ++row;
     }
  
     /** Get a hash of test_no strings for all comments associated with this table;
      ** test_no will be the hash's key.
      **/
     String joeBud = sqlStat.toString();
     int startPos = joeBud.indexOf("WHERE");
     // This relies on the exact text built above. The substring runs from "WHERE" up to the space
     // before "AND tstdetivs", which gives "WHERE tests.ser_no IN (...) AND
     // tests.test_name='DetIVscan'". Reordering or rewording those appends changes the filter
     // passed to testComments.
     int endPos   = joeBud.indexOf("AND tstdetivs") - 1;
     Hashtable testComments = testComments( joeBud.substring(startPos,endPos) );

     /** Now, give the user a readout. **/
     for (int i = 0; i < ivv.size(); i++)
     {
        if (i==0)
        {
          sb.append("<table cellspacing=5 border=1>\n");
          for (col=0;col<8; col++)        sb.append("<col width=*>\n");
          sb.append("<tr><td nowrap><b>Serial Number</b></td><td nowrap><b>Location</b></td>");
          sb.append("<td nowrap><b>Date</b></td><td nowrap><b>I@150V</b></td>");
          sb.append("<td nowrap><b>I@350V</b></td><td nowrap><b>Temp(C)</b></td>");
          sb.append("<td nowrap><b>Status</b></td><td nowrap><b>Remarks</b></td></tr>\n");
        }
        sb.append("<tr>");
        Hashtable H = (Hashtable)ivv.elementAt(i);
        String serialNo = (String)H.get("SERIALNO");
        String name     = (String)H.get("NAME");
        String date     = (String)H.get("DATE");
        String i150     = (String)H.get("I150");
        String i350     = (String)H.get("I350");
        String temp     = (String)H.get("TEMP");
        String stat     = (String)H.get("STATUS");
        String comnts   = (String)H.get("COMNTS");

        /** Output the DetMfrSheet.**/
        sb.append(new StringBuffer("<td>").append(serialNo).append("</td><td>").append(name).append("</td><td>").append(date)
               .append("</td><td>").append(i150).append("</td><td>").append(i350).append("</td><td>")
     		   .append(temp).append("</td><td>").append(stat).append("</td><td>").append(comnts).append("</td></tr>\n").toString());

        /** Output the DetIVscans.**/
        if (ivs.containsKey(serialNo)) 
        {
        	Vector iv = (Vector)ivs.get(serialNo);
        	for (int j = 0; j < iv.size(); j++)
        	{
               H = (Hashtable)iv.elementAt(j);
               String testNo   = (String)H.get("TESTNO");
               String serialNo2= (String)H.get("SERIALNO");
               String name2    = (String)H.get("NAME");
               name2 = new StringBuffer("<font color=green>").append(name2).append("</font>").toString();
               String date2    = (String)H.get("DATE");
               String i1502    = (String)H.get("I150");
               String i3502    = (String)H.get("I350");
               String temp2    = (String)H.get("TEMP");
               String stat2    = (String)H.get("STATUS");
               // Anything other than "Pass" is shown in red.
               if (!stat2.equals("Pass")) stat2 = new StringBuffer("<font color=red>").append(stat2).append("</font>").toString();
               String comnts2  = "None.";
     					
               // Comments are looked up per scan test_no. DetMfrSheet rows always show "None.".
               if (testComments.containsKey(testNo)) comnts2 = (String)testComments.get(testNo);
               if (!comnts2.equals("None.")) comnts2 = new StringBuffer("<font color=red>").append(comnts2).append("</font>").toString();    												
               sb.append(new StringBuffer("<tr><td>").append(serialNo2).append("</td><td>").append(name2)
                    .append("</td><td>").append(date2).append("</td><td>").append(i1502).append("</td><td>")
                    .append(i3502).append("</td><td>").append(temp2).append("</td><td>").append(stat2).append("</td><td nowrap>")
                    .append(comnts2).append("</td></tr>\n").toString());
        	}
        }
     }
     closeTheStatement();
     // row counts rows from both queries, so it is zero only when neither query returned anything.
     if (row==0)
     {
    	 sb.append("<p>No data available\n");
     } else
     {
    	 sb.append("</table>");
     }
     return sb.toString();
   }

   public String getDepletionHTMLTable(Vector serNoVector ) throws Exception
   {
      Hashtable vdeps = new Hashtable();
      Vector    vdepv = new Vector();
      StringBuffer sb = new StringBuffer();
      String mfrSerNo="";
      boolean ok;
      int row;
      sb.append("<p><font face=Arial color=NAVY size=+1>Depletion Voltages</font>\n");
      /** Form serial number request list. **/
      mfrSerNo = serialNumberList(serNoVector);
      sqlStat = new StringBuffer("SELECT ");
      sqlStat.append(" tests.ser_no,tests.locn_name,tests.test_date,v_dep FROM tests,tstdetmfrs");
      sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo)
             .append(") AND tests.test_name='DetMfrSheet' AND tstdetmfrs.test_no=tests.test_no").toString());
      sqlStat.append(" ORDER BY tests.ser_no");
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sqlStat.toString());
      row=0;
      ok = resultSet.next();
      while (ok)
      {
         String key = resultSet.getString(1);
         Hashtable H = new Hashtable();
         H.put("SERIALNO", key);
         H.put("NAME",     resultSet.getString(2));
         H.put("DATE",     DaveDBUtils.extractDate(resultSet.getString(3)));
         H.put("VDEP",     resultSet.getString(4));
         H.put("STATUS",   "Pass");
         H.put("COMNTS",   "None.");
         vdepv.addElement(H);
         ok=resultSet.next();
         ++row;
      }
  
      /** Add the DetVdeps.**/
      /** Records for the same serial number are collected in one vector. **/
      sqlStat = new StringBuffer("SELECT ");
      sqlStat.append("tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,tests.problem,tests.pass,tstdetopts.v_dep");
      sqlStat.append(" FROM tests,tstdetopts");
      sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo).append(")").toString());
      sqlStat.append(" AND tests.test_name='DetVDep'");
      sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
      // The first ResultSet was fully copied into vdepv before this re-execution closes it.
      resultSet = statement.executeQuery(sqlStat.toString());
      ok = resultSet.next();
      while (ok)
      {
         Hashtable H  = new Hashtable();
         Vector    vdep = null;
         // DetVDep rows are grouped into one vector per serial number, in test_no order.
         String key = resultSet.getString(2);
         if (vdeps.containsKey(key)) 
         {
        	 vdep = (Vector)vdeps.get(key);
         } else {	vdep = new Vector();	 }
                      
         H.put("TESTNO",  resultSet.getString(1));
         H.put("SERIALNO",resultSet.getString(2));
         H.put("NAME",    resultSet.getString(3));
         H.put("DATE",    DaveDBUtils.extractDate(resultSet.getString(4)));
         String prob = resultSet.getString(5); 
         String pass   = resultSet.getString(6); 
         String status = "Pass";
         // This uses the same status rule as the IV scans: pass and problem decide between "Pass",
         // "PROBLEM" and "FAIL".
         if (pass.equals("YES")) {
        	 status = (prob.equals("YES")) ? "PROBLEM" : "Pass" ;
         } else {  status = "FAIL";  } 
  
         H.put("STATUS",  status); 
         H.put("VDEP",    resultSet.getString(7));
         vdep.addElement(H);
         vdeps.put(key,vdep);
         ok=resultSet.next();
         ++row;
      }
  
      /** Get a hash of test_no strings for all comments associated with this table; test_no will be the hash's key. **/
      String joeBud = sqlStat.toString();
      int startPos = joeBud.indexOf("WHERE");
      // This is the same extraction as in getIVHTMLTable. It yields "WHERE tests.ser_no IN (...)
      // AND tests.test_name='DetVDep'" and depends on the clause order above.
      int endPos   = joeBud.indexOf("AND tstdetopts") - 1;
      Hashtable testComments = testComments( joeBud.substring(startPos,endPos) );

      /** Now, give the user a readout. **/
      int col;
      for (int i = 0; i < vdepv.size(); i++)
      {
         if (i==0) {
            sb.append("<table cellspacing=5 border=1>\n");
            for (col=0;col<8; col++)        sb.append("<col width=*>\n");
            sb.append("<tr><td nowrap><b>Serial Number</b></td><td nowrap><b>Location</b></td>");
            sb.append("<td nowrap><b>Date</b></td><td nowrap><b>Depletion</b></td>");
            sb.append("<td nowrap><b>Status</b></td><td nowrap><b>Remarks</b></td></tr>\n");
         }
         sb.append("<tr>");
         Hashtable H = (Hashtable)vdepv.elementAt(i);
         String serialNo = (String)H.get("SERIALNO");
         String name     = (String)H.get("NAME");
         String date     = (String)H.get("DATE");
         String vdep     = (String)H.get("VDEP");
         String stat     = (String)H.get("STATUS");
         String comnts   = (String)H.get("COMNTS");

         /** Output the DetMfrSheet. **/
       
         sb.append(new StringBuffer("<td>").append(serialNo).append("</td><td>").append(name)
              .append("</td><td>").append(date).append("</td><td>")
               .append(vdep).append("</td><td>").append(stat)
              .append("</td><td>").append(comnts).append("</td></tr>\n").toString());

         /** Output the DetVDep tests.**/
         if (vdeps.containsKey(serialNo)) 
         {
            Vector vdepList = (Vector)vdeps.get(serialNo);
            for (int j = 0; j < vdepList.size(); j++)
            {
               H = (Hashtable)vdepList.elementAt(j);
               String testNo   = (String)H.get("TESTNO");
               String serialNo2= (String)H.get("SERIALNO");
               String name2    = (String)H.get("NAME");
               name2 = new StringBuffer("<font color=green>").append(name2).append("</font>").toString();
               String date2    = (String)H.get("DATE");
               String vdep2    = (String)H.get("VDEP");
               String stat2    = (String)H.get("STATUS");
               if (!stat2.equals("Pass")) {  stat2 = new StringBuffer("<font color=red>").append(stat2).append("</font>").toString(); }
               String comnts2  = "None.";
               if (testComments.containsKey(testNo)) {  comnts2 = (String)testComments.get(testNo); }  
               if (!comnts2.equals("None.")) {  comnts2 = new StringBuffer("<font color=red>").append(comnts2).append("</font>").toString(); } 						
               sb.append(new StringBuffer("<tr><td>").append(serialNo2).append("</td><td>").append(name2)
                    .append("</td><td>").append(date2).append("</td><td>").append(vdep2).append("</td><td>")
                    .append(stat2).append("</td><td nowrap>").append(comnts2).append("</td></tr>\n").toString());
            }
         }
      }
      closeTheStatement();
      if (row==0) {	sb.append("<p>No data available\n");
      } else {
          sb.append("</table>");
      }
      return sb.toString();
   }
   
}
