/*
 * Keeps an ordered list of up to 48 chips (6 columns by 8 rows) placed in a GelPak, draws them as
 * a grid on an AWT canvas and writes text files for database upload. Callers fill the pack with
 * addChip and set the drawing box with setGraphics before paint or selectAsic, since both divide
 * that box into cells, and setCoords picks the label style. chipList and chips are parallel arrays
 * filled in the same slot order. That slot index is the grid position (row-major, slot 0
 * top-left), the Position column of the assembly file and the item order of the shipping file. The
 * writer methods gather numbers, sites and people through dialogs, write line-based files, then
 * show the upload command to run.
 */
package fennovik;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JOptionPane;

// Graphical display of a GelPak; each chip is drawn as a coloured box:
//           green: chip passes all tests
//           red: chip fails at least one test
//           light/dark blue: chip fails only one particular test
//         Trashed chips are crossed out, irradiated chips get a circle symbol.

public class GelPak extends Canvas {

//  Variables and parameters needed for graphics... 

	int nx;// x
	/**
	 * Grid rows; paint and selectAsic divide the height by ny+1, so one extra row of height is
	 * reserved below the grid.
	 */
	int ny;// y 
	/**
	 * Slots 0..nChip-1 are current in both arrays; after reset, older entries stay in place until
	 * addChip overwrites them.
	 */
	int nChip; // no of chips in GelPak 
	int nMax; // max no of chips in this sort of GelPak 
	int x0, y0, xw, yw; // grapical box 
	/**
	 * Indexed by slot, in step with chips; getChipList hands out this array itself.
	 */
	int chipList[]; // List of chip_id in this GelPak 
	Chip chips[];  // list of chip`s and their chip results structures
        Color lightBlue; // blue but passes only some of the function tests
	Color darkBlue; // blue but passes only some of the function tests
	/**
	 * Used by paint to turn a chip id into its wafer x/y coordinates.
	 */
	Wafer theWafer;
	/**
	 * Label style for paint: 0 shows the chip id, 1 shows the wafer coordinates, any other value
	 * shows both.
	 */
	int coords;
	gui theFrame;

	/**
	 * Starts empty with a zero-size box, so until setGraphics is called selectAsic returns at once
	 * because the cell width is 0.
	 */
	public GelPak(Wafer wafer, gui frame) {

        theFrame= frame;

	theWafer = wafer;
	nx = 6;
	ny = 8;
	nMax = nx * ny;

	nChip = 0; // no of chips in GelPak at moment 
	chipList = new int[nMax]; // List of chip_ids 
	chips = new Chip[nMax]; // List of chip_info 
	yw = 0;
	y0 = 0;
	xw = 0;
	x0 = 0;

	lightBlue = new Color(0.40f, 0.4f, 1.0f);
	darkBlue = new Color(0.00f, 0.0f, 0.6f);

}

  public void setCoords(int _type)
  {
      this.coords=_type; 
  }

        /**
         * Resets only the count; the arrays are not cleared.
         */
        public void reset() {nChip = 0;}
        
        // returns 0 if added, 2 if the GelPak became full, 1 if it was already full
        public int addChip(int chip_id,Chip chip_info){
	// The full check comes before the store, so a call on a full pack writes nothing into the
	// arrays.
	if (nChip == nMax ) { 
	 System.out.println("GelPak::addChip: Allready full, n="+nMax); 
          return 1;
	} 
	chips[nChip]=chip_info;
        // Post-increment puts the id in the same slot as chip_info, then advances the count used
        // by the return check below.
        chipList[nChip++] = chip_id;

        if (nChip==nMax) 
         {  // GelPak is now full
          return 2;
         } 
 
      return 0; 
 
        } 
 
        public int getNMax()
        { return nMax; }
        
        public int getN()
        { return nChip; }
        
        /**
         * Entries at index getN() and beyond are not current chips.
         */
        public int []  getChipList()
        { return chipList; }
        
        /**
         * Index is checked only against the array length (48), not against getN().
         */
        public int getChip(int i)
        { return chipList[i]; }
 
  /**
   * Box in canvas pixels; paint and selectAsic derive cell sizes from it, so both must see the
   * same values.
   */
  public void setGraphics(int x_0, int y_0, int x_w, int y_w)
  {
        x0 = x_0;
        y0 = y_0;
        xw = x_w;
        yw = y_w;
  }

  public void paint ( Graphics g) {
	int xs;
	int ys;
        

//  paint in graphical box  
        int dx=xw/nx;
        // Width splits into 6 columns and height into 9 rows, of which 8 are drawn, leaving the
        // bottom ninth blank; e.g. a 300x450 box gives dx=50, dy=50.
        int dy=yw/(ny+1);


        Font f=g.getFont();
        Font bigFont;
        // Font is 45% of the cell width, unless the cell is wider than 1.4 times its height, when
        // 70% of the height is used; e.g. dx=70, dy=40: 350>280, so fsize=28 instead of 31.
        int fsize=(int)(0.45*dx);
        if(5*dx>7*dy) fsize=(int)(0.7*dy);
        bigFont = new Font(f.getFamily(),Font.BOLD, fsize);
        g.setFont(bigFont);
        // Integer arithmetic gives 80% rounded down, e.g. 28 becomes 22.
        Font smallFont = new Font(f.getFamily(),Font.BOLD, fsize*8/10);
        

        g.setColor(Color.white);
        // Clearing the whole box first leaves empty slots blank, since the loop draws nothing for
        // them.
        g.fillRect(x0,y0,xw,yw);

         
        // ic walks slots row by row, so slot = iy*nx+ix, the same mapping selectAsic inverts.
        int ic=0; 
        for(int iy=0; iy<ny; iy++) {
        for(int ix=0; ix<nx; ix++) {

            xs=x0+ix*dx;
            ys=y0+iy*dy;

//            draw icons  
            if(ic<nChip) { 

                // Red is the fallback; each later test overwrites the colour, so if both only1bad
                // checks hold the box ends up dark blue.
                g.setColor(Color.red);

                if(chips[ic].perfect() )
		{
                  g.setColor(Color.green);
                } 
                if(chips[ic].only1bad(2) )
                {      
      
               g.setColor(lightBlue);
                }
 
                if(chips[ic].only1bad(3) )
                { 
                 g.setColor(darkBlue);
                }

                // The 2-pixel inset leaves a white border between neighbouring boxes.
                g.fillRect( xs+2, ys+2, dx-4, dy-4);  // make box completely coloured

                 if ( chips[ic].getTrashed() )
                  {
                    g.setColor(Color.black);
                    // The cross spans the full cell, corner to corner, over the coloured box.
                    g.drawLine( xs, ys, xs+dx, ys+dy);
                    g.drawLine( xs, ys+dy, xs+dx, ys);
                    }
                    if (chips[ic].getIrradiated()!=null) {
                            int x = xs + dx/2;
                            int y = ys + dy/2;
                            // Radius is half the smaller cell side, so the circle fits inside the
                            // cell.
                            int r = dx/2;
                            if(dy/2 < r) r = dy/2;
                            g.drawOval(x-r, y-r, 2*r, 2*r);
                            g.drawLine( x, y, x, y+r);
                            // 0.866025 and 0.5 are cos and sin of 30 degrees, giving three spokes
                            // 120 degrees apart: down, up-right and up-left; e.g. r=20 gives
                            // dltax=17, dltaY=10.
                            int dltax = (int)(r*0.866025);
                            int dltaY = (int)(r*0.5);
                            g.drawLine( x, y, x+dltax, y-dltaY);
                            g.drawLine( x, y, x-dltax, y-dltaY);
                    }
                   

                g.setColor(Color.blue); 
                // Only the top-left slot, and only while it holds a chip, gets five adjacent blue
                // diagonals that form one thick stroke.
                if((ix==0)&&(iy==0)) { 
                 g.drawLine( xs+2, ys+dy-2, xs+dx/2, ys+2);
                 g.drawLine( xs+3, ys+dy-2, xs+dx/2+1, ys+2);
                 g.drawLine( xs+4, ys+dy-2, xs+dx/2+2, ys+2);
                 g.drawLine( xs+5, ys+dy-2, xs+dx/2+3, ys+2);
                 g.drawLine( xs+6, ys+dy-2, xs+dx/2+4, ys+2);
                }



// add text: 
                 g.setColor(Color.black);
              
                String idText = String.valueOf(chipList[ic]);
                // Ids are padded with spaces to line up; "7" becomes "    7" (five characters, so
                // the two-digit check below skips it) and "42" becomes "  42".
                if(idText.length()==1) idText="    "+idText;

                if(idText.length()==2) idText="  "+idText;

		// Coordinates come from the wafer, not from the pack position.
		int cx=theWafer.ChipIX(chipList[ic]);
                int cy=theWafer.ChipIY(chipList[ic]);

                String xText = String.valueOf(cx);
                String yText = String.valueOf(cy);
                
               // Zero padding keeps the combined label unambiguous; cx=3, cy=12 gives "03"+"12" =
               // "0312".
               if(xText.length()==1) xText="0"+xText;
               if(yText.length()==1) yText="0"+yText;

                // In the default case the coordinates sit in the upper part of the cell and the id
                // lower down, so both fit.
                switch (coords){
//            draw coordinates 
                    case  0: g.setFont(bigFont); g.drawString(idText,  xs+5,ys+7*dy/10);  
                             break;
                    case  1: g.setFont(smallFont); g.drawString(xText+yText,  xs+5,ys+7*dy/10);  
                             break;
                    default:
                         g.setFont(bigFont); g.drawString(idText,  xs+5,ys+9*dy/10);  
                         g.setFont(smallFont); g.drawString(xText+yText,  xs+3,ys+4*dy/10);  

                             break;
                } 

                } // end valid chip
         // ic advances for every grid cell, including empty ones, so the slot-to-cell mapping
         // holds across the loop.
         ic++; 

        } } 

       // Restores the caller's font, which the label code changed.
       g.setFont(f);

        }

 
/**
 * Writes an assembly file that lists each chip's database number with its 1-based position and
 * nowTime, after dialogs fix the pack number and site. It returns 1 on cancel, on an unresolved
 * site or if the file can't be opened, and 0 once the file has been opened.
 */
public int writeDBfile(String fName, int n, Wafer waferToWrite, String nowTime) 
{
//  Method for writing output file to be read in to database afterwards
//
//  Find relevant database field values for each chip and save them all in a file.
//  This needs to be done analysing a particular GelPak...
//
//  Default GelPak ID is made up from the string of the wafer being probed

 
 String waferToWrite_lot=waferToWrite.getTitle().getLot().substring(2); 
 String waferToWrite_numbering=waferToWrite.getTitle().getWafer().substring(1); 

 // Default number joins the lot without its first two characters, the wafer without its first
 // character, and n+1; e.g. lot "AB123", wafer "W07", n=2 gives "123073".
 String gelPakSnrImadeUp=waferToWrite_lot+waferToWrite_numbering+(n+1);

  String uniqueGelPakNumberString = JOptionPane.showInputDialog("Give number for GelPak in DB, return="+gelPakSnrImadeUp);
  // A null reply means the dialog was cancelled; an empty reply takes the default.
  if(uniqueGelPakNumberString==null) return 1; // Cancel was pressed
  if(uniqueGelPakNumberString.equals("")) uniqueGelPakNumberString=gelPakSnrImadeUp;
 

 int numberOnGelPak;
 try
 {
    // Non-numeric input maps to -1 so the loop below asks again.
    numberOnGelPak=Integer.valueOf(uniqueGelPakNumberString).intValue();
 }
 catch (NumberFormatException e)
 {
    numberOnGelPak=-1;
 }

    // Accepted values are 1 to 9999999, the seven low decimal digits that assmItem reserves for
    // this number.
    while ( (numberOnGelPak<=0) || (numberOnGelPak>9999999) )
    { uniqueGelPakNumberString=JOptionPane.showInputDialog("Try again; Give number on GelPak, 0-9999999");
     if(uniqueGelPakNumberString==null) return 1;
     try
     {
        numberOnGelPak=Integer.valueOf(uniqueGelPakNumberString).intValue();
     }
     catch (NumberFormatException e)
     {
        numberOnGelPak=-1;
     }
    }
                            System.out.println("numberOnGelPak="+numberOnGelPak);

                            long siteCode=-1;

 String tester=waferToWrite.getTitle().getTester();

 // Codes 50-52 double as indexes into finalWheres via siteCode-50.
 if( tester =="RAL" )   { siteCode=50; }

 if( tester =="SCIPPC" ){ siteCode=51; }
 if( tester =="SCIPPW" ){ siteCode=51; }
 if( tester =="C4i" )   { siteCode=52; }


      Object[] finalWheres = {"ChipDicingUK","ChipDicingCa","ChipDicingFr"};
      Object[] finalSites = {"ChCutUK","ChCutCa","ChCutFr"};
      
     // The tester's site is preselected when known; with code -1 no choice is preselected.
     Object finalWhere  = JOptionPane.showInputDialog(
      null,
    "Confirm shipping site:",
    "Input",
    JOptionPane.QUESTION_MESSAGE,
    null,
    finalWheres,
    (siteCode==-1) ? null : finalWheres[(int)siteCode-50] );
 
     // The dialog returns one of the finalWheres objects, so identity comparison picks the chosen
     // entry. The user's choice replaces the tester-derived site code. On cancel the tester's code
     // stays, so an unknown tester (-1, no default offered) is reported below.
     if(finalWhere==finalWheres[0]) siteCode=50;  
     if(finalWhere==finalWheres[1]) siteCode=51;  
     if(finalWhere==finalWheres[2]) siteCode=52;    

                        System.out.println("GelPak::writeDBfile tester="+tester+" Location no.="+siteCode);

                            // Reached with -1 only if the tester gave no code and the dialog was
                            // cancelled.
                            if(siteCode==-1) return 1;


 // The long cast avoids int overflow; e.g. site 51 and number 123073 give 2022051*10000000+123073
 // = 20220510123073.
 long  assmItem=(2022000+siteCode)*(long)10000000+(long)numberOnGelPak;

                        System.out.println("GelPak::writeDBfile:. checked GelPak number...how silly!!");

//	Making the data file to be read in by the db routines to make a GelPak 

    OutputStream outS=null;
       try {
	 // If the file can't be opened, nothing is written and 1 is returned.
	 outS=new BufferedOutputStream(new FileOutputStream(fName));  
       } catch(FileNotFoundException e) {
                            System.out.println("GelPak::writeDBfile File not Found exception");
                            System.out.println(e.getMessage());
                            return 1;
       }

       try {
                    String te="%Assembly\n"  ; 
                        // The byte count is te.length(), which matches the bytes written only
                        // while every character encodes to one byte in the default charset.
                        outS.write(te.getBytes(),0,te.length());      

                    te="# GelPak "+(n+1) + " for "+ waferToWrite.getTitle().getTitle() + "\n";

                        outS.write(te.getBytes(),0,te.length());                 
                    
                    te="ASSEMBLY ITEM: "+ (assmItem) + "\n";
                        outS.write(te.getBytes(),0,te.length());                 
                    
                    te="# CompSerNo   Position    Date(DD/MM/YYYY)\n"; 
                        outS.write(te.getBytes(),0,te.length());                 

		    long db_id;
		    // One line per chip; position is the slot index plus one, the same order as the drawn
		    // grid.
		    for(int i=0; i<nChip; i++) {

			   db_id=chips[i].getDBNo();
                        
                        te=(String.valueOf(db_id) + " " +
                                (i+1) + "     " +
                                nowTime + "\n");
                                
                        outS.write(te.getBytes(),0,te.length());
                        
		    }
                    outS.close();
       } catch(IOException e) {
                        System.out.println("GelPak::writeDBfile: Write problem");
                        System.out.println(e.getMessage());
       }
       

 // The user must run the upload step named here separately.
 JOptionPane.showMessageDialog(null,
 "Made GelPak filling file.\nYou now need to upload this file to the database using:\njava UploadAssmData "+fName+" chcutXX password", 
     "information", JOptionPane.INFORMATION_MESSAGE);     
       
       return 0;
       
}
/**
 * Writes a shipment file after four dialogs: originating site, sender, destination and recipient.
 * It returns 1 if no origin site is resolved or the file can't be opened, and 0 otherwise. A
 * cancelled sender, destination or recipient dialog returns null, and string concatenation writes
 * it as the text null.
 */
public int writeShippingfile(String fNameShip, int n, Wafer waferToWrite, String nowTime) 
{
//
//  Find relevant database field values for each chip and save them all in a shipping file.
//  This needs to be done analysing a particular GelPak...


 waferToWrite.getTitle().getLot().substring(2); 
 waferToWrite.getTitle().getWafer().substring(1); 

                            long siteCode=-1;

 String          tester=waferToWrite.getTitle().getTester();


 if( tester =="RAL" )   { siteCode=50; }
 if( tester =="SCIPPC" ){ siteCode=51; }
 if( tester =="SCIPPW" ){ siteCode=51; }
 if( tester =="C4i" )   { siteCode=52; }

      Object[] finalWheres = {"ChipDicingUK","ChipDicingCa","ChipDicingFr"};
      
     Object finalWhere  = JOptionPane.showInputDialog(
      null,
    "Confirm Originating site:",
    "Input",
    JOptionPane.QUESTION_MESSAGE,
    null,
    finalWheres,
    (siteCode==-1) ? null : finalWheres[(int)siteCode-50] );
 
     // The dialog returns the same array element it was given, so identity comparison finds the
     // choice; on cancel the tester-derived code remains.
     if(finalWhere==finalWheres[0]) siteCode=50;   
     if(finalWhere==finalWheres[1]) siteCode=51;  
     if(finalWhere==finalWheres[2]) siteCode=52;      


                        System.out.println("GelPak::writeShippingfile tester="+tester+" Origin no.="+siteCode);

                            if(siteCode==-1) return 1;

       Object[] sender_names = {"WJMC","EM"};
       Object sender_name  = null;
 
 // Default sender follows the tester; with no match no sender is preselected.
 if( tester =="RAL" )   { sender_name  = sender_names[0]; }
 if( tester =="SCIPPC" ){ sender_name  = sender_names[1]; }
 if( tester =="SCIPPW" ){ sender_name  = sender_names[1]; }
 if( tester =="C4i" )   { sender_name  = sender_names[1]; }

     String sender  = (String) JOptionPane.showInputDialog(
      null,
    "Confirm sender:",
    "Input",
    JOptionPane.QUESTION_MESSAGE,
    null,
    sender_names,
    sender_name );
 

      long rx_where=-1;

  // Tester code 6 maps to index 0 and 17 to index 1; an unknown tester stays at index 0, and index
  // 2 is never preselected.
  if( tester =="RAL" )    rx_where=6;
  if( tester =="SCIPPC" ) rx_where=17;
  if( tester =="SCIPPW" ) rx_where=17;
  if( tester =="C4i" )    rx_where=17;

      Object[] where_names = {"Birmingham", "KEK", "Berkeley LBL"};

      int iWhere = 0;
// KEK
      if(rx_where==17) iWhere=1;

     Object rx_where_name  = JOptionPane.showInputDialog(
      null,
    "Confirm destination site:",
    "Input",
    JOptionPane.QUESTION_MESSAGE,
    null,
    where_names,
    where_names[iWhere] );
 

      Object[] person_names = {"DGC","YU","CH","ASC"};
       Object rx_person_default  = null;

     // Identity comparison works because the dialog returns an element of where_names, and equal
     // string literals in one class are the same interned object; on cancel no recipient is
     // preselected.
     if( rx_where_name =="Birmingham" )    rx_person_default  = person_names[0];
     if( rx_where_name =="KEK" )           rx_person_default  = person_names[1];
     if( rx_where_name =="Berkeley LBL" )  rx_person_default  = person_names[3];


     String rx_person  = (String) JOptionPane.showInputDialog(
      null,
    "Confirm recipient:",
    "Input",
    JOptionPane.QUESTION_MESSAGE,
    null,
    person_names,
    rx_person_default );
 
// make file

    OutputStream outS=null;
       try {
	 outS=new BufferedOutputStream(new FileOutputStream(fNameShip));  
       } catch(FileNotFoundException e) {
                            System.out.println("GelPak::writeShippingfile File not Found exception");
                            System.out.println(e.getMessage());
                            return 1;
       }

       try {
                    String te="# Ship data file made by GelPak.java \n%Shipment\n"  ; 
                    outS.write(te.getBytes(),0,te.length());                 
                    
                    te="SHIP DATE : "+ nowTime + "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="SENDER PERSON : "+ sender + "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="SENDER LOCATION : "+ finalWhere + "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="DEST PERSON : "+ rx_person + "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="DEST LOCATION : "+ rx_where_name + "\n";
                        outS.write(te.getBytes(),0,te.length());                 


                    te="CARRIER NAME : "+ "n.a." + "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="CARRIER REF : "+ "n.a." + "\n";
                        outS.write(te.getBytes(),0,te.length());                 


                    te="REFERENCES : "+ "n.a."+ "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    // Counts the chips in this pack, matching the number of ShipItem entries
                    // written below.
                    te="NO PACKS : "+ nChip + "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="WEIGHT : "+ "1" + "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="#\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="%ShipItem\n"; 
                        outS.write(te.getBytes(),0,te.length());                 

              long db_id;
		    // Each chip gives two lines: "% position id", then its database number.
		    for(int i=0; i<nChip; i++) {

			   db_id=chips[i].getDBNo();
                        
                        String idText = String.valueOf(chipList[i]);
                        // Each check adds one space, so "7" becomes " 7" and then "  7"; ids of
                        // one or two digits both end up three characters wide.
                        if(idText.length()==1) idText=" "+idText;
                        if(idText.length()==2) idText=" "+idText;
                        
                        te="% "+ (i+1)+" "+idText + "\n";                        
                        outS.write(te.getBytes(),0,te.length());                 
                        
                        
                        te=String.valueOf(db_id)+ "\n";
                        outS.write(te.getBytes(),0,te.length());                 

	             }

                    te="#\n";
                        outS.write(te.getBytes(),0,te.length());                 


                    // Closing flushes the buffered stream; an IOException here or above is
                    // printed, and 0 is still returned.
                    outS.close();
       } catch(IOException e) {
                        System.out.println("GelPak::writeShippingfile: Write problem");
                        System.out.println(e.getMessage());
       }
       
       JOptionPane.showMessageDialog(null,
       "Made DB shipping filling file.\nYou now need to upload this file to the database using:\njava UploadShipData "+fNameShip+" chcutXX password", 
       "information", JOptionPane.INFORMATION_MESSAGE);     
 
       return 0;
       
}
/**
 * Writes gelpak-<numbering>.txt into the directory part of fName, describing a new GelPak item
 * with its serial number, dates and site. siteCode must be 50, 51 or 52, since siteCode-50 indexes
 * the site arrays. It returns false if fName has no directory part or the file can't be opened,
 * and true otherwise.
 */
public boolean makeGelPakCreationFile(String fName, int numbering, long gelPakSerialNo, String nowTime, int siteCode) 
{
   // A path with no slash, or one only at index 0, is rejected; e.g. "/data/x.txt" gives i=5, fDir
   // "/data/" and the file "/data/gelpak-4.txt" for numbering 4.
   int i=fName.lastIndexOf('/');
   if(i<=0) {System.out.println("GelPak::makeGelPakCreationFile: Parse failed");
   return false; }
    
    // directory part including the trailing '/'
    String fDir=fName.substring(0,i+1);
    
                            fName=fDir+"gelpak-"+numbering+".txt";
 
      Object[] finalWheres = {"ChipDicingUK","ChipDicingCa","ChipDicingFr"};
      Object[] finalSites = {"ChCutUK","ChCutCa","ChCutFr"};
      


    OutputStream outS=null;
       try {
	 outS=new BufferedOutputStream(new FileOutputStream(fName));  
       } catch(FileNotFoundException e) {
                            System.out.println("GelPak::writeDBfile File not Found exception");
                            System.out.println(e.getMessage());
                            return false;
       }

       try {
                    String te="# GelPak creation datafile writen by GelPak.java\n";
                    outS.write(te.getBytes(),0,te.length());                 
                    
                    te="# ======================================================\n";
                    outS.write(te.getBytes(),0,te.length());                 

                    te="%Item\n"  ; 
                    outS.write(te.getBytes(),0,te.length());                 
                    
                    te="Serno     : "+  gelPakSerialNo + "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="ctype     : chGelpack\n"; 
                    outS.write(te.getBytes(),0,te.length());                 


                    te="EDate     : "+  nowTime + "\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="ASSM      : NO\n";
                        outS.write(te.getBytes(),0,te.length());                 

                    te="PASS      : NO\n"; 
                        outS.write(te.getBytes(),0,te.length());                 
                    
                    // Initials are chosen by site code; the line is written once after this
                    // choice.
                    if(siteCode==50) te="Initls    : BM\n";
                    if(siteCode==51) te="Initls    : EM\n";
                    if(siteCode==52) te="Initls    : SR\n";

                    outS.write(te.getBytes(),0,te.length());                 

                    te="LocnName  : "+  finalWheres[siteCode-50]+ "\n";
                    outS.write(te.getBytes(),0,te.length());                 

                    te="Mfr       : "+  "...Others\n";
                    outS.write(te.getBytes(),0,te.length());                 

                    te="MSerno    : "+numbering+ "\n";

                    outS.write(te.getBytes(),0,te.length());                 

                    te="RDate     : "+  nowTime + "\n";
                        outS.write(te.getBytes(),0,te.length());                 


                    outS.close();
       } catch(IOException e) {
                        System.out.println("GelPak::writeDBfile: Write problem");
                        System.out.println(e.getMessage());
       }
       
 // The upload command names the site account from finalSites that matches siteCode.
 JOptionPane.showMessageDialog(null,
 "Made GelPak creation file\nYou now need to upload this file to the database using:\njava UploadItemData "+fName+" "+finalSites[siteCode-50]+" password", 
     "information", JOptionPane.INFORMATION_MESSAGE);     


       return true;
}
    
  /**
   * Maps a click to a slot with the same cell sizes as paint; e.g. x0=y0=0 and dx=dy=50, a click
   * at (120,260) gives ix=2, iy=5, ic=2+5*6=32. Clicks on slots past nChip are ignored; otherwise
   * the chip's database number goes into a query URL passed to runBrowser.
   */
  public void selectAsic(MouseEvent event) { 
                        int cx = event.getX();
                        int cy = event.getY();

// find ix, iy 
                        int dx=xw/nx;
                        int dy=yw/(ny+1);

 // Returns before dividing if no box has been set (dx is 0).
 if(dx==0) return; 
 
                            int ix=(cx-x0)/dx;
                            int iy=(cy-y0)/dy;
                        
                        int ic=ix + iy*nx;

                         System.out.println("GelPak::selectAsic: chipX="+ix+" chipY="+iy+" ic="+ic);

                            if(ic>=nChip) return; 
		         String url = "http://chipdb.example:3146/pls/lopaca/c2_chip$item.QueryViewByKey?P_SER_NO="+chips[ic].getDBNo();
			 DaveDBUtils.runBrowser(theFrame, url);
	}

}
