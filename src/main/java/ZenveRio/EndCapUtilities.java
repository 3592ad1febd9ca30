package ZenveRio;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/** Static database look-ups for the end-cap modules: the tables of the XY and Z
 * metrology surveys of a test.
 * @see endcapMetrologyData
 * @see FENNOVIKInterface
 */
public class EndCapUtilities implements endcapMetrologyData {

    /** The XY survey (TSTMODXY) of a test: header row first, then one row of
     * parameter and value per parameter. Empty when the test has no XY survey. */
    public static Vector getXYMetrologyData(String testNo) throws Exception{
        return getMetrologyData(testNo, "TSTMODXY", xyEndCapMetrologyParameters);
    }

    /** The Z survey (TSTMODZ) of a test: header row first, then one row of
     * parameter and value per parameter. Empty when the test has no Z survey. */
    public static Vector getZMetrologyData(String testNo) throws Exception{
        return getMetrologyData(testNo, "TSTMODZ", zEndCapMetrologyParameters);
    }

    /** The parameters of a test from a survey table, as a table with the header row first. */
    static Vector getMetrologyData(String testNo, String table, String[] parameters) throws Exception{
        StringBuffer sql=new StringBuffer("SELECT ");
        for (int i=0; i<parameters.length; i++){
            if (i > 0) sql.append(",");
            sql.append(parameters[i]);
        }
        sql.append(" FROM ").append(table).append(" WHERE test_no=?");
        Vector rows=new Vector();
        PreparedStatement s=FENNOVIKInterface.getInstance().connection.prepareStatement(sql.toString());
        try {
            s.setLong(1, Long.parseLong(testNo.trim()));
            ResultSet r=s.executeQuery();
            if (!r.next()) return rows;
            Vector header=new Vector();
            header.addElement("Parameter");
            header.addElement("Value");
            rows.addElement(header);
            for (int i=0; i<parameters.length; i++){
                Vector row=new Vector();
                row.addElement(parameters[i]);
                String value=r.getString(1+i);
                row.addElement(value == null ? "" : value);
                rows.addElement(row);
            }
        } finally {
            s.close();
        }
        return rows;
    }
}
