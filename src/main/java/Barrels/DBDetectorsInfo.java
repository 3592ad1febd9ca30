package Barrels;

/**
 * Titles for the barrel module clusters and the datasheet uploads, collected as constants in an
 * interface. Clusters, Institutes and the other SCT names come from fennovik.DBDetectorsInfo.
 */
public interface DBDetectorsInfo extends fennovik.DBDetectorsInfo {

  /**
   * Index-aligned with Clusters: the flag that follows "20220" in the serial numbers of the
   * cluster's modules and hybrids. The same values as clusterDBflag.
   */
  public static final String[] snFlag = clusterDBflag;

  /** Index-aligned with Clusters: the location at which the cluster's new items are registered. */
  public static final String[] clusterNames = { "KEK", "Berkeley LBL", "Uppsala", "RAL" };

  /** Index-aligned with Clusters: who is asked for the database account when registering. */
  public static final String[] UserNames = { "the Japan cluster (KEK)", "the USA cluster (Berkeley LBL)",
      "the Scandinavian cluster (Uppsala)", "the UK cluster (RAL)" };

  /** Index-aligned with Clusters: the manufacturer recorded for the cluster's new items. */
  public static final String[] MfrNames = { "KEK", "Berkley LBL", "Uppsala", "RAL" };

  /**
   * Names of the datasheet types 0 to 6: the first five are the dataSheetTestNames, then the two
   * metrology surveys.
   */
  public static final String[] fileDescriptions = { "Baseboard", "Sensor-Baseboard", "Bare Hybrid",
      "ASIC-Hybrid", "Module", "XY Survey", "Z Survey" };

  /**
   * Index-aligned with fileDescriptions: how the name of a datasheet spreadsheet begins; the
   * serial number and ".xls" follow. The survey types also take files named "Surveyxy_" and
   * "Surveyz_".
   */
  public static final String[] fileSuffixes = { "BASEBOARD_", "SENSOR_BASEBOARD_", "BARE_HYBRID_",
      "ASIC_HYBRID_", "MODULE_", "XY_", "Z_" };

  /**
   * Index-aligned with fileDescriptions: the section name of the .dsheet upload file. Types 0 to
   * 4 are stored as tests of these names (dataSheetTestDBNames), and the surveys go to the tables
   * that the metrology listings read.
   */
  public static final String[] attributeName = { dataSheetTestDBNames[0], dataSheetTestDBNames[1],
      dataSheetTestDBNames[2], dataSheetTestDBNames[3], dataSheetTestDBNames[4],
      "SCT_TSTBMSURVEYXY", "SCT_TSTBMSURVEYZ" };

}
