package DBUpload;

import java.io.File;
import java.io.FileFilter;

class rawtrimfilefilter implements FileFilter{
   /** 
   * Method to decide whether or not the current file makes the 'ideal'
   * results file. It must:
   * - End with ".rtrim"
   *
   * @param theFile is the file to check
   * @return true if the file is to be added to the array
   */
  public boolean accept(File theFile){
    String fileName = theFile.getName();
    // The match is case-sensitive and uses the name only, so a directory named like "x.rtrim" is
    // accepted too.
    if(fileName.endsWith(".rtrim"))
      return true;
    else
      return false;
  }; // filter
}
