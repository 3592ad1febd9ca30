/*
 * Checks the Test Data > Barrel modules pane against four seeded RAL modules, serials M+1 to M+4.
 * setUp inserts the items and inserts the tests through the test, xy and z helpers. It then starts
 * the browser and sets the device selection to the UK cluster, any institute and location, and
 * serials 1 to 9, so every later query covers all four modules. The tests press list buttons of
 * the sub-panes and read the returned rows by heading through cell. The panes keep their settings
 * between tests, so ivNormalisedTo20C turns its temperature correction back off in a finally
 * block.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ZenveRio.barrelMetrologyData;

/**
 * F10: Test Data > Barrel modules lists the SCTDAQ, IV, metrology, visual, signoff and cold ROD
 * tests of the modules inserted; the metrology status categories and the IV temperature correction.
 */
public class TestDataBarrelModulesTest {

    static gui g;
    static final long M = 20220330200000L;   // UK cluster (33), module (02); + serial 1..9

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome("TestDataBarrelModulesTest");
        clearDatabase();
        for (int i = 1; i <= 4; i++)
            exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmModule', 'RAL')", M + i);
        // SCTDAQ pipeline test of module 1
        test(301, 1, "HybPipe", "YES", "NO");
        exec("INSERT INTO sct_tstdaqinfo (test_no, version) VALUES (301, 'SCTDAQ 3.4')");
        exec("INSERT INTO sct_tsthybpipe (test_no, M0_NGOOD, S1_NGOOD) VALUES (301, 128, 127)");
        // module IV at 10 C
        test(302, 1, "DetModIV", "YES", "NO");
        exec("INSERT INTO tstdetivs (test_no, i_leak_150, i_leak_350, temperature) VALUES (302, 2.0, 3.0, 10.0)");
        // ROD files of module 2, one warm and one cold
        for (int i = 0; i < 2; i++) {
            test(305 + i, 2, "HybTWalk", "YES", "NO");
            exec("INSERT INTO test_rawdata (test_no, filename) VALUES (?, ?)", 305 + i, "rod" + i + ".zip");
            // Test 305 carries a warm t0 of 26.5 and test 306 a cold t0 of -5.0; only the cold one
            // should pass the Cold filter.
            exec("INSERT INTO sct_tstdcsinfo (test_no, t0) VALUES (?, ?)", 305 + i, i == 0 ? 26.5 : -5.0);
        }
        // visual inspection and final signoff of module 1
        test(303, 1, "Visual_Inspection", "YES", "NO");
        test(304, 1, "FINALSIGNOFF", "YES", "NO");
        // Signoff rows are keyed by index: 0 holds the serial as text, 1 the category and 2 the
        // comment that the signoff listing shows.
        exec("INSERT INTO tstsignoff VALUES (304, 0, ?)", String.valueOf(M + 1));
        exec("INSERT INTO tstsignoff VALUES (304, 1, 'GOOD')");
        exec("INSERT INTO tstsignoff VALUES (304, 2, 'fine module')");
        exec("INSERT INTO tstsignoff VALUES (304, 3, 'ANY')");
        // XY surveys (database units: mm and mrad): 1 nominal, 2 midyf 8 um out (30% of its
        // tolerance width), 3 midyf and stereo both marginal
        xy(311, 1, 0.0, 40.0);
        xy(312, 2, 0.008, 40.0);
        xy(313, 3, 0.008, 40.2);
        // Z surveys: a hybrid height out of tolerance counts at the Module event only, not at SB
        z(321, 1, "SB");
        z(322, 2, "Module");
        trapExit();
        g = Browser.start();
        final barrelModuleSelectionPane d = g.testDataPane.barrelModuleTestPane.devices;
        onEdt(() -> { d.clusterMenu.setSelectedItem("UK"); d.instituteMenu.setSelectedItem("Anywhere");
            d.currLocationMenu.setSelectedItem("Anywhere"); d.fromSN.setText("1"); d.toSN.setText("9"); return null; });
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /**
     * Inserts one tests row for module M + serial at RAL, with the same fixed date for test_date
     * and last_mod; pass 'YES' with problem 'NO' is what listsModuleTests expects to see as status
     * Pass.
     */
    static void test(int no, int serial, String name, String pass, String problem) throws Exception {
        exec("INSERT INTO tests (test_no, ser_no, test_name, test_date, locn_name, pass, problem, last_mod) "
            + "VALUES (?, ?, ?, DATE '2006-02-01', 'RAL', ?, ?, DATE '2006-02-01')", no, M + serial, name, pass, problem);
    }

    /**
     * Adds a bmMOD_XY test and a Module-event row with one column per XY parameter, looping over
     * the length of XYConversions and naming each column from xyMetrologyParameters. Every value
     * is 0.0 except index 7 (midyf) and index 12 (stereo); e.g. xy(312, 2, 0.008, 40.0) moves only
     * midyf of module 2.
     */
    static void xy(int no, int serial, double midyf, double stereo) throws Exception {
        test(no, serial, "bmMOD_XY", "YES", "NO");
        StringBuffer cols = new StringBuffer("test_no,event"), vals = new StringBuffer("?,'Module'");
        for (int i = 0; i < barrelMetrologyData.XYConversions.length; i++) {
            cols.append(",").append(barrelMetrologyData.xyMetrologyParameters[i]);
            vals.append(",").append(i == 7 ? midyf : i == 12 ? stereo : 0.0);
        }
        exec("INSERT INTO sct_tstbmsurveyxy (" + cols + ") VALUES (" + vals + ")", no);
    }

    /**
     * Adds a bmMOD_Z test and a survey row for the given event. Each parameter sits midway between
     * its ZLowerLimit and ZUpperLimit (limits 1.0 and 3.0 would give 2.0), so only hyb1NearH, set
     * to 9999.0, can lie outside.
     */
    static void z(int no, int serial, String event) throws Exception {
        test(no, serial, "bmMOD_Z", "YES", "NO");
        StringBuffer cols = new StringBuffer("test_no,event"), vals = new StringBuffer("?,?");
        for (int i = 0; i < barrelMetrologyData.ZLowerLimit.length; i++) {
            cols.append(",").append(barrelMetrologyData.zBarrelDBParameters[i]);
            double mid = (barrelMetrologyData.ZLowerLimit[i] + barrelMetrologyData.ZUpperLimit[i]) / 2;
            vals.append(",").append(barrelMetrologyData.zBarrelDBParameters[i].equals("hyb1NearH") ? 9999.0 : mid);
        }
        exec("INSERT INTO sct_tstbmsurveyz (" + cols + ") VALUES (" + vals + ")", no, event);
    }


    /**
     * Returns the value of row r under the named heading of the current results table; a missing
     * heading fails with the full heading list.
     */
    private static Object cell(Vector rows, int r, String column) {
        for (int c = 0; c < g.db.columnNames.length; c++)
            if (g.db.columnNames[c].equals(column)) return ((Vector) rows.elementAt(r)).elementAt(c);
        throw new AssertionError("no column " + column + " in " + java.util.Arrays.toString(g.db.columnNames));
    }

    @Test
    public void listsModuleTests() throws Exception {
        final barrelTablePane p = g.testDataPane.barrelModuleTestPane;
        // Button 3 selects Pipeline, and the only pipeline test seeded is 301 of module 1, so one
        // row comes back with its M0 and S1 good counts.
        onEdt(() -> { p.sctdaqTests.sctdaqnames[3].doClick(); return null; });   // Pipeline
        Vector rows = Browser.list(g, p.sctdaqTests.listTestButton);
        assertEquals(1, rows.size());
        assertEquals(String.valueOf(M + 1), cell(rows, 0, "Serial No"));
        assertEquals("Pass", cell(rows, 0, "Status"));
        assertEquals("128", cell(rows, 0, "M0"));
        assertEquals("127", cell(rows, 0, "S1"));

        rows = Browser.list(g, p.ivPane.listTestButton);
        assertEquals(1, rows.size());
        assertEquals(2.0, Double.parseDouble(String.valueOf(cell(rows, 0, "I@150V"))), 1e-9);

        rows = Browser.list(g, p.visualPane.listTestButton);
        assertEquals(1, rows.size());
        assertEquals(String.valueOf(M + 1), String.valueOf(((Vector) rows.elementAt(0)).elementAt(0)));

        rows = Browser.list(g, p.signoffPane.listTestButton);
        assertEquals(1, rows.size());
        assertEquals("GOOD", cell(rows, 0, "Category"));
        assertEquals("fine module", cell(rows, 0, "Comment"));

        // The Cold filter keeps test 306, whose raw file rod1.zip is expected to be listed as
        // config file rod1.xml.
        onEdt(() -> { p.theRODPane.temperatureMenu.setSelectedItem("Cold"); return null; });
        rows = Browser.list(g, p.theRODPane.listTestButton);
        assertEquals(1, rows.size());
        assertEquals("rod1.xml", cell(rows, 0, "Config file"));
    }

    @Test
    public void metrologyStatusCategories() throws Exception {
        final barrelTablePane p = g.testDataPane.barrelModuleTestPane;
        // Rows are expected in module order 1, 2, 3, matching the three surveys seeded through xy.
        Vector rows = Browser.list(g, p.metrologyXYPane.viewButton);
        assertEquals(3, rows.size());
        assertEquals("Good", cell(rows, 0, "Status"));
        assertEquals("Marginal", cell(rows, 1, "Status"));
        assertEquals("Reject", cell(rows, 2, "Status"));     // midyf and stereo equally far out
        // status filter: Marginal only
        onEdt(() -> { p.metrologyXYPane.statusMenu.setSelectedItem("Marginal"); return null; });
        rows = Browser.list(g, p.metrologyXYPane.viewButton);
        assertEquals(1, rows.size());
        assertEquals(String.valueOf(M + 2), cell(rows, 0, "Serial No"));

        // Both Z surveys carry the same 9999 hyb1NearH value, so their Good and Fail statuses
        // differ only by event.
        rows = Browser.list(g, p.metrologyZPane.viewButton);
        assertEquals(2, rows.size());
        assertEquals("SB", cell(rows, 0, "Event"));
        assertEquals("Good", cell(rows, 0, "Status"));
        assertEquals("Fail", cell(rows, 1, "Status"));
    }

    @Test
    public void ivNormalisedTo20C() throws Exception {
        final moduleIVPane iv = g.testDataPane.barrelModuleTestPane.ivPane;
        // Correction is switched on before listing, so I@150V becomes the leakage of 2.0 measured
        // at 10 C scaled to 20 C, about 4.994 within 0.002.
        onEdt(() -> { iv.correctForTemperature.setSelected(true); return null; });
        try {
            Vector rows = Browser.list(g, iv.listTestButton);
            assertEquals(1, rows.size());
            double i150 = Double.parseDouble(String.valueOf(cell(rows, 0, "I@150V")));
            // (293.15/283.15)^2 * exp(1.21 eV/2k * (1/283.15 - 1/293.15)) = 2.497 times the current at 10 C
            assertEquals(2.0 * 2.497, i150, 0.002);
            // The raw temperature is still shown; the regex strips a trailing point and zeros, so
            // both "10" and "10.0" pass.
            assertEquals("10", String.valueOf(cell(rows, 0, "Temperature")).replaceAll("\\.0*$", ""));
        } finally {
            // Turning the correction off again keeps listsModuleTests, which expects the raw 2.0,
            // independent of test order.
            onEdt(() -> { iv.correctForTemperature.setSelected(false); return null; });
        }
    }
}
