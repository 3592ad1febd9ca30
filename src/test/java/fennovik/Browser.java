package fennovik;

import static testsupport.TestSupport.*;

import java.util.Vector;

import javax.swing.AbstractButton;

/** The browser as the tests use it: started as a user starts it, behind its password. */
class Browser {

    /** Starts fennovik.gui, types the access password and gives its main window. */
    static gui start() throws Exception {
        startMain(() -> gui.main(new String[0]));
        typePassword("PASSWORD_PLACEHOLDER");
        return (gui) window("Version");
    }

    /** Presses the button and gives the rows the results table then holds. */
    static Vector list(final gui g, AbstractButton b) throws Exception {
        final Vector before = g.db.rows;
        press(b);
        return waitFor("listing", () -> g.db.rows != before ? g.db.rows : null);
    }
}
