package Comparisons;

public class DefectInfo {
	
	String testLocation; // the location of the test
	String defectName;	// the name of the defect
	String date;	// the date of the test
	String testName; // the name of the test
	int status; // the status code

	public DefectInfo(String defectName, String testLocation, String date, String testName){
		this.testLocation = testLocation;
		this.defectName = defectName;
		this.date = date;
		this.testName = testName;
		// Status 0 renders the info string without any font colour.
		status = 0;
	}
	
	/**
	 * This routine returns true if the given location equals the test location
	 * of this defect, or otherwise if the given defect name matches this defect
	 */
	public boolean matches(String defectName, String location){
		// Either a matching location or, failing that, a matching defect name is enough. Both must
		// be equal only in isDuplicated.
		if (!testLocation.equals(location)){
			if (defectName.equals(this.defectName))return true;
			return false;
		}
		return true;
	}
	
	/**
	 * set the status code for this defect
	 */
	public void setStatus(int statusCode){
		status = statusCode;
	}
	
	/**
	 * This routine returns the status code of this defect
	 */
	public int getStatus(){
		return status;
	}
	
	/**
	 * This routine returns an information string for this defect
	 */
	public String getInfoString(){
		StringBuffer buffer = new StringBuffer();
		// Status 1 is shown red and 2 green. Other values add no opening font tag.
		switch (status){
			case 0:
				break;
			case 1:
				buffer.append("<font color=red>");
				break;
			case 2:
				buffer.append("<font color=green>");
				break;
		}
		buffer.append(defectName);
		buffer.append(" (" + testName + " at " + testLocation +
		" on " + date +")");
		if (status > 0)buffer.append("</font>");
		return buffer.toString();
	}
	
	/**
	 * This routine will return "true" if the 4 inputs match the corresponding
	 * internal values of this defect.
	 */
	public boolean isDuplicated(String defect, String test, String location, String date){
		// The arguments are the receivers of equals, so a null argument throws rather than
		// returning false.
		if (!defect.equals(defectName))return false;
		if (!test.equals(testName))return false;
		if (!location.equals(testLocation))return false;
		if (!date.equals(this.date))return false;
		return true;
	}
	
}
