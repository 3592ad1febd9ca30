package ZenveRio;

import guiUtilities.DaveUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/** The IV scans (tests DetModIV) of one module, in date order, with their
 * currents corrected to 20C: the data of the module IV listing
 * (fennovik.JDBCAdapter.getModuleIVList) for one serial number.
 * @see ModuleIV
 */
public class ModuleIVInfo {

    /** The scans, ModuleIV objects in date order. */
    private Vector moduleIVs=new Vector();

    /** Constructor: read the IV scans of a module.
     * @param serialNo the module's serial number
     */
    public ModuleIVInfo(String serialNo) throws Exception{
        PreparedStatement query=FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT tests.test_no,tests.test_date,tests.locn_name,tests.problem,tests.pass,"+
            "tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature"+
            " FROM tests,tstdetivs WHERE tests.test_name='DetModIV' AND tests.ser_no=?"+
            " AND tstdetivs.test_no=tests.test_no ORDER BY tests.test_date,tests.test_no");
        Vector rows=new Vector();
        try {
            query.setBigDecimal(1,new BigDecimal(serialNo.trim()));
            ResultSet rs=query.executeQuery();
            while (rs.next()){
                String[] row=new String[8];
                for (int i=0;i<8;i++) row[i]=rs.getString(i+1);
                rows.addElement(row);
            }
        } finally {
            query.close();
        }

        // The 500V point needs a query of its own, so it is read once the list is done.
        for (int i=0;i<rows.size();i++){
            String[] row=(String[])rows.elementAt(i);
            String testNo=row[0];
            String date=(row[1] == null) ? "" : DaveUtils.extractDate(row[1]);
            // Pass YES gives Pass, or PROBLEM when problem is YES too; anything else is a FAIL.
            String status="FAIL";
            if ("YES".equals(row[4])) status=("YES".equals(row[3])) ? "PROBLEM" : "Pass";
            String temperature=row[7];

            double temp=toDouble(temperature);
            double i500;
            try {
                i500=GeneralUtilities.get500VData(testNo);
            } catch (Exception e){
                System.err.println("No 500V point for test "+testNo+": "+e.toString());
                i500=Double.NaN;
            }
            moduleIVs.addElement(new ModuleIV(date,row[2],status,temperature,
                                              corrected(toDouble(row[5]),temp),
                                              corrected(toDouble(row[6]),temp),
                                              corrected(i500,temp)));
        }
    }

    /** The number of IV scans. */
    public int noModuleIVs(){
        return moduleIVs.size();
    }

    /** The i-th IV scan, counted in date order from 0. */
    public ModuleIV getModuleIV(int i){
        return (ModuleIV)moduleIVs.elementAt(i);
    }

    /** A current corrected to 20C; NaN when the current or the temperature is unknown. */
    private static double corrected(double current,double temperature){
        if (Double.isNaN(current) || Double.isNaN(temperature)) return Double.NaN;
        return DaveUtils.getCorrectedCurrent(current,temperature);
    }

    /** The value of a number read as text; NaN for null or anything else that is no number. */
    private static double toDouble(String value){
        if (value == null) return Double.NaN;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e){
            return Double.NaN;
        }
    }
}
