package fennovik;

import guiUtilities.myTableAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/** Window showing the ASICs of one wafer: the title strip, the wafer map and its controls.
 * The menus pass their commands to WaferControls; clicks on the map go to the Wafer.
 */
public class DisplayWafer extends Frame implements MouseListener, Runnable {

    gui theFrame;
    WaferTitle waferTitle;
    Wafer wafer;
    WaferControls controls;
    String mfrSerNo;

    /** size of the GelPak label gif (makegif mode 1) */
    static final Dimension gifSize=new Dimension(600,600);
    /** size of the wafer map gif (makegif mode 2): 40 pixel cells */
    static final Dimension waferSize=new Dimension(680,840);

    public DisplayWafer(gui theFrame) {
	super("Wafer Display");
	this.theFrame=theFrame;
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) { closeDown(); }
	    });
    }

    /** read the wafer and build the window
     * @param mfrSerNo    wafer manufacturer serial number, e.g. Z1234-W5
     * @param theDB       database adapter
     * @param location    location preselected in the controls
     * @param resultTable shipment table to add GelPak contents to, or null
     * @param tableTitle  label showing the number of items in that table, or null
     */
    public void init(String mfrSerNo, JDBCAdapter theDB, String location,
		     myTableAdapter resultTable, JLabel tableTitle) {
	this.mfrSerNo=mfrSerNo;
	setTitle("Wafer "+mfrSerNo);
	if (location==null) location="Anywhere";

	waferTitle=new WaferTitle(location);
	wafer=new Wafer(waferTitle, this, theDB, resultTable, tableTitle, theFrame);
	wafer.init(mfrSerNo);
	controls=new WaferControls(wafer, 1, this, location, resultTable!=null);

	// wide enough for the four screen controls
	waferTitle.setPreferredSize(new Dimension(720,60));
	wafer.setPreferredSize(new Dimension(720,672));
	wafer.setBackground(Color.white);
	setLayout(new BorderLayout());
	add(waferTitle, BorderLayout.NORTH);
	add(wafer, BorderLayout.CENTER);
	add(controls, BorderLayout.SOUTH);

	makeMenus();

	// show the selection the controls start with (location, irradiated, trashed, assembled)
	controls.doSomething("comboBoxChanged");

	pack();
	Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size=getSize();
	if (size.height>screen.height) size.height=screen.height;
	if (size.width>screen.width) size.width=screen.width;
	setSize(size);
    }

    /** the menu bar; every item sends WaferControls its own command string */
    private void makeMenus() {
	MenuBar menuBar=new MenuBar();

	Menu file=new Menu("File");
	addItem(file, "Save as Gif");
	addItem(file, "Make Gel Pak Label");
	addItem(file, "Make Wafer Map");
	file.addSeparator();
	addItem(file, "Make Gel Pak Files");
	addItem(file, "Make Hybrid SA File");
	addItem(file, "Make Gel Pak shipment");
	file.addSeparator();
	addItem(file, "Print");
	addItem(file, "Reread");
	file.addSeparator();
	addItem(file, "close");
	menuBar.add(file);

	Menu view=new Menu("View");
	addItem(view, "Single screen");
	addItem(view, "Four screen");
	addItem(view, "Thirtytwo screen");
	addItem(view, "Correlations");
	view.addSeparator();
	addItem(view, "1-256 coordinates");
	addItem(view, "IX & IY coordinates");
	addItem(view, "Both coordinates");
	view.addSeparator();
	addItem(view, "Set Pick Map Colours");
	menuBar.add(view);

	Menu gelPaks=new Menu("Gel Paks");
	addItem(gelPaks, "Gel Paks: Perfect Sites");
	addItem(gelPaks, "Gel Paks: Digital Failures");
	addItem(gelPaks, "Gel Paks: 1 bad channel");
	addItem(gelPaks, "Gel Paks: 1 analogue bad channel");
	addItem(gelPaks, "Gel Paks: 1 digital bad channel");
	addItem(gelPaks, "Gel Paks: 0/1 bad");
	addItem(gelPaks, "Gel Paks: 0/1/2 bad");
	addItem(gelPaks, "Gel Paks: 2 bad");
	addItem(gelPaks, "Gel Paks: Heaters");
	addItem(gelPaks, "Gel Paks: Dead");
	addItem(gelPaks, "Gel Paks: All");
	menuBar.add(gelPaks);

	// the two check items listen to WaferControls themselves
	Menu hybridSA=new Menu("Hybrid SA");
	hybridSA.add(controls.getHybridSAnorm());
	hybridSA.add(controls.getHybridSA2bad());
	menuBar.add(hybridSA);

	setMenuBar(menuBar);
    }

    /** WaferControls compares commands by reference, so command must be one of its literals */
    private void addItem(Menu menu, final String command) {
	MenuItem item=new MenuItem(command);
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { sendCommand(command); }
	    });
	menu.add(item);
    }

    private void sendCommand(String command) {
	// these use the single screen option list
	if ((command=="Make Gel Pak Label" || command=="Make Wafer Map"
	     || command=="Make Hybrid SA File") && controls.showWhat==null) {
	    JOptionPane.showMessageDialog(this, "Please choose View > Single screen first",
					  "Wafer Display", JOptionPane.INFORMATION_MESSAGE);
	    return;
	}
	controls.doSomething(command);
    }

    /** bring the window forward and draw it at its final size */
    public void run() {
	toFront();
	validate();
	waferTitle.repaint();
	wafer.repaint();
    }

    public void closeDown() {
	setVisible(false);
	dispose();
    }

    //___________________________________________________________________________
    // Mouse interaction: clicks on the wafer

    public void mouseClicked(MouseEvent e) {
	// the scatter plot has no chip positions
	if (wafer.mode==0) return;
	// a gel pak view that has no gel pak
	if (wafer.waferOptionList.isGelPak(wafer.infoShown)
	    && wafer.infoShown-7>=wafer.nGelPaks) return;
	wafer.mouseClicked(e);
    }
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    //___________________________________________________________________________
    // GIF output

    /** write a gif file
     * @param file the file name
     * @param mode 0 the view as shown (title strip and wafer), 1 a GelPak label, 2 a wafer map
     */
    public void makegif(String file, int mode) {
	BufferedImage image;
	if (mode==1 || mode==2) {
	    Dimension size=(mode==1) ? gifSize : waferSize;
	    image=new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
	    Graphics g=image.getGraphics();
	    g.setColor(Color.white);
	    g.fillRect(0, 0, size.width, size.height);
	    g.setClip(0, 0, size.width, size.height);
	    wafer.setGifSize(gifSize);
	    wafer.setWaferSize(waferSize);
	    wafer.setMode(mode);
	    try {
		wafer.paint(g);
	    } finally {
		wafer.setMode(0);
		g.dispose();
	    }
	    // gel pak positions were set for the gif, so draw the screen again
	    wafer.repaint();
	} else {
	    Dimension titleSize=waferTitle.getSize();
	    Dimension waferSize=wafer.getSize();
	    int width=Math.max(1, Math.max(titleSize.width, waferSize.width));
	    int height=Math.max(1, titleSize.height+waferSize.height);
	    image=new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	    Graphics g=image.getGraphics();
	    g.setColor(Color.white);
	    g.fillRect(0, 0, width, height);
	    wafer.setMode(0);
	    if (titleSize.width>0 && titleSize.height>0) {
		Graphics gt=g.create(0, 0, titleSize.width, titleSize.height);
		waferTitle.paint(gt);
		gt.dispose();
	    }
	    if (waferSize.width>0 && waferSize.height>0) {
		Graphics gw=g.create(0, titleSize.height, waferSize.width, waferSize.height);
		wafer.paint(gw);
		gw.dispose();
	    }
	    g.dispose();
	}

	OutputStream out=null;
	try {
	    out=new BufferedOutputStream(new FileOutputStream(file));
	    writeGIF(image, out);
	    out.close();
	    System.out.println("DisplayWafer::makegif: wrote "+file);
	} catch (IOException e) {
	    System.out.println("DisplayWafer::makegif: Write problem "+file);
	    System.out.println(e.getMessage());
	    JOptionPane.showMessageDialog(null, "Could not write "+file+"\n"+e,
					  "DisplayWafer", JOptionPane.ERROR_MESSAGE);
	    try { if (out!=null) out.close(); } catch (IOException e2) {}
	}
    }

    /** write an image as a GIF89a: one image, global colour table, LZW compressed.
     * Images with more than 256 colours are mapped to a fixed 6x7x6 colour cube.
     */
    static void writeGIF(BufferedImage image, OutputStream out) throws IOException {
	int width=image.getWidth();
	int height=image.getHeight();
	int[] rgb=image.getRGB(0, 0, width, height, null, 0, width);

	// build the palette
	Hashtable colourIndex=new Hashtable();
	int[] palette=new int[256];
	int nColours=0;
	boolean tooMany=false;
	for (int i=0; i<rgb.length && !tooMany; ++i) {
	    Integer colour=Integer.valueOf(rgb[i] & 0xffffff);
	    if (colourIndex.get(colour)==null) {
		if (nColours==256) tooMany=true;
		else {
		    colourIndex.put(colour, Integer.valueOf(nColours));
		    palette[nColours++]=colour.intValue();
		}
	    }
	}
	byte[] pixels=new byte[rgb.length];
	if (tooMany) {
	    nColours=6*7*6;
	    for (int r=0; r<6; ++r)
		for (int g=0; g<7; ++g)
		    for (int b=0; b<6; ++b)
			palette[r*42+g*6+b]=((r*255/5)<<16) | ((g*255/6)<<8) | (b*255/5);
	    for (int i=0; i<rgb.length; ++i) {
		int r=(((rgb[i]>>16) & 0xff)*5+127)/255;
		int g=(((rgb[i]>>8) & 0xff)*6+127)/255;
		int b=((rgb[i] & 0xff)*5+127)/255;
		pixels[i]=(byte)(r*42+g*6+b);
	    }
	} else {
	    for (int i=0; i<rgb.length; ++i)
		pixels[i]=(byte)((Integer)colourIndex.get(Integer.valueOf(rgb[i] & 0xffffff))).intValue();
	}

	int bits=BitUtils.BitsNeeded(nColours);
	if (bits<1) bits=1;
	int tableSize=1<<bits;

	// header and logical screen descriptor
	BitUtils.WriteString(out, "GIF89a");
	BitUtils.WriteWord(out, (short)width);
	BitUtils.WriteWord(out, (short)height);
	out.write(0x80 | ((bits-1)<<4) | (bits-1)); // global table, colour resolution, table size
	out.write(0);                                // background colour index
	out.write(0);                                // pixel aspect ratio not given

	// global colour table
	for (int i=0; i<tableSize; ++i) {
	    int colour=(i<nColours) ? palette[i] : 0;
	    out.write((colour>>16) & 0xff);
	    out.write((colour>>8) & 0xff);
	    out.write(colour & 0xff);
	}

	// image descriptor
	out.write(',');
	BitUtils.WriteWord(out, (short)0);
	BitUtils.WriteWord(out, (short)0);
	BitUtils.WriteWord(out, (short)width);
	BitUtils.WriteWord(out, (short)height);
	out.write(0); // no local table, not interlaced

	// image data: code size, sub-blocks, block terminator
	int initCodeSize=Math.max(2, bits);
	out.write(initCodeSize);
	LZWCompressor.LZWCompress(out, initCodeSize, pixels);
	out.write(0);

	out.write(';'); // trailer
	out.flush();
    }
}
