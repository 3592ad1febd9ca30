/*
 * Builds a form panel with cluster and institute menus, eight item-type radio buttons and a New
 * button, and reacts to that button. Any choice but Signoff/Quality opens a newDataSheetFrame for
 * the chosen type, cluster and institute. Signoff/Quality instead runs a chain that stops at the
 * first cancel or failure: locate and read the quality Excel workbook, check its entries,
 * optionally drop modules already uploaded, clear old files from the upload directory, ask for
 * initials, write one upload file per module, ask for a login, and hand an UploadTestData command
 * to a databaseUploader dialog.
 */
package Barrels;

import Preferences.PreferencesInterface;

import ZenveRio.BarrelUtilities;
import ZenveRio.GeneralUtilities;
import ZenveRio.SignoffData;

import guiUtilities.SpreadsheetViewer;
import guiUtilities.userPrompt;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jxl.Workbook;

/**
* Allows user to upload QC datasheets via panel in the gui frame.
*/
public class dataSheetPane extends JPanel
 implements DBDetectorsInfo, ActionListener
{
  JComboBox clusterMenu, instituteMenu;
  /**
   * Indices of radioButtons follow radiobuttonNames, and actionPerformed relies on them: index 7
   * is Signoff/Quality.
   */
  JRadioButton[] radioButtons = new JRadioButton[8];
  String[] radiobuttonNames = {"Baseboard", "Sensor-Baseboard", "Bare Hybrid", "ASIC Hybrid", "Module","XY Survey","Z Survey","Signoff/Quality"};
  JButton registerButton;
  gui guiControl;

/**
 * Constructor: builds all the  text prompts and drop down menus
 */
  public dataSheetPane(gui guiController)
  {
   guiControl = guiController;
   GridBagLayout gridbag = new GridBagLayout();
   GridBagConstraints c = new GridBagConstraints();

   setLayout(gridbag);

   buildConstraints(c, 0, 0, 4, 1, 0, 20);
   c.fill = GridBagConstraints.NONE;
   c.anchor = GridBagConstraints.CENTER;
   c.insets = new Insets(5, 5, 5, 5);
   JLabel titleLabel = new JLabel("Upload From Datasheets");
   titleLabel.setFont(new Font("Times",Font.BOLD,14));
   titleLabel.setForeground(Color.blue);
   gridbag.setConstraints(titleLabel, c);
   add(titleLabel);

   buildConstraints(c, 0, 1, 2, 1, 0, 16);
   c.fill = GridBagConstraints.NONE;
   c.anchor = GridBagConstraints.EAST;
   c.insets = new Insets(5, 5, 5, 5);
   JLabel deviceLabel = new JLabel("Cluster:");
   gridbag.setConstraints(deviceLabel, c);
   add(deviceLabel);

   buildConstraints(c, 2, 1, 2, 1, 0, 0);
   c.fill = GridBagConstraints.NONE;
   c.anchor = GridBagConstraints.WEST;
   c.insets = new Insets(5, 5, 5, 5);
   clusterMenu = new JComboBox();

   // Menu items come from the Clusters and Institutes arrays of DBDetectorsInfo, in array order.
   for (int i = 0; i < Clusters.length; i++)
    clusterMenu.addItem(Clusters[i]);

   clusterMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
   gridbag.setConstraints(clusterMenu, c);
   add(clusterMenu);

   buildConstraints(c, 0, 2, 2, 1, 0, 16);
   c.fill = GridBagConstraints.NONE;
   c.anchor = GridBagConstraints.EAST;
   c.insets = new Insets(5, 5, 5, 5);
   JLabel instituteLabel = new JLabel("Institute:");
   gridbag.setConstraints(instituteLabel, c);
   add(instituteLabel);

   buildConstraints(c, 2, 2, 2, 1, 0, 0);
   c.fill = GridBagConstraints.NONE;
   c.anchor = GridBagConstraints.WEST;
   c.insets = new Insets(5, 5, 5, 5);
   instituteMenu = new JComboBox();

   for (int i = 0; i < Institutes.length; i++)
    instituteMenu.addItem(Institutes[i]);

   instituteMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
   gridbag.setConstraints(instituteMenu, c);
   add(instituteMenu);


   // Buttons fill a four-column grid from row 3: count 5 gives column 5 % 4 = 1 and row 5 / 4 + 3
   // = 4, so the eight buttons take rows 3 and 4 and the New button sits on row 5.
   for (int count = 0; count < radiobuttonNames.length; count++)
   {
     int i = count % 4;
     int j = count / 4;
     j += 3;
     // j is at least 3 here, so weightx is 0 for each button; only column-0 buttons get weighty
     // 16.
     buildConstraints(c, i, j, 1, 1, (j == 0) ? 25 : 0, (i == 0) ? 16 : 0);
     c.fill = GridBagConstraints.NONE;
     c.anchor = GridBagConstraints.WEST;
     c.insets = new Insets(2, 5, 5, 5);
     radioButtons[count] = new JRadioButton(radiobuttonNames[count]);
     radioButtons[count].setFont(new Font("SansSerif", Font.PLAIN, 12));
     radioButtons[count].setForeground(Color.blue);
     gridbag.setConstraints(radioButtons[count], c);
     add(radioButtons[count]);
   }

   buildConstraints(c, 0, 5, 4, 1, 0, 16);
   c.fill = GridBagConstraints.NONE;
   c.anchor = GridBagConstraints.CENTER;
   c.insets = new Insets(5, 5, 5, 5);

   registerButton = new JButton("New ...");
   registerButton.addActionListener(this);
   gridbag.setConstraints(registerButton, c);
   add(registerButton);

   // Grouping makes selection exclusive, so actionPerformed finds at most one selected button; XY
   // Survey is the default.
   ButtonGroup group = new ButtonGroup();

   for (int j = 0; j<radiobuttonNames.length; j++)
   group.add(radioButtons[j]);

   radioButtons[5].setSelected(true);

   setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createLineBorder(Color.gray),
                                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
 }


  /**
   * Overrides the insets so every edge keeps 20 pixels of padding inside the border.
   */
  public Insets getInsets()
  {
    return new Insets(20,20,20,20);
  }



/**
 * Sets only position, span and weights; fill, anchor and insets keep whatever the previous call
 * left, which is why every caller resets them.
 */
public void buildConstraints(GridBagConstraints gbc, int gx, int gy,
                               int gw, int gh, int wx, int wy)
{
  gbc.gridx = gx;
  gbc.gridy = gy;
  gbc.gridwidth = gw;
  gbc.gridheight = gh;
  gbc.weightx = wx;
  gbc.weighty = wy;
}



 public void actionPerformed(ActionEvent e)
 {
   if (e.getSource() == registerButton)
   {
     // Scanning all buttons, the last selected index wins; with none selected the choice stays 0.
     int mitem = 0; // assume baseboard selected unless otherwise
     for (int i = 0; i<radioButtons.length; i++)
      if (radioButtons[i].isSelected())
      mitem = i;

      if (mitem == 7)
      {
        java.util.Map xy = new java.util.HashMap();
        java.util.Map signoff = new java.util.HashMap();
        String statusFileName, message;
        PreferencesInterface pref = PreferencesInterface.getInstance();
        statusFileName = pref.getPreference(PreferencesInterface.QUALITY_FILE);
        File excelFile;
        // With no stored path the user picks the workbook; its absolute path is saved to
        // preferences so later runs skip the chooser, and cancelling ends the action.
        if (statusFileName.equals("Not defined"))
        {
         JFileChooser chooser = new JFileChooser();
         chooser.setDialogTitle("Find module status excel file:");
         int retVal = chooser.showOpenDialog(null);
         if (retVal == JFileChooser.APPROVE_OPTION)
         {
          excelFile = chooser.getSelectedFile();
          pref.setPreference(PreferencesInterface.QUALITY_FILE,excelFile.getAbsolutePath());
          statusFileName = excelFile.getAbsolutePath();
         }
         else return;
        }
        else
         excelFile = new File(statusFileName);

        Vector errors = new Vector();
        try
        {
         System.out.println("opening excel file " + statusFileName);
         Workbook w = Workbook.getWorkbook(excelFile);
         // getExcelQualityList fills xy and signoff, later read as module name to SignoffData, and
         // returns the Vector that is shown to the user as errors.
         errors = DaveDBUtils.getExcelQualityList(w,xy,signoff);
         w.close();
        }
        catch(Exception ex)
        {
         System.err.println("Cant read excel file: " + ex.toString());
         return;
        }

       // Only more than one entry blocks the upload; a Vector with a single entry lets it
       // continue.
       if (errors.size() > 1)
       {
        message = "You are not yet ready to upload. Please correct these errors first:";
        SpreadsheetViewer viewer = SpreadsheetViewer.getInstance();
        viewer.update(message, errors);
        return;
       }

       int previousXY = xy.size();
       int previousSignoff = signoff.size();
       int uploadAll = 1;
       // showConfirmDialog returns 0 for Yes, 1 for No and -1 if closed; only No maps to 0, so
       // closing the dialog still checks for duplicates.
       uploadAll = JOptionPane.showConfirmDialog(null,"Prevent duplication of previous uploads?","",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
       if (uploadAll == 1)
        uploadAll = 0; // No
       else
        uploadAll = 1; // Yes

       if (uploadAll == 1)
       {
       try
       {
        // checkQualityUploads may shrink the maps; the saved counts below are the drop in size,
        // e.g. 10 xy entries before and 7 after give XYsaved = 3.
        BarrelUtilities.checkQualityUploads(xy, signoff);
       }
       catch (Exception ex)
       {
        System.err.println("Could not check for previous uploads: " + ex.toString());
        return;
       }
       }
       int XYsaved = previousXY-xy.size();
       int SIGNOFFsaved = previousSignoff-signoff.size();
       message = "Your excel file has valid data entries for " + previousXY + " modules.\n";
       if (uploadAll == 1)
       {
        message += "You can now upload signoff data for " + signoff.size() + " modules (" + SIGNOFFsaved + " have previously been uploaded).\n";
        message += "You can now upload quality data for " + xy.size() + " modules (" + XYsaved + " have previously been uploaded).\n";
       }
       // With both maps empty there is nothing to send, so the user is told and the action ends;
       // otherwise any answer but Yes cancels.
       if (signoff.size() > 0 || xy.size() > 0)
       {
        message += "Do you want to proceed with the upload?";
        int confirm = JOptionPane.showConfirmDialog(null,message,"Data status",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
        if (confirm != 0)
         return;
       }
       else
       {
        message += "No further uploads are necessary.";
        JOptionPane.showMessageDialog(null,message);
        return;
       }

        String rawdatadirectory = pref.getPreference(PreferencesInterface.UPLOAD_DIR);
        File signoffdir = new File(rawdatadirectory);
        // Files from an earlier run are removed before new upload files are written below. An
        // upload file that can't be deleted cancels the upload, as *SIGNOFF.upl would send it again.
        File[] signoffrawdata = signoffdir.listFiles(new signoffRawDataFileFilter());
        File[] signofffiles;
        if (signoffrawdata != null && signoffrawdata.length > 0)
        {
         System.out.println("Deleting " +  signoffrawdata.length + " old raw data files...");
         // Failures deleting raw data files are ignored, unlike the upload files below.
         for (int i = 0; i<signoffrawdata.length; i++)
            try
            {
             signoffrawdata[i].delete();
            }
            catch(Exception sec){}
        }
        signofffiles = signoffdir.listFiles(new signoffFileFilter());
        if (signofffiles != null && signofffiles.length > 0)
        {
         System.out.println("You have " + signofffiles.length + " files which had not uploaded! Deleting them now...");
         for (int i = 0; i<signofffiles.length; i++)
          try
          {
           // delete returning false stops the whole action at once, leaving any later stale files
           // in place.
           if (!signofffiles[i].delete())
           {
            JOptionPane.showMessageDialog(null, "Unable to delete " + signofffiles[i].getName() + ". Upload cancelled.");
            return;
           }
          }
          catch (Exception sec){}
        }

        String userfilename = pref.getPreference(PreferencesInterface.INSTITUTE);
        String user;

        try
        {
         Vector users = GeneralUtilities.getNameList(userfilename);
         userPrompt prompt = new userPrompt(null, "", "Your initials", users);
         prompt.pack();
         prompt.setVisible(true);
         user = prompt.getValidatedText();
         // A result of "None" ends the action before any upload file is written.
         if (user.equals("None"))
          return;
        }
        catch(Exception exce)
        {
         System.out.println("ERROR retrieving list of database users for " + userfilename + " : " + exce.toString());
         return;
        }

        int xybarrels = 0;
        int signoffonly = 0;

        // Signoff entries are written with type FINALSIGNOFF and xy entries with SIGNOFF; the
        // first failure returns, leaving files already written in the directory and no upload
        // started.
        java.util.Iterator iterator = signoff.entrySet().iterator();
        while (iterator.hasNext())
        {
         java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
         SignoffData moduleData = (SignoffData)entry.getValue();
         String modulename = (String)entry.getKey();
         try
         {
          BarrelUtilities.writeUploadFile(modulename, moduleData.writeUploadDataFile(modulename),user, userfilename, "FINALSIGNOFF");
          signoffonly++;
         }
         catch (Exception exx)
         {
          System.out.println("FAILED to create upload file: " + exx.toString());
          return;
         }
        }

        iterator = xy.entrySet().iterator();
        while (iterator.hasNext())
        {
         java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
         SignoffData moduleData = (SignoffData)entry.getValue();
         String modulename = (String)entry.getKey();
         try
         {
          BarrelUtilities.writeUploadFile(modulename, moduleData.writeUploadDataFile(modulename),user, userfilename, "SIGNOFF");
          xybarrels++;
         }
         catch (Exception exx)
         {
          System.out.println("FAILED to create upload file: " + exx.toString());
          return;
         }
        }

        // The two counters together are the expected number of uploads passed to databaseUploader
        // below.
        System.out.println("Created " + signoffonly + " and " + xybarrels + " signoff and quality upload files, respectively.");

        writeDBDialog passDialog = new writeDBDialog(guiControl, "Enter your institute username and password:");
        passDialog.pack();
        passDialog.setLocationRelativeTo(guiControl);
        passDialog.setVisible(true);
        String login = passDialog.getValidatedText();
        // A null login means the dialog gave no validated text, so nothing is uploaded and the
        // written files remain.
        if (login == null)
         return;

        String command = "java UploadTestData " + signoffdir + File.separator + "*SIGNOFF.upl " + login;
        databaseUploader uploader = new databaseUploader(guiControl, command, xybarrels + signoffonly, "");
        uploader.pack();
        uploader.setLocationRelativeTo(guiControl);
        uploader.setVisible(true);
       }
       else
       {

        // Any other type opens a separate frame given the type index, the cluster index and the
        // institute name.
        newDataSheetFrame newDS = new newDataSheetFrame(mitem, clusterMenu.getSelectedIndex(), (String)instituteMenu.getSelectedItem());
       }
   }
 }
}
