package DBUpload;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

//This is the filter used to select SCTDAQ result files in the input directory
	class sctdaqfilefilter implements FileFilter {
		
		/** Return true for files named like SCTDAQ result files */
		public boolean accept(File file){			

			// The whole name must be 14 digits, "_", 8 digits, then ".txt". Names with an extra
			// "_n" suffix are rejected here.
			return Pattern.compile("^\\d{14}_\\d{8}\\.txt$").matcher(file.getName()).matches();
		}
	}// end of fileFilter class
