/*
 * Accepts metrology spreadsheet files whose names fit a pattern chosen by fileType and whose
 * number falls between is1 and is2 inclusive. Types 5 and 6 take five digits after either the
 * given prefixes or "Surveyxy_"/"Surveyz_", plus an optional "_n" suffix; every other type needs
 * the exact prefixes and four digits when fileType is at most 1, five otherwise.
 */
package Barrels;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// metrology file filter


public class metrologyFileFilter implements FileFilter {
  int is1, is2;
  int fileType;
  String numberPrefix, filePrefix;

  public metrologyFileFilter (String numberPrefix, int is1, int is2, String filePrefix, int fileType) {
    this.is1 = is1; this.is2 = is2; 
    this.numberPrefix = numberPrefix; this.filePrefix = filePrefix;
    this.fileType = fileType;
  }
  
  public boolean accept(File f) {

    // how many digits?
    String digits = (fileType <= 1) ?  "4" : "5";

    // match combined and xy files
    Pattern pattern = Pattern.compile("("+filePrefix+numberPrefix+"|Surveyxy_"+numberPrefix+")(\\d{5})(_\\d+)?\\.xls");
    Pattern zpattern = Pattern.compile("("+filePrefix+numberPrefix+"|Surveyz_"+numberPrefix+")(\\d{5})(_\\d+)?\\.xls");
    Pattern alignMod_pattern = Pattern.compile("^("+filePrefix+numberPrefix+")(\\d{"+digits+"})\\.xls$");
    
    String fileName = f.getName();

    Matcher matcher;
    switch (fileType) {
      case 5: 
      matcher = pattern.matcher(fileName);       break;
    	case 6: 
      matcher = zpattern.matcher(fileName);    break;
    default: 
      matcher = alignMod_pattern.matcher(fileName);
    }
    
    if (matcher.matches()) {
      int m;
      // For example, with type 0, prefixes "M" and "22", the name "M221234.xls" gives 1234,
      // accepted when is1 ≤ 1234 ≤ is2.
      String numberStr = fileName.substring(matcher.start(2), matcher.end(2));
      m = Integer.parseInt(numberStr);
      if (m>=is1 && m<=is2) {
        return true;
      }
    }

    return false;
  }
}
