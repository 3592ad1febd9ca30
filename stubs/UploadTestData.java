/*
 * STAND-IN for the outside uploader program UploadTestData, which cannot be had here.
 *
 *   java UploadTestData FILE... USER PASSWORD
 *
 * Stores the tests of the upload files the project writes: .dsheet (Barrels datasheets and
 * metrology), .sdb (one SCTDAQ test each, DBUpload) and .upl (signoff / module quality), in the
 * database reached through the Oracle driver stand-in (UploadCommon.connect).
 *
 * File layout: lines before the first %NEWTEST (any case, e.g. "%NewTest") are skipped. A block
 * starts with %NEWTEST, then header lines "KEY : value" (SERIAL NUMBER, TEST MADE BY, LOCATION
 * NAME, Run number, TEST DATE or TEST_DATE, PASSED, PROBLEM), then sections "%NAME". Inside a
 * section a "#NAME NAME..." line names columns (names are split at runs of two or more blanks
 * when the line has such runs, so "Left a" stays one name, else at single blanks; a blank
 * inside a name becomes '_'); the line(s) under it give the values (whitespace separated, a value
 * with blanks in double quotes, "." for none). A "#" line with no values under it is a comment.
 * How the values of one "#" line fill columns:
 *   - one row per value line for the tables DEFECTS, TSTSIGNOFF, TSTIVPOINTS, TSTABCDCHS,
 *     TEST_WAFER_E_PARAM;
 *   - else 12 value lines (one per chip, fennovik.DBDetectorsInfo.chipDBnames order, an optional
 *     leading chip label such as M0 is dropped): columns <chipprefix><NAME>, e.g. M0_DELAY;
 *   - else all values in order: as many as names -> the named columns; one name and several
 *     values -> NAME less a final S, then _0, _1, ... (#POINTS -> POINT_0 ... POINT_15); one value
 *     fewer than names -> the first name labels the rest (#T1 min max -> T1_MIN T1_MAX,
 *     #TRIM CHARGE TYPE ALGORITHM -> TR_CHARGE TR_TYPE TR_ALGORITHM).
 * All columns of one table in a test make one row, with TEST_NO. A column the table lacks, a
 * value count that fits none of these, a missing or unregistered serial, an unreadable date or
 * no test section make the test fail: its transaction is rolled back and <file>.log says why.
 *
 * Section -> table:
 *   %DAQ_INFO  (#HOST #VERSION #DUT #TIME)           -> SCT_TSTDAQINFO (TIME is TEST_TIME)
 *   %DCS_INFO  (#T0 T1, #VDET IDET, #VCC ICC, ...)    -> SCT_TSTDCSINFO
 *   %SCAN_INFO (#POINT_TYPE #N_POINTS #POINTS)       -> SCT_TSTSCANINFO
 *   %DEFECT or %DEFECTS (#DEFECT_NAME CHAN_1ST CHAN_LAST) -> DEFECTS
 *   %Comment   (text lines; "COMMENT : " is dropped) -> TEST_CMNTS, one row per line
 *   %TEST Rawdata, and a "FILENAME : f" line in any section -> TEST_RAWDATA
 *   The test section (the first other section) names the test (tests.test_name):
 *   %<SCTDAQ token> (DBUpload.DBDetectorsInfo.sctdaqTestNames, e.g. %Trim, %NO, %DetModIV) or
 *   %<DB test name> (fennovik.DBDetectorsInfo.sctdaqDBTestNames, e.g. %HybTrim)
 *                    -> test_name the DB name; table fennovik.DBDetectorsInfo.sctdaqDBTableNames
 *                       (DetModIV: TSTDETIVS; its "#VOLTS I_LEAK" lines go to TSTIVPOINTS, and a
 *                       missing I_LEAK_150 / I_LEAK_350 is taken from the points at 150 / 350 V)
 *   %...SURVEYXY... / %...SURVEYZ... (datasheet types 5, 6) -> SCT_TSTBMSURVEYXY / SCT_TSTBMSURVEYZ
 *                       (#EVENT Jig -> EVENT JIG; the COMZPROFILE column holds the serial and
 *                       is dropped); test_name the section name
 *   %SIGNOFF, %FINALSIGNOFF (#FIELD_NO FIELD_VALUE)  -> TSTSIGNOFF; test_name the section name
 *   %<table name>                                    -> that table; test_name the section name
 *   %<other name> with no values (datasheets 0-4, e.g. %bmBB_RData) -> no table; test_name it
 * The TESTS row: next free test_no, ser_no, test_name, test_date, locn_name, problem, pass,
 * run_no, last_mod (today) and initls (TEST MADE BY) when the schema has that column.
 *
 * Output: a first line, then per test a line with its serial and "DB transaction commited." once
 * stored. A .sdb file whose tests are all stored is deleted (DBUpload reports any .sdb left over
 * as failed); .dsheet and .upl files are left in place. A file with a test not stored keeps
 * <file>.log with the reasons.
 */

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadTestData {

    /** Sections that carry data of a test but do not name it, and their tables. */
    static final String[][] SECTION_TABLES = {
	{ "DAQ_INFO", "SCT_TSTDAQINFO" }, { "DCS_INFO", "SCT_TSTDCSINFO" },
	{ "SCAN_INFO", "SCT_TSTSCANINFO" }, { "DEFECT", "DEFECTS" }, { "DEFECTS", "DEFECTS" } };

    /** Tables that take one row per value line. */
    static final String[] ROW_TABLES = { "DEFECTS", "TSTSIGNOFF", "TSTIVPOINTS", "TSTABCDCHS",
					  "TEST_WAFER_E_PARAM" };

    /** Column names of the files that the tables spell otherwise. */
    static final String[][] ALIASES = { { "TIME", "TEST_TIME" }, { "TRIM_CHARGE", "TR_CHARGE" },
					{ "TRIM_TYPE", "TR_TYPE" }, { "TRIM_ALGORITHM", "TR_ALGORITHM" } };

    /** Columns of the files that are not stored. */
    static final String[] IGNORED = { "COMZPROFILE" };

    /** A table and the table that takes its list of points (one row per line). */
    static final String[][] POINT_TABLES = { { "TSTDETIVS", "TSTIVPOINTS" } };

    static final Pattern HEADER = Pattern.compile(
	"\\s*(SERIAL[ _]NUMBER|TEST[ _]MADE[ _]BY|LOCATION[ _]NAME|RUN[ _]NUMBER|TEST[ _]DATE|PASSED|PROBLEM)\\s*:\\s*(.*?)\\s*",
	Pattern.CASE_INSENSITIVE);
    static final Pattern FILENAME = Pattern.compile("\\s*FILENAME\\s*:\\s*(.*?)\\s*", Pattern.CASE_INSENSITIVE);
    static final Pattern CHIP_LABEL = Pattern.compile("[MSE]\\d{1,2}_?", Pattern.CASE_INSENSITIVE);

    Connection c;
    /** Upper-case table name -> Vector of its upper-case column names (null: no such table). */
    Hashtable columnCache = new Hashtable();

    public static void main(String[] args) {
	System.out.println("UploadTestData (stand-in): storing tests of " + Math.max(0, args.length - 2) + " file(s)");
	if (args.length < 3) {
	    System.out.println("Usage: java UploadTestData FILE... USER PASSWORD");
	    System.exit(1);
	}
	UploadTestData u = new UploadTestData();
	String user = args[args.length - 2];
	try {
	    u.c = UploadCommon.connect(user, args[args.length - 1]);
	} catch (Exception e) {
	    for (int i = 0; i < args.length - 2; i++) {
		if (new File(args[i]).isFile()) UploadCommon.writeLog(args[i], "Cannot connect to the database: " + e);
	    }
	    System.exit(1);
	}
	for (int i = 0; i < args.length - 2; i++) u.uploadFile(args[i]);
	try {
	    u.c.close();
	} catch (Exception e) {
	}
    }

    /** Stores every test of one file; deletes a .sdb file whose tests were all stored. */
    void uploadFile(String file) {
	if (!new File(file).isFile()) {
	    System.out.println("ERROR: no such file " + file);
	    return;
	}
	UploadCommon.removeLog(file);
	Vector lines;
	try {
	    lines = UploadCommon.readLines(file);
	} catch (Exception e) {
	    UploadCommon.writeLog(file, "Cannot read " + file + ": " + e);
	    return;
	}
	// split into %NEWTEST blocks
	Vector blocks = new Vector();
	Vector block = null;
	for (int i = 0; i < lines.size(); i++) {
	    String line = (String) lines.elementAt(i);
	    if (line.trim().equalsIgnoreCase("%NEWTEST")) {
		block = new Vector();
		blocks.addElement(block);
	    } else if (block != null) {
		block.addElement(line);
	    }
	}
	if (blocks.size() == 0) {
	    UploadCommon.writeLog(file, "No %NEWTEST block in " + file);
	    return;
	}
	boolean allStored = true;
	for (int b = 0; b < blocks.size(); b++) {
	    Test t = new Test();
	    try {
		t.parse((Vector) blocks.elementAt(b));
		System.out.println("Test object " + t.serial + " " + t.name + " from " + new File(file).getName());
		store(t);
		c.commit();
		System.out.println("DB transaction commited.");
	    } catch (Exception e) {
		UploadCommon.rollback(c);
		allStored = false;
		String where = "test " + (b + 1) + (t.serial != null ? " (" + t.serial + ")" : "");
		UploadCommon.appendLog(file, "Test not stored, " + where + " of " + file + ": " + e.getMessage());
	    }
	}
	if (allStored && file.endsWith(".sdb")) new File(file).delete();
    }

    /** One %NEWTEST block: the header values and the sections in file order. */
    class Test {
	String serial, person, location, run, date, passed = "", problem = "NO";
	String section, name, table;
	/** Each element {section name, Vector of its lines}. */
	Vector sections = new Vector();

	void parse(Vector block) throws Exception {
	    Vector current = null;
	    for (int i = 0; i < block.size(); i++) {
		String line = (String) block.elementAt(i);
		String tl = line.trim();
		if (tl.length() == 0) continue;
		if (tl.startsWith("%")) {
		    current = new Vector();
		    sections.addElement(new Object[] { tl.substring(1).trim(), current });
		    continue;
		}
		Matcher m = HEADER.matcher(line);
		boolean inComment = current != null
		    && ((String) ((Object[]) sections.lastElement())[0]).equalsIgnoreCase("Comment");
		if (!inComment && m.matches()) {
		    String key = m.group(1).toUpperCase().replace('_', ' ');
		    String v = m.group(2);
		    if (key.startsWith("SERIAL")) serial = v;
		    else if (key.startsWith("TEST MADE")) person = v;
		    else if (key.startsWith("LOCATION")) location = v;
		    else if (key.startsWith("RUN")) run = v;
		    else if (key.startsWith("TEST DATE")) date = v;
		    else if (key.equals("PASSED")) passed = v.toUpperCase();
		    else problem = v.toUpperCase();
		} else if (current != null) {
		    current.addElement(line);
		}
	    }
	    UploadCommon.parseSerial(serial);
	    if (location == null || location.equals("")) throw new Exception("No LOCATION NAME");
	    if (!passed.equals("YES") && !passed.equals("NO")) throw new Exception("PASSED must be YES or NO, not '" + passed + "'");
	    if (!problem.equals("YES") && !problem.equals("NO")) throw new Exception("PROBLEM must be YES or NO, not '" + problem + "'");
	    for (int i = 0; i < sections.size() && name == null; i++) {
		String s = (String) ((Object[]) sections.elementAt(i))[0];
		if (sectionTable(s) == null && !isComment(s) && !isRawdata(s)) {
		    section = name = s;
		    testOf(s);
		}
	    }
	    if (name == null) throw new Exception("No test section (e.g. %Trim, %SIGNOFF, %bmBB_RData)");
	}

	/** Sets name (test_name) and table from the test section's name. */
	void testOf(String s) throws Exception {
	    String[] tokens = DBUpload.DBDetectorsInfo.sctdaqTestNames;
	    for (int i = 0; i < tokens.length; i++) {
		if (tokens[i].equalsIgnoreCase(s)) name = DBUpload.DBDetectorsInfo.sctdaqDBTestNames[i];
	    }
	    String[] dbNames = fennovik.DBDetectorsInfo.sctdaqDBTestNames;
	    for (int i = 0; i < dbNames.length; i++) {
		if (dbNames[i].equalsIgnoreCase(name)) {
		    name = dbNames[i];
		    table = fennovik.DBDetectorsInfo.sctdaqDBTableNames[i].toUpperCase();
		    return;
		}
	    }
	    String u = s.toUpperCase();
	    if (u.equals("SIGNOFF") || u.equals("FINALSIGNOFF")) table = "TSTSIGNOFF";
	    else if (u.indexOf("SURVEYXY") >= 0) table = "SCT_TSTBMSURVEYXY";
	    else if (u.indexOf("SURVEYZ") >= 0) table = "SCT_TSTBMSURVEYZ";
	    else if (columns(u) != null) table = u;
	}
    }

    static boolean isComment(String s) {
	return s.equalsIgnoreCase("Comment");
    }

    static boolean isRawdata(String s) {
	return s.replaceAll("\\s+", " ").equalsIgnoreCase("TEST Rawdata");
    }

    /** The table of a section that does not name the test, or null. */
    static String sectionTable(String s) {
	for (int i = 0; i < SECTION_TABLES.length; i++) {
	    if (SECTION_TABLES[i][0].equalsIgnoreCase(s)) return SECTION_TABLES[i][1];
	}
	return null;
    }

    static boolean contains(String[] a, String s) {
	for (int i = 0; i < a.length; i++) if (a[i].equalsIgnoreCase(s)) return true;
	return false;
    }

    /** Writes the TESTS row and the rows of the sections of t (no commit). */
    void store(Test t) throws Exception {
	long serNo = UploadCommon.parseSerial(t.serial);
	if (!UploadCommon.itemExists(c, serNo)) throw new Exception("Serial number " + t.serial + " is not registered in items");
	java.sql.Date testDate = UploadCommon.parseDate(t.date);

	// table -> column -> value, for the one-row tables; Vector of {table, row} for row tables
	LinkedHashMap oneRow = new LinkedHashMap();
	Vector rows = new Vector();
	Vector comments = new Vector();
	Vector rawFiles = new Vector();

	for (int i = 0; i < t.sections.size(); i++) {
	    Object[] sec = (Object[]) t.sections.elementAt(i);
	    String sname = (String) sec[0];
	    Vector lines = (Vector) sec[1];
	    if (isComment(sname)) {
		for (int j = 0; j < lines.size(); j++) {
		    String l = ((String) lines.elementAt(j)).trim();
		    if (l.startsWith("#")) continue;
		    l = l.replaceFirst("(?i)^COMMENT\\s*:\\s*", "");
		    if (l.length() > 0) comments.addElement(l);
		}
		continue;
	    }
	    String table = sectionTable(sname);
	    if (table == null && sname.equals(t.section)) table = t.table;
	    readSection(sname, table, lines, oneRow, rows, rawFiles);
	}

	long testNo = UploadCommon.nextKey(c, "tests", "test_no");
	Vector testCols = columns("TESTS");
	if (testCols == null) throw new Exception("The database has no TESTS table");
	LinkedHashMap tr = new LinkedHashMap();
	tr.put("SER_NO", t.serial);
	tr.put("TEST_NAME", t.name);
	tr.put("LOCN_NAME", t.location);
	tr.put("PROBLEM", t.problem);
	tr.put("PASS", t.passed);
	tr.put("RUN_NO", t.run);
	if (testCols.contains("INITLS")) tr.put("INITLS", t.person);
	PreparedStatement ps = insert("TESTS", testNo, tr, 2);
	ps.setDate(tr.size() + 2, testDate);
	ps.setDate(tr.size() + 3, UploadCommon.today());
	ps.executeUpdate();
	ps.close();

	derivePointValues(oneRow, rows);
	for (Iterator it = oneRow.entrySet().iterator(); it.hasNext(); ) {
	    Map.Entry e = (Map.Entry) it.next();
	    execute(insert((String) e.getKey(), testNo, (LinkedHashMap) e.getValue(), 0));
	}
	for (int i = 0; i < rows.size(); i++) {
	    Object[] r = (Object[]) rows.elementAt(i);
	    execute(insert((String) r[0], testNo, (LinkedHashMap) r[1], 0));
	}
	for (int i = 0; i < comments.size(); i++) {
	    LinkedHashMap m = new LinkedHashMap();
	    m.put("CMNT_TEXT", comments.elementAt(i));
	    execute(insert("TEST_CMNTS", testNo, m, 0));
	}
	for (int i = 0; i < rawFiles.size(); i++) {
	    LinkedHashMap m = new LinkedHashMap();
	    m.put("FILENAME", rawFiles.elementAt(i));
	    execute(insert("TEST_RAWDATA", testNo, m, 0));
	}
    }

    /** Sorts the "#" groups of one section into oneRow / rows, and FILENAME lines into rawFiles. */
    void readSection(String sname, String table, Vector lines, LinkedHashMap oneRow, Vector rows,
		     Vector rawFiles) throws Exception {
	Vector names = null;
	Vector values = new Vector();
	for (int j = 0; j <= lines.size(); j++) {
	    String l = j < lines.size() ? ((String) lines.elementAt(j)).trim() : "#";
	    Matcher fm = FILENAME.matcher(l);
	    if (fm.matches()) {
		rawFiles.addElement(fm.group(1));
		continue;
	    }
	    if (!l.startsWith("#")) {
		if (names == null) {
		    if (isRawdata(sname)) continue;
		    throw new Exception("Values without a # column line in section %" + sname + ": " + l);
		}
		values.addElement(UploadCommon.splitValues(l));
		continue;
	    }
	    if (names != null && values.size() > 0) {
		if (table == null) throw new Exception("Section %" + sname + " has data but no table to take it");
		fill(sname, table, names, values, oneRow, rows);
	    }
	    String h = l.substring(1).trim();
	    String[] parts = h.matches(".*(\\s{2,}|\\t).*") ? h.split("\\s{2,}|\\t+") : h.split("\\s+");
	    names = new Vector();
	    for (int k = 0; k < parts.length; k++) {
		if (parts[k].trim().length() > 0) names.addElement(parts[k].trim().toUpperCase().replaceAll("\\s+", "_"));
	    }
	    values = new Vector();
	}
    }

    /** Puts the values under one "#" line into columns of table (see the top of this file). */
    void fill(String sname, String table, Vector names, Vector values, LinkedHashMap oneRow,
	      Vector rows) throws Exception {
	Vector cols = columns(table);
	if (cols == null) throw new Exception("No table " + table + " for section %" + sname);
	int n = names.size();
	String[] chips = fennovik.DBDetectorsInfo.chipDBnames;
	String pointTable = null;
	for (int i = 0; i < POINT_TABLES.length; i++) {
	    if (POINT_TABLES[i][0].equals(table) && columns(POINT_TABLES[i][1]) != null
		&& !cols.containsAll(names) && columns(POINT_TABLES[i][1]).containsAll(names)) pointTable = POINT_TABLES[i][1];
	}
	if (contains(ROW_TABLES, table) || pointTable != null) {
	    String rt = pointTable != null ? pointTable : table;
	    for (int i = 0; i < values.size(); i++) {
		Vector v = (Vector) values.elementAt(i);
		if (v.size() != n) throw new Exception(v.size() + " values for " + n + " columns " + names + " in section %" + sname);
		LinkedHashMap row = new LinkedHashMap();
		for (int k = 0; k < n; k++) put(row, rt, (String) names.elementAt(k), (String) v.elementAt(k));
		rows.addElement(new Object[] { rt, row });
	    }
	    return;
	}
	LinkedHashMap row = (LinkedHashMap) oneRow.get(table);
	if (row == null) {
	    row = new LinkedHashMap();
	    oneRow.put(table, row);
	}
	boolean perChip = values.size() == chips.length;
	for (int i = 0; perChip && i < values.size(); i++) {
	    Vector v = (Vector) values.elementAt(i);
	    perChip = v.size() == n || (v.size() == n + 1 && CHIP_LABEL.matcher((String) v.elementAt(0)).matches());
	}
	if (perChip) {
	    for (int i = 0; i < chips.length; i++) {
		Vector v = (Vector) values.elementAt(i);
		int off = v.size() - n;
		for (int k = 0; k < n; k++) put(row, table, chips[i] + names.elementAt(k), (String) v.elementAt(k + off));
	    }
	    return;
	}
	Vector all = new Vector();
	for (int i = 0; i < values.size(); i++) all.addAll((Vector) values.elementAt(i));
	if (all.size() == n) {
	    for (int k = 0; k < n; k++) {
		if (!contains(IGNORED, (String) names.elementAt(k))) put(row, table, (String) names.elementAt(k), (String) all.elementAt(k));
	    }
	} else if (n == 1) {
	    String base = ((String) names.elementAt(0)).replaceFirst("S$", "");
	    for (int k = 0; k < all.size(); k++) put(row, table, base + "_" + k, (String) all.elementAt(k));
	} else if (all.size() == n - 1) {
	    for (int k = 1; k < n; k++) put(row, table, names.elementAt(0) + "_" + names.elementAt(k), (String) all.elementAt(k - 1));
	} else {
	    throw new Exception(all.size() + " values for the columns " + names + " in section %" + sname);
	}
    }

    /** Adds column = value to row after checking the column (or its alias) exists in table. */
    void put(LinkedHashMap row, String table, String column, String value) throws Exception {
	Vector cols = columns(table);
	String col = column.toUpperCase();
	for (int i = 0; i < ALIASES.length && !cols.contains(col); i++) {
	    if (ALIASES[i][0].equals(col)) col = ALIASES[i][1];
	}
	if (!cols.contains(col) || col.equals("TEST_NO")) throw new Exception("Table " + table + " has no column " + column);
	row.put(col, (value == null || value.equals(".") || value.equals("")) ? null : value);
    }

    /** I_LEAK_150 / I_LEAK_350 of an IV test not given in the file: the currents at 150 / 350 V. */
    void derivePointValues(LinkedHashMap oneRow, Vector rows) {
	for (int p = 0; p < POINT_TABLES.length; p++) {
	    String[] leak = { "I_LEAK_150", "I_LEAK_350" };
	    for (int l = 0; l < leak.length; l++) {
		double volts = Double.parseDouble(leak[l].substring(7));
		for (int i = 0; i < rows.size(); i++) {
		    Object[] r = (Object[]) rows.elementAt(i);
		    if (!r[0].equals(POINT_TABLES[p][1])) continue;
		    LinkedHashMap m = (LinkedHashMap) r[1];
		    try {
			if (Math.abs(Math.abs(Double.parseDouble((String) m.get("VOLTS"))) - volts) > 1e-6) continue;
		    } catch (Exception e) {
			continue;
		    }
		    LinkedHashMap row = (LinkedHashMap) oneRow.get(POINT_TABLES[p][0]);
		    if (row == null) {
			row = new LinkedHashMap();
			oneRow.put(POINT_TABLES[p][0], row);
		    }
		    if (row.get(leak[l]) == null && m.get("I_LEAK") != null) row.put(leak[l], m.get("I_LEAK"));
		}
	    }
	}
    }

    /**
     * INSERT INTO table (TEST_NO, columns of values [, TEST_DATE, LAST_MOD when dates == 2]) with
     * the test number and the values set; the caller sets the two dates.
     */
    PreparedStatement insert(String table, long testNo, LinkedHashMap values, int dates) throws Exception {
	StringBuffer sql = new StringBuffer("INSERT INTO " + table + " (TEST_NO");
	StringBuffer marks = new StringBuffer("?");
	for (Iterator it = values.keySet().iterator(); it.hasNext(); ) {
	    sql.append("," + it.next());
	    marks.append(",?");
	}
	if (dates == 2) {
	    sql.append(",TEST_DATE,LAST_MOD");
	    marks.append(",?,?");
	}
	sql.append(") VALUES (" + marks + ")");
	PreparedStatement ps = c.prepareStatement(sql.toString());
	ps.setLong(1, testNo);
	int i = 2;
	for (Iterator it = values.values().iterator(); it.hasNext(); i++) {
	    String v = (String) it.next();
	    if (v == null) ps.setNull(i, Types.VARCHAR);
	    else ps.setString(i, v);
	}
	return ps;
    }

    void execute(PreparedStatement ps) throws Exception {
	try {
	    ps.executeUpdate();
	} finally {
	    ps.close();
	}
    }

    /** The upper-case column names of a table, or null if the database has no such table. */
    Vector columns(String table) throws Exception {
	String t = table.toUpperCase();
	if (columnCache.containsKey(t)) {
	    Vector cached = (Vector) columnCache.get(t);
	    return cached.size() == 0 ? null : cached;
	}
	Vector cols = new Vector();
	DatabaseMetaData md = c.getMetaData();
	ResultSet rs = md.getColumns(null, null, t, null);
	while (rs.next()) cols.addElement(rs.getString("COLUMN_NAME").toUpperCase());
	rs.close();
	columnCache.put(t, cols);
	return cols.size() == 0 ? null : cols;
    }
}
