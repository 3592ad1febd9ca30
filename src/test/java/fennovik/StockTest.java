/*
 * Runs two result-window queries of the browser against a database seeded once per class: a local
 * stock list and an ASIC summary, both filtered to Glasgow. setUp clears the database and inserts
 * the items (detectors, a module, a wafer and two chips) and two chip screening tests. Only then
 * does it start the browser, so the GUI reads the seeded rows; tearDown closes it. Both tests
 * drive the same gui instance and read its results table g.db, either through the column helper or
 * directly.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** F2 Stocks > Local stocks and F3 ASIC Summary, each shown in the results window. */
public class StockTest {

    static gui g;

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome("StockTest");
        clearDatabase();
        String items = "INSERT INTO items (ser_no,mfr_ser_no,ctype,locn_name,assembled,trashed,mfr) VALUES (?,?,?,?,?,?,?)";
        exec(items, 20220040000001L, "D1", "bmSiDetectorOut", "Glasgow", "NO", "NO", "Hamamatsu");
        // The module is assembled, and the stock list is expected to show it as "Check Assembly
        // Tree" in place of its location and as true in column 4.
        exec(items, 20220120000002L, "M2", "bmModule", "Glasgow", "YES", "NO", "Glasgow");
        exec(items, 20220040000003L, "D3", "bmSiDetectorOut", "Glasgow", "NO", "YES", "Hamamatsu");
        exec(items, 20220040000004L, "D4", "bmSiDetectorOut", "RAL", "NO", "NO", "Hamamatsu");
        // a wafer and two of its chips tested at Glasgow: one perfect, one with a dead channel (AA1)
        exec(items, 20220380000010L, "Z12345-W07", "chWafer", "Atmel", "NO", "NO", "Atmel");
        exec(items, 20220380000011L, "A12345 W07 X10 Y3", "chABCD3T", "Glasgow", "NO", "NO", "Atmel");
        exec(items, 20220380000012L, "A12345 W07 X11 Y3", "chABCD3T", "Glasgow", "NO", "NO", "Atmel");
        exec("INSERT INTO tests (test_no,ser_no,test_name,test_date,locn_name,problem,pass) VALUES (1,20220380000011,'ABCDScreen',DATE '2006-03-01','Glasgow','NO','YES')");
        exec("INSERT INTO tests (test_no,ser_no,test_name,test_date,locn_name,problem,pass) VALUES (2,20220380000012,'ABCDScreen',DATE '2006-03-01','Glasgow','NO','YES')");
        exec("INSERT INTO tstabcd (test_no,MachineName,Status,Ndead) VALUES (1,'RAL',2,0)");
        // Test 1 records no dead channels and test 2 records one, which the summary is expected to
        // count as one Perfect and one AA1 chip.
        exec("INSERT INTO tstabcd (test_no,MachineName,Status,Ndead) VALUES (2,'RAL',514,1)");
        trapExit();
        g = Browser.start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /**
     * Reads one column of the results table as strings, so an assertion can compare the whole
     * column through Vector.toString; String.valueOf turns a null cell into "null" and a Boolean
     * into "true" or "false".
     */
    private static Vector column(int col) {
        Vector v = new Vector();
        for (int r = 0; r < g.db.getRowCount(); r++) v.add(String.valueOf(g.db.getValueAt(r, col)));
        return v;
    }

    @Test
    public void localStocksListsUntrashedItemsOfTheLocation() throws Exception {
        onEdt(() -> { g.lookUpPane.lookUpDataTablePane.locationMenu.setSelectedItem("Glasgow");
                      g.lookUpPane.lookUpDataTablePane.typeMenu.setSelectedIndex(0); return null; });
        press(button(g.lookUpPane.lookUpDataTablePane, "Submit Database Query"));
        // Four of the eight items qualify: the wafer sits at Atmel, so it drops out along with D3
        // and D4. The wait ends only once the window shows the stock headings and exactly that
        // count.
        waitFor("results", () -> g.dataFrame.isShowing() && g.db.getColumnName(0).equals("Serial Number") && g.db.getRowCount() == 4);
        // not the trashed detector, nor the one at RAL
        assertEquals("[20220040000001, 20220120000002, 20220380000011, 20220380000012]", column(0).toString());
        assertEquals("[Glasgow, Check Assembly Tree, Glasgow, Glasgow]", column(3).toString());
        assertEquals("[false, true, false, false]", column(4).toString());
    }

    @Test
    public void asicSummaryCountsTheChipsOfTheLocation() throws Exception {
        onEdt(() -> { g.lookUpPane.lookUpAsicSummaryPane.locationMenu.setSelectedItem("Glasgow"); return null; });
        press(button(g.lookUpPane.lookUpAsicSummaryPane, "Submit Database Query"));
        // Waits for a table whose first heading is "Class"; the summary holds its counts as
        // strings, so the assertions compare "1" and "0".
        waitFor("summary", () -> g.dataFrame.isShowing() && g.db.getColumnName(0).equals("Class") && g.db.getRowCount() > 0);
        // row "all": Perfect, AA1, AD1
        assertEquals("all", g.db.getValueAt(0, 0));
        assertEquals("1", g.db.getValueAt(0, 1));
        assertEquals("1", g.db.getValueAt(0, 2));
        assertEquals("0", g.db.getValueAt(0, 3));
    }
}
