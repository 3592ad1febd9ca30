/*
 * Provides the end cap panel that lists ROD module configuration files. A vertical BoxLayout
 * stacks a title, a temperature menu offering Any, Warm and Cold, and a List Files button, with
 * glue between them. Pressing the button runs actionPerformed, which takes the device selection
 * from the parent endCapModulePane, has theFrame's database adapter list the files, and posts a
 * summary line to theFrame's front panel.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** A JPanel for listing end cap ROD module config files
 */
class endCapRODPane extends JPanel 
    implements ActionListener, DBDetectorsInfo  {

    endCapRODPane(gui theFrame, endCapModulePane parentFrame){
        this.theFrame = theFrame;
        this.parentFrame = parentFrame;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	JLabel testLabel = new JLabel("Temperature:");
	testLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
	testLabel.setForeground(Color.blue);
	temperatureMenu = new JComboBox();
	// Menu order defines the temperature code passed to listRODfiles: Any is 0, Warm 1 and Cold 2.
	temperatureMenu.addItem("Any");
	temperatureMenu.addItem("Warm");
	temperatureMenu.addItem("Cold");
	temperatureMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

        // Glue between the pieces spreads spare height evenly, so the title, menu row and button
        // stay spaced apart when the panel grows.
        add(Box.createVerticalGlue()); 
        JLabel theLabel = new JLabel("List ROD module configuration Files");
        theLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
        theLabel.setForeground(Color.red);
        theLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(theLabel);
        add(Box.createVerticalGlue());
	JPanel temperatureSelection = new JPanel();
	// The label and menu share one FlowLayout row so they stay side by side inside the vertical
	// stack.
	temperatureSelection.setLayout(new FlowLayout(FlowLayout.CENTER));
	temperatureSelection.add(testLabel);
	temperatureSelection.add(temperatureMenu);
	add(temperatureSelection);
	add(Box.createVerticalGlue());
        listTestButton = new JButton("List Files");
        listTestButton.addActionListener(this);
        listTestButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(listTestButton);
	add(Box.createVerticalGlue());
    
    }
    
    public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh,  
        int wx, int wy) {
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;

    }
    
    /**
     * Lists ROD configuration files for the current selection and posts a summary line. A null
     * DeviceInfo means the selection pane has already shown its error dialog. Any exception is
     * printed to stdout and shown in an error dialog.
     */
    public void actionPerformed(ActionEvent evt){
        try{    
          DeviceInfo info = parentFrame.endCapDevices.getDeviceInfo();
          // Nothing is listed when the selection is invalid or connectToDatabase reports failure,
          // and this panel adds no message of its own.
          if (info == null || !theFrame.db.connectToDatabase()) return;
          String fromSN = info.get(0);
          String toSN = info.get(1);
          String instName = info.get(2);
          String currLocName = info.get(3);
          // Key 4 arrives as a decimal string and is parsed back to the device type index; a
          // non-numeric value ends in the catch block's error dialog.
          int devTypeIndex = Integer.parseInt(info.get(4));
          theFrame.db.listRODfiles(fromSN, toSN, instName, currLocName, devTypeIndex, temperatureMenu.getSelectedIndex());
          StringBuffer amess = new StringBuffer("Module configuration files for devices from "+fromSN+" to "+toSN);
          // The Anywhere entry adds no clause: with institute and location both Anywhere the
          // summary is just the serial range.
          if (!instName.equals("Anywhere")) amess.append(" created by "+instName);
          if (!currLocName.equals("Anywhere")) amess.append(" for devices currently located at "+currLocName); 
          theFrame.updateFrontPanel(amess.toString());
        }
	catch(Exception e) {
          System.out.println("Exception: "+e.toString());
          JOptionPane.showMessageDialog(this, "Listing ROD module configuration files failed: "+e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
	}
    }

    JComboBox temperatureMenu;
    gui theFrame;
    endCapModulePane parentFrame;
    JButton listTestButton;
}
