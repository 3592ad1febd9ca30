/*
 * Runs a list of command strings as external processes on a SwingWorker thread and turns their
 * standard output into progress that a polling dialog reads. For each line read, the latest line
 * becomes the status message, a shipment number is captured when one is announced, and lines with
 * a commit or processed marker raise the success count. The worker writes outText and nGoodUploads
 * under the outer instance's lock, while goodUploads, shipmentNo and doneFlag are volatile.
 * Callers poll getMessage, getUploads and done until done returns true.
 */
package Barrels;

import guiUtilities.DaveUtils;
import guiUtilities.SwingWorker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class assemblyUploaderTask
{
     private String statMessage;
     String outText;
     private int fileType = 0;
     /**
      * goodUploads is the worker's running count and ntests the expected total, so 5 tests with 4
      * marker lines give getNumberOfFailedUploads a result of 1.
      */
     private volatile int goodUploads = 0, ntests;
     /**
      * Snapshot of goodUploads read by getUploads; it is replaced rather than changed because
      * Integer is immutable.
      */
     Integer nGoodUploads;
     private Vector commands;
     private String uploadfilename;
     private volatile String shipmentNo = "Unknown";
     private volatile boolean doneFlag = false;

    assemblyUploaderTask(Vector commands, int ntests, String uploadfilename)
    {
        this.ntests = ntests;
        this.commands = commands;
        this.uploadfilename = uploadfilename;
        outText = "Connecting to database... be patient";
        nGoodUploads = new Integer(0);
    }

    /**
     * The whole upload runs inside the ActualTask constructor, so construct() returns only after
     * every command has been processed.
     */
    void go()
    {
        final SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                return new ActualTask();
            }
        };
        worker.start();
    }

    boolean done()
    {
        return doneFlag;
    }


     public String getUploadFileName()
    {
        return uploadfilename;
    }


    public String getMessage()
    {
      synchronized(this)
      {
        return outText;
     }
    }

    public String getShipmentNo()
    {
     return shipmentNo;
    }


   public int getUploads()
   {
       synchronized(this)
       {
           return nGoodUploads.intValue();
       }
   }


    int getNumberOfFailedUploads()
    {
        return ntests - goodUploads;
    }


    /**
    The upload is done in this class which
    would normally take too long to run
    so it is segregated here.
    */
     class ActualTask
    {
        ActualTask()
        {
          try
          {
           // The try encloses the loop, so an exception from one command also skips every later
           // command.
           for (int i = 0; i<commands.size(); i++)
           {
              String cmd = (String)commands.elementAt(i);
              appendToText("(Re)connecting to database...");
              Process p = Runtime.getRuntime().exec(cmd);
              DaveUtils.drainErrorStream(p);

              BufferedReader in_stream = new BufferedReader(new InputStreamReader(p.getInputStream()));
              try {
              String T = "";
              while (T != null)
              {
                T = in_stream.readLine();
                if (T != null)
                {
                 if (T.indexOf("Shipment number :") != -1)
                 {
                  // For "Shipment number : 1234" this keeps the text after the first colon,
                  // trimmed, giving "1234".
                  shipmentNo = T.substring(T.indexOf(":") + 1).trim();
                 }
                 appendToText(T);
                 if (T.indexOf("DB transaction commited.") != -1 ||
                     T.indexOf("Shipitem Object processed") != -1)
                 {
                     goodUploads++;
                     incrementUploads();
                 }
                }
              }
              } finally { in_stream.close(); }
            }
           }
           catch (Exception e)
            {
                // The failure is only printed; the code below still runs, so done becomes true and
                // the monitor can finish.
                System.out.println("ERROR uploading shipment.");
            }
           // a known shipment number takes one count off the successful uploads
           if (!shipmentNo.equals("Unknown"))
           {
            goodUploads--;
            incrementUploads();
           }
           doneFlag = true;
           System.out.println(goodUploads + " out of " + ntests + " data items were uploaded successfully.");
        }


        public void appendToText(String update)
        {
          synchronized(assemblyUploaderTask.this)
          {
            outText = update;
          }
        }


        public void incrementUploads()
        {
           synchronized(assemblyUploaderTask.this)
           {
               nGoodUploads =  new Integer(goodUploads);
           }
       }
}
}
