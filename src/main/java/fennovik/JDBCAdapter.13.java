package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class to read test data from the production database into a table.<P>
 *
 */
public class JDBCAdapter extends myTableAdapter implements DBAccessInfo,DBDetectorsInfo,barrelMetrologyData,endcapMetrologyData { 
  
  Connection connection=null; 
  Statement statement;
  ResultSet resultSet;
  StringBuffer sqlStat;
  Vector testNumberList=new Vector();
  int sctdaqTestNumber=-1;
  Matcher matcher;
  public int listingType=0;
 
  public void getSctRodDaqTestList(String assemblySerNo,
				   String lowerLimit,String upperLimit,
				   String location,
				   int sctdaqTestNumber,int variantIndex)  throws Exception { 

    sqlStat=new StringBuffer("SELECT tests.test_no,tests.run_no,tests.ser_no,tests.locn_name,tests.test_date");

    this.sctdaqTestNumber=sctdaqTestNumber;

    // sctdaqTestNumber indexes the name arrays directly, and variantIndex indexes the suffix array
    // chosen in the switch. Both must be in range for those arrays.
    String testName=DBDetectorsInfo.sctRodDaqTestNames[sctdaqTestNumber];
    String tableName=DBDetectorsInfo.sctRodDaqDBTableNames[sctdaqTestNumber];

    
    switch(sctdaqTestNumber) {
    case 0: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.fullByPassDBnames[variantIndex])
		       .toString()); }
      break;}
    case 1: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.pipeLineDBNames[variantIndex])
		       .toString()); }
      break;}
    case 2: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.strobeDelayDBNames[variantIndex])
		       .toString()); }
      break;}
    case 3: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.RCDBNames[variantIndex])
		       .toString()); }
    break;}
    case 4: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.trimDBNames[variantIndex])
		       .toString()); }
    break;}
    case 5: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.RCDBNames[variantIndex])
		       .toString()); }
    break;}
    case 6: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.noiseDBNames[variantIndex])
		       .toString()); }
    break;}
    case 7: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.timeWalkDBNames[variantIndex])
		       .toString()); }
    break;}
    default:
      break;
    }

    // Values are read back by position: test_no, run_no, ser_no, locn_name, test_date, then one
    // column per chip. The SELECT list above must keep that order.
    sqlStat.append(new StringBuffer().append(" FROM tests,SCT_TSTDAQINFO,").append(tableName).toString());
    sqlStat.append(new StringBuffer().append(" WHERE tests.test_name LIKE '")
		   .append(DBDetectorsInfo.sctRodDaqDBTestNames[sctdaqTestNumber]).append("'").toString());
    sqlStat.append(" AND SCT_TSTDAQINFO.version LIKE 'SctRodDaq%'");
    sqlStat.append(" AND SCT_TSTDAQINFO.test_no = tests.test_no");
    sqlStat.append(" AND tests.ser_no IN (SELECT ser_no from ASSM_ITEMS where assm_ser_no=?)");
    // show only local results
    if(!location.equals("Anywhere")) {
      sqlStat.append(" AND tests.locn_name LIKE ?");
    }
     // For test 1 the query has no join between the test table and the result table on test_no.
     // Every other test number gets that join.
     if(sctdaqTestNumber != 1)
       sqlStat.append(new StringBuffer().append(" AND tests.test_no = ").append(tableName).append(".test_no").toString());
     sqlStat.append(" ORDER BY tests.ser_no,tests.test_date,tests.test_no");

     // Rebuilt on every call. Entry n holds the test number of table row n+1.
     testNumberList=new Vector();
     Vector table=new Vector();
     Vector aTitleRow=new Vector();
     aTitleRow.addElement("Serial No");
     aTitleRow.addElement("Run"); 
     aTitleRow.addElement("Scan");
     aTitleRow.addElement("Date");
     aTitleRow.addElement("T0");
     aTitleRow.addElement("T1"); 
     aTitleRow.addElement("Vdet");
     aTitleRow.addElement("Idet");
     aTitleRow.addElement("Defects");
     for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
       String tableTitle=DBDetectorsInfo.chipDBnames[i];
       // Each chip column prefix loses its last character to form the column heading.
       tableTitle=tableTitle.substring(0,tableTitle.length()-1);
       aTitleRow.addElement(tableTitle);
     }
     // add the column titles to the table
     table.addElement(aTitleRow);
    PreparedStatement preparedStatement = connection.prepareStatement(sqlStat.toString());
    int paramIndex=1;
    // Placeholders are bound in text order. Here the assembly serial comes first and the optional
    // location second. The DEFECTS and DCS queries below use the reverse order, so the setString
    // calls must change if any WHERE clause is reordered.
    preparedStatement.setString(paramIndex++,assemblySerNo);
    if(!location.equals("Anywhere")) {
      preparedStatement.setString(paramIndex++,location);
    }
    // Kept in the field so that closeTheStatement() closes this statement before the field is
    // reused for the next query.
    statement = preparedStatement;
    resultSet = preparedStatement.executeQuery();

    // Take the table & build a vector table...
    recordCount = 0;
    // Run numbers look like "run-scan", e.g. "1234-5" gives run 1234 and scan 5. A value that does
    // not match keeps run and scan as "None" and is never filtered by the run range.
    Pattern regPatternRunNo = Pattern.compile("(\\d+)-(\\d+)");
    // Both limits must parse as integers, otherwise NumberFormatException is thrown after the
    // first query has already run. The range check below is inclusive at both ends.
    int lowerLimitInt=Integer.valueOf(lowerLimit).intValue();
    int upperLimitInt=Integer.valueOf(upperLimit).intValue();
    for ( boolean okay = resultSet.next(); okay; okay = resultSet.next() ) {
      int count=1;

    
      String testNumber = resultSet.getString(count++);
      //  Run number, given as "run-scan"
      String runNumber =  resultSet.getString(count++);
      Matcher m = regPatternRunNo.matcher(runNumber);
      String run="None";
      String scan="None";
      if (m.matches()){
	run=runNumber.substring(m.start(1), m.end(1));
	int parsedRunNo=Integer.valueOf(run).intValue();
	// Rows outside the range are skipped before anything is added to the table or to
	// testNumberList. This keeps the two lists aligned.
	if(parsedRunNo<lowerLimitInt || parsedRunNo>upperLimitInt) continue;
	scan=runNumber.substring(m.start(2), m.end(2));
      }

      String serialNumber = resultSet.getString(count++);
      // test location is read but not shown
      resultSet.getString(count++);
      // date of test:
      String dateOfTest =  resultSet.getString(count++);

      // collect the data for the output vector
      Vector aRow = new Vector();
      aRow.addElement(serialNumber);  // serial no of the detector
      aRow.addElement(run);
      aRow.addElement(scan);
      aRow.addElement(DaveDBUtils.extractDate(dateOfTest));
      // Placeholder values for T0, T1, Vdet, Idet and the defect count. They stay in the row when
      // no DCS or defect record is found for the test.
      aRow.addElement("-128");   //T0
      aRow.addElement("-128");   //T1
      aRow.addElement("-128");   //VDET
      aRow.addElement("-128");   //IDET
      aRow.addElement("0");      //no.how many defects
      // Noise variants 1 and 2 are shown in exponent format, e.g. 0.000123 is shown as "1.23E-4".
      if(sctdaqTestNumber==6 &&(variantIndex==1 ||variantIndex==2)) {    // noise test variants 1 and 2 are shown in exponent format
	for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	  double no=Double.valueOf(resultSet.getString(count++)).doubleValue();
	  String noFormatted=new DecimalFormat("0.##E0").format(no);
	  aRow.addElement(noFormatted);
	}
      }
      else {
	for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	  aRow.addElement(resultSet.getString(count++));
	}
      }
      
      table.addElement(aRow);
      testNumberList.addElement(testNumber);
      recordCount++;
    }
    System.out.println("Retrieved "+recordCount+" records in total.");
	  
    closeTheStatement();
    ////////// read DEFECTS for the test

    sqlStat=new StringBuffer("SELECT defects.test_no,tests.run_no,defects.CHAN_1ST,defects.CHAN_LAST FROM DEFECTS,TESTS,SCT_TSTDAQINFO");

    sqlStat.append( " WHERE tests.TEST_NO=defects.test_no");
    if(!location.equals("Anywhere")) {
      sqlStat.append(" AND tests.locn_name LIKE ?");
    }
    sqlStat.append(" AND SCT_TSTDAQINFO.version LIKE '%SctRodDaq%'");
    sqlStat.append(" AND SCT_TSTDAQINFO.test_no = tests.test_no");
    sqlStat.append(" AND tests.ser_no IN (SELECT ser_no from ASSM_ITEMS where assm_ser_no=?)");

    sqlStat.append(new StringBuffer().append(" AND tests.test_name = '")
		   .append(DBDetectorsInfo.sctRodDaqDBTestNames[sctdaqTestNumber]).append("'").toString());
    preparedStatement = connection.prepareStatement(sqlStat.toString());
    paramIndex=1;
    if(!location.equals("Anywhere")) {
      preparedStatement.setString(paramIndex++,location);
    }
    preparedStatement.setString(paramIndex++,assemblySerNo);
    statement = preparedStatement;
    resultSet = preparedStatement.executeQuery();

    // Take the table & build a vector table...
    int recordCountDefects = 0;
    Hashtable ht=new Hashtable();
    for ( boolean okay = resultSet.next(); okay; okay = resultSet.next() ) {
      int count=1;
    
      String testNumber = resultSet.getString(count++);
      
      //  Run number
      String runNumber =  resultSet.getString(count++);
      Matcher m = regPatternRunNo.matcher(runNumber);
      String run="None";
      if (m.matches()){
	run=runNumber.substring(m.start(1), m.end(1));
	int parsedRunNo=Integer.valueOf(run).intValue();
	if(parsedRunNo<lowerLimitInt || parsedRunNo>upperLimitInt) continue;
      }
      
      recordCountDefects++;  // counts only valid for the range

      int startchip=Integer.parseInt(resultSet.getString(count++));
      int endchip=Integer.parseInt(resultSet.getString(count++));
      int countalldefect=0;
      // Counts channels CHAN_1ST..CHAN_LAST inclusive, i.e. last-first+1. For example, 10..12
      // gives 3, and a last below first gives 0.
      for(int ii=startchip;ii<=endchip;ii++){
	countalldefect++;
      } //ii
      
      // Defect counts are summed over all defect rows of the same test and stored as strings.
      if(ht.containsKey(testNumber)) {   // existing test
	ht.put(testNumber,Integer.toString(Integer.parseInt((String)ht.get(testNumber))+countalldefect));
      } else {  // new test
	ht.put(testNumber,Integer.toString(countalldefect));
      }
    }
    
    closeTheStatement();
    System.out.println("Retrieved "+recordCountDefects+" defect records in total.");

    ///////// get DCS data
    sqlStat=new StringBuffer("SELECT tests.test_no,tests.run_no,T0,T1,VDET,IDET FROM sct_tstdcsinfo,TESTS,SCT_TSTDAQINFO");

    sqlStat.append( " WHERE tests.TEST_NO=sct_tstdcsinfo.test_no");
    if(!location.equals("Anywhere")) {
      sqlStat.append(" AND tests.locn_name LIKE ?");
    }
    sqlStat.append(" AND SCT_TSTDAQINFO.version LIKE '%SctRodDaq%'");
    sqlStat.append(" AND SCT_TSTDAQINFO.test_no = tests.test_no");
    sqlStat.append(" AND tests.ser_no IN (SELECT ser_no from ASSM_ITEMS where assm_ser_no=?)");
    sqlStat.append(new StringBuffer().append(" AND tests.test_name = '")
		   .append(DBDetectorsInfo.sctRodDaqDBTestNames[sctdaqTestNumber]).append("'").toString());
    preparedStatement = connection.prepareStatement(sqlStat.toString());
    paramIndex=1;
    if(!location.equals("Anywhere")) {
      preparedStatement.setString(paramIndex++,location);
    }
    preparedStatement.setString(paramIndex++,assemblySerNo);
    statement = preparedStatement;
    resultSet = preparedStatement.executeQuery();
    // Take the table & build a vector table...
    Map map=new HashMap();
    int recordCountDeadChans=0;
    for ( boolean okay = resultSet.next(); okay; okay = resultSet.next() ) {
      int count=1;
      
      String testNumber = resultSet.getString(count++);
      //  Check if test lies between the boundaries of runnumber
      String runNumber =  resultSet.getString(count++);
      Matcher m = regPatternRunNo.matcher(runNumber);
      String run="None";
      if (m.matches()){
	run=runNumber.substring(m.start(1), m.end(1));
	int parsedRunNo=Integer.valueOf(run).intValue();
	if(parsedRunNo<lowerLimitInt || parsedRunNo>upperLimitInt) continue;
      }
      recordCountDeadChans++;
      Map map2=new HashMap();
      map2.put("T0",resultSet.getString(count++));
      map2.put("T1",resultSet.getString(count++));
      map2.put("VDET",resultSet.getString(count++));
      map2.put("IDET",resultSet.getString(count++));
      // If several DCS rows share a test number, the last one read wins.
      map.put(testNumber,map2);
    }
    closeTheStatement();
    System.out.println("Retrieved "+recordCountDeadChans+" DCS records in total.");
    
    // Row 0 of the table is the title row, so data row n is at index n+1.
    for(int row=0;row<testNumberList.size();row++) {
      String testNumber=(String)testNumberList.elementAt(row);
      Vector aRow=(Vector)table.elementAt(row+1);
      boolean recordModified=false;
      if(ht.containsKey(testNumber)) {   // existing test
	// Columns 4 to 8 follow the title row order: T0, T1, Vdet, Idet, Defects.
	aRow.setElementAt((String)ht.get(testNumber),8); // put the no of defects
	recordModified=true;
      }  
      if(map.containsKey(testNumber)) {  //  for DCS data
	Map map2=(Map)map.get(testNumber);
	aRow.setElementAt((String)map2.get("T0"),4); // put the T0
	aRow.setElementAt((String)map2.get("T1"),5); // put the T1
	aRow.setElementAt((String)map2.get("VDET"),6); // put the Vdet
	aRow.setElementAt((String)map2.get("IDET"),7); // put the Idet
	recordModified=true;
      }
      if(recordModified) {
	table.setElementAt(aRow,row+1);
      }
    }
    // Pass the table to the table model
    listingType=10;
    reTable(table);
    
    return ;
  }
}
