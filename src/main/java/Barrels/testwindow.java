/*
 * Shows an empty window that has no other content; main creates it and makes it visible. Its only
 * behaviour is to end the whole program when the user closes it.
 */
package Barrels;

import javax.swing.JFrame;

public class testwindow extends JFrame {
    
    /** Creates new form testwindow */
    public testwindow() {
	initComponents();
    }
    
    private void initComponents() {
	this.addWindowListener(new java.awt.event.WindowAdapter() {
		public void windowClosing(java.awt.event.WindowEvent e) {
		    exitForm(e);
		}
	    });
	pack();
    }
    
    /**
     * Ends the JVM with status 0, so every other window of the program closes as well.
     */
    final void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
	System.exit(0);
    }//GEN-LAST:event_exitForm
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
	new testwindow().show();
    }
    
}
