package ZenveRio;

import Comparisons.ComparisonStatus;
import Comparisons.DefectInfo;
import Comparisons.gui;
import fennovik.DBDetectorsInfo;

import guiUtilities.DaveUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**This class coordinates the examination of the ProdDB to extract
 * information to compare the current module with others in the
 * database.*/

public class ComparisonReports implements DBDetectorsInfo {

	
	/**Method to get RC info. Also generates the table.
     * @param serNo The serial number of the module.
     * @param roomTemp If true get room temperature data, otherwise cold data.
     * @param hybRcOnly	If true, only HybRC tests are read, not the Hyb3PGain ones.
     * @return True if any data found. If hybRcOnly is set, data from another location
     * must also have been found.*/
	
	public static boolean getRCData(gui g, String serNo, boolean roomTemp, boolean hybRcOnly) throws Exception{
		
		// Writes the RC heading and table to genTable and updates comparisonStatus GAIN_INFO and
		// ENC_INFO for checked-location rows. A hybRcOnly call that fails writes nothing.
		int firstTime=1;
		int i;
		
		String currTemp=roomTemp ? " at room temperature." : " at cold temperature.";

	        StringBuffer requestString1 = new StringBuffer("SELECT tests.test_no,tests.test_name,tests.locn_name,tests.test_date,tests.problem,tests.pass");     
	        
	        // Each chipDBnames entry is used as a column-name prefix, as in entry + "RC_MN_GAIN",
	        // so it must match the column names in the joined tables.
	        for (i=0; i<chipDBnames.length; i++)requestString1.append(new StringBuffer().append(",").append(chipDBnames[i]).append("RC_MN_GAIN").toString());     
	        
	        for (i=0; i<chipDBnames.length; i++)requestString1.append(new StringBuffer().append(",").append(chipDBnames[i]).append("RC_MN_ENC").toString());     
	        
	        requestString1.append(" FROM tests,sct_tsthybrc,SCT_TSTDCSINFO");
	        requestString1.append(" WHERE tests.test_no=sct_tsthybrc.test_no AND tests.ser_no=?");
	        
	        if (hybRcOnly)requestString1.append(" AND tests.test_name LIKE 'HybRC'");
	        else requestString1.append(" AND (tests.test_name LIKE 'Hyb3PGain' OR tests.test_name LIKE 'HybRC')");

	        // The split at t0 = 10 puts each test in exactly one set, room (t0 > 10) or cold (t0
	        // <= 10). The other queries use the same split.
	        if (roomTemp)requestString1.append(" AND SCT_TSTDCSINFO.t0>10 AND SCT_TSTDCSINFO.test_no=tests.test_no");
	        else requestString1.append(" AND SCT_TSTDCSINFO.t0<=10 AND SCT_TSTDCSINFO.test_no=tests.test_no");
	        
	        requestString1.append(" ORDER by tests.test_date,tests.test_no");
	        
	        PreparedStatement s1 = FENNOVIKInterface.getInstance().connection.prepareStatement(requestString1.toString());
	        s1.setString(1, serNo);
	        ResultSet r1=s1.executeQuery();
	        boolean anyRows=r1.next();
        
	        // We also want to generate a set of reference RC values from the other locations.
	        
	        double avgMaxGain,avgMinGain,avgMaxEnc,avgMinEnc;
	        
	        avgMaxGain=avgMinGain=avgMaxEnc=avgMinEnc=0.0;
	        
			int useNum=0;
			double minGain,maxGain;
			int minEnc,maxEnc;
			double minEncD,maxEncD;
			
			boolean anyReference=false;
						
			int rowWanted=0;
			
			StringBuffer table=new StringBuffer();
			try {

              while (anyRows){
            	  
            	// Counts every fetched row, including hidden checked-location Hyb3PGain rows, so
            	// the return value depends on rows fetched, not rows shown.
            	rowWanted++;  
            	  	    	  
  			    r1.getString(1);

			    String testName=r1.getString(2);
              	
			    String locn=r1.getString(3);
			    
			    // Hyb3PGain results from the checked location are not shown.
			    
			    if (! testName.equals("Hyb3PGain") || ! locn.equals(g.checkLocation)){

                String date=DaveUtils.extractDate(r1.getString(4));
                String prob=r1.getString(5);
                String pass=r1.getString(6);
                String status="Ok";
            			    
                // A failed test reads FAIL even when a problem is also flagged. pass and problem
                // must be non-null, or equals throws.
                if (pass.equals("NO"))status="FAIL";
                else if (prob.equals("NO"))status="Ok";
                else status="PROBLEM";
                    
                // Now range check the Gains and ENCs.
                    
	        	minGain=1000;
	        	// With minGain above, these seed the scans: the minima stay at 1000 and 99000
	        	// unless some chip value is lower, and the maxima stay 0 unless some value is
	        	// higher.
	        	maxGain=0;
	        	minEnc=99000;
	        	maxEnc=0;
	        	double gainResult;
	        	int encResult;
	        	
			    for (i=0; i<chipDBnames.length; i++){
                	// Gain for chip i is column 7+i, right after the six fixed columns of the
                	// SELECT, since JDBC columns count from 1.
                	gainResult=Double.valueOf(r1.getString(7+i)).doubleValue();
                	if (gainResult > maxGain)maxGain=gainResult;
                	if (gainResult < minGain)minGain=gainResult;
	        	}

			    for (i=0; i<chipDBnames.length; i++){
                	// ENC columns start at index 19: six fixed columns plus one gain column per
                	// chip. That offset matches the query only while chipDBnames has 12 entries (6
                	// + 12 + 1 = 19).
                	encResult=Integer.valueOf(r1.getString(19+i)).intValue();
                	if (encResult > maxEnc)maxEnc=encResult;
                	if (encResult < minEnc)minEnc=encResult;
	        	}
			    
			    // The ENC extremes are held as doubles for comparison with the double averages and
			    // the 1.2 and 0.8 factors.
			    minEncD=(double)minEnc;
			    maxEncD=(double)maxEnc;
			    
			    // For other locations, accumulate reference data.
			    
			    if (! locn.equals(g.checkLocation)){
             	   
             	   anyReference=true;
             	   
					avgMaxGain +=maxGain;
					avgMinGain +=minGain;
					avgMaxEnc +=maxEncD;
					avgMinEnc +=minEncD;
		    	
					useNum++;
					g.comparisonStatus.setStatus(ComparisonStatus.GAIN_INFO, ComparisonStatus.COMPARISON_DATA_PRESENT);
					g.comparisonStatus.setStatus(ComparisonStatus.ENC_INFO, ComparisonStatus.COMPARISON_DATA_PRESENT);
             	   
				   }
               
			    else {
                    
			    	// Each checked-location row marks both DATA_PRESENT before the range tests
			    	// below may add HIGH or LOW.
			    	g.comparisonStatus.setStatus(ComparisonStatus.GAIN_INFO, ComparisonStatus.DATA_PRESENT);
			    	g.comparisonStatus.setStatus(ComparisonStatus.ENC_INFO, ComparisonStatus.DATA_PRESENT);
			    	

					// The query is ordered by date, so the reference averages only include
					// other-location rows read before this checked-location row. With no earlier
					// reference rows, no range flag is set.
					if (useNum > 0){  
			    
					// The avg* values hold the sums; each checked row is compared with their mean.
					// Example: reference max gains of 90 and 110 give a mean of 100, so a checked
					// max gain above 120 sets HIGH and one below 80 sets LOW.
					double meanMaxGain=avgMaxGain/(double)useNum;
					double meanMinGain=avgMinGain/(double)useNum;
					double meanMaxEnc=avgMaxEnc/(double)useNum;
					double meanMinEnc=avgMinEnc/(double)useNum;
			    
                    // Flag values more than 20% above or below the reference averages.
			    
			    	if (maxGain > (1.2*meanMaxGain) || minGain > (1.2*meanMinGain))
			    		g.comparisonStatus.setStatus(ComparisonStatus.GAIN_INFO, ComparisonStatus.HIGH);

			    	if (maxGain < (0.8*meanMaxGain) || minGain < (0.8*meanMinGain))
			    		g.comparisonStatus.setStatus(ComparisonStatus.GAIN_INFO, ComparisonStatus.LOW);

					if (maxEncD > (1.2*meanMaxEnc) || minEncD > (1.2*meanMinEnc))
			    		g.comparisonStatus.setStatus(ComparisonStatus.ENC_INFO, ComparisonStatus.HIGH);

			    	if (maxEncD < (0.8*meanMaxEnc) || minEncD < (0.8*meanMinEnc))
			    		g.comparisonStatus.setStatus(ComparisonStatus.ENC_INFO, ComparisonStatus.LOW);
			    	
                    }
               
			    	}
				
			    // Now construct the row. Rows from the checked location are colored
			    // by the comparison status.
			    
			    String tgStart="<font color=black>";
			    String tgEnd="</font>";

			    if (locn.equals(g.checkLocation)){
			    	
			    	if (g.comparisonStatus.getColor() == 1)tgStart="<font color=red>";
			    	else tgStart="<font color=green>";
			    	
			    }
			    
            	  if (firstTime==1){
            	    
            	  table.append("<table cellspacing=5 cellpadding=0 border=1>\n");
            	  table.append("<tr><td><b>Location</b></td>");
            	  if (! hybRcOnly)table.append("<td><b>Test Type</b></td>");
            	  table.append("<td><b>Date</b></td>");
            	  table.append("<td><b>Status</b></td>");
            	  table.append("<td colspan=2 align=center><b>Gain</b></td>");
            	  table.append("<td colspan=2 align=center><b>ENC noise</b></td></tr>");
            	  table.append("<tr><td></td><td></td><td></td><td><b>From</b></td><td><b>To</b></td><td><b>From</b></td><td><b>To</b></td></tr>\n");
            	  
            	  firstTime=0;
            	  
            	  }
            	  
            	  table.append(new StringBuffer().append("<tr><td>").append(tgStart).append(locn).append(tgEnd)
            			  .append("</td>").toString());
            	  
            	  if (! hybRcOnly)table.append(new StringBuffer().append("<td>").append(tgStart).append(testName).append(tgEnd).append("</td>").toString());
            	  
            	  table.append(new StringBuffer().append("<td>").append(tgStart).append(date).append(tgEnd)
            			  .append("</td><td>").append(tgStart).append(status).append(tgEnd)
            			  .append("</td><td>").append(tgStart).append(minGain).append(tgEnd)
            			  .append("</td><td>").append(tgStart).append(maxGain).append(tgEnd)
            			  .append("</td><td>").append(tgStart).append(minEnc).append(tgEnd)
            			  .append("</td><td>").append(tgStart).append(maxEnc).append(tgEnd)
            			  .append("</td></tr>\n").toString());

			    } // Show or not show module.

			    
				anyRows=r1.next(); // Get next set of results from recordset.
				
              		} // Loop over results from DB
             
              } finally {
              s1.close();
              }

              System.out.println(new StringBuffer().append("Found ").append(rowWanted).append(" RC database records for ").append(serNo).toString());
      	       
              if (rowWanted == 0)table.append("<br>No RC data found.<br>");
              else table.append("</table>");
           
            // With hybRcOnly, success also needs at least one row from another location to compare
            // against. Without it nothing is written, as the caller then reads the RC data again.
            if (hybRcOnly && !(rowWanted > 0 && anyReference))return false;
            
            g.genTable.append("<h3>ResponseCurve Data"+currTemp+"</h3>");
            g.genTable.append(table);
            
            return (rowWanted > 0);

	}
	
	/**Method to get noise info.
     * @param serNo The serial number of the module.
     * @param roomTemp If true get room temperature data, otherwise cold data.
     * @return True if any data found.*/
	
	public static boolean getNoiseData(gui g, String serNo, boolean roomTemp) throws Exception{

		// Writes the noise heading and table straight to genTable and updates comparisonStatus
		// OCC_INFO for checked-location rows.
		int firstTime=1;
		int i;
		String currTemp=roomTemp ? " at room temperature." : " at cold temperature.";

		g.genTable.append("<h3>Noise Occupancy Data"+currTemp+"</h3>");

	        StringBuffer requestString2 = new StringBuffer("SELECT tests.test_no,tests.locn_name,tests.test_date,tests.problem,tests.pass");     
	        for (i=0; i<chipDBnames.length; i++)requestString2.append(new StringBuffer().append(",").append(chipDBnames[i]).append("NO_MN_OCC").toString());     
	        
	        for (i=0; i<chipDBnames.length; i++)requestString2.append(new StringBuffer().append(",").append(chipDBnames[i]).append("NO_NSE").toString());     
	        
	        requestString2.append(" FROM tests,sct_tsthybnoise,SCT_TSTDCSINFO");
	        requestString2.append(" WHERE tests.test_no=sct_tsthybnoise.test_no AND tests.ser_no=?");

	        requestString2.append(" AND tests.test_name LIKE 'HybNoise'");
	        if (roomTemp)requestString2.append(" AND SCT_TSTDCSINFO.t0>10 AND SCT_TSTDCSINFO.test_no=tests.test_no");
	        else requestString2.append(" AND SCT_TSTDCSINFO.t0<=10 AND SCT_TSTDCSINFO.test_no=tests.test_no");
	        requestString2.append(" ORDER BY tests.test_date,tests.test_no");
	        
	        PreparedStatement s2 = FENNOVIKInterface.getInstance().connection.prepareStatement(requestString2.toString());
	        s2.setString(1, serNo);
	        ResultSet r2=s2.executeQuery();
	        boolean anyRows=r2.next();

	        // Reference data counts.
	        
	        int rowNum=0;
	        int useNum=0;
	        
	        // Save reference values for averaging.
		        
	        double avgMinOcc=0;
	        double avgMaxOcc=0;

	        // Worst occupancy from other locations so far.
	        
	        double worstOcc=0.;
	    
	        double minOcc,maxOcc;
	        int minEnc,maxEnc;
			String tgStart,tgEnd;
			try {

	        while (anyRows)  
            	  
            {
            	  rowNum++;
            	  
			    // The color state is cleared at the start of every noise row, which the RC loop
			    // does not do.
			    g.comparisonStatus.clearColor();
            	  
			    r2.getString(1);
              	
			    String locn=r2.getString(2);
			    
                String date=DaveUtils.extractDate(r2.getString(3));
                String prob=r2.getString(4);
                String pass=r2.getString(5);
                String status="Ok";
                    
                if (pass.equals("NO"))status="FAIL";
                else if (prob.equals("NO"))status="Ok";
                else status="PROBLEM";
                    
                // Now range check the Occupancies and ENCs.
                    
	        	minOcc=1000;
	        	maxOcc=0;
	        	minEnc=99000;
	        	maxEnc=0;
	        	double occResult;
	        	int nseResult;
			    
			    for (i=0; i<chipDBnames.length; i++){
                	// Occupancy for chip i is column 6+i, right after the five fixed columns of
                	// the SELECT.
                	occResult=Double.valueOf(r2.getString(6+i)).doubleValue();
                	if (occResult > maxOcc)maxOcc=occResult;
                	if (occResult < minOcc)minOcc=occResult;
	        	}

			    for (i=0; i<chipDBnames.length; i++){
                	// Noise columns start at index 18: five fixed columns plus one occupancy
                	// column per chip. That offset matches the query only while chipDBnames has 12
                	// entries (5 + 12 + 1 = 18).
                	nseResult=Integer.valueOf(r2.getString(18+i)).intValue();
                	if (nseResult > maxEnc)maxEnc=nseResult;
                	if (nseResult < minEnc)minEnc=nseResult;
	        	}
			    
			    DecimalFormat eForm=new DecimalFormat("0.##E0");
			    eForm.format(minOcc);
			    eForm.format(maxOcc);
			    
			    // Accumulate a reference from other locations, or check the current module.
			    
			    if (! locn.equals(g.checkLocation)){
			    	
					avgMinOcc +=minOcc;
					avgMaxOcc +=maxOcc;
					// worstOcc holds the largest reference maxOcc, a second bar a checked value
					// must pass besides five times the average.
					if (maxOcc > worstOcc)worstOcc=maxOcc;
		    	
					useNum++;
					g.comparisonStatus.setStatus(ComparisonStatus.OCC_INFO, ComparisonStatus.COMPARISON_DATA_PRESENT);
				   }
               else {
            	   
            	   g.comparisonStatus.setStatus(ComparisonStatus.OCC_INFO, ComparisonStatus.DATA_PRESENT);
            	   
                  // As in the RC report, only other-location rows dated before this one feed the
                  // averages, and nothing is flagged without them.
                  if (useNum > 0){
			    
					// The avg* values hold the sums; each checked row is compared with their mean.
					// Example: reference max occupancies 1e-5 and 3e-5 give a mean of 2e-5 and
					// worstOcc 3e-5, so a checked maxOcc is flagged only above 1e-4, where both
					// conditions hold.
					double meanMinOcc=avgMinOcc/(double)useNum;
					double meanMaxOcc=avgMaxOcc/(double)useNum;
					          
                    // Occupancies more than 5 times the average and above the worst
                    // reference value are flagged; a near-zero occupancy is flagged too.
				    	
			    	if (minOcc > (5.0*meanMinOcc) && minOcc > worstOcc)
			    		g.comparisonStatus.setStatus(ComparisonStatus.OCC_INFO, ComparisonStatus.HIGH);

			    	if (maxOcc > (5.0*meanMaxOcc) && maxOcc > worstOcc)
			    		g.comparisonStatus.setStatus(ComparisonStatus.OCC_INFO, ComparisonStatus.HIGH);

 			    	// Any min occupancy below 1e-8, including exactly zero, sets LOW whenever
 			    	// references exist.
 			    	if (minOcc < 1e-8)
			    		g.comparisonStatus.setStatus(ComparisonStatus.OCC_INFO, ComparisonStatus.LOW);
			    	}
			    }
			    
            	// For checked module, set colors for showing.
			    
			    tgStart="<font color=black>";
			    tgEnd="</font>";

			    if (locn.equals(g.checkLocation)){
			    	
				     switch (g.comparisonStatus.getColor()){
				        		
			        case 1: tgStart="<font color=red>";break;
				        		
			        default: tgStart="<font color=green>";break;
					}
			    	   	
			  	}
			   
               if (firstTime==1){
	    		  
             	  g.genTable.append("<table cellspacing=5 cellpadding=0 border=1>\n");
             	  
                  g.genTable.append("<col width=100><col width=50><col width=50><col width=50><col width=50><col width=50>\n");

                  g.genTable.append("<tr><td><b>Location</b></td>");
            	  g.genTable.append("<td><b>Date</b></td>");
            	  g.genTable.append("<td><b>Status</b></td>");
            	  g.genTable.append("<td colspan=2 align=center><b>Occupancy</b></td>");
            	  g.genTable.append("<td colspan=2 align=center><b>ENC noise</b></td></tr>\n");
            	  g.genTable.append("<tr><td></td><td></td><td></td><td><b>From</b></td><td><b>To</b></td><td><b>From</b></td><td><b>To</b></td></tr>\n");
            	  
            	  firstTime=0;
            	  
            	  }

                  g.genTable.append(new StringBuffer().append("<tr><td>").append(tgStart).append(locn)
                		  .append(tgEnd).append("</td><td>").append(tgStart).append(date)
                		  .append(tgEnd).append("</td><td>").append(tgStart).append(status)
                		  .append(tgEnd).append("</td><td>").append(tgStart).append(minOcc)
                		  .append(tgEnd).append("</td><td>").append(tgStart).append(maxOcc)
                		  .append(tgEnd).append("</td><td>").append(tgStart).append(minEnc)
                		  .append(tgEnd).append("</td><td>").append(tgStart).append(maxEnc)
                		  .append(tgEnd).append("</td></tr>\n").toString());
                  
				  anyRows=r2.next(); // Get next set of results from recordset.

              		} // Loop over results from DB
             
              } finally {
              s2.close();
              }

              System.out.println(new StringBuffer().append("Found ").append(rowNum).append(" noise database records for ")
            		  .append(serNo).toString());
              
              if (rowNum == 0)g.genTable.append("<br>No Noise data available.<br>");
              else g.genTable.append("</table>");
	        
	         return rowNum > 0;
	}
		
	/**Method to get Defect info for the current module.
     * @param serNo The serial number of the module.
     * @param roomTemp If true get room temperature data, otherwise cold data.
     * @return 1 if the checked location shows a defect not matched at another location,
     *  otherwise 2.*/
	
	public static int getDefectData(gui g, String serNo, boolean roomTemp) throws Exception{

		// Writes defect statistics, then the non-trim and trim defect lists, to genTable.
		int i;
		
		// Default status.
		
		int status=2;
		
		g.genTable.append("<h3>Defects</h3>\n");
	        
	        StringBuffer trimQuery=new StringBuffer("SELECT tests.test_no,tr_type");

	        for (i=0; i<chipDBnames.length; i++)
	          	trimQuery.append(new StringBuffer().append(",").append(chipDBnames[i]).append("tr_ntrim").toString());     
	        
	        trimQuery.append(" FROM tests,sct_tsthybtrim,SCT_TSTDCSINFO");
	        trimQuery.append(" WHERE tests.test_no=sct_tsthybtrim.test_no AND tests.ser_no=?");
	        trimQuery.append(" AND tests.test_name LIKE 'HybTrim'");
	       if (roomTemp)trimQuery.append(" AND SCT_TSTDCSINFO.t0>10 AND SCT_TSTDCSINFO.test_no=tests.test_no");
	        else trimQuery.append(" AND SCT_TSTDCSINFO.t0<=10 AND SCT_TSTDCSINFO.test_no=tests.test_no");

	        PreparedStatement s=FENNOVIKInterface.getInstance().connection.prepareStatement(trimQuery.toString());
	        s.setString(1, serNo);
	        
	 	    System.out.println("Interrogating HybTrim table ...");

	        ResultSet r=s.executeQuery();
	        
	        boolean anyRows=r.next();

            int trimCount;
            String testNo, tRange;
            
            // Trim range per test number.
            
            Hashtable trimRanges=new Hashtable();
            try {
            
              while (anyRows){
            	  
			    testNo=r.getString(1);
			    tRange=r.getString(2);
			    
			    // A test number met twice keeps its last tr_type, and the trim query has no ORDER
			    // BY, so which row wins is not fixed.
			    trimRanges.put(testNo, tRange);
			    
			    trimCount=0;
			    
			    for (i=0; i < chipDBnames.length; i++){
			        // Each tr_ntrim value must parse as an integer, or parseInt throws and the
			        // whole report stops.
			        trimCount+=128 - Integer.parseInt(r.getString(3+i));
			    	}
			    
			    anyRows=r.next(); // Get next set of results from recordset.
				  
              }
              
              } finally {
              s.close();
              }
    		
            StringBuffer defectQuery=new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,CHAN_1ST,CHAN_LAST,DEFECT_NAME FROM DEFECTS,tests,SCT_TSTDCSINFO WHERE tests.test_no=defects.test_no");
            defectQuery.append(" AND tests.ser_no=?");
            if (roomTemp)defectQuery.append(" AND SCT_TSTDCSINFO.t0>10 AND SCT_TSTDCSINFO.test_no=tests.test_no");
	        else defectQuery.append(" AND SCT_TSTDCSINFO.t0<=10 AND SCT_TSTDCSINFO.test_no=tests.test_no");
            defectQuery.append(" AND (tests.test_name LIKE 'Hyb%' OR tests.test_name LIKE 'DetModIV')");
            // Ordering by first channel and then date keeps each channel string's records in date
            // order, so the checks below compare a record only with ones read earlier.
            defectQuery.append(" ORDER by defects.chan_1st,tests.test_date,tests.test_no");

            PreparedStatement s2=FENNOVIKInterface.getInstance().connection.prepareStatement(defectQuery.toString());
            s2.setString(1, serNo);
     	    System.out.println("Interrogating defects table ...");
	        ResultSet r2=s2.executeQuery();
	        
	        boolean anyRows2=r2.next();

            String location;
            String date;
            String testName;
            String testLabel;
            String chan1,chanLast,itemName;
            int firstChan,lastChan,chan;
            
            String chanString;
            int rowCount=0;
             
            // Longest runs of bad channels.
            
            int maxBadRunNTrim=0;
            int maxBadRunAll=0;
            
            int ofLength;
            boolean trimmed;
            
            // Defects per channel string, for non-trim and trim defects.
            
            Hashtable totalSingle=new Hashtable();
            Hashtable totalTrim=new Hashtable();
            
            // Channel strings in the order they were first found.
                        
            Vector singleKeys=new Vector();
            Vector trimKeys=new Vector();
            
            // Flags per channel number: 1 for trim defects, 2 for non-trim defects.
            
            Hashtable channelFlags=new Hashtable();
            try {
            
            while (anyRows2){
		      
		      rowCount++;
		      
	  		  testNo=r2.getString(1);
    		  testName=r2.getString(2);
    		  
              testLabel=g.sctdaqTestNameHash.containsKey(testName) ? (String)g.sctdaqTestNameHash.get(testName) : testName;

              if (trimRanges.containsKey(testNo)){
            	  
            	  // Append the trim range.
            	  
            	  testLabel=new StringBuffer().append(testLabel).append("Range ").append((String)trimRanges.get(testNo)).toString();

            	  }

			  // Trim classification comes only from the label text: any label containing "Trim"
			  // goes to the trim tables and sets flag bit 1.
			  trimmed=testLabel.indexOf("Trim") != -1;
              	  
		      date=DaveUtils.extractDate(r2.getString(3));
		      location=r2.getString(4);
		      chan1=r2.getString(5);
		      chanLast=r2.getString(6);
		      // Both channel columns must parse as integers. If the last channel is below the
		      // first, no channel flags are set and chanString is the first channel alone.
		      firstChan=Integer.parseInt(chan1);
		      lastChan=Integer.parseInt(r2.getString(6));
		      itemName=r2.getString(7);
		  	  
		  	  // ofLength 0 means one channel. Example: channels 10 to 13 give ofLength 3,
		  	  // chanString "10-13" and, after the increment below, a run of 4.
		  	  ofLength=lastChan-firstChan;
		  	  
		  	  chanString=ofLength > 0 ? new StringBuffer().append(chan1).append("-").append(chanLast).toString() : chan1;
		  	  
		  	  DefectInfo info=new DefectInfo(itemName, location, date, testLabel);
			  
			  // Every channel in the range gets a flag: bit 1 marks trim and bit 2 non-trim
			  // defects, so a channel with both ends with 3.
			  for (chan=firstChan; chan<=lastChan; chan++){
				  String chanKey=Integer.toString(chan);
				  if (! channelFlags.containsKey(chanKey)){
					  int flag=trimmed ? 1 : 2;
					  channelFlags.put(chanKey, Integer.valueOf(flag));
				  }
				  else {
					  int oldFlag=((Integer)channelFlags.get(chanKey)).intValue();
					  int flag;
					  if (trimmed)flag=oldFlag | 1;
					  else flag=oldFlag | 2;
					  channelFlags.put(chanKey, Integer.valueOf(flag));
				  }
			  }
			  
			  // Remember the run length, and register any new maximum run length.
			  
			  if (ofLength > 0){
				  ofLength++; // No of channels is end minus start +1.
				  // Only a single record spanning several channels counts as a run. Adjacent
				  // single-channel records are not joined, so both maxima stay 0 when every defect
				  // covers one channel.
				  maxBadRunAll=ofLength > maxBadRunAll ? ofLength : maxBadRunAll;
				  maxBadRunNTrim=ofLength > maxBadRunNTrim && ! trimmed ? ofLength : maxBadRunNTrim;
			  }
			  
			  Hashtable totalDefects=trimmed ? totalTrim : totalSingle;
			  Vector allKeys=trimmed ? trimKeys : singleKeys;
			  Vector vChanInfo;
	
	           // See if that channel string exists already.
	           
	           if (totalDefects.containsKey(chanString)){
	        	   
	        	   vChanInfo=(Vector)totalDefects.get(chanString);
	        	   
	        	   boolean foundDuplicate=false;
	        	   boolean foundMatch=false;
	        	   boolean flagged=false;

	        	  // The scan stops at the first duplicate or match, so flagged only reflects
	        	  // entries before that point.
	        	  for (int k=0; k<vChanInfo.size(); k++){
	        		  
	        		  DefectInfo known=(DefectInfo)vChanInfo.elementAt(k);
	        		  
	        		  if (known.getStatus() == 1)flagged=true;
	        		  
	        		  if (known.isDuplicated(itemName, testLabel, location, date)){
	        			  foundDuplicate=true;
	        			  break;
	        		  }
	        		  
	        		  if (known.matches(itemName, g.checkLocation)){
	        			  foundMatch=true;
	        			  break;
	        		  }
	        	  }
	        	  
	        	  // A checked-location record is marked 1, and the method result becomes 1, when
	        	  // no scanned entry matched or an entry scanned earlier was already marked 1.
	        	  if (location.equals(g.checkLocation)){
	        		  if (! foundMatch || flagged){
	        			  info.setStatus(1);
	        			  status=1;
	        		  }
	        		  // Otherwise a checked-location record gets status 2 if its status still
	        		  // reads 0.
	        		  if (info.getStatus() == 0)info.setStatus(2);
	        	  }
	        	  
	        	  // If the record is a duplicate ignore it.

	        	  if (! foundDuplicate)vChanInfo.addElement(info);
	        	  
	        	  // The status above is decided before the duplicate test, so a duplicate record
	        	  // can still turn the method result to 1.
	        	  totalDefects.put(chanString, vChanInfo);
			   }
			   else {
				   
				// A new defect channel string.
				
				allKeys.addElement(chanString);
				
			    vChanInfo=new Vector();
			    
				// A channel string first seen at the checked location has no earlier report from
				// any location, so it is always marked 1.
				if (location.equals(g.checkLocation)){
					info.setStatus(1);
					status=1;
				}
				
			    vChanInfo.addElement(info);
			    totalDefects.put(chanString, vChanInfo);
			   }

				anyRows2=r2.next(); // Get next set of results from recordset.
				  
            }
            } finally {
            s2.close();
            }
  	        
  	        int anyDefectChannels=0;
  	        int trimDefectChannels=0;
  	        int singleDefectChannels=0;
  	        int bothDefectChannels=0;
  	        int score;
  	        
  	        Enumeration flagEnum=channelFlags.elements();
  	        
  	        while (flagEnum.hasMoreElements()){
  	  	    	score=((Integer)flagEnum.nextElement()).intValue();
  	  	    	// Every stored flag is 1, 2 or 3, so this counts every channel named in any
  	  	    	// defect.
  	  	    	if (score > 0)anyDefectChannels++;
  	  	    	if ((score & 1) > 0)trimDefectChannels++;
  	  	    	if ((score & 2) > 0)singleDefectChannels++;
  	  	    	// Channels with both bits set are also counted in the trim and non-trim totals.
  	  	    	if ((score & 3) == 3)bothDefectChannels++;
  	        }
	        
	        g.genTable.append("<h3>1. Statistics</h3>\n");
	        g.genTable.append("<table cellspacing=5 border=1>\n");
	        g.genTable.append("<col width=*><col width=*>\n");
	        g.genTable.append(new StringBuffer().append("<tr><td align=left>Channels with any defect(s)</td><td align=left>").append(anyDefectChannels).append("</td></tr>\n").toString());
	        g.genTable.append(new StringBuffer().append("<tr><td align=left>Channels with non-trim defect(s)</td><td align=left>").append(singleDefectChannels).append("</td></tr>\n").toString());
	        g.genTable.append(new StringBuffer().append("<tr><td align=left>Channels with trim defect(s)</td><td align=left>").append(trimDefectChannels).append("</td></tr>\n").toString());
	        g.genTable.append(new StringBuffer().append("<tr><td align=left>Channels with non-trim and trim defect(s)</td><td align=left>").append(bothDefectChannels).append("</td></tr>\n").toString());
	        g.genTable.append(new StringBuffer().append("<tr><td align=left>Max consecutive bad channels (non-trim defects only)</td><td align=left>").append(maxBadRunNTrim).append("</td></tr>\n").toString());
	        g.genTable.append(new StringBuffer().append("<tr><td align=left>Max consecutive bad channels (any defect)</td><td align=left>").append(maxBadRunAll).append("</td></tr>\n").toString());
	        g.genTable.append("</table>");		        
	        g.genTable.append("<br>");		        
  	        
	        // Now note the rows from the non-trim defect table.
	        
	        g.genTable.append("<h3>2. Non-Trim Defects</h3>");
	        
	        if (singleKeys.size() == 0){
	        	g.genTable.append("<br>No defective channels");
	        }
	        else {
	        	
	        	g.genTable.append("<table cellspacing=5 border=1>\n");
	        	g.genTable.append("<col width=*><col width=*>\n");
	        	g.genTable.append("<tr><td align=left><b>Channel(s)</b></td><td align=left><b>Non-Trim Defects</b></td></tr>");
	        	
		    // Keys are listed in the order first seen, which follows the query's chan_1st order.
		    for (i=0; i<singleKeys.size(); i++){
		    	
		    	String key=(String)singleKeys.elementAt(i);
		    	
		    	// Extract a list of defects for this channel.
		    	
		    	Vector channelDefects=(Vector)totalSingle.get(key);

		    	g.genTable.append(new StringBuffer().append("<tr><td align=left>").append(key).append("</td><td align=left valign=top>").toString());
		    	  
		    	// Show all the defects found.
		    	
		    	for (int k=0; k<channelDefects.size(); k++){
		    		if (k>0)g.genTable.append("<br>");
		    		DefectInfo info=(DefectInfo)channelDefects.elementAt(k);
		    		g.genTable.append(info.getInfoString());
		    	  }
		    	
		    	g.genTable.append("</td></tr>");
		    	}
		    	g.genTable.append("</table>");
		    	
	        } 
	        
	        // Trim defects.
	        
	        g.genTable.append("<h3>3. Trim Defects</h3>");
	        
	        if (trimKeys.size() == 0){
	        	g.genTable.append("<br>No defective channels");
	        }
	        else {
	        	
	        	g.genTable.append("<table cellspacing=5 border=1>\n");
	        	g.genTable.append("<col width=*><col width=*>\n");
	        	g.genTable.append("<tr><td align=left><b>Channel(s)</b></td><td align=left><b>Trim Defects</b></td></tr>");
	        	
		    for (i=0; i<trimKeys.size(); i++){
		    	
		    	String key=(String)trimKeys.elementAt(i);
				    		
		    	// Extract a list of defects for this channel.
		    	
		    	Vector channelDefects=(Vector)totalTrim.get(key);
		    	
		    	g.genTable.append(new StringBuffer().append("<tr><td align=left>").append(key).append("</td><td align=left valign=top>").toString());
		    		
		    	// Show all the defects found.
		    	
		    	for (int k=0; k<channelDefects.size(); k++){
		    		if (k>0)g.genTable.append("<br>");
		    		DefectInfo info=(DefectInfo)channelDefects.elementAt(k);
		    		g.genTable.append(info.getInfoString());
		    	  }

		    	g.genTable.append("</td></tr>");
		    	}
		    	g.genTable.append("</table>");
		    	
	        }  

	        return status;
	    }	

}
