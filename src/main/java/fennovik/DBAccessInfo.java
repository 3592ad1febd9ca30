package fennovik;

public interface DBAccessInfo {
  /** The information required to access the DB.
   */
  public final static String HostDB_Server = "db-server.example"; // DB server
  public final static String DB_InstanceName = "acaprd";
  /**
   * Oracle thin URL built from host, port 1521 and instance name.
   */
  public final static String connectionName = "jdbc:oracle:thin:@"+
           HostDB_Server+":1521:"+DB_InstanceName;
  public final static String DBpassword = "<DB_PASSWORD>";
}
