package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class JDBCAdapter extends myTableAdapter 
     implements DBAccessInfo,DBDetectorsInfo,barrelMetrologyData,endcapMetrologyData 
{
    Connection connection;   // The database connection
    Statement statement;    // for creating sql statements
    ResultSet resultSet;     // for processing SELECT
    StringBuffer sqlStat;    // to build the sql statement

    Vector testNumberList =  new Vector();
    int sctdaqTestNumber  = -1;
    public int listingType= 0;

      /**
       * Prepares sql and, for serial-range modes, binds fromSerialNo and toSerialNo as numbers to
       * parameters 1 and 2.
       */
      private PreparedStatement prepareSerialQuery(String sql, int endcapItemMode,
                                                   String fromSerialNo, String toSerialNo) throws SQLException
   {
      PreparedStatement ps = connection.prepareStatement(sql);
      // The prepared statement is kept in the statement field so closeTheStatement() can close it.
      // Each query must be closed before the next call replaces the field.
      statement = ps;
      // Only modes 0 to 2 add the two "?" placeholders to the query. Modes 3 and 4 select by
      // items.ctype and bind nothing, so the serial strings are then ignored. In modes 0 to 2 a
      // blank or non-numeric serial makes BigDecimal throw NumberFormatException before any query
      // runs.
      if( endcapItemMode>=0 && endcapItemMode<=2 ) {
         ps.setBigDecimal( 1, new BigDecimal(fromSerialNo.trim()) );
         ps.setBigDecimal( 2, new BigDecimal(toSerialNo.trim()) );
      }
      return ps;
   }
                                
      /**
      ********************************************
      * Get List of SCTDAQ tests.
      ********************************************
      */
      public void getSCTDAQTestList(String fromSerialNo,
                                  String toSerialNo,
                                  String location,
                                  String itemLocation,
                                  int sctdaqTestNumber,
                                  int testVariation,
                                  int t0Condition,
                                  String triggerType,
                                  int endcapItemMode) throws Exception 
   {
      sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,tests.pass,tests.problem");
      this.sctdaqTestNumber = sctdaqTestNumber;
      // sctdaqTestNumber indexes the name tables, and testVariation indexes the suffix tables
      // chosen below. A value outside either table throws before any query is built.
      String  testName = sctdaqTestNames[sctdaqTestNumber];
      String  dbTable  = sctdaqDBTableNames[sctdaqTestNumber];

//------- specify what data to retrieve for this test

      switch( sctdaqTestNumber ) 
      {
         case 0:
            sqlStat.append( "," +dbTable+".ICC_NOCONFIG" );
            sqlStat.append( "," +dbTable+".IDD_NOCONFIG" );
            sqlStat.append( "," +dbTable+".ICC_NOCLOCK" );
            sqlStat.append( "," +dbTable+".IDD_NOCLOCK" );
            sqlStat.append( ",sct_tstdcsinfo.IDD,sct_tstdcsinfo.ICC");
            break;

         case 2:  // Full Bypass
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+fullByPassDBnames[testVariation] );
            break;

         case 3:  // Pipeline
           for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+pipeLineDBNames[testVariation] );
            break;

         case 4:  // Strobe delay
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+strobeDelayDBNames[testVariation] );
            break;

         // Case 5 falls through to case 7, so both read the RCDBNames suffix.
         case 5:

         case 7:
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+RCDBNames[testVariation] );
            break;

         case 6: // Trimming
            sqlStat.append("," +dbTable+".tr_type");
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+trimDBNames[testVariation] );
            break;

         case 8: // Noise
            sqlStat.append( ",sct_tstdcsinfo.IDD,sct_tstdcsinfo.ICC");
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+noiseDBNames[testVariation] );
            break;

         case 9: // Time Walk
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+timeWalkDBNames[testVariation] );
            break;
            
         case 10:
           sqlStat.append( "," +dbTable+".DURATION" );
           
           sqlStat.append( "," +dbTable+".FAIL_TIME");
           
           sqlStat.append( "," +dbTable+".T0_MIN" );
           sqlStat.append( "," +dbTable+".T0_MAX" );
           
           sqlStat.append( "," +dbTable+".T1_MIN" );
           sqlStat.append( "," +dbTable+".T1_MAX" );
           
           sqlStat.append( "," +dbTable+".IDET_MIN" );
           sqlStat.append( "," +dbTable+".IDET_MAX" );
           
           sqlStat.append( "," +dbTable+".ICC_MIN" );
           sqlStat.append( "," +dbTable+".ICC_MAX" );
           
           sqlStat.append( "," +dbTable+".IDD_MIN" );
           sqlStat.append( "," +dbTable+".IDD_MAX" );
           break;
           
         case 11: // leakage current at 150V and 350V
           sqlStat.append( "," +dbTable+".I_leak_150" );
           sqlStat.append( "," +dbTable+".I_leak_350" );
           break;           

      }

      sqlStat.append( " FROM tests,SCT_TSTDAQINFO" );
      // Test 1 reads no columns of its own, so its table is neither listed here nor joined below.
      if( sctdaqTestNumber!=1 )
         sqlStat.append( "," +dbTable );

      // Tests 0 and 8 select IDD and ICC from sct_tstdcsinfo, and the t0 filters compare against
      // it. The join at the same condition below must stay in step with this FROM entry, or every
      // test row pairs with every sct_tstdcsinfo row.
      if( t0Condition>0
       || sctdaqTestNumber==0
       || sctdaqTestNumber==8   )
         sqlStat.append( "," +"sct_tstdcsinfo" );

      if( endcapItemMode>=3 ) {
         sqlStat.append( ",items" );
      }

      sqlStat.append( " WHERE tests.test_name = '" + sctdaqDBTestNames[sctdaqTestNumber] + "'" );
      // Runs recorded by SctRodDaq versions are excluded. The defect query repeats this rule.
      sqlStat.append( " AND SCT_TSTDAQINFO.version NOT LIKE 'SctRodDaq%'" );
      sqlStat.append( " AND SCT_TSTDAQINFO.test_no = tests.test_no" );

   // ---- serial numbers

      switch( endcapItemMode ) {
         case 0:
            sqlStat.append(" AND tests.ser_no >= ? AND tests.ser_no <= ?");
            break;
         case 1:
            System.out.println( "Converting Flex serial numbers to endcap MODULE serial numbers..." );
            sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
            sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>= ?" +
                        " AND assm_items.ser_no<= ?))");
            break;   
         case 2:
            System.out.println( "Converting Flex serial numbers to endcap HYBRID serial numbers..." );
            sqlStat.append( " AND tests.ser_no IN "
                          + "(SELECT assm_ser_no " 
                          + "FROM assm_items "
                          + "WHERE assm_items.ser_no>= ?" 
                          + " AND assm_items.ser_no<= ?)" );
            break;
         case 3:
            System.out.println( "Retrieving data for endcap MODULEs..." );
           sqlStat.append( " AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'" );
           break;
         case 4:
            System.out.println( "Retrieving data for endcap HYBRIDs..." );
           sqlStat.append( " AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'" );
           break;
      }

      // "Anywhere" means no filter. Otherwise the value is matched with LIKE, so % and _ act as
      // wildcards, and quotes are doubled to stay inside the SQL literal.
      if( !location.equals( "Anywhere" ) ) 
         sqlStat.append( " AND tests.locn_name LIKE '" + location.replace("'", "''") + "'" );

      if( sctdaqTestNumber!=1 )
         sqlStat.append( " AND tests.test_no = " +dbTable+".test_no" );

      if( t0Condition>0
       || sctdaqTestNumber==0
       || sctdaqTestNumber==8   )
         sqlStat.append( " AND tests.test_no = sct_tstdcsinfo.test_no" );

      if( !itemLocation.equals( "Anywhere" ) ) 
         sqlStat.append( " AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + itemLocation.replace("'", "''") + "')" );

      if( t0Condition==1 ) // t0>10
         sqlStat.append( " AND sct_tstdcsinfo.t0>10" );
      if( t0Condition==2 ) // t0<=10 
         sqlStat.append( " AND sct_tstdcsinfo.t0<=10" );

      // This order is the order of the table rows and of testNumberList.
      sqlStat.append( " ORDER BY tests.ser_no,tests.test_date,tests.test_no" );


    /*
    *------------------- Process the Query
    */
      testNumberList = new Vector();

      Vector rowData = new Vector();
      Vector columnHeads = new Vector();
      
      columnHeads.addElement("Serial No");
      columnHeads.addElement("Location");
      columnHeads.addElement("Date");
      columnHeads.addElement("Status");
      columnHeads.addElement("Defects");
      
      if( sctdaqTestNumber==0 ) {
         columnHeads.addElement("Icc NoConf");
         columnHeads.addElement("Idd NoConf");
         columnHeads.addElement("Icc NoClock");
         columnHeads.addElement("Idd NoClock");
         columnHeads.addElement("Idd");
         columnHeads.addElement("Icc");
      }
      if( sctdaqTestNumber==8 ) {
         columnHeads.addElement("Idd");
         columnHeads.addElement("Icc");
      }
      if( sctdaqTestNumber>=2
       && sctdaqTestNumber<=9   ) {
         for( int i=0; i< chipDBnames.length; i++ ) {
            String chipName = chipDBnames[i];
            // The header is the chip name with its final character dropped.
            columnHeads.addElement( chipName.substring(0,chipName.length()-1) );
         }
      }
      if( sctdaqTestNumber==10 ) {
         columnHeads.addElement("Duration");
         columnHeads.addElement("Fail Time");
         columnHeads.addElement("T0(min)");
         columnHeads.addElement("T0(max)");
         columnHeads.addElement("T1(min)");
         columnHeads.addElement("T1(max)");
         columnHeads.addElement("Idet(min)");
         columnHeads.addElement("Idet(max)");
         columnHeads.addElement("Icc(min)");
         columnHeads.addElement("Icc(max)");
         columnHeads.addElement("Idd(min)");
         columnHeads.addElement("Idd(max)");
      }
      if( sctdaqTestNumber==11 ) {
         columnHeads.addElement("I @ 150V");
         columnHeads.addElement("I @ 350V");
      }
      rowData.addElement(columnHeads);

      resultSet = prepareSerialQuery(sqlStat.toString(), endcapItemMode, fromSerialNo, toSerialNo).executeQuery();
      recordCount = 0;

      boolean moreTests = resultSet.next();
      while (moreTests) 
      {
         String testNumber = resultSet.getString(1);
         String serialNumber = resultSet.getString(2);
         String modLocation  = resultSet.getString(3);
         String testDate = resultSet.getString(4);

         String passed        = resultSet.getString(5);
         String hasProblems   = resultSet.getString(6);

         // A row is "FAIL" unless pass is "YES". The problem flag is only read for passing rows,
         // where it turns "Pass" into "Problem".
         String testStatus = "FAIL";
         if( passed.equals("YES") ) {
            if( hasProblems.equals("YES") )
               testStatus = "Problem";
            else
               testStatus = "Pass";
         }

         Vector recordVector = new Vector();
         recordVector.addElement(serialNumber);
         recordVector.addElement(modLocation);
         recordVector.addElement( DaveDBUtils.extractDate(testDate) );
         recordVector.addElement(testStatus);
         // Placeholder defect count. It is replaced below only for tests that have defect rows.
         recordVector.addElement("0");

         // The fixed SELECT list ends at column 6 (test_no through problem), so test-specific
         // values start at column 7.
         int  nextColumn = 7;
//------------- SCTDAQ test dataList values
         if( sctdaqTestNumber==0 ) {
            // The six values arrive in the order selected for case 0, which matches the six
            // headers added above.
            for( int i=0;i<6; i++ )
               recordVector.addElement( resultSet.getString(nextColumn+i) );
         }
         
         // tr_type is selected before the chip columns, so the chip values for trimming start one
         // column later. A skipped row adds nothing to rowData or testNumberList, which keeps the
         // two lists aligned.
         if( sctdaqTestNumber==6 ) { // for trimming, keep only rows of the requested trim type.
            String trimType   = resultSet.getString(nextColumn);
            if( !trimType.equals(  triggerType ) ) {
               moreTests = resultSet.next();
               continue;
            }
            nextColumn++;
         }

         // For noise, IDD and ICC come before the chip columns, so the chip values shift by 2.
         if( sctdaqTestNumber==8 ) { // get IDD,ICC for noise test.
            for( int i=0;i<2; i++ ) {             
               recordVector.addElement( resultSet.getString(nextColumn+i) );
            }
            nextColumn += 2;
         }

         if( sctdaqTestNumber>=2
          && sctdaqTestNumber<=9   ) { // per-chip values

            // Noise variations 1 and 2 are shown in scientific form with up to two decimals, e.g.
            // 0.000123 becomes "1.23E-4". Every other case keeps the database string.
            if( sctdaqTestNumber!=8 
             || (testVariation!=1 && testVariation!=2) ) {
               for( int i=0;i<chipDBnames.length; i++ )
                  recordVector.addElement( resultSet.getString(nextColumn+i) );
            } else {
               for( int i=0;i<chipDBnames.length; i++ ) {
                  double fval  = Double.valueOf(resultSet.getString(nextColumn+i)).doubleValue();
                  String strVal= new java.text.DecimalFormat( "0.##E0" ).format(fval);
                  recordVector.addElement( strVal );
               }
            }           
         }
         
         // Twelve values in the order selected for case 10, matching its twelve headers.
         if( sctdaqTestNumber==10 ) {
           for( int i=0;i<12; i++ )
             recordVector.addElement( resultSet.getString(nextColumn+i) );        
         }

         if( sctdaqTestNumber==11 ) {
           for( int i=0;i<2; i++ )
             recordVector.addElement( resultSet.getString(nextColumn+i) );    
           }

//------------- put the results into the table
           
         rowData.addElement(recordVector);
         testNumberList.addElement( testNumber );

         recordCount++;

         moreTests = resultSet.next();
      }

      System.out.println( "Retrieved "+recordCount+" records in total." );

      // The first result set must be finished before the statement field is reused by the defect
      // query.
      closeTheStatement();  // close the first query.

      // The leakage test has no defect query, so its Defects column stays "0".
      if( sctdaqTestNumber==11 ) {
         listingType = 10;
         reTable(rowData);
         return;
      }

   // 2) --------- get defect info
      
      sqlStat = new StringBuffer("SELECT defects.test_no,defects.CHAN_1ST,defects.CHAN_LAST FROM DEFECTS,TESTS,SCT_TSTDAQINFO");
      // Here sct_tstdcsinfo is needed only for the t0 filters. Its join condition is appended
      // together with each filter below.
      if( t0Condition>0 )
         sqlStat.append( "," +"sct_tstdcsinfo" );
         
      if( endcapItemMode>=3 ) {
         sqlStat.append( ",items" );
      }             

      sqlStat.append( " WHERE tests.TEST_NO=defects.test_no" );
      sqlStat.append( " AND SCT_TSTDAQINFO.version NOT LIKE 'SctRodDaq%'" );
      sqlStat.append( " AND SCT_TSTDAQINFO.test_no = tests.test_no" );

      if( !location.equals( "Anywhere" ) ) 
         sqlStat.append( " AND tests.locn_name LIKE '" + location.replace("'", "''") + "'" );

      switch( endcapItemMode ) {
         case 0:
            sqlStat.append(" AND tests.ser_no >= ? AND tests.ser_no <= ?");
            break;
         case 1:
            System.out.println( "Converting Flex serial numbers to endcap MODULE serial numbers..." );
            sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
            sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>= ?" +
                        " AND assm_items.ser_no<= ?))");
            break;   
         case 2:
            System.out.println( "Converting Flex serial numbers to endcap HYBRID serial numbers..." );
            sqlStat.append( " AND tests.ser_no IN "
                          + "(SELECT assm_ser_no " 
                          + "FROM assm_items "
                          + "WHERE assm_items.ser_no>= ?" 
                          + " AND assm_items.ser_no<= ?)" );
            break;
         case 3:
           sqlStat.append( " AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'" );
           break;
         case 4:
           sqlStat.append( " AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'" );
           break;
      }

      // Only defects of tests with the same test name are counted, the same rule as the first
      // query.
      sqlStat.append( " AND tests.test_name = '" + sctdaqDBTestNames[sctdaqTestNumber] + "'" );

      if( !itemLocation.equals( "Anywhere" ) ) 
         sqlStat.append( " AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + itemLocation.replace("'", "''") + "')" );

      if( t0Condition==1 ) // t0>10
         sqlStat.append( " AND sct_tstdcsinfo.t0>10 AND sct_tstdcsinfo.test_no=tests.test_no" );
      if( t0Condition==2 ) // t0<=10 
         sqlStat.append( " AND sct_tstdcsinfo.t0<=10 AND sct_tstdcsinfo.test_no=tests.test_no" );

      resultSet = prepareSerialQuery(sqlStat.toString(), endcapItemMode, fromSerialNo, toSerialNo).executeQuery();
      // Counts defect rows, not tests.
      int recordIndex = 0;

      Hashtable testTable = new Hashtable();
    
      moreTests = resultSet.next();
      while (moreTests) {
        recordIndex++;
        String testNumber = resultSet.getString(1);
        int    firstChan  = Integer.parseInt( resultSet.getString(2) );
        int    lastChan   = Integer.parseInt( resultSet.getString(3) );
         
        int totalDefects  = 0;
        int defectIndex;
        // Counts the channels from firstChan to lastChan inclusive, e.g. 10..13 gives 4. It gives
        // 0 if lastChan is below firstChan.
        for( int ichan = firstChan; ichan <= lastChan; ichan++ )
          totalDefects++;
         
        // A test may have several defect ranges. Their counts are summed per test number and
        // stored as strings.
        if( testTable.containsKey(testNumber) ) {
          defectIndex= Integer.parseInt( (String) testTable.get(testNumber) ); 
          testTable.put( testNumber,Integer.toString(defectIndex+totalDefects) );
        }
        else
          testTable.put( testNumber,Integer.toString(totalDefects) );
        
        moreTests = resultSet.next();
      }

      closeTheStatement();

      System.out.println( "Retrieved "+recordIndex+" defect records in total." );

      // Process the defect info.
      for( int index=0;  index < testNumberList.size(); index++ ) {
         String  testNumber = (String) testNumberList.elementAt(index);
         if( testTable.containsKey(testNumber) ) {
            // rowData element 0 is the header row, so test number i in testNumberList belongs to
            // row i+1. Element 4 is the "Defects" column.
            Vector recordVector = (Vector) rowData.elementAt(index+1);
            String totalDefects = (String) testTable.get(testNumber);
            recordVector.setElementAt( totalDefects, 4 );
            rowData.setElementAt( recordVector,index+1 );
         }
      }
       
      listingType = 10;
      reTable(rowData);

   }
   

}
