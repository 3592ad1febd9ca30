/*
 * Selects files whose names end in ".zip", which the update methods delete.
 */
package DBUpload;

import java.io.File;
import java.io.FileFilter;

class zipfilefilter implements FileFilter{

    /*
     Accept a zip file
     */
    
    public boolean accept(File pathname) {

        return pathname.getName().endsWith(".zip");

    }

}
