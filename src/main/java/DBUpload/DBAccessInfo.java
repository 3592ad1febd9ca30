/*
 * Constants for the database host, instance and connection URL, inherited by any implementing
 * class.
 */
package DBUpload;

public interface DBAccessInfo {
  public static final String HostDB_Server = "db.example";
  public static final String DB_InstanceName = "acaprd";
  public static final String connectionName = "jdbc:oracle:thin:@db.example:1521:acaprd";
  public static final String DBpassword="DB_PASSWORD";
}; //interface DBAccessInfo
