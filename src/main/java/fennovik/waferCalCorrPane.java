/*
 * Shows explanatory labels and a View Data button that lists calibrate correction factors for a
 * range of wafer serial numbers. On a click, actionPerformed reads the location and the from/to
 * numbers from the DatabaseNo. selection tab, reached through the gui frame. It builds full serial
 * numbers from a fixed seven-character prefix and the padded input, then checks their length and
 * that they are digits. It then asks theFrame.db to connect and fetch the list, and refreshes the
 * front panel. Input errors and database exceptions are reported in dialogs.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class waferCalCorrPane extends JPanel implements ActionListener, DBDetectorsInfo{

  /**
   * The frame gives access both to the wafer selection inputs and to the database object, so this
   * panel works only inside a frame whose testDataPane already holds its waferPane.
   */
  gui theFrame;

  JButton viewButton;

    waferCalCorrPane(gui GUI){

	theFrame = GUI;

	//create the box and set its layout
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
	//add vertical gap
	add(Box.createRigidArea(new Dimension(0, 20)));
		

	//set up Label
	JLabel title = new JLabel("List Calibrate Correction Factors");
	title.setAlignmentX(Component.CENTER_ALIGNMENT);
	title.setFont(new Font("SansSerif",Font.BOLD,14)); 
	title.setForeground(Color.red);
	add(title); 

	//add vertical gap -- this one a bigger one
	add(Box.createRigidArea(new Dimension(0, 20)));


	//Explanation Labels
	JLabel intro1 = new JLabel("This lists the calibrate correction factors for each wafer, for the range of");
	intro1.setFont(new Font("SansSerif",Font.PLAIN,12)); 
	intro1.setForeground(Color.blue);
	intro1.setAlignmentX(Component.CENTER_ALIGNMENT);	
	add(intro1);
	
	add(Box.createRigidArea(new Dimension(0, 5)));

	JLabel intro2 = new JLabel("serial numbers entered in the DatabaseNo. Tab above. The factors are determined by");
	intro2.setFont(new Font("SansSerif",Font.PLAIN,12)); 
	intro2.setForeground(Color.blue);
	intro2.setAlignmentX(Component.CENTER_ALIGNMENT);	
	add(intro2);
	
	add(Box.createRigidArea(new Dimension(0, 5)));

	JLabel intro3 = new JLabel("calculating the mean and standard deviation of the oxide thickness (TOXP1N_PLUS parameter)");
	intro3.setFont(new Font("SansSerif",Font.PLAIN,12)); 
	intro3.setForeground(Color.blue);
	intro3.setAlignmentX(Component.CENTER_ALIGNMENT);	
	add(intro3);

	add(Box.createRigidArea(new Dimension(0, 5)));

	JLabel intro4 = new JLabel(" over the 5 structures on each wafer. Click the button to generate a list for the selected wafers.");
	intro4.setFont(new Font("SansSerif",Font.PLAIN,12)); 
	intro4.setForeground(Color.blue);
	intro4.setAlignmentX(Component.CENTER_ALIGNMENT);	
	add(intro4);
	
	//add vertical gap
	add(Box.createRigidArea(new Dimension(0, 20)));
	
	//set up Button
	viewButton = new JButton("View Data");
	viewButton.addActionListener(this);
	viewButton.setAlignmentX(Component.CENTER_ALIGNMENT);	
	add(viewButton); 
	
    }
    
    public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy){
	gbc.gridx = gx;
	gbc.gridy = gy;
	gbc.gridwidth = gw;
	gbc.gridheight = gh;
	gbc.weightx = wx;
	gbc.weighty = wy;
    }
    
    /**
     * Runs in full only when the inputs pass both checks; each failure shows a dialog and returns
     * without touching the database.
     */
    public void actionPerformed(ActionEvent e){

	Object targ = e.getSource();
	
	//get the values from the wafer selection pane
	String type = (String)theFrame.testDataPane.waferPane.wafers.useDBNo.currLocationMenu.getSelectedItem();
	String from = theFrame.testDataPane.waferPane.wafers.useDBNo.fromSN.getText();
	String to = theFrame.testDataPane.waferPane.wafers.useDBNo.toSN.getText();		
	
	//Build the full serial numbers
	String typePart = new String("2022099"); 
	from = DaveDBUtils.padString(from,7,'0');
	to = DaveDBUtils.padString(to,7,'0');
			
	// The prefix has seven characters, so the length check below passes only when the padded part
	// is also exactly seven characters long.
	from = typePart + from;
	to = typePart + to;

	//Input Check
	if(from.length()!=14||to.length()!=14){
	    JOptionPane.showMessageDialog(null,"Invaid serial number(s). You must enter integers between 1 and 999999.");
	}
	else{
	    
	    //Check that input is integers
	    try{
		// The parsed values are discarded, because parsing serves only to reject non-digit
		// characters; any 14-digit number fits in a long.
		long dummy = Long.parseLong(from);
		long dummy2 = Long.parseLong(to);
	    }
	    catch(NumberFormatException dummy){
			
		JOptionPane.showMessageDialog(null,"Invaid serial number(s). You must enter integers between 1 and 999999.");
		return;
	    }
	    

		
	    try{

		// If the connection reports false, nothing is displayed and no dialog appears.
		boolean connected = theFrame.db.connectToDatabase();

		//display the correction factors
		if(connected && targ == viewButton){
		    theFrame.db.getWaferCorrList(from, to, type);
		    theFrame.updateFrontPanel();
		}
		
	    }
	    // The db connection blew up:
	    catch (Exception exception){ 
		
		System.out.println("Exception: " + exception.toString());
		JOptionPane.showMessageDialog(null,"Could not get the correction factors from the database: " + exception.toString());
		
	    }
	}
    }

}
