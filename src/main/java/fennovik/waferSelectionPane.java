/*
 * Builds a bordered panel with a red title over a tabbed pane that holds two serial-number entry
 * panes, one by database number and one by manufacturer number. Both panes are kept in package
 * fields, so the wafer panels read their inputs and attach listeners to them directly.
 */
package fennovik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class waferSelectionPane extends JPanel implements DBDetectorsInfo{
  
  // Variables
  JTabbedPane tabbedPane;

  /**
   * waferCalCorrPane reads the location menu and the from/to serial-number fields from this pane.
   */
  waferSelectionPaneDBNo useDBNo;
  /**
   * waferDataTablePane registers the wafer test pane as a listener on this pane's showWafer
   * control.
   */
  waferSelectionPaneMfrNo useMfrNo;
  

  // Class Methods

  waferSelectionPane(){

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    //setup Label
    JLabel title = new JLabel("Wafer Selection     ",JLabel.CENTER);
    title.setFont(new Font("SansSerif", Font.BOLD, 14));
    title.setForeground(Color.red);
    add(title);
    
    add(Box.createRigidArea(new Dimension(0, 5)));
    
    //Setup Tabbed Panel
    tabbedPane = new JTabbedPane(); 
    add(tabbedPane);
    
    //Create Panels for tabbedPane
    useDBNo = new waferSelectionPaneDBNo();
    useMfrNo = new waferSelectionPaneMfrNo();
    
    // Add 'em
    tabbedPane.addTab(" DatabaseNo. ",useDBNo);
    tabbedPane.addTab(" Manufacturer No. ",useMfrNo);
    
    //add small vertical gap
    add(Box.createRigidArea(new Dimension(0, 5)));
    
    //add small vertical gap
    add(Box.createRigidArea(new Dimension(0, 5)));
    
    //Add a border
    setBorder(BorderFactory.createCompoundBorder
	      (BorderFactory.createLineBorder(Color.gray),
	       BorderFactory.createEmptyBorder(0,0,0,0))); 
    
  } 

}
