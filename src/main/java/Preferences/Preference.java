/*
 * Shows a modal dialog for viewing and changing one stored preference, chosen by an index into the
 * shared PreferencesInterface singleton. The constructor builds the layout and then shows the
 * dialog. Because the dialog is modal, the constructor does not return until the dialog is closed.
 * The title label shows the preference's description and the value label shows its current value.
 * The Change... button's listener branches on the index to get a new value from a list prompt or a
 * file chooser; it saves the value through setPreference, which writes it to disk at once, then
 * updates the label and repacks, while Close and the window's close box both hide and dispose the
 * dialog.
 */
package Preferences;

import ZenveRio.GeneralUtilities;

import guiUtilities.userPrompt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import fennovik.DBDetectorsInfo;

/**
 * Implements DBDetectorsInfo so its allDescriptions array can be read unqualified in the
 * device-type branch; Clusters is read through the interface name.
 */
public class Preference extends JDialog implements DBDetectorsInfo 
{

    private JLabel titleLabel;
    private JButton updateButton;
    private JButton closeButton;
    private JLabel valueLabel;

    /**
     * Index of the preference this dialog edits, one of the PreferencesInterface constants; it
     * picks the title, the shown value and the switch branch. An index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException in getDescription while the dialog is being built.
     */
    private int parameter;
    /**
     * Shared singleton, so a value saved here is seen by every other caller of getInstance.
     */
    private PreferencesInterface preferences = PreferencesInterface.getInstance(); 
    /**
     * Parent frame, used to centre this dialog and as the owner of the prompts and file choosers
     * it opens.
     */
    private JFrame topFrame;

    public Preference(JFrame parent, int value)
    {
        // Modal, so the two assignments below must come before initComponents, which reads both
        // parameter and topFrame.
        super(parent,"Set Preference", true);
        topFrame = parent;
        parameter = value;
        initComponents();
        setLocationRelativeTo(topFrame);
        // Blocks here until the dialog is hidden, because a visible modal dialog runs its own
        // event loop; the caller gets control back only after Close or the close box.
        setVisible(true);
    }

    /**
     * Builds a three-row grid: the description spans both columns, the current value sits beneath
     * it, and the last row holds Change... on the west and Close on the east.
     */
    private void initComponents() 
    {
        titleLabel = new JLabel();
        updateButton = new JButton();
        closeButton = new JButton();
        valueLabel = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        // Sends the window close box through the same teardown as the Close button.
        addWindowListener(new java.awt.event.WindowAdapter() 
        {
            public void windowClosing(java.awt.event.WindowEvent e) 
            {
                closeDialog(e);
            }
        });

        // Font style 1 is bold, so the description shows in bold red 12-point Arial.
        titleLabel.setFont(new java.awt.Font("Arial", 1, 12));
        titleLabel.setForeground(new java.awt.Color(255, 0, 0));
        titleLabel.setText(preferences.getDescription(parameter));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        // Spare vertical space is shared by weight, 0.4 to the title row and 0.3 to the value row.
        gridBagConstraints.weighty = 0.4;
        gridBagConstraints.insets = new Insets(10,10,10,10);
        getContentPane().add(titleLabel, gridBagConstraints);


        valueLabel.setFont(new java.awt.Font("Arial", 0, 12));
        valueLabel.setText(preferences.getPreference(parameter));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(10,10,10,10);
        gridBagConstraints.weighty = 0.3;
        getContentPane().add(valueLabel, gridBagConstraints);

        updateButton.setFont(new java.awt.Font("Arial", 0, 12));
        updateButton.setText("Change...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10,10,10,10);
        gridBagConstraints.weightx = 0.3;
        getContentPane().add(updateButton, gridBagConstraints);    

        closeButton.setFont(new java.awt.Font("Arial", 0, 12));
        closeButton.setText("Close");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10,10,10,10);
        gridBagConstraints.weightx = 0.3;
        getContentPane().add(closeButton, gridBagConstraints);  
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                closeForm();
            }
        });
        updateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Each case gets a new value in its own way and stores it only on a positive
                // choice; cancelling leaves both the label and the stored value untouched.
                // FIRSTUSED and any unlisted index do nothing.
                switch (parameter)
                {
                case PreferencesInterface.INSTITUTE:
                    // Starts empty so the prompt still opens, with no choices, if the location
                    // list cannot be loaded; the exception is swallowed.
                    Vector instituteNames = new Vector(); 
                    try
                    {
                        instituteNames = GeneralUtilities.getLocationList();
                    }
                    catch (Exception e)
                    {
                    }
                    // The prompt is seeded with the current institute, and the text it reports is
                    // read back once it closes.
                    userPrompt readText = new userPrompt(topFrame, preferences.getPreference(PreferencesInterface.INSTITUTE),"Institute",instituteNames);
                    readText.pack();
                    readText.setLocationRelativeTo(topFrame);
                    readText.setVisible(true);
                    String validatedText = readText.getValidatedText();
                    // The literal "None" is taken as no choice, so that text is never stored from
                    // this prompt.
                    if (!validatedText.equals("None"))
                    {
                        valueLabel.setText(validatedText);
                        preferences.setPreference(PreferencesInterface.INSTITUTE,validatedText);
                        // Repacks so the dialog resizes to fit the new value's width.
                        pack();
                    }
                    break;
                case PreferencesInterface.CLUSTER:
                    Vector clusterNames = new Vector(); 
                    // The choices are the entries of DBDetectorsInfo.Clusters, in array order.
                    for (int i=0; i < DBDetectorsInfo.Clusters.length; i++)
                    {
                        clusterNames.add(DBDetectorsInfo.Clusters[i]);
                    }

                    try
                    {
                        instituteNames = GeneralUtilities.getLocationList();
                    }
                    catch (Exception e)
                    {
                    }
                    // Unlike the institute case, this prompt is seeded with the fixed text "UK"
                    // rather than the stored cluster.
                    userPrompt readText1 = new userPrompt(topFrame, "UK","Cluster",clusterNames);
                    readText1.pack();
                    readText1.setLocationRelativeTo(topFrame);
                    readText1.setVisible(true);
                    validatedText = readText1.getValidatedText();
                    if (!validatedText.equals("None"))
                    {
                        valueLabel.setText(validatedText);
                        preferences.setPreference(PreferencesInterface.CLUSTER,validatedText);
                        pack();
                    }
                    break;
                case PreferencesInterface.DEVICE_TYPE:
                    // The three grouped choices come first, followed by every entry of
                    // allDescriptions in array order.
                    Vector devicesNames = new Vector();
                    devicesNames.add("Any");
                    devicesNames.add("Large Detectors");
                    devicesNames.add("Baby Detectors");
                    for (int i=0; i < allDescriptions.length; i++)
                        devicesNames.add(allDescriptions[i]);
                    userPrompt readText2 = new userPrompt(topFrame, "Barrel Outer","Device",devicesNames);
                    readText2.pack();
                    readText2.setLocationRelativeTo(topFrame);
                    readText2.setVisible(true);
                    validatedText = readText2.getValidatedText();
                    if (!validatedText.equals("None"))
                    {
                        valueLabel.setText(validatedText);
                        preferences.setPreference(PreferencesInterface.DEVICE_TYPE,validatedText);
                        pack();
                    }
                    break;
                case PreferencesInterface.FIRSTUSED:
                    break;
                case PreferencesInterface.SPD_DIR:
                    JFileChooser directchooser = new JFileChooser();
                    directchooser.setDialogTitle("Select the directory containing your spreadsheets:");
                    directchooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    // showOpenDialog blocks until the user approves or cancels; any result other
                    // than APPROVE_OPTION leaves the preference as it was.
                    int returnVal = directchooser.showOpenDialog(topFrame); 
                    if(returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File selectedFile = directchooser.getSelectedFile();
                        // A typed name can point to a path that is not on disk; it is rejected
                        // with an error, and the inner break leaves the switch without saving.
                        if (!selectedFile.exists())
                        {
                            JOptionPane.showMessageDialog(null, selectedFile.getAbsolutePath() + " does not exist", "Error", JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                        valueLabel.setText(selectedFile.getAbsolutePath());
                        // The absolute path is stored, so a relative choice is saved resolved
                        // against the working directory.
                        preferences.setPreference(PreferencesInterface.SPD_DIR,selectedFile.getAbsolutePath());
                        pack();
                    }
                    break;
                case PreferencesInterface.UPLOAD_DIR:
                    directchooser = new JFileChooser();
                    directchooser.setDialogTitle("Select an appropriate upload directory:");
                    directchooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    returnVal = directchooser.showOpenDialog(topFrame); 
                    if(returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File selectedFile = directchooser.getSelectedFile();
                        if (!selectedFile.exists())
                        {
                            JOptionPane.showMessageDialog(null, selectedFile.getAbsolutePath() + " does not exist", "Error", JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                        valueLabel.setText(selectedFile.getAbsolutePath());
                        preferences.setPreference(PreferencesInterface.UPLOAD_DIR,selectedFile.getAbsolutePath());
                        pack();
                    }
                    break;
                case PreferencesInterface.PSVIEWER:
                    // Keeps the default files-only mode, because an executable file is wanted here
                    // rather than a directory.
                    JFileChooser chooser = new JFileChooser();
                    chooser.setDialogTitle("Find a postscript viewer executable:");
                    returnVal = chooser.showOpenDialog(topFrame); 
                    if(returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File selectedFile = chooser.getSelectedFile();
                        if (!selectedFile.exists())
                        {
                            JOptionPane.showMessageDialog(null, selectedFile.getAbsolutePath() + " does not exist", "Error", JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                        valueLabel.setText(selectedFile.getAbsolutePath());
                        preferences.setPreference(PreferencesInterface.PSVIEWER,selectedFile.getAbsolutePath());
                        pack();
                    }
                    break;
                case PreferencesInterface.QUALITY_FILE:
                    // Same file flow as the viewer case; the chosen path is stored under
                    // QUALITY_FILE.
                    chooser = new JFileChooser();
                    chooser.setDialogTitle("Find the barrel module status excel file:");
                    returnVal = chooser.showOpenDialog(topFrame); 
                    if(returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File selectedFile = chooser.getSelectedFile();
                        if (!selectedFile.exists())
                        {
                            JOptionPane.showMessageDialog(null, selectedFile.getAbsolutePath() + " does not exist", "Error", JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                        valueLabel.setText(selectedFile.getAbsolutePath());
                        preferences.setPreference(PreferencesInterface.QUALITY_FILE,selectedFile.getAbsolutePath());
                        pack();
                    }
                    break;
                case PreferencesInterface.BROWSER:
                    // Same file flow again; the chosen path is stored under BROWSER.
                    chooser = new JFileChooser();
                    chooser.setDialogTitle("Select your preferred web browser:");
                    returnVal = chooser.showOpenDialog(topFrame); 
                    if(returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File selectedFile = chooser.getSelectedFile();
                        if (!selectedFile.exists())
                        {
                            JOptionPane.showMessageDialog(null, selectedFile.getAbsolutePath() + " does not exist", "Error", JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                        valueLabel.setText(selectedFile.getAbsolutePath());
                        preferences.setPreference(PreferencesInterface.BROWSER,selectedFile.getAbsolutePath());
                        pack();
                    }
                    break;
                case PreferencesInterface.SCRATCH_DIR:
                    // Same directory flow as SPD_DIR, but the result is stored under SCRATCH_DIR.
                    directchooser = new JFileChooser();
                    directchooser.setDialogTitle("Select the directory containing your spreadsheets:");
                    directchooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    returnVal = directchooser.showOpenDialog(topFrame); 
                    if(returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File selectedFile = directchooser.getSelectedFile();
                        if (!selectedFile.exists())
                        {
                            JOptionPane.showMessageDialog(null, selectedFile.getAbsolutePath() + " does not exist", "Error", JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                        valueLabel.setText(selectedFile.getAbsolutePath());
                        preferences.setPreference(PreferencesInterface.SCRATCH_DIR,selectedFile.getAbsolutePath());
                        pack();
                    }
                    break;
                default:
                    break;
                }
            }
        });
        // Sizes the dialog to its components before the constructor centres and shows it.
        pack();
    }


    /**
     * Called by the window listener; the event itself is not used.
     */
    final void closeDialog(WindowEvent evt) 
    {
        closeForm();
    }

    /**
     * Hides the dialog and then releases its native resources; hiding also ends the constructor's
     * blocking setVisible call.
     */
    private void closeForm()
    {
        setVisible(false);
        dispose();
    }
}
