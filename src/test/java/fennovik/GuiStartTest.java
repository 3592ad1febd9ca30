package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Preferences.PreferencesInterface;

/** F1: the browser starts behind its access password and File > Exit ends it. */
public class GuiStartTest {

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome("GuiStartTest");
        clearDatabase();
        trapExit();
    }

    @AfterClass
    public static void tearDown() {
        releaseExit();
    }

    @Test
    public void startsBehindPasswordAndExits() throws Exception {
        startMain(() -> gui.main(new String[0]));
        typePassword("PASSWORD_PLACEHOLDER");
        waitFor("password accepted", () -> "YES".equals(PreferencesInterface.getInstance().getPreference(8)));
        Window w = window("Version");
        press(button(w, "Exit"));
        waitFor("exit", () -> exitStatus != null);
        assertEquals(Integer.valueOf(0), exitStatus);
    }
}
