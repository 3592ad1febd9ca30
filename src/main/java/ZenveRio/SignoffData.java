package ZenveRio;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The signoff or quality fields of one barrel module, by field number, as kept in the
 * TSTSIGNOFF rows (test_no, field_no, field_value) of a SIGNOFF or FINALSIGNOFF test.
 * <pre>
 *  0 serial number
 *  1 signoff class (GOOD, PASS, PASS2, SPARE, FAIL)
 *  2 signoff comment
 *  3 barrel assignment (Any, 56, 6)
 *  4 reason for a barrel 5/6 or 6 assignment
 *  5 reason for FAIL
 *  6 IV result, 7 IV comments
 *  8 electrical result, 9 electrical comments
 * 10 S-curve category, 11 S-curve comments
 * 12 special electrical test conditions
 * </pre>
 */
public class SignoffData {

    /** Field number (Integer) to value (String). */
    private Hashtable fields = new Hashtable();

    public SignoffData() {
    }

    /**
     * Set field fieldNo to value. A null value unsets the field.
     */
    public void put(int fieldNo, String value) {
        if (value == null)
            fields.remove(Integer.valueOf(fieldNo));
        else
            fields.put(Integer.valueOf(fieldNo), value);
    }

    /**
     * @return the value of field fieldNo, or null when it is not set.
     */
    public String getString(int fieldNo) {
        return (String)fields.get(Integer.valueOf(fieldNo));
    }

    /**
     * The data lines of the %SIGNOFF / %FINALSIGNOFF section of an upload file (the lines under
     * its "#FIELD_NO FIELD_VALUE" line): one line <CODE>n "value"</CODE> per set field, in field
     * number order, each ended by a new line. Field 0 is written as serialNo when it is not set
     * (the entry itself is not changed). Empty values are left out. See encodeValue for how a
     * value is written.
     * @param serialNo the module serial number
     * @return the data lines
     */
    public String writeUploadDataFile(String serialNo) {
        Hashtable all = new Hashtable(fields);
        if (all.get(Integer.valueOf(0)) == null && serialNo != null)
            all.put(Integer.valueOf(0), serialNo);

        int[] fieldNos = new int[all.size()];
        int n = 0;
        for (Enumeration e = all.keys(); e.hasMoreElements(); )
            fieldNos[n++] = ((Integer)e.nextElement()).intValue();
        Arrays.sort(fieldNos);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fieldNos.length; i++) {
            String value = encodeValue((String)all.get(Integer.valueOf(fieldNos[i])));
            if (value.length() == 0) continue;
            sb.append(fieldNos[i]).append(" \"").append(value).append("\"\n");
        }
        return sb.toString();
    }

    /**
     * A value as an upload file line holds it: surrounding blanks trimmed, each line break
     * written as the two characters \n (decodeValue turns them back), and double quotes, which
     * would end the quoted value, replaced by single quotes.
     */
    static String encodeValue(String value) {
        String s = value.trim();
        s = s.replaceAll("\r\n|\r", "\n");
        s = s.replaceAll("\n", "\\\\n");
        return s.replace('"', '\'');
    }

    /**
     * A value read back from TSTSIGNOFF, with its \n pairs made line breaks again.
     */
    static String decodeValue(String value) {
        return value.replaceAll("\\\\n", "\n");
    }
}
