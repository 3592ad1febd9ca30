/*
 * Checks the Preferences and Tools menus of one program instance, started with a fresh home and a
 * database holding two locations. The institute test picks a location in the prompt and follows it
 * into the stored preference, the lookup pane's location menu and the javagui.dat file. The tools
 * test uses pickFile to point the browser and viewer preferences at shell scripts, then presses
 * each Tools item and reads what the script wrote. Both tests share the instance, so preferences
 * one sets stay set for the other.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Preferences.PreferencesInterface;

/**
 * F14 Preferences menu (institute from the database's locations, browser and PostScript viewer
 * picked in a file dialog) and F13 Tools > Open Web Browser and Open Postscript Viewer, which
 * start the programs so set.
 */
public class ToolsTest {

    static gui g;
    static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        // home is kept so the scripts and the preferences file can be found in it later.
        home = freshHome("ToolsTest");
        clearDatabase();
        // These two locations are all that the institute prompt can offer, and the test checks
        // both count and order.
        exec("INSERT INTO locns (locn_name) VALUES ('Glasgow')");
        exec("INSERT INTO locns (locn_name) VALUES ('RAL')");
        trapExit();
        g = Browser.start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /** A script that writes its name and arguments to <name>.args. */
    private static File script(String name) throws Exception {
        File f = new File(home, name);
        FileWriter w = new FileWriter(f);
        // The script writes its own name and then any arguments into name.args in home; the tools
        // test compares the trimmed first line with the bare name, so it passes only if the
        // program starts the script with no arguments.
        w.write("#!/bin/sh\necho \"" + name + " $*\" > '" + home + "/" + name + ".args'\n");
        w.close();
        // Without execute permission the program could not start the script.
        f.setExecutable(true);
        return f;
    }

    /** Preferences > item, Change..., pick the file in the file dialog, Close. */
    private static void pickFile(String menuText, String chooserTitle, final File f) throws Exception {
        press(button(g, menuText));
        Window d = window("Set Preference");
        press(button(d, "Change..."));
        // The file chooser is found through its window's title; selecting and approving happen on
        // the event thread, as a user's click would.
        final JFileChooser fc = find(window(chooserTitle), JFileChooser.class, x -> true);
        onEdt(() -> { fc.setSelectedFile(f); fc.approveSelection(); return null; });
        // The preference index follows the menu text: 5 for Web Browser, 6 otherwise. Waiting
        // until it equals the chosen path makes sure the choice is stored before Close is pressed.
        waitFor("preference set", () -> PreferencesInterface.getInstance().getPreference(menuText.equals("Web Browser") ? 5 : 6).equals(f.getPath()));
        press(button(d, "Close"));
        waitFor("dialog closed", () -> !d.isShowing());
    }

    @Test
    public void instituteComesFromTheDatabaseAndSetsTheMenus() throws Exception {
        press(button(g, "Your institute"));
        Window d = window("Set Preference");
        press(button(d, "Change..."));
        Window prompt = window("Enter your Institute Name");
        final JComboBox menu = find(prompt, JComboBox.class, x -> true);
        // The prompt offers exactly the two seeded locations, with Glasgow first.
        assertEquals(2, menu.getItemCount());
        assertEquals("Glasgow", menu.getItemAt(0));
        onEdt(() -> { menu.setSelectedItem("RAL"); return null; });
        press(button(prompt, "Enter"));
        waitFor("institute set", () -> "RAL".equals(PreferencesInterface.getInstance().getPreference(0)));
        press(button(d, "Close"));
        // The lookup pane's location menu is expected to follow the new institute once the dialog
        // is closed.
        waitFor("menus set", () -> "RAL".equals(g.lookUpPane.lookUpDataTablePane.locationMenu.getSelectedItem()));
        // The preferences file stores the entry as key and value joined by a percent sign.
        assertTrue(Files.readAllLines(new File(home, "javagui.dat").toPath()).contains("INSTITUTE%RAL"));
    }

    @Test
    public void toolsStartTheBrowserAndViewerOfThePreferences() throws Exception {
        pickFile("Web Browser", "preferred web browser", script("browser.sh"));
        pickFile("Postscript Viewer", "postscript viewer executable", script("psviewer.sh"));

        press(button(g, "Open Web Browser"));
        File b = new File(home, "browser.sh.args");
        // The program starts the script on its own, so the test polls until the args file has
        // content.
        waitFor("browser started", () -> b.length() > 0);
        assertEquals("browser.sh", Files.readAllLines(b.toPath()).get(0).trim());

        press(button(g, "Open Postscript Viewer"));
        File p = new File(home, "psviewer.sh.args");
        waitFor("viewer started", () -> p.length() > 0);
        assertEquals("psviewer.sh", Files.readAllLines(p.toPath()).get(0).trim());
    }
}
