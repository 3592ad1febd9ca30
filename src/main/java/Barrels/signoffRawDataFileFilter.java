package Barrels;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

class signoffRawDataFileFilter implements FileFilter {

    Pattern fPattern = Pattern.compile("\\d{14}_\\d+\\.txt");
   /**
   * Check if the filename of <B><CODE>aFile</CODE></B> matches the pattern
   * @param <CODE>File aFile</CODE> - the file to check
   * @return <CODE>boolean</CODE> - Y/N - filename matches Y/N
   */
    public boolean accept(File aFile) {
	// Whole-name match: fourteen digits, underscore, one or more digits, ".txt", e.g.
	// "12345678901234_7.txt".
	String filename = aFile.getName();
	return fPattern.matcher(filename).matches();
    }
}
