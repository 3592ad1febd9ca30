/*
 * Builds a Swing panel where the user picks one SctRodDaq test type from a grid of radio buttons
 * and a data item from a combo box, then lists the matching tests. Choosing a test type refills
 * the combo box with the data names for that type. The List Tests button reads the barrel,
 * institute and run range from the parent pane's device controls. It then connects through the
 * frame's database object, requests the test list and relabels the front panel. The combo index
 * sent to the database is therefore relative to whichever name list the last radio click loaded.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class SctRodDaqTestSelectionPane extends JPanel implements DBDetectorsInfo,ActionListener
{
     /**
      * One radio button per entry of sctRodDaqTestNames, a constant reached through the
      * implemented DBDetectorsInfo interface; the array index is the test number passed to the
      * database.
      */
     JRadioButton[] sctroddaqnames=new JRadioButton[sctRodDaqTestNames.length];
     gui theFrame;
     JButton listTestButton;
     sctRodDaqTablePane parentFrame;
     JComboBox deviceSelect,dataSelect;
     
     SctRodDaqTestSelectionPane(gui f,sctRodDaqTablePane parent)
     {
          theFrame=f;
          parentFrame=parent;
          GridBagLayout gbag=new GridBagLayout();
          GridBagConstraints gbc=new GridBagConstraints();
          setLayout(gbag);
          // The title spans all four columns of row 0, so the test buttons start on row 1 below
          // it.
          buildConstraints(gbc,0,0,4,1,0,20);
          gbc.fill=GridBagConstraints.NONE;
          gbc.anchor=GridBagConstraints.CENTER;
          gbc.insets=new Insets(5,5,5,5);
          JLabel theLabel=new JLabel("Select SctRodDaq Test Data");
          theLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
          theLabel.setForeground(Color.red);
          gbag.setConstraints(theLabel,gbc);
          add(theLabel);
          for(int i=0;i<sctRodDaqTestNames.length;i++)
          {
               // Four buttons per row: for example i=5 gives column 1 and row 2.
               int theX=i%4;
               int theY=i/4+1; 
               int wx=theY==0?25:0;
               int wy=theX==0?20:0;
               // Button 2 starts selected, but the buttons are not grouped yet, so the selection
               // made after grouping decides the final default.
               boolean isDefault=i==2;
               buildConstraints(gbc,theX,theY,1,1,wx,wy);
               gbc.fill=GridBagConstraints.NONE;
               gbc.anchor=GridBagConstraints.WEST;
               gbc.insets=new Insets(5,5,5,5);
               sctroddaqnames[i]=new JRadioButton(sctRodDaqTestNames[i]);
               sctroddaqnames[i].setFont(new Font("SansSerif",Font.PLAIN,10));
               sctroddaqnames[i].setForeground(Color.blue);
               sctroddaqnames[i].setSelected(isDefault);
               sctroddaqnames[i].addActionListener(this);
               gbag.setConstraints(sctroddaqnames[i],gbc);
               add(sctroddaqnames[i]);
          }
          
          // The Data label and combo box share row 3, two columns each, below the rows of test
          // buttons.
          buildConstraints(gbc,0,3,2,1,0,20);
          gbc.fill=GridBagConstraints.NONE;
          gbc.anchor=GridBagConstraints.EAST;
          gbc.insets=new Insets(5,5,5,5);
          theLabel=new JLabel("Data:");
          theLabel.setFont(new Font("SansSerif",Font.PLAIN,10));
          theLabel.setForeground(Color.blue);
          gbag.setConstraints(theLabel,gbc);
          add(theLabel);
          buildConstraints(gbc,2,3,2,1,0,0);
          gbc.fill=GridBagConstraints.NONE;
          gbc.anchor=GridBagConstraints.WEST;
          gbc.insets=new Insets(5,5,5,5);
          dataSelect=new JComboBox();
          // These initial names match test 3, which is selected at the end of the constructor, so
          // the list and the selection agree before any click.
          for(int i=0;i<RCNames.length;i++)dataSelect.addItem(RCNames[i]);
          dataSelect.setFont(new Font("SansSerif",Font.PLAIN,10));
          gbag.setConstraints(dataSelect,gbc);
          add(dataSelect);

          buildConstraints(gbc,0,4,4,1,0,20);
          gbc.fill=GridBagConstraints.NONE;
          gbc.anchor=GridBagConstraints.CENTER;
          gbc.insets=new Insets(5,5,5,5);
          listTestButton=new JButton("List Tests");
          listTestButton.setFont(new Font("SansSerif",Font.PLAIN,10));
          listTestButton.addActionListener(this);
          gbag.setConstraints(listTestButton,gbc);
          add(listTestButton);

          // Grouping happens only after all buttons exist; selecting index 3 inside the group
          // clears the earlier default on index 2, leaving one selected.
          ButtonGroup bg=new ButtonGroup();
          for(int i=0;i<sctroddaqnames.length;i++)bg.add(sctroddaqnames[i]);
          sctroddaqnames[3].setSelected(true);
     }
     
     /**
      * Sets only position, span and weights; fill, anchor and insets keep their previous values,
      * which is why every caller resets them. One constraints object can be reused because
      * GridBagLayout.setConstraints stores a copy.
      */
     public void buildConstraints(GridBagConstraints gbc,int gx,int gy,int gw,int gh,int wx,int wy)
     {
          gbc.gridx=gx;
          gbc.gridy=gy;
          gbc.gridwidth=gw;
          gbc.gridheight=gh;
          gbc.weightx=wx;
          gbc.weighty=wy;
     }

     public void actionPerformed(ActionEvent ae)
     {
          if(ae.getSource()==listTestButton)
          {
               // Barrel index, institute and run bounds come from the parent's device panel, with
               // the run bounds read as raw text.
               int bn=parentFrame.devices.barrelMenu.getSelectedIndex();
               String inst=(String)parentFrame.devices.instituteMenu.getSelectedItem();
               String lr=parentFrame.devices.loRun.getText();
               String hr=parentFrame.devices.hiRun.getText();
               try
               {
                    // If the connection attempt returns false nothing happens: no list, no label
                    // change and no dialog.
                    if(theFrame.db.connectToDatabase())
                    {
                         int tn=0;
                         // Keeps the last selected index; the button group allows at most one, and
                         // test 0 is used if none is selected.
                         for(int i=0;i<sctRodDaqTestNames.length;i++)
                         {
                              if(sctroddaqnames[i].isSelected())tn=i;
                         }
                         // Position within whatever list the combo currently shows, so its meaning
                         // depends on the selected test type.
                         int rcn=dataSelect.getSelectedIndex();
                         theFrame.db.getSctRodDaqTestList(barrelSerialNos[bn],lr,hr,inst,tn,rcn);
                         // For example "<barrel> SctRodDaq <test> data taken at <inst> from Run
                         // 100 to 200".
                         StringBuffer theLabelText=new StringBuffer(barrels[bn]+" SctRodDaq "+sctRodDaqTestNames[tn]+" data taken at "+inst);
                         theLabelText.append(" from Run "+lr+" to "+hr);
                         // The label changes only when the connection succeeds. Failures are
                         // reported in a dialog.
                         theFrame.updateFrontPanel(theLabelText.toString());
                    }
               }
               catch(Exception e)
               {
                    // Exceptions from the database calls or the array lookups end here, logged to
                    // standard output and shown to the user.
                    System.out.println("Exception: "+e.toString());
                    JOptionPane.showMessageDialog(this,"Could not list tests: "+e.toString(),"List Tests",JOptionPane.ERROR_MESSAGE);
               }
          }
          else
          {
               // refill the data choices for the selected test type
               dataSelect.removeAllItems();
               for(int i=0;i<sctroddaqnames.length;i++)
               {
                    if(sctroddaqnames[i].isSelected())
                    {
                         switch(i)
                         {
                              case 0:{for(int j=0;j<fullByPassNames.length;j++){dataSelect.addItem(fullByPassNames[j]);}break;}
                              case 1:{for(int j=0;j<pipeLineNames.length;j++){dataSelect.addItem(pipeLineNames[j]);}break;}
                              case 2:{for(int j=0;j<strobeDelayNames.length;j++){dataSelect.addItem(strobeDelayNames[j]);}break;}
                              // Tests 3 and 5 share the RCNames list, and any index above 7 gets a
                              // single "N/A" entry.
                              case 3:
                              case 5:{for(int j=0;j<RCNames.length;j++){dataSelect.addItem(RCNames[j]);}break;}
                              case 4:{for(int j=0;j<trimNames.length;j++){dataSelect.addItem(trimNames[j]);}break;}
                              case 6:{for(int j=0;j<noiseNames.length;j++){dataSelect.addItem(noiseNames[j]);}break;}
                              case 7:{for(int j=0;j<timeWalkNames.length;j++){dataSelect.addItem(timeWalkNames[j]);}break;}
                              default:{dataSelect.addItem("N/A");break;}
                         }
                    }
               }
          }
     }
     
}
