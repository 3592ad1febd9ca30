/*
 * Drives fennovik's main window into the SCTDAQ Comparisons window and checks that a failed
 * lookup, the Close button and the window's own close event all leave fennovik showing with no
 * exit, while the same failure stand-alone exits with status 0. The location lookup is broken by
 * renaming table locns to locns_off, then restored.
 */
package Comparisons;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Comparisons started from fennovik's Tools > SCTDAQ Comparisons: it never ends fennovik. */
public class FromFennovikTest {

    static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        home = freshHome("ComparisonsFromFennovikTest");
        clearDatabase();
        trapExit();
        exec("INSERT INTO locns (locn_name) VALUES ('LocA')");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // IF EXISTS makes this a no-op when the test already restored the table; otherwise it
        // undoes a rename left by a test that stopped midway.
        exec("ALTER TABLE IF EXISTS locns_off RENAME TO locns");
        releaseExit();
    }

    /**
     * A failed location lookup closes only the Comparisons window; once the lookup works the
     * window opens, and Close hides it while fennovik runs on. Stand-alone, the same failure
     * ends the program.
     */
    @Test
    public void closingOrFailingLeavesFennovikRunning() throws Exception {
        startMain(() -> fennovik.gui.main(new String[0]));
        typePassword("PASSWORD_PLACEHOLDER");
        Window main = window("Version 10");

        // The lookup now has no locns table, so the Comparisons window never opens.
        exec("ALTER TABLE locns RENAME TO locns_off");
        press(button(main, "SCTDAQ Comparisons"));
        // The probe runs after the menu's action, which has then failed.
        assertTrue(onEdt(() -> !showing("Version 2.4")));
        // A failed lookup stores no location in jComp.dat.
        assertFalse(new File(home, "jComp.dat").exists());
        assertNull(exitStatus);
        assertTrue(main.isShowing());

        try {
            gui.main(new String[0]);
            fail("a failed location lookup must end the stand-alone program");
        } catch (ExitException e) {
            assertEquals(0, e.status);
        }
        // The stand-alone run set exitStatus to 0; without clearing it the later assertNull checks
        // would fail.
        exitStatus = null;

        exec("ALTER TABLE locns_off RENAME TO locns");
        press(button(main, "SCTDAQ Comparisons"));
        Window d = window("Enter your Institute Name");
        onEdt(() -> { find(d, JComboBox.class, x -> true).setSelectedItem("LocA"); return null; });
        press(button(d, "Enter"));
        Window c = window("Version 2.4");
        press(button(c, "Close"));
        waitFor("Comparisons hidden", () -> !c.isShowing());
        assertNull(exitStatus);
        assertTrue(main.isShowing());

        press(button(main, "SCTDAQ Comparisons"));
        waitFor("Comparisons shown again", () -> c.isShowing());
        // A WINDOW_CLOSING event checks the title-bar close path, which is separate from the Close
        // button.
        onEdt(() -> { c.dispatchEvent(new java.awt.event.WindowEvent(c, java.awt.event.WindowEvent.WINDOW_CLOSING)); return null; });
        waitFor("Comparisons hidden", () -> !c.isShowing());
        assertNull(exitStatus);
        assertTrue(main.isShowing());
        closeAll();
    }

    private static boolean showing(String title) {
        // Checks only showing windows, so a hidden Comparisons window does not count.
        for (Window w : Window.getWindows()) if (w.isShowing() && titleOf(w).equals(title)) return true;
        return false;
    }
}
