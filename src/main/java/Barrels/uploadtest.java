/*
 * Prints uploader-style progress lines with 100 ms pauses. Each of its 35 rounds ends with "DB
 * transaction commited.", the phrase uploaderTask counts, so that class would report 35 successes;
 * "Shipment Object processed" matches neither counted phrase.
 */
package Barrels;

public class uploadtest {
   
   public static void main( String[] argv ) {
      
      
      System.out.println( "Connection to the DB established." );
      System.out.println( "Roles enabled ..." );
      System.out.println( "Object processing begin ..." );
      
      for( int i = 0; i < 35; i++ ) {
         try {
            System.out.println( "Shipment Object processed" );
            Thread.sleep( 100 );
            System.out.println( "XXXXXXXXXXXXXX This is a test for the line "+Integer.toString(  i ) );
            Thread.sleep( 100 );
            
            System.out.println( "DB transaction commited." );
            Thread.sleep( 100 );
         } catch ( Exception e ) {
         }
      }
      
      
      
   }
   
   
}
