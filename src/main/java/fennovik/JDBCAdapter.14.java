package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Adapter for the SCT test database
 */
public class JDBCAdapter extends myTableAdapter 
                      implements DBAccessInfo, DBDetectorsInfo, barrelMetrologyData, endcapMetrologyData{

    Connection         connection;
    Statement          statement;
    ResultSet          resultSet;
    StringBuffer       sqlStat;
    Vector             testNumberList = new Vector();
    
    int sctdaqTestNumber = -1;

    /** 
     * Read in test data from SCTDAQ tables for a test in the table detectorTest
     * Return as an HTML table as a String.
     * Number of rows may differ from test to test since each parameter has a row
     * with one column per chip.
     * String testNo     should be the test number
     * int    testType   is the index of the test table in sctdaqDBTableNames
     */
    public String getSCTDAQHTMLTestData(String testNo, int testType) 
      throws Exception {
      
   	  int    detectorCount    = 0;  
	  int    i                = 0;
	  int    j                = 0;
	  int    k                = 0;
	  PreparedStatement query;
	  
	  // Each query below closes the previous statement before preparing its own, so only one
	  // statement from this method is open at a time.
	  statement = connection.createStatement();
	  StringBuffer htmlText = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Test Data</font>\n<br>");

	  // Test types 1 and 2 have no data to show
	  if((testType == 1) ||
	     (testType == 2)) {
	    htmlText.append("No test data available for this test type.");
	    return htmlText.toString();
	  }
	  
	  // Read the test conditions     
	  if( testType == 6) {
	    sqlStat = new StringBuffer("SELECT TR_CHARGE,TR_TYPE,TR_ALGORITHM FROM ");	          
	    sqlStat.append(sctdaqDBTableNames[testType]);
        sqlStat.append(" WHERE test_no=?");
        statement.close();
        query = connection.prepareStatement(sqlStat.toString());
        statement = query;
        query.setString(1, testNo);
		resultSet = query.executeQuery();
		// Each condition row is appended as plain text ahead of the data table, and several rows
		// follow one another with no separator.
		boolean more = resultSet.next();
		while (more) {
		  htmlText.append("Charge="+resultSet.getString(1)
		  +" Type="+resultSet.getString(2)+" Algorithm="+resultSet.getString(3));
		  more = resultSet.next();
		}
	  }
	  else if( sctdaqTestNumber == 8) {
	    sqlStat = new StringBuffer("SELECT ICC_MAX,IDD_MAX,ICC_TYP,IDD_TYP FROM ");	          
	    sqlStat.append(sctdaqDBTableNames[testType]);
        sqlStat.append(" WHERE test_no=?");
        statement.close();
        query = connection.prepareStatement(sqlStat.toString());
        statement = query;
        query.setString(1, testNo);
		resultSet = query.executeQuery();
		boolean more = resultSet.next();
		while (more) {
		  htmlText.append("Icc/Idd(max)="+resultSet.getString(1)+"/"+resultSet.getString(2));
		  htmlText.append(" Icc/Idd(typical)="+resultSet.getString(3)+"/"+resultSet.getString(4));
		  more = resultSet.next();
		}
	  }
	  
	  // Number of parameter rows to read for this test type
      switch(testType) {
         // These types read a single row of fixed columns, so they need only one pass and have no
         // parameter label cell.
         case 0:
         case 10:
         case 11:
           detectorCount = 1;
           break;
         case 1:
           detectorCount = 0;
           break;
         case 2:
           detectorCount = fullByPassDBnames.length;
           break;
         case 3:
           detectorCount = pipeLineDBNames.length;
           break;
         case 4:
           detectorCount = strobeDelayDBNames.length;
           break;
         case 5:
         case 7:
           detectorCount = RCDBNames.length;
           break;
         case 6:
           detectorCount = trimDBNames.length;
           break;
         case 8:
           detectorCount = noiseDBNames.length;
           break;
         case 9:
           detectorCount = timeWalkDBNames.length;
           break;
         default:
           detectorCount = 0;
           break;
      }
            
      // Each parameter index i selects a column suffix from a *DBNames array and a row label from
      // the matching *Names array, so each pair of arrays must have the same length and order.
      for(i=0;i<detectorCount;++i) {
          // Select each of the data rows from the SCTDAQ tables
          // Get data aggregated from all chips
          sqlStat = new StringBuffer("SELECT ");
          switch(testType) {
	     case 0:
	       sqlStat.append(sctdaqDBTableNames[testType]+".ICC_NOCONFIG");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDD_NOCONFIG");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".ICC_NOCLOCK");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDD_NOCLOCK");      
	       break;
             case 2:
               // Column names are built by appending the parameter suffix to each chip prefix,
               // giving one column per chip for this parameter.
               sqlStat.append(chipDBnames[0]+fullByPassDBnames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+fullByPassDBnames[i]);
               break;
             case 3:
               sqlStat.append(chipDBnames[0]+pipeLineDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+pipeLineDBNames[i]);
               break;
             case 4:
               sqlStat.append(chipDBnames[0]+strobeDelayDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+strobeDelayDBNames[i]);
               break;
             case 5:
             case 7:
               sqlStat.append(chipDBnames[0]+RCDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+RCDBNames[i]);
               break;
             case 6:
               sqlStat.append(chipDBnames[0]+trimDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+trimDBNames[i]);
               break;
             case 8:
               sqlStat.append(chipDBnames[0]+noiseDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+noiseDBNames[i]);
               break;
             case 9:
               sqlStat.append(chipDBnames[0]+timeWalkDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+timeWalkDBNames[i]);
               break;
	     case 10:
	       sqlStat.append(sctdaqDBTableNames[testType]+".DURATION");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".FAIL_TIME");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".T0_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".T0_MAX");
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".T1_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".T1_MAX");
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDET_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDET_MAX");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".ICC_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".ICC_MAX");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDD_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDD_MAX");      
	       break;
	     case 11:
	       sqlStat.append(sctdaqDBTableNames[testType]+".I_LEAK_150");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".I_LEAK_350");      
	       break;
             default:
	       break;
	  }
	  // detectorCount is 0 for every type that has no column list in the switch above, so a query
	  // with an empty select list is never sent.
	  sqlStat.append(" FROM "+sctdaqDBTableNames[testType]);
          sqlStat.append(" WHERE test_no=?");
          statement.close();
          query = connection.prepareStatement(sqlStat.toString());
          statement = query;
          query.setString(1, testNo);
	  // The header and the opening table tag depend on k, which counts rows across all parameter
	  // queries rather than per query. The header is therefore written once, before the first row
	  // of whichever parameter returns data first.
	  resultSet = query.executeQuery();
          // This is reset for each parameter, so after the loop it holds the row count of the last
          // query only.
          recordCount = 0;
          boolean more = resultSet.next();
	  while (more) {
	    if(k == 0) {   // Row for column names
	      htmlText.append("<table cellspacing=5 border=1>\n");
	      // Need to set the number of columns
	      if(testType == 10) {
	      htmlText.append("<tr><td><b>Duration</b></td>");
	      htmlText.append("<td><b>Fail Time</b></td>");
	      htmlText.append("<td><b>T0(min)</b></td>");
	      htmlText.append("<td><b>T0(max)</b></td>");
	      htmlText.append("<td><b>T1(min)</b></td>");
	      htmlText.append("<td><b>T1(max)</b></td>");
	      htmlText.append("<td><b>Idet(min)</b></td>");
	      htmlText.append("<td><b>Idet(max)</b></td>");
	      htmlText.append("<td><b>Icc(min)</b></td>");
	      htmlText.append("<td><b>Icc(max)</b></td>");
	      htmlText.append("<td><b>Idd(min)</b></td>");
	      htmlText.append("<td><b>Idd(max)</b></td></tr>");
	      }
	      else if(testType == 0) {
	      htmlText.append("<tr><td><b>Icc NoConf</b></td>");
	      htmlText.append("<td><b>Idd NoConf</b></td>");
	      htmlText.append("<td><b>Icc NoClock</b></td>");
	      htmlText.append("<td><b>Idd NoClock</b></td></tr>\n");
	      }
	      else if(testType == 11) {
	      htmlText.append("<tr><td><b>I @ 150V</b></td>");
	      htmlText.append("<td><b>I @ 350V</b></td></tr>\n");
	      }
	      else {
		// Parameter rows have one label column followed by one column per chip prefix in
		// chipDBnames.
		for(j=0;j<13;++j) htmlText.append("<col width=*>\n");
		htmlText.append("<tr><td><b>Parameter</b></td>");
		for(j=0;j<chipDBnames.length;++j)
		  htmlText.append("<td><b>"+chipDBnames[j].substring(0,chipDBnames[j].length() -1)+"</b></td>");
	        htmlText.append("</tr>\n");
	      }
	    }
	    
	    ++k;
	    ++recordCount;
        
            switch(testType) {
	    case 0:
	    case 10:
	    case 11:
              htmlText.append("<tr>");
	      break;
            case 2:
 	      htmlText.append("<tr><td>"+fullByPassNames[i]+"</td>");
              break;
            case 3:
 	      htmlText.append("<tr><td>"+pipeLineNames[i]+"</td>");
              break;
            case 4:
 	      htmlText.append("<tr><td>"+strobeDelayNames[i]+"</td>");
              break;
            case 5:
	    case 7:
 	      htmlText.append("<tr><td>"+RCNames[i]+"</td>");
              break;
	    case 6:
 	      htmlText.append("<tr><td>"+trimNames[i]+"</td>");
              break;
            case 8:
 	      htmlText.append("<tr><td>"+noiseNames[i]+"</td>");
              break;
            case 9:
 	      htmlText.append("<tr><td>"+timeWalkNames[i]+"</td>");
              break;
            default:
              break;
            }
            
            // Print out the table rows
	    if((testType == 8) && ((i==1) || (i==2))) {
	      for(j=0;j<chipDBnames.length;++j) {
	          double x = (Double.valueOf(resultSet.getString(1+j))).doubleValue();
	          DecimalFormat form = new DecimalFormat("0.##E0");
		  htmlText.append("<td>"+form.format(x)+"</td>");
	      }
	    }
	    else if(testType == 0) {
	      // The column counts 4, 12 and 2 must match the number of columns selected for types 0,
	      // 10 and 11 in the select-list switch.
	      for(j=0;j<4;++j)
		htmlText.append("<td>"+resultSet.getString(1+j)+"</td>");
	    }
	    else if(testType == 10) {
	      for(j=0;j<12;++j)
		htmlText.append("<td>"+resultSet.getString(1+j)+"</td>");
	    }
	    else if(testType == 11) {
	      for(j=0;j<2;++j)
		htmlText.append("<td>"+resultSet.getString(1+j)+"</td>");
	    }
	    else
	      for(j=0;j<chipDBnames.length;++j)
		htmlText.append("<td>"+resultSet.getString(1+j)+"</td>");
	    htmlText.append("</tr>\n");
            more = resultSet.next();
          }          
    }
      
    // Finish the HTML table
    closeTheStatement();
    // k stays 0 when no parameter query returned a row. In that case no table was opened, so a
    // message is written instead of a closing tag.
    if(k == 0)
      htmlText.append("<p>No test data found\n");
    else
      htmlText.append("</table>\n");
    return htmlText.toString();
  } 

  /** 
   * Show the test numbers held in the SCT_TSTHYBDELAY table.
   */
  public void getSCTDAQTest() 
      throws Exception {
      
    sqlStat = new StringBuffer("SELECT * FROM SCT_TSTHYBDELAY");      

    // This list is reset on every call.
    testNumberList = new Vector();
    // The first row holds the single entry "T1" ahead of the test numbers.
    Vector rows = new Vector();
    Vector realTestName = new Vector();
    realTestName.addElement("T1");
    rows.addElement(realTestName);
    
    
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    boolean more = resultSet.next();
    while (more) {
      ++recordCount;
      // Only the first column of each record is kept, one test number per row.
      String testNo = resultSet.getString(1);
      Vector testNumber = new Vector();
      testNumber.addElement(testNo);
      rows.addElement(testNumber);
      more = resultSet.next();
    }          
    System.out.println("Retrieved " + recordCount + " records in total.");
    reTable(rows);

    return;
  }
 
  /** 
   * Count the defective channels recorded for a module test.
   * String testNo     should be the test number
   */
  public int getNumberOfDefects(String testNo) 
      throws Exception {
             
      sqlStat = new StringBuffer("SELECT CHAN_1ST,CHAN_LAST FROM DEFECTS WHERE TEST_NO=?");
            
      PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;
      boolean more = resultSet.next();
      int fails = 0;
      while (more) {
        ++recordCount;
        String first_chan = resultSet.getString(1);
        String last_chan  = resultSet.getString(2);
        // A channel value that is not an integer throws NumberFormatException out of this method.
        int first = Integer.parseInt(first_chan);
        int last  = Integer.parseInt(last_chan);
        // Each record covers an inclusive channel range, so channels 10 to 14 count as 5 defects.
        // A record whose last channel is below its first adds nothing.
        for(int j=first;j<=last;++j)
	  ++fails;
        more = resultSet.next();
      }
      System.out.println("Retrieved " + recordCount + " defect records in total.");

      closeTheStatement();
      return fails;
  }

  /** 
   * Read in the defects for a module test
   * Return as an HTML table as a String.
   * Number of rows may differ from test to test since each defect has a row
   * String testNo     should be the test number
   */
  public String getHTMLDefectTable(String testNo) 
      throws Exception {
            
      StringBuffer htmlText = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Defects</font>\n");
            
      sqlStat = new StringBuffer("SELECT CHAN_1ST,CHAN_LAST,DEFECT_NAME FROM DEFECTS WHERE TEST_NO=?");
      // Ordering by first channel makes the table list defects in channel order.
      sqlStat.append(" ORDER BY CHAN_1ST");
            
      PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;
      boolean more = resultSet.next();
      int j = 0;
      int k = 0;
      while (more) {
        ++recordCount;
        String first_chan = resultSet.getString(1);
        String last_chan  = resultSet.getString(2);
        String type       = resultSet.getString(3);
        
	// The table and its header are opened only when the first defect row arrives, so an empty
	// result gets only the message.
	if(j == 0) {   // Row for column names
	  htmlText.append("<table cellspacing=5 border=1>\n");
	  // Need to set the number of columns
	  for(k=0;k<2;++k) htmlText.append("<col width=*>\n");
	  htmlText.append("<tr><td><b>Channel</b></td>"); 
	  htmlText.append("<td><b>Defect Type</b></td></tr>\n");
	  }

       ++j;

       String chan;
       // This compares the text values, so a range whose two ends are identical strings is shown
       // as a single channel.
       if(first_chan.equals(last_chan))
          chan = first_chan;
       else
          chan = first_chan+"-"+last_chan;

       // Print out the table rows
       htmlText.append("<tr><td>" + chan+"</td>");
       htmlText.append("<td>" + type+"</td></tr>\n");
       more = resultSet.next();
        
      }

      closeTheStatement();
      if(j == 0)
	htmlText.append("<p>No defects found\n");
      else
	htmlText.append("</table>\n");
      return htmlText.toString();
    }

  /** 
   *  Read in comments from SCTDAQ tables for a module test.
   *  Return as text lines as a String. (No HTML table needed.)
   * @param String testNo     should be the test number
   * @return String textLines should be the lines of comments
   */
  public String getHTMLCommentsTable(String testNo) 
      throws Exception {
            
      StringBuffer htmlText = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Comments</font><br>\n");
            
      sqlStat = new StringBuffer("SELECT CMNT_TEXT FROM TEST_CMNTS WHERE TEST_NO=?");
            
      PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;
      boolean more = resultSet.next();
      int i = 0;
      while (more) {
        ++recordCount;
        String comment_text = resultSet.getString(1);
        
       ++i;

       // Append the comments, one line appears on browser for each new text string
       htmlText.append(comment_text+"<br>\n");
       more = resultSet.next();
        
      }

      closeTheStatement();
      if(i == 0)
	htmlText.append("<p>No comments found\n");
      else
          htmlText.append("</table>\n");
      return htmlText.toString();
    }

  	/** 
     *  Read in result plot links from SCTDAQ tables for a module test.
     *  Return as an HTML table of links as a String.
     * @param String testNo     should be the test number
     * @return String htmlText  should be the lines of links
     */
	public String getHTMLPlotTable(String testNo) 
		throws Exception {

		// This filter is appended after the bound test_no condition, and the parentheses keep the
		// OR inside the test filter. The second pattern has no wildcard, so it matches only that
		// exact test name.
		String plotTestString = " AND (tests.test_name LIKE 'Hyb%' OR tests.test_name LIKE 'DetModIV')";
	
		StringBuffer htmlText = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Plots</font>\n");
            
		sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,web_links.web_link_desc,web_links.url "+ 
		                           "FROM tests,web_links");
		sqlStat.append(" WHERE tests.test_no=web_links.test_no " +
			           "AND tests.test_no=?");
		sqlStat.append(plotTestString);
			
		PreparedStatement query = connection.prepareStatement(sqlStat.toString());
		statement = query;
		query.setString(1, testNo);
		resultSet = query.executeQuery();
		int i = 0;
		int plotCount = 0;
		Hashtable typeLinkHash = new Hashtable();
		while(resultSet.next()) {
			String serialNo    = resultSet.getString(1);
			String testNumber  = resultSet.getString(2);
			String linkTitle   = resultSet.getString(3);
			String linkAddress = resultSet.getString(4);
            
			// If iv plot, add extras
			if(linkAddress.indexOf("http://files.example/atlassct/cgibin/getfile.pl?file=") != -1)
				linkAddress = linkAddress + "&module=" + serialNo;
       
			// Append the links, one line appears on browser for each new text string
			if(i == 0) {   // Row for column names
				htmlText.append("<table cellspacing=5 border=1>\n");
				// Need to set the number of columns
				for(int j=0;j<2;++j) 
					htmlText.append("<col width=*>\n");
				htmlText.append("<tr><td valign=top align=left><b>Title</b></td>");
				htmlText.append("<td valign=top align=left><b>Link</b></td></tr>\n");
			}
			++i;
			++plotCount;

			htmlText.append("<tr><td valign=top align=left>"+linkTitle+"</td>");
			// Title and address are written into the HTML exactly as stored.
			htmlText.append("<td valign=top align=left><a href="+linkAddress+">"+linkAddress);
			htmlText.append("</a></td></tr>\n");

		}

		closeTheStatement();
		if(plotCount == 0)
			htmlText.append("<p>No Plots available.\n");
		else
			htmlText.append("</table>\n");
		return htmlText.toString();
	} 

}
