/*
 * Checks that the SctRodDaq pane lists the Pipeline tests of modules on Barrel 3, one row per
 * test, limited to a run range. setUp places two CERN modules at positions 1 and 2 of barrel
 * BARREL3, seeds four HybPipe tests through test plus one defect record, and starts the browser.
 * The test then sets barrel, institute, run range and test type before listing.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** F12: Test Data > SctRodDaq lists the Pipeline tests of the modules on a barrel, one row per test, within the run range. */
public class TestDataSctRodDaqTest {

    static gui g;
    static final long BARREL3 = 20220300100003L;
    static final long M = 20220330200000L;

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome("TestDataSctRodDaqTest");
        clearDatabase();
        for (int i = 1; i <= 2; i++) {
            exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmModule', 'CERN')", M + i);
            // These rows put each module on the barrel, so choosing Barrel 3 is expected to find
            // both.
            exec("INSERT INTO assm_items (assm_ser_no, assm_ctype, ser_no, ctype, posn) VALUES (?, 'bmBarrel3', ?, 'bmModule', ?)", BARREL3, M + i, i);
        }
        test(501, 1, "1234-5", 100);
        test(502, 2, "1234-6", 101);
        test(503, 2, "1300-1", 102);
        test(504, 1, "2500-1", 103);    // outside the run range
        // A dead stretch from channel 10 to 12 counts as 12 - 10 + 1 = 3 defective channels for
        // test 502; the other tests show 0.
        exec("INSERT INTO defects (test_no, defect_name, chan_1st, chan_last) VALUES (502, 'DEAD', 10, 12)");
        trapExit();
        g = Browser.start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /**
     * Seeds one HybPipe test of module M + serial with its run string, an SctRodDaq version row
     * and its M0 good count; e.g. test(502, 2, "1234-6", 101) is expected as 1234 in column 1, 6
     * in column 2 and 101 in column 9.
     */
    static void test(int no, int serial, String run, int ngood) throws Exception {
        exec("INSERT INTO tests (test_no, ser_no, test_name, test_date, locn_name, pass, problem, run_no, last_mod) "
            + "VALUES (?, ?, 'HybPipe', DATE '2006-09-01', 'CERN', 'YES', 'NO', ?, DATE '2006-09-01')", no, M + serial, run);
        exec("INSERT INTO sct_tstdaqinfo (test_no, version) VALUES (?, 'SctRodDaq 1.2')", no);
        exec("INSERT INTO sct_tsthybpipe (test_no, M0_NGOOD) VALUES (?, ?)", no, ngood);
    }


    @Test
    public void pipelineListHasOneRowPerTest() throws Exception {
        final sctRodDaqTablePane p = g.testDataPane.sctroddaqPane;
        onEdt(() -> { p.devices.barrelMenu.setSelectedItem("Barrel 3"); p.devices.instituteMenu.setSelectedItem("Anywhere");
            p.devices.loRun.setText("1000"); p.devices.hiRun.setText("2000");
            p.sctroddaqTests.sctroddaqnames[1].doClick(); return null; });     // Pipeline
        Vector rows = Browser.list(g, p.sctroddaqTests.listTestButton);
        // Runs 1234 and 1300 fall inside 1000 to 2000 while 2500 does not, which leaves three
        // rows, with the two tests of module 2 kept as separate rows.
        assertEquals(3, rows.size());
        String[][] expected = { { String.valueOf(M + 1), "1234", "5", "100", "0" }, { String.valueOf(M + 2), "1234", "6", "101", "3" },
            { String.valueOf(M + 2), "1300", "1", "102", "0" } };
        for (int r = 0; r < 3; r++) {
            Vector row = (Vector) rows.elementAt(r);
            assertEquals(expected[r][0], row.elementAt(0));
            assertEquals(expected[r][1], row.elementAt(1));
            assertEquals(expected[r][2], row.elementAt(2));
            assertEquals(expected[r][3], row.elementAt(9));     // M0 good pipelines
            assertEquals(expected[r][4], row.elementAt(8));     // defective channels
        }
    }
}
