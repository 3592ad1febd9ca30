/*
 * Supplies the settings for reaching an Oracle database through its thin JDBC driver.
 */
package Comparisons;

public interface DBAccessInfo {

	// database access settings
	public String HostDB_Server = "db.example";
	public String DB_InstanceName = "acaprd";
	/**
	 * Joins the host and instance name on port 1521 to form the JDBC connection URL.
	 */
	public String connectionName = "jdbc:oracle:thin:@" + HostDB_Server
			+ ":1521:" + DB_InstanceName;
	public String DBpassword = "DB_PASSWORD_PLACEHOLDER";
}
