/*
 * Runs an external upload command and tracks its progress for a caller that polls. go starts a
 * SwingWorker whose construct builds ActualTask, and ActualTask's constructor does the work: it
 * runs the command, reads its standard output line by line, records the shipment number and counts
 * success lines. The volatile fields and the lock on the uploaderTask instance let another thread
 * read the latest line, the count and the done flag while the work continues.
 */
package Barrels;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import guiUtilities.DaveUtils;
import guiUtilities.SwingWorker;

/**
 *************************************************************
 * uploaderTask.java calls the DB uploader as a new process.
 *************************************************************
 */

public class uploaderTask {

   private String statMessage;
   volatile String outText;
   private int fileType = 0;
   /**
    * goodUploads is the running count; nGoodUploads is the copy that getUploads reads under the
    * lock.
    */
   private volatile int goodUploads = 0;
   volatile Integer nGoodUploads;
   private String command;
   private String uploadfilename;
   private volatile String shipmentNo = "Unknown";
   private volatile boolean doneFlag = false;
   private int ntests;

   uploaderTask( String command, int ntests, String uploadfilename ) {

      this.ntests = ntests;
      this.command = command;
      this.uploadfilename = uploadfilename;

      outText = "Connecting to database... be patient";
      nGoodUploads = new Integer( 0 );
   }

   void go() {

      final SwingWorker worker = new SwingWorker() {
         @Override
         public Object construct() {
            return new ActualTask();
         }
      };

      worker.start();
   }

   /**
    * Becomes true after the output ends or after an exception is caught, so polling stops even
    * when the run fails.
    */
   boolean done() {
      return doneFlag;
   }

   public String getUploadFileName() {
      return uploadfilename;
   }

   public String getMessage() {

      synchronized( this ) {
         return outText;
      }
   }

   public String getShipmentNo() {
      return shipmentNo;
   }

   public int getUploads() {

      synchronized( this ) {
         return nGoodUploads.intValue();
      }
   }

   int getNumberOfFailedUploads() {

      // Example: with 12 expected tests and 10 counted successes, this returns 2.
      return ntests - goodUploads;

   }

   class ActualTask {

      ActualTask() {

         try {
            Process proc = null;


            // On Linux the command runs through /bin/sh -c, so shell syntax in it is interpreted;
            // otherwise exec splits the string on whitespace.
            if( System.getProperty( "os.name" ).toLowerCase().indexOf( "linux" ) >= 0 ) {
               System.out.println( "uploaderTask::ActualTask: This is a linux system" );
               String[] linuxcmd = {"/bin/sh", "-c", command};
               proc = Runtime.getRuntime().exec( linuxcmd );
            } else {
               proc = Runtime.getRuntime().exec( command );
            }

            DaveUtils.drainErrorStream( proc );

            BufferedReader reader =
                    new BufferedReader( new InputStreamReader( proc.getInputStream() ) );
            String line = "";
            try {
            while( line != null ) {
               line = reader.readLine();

               if( line != null ) {

                  if( line.indexOf( "Shipment number :" ) != -1 ) {
                     // Keeps the text from two characters past the first colon, so "Shipment
                     // number : 12345" yields "12345".
                     shipmentNo = line.substring( line.indexOf( ":" ) + 2 );
                  }

                  //  This is the information from the uploader written to standard out
                  appendToText( line );

                  // Either phrase counts as one success; a line that contains both still counts
                  // only once.
                  if( (line.indexOf( "DB transaction commited." ) != -1) ||
                          (line.indexOf( "Shipitem Object processed" ) != -1) ) {
                     goodUploads++;
                     incrementUploads();

                  }
               }
            }
            } finally { reader.close(); }
         } catch( Exception ex ) {
            System.out.println( "ERROR uploading shipment." );
            appendToText( "ERROR uploading shipment: " + ex );
         }

         if( !shipmentNo.equals( "Unknown" ) ) {
            // When a shipment number was reported, one matched line is taken off the total before
            // it is published: 11 matches become 10.
            goodUploads = goodUploads - 1;
            incrementUploads();
         }

         doneFlag = true;

         System.out.println( goodUploads + " out of " + ntests + " data items were uploaded successfully." );

      }

      public void appendToText( String newText ) {

         synchronized( uploaderTask.this ) {
            // This replaces the text rather than adding to it, so getMessage returns only the most
            // recent line.
            outText = newText;
         }

      }

      public void incrementUploads() {

         synchronized( uploaderTask.this ) {
            nGoodUploads = new Integer( goodUploads );
         }
      }
   }
}
