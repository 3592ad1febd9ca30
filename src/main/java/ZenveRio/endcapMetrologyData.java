package ZenveRio;

/**
 * Names of the end-cap module metrology parameters, collected as constants in an interface.
 * Each name is the column of the survey table and also labels it; the end-cap panes lay out at
 * most 15 of each.
 */
public interface endcapMetrologyData {

  /**
   * The TSTMODXY parameter columns: positions of the main hole and the slot, sensor separation
   * and mid-points on the front and back side, the stereo angle, and the hybrid position.
   */
  public static final String[] xyEndCapMetrologyParameters = { "mhx", "mhy", "msx", "msy",
      "sepf", "sepb", "midxf", "midyf", "midxb", "midyb", "stereo", "hybx", "hyby" };

  /**
   * The TSTMODZ parameter columns: the sensor heights (lowest, highest, mean and rms) on the
   * front and back side, the module thickness and the hybrid height.
   */
  public static final String[] zEndCapMetrologyParameters = { "zminf", "zmaxf", "zmeanf", "zrmsf",
      "zminb", "zmaxb", "zmeanb", "zrmsb", "thickness", "hybz" };

}
