/*
 * Builds the barrel module page as a vertical BoxLayout with the module/site selection panel on
 * top and a tabbed pane of eleven tool panes below it. Each tab pane is built with the gui frame
 * and with this pane. That lets a tab reach the shared selection panel through the devices field
 * when its own button is pressed; dataSheetPane reads its cluster, institute, location and serial
 * fields that way.
 */
package fennovik;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class barrelTablePane extends JPanel {
  
  /**
   * Shared selection panel that tab panes read through their parent reference when their actions
   * run. It is created before any tab, so it is already set when they are built.
   */
  barrelModuleSelectionPane devices;
  sctdaqTestSelectionPane sctdaqTests;
  moduleIVPane            ivPane;
  barrelRODPane           theRODPane;
  
  moduleAssemblyPane      assemblyPane;
  dataSheetPane           datasheetPane;
  xyBarrelMetrologyPane  metrologyXYPane;
  zBarrelMetrologyPane    metrologyZPane;
  profilesPane            profilesSheetPane;

  moduleVisualPane       visualPane;
  moduleSignoffPane      signoffPane;
  moduleQualityPane      qualityPane;
  ASICReplacementPane    asicReplacementPane;
  
gui theFrame;
  javax.swing.JTabbedPane tabbedPane;


  barrelTablePane(gui f) {
    super();
    theFrame = f;
 
// make page's items appear vertically:   
   setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
// module/barrelsite selection panel:

    devices=new barrelModuleSelectionPane();
    // In a Y_AXIS BoxLayout each child's alignmentX decides its horizontal placement, so this
    // centers the selection panel.
    devices.setAlignmentX(CENTER_ALIGNMENT);
    add(devices);    
    add(Box.createRigidArea(new Dimension(0, 5)));
    
// Pane for all of the following stuff:
    tabbedPane = new javax.swing.JTabbedPane();
    add(tabbedPane);
    
// List of sctdaq tests that can be done:
    sctdaqTests = new sctdaqTestSelectionPane(theFrame,this);

// IV Panel:
    ivPane = new moduleIVPane(theFrame,this);
    
// ROD panel:
    theRODPane = new barrelRODPane(theFrame,this);

// assembly panel:
    assemblyPane = new moduleAssemblyPane(theFrame,this);

// datasheet panel:
    datasheetPane = new dataSheetPane(theFrame,this);

// xy metrology panel:
    metrologyXYPane = new xyBarrelMetrologyPane(theFrame,this);

// z(planarity) metrology panel:
    metrologyZPane = new zBarrelMetrologyPane(theFrame,this);

// visual pane:
    visualPane = new moduleVisualPane(theFrame,this);
    
// signoff pane:
    signoffPane = new moduleSignoffPane(theFrame,this);

// quality pane:
    qualityPane = new moduleQualityPane(theFrame,this);

// ASICReplacement pane:
    asicReplacementPane = new ASICReplacementPane(theFrame,this);
    
    // Tabs appear, and are indexed from 0, in the order of these addTab calls, with SCTDAQ at
    // index 0 and ASIC Replacements at index 10.
    tabbedPane.addTab(" SCTDAQ ", sctdaqTests); 
    tabbedPane.addTab(" IV ", ivPane);   
    tabbedPane.addTab(" ROD ", theRODPane);  
    tabbedPane.addTab(" Assemblies ", assemblyPane);  
    tabbedPane.addTab(" DataSheets ", datasheetPane);  
    tabbedPane.addTab(" XY Metrology ", metrologyXYPane);  
    tabbedPane.addTab(" Z Metrology ", metrologyZPane);
    tabbedPane.addTab(" Visual Inspections ", visualPane);  
    tabbedPane.addTab(" Signoff Data ", signoffPane);  
    tabbedPane.addTab(" Quality Data ", qualityPane);  
    tabbedPane.addTab(" ASIC Replacements ", asicReplacementPane);  
// fill blank space:
    add(Box.createRigidArea(new Dimension(0, 5)));    
    add(Box.createRigidArea(new Dimension(0, 5))); 
  } 
}
