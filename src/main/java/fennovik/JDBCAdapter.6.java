package fennovik;

import ZenveRio.BarrelUtilities;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 *  This class builds SQL queries from user inputs
 *  and lists the query results as tables.
 */
public class JDBCAdapter extends myTableAdapter implements DBAccessInfo, DBDetectorsInfo, barrelMetrologyData,
		endcapMetrologyData {

	Connection         connection;
	Statement          statement;
	ResultSet          resultSet;
	StringBuffer       sqlStat;

	XYRAL   numberConverter;
	Vector  testNumberList = new Vector();
	
	Vector cNames;
	public int listingType = 0;



	public void getZMetrologyTabledata(long mask, String from, String to, String  loc, String statLocation, 
		String order,String event, int statusCode) throws Exception {
				
		Vector v = new Vector();
		Vector v0 = new Vector();
		
		v0.addElement("Serial No");
		v0.addElement("Location");
		v0.addElement("Date");
		v0.addElement("Event");
		v0.addElement("Status");
		
		sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.LOCN_NAME,tests.test_date,SCT_TSTBMSURVEYZ.event");
		for(int i=0;i<zMetrologyParameters.length;++i){
			sqlStat.append(",SCT_TSTBMSURVEYZ."+zBarrelDBParameters[i]);
			long unit = (long)1;
			unit = (unit<<i);
			if((mask&unit)>0 ) v0.addElement(zMetrologyParameters[i]);
		}
		v.addElement(v0);
		sqlStat.append(" FROM tests,SCT_TSTBMSURVEYZ WHERE tests.ser_no >= ? AND tests.ser_no <= ?"+
		" AND SCT_TSTBMSURVEYZ.test_no=tests.test_no");
		if(!statLocation.equals("Anywhere")) sqlStat.append(" AND tests.locn_name='"+statLocation.replace("'", "''")+"'" );
		if ( ! loc.equals("Anywhere") ) {
			sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + loc.replace("'", "''") + "')");
		}
		if ( ! event.equals("Any") ) {
			sqlStat.append(" AND SCT_TSTBMSURVEYZ.event='" + event.replace("'", "''") + "'");
		}

		sqlStat.append(" ORDER BY "+order);

		PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
		ps.setBigDecimal(1, new BigDecimal(from.trim()));
		ps.setBigDecimal(2, new BigDecimal(to.trim()));
		statement = ps;
		resultSet = ps.executeQuery();

		recordCount = 0;
	    testNumberList = new Vector();

		while ( resultSet.next() ) {

			recordCount++;
			Vector v1 = new Vector();
			String test_no = resultSet.getString(1);

			v1.addElement(resultSet.getString(2)); // ser_no
			v1.addElement(resultSet.getString(3)); // LOCN_NAME
			v1.addElement(DaveDBUtils.extractDate(resultSet.getString(4)));
			String ze = resultSet.getString(5);
			v1.addElement(ze);

			int[] s = new int[zMetrologyParameters.length-2];
			for(int i = 0; i < zMetrologyParameters.length;++i){
				String value = resultSet.getString(6+i);

				if(i<s.length) s[i] = BarrelUtilities.getZStatus(i,value);
				long unit = (long)1;
				unit = (unit<<i);
				if((mask&unit)>0 ) v1.addElement(value);
			}
			int stat = 0;
			// Worst status; SB events only count the tolerances flagged for SB
			for(int i=0;i<s.length;++i){
				if ( ze.equals("SB") ) {
					if(s[i]>stat && is_SB_ZTolerance[i]) stat = s[i];
				} else {
					if(s[i]>stat) stat = s[i];
				}
			} // Loop i
			// 0 lists all records, otherwise only those with status statusCode-1
			if (statusCode == 0 || stat == statusCode-1 ) {
				if (v1.size() > 4 ) v1.insertElementAt(categories[stat],4);
				else v1.addElement(categories[stat]);
				testNumberList.addElement(test_no);
				v.addElement(v1);
			}
		} // While (resultSet)

		System.out.println("Retrieved " +recordCount+ " records in total.");

		closeTheStatement();
		reTable(v);
		listingType = 15;
	}


	public void getEndCapXYMetrologyTabledata(int mask, String from, String to, String  loc, String statLocation, String order,int dbmask) throws Exception {
				
		Vector v = new Vector();
		Vector v0 = new Vector();
		
		v0.addElement("Serial No");
		v0.addElement("Location");
		v0.addElement("Date");
		v0.addElement("Status");
		
		sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.LOCN_NAME,tests.test_date,tests.pass,tests.problem");
		for(int i=0;i<xyEndCapMetrologyParameters.length;++i){
			int unit = 1;
			unit = (unit<<i);
			if((mask&unit)>0 ) {
				sqlStat.append(",TSTMODXY."+xyEndCapMetrologyParameters[i]);
				v0.addElement(xyMetrologyParameters[i]);
			}
		}
		v.addElement(v0);

		sqlStat.append(" FROM tests,TSTMODXY");
		if ( dbmask>=3  ) sqlStat.append(",items");
		sqlStat.append(" WHERE TSTMODXY.test_no=tests.test_no");

		// Select the items by serial number range or by type
		switch ( dbmask ) {
			case 0:		// By Module SN
			    sqlStat.append(" AND tests.ser_no >= ? AND tests.ser_no <= ?" );
				break;
			case 1:		// By Flex    SN
				System.out.println("Converting Flex serial numbers to endcap MODULE serial numbers...");
				sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
				sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=? AND assm_items.ser_no<=?))" );
				break;
			case 2:		// By Hybrid  SN
			    System.out.println("Converting Flex serial numbers to endcap HYBRID serial numbers...");
				sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=? AND assm_items.ser_no<=?)" );
				break;

			case 3:		// Endcap modules
		        System.out.println("Retrieving data for endcap MODULEs...");
			    sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'");
				break;
			case 4:		// Endcap hybrids
				System.out.println("Retrieving data for endcap HYBRIDs...");
			    sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'");
				break;
				default:
				break;
		} // switch()
		if(!loc.equals("Anywhere")) sqlStat.append(" AND tests.locn_name = '"+loc.replace("'", "''")+"'" );
		if ( ! statLocation.equals("Anywhere") ) {
			sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + statLocation.replace("'", "''") + "')");
		}

		sqlStat.append(" ORDER BY "+order);
		
		PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
		if ( dbmask >= 0 && dbmask <= 2 ) {
			ps.setBigDecimal(1, new BigDecimal(from.trim()));
			ps.setBigDecimal(2, new BigDecimal(to.trim()));
		}
		statement = ps;
		resultSet = ps.executeQuery();

		recordCount = 0;
	    testNumberList = new Vector();

		DecimalFormat fmt = new DecimalFormat("#.##");
		while ( resultSet.next() ) {

			recordCount++;
			Vector v1 = new Vector();
			String test_no = resultSet.getString(1);

			testNumberList.addElement(test_no);
			v1.addElement(resultSet.getString(2)); // ser_no
			v1.addElement(resultSet.getString(3)); // LOCN_NAME
			v1.addElement(DaveDBUtils.extractDate(resultSet.getString(4)));
			String s1 = resultSet.getString(5);
			String s2 = resultSet.getString(6);

			String statString = "";
			if      (  s1.equals("NO") )  statString = "FAIL";
			else if (  s2.equals("YES") ) statString = "Problem";
			else                          statString = "Ok";
			
			v1.addElement(statString);

			// Selected parameter columns follow the six fixed columns
			int k = 0;
			for(int i = 0; i < xyEndCapMetrologyParameters.length;++i){
				int unit = 1;
				unit = (unit<<i);

				if((mask&unit)>0 ) {
					String value = resultSet.getString(7+k);
					k++;
					v1.addElement(value);
				}	
			}
			
			v.addElement(v1);
		}

		closeTheStatement();
		reTable(v);
		listingType = 14;
	}
	
	public void getEndCapZMetrologyTabledata(int mask, String from, String to, String  loc, String statLocation, String order,int dbmask) throws Exception {
				
		Vector v = new Vector();
		Vector v0 = new Vector();
		
		v0.addElement("Serial No");
		v0.addElement("Location");
		v0.addElement("Date");
		v0.addElement("Status");
		
		sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.LOCN_NAME,tests.test_date,tests.pass,tests.problem");
		for(int i=0;i<endcapMetrologyData.zEndCapMetrologyParameters.length;++i){
			int unit = 1;
			unit = (unit<<i);
			if((mask&unit)>0 ) {
				sqlStat.append(",TSTMODZ."+endcapMetrologyData.zEndCapMetrologyParameters[i]);
				v0.addElement(zMetrologyParameters[i]);
			}
		}
		v.addElement(v0);

		sqlStat.append(" FROM tests,TSTMODZ");
		if ( dbmask>=3  ) sqlStat.append(",items");
		sqlStat.append(" WHERE TSTMODZ.test_no=tests.test_no");

		// Select the items by serial number range or by type
		switch ( dbmask ) {
			case 0:		// By Module SN
			    sqlStat.append(" AND tests.ser_no >= ? AND tests.ser_no <= ?" );
				break;
			case 1:		// By Flex    SN
				System.out.println("Converting Flex serial numbers to endcap MODULE serial numbers...");
				sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
				sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=? AND assm_items.ser_no<=?))" );
				break;
			case 2:		// By Hybrid  SN
			    System.out.println("Converting Flex serial numbers to endcap HYBRID serial numbers...");
				sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=? AND assm_items.ser_no<=?)" );
				break;

			case 3:		// Endcap modules
		        System.out.println("Retrieving data for endcap MODULEs...");
			    sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'");
				break;
			case 4:		// Endcap hybrids
				System.out.println("Retrieving data for endcap HYBRIDs...");
			    sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'");
				break;
				default:
				break;
		} // switch()
		if(!loc.equals("Anywhere")) sqlStat.append(" AND tests.locn_name = '"+loc.replace("'", "''")+"'" );
		if ( ! statLocation.equals("Anywhere") ) {
			sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + statLocation.replace("'", "''") + "')");
		}

		sqlStat.append(" ORDER BY "+order);
		
		PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
		if ( dbmask >= 0 && dbmask <= 2 ) {
			ps.setBigDecimal(1, new BigDecimal(from.trim()));
			ps.setBigDecimal(2, new BigDecimal(to.trim()));
		}
		statement = ps;
		resultSet = ps.executeQuery();

		recordCount = 0;
	    testNumberList = new Vector();

		while ( resultSet.next() ) {

			recordCount++;
			Vector v1 = new Vector();
			String test_no = resultSet.getString(1);

			testNumberList.addElement(test_no);
			v1.addElement(resultSet.getString(2)); // ser_no
			v1.addElement(resultSet.getString(3)); // LOCN_NAME
			v1.addElement(DaveDBUtils.extractDate(resultSet.getString(4)));
			String s1 = resultSet.getString(5);
			String s2 = resultSet.getString(6);

			String statString = "";
			if      (  s1.equals("NO") )  statString = "FAIL";
			else if (  s2.equals("YES") ) statString = "Problem";
			else                          statString = "Ok";
			
			v1.addElement(statString);

			// Selected parameter columns follow the six fixed columns
			int k = 0;
			for(int i = 0; i < endcapMetrologyData.zEndCapMetrologyParameters.length;++i){
				int unit = 1;
				unit = (unit<<i);

				if((mask&unit)>0 ) {
					String value = resultSet.getString(7+k);
					k++;
					v1.addElement(value);
				}	
			}
			
			v.addElement(v1);
		}

		closeTheStatement();
		reTable(v);
		listingType = 15;
	}

	public void getAsicTabledata(int[] mask, String ser_no, String waf_no, String aloc, 
	                                  int astate, String chip, String xx, String yy, int agrade, int aevent,
									  int atrashed, int aassembled,
									  String order, boolean temp, boolean getGenRes, boolean getQuality,
									  boolean getIrrad, boolean getTrash, boolean getAssmb, boolean getBreg) {
		
		int i;

		sqlStat = new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no");
		cNames = new Vector();
		cNames.addElement("Serial No"    );
		cNames.addElement("MfrSer No"    );
		if(getBreg) {
		   sqlStat.append(",tstabcdchs.chan_num,tstabcdchs.gain,tstabcdchs.noise,tstabcdchs.offset");
		   cNames.addElement("Channel" );
		   cNames.addElement("Gain"    );
		   cNames.addElement("Noise"   );
		   cNames.addElement("Offset"  );
		}
		if(getGenRes) {
		   sqlStat.append(",items.locn_name");
		   cNames.addElement("Location"  );
		}
		if(getQuality) {
		   sqlStat.append(",tstabcd.status,tstabcd.Ndead");
		   cNames.addElement("Quality"  );
		}
		if(getIrrad) {
		   sqlStat.append(",item_events.EVENT_DESC_EVENT_NAME");
		   cNames.addElement("Irradiated");
		}
		if(getTrash) {
		   sqlStat.append(",items.trashed");
		   cNames.addElement("Trashed");
		}
		if(getAssmb) {
		   sqlStat.append(",items.assembled");
		   cNames.addElement("Assembled");
		}

		for(i=0;i<asicGenParameters.length;++i){
			if((mask[0]&(1<<i))>0) {
				cNames.addElement(asicGenParameters[i]);
				switch(i) {
				   case 0:
						sqlStat.append(",tests."+asicGenParameters[i])            ;
					    break;   
				  case 14:
						sqlStat.append(",tstabcd.Spare0");
					    break;   
					default:
					   sqlStat.append(",tstabcd."+asicGenParameters[i])            ;
					   break;    
				}
			}
		}
		for(i=0;i<asicDigiParameters.length;++i){
			if((mask[1]&(1<<i))>0) {
				cNames.addElement(asicDigiParameters[i]);
				switch(i) {
				   case 12:
						sqlStat.append(",tstabcd.Spare1");
					    break;   
				   case 13:
						sqlStat.append(",tstabcd.Spare2");
					    break;   
				   case 14:
						sqlStat.append(",tstabcd.Spare3");
					    break;   
				   case 15:
						sqlStat.append(",tstabcd.Spare4");
					    break;   
				   case 16:
						sqlStat.append(",tstabcd.Spare5");
					    break;   
				   case 17:
						sqlStat.append(",tstabcd.Spare6");
					    break;   
				   case 18:
						sqlStat.append(",tstabcd.Spare7");
					    break;   
				   case 19:
						sqlStat.append(",tstabcd.Spare8");
					    break;   
					default:
					   sqlStat.append(",tstabcd."+asicDigiParameters[i]);
					   break;    
				}
			}
		}
		for(i=0;i<asicAnaParameters.length;++i){
			if((mask[2]&(1<<i))>0) {
				cNames.addElement(asicAnaParameters[i]);
				sqlStat.append(",tstabcd."+asicAnaParameters[i]);
			}
		}
		for(i=0;i<asicVswParameters.length;++i){
			if((mask[3]&(1<<i))>0) {
				cNames.addElement(asicVswParameters[i]);
				sqlStat.append(",tstabcd."+asicVswParameters[i]);
			}
		}
		for(i=0;i<asicDacParameters.length;++i){
			if((mask[4]&(1<<i))>0) {
				cNames.addElement(asicDacParameters[i]);
				sqlStat.append(",tstabcd."+asicDacParameters[i]);
			}
		}

		sqlStat.append(" FROM tests,tstabcd");
		if(getBreg) sqlStat.append(",tstabcdchs");
		sqlStat.append(",items");
		if ( aevent>0 || getIrrad   ) {
		  sqlStat.append(" LEFT JOIN ITEM_EVENTS ON item_events.item_Ser_no=items.ser_no");
		}

		//---------------------
		// Build the Mfr Ser No pattern
		//---------------------
		String s4 = "Z"+ser_no;
		if(waf_no.equals("%") || waf_no.equals(" ") || waf_no.length()==0 ){
			s4 = s4.concat("-W%");
		} else {
			s4 = s4.concat("-W"+waf_no+" %");
		}
		if ( astate == 0 ) {
			int ichip = -1;
			try {
				ichip = Integer.parseInt(chip);
			}
			catch ( NumberFormatException nfe ){
			}
			if ( ichip >=0 ) {
				int ix = numberConverter.ChipIX(ichip);
				int iy = numberConverter.ChipIY(ichip);
				s4 = s4 + "X"+ix+" Y"+iy;
			}
		}
		else {
			if(!xx.equals("%") && !xx.equals(" ") && xx.length()!=0 ) s4 = s4+"X"+xx+" %";
			if(!yy.equals("%") && !yy.equals(" ") && yy.length()!=0 ) s4 = s4+"Y"+yy;
		}
			
		sqlStat.append(" WHERE  mfr_ser_no LIKE '"+s4.replace("'", "''")+
		 "' AND ctype LIKE 'chABCD3T' and test_name='ABCDScreen'");
		
		if(!aloc.equals("Anywhere")) sqlStat.append(" AND  items.locn_name='"+aloc.replace("'", "''")+"'" );

		// BIN=0
		if ( agrade == 1 ) sqlStat.append(" AND tstabcd.BIN=0");
		// ND=1 and FAIL
		if ( agrade == 2 ) sqlStat.append(" AND tstabcd.nDead=1 AND (tstabcd.status=514 OR tstabcd.status=2097154 OR tstabcd.status=2097666 OR tstabcd.status=2050)");
		// ND=1, Ok
		if ( agrade == 3 ) sqlStat.append(" AND tstabcd.nDead=1 AND tstabcd.status=1026");
		// BIN=0 or ND=1 with any of the above
		if ( agrade == 4 ) sqlStat.append(" AND ( tstabcd.BIN=0 OR ( tstabcd.nDead=1 AND (tstabcd.status=514 OR tstabcd.status=2097154  OR tstabcd.status=2097666 OR tstabcd.status=2050 OR tstabcd.status=1026))) ");
		// Gamma-Irrad.
		if ( aevent == 1 ) sqlStat.append(" AND item_events.EVENT_DESC_EVENT_NAME='Gamma-Irradiation' ");
		// No event
		if ( aevent == 2 ) sqlStat.append(" AND (item_events.EVENT_DESC_EVENT_NAME IS NULL) ");
		// No event or not irradiated
		if ( aevent == 3 ) sqlStat.append(" AND (item_events.EVENT_DESC_EVENT_NAME IS NULL OR NOT (item_events.EVENT_DESC_EVENT_NAME='Gamma-Irradiation')) ");
		// Non-irradiated
		if ( aevent == 4 ) sqlStat.append(" AND ( NOT (item_events.EVENT_DESC_EVENT_NAME='Gamma-Irradiation')) ");
		
		if ( atrashed == 1 ) sqlStat.append(" AND items.trashed='YES'");
		if ( atrashed == 2 ) sqlStat.append(" AND items.trashed='NO'" );
		if ( aassembled == 1 ) sqlStat.append(" AND items.assembled='YES'");
		if ( aassembled == 2 ) sqlStat.append(" AND items.assembled='NO'" );
		sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
		if(getBreg)  sqlStat.append(" AND tstabcdchs.test_no=tstabcd.test_no ");

		// Latest test first within the chosen ordering
		sqlStat.append(" ORDER BY "+order+",tests.LAST_MOD DESC");

		System.out.println("JDBCAdapter::getAsicTableData: Q="+sqlStat); 
		executeTheTableQuery(temp,true,getBreg);

		listingType = 9;
	}

} // class JDBCAdapter
