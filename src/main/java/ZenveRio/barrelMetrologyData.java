package ZenveRio;

/**
 * Names, conversions and limits of the barrel module metrology, collected as constants in an
 * interface.
 * <p>
 * The XY survey is stored in SCT_TSTBMSURVEYXY and the Z survey in SCT_TSTBMSURVEYZ, one row per
 * test with the columns test_no, event and the parameter columns below. The datasheets give the
 * values under the key words of Barrels.regExpressions (xyKeyWords, zKeyWords); key words 0 and 1
 * are the measuring jig and the temperature, and the arrays of conversions and limits here start
 * at key word 2, so entry i belongs to key word i+2.
 */
public interface barrelMetrologyData {

  /**
   * The SCT_TSTBMSURVEYXY parameter columns, which also label them. Entries 0 to 20 are the
   * measured quantities of xyKeyWords 2 to 22 in the same order; the last two are the jig and the
   * temperature, which are neither converted nor checked. Entries 0 to 12 (up to stereo) are the
   * sensor-baseboard quantities, the only ones measured at the "SB" event.
   */
  public static final String[] xyMetrologyParameters = { "mhx", "mhy", "msx", "msy",
      "sepf", "sepb", "midxf", "midyf", "a1", "a2", "a3", "a4", "stereo",
      "hymxf", "hymyf", "hymaf", "hymxb", "hymyb", "hymab", "conp1x", "conp1y",
      "jig", "temperature" };

  /**
   * Datasheet unit per database unit, one per XY quantity. The datasheets give positions in
   * micron and angles (a1 to a4, stereo, hymaf, hymab) in mrad; the database holds positions
   * in mm and angles in mrad.
   */
  public static final double[] XYConversions = { 1000.0, 1000.0, 1000.0, 1000.0,
      1000.0, 1000.0, 1000.0, 1000.0, 1.0, 1.0, 1.0, 1.0, 1.0,
      1000.0, 1000.0, 1.0, 1000.0, 1000.0, 1.0, 1000.0, 1000.0 };

  /**
   * Nominal value of each XY quantity in datasheet units. The datasheets give the deviation from
   * nominal, the upload adds the offset, and the "Relative" listing takes it off again. Only the
   * stereo angle (40 mrad) has a nominal value other than 0.
   */
  public static final double[] XYOffsets = { 0.0, 0.0, 0.0, 0.0,
      0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 40.0,
      0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

  /**
   * Lower tolerance of each XY quantity in datasheet units, offset included. A value between the
   * lower and upper tolerance is in specification.
   */
  public static final double[] XYLowerLimit = { -20.0, -20.0, -20.0, -20.0,
      -5.0, -5.0, -10.0, -5.0, -0.13, -0.13, -0.13, -0.13, 39.87,
      -100.0, -100.0, -5.0, -100.0, -100.0, -5.0, -100.0, -100.0 };

  /** Upper tolerance of each XY quantity in datasheet units, offset included. */
  public static final double[] XYUpperLimit = { 20.0, 20.0, 20.0, 20.0,
      5.0, 5.0, 10.0, 5.0, 0.13, 0.13, 0.13, 0.13, 40.13,
      100.0, 100.0, 5.0, 100.0, 100.0, 5.0, 100.0, 100.0 };

  /**
   * Labels of the Z parameters. Entries 0 to 36 are zKeyWords 2 to 38 in the same order; the last
   * two are the jig and the temperature.
   */
  public static final String[] zMetrologyParameters = { "maxZlower", "maxZupper",
      "Left a", "Left b", "Left c", "Right a", "Right b", "Right c",
      "midplaneHeight", "moduleThickness",
      "optimalMaxZerrorLower", "optimalMaxZerrorUpper", "optimalRmsZerrorLower", "optimalRmsZerrorUpper",
      "moduleConcavity x", "moduleConcavity y", "sensorSkew x", "sensorSkew y",
      "coolingTabThickness", "farTabThickness", "halfTabThickness", "tabSkew y",
      "adhesiveThicknessTotal", "adhesiveAsymmetry",
      "loCoolingFacing a", "loCoolingFacing b", "loCoolingFacingConcavity",
      "hyb1NearH", "hyb1FarH", "hyb2NearH", "hyb2FarH", "hyb1Concavity", "hyb2Concavity",
      "hyb1CapMaxH", "hyb2CapMaxH", "hybridMaxThickness", "capMaxThickness",
      "jig", "temperature" };

  /**
   * Index-aligned with zMetrologyParameters: the SCT_TSTBMSURVEYZ column of each Z parameter (the
   * label with its blank written as an underscore).
   */
  public static final String[] zBarrelDBParameters = { "maxZlower", "maxZupper",
      "Left_a", "Left_b", "Left_c", "Right_a", "Right_b", "Right_c",
      "midplaneHeight", "moduleThickness",
      "optimalMaxZerrorLower", "optimalMaxZerrorUpper", "optimalRmsZerrorLower", "optimalRmsZerrorUpper",
      "moduleConcavity_x", "moduleConcavity_y", "sensorSkew_x", "sensorSkew_y",
      "coolingTabThickness", "farTabThickness", "halfTabThickness", "tabSkew_y",
      "adhesiveThicknessTotal", "adhesiveAsymmetry",
      "loCoolingFacing_a", "loCoolingFacing_b", "loCoolingFacingConcavity",
      "hyb1NearH", "hyb1FarH", "hyb2NearH", "hyb2FarH", "hyb1Concavity", "hyb2Concavity",
      "hyb1CapMaxH", "hyb2CapMaxH", "hybridMaxThickness", "capMaxThickness",
      "jig", "temperature" };

  /**
   * Lower tolerance of each Z quantity (zMetrologyParameters 0 to 36), in micron, or mrad for the
   * loCoolingFacing angles. Z values are stored as the datasheet gives them.
   */
  public static final double[] ZLowerLimit = { -115.0, -115.0,
      -500.0, -500.0, -500.0, -500.0, -500.0, -500.0,
      -100.0, 1050.0,
      0.0, 0.0, 0.0, 0.0,
      -100.0, -100.0, -50.0, -50.0,
      900.0, 900.0, 400.0, -50.0,
      50.0, -50.0,
      -5.0, -5.0, -50.0,
      0.0, 0.0, 0.0, 0.0, -100.0, -100.0,
      0.0, 0.0, 0.0, 0.0 };

  /** Upper tolerance of each Z quantity, in the units of ZLowerLimit. */
  public static final double[] ZUpperLimit = { 115.0, 115.0,
      500.0, 500.0, 500.0, 500.0, 500.0, 500.0,
      100.0, 1250.0,
      50.0, 50.0, 20.0, 20.0,
      100.0, 100.0, 50.0, 50.0,
      1300.0, 1300.0, 700.0, 50.0,
      150.0, 50.0,
      5.0, 5.0, 50.0,
      4000.0, 4000.0, 4000.0, 4000.0, 100.0, 100.0,
      5000.0, 5000.0, 5000.0, 5000.0 };

  /**
   * Index-aligned with ZLowerLimit: true for the tolerances that apply at the "SB" event, that is
   * every quantity but those of the hybrids and their capacitors (entries 27 to 36).
   */
  public static final boolean[] is_SB_ZTolerance = { true, true,
      true, true, true, true, true, true,
      true, true,
      true, true, true, true,
      true, true, true, true,
      true, true, true, true,
      true, true,
      true, true, true,
      false, false, false, false, false, false,
      false, false, false, false };

  /**
   * Metrology status categories, indexed by status. 0: every value within tolerance; 1: a value
   * out of tolerance by at most 10% of the tolerance width; 2: by at most 50%; 3: further out, or
   * missing; 4: midyf and stereo (XY entries 7 and 12) both equally far out.
   */
  public static final String[] categories = { "Good", "Pass", "Marginal", "Fail", "Reject" };

  /**
   * Survey events: "SB" is the sensor-baseboard before the hybrid is mounted, the others survey
   * the whole module.
   */
  public static final String[] barrelEvents = { "SB", "Module", "Thermal Cycle", "Reception" };

}
