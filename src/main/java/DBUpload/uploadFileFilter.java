package DBUpload;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

//This is the filter used to select the db upload files
	public class uploadFileFilter implements FileFilter {
		
		/** Return true for files named like created upload files */
		public boolean accept(File file){
			// The whole name must be "a", digits, ".sdb", which is the form createUploadFiles
			// writes, such as "a1234567890123.sdb".
			if(Pattern.compile("a\\d+\\.sdb").matcher(file.getName()).matches()){
				return true;
			}
			return false;
		}
	}// end of fileFilter class
