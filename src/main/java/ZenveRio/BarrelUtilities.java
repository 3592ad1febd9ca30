package ZenveRio;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/** Static database look-ups for the barrel modules: the status and the tables
 * of the XY and Z metrology surveys, the checks made before an assembly or a
 * datasheet is uploaded, and the signoff and quality upload files.
 * @see barrelMetrologyData
 * @see FENNOVIKInterface
 */
public class BarrelUtilities implements barrelMetrologyData {

    /** Type digit (serial number index 7) of a module and of an ASIC-hybrid. */
    static final char MODULE_DIGIT='0', HASIC_DIGIT='8';

    static Connection getConnection() throws Exception{
        return FENNOVIKInterface.getInstance().connection;
    }

    /** The serial number with its type digit (index 7) set to digit. */
    static String withTypeDigit(String serial, char digit){
        return serial.substring(0,7)+digit+serial.substring(8);
    }

    /** Status of a value against its tolerance: 0 within it, 1 out by at most 10%
     * of the tolerance width, 2 by at most 50%, 3 further out or no number.
     * @see barrelMetrologyData#categories */
    static int getStatus(double value, double lower, double upper){
        double width=upper-lower;
        double excess=0.;
        if (value < lower) excess=lower-value;
        if (value > upper) excess=value-upper;
        // rounding of the stored value must not move it out of the tolerance
        excess-=1.e-6*width;
        if (excess <= 0.) return 0;
        if (excess <= 0.1*width) return 1;
        if (excess <= 0.5*width) return 2;
        return 3;
    }

    /** Parse a stored value; null when it is not a number. */
    static Double parse(String value){
        if (value == null) return null;
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e){
            return null;
        }
    }

    /** Status (0-3, see getStatus) of XY parameter i (xyMetrologyParameters[i]) from
     * its stored value, which is converted back to datasheet units first. A missing
     * value is status 3. */
    public static int getXYStatus(int i, String value){
        Double v=parse(value);
        if (v == null) return 3;
        return getStatus(v.doubleValue()*XYConversions[i], XYLowerLimit[i], XYUpperLimit[i]);
    }

    /** Status (0-3, see getStatus) of Z parameter i (zMetrologyParameters[i]) from its
     * stored value. A missing value is status 3. */
    public static int getZStatus(int i, String value){
        Double v=parse(value);
        if (v == null) return 3;
        return getStatus(v.doubleValue(), ZLowerLimit[i], ZUpperLimit[i]);
    }

    /** The XY survey of a test: element 0 the jig, 1 the temperature, 2 the table
     * (header row first) of the parameters with their absolute and relative values,
     * tolerance and status. Empty when the test has no XY survey. At the "SB" event
     * only the sensor-baseboard parameters (up to stereo) are assessed. */
    public static Vector getXYMetrologyData(String testNo) throws Exception{
        int n=XYConversions.length;
        StringBuffer sql=new StringBuffer("SELECT event");
        for (int i=0; i<xyMetrologyParameters.length; i++) sql.append(",").append(xyMetrologyParameters[i]);
        sql.append(" FROM SCT_TSTBMSURVEYXY WHERE test_no=?");
        Vector result=new Vector();
        PreparedStatement s=getConnection().prepareStatement(sql.toString());
        try {
            s.setLong(1, Long.parseLong(testNo.trim()));
            ResultSet r=s.executeQuery();
            if (!r.next()) return result;
            String event=r.getString(1);
            int assessed=("SB".equals(event)) ? 13 : n;
            Vector table=new Vector();
            Vector header=new Vector();
            header.addElement("Parameter");
            header.addElement("Absolute");
            header.addElement("Relative");
            header.addElement("Lower limit");
            header.addElement("Upper limit");
            header.addElement("Status");
            table.addElement(header);
            DecimalFormat df=new DecimalFormat("#.###");
            for (int i=0; i<n; i++){
                Vector row=new Vector();
                row.addElement(xyMetrologyParameters[i]);
                String value=r.getString(2+i);
                Double v=parse(value);
                if (v == null){
                    row.addElement(value == null ? "" : value);
                    row.addElement("");
                } else {
                    double absolute=v.doubleValue()*XYConversions[i];
                    row.addElement(df.format(absolute));
                    row.addElement(df.format(absolute-XYOffsets[i]));
                }
                row.addElement(df.format(XYLowerLimit[i]));
                row.addElement(df.format(XYUpperLimit[i]));
                row.addElement(i < assessed ? categories[getXYStatus(i,value)] : "n/a");
                table.addElement(row);
            }
            String jig=r.getString(2+n);
            String temperature=r.getString(3+n);
            result.addElement(jig == null ? "" : jig);
            result.addElement(temperature == null ? "" : temperature);
            result.addElement(table);
        } finally {
            s.close();
        }
        return result;
    }

    /** The Z survey of a test: element 0 the jig, 1 the temperature, 2 the table
     * (header row first) of the parameters with their value, tolerance and status.
     * Empty when the test has no Z survey. At the "SB" event only the tolerances of
     * is_SB_ZTolerance are assessed. */
    public static Vector getZMetrologyData(String testNo) throws Exception{
        int n=ZLowerLimit.length;
        StringBuffer sql=new StringBuffer("SELECT event");
        for (int i=0; i<zBarrelDBParameters.length; i++) sql.append(",").append(zBarrelDBParameters[i]);
        sql.append(" FROM SCT_TSTBMSURVEYZ WHERE test_no=?");
        Vector result=new Vector();
        PreparedStatement s=getConnection().prepareStatement(sql.toString());
        try {
            s.setLong(1, Long.parseLong(testNo.trim()));
            ResultSet r=s.executeQuery();
            if (!r.next()) return result;
            boolean sb="SB".equals(r.getString(1));
            Vector table=new Vector();
            Vector header=new Vector();
            header.addElement("Parameter");
            header.addElement("Value");
            header.addElement("Lower limit");
            header.addElement("Upper limit");
            header.addElement("Status");
            table.addElement(header);
            DecimalFormat df=new DecimalFormat("#.###");
            for (int i=0; i<n; i++){
                Vector row=new Vector();
                row.addElement(zMetrologyParameters[i]);
                String value=r.getString(2+i);
                Double v=parse(value);
                row.addElement(v == null ? (value == null ? "" : value) : df.format(v.doubleValue()));
                row.addElement(df.format(ZLowerLimit[i]));
                row.addElement(df.format(ZUpperLimit[i]));
                row.addElement((!sb || is_SB_ZTolerance[i]) ? categories[getZStatus(i,value)] : "n/a");
                table.addElement(row);
            }
            String jig=r.getString(2+n);
            String temperature=r.getString(3+n);
            result.addElement(jig == null ? "" : jig);
            result.addElement(temperature == null ? "" : temperature);
            result.addElement(table);
        } finally {
            s.close();
        }
        return result;
    }

    /** Serial numbers from fromSerial to toSerial of the items of component type
     * ctype that are at location, not trashed, and not yet registered as an
     * assembly; the others are reported on the console. */
    static Vector getUnassembledVector(String fromSerial, String toSerial, String ctype, String location) throws Exception{
        Vector list=new Vector();
        PreparedStatement s=getConnection().prepareStatement(
            "SELECT ser_no,locn_name,trashed,"
            +"(SELECT COUNT(*) FROM assm_items WHERE assm_items.assm_ser_no=items.ser_no)"
            +" FROM items WHERE ser_no >= ? AND ser_no <= ? AND ctype=? ORDER BY ser_no");
        try {
            s.setLong(1, Long.parseLong(fromSerial));
            s.setLong(2, Long.parseLong(toSerial));
            s.setString(3, ctype);
            ResultSet r=s.executeQuery();
            while (r.next()){
                String serial=r.getString(1);
                String locn=r.getString(2);
                if (!location.equals(locn))
                    System.out.println(ctype+" "+serial+" is at "+locn+", not at "+location);
                else if ("YES".equals(r.getString(3)))
                    System.out.println(ctype+" "+serial+" is trashed");
                else if (r.getInt(4) > 0)
                    System.out.println("The assembly of "+ctype+" "+serial+" is already registered");
                else list.addElement(serial);
            }
        } finally {
            s.close();
        }
        return list;
    }

    /** Sensor-baseboards (bmSB) from fromSerial to toSerial at location whose
     * assembly is not yet registered. */
    public static Vector getBaseBoardVector(String fromSerial, String toSerial, String location) throws Exception{
        return getUnassembledVector(fromSerial, toSerial, "bmSB", location);
    }

    /** Hybrids at location whose ASIC assembly is not yet registered. The range and
     * the serial numbers returned are those of the modules (type digit 0); the
     * ASIC-hybrids (bmHASIC) looked up have type digit 8. */
    public static Vector getHybridVector(String fromSerial, String toSerial, String location) throws Exception{
        Vector hybrids=getUnassembledVector(withTypeDigit(fromSerial,HASIC_DIGIT),
                                            withTypeDigit(toSerial,HASIC_DIGIT), "bmHASIC", location);
        Vector list=new Vector();
        for (int i=0; i<hybrids.size(); i++)
            list.addElement(withTypeDigit((String)hybrids.elementAt(i),MODULE_DIGIT));
        return list;
    }

    /** Modules (bmModule) from fromSerial to toSerial at location whose assembly is
     * not yet registered. */
    public static Vector getModuleVector(String fromSerial, String toSerial, String location) throws Exception{
        return getUnassembledVector(fromSerial, toSerial, "bmModule", location);
    }

    /** Check that a registered item can go into an assembly made at location: it is
     * of a type starting with ctypeStart, at location, and neither assembled nor
     * trashed. Problems are reported on the console.
     * @return true if it can */
    static boolean checkPart(PreparedStatement s, String serial, String ctypeStart, String location) throws Exception{
        s.setLong(1, Long.parseLong(serial));
        ResultSet r=s.executeQuery();
        if (!r.next()){
            System.out.println(serial+" is not registered");
            return false;
        }
        String ctype=r.getString(1);
        String locn=r.getString(2);
        boolean good=true;
        if (ctype == null || !ctype.startsWith(ctypeStart)){
            System.out.println(serial+" is a "+ctype+", not a "+ctypeStart);
            good=false;
        }
        if (!location.equals(locn)){
            System.out.println(serial+" is at "+locn+", not at "+location);
            good=false;
        }
        if ("YES".equals(r.getString(3))){
            System.out.println(serial+" is already assembled");
            good=false;
        }
        if ("YES".equals(r.getString(4))){
            System.out.println(serial+" is trashed");
            good=false;
        }
        return good;
    }

    /** Check the sensors of a sensor-baseboard: each registered as a barrel sensor
     * (bmSiDetector...), at location, neither assembled nor trashed, and none twice.
     * Problems are reported on the console.
     * @return true if all can be assembled */
    public static boolean checkSensorList(Vector sensors, String location) throws Exception{
        boolean good=true;
        Hashtable seen=new Hashtable();
        PreparedStatement s=getConnection().prepareStatement(
            "SELECT ctype,locn_name,assembled,trashed FROM items WHERE ser_no=?");
        try {
            for (int i=0; i<sensors.size(); i++){
                String serial=((String)sensors.elementAt(i)).trim();
                if (seen.containsKey(serial)){
                    System.out.println("Sensor "+serial+" is listed twice");
                    good=false;
                    continue;
                }
                seen.put(serial, serial);
                if (!checkPart(s, serial, "bmSiDetector", location)) good=false;
            }
        } finally {
            s.close();
        }
        return good;
    }

    /** Check that a sensor-baseboard can go into a module made at location: it is
     * registered as bmSB, at location, neither assembled nor trashed, and its own
     * assembly (baseboard and sensors) is registered. Problems are reported on the
     * console. */
    public static boolean checkSensorBaseboard(String serial, String location) throws Exception{
        boolean good;
        PreparedStatement s=getConnection().prepareStatement(
            "SELECT ctype,locn_name,assembled,trashed FROM items WHERE ser_no=?");
        try {
            good=checkPart(s, serial.trim(), "bmSB", location);
        } finally {
            s.close();
        }
        s=getConnection().prepareStatement("SELECT COUNT(*) FROM assm_items WHERE assm_ser_no=?");
        try {
            s.setLong(1, Long.parseLong(serial.trim()));
            ResultSet r=s.executeQuery();
            if (!r.next() || r.getInt(1) == 0){
                System.out.println("The assembly of sensor-baseboard "+serial+" is not registered");
                good=false;
            }
        } finally {
            s.close();
        }
        return good;
    }

    /** Serial numbers of ASICs (chABCD3T) given by their manufacturer numbers
     * ("Z<lot>-W<n> X<x> Y<y>", items.mfr_ser_no): manufacturer number to serial
     * number, for the chips at location that are neither assembled nor trashed.
     * The others are left out and reported on the console. */
    public static Hashtable getChipHash(Vector chipIds, String location) throws Exception{
        Hashtable chips=new Hashtable();
        PreparedStatement s=getConnection().prepareStatement(
            "SELECT ser_no,locn_name,assembled,trashed FROM items WHERE mfr_ser_no=? AND ctype='chABCD3T'");
        try {
            for (int i=0; i<chipIds.size(); i++){
                String chip=(String)chipIds.elementAt(i);
                s.setString(1, chip);
                ResultSet r=s.executeQuery();
                if (!r.next()){
                    System.out.println("Chip "+chip+" is not registered");
                    continue;
                }
                String serial=r.getString(1);
                String locn=r.getString(2);
                if (!location.equals(locn))
                    System.out.println("Chip "+chip+" ("+serial+") is at "+locn+", not at "+location);
                else if ("YES".equals(r.getString(3)))
                    System.out.println("Chip "+chip+" ("+serial+") is already assembled");
                else if ("YES".equals(r.getString(4)))
                    System.out.println("Chip "+chip+" ("+serial+") is trashed");
                else chips.put(chip, serial);
            }
        } finally {
            s.close();
        }
        return chips;
    }

    /** The datasheet files of a list that have not been uploaded yet: a file was
     * uploaded when a test with the file name as its run number exists (at location,
     * unless that is "Anywhere"). Files found are reported on the console.
     * @param type datasheet type (Barrels.DBDetectorsInfo.fileDescriptions)
     * @param files file names
     * @return the file names not uploaded */
    public static Vector checkDataSheets(String location, int type, Vector files) throws Exception{
        Vector notUploaded=new Vector();
        boolean anywhere=location == null || location.equals("Anywhere");
        PreparedStatement s=getConnection().prepareStatement(
            "SELECT COUNT(*) FROM tests WHERE run_no=?"+(anywhere ? "" : " AND locn_name=?"));
        try {
            for (int i=0; i<files.size(); i++){
                String file=(String)files.elementAt(i);
                s.setString(1, file);
                if (!anywhere) s.setString(2, location);
                ResultSet r=s.executeQuery();
                if (r.next() && r.getInt(1) > 0)
                    System.out.println(file+" has already been uploaded");
                else notUploaded.addElement(file);
            }
        } finally {
            s.close();
        }
        return notUploaded;
    }

    /** Take out of the quality and signoff maps (serial number to SignoffData) the
     * modules already uploaded with the same data.
     * @see SignoffDataInterface#checkQualityUploads */
    public static void checkQualityUploads(Map qualityHash, Map signoffHash) throws Exception{
        SignoffDataInterface.checkQualityUploads(qualityHash, signoffHash);
    }

    /** Write the upload file &lt;preference 4&gt;/&lt;serialNo&gt;_&lt;tag&gt;.upl of a
     * SIGNOFF or FINALSIGNOFF test.
     * @return the path of the file written
     * @see SignoffDataInterface#writeUploadFile */
    public static String writeUploadFile(String serialNo, String data, String user, String institute, String tag)
        throws IOException{
        return SignoffDataInterface.writeUploadFile(serialNo, data, user, institute, tag);
    }
}
