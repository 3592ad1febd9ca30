package ZenveRio;

import fennovik.DBAccessInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleDriver;

/** Single shared read-only connection to the production database, used by the
 * ZenveRio utilities and the comparison reports. It is opened on the first call
 * of getInstance(), through the Oracle driver with the reader account, and kept
 * open for the rest of the session.
 * @see fennovik.DBAccessInfo
 */
public class FENNOVIKInterface {

    /** The reader account. */
    private static final String DBusername="SCTREAD";

    private static FENNOVIKInterface instance=null;

    /** The open database connection. */
    public Connection connection;

    /** Constructor: attach the driver and open the connection. */
    private FENNOVIKInterface() throws SQLException{
        DriverManager.registerDriver(new OracleDriver());
        DriverManager.setLoginTimeout(30);
        System.out.println("Trying to connect to database ...");
        connection=DriverManager.getConnection(DBAccessInfo.connectionName,DBusername,DBAccessInfo.DBpassword);
        System.out.println("Connection to database established.");
    }

    /** Return the shared instance, connecting on first use. A failed connection
     * throws, and the next call tries again.
     */
    public static synchronized FENNOVIKInterface getInstance() throws SQLException{
        if (instance == null || instance.connection == null || instance.connection.isClosed())
            instance=new FENNOVIKInterface();
        return instance;
    }
}
