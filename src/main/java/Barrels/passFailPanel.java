/*
 * Shows a label with a GOOD/FAIL radio pair, with GOOD preselected; the type passed to the
 * constructor only chooses the label wording.
 */
package Barrels;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class passFailPanel extends JPanel {

  int type=0;

  private ButtonGroup buttonGroup1;
  private JLabel description;
  private JRadioButton failButton;
  private JRadioButton goodButton;


  public passFailPanel(int this_type) {
    type = this_type;
    initComponents();
  }

  private void initComponents() {
                buttonGroup1 = new ButtonGroup();
                description = new JLabel();
                goodButton = new JRadioButton();
                failButton = new JRadioButton();

                // The group makes GOOD and FAIL mutually exclusive.
                buttonGroup1.add(goodButton);
                buttonGroup1.add(failButton);

                description.setForeground(new Color(51, 0, 153));
                description.setText("Overall IV Performance : ");
                // The IV text is set first and replaced only for type 1, so every other value,
                // including the default 0, keeps it.
                if(type==1) description.setText("Overall Electrical Performance : ");
                add(description);

                goodButton.setText("GOOD");
                goodButton.setSelected(true);
                add(goodButton);

                failButton.setText("FAIL");
                add(failButton);

  }
}
