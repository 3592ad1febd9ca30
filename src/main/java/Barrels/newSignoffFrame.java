/*
 * Collects a module's final signoff in a Swing form: a category (GOOD, PASS, PASS2, SPARE or FAIL)
 * with a fail reason, a barrel assignment (ANY, B5/6 or B6 ONLY) with its reason, and a required
 * comment. The constructor lays out a GridBagLayout form and then calls setPaneComponents. That
 * method reads the institute preference, opens the stored FINALSIGNOFF record for the serial
 * number and restores each control. It clicks radio buttons so that actionPerformed fills the
 * reason lists before the saved reasons are looked up. One actionPerformed serves every control:
 * radio choices refill the reason lists, and "Others..." asks for a custom reason. Upload copies
 * the form into signoffData through updateSignoffData, writes upload files, asks for credentials
 * and hands a command line to a databaseUploader window.
 */
package Barrels;

import Preferences.PreferencesInterface;

import ZenveRio.SignoffDataInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class newSignoffFrame extends JFrame implements ActionListener{

   /**
    * Shown in failReason when FAIL is picked; the last entry "Others..." opens a prompt for a
    * custom reason, and index 0 is the fallback when that prompt is cancelled.
    */
   String fail_Reasons[] = new String[]
	{"Sensor(s) damaged",
	 "Baseboard damaged",
	 "Gross mechanical error",
	 "Abnormal leakage current",
	 "Too many bad channels",
	 "ASICs non-replaceable",
	 "Others..."};
   /**
    * Shown in b56Reason when B5/6 is picked; as in every reason list, "Others..." is kept last by
    * insertMenuItem.
    */
   String b56_Reasons[] = new String[]
	{"Preseries sensor(s)",
	 "MicroDischarge>350V",
	 "Poor current behaviour",
	 "Bad visual features",
	 "TDiff>2C",
	 "Facing angle b>3mrad",
	 "Others..."};
   /**
    * Shown in b56Reason when B6 ONLY is picked, so one combo box serves both assignments.
    */
   String b6_Reasons[] = new String[]
	{
	 "2C<TDiff<4C",
	 "300V<MD<350V",
	 "3.5V<Vdd<3.8V",
	 "Others..."};

   /**
    * sn comes from the constructor; location is read from preferences in setPaneComponents and
    * passed as the first argument of every setParameter call and in the upload prompt.
    */
   String location,sn;
   /**
    * Created in setPaneComponents; slot 0 holds the serial, 1 the category, 2 the comment, 3 the
    * assignment, 4 the B5/6 reason and 5 the fail reason.
    */
   SignoffDataInterface signoffData; 
   JRadioButton goodButton,passButton,pass2Button,spareButton,failButton;
   JRadioButton anyButton,b56Button,b6Button;
   /**
    * buttonGroup1 makes the five categories exclusive, buttonGroup2 the three barrel assignments.
    */
   ButtonGroup buttonGroup1,buttonGroup2;
   JComboBox failReason, b56Reason;
   JTextArea comments;
   JButton uploadButton,quitButton;

   /**
    * When true, a notice is shown at start-up, progress is printed and a different upload command
    * is built.
    */
   private boolean DEBUG = false;





   
   /**
    * setPaneComponents runs only after every widget exists and has its listener, because it
    * selects and clicks them; pack follows so the frame is sized to the restored content.
    */
   public newSignoffFrame(String thismodulesn ) {

      super("Signoff Data");

      sn=thismodulesn;

      JPanel pane = new JPanel();
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      pane.setLayout(gridbag);

      // The same constraints object is reused for every component; setConstraints keeps its own
      // copy, so each block sets all fields again before adding.
      buildConstraints(c,0,0,6,1,0,10);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.CENTER;
      c.insets = new Insets(5,5,5,5);

      JLabel modulestring = new JLabel("SignOff Data for Module "+thismodulesn);
      modulestring.setFont(new Font("Times",Font.PLAIN,14));
      modulestring.setForeground(Color.red);
      gridbag.setConstraints(modulestring, c);
      pane.add(modulestring);

      // Row 1 holds the label in column 0 and the five categories in columns 1–5, with weightx 16
      // each and 25 for FAIL.
      buildConstraints(c,0,1,1,1,20,10);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.EAST;
      c.insets = new Insets(5,5,5,5);

      JLabel classLabel = new JLabel("Category : ");
      classLabel.setFont(new Font("Times",Font.PLAIN,12));
      classLabel.setForeground(Color.blue);
      gridbag.setConstraints(classLabel,c);
      pane.add(classLabel);

      buildConstraints(c,1,1,1,1,16,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      goodButton = new JRadioButton("GOOD",true);
      goodButton.addActionListener(this);
      gridbag.setConstraints(goodButton,c);
      pane.add(goodButton);

      buildConstraints(c,2,1,1,1,16,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      passButton = new JRadioButton("PASS");
      passButton.addActionListener(this);
      gridbag.setConstraints(passButton,c);
      pane.add(passButton);

      buildConstraints(c,3,1,1,1,16,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      pass2Button = new JRadioButton("PASS2");
      pass2Button.addActionListener(this);
      gridbag.setConstraints(pass2Button,c);
      pane.add(pass2Button);

      buildConstraints(c,4,1,1,1,16,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      spareButton = new JRadioButton("SPARE");
      spareButton.addActionListener(this);
      gridbag.setConstraints(spareButton,c);
      pane.add(spareButton);

      buildConstraints(c,5,1,1,1,25,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      failButton = new JRadioButton("FAIL");
      failButton.addActionListener(this);
      gridbag.setConstraints(failButton,c);
      pane.add(failButton);

      // GOOD is preselected, which matches failReason starting at its "n/a" placeholder.
      buttonGroup1 = new ButtonGroup();
      buttonGroup1.add(goodButton);
      buttonGroup1.add(passButton);
      buttonGroup1.add(pass2Button);
      buttonGroup1.add(spareButton);
      buttonGroup1.add(failButton);

      buildConstraints(c,0,2,1,1,0,10);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.EAST;
      c.insets = new Insets(5,5,5,5);

      JLabel failLabel = new JLabel("Reason for FAIL:");
      failLabel.setFont(new Font("Times",Font.PLAIN,12));
      failLabel.setForeground(Color.blue);
      gridbag.setConstraints(failLabel,c);
      pane.add(failLabel);

      // The combo spans columns 1–5 and starts with only "n/a"; its own listener lets an
      // "Others..." choice trigger the prompt.
      buildConstraints(c,1,2,5,1,0,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      failReason = new JComboBox();
      failReason.addItem("n/a");
      failReason.addActionListener(this);
      failReason.setFont(new Font("Times",Font.PLAIN,12));
      gridbag.setConstraints(failReason,c);
      pane.add(failReason);
     
      buildConstraints(c,0,3,1,1,0,10);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.EAST;
      c.insets = new Insets(5,5,5,5);

      JLabel barrelLabel = new JLabel("Barrel Assignment:");
      barrelLabel.setFont(new Font("Times",Font.PLAIN,12));
      barrelLabel.setForeground(Color.blue);
      gridbag.setConstraints(barrelLabel,c);
      pane.add(barrelLabel);

      buildConstraints(c,1,3,1,1,0,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      // ANY is preselected, matching b56Reason starting at "n/a".
      anyButton = new JRadioButton("ANY",true);
      anyButton.addActionListener(this);
      gridbag.setConstraints(anyButton,c);
      pane.add(anyButton);
  
      buildConstraints(c,2,3,1,1,0,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      b56Button = new JRadioButton("B5/6");
      b56Button.addActionListener(this);
      gridbag.setConstraints(b56Button,c);
      pane.add(b56Button);

      buildConstraints(c,3,3,1,1,0,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      b6Button = new JRadioButton("B6 ONLY");
      b6Button.addActionListener(this);
      gridbag.setConstraints(b6Button,c);
      pane.add(b6Button);

      buttonGroup2 = new ButtonGroup();
      buttonGroup2.add(anyButton);
      buttonGroup2.add(b56Button);
      buttonGroup2.add(b6Button);

      buildConstraints(c,0,4,1,1,0,10);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.EAST;
      c.insets = new Insets(5,5,5,5);

      JLabel fiveLabel = new JLabel("Reason for B5/6 or B6:");
      fiveLabel.setFont(new Font("Times",Font.PLAIN,12));
      fiveLabel.setForeground(Color.blue);
      gridbag.setConstraints(fiveLabel,c);
      pane.add(fiveLabel);

      buildConstraints(c,1,4,2,1,0,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      b56Reason = new JComboBox();
      b56Reason.addItem("n/a");
      b56Reason.setFont(new Font("Times",Font.PLAIN,12));
      b56Reason.addActionListener(this);
      gridbag.setConstraints(b56Reason,c);
      pane.add(b56Reason);

      buildConstraints(c,0,5,1,1,0,0);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.NORTHEAST;
      c.insets = new Insets(5,5,5,5);

      JLabel commentLabel = new JLabel("Comments:");
      commentLabel.setFont(new Font("Times",Font.PLAIN,12));
      commentLabel.setForeground(Color.blue);
      gridbag.setConstraints(commentLabel,c);
      pane.add(commentLabel);

      // weighty 40 against 10 or 0 elsewhere sends most extra vertical space to the comment area;
      // BOTH fill lets it grow.
      buildConstraints(c,1,5,5,1,0,40);
      c.fill=GridBagConstraints.BOTH;
      c.anchor=GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);

      comments = new JTextArea();
      comments.setLineWrap(true);
      JScrollPane scrollPane = new JScrollPane(comments);
      scrollPane.setHorizontalScrollBarPolicy(
				     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setVerticalScrollBarPolicy(
				     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
      scrollPane.setPreferredSize(new Dimension(600,100));
      gridbag.setConstraints(scrollPane,c);
      pane.add(scrollPane);

      JPanel buttonPane = new JPanel();

      uploadButton = new JButton("Upload");
      uploadButton.addActionListener(this);

      buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.X_AXIS));
      buttonPane.add(uploadButton);
      // The glue pushes Quit to the right edge and keeps Upload at the left.
      buttonPane.add(Box.createHorizontalGlue());

      quitButton = new JButton("Quit");
      quitButton.addActionListener(this);
      buttonPane.add(quitButton);

      buildConstraints(c,0,7,7,1,0,10);
      c.fill=GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.CENTER;
      c.insets=new Insets(5,5,5,5);
      gridbag.setConstraints(buttonPane,c);
      pane.add(buttonPane);

      setContentPane(pane);
      this.setPaneComponents();
      this.pack();

      // The title-bar close disposes the frame, while Quit only hides it.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      this.setVisible(true);

      if(DEBUG) JOptionPane.showMessageDialog(null,
					      "This is a DEBUG version.\nThe data will NOT be uploaded!",
					      "Debug version",
					      JOptionPane.INFORMATION_MESSAGE);
   }

   /**
    * Returns a fixed 20-pixel margin on every side in place of the frame's decoration insets; the
    * frame's layout places its contents inside these.
    */
   public Insets getInsets() {
      return new Insets(20,20,20,20);
   }

   /**
    * Sets only cell position, span and weights; fill, anchor and insets keep their last values,
    * which is why each caller sets them right after.
    */
   public void buildConstraints(GridBagConstraints gbc,
				int gx, int gy, int gw, int gh,
				int wx, int wy) {
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      gbc.weightx = wx;
      gbc.weighty = wy;
   }

   /**
    * Dispatches on the event source; refilling a combo fires events on that combo, which re-enter
    * here under the failReason or b56Reason branch.
    */
   public void actionPerformed(ActionEvent event){
      Object source = event.getSource();

      // Hides without disposing, so the frame and its state stay in memory.
      if(source==quitButton)  setVisible(false);

      else if(source==anyButton){
	// Back to ANY, the list shrinks to the placeholder, and updateSignoffData then stores an empty
	// slot 4.
	b56Reason.removeAllItems();
	b56Reason.addItem("n/a");
      }
      else if(source==b56Button){
	// A combo model selects the first item added to an empty list, so after this loop "Preseries
	// sensor(s)" is selected.
	b56Reason.removeAllItems();
	for(int i=0;i<b56_Reasons.length;i++){
	  b56Reason.addItem(b56_Reasons[i]);
	}
      }
      else if(source==b6Button){
	b56Reason.removeAllItems();
	for(int i=0;i<b6_Reasons.length;i++){
	  b56Reason.addItem(b6_Reasons[i]);
	}
      }

      else if(source==goodButton||source==passButton||
	      source==pass2Button||source==spareButton){
         // Any non-FAIL category resets the fail reason to the placeholder.
         failReason.removeAllItems();
         failReason.addItem("n/a");
      }
      else if(source==failButton){
         // After this loop the first reason, "Sensor(s) damaged", is selected.
         failReason.removeAllItems();
	 for(int i=0;i<fail_Reasons.length;i++){
	   failReason.addItem(fail_Reasons[i]);
	 }
      }
      else if(source==failReason){
	// the selection is null while the list is being refilled
	if("Others...".equals(failReason.getSelectedItem())){
	  // showInputDialog returns null on Cancel; any typed text, even empty, is inserted as a new
	  // item.
	  String tmpName = JOptionPane.showInputDialog(null,
					     "Enter reason for FAIL:",
					     "Add new fail category",
					     JOptionPane.QUESTION_MESSAGE);
	  if(tmpName == null){
	    // Selecting a real reason fires another event here, but it is not "Others...", so no
	    // second prompt appears.
	    failReason.setSelectedItem(fail_Reasons[0]);
	  }else{
	    insertMenuItem(failReason,tmpName);
	  }
	}
      }
      else if(source==b56Reason){
	// The literal comes first so that a null selection during a refill compares false.
	if("Others...".equals(b56Reason.getSelectedItem())){
	  String tmpName = JOptionPane.showInputDialog(null,
					     "Enter reason for B5/6 or B6 assignment:",
					     "Add new reason",
					     JOptionPane.QUESTION_MESSAGE);
	  if(tmpName == null){
	    // Cancel falls back to the first entry of whichever list is loaded.
	    b56Reason.setSelectedIndex(0);
	  }else{
	    insertMenuItem(b56Reason,tmpName);
	  }
	}
      }

      else if(source==uploadButton){
	String cmd;

	// An empty comment blocks the upload; text made only of spaces passes.
	if((comments.getText()).equals("")){
	  JOptionPane.showMessageDialog(null,
             "Please enter a comment to summarise this module.");
	  return;
	}

	//Update latest information to the cache
	updateSignoffData();

	String fileToUpload =
	  signoffData.writeUploadFiles(sn,location);

	// A null file name ends the upload without a message.
	if(fileToUpload==null) return;
	if(DEBUG) System.out.println("Wrote upload file "+fileToUpload);

        writeDBDialog passworddialog = new writeDBDialog(null,
               "Enter the username and password for "+location);
        passworddialog.pack();
	passworddialog.setLocationRelativeTo(this);
        passworddialog.setVisible(true);
        String validatedText=passworddialog.getValidatedText();
        // A null result from the credentials dialog ends the upload; otherwise the text is
        // appended to the command after the file name, separated by a space.
        if(validatedText==null) return;

	String arguments = "";
	if(!DEBUG){
	  cmd = "java UploadTestData "+fileToUpload+" "+validatedText;
	}else{
	  cmd = "java Barrels/uploadtestitems "+fileToUpload+" "+validatedText;
	  System.out.println("java Barrels/uploadtestitems "+fileToUpload);
	}

	System.out.println("Uploading information to SCT database....");

	// The frame is hidden before the uploader window opens; the uploader receives this frame, the
	// command, the value 1 and the file name.
	this.setVisible(false);
	databaseUploader tmpUploader = new databaseUploader(this,
						             cmd,
							     1,
							     fileToUpload);
        tmpUploader.pack();
	tmpUploader.setLocationRelativeTo(this);
        tmpUploader.setVisible(true);
      }
   }

   /**
    * Keeps "Others..." last: for [..., "TDiff>2C", "Others..."] and reason "X" the list becomes
    * [..., "TDiff>2C", "X", "Others..."] with "X" selected. A reason already present is added
    * again, and setSelectedItem picks the first equal entry.
    */
   private void insertMenuItem(JComboBox targetBox, String reason){
     targetBox.removeItem("Others...");
     targetBox.addItem(reason);
     targetBox.addItem("Others...");
     targetBox.setSelectedItem(reason);
   }

   private void setPaneComponents(){
         // location and signoffData are set here first; updateSignoffData and the upload branch
         // depend on both.
         location = PreferencesInterface.getInstance().getPreference(PreferencesInterface.INSTITUTE);
	 signoffData = new SignoffDataInterface(sn,"FINALSIGNOFF");

         String tmpClass = signoffData.getString(1,false);
	 if(tmpClass!=null){
	   if(tmpClass.equals("GOOD")) goodButton.setSelected(true);
	   if(tmpClass.equals("PASS")) passButton.setSelected(true);
	   if(tmpClass.equals("PASS2")) pass2Button.setSelected(true);
	   if(tmpClass.equals("SPARE")) spareButton.setSelected(true);
	   // doClick runs actionPerformed, so the fail list is filled before slot 5 is matched below;
	   // setSelected would not fire it.
	   if(tmpClass.equals("FAIL")) failButton.doClick(0); // fills failReason
	 }

         String tmpComment = signoffData.getString(2,false);
	 if(tmpComment!=null){
	   comments.setText(tmpComment);
	 }

         String tmpAssign = signoffData.getString(3,false);
	 if(tmpAssign!=null){
	   // ANY needs no click because its list already holds only the placeholder.
	   if(tmpAssign.equals("Any")) anyButton.setSelected(true);
	   if(tmpAssign.equals("56")) b56Button.doClick(0); // fills b56Reason
	   if(tmpAssign.equals("6")) b6Button.doClick(0);
	 }

         String tmpB56Reason = signoffData.getString(4, false);
	 // Searches the list the assignment just loaded; for example, stored "56" with "TDiff>2C"
	 // selects index 4, and a reason not in the list is inserted before "Others...".
	 if(tmpB56Reason!=null && !anyButton.isSelected()){
	   int index = -1;
	   for(int i=0;i<b56Reason.getItemCount();i++){
	     if(tmpB56Reason.equals(b56Reason.getItemAt(i))){
               index=i;
	       break;
	     }	     
	   }
	   if(index==-1){
	     insertMenuItem(b56Reason,tmpB56Reason);
	   }else{
	     b56Reason.setSelectedIndex(index);
	   }
	 }

         String tmpFailReason = signoffData.getString(5, false);
	 // Matches against fail_Reasons rather than the combo items; the indices agree because the
	 // FAIL click just filled the combo from that array, with the same reason-insertion fallback.
	 if(tmpFailReason!=null && failButton.isSelected()){
	   int index = -1;
	   for(int i=0;i<fail_Reasons.length;i++){
	     if(tmpFailReason.equals(fail_Reasons[i])){
               index=i;
	       break;
	     }	     
	   }
	   if(index==-1){
	     insertMenuItem(failReason,tmpFailReason);
	   }else{
	     failReason.setSelectedIndex(index);
	   }
	 }else{
	   return;
	 }
   }

   /**
    * Writes slots 0–5 under the current location; each button group has exactly one selected
    * member, so exactly one write reaches slot 1 and one reaches slot 3.
    */
   private void updateSignoffData(){
	    //Update latest information to the cache

	    signoffData.setParameter(location,0,sn);

	    if(goodButton.isSelected()){
	      signoffData.setParameter(location,1,"GOOD");
	    }
	    if(passButton.isSelected()){
	      signoffData.setParameter(location,1,"PASS");
	    }
	    if(pass2Button.isSelected()){
	      signoffData.setParameter(location,1,"PASS2");
	    }
	    if(spareButton.isSelected()){
	      signoffData.setParameter(location,1,"SPARE");
	    }
	    if(failButton.isSelected()){
	      signoffData.setParameter(location,1,"FAIL");
	    }

	    signoffData.setParameter(location,2,comments.getText());

	    if(anyButton.isSelected()){
	      signoffData.setParameter(location,3,"Any");
	    }
	    if(b56Button.isSelected()){
	      signoffData.setParameter(location,3,"56");
	    }
	    if(b6Button.isSelected()){
	      signoffData.setParameter(location,3,"6");
	    }

	    // The placeholder is stored as an empty string and any other selection as its text; slot 4
	    // below follows the same rule.
	    String tmpFail = (String)failReason.getSelectedItem();
	    if(tmpFail!="n/a"){
	      signoffData.setParameter(location,5,tmpFail);
	    }else{
	      signoffData.setParameter(location,5,"");
	    }

	    String tmpB56 = (String)b56Reason.getSelectedItem();
	    if(tmpB56!="n/a"){
	      signoffData.setParameter(location,4,tmpB56);
	    }else{
	      signoffData.setParameter(location,4,"");
	    } 		   	   		
   }
}
