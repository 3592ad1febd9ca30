package Barrels;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

class signoffFileFilter implements FileFilter {

    Pattern fPattern = Pattern.compile("\\d{14}_(SIGNOFF|FINALSIGNOFF)\\.upl");
   /**
   * Check if the filename of <B><CODE>aFile</CODE></B> matches the pattern
   * @param <CODE>File aFile</CODE> - the file to check
   * @return <CODE>boolean</CODE> - Y/N - filename matches Y/N
   */
    public boolean accept(File aFile) {
	// Whole-name match: fourteen digits, underscore, SIGNOFF or FINALSIGNOFF, ".upl", e.g.
	// "12345678901234_SIGNOFF.upl".
	String filename = aFile.getName();
	return fPattern.matcher(filename).matches();
    }
}
