package Barrels;

import Preferences.Preference;
import Preferences.PreferencesInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
* The menu bar of the barrel utilities window: File > Exit, and a Preferences menu for the
* preferences that the barrel utilities read.
*/

public class GuiMenuBar extends JMenuBar {

	gui guiControl; //control GUI

	Font menuFont = new Font ("Arial", Font.PLAIN, 10);

	/**
	* Preferences offered in the menu: institute (0) and cluster (1), which set the default
	* menus, the spreadsheet (3) and upload (4) directories, the web browser (5) and the module
	* status excel file (9).
	*/
	static final int[] barrelPreferences = { 0, 1, 3, 4, 5, 9 };

	/**
	* @param guiControl The controlling GUI.
	* @see gui
	*/
	public GuiMenuBar(gui guiControl){
		this.guiControl = guiControl;
		add(getFileMenu());
		add(getPrefsMenu());
		add(Box.createHorizontalGlue());
		setBorder(BorderFactory.createEmptyBorder());
	}

	private JMenu getFileMenu(){
		JMenu menu = new JMenu("File");
		menu.setFont(menuFont);
		menu.setForeground(new Color(51,0,153));
		JMenuItem menuItem = new JMenuItem("Exit");
		menuItem.setFont(menuFont);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Closing is delegated to the controlling GUI, passing no event.
				guiControl.closeFrame(null);
			}
		});
		menu.add(menuItem);
		return menu;
	}

	//handle preferences menu - the preferences are taken from the file that PreferencesInterface reads.

	private JMenu getPrefsMenu(){
		PreferencesInterface prefs = PreferencesInterface.getInstance();
		JMenu pMenu  = new JMenu("Preferences");
		pMenu.setFont(menuFont);
		pMenu.setForeground(new Color(51,0,153));
		for (int i=0;i<barrelPreferences.length;i++){
			final int pref = barrelPreferences[i];
			JMenuItem item = new JMenuItem(prefs.getDescription(pref));
			item.setFont(menuFont);
			pMenu.add(item);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					// The dialog is modal, so it has closed when the constructor returns. The
					// institute and cluster are the defaults of the menus, which are then reset.
					new Preference(guiControl, pref);
					if (pref <= 1) guiControl.setDefaultMenus();
				}
			});
		}
		return pMenu;
	}
}
