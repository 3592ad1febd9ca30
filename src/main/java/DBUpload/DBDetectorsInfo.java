package DBUpload;

/**
 * The SCTDAQ test names of the result files and the database test names they are stored under.
 */
public interface DBDetectorsInfo {

  /** The test tokens of the result files (the %NAME lines), without the '%'. */
  public static final String[] sctdaqTestNames = { "HardReset", "RedundancyTest",
  		"FullBypassTest", "PipelineTest", "StrobeDelay", "ThreePointGain", "Trim",
  		"ResponseCurve", "NO", "Timewalk", "LongTermTest", "DetModIV" };

  /**
   * Index-aligned with sctdaqTestNames: the test_name each test is stored under, the names the
   * browser's SCTDAQ and module IV listings look for.
   */
  public static final String[] sctdaqDBTestNames = fennovik.DBDetectorsInfo.sctdaqDBTestNames;
}
