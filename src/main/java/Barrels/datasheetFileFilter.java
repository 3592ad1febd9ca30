/*
 * Accepts only files whose names end with ".dsheet".
 */
package Barrels;

import java.io.File;
import java.io.FileFilter;

class datasheetFileFilter implements FileFilter {
  public boolean accept(File f) {
    if (f.getName().endsWith(".dsheet")) return true;
    return false;
  }
}
