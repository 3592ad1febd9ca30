package ZenveRio;

import fennovik.DBDetectorsInfo;
import fennovik.JDBCAdapter;
import guiUtilities.DaveUtils;
import guiUtilities.HTMLViewer;

import Preferences.PreferencesInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Makes an HTML report from the database and shows it in the HTMLViewer. The
 * report is built in its own thread: check isOkToStart() first, then start().
 * <br>Modes:
 * <br>4: the detector report (manufacturer data, IV, depletion, defects and
 * visual inspections) for a Vector of serial numbers;
 * <br>5: the report of one test, id being the test number;
 * <br>8: the SCTDAQ test history of a hybrid or module, id being the serial
 * number followed by "__": each SCTDAQ test reported as in mode 5;
 * <br>9: the full module report for the serial number id: the summary of its
 * tests followed by the report of each SCTDAQ test.
 * <br>The page is written to a temporary .html file in the scratch directory
 * (preference 7), where the images of the visual inspections are saved too.
 * @see fennovik.JDBCAdapter
 * @see HTMLReportUtilities
 */
public class ReportDownloader extends Thread {

    /** The adapter whose HTML builders make the reports, shared by all reports.
     * Its builders use the adapter's own statement, so reports are built one at
     * a time (synchronized on this class).
     */
    private static JDBCAdapter db=null;

    /** The report files written in this session; the browser offers to delete them on exit. */
    public static final Vector reportFiles=new Vector();

    /** Report type: 4, 5, 8 or 9. */
    private int mode;
    /** Serial number (modes 8 and 9, without the "__") or test number (mode 5). */
    private String id;
    /** Serial numbers of the detectors (mode 4). */
    private Vector serials;
    /** Test numbers of the SCTDAQ tests to report (modes 8 and 9), found by isOkToStart(). */
    private Vector testNos=null;

    /** Constructor for modes 5, 8 and 9.
     * @param mode the report type
     * @param id the test number (mode 5) or the serial number, which may be followed
     * by "__" (modes 8 and 9)
     * @param option not used by the reports made here; the callers pass 0
     */
    public ReportDownloader(int mode, String id, int option){
        this.mode=mode;
        this.id=id.trim();
        if (mode == 8 || mode == 9){
            // The serial number may come as a report class, with "__" appended.
            while (this.id.endsWith("_")) this.id=this.id.substring(0,this.id.length()-1);
        }
    }

    /** Constructor for mode 4.
     * @param mode the report type (4)
     * @param serials the serial numbers (Strings) of the detectors
     */
    public ReportDownloader(int mode, Vector serials){
        this.mode=mode;
        this.serials=serials;
    }

    /** Check that there is something to report. When there is not, or the request is
     * invalid, a message tells the user why and false is returned.
     */
    public boolean isOkToStart(){
        try {
            switch (mode){
            case 4:
                if (serials == null || serials.size() == 0){
                    message("No detectors were given for the report.");
                    return false;
                }
                boolean found=false;
                for (int i=0;i<serials.size();i++){
                    String sn=String.valueOf(serials.elementAt(i)).trim();
                    if (!isNumber(sn)){
                        message("Invalid serial number: "+sn);
                        return false;
                    }
                    if (countTests("SELECT COUNT(*) FROM tests WHERE tests.ser_no=?",sn) > 0) found=true;
                }
                if (!found){
                    message("There are no tests of "+listOf(serials)+" in the database.");
                    return false;
                }
                return true;
            case 5:
                if (!isNumber(id) || countTests("SELECT COUNT(*) FROM tests WHERE tests.test_no=?",id) == 0){
                    message("Test "+id+" is not in the database.");
                    return false;
                }
                return true;
            case 8:
            case 9:
                if (!isNumber(id)){
                    message("Invalid serial number: "+id);
                    return false;
                }
                testNos=getSctdaqTests(id);
                if (testNos.size() == 0){
                    message("There are no SCTDAQ tests of "+id+" in the database.");
                    return false;
                }
                return true;
            default:
                message("Report type "+mode+" is not available.");
                return false;
            }
        } catch (Exception e){
            System.err.println("Exception: "+e.toString());
            message("The database could not be read: "+e.getMessage());
            return false;
        }
    }

    /** Build the report, write it to a file and show it. */
    public void run(){
        try {
            String title;
            String body;
            synchronized (ReportDownloader.class){
                JDBCAdapter adapter=getAdapter();
                switch (mode){
                case 4:
                    title="Detector report for "+listOf(serials);
                    body=getDetectorReport(adapter);
                    break;
                case 5:
                    SctDaqTestInfo info=HTMLReportUtilities.getHTMLTestInfo(id);
                    title="Report of "+info.getInfoString();
                    body="<h2>"+title+"</h2>\n"+getTestReport(adapter,info);
                    break;
                case 8:
                    title="SCTDAQ test history of "+id;
                    body=getHistoryReport(adapter,title);
                    break;
                case 9:
                    title="Full report for "+id;
                    body=getModuleReport(adapter,title);
                    break;
                default:
                    return;
                }
            }
            File page=writePage(title,body);
            System.out.println("Report written to "+page.toString());
            showPage(page);
        } catch (Exception e){
            System.err.println("Failed to make the report: "+e.toString());
            message("Failed to make the report: "+e.toString());
        }
    }

    /** The shared adapter, connected to the database. */
    private static JDBCAdapter getAdapter() throws Exception{
        if (db == null) db=new JDBCAdapter();
        if (!db.connectToDatabase()) throw new Exception("no connection to the database");
        return db;
    }

    /** Mode 4: the detector tables for the serial numbers. */
    private String getDetectorReport(JDBCAdapter adapter) throws Exception{
        Vector v=new Vector();
        for (int i=0;i<serials.size();i++) v.addElement(String.valueOf(serials.elementAt(i)).trim());
        StringBuffer sb=new StringBuffer("<h2>Detector report for "+listOf(v)+"</h2>\n");
        sb.append(adapter.getGeneralMfrHTMLTable(v)).append("\n");
        sb.append(adapter.getIVHTMLTable(v)).append("\n");
        sb.append(adapter.getDepletionHTMLTable(v)).append("\n");
        sb.append(adapter.getDefectHTMLTable(v)).append("\n");
        sb.append(adapter.getVisualTestHTMLTable(v,null)).append("\n");
        return sb.toString();
    }

    /** Mode 8: a list of the SCTDAQ tests, then the report of each. */
    private String getHistoryReport(JDBCAdapter adapter,String title) throws Exception{
        if (testNos == null) testNos=getSctdaqTests(id);
        StringBuffer sb=new StringBuffer("<h2>"+title+"</h2>\n");
        sb.append(getItemLine(id));
        Vector infos=new Vector();
        for (int i=0;i<testNos.size();i++) infos.addElement(HTMLReportUtilities.getHTMLTestInfo((String)testNos.elementAt(i)));

        sb.append("<p><font face=Arial color=NAVY size=+1>Tests</font>\n");
        sb.append("<table cellspacing=5 border=1>\n");
        sb.append("<tr><td><b>Test</b></td><td><b>Date</b></td><td><b>Location</b></td><td><b>Run</b></td><td><b>Status</b></td></tr>\n");
        for (int i=0;i<infos.size();i++){
            SctDaqTestInfo info=(SctDaqTestInfo)infos.elementAt(i);
            sb.append("<tr><td><a href=\"#test"+info.testNo+"\">"+info.testName+"</a></td><td>"+info.date+"</td><td>"
                      +info.location+"</td><td>"+info.runNo+"</td><td>"+info.status+"</td></tr>\n");
        }
        sb.append("</table>\n");
        for (int i=0;i<infos.size();i++) sb.append("<hr>\n").append(getTestReport(adapter,(SctDaqTestInfo)infos.elementAt(i)));
        return sb.toString();
    }

    /** Mode 9: the module summary, whose Report links lead to the report of each
     * SCTDAQ test further down the page.
     */
    private String getModuleReport(JDBCAdapter adapter,String title) throws Exception{
        if (testNos == null) testNos=getSctdaqTests(id);
        StringBuffer sb=new StringBuffer("<h2>"+title+"</h2>\n");
        sb.append(getItemLine(id));
        // The summary links each test as "testno<serial>%%<name>%%<test no>%%...", the
        // request the report server understood: point it at the test's section instead.
        String summary=adapter.getHTMLModuleSummaryData(id);
        Matcher m=Pattern.compile("href=\"testno[^\"%]*%%[^\"%]*%%([0-9]+)%%[^\"]*\"").matcher(summary);
        sb.append(m.replaceAll("href=\"#test$1\"")).append("\n");
        sb.append("<hr>\n<p><font face=Arial color=NAVY size=+1>Test Reports</font>\n");
        for (int i=0;i<testNos.size();i++){
            sb.append("<hr>\n");
            sb.append(getTestReport(adapter,HTMLReportUtilities.getHTMLTestInfo((String)testNos.elementAt(i))));
        }
        return sb.toString();
    }

    /** The report of one test: its header, and for an SCTDAQ test the DCS, DAQ and scan
     * information, the test data and the plots; then the defects and the comments.
     */
    private String getTestReport(JDBCAdapter adapter,SctDaqTestInfo info) throws Exception{
        StringBuffer sb=new StringBuffer();
        sb.append("<a name=\"test"+info.testNo+"\"></a><h3>"+info.getInfoString()+"</h3>\n");
        sb.append("<table cellspacing=5 border=1>\n");
        sb.append("<tr><td><b>Serial Number</b></td><td><b>Test</b></td><td><b>Test No.</b></td><td><b>Location</b></td>"
                  +"<td><b>Date</b></td><td><b>Run</b></td><td><b>Status</b></td></tr>\n");
        sb.append("<tr><td>"+info.serialNo+"</td><td>"+info.testName+"</td><td>"+info.testNo+"</td><td>"+info.location
                  +"</td><td>"+info.date+"</td><td>"+info.runNo+"</td><td>"+info.status+"</td></tr>\n");
        sb.append("</table>\n");
        if (info.sctdaqTestNumber >= 0){
            sb.append(adapter.getHTMLDCSTable(info.testNo)).append("\n");
            sb.append(adapter.getHTMLDAQTable(info.testNo)).append("\n");
            sb.append(adapter.getHTMLScanTable(info.testNo)).append("\n");
            sb.append(adapter.getSCTDAQHTMLTestData(info.testNo,info.sctdaqTestNumber)).append("\n");
        }
        sb.append(adapter.getHTMLDefectTable(info.testNo)).append("\n");
        sb.append(adapter.getHTMLCommentsTable(info.testNo)).append("\n");
        if (info.sctdaqTestNumber >= 0) sb.append(adapter.getHTMLPlotTable(info.testNo)).append("\n");
        return sb.toString();
    }

    /** A line giving the type and location of the item, or nothing when it is not registered. */
    private static String getItemLine(String serialNo) throws Exception{
        PreparedStatement query=FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT items.ctype,items.locn_name FROM items WHERE items.ser_no=?");
        try {
            query.setBigDecimal(1,new BigDecimal(serialNo));
            ResultSet rs=query.executeQuery();
            if (!rs.next()) return "";
            return "<p>"+rs.getString(1)+", now at "+rs.getString(2)+"\n";
        } finally {
            query.close();
        }
    }

    /** The test numbers (Strings) of the SCTDAQ tests of a device, in date order. */
    private static Vector getSctdaqTests(String serialNo) throws Exception{
        StringBuffer sql=new StringBuffer("SELECT tests.test_no FROM tests WHERE tests.ser_no=? AND tests.test_name IN (");
        for (int i=0;i<DBDetectorsInfo.sctdaqDBTestNames.length;i++) sql.append((i == 0) ? "?" : ",?");
        sql.append(") ORDER BY tests.test_date,tests.test_no");
        PreparedStatement query=FENNOVIKInterface.getInstance().connection.prepareStatement(sql.toString());
        Vector v=new Vector();
        try {
            query.setBigDecimal(1,new BigDecimal(serialNo));
            for (int i=0;i<DBDetectorsInfo.sctdaqDBTestNames.length;i++) query.setString(i+2,DBDetectorsInfo.sctdaqDBTestNames[i]);
            ResultSet rs=query.executeQuery();
            while (rs.next()) v.addElement(rs.getString(1));
        } finally {
            query.close();
        }
        return v;
    }

    /** The number given by a COUNT query with one number parameter. */
    private static int countTests(String sql,String number) throws Exception{
        PreparedStatement query=FENNOVIKInterface.getInstance().connection.prepareStatement(sql);
        try {
            query.setBigDecimal(1,new BigDecimal(number));
            ResultSet rs=query.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            query.close();
        }
    }

    /** True when the text is a whole number, as serial and test numbers are. */
    private static boolean isNumber(String s){
        return s.length() > 0 && s.matches("[0-9]+");
    }

    /** The elements of the vector, separated by commas. */
    private static String listOf(Vector v){
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<v.size();i++){
            if (i > 0) sb.append(", ");
            sb.append(String.valueOf(v.elementAt(i)).trim());
        }
        return sb.toString();
    }

    /** Write the page into a new temporary .html file in the scratch directory
     * (preference 7), beside the images it shows, and list it in reportFiles.
     */
    private File writePage(String title,String body) throws Exception{
        File dir=new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR));
        if (!dir.isDirectory() && !dir.mkdirs()) dir=null;  // the system's temporary directory
        String prefix=(mode == 4) ? "detectors" : (mode == 5) ? "test"+id : (mode == 8) ? "sctdaq"+id : "report"+id;
        File page=File.createTempFile(prefix+"_",".html",dir);
        reportFiles.addElement(page);
        BufferedWriter out=new BufferedWriter(new FileWriter(page));
        try {
            out.write("<html><head>");
            out.write(DaveUtils.getStyleSheet());
            out.write("<title>"+title+"</title></head><body>\n");
            out.write(body);
            out.write("</body></html>\n");
        } finally {
            out.close();
        }
        return page;
    }

    /** Show the page in the HTMLViewer, from the event thread. */
    private static void showPage(final File page){
        SwingUtilities.invokeLater(new Runnable() {
            public void run(){
                try {
                    HTMLViewer.getInstance().showPage(page);
                } catch (Exception e){
                    System.err.println("Failed to show "+page.toString()+": "+e.toString());
                }
            }
        });
    }

    /** Tell the user why there is no report. */
    private static void message(final String text){
        if (SwingUtilities.isEventDispatchThread()){
            JOptionPane.showMessageDialog(null,text,"Report",JOptionPane.INFORMATION_MESSAGE);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run(){
                    JOptionPane.showMessageDialog(null,text,"Report",JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
    }
}
