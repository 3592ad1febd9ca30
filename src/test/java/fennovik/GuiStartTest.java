/*
 * Starts the browser from a fresh home whose preferences file seeds the institute, cluster and
 * detector-shape menus, types the password and checks those menu defaults. It then closes the
 * program twice, first by a window-closing event and then by File > Exit. Exit is trapped, so the
 * program's exit call sets exitStatus instead of ending the JVM, and the same window can still be
 * used after the first close.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Preferences.PreferencesInterface;

/**
 * F1: the browser starts behind its access password with the menus set from preferences 0-2;
 * closing the window and File > Exit offer to delete the session's reports and end the program.
 */
public class GuiStartTest {

    static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        home = freshHome("GuiStartTest");
        FileWriter w = new FileWriter(new File(home, "javagui.dat"));
        // Each line is KEY%value, and these three values are what the assertions below expect in
        // the location, cluster and type menus.
        w.write("INSTITUTE%Glasgow\nCLUSTER%USA\nDETSHAPE%Barrel Module\n");
        w.close();
        clearDatabase();
        trapExit();
    }

    @AfterClass
    public static void tearDown() {
        releaseExit();
    }

    @Test
    public void startsBehindPasswordWithDefaultsAndCleansUpOnExit() throws Exception {
        startMain(() -> gui.main(new String[0]));
        typePassword("PASSWORD_PLACEHOLDER");
        // Preference 8 reading YES shows the password was accepted, so the main window is looked
        // up only after that.
        waitFor("password accepted", () -> "YES".equals(PreferencesInterface.getInstance().getPreference(8)));
        final gui g = (gui) window("Version");

        // default menus from preferences 0-2
        assertEquals("Glasgow", g.lookUpPane.lookUpDataTablePane.locationMenu.getSelectedItem());
        assertEquals("Glasgow", g.lookUpPane.lookUpAsicSummaryPane.locationMenu.getSelectedItem());
        assertEquals("Barrel Module", g.lookUpPane.lookUpDataTablePane.typeMenu.getSelectedItem());
        assertEquals("Glasgow", g.shipmentPane.newship.shipFromMenu.getSelectedItem());
        assertTrue(g.shipmentPane.newship.otherButton.isSelected());
        assertEquals("USA", g.testDataPane.barrelModuleTestPane.devices.clusterMenu.getSelectedItem());

        // closing the window: answering No keeps the report
        File report = new File(home, "report1.html");
        assertTrue(report.createNewFile());
        ZenveRio.ReportDownloader.reportFiles.addElement(report);
        // The event is posted with invokeLater, without waiting, because the cleanup dialog it
        // raises must be answered from this thread.
        SwingUtilities.invokeLater(() -> g.dispatchEvent(new WindowEvent(g, WindowEvent.WINDOW_CLOSING)));
        // The prompt counts the reports registered with the downloader, here the single file added
        // above.
        assertTrue(message("Cleanup").contains("1 html report"));
        answer("Cleanup", "No");
        waitFor("exit", () -> exitStatus != null);
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(report.exists());

        // File > Exit: answering Yes deletes it
        exitStatus = null;
        // exitStatus was cleared just before, so the wait below sees this exit and not the one
        // from the window close.
        press(button(g, "Exit"));
        answer("Cleanup", "Yes");
        waitFor("exit", () -> exitStatus != null);
        assertEquals(Integer.valueOf(0), exitStatus);
        assertFalse(report.exists());
    }
}
