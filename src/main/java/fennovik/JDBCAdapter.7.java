package fennovik;

import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

/**
 * Table model whose listings are built as SQL in sqlStat and shown through rows and columnNames.
 * Every listing here sets listingType to 9.
 */
public class JDBCAdapter extends myTableAdapter implements DBAccessInfo, DBDetectorsInfo, barrelMetrologyData, endcapMetrologyData {
	
	Connection connection;
	Statement statement;
	ResultSet resultSet;
	/** SQL query being built */
	StringBuffer sqlStat;
	ResultSetMetaData metaData;
	/** column names of the listing */
	Vector cNames;
	
	/** display query parameters for this listing */
	public  int listingType=0;   // set values in the routines to return tables for type
	
    
	// **************JDBC Methods*******************************************
	/**
	 * get channel gain, noise and offset of one ABCD3T chip from its ABCDScreen test
	 * @param serNo ATLAS serial number of the chip
	 */
	public void getOneAsicChannels(long serNo){
	       
		// --------create query string-----------------------------
		sqlStat = new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no");
        
        // create Vector of column names
        cNames=new Vector();        
        // -----------add ATLAS serial number and mfr serial number ----------
        cNames.addElement("Serial No");cNames.addElement("MfrSer No");
        // ------- add items from tstabcdchs ---------------
        sqlStat.append(",tstabcdchs.chan_num,tstabcdchs.gain,tstabcdchs.noise,tstabcdchs.offset");
        // Header names must stay in the same order as the selected columns.
        cNames.addElement("Channel");cNames.addElement("Gain");cNames.addElement("Noise");cNames.addElement("Offset");
		  	
	    sqlStat.append(" FROM tests,tstabcd,tstabcdchs,items");
	    // serNo is a long, so only digits go inside the quoted literal.
	    sqlStat.append(" WHERE "+" tests.ser_no= "+"'"+serNo+"' AND ctype LIKE 'chABCD3T' and test_name='ABCDScreen'");
	    sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
	    sqlStat.append(" AND tstabcdchs.test_no=tstabcd.test_no ");
        
        // do the lookup
	    executeTheTableQuery(true,true,true);
	    listingType=9;
	}
	
	/**
	 * get list of Summary data on Asics (perfect, AA1, AD1) for all, assembled, available
	 * and not-diced chips, and per test machine, location and wafer
	 * @param location    location filter, "Anywhere" for all
	 * @param machine     test machine filter, "Any" for all
	 * @param mfrFilter   Manufacturing Serial number filter, "%" for all
	 * @param assembled   assembled filter, "Any" for all
	 * @param diced       "Yes" or "No" to keep only chips of diced or not-diced wafers
	 * @param rejectEstimate  if true, only wafers with more than 25 perfect chips count as accepted
	 */
	public void getAsicSummarydata(String location,String machine,String mfrFilter, String assembled, String diced, boolean rejectEstimate){
	
		// Slot layout: 0 all, 1 assembled, 2 available, 3 not-diced wafers; testers start at 4,
		// locations at 20 and wafers at 50 (offset1-3). Each range holds at most 16 testers, 30
		// locations or 100 wafers. A 17th tester would index slot 20, the first location slot, and
		// a 101st wafer would index 150, beyond the arrays.
		int nSlots=150;  // number of slots: classes, then testers, locations and wafers
		int iSlot,iSum;
		int iClassType;
		int iTester;
		int iLocation;
		int iWafer;
        
        int offset1=4, offset2=20, offset3=50;   // first slot of testers, locations and wafers
        
        // initialise wafer table from the wafer list: ATLAS serial numbers, mfr ser no and whether diced
        System.out.println("JDBCAdapter::getAsicSummaryData: build list of wafer diced/not");
        
        try{
        	getSNfile("Anywhere","Atmel","chWafer","Any","Any","No");
            
        } catch (Exception e) {
        	System.out.println("JDBCAdapter: getAsicSummarydata Exception from getSNfile");
        	System.out.println("JDBCAdapter: getAsicSummarydata "+e);
        } 
        
        // Keep a reference to the wafer list now, because rows is replaced by a new Vector before
        // the records are read. Column 1 holds the wafer name and column 4 the diced flag. If
        // getSNfile throws, the exception is only logged and waferTable is whatever rows held.
        Vector waferTable = rows;
        
        // first index is the slot, second the class (all, irradiated, trashed, other),
        // last the current wafer, the total and the accepted total
        int[][][] nPerfectAsics = new int[nSlots][4][3]; 
        int[][][] nAA1Asics = new int[nSlots][4][3]; 
        int[][][] nAD1Asics = new int[nSlots][4][3]; 
        
        for(iSlot=0;iSlot<nSlots;iSlot++){
        	for(int iClass=0;iClass<4;iClass++){
        		for(iSum=0;iSum<3;iSum++){
        			nPerfectAsics[iSlot][iClass][iSum]=0;
                    nAA1Asics[iSlot][iClass][iSum]=0;
                    nAD1Asics[iSlot][iClass][iSum]=0;
        		}
        	}
        }
        
        Vector<String> vecWafer = new Vector<String>();
        Vector<String> vecLocation = new Vector<String>();
        Vector<String> vecTester = new Vector<String>();
        
        // -------------get new Statement--------------
        System.out.println("JDBCAdapter: getAsicSummarydata called for "+location+" machine="+machine);
        sqlStat = new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no");
        
        sqlStat.append(",items.locn_name");
        sqlStat.append(",tstabcd.status,tstabcd.Ndead");
        
        // -------- add item events, trashed and assembled flags and test machine ------------
        sqlStat.append(",item_events.EVENT_DESC_EVENT_NAME");
        sqlStat.append(",items.trashed");
        sqlStat.append(",items.assembled");
        sqlStat.append(",tstabcd.machinename");

        sqlStat.append(" FROM tests,tstabcd,items");
        // The LEFT JOIN keeps chips with no events. For those, column 6 is null and they count as
        // not irradiated. A chip with several events gives several rows, and all but the first are
        // dropped as duplicates.
        sqlStat.append(" LEFT JOIN ITEM_EVENTS ON item_events.item_Ser_no=items.ser_no");
        sqlStat.append(" WHERE   ctype LIKE 'chABCD3T' and test_name='ABCDScreen'");
        sqlStat.append(" AND "+" tstabcd.ndead<2");
        
        // --------add the filters -------------------
        Vector<String> queryParams = new Vector<String>();
        if(!machine.equals("Any")){
        	sqlStat.append(" AND "+" tstabcd.machinename like ?");
        	queryParams.add(machine);
        }
       
        // if a mfr serial number filter was supplied, add it
        if(!mfrFilter.equals("%")){
        	sqlStat.append(" AND items.mfr_ser_no LIKE ?");
        	// Wrapping the filter in % lets it match anywhere in the mfr serial.
        	queryParams.add("%"+mfrFilter+"%");
        }
        
        // if not rejection estimating (10% rejection) options add in other select options
        if(!rejectEstimate){
        	
            // if a location filter was supplied, add it
        	if(!location.equals("Anywhere")){
        		// With rejectEstimate set, these two filters are left out of the SQL. The
        		// per-record check further down applies them in both cases.
        		sqlStat.append(" AND "+" items.locn_name=?");
        		queryParams.add(location);
        	}
            // by assembly state
            if(!assembled.equals("Any")){
            	sqlStat.append(" AND items.assembled =?");
            	queryParams.add(assembled);
            }
        }
        sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
        // Newest test comes first for each chip, and rows sharing a mfr serial number are
        // adjacent. The duplicate check compares only with the previous row and relies on this, as
        // do the per-wafer totals, which expect a wafer's chips to arrive together.
        sqlStat.append(" ORDER BY items.mfr_ser_no,tests.test_no DESC");
        
        // create Vector of column names
        cNames=new Vector();
        // There are 13 columns: the label, then perfect/AA1/AD1 for classes 0-3. Every row below
        // needs 13 cells in this order. The "OK" columns are class 3, chips neither irradiated nor
        // trashed.
        cNames.addElement("Class");
        cNames.addElement("Perfect");
        cNames.addElement("AA1");
        cNames.addElement("AD1");
        cNames.addElement("irr Perfect");
        cNames.addElement("irr AA1");
        cNames.addElement("irr AD1");
        cNames.addElement("tra Perfect");
        cNames.addElement("tra AA1");
        cNames.addElement("tra AD1");
        cNames.addElement("OK Perfect");
        cNames.addElement("OK AA1");
        cNames.addElement("Ok AD1");
        
        System.out.println("q="+sqlStat);
        
        // stop here if connection unavailable
		if(connection==null){
			System.out.println("There is no database connection to execute the query.");
			return;
		}
		try {
		    
			// get a fresh statement
			PreparedStatement preparedStatement = connection.prepareStatement(sqlStat.toString());
			for(int iParam=0;iParam<queryParams.size();iParam++){
				preparedStatement.setString(iParam+1, queryParams.elementAt(iParam));
			}
			statement = preparedStatement;
			
			resultSet = preparedStatement.executeQuery();
			metaData = resultSet.getMetaData();
			columnNames = new String[cNames.size()];
			// ------------get columnnames----------------------
			System.out.println("JDBCAdapter: getAsicSummarydata Got results from DB");
			int iC=0;
			for(iC=0;iC<cNames.size();iC++){
				columnNames[iC]=(String) cNames.elementAt(iC);
			}
			
			// --------------filter out duplicates-----------
		    String previousSerNo;
		    int nDuplicates=0;
		    previousSerNo="00";
		    
		    // setup the table data
			rows = new Vector();
			
			String name, classDescr;
	        recordCount=0;  
	        // -1 means nothing has been looked up yet; the first record starts at index 0.
	        iWafer = -1;
	        iLocation = -1;
	        iTester = -1;
	        // "Hi" never matches a built name, which starts with "Z". The first record therefore
	        // always opens a new wafer, and that first flush adds only zeros.
	        String waferName="Hi";
	        String xPold="0";
	        
	        boolean waferDiced=false;     // wafer of the current record was diced
	        boolean waferMissing=false;   // wafer of the current record is not in waferTable
	        
	        int nPerf=0;
	        String wafID;
	        
			while (resultSet.next()){
                
				String serNo=resultSet.getString(1);
                
                // check for a duplicate of the previous record
                if(previousSerNo.equals(serNo)){
                    // we have a duplicate record
                    System.out.println("Remove a duplicate");
                    nDuplicates++;
                    
                }else{
                	previousSerNo=serNo;
                    // we have a new record
                	recordCount++;
                
					if (recordCount % 1000==0) System.out.println("Retrieved "+ recordCount+" records ...");

					// get wafer id, wafer number and position from the mfr serial number
		        	String mfrSN=resultSet.getString(2);
		        	String xP="0", yP="0";
		        	String waferNumber="0";
		        	// Example: for "A12345 W07 X10 Y3", wafID is "12345", waferNumber "07", xP
		        	// "10" and yP "3", giving the name "Z12345-W07".
		        	wafID = mfrSN.substring(1,6);
		        	int endOfWafer = mfrSN.indexOf(" ",8);
		        	if(endOfWafer>0){
		        		waferNumber=mfrSN.substring(8,endOfWafer);
		        		int xFound = mfrSN.indexOf("X",endOfWafer);
		        		int endOfXP = mfrSN.indexOf(" ",xFound);
		        		// The xFound>0 test is needed because indexOf with a start of -1 searches
		        		// from the beginning and could still find a space.
		        		if(xFound>0 && endOfXP>0){
		        			xP = mfrSN.substring(xFound+1, endOfXP);
		        			int yFound = mfrSN.indexOf("Y",endOfXP);
		        			if(yFound>0){
		        				yP = mfrSN.substring(yFound+1);
		        			}
		        		}
		        	}
					
					// check if we have a new wafer
					String thisWaferName="Z"+wafID+"-W"+waferNumber;
					boolean found=thisWaferName.equals(waferName);
					boolean newWafer=!found;

					// Positions compare as strings, so "10" counts as less than "9". This check
					// only logs.
					if(xP.compareTo(xPold)<0 && !newWafer){
						System.out.println("Error Going back, waferName="+thisWaferName+" old="+waferName+" change="+newWafer+" xp="+xP+" yp="+yP);
					}
					waferName=thisWaferName;
					xPold=xP;
					// waferMissing and waferDiced carry over to later chips of the same wafer,
					// whose table search is skipped because found is already true.
					if(newWafer) waferMissing=false;
					
					// find wafer in waferTable to see if it was diced
					int iWP=-1;
					while(!found){
						iWP++;
						if (iWP>=waferTable.size()){
							System.out.println("Retrieved mfr="+waferName+" not found");
							waferMissing=true;
							waferDiced=false;
							break;
						}
						Vector thisWafer = (Vector) waferTable.elementAt(iWP);
						if(waferName.equals((String) thisWafer.elementAt(1))){
							waferDiced = thisWafer.elementAt(4)!="No";
							found=true;
						}
					}
					
					// we are rejecting based on wafer diced or not
					if(diced.equals("Yes") && !waferDiced) continue;
					if(diced.equals("No") &&  waferDiced) continue;
					
					// if didn't find wafer, continue to next record
					if(waferMissing){
						// Only the first chip of a missing wafer gets here with found false, so
						// this prints at most once per wafer. Later chips of that wafer are
						// dropped silently.
						if(!found){
						    System.out.println("Retrieved Did not get mfr="+waferName+" continue");
						}
						continue;
					}
					
		        	String itemLocation = resultSet.getString(3);
                    name=resultSet.getString(4);
                    String ndead = resultSet.getString(5);
                    // Status and Ndead arrive as decimal text, so a stored 2050 is 0x802.
                    // Non-numeric text throws and ends the loop.
                    long blaVal = Long.parseLong(name);
                    long ndeadVal = Long.parseLong(ndead);
                    // select the type of ASIC: status 0x2 is perfect
                    classDescr = "worse";
                    if(blaVal==0x2){
                        classDescr="perfect";
                    } 
                    // Only statuses with no bits set other than 0x1, 0x2, 0x200, 0x400, 0x800,
                    // 0x200000 or bits above 27, and exactly one dead channel, become AA1 or AD1.
                    // This overrides "perfect": status 0x2 with one dead channel becomes AA1.
                    // Example: 0x202 masks to 0x2, so AA1; 0x402 stays 0x402, so AD1.
                    if( ( blaVal & 0xFDFF1FCL ) ==0 && ndeadVal==1){
                        // one dead channel: masked status 0x200002, 0x2 or 0x802 gives AA1, otherwise AD1
                    	long maskedBitCode = blaVal & ~0x200;
                    	if(maskedBitCode==0x200002L || maskedBitCode==0x2L || maskedBitCode==0x802L)
                    		classDescr="AA1";
                    	else 
                    		classDescr="AD1"; 
                    }  
                        
                    boolean isPerf=classDescr.equals("perfect");
                    boolean isAA1 = classDescr.equals("AA1");
                    boolean isAD1=classDescr.equals("AD1");
                    boolean isIrr = resultSet.getString(6)!=null;
                    boolean isTra = resultSet.getString(7).equals("YES");
                    // isOK holds the assembled flag from column 8, not the "OK" class.
                    boolean isOK =  resultSet.getString(8).equals("YES");

                    String testMachineName =  resultSet.getString(9);
                    
                    // test if ASIC should be rejected because of choice of filters
                    if(		( !location.equals("Anywhere") && !location.equals(itemLocation)) 
                    	||  	( !assembled.equals("Any") &&
                    				!assembled.equals((String) resultSet.getString(8)))) continue;
                        
                    if(isOK && !waferDiced) {
                    		System.out.println("LookUpAsicSummaryPane: "+mfrSN+" is assembled and not diced");
                    }
                    
                    // now find the wafer in the list
                    if(iWafer>=0){
                         // Keep the last index while the value repeats; otherwise search again
                         // from 0. Stopping at size means the value is new, so it is appended and
                         // the index points to it.
                         if(!((String) vecWafer.elementAt(iWafer)).equals(wafID)){
                             for(iWafer=0;(iWafer<vecWafer.size() && !((String) vecWafer.elementAt(iWafer)).equals(wafID)); iWafer++);
                         }
                    } else iWafer=0;
                    if(iWafer==vecWafer.size()) vecWafer.add(wafID);
                    
                    // now find the location in the list
                    if(iLocation>=0){
                         if(!((String) vecLocation.elementAt(iLocation)).equals(itemLocation)){
                             for(iLocation=0;(iLocation<vecLocation.size() && !((String) vecLocation.elementAt(iLocation)).equals(itemLocation)); iLocation++);
                         }
                    } else iLocation=0;
                    if(iLocation==vecLocation.size()) vecLocation.add(itemLocation);
                    
                    // now find the tester in the list
                    if(iTester>=0){
                         if(!((String) vecTester.elementAt(iTester)).equals(testMachineName)){
                             for(iTester=0;(iTester<vecTester.size() && !((String) vecTester.elementAt(iTester)).equals(testMachineName)); iTester++);
                         }
                    } else iTester=0;
                    if(iTester==vecTester.size()) {
                    	System.out.println("JDBCAdapter::getAsicSummarydata found tester "+testMachineName+" iT="+iTester);
                    	vecTester.add(testMachineName);
                    }
                    
                    // if this is a new wafer, update last wafer's sum totals and reset for this one
                    if(newWafer){
                    	System.out.println("JDBCAdapter::getAsicSummarydata nPerf="+nPerf+" for wafer "+waferName);
                        for(iSlot=0;iSlot<nSlots;iSlot++){
                            for(iClassType=0;iClassType<4;iClassType++){
                            	// add wafer total to accepted total only if wafer has more than 25 perfect chips
                            	if(nPerf>25 || !rejectEstimate){
                            		nPerfectAsics[iSlot][iClassType][2]+=nPerfectAsics[iSlot][iClassType][0];
                            		nAA1Asics[iSlot][iClassType][2]+=nAA1Asics[iSlot][iClassType][0];
                            		nAD1Asics[iSlot][iClassType][2]+=nAD1Asics[iSlot][iClassType][0];
                            	}
                                 // add wafer total to sum totals and zero wafer
                                nPerfectAsics[iSlot][iClassType][1]+=nPerfectAsics[iSlot][iClassType][0];
                                nPerfectAsics[iSlot][iClassType][0]=0;
                                
                                nAA1Asics[iSlot][iClassType][1]+=nAA1Asics[iSlot][iClassType][0];
                                nAA1Asics[iSlot][iClassType][0]=0;

                                nAD1Asics[iSlot][iClassType][1]+=nAD1Asics[iSlot][iClassType][0];
                                nAD1Asics[iSlot][iClassType][0]=0;

                            }
                        }
                        nPerf=0;
                    }
                    
                    // add to perfect Asic total for this wafer
                    if(isPerf)nPerf++;
                    
                    // add the record to each slot it belongs to
                    for(int iRequest=0;iRequest<7;iRequest++){
                    	int iSlot1=-1;
                        switch(iRequest){
                            case 0:        {                   // all
                            	iSlot1=0;
                                break;
                            }
                            case 1:        {               // assembled
                            	iSlot1=1;
                                break;
                            }
                            case 2:        {               // available
                            	iSlot1=2;
                                break;
                            }
                            case 3:        {               // not diced
                            	iSlot1=3;
                                break;
                            }
                            case 4:        {               // wafer counter
                                iSlot1=iWafer+offset3;
                                break;
                            }
                            case 5:        {               // tester name
                                iSlot1=iTester+offset1;
                                break;
                            }
                            case 6:        {               // location name
                                iSlot1=iLocation+offset2;
                                break;
                            }
                           
                        }
                        
                        // check if we want this combination
                        if( (iRequest==1 && !isOK) 
                        	|| (iRequest==2 && isOK)
                        	|| (iRequest==2 && !waferDiced)
                        	|| (iRequest==3 && waferDiced)) continue;
                        
                        // add to record counters
                        if(isPerf){
                            nPerfectAsics[iSlot1][0][0]++;
	                        if(isIrr)nPerfectAsics[iSlot1][1][0]++;
	                        if(isTra)nPerfectAsics[iSlot1][2][0]++;
	                        if(!isIrr && !isTra)nPerfectAsics[iSlot1][3][0]++;
                        }
                        if(isAA1){
                            nAA1Asics[iSlot1][0][0]++;
	                        if(isIrr)nAA1Asics[iSlot1][1][0]++;
	                        if(isTra)nAA1Asics[iSlot1][2][0]++;
	                        if(!isIrr && !isTra)nAA1Asics[iSlot1][3][0]++;
                        }
                        if(isAD1){
                            nAD1Asics[iSlot1][0][0]++;
	                        if(isIrr)nAD1Asics[iSlot1][1][0]++;
	                        if(isTra)nAD1Asics[iSlot1][2][0]++;
	                        if(!isIrr && !isTra)nAD1Asics[iSlot1][3][0]++;
                        }
                    }
                    
                }
            
            } // end of while over records
		    
            // add the last wafer to the sums
            System.out.println("JDBCAdapter::getAsicSummarydata nPerf="+nPerf+" for wafer "+waferName+" last");
            // This repeats the in-loop flush for the wafer still open, so the two copies must stay
            // alike. With no records it adds only zeros.
            for(iSlot=0;iSlot<nSlots;iSlot++){
                for(iClassType=0;iClassType<4;iClassType++){
                	// add wafer total to accepted total only if wafer has more than 25 perfect chips
                	if(nPerf>25 || !rejectEstimate){
                		nPerfectAsics[iSlot][iClassType][2]+=nPerfectAsics[iSlot][iClassType][0];
                		nAA1Asics[iSlot][iClassType][2]+=nAA1Asics[iSlot][iClassType][0];
                		nAD1Asics[iSlot][iClassType][2]+=nAD1Asics[iSlot][iClassType][0];
                	}
                     // add wafer total to sum totals and zero wafer
                    nPerfectAsics[iSlot][iClassType][1]+=nPerfectAsics[iSlot][iClassType][0];
                    nPerfectAsics[iSlot][iClassType][0]=0;
                    
                    nAA1Asics[iSlot][iClassType][1]+=nAA1Asics[iSlot][iClassType][0];
                    nAA1Asics[iSlot][iClassType][0]=0;

                    nAD1Asics[iSlot][iClassType][1]+=nAD1Asics[iSlot][iClassType][0];
                    nAD1Asics[iSlot][iClassType][0]=0;

                }
            }
            System.out.println("Retrieved "+ recordCount+" records, plus "+nDuplicates+" duplicates rejected");
			closeTheStatement();
		} catch (Exception ex) {
			// Any failure ends the loop here, for example an mfr serial shorter than 6 characters,
			// a non-numeric status or a null flag. The summary rows below are still built from the
			// counts so far. The open wafer's counts, still in index 0, are not shown.
			System.err.println(ex);
	
		}
		
        // Put summary wafers classifications 
        for(int iRequest=0;iRequest<5;iRequest++){
            Vector<String> r=new Vector<String>();
            r.add("all");
            switch(iRequest){
                case 0:        {                   // requesting total
                	r.removeAllElements();
                	r.add("all");
                    break;
                }
                case 1:        {               // requesting rejected ie 10% reject
                	r.removeAllElements();
                	if(rejectEstimate){
                		r.add("Reject est.");
                	} else{
                		r.add("No 10% Reject");
                	}
                    break;
                }
                case 2:        {
                	r.removeAllElements();
                	r.add("assembled");
                    break;
                }
                case 3:        {
                	r.removeAllElements();
                	r.add("available");
                    break;
                }
                case 4:        {
                	r.removeAllElements();
                	r.add("not-diced");
                    break;
                }
            }

            // Rows 0 and 1 both read slot 0: the total [1], and total minus accepted. Rows 2-4
            // read slots 1-3 from accepted [2]. Without rejectEstimate, accepted equals total, so
            // row 1 shows zeros.
            iSlot=iRequest;
            if(iRequest>1)iSlot--;
            int iSubClass=2;
            if(iRequest==0)iSubClass=1;
            
            for(int iClass=0;iClass<4;iClass++){
            	if(iRequest!=1){
                    r.add(String.valueOf(nPerfectAsics[iSlot][iClass][iSubClass]));
                    r.add(String.valueOf(nAA1Asics[iSlot][iClass][iSubClass]));
                    r.add(String.valueOf(nAD1Asics[iSlot][iClass][iSubClass]));

            	} else{
                     // add number in total, not accepted for slot 0
                    r.add(String.valueOf(nPerfectAsics[0][iClass][1]-nPerfectAsics[0][iClass][2]));
                    r.add(String.valueOf(nAA1Asics[0][iClass][1]-nAA1Asics[0][iClass][2]));
                    r.add(String.valueOf(nAD1Asics[0][iClass][1]-nAD1Asics[0][iClass][2]));
            	}
            	
            }

            rows.addElement(r);
        }

        // add a blank line
        Vector r=new Vector();
        // 13 blank cells match the 13 columns.
        for(int iS=0;iS<13;iS++) r.add(" ");
        rows.addElement(r);
        
        // add a title row
        r=new Vector();
        r.add("Test Machine");
        for(int iS=1;iS<13;iS++) r.add(" ");
        rows.addElement(r);
        
        for(iTester=0;iTester<vecTester.size();iTester++){
            r=new Vector();
            r.add((String) vecTester.elementAt(iTester));
            
            for(iClassType=0;iClassType<4; iClassType++){
            	// Tester, location and wafer rows show accepted counts [2], which equal the totals
            	// when rejectEstimate is false.
            	r.add(String.valueOf(nPerfectAsics[iTester+offset1][iClassType][2]));
            	r.add(String.valueOf(nAA1Asics[iTester+offset1][iClassType][2]));
            	r.add(String.valueOf(nAD1Asics[iTester+offset1][iClassType][2]));
            }

            rows.addElement(r);
        }
        
        // add a blank line
        r=new Vector();
        for(int iS=0;iS<13;iS++) r.add(" ");
        rows.addElement(r);
        
        // add a title row
        r=new Vector();
        r.add("Current Location");
        for(int iS=1;iS<13;iS++) r.add(" ");
        rows.addElement(r);
        
        for(iLocation=0;iLocation<vecLocation.size();iLocation++){
        	r=new Vector();
        	r.add((String) vecLocation.elementAt(iLocation));

        	for(iClassType=0;iClassType<4; iClassType++){
        		r.add(String.valueOf(nPerfectAsics[iLocation+offset2][iClassType][2]));
        		r.add(String.valueOf(nAA1Asics[iLocation+offset2][iClassType][2]));
        		r.add(String.valueOf(nAD1Asics[iLocation+offset2][iClassType][2]));
        	}
            
        	rows.addElement(r);		 
        }
        
        // add a blank line
        r=new Vector();
        for(int iS=0;iS<13;iS++) r.add(" ");
        rows.addElement(r);
            
        for(iWafer=0;iWafer<vecWafer.size();iWafer++){
            r=new Vector();
            r.add((String) vecWafer.elementAt(iWafer));

            for(iClassType=0;iClassType<4; iClassType++){
            	r.add(String.valueOf(nPerfectAsics[iWafer+offset3][iClassType][2]));
            	r.add(String.valueOf(nAA1Asics[iWafer+offset3][iClassType][2]));
            	r.add(String.valueOf(nAD1Asics[iWafer+offset3][iClassType][2]));
            }
            
            rows.addElement(r);

        }
 
		fireTableChanged(null);
        
        listingType=9;
    } 
    
    /**
     * Lists wafer parameter tests for serial numbers fromSerNo to toSerNo inclusive, optionally
     * limited to one location. Limits that are not numeric throw NumberFormatException before any
     * query runs.
     */
    public void getWaferCorrList(String fromSerNo,String toSerNo, String location) throws Exception{
		
		// -------------get new Statement--------------
		sqlStat=new StringBuffer("SELECT tests.ser_no,tests.test_no,items.mfr_ser_no,test_wafer_e_param.structure,test_wafer_e_param.toxp1n_plus");
		sqlStat.append(" FROM tests,items,test_wafer_e_param"); 
		
		// serial numbers are numeric, so the range limits are taken as numbers
		long fromSerNoValue = Long.parseLong(fromSerNo.trim());
		long toSerNoValue = Long.parseLong(toSerNo.trim());
		sqlStat.append(" WHERE tests.ser_no >= "+fromSerNoValue+" AND tests.ser_no <= "+toSerNoValue+" AND test_wafer_e_param.test_no=tests.test_no");
	    sqlStat.append(" AND items.ser_no=tests.ser_no");
	    
	    // quotes in the location are doubled to keep it a single SQL string
	    if(!location.equals("Anywhere")) sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+"'"+location.replace("'","''")+"')");

		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

		reTable(createCalCorrTable(sqlStat.toString()));
		listingType=9;
	}
	
}
