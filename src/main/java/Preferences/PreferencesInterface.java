/*
 * Keeps ten string preferences in memory and mirrors them to a text file with one key per line,
 * through one shared instance created eagerly. Construction, and any later change of file, runs
 * Refresh. Refresh picks a writable file, resets every value to "Not defined", reads the file over
 * those values, then fills in missing directory defaults. Each setPreference call rewrites the
 * whole file by writing a temporary file that replaces the old one.
 */
package Preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class PreferencesInterface
{
    /**
     * Created when the class loads, so the file is first read when the class is first used.
     */
    private static PreferencesInterface instance = new PreferencesInterface();


    // File holding the preferences.
    File preferencesFile = new File(System.getProperty("user.home"),"javagui.dat");



    // Data and titles
    private String keys[] = {
        "INSTITUTE%", 
        "CLUSTER%", 
        "DETSHAPE%", 
        "SPREADSHEETDIR%", 
        "UPLOADDIR%", 
        "BROWSER%", 
        "PSVIEWER%", 
        "SCRATCHDIR%",
        "FIRSTUSED%",
        "QUALITYFILE%"
    };
    /**
     * Parallel to keys: entry i is the label for index i, and both arrays must stay in the order
     * of the index constants below.
     */
    private String titles[] = {
        "Your institute", 
        "Your Cluster", 
        "Device Type",
        "Spreadsheet Directory",
        "Upload Directory",
        "Web Browser",
        "Postscript Viewer",
        "Scratch disk",
        "Dummy",
        "Barrel Module Status Excel file"
    };
    /**
     * One value per key, rebuilt by each Refresh; "Not defined" marks a key absent from the file.
     */
    private String values[];

    /**
     * Indices of the preferences.
     */
    public final static int INSTITUTE      =   0; 
    public final static int CLUSTER        =   1; 
    public final static int DEVICE_TYPE    =   2; 
    public final static int SPD_DIR        =   3; 
    public final static int UPLOAD_DIR     =   4; 
    public final static int BROWSER        =   5; 
    public final static int PSVIEWER       =   6; 
    public final static int SCRATCH_DIR    =   7; 
    public final static int FIRSTUSED      =   8; 
    public final static int QUALITY_FILE   =   9; 

    private PreferencesInterface()
    {
        Refresh();
    }

    public static PreferencesInterface getInstance()
    {
        return instance;
    }

    /**
     * Rereads everything from the new file and drops the in-memory values; if the new file lacks
     * directory entries, defaults are written into it.
     */
    public void setPreferencesFile(File prefFile)
    {
        preferencesFile = prefFile;
        Refresh();
    }

    public void Refresh()
    {
        // Clear and initialise.
        try
        {
            // Creates an empty file when none exists, so the writability check tests a real file;
            // an exception here also triggers the fallback.
            preferencesFile.createNewFile();
            if (!preferencesFile.canWrite())
            {
                // fall back to the working directory
                preferencesFile = new File("javagui.dat");
            }
        }
        catch(Exception e)
        {
            preferencesFile = new File("javagui.dat");
        }

        // Every key starts undefined, so keys missing from the file stay detectable through
        // isDefined.
        values = new String[keys.length];
        for (int i = 0 ; i < values.length ; i++ )
            values[i] = new String("Not defined");

        readpreferencesFile();

        // set some defaults
        if (values[UPLOAD_DIR].equals("Not defined"))
        {
            // Each default goes through setPreference, so the file is rewritten once for each
            // missing directory, up to three times.
            setPreference(UPLOAD_DIR, System.getProperty("user.home"));
        }
        
        if (values[SPD_DIR].equals("Not defined"))
        {
            setPreference(SPD_DIR, System.getProperty("user.home"));
        }
        
        if (values[SCRATCH_DIR].equals("Not defined"))
        {
            setPreference(SCRATCH_DIR, System.getProperty("user.home"));
        }

    }

    public String getPreference(int i)
    {
        // No bounds check: an index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        return values[i];
    }
    public String getDescription(int i)
    {
        return titles[i];
    }
    public void setPreference(int index, String val)
    {
        values[index]=val;
        writepreferencesFile();
    }
    public int getNoPreferences()
    {
        return keys.length;
    }
    public  boolean isDefined(int index)
    {
        return !values[index].equals("Not defined");
    }

    public void readpreferencesFile()
    {
        try
        {
            String temp;

            if (!preferencesFile.exists())
                return;

            BufferedReader br = new BufferedReader(new FileReader(preferencesFile));

            // Each line is tested against the keys in array order, and the first key found
            // anywhere in it wins; lines that match no key are ignored, and a later line for the
            // same key overwrites an earlier one.
            while ((temp = br.readLine()) != null)
            {
                for (int i = 0 ; i < keys.length; i++)
                {
                    // The value is everything after the first keys[i].length() characters, so
                    // "CLUSTER%UK" gives "UK"; this assumes the key begins the line.
                    if (temp.indexOf(keys[i]) != -1)
                    {
                        // Find rest of the string
                        values[i] = temp.substring(keys[i].length());
                        break;
                    }
                }
            }
            br.close();
        }
        catch (Exception e)
        {
            // On an exception, values read so far are kept and the rest keep their earlier
            // content.
            System.out.println("Failed to read Preferences file " + preferencesFile.toString() + " properly. It appears to be corrupted!.");
        }
    }

    public void writepreferencesFile()
    {
        // The temporary file goes in the home directory, or in the working directory when the home
        // copy cannot be written.
        File backupfile = new File(System.getProperty("user.home"),"guitemp.dat");
        if (backupfile.exists() ? !backupfile.canWrite() : !backupfile.getParentFile().canWrite()) // fall back to the working directory
            backupfile = new File("guitemp.dat");

        try
        {
            BufferedWriter bw = new BufferedWriter(new FileWriter(backupfile));
            for (int i=0 ; i < keys.length; i++ )
            {
                // Each line is the key followed directly by the value, for example
                // "UPLOADDIR%/home/u", which is the form readpreferencesFile parses back.
                bw.write(keys[i]+values[i]);
                bw.newLine();
            }
            bw.close();

            boolean deleted = true;
            if (preferencesFile.exists())
            {
                // If the old file cannot be deleted, the rename is skipped; the old file stays
                // unchanged and the new content exists only in the temporary file.
                deleted = preferencesFile.delete();
            }
            if (deleted)
            {
                backupfile.renameTo(preferencesFile);
                // The rename's result is not checked; this existence test takes its place, and on
                // failure the temporary file is kept as the only copy.
                if (preferencesFile.exists())
                    backupfile.delete();
                else
                    System.out.println("Preferences file lost!! Backup is at " + backupfile.toString());
            }
        }
        catch (Exception e)
        {
            System.out.println("Cant update preferences file");
        }
    }
}
