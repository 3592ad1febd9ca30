/*
 * Prints one scripted item-upload session, pausing 100 ms between lines and 5 seconds after the
 * item line, so a waiting caller sees a long step. Only the final "DB transaction commited." line
 * matches a phrase that uploaderTask counts, which gives one success and no shipment number.
 */
package Barrels;

public class uploadtestitems {
    
    public static void main(String[] argv) {
    try {  
    System.out.println("Data File Name : modulelist.txt");
    Thread.sleep(100);
    
    System.out.println("Log  File Name : modulelist.txt.log");
    Thread.sleep(100);
    
    System.out.println("Get the data from modulelist.txt");
    Thread.sleep(100);
    
    System.out.println("Connection to the DB established.");
    Thread.sleep(100);
    
    System.out.println("DRoles enabled ...");
    Thread.sleep(100);

    System.out.println("Object processing begin ...");
    Thread.sleep(100);

    System.out.println("Item ...    FAKE DATA FAKE DATA FAKE DATA");
    Thread.sleep(5000);
    

    System.out.println("Item Objects processed");
    Thread.sleep(100);
    
    System.out.println("DB transaction commited.");
    Thread.sleep(100);
    } 
      catch( Exception e  ) {
    }
    }
    
    
}
