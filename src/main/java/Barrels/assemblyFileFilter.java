/*
 * Accepts a file only when its whole name matches the pattern of fourteen digits, one more
 * character and jassm, as in 12345678901234.jassm; the pattern is recompiled on every call.
 */
package Barrels;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Only well-formed filenames are accepted in this filter.
 */
class assemblyFileFilter implements FileFilter {

    public boolean accept(final File pathname) {

	Pattern pattern = Pattern.compile("^\\d{14}.jassm$");
	Matcher matcher = 
	    pattern.matcher(pathname.getName());

	return matcher.matches();
    }
}
