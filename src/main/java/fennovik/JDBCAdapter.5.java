package fennovik;

import ZenveRio.BarrelUtilities;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Vector;
import javax.swing.JOptionPane;

/** JDBCAdapter.
* Implements connection to the database.
* Contains SQL code for queries and updates to database.
*/
public class JDBCAdapter extends myTableAdapter 
                        implements DBAccessInfo,DBDetectorsInfo,
				   endcapMetrologyData,barrelMetrologyData 
{
	Connection connection;
	Statement 	statement;
	ResultSet 	resultSet;
	StringBuffer sqlStat;
	Vector 		testNumberList = new Vector();
	Vector		cNames; // The names of columns in the detector tables.
	Vector		shipmentList = new Vector(); // Vector of Vectors of number, mfr num, type, assembly status. 
	public int listingType = 0;
	   /** Returns items listed in range of serial numbers supplied. The type of item is optionally checked. 
	* Optionally the serial numbers of the items which are found is kept on a vector for detector management.
	*/
	public String getitemsinShipment(String locnName, String serialNumberFrom, String 
	serialNumberTo, boolean checkOK) throws Exception
	{
	  
	  if(checkOK) shipmentList = new Vector();
          sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
          sqlStat.append("ser_no,mfr_ser_no,ctype,assembled FROM items");
          sqlStat.append(" WHERE locn_name LIKE ? AND ser_no >= ? AND ser_no <= ?");
          sqlStat.append(" ORDER BY ser_no");
          PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
          ps.setString(1, locnName);
          ps.setString(2, serialNumberFrom);
          ps.setString(3, serialNumberTo);
          statement = ps;
          System.out.println("Checking your ownership of items from "+serialNumberFrom+" to "+serialNumberTo+" ...");
          resultSet = ps.executeQuery();
          recordCount=0;
	  int nokcount = 0;
	  String ctype = null;
          while(resultSet.next()) {
            recordCount++;
            String ser_no = resultSet.getString(1);
            String mfr_no = resultSet.getString(2);
            if(ctype==null) ctype = resultSet.getString(3);
	    String assem = resultSet.getString(4);
	    if(ctype.equals("bmHASIC")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    if(ctype.equals("bmHPC")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    if(ctype.equals("bmBB")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    // Assembled hybrids are not shipped!
	    if(ctype.equals("bmHASIC")&&assem.equals("YES")) continue;
	    if(ctype.equals("bmHPC")&&assem.equals("YES")) continue;
	    if(ctype.equals("bmBB")&&assem.equals("YES")) continue;
	    Vector itv = new Vector();
	      itv.addElement(ser_no);
	      itv.addElement(mfr_no);
	      itv.addElement(ctype);
	      itv.addElement(new Boolean(assem.equals("YES")));
	      if(!shipmentList.contains(itv)) shipmentList.addElement(itv);
	      nokcount++;
          }			
          System.out.println("Retrieved "+recordCount+" records in total, and validated your ownership of "+nokcount);
          closeTheStatement();
	  return ctype;
	}
	/** Returns items on shipment supplied. The type of item is optionally checked. 
	* The serial numbers of the items which are found is kept on a vector for detector management.
	*/
	public String getitemsinShipment(String locnName, String shipNumber, boolean checkOK) throws Exception
	{
	  if(checkOK) shipmentList = new Vector();
          sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
          sqlStat.append("ser_no,mfr_ser_no,ctype,assembled FROM items");
          sqlStat.append(" WHERE locn_name LIKE ?");
	  sqlStat.append(" AND assembled ='NO'");
          sqlStat.append(" AND ser_no IN "+"(SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = ?)");
          sqlStat.append(" ORDER BY ser_no");
          PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
          ps.setString(1, locnName);
          ps.setString(2, shipNumber);
          statement = ps;
          System.out.println("Checking your ownership of items in shipment "+shipNumber+"...");
          resultSet = ps.executeQuery();
          recordCount=0;
	  int nokcount = 0;
	  String ctype = null;
          while(resultSet.next()) {
            recordCount++;
            String ser_no = resultSet.getString(1);
            String mfr_no = resultSet.getString(2);
            if(ctype==null) ctype = resultSet.getString(3);
	    String assem = resultSet.getString(4);
	    if(ctype.equals("bmHASIC")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    if(ctype.equals("bmHPC")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    if(ctype.equals("bmBB")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    // Assembled hybrids are not shipped!
	    if(ctype.equals("bmHASIC")&&assem.equals("YES")) continue;
	    if(ctype.equals("bmHPC")&&assem.equals("YES")) continue;
	    if(ctype.equals("bmBB")&&assem.equals("YES")) continue;
	    Vector itv = new Vector();
	      itv.addElement(ser_no);
	      itv.addElement(mfr_no);
	      itv.addElement(ctype);
	      itv.addElement(new Boolean(assem.equals("YES")));
	      if(!shipmentList.contains(itv)) shipmentList.addElement(itv);
	      nokcount++;
          }			
          System.out.println("Retrieved "+recordCount+" records in total, and validated your ownership of "+nokcount);
          closeTheStatement();
	  return ctype;
	}
	/** Returns true if all items on this shipment have a location.
		* (This does not make the integrity check that they are candidates to be.)
		*/
	public boolean allItemsReceived(String shipNo) throws Exception {
	  sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
          sqlStat.append("locn_name FROM items");
          sqlStat.append(" WHERE ser_no IN "+"(SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = ?)");
          sqlStat.append(" ORDER BY ser_no");
          PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
          ps.setString(1, shipNo);
          statement = ps;
          System.out.println("Checking received status of shipment "+shipNo+"...");
          resultSet = ps.executeQuery();
	  boolean all = true;
	  while(resultSet.next()) {
	    String loc = resultSet.getString(1);
	    if(loc.equals("Unknown")) all = false;
	  }
	  closeTheStatement();
	  return all;
	}
	/** Returns items from lot with wafer number supplied. 
	* @param locnName Location to look for.
	* @param lotNumber Lot number
	* @param waferNumber Wafer number or *
	*/
	public Vector getWafersinShipment(String locnName, String lotNumber, String waferNumber) throws Exception
	{
	  Vector wafers = new Vector();
          Vector title = new Vector();
	    title.addElement("Serial Number");
	    title.addElement("Mfr Serial No");
	    title.addElement("Type");
	    title.addElement("Assembled?");
	  wafers.addElement(title);
          sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
          sqlStat.append("ser_no,mfr_ser_no,ctype,assembled FROM items");
	  String mfrPattern;
	  if(waferNumber.indexOf('*')!=-1) { // Take them all
	    mfrPattern = "Z"+lotNumber+"-W%";
            sqlStat.append(" WHERE locn_name LIKE ? "
                         +"AND mfr_ser_no LIKE ? "
                         +"AND ctype LIKE 'chWafer'");
	  } else {
	    mfrPattern = "Z"+lotNumber+"-W"+waferNumber;
            sqlStat.append(" WHERE locn_name LIKE ? "
                         +"AND mfr_ser_no = ?");
	  }
          sqlStat.append(" ORDER BY mfr_ser_no");
          PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
          ps.setString(1, locnName);
          ps.setString(2, mfrPattern);
          statement = ps;
          System.out.println(sqlStat.toString());
          resultSet = ps.executeQuery();
          recordCount=0;
          while(resultSet.next()) {
            recordCount++;
	    Vector row = new Vector();
	      row.addElement(resultSet.getString(1));
	      row.addElement(resultSet.getString(2));
	      row.addElement(resultSet.getString(3));
	      row.addElement(new Boolean(resultSet.getString(4).equals("YES")));
	    wafers.addElement(row);
          }
          System.out.println("Retrieved "+recordCount+" records in total.");
          closeTheStatement();
	  if(recordCount==0) {
	    if(waferNumber.indexOf('*')==-1) {
              sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
              sqlStat.append("ser_no,mfr_ser_no,locn_name FROM items");
	      String mfrno = "Z"+lotNumber+"-W"+waferNumber;
              sqlStat.append(" WHERE "+" mfr_ser_no = ?");
              PreparedStatement ps2 = connection.prepareStatement(sqlStat.toString());
              ps2.setString(1, mfrno);
              statement = ps2;
              System.out.println("JDBCAdapter: asking "+sqlStat);
              resultSet = ps2.executeQuery();
              recordCount=0;
              while(resultSet.next()) {
                recordCount++;
		JOptionPane.showMessageDialog(null,"Wafer "+mfrno+" is in "+resultSet.getString(3)+" not "+locnName);
              }
              closeTheStatement();
	      if(recordCount==0) {
		JOptionPane.showMessageDialog(null,"Wafer "+mfrno+" does not exist");
	      }
	    } else {
	      JOptionPane.showMessageDialog(null,"There are no wafers from lot Z"+lotNumber+" at "+locnName);
	    }
	  }
	  return wafers;
	}
	/** Returns the table of manufacturer test data.
	*/
	public void getMFRTabledata(int itemSelector,
				String serialNumberFrom, 
				String serialNumberTo, 
				String locLocation, 
				String toLocation, 
				String specLocation, 
				String orderby
				)
	    {
		// Column names for the table.
		String[] cnamesfull = new String[]{"Serial Number","I@150V","I@350V","Temp(C)","Depletion","Thickness",
                                                   "Orientation","Origin","Rupper","Rlower"};
		// Columns as in JDBC.
                String[] fullChoices={
                                          "tests.ser_no",
                                          "i_leak_150",
				  	          "i_leak_350",
				  	          "temperature",
				  	          "v_dep",
				  	          "thickness",
				  	          "substr_orient",
				  	          "substr_origin",
				 	  	  "r_bias_upper",
				  	          "r_bias_lower"
                };
		sqlStat=new StringBuffer("SELECT "); // List of columns to include.
		cNames = new Vector(); // The names for table.
		int nc = 0;
		itemSelector |= 1; // Set serial number.
		for(int i=0;i<fullChoices.length;i++) {
		  if((itemSelector&(1<<i))>0) {
		    cNames.addElement(cnamesfull[i]);
		    String s = nc==0 ? fullChoices[i]: ","+fullChoices[i];
		    sqlStat.append(s);
		    nc++;
		  }
		}
	        sqlStat.append(
	   		" FROM tests,tstdetmfrs"
	     	      	+" WHERE tests.ser_no >= "+serialNumberFrom
	     	      	+" AND tests.ser_no <= "+serialNumberTo
			+" AND tstdetmfrs.test_no=tests.test_no");
		if(!locLocation.equals("Any")) {
	        	sqlStat.append(" AND tests.locn_name="
			+"'"+locLocation+"'");
		}
		if(!toLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items,ship "
		        	+"WHERE ship_items.ship_no=ship.ship_no "
		        	+"AND ship.locn_name='"+locLocation+"' "
		        	+"AND ship.dest_locn_name='"+toLocation+"')");
		}
		if(!specLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items "
					      +"WHERE items.locn_name='"+specLocation+"')");
		}
		sqlStat.append(" ORDER BY "+orderby);
		executeTheTableQuery(false,false,false);
		listingType = 5;
	}
	/** Returns the table of wafer data in the database.
	*/
	public void getWaferTabledataDBNo(int itemSelector,
				String serialNumberFrom, 
				String serialNumberTo, 
				String locLocation, 
				int structure, 
				String orderby
				)
	    {
		sqlStat=new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no,"
					+"test_wafer_e_param.structure");
		cNames = new Vector(); // The names for table.
		cNames.addElement("Serial No");
		cNames.addElement("Lot No");
		cNames.addElement("Structure");
		for(int i=0;i<waferParameters.length;i++) {
		  if((itemSelector&(1<<i))>0) {
		    cNames.addElement(waferParameters[i]);
	            sqlStat.append(","+"test_wafer_e_param"
					    +"."+waferParameters[i]);
		  }
		}
	        sqlStat.append(
	   		" FROM tests,items,test_wafer_e_param"
	     	      	+" WHERE tests.ser_no >= "+serialNumberFrom
	     	      	+" AND tests.ser_no <= "+serialNumberTo
		        +" AND test_wafer_e_param.test_no=tests.test_no");
			sqlStat.append(" AND items.ser_no=tests.ser_no");
		if(!locLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items "
					      +"WHERE items.locn_name='"+locLocation+"')");
		}
	        if(structure>0) {
			  sqlStat.append(" AND test_wafer_e_param.structure LIKE "+Integer.toString(structure));
		}
		sqlStat.append(" ORDER BY "+orderby);
		executeTheTableQuery(false,false,false);
		listingType = 9;
	}
	/** Returns the table of wafer data in the database.
	*/
	public void getWaferTabledataMfrNo(int itemSelector,
				// Lot and wafer numbers.
				String lotNumber, 
				String waferNumber, 
				String locLocation, 
				int structure, 
				String orderby
				)
	    {
		sqlStat=new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no,"
					+"test_wafer_e_param.structure");
		cNames = new Vector(); // The names for table.
		cNames.addElement("Serial No");
		cNames.addElement("Lot No");
		cNames.addElement("Structure");
		for(int i=0;i<waferParameters.length;i++) {
		  if((itemSelector&(1<<i))>0) {
		    cNames.addElement(waferParameters[i]);
	            sqlStat.append(","+"test_wafer_e_param"
					    +"."+waferParameters[i]);
		  }
		}
		String mfrno = "Z"+lotNumber+"-W"+waferNumber;
	        sqlStat.append(
	   		" FROM tests,items,test_wafer_e_param "
	     	      	);
	        sqlStat.append(" WHERE items.mfr_ser_no like '"+mfrno+"'");
		sqlStat.append(" AND test_wafer_e_param.test_no=tests.test_no");
		sqlStat.append(" AND items.ser_no=tests.ser_no");
		if(!locLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items "
					      +"WHERE items.locn_name='"+locLocation+"')");
		}
	        if(structure>0) {
			  sqlStat.append(" AND test_wafer_e_param.structure LIKE "+Integer.toString(structure));
		}
		sqlStat.append(" ORDER BY "+orderby);
		executeTheTableQuery(false,false,false);
		listingType = 9;
	}
	/** Returns the table of xy metrology data for the barrel module.
	*/
	public void getXYMetrologyTabledata(int itemSelector, 
				String serialNumberFrom, 
				String serialNumberTo, 
				String locLocation, 
				String specLocation, 
				int relative, 
				String orderby,
				String eventName,
				int optionSelected)
				throws Exception
	    {
	      	Vector tabledata;
	      	Vector columnNames;
		columnNames = new Vector();
		String[] fixedChoices = new String[]{"Serial No",
				      "Location", 
				      "Date",
				      "Event",
				      "Status",
				      };

		for(int i=0;i<fixedChoices.length;i++) {
		    columnNames.addElement(fixedChoices[i]);
		}
		tabledata = new Vector();
		tabledata.addElement(columnNames);
	        sqlStat=new StringBuffer(
	   		"SELECT tests.test_no,tests.ser_no,tests.LOCN_NAME,tests.test_date,SCT_TSTBMSURVEYXY.event"
                              );
                for(int i=0;i<barrelMetrologyData.xyMetrologyParameters.length;i++) {
			sqlStat.append(","+"SCT_TSTBMSURVEYXY"
					    +"."+barrelMetrologyData.xyMetrologyParameters[i]);
			if((itemSelector&(1<<i))>0) {
			    columnNames.addElement(barrelMetrologyData.xyMetrologyParameters[i]);
			}
		}
		Vector params = new Vector();
	        sqlStat.append(" FROM tests,SCT_TSTBMSURVEYXY"
	     	      	+" WHERE tests.ser_no >= ?"
	     	      	+" AND tests.ser_no <= ?"
			+" AND SCT_TSTBMSURVEYXY.test_no=tests.test_no");
		params.addElement(serialNumberFrom);
		params.addElement(serialNumberTo);
		if(!locLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.locn_name = ?");
			params.addElement(locLocation);
		}
		if(!specLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items "
				 	+"WHERE items.locn_name=?)");
			params.addElement(specLocation);
		}
	       	if(!eventName.equals("Any")) {
			sqlStat.append(" AND SCT_TSTBMSURVEYXY.event=?");
			params.addElement(eventName);
		}
		sqlStat.append(" ORDER BY "+orderby);
		PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
		for(int i=0;i<params.size();i++) {
		    ps.setString(i+1,(String)params.elementAt(i));
		}
		statement = ps;
		resultSet = ps.executeQuery();
		recordCount=0;
		testNumberList = new Vector();
	        DecimalFormat df= new DecimalFormat("#.##");
		while(resultSet.next()) {
		  Vector row = new Vector();
		  row.addElement(resultSet.getString(2));
		  row.addElement(resultSet.getString(3));
		  row.addElement(DaveDBUtils.extractDate(resultSet.getString(4)));
		  String eventType = resultSet.getString(5);
		  row.addElement(eventType);
		  int noParams = eventType.equals("SB") ? 13 : barrelMetrologyData.xyMetrologyParameters.length-2;
		  int fcount = 0;
		  int cellStatus[] = new int[noParams];
		  for(int i=0;i<barrelMetrologyData.xyMetrologyParameters.length;i++) {
		    String s = resultSet.getString(6+fcount);
		    if(i<noParams) cellStatus[i] = BarrelUtilities.getXYStatus(i,s);
		    fcount++;
                    if((itemSelector&(1<<i))>0) {
			if(i<barrelMetrologyData.xyMetrologyParameters.length-2) {
			    double sd = Double.parseDouble(s);
			    sd *= barrelMetrologyData.XYConversions[i];
			    if(relative==0) sd -= barrelMetrologyData.XYOffsets[i];
			    s = df.format(sd);
			}
		        row.addElement(s);
		    }
		  }
		  // Overall status is the worst cell status; equal high statuses in cells 7 and 12 count as status 4.
		  int stat = 0;
		  if(cellStatus[7]>=2&&cellStatus[12]>=2) {
		    if(cellStatus[7]>cellStatus[12]) stat=cellStatus[7]; 
		    else
		    if(cellStatus[7]<cellStatus[12]) stat=cellStatus[12];
		    else stat = 4;
		  }
		  for(int i=0;i<cellStatus.length;i++) {
		    if(cellStatus[i]>stat) stat = cellStatus[i];
		  }
		  if(optionSelected==0||stat==optionSelected-1) {
		    if(row.size()>4)row.insertElementAt(barrelMetrologyData.categories[stat],4);
		    else row.addElement(barrelMetrologyData.categories[stat]);
		    tabledata.addElement(row);
		    testNumberList.addElement(resultSet.getString(1));
		    recordCount++;
		  }
		}
		closeTheStatement();
		reTable(tabledata);
		listingType = 14;
		return;
	}				
}
