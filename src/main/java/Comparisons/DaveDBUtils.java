package Comparisons;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class DaveDBUtils {

	/**
	 * Pad a string with blanks on the specified field length
	 */
	public static String padString(String original, int length) {
		int m = length;
		if (m < 0)
			m = m * (-1);
		if (original.length() >= m)
			return (original);
		StringBuffer work = new StringBuffer(original);
		int q = m - original.length();
		if (length > 0) {
			for (int i = 0; i < q; i++)
				work.insert(0, " ");
		} else {
			for (int i = 0; i < q; i++)
				work.append(" ");
		}
		return work.toString();
	}

	/**
	 * Pad a string with chars of choice on the specified field length
	 */
	public static String padString(String original, int length, char achar) {
		int m = length;
		if (m < 0)
			m = m * (-1);
		if (original.length() >= m)
			return (original);
		StringBuffer work = new StringBuffer(original);
		int q = m - original.length();
		if (length > 0) {
			for (int i = 0; i < q; i++)
				work.insert(0, "" + achar);
		} else {
			for (int i = 0; i < q; i++)
				work.append("" + achar);
		}
		return work.toString();
	}

	/**
	 * copy a file
	 */
	public static void copyFile(String infile, String outfile)
			throws IOException {

		try (FileReader in = new FileReader(infile);
				FileWriter out = new FileWriter(outfile);
				BufferedReader inb = new BufferedReader(in);
				BufferedWriter outb = new BufferedWriter(out)) {

			String zl;
			// readLine drops line terminators and newLine writes the platform separator, so line
			// endings may change and the copy always ends with one.
			while ((zl = inb.readLine()) != null) {
				outb.write(zl, 0, zl.length());
				outb.newLine();
			}
		}
	}

	/**
	 * Extract the date in format 13JUL2001 from a date in format
	 * YYYY-MM-DD:00:00:00.0..
	 */
	public static String extractDate(String shortDate) {
		String month;
		int monthNumber = 0;
		String[] months = { "JAN", "FEB", "MAR", "APR", "MAY",
			"JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

		// Shorter input is returned unchanged. For example, "2001-07-13:00:00:00.0" gives
		// "13JUL2001".
		if (shortDate.length() < 12) {
			return shortDate;
		}

		String day = shortDate.substring(8, 10);
		String monthString = shortDate.substring(5, 7);
		try {
			monthNumber = Integer.parseInt(monthString);
		} catch (Exception re) {
			System.out.println("Cant extract monthname!!");
		}

		String year = shortDate.substring(0, 4);

		// An unparsable month leaves monthNumber at 0, so it falls into "???" like any value outside
		// 1..12.
		if ((monthNumber > 0) && (monthNumber < 13)) {
			month = months[monthNumber - 1];
		} else {
			month = "???";
		}

		return day + month + year;
	}
}
