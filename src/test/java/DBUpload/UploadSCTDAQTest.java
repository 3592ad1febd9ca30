package DBUpload;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import fennovik.JDBCAdapter;

/**
 * DBUpload.uploadSCTDAQ with result files made here: a module file (strobe delay, trim with its
 * .trim/.mask files, noise occupancy with its .txt file, module IV) and a hybrid file (hard reset,
 * pipeline). D1 arguments, D2 the GUI queue, D3 the upload, D4 -noupload, -nogui, hybrid, -f,
 * -c, archive. Runs without the GUI go in child processes, as users start them.
 */
public class UploadSCTDAQTest {

    static final String MOD = "20220040200123", HMOD = "20220040200124", HYB = "20220048200124";
    static final String[] CHIPS = { "M0", "S1", "S2", "S3", "S4", "E5", "M8", "S9", "S10", "S11", "S12", "E13" };
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static PrintStream realOut;
    File dir, results, uploads;

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome("UploadSCTDAQTest");
        realOut = System.out;
        final PrintStream copy = new PrintStream(out, true);
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) { realOut.write(b); copy.write(b); }
            public synchronized void write(byte[] b, int off, int len) { realOut.write(b, off, len); copy.write(b, off, len); }
        }, true));
        trapExit();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
        System.setOut(realOut);
    }

    @Before
    public void fresh() throws Exception {
        closeAll();
        clearDatabase();
        exec("INSERT INTO locns (locn_name) VALUES ('Cambridge')");
        exec("INSERT INTO locns (locn_name) VALUES ('Oxford')");
        exec("INSERT INTO persons (initls, locn_name) VALUES ('ABC', 'Cambridge')");
        exec("INSERT INTO persons (initls, locn_name) VALUES ('XYZ', 'Oxford')");
        exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmModule', 'Cambridge')", MOD);
        exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmModule', 'Cambridge')", HMOD);
        exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmHASIC', 'Cambridge')", HYB);
        dir = new File("target/test-home/UploadSCTDAQTest/run" + System.nanoTime()).getAbsoluteFile();
        results = new File(dir, "results");
        uploads = new File(dir, "uploads");
        new File(results, "raw").mkdirs();
        uploads.mkdirs();
        exitStatus = null;
        out.reset();
    }

    /** D1: too few arguments give the usage; bad arguments and missing directories are named. */
    @Test
    public void argumentErrorsAndHelp() throws Exception {
        String r = results.getPath(), u = uploads.getPath();
        assertTrue(runMain().contains("requires at least 4 arguments"));
        assertTrue(runMain(r, u, "null", MOD, "-x").contains("Unrecognised argument: -x"));
        assertTrue(runMain(r, u, "null", MOD, "-nogui", "-noupload").contains("but not both"));
        assertTrue(runMain(r, u + "/none", "null", MOD).contains("UPLOAD_DIRECTORY does not exist"));
        assertTrue(runMain(r + "/none", u, "null", MOD).contains("RESULTS_DIRECTORY does not exist"));
        assertTrue(runMain(r, u, r + "/none", MOD).contains("ARCHIVE_DIRECTORY does not exist"));
        assertTrue(runMain(r, u, "null", "20229999999999").contains("No result files found"));
        assertEquals(0, uploads.list().length);
    }

    /**
     * D2: unknown person and location are asked for and replaced, an unregistered serial is not
     * queued; Inspect shows a test, Delete drops one, Quit ends.
     */
    @Test
    public void guiQueuesValidatedTestsInspectDeleteQuit() throws Exception {
        write(new File(results, MOD + "_20020129.txt"), moduleFile("qq", "Atlantis")
              + header("20220040209999", "abc", "Cambridge", "818019", "29/01/2002", "Module", "13:00:00")
              + "%StrobeDelay\n#DELAY\n" + perChip("20"));
        startMain(() -> uploadSCTDAQ.main(new String[] { results.getPath(), uploads.getPath(), "null", MOD }));
        answer("Enter your Institute Name", "Enter");   // person QQ -> ABC
        answer("Enter your Institute Name", "Enter");   // location Atlantis -> Cambridge
        JFrame f = (JFrame) window("Upload SCTDAQ Results");
        final JTable t = find(f, JTable.class, x -> true);
        waitFor("4 tests queued", () -> t.getRowCount() == 4);
        assertTrue(out.toString().contains("20220040209999 does not exist in the database!"));
        assertEquals("Trim (Range 3)", onEdt(() -> t.getValueAt(1, 1)));
        assertEquals("818016", onEdt(() -> t.getValueAt(1, 2)));
        assertEquals("20", onEdt(() -> t.getValueAt(1, 3)));
        assertEquals("29/01/2002", onEdt(() -> t.getValueAt(1, 4)));

        onEdt(() -> { t.setRowSelectionInterval(1, 1); return null; });
        press(button(f, "Inspect"));
        JFrame v = (JFrame) window("Data Viewer");
        String text = onEdt(() -> find(v, JTextArea.class, x -> true).getText());
        assertTrue(text.contains("%Trim"));
        assertTrue(text.contains("TEST MADE BY : ABC"));
        assertTrue(text.contains("LOCATION NAME : Cambridge"));
        assertTrue(text.contains("FILENAME : " + new File(uploads, MOD + "_818016_20.zip")));
        assertNotNull(find(v, JLabel.class, l -> "Test type: Trim (Range 3)".equals(l.getText())));

        onEdt(() -> { t.setRowSelectionInterval(0, 0); return null; });
        press(button(f, "Delete"));
        answer("Confirm", "Yes");
        waitFor("3 tests queued", () -> t.getRowCount() == 3);
        assertEquals("Trim (Range 3)", onEdt(() -> t.getValueAt(0, 1)));
        assertNotNull(find(f, JLabel.class, l -> "Number of tests queued = 3".equals(l.getText())));

        press(button(f, "Quit"));
        answer("Confirm", "Yes");
        waitFor("exit", () -> exitStatus != null);
        assertEquals(Integer.valueOf(0), exitStatus);
        assertEquals(0, uploads.list().length);
    }

    /**
     * D3: Upload writes the .sdb and zip files, runs UploadTestData (with two files left over from
     * an earlier -nogui run) and reports the one that failed; fennovik lists what was stored; a
     * second run queues only the failed test again, or all with -f.
     */
    @Test
    public void uploadStoresTestsReportsLeftoversAndFennovikListsThem() throws Exception {
        write(new File(results, HMOD + "_20020130.txt"), hybridFile());
        String[] hyb = { results.getPath(), uploads.getPath(), "null", HMOD, "hybrid", "-nogui" };
        assertTrue(child(hyb).contains("Created 2 database upload files."));
        // the fifth test has a date that does not exist: UploadTestData refuses it
        write(new File(results, MOD + "_20020129.txt"), moduleFile("abc", "Cambridge")
              + header(MOD, "abc", "Cambridge", "818018", "31/02/2002", "Module", "14:00:00")
              + "%StrobeDelay\n#DELAY\n" + perChip("21"));
        startMain(() -> uploadSCTDAQ.main(new String[] { results.getPath(), uploads.getPath(), "null", MOD }));
        JFrame f = (JFrame) window("Upload SCTDAQ Results");
        final JTable t = find(f, JTable.class, x -> true);
        waitFor("5 tests queued", () -> t.getRowCount() == 5);
        assertTrue(out.toString().contains("You already have 2 upload files awaiting upload"));

        press(button(f, "Upload"));
        writeAccess("camb");
        // the worker's plain message dialog
        String done = message("Message");
        assertTrue(done, done.contains("Upload Completed."));
        assertTrue(done, done.contains("uploaded 6 tests out of 7"));
        waitFor("leftover reported", () -> out.toString().contains("WARNING: failed to upload file"));
        String[] left = uploads.list();
        assertEquals(Arrays.toString(left), 1, left.length);
        assertTrue(left[0].endsWith(".sdb.log"));
        assertTrue(new String(Files.readAllBytes(new File(uploads, left[0]).toPath())).contains("Invalid date"));
        answer("Message", "OK");
        waitFor("exit", () -> exitStatus != null);
        assertEquals(Integer.valueOf(0), exitStatus);

        assertEquals("HybDelay", query("SELECT test_name FROM tests WHERE run_no = '818016-19'"));
        assertEquals(MOD + "_818016_20.zip", new File(query("SELECT filename FROM test_rawdata r, tests t "
            + "WHERE r.test_no = t.test_no AND t.test_name = 'HybTrim'")).getName());
        Vector r = listing(MOD, 4, 0, "n/a");
        assertEquals(1, r.size());
        assertEquals("Cambridge", row(r, 0).elementAt(1));
        assertEquals("Pass", row(r, 0).elementAt(3));
        assertEquals("20", row(r, 0).elementAt(5));
        assertEquals("127", row(listing(MOD, 6, 2, "3"), 0).elementAt(5));
        assertEquals(1, listing(MOD, 8, 0, "n/a").size());
        assertEquals(0.40, Double.parseDouble((String) row(listing(MOD, 11, 0, "n/a"), 0).elementAt(5)), 1e-9);
        assertEquals("128", row(listing(HYB, 3, 0, "n/a"), 0).elementAt(5));
        assertEquals(450.0, Double.parseDouble((String) row(listing(HYB, 0, 0, "n/a"), 0).elementAt(7)), 1e-9);

        // second runs: the stored tests are recognised, only the refused one is queued again
        assertTrue(child(hyb).contains("No tests are queued for upload from these 1 files."));
        String again = child(results.getPath(), uploads.getPath(), "null", MOD, "-nogui");
        assertTrue(again, again.contains("Created 1 database upload files."));
        assertEquals(1, sdbFiles().size());
        assertTrue(sdbFiles().get(0).contains("TEST DATE : 31/02/2002"));
        String forced = child(results.getPath(), uploads.getPath(), "null", MOD, "-nogui", "-f");
        assertTrue(forced, forced.contains("Created 5 database upload files."));
    }

    /** D4 -noupload: the GUI's "Create Upload Files" writes the .sdb files and the raw data zips. */
    @Test
    public void noUploadCreatesFilesOnly() throws Exception {
        write(new File(results, MOD + "_20020129.txt"), moduleFile("abc", "Cambridge"));
        startMain(() -> uploadSCTDAQ.main(new String[] { results.getPath(), uploads.getPath(), "null", MOD, "-noupload" }));
        JFrame f = (JFrame) window("Upload SCTDAQ Results");
        press(button(f, "Create Upload Files"));
        waitFor("exit", () -> exitStatus != null);
        assertEquals(4, sdbFiles().size());
        assertEquals(Arrays.asList(MOD + "_818016_20.mask", MOD + "_818016_20.trim"), zipEntries(MOD + "_818016_20.zip"));
        assertEquals(Arrays.asList(MOD + "_818016_21.txt"), zipEntries(MOD + "_818016_21.zip"));
        assertEquals("0", query("SELECT COUNT(*) FROM tests"));
    }

    /**
     * D4 -nogui with no display at all: the files are written with the -c comment into an upload
     * directory given without a trailing slash, and an unknown location invalidates its test with
     * the reason in file_errors.log.
     */
    @Test
    public void noGuiRunsWithoutDisplay() throws Exception {
        String text = moduleFile("abc", "Cambridge").replaceFirst("LOCATION NAME : Cambridge", "LOCATION NAME : Atlantis");
        write(new File(results, MOD + "_20020129.txt"), text);
        String o = child(results.getPath(), uploads.getPath(), "null", MOD, "-nogui", "-c", "bench comment");
        assertFalse(o, o.contains("Exception"));
        assertTrue(o, o.contains("Created 3 database upload files."));
        assertTrue(o, o.contains("Created 2 zipped raw data files."));
        List<String> sdb = sdbFiles();
        for (String s : sdb) assertTrue(s, s.contains("%Comment\nCOMMENT : bench comment"));
        assertFalse(String.join("", sdb).contains("Run number : 818016-19"));
        String log = new String(Files.readAllBytes(new File(uploads, "file_errors.log").toPath()));
        assertTrue(log, log.contains("(Run/Scan 818016/19) is not uploadable."));
        assertTrue(log, log.contains("Atlantis is an Invalid institute name"));
    }

    /**
     * D4 hybrid and archive: with "hybrid" the module serial becomes its hybrid's; a hybrid file
     * without the flag, and a module file with it, are refused. From an archive the raw files are
     * taken from the archive directory.
     */
    @Test
    public void hybridFlagAndArchiveDirectory() throws Exception {
        write(new File(results, HMOD + "_20020130.txt"), hybridFile());
        write(new File(results, MOD + "_20020129.txt"), moduleFile("abc", "Cambridge"));
        String r = results.getPath(), u = uploads.getPath();
        assertTrue(child(r, u, "null", HMOD, "-nogui").contains("No tests are queued"));
        assertTrue(child(r, u, "null", MOD, "hybrid", "-nogui").contains("No tests are queued"));
        String log = new String(Files.readAllBytes(new File(uploads, "file_errors.log").toPath()));
        assertTrue(log, log.contains("DUT is not flagged as a module."));
        assertTrue(log, log.contains("DUT is not flagged as a hybrid."));
        new File(uploads, "file_errors.log").delete();

        assertTrue(child(r, u, "null", HMOD, "hybrid", "-nogui").contains("Created 2 database upload files."));
        for (String s : sdbFiles()) assertTrue(s, s.contains("SERIAL NUMBER : " + HYB + "\n"));
        for (File s : uploads.listFiles()) s.delete();

        // the results directory is gone; the result and raw files are in the archive
        File archive = new File(dir, "archive");
        results.renameTo(archive);
        String o = child(r, u, archive.getPath(), MOD, "-nogui");
        assertTrue(o, o.contains("Created 4 database upload files."));
        assertTrue(o, o.contains("Created 2 zipped raw data files."));
        assertEquals(Arrays.asList(MOD + "_818016_21.txt"), zipEntries(MOD + "_818016_21.zip"));
        assertFalse(new File(uploads, "file_errors.log").exists());
    }

    // ---- running the program

    /** main in this JVM (System.exit trapped); what it printed. */
    private static String runMain(String... args) {
        out.reset();
        exitStatus = null;
        try {
            uploadSCTDAQ.main(args);
        } catch (ExitException e) {
        }
        assertEquals(Integer.valueOf(0), exitStatus);
        return out.toString();
    }

    /** The program as a child process with no display; its output (stdout and stderr). */
    private static String child(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "DBUpload.uploadSCTDAQ"));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().remove("DISPLAY");
        Process p = pb.start();
        String o = new String(p.getInputStream().readAllBytes());
        assertEquals(o, 0, p.waitFor());
        return o;
    }

    /** fennovik's SCTDAQ listing (the barrel test page) of one serial. */
    private static Vector listing(String serial, int test, int variation, String trim) throws Exception {
        JDBCAdapter a = new JDBCAdapter();
        a.connectToDatabase();
        a.getSCTDAQTestList(serial, serial, "Anywhere", "Anywhere", test, variation, 0, trim, 0);
        return a.rows;
    }

    private static Vector row(Vector rows, int i) { return (Vector) rows.elementAt(i); }

    private List<String> sdbFiles() throws IOException {
        List<String> l = new ArrayList<String>();
        File[] fs = uploads.listFiles((d, n) -> n.endsWith(".sdb"));
        Arrays.sort(fs);
        for (File s : fs) l.add(new String(Files.readAllBytes(s.toPath())));
        return l;
    }

    private List<String> zipEntries(String zip) throws IOException {
        List<String> l = new ArrayList<String>();
        try (ZipFile z = new ZipFile(new File(uploads, zip))) {
            z.stream().forEach(e -> l.add(e.getName()));
        }
        java.util.Collections.sort(l);
        return l;
    }

    // ---- result files, in the form SCTDAQ writes them

    private static void write(File f, String text) throws IOException {
        try (FileWriter w = new FileWriter(f)) { w.write(text); }
    }

    private static String header(String serial, String person, String locn, String run, String date, String dut, String time) {
        return "%NewTest\nSERIAL NUMBER : " + serial + "\nTEST MADE BY : " + person + "\nLOCATION NAME : " + locn
            + "\nRun number : " + run + "\nTEST_DATE : " + date + "\nPASSED : YES\nPROBLEM : NO\n"
            + "%DAQ_INFO\n#HOST\n\"pcsct01\"\n#VERSION\n\"3.42\"\n#DUT\n\"" + dut + "\"\n#TIME\n" + time + "\n"
            + "%DCS_INFO\n#T0 T1\n25.3 24.1\n#VDET IDET\n150.0 0.52\n#VCC ICC\n3.50 905.0\n#VDD IDD\n4.00 410.0\n";
    }

    private static String perChip(String values) {
        StringBuilder b = new StringBuilder();
        for (String c : CHIPS) b.append(c).append(' ').append(values).append('\n');
        return b.toString();
    }

    /** Strobe delay, trim (+ .trim/.mask), noise occupancy (+ .txt) and module IV of MOD. */
    private String moduleFile(String person, String locn) throws IOException {
        File raw = new File(results, "raw");
        for (String n : new String[] { "_818016_20.trim", "_818016_20.mask", "_818016_21.txt" })
            write(new File(raw, MOD + n), "raw data " + n + "\n");
        return "# SCTDAQ results\n"
            + header(MOD, person, locn, "818016-19", "29/01/2002", "Module", "10:54:12")
            + "%StrobeDelay\n#DELAY\n" + perChip("20")
            + header(MOD, "abc", "Cambridge", "818016-20", "29/01/2002", "Module", "11:02:40")
            + "%SCAN_INFO\n#POINT_TYPE\n\"TRIM\"\n#N_POINTS\n3\n#POINTS\n0 4 8\n#\n"
            + "%Trim\n#TRIM CHARGE TYPE ALGORITHM\n1.0 3 1\n"
            + "#TR_RANGE TR_TARGET TR_NTRIM TR_MN_VT50 TR_RMS_VT50 TR_MN_STEP TR_RMS_STEP TR_MNOFFSET TR_RMSOFFSET\n"
            + perChip("3 80.0 127 80.1 1.2 3.5 0.2 40.0 5.0")
            + "FILENAME : " + new File(raw, MOD + "_818016_20.trim") + "\n"
            + header(MOD, "abc", "Cambridge", "818016-21", "29/01/2002", "Module", "11:20:05")
            + "%NO\n#ICC_MAX IDD_MAX ICC_TYP IDD_TYP\n920.0 415.0 900.0 405.0\n#NO_OFFSET NO_MN_OCC NO_RMS_OCC NO_NSE\n"
            + perChip("50.0 1.0e-5 2.0e-6 1500")
            + "FILENAME : " + new File(raw, MOD + "_818016_21.txt") + "\n"
            + header(MOD, "abc", "Cambridge", "818017", "29/01/2002", "Module", "12:00:00")
            + "%DetModIV\n#TEMPERATURE\n22.5\n#VOLTS I_LEAK\n0 0.0\n50 0.21\n150 0.40\n350 0.95\n";
    }

    /** Hard reset and pipeline of the hybrid of HMOD, as the hybrid test stand names it. */
    private static String hybridFile() {
        return "# SCTDAQ hybrid results\n"
            + header(HMOD, "abc", "Cambridge", "818100-1", "30/01/2002", "Hybrid", "09:15:00")
            + "%HardReset\n#ICC_NOCONFIG IDD_NOCONFIG ICC_NOCLOCK IDD_NOCLOCK\n500.0 300.0 450.0 250.0\n"
            + header(HMOD, "abc", "Cambridge", "818100-2", "30/01/2002", "Hybrid", "09:20:00")
            + "%PipelineTest\n#NGOOD\n" + perChip("128");
    }
}
