package DBUpload;

import java.io.File;
import java.io.FileFilter;

	class uploadfailfilefilter implements FileFilter {
		
		/** Return true for all .sdb files */
		public boolean accept(File file){
			// Accepts any name ending ".sdb", wider than uploadFileFilter. The check is
			// case-sensitive, so ".SDB" is rejected.
			String name = file.getName();
			if(name.endsWith(".sdb")){
				return true;
			}else{
				return false;
			}
		}// end of accept
	}// end of uploadfailfilefilter class
