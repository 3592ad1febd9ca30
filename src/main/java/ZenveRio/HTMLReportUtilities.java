package ZenveRio;

import fennovik.DBDetectorsInfo;
import guiUtilities.DaveUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Database look-ups for the HTML test reports.
 * @see ReportDownloader
 * @see SctDaqTestInfo
 */
public class HTMLReportUtilities {

    /** Read the header of a test from the tests table.
     * @param testNo the test number
     * @return the test's header; when the test is not in the database, one whose
     * getInfoString() is just "test " + testNo.
     */
    public static SctDaqTestInfo getHTMLTestInfo(String testNo) throws Exception{
        PreparedStatement query=FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT tests.ser_no,tests.test_name,tests.locn_name,tests.test_date,tests.run_no,tests.pass,tests.problem"+
            " FROM tests WHERE tests.test_no=?");
        try {
            query.setString(1,testNo.trim());
            ResultSet rs=query.executeQuery();
            if (!rs.next()) return new SctDaqTestInfo(testNo);

            String testName=rs.getString(2);
            // SCTDAQ tests are shown under their SCTDAQ names (HybNoise as Noise).
            int sctdaqTestNumber=-1;
            for (int i=0;i<DBDetectorsInfo.sctdaqDBTestNames.length;i++){
                if (DBDetectorsInfo.sctdaqDBTestNames[i].equals(testName)){
                    testName=DBDetectorsInfo.sctdaqTestNames[i];
                    sctdaqTestNumber=i;
                    break;
                }
            }
            String date=rs.getString(4);
            if (date != null) date=DaveUtils.extractDate(date);
            // Pass YES gives Pass, or PROBLEM when problem is YES too; anything else is a FAIL.
            String status="FAIL";
            if ("YES".equals(rs.getString(6))) status=("YES".equals(rs.getString(7))) ? "PROBLEM" : "Pass";

            SctDaqTestInfo info=new SctDaqTestInfo(testNo.trim(),rs.getString(1),testName,rs.getString(3),
                                                   date,rs.getString(5),status);
            info.sctdaqTestNumber=sctdaqTestNumber;
            return info;
        } finally {
            query.close();
        }
    }
}
