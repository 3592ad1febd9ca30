package guiUtilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the report builders: the style sheet of the HTML reports, the date
 * form used in them, and the temperature correction of sensor leakage currents; and one shared
 * by the upload tasks, which empties an uploader's error output.
 */
public class DaveUtils {

    /** Boltzmann constant in eV/K. */
    private static final double BOLTZMANN_EV = 8.617343e-5;

    /** Effective silicon band gap in eV used for leakage current scaling. */
    private static final double SILICON_GAP_EV = 1.21;

    /** Reference temperature of the corrected currents, in degrees C. */
    private static final double REFERENCE_TEMP_C = 20.0;

    /**
     * The style element of the HTML reports, to be placed inside their head element.
     */
    public static String getStyleSheet() {
        StringBuffer style = new StringBuffer("<style type=\"text/css\">\n");
        style.append("body { font-family: Arial, Helvetica, sans-serif; font-size: 11pt; color: #000000; background-color: #ffffff }\n");
        style.append("h3 { font-family: Arial, Helvetica, sans-serif; font-size: 14pt; color: #330099 }\n");
        style.append("table { font-family: Arial, Helvetica, sans-serif; font-size: 10pt }\n");
        style.append("td { font-family: Arial, Helvetica, sans-serif; font-size: 10pt; padding: 2px }\n");
        style.append("</style>\n");
        return style.toString();
    }

    /**
     * Turns a database date text "yyyy-mm-dd hh:mm:ss" into the "ddMONyyyy" form of the reports,
     * for example "2004-03-07 12:00:00" gives "07MAR2004"; see Barrels.DaveDBUtils.extractDate.
     */
    public static String extractDate(String adate) {
        return Barrels.DaveDBUtils.extractDate(adate);
    }

    /**
     * Scales a silicon sensor leakage current measured at tempC to the current it would have at
     * 20 C: I(T20) = I(T) * (T20/T)^2 * exp(-Eg/(2k) * (1/T20 - 1/T)), temperatures in kelvin,
     * Eg = 1.21 eV. The current keeps its units.
     *
     * @param current the measured current
     * @param tempC   the temperature of the measurement in degrees C
     */
    public static double getCorrectedCurrent(double current, double tempC) {
        double t = tempC + 273.15;
        double t20 = REFERENCE_TEMP_C + 273.15;
        double ratio = t20 / t;
        return current * ratio * ratio
            * Math.exp(-SILICON_GAP_EV / (2.0 * BOLTZMANN_EV) * (1.0 / t20 - 1.0 / t));
    }

    /**
     * Reads and discards the process's error output on a daemon thread, so a full pipe can't
     * block the process while its standard output is read.
     */
    public static void drainErrorStream(final Process p) {
        Thread t = new Thread() {
            public void run() {
                InputStream err = p.getErrorStream();
                try {
                    byte[] buf = new byte[1024];
                    while (err.read(buf) != -1) { }
                } catch (IOException e) {
                } finally {
                    try { err.close(); } catch (IOException e) { }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
