package ZenveRio;

/** The header of one test as it is kept in the tests table: the device, the
 * test, where and when it was made, its run and its QC status. Made by
 * HTMLReportUtilities.getHTMLTestInfo and used as the heading of the raw data
 * view and of the test reports.
 * @see HTMLReportUtilities
 */
public class SctDaqTestInfo {

    /** The test number. */
    String testNo;
    /** Serial number of the device tested (null when the test is unknown). */
    String serialNo;
    /** The test name, as the SCTDAQ names it when it is an SCTDAQ test, else the DB name. */
    String testName;
    /** Where the test was made. */
    String location;
    /** Date of the test, as DaveUtils.extractDate gives it. */
    String date;
    /** The run number ("run-scan"). */
    String runNo;
    /** "Pass", "PROBLEM" or "FAIL". */
    String status;
    /** Index of the test in DBDetectorsInfo.sctdaqDBTestNames, or -1 when it is no SCTDAQ test. */
    int sctdaqTestNumber=-1;

    /** Constructor for a test number not found in the database. */
    SctDaqTestInfo(String testNo){
        this.testNo=testNo;
    }

    /** Constructor. */
    SctDaqTestInfo(String testNo,String serialNo,String testName,String location,
                   String date,String runNo,String status){
        this.testNo=testNo;
        this.serialNo=serialNo;
        this.testName=testName;
        this.location=location;
        this.date=date;
        this.runNo=runNo;
        this.status=status;
    }

    /** Return the one line description of the test, for example
     * "HybNoise test 1234 of 20220170200001 at RAL on 12-MAY-2004, run 105-3 (Pass)".
     */
    public String getInfoString(){
        if (serialNo == null) return "test "+testNo;
        StringBuffer sb=new StringBuffer();
        sb.append(testName).append(" test ").append(testNo).append(" of ").append(serialNo);
        sb.append(" at ").append(location).append(" on ").append(date);
        if (runNo != null && runNo.length() > 0) sb.append(", run ").append(runNo);
        sb.append(" (").append(status).append(")");
        return sb.toString();
    }
}
