package fennovik;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for Excel (.xls) files. DataFrame tells the two ways of saving a table
 * apart by the description "xls".
 */
public class XLSFileFilter extends FileFilter {

    /** Accepts directories, so the user can move around, and files ending in .xls. */
    public boolean accept(File f) {
        if (f.isDirectory()) return true;
        return f.getName().toLowerCase().endsWith(".xls");
    }

    public String getDescription() {
        return "xls";
    }
}
