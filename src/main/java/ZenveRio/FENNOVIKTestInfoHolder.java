package ZenveRio;

/** The main facts of one test, as read by GeneralUtilities.getTestInfo(testNo).
 * Fields, by index: 0 device serial number, 1 test name, 2 test location,
 * 3 test date, 4 operator (initials), 5 run number, 6 device type (ctype).
 * A field the database does not hold reads "".
 */
public class FENNOVIKTestInfoHolder {

    /** Number of fields held. */
    public final static int SIZE=7;

    private String[] fields=new String[SIZE];

    /** Constructor: every field starts empty. */
    public FENNOVIKTestInfoHolder(){
        for (int i=0; i<SIZE; i++) fields[i]="";
    }

    /** Set field i; a null value is stored as "". */
    void put(int i, String value){
        fields[i]=(value == null) ? "" : value;
    }

    /** Return field i (see the class comment for the indices). */
    public String get(int i){
        return fields[i];
    }
}
