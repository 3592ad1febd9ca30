package fennovik;

import Preferences.PreferencesInterface;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class to handle queries to the database and related I/O
 */
public class JDBCAdapter extends myTableAdapter implements DBAccessInfo, DBDetectorsInfo,
        barrelMetrologyData, endcapMetrologyData {
    
    Connection connection;
    Statement statement;
    ResultSet resultSet;
    
    StringBuffer sqlStat;

    Vector testNumberList = new Vector();	// Keeps track of test numbers for images/comments

    // Keys for hash table (column names, really)
    String snKey = "SERIALNO";
    String dateKey = "DATE";
    String locationKey = "LOCN";
    String flagKey = "FLAG";
    
    // type of listing shown in the table
    public int listingType = 0;
 
    /**
     * Compiles the defect summary table for a given vector of part #'s
     * @param vector the list of input serial numbers
     * @return A string containing HTML text with the table
     */
    public String getDefectHTMLTable(Vector vector) throws Exception {
        Vector vector1 = new Vector();
        // The field is replaced rather than cleared, so the previous list object keeps its
        // contents.
        testNumberList = new Vector();	// List of test #'s that go into table

        // Prepare the database query
        String snList = serialNumber(vector.elementAt(0));
        // The list starts from the first element, so an empty vector throws before any query runs.
        for (int k = 1; k < vector.size(); k++) snList = snList + "," + serialNumber(vector.elementAt(k));

        Vector testNoVector = new Vector();

        String defectList[] = {
            "Pinhole", "Oxide-Punchthrough", "Short", "Open", "Implant-Open", "Implant-Short", "Resistor-Break"
        }; // table column order

        Hashtable associateHash =
                new Hashtable();	 	// Map defect name to its column index

        // Arrays of hash tables holding info for each column
        int numberOfDefects = defectList.length;
        Hashtable defectHT[] = new Hashtable[numberOfDefects];
        Hashtable defectListHT[] = new Hashtable[numberOfDefects];

        StringBuffer sb = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Defects Summary</font>\n");

        // Create a JDBC statement
        statement = connection.createStatement();

        // Initialize hash tables
        for (int k = 0; k < numberOfDefects; k++) {
            associateHash.put(defectList[k], new Integer(k));
            defectHT[k] = new Hashtable();
            defectListHT[k] = new Hashtable();
        }
        Hashtable defectCountHT = new Hashtable();	// Total number of defects per part
        Hashtable xHT = new Hashtable();			// Map test # to serial #
        Hashtable dateHT = new Hashtable();			// Map test # to date
        Hashtable locHT = new Hashtable();			// Map test # to location

        String testNo, genericQuery = "";

        // Build query to get the test numbers for each input part in list
        sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");
        sqlStat.append(" WHERE tests.ser_no IN (" + snList + ")");
        sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')");

        sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
        String str = sqlStat.toString();

        // Execute this query and loop over the result set
        resultSet = statement.executeQuery(str);
        int count = 0;

        boolean more = resultSet.next();
        while (more) {
            count++;
            String snNumber = resultSet.getString(2);
            testNo = resultSet.getString(1);

            dateHT.put(testNo, DaveDBUtils.extractDate(resultSet.getString(3)));

            locHT.put(testNo, resultSet.getString(4));

            for (int k = 0; k < numberOfDefects; k++) {
                // Every test starts with a zero count and an empty channel list. Tests without
                // defects still show 0, and the lookups during counting always find a value.
                defectHT[k].put(testNo, new Integer(0));
                defectListHT[k].put(testNo, "");
            }

            defectCountHT.put(testNo, new Integer(0));
            xHT.put(testNo, snNumber);
            testNoVector.addElement(testNo);

            more = resultSet.next();
        }

        // Query to tie defects.test_no objects to tests.test_no objects
        String subQuery1 = str;	// Use common 'where' clause

        // The tests query is reused as a subquery by keeping the text from FROM up to the space
        // before ORDER. For example, it yields "FROM tests WHERE tests.ser_no IN (1,2) AND ( ...
        // 'DetMfrSheet')". This works only if the first FROM and ORDER are the clause keywords,
        // which holds because the serial list contains only digits.
        int k1 = subQuery1.indexOf("FROM");
        int k2 = subQuery1.indexOf("ORDER") - 1;

        subQuery1 = "SELECT tests.test_no " + subQuery1.substring(k1, k2);

        // Build a defect query for all parts
        sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
        sqlStat.append(" FROM tests,defects");
        sqlStat.append(" WHERE tests.ser_no IN (" + snList + ")");
        sqlStat.append(" AND defects.test_no=tests.test_no");
        // Defects are limited to the same DetDefect/DetMfrSheet tests, so every defect row's test
        // number was seen in the first query. The hash table lookups below therefore always find
        // an entry.
        sqlStat.append(" AND tests.test_no IN (" + subQuery1 + ")");
        sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
        str = sqlStat.toString();

        // Execute the query
        resultSet = statement.executeQuery(str);
        more = resultSet.next();
        while (more) {
            // Defect rows also increment count, but they exist only when test rows do, so count is
            // zero exactly when no test was found.
            count++;

            // Retrieve elements that are relevant to serial number
            String sn = resultSet.getString(1);
            testNo = resultSet.getString(2);
            String defectName = resultSet.getString(3);
            String regional1 = resultSet.getString(4);
            String regional2 = resultSet.getString(5);

            // Channels must parse as integers, so a non-numeric value throws and aborts the whole
            // table. The range is inclusive: channels 10 to 12 add "10,11,12" and count 3. A last
            // channel below the first adds nothing.
            int r1 = Integer.parseInt(regional1);
            int r2 = Integer.parseInt(regional2);

            // Unknown defect names are logged and skipped, so they are counted neither in a column
            // nor in the total.
            if (associateHash.containsKey(defectName)) {
                int p = ((Integer)associateHash.get(defectName)).intValue();

                // Increment total number of defects
                int x = ((Integer)defectHT[p].get(testNo)).intValue();
                int x1 = ((Integer)defectCountHT.get(testNo)).intValue();

                String nList = (String)defectListHT[p].get(testNo);

                for (int j = r1; j <= r2; j++) {
                    if (!nList.equals("")) nList += ",";
                    nList += Integer.toString(j);
                    x++;
                    x1++;
                }
                defectHT[p].put(testNo, new Integer(x));
                defectListHT[p].put(testNo, nList);
                defectCountHT.put(testNo, new Integer(x1));
            } else {
                System.out.println("**WARNING** Strange defect declaration for " + sn + " was ignored: " + defectName);
            }
            more = resultSet.next();
        }

        // Close the statement
        closeTheStatement();

        // Build output
        for (int j = 0; j < testNoVector.size(); j++) {
            if (j == 0) {
                // Build table heading
                sb.append("<table cellspacing=5 border=1>\n");
                // 11 columns: four fixed ones plus one for each of the seven defect types.
                for (int l2 = 0; l2 < 11; l2++) sb.append("<col width=* nowrap>\n");

                sb.append("<tr><td nowrap><b>Serial Number</b></td><td nowrap><b>Location</b></td><td nowrap><b>Date</b></td><td nowrap><b>#Defects</b></td>");

                // Write defects categories
                for (int l3 = 0; l3 < numberOfDefects; l3++) {
                    // Long defect names get shortened headings, and the column order still follows
                    // defectList.
                    if (defectList[l3].equals("Oxide-Punchthrough")) {
                        sb.append("<td nowrap><b>Oxide-PT</b></td>");
                    } else if (defectList[l3].equals("Implant-Open")) {
                        sb.append("<td nowrap><b>Implant-O</b></td>");
                    } else if (defectList[l3].equals("Implant-Short")) {
                        sb.append("<td nowrap><b>Implant-S</b></td>");
                    } else if (defectList[l3].equals("Resistor-Break")) {
                        sb.append("<td nowrap><b>Resistor</b></td>");
                    } else {
                        sb.append("<td nowrap><b>" + defectList[l3] + "</b></td>");
                    }
                }
            }

            sb.append("\n<tr>");

            // Write information for each part

            // Serial number
            Vector vector3 = new Vector();
            testNo = (String)testNoVector.elementAt(j);
            String x2 = (String)xHT.get(testNo);
            sb.append("<td>" + x2 + "</td>");

            // Location
            String x3 = (String)locHT.get(testNo);
            // A null location would throw here. Locations other than Hamamatsu and CiS are shown
            // in green.
            if (!x3.equals("Hamamatsu") && !x3.equals("CiS")) x3 = "<font color=green>" + x3 + "</font>";
            sb.append("<td>" + x3 + "</td>");

            // Date
            sb.append("<td>" + (String)dateHT.get(testNo) + "</td>");

            // Number of defects
            sb.append("<td>" + ((Integer)defectCountHT.get(testNo)).toString() + "</td>");

            // Loop over all defect categories for this part
            for (int x9 = 0; x9 < numberOfDefects; x9++) {
                // Get number of defects and their channels
                String x9a = (String)defectListHT[x9].get(testNo);
                // The channel list follows the count in brackets, e.g. "3 (10,11,12)". An empty
                // list shows just the count.
                if (!x9a.equals("")) x9a = " (" + x9a + ")";

                sb.append("<td nowrap>" + ((Integer)defectHT[x9].get(testNo)).toString() + x9a + "</td>");
            }

            // Close line
            sb.append("</tr>");
        }

        // With no tests the table was never opened, so only the message is written and no closing
        // tag.
        if (count == 0) {
            sb.append("No data available...");
        } else sb.append("\n</table>");

        // Return the table in HTML form
        return sb.toString();
    }

    /**
     * Builds and returns an HTML representation of all visual test information
     * about a set of serial numbers.
     *
     * @param vector contains the serial numbers of tests to find.
     * @param gui the calling parent gui object
     * @return an HTML table containing visual inspection information
     * about those serial numbers
     */
    public String getVisualTestHTMLTable(Vector vector, gui gui) throws Exception {
        Hashtable couple1HT = new Hashtable();
        Hashtable couple2HT;

        Vector vector1 = new Vector();

        // List of serial numbers to query:
        String s = serialNumber(vector.elementAt(0));
        for (int k = 1; k < vector.size(); k++) s = s + "," + serialNumber(vector.elementAt(k));

        // Query to get results:
        // Get issue and repair information from tests table
        StringBuffer sb = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Visual Inspection Results</font>\n");

        statement = connection.createStatement();

        sqlStat = new StringBuffer("SELECT ");
        sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");
        sqlStat.append(" FROM tests");
        sqlStat.append(" WHERE tests.ser_no IN (" + s + ")");
        sqlStat.append(" AND tests.test_name='Visual_Inspection'");
        sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

        resultSet = statement.executeQuery(sqlStat.toString());

        int count = 0;
        String test_no = null;

        testNumberList = new Vector();

        boolean more = resultSet.next();

        while (more) {
            Hashtable hashtable = new Hashtable();
            count++;

            test_no = resultSet.getString(1);

            hashtable.put(snKey, resultSet.getString(2));

            String s1 = resultSet.getString(3);
            hashtable.put(dateKey, DaveDBUtils.extractDate(s1));

            String s2 = resultSet.getString(4);
            hashtable.put(locationKey, "<font color=green>" + s2 + "</font>");

            String s4 = resultSet.getString(5);
            String s6 = resultSet.getString(6);

            String s3;
            // A pass value of YES gives Pass, but a YES in problem turns it into PROBLEM. Any
            // other pass value is FAIL regardless of problem, and a null pass value throws.
            if (s6.equals("YES")) {
                s3 = "Pass";
                if (s4.equals("YES")) s3 = "<font color=red>PROBLEM</font>";
            } else {
                s3 = "<font color=red>FAIL</font>";
            }

            hashtable.put(flagKey, s3);

            // Save this information
            couple1HT.put(test_no, hashtable);
            vector1.addElement(test_no);

            more = resultSet.next();
        }

        closeTheStatement();

        // Get comments and images
        // Build The selection statement

        String str = sqlStat.toString();
        // Comments and images are looked up with the same WHERE clause as the tests, so they can
        // be matched to the listed tests by test number.
        String wherestr = str.substring(str.indexOf("WHERE"), str.indexOf("ORDER") - 1);

        Hashtable couple3HT = testComments(wherestr);

        Hashtable couple4HT = testImages(wherestr);

        // Get individual references in single list:
        StringBuffer sb1 = new StringBuffer("\n<p><font face=Arial color=NAVY size=+1>Image List:</font>\n");
        // Counts images across all tests. The image list is appended only when this is non-zero.
        int k1 = 0;

        for (int j = 0; j < vector1.size(); j++) {
            if (j == 0) {
                sb.append("<table cellspacing=5 border=1>\n");  // Begin the table here

                for (int l1 = 0; l1 < 6; l1++) sb.append("<col width=* nowrap>\n");

                sb.append("<tr><td nowrap><b>Serial Number</b></td><td nowrap><b>Location</b></td><td nowrap><b>Date</b></td><td nowrap><b>Status</b></td><td nowrap><b>Remarks</b></td><td><b>Pictures</b></td>");
            }

            sb.append("\n<tr>");   // New table row for this test

            test_no = (String)vector1.elementAt(j);
            couple2HT = (Hashtable)couple1HT.get(test_no);

            sb.append("<td>" + (String)couple2HT.get(snKey) + "</td>");  // Serial number
            sb.append("<td>" + (String)couple2HT.get(locationKey) + "</td>");  // Location
            sb.append("<td>" + (String)couple2HT.get(dateKey) + "</td>");  // Date
            sb.append("<td>" + (String)couple2HT.get(flagKey) + "</td>");  // Status

            if (couple3HT.containsKey(test_no))
                sb.append("<td nowrap>" + (String)couple3HT.get(test_no) + "</td>");  // Comment
            else
                sb.append("<td></td>");    // Empty cell

            if (couple4HT.containsKey(test_no)) {
                Vector vector2 = (Vector)couple4HT.get(test_no);

                // Image entries come in pairs, with the caption at an even index and the file name
                // at the next odd index. An unpaired trailing element is ignored by size() / 2.
                for (int l2 = 0; l2 < vector2.size() / 2; l2++) {
                    k1++;
                    String s9 = (String)vector2.elementAt(2 * l2);
                    String s10 = (String)vector2.elementAt(2 * l2 + 1);

                    // The image is written under its bare file name into the directory from
                    // preference 7. The img tag refers to that same bare name.
                    saveImage(test_no, s10, new File(PreferencesInterface.getInstance().getPreference(7), s10));

                    sb1.append("\n<p>" + s9 + ":");
                    sb1.append("\n<p><img src=" + s10 + ">");

                    // The first image closes the test's own row. Each further image gets a row of
                    // its own that repeats the serial number with four blank cells, so it stays in
                    // the Pictures column.
                    if (l2 == 0) {
                        sb.append("<td nowrap>" + s9 + "</td></tr>");
                    } else {
                        sb.append("\n<tr>");
                        sb.append("<td>" + (String)couple2HT.get(snKey) + "</td>");
                        sb.append("<td></td>");
                        sb.append("<td></td>");
                        sb.append("<td></td>");
                        sb.append("<td></td>");
                        sb.append("<td nowrap>" + s9 + "</td>");
                        sb.append("</tr>");
                    }
                }
            } else {
                // Without images the Pictures cell stays empty and the row is closed.
                sb.append("<td></td></tr>");
            }
        }

        if (count == 0) {
            sb.append("No data available ...");
        } else
            sb.append("</table>");

        if (k1 > 0) sb.append(sb1);

        return sb.toString();
    }

    /**
     * Lists one row per test with its raw data file, location, date and the t0 value from
     * sct_tstdcsinfo, sorted by serial number, date and test number. dataType chooses how the
     * serial range is applied. Any value outside 0 to 4 applies no serial restriction.
     */
    public void listRODfiles(String startSerial, String endSerial, String testLocation, String serialLocation, int dataType) throws Exception {
        startSerial = serialNumber(startSerial);
        endSerial = serialNumber(endSerial);
        sqlStat = new StringBuffer("SELECT ");
        sqlStat.append(" tests.test_no,tests.ser_no,test_rawdata.filename,tests.locn_name,tests.test_date,sct_tstdcsinfo.t0 FROM tests,test_rawdata,sct_tstdcsinfo");
        // Only types 3 and 4 refer to items columns, so only they join items.
        if (dataType >= 3) sqlStat.append(",items");
        // The test type depends on location: HybNoise tests are taken only at Oxford, HybTWalk
        // tests only elsewhere.
        sqlStat.append(" WHERE ( (tests.test_name = 'HybTWalk' AND tests.locn_name !='Oxford') OR (tests.test_name = 'HybNoise' AND tests.locn_name = 'Oxford'))");

        // Add serial number range or conversion criterion
        switch (dataType) {
            // Inclusive numeric range on the test serial itself.
            case 0:
                sqlStat.append(" AND tests.ser_no >= " + startSerial + " AND tests.ser_no <= " + endSerial);
                break;
            // The range goes through assm_items twice. Serials in range map to their assemblies,
            // and those assemblies to theirs, so tests are matched two levels up.
            case 1:
                System.out.println("Converting Flex serial numbers to endcap MODULE serial numbers...");
                sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
                sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=" + startSerial + " AND assm_items.ser_no<=" + endSerial + "))");
                break;
            // One level up: tests of the assemblies that contain a serial in the range.
            case 2:
                System.out.println("Converting Flex serial numbers to endcap HYBRID serial numbers...");
                sqlStat.append(" AND tests.ser_no IN" + " (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=" + startSerial + " AND assm_items.ser_no<=" + endSerial + ")");
                break;
            case 3:
                System.out.println("Retrieving data for endcap MODULEs...");
                sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'");
                break;
            case 4:
                System.out.println("Retrieving data for endcap HYBRIDs...");
                sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'");
                break;
            default:
                break;
        }

        // Add testing location criterion
        if (!testLocation.equals("Anywhere"))
            sqlStat.append(" AND tests.locn_name LIKE '" + testLocation.replace("'", "''") + "'");

        // Join the sct_tstdcsinfo and test_rawdata tables here:
        sqlStat.append(" AND tests.test_no = sct_tstdcsinfo.test_no AND tests.test_no=test_rawdata.test_no");

        // Add serial part location criterion
        if (!serialLocation.equals("Anywhere"))
            sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + serialLocation.replace("'", "''") + "')");

        // Order by serial number
        sqlStat.append(" ORDER BY tests.ser_no,tests.test_date,tests.test_no");

        // Make a confirmation message
        String infoStr2 = testLocation.equals("Anywhere") ? "any location" : testLocation;
        String infoStr3 = serialLocation.equals("Anywhere") ? "any location" : serialLocation;
        String infoStr = "Retrieving ROD config files for tests taken at " + infoStr2 + " for devices at " + infoStr3 + " ...";
        System.out.println(infoStr);

        Vector vector2 = new Vector();

        // The first row holds the column titles, and each data row follows in the same column
        // order.
        Vector vector3 = new Vector();
        vector3.addElement("Device");
        vector3.addElement("Config file");
        vector3.addElement("Location");
        vector3.addElement("Date");
        vector3.addElement("Temperature");

        vector2.addElement(vector3);

        statement = connection.createStatement();
        resultSet = statement.executeQuery(sqlStat.toString());

        recordCount = 0;
        testNumberList = new Vector();
        boolean nextStatus = resultSet.next();

        String xmlPattern = ".zip";

        while (nextStatus) {
            // testNumberList gets one entry per data row, in the same order as the table.
            testNumberList.addElement(resultSet.getString(1));

            Vector vector4 = new Vector();

            String snumber = resultSet.getString(2);
            vector4.addElement(snumber);

            // Show the raw data file under its .xml name
            String filename = resultSet.getString(3);
            // Only the first ".zip" counts, and anything after it is dropped: "run5.zip" is listed
            // as "run5.xml". A file name without ".zip" is shown unchanged.
            int zpos = filename.indexOf(xmlPattern);
            if (zpos != -1) filename = filename.substring(0, zpos) + ".xml";

            vector4.addElement(filename);
            vector4.addElement(resultSet.getString(4));
            vector4.addElement(DaveDBUtils.extractDate(resultSet.getString(5)));
            vector4.addElement(resultSet.getString(6));
            recordCount++;
            vector2.addElement(vector4);

            nextStatus = resultSet.next();
        }
        System.out.println("Retrieved " + recordCount + " records in total.");

        closeTheStatement();

        // Fill data table
        reTable(vector2);
        listingType = 12;
    }

    /**
     * Retrieves/displays list of data-sheet tests based on user-specified information, into the
     * currently displayed table.
     *
     * @param startSerial first serial # to find test for
     * @param endSerial last serial # to find test for
     * @param testLocation the location where data-sheet tests must be taken
     * @param serialLocation current location of the devices
     * @param index index into the data-sheet list of potential tests.
     * @throws Exception on database error, etc.
     */
    public void getDataSheetTestList(String startSerial, String endSerial, String testLocation, String serialLocation, int index) throws Exception {
        startSerial = serialNumber(startSerial);
        endSerial = serialNumber(endSerial);
        Hashtable couple1HT = new Hashtable();

        // Query data-sheet tests
        sqlStat = new StringBuffer("SELECT ");
        sqlStat.append(" tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");
        // index must be a valid position in dataSheetTestDBNames, else the array access throws
        // before any query runs.
        sqlStat.append(" WHERE tests.test_name = '" + dataSheetTestDBNames[index] + "'");
        sqlStat.append(" AND tests.run_no NOT LIKE '%SIGNOFF%'");  // Skip sign-off runs

        sqlStat.append(" AND tests.ser_no >= " + startSerial + " AND tests.ser_no <= " + endSerial);

        if (!testLocation.equals("Anywhere"))
            sqlStat.append(" AND tests.locn_name LIKE '" + testLocation.replace("'", "''") + "'");

        if (!serialLocation.equals("Anywhere"))
            sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + serialLocation.replace("'", "''") + "')");

        sqlStat.append(" ORDER BY tests.ser_no,tests.test_date,tests.test_no");

        Vector vector1 = new Vector();

        Vector vector2 = new Vector();
        vector2.addElement("Device");
        vector2.addElement("Date");
        vector2.addElement("Test Location");
        vector2.addElement("Comments");

        vector1.addElement(vector2);

        statement = connection.createStatement();
        resultSet = statement.executeQuery(sqlStat.toString());

        recordCount = 0;
        testNumberList = new Vector();
        boolean nextStatus = resultSet.next();

        while (nextStatus) {
            Hashtable couple2HT = new Hashtable();

            String s1 = resultSet.getString(1);
            testNumberList.addElement(s1);

            couple2HT.put("SN", resultSet.getString(2));
            couple2HT.put("DATE", DaveDBUtils.extractDate(resultSet.getString(3)));
            couple2HT.put("LOCN", resultSet.getString(4));
            couple2HT.put("COMMENT", "None");

            recordCount++;
            couple1HT.put(s1, couple2HT);

            nextStatus = resultSet.next();
        }
        System.out.println("Retrieved " + recordCount + " records in total.");

        closeTheStatement();


        // Retrieve comments into the table
        String str = sqlStat.toString();
        // Comments are fetched with the same selection as the tests, so each listed test can be
        // matched by test number.
        String wherestr = str.substring(str.indexOf("WHERE"), str.indexOf("ORDER") - 1);
        Hashtable commentsHT = testComments(wherestr);

        // Rows follow testNumberList, which is query order. Data row i, counted after the header
        // row, belongs to element i of testNumberList.
        for (int i = 0; i < testNumberList.size(); i++) {
            Vector vector3 = new Vector();
            String s1 = (String)testNumberList.elementAt(i);

            Hashtable couple2HT = (Hashtable)couple1HT.get(s1);

            vector3.addElement(couple2HT.get("SN"));
            vector3.addElement(couple2HT.get("DATE"));
            vector3.addElement(couple2HT.get("LOCN"));

            // Tests without a comment show "None".
            if (commentsHT.containsKey(s1))
                vector3.addElement(commentsHT.get(s1));  // comment
            else
                vector3.addElement("None");

            vector1.addElement(vector3);
        }

        // Fill data table
        reTable(vector1);
        listingType = 16;
    }

    /**
     * Converts a serial number to its numeric literal form for use in a query.
     */
    private static String serialNumber(Object value) {
        // Parsing to long and back means only a plain integer reaches the SQL text: " 00123 "
        // becomes "123". Anything non-numeric throws NumberFormatException before a query is
        // built.
        return Long.toString(Long.parseLong(String.valueOf(value).trim()));
    }

}
