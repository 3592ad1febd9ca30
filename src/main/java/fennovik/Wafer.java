/*
 * Holds one wafer's decoded ASIC records, read through the database adapter for a manufacturer
 * serial number, and draws them on an AWT canvas as a single wafer map, a 2x2 or 8x4 grid of maps,
 * gel pak panels or a scatter plot. init builds the elliptical site layout and numbering, then
 * readWafer fills chipList, pushes counts into the title and calls fillGelPaks, which gathers the
 * chips of the chosen category into GelPak objects in ascending site number. Painting, the text
 * and map exports and the shipping-table merge all read the shared chipList, chipNumber, gelPaks
 * and selection filters, so init must run before any of them. The setGelPaksShow methods only
 * change flags; pak contents follow them at the next fillGelPaks, which changePars and readWafer
 * call.
 */
package fennovik;

import guiUtilities.myTableAdapter;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/** Class to store decoded wafer information
  * and to display the wafer in various forms
  */
public class Wafer extends Canvas {
  /**
   * Owning display: registered as this canvas's mouse listener and used as the parent of every
   * file dialog.
   */
  DisplayWafer DW;

  boolean accessDenied=false;
  WaferOptionList waferOptionList;
  int[] show4I;

  // graphics data
  Font  font=null;
  Font fontBig, fontLabelSingle, fontForGifs, fontForWafers;
  /**
   * Fixed capacity of 256 records, matching the row limit readWafer enforces; only the first nChip
   * entries are valid.
   */
  Chip[] chipList = new Chip[256];
  /**
   * 1 where (column, row) lies inside the wafer ellipse, else 0; filled by setChipPossible, which
   * must run before painting, clicks or gel pak filling.
   */
  int[][] chipPossible;
  /**
   * Site number counted row by row over the possible sites, starting at 1, and 0 outside the
   * ellipse; gel paks, exported files and ChipIX/ChipIY identify chips by this number.
   */
  int[][] chipNumber;
  int nChip;
  /**
   * Display grid of 18 columns by 22 rows; cell sizes divide the drawing width by hlines-1 and the
   * height by vlines-1.
   */
  int hlines=18;
  int  vlines=22;
  /**
   * Upper ends of the colour scales for infos 2, 3 and 1 in getMaxVal; info 2 also folds counts of
   * nDeadMax-1 and above into the overflow value 100.
   */
  int nDeadMax=4;
  int noiseCut=-1;
  float nDefectsMax=8;
  float noiseMax=10;
  /**
   * Site label style in the single view and gel paks: 0 number, 1 zero-padded xxyy, 2 both;
   * setCoords keeps it within 0 to 2.
   */
  int coords;
  /**
   * mode is the number of panels painted (1, 4 or 32) or 0 for the scatter plot; gifMode picks the
   * drawing area: 0 the canvas bounds, 1 gifSize, 2 waferSize.
   */
  int mode, gifMode;
  Dimension gifSize;
  Dimension waferSize;
  WaferTitle theTitle;

  // Gel Pak graphics and Choice data
  int nGelPaks=0;
  /**
   * Gel pak category flags; each setGelPaksShow method sets one and clears the rest. fillGelPaks
   * takes its pass count from the last true flag in its if chain, while its category test accepts
   * a chip matching any set flag.
   */
  boolean gelPaksShowPerfect=true;
  boolean gelPaksShowDigitalBad=false;
  /**
   * 0 means off; 1 to 6 choose the only1bad kind passed to Chip and the caption text drawn in
   * paint.
   */
  int gelPaksShow1Bad=0;
  boolean gelPaksShowHeaters=false;
  boolean gelPaksShowDead=false;
  boolean gelPaksShowAll=false;
  /**
   * Given 6 slots in init; slots are created lazily and reused through reset by fillGelPaks, and
   * only the first nGelPaks are current.
   */
  GelPak[] gelPaks;

  // db data
  JDBCAdapter theDB;

  // calculating sigma Icc
  double meanIcc;
  /**
   * Mean and sample spread of perfect-chip Icc values in the 70 to 85 window, set by
   * calcGainSpread just before the gel pak text files are written.
   */
  double rmsIcc;

  // allow user to modify the colours in pick map mode
  Color[] pickMapColors;

  // selection criteria; mfrSerNo is the wafer being shown
  String mfrSerNo;
  /**
   * "Anywhere" disables the location filter; the three int flags filter only when equal to 1,
   * hiding irradiated, trashed or assembled chips in fillGelPaks and paintOneView and marking them
   * unusable in getHybridSACodes.
   */
  String locationShow;
  int irrShow;
  int trashedShow;
  int assembledShow;
  /**
   * Shipping list table that addToShip replaces or merges into, with tableTitle showing its row
   * count.
   */
  myTableAdapter resultTable;
  JLabel tableTitle;

  // selection to give info about
  public int infoShown=0;
  gui theFrame;


  /**
   * Stores the collaborators and sets defaults that show every chip; no wafer is loaded until init
   * is called.
   */
  public Wafer(WaferTitle theTitle, DisplayWafer  DW, JDBCAdapter theDB, myTableAdapter resultTable
    , JLabel tableTitle, gui theFrame) {
    
    this.theFrame=theFrame;
    this.resultTable=resultTable;
    this.tableTitle=tableTitle;
    this.DW=DW;
    this.theTitle=theTitle;
    this.theDB=theDB;
    // default criteria
    locationShow="Anywhere";
    irrShow=0;
    trashedShow=0;
    assembledShow=0;
    gifMode=0;
    coords=0;
    // make a fully initialised list
    waferOptionList = new WaferOptionList();
    // leave calculation of this until gelPaks are about to be displayed
    meanIcc=0;
    rmsIcc=0;
    // leave pick map colours undecided
    pickMapColors=null;

    // listen to the mouse
    addMouseListener(DW);
  }

  public WaferTitle getTitle() { return theTitle; }

  public JDBCAdapter getDB() { return theDB; }

  public void setMode(int mode) {
    this.gifMode=mode;
  }

  public void setGifSize(Dimension size) {
    this.gifSize=size;
  }

  public void setWaferSize(Dimension size) {
    this.waferSize=size;
  }

  /**
   * Example: in row 0, column 7 gives 2.25/61.5 + 100/107 ≈ 0.97 (inside) and column 6 gives ≈
   * 1.04 (outside); by symmetry about 8.5, row 0 holds columns 7 to 10, numbered 1 to 4.
   */
  public void setChipPossible() {
    chipPossible= new int[hlines][vlines];
    chipNumber= new int[hlines][vlines];
    int ichip=0;
    // Only rows 0 to 19 are scanned, so rows 20 and 21 keep the default 0 in both arrays.
    for (int j1=0; j1<20; ++j1) {
      float j=j1;
      for (int i1=0; i1<hlines; ++i1) {
        float i=i1;
        // Ellipse centred at column 8.5, row 10, with squared semi-axes 61.5 and 107; it is
        // symmetric about column 8.5, which lets the unmirrored grid match the mirrored chip
        // placement in paintOneView.
        if (  (i-8.5)*(i-8.5)/61.5 + (j-10.)*(j-10.)/107. < 1.){
          chipPossible[i1][j1]=1;
          ++ichip;
          chipNumber[i1][j1]=ichip;
        } else  {
          chipPossible[i1][j1]=0;
        }
      }
    }
  }

  // fill the gel pak lists
  public void fillGelPaks() {

    // Builds the paks by repeated minimum search: each pass takes the qualifying chip with the
    // smallest site number above the one taken last, so chips enter in ascending site order
    // without a sort.
    nGelPaks=0;
    boolean newGelPak=true;
    int lastNumber=-1;
    int mustDo=-1;
    // Later flags override earlier ones. mustDo only bounds the passes: it counts the category
    // over the whole wafer, while the loop also applies the location and other filters, and
    // running out early is caught by the sentinel below.
    if (gelPaksShowPerfect)   mustDo=getNPerfect();
    if (gelPaksShow1Bad>0)   mustDo=getN1Bad(gelPaksShow1Bad);
    if (gelPaksShowDigitalBad)   mustDo=nChip-getNDigOK();
    if (gelPaksShowHeaters)   mustDo=getNHeater();
    if (gelPaksShowDead)   mustDo=getNDead();
    if (gelPaksShowAll)       mustDo=nChip;
    for (int n=0; n<mustDo; ++n) {
      // 500 acts as "nothing found"; site numbers cannot reach it since at most 18*20 = 360 sites
      // are numbered.
      int minCurrent=500;
      int minIdx=-1;
      for (int jj=0; jj<nChip; ++jj) {
        if (  (chipList[jj].getLocation().equals(locationShow)  || locationShow.equals("Anywhere") )
          && (irrShow!=1 || chipList[jj].getIrradiated()==null)
          && (trashedShow!=1 || chipList[jj].getTrashed()==false)
          && (assembledShow!=1 || chipList[jj].getAssembled()==false) )
        {
          if ( (gelPaksShowPerfect &&  chipList[jj].perfect() )
            || (gelPaksShowDigitalBad &&  !chipList[jj].digOK())
            || (gelPaksShowHeaters &&  chipList[jj].heater())
            || (gelPaksShowDead &&  chipList[jj].dead())
            || (gelPaksShowAll)
            || (gelPaksShow1Bad>0 && chipList[jj].only1bad(gelPaksShow1Bad))  ) {
              int current=chipNumber[chipList[jj].x()][chipList[jj].y()];
              // Example: with lastNumber 12 and qualifying sites 9, 14 and 15, this pass takes 14
              // and the next takes 15; 9 is never revisited.
              if (current<minCurrent && current>lastNumber) {
                minCurrent=current;
                minIdx=jj;
              }
          }
        }
      }

      // no more chips to add
      if (minCurrent==500) break;

      lastNumber=minCurrent;
      // A pak is opened for the first chip and again after the previous pak reported full;
      // existing GelPak objects are reset rather than reallocated, and each gets the current label
      // style.
      if (newGelPak) {

        if (gelPaks[nGelPaks]==null) {
          gelPaks[nGelPaks++]= new GelPak(this, theFrame);
        } else {
          gelPaks[nGelPaks++].reset();
        }
        gelPaks[nGelPaks-1].setCoords(coords);
        newGelPak=false;
      }
      // 2 means this gel pak is now full
      if (gelPaks[nGelPaks-1].addChip(minCurrent, chipList[minIdx])==2)
        newGelPak=true;
    } // next chip 'mustDo'
  } // fillGelPaks

  // fixed noise cut
  public void readNoise() {
    // Fixed cut that readWafer hands to the title.
    noiseCut=400;
  }

  // do the graphics
  public void paint(Graphics g) {

    // Mode 0 draws only the scatter plot and skips every grid, label and title step below.
    if (mode==0) {
      paintXY(g);
      return;
    }

    Rectangle rect=getBounds();
    if (gifMode==1) rect=new Rectangle(gifSize);
    if (gifMode==2) rect=new Rectangle(waferSize);
    // Example: an 850x630 area gives 850/17 = 50 by 630/21 = 30 pixel cells; mode 4 halves them to
    // 25x15, and mode 32 gives 6x7 for its 8 by 4 tiles.
    int sizeX=rect.width/(hlines-1);
    int sizeY=rect.height/(vlines-1);
    if (mode==4) {
      sizeX=sizeX/2;
      sizeY=sizeY/2;
    }
    if (mode==32) {
      sizeX=sizeX/8;
      sizeY=sizeY/4;
    }

    // Fonts are derived once from the first Graphics font; integer scaling turns a 12-point base
    // into 14 (6/5) and 24 (10/5) points.
    if (font==null) {
      font=g.getFont();
      fontBig=new Font(font.getFamily(),Font.BOLD, (int)(font.getSize()*6/5));
      fontLabelSingle=new Font(font.getFamily(),Font.BOLD,(int)(font.getSize()*10/5));
      fontForGifs= new Font(font.getFamily(),Font.BOLD, 16);
      fontForWafers= new Font(font.getFamily(),Font.BOLD, 12);
    }
    // First pass draws backgrounds: site grids and colour scales for maps, or only sets the bounds
    // of gel pak panels, so the second pass can draw chips and text on top.
    for (int idx=0; idx<mode; ++idx) {

        // Panel origins: modes 1 and 4 use a 2x2 layout with idx 0 top left, 1 top right, 2 bottom
        // left, 3 bottom right; mode 32 tiles 8 across by 4 down, with info indices running on
        // from getInfoBitStart.
        int locX=(idx%2)*(rect.width/2);
        int locY=(idx/2)*(rect.height/2);
        if (mode==32) {
          locX=(idx%8)*(rect.width/8);
          locY=(idx/8)*(rect.height/4);
        }
        if (mode==4) infoShown=show4I[idx];
        if (mode==32) infoShown=waferOptionList.getInfoBitStart()+idx;

        // In GIF mode 1, gel pak panels are pushed down 6% of the height to clear the title drawn
        // at 5% further below.
        if (gifMode==1)
          if (waferOptionList.isGelPak(infoShown))
            locY+=(int)(0.06*rect.height);

        if (waferOptionList.isGelPak(infoShown)) {
          // Gel pak options are numbered from 7, so infoShown 7 is gelPaks[0]; asking for a pak
          // beyond those filled is only logged.
          if (infoShown-7<nGelPaks) {
            // Panel size: mode 1 gets the full area (1/4+1 = 1), mode 4 half of it (4/4+1 = 2),
            // mode 32 one ninth in each direction (32/4+1 = 9).
            gelPaks[infoShown-7].setGraphics(locX,locY,
              rect.width/((mode/4)+1), rect.height/((mode/4)+1));
          } else {
            System.out.println("Wafer::paint: asked for non-existent GelPak "+(infoShown-7+1));
          }
        } else {
          paintOneGrid(g, locX, locY, sizeX, sizeY);
          makeScale(g, locX, locY);
        }
    }

    g.setColor(Color.black);
    g.setFont(font);
    if (gifMode==1) g.setFont(fontForGifs);
    if (gifMode==2) g.setFont(fontForWafers);

    // Second pass repeats the panel geometry of the first, so the two loops must stay in step.
    for (int idx=0; idx<mode; ++idx) {

      int locX=(idx%2)*(rect.width/2);
      int locY=(idx/2)*(rect.height/2);
      if (mode==32) {
        locX=(idx%8)*(rect.width/8);
        locY=(idx/8)*(rect.height/4);
      }
      if (mode==4) infoShown=show4I[idx];
      if (mode==32) infoShown=waferOptionList.getInfoBitStart()+idx;

        if (waferOptionList.isGelPak(infoShown)) {
          if (infoShown-7<nGelPaks) {
            gelPaks[infoShown-7].paint(g);
          }
        } else {
          paintOneView(g, locX, locY, sizeX, sizeY);
        }

      // wafer flat at 180 degrees
      g.setColor( Color.blue );
      int flat=5*sizeX;
      // Multi-panel views use the enlarged font; the single view uses the largest one and writes
      // the wafer flat label 21.5 cells down, except on gel pak panels.
      if (mode!=1) g.setFont(fontBig);
      else { 
        g.setFont(fontLabelSingle);
        if (!waferOptionList.isGelPak(infoShown))
          g.drawString("Wafer Flat", 7*sizeX, 43*sizeY/2);
      }
      if (gifMode==1) g.setFont(fontForGifs);
      if (gifMode==2) g.setFont(fontForWafers);
      String line;
      int offsetX=locX;
      // Captions sit one cell below the panel top; mode 32 tiles only get their tile index.
      int offsetY=locY+1*sizeY*5/5;
      if (mode==32) {
        g.drawString(String.valueOf(idx), offsetX+sizeX/9, offsetY+1*sizeY);
      }
      else {
        // Caption is the option name, extended on gel pak panels with the pak count and the active
        // category, and moved vlines-2 cells further down for them.
        line=waferOptionList.name(infoShown);
        if (waferOptionList.isGelPak(infoShown)) {
          line+=(" of "+nGelPaks);
          if (gelPaksShowPerfect)    line+=" of Perfect Sites";
          if (gelPaksShowDigitalBad) line+=" of FAILED Sites";
          if (gelPaksShowHeaters)    line+=" of Heaters";
          if (gelPaksShowDead)       line+=" of Dead";
          if (gelPaksShowAll)        line+=" of All";
          if (gelPaksShow1Bad>0) {
            switch (gelPaksShow1Bad) {
              case 1: line+=" of 1 bad"; break;
              case 2: line+=" of 1 ana bad"; break;
              case 3: line+=" of 1 dig bad"; break;
              case 4: line+=" of 0/1 bad"; break;
              case 5: line+=" of 0/1/2 bad"; break;
              case 6: line+=" of 2 bad"; break;
            }
          }
        }
        if (waferOptionList.isGelPak(infoShown)) offsetY+=(vlines-2)*sizeY;
        g.drawString(line, offsetX+sizeX/2, offsetY);
        // Info 6 repeats the active category 23 half-cells from the panel edge; with no flag set,
        // the option name from above is drawn again.
        if (infoShown==6) {
          int move=23;
          if (gelPaksShowPerfect)    line="Perfect Sites";
          if (gelPaksShowDigitalBad) line="FAILED Sites";
          if (gelPaksShowHeaters)    line="heaters";
          if (gelPaksShowDead)       line="dead";
          if (gelPaksShowAll)        line="all";
          if (gelPaksShow1Bad>0) {
            switch (gelPaksShow1Bad) {
              case 1: line="1 bad"; break;
              case 2: line="1 ana bad"; break;
              case 3: line="1 dig bad"; break;
              case 4: line="0/1 bad"; break;
              case 5: line="0/1/2 bad"; break;
              case 6: line="2 bad"; break;
            }
          }
          g.drawString(line, offsetX+move*sizeX/2, offsetY);
        }
        // Infos 13 and 14 print the wafer-wide best delay for channel 0 and channel 3, rounded by
        // the title, two cells below the caption.
        if (infoShown==13) {
          g.drawString( String.valueOf(theTitle.getBestDelayRounded(0)), 
                        offsetX+sizeX/2, offsetY+2*sizeY);
        }
        if (infoShown==14) {
          g.drawString( String.valueOf(theTitle.getBestDelayRounded(3)), 
                        offsetX+sizeX/2, offsetY+2*sizeY);
        }

      }
      // Restores the base font for the next panel; the GIF fonts are applied again within each
      // pass.
      g.setFont(font);
    }
    // Both export modes draw the wafer title 2% across and 5% down; the on-screen view gets no
    // title here.
    if (gifMode==1) {
        g.setFont(fontForGifs);
        int offsetX=(int)(0.02*rect.width);
        int offsetY=(int)(0.05*rect.height);
        g.setColor(Color.blue);
        g.drawString(theTitle.getTitle(), offsetX, offsetY);
    }
    if (gifMode==2) {
        g.setFont(fontForWafers);
        int offsetX=(int)(0.02*rect.width);
        int offsetY=(int)(0.05*rect.height);
        g.setColor(Color.blue);
        g.drawString(theTitle.getTitle(), offsetX, offsetY);
    }
  } // paint


  /** make a scatter plot */
  public void paintXY(Graphics g) {
    // setup
    Rectangle rect=getBounds();
    if (gifMode==1) rect=new Rectangle(gifSize);
    if (gifMode==2) rect=new Rectangle(waferSize);
    System.out.println("Wafer::paintXY: show "+show4I[0]+" and "+show4I[1]);
    // Scatter plot of show4I[0] against show4I[1]; the axes use the same fixed ranges as the
    // colour scales, so points beyond them land outside the box.
    double minX=getMinVal(show4I[0]);
    double maxX=getMaxVal(show4I[0]);
    double minY=getMinVal(show4I[1]);
    double maxY=getMaxVal(show4I[1]);
    // draw the box
    int minScreenX=30;
    int maxScreenX=rect.width-10;
    int minScreenY=rect.height-20;
    int maxScreenY=8;
    g.setColor( Color.white );
    g.fillRect( 0,0, rect.width, rect.height);
    g.setColor( Color.lightGray );
    g.fillRect( minScreenX,maxScreenY, maxScreenX-minScreenX, minScreenY-maxScreenY);
    g.setColor( Color.black );
    g.drawRect( minScreenX,maxScreenY, maxScreenX-minScreenX, minScreenY-maxScreenY);

    // y labels
    double delta=(maxY-minY)/4;
    // Tick spacing defaults to a quarter of the range and snaps to 1, 5 or 10 for ranges in
    // (1,10], (10,25) and (25,100); a range of exactly 25 keeps 6.25. Gain 40 to 80: delta 10, 1+4
    // = 5 labels starting at 10*(int)4 = 40.
    if (maxY-minY>1.  && maxY-minY<=10.)  delta=1.0;
    if (maxY-minY>10. && maxY-minY<25.)   delta=5.0;
    if (maxY-minY>25. && maxY-minY<100.)  delta=10.0;
    int nLabels=1+(int)((maxY-minY)/delta);
    // The first label rounds toward zero to a multiple of delta. Info 17, -2 to 30: range 32 gives
    // delta 10 and 4 labels; (int)(-0.2) is 0, so labels are 0, 10, 20, 30.
    double firstLabel=delta*(int)(minY/delta);
    for (int i=0; i<nLabels; ++i) {
      double thisLabel=firstLabel+delta*i;
      int screenY=(int)(minScreenY+(maxScreenY-minScreenY)*
        (thisLabel-minY)/(maxY-minY));
      int extraY=(int)(rect.height*0.01);
      g.setColor( Color.darkGray );
      g.drawLine(minScreenX-2, screenY, maxScreenX, screenY); // inside ticks
      g.setColor( Color.black );
      g.drawString(String.valueOf(thisLabel), 1, screenY+extraY);
    }
    // x labels
    delta=(maxX-minX)/4;
    if (maxX-minX>1.  && maxX-minX<=10.)  delta=1.0;
    if (maxX-minX>10. && maxX-minX<25.)   delta=5.0;
    if (maxX-minX>25. && maxX-minX<100.)  delta=10.0;
    nLabels=1+(int)((maxX-minX)/delta);
    firstLabel=delta*(int)(minX/delta);
    for (int i=0; i<nLabels; ++i) {
      double thisLabel=firstLabel+delta*i;
      int screenX=(int)(minScreenX+(maxScreenX-minScreenX)*
        (thisLabel-minX)/(maxX-minX));
      int extraX=-(int)(rect.width*0.03);
      g.setColor( Color.darkGray );
      g.drawLine(screenX,minScreenY+2, screenX, maxScreenY); // inside ticks
      g.setColor( Color.black );
      g.drawString(String.valueOf(thisLabel), screenX+extraX, rect.height-1);
    }
    // do the data
    g.setFont(font);
    for (int idx=0; idx<nChip; ++idx) {
      Chip chip=chipList[idx];
      int x=minScreenX+
        (int)((maxScreenX-minScreenX)*(getValue(idx,show4I[0])-minX)/(maxX-minX));
      int y=minScreenY+
        (int)((maxScreenY-minScreenY)*(getValue(idx,show4I[1])-minY)/(maxY-minY));
      // Point colour comes from the status class of info 4 through listColour, not from either
      // plotted quantity.
      Color color=listColour((int)getValue(idx,4));
      g.setColor(color);
      g.fillOval(x-2,y-2,5,5);
    }
    // legend
    g.setColor( Color.blue );
    g.setFont(fontLabelSingle);
    // The x axis name sits at 70% of the box width on the bottom line, the y axis name at the top
    // left.
    g.drawString(waferOptionList.name(show4I[0]), 7*(maxScreenX-minScreenX)/10+minScreenX, rect.height-1);
    g.drawString(waferOptionList.name(show4I[1]), 1, 16);
    g.setFont(font);
  }


  /** draw one grid*/
  public void paintOneGrid(Graphics g, int locX, int locY, int sizeX, int sizeY) {
    // Paints every cell of the 18x22 grid, possible sites grey with a pink outline and the rest
    // white; chips are drawn over it by paintOneView.
    for (int i=0; i<hlines; ++i) {
      for (int j=0; j<vlines; ++j) {
        if (chipPossible[i][j]==1) {
          g.setColor( Color.lightGray );
          g.fillRect(locX+i*sizeX, locY+j*sizeY, sizeX, sizeY);
          g.setColor( Color.pink );
          g.drawRect(locX+i*sizeX, locY+j*sizeY, sizeX, sizeY);
        } else {
          g.setColor( Color.white );
          g.fillRect(locX+i*sizeX, locY+j*sizeY, sizeX, sizeY);
        }
      }
    }
  }

  /** draw one view*/
  public void paintOneView(Graphics g, int locX, int locY, int sizeX, int sizeY) {
    // Draws only chips passing the same location, irradiation, trash and assembly filters as
    // fillGelPaks, filled with setChipColour for the current infoShown and outlined in black.
    for (int n=0; n<nChip; ++n) {
      Chip chip=chipList[n];
      // only show the selected sites
      if (  (chip.getLocation().equals(locationShow)  || locationShow.equals("Anywhere") )
         && (irrShow!=1 || chip.getIrradiated()==null)
         && (trashedShow!=1 || chip.getTrashed()==false)
         && (assembledShow!=1 || chip.getAssembled()==false) )
      {
        // Columns are mirrored: chip x 0 lands in column 17 and x 17 in column 0; rows are not.
        int i=hlines-1-chip.x();
        int j=chip.y();
        int x=locX+i*sizeX;
        int y=locY+j*sizeY;
        Color color=setChipColour(n);
        g.setColor(color);
        g.fillRect(x,y,sizeX,sizeY);
        g.setColor(Color.black);
        g.drawRect(x,y,sizeX,sizeY);
        if (chip.getTrashed()) {
          g.drawLine(x,y,x+sizeX, y+sizeY);
          g.drawLine(x,y+sizeY, x+sizeX, y);
        }
        // Irradiated chips get a circle with three spokes, one straight down and two at 30 degrees
        // above horizontal (cos 30 = 0.866, sin 30 = 0.5), radius half the smaller cell side.
        if (chip.getIrradiated()!=null) {
          int xMid=x+sizeX/2;
          int yMid=y+sizeY/2;
          int rad=sizeX/2;
          if (sizeY/2<rad) rad=sizeY/2;
          g.drawOval(xMid-rad, yMid-rad, 2*rad, 2*rad);
          g.drawLine(xMid, yMid, xMid, yMid+rad);
          int dx=(int)(rad*0.866025);
          int dy=(int)(rad*0.5);
          g.drawLine(xMid, yMid, xMid+dx, yMid-dy);
          g.drawLine(xMid, yMid, xMid-dx, yMid-dy);
        }
        int number=chipNumber[chip.x()][chip.y()];
        // Text labels are drawn only in the single view, 5/6 of a cell down.
        if (mode==1) {
          g.setColor( Color.black );
          int textY=y+sizeY*5/6;
          switch (infoShown) {
            case 4:long status=chip.status();
                int is;
                // Stops one past the highest set bit below 63: for status 5 the loop ends at is=3
                // because 8 > 5, giving 2; status 0 gives -1.
                for (is=0; is<63 && status>=1L<<is; ++is);
                is-=1;
                System.out.println("Wafer::paint: ic="+n+" stat="+status+" is="+is);
                g.drawString( String.valueOf(is), x+2, textY);
                break;
            case 19:g.drawString( String.valueOf(chip.getHybridSACode()), x+2, textY);
                break;
            default:
                String xx= String.valueOf(chip.x());
                String yy= String.valueOf(chip.y());
                // Two-digit zero padding: x 3, y 7 prints 0307.
                if (xx.length()==1) xx="0"+xx;
                if (yy.length()==1) yy="0"+yy;
                switch (coords) {
                  case 0: g.drawString( String.valueOf(number), x+2, textY);
                          break;
                  case 1: g.drawString( xx+yy, x+1, textY);
                          break;
                  // coords 2 draws the number 3 pixels lower and the xxyy code 8 pixels higher in
                  // the same cell.
                  default:g.drawString( String.valueOf(number), x+2, textY+3);
                          g.drawString( xx+yy, x+1, textY-8);
                }
          }
        }
      }
    }
  }

  /** count perfect chips */
  int getNPerfect() {
    // This and the counters below scan all nChip records without the location or flag filters used
    // by fillGelPaks and paintOneView.
    int nPerfect=0;
    for (int n=0; n<nChip; ++n) if (chipList[n].perfect()) ++nPerfect;
    return nPerfect;
  }

  /** count chips with only 1 BAD of the given kind */
  int getN1Bad(int iBad) {
      int n1bad=0;
      for (int jj=0; jj<nChip; ++jj) {
          if (chipList[jj].only1bad(iBad)) ++n1bad;
      }
      return n1bad;
  }

  /** count chips with only 2 BAD */
  int getN2Bad() {
      int n2bad=0;
      for (int i=0; i<nChip; ++i) if (chipList[i].only2bad()) ++n2bad;
      return n2bad;
  }

  /** no of interesting bit problems */
  int getNBit(int bit) {
    int nBit=0;
    // Counts chips whose status has the given bit set; readWafer calls it for bits 0 to 31.
    for (int n=0; n<nChip; ++n) if ((chipList[n].status() & (1<<bit))>0) ++nBit;
    return nBit;
  }

  /** number of dig c.f. perfect */
  int getNDigOK() {
    int N=0;
    for (int n=0; n<nChip; ++n) if (chipList[n].digOK()) ++N;
    return N;
  }

  /** number of heaters */
  int getNHeater() {
    int N=0;
    for (int n=0; n<nChip; ++n) if (chipList[n].heater()) ++N;
    return N;
  }

  /** number of dead */
  int getNDead() {
    int N=0;
    for (int n=0; n<nChip; ++n) if (chipList[n].dead()) ++N;
    return N;
  }

  /**
   * A database error leaves the previous data untouched; more than 256 rows shows a dialog and
   * returns with nChip already 0.
   */
  public void readWafer() {
    Vector wasicV=null;
    try {
      wasicV=theDB.findASICInfo(mfrSerNo);
    } catch (Exception e) {
      JOptionPane.showMessageDialog ( null,
        "Wafer::readWafer: Error getting ASICs from DB\n"+e);
      return ;
      }

    // decode
    nChip=0;
    if (wasicV.size()>256) {
      JOptionPane.showMessageDialog ( null,
        "Wafer::readWafer: Error  - there are "+wasicV.size()+" asics!");
      return ;
    }
    for (int i=0; i<wasicV.size(); ++i) {
      // A record that fails dataOK is not counted, so the next record overwrites its slot and
      // chipList stays packed from index 0.
      chipList[nChip]=new Chip( (Vector)wasicV.elementAt(i) );
      if (i==0) {
        Vector wasic1V=(Vector)wasicV.elementAt(i);
        // Row fields 14 and 15 give the wafer number and date; for a date laid out as YYYY-MM-DD
        // the title becomes number-serial-DYYYYMMDD. The first row is used even if it fails to
        // decode.
        String wnum=(String)wasic1V.elementAt(14);
        String date=(String)wasic1V.elementAt(15);
        String title="D"+date.substring(0,4)+date.substring(5,7)+date.substring(8,10);
        theTitle.setTitle(wnum+"-"+mfrSerNo+"-"+title);        
      }
        
      if (chipList[nChip].dataOK()) ++nChip;
      else System.out.println("Wafer::readWafer: chip "+i+" data decoding error");
    }

    // calculate the title
    theTitle.setNChip(nChip);
    theTitle.setNPerfect(getNPerfect());
    theTitle.setN1Bad(getN1Bad(1),1);
    theTitle.setN1Bad(getN1Bad(2),2);
    theTitle.setN1Bad(getN1Bad(3),3);
    theTitle.setN2Bad(getN2Bad());
    theTitle.setNDigOK(getNDigOK());
    for (int idx=0; idx<32; ++idx) theTitle.setNBit(idx, getNBit(idx) );
    readNoise();
    theTitle.setNoiseCut(noiseCut);
    // Best delays need the filled chipList, and the colour ranges of infos 13 and 14 are centred
    // on them.
    theTitle.setBestDelay(overallBestDelay(0),0);
    theTitle.setBestDelay(overallBestDelay(3),3);
    

    // Create gelPaks
    fillGelPaks();

    theTitle.repaint();
  } // readWafer()

  
  /** setup all the parameters*/
  public void init(String serno) {

    mfrSerNo=serno;
    
    // View is reset to the single map, and the layout and 6 pak slots are built before reading,
    // because fillGelPaks inside readWafer needs chipNumber and gelPaks.
    mode=1;
    setChipPossible();
    gelPaks = new GelPak[6];

    theTitle.setTitle(serno);

    infoShown=0;
    show4I=show4I;

    readWafer();

    // A short wafer is still shown; only doGelPakDB refuses to work with fewer than 256 chips.
    if (nChip!=256)
      JOptionPane.showMessageDialog ( null, "Wafer::init: There are only "
        +nChip+" chips on this wafer", "Wafer Chip count",
        JOptionPane.WARNING_MESSAGE);

    repaint();

  } // init()


  /** reset selection parameters */
  public void changePars(String loc,int irrS, int trashedS, int assembledS,
          int show, int mode4, int[] show4I) {
    // Filter changes can change pak membership, so the paks are refilled before the repaint;
    // show4I is kept as the caller's array.
    this.locationShow=loc;
    theTitle.setLocation(loc);
    this.irrShow=irrS;
    this.trashedShow=trashedS;
    this.assembledShow=assembledS;
    this.mode=mode4;
    this.infoShown=show;
    this.show4I=show4I;
    fillGelPaks();
    repaint();
  }

  /** decide on colour for this item in this chip */
  public Color setChipColour(int ichip) {
    // In the info 6 view with user colours, the chip is ranked perfect, then only1bad(2), then
    // only1bad(3), else the fourth colour, regardless of the gel pak category; otherwise scale
    // infos use the continuous ramp and list infos the fixed palette.
    double min=getMinVal(infoShown);
    double max=getMaxVal(infoShown);
    double value=getValue(ichip, infoShown);
    Color color;   // set this to be used for each one
    if (infoShown==6 && pickMapColors!=null) {
      if (chipList[ichip].perfect())
        color=pickMapColors[0];
      else if (chipList[ichip].only1bad(2))
        color=pickMapColors[1];
      else if (chipList[ichip].only1bad(3))
        color=pickMapColors[2];
      else     
      color=pickMapColors[3];
      return color;
    }
    if (getIntOrFloat(infoShown)==0) color=valColour(value,min,max);
    else   color=listColour((int)value);
    return color;
  }

  public void demandReRead() {
  }

  /** make a scale */
  public void makeScale(Graphics g, int locX, int locY) {

    if (mode==32) return;

    // The scale sits 2% of the width in from the panel's left edge, between 80% and 95% of the
    // height; in multi-panel modes width, offset and both heights are halved so it fits a
    // quadrant.
    Rectangle rect=getBounds();
    double min=getMinVal(infoShown);
    double max=getMaxVal(infoShown);
    int intOrFloat=getIntOrFloat(infoShown);
    int sizeX=rect.width/hlines;
    int sizeY=rect.height/vlines/5;
    int offset=(int)(rect.width*0.02);
    float topY=(float)(rect.height*0.8);
    float bottomY=(float)(rect.height*0.95);
    if (mode!=1) { sizeX/=2;
      offset/=2;
      topY/=2;
      bottomY/=2;
    }
    // List scale: one bar per value from max-1 at the top down to 0, except that the top bar takes
    // the overflow colour. Info 4 (max 8): dark grey, then 6, 5, 4, 3, 2, 1, 0.
    if (intOrFloat==1) {
      int N=(int)max;
      sizeY=(int)((bottomY-topY)/N);
      for (int icol=0; icol<N; ++icol) {
        int y=(int)(topY+(bottomY-topY)*icol/N);
        int col=N-icol-1;
        if (icol==0) col=100;
        g.setColor(listColour(col));
        g.fillRect(locX+offset,locY+y,sizeX,sizeY);
      }
    } else {
      // Float scale: 30 bands from max at the top to min at the bottom, each one pixel taller than
      // the spacing so truncation leaves no gaps, then 3 ticks labelled max, midpoint and min,
      // e.g. 80, 60, 40 for gain.
      int N=30;
      sizeY=(int)((bottomY-topY)/N)+1;
      for (int icol=0; icol<N; ++icol) {
        int y=(int)(topY+(bottomY-topY)*icol/N);
        g.setColor(valColour(max-(max-min)*icol/N, min, max));
        g.fillRect(locX+offset,locY+y,sizeX,sizeY);
      }
      int extraX=offset+sizeX;  // ticks outside the fill lists
      int extraXNum=(int)(rect.width*0.01);
      // 3 labels
      N=3;
      for (int i=0; i<N; ++i) {
        int y=(int)(topY+(bottomY-topY)*i/(N-1));
        int extraY=(int)(rect.height*0.01);
        double val=max-(max-min)*i/(N-1);
        g.drawLine(locX+extraX,locY+y, locX+extraX+extraXNum,locY+y);
        g.drawString(String.valueOf(val), locX+extraX+extraXNum,locY+y+extraY);
      }
    }
  }

    /** lowest value */
    public double getMinVal(int i) {
      // Lower ends of the scales; with getMaxVal this pair sets the colour ranges, scale labels
      // and scatter axes, and unlisted indices get 0 here and 2 in getMaxVal.
      switch (i) {
            case 0:  return 40.0;
            case 1: return 0;
            case 2: return 0;
            case 3: return 0;
            case 4: return 0;
            case 5:  return 0.0;    // digital OK 0, fail 100
            case 6: return 0.0;     // Selection
            case 7: return 0.0;
            case 8: return 0.0;
            case 9: return 0.0;
            case 10: return 0.0;

            // Delay scales span 4 either side of the wafer best delay rounded to the nearest
            // integer: 23.6 gives 24, so 20 to 28.
            case 13: return ( (int)(0.5+theTitle.getBestDelay(0)) )-4;
            case 14: return ( (int)(0.5+theTitle.getBestDelay(3)) )-4;
            

            case 15: return 0.0;
            case 16: return -0.5;
            case 17: return -2.0;
            case 18: return 0.5;
            case 19: return 0.0;    // the Hybrid SA code
            case -1:  return -1.0;
        } return 0.0;
    }

    /** highest value */
    public double getMaxVal(int i) {
      // Upper ends of the scales; -1 returns -1 as in getMinVal.
      switch (i) {
            case 0: return 80.0;
            case 1: return noiseMax;
            case 2: return nDeadMax;
            case 3: return nDefectsMax;
            case 4: return 8;
            case 5:  return 2.0;
            case 6: return 2.0;     // Selection
            case 7:
            case 8:
            case 9:  
            case 10: return 1.0;

            case 13: return ( (int)(0.5+theTitle.getBestDelay(0)) )+4;
            case 14: return ( (int)(0.5+theTitle.getBestDelay(3)) )+4;
            
            case 15: return 5.0;
            case 16: return 10.0;
            case 17: return 30;
            case 18: return 1.5;

            case 19: return 5;      // SA code

            case -1:  return -1.0;
        } return 2.0;
    }

    /** integer (list) or floating (scale) */
    public int getIntOrFloat(int i) {
      // 0 selects the continuous ramp (infos 0, 1, 13, 14 and 16 to 18), 1 the fixed palette for
      // every other index, and -1 is kept for index -1.
      switch (i) {
          case 0: 
          case 1: 
          case 13:
          case 14:
          case 16:
          case 17:
          case 18: return 0;
          case -1:  return -1;
      } return 1;
    }

    /** value used in scale */
    public double getValue(int idx, int i) {
      // Maps a chip to the number coloured or plotted for an info index; list infos return small
      // category codes, with 100 standing for the dark grey overflow colour.
      switch (i) {
          case 0: return  chipList[idx].gain();
          case 1: return  chipList[idx].noise();
          case 2: int value=chipList[idx].nDeadOtherwiseOK();
                  // With nDeadMax 4, three or more dead channels become 100.
                  if (value>=nDeadMax-1) value=100;
                  return value;
          case 3: return  chipList[idx].nDefects();
          case 4: 
                long stat=chipList[idx].status();
                // Status classes use thresholds at 2^9, 2^10, 2^11, 2^14, 2^21 and 2^24; a status
                // of exactly 2 is class 0, anything from 2^24 up is 100.
                if ( stat==2 ) return 0;
                if (stat<512) return 1;
                if (stat<1024) return 2;
                if (stat<2048) return 3;
                if (stat<16384) return 4;
                if (stat<2097152) return 5;
                if (stat<16777216) return 6;
                return 100;

          case 5:  if (chipList[idx].digOK() ) return 0; 
                  else  return 100;

          // Pick map value: 0 when the chip belongs to the active gel pak category, else 100; same
          // category test as fillGelPaks, without the location filters.
          case 6:  if (gelPaksShowPerfect &&  chipList[idx].perfect() ) return 0;
                  else if (gelPaksShowDigitalBad &&  !chipList[idx].digOK()) return 0;
                  else if (gelPaksShowHeaters &&  chipList[idx].heater() ) return 0;
                  else if (gelPaksShowDead &&  chipList[idx].dead() ) return 0;
                  else if (gelPaksShowAll) return 0;
                  else if (gelPaksShow1Bad>0 && chipList[idx].only1bad(gelPaksShow1Bad)) return 0;
                  else return 100;

          case 7: 
          case 8: 
          case 9:
          case 10:
          case 11:
          case 12:return chipList[idx].bestDelay(0);

          case 13: return chipList[idx].bestDelay(0);
          case 14: return chipList[idx].bestDelay(3);

          // More than two dead channels map to 3 when the digital part passes, else 100; 0 to 2
          // are kept.
          case 15: value=chipList[idx].nDeadOtherwiseOK();
                   if (value>2) {
                     value=100;
                     if (chipList[idx].digOK() ) value=3;
                   }
                   return value;  
          case 16: return  chipList[idx].qFactor();
          case 17: return chipList[idx].avOffset();
          case 18: return  chipList[idx].gainVariation();

          case 19: return  chipList[idx].getHybridSACode();


      } 
            // Indices without a case are bit flags: 100 when the status bit chosen by the option
            // list is set, else 0.
            boolean choice=( (chipList[idx].status() & 
              (1<<waferOptionList.whichBit(i)))>0);
            if (choice ) return 100;
            return 0;
    }

    /** red to blue colour scheme */
    public Color valColour(double val, double min, double max) {
      // Channels ramp in turn: red over the first third of the range, green over the second, blue
      // over the last, each clamped to 0..1. For min 0, max 3: 0 is black, 1 red, 2 yellow, 3
      // white.
      double range=max-min;
      double red  =(val-min)*3/range;
      double green=((val-min)*3-range )/range;
      double blue =((val-min)*3-2*range)/range;
      if (red<0) red=0;
      if (red>1) red=1;
      if (green<0) green=0;
      if (green>1) green=1;
      if (blue<0) blue=0;
      if (blue>1) blue=1;
      Color color=new Color((float)red, (float)green, (float)blue);
      return color;
    }
    
    /** rainbow colour scheme */
    public Color listColour(int i) {
      // Codes 0 to 6 get distinct colours; every other code, including 100, is dark grey.
      switch (i) {
            case 0: return Color.green;
            case 1: return Color.blue; 
            case 2: return Color.yellow;
            case 3: return Color.cyan;
            case 4: return Color.red;
            case 5: return Color.magenta;
            case 6: return Color.white;
      } return Color.darkGray;
    }
    
    /**
     * Averages a channel's delay over perfect chips with a delay strictly between 1 and 98; if
     * none qualify, all chips in that window are used, and 0 is returned when none of them qualify
     * either.
     */
    public float overallBestDelay(int chanNo) {
      // we take the numbers from perfect chips if possible otherwise from all
      float av=0;
      int N=0;
      for (int idx=0; idx<nChip; ++idx) {
        if (  chipList[idx].perfect()  
          && chipList[idx].bestDelay(chanNo)<98
          && chipList[idx].bestDelay(chanNo)>1) {
          ++N;
          av+=chipList[idx].bestDelay(chanNo);
        }
      }
      if (N>0) av/=N;
      else {
        for (int idx=0; idx<nChip; ++idx) {
          if (chipList[idx].bestDelay(chanNo)<98 && chipList[idx].bestDelay(chanNo)>1) {
            ++N;
            av+=chipList[idx].bestDelay(chanNo);
          }
        }
        if (N>0) av/=N;        
      }
      return av;
    }
    
    
    public void setCoords(int newCoords) {
      // Out-of-range styles are logged and ignored; a valid one is pushed to the paks already
      // filled so their labels match.
      if (newCoords<0 || newCoords>2) {
        System.out.println("Wafer::setCoords: newCoords "+newCoords+" not known");
        return;
      }
      coords=newCoords;     
      for (int ii=0; ii<nGelPaks; ++ii) gelPaks[ii].setCoords(coords);
    }

    public void doGelPakFiles() {

      // get the directory name
      calcGainSpread();
      // Chips whose Icc exceeds mean plus five spreads get a 0 flag; mean 75 and spread 2 give a
      // cut of 85.
      double cut=meanIcc+5.*rmsIcc;
      System.out.println("Wafer::setCoords: cut is "+cut);
      String filename = null;
      String dirName = null;
      // The save dialog only picks a directory; the typed name is ignored and one file per pak is
      // written there.
      FileDialog fd = new FileDialog(DW, "directory chooser", FileDialog.SAVE );
      fd.addNotify();
      fd.setFile(theTitle.getTitle()+"-GelPak-"+(1)+".txt");
      if (dirName != null) fd.setDirectory(dirName);
      fd.show();
      dirName=fd.getDirectory();
      // Cancelling leaves no directory and writes nothing.
      if (dirName==null) return;

      // Create a file for text output
      for (int ii=0; ii<nGelPaks; ++ii) {
        String file = dirName+"/"+theTitle.getTitle()+"-GelPak-"+(ii+1)+".txt";
        OutputStream out = null;
        try {
          out = new BufferedOutputStream( new FileOutputStream(file) );
        }
        catch (FileNotFoundException e) {
          System.out.println("DisplayWafer::DoGelPakFiles File not Found exception");
          System.out.println ( e.getMessage() );
          return;
        }
        try {
          filename=theTitle.getTitle()+"-GelPak-"+(ii+1);
          out.write(filename.getBytes(), 0, filename.length());
          out.write('\n');
          out.write('\n');
          filename ="  Site   Lot   Waf   Date    n Pak pos Gain   dGain  noise qfac  qavoff offOK gainOK? Type Trashed?";
          out.write(filename.getBytes(), 0, filename.length());
          out.write('\n');
  
          // Paks store site numbers, so each chip is found by matching chipNumber over all
          // records; if one is missing, the rest of this pak is skipped and the file still closed.
          for (int jj=0; jj<gelPaks[ii].getN(); ++jj) {
            int id=gelPaks[ii].getChip(jj);
            Chip chip=null;
            for (int kk=0; kk<nChip; ++kk) {
              if (chipNumber[chipList[kk].x()][chipList[kk].y()]==id) {
                chip=chipList[kk];
                break;
              }
            }
            if (chip==null) {
              System.out.println("Wafer::doGelPakFiles: chip not found");
              break;
            }
            // Fixed-width columns: tester, lot, wafer, probe date, site, pak and position are
            // left-padded to 6, 8, 4, 9, 4, 2 and 4 characters, measured values right-padded after
            // a space; longer values are not cut.
            filename =theTitle.getTester();
            while (filename.length()<6) filename = " "+filename;
            String line=filename;
            filename =theTitle.getLot();
            while (filename.length()<8) filename = " "+filename;
            line+=filename;
            filename =theTitle.getWafer();
            while (filename.length()<4) filename = " "+filename;
            line+=filename;
            filename =theTitle.getProbeDate();
            while (filename.length()<9) filename = " "+filename;
            line+=filename;
            filename =String.valueOf(chipNumber[chip.x()][chip.y()]);
            while (filename.length()<4) filename = " "+filename;
            line+=filename;
            filename =String.valueOf( ii+1 );
            while (filename.length()<2) filename = " "+filename;
            line+=filename;
            filename =String.valueOf( jj+1 );
            while (filename.length()<4) filename = " "+filename;
            line+=filename;
            filename =String.valueOf( chip.gain() );
            while (filename.length()<7) filename = filename+" ";
            line+=" "+filename;
            filename =String.valueOf( chip.gainVariation() );
            while (filename.length()<6) filename = filename+" ";
            line+=" "+filename;
            filename =String.valueOf( chip.noise() );
            while (filename.length()<6) filename = filename+" ";
            line+=" "+filename;
            filename =String.valueOf( chip.qFactor() );
            while (filename.length()<5) filename = filename+" ";
            line+=" "+filename;
            filename =String.valueOf( chip.avOffset() );
            while (filename.length()<7) filename = filename+" ";
            line+=" "+filename;
            double value=0;
            // Offset flag is 1 when the average offset is zero or above, 0 when negative.
            if (chip.avOffset()<0)     filename ="  0  ";
            else      filename ="  1  ";
            line+=" "+filename;
            double icc=0;
            try {
              // Icc is scaled by 1000 as in calcGainSpread; a failure shows a dialog and abandons
              // the remaining paks, the finally block still closing this file.
              icc= 1000*chip.getICC();
            } catch (Exception e) {
              JOptionPane.showMessageDialog ( null, "exception getting icc: "+e,
                  "java.lang.Exception", JOptionPane.ERROR_MESSAGE);  
                  return;
            }
            String bit;
            // Icc flag is 1 below the cut or within 0.1 of 200, else 0.
            if (icc<cut || (icc>199.9 && icc<200.1))      bit ="  1  ";
            else                      bit ="  0  ";
            line+=" "+bit;
            // Type column: perft, AA1 when only1bad(1) and only1bad(2) both hold, AD1 when only
            // only1bad(1) holds, otherwise worse.
            if (chip.perfect()) line+=" perft";
            else {
              if (chip.only1bad(1)) {
                if (chip.only1bad(2))  line+=" AA1  ";
                else   line+=" AD1  ";
              }
              else   line+=" worse";
            }
            if (chip.getTrashed()) line+=" trashed";
            else line+=" OK     ";
            System.out.println("Wafer::doGelPakFiles ii="+id+" icc="+icc+
              " bit="+bit+" icCut="+cut);
            out.write(line.getBytes(), 0, line.length());
            out.write('\n');
          }
          out.close();
        } catch (IOException e) {
          System.out.println("Wafer::doGelPakFiles. Write problem");
          System.out.println ( e.getMessage() );
        } finally {
          try {
            out.close();
          } catch (IOException ioe) {
            System.out.println ( ioe.getMessage() );
          }
        }
      } // next GelPak
    }

  /** write the hybrid site allocation map file */
  public void doHybridSAFile(int manually) {

    // Writes a 20-row by 16-column site map with a header, selects sites and stores each site code
    // on its chip; manually 0 asks for a percentage and picks sites automatically, manually 1
    // skips the question and uses the codes from getHybridSACodes(1).
    String filename = null;
    String dirName = null;
    
    FileDialog fd = new FileDialog(DW, "file chooser", FileDialog.SAVE );
    fd.addNotify();

    // Default name is the lot without its first character, then the wafer, then .map.
    fd.setFile(theTitle.getLot().substring(1)+theTitle.getWafer()+".map");

    if (dirName != null) fd.setDirectory(dirName);
    fd.show();
    filename=fd.getFile();
    // Cancel returns before any file is created.
    if (filename==null) return;
    dirName=fd.getDirectory();
    filename=dirName+filename;
    
    double fracOfGoodRequired=0;
    if (manually==0) {
      // Percentage of the perfect count to add as one-analogue-bad sites; cancel or a non-number
      // aborts before the file is opened.
      String value=JOptionPane.showInputDialog ("Percent of 1 analogue bad ASICs required");
      if (value==null) return;
      try {
        fracOfGoodRequired=Double.parseDouble(value);
      } catch (NumberFormatException  e) {
        JOptionPane.showMessageDialog ( null,
              "Wafer::doHybridSAFile: Error decoding number\n"+e);
        return ;
      }
    }
    
    
    // Create a file for output
    OutputStream out = null;
    try {
      out = new BufferedOutputStream( new FileOutputStream(filename) );
    }
    catch (FileNotFoundException e) {
      System.out.println("Wafer::doHybridSAFile File not Found exception");
      System.out.println ( e.getMessage() );
      return;
    }

    int[][] siteCodes=getHybridSACodes(manually);

    int n1ana=0;
    int  nall      =0;
    for (int ix=0; ix<16; ++ix) {
      for (int iy=0; iy<20; ++iy) {
        // Code 3 sites are candidates; every code 4 site is selected outright by turning it into
        // 5.
        if (siteCodes[ix][iy]==3) ++n1ana;
        if (siteCodes[ix][iy]==4) {
          ++nall;
          siteCodes[ix][iy]=5;
        }
      }
    }

    System.out.println("Wafer::doHybridSAFile: n4="+nall+" n3="+n1ana);

    System.out.println("Wafer::doHybridSAFile: Frac Required = "+fracOfGoodRequired+"%");
    int okToTake=n1ana;
    double fracTaken=1000;
    if (nall==0) System.out.println("Wafer::doHybridSAFile: No perfect; take all AA1");
    else {
      System.out.println("Wafer::doHybridSAFile: Frac Available = "+(n1ana*100/nall)+"%");
      // Example: 150 perfect, 40 candidates, 20% asked. Available is 40*100/150 = 26 by integer
      // division, above 20, so okToTake = (int)(20*150/100+0.5) = 30, i.e. 20%. The rounded target
      // never exceeds n1ana. With manually 1 the request is 0%, so no candidates are taken when
      // perfect sites exist.
      if ( n1ana*100/nall > fracOfGoodRequired) {
        okToTake=(int)(fracOfGoodRequired*nall/100.+0.5);
  
        System.out.println("Wafer::doHybridSAFile: Will only take "+okToTake);
      }
      else System.out.println("Wafer::doHybridSAFile: Will  take all "+okToTake);

    fracTaken=okToTake*100./nall;
    }

    System.out.println("Wafer::doHybridSAFile: This is "+fracTaken+"%");

    // start off some hybrids somewhere else
    // step by 11 and 7, these don't divide 16 or 20
    int startX=okToTake%16;
    int startY=nall%20;
    for (int i=0; i<okToTake; ++i) {
      boolean gotOne=false;
      do {
        if (siteCodes[startX][startY]==3) {
          gotOne=true;
          siteCodes[startX][startY]=5;
        }
        startX+=11;
        if (startX>=16) {
          startX-=16;
          startY+=7;
          if (startY>=20) startY-=20;
        }
        } while (!gotOne);
    }
   // Header: a summary line, grid size, code legend and begin; a write failure here is logged and
   // the rows are still attempted.
   try {
    String text=theTitle.getLot()+theTitle.getWafer()+".map frac="+fracOfGoodRequired+"%"+
    " Use "+okToTake+" of "+n1ana+" 1 ana bad, "+nall+" perfect";
    out.write(text.getBytes(), 0, text.length());
    out.write('\n');
  
  
    text ="rows 20\n";
    out.write(text.getBytes(), 0, text.length());  
    text ="cols 16\n";
    out.write(text.getBytes(), 0, text.length());
    text ="X = no die\n";
    out.write(text.getBytes(), 0, text.length());
    text ="1 = bad die\n";
    out.write(text.getBytes(), 0, text.length());
    text ="2 = bad die (1 channel)\n";
    out.write(text.getBytes(), 0, text.length());
    text ="3 = 1 bad channel (useable)\n";
    out.write(text.getBytes(), 0, text.length());
    text ="5 = Selected die\n";
    out.write(text.getBytes(), 0, text.length());
    text ="begin\n";
    out.write(text.getBytes(), 0, text.length());
   } catch (IOException e) {
    System.out.println("Wafer::doGelPakFiles. Write problem");
    System.out.println ( "Wafer::doGelPakFiles. "+filename );
    System.out.println ( e.getMessage() );
   }
   
    // Rows run top to bottom and columns from 15 down to 0, matching the mirrored screen layout;
    // -1 prints X. The chip with x equal to ix+1 and y equal to iy gets the code, which info 19
    // then shows.
    for (int iy=0; iy<20; ++iy) {
      String line="";
      for (int ix=15; ix>=0; --ix) {
        if (siteCodes[ix][iy]==-1)     line+="X;";
        else line+=""+siteCodes[ix][iy]+";";
        int ichip=0;
        for (ichip=0; ichip<nChip; ++ichip) {
          if (chipList[ichip].x()==ix+1&&chipList[ichip].y()==iy) break;
        }
        if (ichip<nChip) chipList[ichip].setHybridSACode(siteCodes[ix][iy]);
      }
      try {
        out.write(line.getBytes(), 0, line.length());
        out.write('\n');
      } catch (IOException e) {
        System.out.println("Wafer::doGelPakFiles. Write line problem");
        System.out.println ( "Wafer::doGelPakFiles. "+e );
      }
    }
    try {
      out.close();
    } catch (IOException e) {
      System.out.println("Wafer::doGelPakFiles. output close problem");
      System.out.println ( e.toString() );
    }
  }


  /** site codes for each wafer position, used in the hybrid SA map
  */

  public int[][] getHybridSACodes(int manually) {

    // Local 16x20 sizes shadow the display grid fields; chip x values 1 to 16 map to index x-1 and
    // rows 0 to 19 are used directly.
    int vlines=20;
    int hlines=16;
    
    int[][] siteCodes= new int[hlines][];
    for (int ii=0; ii<hlines; ++ii) siteCodes[ii]=new int[vlines];
      
    for (int iy=0; iy<vlines; ++iy) {
      for (int ix=hlines; ix>0; --ix) {
        int code=99;
        boolean goodsofar=true;
        int ichip=0;
        for (ichip=0; ichip<nChip; ++ichip) {
          if (chipList[ichip].x()==ix&&chipList[ichip].y()==iy) break;
        }
        // No chip record at the site gives -1, printed as X.
        if (ichip==nChip) siteCodes[ix-1][iy]=-1;
        else {
          // Chips excluded by an active irradiation, trash or assembly filter keep code 99, so
          // they cannot become 3, 4 or 7.
          if (  (irrShow==1 && chipList[ichip].getIrradiated()!=null)
             || (trashedShow==1 && chipList[ichip].getTrashed())
             || (assembledShow==1 && chipList[ichip].getAssembled()) ) goodsofar=false;
          if (goodsofar) {
            // code starts as the dead-channel count; counts 1 to 9 gain a tens digit by comparing
            // status, with bit 9 cleared, against fixed values, so 41, 51 and 71 are one dead
            // channel with a matching status. Unmatched statuses add 90 and totals over 99 become
            // 99.
            code=chipList[ichip].nDeadOtherwiseOK();
            if (code>9) code=99;
            if (code<99 && code>0) {
              if (code>9) System.out.println("Wafer::getHybridSACodes: code="+code);
              long status=( (chipList[ichip].status()) & ~0x200 );  // ignore bit 9
              if (status==2097154)        code+=70;
              if (status==2100226)        code+=30;
              if (status==2098178)        code+=30;
              if (status==2)       code+=50;
              if (status==2050)    code+=40;
              if (status==1026)    code+=30;
              if (status==3074)    code+=30;
              if (code<9) {
                System.out.println("Wafer::getHybridSACodes: Unknown stat="+status+" code="+code);
                code+=90;
              }
              if (code>99) {
                System.out.println("Wafer::getHybridSACodes: Error stat="+status+" code="+code);
                code=99;
              }
            }
          }
          // Manual 0: default 1, 2 for one dead channel, 4 for code 0, 3 for codes 41, 51 and 71;
          // a chip neither perfect nor only1bad(4) is pulled back to 1.
          siteCodes[ix-1][iy]=1;
          if (manually==0) {
            if (chipList[ichip].nDeadOtherwiseOK()==1) siteCodes[ix-1][iy]=2;
            if (code==0) siteCodes[ix-1][iy]=4;
            if (code==41||code==51||code==71) siteCodes[ix-1][iy]=3;
            if (!chipList[ichip].perfect() && !chipList[ichip].only1bad(4)  ) {
              if (siteCodes[ix-1][iy]>1) siteCodes[ix-1][iy]=1;
            }
          }

          // Manual 1: sites whose code ends in 2 become 7; every other present site stays 1.
          if (manually==1) {
            if (code%10==2) siteCodes[ix-1][iy]=7;
          }
          
        }
      }
    }
    return siteCodes;
  }


  /** write the shipping files for all gel paks.
   */
  public void doGelPakDB() {

    // Shipping files are only written for a wafer with all 256 chips decoded.
    if (nChip<256) {
      JOptionPane.showMessageDialog ( null, "Wafer::doGelPakDB: Refuse to make GelPaks without complete wafer",
          "Wafer::doGelPakDB Error", JOptionPane.ERROR_MESSAGE);            
          return;
    }

    // get the directory name
    String dirName = null;
    FileDialog fd = new FileDialog(DW, "directory chooser", FileDialog.SAVE );
    fd.addNotify();
    fd.setFile(theTitle.getTitle()+"-GelPak-"+(1)+".shp");
    if (dirName != null) fd.setDirectory(dirName);
    fd.show();
    dirName=fd.getDirectory();
    if (dirName==null) return;

    // which shipping date?
    boolean badDate=true;
    String date="";
    // Loops until the text has length 10 with slashes at positions 2 and 5; digits are not
    // checked, and cancel aborts.
    while (badDate) {
        date = JOptionPane.showInputDialog ("Date of shipment (DD/MM/YYYY)");
        if (date==null) return;
        if (date.length()==10) {
            if (date.charAt(2)=='/' && date.charAt(5)=='/') badDate=false;
        }
    }
    
    int oldMode=mode;
    int oldInfoShown=infoShown;
    // Each pak is first shown alone (mode 1, info 7+ii) through changePars, which refills and
    // repaints, before its file is written; the earlier view is restored afterwards.
    for (int ii=0; ii<nGelPaks; ++ii) {
      changePars(locationShow,irrShow,trashedShow, assembledShow, 7+ii, 1, show4I);
      String file = dirName+"/"+theTitle.getTitle()+"-GelPak-"+(ii+1)+".shp";
      gelPaks[ii].writeShippingfile(file, ii, this, date);
    }
    changePars(locationShow,irrShow,trashedShow, assembledShow, oldInfoShown, oldMode, show4I);
  }

    public DisplayWafer getDW() { return DW; }

  //___________________________________________________________________________
  // Mouse interaction routines


  public void mouseClicked(MouseEvent e) {
    // A click on a gel pak panel goes to that pak, any other view to selectAsic.
    if (waferOptionList.isGelPak(infoShown)) {
        if (infoShown-7<nGelPaks) gelPaks[infoShown-7].selectAsic(e);
    }
    else this.selectAsic(e);
  }


  /** get the chip size in pixels */
  private int getChipHSize() {
    // Cell height in pixels for the current drawing area and panel mode, computed as in paint.
    Rectangle rect=getBounds();
    if (gifMode==1) rect=new Rectangle(gifSize);
    if (gifMode==2) rect=new Rectangle(waferSize);
    int sizeY=rect.height/(vlines-1);
    if (mode==4)   sizeY=sizeY/2;
    if (mode==32)   sizeY=sizeY/4;
    return sizeY;
  }

   private int getChipWSize() {
    // Cell width in pixels, computed as in paint.
    Rectangle rect=getBounds();
    if (gifMode==1) rect=new Rectangle(gifSize);
    if (gifMode==2) rect=new Rectangle(waferSize);
    int sizeX=rect.width/(hlines-1);
    if (mode==4)   sizeX=sizeX/2;
    if (mode==32)  sizeX=sizeX/8;
    return sizeX;
  }
  

  //_______________________________________________________________________
  // Gel Pak info

  public boolean doGelPaksShowPerfect() { return gelPaksShowPerfect; }

  public void setGelPaksShowPerfect() {
    // Each setter raises one category and clears the others, keeping the single-flag rule that
    // fillGelPaks, getValue and the captions depend on; none of them refills the paks.
    gelPaksShowPerfect=true;
    gelPaksShow1Bad=0;
    gelPaksShowDigitalBad=false;
    gelPaksShowHeaters=false;
    gelPaksShowDead=false;
    gelPaksShowAll=false;
  }

  public void setGelPaksShowDigitalBad() {
    gelPaksShowPerfect=false;
    gelPaksShow1Bad=0;
    gelPaksShowDigitalBad=true;
    gelPaksShowHeaters=false;
    gelPaksShowDead=false;
    gelPaksShowAll=false;
  }

  public void setGelPaksShow1Bad(int anaDig) {
    gelPaksShowPerfect=false;
    gelPaksShow1Bad=anaDig;
    gelPaksShowDigitalBad=false;
    gelPaksShowHeaters=false;
    gelPaksShowDead=false;
    gelPaksShowAll=false;
  }

  public void setGelPaksShowHeaters() {
    gelPaksShowPerfect=false;
    gelPaksShow1Bad=0;
    gelPaksShowDigitalBad=false;
    gelPaksShowHeaters=true;
    gelPaksShowDead=false;
    gelPaksShowAll=false;
  }

  public void setGelPaksShowDead() {
    gelPaksShowPerfect=false;
    gelPaksShow1Bad=0;
    gelPaksShowDigitalBad=false;
    gelPaksShowHeaters=false;
    gelPaksShowDead=true;
    gelPaksShowAll=false;
  }

  public void setGelPaksShowAll() {
    gelPaksShowPerfect=false;
    gelPaksShow1Bad=0;
    gelPaksShowDigitalBad=false;
    gelPaksShowHeaters=false;
    gelPaksShowDead=false;
    gelPaksShowAll=true;
  }


  /** chip number layout: n <--> x, y */
  public int ChipNumber(int ix, int iy)      {  return chipNumber[ix][iy];     }
  public int ChipIX(int number ) {
    // Row-major search in the same order as the numbering; -1 when no site has the number, while 0
    // matches the unnumbered site at column 0 of row 0.
    for (int iy=0; iy<vlines; ++iy) {
      for (int ix=0; ix<hlines; ++ix) {
        if(chipNumber[ix][iy]==number) return ix;
      }
    }
    return -1;
  }

  public int ChipIY(int number ) {
    // Same search, returning the row instead of the column.
    for (int iy=0; iy<vlines; ++iy) {
      for (int ix=0; ix<hlines; ++ix) {
        if(chipNumber[ix][iy]==number) return iy;
      }
    }
    return -1;
  }


  public void calcGainSpread() {
    // Mean and sample standard deviation of 1000*Icc over perfect chips in the 70 to 85 window.
    // Example: 74 and 76 give mean 75 and spread sqrt((11252-11250)/1) ≈ 1.41. No values give mean
    // 75; fewer than two give spread 1; an exception stops the scan but keeps the sums so far.
    double sumx=0;
    double sumxx=0;
    int N=0;
    
    for (int ii=0; ii<nChip; ++ii) {
      if ( chipList[ii].perfect()) {
        double value=0;
        double icc=0;
        try {
          icc= 1000*chipList[ii].getICC();
        } catch (Exception e) {
          System.out.println("Wafer::calcGainSpread exception "+e);
          break;
        }
        if (icc<70.0 || icc>85.) continue;
        value=icc;
        ++N;
        sumx+=value;
        sumxx+=value*value;
        System.out.println("Wafer::calcGainSpread ic="+ii+" n="+N+" val="+value);
      }
    }
    if (N>0) meanIcc=sumx/N;
    else     meanIcc=75.;
    if (N>1) rmsIcc= Math.sqrt( (sumxx-sumx*sumx/N)/(N-1.0) );
    else     rmsIcc=1.0;
    System.out.println("Wafer::calcGainSpread mean="+meanIcc+" rms="+rmsIcc);

  }


  /** add the contents of gel pak to shipping list in the result table in gui
  Read in what is in the table so far and merge without sending back duplicates
   */
  public void addToShip() {

    // Builds a header and one row per chip in every pak: database number, manufacturer serial, a
    // fixed type and NO.
    Vector all =  new Vector();
    Vector headerRow =  new Vector();
    headerRow.addElement("Serial Number");
    headerRow.addElement("Mfr Serial No");
    headerRow.addElement("Type");
    headerRow.addElement("Assembled?");
    all.insertElementAt(headerRow,0);

    for (int ii=0; ii<nGelPaks; ++ii) {
      for (int jj=0; jj<gelPaks[ii].getN(); ++jj) {
        int id=gelPaks[ii].getChip(jj);
        Chip chip=null;
        // The scan has no break, so the last record with the site number wins; a missing chip ends
        // this pak's loop.
        for (int kk=0; kk<nChip; ++kk) {
          if (chipNumber[chipList[kk].x()][chipList[kk].y()]==id) {
            chip=chipList[kk];
          }
        }
        if (chip==null) {
          System.out.println("Wafer::addToShip: Error finding Chip");
          break;
        }

        Vector row=new Vector();
        row.add(String.valueOf(chip.getDBNo() ) );
        row.add(chip.getMfrSerNo());
        row.add("ABCD3T");
        row.add("NO");
        all.add(row);
      }
    }


    // An empty table is replaced; the count shown includes the header row, so 2 paks of 10 chips
    // show 21.
    if (resultTable.getRowCount()==0) {
      resultTable.reTable(all);
      String count = Integer.toString(all.size());
      tableTitle.setText("#items in shipment: "+count);
    } else {
      // Otherwise the current header and rows are copied and each new row added only if no equal
      // row exists; Vector equality compares element by element, so a chip already listed is not
      // added twice.
      Vector newEntry = new Vector();
      Vector names    = new Vector();
      for (int i=0; i<resultTable.getColumnCount(); ++i) 
        names.addElement (resultTable.columnNames[i]);
      newEntry.addElement(names);
      for (int i=0; i<resultTable.getRowCount(); ++i) newEntry.addElement( (Vector)resultTable.rows.elementAt(i) );
      for (int i=0; i<all.size(); ++i) {
        Vector tst = (Vector)all.elementAt(i);
        if (!newEntry.contains(tst)) newEntry.addElement(tst);
      }
      resultTable.reTable(newEntry);
      String count = Integer.toString(newEntry.size());
      tableTitle.setText("#items in shipment: "+count);
    }
  }


  /**
   * Let the user set himself some colours
   */
  public void setPickMapColours() {
    JOptionPane.showMessageDialog ( null,
      "Warning!!\nYou will now  overwrite colours in Pick Map mode\n" +
      "The new colours you select are independent of which chips type"+
      " you ask for in options\nThey do not affect the Gel Paks\n"+
      "It is probably easy to get confused\n\nCaveat Emptor",
      "Warning", JOptionPane.WARNING_MESSAGE);
    
    // Defaults are made once; later calls start from the colours already chosen, and a cancelled
    // chooser keeps that entry. setChipColour uses them only in the info 6 view.
    if (pickMapColors==null) {
      pickMapColors=new Color[4];
      pickMapColors[0]=Color.red;
      pickMapColors[1]=Color.blue;
      pickMapColors[2]=Color.green;
      pickMapColors[3]=Color.darkGray;
    }

    Color col=JColorChooser.showDialog(this, "Choose Perfect ASIC Color", pickMapColors[0] );
    if (col!=null) pickMapColors[0]=col;
    col=JColorChooser.showDialog(this, "Choose AA1 ASIC Color", pickMapColors[1] );
    if (col!=null) pickMapColors[1]=col;
    col=JColorChooser.showDialog(this, "Choose AD1 ASIC Color", pickMapColors[2] );
    if (col!=null) pickMapColors[2]=col;
    col=JColorChooser.showDialog(this, "Choose bad ASIC Color", pickMapColors[3] );
    if (col!=null) pickMapColors[3]=col;
           
  }

  /**
   * @param e mouse event
   * find the asic in the wafer DB and bring its web page
   */
  public void selectAsic(MouseEvent e) {
    
    // No picking in the 8x4 tile view.
    if (mode==32) return;
  
    int sizeX=getChipHSize();
    int sizeY=getChipWSize();
    Rectangle rect=getBounds();
    int extrax=0;
    int extray=0;
    // In the 2x2 view a click in the right or lower half is shifted back by half the canvas, so
    // every quadrant maps onto the same grid.
    if ( e.getX() > rect.width/2 && mode==4 )     extrax=rect.width/2;
    if ( e.getY() > rect.height/2 && mode==4 )     extray=rect.height/2;
    // Inverts the mirrored placement of paintOneView: column = 17 - x/cell width, row = y/cell
    // height. With 50x30 cells, a click at (120, 95) gives column 15, row 3.
    int i=hlines-1-(e.getX()-extrax)/sizeY;
    int j=(e.getY()-extray)/sizeX;
    if ( i<0 || i>=hlines) return;
    if ( j<0 || j>=vlines) return;
    // Clicks outside the grid or on a site outside the ellipse do nothing.
    if (chipPossible[i][j]==0) return;
      
    for (int idx=0; idx<nChip; ++idx) {
      Chip chip=chipList[idx];
      if (chip.x()==i && chip.y()==j) {

          System.out.println("Wafer::mouseClicked Chip "+chipNumber[chip.x()][chip.y()]
            +" found");
          
          // Opens the chip's page in the chip database web view, keyed by its database number, for
          // each record at the clicked site.
          String url = "http://chipdb.example:3146/pls/db/c2_chip$item.QueryViewByKey?P_SER_NO="+chip.getDBNo();

          DaveDBUtils.runBrowser(theFrame,url);
       }
     }
    }

}
