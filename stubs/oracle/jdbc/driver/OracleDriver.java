/*
 * STAND-IN, not the Oracle JDBC driver. The programs reach their Oracle database through
 * oracle.jdbc.driver.OracleDriver with jdbc:oracle:thin:@HOST:PORT:SID URLs; no Oracle server
 * can be had here, so this class accepts any jdbc:oracle:thin: URL and hands out a connection
 * to an H2 database instead. The host in the URL is never contacted and the Oracle user name
 * and password are not checked.
 *
 * The database is named by the environment variable SCTDB_URL, a full H2 JDBC URL (so that the
 * uploader programs the GUIs start as child processes reach the same database), by default
 * the file database jdbc:h2:~/.sctdb/sctdb shared by several processes (AUTO_SERVER=TRUE).
 * The stand-in appends what it needs that the URL does not set: MODE=Oracle, NON_KEYWORDS=OFFSET
 * (the column tstabcdchs.offset) and, for file databases, AUTO_SERVER=TRUE. An empty database
 * gets the schema from the classpath resource /sctdb-schema.sql.
 *
 * It also carries what Oracle accepts and H2 does not: string literals in Oracle's default date
 * form DD-MON-YY (e.g. '01-JAN-05', years 00-49 taken as 20xx, 50-99 as 19xx) or DD-MON-YYYY
 * are rewritten to DATE 'yyyy-mm-dd' in the SQL given to the connection and its statements.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {

    /** URL prefix this driver accepts. */
    public static final String URL_PREFIX = "jdbc:oracle:thin:";
    /** Environment variable naming the H2 database. */
    public static final String URL_SETTING = "SCTDB_URL";
    /** Database used when SCTDB_URL is not set. */
    public static final String DEFAULT_URL = "jdbc:h2:~/.sctdb/sctdb";
    /** Classpath resource holding the schema. */
    public static final String SCHEMA = "/sctdb-schema.sql";

    private static final String MONTHS = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC";
    /** A whole SQL string literal ('' escapes a quote). */
    private static final Pattern LITERAL = Pattern.compile("'(?:[^']|'')*'");
    /** Oracle's default date form DD-MON-YY (or a four-digit year). */
    private static final Pattern DD_MON_YY = Pattern.compile(
        "'(\\d{1,2})-(JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC)-(\\d{2}|\\d{4})'",
        Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String h2url = h2Url();
        Properties props = new Properties();
        String upper = h2url.toUpperCase();
        if (upper.indexOf(";USER=") < 0) props.setProperty("user", "sa");
        if (upper.indexOf(";PASSWORD=") < 0) props.setProperty("password", "");
        Connection c = new org.h2.Driver().connect(h2url, props);
        if (c == null) throw new SQLException("Not an H2 database URL: " + h2url);
        createSchemaIfEmpty(c);
        return (Connection) wrap(c, Connection.class, null);
    }

    /** The H2 URL from SCTDB_URL (or the default) with the settings this stand-in needs. */
    static String h2Url() {
        String url = System.getenv(URL_SETTING);
        if (url == null || url.trim().length() == 0) url = DEFAULT_URL;
        url = url.trim();
        String upper = url.toUpperCase();
        if (upper.indexOf(";MODE=") < 0) url += ";MODE=Oracle";
        if (upper.indexOf(";NON_KEYWORDS=") < 0) url += ";NON_KEYWORDS=OFFSET";
        boolean fileDb = !upper.startsWith("JDBC:H2:MEM:") && !upper.startsWith("JDBC:H2:TCP:")
            && !upper.startsWith("JDBC:H2:SSL:");
        if (fileDb && upper.indexOf(";AUTO_SERVER=") < 0) url += ";AUTO_SERVER=TRUE";
        return url;
    }

    /** Runs the schema script when the database has no tables of its own. */
    private static synchronized void createSchemaIfEmpty(Connection c) throws SQLException {
        Statement s = c.createStatement();
        try {
            ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_SCHEMA = 'PUBLIC'");
            rs.next();
            if (rs.getInt(1) > 0) return;
            if (OracleDriver.class.getResource(SCHEMA) == null)
                throw new SQLException("Schema resource " + SCHEMA + " not on the classpath");
            s.execute("RUNSCRIPT FROM 'classpath:" + SCHEMA + "'");
        } finally {
            s.close();
        }
    }

    /** Rewrites DD-MON-YY string literals to DATE 'yyyy-mm-dd'; other text is left as it is. */
    public static String rewrite(String sql) {
        if (sql == null || sql.indexOf('-') < 0) return sql;
        Matcher lit = LITERAL.matcher(sql);
        StringBuffer out = new StringBuffer();
        while (lit.find()) {
            Matcher d = DD_MON_YY.matcher(lit.group());
            if (!d.matches()) continue;
            int year = Integer.parseInt(d.group(3));
            if (d.group(3).length() == 2) year += (year < 50) ? 2000 : 1900;
            int month = MONTHS.indexOf(d.group(2).toUpperCase()) / 3 + 1;
            int day = Integer.parseInt(d.group(1));
            lit.appendReplacement(out,
                String.format("DATE '%04d-%02d-%02d'", year, month, day));
        }
        lit.appendTail(out);
        return out.toString();
    }

    /**
     * Wraps a Connection or Statement so that every SQL text handed to it passes through
     * rewrite(); statements made by a wrapped connection are wrapped too.
     */
    private static Object wrap(final Object target, Class iface, final Object owner) {
        final Object[] self = new Object[1];
        InvocationHandler h = new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                String name = m.getName();
                if (args != null && args.length > 0 && args[0] instanceof String
                    && (name.startsWith("execute") || name.startsWith("prepare")
                        || name.equals("addBatch") || name.equals("nativeSQL")))
                    args[0] = rewrite((String) args[0]);
                if (name.equals("getConnection") && owner != null && args == null)
                    return owner;
                Object result;
                try {
                    result = m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (target instanceof Connection && result instanceof Statement)
                    return wrap(result, m.getReturnType(), self[0]);
                return result;
            }
        };
        self[0] = Proxy.newProxyInstance(OracleDriver.class.getClassLoader(),
                                         new Class[] { iface }, h);
        return self[0];
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() { return 1; }

    public int getMinorVersion() { return 0; }

    public boolean jdbcCompliant() { return false; }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
