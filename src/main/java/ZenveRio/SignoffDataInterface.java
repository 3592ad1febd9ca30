package ZenveRio;

import Preferences.PreferencesInterface;

import guiUtilities.DaveUtils;
import guiUtilities.userPrompt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The signoff and quality data of barrel modules, as stored in the database: each upload is a
 * test named FINALSIGNOFF (module signoff) or SIGNOFF (module quality) in TESTS, whose fields
 * (see SignoffData) are the TSTSIGNOFF rows of the test. An interface is made for one tag
 * (SIGNOFF or FINALSIGNOFF) and reads either
 * <UL>
 * <LI>one module's latest test (per location and overall), which the Barrels frames show and
 *     change with setParameter before writeUploadFiles writes the upload file, or</LI>
 * <LI>the tests of a range of modules, listed by getQualityTable and getSignoffTable.</LI>
 * </UL>
 * Upload files are written as &lt;preference 4&gt;/&lt;serial&gt;_&lt;tag&gt;.upl in the form
 * UploadTestData reads.
 */
public class SignoffDataInterface {

    /** Category names, indexed as the category menu of the signoff listing (0 = all). */
    private static final String[] signoffCategories = {"All", "GOOD", "PASS", "PASS2", "SPARE", "FAIL"};
    /** Stored barrel assignments, indexed as the assignment menu of the signoff listing (0 = all). */
    private static final String[] barrelAssignments = {"All", "Any", "56", "6"};

    /** SIGNOFF or FINALSIGNOFF: the test name read and written. */
    private String tag;
    /** Location name to the SignoffData of the latest test made there. */
    private Hashtable storedData = new Hashtable();
    /** The SignoffData of the latest test read, wherever it was made (null when none). */
    private SignoffData latestData = null;
    /** Location name to the SignoffData of the values set by setParameter for that location. */
    private Hashtable newData = new Hashtable();
    /** The location given to the last setParameter call. */
    private String lastSetLocation = null;

    /** The tests listed (each a Vector: test no, serial, date, location, SignoffData). */
    private Vector tests = new Vector();
    /** Test numbers of the rows of the last getSignoffTable. */
    private Vector selectedTestNoList = new Vector();

    /**
     * Read the latest tag test of one module made at one location.
     * @param serialNo module serial number
     * @param location test location (locn_name)
     * @param tag SIGNOFF or FINALSIGNOFF
     */
    public SignoffDataInterface(String serialNo, String location, String tag) {
        this.tag = tag;
        readModule(serialNo, location);
    }

    /**
     * Read the latest tag test of one module, at each location and overall.
     * @param serialNo module serial number
     * @param tag SIGNOFF or FINALSIGNOFF
     */
    public SignoffDataInterface(String serialNo, String tag) {
        this.tag = tag;
        readModule(serialNo, null);
    }

    /**
     * Read the tag tests of the modules fromSerial to toSerial, for getQualityTable and
     * getSignoffTable.
     * @param fromSerial first serial number
     * @param toSerial last serial number
     * @param testLocation only modules currently at this location ("Anywhere" for all)
     * @param institute only tests made by this location ("Anywhere" for all)
     * @param tag SIGNOFF or FINALSIGNOFF
     * @param latestOnly only the latest test of each module
     */
    public SignoffDataInterface(String fromSerial, String toSerial, String testLocation, String institute,
                                String tag, boolean latestOnly) throws Exception {
        this.tag = tag;
        StringBuffer sql = new StringBuffer(
            "SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tstsignoff.field_no,tstsignoff.field_value"
            + " FROM tests LEFT JOIN tstsignoff ON tstsignoff.test_no=tests.test_no"
            + " WHERE tests.ser_no>=? AND tests.ser_no<=? AND tests.test_name=?");
        if (!institute.equals("Anywhere"))
            sql.append(" AND tests.locn_name=?");
        if (!testLocation.equals("Anywhere"))
            sql.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name=?)");
        sql.append(" ORDER BY tests.ser_no,tests.test_date,tests.test_no");

        PreparedStatement ps = FENNOVIKInterface.getInstance().connection.prepareStatement(sql.toString());
        try {
            int p = 1;
            ps.setLong(p++, Long.parseLong(fromSerial.trim()));
            ps.setLong(p++, Long.parseLong(toSerial.trim()));
            ps.setString(p++, tag);
            if (!institute.equals("Anywhere")) ps.setString(p++, institute);
            if (!testLocation.equals("Anywhere")) ps.setString(p++, testLocation);
            tests = readTests(ps.executeQuery());
        } finally {
            ps.close();
        }

        if (latestOnly) {
            // tests are in serial, date, test number order: keep the last of each serial
            Vector latest = new Vector();
            for (int i = 0; i < tests.size(); i++) {
                Vector test = (Vector)tests.elementAt(i);
                if (i + 1 < tests.size() && ((Vector)tests.elementAt(i + 1)).elementAt(1).equals(test.elementAt(1)))
                    continue;
                latest.addElement(test);
            }
            tests = latest;
        }
        System.out.println("Retrieved " + tests.size() + " " + tag + " tests.");
    }

    /**
     * Read the module's tag tests (at location only, unless it is null) into storedData and
     * latestData. Errors are reported and leave the data empty.
     */
    private void readModule(String serialNo, String location) {
        String sql = "SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tstsignoff.field_no,tstsignoff.field_value"
            + " FROM tests LEFT JOIN tstsignoff ON tstsignoff.test_no=tests.test_no"
            + " WHERE tests.ser_no=? AND tests.test_name=?"
            + (location == null ? "" : " AND tests.locn_name=?")
            + " ORDER BY tests.test_date,tests.test_no";
        try {
            PreparedStatement ps = FENNOVIKInterface.getInstance().connection.prepareStatement(sql);
            try {
                ps.setLong(1, Long.parseLong(serialNo.trim()));
                ps.setString(2, tag);
                if (location != null) ps.setString(3, location);
                tests = readTests(ps.executeQuery());
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            System.out.println("Could not read the " + tag + " data of " + serialNo + ": " + e.toString());
            tests = new Vector();
        }
        // in date order, so later tests replace earlier ones
        for (int i = 0; i < tests.size(); i++) {
            Vector test = (Vector)tests.elementAt(i);
            latestData = (SignoffData)test.elementAt(4);
            storedData.put(test.elementAt(3), latestData);
        }
    }

    /**
     * Collect the rows of a query of test_no, ser_no, test_date, locn_name, field_no,
     * field_value (ordered by test) into one Vector per test: test no, serial, date, location,
     * SignoffData. The result set is closed.
     */
    private static Vector readTests(ResultSet rs) throws SQLException {
        Vector list = new Vector();
        Vector test = null;
        while (rs.next()) {
            String testNo = rs.getString(1);
            if (test == null || !test.elementAt(0).equals(testNo)) {
                test = new Vector();
                test.addElement(testNo);
                test.addElement(rs.getString(2));
                String date = rs.getString(3);
                test.addElement(date == null ? "" : DaveUtils.extractDate(date));
                test.addElement(rs.getString(4));
                test.addElement(new SignoffData());
                list.addElement(test);
            }
            String fieldNo = rs.getString(5);
            String value = rs.getString(6);
            if (fieldNo != null && value != null)
                ((SignoffData)test.elementAt(4)).put(Integer.parseInt(fieldNo), SignoffData.decodeValue(value));
        }
        rs.close();
        return list;
    }

    /**
     * @return true when a test read holds any quality field (6 to 12).
     */
    public boolean qualityInfoIsPresent() {
        for (Iterator it = storedData.values().iterator(); it.hasNext(); ) {
            SignoffData data = (SignoffData)it.next();
            for (int i = 6; i <= 12; i++)
                if (data.getString(i) != null) return true;
        }
        return false;
    }

    /**
     * A field of the module at one location.
     * @param location the location
     * @param fieldNo the field number (see SignoffData)
     * @param current false: the value of the latest test stored for that location; true: the
     * value set by setParameter for that location, or the stored one when none was set
     * @return the value, or null when there is none
     */
    public String getString(String location, int fieldNo, boolean current) {
        if (current) {
            SignoffData data = (SignoffData)newData.get(location);
            if (data != null && data.getString(fieldNo) != null) return data.getString(fieldNo);
        }
        SignoffData data = (SignoffData)storedData.get(location);
        return data == null ? null : data.getString(fieldNo);
    }

    /**
     * A field of the module's latest test, wherever it was made.
     * @param fieldNo the field number (see SignoffData)
     * @param current true: the value set by the last setParameter location first, as
     * getString(location, fieldNo, true) gives it
     * @return the value, or null when there is none
     */
    public String getString(int fieldNo, boolean current) {
        if (current && lastSetLocation != null) {
            SignoffData data = (SignoffData)newData.get(lastSetLocation);
            if (data.getString(fieldNo) != null) return data.getString(fieldNo);
        }
        return latestData == null ? null : latestData.getString(fieldNo);
    }

    /**
     * Set a field of the new data for location, which writeUploadFiles writes. The new data
     * hold only the fields set here.
     */
    public void setParameter(String location, int fieldNo, String value) {
        SignoffData data = (SignoffData)newData.get(location);
        if (data == null) {
            data = new SignoffData();
            newData.put(location, data);
        }
        data.put(fieldNo, value);
        lastSetLocation = location;
    }

    /**
     * Write the upload file of the fields set for location with setParameter, after asking for
     * the initials of the person making the test (one of the location's persons).
     * @return the path of the file written, or null when nothing was written (no fields set,
     * the prompt cancelled, or the file could not be written)
     */
    public String writeUploadFiles(String serialNo, String location) {
        SignoffData data = (SignoffData)newData.get(location);
        if (data == null) return null;

        String user;
        try {
            Vector users = GeneralUtilities.getNameList(location);
            userPrompt prompt = new userPrompt(null, "", "Your initials", users);
            prompt.pack();
            prompt.setVisible(true);
            user = prompt.getValidatedText();
        } catch (Exception e) {
            System.out.println("ERROR retrieving list of database users for " + location + " : " + e.toString());
            return null;
        }
        if (user == null || user.equals("None")) return null;

        try {
            return writeUploadFile(serialNo, data.writeUploadDataFile(serialNo), user, location, tag);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Could not write the upload file: " + e.toString(),
                                          "Upload file", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Write the upload file &lt;preference 4&gt;/&lt;serialNo&gt;_&lt;tag&gt;.upl: one test named
     * tag, made today at institute by user, whose %tag section holds data.
     * The test is PASSED NO when the signoff class (field 1, FINALSIGNOFF) or the IV or
     * electrical result (fields 6, 8, SIGNOFF) is FAIL.
     * @param serialNo module serial number
     * @param data the section's data lines, as SignoffData.writeUploadDataFile gives them
     * @param user initials of the person making the test
     * @param institute location of the test
     * @param tag SIGNOFF or FINALSIGNOFF
     * @return the path of the file written
     */
    public static String writeUploadFile(String serialNo, String data, String user, String institute, String tag)
        throws IOException {
        boolean failed;
        if (tag.equals("FINALSIGNOFF"))
            failed = "FAIL".equalsIgnoreCase(getDataField(data, 1));
        else
            failed = "FAIL".equalsIgnoreCase(getDataField(data, 6)) || "FAIL".equalsIgnoreCase(getDataField(data, 8));

        File uploadFile = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.UPLOAD_DIR), serialNo + "_" + tag + ".upl");
        BufferedWriter writer = new BufferedWriter(new FileWriter(uploadFile));
        try {
            writer.write("%NEWTEST");
            writer.newLine();
            writer.write("SERIAL NUMBER : " + serialNo);
            writer.newLine();
            writer.write("TEST MADE BY : " + user);
            writer.newLine();
            writer.write("LOCATION NAME : " + institute);
            writer.newLine();
            writer.write("Run number : 1");
            writer.newLine();
            writer.write("TEST DATE : " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            writer.newLine();
            writer.write("PASSED : " + (failed ? "NO" : "YES"));
            writer.newLine();
            writer.write("PROBLEM : NO");
            writer.newLine();
            writer.write("%" + tag);
            writer.newLine();
            writer.write("#FIELD_NO FIELD_VALUE");
            writer.newLine();
            writer.write(data);
        } finally {
            writer.close();
        }
        return uploadFile.getPath();
    }

    /**
     * The value of field fieldNo in data lines of the form written by
     * SignoffData.writeUploadDataFile, or null when the field is not there.
     */
    private static String getDataField(String data, int fieldNo) {
        String[] lines = data.split("\n");
        String start = fieldNo + " \"";
        for (int i = 0; i < lines.length; i++)
            if (lines[i].startsWith(start) && lines[i].endsWith("\""))
                return lines[i].substring(start.length(), lines[i].length() - 1);
        return null;
    }

    /**
     * Take out of the maps (serial number to SignoffData, as DaveDBUtils.getExcelQualityList
     * fills them) the modules whose latest stored test already holds the same fields: the
     * quality map against the SIGNOFF tests, the signoff map against the FINALSIGNOFF tests.
     * @param qualityHash quality (SIGNOFF) data
     * @param signoffHash signoff (FINALSIGNOFF) data
     */
    public static void checkQualityUploads(Map qualityHash, Map signoffHash) throws Exception {
        removeUploaded(qualityHash, "SIGNOFF");
        removeUploaded(signoffHash, "FINALSIGNOFF");
    }

    /** Remove the entries of map that equal the latest stored tag test of their module. */
    private static void removeUploaded(Map map, String tag) throws Exception {
        PreparedStatement ps = FENNOVIKInterface.getInstance().connection.prepareStatement(
            "SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tstsignoff.field_no,tstsignoff.field_value"
            + " FROM tests LEFT JOIN tstsignoff ON tstsignoff.test_no=tests.test_no"
            + " WHERE tests.ser_no=? AND tests.test_name=? ORDER BY tests.test_date,tests.test_no");
        try {
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                String serialNo = (String)entry.getKey();
                ps.setLong(1, Long.parseLong(serialNo.trim()));
                ps.setString(2, tag);
                Vector list = readTests(ps.executeQuery());
                if (list.size() == 0) continue;
                SignoffData stored = (SignoffData)((Vector)list.lastElement()).elementAt(4);
                SignoffData entered = (SignoffData)entry.getValue();
                if (stored.writeUploadDataFile(serialNo).equals(entered.writeUploadDataFile(serialNo)))
                    it.remove();
            }
        } finally {
            ps.close();
        }
    }

    /**
     * The quality data of the tests read, header row first: serial, date, location, IV result
     * and comments, electrical result and comments, special conditions, S-curve category and
     * comments. One row per test, in the order of getTestNoList.
     */
    public Vector getQualityTable() {
        Vector table = new Vector();
        Vector header = new Vector();
        header.addElement("Serial No");
        header.addElement("Date");
        header.addElement("Location");
        header.addElement("IV");
        header.addElement("IV Comments");
        header.addElement("Electrical");
        header.addElement("Electrical Comments");
        header.addElement("Special Conditions");
        header.addElement("S-Curves");
        header.addElement("S-Curves Comments");
        table.addElement(header);
        int[] fieldNos = {6, 7, 8, 9, 12, 10, 11};
        for (int i = 0; i < tests.size(); i++)
            table.addElement(makeRow((Vector)tests.elementAt(i), fieldNos));
        return table;
    }

    /**
     * @return the test numbers (Strings) of the tests read, one per row of getQualityTable.
     */
    public Vector getTestNoList() {
        Vector list = new Vector();
        for (int i = 0; i < tests.size(); i++)
            list.addElement(((Vector)tests.elementAt(i)).elementAt(0));
        return list;
    }

    /**
     * The signoff data of the tests read, header row first: serial, date, location, category,
     * barrel assignment, barrel 5/6 reason, fail reason, comment. getSelectedTestNoList then
     * gives the rows' test numbers.
     * @param category index in All, GOOD, PASS, PASS2, SPARE, FAIL (0 lists all)
     * @param assignment index in All, Any, 56, 6 (0 lists all)
     */
    public Vector getSignoffTable(int category, int assignment) {
        Vector table = new Vector();
        Vector header = new Vector();
        header.addElement("Serial No");
        header.addElement("Date");
        header.addElement("Location");
        header.addElement("Category");
        header.addElement("Assignment");
        header.addElement("Barrel 5/6 Reason");
        header.addElement("Fail Reason");
        header.addElement("Comment");
        table.addElement(header);
        selectedTestNoList = new Vector();
        int[] fieldNos = {1, 3, 4, 5, 2};
        for (int i = 0; i < tests.size(); i++) {
            Vector test = (Vector)tests.elementAt(i);
            SignoffData data = (SignoffData)test.elementAt(4);
            if (category > 0 && !signoffCategories[category].equalsIgnoreCase(data.getString(1))) continue;
            if (assignment > 0 && !barrelAssignments[assignment].equalsIgnoreCase(data.getString(3))) continue;
            table.addElement(makeRow(test, fieldNos));
            selectedTestNoList.addElement(test.elementAt(0));
        }
        return table;
    }

    /**
     * @return the test numbers (Strings) of the rows of the last getSignoffTable.
     */
    public Vector getSelectedTestNoList() {
        return selectedTestNoList;
    }

    /** A table row: the test's serial, date and location, then the fields fieldNos ("" unset). */
    private static Vector makeRow(Vector test, int[] fieldNos) {
        Vector row = new Vector();
        row.addElement(test.elementAt(1));
        row.addElement(test.elementAt(2));
        row.addElement(test.elementAt(3));
        SignoffData data = (SignoffData)test.elementAt(4);
        for (int i = 0; i < fieldNos.length; i++) {
            String value = data.getString(fieldNos[i]);
            row.addElement(value == null ? "" : value);
        }
        return row;
    }
}
