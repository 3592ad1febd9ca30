package fennovik;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class waferDataTablePane extends JPanel {
  
  // Classes
  waferSelectionPane wafers;
  waferTestSelectionPane wafertests;
  waferCalCorrPane waferCals;

  gui theFrame;
  JTabbedPane tabbedPane;

  /**
   * Holds the wafer range selector above a tab pane of wafer tests and calibrate correction
   * factors. Both tabs share that selector.
   */
  waferDataTablePane(gui GUI){

    theFrame = GUI;
    
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
   
    // Make the wafer selection pane
    wafers = new waferSelectionPane();
    wafers.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(wafers);

    //add small vertical gap
    add(Box.createRigidArea(new Dimension(0, 5)));
    
    // Tabbed pane for wafer data display
    tabbedPane = new JTabbedPane();
    add(tabbedPane);
    
    // Make the tests quadrant
    wafertests = new waferTestSelectionPane(theFrame);
    
    //add interaction with waferSelection Panel for Metal Res use of wafer selec panel
    wafers.useMfrNo.showWafer.addActionListener(wafertests);
    
    //create next tab for the calibrate correction factors panel
    waferCals = new waferCalCorrPane(theFrame);
    
    // Create tabs for wafer tests and calibrate correction factors
    tabbedPane.addTab(" Wafer Test Data ", wafertests);
    // Tab order decides which pane shows first: test data, then correction factors.
    tabbedPane.addTab(" Calibrate Correction Factors ", waferCals);

    //add small vertical gap
    add(Box.createRigidArea(new Dimension(0, 5)));
    
    //add small vertical gap
    add(Box.createRigidArea(new Dimension(0, 5)));
    
  }
}
