/*
 * Shows a block of text in a read-only scrolling area under a bold blue title and caption, with a
 * single Close button below it. The window is built once and reused: each call to showNewData
 * replaces the text, title and caption and makes the frame visible, and Close only hides it, so
 * the next call shows the same frame again.
 */
package DBUpload;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows data about to be uploaded to db, so the operator can check that the data
 * accurately represents the test scan.
 */
public class textPaneViewer extends JFrame implements ActionListener {
	JTextArea theTextArea;
	JButton saveDataButton;
	JLabel captionLabel;
	JLabel title;
	uploadSCTDAQ theFrame;
	
	int current;
	
	public textPaneViewer(uploadSCTDAQ fr){
		super("Data Viewer");
		JScrollPane sPane;
		
		theFrame = fr;
		
		current = 0;
		

		JPanel contentpanel = new JPanel();

		title = new JLabel("The title");
		title.setFont(new Font("SansSerif", Font.BOLD, 16));
		title.setForeground(Color.blue);

		captionLabel = new JLabel("Raw Data");
		captionLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
		captionLabel.setForeground(Color.blue);
		captionLabel.setHorizontalAlignment(JLabel.CENTER);
		captionLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		
		// Sixty rows by forty columns sets the area's own preferred size, but the enclosing scroll
		// pane's preferred size of 400 by 300 decides the visible viewport.
		theTextArea = new JTextArea(60,40);
		theTextArea.setEditable(false);
		sPane =
			new JScrollPane(theTextArea);
		sPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sPane.setPreferredSize(new Dimension(400, 300));
		
	    // Vertical box layout stacks spacer, title, caption, text and buttons top to bottom in the
	    // order they are added.
	    contentpanel.setLayout(new BoxLayout(contentpanel, BoxLayout.Y_AXIS));

		contentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		
		title.setAlignmentX(Component.CENTER_ALIGNMENT);
		contentpanel.add(title);

		captionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		contentpanel.add(captionLabel);
		contentpanel.add(sPane);

		saveDataButton = new JButton("Close");
		saveDataButton.setActionCommand("close");
		saveDataButton.addActionListener(this);
		saveDataButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		contentpanel.add(saveDataButton);

		
	    JPanel buttonPane = new JPanel();
	    
	    //Lay out buttons horizontally in a panel
	    buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.X_AXIS));
	    buttonPane.add(Box.createHorizontalGlue());
	    // A Swing component has only one parent, so this add moves the button out of contentpanel
	    // and into buttonPane, where the glue on both sides centres it.
	    buttonPane.add(saveDataButton);
	    buttonPane.add(Box.createHorizontalGlue());
	    contentpanel.add(buttonPane);
		
	    this.setContentPane(contentpanel);
		pack();
	}

	/**
	 * Handler for event
	 */
	@Override
	public void actionPerformed(ActionEvent ae){
		// Hiding rather than disposing keeps the frame and its components ready for the next
		// showNewData call.
		if(ae.getActionCommand().equals("close")){
			this.setVisible(false);
		}
	}	
	
	 public void showNewData(String data, String testname, String str){		
		theTextArea.setText(data);
		title.setText(testname);
		captionLabel.setText(str);
		this.setVisible(true);
	}
	 
	/**
	 * Gives the frame a fixed 20 pixel margin on every side, whatever border the platform would
	 * supply.
	 */
	public Insets getInsets() {
		return new Insets(20,20,20,20);
	}

}
