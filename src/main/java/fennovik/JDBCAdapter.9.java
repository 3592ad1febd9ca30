package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

@SuppressWarnings({"unchecked", "unused"})
public class JDBCAdapter extends myTableAdapter implements DBAccessInfo, DBDetectorsInfo, barrelMetrologyData, endcapMetrologyData {
	Connection connection; Statement statement; ResultSet resultSet;	
	StringBuffer sqlStat;
	Hashtable storedImages = new Hashtable();
	Matcher matcher;
	public int listingType = 0;

	
	public void getShipmentHistory(String serNo) throws Exception{
		boolean more = false;
		Vector row = new Vector(); Vector table = new Vector();
		sqlStat = new StringBuffer("SELECT ship_items.ser_no,ship_items.ship_no,ship.locn_name,");
	    sqlStat.append("ship.dest_locn_name,ship.ship_date,ship_items.recvd FROM ship,ship_items ");    
	    sqlStat.append("WHERE ship_items.ser_no=? AND ship_items.ship_no=ship.ship_no ");
	    sqlStat.append("ORDER BY ship.ship_date,ship.ship_no");
	     
	    row.addElement("Serial Number"); row.addElement("Shipment No"); row.addElement("Sent from");
	    row.addElement("Received By"); row.addElement("Send Date"); row.addElement("Received?");
	    table.addElement(row);
	    
	    
	    System.out.println("Interrogating ship and ship_items tables...");
	    PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
	    ps.setString(1,serNo);
	    statement=ps;
	    resultSet=ps.executeQuery();
	    recordCount=0; more=resultSet.next();
	    while(more) {
	    	row = new Vector();
	        row.addElement(resultSet.getString(1));
			row.addElement(resultSet.getString(2));
			row.addElement(resultSet.getString(3));
			row.addElement(resultSet.getString(4));
			row.addElement(DaveDBUtils.extractDate(resultSet.getString(5)));
			row.addElement(new Boolean(resultSet.getString(6).equals("YES")));
			table.addElement(row); recordCount++;
			if (recordCount % 100 ==0) System.out.println("Retrieved "+recordCount+" shipments records ...");
			more=resultSet.next();
	    }
	    System.out.println("Retrieved "+recordCount+ " shipment records in total.");
	    
	    reTable(table);
	    
	    closeTheStatement();
	    listingType = 3;
	}

	public Vector listTestStatus(String shipNo) throws Exception {
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("tests.ser_no,tests.locn_name,tests.test_name,tests.problem,tests.pass");
		sqlStat.append(" FROM tests");
		sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no=?)");
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
		ps.setString(1,shipNo);
		statement=ps;
		resultSet=ps.executeQuery();
		return readStatusTable();
	}
	
	public void listTestStatus(String fromSerNo, String toSerNo,String location,String itemLocation) throws Exception {
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("tests.ser_no,tests.locn_name,tests.test_name,tests.problem,tests.pass");
		sqlStat.append(" FROM tests");
		sqlStat.append(" WHERE tests.ser_no >= ? AND tests.ser_no <= ?");
		if (!location.equals("Anywhere")) sqlStat.append(" AND tests.locn_name=?");
		if (!itemLocation.equals("Anywhere")) sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name=?)");
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
		int param=1;
		ps.setString(param++,fromSerNo);
		ps.setString(param++,toSerNo);
		if (!location.equals("Anywhere")) ps.setString(param++,location);
		if (!itemLocation.equals("Anywhere")) ps.setString(param++,itemLocation);
		statement=ps;
		resultSet=ps.executeQuery();
		reTable(readStatusTable());
		listingType = 7;
	}
	
	public Vector createStatusTable(String query) throws Exception{
		statement=connection.createStatement();
		resultSet=statement.executeQuery(query);
		return readStatusTable();
	}

	private Vector readStatusTable() throws Exception{
		String[] testNames = new String[]{"DetIVscan","Visual_Inspection","DetVDep","DetILeak","DetDefect",
			"DetBiasR","DetCouplingC","DetAluStripR","DetInterStripC"};
		String curTestName;
		Vector row; String curSerNo,curIfProb,curPass,curResult,overallStatus,percentString;
		Hashtable theOneTable = new Hashtable();
		Hashtable oneTest;
		Vector serNos = new Vector();
		Vector theTwoTable = new Vector();

	    boolean more=resultSet.next();
	    recordCount=0;
	    while(more) {
	        curSerNo = resultSet.getString(1);
	        if (theOneTable.containsKey(curSerNo)) oneTest=(Hashtable)theOneTable.get(curSerNo);
	        else{  
	        	oneTest = new Hashtable(); serNos.addElement(curSerNo);  
	        }
	        resultSet.getString(2);
	        curTestName = resultSet.getString(3);
	        curIfProb = resultSet.getString(4);
	        curPass = resultSet.getString(5);
	        if (curPass.equals("YES")) {
	        	if (curIfProb.equals("YES")) curResult = "Problem";
	        	else curResult = "Pass" ;
	        } else curResult = "FAIL";
	        oneTest.put(curTestName,curResult);    
	        theOneTable.put(curSerNo,oneTest);
	        more=resultSet.next(); recordCount++;
	        if (recordCount % 100 == 0) System.out.println("Retrieved "+recordCount+" records ...");
	    }
	    System.out.println("Retrieved "+recordCount+ " records in total.");
	    closeTheStatement();
	      
	    row=new Vector(); 
	    row.addElement("Serial Number"); 
	    row.addElement("IVscan"); row.addElement("Visual"); row.addElement("Depletion"); 
	    row.addElement("I Stability"); row.addElement("Strips");
	    row.addElement("R Bias"); row.addElement("Coupling Cap"); row.addElement("Metal Res");
	    row.addElement("Interstrip Cap"); row.addElement("Overall Status");
	    theTwoTable.addElement(row);

	    int[] totals={0,0,0,0,0,0,0,0,0}; int totalPass = 0;
	      
    	recordCount=serNos.size();
    	for (int i=0; i<recordCount; i++) {
    		overallStatus="Pass"; int visualTest=0;
    		row=new Vector();
	        curSerNo=(String)serNos.elementAt(i);
	        oneTest=(Hashtable)theOneTable.get(curSerNo);
	        row.addElement(curSerNo);
	        for (int j=0; j<testNames.length; j++) {
	        	if (oneTest.containsKey(testNames[j])) {
	        		curResult=(String)oneTest.get(testNames[j]); row.addElement(curResult);
	        		if (j ==0 || j ==1) visualTest++;
	        		if (!overallStatus.equals("FAIL")) {
	        			if (curResult.equals("FAIL")) overallStatus=curResult;
	        			else if (!overallStatus.equals("Problem")) overallStatus=curResult;
	        		}
				    totals[j]++; 
	        	}
	        	else row.addElement("");
	        }
	        curResult="";
	        // Without both the IV scan and the visual inspection the status stays pending, unless something failed
	        if (visualTest == 2 || overallStatus.equals("FAIL")) curResult=overallStatus;
	        else curResult="*Pending";
	        row.addElement(curResult);
	        if (curResult.equals("Pass") || curResult.equals("Problem")) totalPass++;
	        theTwoTable.addElement(row);
	    }
	    
    	row=new Vector();
    	row.addElement("Totals:");
    	for (int i=0; i<totals.length; i++) {
    		percentString=Integer.toString(totals[i]); row.addElement(percentString);
    	}
    	percentString=Integer.toString(totalPass)+"/"+Integer.toString(recordCount);
        row.addElement(percentString);
    	theTwoTable.addElement(row);

    	if (recordCount > 0 ){	
    		row=new Vector();
    		row.addElement("Totals(%):");
    		for (int i=0; i<totals.length; i++) {
		    	curResult=Float.toString((float)((float)totals[i]/recordCount*100.0));
		    	percentString=curResult.substring(0,curResult.indexOf(".")+2); row.addElement(percentString);
		    }
		    curResult=Float.toString((float)((float)totalPass/recordCount*100.0));
		    percentString=curResult.substring(0,curResult.indexOf(".")+2); row.addElement(percentString);
		    theTwoTable.addElement(row);
    	}
		return theTwoTable;
	}

	public Hashtable testComments(String testNo) throws Exception {
		String newComment = "";
		boolean more;
		Hashtable comments=new Hashtable();
	    System.out.println("Now checking for test comments...");
	      
	    sqlStat = new StringBuffer("SELECT test_no,cmnt_text FROM test_cmnts WHERE test_no IN (SELECT tests.test_no FROM tests ");
	    sqlStat.append(testNo);
	    sqlStat.append(")");
	    statement=connection.createStatement();
	    resultSet=statement.executeQuery(sqlStat.toString());
	    more=resultSet.next();
		int i=0; 
	    while (more) {
	    	i++;
	    	if (i % 100 ==0) System.out.println("Retrieved "+i+" comments so far...");
	        
	        if (comments.containsKey(resultSet.getString(1))) {
	        	newComment = (String)comments.get(resultSet.getString(1));
	        	newComment = newComment+" "+resultSet.getString(2);
	        } else newComment = resultSet.getString(2);
		
	        comments.put(resultSet.getString(1),newComment);
	        more=resultSet.next();
	    }
	    System.out.println("Retrieved "+i+" comments in total.");
	    closeTheStatement();
	    return comments;
	}
	
	public Hashtable testImages(String testNo) throws Exception {
		boolean more;  
		Vector images;
		Hashtable imageList=new Hashtable();
		System.out.println("Now checking for test images...");
	      
	    sqlStat = new StringBuffer("SELECT test_no,title,name FROM test_images WHERE test_no IN (SELECT tests.test_no FROM tests ");
	    sqlStat.append(testNo);
	    sqlStat.append(")");
	    statement=connection.createStatement();
	    resultSet=statement.executeQuery(sqlStat.toString());
	    more=resultSet.next();
	    int i=0;
	    while(more) {
	    	i++;
	    	if (i % 100 ==0) System.out.println("Retrieved "+i+" test images so far...");
	    	
	    	String theKey=(String)resultSet.getString(1);
	    	String theTitle=(String)resultSet.getString(2);
	    	String theName=(String)resultSet.getString(3);

		
	    	if (imageList.containsKey(theKey)) images=(Vector)imageList.get(theKey); 
	    	else images = new Vector();
		
	    	images.addElement(theTitle); images.addElement(theName);   
		
	    	imageList.put(theKey,images);
	    	more=resultSet.next();
	    }
	    System.out.println("Retrieved "+i+" test images in total.");
	    closeTheStatement();
	    return imageList;
	}
	
	
	public void getTestHistory(String serNo) throws Exception{
		boolean more = false;
	    Vector row; Vector table = new Vector();
	    sqlStat = new StringBuffer("SELECT ");
	    sqlStat.append(
	    "tests.ser_no,tests.locn_name,tests.test_date,tests.test_name,tests.problem,tests.pass");
	    sqlStat.append(" FROM tests");
	    sqlStat.append(" WHERE tests.ser_no = ?");
	    sqlStat.append(" ORDER BY tests.test_date,tests.test_no");
	     			     
	    listingType = 0;
	    PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
	    ps.setString(1,serNo);
	    statement=ps;
	    resultSet=ps.executeQuery();
	    Hashtable theOneTable=new Hashtable();
	    Vector theTwoTable=new Vector();      
	    table = new Vector(); row = new Vector();
	    recordCount=0;
	    
	    row.addElement("Serial Number"); row.addElement("Test Location"); row.addElement("Date");
	    row.addElement("Test Name"); row.addElement("Test Status");
	    table.addElement(row);
	    
	    more=resultSet.next();
	    while(more) {
	    	row = new Vector();
	        row.addElement(resultSet.getString(1));
			row.addElement(resultSet.getString(2));
			row.addElement(DaveDBUtils.extractDate(resultSet.getString(3)));
			row.addElement(resultSet.getString(4));
			String ifProblem=resultSet.getString(5);
			if (resultSet.getString(6).equals("YES")) {
				if (ifProblem.equals("YES")) row.addElement("Problem");
				else row.addElement("Pass");
			}
			else row.addElement("FAIL");
			table.addElement(row); recordCount++;
			if (recordCount % 100 ==0) System.out.println("Retrieved "+recordCount+" records ...");
			more=resultSet.next();
	    }
	    System.out.println("Retrieved "+recordCount+ " records in total.");
	    
	    reTable(table);
	    listingType = 3;
	    
	    closeTheStatement();
	}
	
	
	
	public Vector getImages(String testNo, String directoryName) throws Exception 
	{
		byte [] fileBytes = new byte[128000];     
	    int i=0; int totalBytes=0,bytes=0;
	    Vector images=new Vector(); ImageIcon icon;
	    InputStream inputStream;
	    
	    String query = "SELECT data,title,name FROM test_images WHERE test_no=?";
	    PreparedStatement ps=connection.prepareStatement(query);
	    ps.setString(1,testNo);
	    statement=ps;
	    resultSet=ps.executeQuery();
	    boolean more=resultSet.next();
	    
	    while(more) {
	        i++; inputStream=resultSet.getBinaryStream(1);
	        totalBytes=0;
	        bytes=inputStream.read(fileBytes);
	        while (bytes >0) {
	            totalBytes+=bytes;
	            bytes=inputStream.read(fileBytes);
	        }
	        try{ icon=new ImageIcon(fileBytes); }
	        catch(Exception ex){ icon=null; }
	        
	        String theTypeName=(String)resultSet.getString(2); String theName=(String)resultSet.getString(3);
	        System.out.println("Retrieved image "+theName+" with size "+totalBytes+" bytes...");
	           
	        images.addElement(new Photo(icon,theTypeName,theName,directoryName,testNo));
			
	        more=resultSet.next();    
	    }
	    System.out.println("Retrieved "+i+" images in total for test number "+testNo);
	    closeTheStatement();
	    
    	storedImages.put(testNo,images); return images;
	}
	
	public void saveImage(String testNo, String name, File fileName) throws Exception {
	    FileOutputStream fileOutputStream = new FileOutputStream(fileName);
	    byte [] fileBytes = new byte[128000];     
	    InputStream inputStream; int totalBytes=0,bytes=0;

	    String query = "SELECT data FROM test_images WHERE test_no=? AND name=?";
	    
	    PreparedStatement ps=connection.prepareStatement(query);
	    ps.setString(1,testNo);
	    ps.setString(2,String.valueOf(name));
	    statement=ps;
	    resultSet=ps.executeQuery();
	    boolean more=resultSet.next();
	
	    System.out.println(new StringBuffer().append("Retrieving ").append(name).append(" ...").toString());
	    while(more) {
	       	inputStream=resultSet.getBinaryStream(1);
	        bytes=inputStream.read(fileBytes);
	        while (bytes >0) {
	            totalBytes+=bytes;
	            fileOutputStream.write(fileBytes,0,bytes);
	            bytes=inputStream.read(fileBytes);
	        }
	        fileOutputStream.close();
	        System.out.println(new StringBuffer().append("Saved image ").append(name).append(" with size ").append(totalBytes).append(" bytes...").toString());
	        more=resultSet.next();
	    }
	    closeTheStatement();
	}
	
	
	public Vector insertCalFactors(Vector lines) throws Exception{
		String moduleSplitStr = "\\s*\\n";
		Pattern modulePattern = Pattern.compile("<module>");
		Pattern hybridSNPattern = Pattern.compile("\\s*<sn>(\\d{14})</sn>");
		Pattern chipIDPattern = Pattern.compile("\\s*<chip id=\"(\\d{2})\".*");
		Pattern cFactorPattern = Pattern.compile("(\\s*)<c_factor>.*</c_factor>");
		Hashtable chipPositionFactors;
		String[] moduleInfoChunk;
		String theChipID = null;
		int i,j; 
		boolean addNow=false;

		chipPositionFactors=new Hashtable();
		// Even entries hold file names, odd entries the contents of the file named just before
		for (i=0; i<lines.size(); i++) {	
			if ((i % 2) == 0) {	
				if (((String)lines.elementAt(i)).indexOf(".xml") != -1) { addNow=true; }
				else { addNow=false; }
				continue;
			} 
		
			if (addNow) {		
				moduleInfoChunk=((String)lines.elementAt(i)).split(moduleSplitStr);
			
				matcher=modulePattern.matcher(moduleInfoChunk[0]);
				if (!matcher.matches()) {
					return lines;
				}

				StringBuffer tempBuffer = new StringBuffer("<module>");
				for (j=1; j<moduleInfoChunk.length; j++) {
					matcher = hybridSNPattern.matcher(moduleInfoChunk[j]);
					if (matcher.matches()) {
						chipPositionFactors = getChipPositionHash(moduleInfoChunk[j].substring(matcher.start(1),matcher.end(1)));
						Enumeration e = chipPositionFactors.keys();
						while (e.hasMoreElements()) { String k=(String)e.nextElement(); }
					} 
				
					matcher=chipIDPattern.matcher(moduleInfoChunk[j]);
					if (matcher.matches()) {
						theChipID=moduleInfoChunk[j].substring(matcher.start(1),matcher.end(1));
					}
					
					matcher=cFactorPattern.matcher(moduleInfoChunk[j]);
					if (matcher.matches() && theChipID != null) {
						String tempStr = moduleInfoChunk[j].substring(matcher.start(1),matcher.end(1));
						if (chipPositionFactors.containsKey(theChipID)) {
							tempStr = tempStr+"<c_factor>"+(String)chipPositionFactors.get(theChipID)+"</c_factor>";
							moduleInfoChunk[j]=tempStr;
						}
					}
					tempBuffer.append("\n"+moduleInfoChunk[j]);
				}
			
				lines.setElementAt(tempBuffer.toString(),i);
			}
		}
		return lines;
	}
		
	public Hashtable getChipPositionHash(String hybridSerNo) throws Exception {
		String chipPosition,hybridPosition,chipSerNo;
		Hashtable chipIDs = new Hashtable();
		Hashtable chipPositionFactors = new Hashtable();
		Pattern serNoPattern = Pattern.compile("(Z\\d+-W\\d+).*");
		
		
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("ser_no from ASSM_ITEMS WHERE assm_ser_no=? AND (ctype LIKE '%Hybrid%' OR ctype LIKE 'bmHASIC')");
				
		PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
		ps.setString(1,hybridSerNo);
		statement=ps;
		resultSet=ps.executeQuery();
		String hybridInternalSN=null;
		boolean more=resultSet.next();
		while (more) {
			hybridInternalSN=resultSet.getString(1);
			more=resultSet.next();
		}
		closeTheStatement();
		
		if (hybridInternalSN == null) { return chipPositionFactors; }
		
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("ASSM_ITEMS.posn,items.mfr_ser_no from ASSM_ITEMS,items WHERE assm_ser_no=?");
		sqlStat.append(" AND items.ser_no=assm_items.ser_no AND assm_items.ctype = 'chABCD3T'");
				
		ps=connection.prepareStatement(sqlStat.toString());
		ps.setString(1,hybridInternalSN);
		statement=ps;
		resultSet=ps.executeQuery();
		boolean moreChips=resultSet.next();
		int chipCount = 0;
		while (moreChips) {
			chipPosition = resultSet.getString(1);
			chipSerNo = resultSet.getString(2);
			matcher = serNoPattern.matcher(chipSerNo);
			
			// Positions are stored 1-based, chip ids are 0-based and two digits wide
			int chipValue = Integer.parseInt(chipPosition);
			chipValue--;
			chipPosition = Integer.toString(chipValue);
			if (matcher.matches()) {
				chipSerNo = chipSerNo.substring(matcher.start(1),matcher.end(1));
				if (chipPosition.length()<2) chipPosition = new StringBuffer().append("0").append(chipPosition).toString();
				chipPositionFactors.put(chipPosition,chipSerNo);
			}
			chipCount++;
			moreChips=resultSet.next();
		}
		closeTheStatement();
		
		if (chipPositionFactors.size() != 12) {
			System.out.println(new StringBuffer().append("No asic assembly data for hybrid ").append(hybridInternalSN).toString());
			return new Hashtable();
		} else {
			String cFactor;
			Hashtable serialCorrFactors = new Hashtable();
			int weGotLots = 0;
			Enumeration e = chipPositionFactors.keys();
			while (e.hasMoreElements()) {
				String thePosition=(String)e.nextElement();
				chipSerNo = (String)chipPositionFactors.get(thePosition);
				if (!serialCorrFactors.containsKey(chipSerNo)) cFactor = getCalCorrFactor(chipSerNo);
				else continue;
				if (!cFactor.equals("")) serialCorrFactors.put(chipSerNo,cFactor);
			}
			
			// Replace each chip serial number by its correction factor
			String theChipSerNo;
			e = chipPositionFactors.keys();
			while (e.hasMoreElements()) {
				hybridPosition=(String)e.nextElement();
				theChipSerNo = (String)chipPositionFactors.get(hybridPosition);
				if (serialCorrFactors.containsKey(theChipSerNo)) {
					chipPositionFactors.put(hybridPosition,(String)serialCorrFactors.get(theChipSerNo));
					weGotLots++;
				}
			}
			
			if ((12 - weGotLots) > 0) System.out.println(new StringBuffer().append("WARNING: CalCorr factors not found for ").append((12 - weGotLots)).append(" chips").toString());
			
			return chipPositionFactors;
		}
	}
}
