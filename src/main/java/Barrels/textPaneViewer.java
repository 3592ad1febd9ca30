/*
 * A reusable read-only text window. The constructor lays out a title, a caption, a scrolling text
 * area and a Close button once. showNewData puts in new text and titles and makes the frame
 * visible, and Close only hides it. Because the frame is hidden rather than disposed, the same
 * instance can be shown again with other data.
 */
package Barrels;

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
import javax.swing.ScrollPaneConstants;

/**
 * **********************************************************
 * textPaneViewer.java is a simple extention to JFrame. It has a Jett of a
 * JTextArea on a JFrame. It is meant to provide a quick way of viewing the raw
 * data for any module or barrel.
 * *#**#*************************************************************
 */
public class textPaneViewer extends JFrame implements ActionListener {

    JTextArea theTextArea;
    JButton saveDataButton;
    JLabel captionLabel, title;
    int current = 0;

    public textPaneViewer() {

        // Whatever label texts are set in this constructor are overwritten by every showNewData
        // call.
        super( "Data Viewer" );
        JPanel aPanel = new JPanel();

        title = new JLabel( "The title" );
        title.setFont( new Font( "SansSerif", Font.BOLD, 16 ) );
        title.setForeground( Color.blue );

        captionLabel = new JLabel( "Raw Data" );
        captionLabel.setFont( new Font( "SansSerif", Font.BOLD, 14 ) );
        captionLabel.setForeground( Color.blue );
        captionLabel.setHorizontalAlignment( JLabel.CENTER );
        captionLabel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 5, 0 ) );

        // The 60 by 40 size only sets the area's own preferred size; the scroll pane's 400 by 300
        // preferred size decides what the window shows.
        theTextArea = new JTextArea( 60, 40 );
        theTextArea.setEditable( false );

        JScrollPane scrollPane = new JScrollPane( theTextArea );
        // Line wrapping is not turned on, so with no horizontal scroll bar, lines wider than the
        // view are cut off at the right edge.
        scrollPane.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        scrollPane.setPreferredSize( new Dimension( 400, 300 ) );

        aPanel.setLayout( new BoxLayout( aPanel, BoxLayout.Y_AXIS ) );
        aPanel.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
        title.setAlignmentX( Component.CENTER_ALIGNMENT );
        aPanel.add( title );
        captionLabel.setAlignmentX( Component.CENTER_ALIGNMENT );
        aPanel.add( captionLabel );
        aPanel.add( scrollPane );

        saveDataButton = new JButton( "Close" );
        saveDataButton.setActionCommand( "close" );
        saveDataButton.addActionListener( this );
        saveDataButton.setAlignmentX( Component.CENTER_ALIGNMENT );
        // A Swing component can have only one parent, so adding the button to buttonPanel below
        // takes it out of aPanel; it ends up centred between the two glue fillers.
        aPanel.add( saveDataButton );

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
        buttonPanel.add( Box.createHorizontalGlue() );
        buttonPanel.add( saveDataButton );
        buttonPanel.add( Box.createHorizontalGlue() );
        aPanel.add( buttonPanel );

        this.setContentPane( aPanel );
        this.pack();

    }

    @Override
    public void actionPerformed( ActionEvent ae ) {
        // Any other action command is ignored.
        if( ae.getActionCommand().equals( "close" ) ) {
            setVisible( false );
        }
    }

    public void showNewData( String text, String shortTitle, String longTitle ) {

        // Replaces all earlier text; setVisible(true) brings back a frame that Close has hidden.
        theTextArea.setText( text );
        title.setText( shortTitle );
        captionLabel.setText( longTitle );
        setVisible( true );
    }

    @Override
    public Insets getInsets() {
        // Gives a 20-pixel margin on every side of the frame's content.
        return new Insets( 20, 20, 20, 20 );
    }
}
