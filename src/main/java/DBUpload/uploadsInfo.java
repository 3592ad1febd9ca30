package DBUpload;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Remembers, per 14-digit serial number, which test names have already been uploaded. uploadsHash
 * maps each serial to a Hashtable whose keys are test names (values are always "1"), and this map
 * is persisted as one bookkeeping file per serial.
 */
public class uploadsInfo {
    
    Hashtable uploadsHash;
    String  UPLOADS_DIR;
    
    Matcher matcher;
    Matcher matcher2;
    /**
     * Only the first 14 digits are kept as the serial key, so "12345678901234xyz" and
     * "12345678901234" share one entry.
     */
    Pattern serNoPattern = Pattern.compile("^(\\d{14}).*");
    Pattern signaturePattern = Pattern.compile("^(\\d{14})_(.*)");
    Pattern uploadFilePattern = Pattern.compile("(a\\d+)\\.sdb");
    
    public uploadsInfo(String directory) {

        uploadsHash = new Hashtable();
        UPLOADS_DIR = directory; 

    }

    public void lookupPreviousUploads(String serialNo) {
        
        matcher = serNoPattern.matcher(serialNo);
        // Input not starting with 14 digits is ignored. A serial already in the hash is not
        // re-read, so its bookkeeping file is read at most once per serial.
        if (matcher.matches()){
            String sNo = serialNo.substring(matcher.start(1),matcher.end(1));
            if (!uploadsHash.containsKey(sNo)) {
                updateHash(sNo);
            }
        }
        
    }
    
    public void updateHash(String sNo) {

        
        // Read in the ASCII bookkeeping file
        try{
            String line;
            File inputFile = new File(new File(UPLOADS_DIR, "bookkeeping"), sNo + ".uploads");
            int  lineCount = 0;
            // No entry is added here, so a later lookup of this serial checks for the file again.
            if (!inputFile.exists()) {
                // There are no previous uploads for this serial number
                return;
            }
            BufferedReader in = new BufferedReader(new FileReader(inputFile));
            Hashtable tests;
            
            if (uploadsHash.containsKey(sNo)) {
                tests = (Hashtable) uploadsHash.get(sNo);
            } else {
                tests = new Hashtable();
            }
            
            while((line = in.readLine()) != null) {
                // Blank lines are skipped; every other line is one test name, and duplicates
                // collapse into one key.
                if (line.equals("")) {
                    continue;
                }
                // Now put the test type as key in the hashtable.
                tests.put(line,"1");
                lineCount++;
            }
            in.close();
            // Now update the uploads hash for the sNo hash.
            uploadsHash.put(sNo,tests);
            System.out.println("I found that " + lineCount 
                               + " tests have already been uploaded for " 
                               +  sNo + ", and will not be listed again.");
            
        } catch(Exception e) {
            // Printout message, but don't throw exception
            System.out.println("WARNING: Can't read previous uploads. "
                        +  "Previously loaded tests for " 
                               +  sNo + " may be listed!");
        }

    }

    /**
     * Has this test file already been uploaded?
     */
    public boolean isUploaded(String signature) {
        
        boolean test = false;
        // A signature is "<14-digit serial>_<test name>", e.g. "12345678901234_foo" gives serial
        // "12345678901234" and test "foo".
        matcher = signaturePattern.matcher(signature);
        if (!matcher.matches()) {
            System.out.println("S/W error in SCTdatabase.isUploaded "
                               +  "- cant resolve signature");
            return test;
        }
        // Now we have serial number portion
        String sNo = signature.substring(matcher.start(1),matcher.end(1));
        String testName = signature.substring(matcher.start(2),matcher.end(2));
        
        // Now get sNo hash and see if testName is present
        //
        Hashtable tests;
        if (uploadsHash.containsKey(sNo)) {
            tests = (Hashtable) uploadsHash.get(sNo);
        } else {
            // There are no previous tests for this module.
            // Create the hash, anyway, because the rest of this
            // method will expect a hash with one key: testName
            tests = new Hashtable();
        }
        if (tests.containsKey(testName)) {
            test = true;
        }
        // Now update tests hash (adding testName) and re-put into hash
        tests.put(testName,"1");
        uploadsHash.put(sNo,tests);

        return test;
    }

    /**
     *  Update the hashtable with the information in
     *  the upload files
     */
    public void update(Hashtable failedUploads) {
        
        File workingDirectory = new File(UPLOADS_DIR);

        // Check for failed upload files.
        File[] uploadFiles = workingDirectory.listFiles(new uploadfailfilefilter());
        
        for (int i = 0; uploadFiles != null && i < uploadFiles.length; i++) {
            
            String fileName = uploadFiles[i].getName();
            matcher = uploadFilePattern.matcher(fileName);

            if (matcher.matches()) {
                // For "a12.sdb" the key is "a12"; names like "xa12.sdb" do not match and are only
                // reported.
                String fileKey = fileName.substring(matcher.start(1),matcher.end(1));
                if (failedUploads.containsKey(fileKey)) {
                    String info = (String) failedUploads.get(fileKey);
                    // Values are read as 14 serial characters, one separator character that is
                    // skipped, then the test type; values shorter than 15 characters make
                    // substring throw.
                    String sNo = info.substring(0,14);
                    String testType = info.substring(15);
                    System.out.println("WARNING: failed to upload " + testType + " for " 
                                       + sNo + " - please check file " + 
                                       fileName + ".log");
                                       
                    // Remove testType from the uploadsHash so it is re-listed next time.
                    // Check first that we have removed an upload successfully, ie check that
                    // it is in the hash.
                    //
                    if (uploadsHash.containsKey(sNo)) {
                        Hashtable tests = (Hashtable) uploadsHash.get(sNo);
                        if (tests.containsKey(testType)) {
                            tests.remove(testType);
                            uploadsHash.put(sNo,tests);
                        }
                    }
                } else {
                    System.out.println("S/W Error: hash error in method update"
                                       +  " in SCTdatabase");
                }
            } else {
                System.out.println("S/W error: method update in SCTdatbase");
            }
            try {
                // Each failed-upload file is deleted whether or not it matched, so it is reported
                // only once.
                if(!uploadFiles[i].delete()) {
                    System.out.println("Failed to delete upload file "
                                       + uploadFiles[i].getName());
                }
            } catch (Exception e) {
                System.out.println("Failed to delete upload file");
            }
        }
        // Now delete zip files.
        try {
            File[] zipFiles = workingDirectory.listFiles(new zipfilefilter());
            for (int i = 0; i < zipFiles.length; i++) {
                if (!zipFiles[i].delete()) {
                    System.out.println("Failed to delete zip file "
                                       + zipFiles[i].getName());
                }

            }
        } catch (Exception e) {
            System.out.println("Failed to delete upload file");
        }
        
        // Now update the bookkeeping files with one
        // file per serial number
        //
        try {
            Enumeration sNos = uploadsHash.keys();
            while (sNos.hasMoreElements()) {
                String sNo = (String) sNos.nextElement();
                // All serials share this one temp file; it is written in full and then renamed
                // before the next serial overwrites it.
                File tmpFile = new File(UPLOADS_DIR + "/bookkeeping/temp.txt");
                File inputFile = new File(UPLOADS_DIR + "/bookkeeping/" 
                                          + sNo + ".uploads");
                BufferedWriter out = new BufferedWriter(new FileWriter(tmpFile));
                Hashtable tests = (Hashtable)uploadsHash.get(sNo);
                Enumeration testTypes = tests.keys();
                while(testTypes.hasMoreElements()) {
                    String testType = (String)testTypes.nextElement();
                    out.write(testType,0,testType.length());
                    out.newLine();
                }
                out.close();
                // Now move temporary file to the input file name.
                boolean didDelete = true;
                // The old file must be gone for the rename to take its name; if it cannot be
                // deleted, it keeps its previous contents.
                if (inputFile.exists()) {
                    // Only try to delete if the input file already
                    // exists. Sometimes the tmp file will be empty if
                    // somehow bookkeeping files were deleted.
                    didDelete = inputFile.delete();
                }
                if (didDelete) {
                    tmpFile.renameTo(inputFile);
                }
            }
        } catch (Exception e) {
            System.out.println("ERROR updating bookkeeping file(s)");
        }
    }

    public void removeSignature(String sNo, String testName) {
        
        Hashtable tests;
        if (uploadsHash.containsKey(sNo)) {
            tests = (Hashtable) uploadsHash.get(sNo);
        } else {
            // An unknown serial is a no-op.
            return;
        }
        if (tests.containsKey(testName)) {
            tests.remove(testName);
            uploadsHash.put(sNo,tests);
        }
    }
}
