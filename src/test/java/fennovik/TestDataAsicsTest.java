/*
 * Lists ASIC screening data and per-channel data for one chip lot through the Test Data > ASICs
 * pane. setUp seeds two RAL chips from different lots, each with one passing ABCDScreen test (201
 * and 202) and channel rows, before starting the browser, so only the lot filter separates them.
 * The test sets the filter fields, then presses the list and detail buttons in turn, each time
 * reading back the rows of the shared results table.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** F9: Test Data > ASICs lists the ASIC data and the channel data (tstabcdchs with its OFFSET column) of the chips inserted. */
public class TestDataAsicsTest {

    static gui g;

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome("TestDataAsicsTest");
        clearDatabase();
        exec("INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, trashed, assembled) VALUES (20220330000001, 'Z40615-W3 X5 Y6', 'chABCD3T', 'RAL', 'NO', 'NO')");
        exec("INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, trashed, assembled) VALUES (20220330000002, 'Z40999-W3 X5 Y7', 'chABCD3T', 'RAL', 'NO', 'NO')");
        for (int i = 1; i <= 2; i++) {
            exec("INSERT INTO tests (test_no, ser_no, test_name, test_date, locn_name, pass, problem, last_mod) "
                + "VALUES (?, ?, 'ABCDScreen', DATE '2004-05-01', 'CERN', 'YES', 'NO', DATE '2004-05-01')", 200 + i, 20220330000000L + i);
            exec("INSERT INTO tstabcd (test_no, status, bin, ndead) VALUES (?, 1, 0, 0)", 200 + i);
        }
        // Values are positional, with channel second; the assertions read the fourth value as
        // Noise and the fifth as Offset.
        exec("INSERT INTO tstabcdchs VALUES (201, 0, 50.5, 1500, 60.25)");
        exec("INSERT INTO tstabcdchs VALUES (201, 1, 51.5, 1600, 61.75)");
        exec("INSERT INTO tstabcdchs VALUES (202, 0, 40, 1400, 10)");
        trapExit();
        g = Browser.start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }


    /**
     * Finds a cell by heading rather than by index, so the asserts hold if columns move; an
     * unknown heading fails and lists the headings actually shown.
     */
    private static Object cell(Vector rows, int r, String column) {
        for (int c = 0; c < g.db.columnNames.length; c++)
            if (g.db.columnNames[c].equals(column)) return ((Vector) rows.elementAt(r)).elementAt(c);
        throw new AssertionError("no column " + column + " in " + java.util.Arrays.toString(g.db.columnNames));
    }

    @Test
    public void listsAsicAndChannelData() throws Exception {
        final asicDataTablePane p = g.testDataPane.asicTestPane;
        // Lot 40615 matches only the first chip (Z40615), and Anywhere lifts the location filter.
        onEdt(() -> { p.asics.lotSN.setText("40615"); p.asics.waferSN.setText("%"); p.asics.currLocationMenu.setSelectedItem("Anywhere"); return null; });

        Vector rows = Browser.list(g, p.asicGenTests.viewButton);
        System.out.println("ASIC ROWS " + java.util.Arrays.toString(g.db.columnNames) + rows);
        assertEquals(1, rows.size());
        assertEquals("20220330000001", String.valueOf(cell(rows, 0, "Serial No")));
        assertEquals("3", String.valueOf(cell(rows, 0, "Wafer")).trim());
        assertEquals("RAL", cell(rows, 0, "Location"));

        // The channel listing follows the chip selection, so only test 201's two channels appear
        // and test 202's single channel stays out.
        rows = Browser.list(g, p.asicGenTests.viewDetailButton);
        System.out.println("CHAN ROWS " + java.util.Arrays.toString(g.db.columnNames) + rows);
        assertEquals(2, rows.size());
        assertEquals(0, Integer.parseInt(String.valueOf(cell(rows, 0, "Channel"))));
        assertEquals(60.25, Double.parseDouble(String.valueOf(cell(rows, 0, "Offset"))), 1e-9);
        assertEquals(1600.0, Double.parseDouble(String.valueOf(cell(rows, 1, "Noise"))), 1e-9);
        assertEquals(61.75, Double.parseDouble(String.valueOf(cell(rows, 1, "Offset"))), 1e-9);
    }
}
