package ZenveRio;

import fennovik.JDBCAdapter;
import guiUtilities.DaveUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/** Static database look-ups shared by fennovik, Barrels, Comparisons and
 * Preferences. Queries that the fennovik adapter already holds are run through
 * one adapter kept here; the others use the connection of FENNOVIKInterface.
 * @see FENNOVIKInterface
 * @see fennovik.JDBCAdapter
 */
public class GeneralUtilities {

    /** Serial numbers found registered by itemExists (key and value the serial). */
    public static Hashtable generalHash=new Hashtable();

    /** Test number of each row of the last getVisualTestList table, by row. */
    public static Vector testNumberList=new Vector();

    /** The adapter that runs the queries fennovik already holds. */
    private static JDBCAdapter db=null;

    /** Return the shared adapter, connected. */
    static synchronized JDBCAdapter getAdapter() throws Exception{
        if (db == null) db=new JDBCAdapter();
        if (!db.connectToDatabase()) throw new Exception("No connection to the database.");
        return db;
    }

    /** The adapter's current table, header row first (empty when it has no rows). */
    private static Vector tableOf(JDBCAdapter adapter){
        Vector table=new Vector();
        if (adapter.columnNames == null) return table;
        Vector header=new Vector();
        for (int i=0; i<adapter.columnNames.length; i++) header.addElement(adapter.columnNames[i]);
        table.addElement(header);
        for (int i=0; i<adapter.rows.size(); i++) table.addElement(adapter.rows.elementAt(i));
        return table;
    }

    /** List of the location names registered in the database. */
    public static synchronized Vector getLocationList() throws Exception{
        return getAdapter().getLocationList();
    }

    /** Initials of the persons at a location (all persons when it has none). */
    public static synchronized Vector getNameList(String location) throws Exception{
        return getAdapter().getNameList(location);
    }

    /** Put in generalHash the serial numbers from fromSerial to toSerial that are
     * already registered in the items table.
     * @param clearFirst empty generalHash first
     * @return true if any was found */
    public static boolean itemExists(String fromSerial, String toSerial, boolean clearFirst) throws Exception{
        if (clearFirst) generalHash.clear();
        PreparedStatement s=FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT ser_no FROM items WHERE ser_no >= ? AND ser_no <= ?");
        s.setString(1, fromSerial);
        s.setString(2, toSerial);
        ResultSet r=s.executeQuery();
        boolean found=false;
        while (r.next()){
            String serial=r.getString(1);
            generalHash.put(serial, serial);
            found=true;
        }
        s.close();
        return found;
    }

    /** The location name as the database spells it, or "unknown" when it is not registered. */
    public static String validateLocation(String location) throws Exception{
        return firstOrUnknown("SELECT locn_name FROM locns WHERE UPPER(locn_name)=UPPER(?)", location.trim());
    }

    /** The initials if a person with them is registered, otherwise "unknown". */
    public static String validatePersonInitial(String initials) throws Exception{
        return firstOrUnknown("SELECT initls FROM persons WHERE initls=?", initials.trim());
    }

    /** The first column of the first row the query gives for the value, or "unknown". */
    private static String firstOrUnknown(String sql, String value) throws Exception{
        PreparedStatement s=FENNOVIKInterface.getInstance().connection.prepareStatement(sql);
        s.setString(1, value);
        ResultSet r=s.executeQuery();
        String valid=r.next() ? r.getString(1) : "unknown";
        s.close();
        return valid;
    }

    /** Leakage current at 500 V of an IV test, from its scan points; 0 when the
     * test has no 500 V point. */
    public static double get500VData(String testNo) throws Exception{
        PreparedStatement s=FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT i_leak FROM tstivpoints WHERE test_no=? AND ABS(volts)=500");
        s.setString(1, testNo);
        ResultSet r=s.executeQuery();
        double current=0.;
        if (r.next()){
            String value=r.getString(1);
            if (value != null) current=Double.parseDouble(value);
        }
        s.close();
        return current;
    }

    /** The type of a component code: the code followed by its nickname in brackets, e.g.
     * "bmHASIC (Barrel ASIC-Hybrid)", so that callers find in it both the code ("fhFlex",
     * "bmModule") and the kind ("Hybrid", "Detector"); the code alone when it has no nickname. */
    private static String typeDescription(String ctype){
        String nickname=fennovik.DaveDBUtils.getDeviceType(ctype);
        return nickname.equals(ctype) ? ctype : ctype+" ("+nickname+")";
    }

    /** Component type of an item (see typeDescription), null when the serial number is not registered. */
    public static String getCType(String serial) throws Exception{
        PreparedStatement s=FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT ctype FROM items WHERE ser_no=?");
        s.setString(1, serial);
        ResultSet r=s.executeQuery();
        String ctype=r.next() && r.getString(1) != null ? typeDescription(r.getString(1)) : null;
        s.close();
        return ctype;
    }

    /** The item's record: 0 serial number, 1 manufacturer's serial number, 2 type
     * (see typeDescription), 3 current location, 4 assembled (YES/NO). Empty when the serial
     * number is not registered. */
    public static Vector getItemVector(String serial) throws Exception{
        PreparedStatement s=FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT ser_no,mfr_ser_no,ctype,locn_name,assembled FROM items WHERE ser_no=?");
        s.setString(1, serial);
        ResultSet r=s.executeQuery();
        Vector item=new Vector();
        if (r.next()){
            for (int i=1; i<=5; i++){
                String value=r.getString(i);
                item.addElement(value == null ? "" : value);
            }
            if (r.getString(3) != null) item.setElementAt(typeDescription(r.getString(3)), 2);
        }
        s.close();
        return item;
    }

    /** The tests of an item, header row first. */
    public static synchronized Vector getTestHistory(String serial) throws Exception{
        JDBCAdapter adapter=getAdapter();
        adapter.getTestHistory(serial);
        return tableOf(adapter);
    }

    /** The shipments of an item, header row first. */
    public static synchronized Vector getShipmentHistory(String serial) throws Exception{
        JDBCAdapter adapter=getAdapter();
        adapter.getShipmentHistory(serial);
        return tableOf(adapter);
    }

    /** The main facts of a test (see FENNOVIKTestInfoHolder for the fields). */
    public static FENNOVIKTestInfoHolder getTestInfo(String testNo) throws Exception{
        PreparedStatement s=FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT tests.ser_no,tests.test_name,tests.locn_name,tests.test_date,tests.initls,tests.run_no,items.ctype"
            +" FROM tests LEFT JOIN items ON items.ser_no=tests.ser_no WHERE tests.test_no=?");
        s.setString(1, testNo);
        ResultSet r=s.executeQuery();
        FENNOVIKTestInfoHolder info=new FENNOVIKTestInfoHolder();
        if (r.next()){
            for (int i=0; i<FENNOVIKTestInfoHolder.SIZE; i++) info.put(i, r.getString(i+1));
            if (r.getString(4) != null) info.put(3, DaveUtils.extractDate(r.getString(4)));
        }
        s.close();
        return info;
    }

    /** The raw data files of a test (the test_rawdata rows, in file name order),
     * each element the whole text of one file. The files are read from the place
     * given: a directory, or a URL when it holds "://". A file that cannot be
     * read is reported and left out. */
    public static Vector getRawData(String testNo, String where) throws Exception{
        PreparedStatement s=FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT filename FROM test_rawdata WHERE test_no=? ORDER BY filename");
        s.setString(1, testNo);
        ResultSet r=s.executeQuery();
        Vector names=new Vector();
        while (r.next()) names.addElement(r.getString(1));
        s.close();

        Vector data=new Vector();
        for (int i=0; i<names.size(); i++){
            String name=((String)names.elementAt(i)).trim();
            // Only the file's own name is used; its directory is the one given.
            String baseName=name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'))+1);
            InputStream in=null;
            try {
                if (where.indexOf("://") != -1)
                    in=new URL(where.endsWith("/") ? where+baseName : where+"/"+baseName).openStream();
                else in=new FileInputStream(new File(where, baseName));
                ByteArrayOutputStream bytes=new ByteArrayOutputStream();
                byte[] buffer=new byte[8192];
                int n;
                while ((n=in.read(buffer)) > 0) bytes.write(buffer, 0, n);
                data.addElement(bytes.toString("ISO-8859-1"));
            }
            catch (Exception e){
                System.out.println("Unable to read raw data file "+baseName+" from "+where+" : "+e.toString());
            }
            finally {
                if (in != null) in.close();
            }
        }
        return data;
    }

    /** The images of a test as a Vector of fennovik.Photo, each shown under the caption given. */
    public static synchronized Vector getImages(String testNo, String caption) throws Exception{
        return getAdapter().getImages(testNo, caption);
    }

    /** Visual inspection tests of the serial numbers fromSerial to toSerial, header row first
     * (column 5 the image link, empty when the test has none); fills testNumberList.
     * @param testLocation location of the test, or "Anywhere"
     * @param itemLocation current location of the item, or "Anywhere"
     * @param orderBy database heading(s) to order the tests by */
    public static synchronized Vector getVisualTestList(String fromSerial, String toSerial, String testLocation,
                                                        String itemLocation, String orderBy) throws Exception{
        JDBCAdapter adapter=getAdapter();
        adapter.getVisualTestList(fromSerial, toSerial, testLocation, itemLocation, orderBy);
        testNumberList=new Vector(adapter.testNumberList);
        if (adapter.rows.size() == 0) return new Vector();
        return tableOf(adapter);
    }

    /** As above, ordered by serial number and test number. */
    public static Vector getVisualTestList(String fromSerial, String toSerial, String testLocation,
                                           String itemLocation) throws Exception{
        return getVisualTestList(fromSerial, toSerial, testLocation, itemLocation, "tests.ser_no,tests.test_no");
    }
}
