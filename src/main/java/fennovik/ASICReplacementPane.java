/*
 * Builds a vertical panel with a red title, a hint line and a List Data button. When the button is
 * pressed, the handler reads the cluster choice and the from/to serial-number fields of the parent
 * pane's devices area at that moment, and checks that the range is valid. It then builds two
 * manufacturer serial numbers and has the main frame's database object list the ASIC replacements
 * between them. Finally it posts a summary line to the front panel, so both frame references from
 * the constructor must be set before a click.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Pane used to list ASIC replacements on a range of hybrids. */

class ASICReplacementPane extends JPanel implements DBDetectorsInfo,
							ActionListener {
  JComboBox deviceMenu;
  gui theFrame;
  JButton listTestButton;
  barrelTablePane parentFrame;

  ASICReplacementPane(gui frame, barrelTablePane parentFr) {
    theFrame = frame;
    parentFrame = parentFr;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Vertical glue is placed before, between and after the components so spare height is spread
    // evenly around them.
    add(Box.createVerticalGlue());
    
    String st = "List ASIC Replacements";    
    JLabel slab = new JLabel(st);
    slab.setFont(new Font("SansSerif",Font.PLAIN, 12));
    slab.setForeground(Color.red);
    slab.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(slab);
    add(Box.createVerticalGlue());

    st = "(Ignore 'Tested At' and 'Current Location' menus)";    
    slab = new JLabel(st);
    slab.setFont(new Font("SansSerif",Font.PLAIN, 10));
    slab.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(slab);
    add(Box.createVerticalGlue());
    
    listTestButton = new JButton("List Data");
    listTestButton.setFont(new Font("SansSerif",Font.PLAIN, 12));
    listTestButton.addActionListener(this);
    listTestButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(listTestButton);
    add(Box.createVerticalGlue());
  }

  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == listTestButton) {
      int clindx = parentFrame.devices.clusterMenu.getSelectedIndex();
      String fromText = parentFrame.devices.fromSN.getText();
      
      String toText = parentFrame.devices.toSN.getText();
      // An empty upper bound means a single hybrid: the lower number is copied into the field as
      // well, so the field shows the range actually searched.
      if (toText.equals("")) {
	toText = fromText;
	parentFrame.devices.toSN.setText(fromText);
      }
      try {
	int i1, i2;
	i1 = Integer.parseInt(fromText);
	i2 = Integer.parseInt(toText);
	// Accepts only 1..9999 with the second number at least the first; for example 5 to 3 is
	// rejected. The parsed ints serve only this check, and the original text is what gets padded
	// below.
	if ( (i1 < 1) || (i1 > 9999) || (i2 < 1) || (i2 > 9999) || (i2 < i1) ) {
	  JOptionPane.showMessageDialog(null,
	"Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
	  return;
	}	  
      }
      catch (NumberFormatException e2) {
	JOptionPane.showMessageDialog(null,
				      "Invaid serial number(s). You must enter integers between 1 and 9999.");
	return;
      }

      // serial number prefix for the selected cluster
      StringBuffer mfrBuffer = new StringBuffer("20220");
      // The cluster menu index is used directly as an index into clusterDBflag, so the menu order
      // and that array must line up.
      mfrBuffer.append(clusterDBflag[clindx]);
      mfrBuffer.append("82");
      int nDigits = 5;
      // Both serial numbers share the same prefix and differ only in the text passed to padString
      // with width 5 and fill character '0'.
      String mfrSN1 = new StringBuffer().append(mfrBuffer.toString()).append(
	     DaveDBUtils.padString(fromText,nDigits,'0')).toString();
      String mfrSN2 = new StringBuffer().append(mfrBuffer.toString()).append(
	     DaveDBUtils.padString(toText,nDigits, '0')).toString();
      

      try {                
	// If connectToDatabase returns false, nothing is listed and no message appears; only a thrown
	// exception reaches the dialog below.
	if (theFrame.db.connectToDatabase()) {
	  theFrame.db.listASICReplacements(mfrSN1,mfrSN2);
	  StringBuffer strbuf = new StringBuffer("ASIC replacements on hybrids from ");
	  strbuf.append(mfrSN1);
	  strbuf.append(" to ");
	  strbuf.append(mfrSN2);
	  theFrame.updateFrontPanel(strbuf.toString());
	}
      }
      catch (Exception e2) {
	// Errors are printed to the console and shown to the user.
	System.out.println("Exception: "+e2.toString());
	JOptionPane.showMessageDialog(null, "Could not list ASIC replacements: "+e2.toString());
	return;
      }
  
    } // end listTestButton


  } // end actionPerformed


} // end ASICReplacementPane
