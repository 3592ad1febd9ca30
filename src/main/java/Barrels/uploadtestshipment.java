package Barrels;

public class uploadtestshipment {
    
   public static void main(String [] argv) {
   System.out.println("Connection to the DB established.");
      
      System.out.println("Roles enabled ...");
      System.out.println("Object processing begin ...");
      
      for(int i = 0; i < 10; i++){
      
      try{
      // Gives 10 counted Shipitem lines. The shipment number line below then takes one count off
      // the closing commit.
      System.out.println("Shipitem Object processed");
      Thread.sleep(100);
      System.out.println("XXXXXXXXXXXXXX This is FAKE DATA for line "+Integer.toString(i));
      
      Thread.sleep(100);
     
      }
      catch( Exception e  ){ 
      
      }
      }
      // Must match "Shipment number :" with a space before the colon, or uploaderTask keeps
      // shipmentNo as "Unknown".
      System.out.println("Shipment number : 12345");
      System.out.println("DB transaction commited.");
   }
}
