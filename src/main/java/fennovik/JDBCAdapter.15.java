package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * JDBCAdapter - Interface to the fennovik database.
 */
public class JDBCAdapter extends myTableAdapter implements DBAccessInfo, DBDetectorsInfo, barrelMetrologyData, endcapMetrologyData{

   /**
    * Connection info
    */
   Connection connection;
   Statement statement;

   /**
    * Query
    */
   ResultSet resultSet;
   StringBuffer sqlStat;


   /**
    * Get the HTML table of DCS information for the test
    *
    * @param testNo <code>String</code>holding the test number to be found
    * @return <code>String</code>holding the HTML table text
    */

   public String getHTMLDCSTable(final String testNo)
      throws Exception{

      final StringBuffer htmlTable = new StringBuffer(
         "<p><font face=Arial color=NAVY size=+1>DCS Information</font>\n");

      /**
       * Find the data
       */
      sqlStat = new StringBuffer("SELECT T0,T1,VDET,IDET,VCC,ICC,VDD,IDD,TIME_POWERED"+
                                 " FROM SCT_TSTDCSINFO WHERE TEST_NO=?");

      final PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      // The query, result set and record count live in shared fields that every call overwrites,
      // so calls on one adapter must not overlap.
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;

      int column = 0;
      int nrows = 0;
      for(boolean more = resultSet.next(); more; more = resultSet.next()){
         recordCount ++;
         // The table opening and headers are written only once a row exists. An empty result then
         // gets a message instead of an empty table.
         if(nrows == 0){
            /* Start the table */
            htmlTable.append("<table cellspacing=5 border=1>\n");

            /* Do the columns */
            for(column = 0; column < 9; column ++){
               htmlTable.append("<col width=*>\n");
            }

            /* Column headers */
            htmlTable.append("<tr>"+
                             "<td><b>T0</b></td>"+
                             "<td><b>T1</b></td>"+
                             "<td><b>Vdet</b></td>" +
                             "<td><b>Idet</b></td>" +
                             "<td><b>Vcc</b></td>" +
                             "<td><b>Icc</b></td>" +
                             "<td><b>Vdd</b></td>" +
                             "<td><b>Idd</b></td>" +
                             "<td><b>Time Powered</b></td>"+
                             "</tr>\n");

         }

         /**
          * Columns
          */
         nrows ++;
         htmlTable.append("<tr>");
         for(column = 0; column < 9; column ++){
            // JDBC columns are 1-based. An SQL NULL comes back as null and is appended as the text
            // "null".
            htmlTable.append("<td>" + resultSet.getString(column+1) + "</td>");
         }
         htmlTable.append("</tr>\n");

      }

      this.closeTheStatement();

      /**
       * Return the HTML table (or message if empty)
       */
      if(nrows == 0){
         // No table was opened in this case, so there is no closing tag to add.
         htmlTable.append("<p>No DCS information available\n");
      }else{
         htmlTable.append("</table>\n");
      }
      return(htmlTable.toString());

   }


   /**
    * Get the HTML table of DAQ information for the test
    *
    * @param testNo <code>String</code>holding the test number to be found
    * @return <code>String</code>holding the HTML table text
    */

   public String getHTMLDAQTable(final String testNo)
      throws Exception{

      final StringBuffer htmlTable = new StringBuffer(
         "<p><font face=Arial color=NAVY size=+1>DAQ Information</font>\n");

      /**
       * Find the data
       */
      sqlStat = new StringBuffer("SELECT HOST,VERSION,DUT,TEST_TIME"+
                                 " FROM SCT_TSTDAQINFO WHERE TEST_NO=?");

      final PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;

      int column = 0;
      int nrows = 0;
      for(boolean more = resultSet.next(); more; more = resultSet.next()){

         recordCount ++;
         // The table is opened lazily on the first row so that an empty result gets only the
         // message below.
         if(nrows == 0){
            /* Start the table */
            htmlTable.append("<table cellspacing=5 border=1>\n");

            /* Do the columns */
            for(column = 0; column < 4; column ++){
               htmlTable.append("<col width=*>\n");
            }

            /* Column headers */
            htmlTable.append("<tr>"+
                             "<td valign=top align=left><b>Host</b></td>"+
                             "<td valign=top align=left><b>DAQ Version</b></td>" +
                             "<td valign=top align=left><b>DeviceType</b></td>" +
                             "<td valign=top align=left><b>Time</b></td>" +
                             "</tr>\n");

         }

         /**
          * Columns
          */
         nrows ++;
         htmlTable.append("<tr>");
         // There are four cells, one per selected column, in the order of the SELECT list.
         for(column = 0; column < 4; column ++){
            htmlTable.append("<td valign=top align=left>" + resultSet.getString(column+1) + "</td>");
         }
         htmlTable.append("</tr>\n");

      }
      this.closeTheStatement();

      /**
       * Return the HTML table (or message if empty)
       */
      if(nrows == 0){
         htmlTable.append("<p>No DAQ information available\n");
      }else{
         htmlTable.append("</table>\n");
      }
      return(htmlTable.toString());

   }



   /**
    * Get the HTML table of Scan information for the test
    *
    * @param testNo <code>String</code>holding the test number to be found
    * @return <code>String</code>holding the HTML table text
    */

   public String getHTMLScanTable(final String testNo)
      throws Exception{

      int column = 0;
      // This array is reused for every row, and each row overwrites all 16 entries.
      final String[] scanPoint = new String[16];
      final StringBuffer htmlTable = new StringBuffer(
         "<p><font face=Arial color=NAVY size=+1>Scan Information</font>\n");

      /**
       * Find the data
       */
      sqlStat = new StringBuffer("SELECT POINT_TYPE,N_POINTS");
      // The query names POINT_0 to POINT_15 in order, matching the indexes of scanPoint.
      for(column = 0; column < 16; column ++){
         sqlStat.append(",POINT_" + column);
      }
      sqlStat.append(" FROM SCT_TSTSCANINFO WHERE TEST_NO=?");

      final PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;

      int nrows = 0;

      for(boolean more = resultSet.next(); more; more = resultSet.next()){

         recordCount ++;
         final String pointType = resultSet.getString(1);
         final String nPoints = resultSet.getString(2);
         // N_POINTS must parse as an int. Only POINT_0 to POINT_15 are read, so it must not exceed
         // 16, or the value loop below runs past scanPoint.
         final int nPointsVal = Integer.parseInt(nPoints);
         for(column = 0; column < 16; column ++){
            // The query selects POINT_TYPE and N_POINTS first, so result column 3 holds POINT_0.
            scanPoint[column] = resultSet.getString(column + 3);
         }

         if(nrows == 0){
            /* Start the table */
            htmlTable.append("<table cellspacing=5 border=1>\n");

            /* Do the columns */
            for(column = 0; column < (2+nPointsVal); column ++){
               htmlTable.append("<col width=*>\n");
            }

            /* Column headers */
            htmlTable.append("<tr>"+
                             "<td valign=top align=left><b>Type</b></td>"+
                             "<td valign=top align=left><b># Points</b></td>" +
                             "<td valign=top align=left><b>Values</b></td>" +
                             "</tr>\n");

         }

         /**
          * Columns
          */
         nrows ++;
         htmlTable.append("<tr>"+
                          "<td valign=top align=left>" + pointType + "</td>"+
                          "<td valign=top align=left>" + nPoints + "</td>");
         htmlTable.append("<td valign=top align=left>"+scanPoint[0]);
         // Point 0 is written before the loop without a leading comma, so the loop starts at 1.
         // For example, 3 points give "a,b,c". A count of 0 or 1 still shows scanPoint[0].
         for(column = 1; column < nPointsVal; column ++){
            htmlTable.append("," + scanPoint[column]);
         }

         htmlTable.append("</tr>\n");

      }
      this.closeTheStatement();

      /**
       * Return the HTML table (or message if empty)
       */
      if(nrows == 0){
         htmlTable.append("<p>No scan information for this test type.\n");
      }else{
         htmlTable.append("</table>\n");
      }
      return(htmlTable.toString());

   }



}
