package fennovik;

import Preferences.PreferencesInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Gallery of Photo items shown one at a time. current stays within 0..size-1 only because Previous
 * is disabled on the first picture and Next on the last.
 */
public class ImageViewer extends JFrame implements ActionListener {

	/**
	 * Simple class to display images and captions. User can scroll backward and
	 * forward through images.
	 */

	Vector pictures;

	JButton previousButton;
	JButton nextButton;
	JButton saveButton;
	JLabel photographLabel;
	JLabel captionLabel;
	JLabel numberLabel;
	gui theFrame;

	int current = 0;

	// constructor
	public ImageViewer(gui gui) {
		super("Image Viewer");
		theFrame = gui;

		JPanel panel = new JPanel();
		pictures = new Vector<Photo>();

		// number of picture label
		numberLabel = new JLabel("Picture " + (current + 1) + " of 0");
		numberLabel.setHorizontalAlignment(SwingConstants.LEFT);
		numberLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		numberLabel.setForeground(Color.blue);
		numberLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));

		// top caption label
		captionLabel = new JLabel("First caption");
		captionLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		captionLabel.setForeground(Color.blue);
		captionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		captionLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		// picture label
		photographLabel = new JLabel("Loading first image...");
		photographLabel.setHorizontalAlignment(SwingConstants.CENTER);
		photographLabel.setVerticalAlignment(SwingConstants.CENTER);
		photographLabel.setVerticalTextPosition(SwingConstants.CENTER);
		photographLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		photographLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// This wraps the bevel and padding in an outer empty border, leaving 10 px below the
		// picture.
		photographLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0),
				photographLabel.getBorder()));

		// previous picture button
		previousButton = new JButton("Previous");
		previousButton.setActionCommand("previous");
		previousButton.addActionListener(this);
		previousButton.setEnabled(false);

		// next picture button
		nextButton = new JButton("Next");
		nextButton.setActionCommand("next");
		nextButton.addActionListener(this);

		// save picture button
		saveButton = new JButton("Save Image");
		saveButton.setActionCommand("save");
		saveButton.addActionListener(this);

		// add component to content pane
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		captionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel.add(captionLabel);

		numberLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel.add(numberLabel);

		photographLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel.add(photographLabel);

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
		panel2.add(previousButton);
		panel2.add(Box.createRigidArea(new Dimension(20, 0)));
		panel2.add(nextButton);
		panel2.add(Box.createHorizontalGlue());
		panel2.add(saveButton);
		panel.add(panel2);

		setContentPane(panel);

	}

	// event handler
	public void actionPerformed(ActionEvent e) {

		Photo displayedPhoto;
		File imageFile;

		// next picture request
		if (e.getActionCommand().equals("next")) {
			// There is no bound check here. Next must already be disabled on the last picture, or
			// elementAt will throw.
			current++;

			// enable previous button
			if (!(previousButton.isEnabled()))
				previousButton.setEnabled(true);

			// reached last picture?
			if (current == (pictures.size() - 1))
				nextButton.setEnabled(false);

			updatePhotograph();
		} 
		else if (e.getActionCommand().equals("previous")) { // previous picture request
			// Likewise, this relies on Previous being disabled at index 0.
			current--;

			// enable next button
			if (!(nextButton.isEnabled()))
				nextButton.setEnabled(true);

			// reached first picture?
			if (current == 0)
				previousButton.setEnabled(false);

			updatePhotograph();
		}
		else { // save picture request
			// The image is saved into the directory held in the SCRATCH_DIR preference, under the
			// photo's own name.
			displayedPhoto = (Photo) pictures.elementAt(current);
			// Get the dir where we want to save this image
			imageFile = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR),
					displayedPhoto.name);

			try {
				// Nothing is written if the connection fails. Errors are printed to the console
				// and shown in a dialog.
				if (theFrame.db.connectToDatabase()) {
					theFrame.db.saveImage(displayedPhoto.testno, displayedPhoto.name, imageFile);

					// acknowledge save
					JOptionPane.showMessageDialog(null, "Image saved as " + imageFile.toString(), "Image saved",
							JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (Exception el) {
				System.out.println("Exception saving image: " + el.toString());
				JOptionPane.showMessageDialog(null, "Could not save image as " + imageFile.toString() + ": "
						+ el.toString(), "Save failed", JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	// updates image ang caption
	private void updatePhotograph() {
		// At least one Photo is required. With an empty gallery elementAt(0) throws.
		Photo photograph = (Photo) pictures.elementAt(current);
		captionLabel.setText(photograph.headerTitle);
		numberLabel.setText("Picture " + (current + 1) + " of " + pictures.size() + ": " + photograph.caption);

		// A null icon is treated as unusable data. A text message replaces the picture, and the
		// tooltip drops the size.
		ImageIcon icon = photograph.getIcon();

		// was image acquired successfully?
		if (icon != null) {
			photographLabel
					.setToolTipText(photograph.caption + ": " + icon.getIconWidth() + " X " + icon.getIconHeight() + "");
			photographLabel.setIcon(icon);
			// This clears the "Loading first image..." text so only the icon shows.
			photographLabel.setText("");
		} else {
			photographLabel.setToolTipText(photograph.caption);
			photographLabel.setIcon(null);
			photographLabel.setText("Image not available - data corrupted.");
		}

	}

	// call from outside of the class to add images into the gallery
	// and display the first image
	public void showNewPhotos(Vector newPictures) {

		// The label is sized to the largest width and the largest height in the gallery, so the
		// frame keeps one size while browsing. For icons of 640x480 and 800x300 the size is
		// 800x480 plus insets. Null icons are skipped, so an all-null gallery gives just the
		// insets.
		int width = 0, height = 0;
		// The caller's vector itself becomes the gallery.
		pictures = newPictures;

		// get gallery max width/height
		for (int i = 0; i < pictures.size(); i++) {
			ImageIcon icon = ((Photo) pictures.elementAt(i)).getIcon();
			if (icon == null)
				continue;
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();

			if (w > width)
				width = w;
			if (h > height)
				height = h;
		}

		// set photograph label size
		Insets insets = photographLabel.getInsets();
		// The insets include the whole compound border: 10 px outer bottom, the bevel and 5 px
		// padding.
		photographLabel.setPreferredSize(new Dimension(width + insets.left + insets.right,
				height + insets.bottom + insets.top));

		// start at the first picture
		current = 0;

		// previous picture button
		previousButton.setEnabled(false);

		// next picture button
		if (pictures.size() > 1)
			nextButton.setEnabled(true);
		else
			nextButton.setEnabled(false);

		// show photograph
		updatePhotograph();

		// pack runs after setPreferredSize so the frame fits the new gallery size.
		pack();
		setVisible(true);
	}

} // end ImageViewer class
