/*
 * Prints canned messages for a simulated database upload: connection, roles and start lines, then
 * 35 fake data lines each followed by a commit line, pausing 100 ms between prints.
 */
package DBUpload;

public class uploadtest {
    
    public static void main(String[] args){
        System.out.println("Connection to the DB established.");
        System.out.println("Roles enabled ...");
        System.out.println("Object processing begin ...");
        for (int i = 0; i < 35; i++) {
            try {
                System.out.println("XXXXXXXXXXXXXX This is FAKE DATA for the line " + Integer.toString(i));
                Thread.sleep(100);
                System.out.println("DB transaction commited.");
                Thread.sleep(100);
            } catch (Exception e) {
                ;
            }
        }
    }

}
