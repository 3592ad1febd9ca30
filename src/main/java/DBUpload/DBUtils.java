package DBUpload;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class DBUtils {
    
    /**
     * Method to pad out a string with whitespace. If 'width' is
     * negative, defining left justification, we append to the string
     * until length = width. For positive width, we prepend...
     *
     * @param s String we are padding
     * @param width Size (if # characters) to pad to
     * @return The padded string
     */
    public static String padString(String s, int width){
	// Only the sign of width picks the side to pad; its magnitude is the target length.
	int absWidth = width;
	if(absWidth < 0)
	    absWidth *= -1;
	
	// No padding necessary...
	if(s.length() >= absWidth)
	    return s;

	StringBuffer buff = new StringBuffer(s);
	// Example: s="ab" with width 5 gives "   ab", and with width -5 gives "ab   ". Width 0 never
	// gets here, since every string is already long enough.
	int padding = absWidth - s.length();
	if( width > 0){
	    for( int i = 0 ; i < padding ; ++i){
		buff.insert(0," ");
	    }
	}
	else{
	    for( int i = 0 ; i < padding ; ++i){
		buff.append(" ");
	    }
	}
	return buff.toString();
    } // padString
    

    /**
     * Method to pad out a string with choosen character. If 'width' is
     * negative, defining left justification, we append to the string
     * until length = width. For positive width, we prepend...
     *
     * @param s String we are padding
     * @param width Size (if # characters) to pad to
     * @return The padded string
     */
    public static String padString(String s, int width, char c){
        // Same rules as the space version, with c as the fill character, e.g. ("7", 3, '0') gives
        // "007".
        int absWidth = width;
	if( absWidth < 0 )
	    absWidth *= -1;

        // No padding necessary...
	if(s.length() >= absWidth)
            return s;

	StringBuffer buff = new StringBuffer(s);
	int padding = absWidth - s.length();
	if( width > 0 ){
	    for( int i = 0 ; i < padding ; ++i )
		{
		    buff.insert(0, c );
		}
	}
	else{
	    for( int i = 0 ; i < padding ; ++i )
		{
		    buff.append( c );
		}
	}
	return buff.toString();
    } // padString
  
    /** 
     * Copy a file to a new place.
     *
     * @param fromFileName String File to be copied
     * @param toFileName String New file
     * @throws IOException
     */
    public static void copyFile(String fromFileName, String toFileName)
	throws IOException{
	try (FileReader in = new FileReader(fromFileName);
	     FileWriter out = new FileWriter(toFileName);
	     BufferedReader inbuffer = new BufferedReader(in);
	     BufferedWriter outbuffer = new BufferedWriter(out)) {

	    // Read from old file and write to new
	    String line;
	    // Copies line by line, so each line, the last included, ends with the platform line separator
	    // whatever the source used.
	    while ((line = inbuffer.readLine ()) != null){
		outbuffer.write (line, 0, line.length ());
		outbuffer.newLine ();
	    }
	}
    } // copyFile
} // class DBUtils
