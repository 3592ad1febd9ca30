/*
 * Checks the Test Data > EndCap modules pane against one Freiburg module, E1. It has an IV test,
 * two ROD tests (warm and cold), a Reset SCTDAQ test and XY and Z surveys. setUp seeds these,
 * starts the browser and opens the device selection to every end-cap module. Most listings go
 * through firstList, which drops the database connection before pressing, so each query must also
 * work as the first of a session. The Warm and Cold ROD listings reuse the open connection through
 * Browser.list.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * F11: Test Data > EndCap modules lists the IV, ROD (any, warm, cold) and SCTDAQ tests of all
 * end-cap modules, each also as the first query of a session, and the XY and Z metrology under
 * the end-cap column names.
 */
public class TestDataEndCapTest {

    static gui g;
    static final long E1 = 20220440100001L;

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome("TestDataEndCapTest");
        clearDatabase();
        exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'fmModuleOut', 'Freiburg')", E1);
        test(401, "DetModIV", "YES", "NO");
        exec("INSERT INTO tstdetivs (test_no, i_leak_150, i_leak_350, temperature) VALUES (401, 0.5, 0.75, 22)");
        test(402, "HybTWalk", "YES", "NO");
        exec("INSERT INTO test_rawdata (test_no, filename) VALUES (402, 'mod1_run12.zip')");
        // A t0 of 25.5 makes test 402 the warm run, and the -5 of test 406 the cold one, under the
        // temperature menu.
        exec("INSERT INTO sct_tstdcsinfo (test_no, t0, idd, icc) VALUES (402, 25.5, 0.5, 0.9)");
        test(406, "HybTWalk", "YES", "NO");
        exec("INSERT INTO test_rawdata (test_no, filename) VALUES (406, 'mod1_run13.zip')");
        exec("INSERT INTO sct_tstdcsinfo (test_no, t0, idd, icc) VALUES (406, -5, 0.5, 0.9)");
        // Inserted with problem 'YES', so the SCTDAQ listing is expected to show status Problem.
        test(403, "HybReset", "YES", "YES");
        exec("INSERT INTO sct_tstdaqinfo (test_no, version) VALUES (403, 'SCTDAQ 3.4')");
        exec("INSERT INTO sct_tsthybreset (test_no, icc_noconfig, idd_noconfig, icc_noclock, idd_noclock) VALUES (403, 1.1, 2.2, 3.3, 4.4)");
        exec("INSERT INTO sct_tstdcsinfo (test_no, t0, idd, icc) VALUES (403, 26, 0.6, 0.95)");
        test(404, "fmMOD_XY", "YES", "NO");
        exec("INSERT INTO tstmodxy (test_no, mhx, midxb, hyby) VALUES (404, 0.01, 0.02, 0.03)");
        // With pass 'NO', this is the survey expected with status FAIL.
        test(405, "fmMOD_Z", "NO", "NO");
        exec("INSERT INTO tstmodz (test_no, zminf, thickness) VALUES (405, -0.1, 1.15)");
        trapExit();
        g = Browser.start();
        // all end-cap modules, tested anywhere
        final endCapModuleSelectionPane d = g.testDataPane.endCapModuleTestPane.endCapDevices;
        onEdt(() -> { d.instituteMenu.setSelectedItem("Anywhere"); d.currLocationMenu.setSelectedItem("Anywhere");
            d.deviceMenu.setSelectedIndex(0); d.fromSN.setText(""); d.toSN.setText(""); return null; });
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /**
     * Inserts a tests row for E1 at Freiburg, with test_date and last_mod set to the same fixed
     * date.
     */
    static void test(int no, String name, String pass, String problem) throws Exception {
        exec("INSERT INTO tests (test_no, ser_no, test_name, test_date, locn_name, pass, problem, last_mod) "
            + "VALUES (?, ?, ?, DATE '2006-07-01', 'Freiburg', ?, ?, DATE '2006-07-01')", no, E1, name, pass, problem);
    }

    /** Presses the button as the first query of a session (no connection yet) and gives the rows the results table then holds. */
    private static Vector firstList(AbstractButton b) throws Exception {
        // Clearing connection forces the press to open a new one. The rows Vector is captured
        // first and compared by identity, so the wait ends once the table holds a new Vector, even
        // if its contents equal the old ones.
        onEdt(() -> { g.db.connection = null; return null; });
        final Vector before = g.db.rows;
        press(b);
        return waitFor("listing", () -> g.db.rows != before ? g.db.rows : null);
    }

    /**
     * Looks up the value of row r under the named heading; an absent heading fails and shows every
     * heading.
     */
    private static Object cell(Vector rows, int r, String column) {
        for (int c = 0; c < g.db.columnNames.length; c++)
            if (g.db.columnNames[c].equals(column)) return ((Vector) rows.elementAt(r)).elementAt(c);
        throw new AssertionError("no column " + column + " in " + java.util.Arrays.toString(g.db.columnNames));
    }

    @Test
    public void listsIvRodAndSctdaqTestsAsFirstQuery() throws Exception {
        final endCapModulePane p = g.testDataPane.endCapModuleTestPane;
        Vector rows = firstList(p.ivPane.listTestButton);
        assertEquals(1, rows.size());
        assertEquals(String.valueOf(E1), cell(rows, 0, "Serial Number"));
        assertEquals(0.5, Double.parseDouble(String.valueOf(cell(rows, 0, "I@150V"))), 1e-9);

        // With the menu still at Any, both ROD tests come back, the warm 402 first; its file
        // mod1_run12.zip is expected to be shown as mod1_run12.xml.
        rows = firstList(p.theRODPane.listTestButton);     // Any
        assertEquals(2, rows.size());
        assertEquals("mod1_run12.xml", cell(rows, 0, "Config file"));
        assertEquals(25.5, Double.parseDouble(String.valueOf(cell(rows, 0, "Temperature"))), 1e-9);
        onEdt(() -> { p.theRODPane.temperatureMenu.setSelectedItem("Warm"); return null; });
        rows = Browser.list(g, p.theRODPane.listTestButton);
        assertEquals(1, rows.size());
        assertEquals("mod1_run12.xml", cell(rows, 0, "Config file"));
        onEdt(() -> { p.theRODPane.temperatureMenu.setSelectedItem("Cold"); return null; });
        rows = Browser.list(g, p.theRODPane.listTestButton);
        assertEquals(1, rows.size());
        assertEquals("mod1_run13.xml", cell(rows, 0, "Config file"));

        // The SCTDAQ pane starts on Reset, so test 403 is listed; its idd_noconfig of 2.2 appears
        // as Idd NoConf.
        rows = firstList(p.sctdaqTests.listTestButton);     // Reset, the first test
        assertEquals(1, rows.size());
        assertEquals("Problem", cell(rows, 0, "Status"));
        assertEquals(2.2, Double.parseDouble(String.valueOf(cell(rows, 0, "Idd NoConf"))), 1e-9);
    }

    @Test
    public void metrologyUnderEndCapNames() throws Exception {
        final endCapModulePane p = g.testDataPane.endCapModuleTestPane;
        // Every XY and Z parameter checkbox is selected, so midxb, hyby, zminf and thickness each
        // get a column.
        onEdt(() -> { for (int i = 0; i < p.xyPane.xyMetrologyNames.length; i++) p.xyPane.xyMetrologyNames[i].setSelected(true);
            for (int i = 0; i < p.zPane.zMetrologyNames.length; i++) p.zPane.zMetrologyNames[i].setSelected(true); return null; });
        Vector rows = firstList(p.xyPane.viewButton);
        assertEquals(1, rows.size());
        assertEquals("Ok", cell(rows, 0, "Status"));
        assertEquals(0.02, Double.parseDouble(String.valueOf(cell(rows, 0, "midxb"))), 1e-9);
        assertEquals(0.03, Double.parseDouble(String.valueOf(cell(rows, 0, "hyby"))), 1e-9);

        rows = firstList(p.zPane.viewButton);
        assertEquals(1, rows.size());
        assertEquals("FAIL", cell(rows, 0, "Status"));
        assertEquals(-0.1, Double.parseDouble(String.valueOf(cell(rows, 0, "zminf"))), 1e-9);
        assertEquals(1.15, Double.parseDouble(String.valueOf(cell(rows, 0, "thickness"))), 1e-9);
    }
}
