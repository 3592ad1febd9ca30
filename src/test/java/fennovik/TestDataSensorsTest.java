/*
 * Seeds one sensor with a manufacturer test and three ATLAS tests (IV scan, depletion, visual
 * inspection with an image), then starts the browser once for the class. The single test sets the
 * sensor pane's search filters on the event thread and downloads three listings through
 * Browser.list: manufacturer data, each ATLAS test kind in turn, and overall status. It then
 * checks row counts, column names and cell values against the seeded numbers.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** F7: Test Data > Sensors lists the manufacturer data, the ATLAS tests and the overall status of the sensors inserted. */
public class TestDataSensorsTest {

    static gui g;
    static final long SN = 20220900200001L;   // Hamamatsu (00), Barrel SiDet Outer (2), serial 1

    @BeforeClass
    public static void setUp() throws Exception {
        // freshHome must come before Browser.start, so the preferences file is created in an empty
        // home; clearDatabase leaves only the rows added here.
        freshHome("TestDataSensorsTest");
        clearDatabase();
        exec("INSERT INTO items (ser_no, ctype, locn_name, mfr) VALUES (?, 'bmSiDetectorOut', 'RAL', 'Hamamatsu')", SN);
        // Each test row comes from test() and is followed by its result row in the matching table,
        // keyed by the same test_no, which is how the two are linked.
        test(100, "DetMfr", "Hamamatsu", "YES", "NO");
        exec("INSERT INTO tstdetmfrs (test_no, i_leak_150, i_leak_350, temperature, v_dep) VALUES (100, 1.5, 2.5, 21, 55)");
        test(101, "DetIVscan", "RAL", "YES", "NO");
        exec("INSERT INTO tstdetivs (test_no, i_leak_150, i_leak_350, temperature) VALUES (101, 1.25, 2.75, 20)");
        // This depletion test is stored with problem YES, which the ATLAS listing later shows as
        // PROBLEM and the status row as Problem.
        test(102, "DetVDep", "RAL", "YES", "YES");
        exec("INSERT INTO tstdetopts (test_no, v_dep, temperature) VALUES (102, 62, 20)");
        // The visual inspection is stored with pass NO; the status listing expects this to fail
        // the sensor overall.
        test(103, "Visual_Inspection", "RAL", "NO", "NO");
        exec("INSERT INTO test_images (test_no, title, name, data) VALUES (103, 'front', 'front.jpg', ?)", new byte[] { 1, 2, 3 });
        // trapExit comes before start, so a System.exit from the program throws instead of ending
        // the test JVM.
        trapExit();
        g = Browser.start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /**
     * The test day comes from the last digit of the test number, no % 10 + 1, so tests 100 to 103
     * fall on days 1 to 4 of the same month; last_mod is fixed for all of them.
     */
    static void test(int no, String name, String locn, String pass, String problem) throws Exception {
        exec("INSERT INTO tests (test_no, ser_no, test_name, test_date, locn_name, pass, problem, last_mod) "
            + "VALUES (?, ?, ?, DATE '2005-03-0" + (no % 10 + 1) + "', ?, ?, ?, DATE '2005-03-01')", no, SN, name, locn, pass, problem);
    }


    /**
     * Browser.list returns a Vector of row Vectors; this casts row i of it.
     */
    private static Vector row(Vector rows, int i) { return (Vector) rows.elementAt(i); }

    @Test
    public void listsManufacturerAtlasAndStatusData() throws Exception {
        final mfrDataTablePane p = g.testDataPane.detTestPane;
        // Filters are set on the event thread before any listing: the seeded manufacturer, the
        // first type, any institute and location, and serials 1 to 5.
        onEdt(() -> { p.dets.mfrMenu.setSelectedItem("Hamamatsu"); p.dets.typeMenu.setSelectedIndex(0);
            p.dets.instituteMenu.setSelectedItem("Anywhere"); p.dets.currLocationMenu.setSelectedItem("Anywhere");
            p.dets.fromSN.setText("1"); p.dets.toSN.setText("5"); return null; });

        // Manufacturer data: I@150V, I@350V, temperature and depletion (the default boxes).
        Vector rows = Browser.list(g, p.downLoadButton);
        // Exactly one row, the seeded sensor; column 1 holds its I@150V value 1.5 from tstdetmfrs.
        assertEquals(1, rows.size());
        assertEquals("Serial Number", g.db.columnNames[0]);
        assertEquals(String.valueOf(SN), String.valueOf(row(rows, 0).elementAt(0)));
        assertEquals(1.5, Double.parseDouble(String.valueOf(row(rows, 0).elementAt(1))), 1e-9);

        // ATLAS data: IV, depletion, visual (with its image link) and the overall status.
        onEdt(() -> { p.tabbedPane.setSelectedIndex(1); p.atlastests.iIV.doClick(); return null; });
        rows = Browser.list(g, p.downLoadButton);
        assertEquals(1, rows.size());
        assertEquals("I@150V", g.db.columnNames[3]);
        // The IV listing puts I@150V in column 3, so 1.25 comes from tstdetivs, not the
        // manufacturer's 1.5.
        assertEquals(1.25, Double.parseDouble(String.valueOf(row(rows, 0).elementAt(3))), 1e-9);
        assertEquals("Pass", row(rows, 0).elementAt(7));

        onEdt(() -> { p.atlastests.Vdep.doClick(); return null; });
        rows = Browser.list(g, p.downLoadButton);
        assertEquals(1, rows.size());
        // After the Vdep box, column 3 holds the depletion voltage 62 and column 4 the problem
        // flag.
        assertEquals(62.0, Double.parseDouble(String.valueOf(row(rows, 0).elementAt(3))), 1e-9);
        assertEquals("PROBLEM", row(rows, 0).elementAt(4));

        onEdt(() -> { p.atlastests.Visual.doClick(); return null; });
        rows = Browser.list(g, p.downLoadButton);
        assertEquals(1, rows.size());
        assertEquals(String.valueOf(SN), String.valueOf(row(rows, 0).elementAt(0)));
        assertFalse("image link", String.valueOf(row(rows, 0).elementAt(5)).trim().isEmpty());
        // The program records the listed test numbers; its first entry is the visual inspection's
        // 103.
        assertEquals("103", ZenveRio.GeneralUtilities.testNumberList.elementAt(0));

        // Overall status: one row per serial, then the totals; a failed visual inspection fails the sensor.
        rows = Browser.list(g, p.testStatusButton);
        // Three rows are expected, with the sensor's row first and the Totals row second.
        assertEquals(3, rows.size());
        Vector r = row(rows, 0);
        assertEquals(String.valueOf(SN), String.valueOf(r.elementAt(0)));
        assertEquals("Pass", r.elementAt(1));
        assertEquals("FAIL", r.elementAt(2));
        assertEquals("Problem", r.elementAt(3));
        assertEquals("FAIL", r.elementAt(10));
        assertEquals("Totals:", row(rows, 1).elementAt(0));
        // Column 10 of Totals reads 0/1 because the single listed sensor failed overall.
        assertEquals("0/1", row(rows, 1).elementAt(10));
    }
}
