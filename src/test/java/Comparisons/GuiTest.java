package Comparisons;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fennovik.DBDetectorsInfo;

/** Comparisons.gui started stand-alone: C1 location, C2 report summary, C3 Refresh, More Info, Close. */
public class GuiTest {

    static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        home = freshHome("ComparisonsGuiTest");
        clearDatabase();
        trapExit();
        for (String l : new String[] {"LocA", "LocB", "LocC"}) exec("INSERT INTO locns (locn_name) VALUES (?)", l);
    }

    @AfterClass
    public static void tearDown() {
        releaseExit();
    }

    @After
    public void cleanUp() throws Exception {
        closeAll();
        exitStatus = null;
        // The reports are written to the working directory; Close would delete them.
        for (File f : new File(".").listFiles()) if (f.getName().matches("2022000000000\\d_\\d+\\.html")) f.delete();
    }

    /** C1: the location is asked on first use and kept in ~/jComp.dat; Change location rewrites both. */
    @Test
    public void locationAskedOnFirstUseAndChanged() throws Exception {
        try {
            gui.main(new String[] {"123"});
            fail("a bad serial must end the program");
        } catch (ExitException e) {
            assertEquals(0, e.status);
        }

        File dat = new File(home, "jComp.dat");
        dat.delete();
        startMain(() -> gui.main(new String[] {"20220000000001"}));
        choose("LocB", "Enter");
        Window w = window("Version 2.4");
        assertEquals("%LOCATION%LocB", read(dat));
        assertEquals("SCTDAQ Data Comparisons for LocB", titleText(w));
        String html = waitFor("report", () -> new File("20220000000001_0.html").exists() ? read(new File("20220000000001_0.html")) : null);
        assertTrue(html.contains("<h3>LocB Data Comparisons for 20220000000001</h3>"));

        press(button(w, "Change location..."));
        choose("LocC", "Enter");
        waitFor("title", () -> titleText(w).endsWith("LocC"));
        assertEquals("%LOCATION%LocC", read(dat));

        // Cancel keeps the location and the file.
        press(button(w, "Change location..."));
        choose("LocA", "Cancel");
        assertEquals("SCTDAQ Data Comparisons for LocC", titleText(w));
        assertEquals("%LOCATION%LocC", read(dat));

        // A later start reads the stored location without asking.
        startMain(() -> gui.main(new String[0]));
        waitFor("second window", () -> {
            for (Window x : Window.getWindows())
                if (x != w && x.isShowing() && titleOf(x).equals("Version 2.4")) return titleText(x).endsWith("LocC");
            return false;
        });
    }

    /**
     * C2: a module tested at LocA (twice) and at LocB and LocC: each section once, each LocA row
     * compared with the mean of the reference rows read before it. Hand-worked:
     * IV i150: LocB 1.0, LocC 3.0 (mean 2.0); LocA 2.2 ok, LocA 0.8 < 0.5*2.0 low.
     * RC gain: LocB 100, LocC 60 (mean 80); LocA 99 > 1.2*80 high, LocA 70 ok.
     * RC ENC: 1000, 1400 (mean 1200); LocA 1200 and 1300 ok.
     * Noise occupancy: 1e-5, 3e-5 (mean 2e-5, worst 3e-5); LocA 2e-5 and 8e-5 (< 5*2e-5) ok.
     * Defects: channel 100 seen at LocB and LocA; channels 200-203 only at LocA: new.
     */
    @Test
    public void reportSummaryComparesWithMeansOfEarlierReferences() throws Exception {
        String sn = "20220000000002";
        String[] locs = {"LocB", "LocC", "LocA", "LocA"};
        double[] iv = {1.0, 3.0, 2.2, 0.8};
        double[] gain = {100, 60, 99, 70};
        int[] enc = {1000, 1400, 1200, 1300};
        double[] occ = {1e-5, 3e-5, 2e-5, 8e-5};
        for (int i = 0; i < 4; i++) {
            String date = "2006-0" + (i + 1) + "-15";
            insertTest(200 + i, sn, "DetModIV", date, locs[i]);
            exec("INSERT INTO tstdetivs (test_no, i_leak_150, i_leak_350, temperature) VALUES (?,?,0,20)", 200 + i, iv[i]);
            insertTest(210 + i, sn, "HybRC", date, locs[i]);
            exec("INSERT INTO sct_tstdcsinfo (test_no, t0) VALUES (?, 25)", 210 + i);
            chips("sct_tsthybrc", 210 + i, "RC_MN_GAIN", gain[i], "RC_MN_ENC", enc[i]);
            insertTest(220 + i, sn, "HybNoise", date, locs[i]);
            exec("INSERT INTO sct_tstdcsinfo (test_no, t0) VALUES (?, 25)", 220 + i);
            chips("sct_tsthybnoise", 220 + i, "NO_MN_OCC", occ[i], "NO_NSE", 1500);
        }
        exec("INSERT INTO defects (test_no, defect_name, chan_1st, chan_last) VALUES (210, 'DEAD', 100, 100)");
        exec("INSERT INTO defects (test_no, defect_name, chan_1st, chan_last) VALUES (212, 'DEAD', 100, 100)");
        exec("INSERT INTO defects (test_no, defect_name, chan_1st, chan_last) VALUES (213, 'NOISY', 200, 203)");
        Files.write(new File(home, "jComp.dat").toPath(), "%LOCATION%LocA".getBytes());

        startMain(() -> gui.main(new String[0]));
        Window w = window("Version 2.4");
        String html = report(w, sn, 0);

        for (String h : new String[] {"<h3>IVScan Data", "<h3>ResponseCurve Data", "<h3>Noise Occupancy Data", "<h3>Defects</h3>"})
            assertEquals(h, 1, count(html, h));
        assertTrue(html.contains("<tr><td>IVscans</td><td><font color=red>Lower than previous non-LocA data</font>"));
        assertTrue(html.contains("<tr><td>Gain</td><td><font color=red>Higher than previous non-LocA data</font>"));
        assertTrue(html.contains("<tr><td>Noise</td><td><font color=green>OK</font>"));
        assertTrue(html.contains("<tr><td>Occupancy</td><td><font color=green>OK</font>"));
        assertTrue(html.contains("<tr><td>Defects</td><td><font color=red>New defects found</font>"));
        String[] rows = {"black LocB", "black LocC", "green LocA", "red LocA"};
        assertEquals(List.of(rows), rowColours(section(html, "<h3>IVScan Data")));
        assertEquals(List.of("black LocB", "black LocC", "red LocA", "green LocA"), rowColours(section(html, "<h3>ResponseCurve Data")));
        assertEquals(List.of("black LocB", "black LocC", "green LocA", "green LocA"), rowColours(section(html, "<h3>Noise Occupancy Data")));
        assertTrue(html.contains("<col width=100><col width=50><col width=50><col width=50><col width=50><col width=50>\n<tr>"));
        assertTrue(html.contains("Channels with any defect(s)</td><td align=left>5<"));
        assertTrue(html.contains("Max consecutive bad channels (any defect)</td><td align=left>4<"));

        // HybRC tests at LocA only: the first RC read finds no reference, the fallback writes the
        // section, once.
        String sn2 = "20220000000003";
        insertTest(230, sn2, "HybRC", "2006-05-01", "LocA");
        exec("INSERT INTO sct_tstdcsinfo (test_no, t0) VALUES (230, 25)");
        chips("sct_tsthybrc", 230, "RC_MN_GAIN", 80, "RC_MN_ENC", 1200);
        html = report(w, sn2, 1);
        assertEquals(1, count(html, "<h3>ResponseCurve Data"));
        assertEquals(1, count(html, "<td><b>Test Type</b></td>"));
        assertTrue(html.contains("<tr><td>Gain</td><td><font color=blue>No comparison data available</font>"));
    }

    /** C3: Refresh shows the report under a new name, More Info shows the module report, Close ends the program. */
    @Test
    public void refreshMoreInfoAndClose() throws Exception {
        String sn = "20220000000004";
        insertTest(240, sn, "HybRC", "2006-06-01", "LocA");
        exec("INSERT INTO sct_tstdcsinfo (test_no, t0) VALUES (240, 25)");
        chips("sct_tsthybrc", 240, "RC_MN_GAIN", 80, "RC_MN_ENC", 1200);
        Files.write(new File(home, "jComp.dat").toPath(), "%LOCATION%LocA".getBytes());

        startMain(() -> gui.main(new String[] {sn}));
        final Window w = window("Version 2.4");
        final File first = new File(sn + "_0.html"), second = new File(sn + "_1.html");
        waitFor("first report", () -> first.exists() && pageOf(w).endsWith(first.getName()));

        press(button(w, "Refresh"));
        waitFor("refreshed report", () -> second.exists() && !first.exists() && pageOf(w).endsWith(second.getName()));

        press(button(w, "More Info..."));
        Window viewer = window("Report Viewer");
        waitFor("module report", () -> {
            JEditorPane p = find(viewer, JEditorPane.class, x -> true);
            return p.getDocument().getText(0, p.getDocument().getLength()).contains("Full report for " + sn);
        });
        assertTrue(titleOf(viewer).contains(sn));

        onEdt(() -> { find(w, JTextField.class, x -> true).setText("123"); return null; });
        press(button(w, "More Info..."));
        assertTrue(message("Invalid serial no").contains("must be 14 digits"));
        answer("Invalid serial no", "OK");

        press(button(w, "Close"));
        waitFor("exit", () -> exitStatus != null);
        assertEquals(Integer.valueOf(0), exitStatus);
        assertFalse(second.exists());
    }

    /** Types the serial, presses Create Report Summary and gives the report file written. */
    private static String report(final Window w, String sn, int n) throws Exception {
        onEdt(() -> { find(w, JTextField.class, x -> true).setText(sn); return null; });
        press(button(w, "Create Report Summary"));
        final File f = new File(sn + "_" + n + ".html");
        waitFor("report " + f, () -> f.exists() && pageOf(w).endsWith(f.getName()));
        return read(f);
    }

    private static String pageOf(Window w) {
        JEditorPane p = find(w, JEditorPane.class, x -> true);
        return p.getPage() == null ? "" : p.getPage().toString();
    }

    /** Picks the location in the institute prompt and presses the button. */
    private static void choose(final String location, String buttonText) throws Exception {
        final Window d = window("Enter your Institute Name");
        onEdt(() -> { find(d, JComboBox.class, x -> true).setSelectedItem(location); return null; });
        press(button(d, buttonText));
        waitFor("prompt closed", () -> !d.isShowing());
    }

    private static String titleText(Window w) {
        return find(w, JLabel.class, l -> String.valueOf(l.getText()).startsWith("SCTDAQ Data Comparisons")).getText();
    }

    private static void insertTest(int no, String sn, String name, String date, String locn) throws Exception {
        exec("INSERT INTO tests (test_no, ser_no, test_name, test_date, locn_name, problem, pass, run_no) VALUES (?,?,?,?,?,'NO','YES','1')",
             no, new java.math.BigDecimal(sn), name, java.sql.Date.valueOf(date), locn);
    }

    /** One row of a per-chip table: every chip gets the same two values. */
    private static void chips(String table, int testNo, String col1, Object v1, String col2, Object v2) throws Exception {
        StringBuilder cols = new StringBuilder("test_no"), marks = new StringBuilder("?");
        List<Object> values = new ArrayList<Object>();
        values.add(testNo);
        for (String chip : DBDetectorsInfo.chipDBnames) {
            cols.append(",").append(chip).append(col1).append(",").append(chip).append(col2);
            marks.append(",?,?");
            values.add(v1);
            values.add(v2);
        }
        exec("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", values.toArray());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static int count(String s, String part) {
        int n = 0;
        for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) n++;
        return n;
    }

    /** The part of the page from the heading to the end of its table. */
    private static String section(String html, String heading) {
        int start = html.indexOf(heading);
        return html.substring(start, html.indexOf("</table>", start));
    }

    /** "colour location" of each row of a section's table. */
    private static List<String> rowColours(String section) {
        List<String> out = new ArrayList<String>();
        Matcher m = Pattern.compile("<tr><td><font color=(\\w+)>(\\w+)</font>").matcher(section);
        while (m.find()) out.add(m.group(1) + " " + m.group(2));
        return out;
    }
}
