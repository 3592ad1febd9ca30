/*
 * Builds and runs the control strip for the wafer display: a Panel whose widgets depend on the
 * display mode, and which pushes the current choices to the Wafer canvas. The constructor stores
 * the canvas, the owning DisplayWafer and the site options, then calls makeControls to build the
 * combo boxes for the mode. Button, combo box and menu events all pass through actionPerformed or
 * itemStateChanged into doSomething. doSomething matches the command text against known labels,
 * and a mode switch rebuilds the widgets through removeControls and makeControls. Most other
 * commands end by re-reading every selection into canvas.changePars. The state shared by these
 * steps is mode, show4I, hybridSAType and the remembered saveDirectory.
 */
package fennovik;

import java.awt.CheckboxMenuItem;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/** WaferControls class which contains the buttons and display details
 * for the wafer display program.
*/



public class WaferControls extends Panel implements ActionListener, ItemListener,
    DBDetectorsInfo
{
    TextField s, e;
    /**
     * Option numbers shown by the multi-panel screens, one per slot; correlations mode uses only
     * the first two slots. The defaults 0, 1, 4 and 15 select "Gain", "Noise", "Status" and
     * "Radiate Map" in WaferOptionList.
     */
    int[] show4I;
    Wafer canvas;
    JComboBox showWhat;
    JComboBox showWhere, showIrr, showTrashed;
    JRadioButton showAssembled;
    JComboBox [] showWhat4;
    JButton addToShipment;
    DisplayWafer DW;
    int mode; // 0 for correlations, 1 for single screen, 4 for four screens, 32 for thirtytwo screens
    int hybridSAType; // 0 for normal selection, 1 for 2 bad chan selection
    Vector possibleDirectories, possibleTopDirectories;
    Panel showWhat4P, reDrawOptionsP, panelDB;
    /**
     * saveDirectory is kept between file dialogs so the next dialog opens where the last one
     * saved; it stays null until the first dialog returns.
     */
    String saveDirectory, location;
    /**
     * When addtoDB is true, the site box offers only "Anywhere" and the own location, and the
     * shipment button replaces the assembled toggle.
     */
    boolean addtoDB;
    CheckboxMenuItem hybridSAnorm, hybridSA2bad;

    public void init() {}

    /** initialise the controls for the window
     * @param cv  the Wafer on which the plot is displayed
     * @param mod the mode (0 for correlations, 1/4/32 for single/four/thirtytwo screens)
     */
    public WaferControls(Wafer cv, int mod, DisplayWafer DWin, String loc, boolean addDB)
    {
	location=loc;
	addtoDB=addDB;
	// show4I and showWhat4 must exist before makeControls, which indexes both in modes 4 and 0.
	show4I=new int[4];
	show4I[0]=0;
	show4I[1]=1;
	show4I[2]=4;	
	show4I[3]=15;
	showWhat4=new JComboBox[4];

	DW=DWin;
        mode=mod;
	canvas=cv;

	// makeControls reads mode, canvas, location and addtoDB, so those fields are assigned first.
	makeControls();
	
	// The two selection menu items are not added to this panel; they are handed out by the
	// getters, and their events come back to itemStateChanged.
	hybridSAType=0; // default normal selection
	hybridSAnorm=new CheckboxMenuItem("Normal selection");
	hybridSA2bad=new CheckboxMenuItem("2 bad channel selection");
	
	hybridSAnorm.addItemListener(this);
	hybridSA2bad.addItemListener(this);

	hybridSAnorm.setState(true);
	hybridSA2bad.setState(false);
    }

    /** initialise the controls for the window */
    private void makeControls()
    {
	setLayout(new FlowLayout());

	// single screen options
	
	if (mode == 1) {
	    showWhat=new JComboBox();
	    WaferOptionList list=new WaferOptionList();
	    // Items are added in option-number order, so a combo's selected index is the option number
	    // itself. There are nOptions() = 20+1+32 = 53 entries, and indices 20 to 52 read "Bit 0"
	    // to "Bit 32".
	    for (int i=0; i<list.nOptions(); i++) showWhat.addItem(list.name(i));
	    showWhat.setEditable(false);
	    add(showWhat);
	    
	    showWhat.setSelectedIndex(canvas.infoShown); // select the option currently shown

	    showWhat.addActionListener(this);
	}

	if( mode == 4) // for multiple screen options
	    {
		showWhat4P=new Panel();
		
		// The 2x2 grid holds one combo per quarter-screen, each preselected from show4I.
		showWhat4P.setLayout(new GridLayout(2,2));
		WaferOptionList list=new WaferOptionList();
		for (int i=0;i<4;i++){
		    showWhat4[i]=new JComboBox();
		    for (int j=0; j<list.nOptions(); j++) showWhat4[i].addItem(list.name(j));
		    showWhat4P.add(showWhat4[i]);

		    showWhat4[i].setSelectedIndex(show4I[i]);

		    showWhat4[i].addActionListener(this);
		}
		add(showWhat4P);
	    }

	if ((mode == 1) || (mode == 4))
	    {
		
		panelDB=new Panel();		
		
 		panelDB.setLayout(new GridLayout(3,1));
		
		showWhere=new JComboBox();
		// Selection index 1 is the own location here. In the other branch the matching entry of
		// Institutes is selected, and entry 0 is used when no entry matches.
		if (addtoDB) {
		    showWhere.addItem("Anywhere");
		    showWhere.addItem(location);
		    showWhere.setSelectedIndex(1);
		}
		else {
		    boolean setLoc=false;
		    for (int i=0; i<DBDetectorsInfo.Institutes.length; i++) {
			showWhere.addItem(DBDetectorsInfo.Institutes[i]);			
			if (DBDetectorsInfo.Institutes[i].equals(location)) {
			    showWhere.setSelectedIndex(i);
			    setLoc=true;
			}
		    }
		    if (!setLoc) showWhere.setSelectedIndex(0);
		}
		showWhere.setEditable(false);
		panelDB.add(showWhere);
		showWhere.addActionListener(this);
		
		showIrr=new JComboBox();
		showIrr.addItem("Allow Irradiated");
		showIrr.addItem("Remove Irradiated");
		showIrr.setEditable(false);
		panelDB.add(showIrr);		    
		// The selected index of this box and of showTrashed goes straight to changePars, where 0
		// allows and 1 removes; both start at 1.
		showIrr.setSelectedIndex(1);
		showIrr.addActionListener(this);		
		
		showTrashed=new JComboBox();
		showTrashed.addItem("Allow Trashed");
		showTrashed.addItem("Remove Trashed");
		showTrashed.setEditable(false);
		panelDB.add(showTrashed);		    
		showTrashed.setSelectedIndex(1);
		showTrashed.addActionListener(this);

		add(panelDB);
		// radio button for assembled:
		showAssembled=new JRadioButton("Allow Assembled");
		if (addtoDB) {
		    addToShipment=new JButton("Add GelPaks to Shipment");
		    addToShipment.addActionListener(this);
		    add(addToShipment);
		}	
		else {
		    add(showAssembled);
		    showAssembled.addActionListener(this);
		}		
	    }

	if (mode == 0) { // correlations mode
	    showWhat4P=new Panel();
		
	    // Correlations mode fills only slots 0 and 1 of showWhat4.
	    showWhat4P.setLayout(new GridLayout(2,1));
	    WaferOptionList list=new WaferOptionList();
	    for (int i=0;i<2;i++)
		{
		    showWhat4[i]=new JComboBox();
		    for (int j=0; j<list.nOptions(); j++) showWhat4[i].addItem(list.name(j));		    
		    showWhat4P.add(showWhat4[i]);
		    
		    showWhat4[i].setSelectedIndex(show4I[i]);
		    
		    showWhat4[i].addActionListener(this);
		}
	    add(showWhat4P); 
	}	

	// finally add the (empty) redraw options panel
	reDrawOptionsP=new Panel();
	reDrawOptionsP.setLayout(new GridLayout(2,1));
	add(reDrawOptionsP);


    }

    /** remove the controls */
    private void removeControls(){
	// Each listener is removed before its widget is dropped so stale widgets stop calling
	// doSomething. showWhere, showIrr, showTrashed and showAssembled keep their references after
	// removal, and doSomething still reads them in modes that do not rebuild them, such as mode
	// 32.
	if (showWhat4P!=null) {
	    remove(showWhat4P);
	    showWhat4P=null;
	}
	if (panelDB!=null) {
	    remove(panelDB);
	    panelDB=null;
	}
	if (reDrawOptionsP!=null) {
	    remove(reDrawOptionsP);
	    reDrawOptionsP=null;
	}
	if (showWhat!=null) {
	    showWhat.removeActionListener(this);
	    remove(showWhat);
	    showWhat=null;
	}
	if (showWhere!=null) {
	    showWhere.removeActionListener(this);
	    remove(showWhere);
	}
	if (showIrr!=null) {
	    showIrr.removeActionListener(this);
	    remove(showIrr);
	}
	if (showTrashed!=null) {
	    showTrashed.removeActionListener(this);
	    remove(showTrashed);
	}
	if (showAssembled!=null) {
	    showAssembled.removeActionListener(this);
	    remove(showAssembled);
	}
	if (addToShipment!=null) {
	    addToShipment.removeActionListener(this);
	    remove(addToShipment);
	    addToShipment=null;
	}
    }
    
    public void itemStateChanged(ItemEvent ie) {
	String ipara=ie.paramString();
	// The menu item is recognised from the event's parameter text. The two items act as an
	// exclusive pair: deselecting "Normal selection" switches to type 1, selecting "2 bad channel
	// selection" also gives type 1, and the opposite actions give type 0. Both check states are
	// then forced to agree.
	if (ipara.indexOf("Normal selection")>0){
	    if (ipara.indexOf("DESELECTED")>0){
		hybridSAType=1;
		hybridSAnorm.setState(false);
		hybridSA2bad.setState(true);
	    }
	    else{
		hybridSAType=0;
		hybridSAnorm.setState(true);
		hybridSA2bad.setState(false);
	    }
	    
	} 
	else{
	    if (ipara.indexOf("2 bad channel selection")>0){
		if (ipara.indexOf("DESELECTED")<0){
		    hybridSAType=1;
		    hybridSAnorm.setState(false);
		    hybridSA2bad.setState(true);
		}
		else{
		    hybridSAType=0;
		    hybridSAnorm.setState(true);
		    hybridSA2bad.setState(false);
		}		
	    }
	    else
		doSomething(ipara);
	}
    }

    /** event action listener */
    public void actionPerformed(ActionEvent ac)
    {
	// Swing combo boxes report the command "comboBoxChanged", and buttons report their label text.
	String ipara=ac.getActionCommand();
	doSomething(ipara);
    }
    
    /** action listener */
    public void doSomething(String ipara)
    {
	String thirtyTwoScreen="Thirtytwo screen";
	String fourScreen="Four screen";
	String singleScreen="Single screen";
	String correlations="Correlations";
	String coords256="1-256 coordinates";
	String coordsIxIy="IX & IY coordinates";
	String coordsBoth="Both coordinates";
	String gelPakDigitalFailures="Gel Paks: Digital Failures";
	String gelPakPerfect="Gel Paks: Perfect Sites";
	String gelPak1Bad="Gel Paks: 1 bad channel";
	String gelPak1AnalogueBad="Gel Paks: 1 analogue bad channel";
	String gelPak1DigitalBad="Gel Paks: 1 digital bad channel";	
        String gelPak01Bad="Gel Paks: 0/1 bad";
	String gelPak012Bad="Gel Paks: 0/1/2 bad";      
  	String gelPak2Bad="Gel Paks: 2 bad";  
	String gelPakHeaters = "Gel Paks: Heaters";	
  	String gelPakDead="Gel Paks: Dead";
	String gelPakAll="Gel Paks: All";
	String addGelPaksToShipment="Add GelPaks to Shipment";
	// labelKnown only decides whether an unknown-label line is logged at the end; needReDraw
	// triggers the widget rebuild.
	int labelKnown=0; // set when the label is recognised
	int needReDraw=0; // set when the controls have to be rebuilt
	
	// Close, shipment, gif, label, map, gel pak file and print commands return early, without the
	// final changePars.
	if (ipara == "close")
	    {
	        DW.closeDown();
		return;
	    }
	if (ipara == addGelPaksToShipment){
	    canvas.addToShip();
	    return; 
	} 
	if ((ipara == "Save as Gif")){
	    saveAsGif();
	    return;
	}
	if ((ipara == "Make Gel Pak Label")||(ipara == "Make Wafer Map")){
	    // This reads showWhat, which makeControls creates only in mode 1. A label keeps the
	    // current choice if it is a gel pak (7 to 12) and otherwise uses 7, "Gel Pak 1"; a wafer
	    // map always uses 6, "Pick Map".
	    int itemIndex=showWhat.getSelectedIndex(); // find out which item is highlighted;
	    // check that its a gelpak map:
	    WaferOptionList list=new WaferOptionList();
	    if (ipara == "Make Gel Pak Label") {
		if (list.isGelPak(itemIndex)) {
	    	}
		else {itemIndex=7;}
	    } else {itemIndex=6;}

	    int showAssem=1;
	    if(showAssembled.isSelected())showAssem=0;
	    // The chosen option is drawn as a single screen (mode argument 1) before the image is
	    // written.
	    canvas.changePars((String)showWhere.getSelectedItem(),
	    showIrr.getSelectedIndex(),
	    showTrashed.getSelectedIndex(),
	    showAssem, itemIndex, 1, show4I);
	    
	    // Spaces become hyphens, so "Gel Pak 1" gives a suggested file name of the title plus
	    // "-Gel-Pak-1.gif".
	    String label=list.name(itemIndex).trim();
	    int index=-1;
	    while((index=label.indexOf(" "))>=0){
		label=label.substring(0,index)+"-"+label.substring(index+1);
	    }		
	    FileDialog fd =new FileDialog( DW, "gif chooser", FileDialog.SAVE );
	    fd.addNotify();
	    fd.setFile(canvas.getTitle().getTitle()+"-"+label+".gif");
	    if (saveDirectory!=null) fd.setDirectory(saveDirectory);
	    // The save dialog blocks until it closes, and getFile returns null when it is cancelled,
	    // so nothing is written then.
	    fd.show();
	    
	    saveDirectory=fd.getDirectory();
	    String file=fd.getFile();

	    System.out.println("WaferControls::actionPerformed: dir="+saveDirectory);
	    System.out.println("WaferControls::actionPerformed: file="+file);		

	    // makegif is given type 1 for a gel pak label and 2 for a wafer map, with a "/" between
	    // directory and file.
	    if ((saveDirectory!=null) && (file!=null))
		if (ipara == "Make Gel Pak Label") DW.makegif(saveDirectory+"/"+file,1);
		else DW.makegif(saveDirectory+"/"+file,2);
	    return;
    }
    if ((ipara == "Make Gel Pak Files"))
	{	       
	    canvas.doGelPakFiles();
	    return;
	}

	// This branch does not return. After the file is made, "hybrid SA" (index 19) is selected, and
	// the closing changePars redraws with it.
	if ((ipara == "Make Hybrid SA File"))
	{
	    System.out.println("WaferControls::actionPerformed: hybridSAType="+hybridSAType);
	    canvas.doHybridSAFile(hybridSAType);
	    showWhat.setSelectedIndex(19); // select hybrid SA in the comboBox
	    labelKnown=1;
	}


        if ((ipara == "Make Gel Pak shipment"))
	    {	       
	        canvas.doGelPakDB();
		return;
	    }
	if ((ipara == "Print")) // need to print
	    {	    
                Properties Props=new Properties();
                PrintJob myPrintJob;
		try {
		    // A security manager can refuse print access, which is reported with a hint; a null
		    // job means the print dialog was cancelled.
		    myPrintJob=Toolkit.getDefaultToolkit().getPrintJob(DW, "Wafer printout", null, null);
                } catch ( AccessControlException e){
		    JOptionPane.showMessageDialog(null, e.toString()+"\n Try adding this permission with 'policytool'", "alert", JOptionPane.ERROR_MESSAGE);
		    return;
		}                
		if( myPrintJob != null )
                {
                    System.out.println("WaferControls::actionPerformed: Print made myPrintJob");
                    Graphics pg=myPrintJob.getGraphics();
                    // The whole window is drawn onto the page graphics, which are disposed before
                    // end() finishes the job.
                    DW.printAll(pg);
                    pg.dispose();
                    myPrintJob.end();
                }
		return;
	    }

	// A combo change needs no branch of its own, because the closing changePars re-reads every
	// combo.
	if (ipara == "comboBoxChanged") {
	    labelKnown=1;
	}

	// Each screen-count label sets the new mode and asks for the widgets to be rebuilt for it.
	if (ipara == thirtyTwoScreen)
	    {
		needReDraw=1;
		mode=32;
		labelKnown=1;
	    }
	if (ipara == fourScreen)
	    {
		needReDraw=1;
		mode=4;
		labelKnown=1;
	    }
	if (ipara == singleScreen)
	    {
		needReDraw=1;
		mode=1;
		labelKnown=1;
	    }
	if (ipara == correlations)
	    {
		needReDraw=1;
		mode=0;
		labelKnown=1;
	    }

	/** set all display coordinates to IX &IY coords */
	if (ipara == coordsIxIy)
	    {
		needReDraw=0;
		canvas.setCoords(1);
		labelKnown=1;
	    }
	/** set all display coordinates to both coordinate systems */
	if (ipara == coordsBoth)
	    {
		needReDraw=0;
		canvas.setCoords(2);
		labelKnown=1;
	    }
	/** set all display coordinates to 1-256 coords */
	if (ipara == coords256)
	    {
		needReDraw=0;
		canvas.setCoords(0);
		labelKnown=1;
	    }
	// Filter codes 1 to 6 go to setGelPaksShow1Bad, and each gel pak filter is followed by
	// fillGelPaks to refill the packs.
	if (ipara == gelPak1Bad)
	    {
		needReDraw=0;
		canvas.setGelPaksShow1Bad(1);
		canvas.fillGelPaks();
		labelKnown=1;
	    }
	if (ipara == gelPak1AnalogueBad)
	    {
		needReDraw=0;
		canvas.setGelPaksShow1Bad(2);
		canvas.fillGelPaks();
		labelKnown=1;
	    }
	if (ipara == gelPak1DigitalBad)
	    {
		needReDraw=0;
		canvas.setGelPaksShow1Bad(3);
		canvas.fillGelPaks();
		labelKnown=1;
	    }
        if (ipara == gelPak01Bad)
	    {
		needReDraw=0;
		canvas.setGelPaksShow1Bad(4);
		canvas.fillGelPaks();
		labelKnown=1;
	    }
        if (ipara == gelPak012Bad)
	    {
		needReDraw=0;
		canvas.setGelPaksShow1Bad(5);
		canvas.fillGelPaks();
		labelKnown=1;
	    }
        if (ipara == gelPak2Bad)
	    {
		needReDraw=0;
		canvas.setGelPaksShow1Bad(6);
		canvas.fillGelPaks();
		labelKnown=1;
	    }
        if (ipara == gelPakHeaters)
	    {
		needReDraw=0;
		canvas.setGelPaksShowHeaters();
		canvas.fillGelPaks();
		labelKnown=1;
	    }
	if (ipara == gelPakDead)
	    {
		needReDraw=0;
		canvas.setGelPaksShowDead();
		canvas.fillGelPaks();
		labelKnown=1;
	    }
	if (ipara == gelPakAll)
	    {
		needReDraw=0;
		canvas.setGelPaksShowAll();
		canvas.fillGelPaks();
		labelKnown=1;
	    }
	if (ipara == gelPakPerfect)
	    {
		needReDraw=0;
		canvas.setGelPaksShowPerfect();
		canvas.fillGelPaks();
		labelKnown=1;
	    }
	if (ipara == gelPakDigitalFailures)
	    {
		needReDraw=0;
		canvas.setGelPaksShowDigitalBad();
		canvas.fillGelPaks();
		labelKnown=1;
	    }
	if (ipara == "Set Pick Map Colours")
	    {
		canvas.setPickMapColours();
	    }
	// Menu item labels stop here; their state is handled in itemStateChanged, so no redraw
	// follows.
	if (ipara == "Normal selection")
	    {
		return;
	    }
	if (ipara == "2 bad channel selection")
	    {
		return;
	    }
		

	if (needReDraw != 0) {
	    // The panel is disabled during the rebuild, and DW.validate makes the window lay out the
	    // new widgets.
	    setEnabled(false);
	    removeControls();
	    makeControls();
	    setEnabled(true);
	    DW.validate();
	}
	if (ipara == "Reread") {labelKnown=1; canvas.readWafer();}
	if (ipara == "Allow Assembled") {labelKnown=1;}

	// Four-screen selections are copied back into show4I, and a missing selection (-1) becomes 0.
	if (mode == 4) { 
	    for (int i=0;i<4;i++) {
		show4I[i]=showWhat4[i].getSelectedIndex();
		if (show4I[i]<0) {
		    System.out.println("WaferControls::actionPerformed: show4["+i+"] not decoded");
		    show4I[i]=0;
		} 
	    }
	}

	if (mode == 0) { // correlation mode
	    System.out.println("WaferControls::actionPerformed: Decoding mode 0");
	    for (int i=0;i<2;i++) {
		show4I[i]=showWhat4[i].getSelectedIndex();
		if (show4I[i]<0) {
		    System.out.println("WaferControls::actionPerformed: show4["+i+"] not decoded");
		    show4I[i]=0;
		} 
	    }
	}


	if (labelKnown == 0) System.out.println("WaferControls::actionPerformed: Unknown label "+ipara);
		

	// showAssem follows the same convention as the irradiated and trashed boxes: 0 allows
	// assembled items and 1 removes them.
	int showAssem=1;
	if(showAssembled.isSelected())showAssem=0;

	// Single-screen mode passes its own selected option. Other modes pass 0 and carry their
	// choices in show4I, which mode 32 leaves unchanged.
	if (mode == 1) {
	canvas.changePars((String)showWhere.getSelectedItem(),
			    showIrr.getSelectedIndex(),
			  showTrashed.getSelectedIndex(),
			  showAssem,showWhat.getSelectedIndex(),mode,show4I);
	} else {canvas.changePars((String)showWhere.getSelectedItem(),
			  showIrr.getSelectedIndex(),
			  showTrashed.getSelectedIndex(),showAssem,0,mode,show4I);
        }
	
    }

    /** save the file as a gif */
    public void saveAsGif() {
	String plotName;
	// Without a single-screen combo, the suggested name comes from the mode: "correl", "four",
	// "32", or "weird" for any other mode.
	if (showWhat==null) {
	    System.out.println("WaferControls::actionPerformed: No showWhat exists");
	    switch(mode) {
	    case 0: plotName="correl"; break;
	    case 4: plotName="four"; break;
	    case 32: plotName="32"; break;
	    default: plotName="weird";break;
	    }
	}
	else { 
	    int itemIndex=showWhat.getSelectedIndex(); // find out which item is highlighted;
	    WaferOptionList list=new WaferOptionList();
	    
	    plotName=list.name(itemIndex).trim();
	}
	int index=-1;
	while((index=plotName.indexOf(" "))>=0){
	    plotName=plotName.substring(0,index)+"-"+plotName.substring(index+1);
	}		
	FileDialog fd =new FileDialog( DW, "gif chooser", FileDialog.SAVE );
	fd.addNotify();
	// The suggested name is the title, two hyphens, then the plot name with spaces turned into
	// hyphens.
	fd.setFile(canvas.getTitle().getTitle()+"-"+"-"+plotName+".gif");
	if (saveDirectory!=null) fd.setDirectory(saveDirectory);
	fd.show();
	
	saveDirectory=fd.getDirectory();
	String file=fd.getFile();

	System.out.println("WaferControls::actionPerformed: dir="+saveDirectory);
	System.out.println("WaferControls::actionPerformed: file="+file);		

	String msg="";

	// Directory and file name are joined with no separator, and makegif is given type 0 for a
	// plain screen image.
	if ((saveDirectory!=null) && (file!=null))
		DW.makegif(saveDirectory+file,0);
	else msg="Nothing Written";
	
	// The URL is built only as a check on the path; a failure replaces the message, which turns
	// the final dialog into an error.
	URL url=null;
	try {
	    url=new URL("file://"+saveDirectory+file);			
	}
	catch (MalformedURLException e) {
	    msg="URL "+saveDirectory+file+" could not be created";
	}

	// An empty message means the gif was written.
	if (msg.length()<1){
	    JOptionPane.showMessageDialog(null, "Made Gif File", "WaferControls", JOptionPane.INFORMATION_MESSAGE);
	} else {
	    JOptionPane.showMessageDialog(null, msg, "WaferControls", JOptionPane.ERROR_MESSAGE);}
    }
    
    public CheckboxMenuItem getHybridSAnorm(){return hybridSAnorm;}
    public CheckboxMenuItem getHybridSA2bad(){return hybridSA2bad;}
    
}
