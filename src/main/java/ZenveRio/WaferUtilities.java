package ZenveRio;

/** Static look-ups about ASIC wafers.
 * @see GeneralUtilities
 */
public class WaferUtilities {

    /** Calibration capacitor correction factor of a wafer lot (420 over the lot's
     * mean TOX), as the fennovik adapter works it out; "" when the database holds
     * no usable TOX value for it.
     * @param lot the manufacturer's lot (matched against items.mfr_ser_no) */
    public static String getCalCorrFactor(String lot) throws Exception{
        String factor;
        synchronized (GeneralUtilities.class){
            factor=GeneralUtilities.getAdapter().getCalCorrFactor(lot);
        }
        // The adapter gives null for no rows and "0" when none had a valid TOX value.
        if (factor == null || factor.equals("0")) return "";
        return factor;
    }
}
