/*
 * STAND-IN helper, not part of the original uploader programs: small static helpers shared by
 * the uploader stand-ins UploadItemData, UploadAssmData, UploadShipData and UploadTestData
 * (default package). They open the database through the Oracle driver stand-in
 * (stubs/oracle/jdbc/driver/OracleDriver.java, database named by SCTDB_URL), write the
 * <file>.log left beside a file that could not be stored, hand out the next free key of a table
 * and read the date forms the project writes into its upload files.
 */

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadCommon {

    /** Any jdbc:oracle:thin: URL reaches the stand-in's database; the host is not contacted. */
    public static final String DB_URL = "jdbc:oracle:thin:@localhost:1521:acaprd";

    private static final String MONTHS = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC";

    /** Opens a connection through the Oracle driver stand-in, with auto-commit off. */
    public static Connection connect(String user, String password) throws Exception {
        Class.forName("oracle.jdbc.driver.OracleDriver");
        Connection c = DriverManager.getConnection(DB_URL, user, password);
        c.setAutoCommit(false);
        return c;
    }

    /** Writes (replaces) <file>.log with the reason the file could not be stored. */
    public static void writeLog(String file, String reason) {
        appendLog(file, reason, false);
    }

    /** Adds a line to <file>.log, creating it if needed. */
    public static void appendLog(String file, String reason) {
        appendLog(file, reason, true);
    }

    private static void appendLog(String file, String reason, boolean append) {
        String logName = file + ".log";
        System.out.println("ERROR: " + reason + " (see " + logName + ")");
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(logName, append));
            pw.println(reason);
            pw.close();
        } catch (IOException e) {
            System.out.println("Cannot write " + logName + ": " + e);
        }
    }

    /**
     * The start of an uploader FILE USER PASSWORD: the usage when no file is given, the opening
     * lines, which carry no marker the callers count, and no .log left from an earlier run. Gives
     * the file.
     */
    public static String begin(String program, String[] args) {
        if (args.length < 1) {
            System.out.println("Usage: java " + program + " FILE USER PASSWORD");
            System.exit(2);
        }
        String file = args[0];
        System.out.println("Data File Name : " + file);
        System.out.println("Log  File Name : " + file + ".log");
        removeLog(file);
        return file;
    }

    /** Removes a <file>.log left by an earlier failed run. */
    public static void removeLog(String file) {
        File f = new File(file + ".log");
        if (f.exists()) f.delete();
    }

    /** The lines of a text file. */
    public static Vector readLines(String file) throws IOException {
        Vector lines = new Vector();
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;
        while ((line = br.readLine()) != null) lines.addElement(line);
        br.close();
        return lines;
    }

    /** The next free integer key: 1 + the largest value of column in table (1 for none). */
    public static long nextKey(Connection c, String table, String column) throws SQLException {
        PreparedStatement ps = c.prepareStatement(
            "SELECT MAX(" + column + ") FROM " + table);
        ResultSet rs = ps.executeQuery();
        long next = 1;
        if (rs.next() && rs.getString(1) != null) next = rs.getLong(1) + 1;
        rs.close();
        ps.close();
        return next;
    }

    /** A 14-digit serial number, or an exception naming what was found. */
    public static long parseSerial(String s) throws Exception {
        s = (s == null) ? "" : s.trim();
        if (!s.matches("\\d{14}")) throw new Exception("Not a 14-digit serial number: '" + s + "'");
        return Long.parseLong(s);
    }

    /** True if the location is listed in locns. */
    public static boolean locationExists(Connection c, String locn) throws SQLException {
        PreparedStatement ps = c.prepareStatement("SELECT locn_name FROM locns WHERE locn_name = ?");
        ps.setString(1, locn);
        ResultSet rs = ps.executeQuery();
        boolean found = rs.next();
        rs.close();
        ps.close();
        return found;
    }

    /** True if the serial number is registered in items. */
    public static boolean itemExists(Connection c, long serNo) throws SQLException {
        return itemField(c, serNo, "ctype") != null;
    }

    /**
     * A column of the items row of serNo (ctype, locn_name, assembled, ...): null if there is
     * no such item, "" if the column is empty.
     */
    public static String itemField(Connection c, long serNo, String column) throws SQLException {
        PreparedStatement ps = c.prepareStatement(
            "SELECT " + column + " FROM items WHERE ser_no = ?");
        ps.setLong(1, serNo);
        ResultSet rs = ps.executeQuery();
        String v = null;
        if (rs.next()) {
            v = rs.getString(1);
            if (v == null) v = "";
        }
        rs.close();
        ps.close();
        return v;
    }

    /**
     * Reads the date forms written into upload files: dd/mm/yyyy, dd-MON-yy, dd-MON-yyyy,
     * dd MON yyyy, ddMONyyyy, yyyy-mm-dd and yyyy/mm/dd (a time after the date is ignored).
     * Two-digit years 00-49 are 20xx, 50-99 19xx.
     */
    public static java.sql.Date parseDate(String s) throws Exception {
        String t = (s == null) ? "" : s.trim().toUpperCase();
        Matcher m;
        int d, mo, y;
        if ((m = Pattern.compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})(\\s.*)?").matcher(t)).matches()) {
            y = Integer.parseInt(m.group(1));
            mo = Integer.parseInt(m.group(2));
            d = Integer.parseInt(m.group(3));
        } else if ((m = Pattern.compile("(\\d{1,2})[-/.](\\d{1,2})[-/.](\\d{2}|\\d{4})(\\s.*)?").matcher(t)).matches()) {
            d = Integer.parseInt(m.group(1));
            mo = Integer.parseInt(m.group(2));
            y = Integer.parseInt(m.group(3));
            if (m.group(3).length() == 2) y += (y < 50) ? 2000 : 1900;
        } else if ((m = Pattern.compile("(\\d{1,2})[- ]?([A-Z]{3})[- ]?(\\d{2}|\\d{4})(\\s.*)?").matcher(t)).matches()
                   && MONTHS.indexOf(m.group(2)) >= 0 && MONTHS.indexOf(m.group(2)) % 3 == 0) {
            d = Integer.parseInt(m.group(1));
            mo = MONTHS.indexOf(m.group(2)) / 3 + 1;
            y = Integer.parseInt(m.group(3));
            if (m.group(3).length() == 2) y += (y < 50) ? 2000 : 1900;
        } else {
            throw new Exception("Unreadable date: '" + s + "'");
        }
        GregorianCalendar cal = new GregorianCalendar();
        cal.setLenient(false);
        cal.clear();
        cal.set(y, mo - 1, d);
        try {
            return new java.sql.Date(cal.getTimeInMillis());
        } catch (IllegalArgumentException e) {
            throw new Exception("Invalid date: '" + s + "'");
        }
    }

    /** Today's date. */
    public static java.sql.Date today() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return new java.sql.Date(cal.getTimeInMillis());
    }

    /**
     * Splits a line into whitespace separated values; a value in double quotes may hold spaces
     * (the quotes are dropped).
     */
    public static Vector splitValues(String line) {
        Vector v = new Vector();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) v.addElement(m.group(1) != null ? m.group(1) : m.group(2));
        return v;
    }

    /** Rolls back quietly (after a failure that is already being reported). */
    public static void rollback(Connection c) {
        try {
            if (c != null) c.rollback();
        } catch (SQLException e) {
        }
    }
}
