package DBUpload;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class resultFileFilter implements FileFilter{
  
  String resultFile;
  Pattern resultFilePattern;
  boolean isTextFile = false;

  public resultFileFilter(String theResultFile) {
        resultFile = theResultFile;

        if(resultFile.indexOf(".txt") != -1){
          isTextFile = true;
        }
        // resultFile is used as regex text, so a '.' in it matches any character. Example: "run"
        // accepts "run_20020129.txt" and "run_20020129_3.txt".
        resultFilePattern = Pattern.compile(resultFile+"_\\d{8}(_\\d+)?\\.txt");
  } // resultFileFilter
    
  // Method to decide whether or not the current file makes the 'ideal'
  // results file. It must either:
  // - contain the result file name, if that is a .txt name, or
  // - be named <result file>_<8 digits>[_<number>].txt
  public boolean accept(File theFile){
    String fileName = theFile.getName();      

    Matcher matchResultFile = resultFilePattern.matcher(fileName);

    // For a .txt name, any file whose name contains it is accepted before the pattern is tried.
    if(isTextFile == true)
      if( fileName.indexOf(resultFile) != -1){
        return true;
      }
    
    if(matchResultFile.matches() == true){
      return true;
    }
    else{
      return false;
    }
  } //accept
}; //class resultFileFilter
