package Barrels;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Only well-formed assembly log filenames are accepted in this filter.
 */
class assemblyFileLogFilter implements FileFilter {

    public boolean accept(final File pathname) {

	// Whole-name match of 14 digits then "assembly" and "log", e.g. "12345678901234.assembly.log".
	// Each unescaped dot matches any single character.
	Pattern pattern = Pattern.compile("^\\d{14}.assembly.log$");
	Matcher matcher = 
	    pattern.matcher(pathname.getName());

	return matcher.matches();
    }
}
