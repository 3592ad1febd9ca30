package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

	public class JDBCAdapter extends myTableAdapter implements DBAccessInfo, DBDetectorsInfo, barrelMetrologyData, endcapMetrologyData {
			Connection connection;
			Statement statement;
			ResultSet resultSet;
			StringBuffer sqlStat;

			Hashtable sctdaqTestNameHash = new Hashtable();		// hashtable linking DB test names with SCTDAQ module/hybrid names
			Hashtable sctdaqTestNumberHash = new Hashtable();	// hashtable linking DB test names with SCTDAQ test numbers used in the report links
			
			/**
			 * Runs one query bound to the module barcode and returns its open result set.
			 */
			private ResultSet executeModuleQuery(String sSql, String sModuleBarcode) throws Exception {
				PreparedStatement preparedStatement = connection.prepareStatement(sSql);
				// The prepared statement replaces the statement field. Each query below is
				// followed by closeTheStatement before the next one is prepared.
				statement = preparedStatement;
				// Every query passed in must have exactly one placeholder, which is the module
				// serial number.
				preparedStatement.setString(1, sModuleBarcode);
				return preparedStatement.executeQuery();
			}
			
			/**
			 * Builds the HTML test summary for one module. This covers the test table with
			 * comments and links, defect statistics, and the non-trim and trim defect lists.
			 */
			public String getHTMLModuleSummaryData(String sModuleBarcode) throws Exception {
				// This filter limits every query to tests whose names start with "Hyb", plus
				// DetModIV. Without a wildcard, that LIKE matches the name exactly.
				String sTestList = " AND (tests.test_name LIKE 'Hyb%' OR tests.test_name LIKE 'DetModIV')";
				StringBuffer sHTMLBuffer = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Test Data</font>\n");				
				// Make hashtable with number of defects against each test
				sqlStat = new StringBuffer("SELECT tests.test_no,defects.CHAN_1ST,defects.CHAN_LAST FROM tests,DEFECTS");
				sqlStat.append(" WHERE tests.test_no=defects.test_no AND tests.ser_no=?");
				sqlStat.append(sTestList);
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						Hashtable hHashDefectCount = new Hashtable();
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								int iFirstChannel = Integer.parseInt(resultSet.getString(2));
								int iLastChannel = Integer.parseInt(resultSet.getString(3));
								int iChnCount = 0;
								// This counts the channels from first to last inclusive, so 5 to 7
								// gives 3. If the last channel is below the first, the count is 0.
								for (int iChn=iFirstChannel;iChn<=iLastChannel;iChn++) iChnCount++;							
								
								if (hHashDefectCount.containsKey(sTestNo)) {
										// Counts are kept as strings, so each new range is parsed,
										// added and stored back. Two rows of 3 and 1 channels give
										// "4".
										hHashDefectCount.put(sTestNo,Integer.toString(Integer.parseInt((String)hHashDefectCount.get(sTestNo))+iChnCount));
								} else {
										hHashDefectCount.put(sTestNo,Integer.toString(iChnCount));
								}
						}
						closeTheStatement();
						
						// Make hashtable with link to rawdata against each test
						sqlStat = new StringBuffer("SELECT tests.test_no,tests.test_name,test_rawdata.filename FROM tests,test_rawdata");
						sqlStat.append(" WHERE tests.test_no=test_rawdata.test_no AND tests.ser_no=?");
						sqlStat.append(sTestList);
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);								
						Hashtable hHashRawData = new Hashtable();
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								String sTestName = resultSet.getString(2);
								String sFileName = resultSet.getString(3);
								
								String sLabel = ("Raw Data");
								// These test names get specific link labels; every other raw-data
								// file is labelled "Raw Data".
								if (sTestName.equals("Hyb3PGain")) sLabel = ("RC");	
								if (sTestName.equals("HybRC")) sLabel = ("RC");
								if (sTestName.equals("HybTrim")) sLabel = ("Trim/Mask");
								
								// Several files for one test are joined with <br>, so they all
								// show in one cell.
								if (hHashRawData.containsKey(sTestNo)) {
										String sRawDataLink = (String)hHashRawData.get(sTestNo);
										hHashRawData.put(sTestNo,new StringBuffer().append(sRawDataLink).append("<br><a href=rawdatatestno").append(sTestNo).append("filename").append(sFileName).append(">").append(sLabel).append("</a>").toString());
								} else {
										hHashRawData.put(sTestNo,new StringBuffer().append("<a href=rawdatatestno").append(sTestNo).append("filename").append(sFileName).append(">").append(sLabel).append("</a>").toString());
								}
						}
						closeTheStatement();
	
						
						// Make hashtable with plot link against each test
						sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,web_links.web_link_desc,web_links.url FROM tests,web_links");
						sqlStat.append(" WHERE tests.test_no=web_links.test_no AND tests.ser_no=?");
						sqlStat.append(sTestList);
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						Hashtable hHashPlot = new Hashtable();
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								String sModNo = resultSet.getString(2);
								String sLabel = resultSet.getString(3);
								String sURL = resultSet.getString(4);
								
								// File-server links also need the module serial number appended so
								// the server can find the image.
								if (sURL.indexOf("http://files.example/cgibin/getfile.pl?file=") != -1) sURL += new StringBuffer().append("&module=").append(sModNo).toString();	// get image file
								
								if (hHashPlot.containsKey(sTestNo)) {
										String sPlotLink = (String)hHashPlot.get(sTestNo);
										hHashPlot.put(sTestNo,new StringBuffer().append(sPlotLink).append("<br><a href=").append(sURL).append(">").append(sLabel).append("</a>").toString());
								} else {
										hHashPlot.put(sTestNo,new StringBuffer().append("<a href=").append(sURL).append(">").append(sLabel).append("</a>").toString());
								}
						}
						closeTheStatement();
						
						
						// Make hashtable with trim range if modifield against each test
						sqlStat = new StringBuffer("SELECT tests.test_no,tr_type");
						// Column 2 is tr_type, and the per-chip tr_ntrim columns follow from
						// column 3 in chipDBnames order.
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("tr_ntrim").toString());
						sqlStat.append(" FROM tests,sct_tsthybtrim");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybtrim.test_no AND tests.ser_no=?");
						sqlStat.append(" AND tests.test_name LIKE 'HybTrim'");																			
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						Hashtable hHashTrimRange = new Hashtable();
						Hashtable hHashTrimMasks = new Hashtable();
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								hHashTrimRange.put(sTestNo,resultSet.getString(2));
								int iTotalMaskedChn = 0;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										// Each chip is taken to have 128 channels, and tr_ntrim is
										// the number that could be trimmed. With 12 chips, where
										// one reports 126 and the rest 128, the total is 2
										// channels masked.
										iTotalMaskedChn += (128-Integer.parseInt(resultSet.getString(3+i)));			// count non tunable channels
								}
								if (iTotalMaskedChn > 0) hHashTrimMasks.put(sTestNo,new StringBuffer().append(Integer.toString(iTotalMaskedChn)).append(" channels masked").toString());
						}
						closeTheStatement();						
	
						
						// Make hashtable with delay range against each test
						sqlStat = new StringBuffer("SELECT tests.test_no");
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("DELAY").toString());
						sqlStat.append(" FROM tests,sct_tsthybdelay");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybdelay.test_no AND tests.ser_no=?");
						sqlStat.append(" AND tests.test_name LIKE 'HybDelay'");																			
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								// The starting values assume every delay lies between 0 and 1000.
								// A value outside that range would leave a limit at its starting
								// value.
								int iDelayMin = 1000;
								int iDelayMax = 0;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										int iDelay = Integer.parseInt(resultSet.getString(2+i));
										if (iDelay>iDelayMax) iDelayMax = iDelay;
										if (iDelay<iDelayMin) iDelayMin = iDelay;								
								}
								// Every comment query below stores into hHashTrimMasks with put.
								// If two queries return the same test number, the later one
								// replaces the earlier text, so each test keeps only one comment
								// line.
								hHashTrimMasks.put(sTestNo,new StringBuffer().append("Delay from ").append(iDelayMin).append(" to ").append(iDelayMax).toString());
						}
						closeTheStatement();
	
						
						// Make hashtable with gain/noise if modified against each test
						sqlStat = new StringBuffer("SELECT tests.test_no");
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("RC_MN_GAIN").toString());
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("RC_MN_ENC").toString());
						sqlStat.append(" FROM tests,sct_tsthybrc");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybrc.test_no AND tests.ser_no=?");																
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								// Gain is assumed to lie between 0 and 1000 and noise between 0
								// and 99000; the starting limits depend on that.
								double dGainMin = 1000;
								double dGainMax = 0;
								int iNoiseMin = 99000;
								int iNoiseMax = 0;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										// Every per-chip value is parsed from its string. A null
										// or non-numeric entry throws, and that aborts the whole
										// page.
										double dGain = Double.valueOf(resultSet.getString(2+i)).doubleValue();
										if (dGain>dGainMax) dGainMax = dGain;
										if (dGain<dGainMin) dGainMin = dGain;
								}								
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										// Noise columns start after the gain columns, at index 2 +
										// chipDBnames.length. The fixed 14 lines up only when
										// there are 12 chip names, giving gain in columns 2 to 13
										// and noise in 14 to 25.
										int iNoise = Integer.valueOf(resultSet.getString(14+i)).intValue();
										if (iNoise>iNoiseMax) iNoiseMax = iNoise;
										if (iNoise<iNoiseMin) iNoiseMin = iNoise;
								}
								hHashTrimMasks.put(sTestNo,new StringBuffer().append("Gain from ").append(dGainMin).append(" to ").append(dGainMax).append("mV/fC<br>Noise from ").append(iNoiseMin).append(" to ").append(iNoiseMax).append(" ENC").toString());								
						}
						closeTheStatement();
						
						
						// Make hashtable with noise occupancy if modifield against each test
						sqlStat = new StringBuffer("SELECT tests.test_no");
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("NO_MN_OCC").toString());
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("NO_NSE").toString());
						sqlStat.append(" FROM tests,sct_tsthybnoise");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybnoise.test_no AND tests.ser_no=?");
						sqlStat.append(" AND tests.test_name LIKE 'HybNoise'");																			
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								double dRateMin = 1000;
								double dRateMax = 0;
								int iEnc1Min = 99000;
								int iEnc1Max = 0;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										double dRate = Double.valueOf(resultSet.getString(2+i)).doubleValue();
										if (dRate>dRateMax) dRateMax = dRate;
										if (dRate<dRateMin) dRateMin = dRate;
								}								
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										// The same offset rule applies here: estimated ENC starts
										// at column 14, which matches only 12 chip names, with
										// occupancy in columns 2 to 13.
										int iEnc = Integer.valueOf(resultSet.getString(14+i)).intValue();
										if (iEnc>iEnc1Max) iEnc1Max = iEnc;
										if (iEnc<iEnc1Min) iEnc1Min = iEnc;
								}
								// formatter to show exponent
								DecimalFormat df = new DecimalFormat("0.##E0");
								String sRateMin = df.format(dRateMin);
								String sRateMax = df.format(dRateMax);
								hHashTrimMasks.put(sTestNo,new StringBuffer().append("Occupancy at 1fC from ").append(sRateMin).append(" to ").append(sRateMax).append("<br>Estimated ENC from ").append(iEnc1Min).append(" to ").append(iEnc1Max).append(" ENC").toString());								
						}
						closeTheStatement();
						
						
						
						// Make hashtable with timewalk range if modifield against each test
						sqlStat = new StringBuffer("SELECT tests.test_no");
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("TW").toString());
						sqlStat.append(" FROM tests,sct_tsthybTW");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybtw.test_no AND tests.ser_no=?");																
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						int iTimewalkCount = 0;
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								double dTWMin = 1000.0;
								double dTWMax = 0.0;
								iTimewalkCount++;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										double dTW = Double.valueOf(resultSet.getString(2+i)).doubleValue();
										if (dTW>dTWMax) dTWMax = dTW;
										if (dTW<dTWMin) dTWMin = dTW;
								}								
								hHashTrimMasks.put(sTestNo,new StringBuffer().append("Timewalk from ").append(dTWMin).append(" to ").append(dTWMax).append(" ns").toString());
						}
						closeTheStatement();

						
						
						sqlStat = new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,tests.pass,tests.problem,");
						sqlStat.append("sct_tstdcsinfo.t0,sct_tstdcsinfo.t1");						
						// This is an inner join on sct_tstdcsinfo, so a test with no DCS row is
						// left out of the table. Its defects can still appear in the defects
						// section.
						sqlStat.append(" FROM tests,sct_tstdcsinfo WHERE tests.test_no=sct_tstdcsinfo.test_no AND tests.ser_no=?");
						sqlStat.append(sTestList);
						sqlStat.append(" ORDER BY tests.test_date,tests.test_no");
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);	
						
						int iRowCount = 0;		
						while(resultSet.next()) {
								// The table header is written only when the first row arrives, so
								// a module without tests gets no empty table.
								if (iRowCount==0) {
										sHTMLBuffer.append("<table cellspacing=5 border=1>\n");
										// The ten columns match the ten header cells and the ten
										// cells written per row.
										for (int i=0;i<10;i++) sHTMLBuffer.append("<col width=*>\n");
										sHTMLBuffer.append("<tr><td valign=top align=left><b>Test</b></td><td valign=top align=left><b>Date</b></td><td valign=top align=left><b>Location</b></td><td valign=top align=left><b>Status</b></td><td valign=top align=left><b>T0</b></td><td valign=top align=left><b>T1</b></td><td valign=top align=left><b>Comments</b></td><td valign=top align=left><b>Summary</b></td><td valign=top align=left><b>Raw Data</b></td><td valign=top align=left><b>Plots</b></td></tr>\n");								
								}								
								String sTestNo = resultSet.getString(1);
								String sTestName = resultSet.getString(2);
								
								// displayed name; the DB test name is kept for the SCTDAQ lookups below
								String sTestDisplayName = sTestName;
								if (sctdaqTestNameHash.containsKey(sTestName)) sTestDisplayName = (String)sctdaqTestNameHash.get(sTestName);								
								// This appends "Range " and the trim type, for example
								// "<name>Range 3". Both the directory rule below and the Trim test
								// in the defects section match on this combined name.
								if (hHashTrimRange.containsKey(sTestNo)) sTestDisplayName = new StringBuffer().append(sTestDisplayName).append("Range ").append((String)hHashTrimRange.get(sTestNo)).toString();
								
								String sTestDate = DaveDBUtils.extractDate(resultSet.getString(3));
								String sTestLocn = resultSet.getString(4);								
								String sPassYesNo = resultSet.getString(5);
								String sPassIfYesNo = resultSet.getString(6);
								
								// Pass YES with problem YES shows "Problem", and pass YES with any
								// other problem value shows "Pass". Any pass value other than YES
								// shows "FAIL". A null pass or problem value throws here.
								String sPassFail = "FAIL";								
								if (sPassYesNo.equals("YES")) {
										sPassFail = (sPassIfYesNo.equals("YES")) ? ("Problem") : ("Pass");										
								}

								String sT0 = resultSet.getString(7);
								String sT1 = resultSet.getString(8);
								
								String sComments = "";
								if (hHashTrimMasks.containsKey(sTestNo)) {
										if (!sComments.equals("")) sComments += "<br>";
										sComments += (String)hHashTrimMasks.get(sTestNo);
								}																
								 
								// Every row ends with either its defect count or "No defects",
								// after the test comment when there is one.
								if (hHashDefectCount.containsKey(sTestNo)) {
										if (!sComments.equals("")) sComments += "<br>";
										sComments += new StringBuffer().append("<b>").append((String)hHashDefectCount.get(sTestNo)).append(" defect(s)</b>").toString();
								} else {
										if (!sComments.equals("")) sComments += "<br>";
										sComments += "No defects";
								}

								int iSctdaqTestNumber = ((sctdaqTestNumberHash.containsKey(sTestName)) ? ((Integer)sctdaqTestNumberHash.get(sTestName)).intValue() : 0);

								String sTestNameForDirectory = sTestDisplayName;
								// Any display name containing "TrimRange" uses the plain directory
								// "TrimRange", which drops the range suffix added from tr_type.
								if (sTestNameForDirectory.indexOf("TrimRange") != -1) sTestNameForDirectory = "TrimRange";
																
								// The report link packs six fields separated by "%%". A field
								// value that contains "%%" would shift every field after it.
								String sLinkToReport = new StringBuffer().append("<a href=\"testno").append(sModuleBarcode).append("%%").append(sTestNameForDirectory).append("%%").append(sTestNo).append("%%").append(sTestLocn).append("%%").append(sTestDate).append("%%").append(iSctdaqTestNumber).append("\">Report</a>").toString();								
								// Only tests present in the SCTDAQ name map get a report link. For
								// the others the SCTDAQ test number falls back to 0, but that link
								// is then cleared anyway.
								if (!sctdaqTestNameHash.containsKey(sTestName)) sLinkToReport = "";	// no test name found, therefore not a standard test
																																
								String sLinkToRawData = "";
								if (hHashRawData.containsKey(sTestNo)) sLinkToRawData = (String)hHashRawData.get(sTestNo);

								String sLinkToPlots = "";
								if (hHashPlot.containsKey(sTestNo)) sLinkToPlots = (String)hHashPlot.get(sTestNo);

								sHTMLBuffer.append(new StringBuffer().append("<tr><td valign=top align=left>").append(sTestDisplayName).append("</td><td valign=top align=left>").append(sTestDate).append("</td><td valign=top align=left>").append(sTestLocn).append("</td>").toString());
								sHTMLBuffer.append(new StringBuffer().append("<td valign=top align=left>").append(sPassFail).append("</td><td valign=top align=left>").append(sT0).append("</td><td valign=top align=left>").append(sT1).append("</td><td valign=top align=left>").append(sComments).append("</td>").toString());
								sHTMLBuffer.append(new StringBuffer().append("<td valign=top align=left>").append(sLinkToReport).append("</td><td valign=top align=left>").append(sLinkToRawData).append("</td><td valign=top align=left>").append(sLinkToPlots).append("</td></tr>\n").toString());
								iRowCount++;													
						}
						closeTheStatement();
												
						// Finished table with details of tests for module before starting the defects section
						if (iRowCount==0) {
								sHTMLBuffer.append(new StringBuffer().append("<p>No tests found for ").append(sModuleBarcode).append("\n").toString());
								return sHTMLBuffer.toString();
						}

						sHTMLBuffer.append("</table>\n");						
						sHTMLBuffer.append("<p><font face=Arial color=NAVY size=+1>Defects</font>\n");						
				
						// Create summary table for all defective chips for this module, along with a full description
						sqlStat = new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,CHAN_1ST,CHAN_LAST,DEFECT_NAME FROM DEFECTS,tests WHERE tests.test_no=defects.test_no");
						sqlStat.append(" AND tests.ser_no=?");																
						sqlStat.append(sTestList);
						sqlStat.append(" ORDER by defects.chan_1st,tests.test_date,tests.test_no");
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						
						// The counter ends holding the number of defect rows read for this module.
						recordCount = 0;
						int iNonTrimCount = 0;
						int iTrimCount = 0;
						int iMaxContNonTrimDefects = 0;		// longest run of consecutively defective channels for non-trim defects only
						int iMaxContDefects = 0;		// longest run of consecutively defective channels
						Hashtable hHashLaunchKeys = new Hashtable();			// per channel: bit 1 set for a trim defect, bit 2 set for a non-trim defect
						Hashtable hHashNonTrimDefects = new Hashtable();
						Hashtable hHashTrimDefects = new Hashtable();
						Vector vNonTrimChannels = new Vector();
						Vector vTrimChannels = new Vector();
						while(resultSet.next()) {
								recordCount++;
								String sTestNo = resultSet.getString(1);
								String sTestName = resultSet.getString(2);
								if (sctdaqTestNameHash.containsKey(sTestName)) sTestName = (String)sctdaqTestNameHash.get(sTestName);
								if (hHashTrimRange.containsKey(sTestNo)) sTestName = new StringBuffer().append(sTestName).append("Range ").append((String)hHashTrimRange.get(sTestNo)).toString();

								// The trim/non-trim split tests the display name, after the SCTDAQ
								// mapping and range suffix, not the raw DB test name.
								boolean bTrim = (sTestName.indexOf("Trim") != -1);

								String sTestDate = DaveDBUtils.extractDate(resultSet.getString(3));								
								String sTestLocn = resultSet.getString(4);																							
								String sCell1st = resultSet.getString(5);
								String sCellLast = resultSet.getString(6);								
								int iCell1st = Integer.parseInt(sCell1st);
								int iCellLast = Integer.parseInt(resultSet.getString(6));																								
								String sDefectName = resultSet.getString(7);

								// A range wider than one channel gets the label "first-last", so
								// 10 to 12 becomes "10-12".
								int iCellRange = iCellLast-iCell1st;																
								if (iCellRange >0) {
										// create nice range descriptor
										sCell1st += ("-");
										sCell1st += sCellLast;
								}
								
								// Add defects to long description for the tooltip
								String sDefectDesc = new StringBuffer().append(sDefectName).append(" (").append(sTestName).append(" at ").append(sTestLocn).append(" on ").append(sTestDate).append(")").toString();																
								
								
								// counts for stat summary
								for (int i=iCell1st;i<=iCellLast;i++) {
										String sChn = Integer.toString((i));
										// Each channel holds a bit mask: bit 1 marks a trim defect
										// and bit 2 a non-trim defect. A channel seen by both
										// kinds ends at 3, however many rows mention it.
										if (!hHashLaunchKeys.containsKey(sChn)) {
												int iDefectRef = 0;
												if (bTrim) {
														iDefectRef += 1;
												} else {
														iDefectRef += 2;
												}
												hHashLaunchKeys.put(sChn,new Integer(iDefectRef));
										} else {
												int iDefectRef = ((Integer)hHashLaunchKeys.get(sChn)).intValue();
												if (bTrim) {
														iDefectRef |= 1;
												} else {
														iDefectRef |= 2;
												}
												hHashLaunchKeys.put(sChn,new Integer(iDefectRef));
										}												
								}
																								
								// Only multi-channel defect rows update the run lengths, and each
								// row is measured on its own; adjacent rows are never merged. A
								// row covering 10 to 12 gives 12-10 = 2, then 3 after the
								// increment. If every defect covers a single channel, both maxima
								// stay 0.
								if (iCellRange > 0) {
										iCellRange++;
										if (iCellRange>iMaxContDefects) iMaxContDefects = iCellRange;
										if ((iCellRange>iMaxContNonTrimDefects) && (!bTrim)) iMaxContNonTrimDefects = iCellRange;
								}
								
								// capture non-trim chip defects
								if (sTestName.indexOf("Trim") == -1) {
										// Defects are grouped by the range label, such as "10-12"
										// or "10", not by channel. Overlapping but unequal ranges
										// get separate rows. Equal descriptions from the same
										// label are listed once.
										if (hHashNonTrimDefects.containsKey(sCell1st)) {
												Vector vChipNonTrimDefectList = (Vector)hHashNonTrimDefects.get(sCell1st);
												if (!vChipNonTrimDefectList.contains(sDefectDesc)) vChipNonTrimDefectList.addElement(sDefectDesc);
												hHashNonTrimDefects.put(sCell1st,vChipNonTrimDefectList);
										} else {
												// The vector keeps the order in which labels are
												// first seen. The query's ORDER BY chan_1st makes
												// the table run by first channel.
												vNonTrimChannels.addElement(sCell1st);
												Vector vChipNonTrimDefectList = new Vector();
												vChipNonTrimDefectList.addElement(sDefectDesc);
												hHashNonTrimDefects.put(sCell1st,vChipNonTrimDefectList);
										}										
								// capture trim defects
								} else {
										if (hHashTrimDefects.containsKey(sCell1st)) {
												Vector vChipTrimDefectList = (Vector)hHashTrimDefects.get(sCell1st);
												if (!vChipTrimDefectList.contains(sDefectDesc)) vChipTrimDefectList.addElement(sDefectDesc);
												hHashTrimDefects.put(sCell1st,vChipTrimDefectList);												
										} else {
												vTrimChannels.addElement(sCell1st);
												Vector vChipTrimDefectList = new Vector();
												vChipTrimDefectList.addElement(sDefectDesc);
												hHashTrimDefects.put(sCell1st,vChipTrimDefectList);
										}																								
								}								
						}
						closeTheStatement();
						
						int iDefectiveChannelCount = 0;
						int iDefectiveNonTrimChannelCount = 0;
						int iDefectiveTrimChannelCount = 0;
						int iDefectiveTrimAndNonTrimChannelCount = 0;
						// Every stored mask is non-zero, so the first count equals the number of
						// distinct defective channels. The other counts read single bits, and a
						// mask of 3 means both kinds.
						for (Enumeration e = hHashLaunchKeys.elements() ; e.hasMoreElements() ;) {
								int iDefectCount = ((Integer)e.nextElement()).intValue();
								if (iDefectCount>0) iDefectiveChannelCount++;
								if ((iDefectCount & 1) > 0) iDefectiveTrimChannelCount++;
								if ((iDefectCount & 2) > 0) iDefectiveNonTrimChannelCount++;
								if ((iDefectCount & 3) == 3) iDefectiveTrimAndNonTrimChannelCount++;																
   		     }
						
												
				sHTMLBuffer.append("<br><br><b>Statistics</b>\n");
				sHTMLBuffer.append("<br><table cellspacing=5 border=1>\n");
				sHTMLBuffer.append("<col width=*><col width=*>\n");			
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Channels with any defect(s)</td><td align=left>").append(iDefectiveChannelCount).append("</td></tr>\n").toString());
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Channels with non-trim defect(s)</td><td align=left>").append(iDefectiveNonTrimChannelCount).append("</td></tr>\n").toString());
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Channels with trim defect(s)</td><td align=left>").append(iDefectiveTrimChannelCount).append("</td></tr>\n").toString());
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Channels with non-trim and trim defect(s)</td><td align=left>").append(iDefectiveTrimAndNonTrimChannelCount).append("</td></tr>\n").toString());				
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Max consecutive bad channels (non-trim defects only)</td><td align=left>").append(iMaxContNonTrimDefects).append("</td></tr>\n").toString());
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Max consecutive bad channels (any defect)</td><td align=left>").append(iMaxContDefects).append("</td></tr>\n").toString());
				sHTMLBuffer.append("</table>");

				sHTMLBuffer.append("<br>");
				sHTMLBuffer.append("<br><b>Non-Trim Defects</b>");
				// An empty list prints a message instead of an empty table.
				if (vNonTrimChannels.size()==0) {
						sHTMLBuffer.append("<br>No defective channels");
				} else {
						sHTMLBuffer.append("<table cellspacing=5 border=1>\n");
						sHTMLBuffer.append("<col width=*><col width=*>\n");
						sHTMLBuffer.append("<tr><td align=left><b>Channel(s)</b></td><td align=left><b>Non-Trim Defects</b></td></tr>");
						
						for (int k=0;k<vNonTrimChannels.size();k++) {
								String sChnRange = (String)vNonTrimChannels.elementAt(k);
								Vector vChipNonTrimDefects = (Vector)hHashNonTrimDefects.get(sChnRange);
										
								// print out list of descriptions for that chip
								sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>").append(sChnRange).append("</td><td align=left>").toString());			
								for (int j=0;j<vChipNonTrimDefects.size();j++) {
										if (j>0) sHTMLBuffer.append("<br>");
										sHTMLBuffer.append((String)vChipNonTrimDefects.elementAt(j));
								}
								sHTMLBuffer.append("</td></tr>");								
						}
						sHTMLBuffer.append("</table>");						
				}

				sHTMLBuffer.append("<br>");						
				sHTMLBuffer.append("<br><b>Trim Defects</b>");
				if (vTrimChannels.size()==0) {
						sHTMLBuffer.append("<br>No defective channels");
				} else {						
						sHTMLBuffer.append("<table cellspacing=5 border=1>\n");
						sHTMLBuffer.append("<col width=*><col width=*>\n");
						sHTMLBuffer.append("<tr><td align=left><b>Channel(s)</b></td><td align=left><b>Trim Defects</b></td></tr>");
						
						for (int k=0;k<vTrimChannels.size();k++) {
								String sChnRange = (String)vTrimChannels.elementAt(k);
								Vector vChipTrimDefects = (Vector)hHashTrimDefects.get(sChnRange);
																																						
								// print out list of descriptions for that chip
								sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>").append(sChnRange).append("</td><td align=left>").toString());			
								for (int j=0;j<vChipTrimDefects.size();j++) {
										if (j>0) sHTMLBuffer.append("<br>");
										sHTMLBuffer.append((String)vChipTrimDefects.elementAt(j));
								}
								sHTMLBuffer.append("</td></tr>");								
						}
						sHTMLBuffer.append("</table><br>");													
				}				
				
				return sHTMLBuffer.toString();							
		}		
}
