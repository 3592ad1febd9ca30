package fennovik;
import ZenveRio.GeneralUtilities;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * Runs production database queries and hands the results to the table as a Vector whose first
 * element is the heading row, followed by one Vector per data row. The query text, statement and
 * result set sit in shared fields, so each query method overwrites what the previous one left
 * there.
 */
public class JDBCAdapter extends myTableAdapter implements DBAccessInfo,
    DBDetectorsInfo, barrelMetrologyData, endcapMetrologyData
{
  Connection connection;
  Statement statement;
  ResultSet resultSet;
  StringBuffer sqlStat; // builds the query
  /**
   * Entry k is the test number of data row k+1, because row 0 of the table is the heading row.
   * createIVTable and submitGeneralTestQuery rebuild this list.
   */
  Vector testNumberList = new Vector(); // test numbers of the rows of the last test listing
  // Make Key values available for retrieval from tables.

  String snKey = "SERIALNO";
  String dateKey = "DATE";
  String locationKey = "LOCN";
  String flagKey = "FLAG";
  Vector shipmentList = new Vector();
  public int listingType = 0;

  /**
   * Get test no for Hyb3PGain for the serial no
   * @param serNo String
   * @return String
   */
  public String getHyb3PGainTestNo(String serNo) throws Exception 
  {
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("tests.test_no");
    sqlStat.append(" FROM tests");
    sqlStat.append(" WHERE tests.test_name='Hyb3PGain'");
    sqlStat.append(" AND tests.ser_no = ?");
    Vector vec = new Vector();
    PreparedStatement testNoStatement = connection.prepareStatement(sqlStat.toString());
    testNoStatement.setString(1, serNo);
    statement = testNoStatement;
    System.out.println(sqlStat.toString());
    resultSet = testNoStatement.executeQuery();
    if (resultSet == null)
    {
        System.out.println("getHyb3PGainTestNo: No result set");
        return null;
    }
    if(!resultSet.next())
    {
        System.out.println("getHyb3PGainTestNo: next failed");
        return null;
    } 
    // Only the first row is returned. With no ORDER BY, which test is returned when there are
    // several depends on the database. It returns null when there is no row.
    return resultSet.getString(1);
  }

  /**
   * IV test, ship, sort order.
   * @param shipNo String
   * @param orderBy String
   * @return Vector
   * @throws Exception
   */
  public Vector getIVTableList2(String shipNo, String orderBy) throws
      Exception
  {
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass," +
                   "tstdetivs.temperature,tstdetivs.i_leak_150,tstdetivs.i_leak_350");
    sqlStat.append(" FROM tests,tstdetivs");
    sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no="+sqlNumber(shipNo)+")");
    sqlStat.append(" AND tests.test_name='DetIVscan'");
    // Only scans with a temperature above zero are listed. The "AND tstdetivs" text is also the
    // end marker that createIVTable uses when cutting out the WHERE clause.
    sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
    sqlStat.append(" ORDER BY " + sqlOrderBy(orderBy));
    return createIVTable(sqlStat.toString());
  }

  public Vector createIVTable(String query) throws Exception
  {
    String iLeakCol = "I150", iLeak2Col = "I350";
    String iLeak3Col = "I500";
    Hashtable hashtable = new Hashtable();
    Hashtable hash;
    Vector vec = new Vector();
    Vector tableList = new Vector();
    String tstNo; // the test no is the first column of the query
    String tempKey = "TEMP";
    String tempStr;
    String tempStr2;
    String curStr, curStr2;
    Vector headingList = new Vector();
    statement = connection.createStatement();
    testNumberList = new Vector();
    resultSet = statement.executeQuery(query);
    // now, we produce a hashtable.
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      hash = new Hashtable();
      recordCount++;
      if ( (recordCount % 100) == 0)
      {
        System.out.println("Retrieved " + recordCount + " records so far...");
      }
      tstNo = resultSet.getString(1);
      hash.put(snKey, resultSet.getString(2));
      tempStr = resultSet.getString(3);
      hash.put(dateKey, DaveDBUtils.extractDate(tempStr));
      tempStr = resultSet.getString(4);
      hash.put(locationKey, tempStr);
      tempStr = resultSet.getString(5);
      tempStr2 = resultSet.getString(6);
      // Any pass value other than "YES" gives FAIL, whatever the problem flag says. A passed test
      // with problem "YES" gives PROBLEM, and every other passed test gives Pass. A null in the
      // pass column throws here, as does a null problem value on a passed test.
      tempStr = tempStr2.equals("YES") ? (tempStr.equals("YES") ? "PROBLEM" : "Pass") : "FAIL";
      hash.put(flagKey, tempStr);
      tempStr = resultSet.getString(7);
      hash.put(tempKey, tempStr);
      curStr = resultSet.getString(8);
      hash.put(iLeakCol, curStr);
      curStr2 = resultSet.getString(9);
      hash.put(iLeak2Col, curStr2);
      // Rows are keyed by test number. If the same test number comes back twice, the later row's
      // values replace the earlier ones, but the number is still listed twice, so both table rows
      // show the later values.
      hashtable.put(tstNo, hash);
      vec.addElement(tstNo);
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    // No rows gives an empty Vector with no heading row. submitGeneralTestQuery instead returns
    // the heading row alone.
    if (recordCount == 0)
    {
      return tableList;
    }
    // go parse the query for comments
    // first, extract the where string from the query
    String str = query;
    // This keeps the query text from "WHERE" up to the character before "AND tstdetivs", which
    // drops the space in front of it. The query must contain both markers in that order, or
    // substring throws. The shipment and test-name conditions are kept, so remarks are looked up
    // for the same set of tests.
    str = str.substring(str.indexOf("WHERE"), str.indexOf("AND tstdetivs") - 1);
    Hashtable chashTable = testComments(str);
    headingList.addElement("Serial Number");
    headingList.addElement("Date");
    headingList.addElement("Location");
    headingList.addElement("I@150V");
    headingList.addElement("I@350V");
    headingList.addElement("I@500V");
    headingList.addElement("Temperature");
    headingList.addElement("Status");
    headingList.addElement("Remarks");
    tableList.addElement(headingList);
    for (int i = 0; i < vec.size(); i++)
    {
      Vector aRowList = new Vector();
      tstNo = (String) vec.elementAt(i);
      System.out.println("Extracting 500V data for testno " + tstNo);
        double x = 0.;
        String s = "Unknown";
        try
        {
          x = GeneralUtilities.get500VData(tstNo);
          // A 500 V value of exactly zero is shown as "Not known". If the lookup throws, the cell
          // keeps "Unknown" and the row is still added.
          s = (x == 0) ? "Not known" : Double.toString(x);
        }
        catch (Exception e)
        {
          System.out.println("Exception for 500V data: " + e.toString());
        }
        hash = (Hashtable) hashtable.get(tstNo);
        aRowList.addElement(hash.get(snKey));
        aRowList.addElement(hash.get(dateKey));
        aRowList.addElement(hash.get(locationKey));
        aRowList.addElement(hash.get(iLeakCol));
        aRowList.addElement(hash.get(iLeak2Col));
        aRowList.addElement(s);
        aRowList.addElement(hash.get(tempKey));
        aRowList.addElement(hash.get(flagKey));
        // remarks for this test, if any
        if (chashTable.containsKey(tstNo))
        {
          aRowList.addElement(chashTable.get(tstNo));
        }
        else
        {
          aRowList.addElement("");
        }
        tableList.addElement(aRowList);
        testNumberList.addElement(tstNo);
      }
    return tableList;
  }

  /**
   * Lists the results of a general detector test for a range of serial
   * numbers and shows them in the table.
   * @param serFrom String : serial no range from, includes this value
   * @param serTo String : serial no range to, includes this value
   * @param locn String : location where the test was done, or "Anywhere"
   * @param shipLocn String : current location of the item, or "Anywhere"
   * @param testName String : test_name
   * @param orderBy String : order by colname(table prefix included)
   * @throws Exception
   */
  public void getGenTestTableList(String serFrom, String serTo, String locn,
      String shipLocn, String testName, String orderBy) throws Exception
  {
    sqlStat = new StringBuffer(" FROM tests,tstdetopts");
    sqlStat.append(" WHERE tests.ser_no >= " + sqlNumber(serFrom) +
                   " AND tests.ser_no <= " + sqlNumber(serTo));
    if (!locn.equals("Anywhere")) {
      sqlStat.append(" AND tests.locn_name='" + sqlText(locn) + "'");
    }
    // This filters on where the item is now, taken from the items table, not on where the test was
    // done.
    if (!shipLocn.equals("Anywhere")) { // check item table location
      sqlStat.append(" AND tests.ser_no IN " +
                     "(SELECT items.ser_no FROM items WHERE items.locn_name='" +
                     sqlText(shipLocn) +
                     "')");
    }
    sqlStat.append(" AND tests.test_name='" + sqlText(testName) +
                   "'");
    sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
    sqlStat.append(" ORDER BY " + sqlOrderBy(orderBy));
    reTable(submitGeneralTestQuery(testName));
    listingType = 3;
  }

  /**
   * get test list for various tests given shipno, result table depends for the tests
   * @param shipNo String : ship_no to list test result
   * @param testName String : test_name to get result
   * @param orderBy String : order by col name(table prefix included)
   * @return Vector : table info
   * @throws Exception
   */
  public Vector getGenTestTableList(String shipNo, String testName,
                                    String orderBy) throws Exception
  {
    sqlStat = new StringBuffer(" FROM tests,tstdetopts");
      sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = "+sqlNumber(shipNo)+")");
    sqlStat.append(" AND tests.test_name='" + sqlText(testName) +
                   "'");
    sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
    sqlStat.append(" ORDER BY " + sqlOrderBy(orderBy));
    return submitGeneralTestQuery(testName);
  }

  /**
   * retrieve info for gen test.
   * @param testname String
   * @throws Exception
   * @return Vector
   */
  public Vector submitGeneralTestQuery(String testname) throws Exception
  {
    Hashtable hashtable = new Hashtable();
    Hashtable hash;
    Vector vec = new Vector();
    Vector tableList = new Vector();
    Vector headingList = new Vector();
    String tstNo; // the test no is the first column of the query
    String tempStr;
    String tempStr2;
    String wantedTest = testname;
    int numCols = 0; // how many columns depends on test
    String selectCols = "";
    testNumberList = new Vector();
    // limited special case handling
    headingList.addElement("Serial Number");
    headingList.addElement("Date");
    headingList.addElement("Location");
    if (wantedTest.equals("DetVDep"))
    {
      headingList.addElement("Depletion");
      selectCols = ("tstdetopts.v_dep");
      numCols = 1;
    }
    else if (wantedTest.equals("DetILeak"))
    {
      headingList.addElement("Temperature");
      headingList.addElement("Current Change");
      selectCols = "tstdetopts.temperature,tstdetopts.i_leak_dev";
      numCols = 2;
    }
    else if (wantedTest.equals("DetInterStripC"))
    {
      headingList.addElement("Cinterstrip");
      headingList.addElement("Cis sigma");
      selectCols = ("tstdetopts.c_interstrip,tstdetopts.c_interstrip_sd");
      numCols = 2;
    }
    else if (wantedTest.equals("DetBiasR"))
    {
      headingList.addElement("Bias Resistance");
      headingList.addElement("R sigma");
      selectCols = ("tstdetopts.r_bias,tstdetopts.r_bias_sd");
      numCols = 2;
    }
    else if (wantedTest.equals("DetAluStripR"))
    {
      headingList.addElement("Metal Resistance");
      headingList.addElement("R sigma");
      selectCols = ("tstdetopts.r_alu_strip,tstdetopts.r_alu_strip_sd");
      numCols = 2;
    }
    else if (wantedTest.equals("DetCouplingC"))
    {
      headingList.addElement("Coupling Capacitance");
      headingList.addElement("C sigma");
      selectCols = ("tstdetopts.c_coupling,tstdetopts.c_coupling_sd");
      numCols = 2;
    }
    // default: DetVDep
    else
    {
      headingList.addElement("Depletion");
      selectCols = ("tstdetopts.v_dep");
      // An unrecognised test name gets the DetVDep columns and headings, but the query text built
      // by the caller still filters on the name that was passed in.
      wantedTest = "DetVDep";
      numCols = 1;
    }
    headingList.addElement("Status");
    headingList.addElement("Remarks");
    tableList.addElement(headingList);
    // This depends on sqlStat already holding " FROM tests,tstdetopts ..." as built by one of the
    // getGenTestTableList overloads. The first six columns are fixed, and the selectCols list must
    // have exactly numCols entries, because the data is read from column 7 onward.
    sqlStat.insert(0, "SELECT tests.test_no,tests.ser_no,tests.test_date," +
                   "tests.locn_name,tests.problem,tests.pass," + selectCols);
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    // now, we produce a hashtable.
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      hash = new Hashtable();
      recordCount++;
      if ( (recordCount % 100) == 0)
      {
        System.out.println("Retrieved " + recordCount + " records so far...");
      }
      tempStr = resultSet.getString(1);
      tstNo = tempStr;
      hash.put(snKey, resultSet.getString(2));
      tempStr = resultSet.getString(3);
      hash.put(dateKey, DaveDBUtils.extractDate(tempStr));
      tempStr = resultSet.getString(4);
      hash.put(locationKey, tempStr);
      tempStr = resultSet.getString(5);
      tempStr2 = resultSet.getString(6);
      tempStr = tempStr2.equals("YES") ? (tempStr.equals("YES") ? "PROBLEM" :
          "Ok") : "FAIL";
      hash.put(flagKey, tempStr);
      int i;
      // the test data columns follow the six fixed columns
      int temp = 7;
      for (i = 0; i < numCols; i++)
      {
        hash.put("DATAW" + i, resultSet.getString(temp++));
      }
      hashtable.put(tstNo, hash);
      vec.addElement(tstNo);
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    if (recordCount == 0)
    {
      return tableList;
    }
    // go parse the query for comments
    // first, extract the where string from the query
    String str = sqlStat.toString();
    int pos = str.indexOf("AND tstdetopts");
    // This needs "AND tstdetopts" after "WHERE" in the query, which both getGenTestTableList
    // overloads append. Without it, substring throws.
    str = str.substring(str.indexOf("WHERE"), pos - 1);
    Hashtable chashTable = testComments(str);
    for (int i = 0; i < vec.size(); i++)
    {
      Vector aRowList = new Vector();
      tstNo = (String) vec.elementAt(i);
      hash = (Hashtable) hashtable.get(tstNo);
      aRowList.addElement(hash.get(snKey));
      aRowList.addElement(hash.get(dateKey));
      aRowList.addElement(hash.get(locationKey));
      int j;
      for (j = 0; j < numCols; j++)
      {
        aRowList.addElement(hash.get("DATAW" + j));
      }
      aRowList.addElement(hash.get(flagKey));
      // remarks for this test, if any
      if (chashTable.containsKey(tstNo))
      {
        aRowList.addElement(chashTable.get(tstNo));
      }
      else
      {
        aRowList.addElement("");
      }
      tableList.addElement(aRowList);
      testNumberList.addElement(tstNo);
    }
    return tableList;
  }

  /**
   * list serial no., SNs get list as a query.
   * @param location String
   * @param mfr String
   * @param type String
   * @param assembled String
   * @param dicing String
   * @param trashed String
   * @throws Exception
   */
  public void getSNfile(String location, String mfr, String type, String assembled,
                        String dicing, String trashed) throws Exception
  {
    boolean assmOnly;
    boolean isWafer;
    if (type.equals("bmModule") || type.equals("bmHASIC") || type.equals("bmSB"))
    {
      assmOnly = true;
    }
    else
    {
      assmOnly = false;
    }
    // dicing info only applies to wafers
    isWafer = false;
    if (!type.equals("chWafer"))
    { // if not wafer
      if (!dicing.equals("Any"))
      {
        JOptionPane.showMessageDialog(null, "you requested dicing info for a non-Wafer");
      }
    }
    else
    {
      isWafer = true;
    }
    boolean needComma = false;
    boolean addWhere = false;
    Vector params = new Vector();
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("ser_no,mfr_ser_no,ctype,locn_name,assembled");
    if (isWafer)
    {
      // With the LEFT JOIN, a wafer with no events still appears, with a null event name. A wafer
      // with several events appears once per event.
      sqlStat.append(",item_events.EVENT_DESC_EVENT_NAME FROM items LEFT JOIN ITEM_EVENTS ON item_events.item_Ser_no=items.ser_no");
    }
    else
    {
      sqlStat.append(" FROM items");
    }
    if (!dicing.equals("Any") && !isWafer)
    {
      // For non-wafers with a dicing choice, item_events is added to the FROM list, and the
      // condition appended for dicing below ties it to items.
      sqlStat.append(",item_events");
    }
    // Any value other than "No" lists trashed items.
    String str = trashed.equals("No") ? "'NO'" : "'YES'";
    sqlStat.append(" WHERE trashed=" + str);
    // The trashed condition always opens the WHERE clause, so each later filter is joined with
    // AND, and the assembled-only test below can append AND directly.
    addWhere = true;
    needComma = true;
    if (!type.equals("Any"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      // The type is used as a LIKE pattern, so wildcards in it widen the match.
      sqlStat.append("ctype LIKE ?");
      params.addElement(type);
    }
    if (!mfr.equals("Any"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      sqlStat.append("mfr=?");
      params.addElement(mfr);
    }
    if (!location.equals("Anywhere"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      sqlStat.append("locn_name=?");
      params.addElement(location);
    }
    if (!assembled.equals("Any"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      sqlStat.append("assembled=?");
      params.addElement(assembled);
    }
    if (!dicing.equals("Any"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      sqlStat.append("  item_events.item_Ser_no=items.ser_no AND item_events.EVENT_DESC_EVENT_NAME='ChipDicing'");
    }
    if (assmOnly)
    {
      sqlStat.append(" AND items.ser_no IN (SELECT assm_items.ASSM_SER_NO from assm_items)");
    }
    sqlStat.append(" ORDER BY ser_no");
    Vector tableList = new Vector();
    Vector headingList = new Vector();
    // these will depend on if I am just doing Wafers
    String curStr;
    headingList.addElement("Serial Number");
    headingList.addElement("Mfr Serial No");
    headingList.addElement("Type");
    headingList.addElement("Current Location");
    if (isWafer)
    {
      headingList.addElement("Diced?");
    }
    else
    {
      headingList.addElement("Assembled?");
    }
    tableList.addElement(headingList);
    PreparedStatement snStatement = connection.prepareStatement(sqlStat.toString());
    // Parameters are bound in the order their conditions were appended: type, mfr, location,
    // assembled.
    for (int p = 0; p < params.size(); p++)
    {
      snStatement.setString(p + 1, (String) params.elementAt(p));
    }
    statement = snStatement;
    resultSet = snStatement.executeQuery();
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      Vector aRowList = new Vector();
      recordCount++;
      if ( (recordCount % 100) == 0)
      {
        System.out.println("Retrieved " + recordCount + " records so far...");
      }
      // A null in any of the first three columns is logged and shown as "Unknown".
      for (int i = 1; i <= 3; i++)
      {
        str = resultSet.getString(i);
        if (str == null)
        {
          System.err.println("*** null data for record " + Integer.toString(recordCount));
        }
        str = str == null ? "Unknown" : str;
        aRowList.addElement(str);
      }
      if (isWafer)
      {
        str = resultSet.getString(4);
        str = str == null ? "Unknown" : str;
        aRowList.addElement(str);
        // dicing event name, if any
        str = resultSet.getString(6);
        // Whatever event name was joined is shown, and a null or empty name shows "No".
        str = (str == null || str.equals("")) ? "No" : str;
        aRowList.addElement(str);
      }
      else
      {
        // if the assembled flag is set, notify that we have to check assembly
        // else display current location.
        str = resultSet.getString(4);
        curStr = resultSet.getString(5);
        // Only "NO" shows the location, and a location stored as "Unknown" is shown as "In
        // transit". Any other assembled value points to the assembly tree. A null location or
        // assembled value throws here.
        if (curStr.equals("NO"))
        {
          if (!str.equals("Unknown"))
          {
            aRowList.addElement(str);
          }
          else
          {
            aRowList.addElement("In transit");
          }
        }
        else
        {
          aRowList.addElement("Check Assembly Tree");
        }
        // The Boolean is true only for exactly "YES".
        aRowList.addElement(new Boolean(curStr.equals("YES")));
      }
      tableList.addElement(aRowList);
    }
    closeTheStatement();
    listingType = 3;
    reTable(tableList);
  }

  public void getItemInfo(String serNo) throws Exception
  {
    Vector tableList = new Vector();
    Vector headingList = new Vector();
    headingList.addElement("Serial Number");
    headingList.addElement("Mfr Serial No");
    headingList.addElement("Type");
    headingList.addElement("Current Location");
    headingList.addElement("Assembled?");
    tableList.addElement(headingList);
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("ser_no,mfr_ser_no,ctype,locn_name,assembled FROM items");
    sqlStat.append(" WHERE ser_no=?");
    sqlStat.append(" ORDER BY ser_no");
    PreparedStatement itemStatement = connection.prepareStatement(sqlStat.toString());
    itemStatement.setString(1, serNo);
    statement = itemStatement;
    resultSet = itemStatement.executeQuery();
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      Vector aRowList = new Vector();
      for (int i = 0; i < 4; i++)
      {
        aRowList.addElement(resultSet.getString(i + 1));
      }
      aRowList.addElement(new Boolean(resultSet.getString(5).equals("YES")));
      tableList.addElement(aRowList);
    }
    reTable(tableList);
    listingType = 3;
    closeTheStatement();
  }

  public Vector getNameList(String locn) throws Exception
  {
    sqlStat = new StringBuffer("SELECT initls FROM persons");
    // The location is a LIKE pattern, so wildcards match several locations.
    sqlStat.append(" WHERE persons.locn_name LIKE ?");
    PreparedStatement locnStatement = connection.prepareStatement(sqlStat.toString());
    locnStatement.setString(1, locn);
    statement = locnStatement;
    resultSet = locnStatement.executeQuery();
    recordCount = 0;
    Vector vec = new Vector();
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      recordCount++;
      vec.addElement(resultSet.getString(1));
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    // If nobody matches the location, every person is returned instead, sorted by initials.
    if (vec.size() > 0)
    {
      return vec;
    }
    // if we are here, then get all the people from the database.
    System.out.println("As there are no users defined at " + locn +
                       " I will return all users in the database.");
    sqlStat = new StringBuffer("SELECT initls FROM persons ORDER BY initls");
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      recordCount++;
      vec.addElement(resultSet.getString(1));
    }
    System.out.println("Retrieved " + recordCount + " names in total.");
    return vec;
  }

  /**
   * obtain items of shipment
   * @param shipNo String
   * @return Vector
   * @throws Exception
   */
  public Vector getSNfile(String shipNo) throws Exception
  {
    Vector tableList = new Vector();
    Vector headingList = new Vector();
    headingList.addElement("Serial Number");
    headingList.addElement("Mfr Serial No");
    headingList.addElement("Type");
    headingList.addElement("Current Location");
    headingList.addElement("Assembled?");
    tableList.addElement(headingList);
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("ser_no,mfr_ser_no,ctype,locn_name,assembled FROM items");
    sqlStat.append(" WHERE ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = ?)");
    sqlStat.append(" ORDER BY ser_no");
    PreparedStatement shipStatement = connection.prepareStatement(sqlStat.toString());
    shipStatement.setString(1, shipNo);
    statement = shipStatement;
    resultSet = shipStatement.executeQuery();
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      recordCount++;
      Vector aRowList = new Vector();
      aRowList.addElement(resultSet.getString(1));
      aRowList.addElement(resultSet.getString(2));
      aRowList.addElement(resultSet.getString(3));
      aRowList.addElement(resultSet.getString(4));
      aRowList.addElement(new Boolean(resultSet.getString(5).equals("YES")));
      tableList.addElement(aRowList);
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    return tableList;
  }

  /**
   * This starts the shipment table again with its heading row as element 0, matching the layout of
   * the other tables.
   */
  public void resetShipmentVector()
  {
    shipmentList = new Vector();
    Vector headings = new Vector();
    headings.addElement("Serial Number");
    headings.addElement("Mfr Serial No");
    headings.addElement("Type");
    headings.addElement("Assembled?");
    shipmentList.addElement(headings);
  }

  public Vector getShipmentVector()
  {
    return shipmentList;
  }

  private static String sqlText(String value)
  {
    // Doubling each single quote keeps the value inside the '...' literal it is placed in. For
    // example, O'Neil becomes O''Neil.
    return value.replace("'", "''");
  }

  private static String sqlNumber(String value)
  {
    // Surrounding blanks are trimmed, and text that is not a number throws NumberFormatException
    // before any query runs. toPlainString avoids exponent form, for example "1E+3" becomes
    // "1000", and a value such as "1.50" keeps its scale.
    return new BigDecimal(value.trim()).toPlainString();
  }

  private static String sqlOrderBy(String orderBy)
  {
    // Only letters, digits, underscores, dots, commas and whitespace are allowed, so
    // "tests.ser_no, tests.test_date" passes. An empty string, or anything with quotes,
    // parentheses or semicolons, throws IllegalArgumentException.
    if (!orderBy.matches("[\\w.,\\s]+"))
    {
      throw new IllegalArgumentException("Invalid sort order: " + orderBy);
    }
    return orderBy;
  }

}
