/*
 * Reads module test and assembly records from spreadsheet workbooks (through the jxl library) and
 * from tab-separated text files into flat Hashtables of keyword to string, and checks a quality
 * and signoff sheet into two caller-supplied maps plus a list of error rows. Both file readers
 * walk the input one row or line at a time and match a label against patterns from regExpressions.
 * They keep the first value for each common keyword, then run extra extraction chosen by
 * fileTypeNo. Shared static tables (channel index to X/Y position, chip label to position, month
 * name to number) are built lazily on first use and reused by later calls. Small helpers pad
 * strings, reformat dates, copy text files and start a configured browser.
 */
package Barrels;

import Preferences.PreferencesInterface;

import ZenveRio.SignoffData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Holds only static helpers and static tables, with no instance state; every pattern used below is
 * read through regExpressions.
 */
public class DaveDBUtils implements regExpressions, metrologyData {
    /**
     * Maps a channel index string from "1" to "256" to a position string such as "X7 Y0". It is
     * filled by setXYIndexMap and read by the type 3 chip parsing in both file readers, which
     * build it when it is null or empty.
     */
    public static Hashtable indexToXYHash;
    /**
     * Maps twelve chip labels to position strings "1" to "12". It is built together with
     * indexToXYHash, so only code that first triggers setXYIndexMap can rely on it being set.
     */
    public static Hashtable chipPositionHash;
    /**
     * Maps upper-case three-letter month names to two-digit month numbers; built lazily by
     * constructMonthHash when a month-name date is first met.
     */
    public static Hashtable monthHash;

    /**
     * Copies a text file line by line, using the platform default charset for both reader and
     * writer. Each line is written back followed by the platform line separator, so line endings
     * become the local ones and the copy always ends with a separator even if the original did
     * not. An existing target is overwritten, and a missing source throws FileNotFoundException
     * before the target is opened.
     */
    public static void copyFile(String origFilePath, String copyFilePath) throws IOException {
        FileReader fr = new FileReader(origFilePath);
        FileWriter fw = new FileWriter(copyFilePath);
        BufferedReader br = new BufferedReader(fr);
        BufferedWriter bw = new BufferedWriter(fw);

        String inputLine;
        while((inputLine = br.readLine()) != null) {
            bw.write(inputLine, 0, inputLine.length());
            bw.newLine();
        }

        // Closing the buffered writer flushes it; without this the tail of the copy could stay in
        // the buffer and be lost.
        br.close();
        bw.close();
    }

    /**
     * Pads s with spaces up to the absolute value of length. A positive length puts the spaces in
     * front (right-aligning), a negative one appends them (left-aligning). Strings already that
     * long or longer come back unchanged, never truncated, and a length of 0 returns s as is.
     * Example: padString("42", 5) gives "   42" and padString("42", -5) gives "42   ".
     */
    public static String padString(String s, int length) {
        int absLength = length;
        if (length < 0) {
            absLength = -length;
        }

        if (s.length() >= absLength) {
            return s;
        } else {
            StringBuffer sb = new StringBuffer(s);
            // n is the number of pad characters still missing; inserting at index 0 n times
            // prepends them one at a time.
            int n = absLength - s.length();
            int i;
            if (length > 0) {
                for(i = 0; i < n; ++i) {
                    sb.insert(0, " ");
                }
            } else {
                for(i = 0; i < n; ++i) {
                    sb.append(" ");
                }
            }

            return sb.toString();
        }
    }

    /**
     * Same rule as the space version but with a caller-chosen pad character. The file readers call
     * it with length 2 and '0' to zero-fill day and month fields, so "7" becomes "07" while "12"
     * is returned untouched.
     */
    public static String padString(String s, int length, char c) {
        int absLength = length;
        if (length < 0) {
            absLength = -length;
        }

        if (s.length() >= absLength) {
            return s;
        } else {
            StringBuffer sb = new StringBuffer(s);
            int n = absLength - s.length();
            int i;
            if (length > 0) {
                for(i = 0; i < n; ++i) {
                    sb.insert(0, c);
                }
            } else {
                for(i = 0; i < n; ++i) {
                    sb.append(c);
                }
            }

            return sb.toString();
        }
    }

    /**
     * Turns a timestamp whose first ten characters are year, month and day at fixed positions with
     * one-character separators, such as "2004-03-15 10:22", into day, month abbreviation and year
     * joined with no separators: "15MAR2004".
     */
    public static String extractDate(String adate) {
        String[] months = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        // The length check guards the substring calls, which read up to index 10; any input of
        // fewer than 12 characters, including a bare ten-character date, is passed back unchanged.
        if (adate.length() < 12) {
            return adate;
        } else {
            String ddString = adate.substring(8, 10);
            String mmNumber = adate.substring(5, 7);

            int mm;
            try {
                mm = Integer.parseInt(mmNumber);
            } catch (Exception e) {
                mm = 0;
                System.out.println("Cant extract monthname!!");
            }

            String yyyyString = adate.substring(0, 4);
            String mmString = "???";
            // Months outside 1 to 12 put "???" in the middle of the result, so "2004-13-15 10:22"
            // gives "15???2004".
            if (mm > 0 && mm < 13) {
                mmString = months[mm - 1];
            }

            return ddString + mmString + yyyyString;
        }
    }

    /**
     * Builds both position tables from scratch, replacing any earlier ones. Channels are numbered
     * row by row from 1. Row y holds channelsInRow[y] consecutive channels whose X starts at
     * minXinRow[y], so the rows first widen and then narrow. The row counts add up to 256, which
     * matches the upper bound of 256 that the readers accept for a channel index.
     */
    public static void setXYIndexMap() {
        // The two arrays are parallel, one entry per row Y0 to Y19; changing one without the
        // other, or changing a row's count, shifts the position of every later index.
        int[] channelsInRow = new int[]{4, 8, 10, 12, 12, 14, 14, 16, 16, 16, 16, 16, 16, 16, 14, 14, 12, 12, 10, 8};
        int[] minXinRow = new int[]{7, 5, 4, 3, 3, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 3, 3, 4, 5};
        indexToXYHash = new Hashtable();
        int chanCount = 1;

        for(int ypos = 0; ypos < channelsInRow.length; ++ypos) {
            // chanCount advances in the loop header and xpos in the body, so each pass assigns
            // exactly one channel. Example: channel 1 is "X7 Y0", channel 4 is "X10 Y0", channel 5
            // starts row 1 at "X5 Y1", and channel 17 is the fifth of row 2, giving "X8 Y2".
            for(int xpos = 0; xpos < channelsInRow[ypos]; ++chanCount) {
                int xposition = minXinRow[ypos] + xpos;
                String xyString = "X" + xposition + " " + "Y" + ypos;
                // Keys are decimal strings, not Integer objects, so lookups must pass
                // Integer.toString of the index or the index text itself.
                indexToXYHash.put(Integer.toString(chanCount), xyString);
                ++xpos;
            }
        }

        // Fixed table from chip label to position. The same label and position pairs are tested
        // one by one in the spreadsheet reader's type 3 branch, while the tabbed reader looks them
        // up here.
        chipPositionHash = new Hashtable();
        chipPositionHash.put("m00", "1");
        chipPositionHash.put("s01", "2");
        chipPositionHash.put("s02", "3");
        chipPositionHash.put("s03", "4");
        chipPositionHash.put("s04", "5");
        chipPositionHash.put("e05", "6");
        chipPositionHash.put("m08", "7");
        chipPositionHash.put("s09", "8");
        chipPositionHash.put("s10", "9");
        chipPositionHash.put("s11", "10");
        chipPositionHash.put("s12", "11");
        chipPositionHash.put("e13", "12");
    }

    /**
     * Rebuilds monthHash with the twelve English month abbreviations mapped to zero-padded
     * numbers, e.g. "MAR" to "03" and "OCT" to "10". Keys are upper case, so callers upper-case a
     * month name before the lookup.
     */
    public static void constructMonthHash() {
        String[] months = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        monthHash = new Hashtable();

        for(int i = 0; i < months.length; ++i) {
            String leading0 = "";
            // Only months 1 to 9 get a leading zero, which keeps every value two digits long.
            if (i + 1 < 10) {
                leading0 = "0";
            }

            monthHash.put(months[i], leading0 + Integer.toString(i + 1));
        }

    }

    /**
     * Starts the browser whose executable path is held in the preferences, passing urlString as
     * its argument. When no browser is configured, the path does not exist or the launch fails, it
     * only prints a console message and never throws. The started process is not waited for.
     */
    public static void runBrowser(String urlString) {
        // The browser setting must be defined before its path is read; otherwise the method ends
        // here with a message.
        if (!PreferencesInterface.getInstance().isDefined(5)) {
            System.out.println("No browser defined");
        } else {
            try {
                File b = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.BROWSER));
                if (b.exists()) {
                    // The command is a single string, which Runtime.exec splits at whitespace into
                    // the program and its arguments.
                    String url = b + " " + urlString;
                    Runtime.getRuntime().exec(url);
                } else {
                    System.out.println("Browser executable does not exists");
                }
            } catch (Exception e) {
                System.out.println("Exception invoking browser: " + e.toString());
            }

        }
    }

    /**
     * Scans one worksheet and returns keyword to value pairs, treating column 0 of each row as a
     * label and column 1 as its value. Header keywords (SERIALNO, EVENT, PROBLEM, PASS, COMMENT,
     * LOCATION, PERSON, DATE) keep the first match only. fileTypeNo 1, 3, 4, 5 or 6 adds further
     * keywords, and any other number adds none. Keys never found are simply absent, and jxl errors
     * pass through to the caller.
     */
    public static Hashtable getExcelFileHash(Workbook workbook, int fileTypeNo, boolean verbose) throws Exception {
        Hashtable fileHash = new Hashtable();
        boolean asicChip = false;
        // The sheet is chosen by name, "Results" first and then "Datasheet", falling back to the
        // first sheet; jxl returns null for a name it does not have, which is what the null checks
        // rely on.
        Sheet sheet = workbook.getSheet("Results");
        if (sheet == null) {
            sheet = workbook.getSheet("Datasheet");
        }
        if (sheet == null) {
            sheet = workbook.getSheet(0);
        }

        // Both arrays are sized to the sheet's column count, and reading text[1] below needs at
        // least two columns.
        int rows = sheet.getRows();
        int cols = sheet.getColumns();
        // text and cell are reused for every row; each row overwrites all entries before any of
        // them are read, and every column is fetched even though most branches look only at the
        // first two.
        String[] text = new String[cols];
        Cell[] cell = new Cell[cols];
        // number of z values found so far (file type 6)
        int foundZValues = 0;

        // chipName and chipPosition are reset for each row, unlike asicChip, which carries over
        // from earlier rows.
        for(int row = 0; row < rows; ++row) {
            String chipName = null;
            int chipPosition = -1;

            for(int col = 0; col < cols; ++col) {
                cell[col] = sheet.getCell(col, row);
                text[col] = cell[col].getContents();
            }

            if (verbose) {
                System.out.println(text[0] + ":" + text[1]);
            }

            // Each header block is guarded by containsKey, so only the first accepted row sets
            // that keyword, and continue ends the row so it cannot also feed a later block or the
            // file-type switch. Because the blocks run in this order, a row accepted by an earlier
            // block never reaches the later ones.
            if (!fileHash.containsKey("SERIALNO")) {
                Matcher patternRet = regExpressions.serialNoFlagPattern.matcher(text[0]);
                Matcher dataRet = regExpressions.serialNoDataPattern.matcher(text[1]);
                if (patternRet.matches() && dataRet.matches()) {
                    // Only the text captured by group 1 of the value pattern is stored, not the
                    // whole cell.
                    fileHash.put("SERIALNO", text[1].substring(dataRet.start(1), dataRet.end(1)));
                    if (verbose) {
                        System.out.println("Found SERIALNO=" + text[1].substring(dataRet.start(1), dataRet.end(1)));
                    }
                    continue;
                }
            }

            if (!fileHash.containsKey("EVENT") && regExpressions.eventFlagPattern.matcher(text[0]).matches()) {
                fileHash.put("EVENT", text[1]);
                if (verbose) {
                    System.out.println("Found EVENT=" + text[1]);
                }
                continue;
            }

            Matcher patternRet;
            Matcher dataRet;
            if (!fileHash.containsKey("PROBLEM")) {
                patternRet = regExpressions.problemFlagPattern.matcher(text[0]);
                dataRet = regExpressions.yesnoDataPattern.matcher(text[1]);
                if (patternRet.matches() && dataRet.matches()) {
                    fileHash.put("PROBLEM", text[1].substring(dataRet.start(1), dataRet.end(1)));
                    if (verbose) {
                        System.out.println("Found PROBLEM=" + text[1].substring(dataRet.start(1), dataRet.end(1)));
                    }
                    continue;
                }
            }

            if (!fileHash.containsKey("PASS")) {
                patternRet = regExpressions.passFlagPattern.matcher(text[0]);
                dataRet = regExpressions.yesnoDataPattern.matcher(text[1]);
                if (patternRet.matches() && dataRet.matches()) {
                    fileHash.put("PASS", text[1].substring(dataRet.start(1), dataRet.end(1)));
                    if (verbose) {
                        System.out.println("Found PASS=" + text[1].substring(dataRet.start(1), dataRet.end(1)));
                    }
                    continue;
                }
            }

            // COMMENT also needs at least one word character in the value, so an empty or
            // punctuation-only comment cell is skipped and a later comment row can still fill the
            // key.
            if (!fileHash.containsKey("COMMENT") && regExpressions.commentFlagPattern.matcher(text[0]).matches() && text[1].matches(".*[\\w\\d]+.*")) {
                fileHash.put("COMMENT", text[1]);
                if (verbose) {
                    System.out.println("Found COMMENT=" + text[1]);
                }
                continue;
            }

            if (!fileHash.containsKey("LOCATION") && regExpressions.locationFlagPattern.matcher(text[0]).matches()) {
                fileHash.put("LOCATION", text[1]);
                if (verbose) {
                    System.out.println("Found LOCATION=" + text[1]);
                }
                continue;
            }

            if (!fileHash.containsKey("PERSON") && regExpressions.personInitialFlagPattern.matcher(text[0]).matches()) {
                // The initials are upper-cased before storing, so "ab" and "AB" give the same
                // PERSON value.
                text[1] = text[1].toUpperCase();
                fileHash.put("PERSON", text[1]);
                if (verbose) {
                    System.out.println("Found PERSON=" + text[1]);
                }
                continue;
            }

            Matcher dateRet;
            String dateString;
            String mm0;
            String yyyy0;
            // The DATE block does not end the row with continue, so a row that sets DATE still
            // reaches the file-type switch, where types 1, 3 and 4 test the same value against
            // assembly-date labels. A cell that jxl types as a date is taken directly; otherwise
            // the text is tried against the numeric and month-name date patterns.
            if (!fileHash.containsKey("DATE")) {
                if (cell[1].getType() == CellType.DATE) {
                    Date jDate = ((DateCell)cell[1]).getDate();
                    // Native date cells are formatted as dd/MM/yyyy in the default time zone, the
                    // same day/month/year layout the text branches build.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    dateString = sdf.format(jDate);
                    fileHash.put("DATE", dateString);
                    if (verbose) {
                        System.out.println("DATE: " + dateString);
                    }
                } else {
                    // A numeric date becomes DATE only when the label also names the field order;
                    // a matching value under any other label is ignored here.
                    dateRet = regExpressions.dateDataPattern.matcher(text[1]);
                    if (dateRet.matches()) {
                        dateString = text[1].substring(dateRet.start(1), dateRet.end(1));
                        mm0 = text[1].substring(dateRet.start(2), dateRet.end(2));
                        yyyy0 = text[1].substring(dateRet.start(3), dateRet.end(3));
                        // Two-digit years are placed in the 2000s, so "05" becomes "2005";
                        // four-digit years are kept.
                        if (yyyy0.length() == 2) {
                            yyyy0 = "20" + yyyy0;
                        }

                        boolean dateLabelFound = false;
                        if (regExpressions.dateFlagPattern_ddmmyyyy.matcher(text[0]).matches()) {
                            dateString = padString(dateString, 2, '0');
                            mm0 = padString(mm0, 2, '0');
                            dateLabelFound = true;
                        }

                        // For a month-first label the first two groups swap places and both are
                        // zero-filled. Example: groups 3, 15 and 2005 give day "15" and month
                        // "03", stored as "15/03/2005".
                        if (regExpressions.dateFlagPattern_mmddyyyy.matcher(text[0]).matches()) {
                            String ddString = dateString;
                            dateString = padString(mm0, 2, '0');
                            mm0 = padString(ddString, 2, '0');
                            dateLabelFound = true;
                        }

                        // Without a recognised order label the numeric value is dropped and DATE
                        // stays open for a later row.
                        if (dateLabelFound) {
                            dateString = dateString + "/" + mm0 + "/" + yyyy0;
                            fileHash.put("DATE", dateString);
                            if (verbose) {
                                System.out.println("DATE: " + dateString);
                            }
                        }
                    }

                    // The month-name pattern is tried even when the numeric branch just stored
                    // DATE, so if both match the same row the month-name result replaces it.
                    dateRet = regExpressions.dateDataPattern2.matcher(text[1]);
                    if (dateRet.matches() && regExpressions.dateFlagPattern2.matcher(text[0]).matches()) {
                        dateString = "01";
                        // The day is fixed at "01" because this form carries only a month and a
                        // year; monthHash is built here on first use.
                        if (monthHash == null || monthHash.size() == 0) {
                            constructMonthHash();
                        }

                        // The month name is upper-cased to match the table keys, so "mar" looks up
                        // "MAR" and yields "03".
                        String monthName = text[1].substring(dateRet.start(1), dateRet.end(1)).toUpperCase();
                        // A captured name that is not in the table leaves DATE unset, so a later
                        // row may still supply it.
                        if (monthHash.containsKey(monthName)) {
                            mm0 = (String)monthHash.get(monthName);
                            yyyy0 = text[1].substring(dateRet.start(2), dateRet.end(2));
                            if (yyyy0.length() == 2) {
                                yyyy0 = "20" + yyyy0;
                            }

                            dateString = dateString + "/" + mm0 + "/" + yyyy0;
                            fileHash.put("DATE", dateString);
                            if (verbose) {
                                System.out.println("DATE: " + dateString);
                            }
                        }
                    }
                }
            }

            int z;
            // Per-type extraction runs for every row not already taken by a header block; types
            // other than 1, 3, 4, 5 and 6 add nothing.
            switch(fileTypeNo) {
            case 1:
                dateRet = regExpressions.dateDataPattern.matcher(text[1]);
                if (dateRet.matches()) {
                    dateString = text[1].substring(dateRet.start(1), dateRet.end(1));
                    mm0 = text[1].substring(dateRet.start(2), dateRet.end(2));
                    yyyy0 = text[1].substring(dateRet.start(3), dateRet.end(3));
                    if (yyyy0.length() == 2) {
                        yyyy0 = "20" + yyyy0;
                    }

                    // Case 1: a numeric date under either assembly-date label is zero-filled as
                    // day/month/year and stored as SB1ASSEMBLYDATE or SB2ASSEMBLYDATE. Unlike DATE
                    // there is no month-first swap, and a later row with the same label overwrites
                    // the value.
                    if (regExpressions.SBAssemblydateFlagPattern1.matcher(text[0]).matches()) {
                        dateString = padString(dateString, 2, '0');
                        mm0 = padString(mm0, 2, '0');
                        dateString = dateString + "/" + mm0 + "/" + yyyy0;
                        fileHash.put("SB1ASSEMBLYDATE", dateString);
                        if (verbose) {
                            System.out.println("SB1ASSEMBLYDATE: " + dateString);
                        }
                        continue;
                    }

                    if (regExpressions.SBAssemblydateFlagPattern2.matcher(text[0]).matches()) {
                        dateString = padString(dateString, 2, '0');
                        mm0 = padString(mm0, 2, '0');
                        dateString = dateString + "/" + mm0 + "/" + yyyy0;
                        fileHash.put("SB2ASSEMBLYDATE", dateString);
                        if (verbose) {
                            System.out.println("SB2ASSEMBLYDATE: " + dateString);
                        }
                        continue;
                    }
                }

                // The four sensor labels store the serial under keys "1" to "4". There is no
                // first-match guard, so the last matching row in the sheet wins.
                dataRet = regExpressions.serialNoDataPattern.matcher(text[1]);
                String serialNo1;
                if (regExpressions.Sensor1Pattern.matcher(text[0]).matches() && dataRet.matches()) {
                    serialNo1 = text[1].substring(dataRet.start(1), dataRet.end(1));
                    fileHash.put("1", serialNo1);
                } else if (regExpressions.Sensor2Pattern.matcher(text[0]).matches() && dataRet.matches()) {
                    serialNo1 = text[1].substring(dataRet.start(1), dataRet.end(1));
                    fileHash.put("2", serialNo1);
                } else if (regExpressions.Sensor3Pattern.matcher(text[0]).matches() && dataRet.matches()) {
                    serialNo1 = text[1].substring(dataRet.start(1), dataRet.end(1));
                    fileHash.put("3", serialNo1);
                } else if (regExpressions.Sensor4Pattern.matcher(text[0]).matches() && dataRet.matches()) {
                    serialNo1 = text[1].substring(dataRet.start(1), dataRet.end(1));
                    fileHash.put("4", serialNo1);
                }
                break;
            case 3:
                // Case 3 needs the index table, which is built once here and kept for later calls.
                if (indexToXYHash == null || indexToXYHash.size() == 0) {
                    setXYIndexMap();
                }

                dateRet = regExpressions.dateDataPattern.matcher(text[1]);
                if (dateRet.matches()) {
                    dateString = text[1].substring(dateRet.start(1), dateRet.end(1));
                    mm0 = text[1].substring(dateRet.start(2), dateRet.end(2));
                    yyyy0 = text[1].substring(dateRet.start(3), dateRet.end(3));
                    if (yyyy0.length() == 2) {
                        yyyy0 = "20" + yyyy0;
                    }

                    boolean dateLabelFound = false;
                    if (regExpressions.HybridAssemblydateFlagPattern_ddmmyyyy.matcher(text[0]).matches()) {
                        dateString = padString(dateString, 2, '0');
                        mm0 = padString(mm0, 2, '0');
                        dateLabelFound = true;
                    }

                    if (regExpressions.HybridAssemblydateFlagPattern_mmddyyyy.matcher(text[0]).matches()) {
                        String ddString = dateString;
                        dateString = padString(mm0, 2, '0');
                        mm0 = padString(ddString, 2, '0');
                        dateLabelFound = true;
                    }

                    if (dateLabelFound) {
                        dateString = dateString + "/" + mm0 + "/" + yyyy0;
                        fileHash.put("HYBRIDASSEMBLYDATE", dateString);
                        if (verbose) {
                            System.out.println("HYBRIDASSEMBLYDATE: " + dateString);
                        }
                        continue;
                    }
                }

                // asicChip switches on at the row whose label fits ASICm00Pattern and off at a row
                // matching capCorrPattern, and it keeps its value for the rows in between, so chip
                // rows are read only inside that stretch.
                if (regExpressions.capCorrPattern.matcher(text[0]).matches()) {
                    asicChip = false;
                }

                Matcher m00 = regExpressions.ASICm00Pattern.matcher(text[0]);
                if (m00.matches()) {
                    asicChip = true;
                }

                // A chip value is accepted in either of two forms: one whose groups give name, X
                // and Y, or one whose groups give name, wafer and channel index.
                Matcher matchChipPosition = regExpressions.asicXYPattern.matcher(text[1]);
                Matcher matchChipIndexPosition = regExpressions.asicIndexPattern.matcher(text[1]);
                // The position comes from the label: the m00 row is position 1 and the exact
                // labels s01 to e13 give 2 to 12. Any other label leaves -1, and the row stores
                // nothing.
                if (asicChip) {
                    if (m00.matches() && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 1;
                    }

                    if (text[0].equals("s01") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 2;
                    }

                    if (text[0].equals("s02") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 3;
                    }

                    if (text[0].equals("s03") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 4;
                    }

                    if (text[0].equals("s04") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 5;
                    }

                    if (text[0].equals("e05") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 6;
                    }

                    if (text[0].equals("m08") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 7;
                    }

                    if (text[0].equals("s09") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 8;
                    }

                    if (text[0].equals("s10") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 9;
                    }

                    if (text[0].equals("s11") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 10;
                    }

                    if (text[0].equals("s12") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 11;
                    }

                    if (text[0].equals("e13") && (matchChipPosition.matches() || matchChipIndexPosition.matches())) {
                        chipPosition = 12;
                    }

                    if (verbose) {
                        System.out.println("Found chip position=" + chipPosition);
                    }

                    // X/Y form: chipName is the name, X and Y separated by spaces, with each
                    // coordinate shortened when its second-last character is '0'.
                    if (chipPosition >= 0 && matchChipPosition.matches()) {
                        dateString = text[1].substring(matchChipPosition.start(1), matchChipPosition.end(1));
                        mm0 = text[1].substring(matchChipPosition.start(2), matchChipPosition.end(2));
                        yyyy0 = text[1].substring(matchChipPosition.start(3), matchChipPosition.end(3));
                        // Example: an X group of "05" becomes "X5", while a group whose
                        // second-last character is not '0' is kept as captured. This indexing
                        // assumes the group has at least two characters.
                        if (mm0.charAt(mm0.length() - 2) == '0') {
                            mm0 = "X" + mm0.substring(mm0.length() - 1);
                        }

                        if (yyyy0.charAt(yyyy0.length() - 2) == '0') {
                            yyyy0 = "Y" + yyyy0.substring(yyyy0.length() - 1);
                        }

                        chipName = dateString + " " + mm0 + " " + yyyy0;
                    }

                    // Index form: the channel index is turned into an X/Y position through
                    // indexToXYHash, giving name, "-", wafer, a space and the position.
                    if (chipPosition >= 0 && matchChipIndexPosition.matches()) {
                        dateString = text[1].substring(matchChipIndexPosition.start(1), matchChipIndexPosition.end(1));
                        mm0 = text[1].substring(matchChipIndexPosition.start(2), matchChipIndexPosition.end(2));
                        yyyy0 = text[1].substring(matchChipIndexPosition.start(3), matchChipIndexPosition.end(3));
                        // A three-character wafer with '0' in the middle is shortened to "W" plus
                        // its last character, so "W07" becomes "W7".
                        if (mm0.length() == 3 && mm0.charAt(1) == '0') {
                            mm0 = "W" + mm0.substring(2);
                        }

                        // An index that is not a number throws NumberFormatException, which is
                        // swallowed, leaving chipName unset so the row stores nothing. Example:
                        // index 17 maps to "X8 Y2", giving a name such as "<name>-W7 X8 Y2".
                        try {
                            z = Integer.parseInt(yyyy0);
                            if (verbose) {
                                System.out.println("theIndex=" + yyyy0 + ", ipos=" + z);
                            }

                            // Only indexes from 0 to 256 are looked up; a larger number leaves
                            // chipName unset.
                            if (z >= 0 && z <= 256) {
                                String chipNameXY = (String)indexToXYHash.get(Integer.toString(z));
                                chipName = dateString + "-" + mm0 + " " + chipNameXY;
                            }
                        } catch (Exception e) {
                        }
                    }

                    // The chip name is stored under its position string, e.g. "7", so a later row
                    // for the same position replaces it.
                    if (chipPosition >= 0 && chipName != null) {
                        if (verbose) {
                            System.out.println("Position " + chipPosition + ", Chip: " + chipName);
                        }

                        fileHash.put(Integer.toString(chipPosition), chipName);
                    }
                }
                break;
            case 4:
                dateRet = regExpressions.dateDataPattern.matcher(text[1]);
                if (dateRet.matches()) {
                    dateString = text[1].substring(dateRet.start(1), dateRet.end(1));
                    mm0 = text[1].substring(dateRet.start(2), dateRet.end(2));
                    yyyy0 = text[1].substring(dateRet.start(3), dateRet.end(3));
                    if (yyyy0.length() == 2) {
                        yyyy0 = "20" + yyyy0;
                    }

                    // Case 4: the module assembly date is zero-filled as day/month/year with no
                    // month-first handling, and the row ends here.
                    if (regExpressions.moduleAssemblydateFlagPattern.matcher(text[0]).matches()) {
                        dateString = padString(dateString, 2, '0');
                        mm0 = padString(mm0, 2, '0');
                        dateString = dateString + "/" + mm0 + "/" + yyyy0;
                        fileHash.put("MODULEASSEMBLYDATE", dateString);
                        if (verbose) {
                            System.out.println("MODULEASSEMBLYDATE: " + dateString);
                        }
                        continue;
                    }
                }

                // SENSOR_BASEBOARD stores group 1 of a serial-number value and has no first-match
                // guard, so each later matching row overwrites it.
                patternRet = regExpressions.SensorBaseboardPattern.matcher(text[0]);
                Matcher dataRet2 = regExpressions.serialNoDataPattern.matcher(text[1]);
                if (patternRet.matches() && dataRet2.matches()) {
                    fileHash.put("SENSOR_BASEBOARD", text[1].substring(dataRet2.start(1), dataRet2.end(1)));
                    if (verbose) {
                        System.out.println("Found SENSOR_BASEBOARD=" + text[1].substring(dataRet2.start(1), dataRet2.end(1)));
                    }
                }
                break;
            case 5:
                // Case 5: xyFlagPatterns and xyKeyWords are parallel arrays. Entry 0 stores the
                // whole value cell once its label matches; every other entry also needs the value
                // to fit xyDataPattern and stores only its group 1. Keywords already present are
                // skipped, and the break stops after the first keyword filled, so a row sets at
                // most one.
                Matcher xyMatch = regExpressions.xyDataPattern.matcher(text[1]);

                for(z = 0; z < regExpressions.xyFlagPatterns.length; ++z) {
                    if (!fileHash.containsKey(regExpressions.xyKeyWords[z])) {
                        Matcher patternMatch = regExpressions.xyFlagPatterns[z].matcher(text[0]);
                        if (patternMatch.matches() && z == 0) {
                            fileHash.put(regExpressions.xyKeyWords[z], text[1]);
                            if (verbose) {
                                System.out.println(regExpressions.xyKeyWords[z] + " : " + text[1]);
                            }
                            break;
                        }

                        if (patternMatch.matches() && xyMatch.matches()) {
                            fileHash.put(regExpressions.xyKeyWords[z], text[1].substring(xyMatch.start(1), xyMatch.end(1)));
                            if (verbose) {
                                System.out.println("FOUND XYDATA " + regExpressions.xyKeyWords[z] + " : " + text[1].substring(xyMatch.start(1), xyMatch.end(1)));
                            }
                            break;
                        }
                    }
                }
                break;
            case 6:
                String dataString = text[1];

                // Case 6 works the same way over zFlagPatterns and zKeyWords, but the value
                // pattern depends on the index: entry 0 accepts any value, entries 4 to 9 use the
                // high-precision pattern and the rest use the xy pattern.
                for(z = 0; z < regExpressions.zFlagPatterns.length; ++z) {
                    if (!fileHash.containsKey(regExpressions.zKeyWords[z])) {
                        Matcher dataMatch;
                        switch(z) {
                        case 0:
                            dataMatch = regExpressions.anyPattern.matcher(dataString);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            dataMatch = regExpressions.highPrecisionDataPattern.matcher(dataString);
                            break;
                        default:
                            dataMatch = regExpressions.xyDataPattern.matcher(dataString);
                            break;
                        }

                        // A row whose label matches but whose value does not fit the chosen
                        // pattern stores nothing for that keyword, leaving it open for a later
                        // row.
                        if (regExpressions.zFlagPatterns[z].matcher(text[0]).matches() && dataMatch.matches()) {
                            fileHash.put(regExpressions.zKeyWords[z], dataString.substring(dataMatch.start(1), dataMatch.end(1)));
                            if (verbose) {
                                System.out.println(regExpressions.zKeyWords[z] + "=" + dataString.substring(dataMatch.start(1), dataMatch.end(1)));
                            }

                            // Filled keywords are skipped above, so the count rises only when a
                            // new keyword is stored and equals the number of distinct z keywords
                            // found.
                            ++foundZValues;
                            // all z values found, nothing left to read
                            if (foundZValues == regExpressions.zFlagPatterns.length) {
                                return fileHash;
                            }
                            break;
                        }
                    }
                }
                break;
            default:
                break;
            }
        }

        return fileHash;
    }

    /**
     * Reads a tab-separated text file line by line and returns the same kinds of keywords as
     * getExcelFileHash. Here each pattern is matched against the whole line and the value is taken
     * from one of its capture groups. Unlike the spreadsheet reader, every date branch ends the
     * line with continue, and type 6 has no early return. Any failure while reading is printed
     * with the file name, and the keywords gathered so far are returned instead of an exception.
     */
    public static Hashtable getTabbedFileHash(File infile, int fileTypeNo, boolean verbose) {
        Hashtable fileHash = new Hashtable();
        boolean asicChip = false;
        if (verbose) {
            System.out.println("getTabbedHash: fileType=" + fileTypeNo);
        }

        // bit mask of the z values already found (file type 6)
        long zcount = 0L;

        // rd is declared outside the try so the finally block can close it on every path; a
        // failure while closing is ignored.
        BufferedReader rd = null;
        try {
            rd = new BufferedReader(new FileReader(infile));

            String s;
            while((s = rd.readLine()) != null) {
                if (verbose) {
                    System.out.println(s);
                }
                String chipName = null;
                String chipPosition = null;

                // As in the spreadsheet reader, each header keyword takes the first matching line,
                // and continue skips the rest of that line. The group holding the value differs by
                // pattern: group 2 for SERIALNO, EVENT, LOCATION and PERSON, and group 1 for
                // PROBLEM, PASS and COMMENT.
                Matcher keyLineData = regExpressions.serialNoPatternT.matcher(s);
                if (!fileHash.containsKey("SERIALNO") && keyLineData.matches()) {
                    fileHash.put("SERIALNO", s.substring(keyLineData.start(2), keyLineData.end(2)));
                    if (verbose) {
                        System.out.println("Found SERIALNO=" + s.substring(keyLineData.start(2), keyLineData.end(2)));
                    }
                    continue;
                }

                if (!fileHash.containsKey("EVENT")) {
                    keyLineData = regExpressions.eventPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        fileHash.put("EVENT", s.substring(keyLineData.start(2), keyLineData.end(2)));
                        if (verbose) {
                            System.out.println("Found EVENT=" + s.substring(keyLineData.start(2), keyLineData.end(2)));
                        }
                        continue;
                    }
                }

                if (!fileHash.containsKey("PROBLEM")) {
                    keyLineData = regExpressions.problemPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        fileHash.put("PROBLEM", s.substring(keyLineData.start(1), keyLineData.end(1)));
                        if (verbose) {
                            System.out.println("Found PROBLEM=" + s.substring(keyLineData.start(1), keyLineData.end(1)));
                        }
                        continue;
                    }
                }

                if (!fileHash.containsKey("PASS")) {
                    keyLineData = regExpressions.passPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        fileHash.put("PASS", s.substring(keyLineData.start(1), keyLineData.end(1)));
                        if (verbose) {
                            System.out.println("Found PASS=" + s.substring(keyLineData.start(1), keyLineData.end(1)));
                        }
                        continue;
                    }
                }

                if (!fileHash.containsKey("COMMENT")) {
                    keyLineData = regExpressions.commentPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        fileHash.put("COMMENT", s.substring(keyLineData.start(1), keyLineData.end(1)));
                        if (verbose) {
                            System.out.println("Found COMMENT=" + s.substring(keyLineData.start(1), keyLineData.end(1)));
                        }
                        continue;
                    }
                }

                if (!fileHash.containsKey("LOCATION")) {
                    keyLineData = regExpressions.locationPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        fileHash.put("LOCATION", s.substring(keyLineData.start(2), keyLineData.end(2)));
                        if (verbose) {
                            System.out.println("Found LOCATION=" + s.substring(keyLineData.start(2), keyLineData.end(2)));
                        }
                        continue;
                    }
                }

                String dateString;
                String ddString;
                String mmString;
                String yyyy0;
                if (!fileHash.containsKey("PERSON")) {
                    keyLineData = regExpressions.personInitialPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        String person = s.substring(keyLineData.start(2), keyLineData.end(2)).toUpperCase();
                        fileHash.put("PERSON", person);
                        if (verbose) {
                            System.out.println("Found PERSON=" + person);
                        }
                        continue;
                    }
                }

                // Day-first dates take day, month and year from groups 2, 3 and 4; day and month
                // are zero-filled and two-digit years get "20" in front, so groups 5, 3 and 06
                // give "05/03/2006".
                if (!fileHash.containsKey("DATE")) {
                    keyLineData = regExpressions.dateEntryPatternT_ddmmyyyy.matcher(s);
                    if (keyLineData.matches()) {
                        ddString = s.substring(keyLineData.start(2), keyLineData.end(2));
                        mmString = s.substring(keyLineData.start(3), keyLineData.end(3));
                        yyyy0 = s.substring(keyLineData.start(4), keyLineData.end(4));
                        if (yyyy0.length() == 2) {
                            yyyy0 = "20" + yyyy0;
                        }

                        ddString = padString(ddString, 2, '0');
                        mmString = padString(mmString, 2, '0');
                        dateString = ddString + "/" + mmString + "/" + yyyy0;
                        fileHash.put("DATE", dateString);
                        if (verbose) {
                            System.out.println("DATE: " + dateString);
                        }
                        continue;
                    }

                    // Month-first lines hold the month in group 2 and the day in group 3, so the
                    // same reassembly still yields day/month/year; groups 3, 15 and 2005 give
                    // "15/03/2005".
                    keyLineData = regExpressions.dateEntryPatternT_mmddyyyy.matcher(s);
                    if (keyLineData.matches()) {
                        ddString = s.substring(keyLineData.start(3), keyLineData.end(3));
                        mmString = s.substring(keyLineData.start(2), keyLineData.end(2));
                        yyyy0 = s.substring(keyLineData.start(4), keyLineData.end(4));
                        if (yyyy0.length() == 2) {
                            yyyy0 = "20" + yyyy0;
                        }

                        ddString = padString(ddString, 2, '0');
                        mmString = padString(mmString, 2, '0');
                        dateString = ddString + "/" + mmString + "/" + yyyy0;
                        fileHash.put("DATE", dateString);
                        if (verbose) {
                            System.out.println("DATE: " + dateString);
                        }
                        continue;
                    }

                    // Month-name lines get day "01", with the name in group 2 and the year in
                    // group 3; an unknown name falls through to the file-type switch without
                    // setting DATE.
                    keyLineData = regExpressions.dateDataPattern2T.matcher(s);
                    if (keyLineData.matches()) {
                        ddString = "01";
                        if (monthHash == null || monthHash.size() == 0) {
                            constructMonthHash();
                        }

                        String monthName = s.substring(keyLineData.start(2), keyLineData.end(2)).toUpperCase();
                        if (monthHash.containsKey(monthName)) {
                            mmString = (String)monthHash.get(monthName);
                            yyyy0 = s.substring(keyLineData.start(3), keyLineData.end(3));
                            if (yyyy0.length() == 2) {
                                yyyy0 = "20" + yyyy0;
                            }

                            dateString = ddString + "/" + mmString + "/" + yyyy0;
                            fileHash.put("DATE", dateString);
                            if (verbose) {
                                System.out.println("DATE: " + dateString);
                            }
                            continue;
                        }
                    }
                }

                // Every case ends with continue, which moves straight on to the next line.
                switch(fileTypeNo) {
                case 1:
                    keyLineData = regExpressions.SBAssemblydateFlagPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        String sbNumber = s.substring(keyLineData.start(1), keyLineData.end(1));
                        ddString = s.substring(keyLineData.start(2), keyLineData.end(2));
                        mmString = s.substring(keyLineData.start(3), keyLineData.end(3));
                        yyyy0 = s.substring(keyLineData.start(4), keyLineData.end(4));
                        if (yyyy0.length() == 2) {
                            yyyy0 = "20" + yyyy0;
                        }

                        ddString = padString(ddString, 2, '0');
                        mmString = padString(mmString, 2, '0');
                        dateString = ddString + "/" + mmString + "/" + yyyy0;
                        // The board number captured in group 1 becomes part of the key, so each
                        // number the pattern accepts gets its own key, such as SB1ASSEMBLYDATE.
                        fileHash.put("SB" + sbNumber + "ASSEMBLYDATE", dateString);
                        if (verbose) {
                            System.out.println("SB" + sbNumber + "ASSEMBLYDATE: " + dateString);
                        }
                        continue;
                    }

                    // Sensor lines store the serial from group 4 under the sensor number from
                    // group 3, overwriting any earlier line with the same number.
                    keyLineData = regExpressions.SensorPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        String sensorNumber = s.substring(keyLineData.start(3), keyLineData.end(3));
                        String serialNo = s.substring(keyLineData.start(4), keyLineData.end(4));
                        fileHash.put(sensorNumber, serialNo);
                        if (verbose) {
                            System.out.println(sensorNumber + " : " + serialNo);
                        }
                    }
                    continue;
                case 3:
                    // setXYIndexMap builds chipPositionHash as well, so this one call makes both
                    // tables ready for the lookups below.
                    if (indexToXYHash == null || indexToXYHash.size() == 0) {
                        setXYIndexMap();
                    }

                    keyLineData = regExpressions.HybridAssemblydateFlagPatternT_ddmmyyyy.matcher(s);
                    if (keyLineData.matches()) {
                        ddString = s.substring(keyLineData.start(1), keyLineData.end(1));
                        mmString = s.substring(keyLineData.start(2), keyLineData.end(2));
                        yyyy0 = s.substring(keyLineData.start(3), keyLineData.end(3));
                        if (yyyy0.length() == 2) {
                            yyyy0 = "20" + yyyy0;
                        }

                        ddString = padString(ddString, 2, '0');
                        mmString = padString(mmString, 2, '0');
                        dateString = ddString + "/" + mmString + "/" + yyyy0;
                        fileHash.put("HYBRIDASSEMBLYDATE", dateString);
                        if (verbose) {
                            System.out.println("HYBRIDASSEMBLYDATE: " + dateString);
                        }
                        continue;
                    }

                    keyLineData = regExpressions.HybridAssemblydateFlagPatternT_mmddyyyy.matcher(s);
                    if (keyLineData.matches()) {
                        ddString = s.substring(keyLineData.start(2), keyLineData.end(2));
                        mmString = s.substring(keyLineData.start(1), keyLineData.end(1));
                        yyyy0 = s.substring(keyLineData.start(3), keyLineData.end(3));
                        if (yyyy0.length() == 2) {
                            yyyy0 = "20" + yyyy0;
                        }

                        ddString = padString(ddString, 2, '0');
                        mmString = padString(mmString, 2, '0');
                        dateString = ddString + "/" + mmString + "/" + yyyy0;
                        fileHash.put("HYBRIDASSEMBLYDATE", dateString);
                        if (verbose) {
                            System.out.println("HYBRIDASSEMBLYDATE: " + dateString);
                        }
                        continue;
                    }

                    // A capCorr line ends the ASIC stretch and is skipped. The m00 line starts it
                    // and presets position "1", which a table lookup on the same line may replace.
                    if (regExpressions.capCorrPatternXYT.matcher(s).matches()) {
                        asicChip = false;
                        continue;
                    }

                    if (regExpressions.ASICm00PatternT.matcher(s).matches()) {
                        asicChip = true;
                        chipPosition = "1";
                    }

                    // As in the spreadsheet reader, a chip line comes in an X/Y form or an index
                    // form. Here group 1 of either form holds the chip label, which
                    // chipPositionHash turns into the position; an unknown label is reported and
                    // leaves the position as it was.
                    Matcher mchan = regExpressions.asicXYPatternT.matcher(s);
                    Matcher matchChipIndexPosition = regExpressions.asicIndexPatternT.matcher(s);
                    if (asicChip) {
                        String xyNameString;
                        if (mchan.matches()) {
                            xyNameString = s.substring(mchan.start(1), mchan.end(1));
                            if (chipPositionHash.containsKey(xyNameString)) {
                                chipPosition = (String)chipPositionHash.get(xyNameString);
                            } else {
                                System.out.println("ERROR: chipPositionHash has no key " + xyNameString);
                            }
                        }

                        if (matchChipIndexPosition.matches()) {
                            xyNameString = s.substring(matchChipIndexPosition.start(1), matchChipIndexPosition.end(1));
                            if (chipPositionHash.containsKey(xyNameString)) {
                                chipPosition = (String)chipPositionHash.get(xyNameString);
                            } else {
                                System.out.println("ERROR: chipPositionHash has no key " + xyNameString);
                            }
                        }

                        // X/Y form: group 2 is the chip name and groups 3 and 4 the coordinates,
                        // each shortened to "X" or "Y" plus its last character when its
                        // second-last character is '0'.
                        if (chipPosition != null && mchan.matches()) {
                            xyNameString = s.substring(mchan.start(2), mchan.end(2));
                            String x0 = s.substring(mchan.start(3), mchan.end(3));
                            String y0 = s.substring(mchan.start(4), mchan.end(4));
                            if (x0.charAt(x0.length() - 2) == '0') {
                                x0 = "X" + x0.substring(x0.length() - 1);
                            }

                            if (y0.charAt(y0.length() - 2) == '0') {
                                y0 = "Y" + y0.substring(y0.length() - 1);
                            }

                            chipName = xyNameString + " " + x0 + " " + y0;
                        }

                        // Index form: group 2 is the name, group 3 the wafer and group 4 the
                        // channel index, giving name, "-", wafer and then the X/Y position of that
                        // index.
                        if (chipPosition != null && matchChipIndexPosition.matches()) {
                            xyNameString = s.substring(matchChipIndexPosition.start(2), matchChipIndexPosition.end(2));
                            String wafer = s.substring(matchChipIndexPosition.start(3), matchChipIndexPosition.end(3));
                            String index = s.substring(matchChipIndexPosition.start(4), matchChipIndexPosition.end(4));
                            if (wafer.length() == 3 && wafer.charAt(1) == '0') {
                                wafer = "W" + wafer.substring(2);
                            }

                            // The table lookup uses the index text exactly as captured, so it
                            // finds a position only when that text equals one of the keys "1" to
                            // "256"; a non-numeric index is swallowed and the chip is not stored.
                            try {
                                int vm = Integer.parseInt(index);
                                if (vm >= 0 && vm <= 256) {
                                    String chipNameXY = (String)indexToXYHash.get(index);
                                    chipName = xyNameString + "-" + wafer + " " + chipNameXY;
                                }
                            } catch (Exception e) {
                            }
                        }

                        // The chip is stored under its position string; chipPosition is reset for
                        // each line, so a line without a recognised label or m00 marker stores
                        // nothing.
                        if (chipPosition != null && chipName != null) {
                            if (verbose) {
                                System.out.println("Position " + chipPosition + ", Chip: " + chipName);
                            }

                            fileHash.put(chipPosition, chipName);
                        }
                    }
                    continue;
                case 4:
                    keyLineData = regExpressions.moduleAssemblydateFlagPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        ddString = s.substring(keyLineData.start(1), keyLineData.end(1));
                        mmString = s.substring(keyLineData.start(2), keyLineData.end(2));
                        yyyy0 = s.substring(keyLineData.start(3), keyLineData.end(3));
                        if (yyyy0.length() == 2) {
                            yyyy0 = "20" + yyyy0;
                        }

                        ddString = padString(ddString, 2, '0');
                        mmString = padString(mmString, 2, '0');
                        dateString = ddString + "/" + mmString + "/" + yyyy0;
                        fileHash.put("MODULEASSEMBLYDATE", dateString);
                        if (verbose) {
                            System.out.println("MODULEASSEMBLYDATE: " + dateString);
                        }
                        continue;
                    }

                    // Each matching baseboard line replaces SENSOR_BASEBOARD, so the last one in
                    // the file wins.
                    keyLineData = regExpressions.SensorBaseboardPatternT.matcher(s);
                    if (keyLineData.matches()) {
                        fileHash.put("SENSOR_BASEBOARD", s.substring(keyLineData.start(1), keyLineData.end(1)));
                        if (verbose) {
                            System.out.println("SENSOR_BASEBOARD: " + s.substring(keyLineData.start(1), keyLineData.end(1)));
                        }
                    }
                    continue;
                case 5:
                    // Case 5 stores group 1 for the first xyFlagPatternsT entry that matches.
                    // There is no first-match guard, so a later line with the same label replaces
                    // the value.
                    for(int i = 0; i < regExpressions.xyFlagPatternsT.length; ++i) {
                        keyLineData = regExpressions.xyFlagPatternsT[i].matcher(s);
                        if (keyLineData.matches()) {
                            fileHash.put(regExpressions.xyKeyWords[i], s.substring(keyLineData.start(1), keyLineData.end(1)));
                            if (verbose) {
                                System.out.println(regExpressions.xyKeyWords[i] + " : " + s.substring(keyLineData.start(1), keyLineData.end(1)));
                            }
                            break;
                        }
                    }
                    continue;
                case 6:
                    // rbit shifted left by i is the bit for z keyword i. A set bit means that
                    // keyword is already stored, so its pattern is not tried again.
                    long rbit = 1L;

                    for(int i = 0; i < regExpressions.zFlagPatternsT.length; ++i) {
                        // Example: after keyword 3 is stored zcount holds 8, so index 3 is skipped
                        // on later lines while 0, 1, 2 and 4 onward are still tried.
                        if ((zcount & rbit << i) <= 0L) {
                            keyLineData = regExpressions.zFlagPatternsT[i].matcher(s);
                            if (keyLineData.matches()) {
                                // regex group holding the value
                                int vm;
                                switch(i) {
                                case 0:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 17:
                                case 19:
                                    vm = 2;
                                    break;
                                default:
                                    vm = 1;
                                    break;
                                }

                                fileHash.put(regExpressions.zKeyWords[i], s.substring(keyLineData.start(vm), keyLineData.end(vm)));
                                if (verbose) {
                                    System.out.println(regExpressions.zKeyWords[i] + "=" + s.substring(keyLineData.start(vm), keyLineData.end(vm)));
                                }

                                // Setting the bit and then breaking means each line fills at most
                                // one keyword and each keyword is filled only once.
                                zcount |= rbit << i;
                                break;
                            }
                        }
                    }
                    continue;
                default:
                    continue;
                }
            }
        } catch (Exception e) {
            // Any exception, including one raised while parsing a line, ends the scan here, and
            // the keywords gathered so far are still returned.
            System.out.println("Error reading file " + infile.getName() + ": " + e.toString());
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                }
            }
        }

        return fileHash;
    }

    /**
     * Checks the "Location" sheet of a quality workbook row by row. Rows whose first cell is a
     * 14-digit serial number are read into two SignoffData records, one for scurves data and one
     * for signoff data. When a row passes every check, both records go into scurvesHash and
     * signoffHash under that serial. The returned Vector starts with a two-column header row,
     * followed by one serial and message row per failed check, so a size of 1 means no problems
     * were found.
     */
    public static Vector getExcelQualityList(Workbook workbook, Map scurvesHash, Map signoffHash) throws Exception {
        Vector returnVector = new Vector();
        Vector headerLine = new Vector();
        headerLine.addElement("Serial Number");
        headerLine.addElement("Description");
        returnVector.addElement(headerLine);
        // A missing sheet, or one with fewer than 16 columns, yields the header plus one
        // explanatory row, and neither map is touched.
        Sheet sheet = workbook.getSheet("Location");
        if (sheet == null) {
            Vector lineVector = new Vector();
            lineVector.addElement(" - ");
            lineVector.addElement("No Location sheet found in excel workbook");
            returnVector.addElement(lineVector);
            return returnVector;
        } else {
            int rows = sheet.getRows();
            int cols = sheet.getColumns();
            // Columns 0 to 15 are read by index below, hence the lower bound of 16.
            if (cols < 16) {
                Vector lineVector = new Vector();
                lineVector.addElement(" - ");
                lineVector.addElement("Not enough columns in the Location datasheet? (found " + cols + " columns, expected at least 16)");
                returnVector.addElement(lineVector);
                return returnVector;
            } else {
                String[] text = new String[cols];
                int Nentered = 0;

                for(int row = 0; row < rows; ++row) {
                    for(int i = 0; i < cols; ++i) {
                        Cell cell = sheet.getCell(i, row);
                        text[i] = cell.getContents();
                    }

                    // Only rows whose first cell is exactly 14 digits are treated as modules;
                    // headers, blank rows and other text are skipped. Nentered counts every such
                    // row, including those with nothing else filled in.
                    if (text[0].matches("\\d{14}")) {
                        ++Nentered;
                        boolean validEntry = false;
                        boolean error = false;
                        // The integer slots passed to put and getString are field keys of
                        // SignoffData, shared with the checks further down. A value is put only
                        // when its cell is recognised, so a null from getString below means the
                        // cell was empty or rejected.
                        SignoffData newScurvesEntry = new SignoffData();
                        SignoffData newSignoffEntry = new SignoffData();
                        // Columns 4, 6, 11 and 13 must fit their patterns and are upper-cased;
                        // free-text columns 5, 7, 8, 10 and 15 are stored when non-empty.
                        // validEntry becomes true as soon as any column yields a value.
                        Matcher ivm = regExpressions.ivQualityPattern.matcher(text[4]);
                        if (ivm.matches()) {
                            validEntry = true;
                            newScurvesEntry.put(6, text[4].toUpperCase());
                        }

                        if (!text[5].equals("")) {
                            validEntry = true;
                            newScurvesEntry.put(7, text[5]);
                        }

                        if (regExpressions.electricalQualityPattern.matcher(text[6]).matches()) {
                            newScurvesEntry.put(8, text[6].toUpperCase());
                            validEntry = true;
                        }

                        if (!text[7].equals("")) {
                            newScurvesEntry.put(12, text[7]);
                            validEntry = true;
                        }

                        if (!text[8].equals("")) {
                            newScurvesEntry.put(9, text[8]);
                            validEntry = true;
                        }

                        // Column 9 maps to a fixed description. NEGATIVE, POSITIVE, OK and GOOD
                        // are matched in any letter case, and ">0.45" only as exact text; OK and
                        // GOOD both store "GOOD". Any other text leaves the slot unset, which is
                        // later reported as an invalid SCurves category.
                        if (text[9].toUpperCase().equals("NEGATIVE")) {
                            newScurvesEntry.put(10, "Wiggles -ve Threshold");
                            validEntry = true;
                        } else if (text[9].toUpperCase().equals("POSITIVE")) {
                            newScurvesEntry.put(10, "Wiggles +ve Threshold");
                            validEntry = true;
                        } else if (text[9].equals(">0.45")) {
                            newScurvesEntry.put(10, "Wiggles above 0.45fC");
                            validEntry = true;
                        } else if (text[9].toUpperCase().equals("OK")) {
                            newScurvesEntry.put(10, "GOOD");
                            validEntry = true;
                        } else if (text[9].toUpperCase().equals("GOOD")) {
                            newScurvesEntry.put(10, "GOOD");
                            validEntry = true;
                        }

                        if (!text[10].equals("")) {
                            newScurvesEntry.put(11, text[10]);
                            validEntry = true;
                        }

                        if (regExpressions.signoffCategoryPattern.matcher(text[11]).matches()) {
                            newSignoffEntry.put(1, text[11].toUpperCase());
                            validEntry = true;
                        }

                        // The column 12 reason is kept only when the signoff category is FAIL; for
                        // any other category it is not stored.
                        String signoffCategory = newSignoffEntry.getString(1);
                        if (signoffCategory != null && signoffCategory.equals("FAIL") && !text[12].equals("")) {
                            newSignoffEntry.put(5, text[12]);
                            validEntry = true;
                        }

                        if (regExpressions.barrelAsignPattern.matcher(text[13]).matches()) {
                            String x = text[13].toUpperCase();
                            validEntry = true;
                            // x is already upper case, so lower-case input is covered. "ANY" is
                            // stored as "Any", as newSignoffFrame stores it, "B6" becomes "6", and
                            // every other accepted value becomes "56".
                            if (x.equals("ANY")) {
                                newSignoffEntry.put(3, "Any");
                            } else if (!x.equals("B6") && !x.equals("b6")) {
                                newSignoffEntry.put(3, "56");
                            } else {
                                newSignoffEntry.put(3, "6");
                            }
                        }

                        // Likewise, column 14 is kept only when the barrel value is "56" or "6".
                        String barrelCategory = newSignoffEntry.getString(3);
                        if (barrelCategory != null && (barrelCategory.equals("56") || barrelCategory.equals("6")) && !text[14].equals("")) {
                            newSignoffEntry.put(4, text[14]);
                            validEntry = true;
                        }

                        if (!text[15].equals("")) {
                            newSignoffEntry.put(2, text[15]);
                            validEntry = true;
                        }

                        // Rows with no recognised value are skipped without any message. Once a
                        // row has one value every check below runs, and each failure adds its own
                        // message row, so one module can appear several times in the result.
                        if (validEntry) {
                            if (newScurvesEntry.getString(10) == null) {
                                Vector lineVector = new Vector();
                                lineVector.addElement(text[0]);
                                lineVector.addElement("Invalid SCurves category");
                                returnVector.addElement(lineVector);
                                error = true;
                            }

                            if (newSignoffEntry.getString(1) == null) {
                                Vector lineVector = new Vector();
                                lineVector.addElement(text[0]);
                                lineVector.addElement("Invalid module signoff category");
                                returnVector.addElement(lineVector);
                                error = true;
                            } else if (newSignoffEntry.getString(1).equals("FAIL") && newSignoffEntry.getString(5) == null) {
                                Vector lineVector = new Vector();
                                lineVector.addElement(text[0]);
                                lineVector.addElement("Requires a reason why the module is FAIL.");
                                returnVector.addElement(lineVector);
                                error = true;
                            }

                            if (newSignoffEntry.getString(2) == null) {
                                Vector lineVector = new Vector();
                                lineVector.addElement(text[0]);
                                lineVector.addElement("Please add a signoff comment for this module");
                                returnVector.addElement(lineVector);
                                error = true;
                            }

                            if (newSignoffEntry.getString(3) == null) {
                                Vector lineVector = new Vector();
                                lineVector.addElement(text[0]);
                                lineVector.addElement("Invalid barrel assignment (should be Any or B5B6 or B6)");
                                returnVector.addElement(lineVector);
                                error = true;
                            } else {
                                String assignedBarrel = newSignoffEntry.getString(3);
                                if ((assignedBarrel.equals("56") || assignedBarrel.equals("6")) && newSignoffEntry.getString(4) == null) {
                                    Vector lineVector = new Vector();
                                    lineVector.addElement(text[0]);
                                    lineVector.addElement("Requires a reason why module is categorised as barrel 5/6 or 6 only");
                                    returnVector.addElement(lineVector);
                                    error = true;
                                }
                            }

                            if (newScurvesEntry.getString(6) == null) {
                                Vector lineVector = new Vector();
                                lineVector.addElement(text[0]);
                                lineVector.addElement("Invalid IV category");
                                returnVector.addElement(lineVector);
                                error = true;
                            } else if (newScurvesEntry.getString(6).equals("FAIL") && newScurvesEntry.getString(7) == null) {
                                Vector lineVector = new Vector();
                                lineVector.addElement(text[0]);
                                lineVector.addElement("Please explain why the IV failed into the IV comment cell.");
                                returnVector.addElement(lineVector);
                                error = true;
                            }

                            if (newScurvesEntry.getString(8) == null) {
                                Vector lineVector = new Vector();
                                lineVector.addElement(text[0]);
                                lineVector.addElement("Invalid Electrical category");
                                returnVector.addElement(lineVector);
                                error = true;
                            } else if (newScurvesEntry.getString(8).equals("FAIL") && newScurvesEntry.getString(9) == null) {
                                Vector lineVector = new Vector();
                                lineVector.addElement(text[0]);
                                lineVector.addElement("Please explain why the Electrical test failed in the Electrical comment cell.");
                                returnVector.addElement(lineVector);
                                error = true;
                            }

                            // The maps are updated only for rows that passed every check, with the
                            // serial as key, so a repeated serial replaces the earlier pair of
                            // records.
                            if (!error) {
                                scurvesHash.put(text[0], newScurvesEntry);
                                signoffHash.put(text[0], newSignoffEntry);
                            }
                        }
                    }
                }

                // The counts printed are the sizes of the maps as passed in, so any entries they
                // held before this call are counted too.
                System.out.println("Extracted quality/signoff information from " + Nentered + " lines.");
                System.out.println("Of these,");
                System.out.println(scurvesHash.size() + " modules have valid quality data entered.");
                System.out.println(signoffHash.size() + " modules have valid signoff data entered.");
                return returnVector;
            }
        }
    }
}
