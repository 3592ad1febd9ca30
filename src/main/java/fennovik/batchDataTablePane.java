/*
 * Builds the shipments page: a vertical BoxLayout with a 5-pixel strut above and below a tabbed
 * pane. The first tab creates a new shipment and the second lists existing ones, and both tab
 * panes get only the gui frame.
 */
package fennovik;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class batchDataTablePane extends JPanel {
  
  newShipmentSelectionPane       newship;
  batchSelectionPane       existingShipments;

gui theFrame;
  javax.swing.JTabbedPane tabbedPane;

  batchDataTablePane(gui f) {
    super();
    theFrame = f;
 
// make page's items appear vertically:   
   setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
// fill blank space:
    add(Box.createRigidArea(new Dimension(0, 5))); 
    

// Pane for all of the following stuff:
    newship = new newShipmentSelectionPane(theFrame);
    existingShipments = new batchSelectionPane(theFrame);
    tabbedPane = new javax.swing.JTabbedPane();
    
    // Centers the tabbed pane horizontally within the Y_AXIS BoxLayout.
    tabbedPane.setAlignmentX(CENTER_ALIGNMENT);
    tabbedPane.addTab("Create New Shipment", newship);  
    tabbedPane.addTab("View/Receive/Forward Existing Shipments", existingShipments);
    add(tabbedPane);

// fill blank space:
    add(Box.createRigidArea(new Dimension(0, 5)));  
  }
}
