/*
 * A window that shows the assembly tree containing a given manufacturer serial number. showFrame
 * first retitles the window. It then connects through the main frame's database object, clears the
 * DynamicTree, and lets getTreeVector fill that tree. The window is made visible only when that
 * call returns true. The Close button only hides the frame, so the same instance is reused for
 * every lookup.
 */
package fennovik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class AssemblyFrameTree extends JFrame 
  implements ActionListener {
  
  JTextArea resultField;
  JTextField sn1, sn2;
  JComboBox senderMenu, recipientMenu;
  JLabel maintitle, tableTitle, fromLabel, toLabel, titleLabel;
  DatePaneDB sendDate;
  JButton closeButton;
  Vector queryList = new Vector(), testnoList = new Vector();
  JLabel noRecordsTitle, title;
  gui theFrame;
  int clusterIndex;
  String location = "", cluster = "";
  int reqDigits = 5;
  String nDigits;
  JLabel maintitleStr;
  int deviceType;
  DynamicTree treePanel;


  boolean DEBUG = false;
  private int newNodeSuffix = 1;


  public AssemblyFrameTree(gui frame){
    //Create and set up the window.
    super("Assembly Trees");

    // This text is replaced on each showFrame call. Until then it only sets the label's preferred
    // size, which pack() uses below.
    maintitleStr = 
      new JLabel("Assembly Tree Containing 00000000000000");
    maintitleStr.setFont(new Font("SansSerif",Font.PLAIN, 14));
    maintitleStr.setForeground(Color.blue);


    theFrame = frame;

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

    mainPanel.add(maintitleStr);

    // Tree showing the assembly
    treePanel = new DynamicTree("Assembly Tree");
    
    treePanel.setPreferredSize(new Dimension(300, 300));
    treePanel.setBorder(new BevelBorder(BevelBorder.LOWERED) );
    mainPanel.add(treePanel);
    mainPanel.add(Box.createRigidArea(new Dimension(0,5)));
      
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.add(Box.createHorizontalGlue());

    closeButton = new JButton("Close");
    closeButton.setEnabled(true);
    closeButton.addActionListener(this);
    buttonPanel.add(closeButton);
    buttonPanel.add(Box.createHorizontalGlue());
  
    mainPanel.add(buttonPanel);
    
    setContentPane(mainPanel);
    pack();
    if (DEBUG)
      System.out.println("WARNING: THIS IS A DEBUG VERSION!!!!");
  }

  /**
   * Returning a fixed Insets object gives the frame a 20-pixel margin on every side.
   */
  public Insets getInsets() {
    return new Insets(20,20,20,20);
  }
    
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == closeButton) {
      setVisible(false);  //invisible
    }
  }

  public void showFrame(String mfrSN) {
    maintitleStr.setText(new StringBuffer(
					  "Assembly Tree containing ").append(mfrSN).toString());


    try {                
      if (theFrame.db.connectToDatabase()) {
	// clear nodes from a previous display
	treePanel.clear();

	// getTreeVector is handed the tree panel to fill. On a false result the frame is not shown,
	// even though the title has already been changed.
	if (theFrame.db.getTreeVector(mfrSN, treePanel)) {
	  setVisible(true);
	}
      }
    } catch (Exception ex) {
      // Database failures here go only to the console; the user sees no dialog.
      System.out.println("ERROR: "+ex.toString());
    }
  }
}
