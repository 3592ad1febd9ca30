package fennovik;
import ZenveRio.GeneralUtilities;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;

import guiUtilities.DaveUtils;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class JDBCAdapter extends myTableAdapter implements DBAccessInfo,
DBDetectorsInfo,
barrelMetrologyData,
endcapMetrologyData 
{
      Connection connection;
      Statement statement;
      ResultSet resultSet;
      StringBuffer sqlStat;

      Vector testNumberList = new Vector();
      int sctdaqTestNumber = -1;
      public int listingType = 0;

      // Return a Vector containing data for Summary Table listing. The first row is the
      // header row and subsequent rows contain data for each detector. The Vector passed
      // as the final argument contains the following data which specify the filter settings:
      //      0th element - the test status of interest
      //      1st element - the minimum thickness
      //      2nd element - the maximum thickness
      //      3rd element - the minimum Vdep
      //      4th element - the maximum Vdep
      //      5th element - the minimum # of defects
      //      6th element - the maximum # of defects

      public Vector createSummaryList(String mfrSpecQuery,
                                      String mfrStripQuery,
                                      String atlasIVQuery,
                                      String atlasDepQuery,
                                      String atlasBulkQuery,
                                      String atlasTestQuery,
                                      Vector  filterParams) throws Exception {

          Hashtable detectorData = new Hashtable();
          Hashtable testStatusData = new Hashtable();
          Vector  serNoList = new Vector();
          Vector  table = new Vector();

          String I150KEY = "I150KEY";
          String I350KEY = "I350KEY";
          String TEMPKEY = "TEMPKEY";
          String THICKNESS = "THICKNESS";
          String VDEPKEY = "VDEPKEY";
          String DEFECTNUM = "DEFECTNUM";
          String DEFLIST = "DEFLIST";
          String TESTSTATUS = "TESTSTATUS";
          String TESTSDONE = "TESTSDONE";


          int testStatusCount = 0;
          int numOfRecords = 0;
          int numberOfDefects = 0;

          // Step 1. Extract all manufacturer data and save in a hashtable called detectorData.
          //         Each detector gets its serial number, IV values, temperature, thickness
          //         and depletion voltage.

          statement = connection.createStatement();
          resultSet = statement.executeQuery(mfrSpecQuery);

          recordCount = 0;

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
            Hashtable curHash = new Hashtable();
            recordCount++;
            String serno = resultSet.getString(1);
            curHash.put(I150KEY, "+"+resultSet.getString(2));
            curHash.put(I350KEY, "+"+resultSet.getString(3));
            curHash.put(TEMPKEY, "+"+resultSet.getString(4));
            curHash.put(THICKNESS, resultSet.getString(5));
            curHash.put(VDEPKEY,"+"+resultSet.getString(6));

            // Also add fields to contain defect information and then save hashtable.
            curHash.put(DEFECTNUM, "+0");
            curHash.put(DEFLIST,"");
            detectorData.put(serno, curHash);

            if (recordCount%200==0)
                System.out.println("Retrieved " + recordCount + " records so far ...");

            // Keep a list of serial numbers so can preserve order returned from database.
            serNoList.addElement(serno);
          }//done with all

          System.out.println("Retrieved " + recordCount + " records in total.");

          // Step 2. Retrieve defect information and insert into appropriate detector hashtable
          // in detectorData.

          numberOfDefects = 0;

          resultSet = statement.executeQuery(mfrStripQuery);

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
            String serno = resultSet.getString(1);

            resultSet.getString(2);
            String begin = resultSet.getString(3);
            String end = resultSet.getString(4);

            int firstChannel = Integer.parseInt(begin);
            int lastChannel  = Integer.parseInt(end);

            Hashtable curHash;
            if (detectorData.containsKey(serno)) {
                curHash = (Hashtable)detectorData.get(serno);
            }
            else {
                curHash = new Hashtable();
            }

            int numOfDefects = 0;
            String defectList = "";
            // If first defect for particular detector, add & continue
            if (curHash.containsKey(DEFECTNUM)) {
                numOfDefects = Integer.parseInt( ((String)curHash.get(DEFECTNUM)).substring(1));
                defectList = (String)curHash.get(DEFLIST);
            }
            for (int channel=firstChannel; channel<=lastChannel; channel++) {
               // Comma-separated list of defective channel numbers
               if (!defectList.equals("")) defectList +=",";
               defectList += Integer.toString(channel);
               numOfDefects++;
               numberOfDefects++;
            }

            // Now update hashtable for this detector and put back into main detecorData hash
            curHash.put(DEFECTNUM, "+"+Integer.toString(numOfDefects));
            curHash.put(DEFLIST, defectList);
            detectorData.put(serno, curHash);
            if (numberOfDefects%200==0)
                System.out.println("Retrieved " + numberOfDefects + " records so far ...");
          }
          System.out.println("Retrieved " + numberOfDefects + " defects in total.");


          // Step 3. Interrogate atlas tests and tstdetivs tables for ATLAS IV data.
          System.out.println("Interrogating tests and tstdetivs tables for ATLAS IV data...");
          resultSet = statement.executeQuery(atlasIVQuery);
          numOfRecords=0;

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
            String serno = resultSet.getString(1);
            Hashtable theHash;

            if (detectorData.containsKey(serno)) {
                theHash = (Hashtable)detectorData.get(serno);
            }
            else {
                theHash = new Hashtable();
            }

            theHash.put(I150KEY, resultSet.getString(2));
            theHash.put(I350KEY, resultSet.getString(3));
            theHash.put(TEMPKEY, resultSet.getString(4));
            detectorData.put(serno, theHash);
            numOfRecords++;

            if (numOfRecords%200==0)System.out.println("Retrieved " + numOfRecords + " records so far ...");
          }
          System.out.println("Rertrieved "+numOfRecords + " records in total.");

          // Step 4. Retrieve depletion voltage data from ATLAS tests and tstdetopts tables.

          System.out.println("Interrogating tests and tstdetopts tables for ATLAS depletion data...");
          numOfRecords = 0;

          resultSet = statement.executeQuery(atlasDepQuery);

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
              String serno = resultSet.getString(1);

              Hashtable theHash;
              if (detectorData.containsKey(serno)) {
                  theHash = (Hashtable)detectorData.get(serno);
              }
              else {
                  theHash = new Hashtable();
              }

              theHash.put(VDEPKEY,resultSet.getString(2));
              detectorData.put(serno, theHash);
              numOfRecords++;

              if (numOfRecords%200==0)System.out.println("Retrieved " + numOfRecords + " records so far ...");
          }

          System.out.println("Retrieved " + numOfRecords + " records in total.");

          // Step  5. Get strip bulk test data from tests and defects tables. Same query, basically,
          //          as for the manufacturers bulk defects. Defect counts of these detectors
          //          are reset and filled again in Step 6.

          System.out.println("Interrogating tests and tables for ATLAS strip defect data...");
          numOfRecords = 0;

          resultSet = statement.executeQuery(atlasBulkQuery);
          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
              String serno = resultSet.getString(1);
              Hashtable theHash;

              if (detectorData.containsKey(serno)) {
                 theHash = (Hashtable)detectorData.get(serno);
              }
              else {
                 theHash = new Hashtable();
              }

              theHash.put(DEFECTNUM, "0");
              theHash.put(DEFLIST, "");
              detectorData.put(serno, theHash);
              numOfRecords++;

              if (numOfRecords%200==0)System.out.println("Retrieved " + numOfRecords + " records so far ...");
          }
          System.out.println("Retrieved " + numOfRecords + " records in total.");

          // Step 6. Now get the defects information from table defects. Use a query as above
          // in Step 2., but query ATLAS defects table. Query is run as a sub query. However,
          // need to extract FROM statement for sub query and remove ORDER BY.

          // Generate a test no sub query (yes, I know this is hardcoding the table names).
          int index1 = atlasBulkQuery.indexOf("FROM");
          int index2 = atlasBulkQuery.indexOf("ORDER") -1;
          String subQuery1 = "SELECT tests.test_no " + atlasBulkQuery.substring(index1,index2);
          sqlStat = new StringBuffer(
                    "SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
          sqlStat.append(" FROM tests,defects");
          sqlStat.append(" WHERE defects.test_no=tests.test_no");
          sqlStat.append(" AND tests.test_no IN ("+subQuery1+")");
          sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

          System.out.println("Interrogating defects table for ATLAS defects...");

          resultSet = statement.executeQuery(sqlStat.toString());

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
            String serno = resultSet.getString(1);

            resultSet.getString(2);
            String begin = resultSet.getString(3);
            String end = resultSet.getString(4);

            int firstChannel = Integer.parseInt(begin);
            int lastChannel = Integer.parseInt(end);

            Hashtable theHash;
            if (detectorData.containsKey(serno)) {
                theHash = (Hashtable)detectorData.get(serno);
            }
            else {
                theHash = new Hashtable();
            }

            int numOfDefects = 0;
            String defectlist = "";
            // If first defect for particular detector, add & continue
            if (theHash.containsKey(DEFECTNUM)) {
                numOfDefects = Integer.parseInt((String)theHash.get(DEFECTNUM));
                defectlist = (String)theHash.get(DEFLIST);
            }
            for (int no=firstChannel; no<=lastChannel; no++) {
               // Comma-separated list of defective channel numbers
               if (!defectlist.equals("")) defectlist +=",";
               defectlist += Integer.toString(no);

               numOfDefects++;
               numOfRecords++;
            }

            // Now update hashtable for this detector and put back into main detector hash
            theHash.put(DEFECTNUM, Integer.toString(numOfDefects));
            theHash.put(DEFLIST, defectlist);
            detectorData.put(serno, theHash);

            if (numOfRecords%200==0)System.out.println("Retrieved " + numOfRecords + " records so far ...");
          }
          System.out.println("Retrieved " + numOfRecords + " defects in total.");

          // Step 7. Now get the QC test status for each test from the table tests.

          System.out.println("Interrogating tests table for test status...");
          resultSet = statement.executeQuery(atlasTestQuery);
          testStatusCount = 0;

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
              String serNo = resultSet.getString(1);

              Hashtable testStatusHash;
              if (!testStatusData.containsKey(serNo)) {
                  testStatusHash = new Hashtable();
              }
              else {
                  testStatusHash = (Hashtable)testStatusData.get(serNo);
              }
              // For each serial number, keep a hash table keyed by test name to contain
              // information about the DB status of the test. Later we'll look at the hash
              // and decide about the test status.

              String testname = resultSet.getString(2);
              String problemStatus = resultSet.getString(3);
              String testResult = resultSet.getString(4);

              String summaryTestStatus = "";
              if (testResult.equals("YES")) {
                  summaryTestStatus = problemStatus.equals("YES")? "Problem" : "Pass";
              }
              else {
                  summaryTestStatus = "FAIL";
              }

              testStatusHash.put(testname, summaryTestStatus);
              testStatusData.put(serNo, testStatusHash);
              testStatusCount++;
              if (testStatusCount%200 == 0) System.out.println("Retrieved " + testStatusCount + " records ...");
          }
          System.out.println("Retrieved " + testStatusCount + " records in total.");

          // Free up the statement for more queries.
          closeTheStatement();

          // Now look for detectors with the test status specified in filterParams. The table is filled in
          // the same order as is the serNoList Vector.

          Vector rowVector = new Vector();
          rowVector.addElement("Serial Number");
          rowVector.addElement("Status");
          rowVector.addElement("Thickness");
          rowVector.addElement("I@150V");
          rowVector.addElement("I@350V");
          rowVector.addElement("Temperature");
          rowVector.addElement("Depletion");
          rowVector.addElement("Defects");

          table.addElement(rowVector);

          // Extract user's testStatus and filter criteria from filterParams.
          String requiredTestStatus = (String)filterParams.elementAt(0);
          int thicknessMin = Integer.parseInt((String)filterParams.elementAt(1));
          int thicknessMax = Integer.parseInt((String)filterParams.elementAt(2));

          float vdepMin = (float)Integer.parseInt((String)filterParams.elementAt(3));
          float vdepMax = (float)Integer.parseInt((String)filterParams.elementAt(4));

          int defectsMin = Integer.parseInt((String)filterParams.elementAt(5));
          int defectsMax = Integer.parseInt((String)filterParams.elementAt(6));

          String serNo = "";
          int numMatch = 0;
          Hashtable theHash;

          for (int no=0; no<serNoList.size(); no++) {
              Vector theRow = new Vector();
              serNo = (String)serNoList.elementAt(no);
              theRow.addElement(serNo);

              theHash = (Hashtable)detectorData.get(serNo);
              int curDetThickness = 0;
              try {
                  curDetThickness = Integer.parseInt((String)theHash.get(THICKNESS));
              }
              catch (NumberFormatException e) {
                  // Invalid thickness is treated as zero.
                  curDetThickness = 0;
                  System.out.println("*** Invalid mfr thickness data for detector " + serNo);
              }
              if (curDetThickness >= thicknessMin && curDetThickness <= thicknessMax) {
                  float curDetVdep = 0.0f;
                  String VdepStr = (String)theHash.get(VDEPKEY);
                  if (VdepStr.indexOf("+")!=-1) {
                      VdepStr = VdepStr.substring(1);
                  }

                  try {
                      curDetVdep = Float.valueOf(VdepStr).floatValue();
                  }
                  catch (Exception e) {
                      // Invalid Vdep is treated as zero.
                      curDetVdep = 0.0f;
                      System.out.println("*** Invalid mfr vdep data for detector " + serNo);
                  }

                  if (!(curDetVdep < vdepMin) && !(curDetVdep > vdepMax)) {
                      String numOfDefectsStr = (String)theHash.get(DEFECTNUM);
                      String tmpStr = numOfDefectsStr;
                      if (tmpStr.indexOf("+")!=-1) {
                          tmpStr = tmpStr.substring(1);
                      }
                      int curDetNumOfDefects;
                      try {
                          curDetNumOfDefects = Integer.parseInt(tmpStr);
                      }
                      catch (NumberFormatException e) {
                          // Invalid defect count is treated as 9999.
                          curDetNumOfDefects = 9999;
                          System.out.println("*** Invalid mfr defects data for detector " + serNo);
                      }

                      if (curDetNumOfDefects >= defectsMin && curDetNumOfDefects <= defectsMax) {
                          String curDetTestStatus = "Unknown";

                          if (!testStatusData.containsKey(serNo)) {
                              theRow.addElement("Unknown");
                          }
                          else {
                              Hashtable testInfoHash = (Hashtable)testStatusData.get(serNo);
                              int requiredTestOK = 0;

                              Enumeration testNames = testInfoHash.keys();

                              while (testNames.hasMoreElements()) {
                                  String atestName = (String)testNames.nextElement();

                                  if (atestName.equals("DetIVscan")) {
                                      requiredTestOK = requiredTestOK | 1;  // IV bit
                                  }

                                  if (atestName.equals("Visual_Inspection")) {
                                      requiredTestOK = requiredTestOK | 2;  // visual bit
                                  }

                                  // Otherwise a test exists: is it a pass or a fail?
                                  String atestStatus = (String)testInfoHash.get(atestName);

                                  if (atestStatus.equals("FAIL")) {
                                      curDetTestStatus = "FAIL";
                                  }
                                  else if (! (curDetTestStatus.equals("FAIL") ||
                                              curDetTestStatus.equals("Problem"))) {
                                              curDetTestStatus = atestStatus;
                                  }
                              }

                              // Change from Passed to Unknown if DetIVscan and Visual_Inspection not both done
                              if (! curDetTestStatus.equals("FAIL") && requiredTestOK != 3) {
                                  curDetTestStatus = "Unknown";
                              }

                              theRow.addElement(curDetTestStatus);
                          }

                          // If detector's status matches that of interest, put
                          // detectors properties in row.
                          if (!requiredTestStatus.equals("Any") && !curDetTestStatus.equals(requiredTestStatus)) continue;

                          theRow.addElement((String)theHash.get(THICKNESS));
                          theRow.addElement((String)theHash.get(I150KEY));
                          theRow.addElement((String)theHash.get(I350KEY));
                          theRow.addElement((String)theHash.get(TEMPKEY));
                          theRow.addElement((String)theHash.get(VDEPKEY));

                          String listStr = (String)theHash.get(DEFLIST);
                          if (!listStr.equals("")) {
                              listStr = "("+listStr+")";
                          }
                          theRow.addElement((String)numOfDefectsStr+listStr); // defects
                          // Add newrow to Vector containing table data.
                          table.addElement(theRow);
                          numMatch++;
                      }
                  }
              }
          }

          System.out.println("Filtered "+numMatch+" records from a total of "+recordCount);
          recordCount = numMatch;

          // The Vector is returned in table[row][column] form.
          return table;
    }

    /********************************************************************************************************
    **  A generic IV "Summary" query.                                                                     **
    ********************************************************************************************************/
    public void getIVTableList2(String fromItem, String toItem, String locnName,
                                 String itemLocnName, String orderBy) throws Exception {
        sqlStat = new StringBuffer(
            "SELECT ");
        sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,tstdetivs.i_leak_350");
        sqlStat.append(" FROM tests,tstdetivs");
        sqlStat.append(" WHERE tests.ser_no >= "+fromItem+" AND tests.ser_no <= "+toItem);

        if (!locnName.equals("Anywhere"))
            sqlStat.append(" AND tests.locn_name='"+locnName.replace("'", "''")+"'");

        if (!itemLocnName.equals("Anywhere"))
            sqlStat.append(" AND tests.ser_no IN " +
		"(SELECT items.ser_no FROM items WHERE items.locn_name='" +
		itemLocnName.replace("'", "''") + "')");

        sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
        sqlStat.append(" ORDER BY "+orderBy);
        reTable(createIVTable ( sqlStat.toString()));

        listingType = 2;
    }

    /********************************************************************************************************
    **  Endcap module IV query                                                                            **
    ********************************************************************************************************/

    public void getModuleIVList(String fromModule, String toModule, String locnName,
                                 String itemLocnName, String orderBy, int tempFilter,
                                 int typeToSelectBy, boolean doTemperatureCorrection, boolean displayIV500) throws Exception {

        int type_of_test = typeToSelectBy;

        sqlStat = new StringBuffer(
            "SELECT ");

        Map detHash = new HashMap();

        // For selecting by type, may have "items" table as one of the FROM tables.
        sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
        sqlStat.append(" FROM tests,tstdetivs");

        if (type_of_test >= 3) {
            sqlStat.append(",items");
        }
        sqlStat.append(" WHERE tests.test_name='DetModIV'");

        switch (type_of_test) {
            case 0:
            // Serial number range.
                sqlStat.append(" AND tests.ser_no >= "+fromModule+" AND tests.ser_no <= "+toModule);
                break;

            case 1:
            // Convert Flex serial numbers to Module serial numbers.

                System.out.println("Converting Flex serial numbers to endcap MODULE serial numbers...");
                sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
                sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>="+fromModule+
                                                      " AND assm_items.ser_no<="+toModule+"))");
                break;

            case 2:
                System.out.println("Converting Flex serial numbers to endcap HYBRID serial numbers...");
                sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>="+fromModule+
                                                      " AND assm_items.ser_no<="+toModule+")");
                break;

            case 3:
            // Items with a ctype of "fmModule%" in the "items" table.

                System.out.println("Retrieving data for endcap MODULEs...");
                sqlStat.append(" AND tests.ser_no = items.ser_no"+
                               " AND items.ctype LIKE 'fmModule%'");

                break;

            case 4:
            // Items with a ctype of "fhHybrid%" in the "items" table.

                System.out.println("Retrieving data for endcap HYBRIDs...");
                sqlStat.append(" AND tests.ser_no = items.ser_no"+
                               " AND items.ctype LIKE 'fhHybrid%'");

                break;

            default:
                break;
        }


        if (!locnName.equals("Anywhere"))
            sqlStat.append(" AND tests.locn_name='"+locnName.replace("'", "''")+"'");

        if (!itemLocnName.equals("Anywhere"))
            sqlStat.append(" AND tests.ser_no IN " +
		"(SELECT items.ser_no FROM items WHERE items.locn_name='" +itemLocnName.replace("'", "''") + "')");

        sqlStat.append(" AND tstdetivs.test_no=tests.test_no");

        if (tempFilter == 1)
            sqlStat.append(" AND tstdetivs.temperature>10");

        if (tempFilter == 2)
            sqlStat.append(" AND tstdetivs.temperature<=10");

        sqlStat.append(" ORDER BY "+orderBy);

        Vector  table = new Vector();
        Vector  rowVector = new Vector();

        rowVector.addElement("Serial Number");  // 0
        rowVector.addElement("Date");           // 1
        rowVector.addElement("Location");       // 2
        rowVector.addElement("I@150V");         // 3
        rowVector.addElement("I@350V");         // 4

        if (displayIV500) {
            rowVector.addElement("I@500V");     // 5
        }

        rowVector.addElement("Temperature");    // 5 or 6
        rowVector.addElement("Status");             // 6 or 7
        table.addElement(rowVector);

        // Now execute the query and build up table iteratively.
        statement = connection.createStatement();

        testNumberList = new Vector();
        resultSet = statement.executeQuery(sqlStat.toString());

        recordCount = 0;
        DecimalFormat df = new DecimalFormat("#.###");

        for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {

            recordCount++;
            if (recordCount%100==0) System.out.println("Retrieved "+recordCount+" records so far...");

            String testno = resultSet.getString(1);
                testNumberList.addElement(testno);   // save for later data access

            Map curRec = new HashMap();

            curRec.put("SERIALNO", resultSet.getString(2));
            curRec.put("DATE", DaveDBUtils.extractDate(resultSet.getString(3)));
            curRec.put("LOCN", resultSet.getString(4));

            // QC status of the test.
            String qcStatusOfTest = "";
            String probFlag = resultSet.getString(5);
            String passFlag = resultSet.getString(6);

            if (passFlag.equals("YES")) {
                qcStatusOfTest = probFlag.equals("YES") ? "PROBLEM" : "Pass";
            }
            else {
                qcStatusOfTest = "FAIL";
            }

            curRec.put("STATUS", qcStatusOfTest);

            String curI150 = resultSet.getString(7);
            String curI350 = resultSet.getString(8);
            String curTemp = resultSet.getString(9);

            if (doTemperatureCorrection) {

                double val150  = Double.valueOf(curI150).doubleValue();
                double val350  = Double.valueOf(curI350).doubleValue();
                double valTemp = Double.valueOf(curTemp).doubleValue();

                double newI150 = DaveUtils.getCorrectedCurrent(val150, valTemp);
                double newI350 = DaveUtils.getCorrectedCurrent(val350, valTemp);

                curI150 = df.format(newI150);
                curI350 = df.format(newI350);
            }

            curRec.put("I150", curI150);
            curRec.put("I350", curI350);
            curRec.put("TEMP", curTemp);
            detHash.put(testno, curRec);
        }

        System.out.println("Retrieved "+recordCount+" records in total.");

        closeTheStatement();

        // Get the 500V point, one test at a time, after the main query is done.

        if (displayIV500) System.out.println("Extracting 500V data point. This takes time!....");

        for (int no=0; no<testNumberList.size(); no++) {

            String curTestNo = (String) testNumberList.elementAt(no);
            Map curRec = (Map) detHash.get(curTestNo);

            Vector  theRow = new Vector();

            theRow.addElement((String)curRec.get("SERIALNO"));
            theRow.addElement((String)curRec.get("DATE"));
            theRow.addElement((String)curRec.get("LOCN"));
            theRow.addElement((String)curRec.get("I150"));
            theRow.addElement((String)curRec.get("I350"));

            String curTemp = (String)curRec.get("TEMP");

            if (displayIV500) {
                String old500V = null;
                String new500V = null;

                System.out.println("Retrieving 500V point for test "+Integer.toString(no+1)+" out of "+Integer.toString(recordCount));

                double dIv500 = GeneralUtilities.get500VData(curTestNo);

                if (doTemperatureCorrection) {
                    double dCorr = DaveUtils.getCorrectedCurrent(dIv500, Double.valueOf(curTemp).doubleValue());
                    new500V = df.format(dCorr);
                }
                else {
                    new500V = Double.toString(dIv500);
                }

                theRow.addElement(new500V);

            }

            theRow.addElement(curTemp);
            theRow.addElement((String)curRec.get("STATUS"));

            table.addElement(theRow);
        }

        reTable( table );

        listingType = 11;

        sctdaqTestNumber = -1;

    }
}
