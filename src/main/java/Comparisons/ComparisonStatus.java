package Comparisons;

public class ComparisonStatus{

	public static final int GAIN_INFO = 0;
	public static final int ENC_INFO = 1;
	public static final int OCC_INFO = 2;
	public static final int IV_INFO = 3;
	public static final int DATA_PRESENT = 0;
	public static final int COMPARISON_DATA_PRESENT = 1;
	public static final int HIGH = 2;
	public static final int LOW = 3;
	int status[];
	int colorStatus;
	String checkLocation;

	/**
	 * This class keeps the information about the comparison status
	 * for the specified check - following the
	 * checking location. After set with all external data,
	 * the getinfo string can return a nice message concerning
	 * the status of the comparison data.
	 */
	public ComparisonStatus(String checkLocation) {
		status = new int[4];
		for (int i = 0; i < status.length; i++)
			status[i] = 0;
		colorStatus = 0;
		this.checkLocation = checkLocation;
	}

	public void setStatus(int statusindex, int setting) {
		// Each setting is a bit position, so repeated calls accumulate flags that are never
		// cleared. The colour is set by the last call only: HIGH or LOW give 1, any other setting
		// gives 2.
		status[statusindex] = status[statusindex] | (1 << setting);
		switch (setting) {
		case HIGH:
		case LOW:
			colorStatus = 1;
			break;
		default:
			colorStatus = 2;
		}
	}

	public int getColor() {
		return colorStatus;
	}

	public void clearColor() {
		colorStatus = 0;
	}

	public String getInfo(int statusindex) {
		// Order matters. A missing DATA_PRESENT bit (bit 0) or COMPARISON_DATA_PRESENT bit (bit 1)
		// is reported before any HIGH or LOW bit, even if those are set.
		if ((status[statusindex] & (1 << DATA_PRESENT)) == 0)
			return "<font color=blue>No " + checkLocation + " data</font>";
		if ((status[statusindex] & (1 << COMPARISON_DATA_PRESENT)) == 0)
			return "<font color=blue>No comparison data available</font>";
		if ((status[statusindex] & (1 << HIGH)) > 0) {
			return "<font color=red>Higher than previous non-" + checkLocation + " data</font>";
		}
		if ((status[statusindex] & (1 << LOW)) > 0) {
			return "<font color=red>Lower than previous non-" + checkLocation + " data</font>";
		}
		return "<font color=green>OK</font>";
	}

	/**
	 * True only when both the ENC_INFO and OCC_INFO entries have their DATA_PRESENT bit set.
	 */
	public boolean isDefectDataValid() {
		if (((status[ENC_INFO] & (1 << DATA_PRESENT)) > 0) && ((status[OCC_INFO] & (1 << DATA_PRESENT)) > 0))
			return true;
		else
			return false;
	}
}
