/*
 * Builds the end cap device selection form and turns its contents into a DeviceInfo query. The
 * constructor fills the institute and location menus from DBDetectorsInfo.Institutes, adds a
 * Module/Hybrid device menu and two serial number fields, and lays them all out on a six-column
 * GridBagLayout through buildConstraints. getDeviceInfo later reads those widgets, checks the
 * serial range, and returns a DeviceInfo holding the serials, institutes and a device type index,
 * or null once a check fails. It may also write into the To field, so calling it can change the
 * form.
 */
package fennovik;

import ZenveRio.GeneralUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class endCapModuleSelectionPane extends JPanel 
    implements DBDetectorsInfo {

    endCapModuleSelectionPane(){
        // Fill the selection menus
        for (int i = 0; i < DBDetectorsInfo.Institutes.length; i++) instituteMenu.addItem(DBDetectorsInfo.Institutes[i]);
        instituteMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        instituteMenu.setEditable(false);
        currLocationMenu = new JComboBox();
        for (int i = 0; i < DBDetectorsInfo.Institutes.length; i++) currLocationMenu.addItem(DBDetectorsInfo.Institutes[i]);
        currLocationMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        currLocationMenu.setEditable(false);
        deviceMenu = new JComboBox();
        // The item order matters: getDeviceInfo adds the selected index (0 for Module, 1 for
        // Hybrid) to an offset, so inserting or reordering items shifts the device type index it
        // reports.
        deviceMenu.addItem("Module");
        deviceMenu.addItem("Hybrid");
        deviceMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        deviceMenu.setEditable(false);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gridbag);

        buildConstraints(gbc, 0, 0, 6, 1, 0, 30);
        // One GridBagConstraints object is reused for every component, so fill, anchor and insets
        // are set again after each buildConstraints call; setConstraints keeps its own copy, so
        // later changes do not reach components already placed.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(5,5,5,5);
        JLabel typeLabel = new JLabel("Device Selection");
        typeLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
        typeLabel.setForeground(Color.red);
        gridbag.setConstraints(typeLabel, gbc);
        add(typeLabel);
     
        // The device selector
        buildConstraints(gbc, 0, 1, 1, 1, 16, 30);
        // Row 1 holds three label and menu pairs in columns 0 to 5; labels anchor EAST and menus
        // WEST so each pair sits together across its column boundary.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5,5,5,5);
        JLabel deviceLabel = new JLabel("Device:");
        deviceLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        deviceLabel.setForeground(Color.blue);
        gridbag.setConstraints(deviceLabel,gbc);
        add(deviceLabel);

        buildConstraints(gbc,1,1,1,1,20,0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5,5,5,5);
        gridbag.setConstraints(deviceMenu, gbc);
        add(deviceMenu);
       
        // The location selector
        buildConstraints(gbc, 2, 1, 1, 1, 12, 0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5,5,5,5);
        JLabel testLabel = new JLabel("Tested at:");
        testLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        testLabel.setForeground(Color.blue);
        gridbag.setConstraints(testLabel,gbc);
        add(testLabel);

        buildConstraints(gbc,3,1,1,1,20,0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5,5,5,5);
        gridbag.setConstraints(instituteMenu, gbc);
        add(instituteMenu);
        
        buildConstraints(gbc, 4, 1, 1, 1, 12, 0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5,5,5,5);
        JLabel currLabel = new JLabel("Current Locn:");
        currLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        currLabel.setForeground(Color.blue);
        gridbag.setConstraints(currLabel,gbc);
        add(currLabel);

        buildConstraints(gbc,5,1,1,1,20,0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5,5,5,5);
        gridbag.setConstraints(currLocationMenu, gbc);
        add(currLocationMenu);
        
        // Sn Range
        buildConstraints(gbc, 0, 2, 6, 1, 0, 10);
        // Row 2 is an instruction line spanning all six columns, as the title does in row 0.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(5,5,5,5);
        JLabel endSnLabel = new JLabel("Enter serial number range (flex, hybrid or module) or leave empty for all modules/hybrids:");
        endSnLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        endSnLabel.setForeground(Color.blue);
        gridbag.setConstraints(endSnLabel,gbc);
        add(endSnLabel);

        buildConstraints(gbc, 0, 3, 1, 1, 0, 30);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5,5,5,5);
        JLabel fromSnLabel = new JLabel("From:");
        fromSnLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        fromSnLabel.setForeground(Color.blue);
        gridbag.setConstraints(fromSnLabel,gbc);
        add(fromSnLabel);
        
        // The From field spans columns 1 and 2 and the To field columns 4 and 5, so row 3 lines up
        // with the six columns of row 1.
        buildConstraints(gbc, 1, 3, 2, 1, 0,0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5,5,5,5);
        // A width of 14 columns matches the 14-character serial length that getDeviceInfo
        // requires.
        fromSN = new JTextField(14);
        fromSN.setText("");
        gridbag.setConstraints(fromSN,gbc);
        add(fromSN);

        buildConstraints(gbc, 3, 3, 1, 1, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5,5,5,5);
        JLabel toSnLabel = new JLabel("To:");
        toSnLabel.setFont(new Font("Times", Font.PLAIN, 12));
        toSnLabel.setForeground(Color.blue);
        gridbag.setConstraints(toSnLabel,gbc);
        add(toSnLabel);

        buildConstraints(gbc, 4, 3, 2, 1, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5,5,5,5);
        toSN = new JTextField(14);
        toSN.setText("");
        gridbag.setConstraints(toSN,gbc);
        add(toSN);

        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.gray),
            BorderFactory.createEmptyBorder(0,0,0,0)));

    }
    
    /**
     * Sets only grid position, span and weights on the shared constraints; callers must set fill,
     * anchor and insets themselves, or the values left by the previous component stay in effect.
     */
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
     * Returns a DeviceInfo with key 0 the From serial, 1 the To serial, 2 the Tested at institute,
     * 3 the current location and 4 the device type index as a decimal string, or null after a
     * failed check. Every failure except a null component type shows its own message dialog first,
     * so callers can simply stop on null.
     */
    public DeviceInfo getDeviceInfo() throws Exception {
      DeviceInfo results = new DeviceInfo();
      results.put(2, (String) instituteMenu.getSelectedItem());                   
      results.put(3, (String) currLocationMenu.getSelectedItem());
      String fromSn = fromSN.getText();
      String toSn = toSN.getText();
      // A blank To field means a single device: From 12345678000001 with To empty becomes the
      // range 12345678000001 to 12345678000001, and the copy is written back so the form shows the
      // range actually used.
      if (toSn.equals("")) {
         toSn = fromSn;
         toSN.setText(fromSn);
      }

      // The following will confirm that you have defined your serial nos properly
      int deviceTypeIndex = 0;
      // With no From serial no range is checked and the index is offset by 3: Module gives 3 and
      // Hybrid gives 4, the case the form labels as all modules or hybrids.
      if (fromSn.equals("")) {
         deviceTypeIndex = deviceMenu.getSelectedIndex() + 3;
      }
      else {
         if (toSn.equals("")) {
           toSn = fromSn;
           toSN.setText(fromSn);
         }
         // Both serials must be exactly 14 characters; this check must come before the prefix
         // comparison, whose substring call would throw on a string shorter than eight characters.
         if (fromSn.length() != 14 || toSn.length() != 14) {
            JOptionPane.showMessageDialog(null, "Invalid serial number(s). You must enter full 14-digit numbers.");
            return null;
	 }
         // The first eight characters must agree: 12345678000001 and 12345678000099 pass, while
         // 12345679000001 with 12345678000099 is rejected.
         if (!fromSn.substring(0,8).equals(toSn.substring(0,8))) {
            JOptionPane.showMessageDialog(null, "Your first and last serial numbers must be the same type of device!");
            return null;
         }
         // Parsing as long proves each serial is numeric; 14 digits stay well below the 19 digits
         // a long can hold, so a valid serial never overflows.
         try {
           Long.parseLong(fromSn);
           Long.parseLong(toSn);
         }
         catch(NumberFormatException nfe){
           JOptionPane.showMessageDialog(null, "Invalid serial number(s). You must enter 14-digit integers.");
           return null;
         }
                 
         // Find out whether it is a flex or hybrid.
       
         String cType = GeneralUtilities.getCType(fromSn);
         // A null component type returns null without any dialog from this method.
         if (cType == null) return null;
         // A flex component code selects the flex-based device index; otherwise the index stays 0.
         if (cType.indexOf("fhFlex") != -1) deviceTypeIndex = deviceMenu.getSelectedIndex()+1;
         // Only flex codes change the index, to the menu index plus 1 (Module 1, Hybrid 2); hybrid
         // and module codes keep 0 whatever the menu shows, and any other code is refused.
         if (cType.indexOf("fhFlex") == -1 && cType.indexOf("fhHybrid") == -1 && cType.indexOf("fmModule") == -1) { 
           JOptionPane.showMessageDialog(null, "The serial numbers do not correspond to a flex, hybrid or module!");
           return null;
         }
      }    
      // When From is empty, key 0 holds an empty string and key 1 holds whatever was typed in To,
      // which may also be empty.
      results.put(0, fromSn);
      results.put(1, toSn);
      results.put(4, Integer.toString(deviceTypeIndex));
      return results;
   }

   /**
    * Created at declaration so it already exists when the constructor body fills it, unlike the
    * other menus, which the constructor creates itself.
    */
   JComboBox instituteMenu = new JComboBox();
   JComboBox typeMenu;
   JComboBox currLocationMenu;
   JComboBox deviceMenu;
   JTextField fromSN;
   JTextField toSN;
}
