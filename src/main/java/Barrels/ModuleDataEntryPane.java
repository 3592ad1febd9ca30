/*
 * Builds one sign-off entry section for a module: its titles, result control and stored-field
 * indices depend on dataType, and updateSignoffData writes the user's choices back. The
 * constructor picks the labels first. It then builds a results row (four radio buttons for IV and
 * electrical, a combo box for S-curves) and preloads the comment area and result from signoffData,
 * keyed by the institute read from preferences. updateSignoffData reads the fields the constructor
 * created for its own dataType. Each value's read index in the constructor must stay equal to its
 * write index in updateSignoffData.
 */
package Barrels;

import Preferences.PreferencesInterface;

import ZenveRio.SignoffDataInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class ModuleDataEntryPane extends JPanel{
    /*
     * Buttons
     */
    JRadioButton passButton;
    JRadioButton failButton;
    JRadioButton pass2Button;
    JRadioButton spareButton;
    ButtonGroup buttonGroup;
    
    JComboBox options;
    JLabel mainTitle;
    JLabel tableTitle;
    JLabel passFailTitle;
    JTextArea comments;
    JTextField eComments;
    JScrollPane scrollPane;
    /**
     * Institute name taken from preferences once in the constructor; it is the first argument of
     * every signoffData read and write in this class.
     */
    String location;    
    JScrollPane tableAggregate;
    
    SignoffDataInterface signoffData;
    
    int dataType;
    
    /*
     * dataType: 0 = IV, 1 = electrical (sctdaq), anything else = S-curves.
     */
    public ModuleDataEntryPane(final int dataType, final SignoffDataInterface signoffData) {
        this.signoffData = signoffData;
        this.dataType = dataType;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Read before the second switch because every preload call there passes location as its
        // key.
        location = PreferencesInterface.getInstance().getPreference(PreferencesInterface.INSTITUTE);
        
        // This switch only chooses label text; any value other than the IV and electrical codes
        // falls through to the S-curve titles.
        switch (dataType) { 
        case newModuleQualityFrame.IV_DATA:{
            mainTitle = new JLabel("IV Performance");
            tableTitle = new JLabel("Comments (for both warm and cold IVs, and long term stability)");
            passFailTitle = new JLabel("Overall IV Performance : ");
            break;
        }
        case newModuleQualityFrame.ELECTRICAL_DATA:{
            mainTitle = new JLabel("Electrical Performance");
            tableTitle = new JLabel("Comments (for both warm and cold sctdaq tests)");
            passFailTitle = new JLabel("Overall Electrical Performance : ");
            break;
        }
        default:{
            mainTitle = new JLabel("S-Curves Quality");
            tableTitle = new JLabel("Comments");
            passFailTitle = new JLabel("S-Curves Category : ");
            break;
        }
        };
        comments = new JTextArea();
        // Line wrap together with the never-horizontal scroll policy below makes long comments
        // wrap inside the 250-pixel-wide area instead of scrolling sideways.
        comments.setLineWrap(true);
    	
    	scrollPane = new JScrollPane(comments);    	    	
    	scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    	scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
    	scrollPane.setPreferredSize(new Dimension(250,100));
    	
    	// Created for every dataType, but added to the pane, preloaded and saved only for
    	// electrical data.
    	eComments = new JTextField(50);
    	
    	mainTitle.setForeground(new Color(51,0,153));
    	mainTitle.setFont(new Font("Arial", Font.BOLD, 14));
    	tableTitle.setFont(new Font("Arial", Font.PLAIN, 12));
    	passFailTitle.setFont(new Font("Arial", Font.PLAIN, 12));
    	// BoxLayout lines children up by alignmentX, so the labels, and dataentryPane below, are
    	// set to LEFT_ALIGNMENT to share the left edge.
    	mainTitle.setAlignmentX(Component.LEFT_ALIGNMENT);
    	tableTitle.setAlignmentX(Component.LEFT_ALIGNMENT);

    	JPanel dataentryPane = new JPanel();
    	dataentryPane.setLayout(new BoxLayout(dataentryPane, BoxLayout.X_AXIS));    				


    	dataentryPane.add(passFailTitle);
    	dataentryPane.add(Box.createRigidArea(new Dimension(10,0)));

		// Unlike the title switch, this one has no default, so a dataType other than the three
		// named codes leaves the row with only its label and no result control.
		switch (dataType) {
		case newModuleQualityFrame.IV_DATA:{
		    // GOOD is selected at creation, so it stays the choice when nothing is saved or the
		    // saved value matches none of the patterns below.
		    passButton = new JRadioButton("GOOD",true);
		    buttonGroup = new ButtonGroup();
		    pass2Button = new JRadioButton("PASS2");
		    spareButton = new JRadioButton("SPARE");
		    failButton = new JRadioButton("FAIL");  
		    buttonGroup.add(passButton);
		    buttonGroup.add(pass2Button);
		    buttonGroup.add(spareButton);
		    buttonGroup.add(failButton);
		    dataentryPane.add(passButton);
		    dataentryPane.add(pass2Button);
		    dataentryPane.add(spareButton);
		    dataentryPane.add(failButton);  
		    
		    String savedComments=null;
		    
		    if ((savedComments=signoffData.getString(location, 7, false))!=null)
		    	comments.setText(savedComments);
		    
		    String savedResult=null;
		    
		    // Each pattern must match the whole string in all upper or all lower case. So "pass2"
		    // selects PASS2 and the group clears GOOD, while "Pass2" matches nothing and GOOD
		    // stays selected.
		    if ((savedResult=signoffData.getString(location, 6, false))!=null){
		    	if (savedResult.matches("FAIL|fail"))
		    		failButton.setSelected(true);
		    	if (savedResult.matches("SPARE|spare"))
		    		spareButton.setSelected(true);
		    	if (savedResult.matches("PASS2|pass2"))
		    		pass2Button.setSelected(true);
		    	if (savedResult.matches("GOOD|good"))
		    		passButton.setSelected(true);
		    }
		    break;
		}	
		case newModuleQualityFrame.ELECTRICAL_DATA:{
		    passButton = new JRadioButton("GOOD",true);
		    buttonGroup = new ButtonGroup();
		    pass2Button = new JRadioButton("PASS2");
		    spareButton = new JRadioButton("SPARE");
		    failButton = new JRadioButton("FAIL");  
		    buttonGroup.add(passButton);
		    buttonGroup.add(pass2Button);
		    buttonGroup.add(spareButton);
		    buttonGroup.add(failButton);
		    dataentryPane.add(passButton);
		    dataentryPane.add(pass2Button);
		    dataentryPane.add(spareButton);
		    dataentryPane.add(failButton);
		    
		    String savedComments=null;
		    
		    if ((savedComments=signoffData.getString(location, 9, false))!=null)
		    	comments.setText(savedComments);
		    
		    String savedECommments=null;
		    
		    // Preloaded only here, matching the single place updateSignoffData writes index 12,
		    // the electrical branch.
		    if ((savedECommments=signoffData.getString(location, 12, false))!=null)
		    	eComments.setText(savedECommments);
		    
		    String savedResult=null;
		    
		    if ((savedResult=signoffData.getString(location, 8, false))!=null){
		    	if (savedResult.matches("FAIL|fail"))
		    		failButton.setSelected(true);
		    	if (savedResult.matches("SPARE|spare"))
		    		spareButton.setSelected(true);
		    	if (savedResult.matches("PASS2|pass2"))
		    		pass2Button.setSelected(true);
		    	if (savedResult.matches("GOOD|good"))
		    		passButton.setSelected(true);
		    }
		    
		    
		    break;
		    }
		case newModuleQualityFrame.SCURVE_DATA:{

		    options = new JComboBox();
		    options.addItem("GOOD");
		    options.addItem("Wiggles -ve Threshold");
		    options.addItem("Wiggles +ve Threshold");
		    options.addItem("Wiggles above 0.45fC");
		    dataentryPane.add(options);
		    String savedComments=null;
		    
		    if ((savedComments=signoffData.getString(location, 11, false))!=null)
		    	comments.setText(savedComments);
		    
		    String savedOption=null;
		    
		    // On a non-editable JComboBox, setSelectedItem ignores a value that is not in the
		    // list, so an unknown saved string leaves the first item, GOOD, selected.
		    if ((savedOption=signoffData.getString(location, 10, false))!=null)
		    	options.setSelectedItem(savedOption);
		    
		    break;
		    }
		}
		
				    
    	dataentryPane.add(Box.createHorizontalGlue());
    	dataentryPane.setAlignmentX(Component.LEFT_ALIGNMENT);

    	add(mainTitle);
    	add(Box.createRigidArea(new Dimension(0,5)));    	
    	add(tableTitle);
    	add(scrollPane);
    	add(dataentryPane);
    	
    	
    	// Tests the literal 1, the electrical type per the constructor's comment, to add the
    	// special-conditions label and field below the results row.
    	if (dataType==1){
    		JLabel specConditionsTxt = new JLabel("Special electrical test conditions (eg IShaper=20 etc):"); 
    		specConditionsTxt.setFont(new Font("Arial", Font.PLAIN, 12));    		
    		add(specConditionsTxt);
    		add(eComments);
    	}
    	
    }
        
    /**
     * Copies the pane's current state into signoffData at the same indices the constructor read
     * from. Comments are written only when non-empty, so emptying the text area leaves any
     * previously stored comment in place. The four radio buttons share one ButtonGroup with GOOD
     * initially selected, so exactly one result write fires per call.
     */
    public void updateSignoffData(){
    	switch (dataType) {
    	case newModuleQualityFrame.IV_DATA:{
    		if (comments.getText().length()>0)
    			signoffData.setParameter(location,7,comments.getText());    		
    		if (failButton.isSelected())
    			signoffData.setParameter(location,6,"FAIL");
    		if (passButton.isSelected())
    			signoffData.setParameter(location,6,"GOOD");
    		if (pass2Button.isSelected())
    			signoffData.setParameter(location,6,"PASS2");
    		if (spareButton.isSelected())
    			signoffData.setParameter(location,6,"SPARE");
    		break;
    	}
    	case newModuleQualityFrame.ELECTRICAL_DATA:{
    		if (comments.getText().length()>0)
    			signoffData.setParameter(location,9,comments.getText());
    		if (failButton.isSelected())
    			signoffData.setParameter(location,8,"FAIL");
    		if (passButton.isSelected())
    			signoffData.setParameter(location,8,"GOOD");
    		if (pass2Button.isSelected())
    			signoffData.setParameter(location,8,"PASS2");
    		if (spareButton.isSelected())
    			signoffData.setParameter(location,8,"SPARE");
    		if (eComments.getText().length()>0)
    			signoffData.setParameter(location,12,eComments.getText());    		
    		break;
    		}    
    	case newModuleQualityFrame.SCURVE_DATA:{
    		if (comments.getText().length()>0)
    			signoffData.setParameter(location,11,comments.getText());
    		// The S-curve choice is written on every call, even when it is still the default GOOD.
    		signoffData.setParameter(location,10,(String)options.getSelectedItem());
    		break;
    		}    		
    	}
    }
}
