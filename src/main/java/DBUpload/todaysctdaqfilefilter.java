package DBUpload;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

//This is the filter used to select today's SCTDAQ result files in the input directory
	class todaysctdaqfilefilter implements FileFilter {
		
		/** Return true for SCTDAQ result files dated today */
		public boolean accept(File file){
			
			//Retrieve date from system clock in right format for filter.
			Date today = new Date();						
			// The US short format gives month/day/two-digit year, with no padding on the month or
			// day. That is why the parts are split at the slashes and padded to width 2.
			DateFormat todaylocal = DateFormat.getDateInstance(DateFormat.SHORT,new Locale("en","US"));			
			String today2 = todaylocal.format(today);			

			int slash1 = today2.indexOf("/");
			String mm = DBUtils.padString(today2.substring(0,slash1),2,'0');
			int slash2 = today2.indexOf("/",slash1+1);
			String dd = DBUtils.padString(today2.substring(slash1+1, slash2),2,'0');
			String yy = today2.substring(slash2+1);
			// The year is prefixed with "20", giving an 8-digit year, month, day string that is
			// compared with the file name.
			String thedate = "20"+yy+mm+dd;

			// The date is recomputed on every call. Unlike sctdaqfilefilter, an optional "_digits"
			// suffix before ".txt" is allowed.
			return Pattern.compile("^\\d{14}_"+thedate+"(_\\d+)?\\.txt$").matcher(file.getName()).matches();
		}
	}// end of fileFilter class
