package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

public class JDBCAdapter extends myTableAdapter implements DBAccessInfo, DBDetectorsInfo,barrelMetrologyData , endcapMetrologyData
{
  Connection connection;
  Statement statement;
  ResultSet resultSet;
  StringBuffer sqlStat;
  XYRAL numberConverter;
  ResultSetMetaData metaData;
  Vector cNames;
  public int listingType = 0;
  // Run the query in sqlStat and fill the table rows with the results.
  // Parameters: boolean removeDuplicates: if true, skip a row whose lot (column 1)
  //               and position repeat those of an earlier row of the same lot,
  //               e.g. when re-tests have been done.
  //             boolean splitLotWafer: if true, split the second column into
  //               Lot, Wafer, X and Y, and add the chip number N.
  //             boolean includePosition: used with removing duplicates. True if
  //               column 3 holds the within-wafer position.
  public void executeTheTableQuery(boolean removeDuplicates, boolean splitLotWafer,boolean includePosition)
  {
    String stringValue = "";
    if(connection == null)
    {
       System.out.println("There is no database connection to execute the query.");
       return;
    }
    try
    {
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sqlStat.toString());
      metaData  = resultSet.getMetaData();
// Work out the column titles
      int numberColumns = cNames.size();
      if(splitLotWafer)
         numberColumns = numberColumns+4;
      columnNames = new String[numberColumns];
      int col = 0;
      for(int i=0;i<cNames.size();i++)
      {
         columnNames[col++] = (String)cNames.elementAt(i);
         if(i==1 && splitLotWafer)
         {  col--;
            columnNames[col++] = new String("Lot");
            columnNames[col++] = new String("Wafer");
            columnNames[col++] = new String("X");
            columnNames[col++] = new String("Y");
            columnNames[col++] = new String("N");
         }
      } // End of loop to work out titles
//
// Loop over the resultSet and extract values into the vector of rows.

      String lot = "00";
      String wafer;
      String position[] = new String[128];
      for(int i=0; i<128; i++)
          position[i] = "N";
      rows = new Vector();
      recordCount = 0;
      int rejectCount = 0;
      while (resultSet.next())
      {
// Work out whether we reject it as a duplicate
         if(removeDuplicates)
         {
             wafer = resultSet.getString(1);
             int mapPos = 0;
             if(includePosition)
                mapPos = resultSet.getInt(3);
             if (lot.equals(wafer))
             {
               if (position[mapPos] != "N")
               {
                 rejectCount++;
                 continue;
               }
             }
             else
             {
                for (int i=0;i<128;i++)
                  position[i] = "N";
             }
             lot = wafer;
             position[mapPos] = "Y";
         }
         recordCount++;  // Rejected duplicates are not counted.
         if (recordCount%100 == 0)
         {
            System.out.println("Retrieved "+recordCount+ " records ...");
         }
         Vector tempRow = new Vector();
         col = 0;
         for (int i=1; i<= cNames.size(); i++)
         {
            col++;
            if(columnNames[i-1].equals("Date"))
              tempRow.addElement(DaveDBUtils.extractDate(resultSet.getString(col)));
            else
            {
              stringValue = (String) cNames.elementAt(i-1);
              if(stringValue.indexOf("NDPipe")>=0 || stringValue.indexOf("NSPipe")>=0)
              { // Pipeline counts are shown one lower than stored.
                  stringValue = resultSet.getString(col);
                  Integer number = Integer.parseInt(stringValue);
                  stringValue = String.valueOf(number.intValue()-1);
                  tempRow.addElement(stringValue);
              }
              else
              {
               if(((String)cNames.elementAt(i-1)).equals("Irradiated"))
               {
               }

               if (((String)cNames.elementAt(i-1)).equals("Quality"))
               { // Classify the stored quality bits and the flag in the next
                 // column as perfect, AA1, AD1 or worse.
                  String ss = resultSet.getString(col);
                  String ssFlag = resultSet.getString(col+1);
                  long bi = Long.parseLong(ss);
                  long biFlag = Long.parseLong(ssFlag);
                  String quality = "worse";
                  if(bi == 2L)
                     quality = "perfect";
                  if((bi & 0xfdff1fcL)==0 && biFlag==1)
                  {  // Ignore bit 9, then AA1 for the accepted patterns, else AD1.
                    bi = bi & ~0x200L;
                    if( bi == 2097154L || bi == 2L ||
                        bi == 2050L)
                         quality = "AA1";
                    else
                       quality = "AD1";
                  }
                   tempRow.addElement(quality);
                  col++;    // Skip the flag column
               }
               else
               {
                 stringValue = resultSet.getString(col);
                 tempRow.addElement(stringValue);
                 if (i==1 && splitLotWafer)
                 {   // Split the serial number into lot, wafer, X and Y; the next column is used up here.
                   i++;
                   col += 1;
                   String swMap = resultSet.getString(col);
                   String lotValue = "Unknown";
                   String waferValue = "0";
                   String xpValue="0";
                   String ypValue="0";
                   String number = "?";
// Remember, indexes start from 0
// Split into Wafer# position of blank, position of X and of Y.
// xPos/ yPos are char positions in the serial number String.
                   lotValue = swMap.substring(1,6);
                   int bLank = swMap.indexOf(" ",8);
                   if(bLank>0)
                   {  int xPos = 0;
                      int yPos = 0;
                      waferValue = swMap.substring(8,bLank);
                      xPos = swMap.indexOf("X",bLank);
                      yPos = swMap.indexOf(" ",xPos);
                      if(xPos>0 && yPos>0)
                      {
                         xpValue = swMap.substring(xPos+1,yPos);
                      int yPos1 = swMap.indexOf("Y",yPos);
                      if(yPos1>0)
                         ypValue = swMap.substring(yPos1+1);
                      else
                         ypValue = "0";
                  }
                   }
                   tempRow.addElement(lotValue);
                   tempRow.addElement(waferValue);
                   tempRow.addElement(xpValue);
                   tempRow.addElement(ypValue);
                   try
                        {  int xp = Integer.parseInt(xpValue);
                           int yp = Integer.parseInt(ypValue);
                           int chip = numberConverter.ChipNumber(xp,yp);
                           number = String.valueOf(chip);
                  }
                  catch (NumberFormatException e)
			  	{ // Leave the chip number as "?".
                  }
                    tempRow.addElement(number);
                 } // End of split lot for mapping and get wafer, position, No.
               } // End of else for not=quality
             }  // End of else for not=NDpipe
            } // End of not date
         } // End of loop over one row
         rows.addElement(tempRow);
      }   // End of loop over rows of resultSet.
      if(removeDuplicates)
         System.out.println("Retrieved "+recordCount+" records, plus "
                         +rejectCount+" duplicates rejected");
      else
         System.out.println("Retrieved "+recordCount+" records in total.");
      this.fireTableChanged(null);
      closeTheStatement();
    }catch( Exception e)
    {
      System.err.println(e);
    }
  }  // End of execute query
  public void closeTheStatement() throws Exception
  {
// Close up statement: firstly report any warnings.
      SQLWarning warning = statement.getWarnings();
      while (warning != null)
      {
        System.out.println("Warning : " +warning.getMessage() + ":" +
                     warning.getSQLState());
        warning = warning.getNextWarning();
      }
      statement.close();
  }
    public boolean findWaferNos(String mfrNo,long[]waferNos) throws Exception
    {
        long errorCode = 0;
        // Quotes are doubled so the value stays inside the SQL string.
        String quotedMfrNo = String.valueOf(mfrNo).replace("'", "''");
        String asicWafer = quotedMfrNo+" %";
        String sqlStatASIC = "SELECT items.ser_no,items.mfr_ser_no FROM items WHERE items.mfr_ser_no like '"
                +asicWafer+"'";
        String sqlStatWafer = "SELECT items.ser_no,items.mfr_ser_no FROM items WHERE items.mfr_ser_no='"
                +quotedMfrNo+"'";
        statement = connection.createStatement();       // Get wafer first from DB.
        System.out.println("JDBCAdaptor::findWaferNos: Asking DB for Wafer ...");
        resultSet = statement.executeQuery(sqlStatWafer);
        boolean outcome = false;
        recordCount = 0;
        boolean isText = resultSet.next();
        while (isText)
        {
           recordCount++;
           String serNoStr = resultSet.getString(1);
           waferNos[0] = Long.decode(serNoStr);
           isText = resultSet.next();
        }
        System.out.println("JDBCAdaptor::findWaferNos Retrieved " + recordCount + " records for wafer");
        if(recordCount != 1)
        {
            closeTheStatement();
            return outcome;
        }
        System.out.println("JDBCAdaptor::findWaferNos: Asking DB for ASICS ...");
        resultSet = statement.executeQuery(sqlStatASIC);
        outcome = false;
        recordCount = 0;
        isText = resultSet.next();
        while (isText)
        {
           recordCount++;
           if (recordCount%100 == 0)
              System.out.println("Retrieved " + recordCount + " records so far...");
           String serNoStr = resultSet.getString(1);
           String mfrSer   = resultSet.getString(2);
           long serNo = Long.decode(serNoStr);
           waferNos[recordCount] = serNo;
           isText = resultSet.next();
        }
        System.out.println("JDBCAdaptor::findWaferNos: Retrieved " + recordCount + " records for ASICS");
        closeTheStatement();
        if (recordCount < 256) return false;
        return true;
    }

    public Vector findASICInfo(String mfrNo)throws Exception
    {
	    Vector asicInfo = new Vector();
	    // Quotes are doubled so the value stays inside the SQL string.
	    String asicWafer = String.valueOf(mfrNo).replace("'", "''")+" %";
	    sqlStat = new StringBuffer("SELECT ");
// Col. 1 to 16
	    sqlStat.append("items.ser_no,items.mfr_ser_no,items.locn_name,"+
	    "tstabcd.Ndead,tstabcd.NdPipeline,tstabcd.SGain,tstabcd.AvGain,tstabcd.AvNoise,tstabcd.AvOffset," +
	    "tstabcd.Status,item_events.EVENT_DESC_EVENT_NAME,items.trashed,tstabcd.MANAC,assembled,tstabcd.machinename,tests.test_date ");
	    sqlStat.append(" FROM tests,tstabcd,items" );
	    sqlStat.append(" LEFT JOIN ITEM_EVENTS ON item_events.item_Ser_no=items.ser_no");
	    sqlStat.append(" WHERE items.mfr_ser_no like '"+asicWafer+"'");
	    sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
	    statement = connection.createStatement();
	    resultSet = statement.executeQuery(sqlStat.toString());
		      String oldSer = "different";
		      boolean isText = resultSet.next();
		      int duplicates = 0;
		      recordCount  = 0;
		      while(isText)
		      {
		      String serNo = resultSet.getString(1);
		            if(serNo.equals(oldSer))
		            {
		               duplicates++;
		               // Remove the old one.
		               asicInfo.remove(asicInfo.size()-1);
		            }
		          recordCount++;
		             Vector tempRow = new Vector();
		             for(int i=0;i<16;i++)
		                   tempRow.add(resultSet.getString(i+1));
		             asicInfo.add(tempRow);
		            oldSer  = serNo;
		            isText = resultSet.next();
		      }
		      System.out.println("JDBCAdaptor::findASICInfo Retrieved " + recordCount + " records for wafer, removed "
		+ duplicates +" duplicates");
		 closeTheStatement();
	    return asicInfo;
    }
    public double getICC(long serNo) throws Exception
    {
            double icc = 0.;
            String asicSer = String.valueOf(serNo);
            String sqlStat = "SELECT tstabcd.MANAC FROM tests,tstabcd WHERE tests.ser_no="
		+asicSer+" AND tests.test_no=tstabcd.test_no ";
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStat.toString());
            recordCount = 0;
            boolean isText = resultSet.next();
            while(isText)
            {
                recordCount++;
                String iccStr = resultSet.getString(1);
                icc = Double.parseDouble(iccStr);
                isText = resultSet.next();
            }
            closeTheStatement();
            if(recordCount!=1)
            {
                System.out.println("JDBCAdapter::gelPakNoExists Error! There are "+ recordCount + " entries!");
                return -1.;
            }
            return icc;
   }
// Get the wafer serial numbers
  public boolean findWaferNos(Wafer wafer,long[] serialNos) throws Exception
  {
    long errorCode = 0;
// Drop a leading zero from the wafer number.
    String waferNo = wafer.getTitle().getWafer();
    if (waferNo.charAt(1) == '0')
         waferNo = "W" + waferNo.substring(2);
    String asicWafer = wafer.getTitle().getLot() +"-"+
                                  waferNo+" %";
    String sqlStat = "SELECT items.ser_no,items.mfr_ser_no FROM items WHERE items.mfr_ser_no like '"
+asicWafer+"'";
    Vector tileNames = new Vector();
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    boolean outcome = false;
    recordCount = 0;
    boolean isText = resultSet.next();
    while (isText)
    {
       recordCount++;
       if (recordCount%100 == 0)
          System.out.println("Retrieved " + recordCount + " records so far...");
       String serNoStr = resultSet.getString(1);
       String mfrSer   = resultSet.getString(2);
// The next lines get the chip (x, y) coordinates from the " X" and " Y"
// parts of the manufacturer serial number.
       int xSt = mfrSer.indexOf(" X");
       int ySt = mfrSer.indexOf(" Y", xSt);
       boolean isPosition = xSt > 0 & ySt > 0;
       if ( ! isPosition)
       {
            System.out.println("JDBAsicNo:findWaferNos got no xp/yp in mfr="+mfrSer);
            return false;
       }
       int xp = Integer.valueOf(mfrSer.substring(xSt+2, ySt)).intValue();
       int yp = Integer.valueOf(mfrSer.substring(ySt+2)).intValue();
       int chip = wafer.ChipNumber(xp,yp);
       long serNo = Long.decode(serNoStr);
       serialNos[chip-1] = serNo;
       isText = resultSet.next();
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    if (recordCount < 256) return false;  // Not all retrieved.
    return true;
  }
  public void listASICReplacements(String minModNo,String maxModNo) throws Exception
  {
      Vector TABLE = new Vector();
      Vector headers = new Vector();
      headers.addElement("Module");headers.addElement("ReWork Location");
      headers.addElement("Date");headers.addElement("Replaced ASIC");
      headers.addElement("Position");
      TABLE.addElement(headers);
      sqlStat = new StringBuffer("SELECT assm_ser_no,locn_name,disassm_date,ser_no,posn FROM DISASSMLOGS where");
      sqlStat.append(" assm_ser_no>=? AND assm_ser_no <= ?");
      sqlStat.append(" AND ser_no NOT IN (SELECT ser_no FROM ASSM_ITEMS where assm_ser_no>=?" +
                       " AND assm_ser_no <= ?)");
      sqlStat.append(" ORDER BY disassm_date");
      PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, minModNo);
      query.setString(2, maxModNo);
      query.setString(3, minModNo);
      query.setString(4, maxModNo);
      resultSet = query.executeQuery();
      recordCount = 0;
      boolean isText = resultSet.next();
      while(isText)
      {
          Vector tempRow = new Vector();
          String assmSerNo = resultSet.getString(1);
          tempRow.addElement(assmSerNo.substring(0,7)+"02"+assmSerNo.substring(9,14)); // Characters 7 and 8 shown as "02".
          tempRow.addElement(resultSet.getString(2));
          tempRow.addElement(DaveDBUtils.extractDate(resultSet.getString(3)));
          tempRow.addElement(resultSet.getString(4));
          tempRow.addElement(resultSet.getString(5));
          TABLE.addElement(tempRow);
          recordCount++;
          isText = resultSet.next();
       }
       closeTheStatement();
       reTable(TABLE);
       this.listingType = 20;
  }
} // End of JDBCAdapter
