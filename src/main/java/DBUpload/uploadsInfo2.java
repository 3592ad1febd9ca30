/*
 * Tracks which upload file names are already in the database so they can be skipped, and cleans up
 * the uploads directory after a run. lookupPreviousUploads asks the JDBCinterface for earlier
 * uploads of a serial number and notes that number in snHash so it is not queried again.
 * addUploadFileToHash records new names and isUploaded checks a name against the same table.
 * update reports and deletes failed-upload files, then deletes zip files.
 */
package DBUpload;

import java.io.File;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class uploadsInfo2 {
    
    Hashtable uploadsHash;
    /**
     * Serial numbers already queried; only the keys matter, the "1" values are placeholders.
     */
    Hashtable snHash;
    JDBCinterface dbRead;
    String  UPLOADS_DIR;
    
    Matcher matcher;
    Matcher matcher2;
    Pattern serNoPattern = Pattern.compile("^(\\d{14}).*");
    Pattern signaturePattern = Pattern.compile("^(\\d{14})_(.*)");
    Pattern uploadFilePattern = Pattern.compile("(a\\d+)\\.sdb");
    
    public uploadsInfo2(JDBCinterface dbConnect,String directory) {

        dbRead = dbConnect;
        uploadsHash = new Hashtable();
        snHash = new Hashtable();
        UPLOADS_DIR = directory; 

    }

    public void lookupPreviousUploads(String sNo, String uploadType) {
        
        // First see if these serial numbers have already
        // been queried from DB.
        //
        if (!snHash.containsKey(sNo)) {
            // If the connection fails or an exception is thrown, sNo is not added to snHash, so a
            // later call retries the query.
            try {
                if (dbRead.connectToDatabase()) {
                    // The current table is passed in and the returned one replaces it, so earlier
                    // entries stay only if the returned table holds them.
                    uploadsHash = dbRead.getPreviousUploads(sNo,uploadType,uploadsHash);
                    // Put into serial number hash, so its not searched again.
                    snHash.put(sNo,"1");
                }
            } catch (Exception e) {
                System.out.println("Exception: " + e.toString());
            }
        }
    }
    
    public void addUploadFileToHash(String fileName) {
        uploadsHash.put(fileName, "1");
    }

    /**
     * Has the string fileName already been uploaded?
     */
    public boolean isUploaded(String fileName) {
        
        boolean test = false;
        if (uploadsHash.containsKey(fileName)) {
            test = true;
        }
        return test;
    }
    
    /**
     *  Report failed uploads and delete the upload
     *  and zip files
     */
    public void update() {
        
        File workingDirectory = new File(UPLOADS_DIR);

        // Check for failed upload logs
        File[] uploadFiles = workingDirectory.listFiles(new uploadfailfilefilter());
        
        // The null check covers listFiles returning null when the directory cannot be listed.
        for (int i = 0; uploadFiles != null && i < uploadFiles.length; i++) {
            
            String fileName = uploadFiles[i].getName();
            // The log file is named by appending ".log" to the upload file's absolute path.
            System.out.println("WARNING: failed to upload file - please check the logfile " + 
                               uploadFiles[i].getAbsolutePath() + ".log");
            try {
                if(!uploadFiles[i].delete()) {
                    System.err.println("Failed to delete upload file "
                                       + uploadFiles[i].getName());
                }
            } catch (Exception e) {
                System.err.println("Failed to delete upload file");
            }
        }
        // Now delete zip files.
        try {
            File[] zipFiles = workingDirectory.listFiles(new zipfilefilter());
            // Any exception here, including one from a failed listing, stops the remaining
            // deletions and is reported by the catch below.
            for (int i = 0; i < zipFiles.length; i++) {
                if (!zipFiles[i].delete()) {
                    System.err.println("Failed to delete zip file "
                                       + zipFiles[i].getName());
                }

            }
        } catch (Exception e) {
            System.err.println("Failed to delete upload file");
        }
    }
}
