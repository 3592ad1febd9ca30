/*
 * A Canvas banner for one wafer's probe results. setTitle pulls tester, lot, wafer and probe date
 * out of a title string, and the setters record chip counts and best delays. paint draws the
 * location, the title and a six-column count summary with percentages, or in mode 1 the title
 * alone. summarize and the summary_* methods build the same percentage strings as text. init, run
 * by the constructor, zeroes the counts but keeps the per-bit array, so calling it again clears
 * earlier setters.
 */
package fennovik;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class WaferTitle extends Canvas{

String title;
String date;
String tester;
String lot;
String wafer;
String probeDate;
int nChip;
int nPerfect;
int n2Bad;
int nDigOK;
/**
 * Indexed 0 to 3, but setN1Bad writes only 1 to 3; paint shows slot 1, and summary_1Bad also shows
 * slot 2.
 */
int [] n1Bad;
int noiseCut;
double bestDelay0;
double bestDelay3;
Font main;
Font auxilliary;
Font simple;
/**
 * Per-bit counts in 32 slots, written by setNBit.
 */
int [] nEachBit;
/**
 * A value of 1 draws only the title in the large font; any other value draws the full banner.
 */
int mode;
String location;

WaferTitle(String loc)
{
    location=loc;
    init();
}

public void setLocation(String loc)
{
    location=loc;
    repaint();
}

public void init()
{
n1Bad=new int[4];
title=new String(" No title ");
tester  = " ";
 lot     = " ";
 wafer   = " ";
 probeDate=" ";
 nChip=0;
 nPerfect=0;
 noiseCut=0;
 bestDelay0=0.0;
 // Slot 3 starts at 3.0, not 0, so getBestDelay(3) returns 3.0 before any setBestDelay call.
 bestDelay3=3.0;
 nDigOK=0;
 n2Bad=0;
 n1Bad[0]=0;
 n1Bad[1]=0;
 n1Bad[2]=0;
 n1Bad[3]=0;
mode=0;
// Allocated only once, so per-bit counts survive a later init.
if(nEachBit==null){nEachBit=new int[32];}
}

public void setTitle(String s)
{
    title=s;

    // parse title for tester
    if(title.indexOf("CERN")>=0)    {tester="CERN";}
    // Later matches override earlier ones, so the order matters: a title containing SCIPPW also
    // contains SCIPP and ends as SCIPPW. With no match the tester keeps its previous value.
    if(title.indexOf("RAL")>=0)     {tester="RAL";}
    if(title.indexOf("SCIPP")>=0)   {tester="SCIPP";}
    if(title.indexOf("SCIPPC")>=0)  {tester="SCIPPC";}
    if(title.indexOf("SCIPPW")>=0)  {tester="SCIPPW";}
    if(title.indexOf("C4i")>=0)     {tester="C4i";}
    
// The lot runs from the first Z up to the next dash and is kept only if it is at least three
// characters long. For "RAL Z1234-W5", Z is at 4 and the dash at 9, giving "Z1234".
int lotStart=title.indexOf("Z");
if(lotStart>=0)
{
    int lotEnd=title.indexOf("-",lotStart+1);
    if(lotEnd>lotStart+2)
    {
        lot=title.substring(lotStart,lotEnd);
    }
}

// The wafer string starts at the W itself. In "RAL Z1234-W5", -W is at 9 and no dash follows, so
// the wafer is "W5". A one-character result gets a leading 0.
int waf=title.indexOf("-W");
if(waf>=0)
{
    int wafend=title.indexOf("-",waf+1);
    if(wafend>=0)
    {
    wafer=title.substring(waf+1,wafend);
    }else{
    wafer=title.substring(waf+1);        
    }
    if(wafer.length()==1){wafer="0"+wafer;}    
}

// The probe date is the eight characters starting at the first "200". It is taken only when that
// index is above zero and all eight characters exist; otherwise the previous value stays.
int dateindex=title.indexOf("200");
if(dateindex>0)
{
int dateend=dateindex+8;
if(dateend<=title.length())
{
probeDate=title.substring(dateindex,dateend);
}
}

}

public String getTitle(){return title;}
public String getTester(){return tester;}
public String getLot(){return lot;}
public String getWafer(){return wafer;}
public String getProbeDate(){return probeDate;}
public String getProbeDateFormatted()
{
// The value set by init is returned as is. Otherwise characters 6–7, 4–5 and 0–3 are joined with
// slashes, so probeDate must hold at least eight characters.
if(probeDate==" "){return probeDate;}
String yearstring=probeDate.substring(6,8);
String dateString=probeDate.substring(4,6);
String monthString=probeDate.substring(0,4);
    return yearstring+"/"+dateString+"/"+monthString;    
}

public void setNoiseCut(int nc){noiseCut=nc;}

public int getNoiseCut()
{
    return noiseCut;
}


    /**
     * Only slots 0 and 3 exist. Any other slot is ignored, and reading it back gives -1.0.
     */
    public void setBestDelay(double d,int slot)
     {
     if(slot==0){bestDelay0=d;}
     if(slot==3){bestDelay3=d;}
     }
    
    public double getBestDelay(int slot)
    {
    if(slot==0) return bestDelay0;
    if(slot==3) return bestDelay3;
    return -1.0;
    }
    
    /**
     * Truncates toward zero to one decimal: 2.37 becomes 23.7, is cast to 23, and gives 2.3.
     */
    public double getBestDelayRounded(int slot)
    {
     double idouble=10.0*getBestDelay(slot);
     int i =(int)idouble;
     double r =((double)i)/10.0;
     return r;
    }

    
public void setDate(String d){date=d;}

public String getDate(){return date;}

public void setNChip(int nc)
{ nChip=nc;}

public int getNChip(){return nChip;}

public void setNPerfect(int nc){nPerfect=nc;}

public void setN1Bad(int nc, int j)
{
// Only slots 1 to 3 are writable; any other j prints a message and leaves the array unchanged.
if(j<1||j>3)
{
 System.out.println("WaferTitle::setN1BadL Error, j="+j);
 return;
}  
    
n1Bad[j]=nc;
}

public void setNBit(int i,int n)
{
    if(nEachBit==null)
    {
        System.out.println("WaferTitle::setNBit called, no array ");
        return;
    }
    // i must be 0 to 31, the size allocated in init, or the array access throws.
    nEachBit[i]=n;
}

public int getNBit(int i)
{
    return nEachBit[i];
}

public int getN1Bad(int i){return n1Bad[i];}

public int getN2Bad(){return n2Bad;}


public int getNPerfect(){return nPerfect;}

public int getNDigOK(){return nDigOK;}

public void setN2Bad(int n){n2Bad=n;}

public void setNDigOK(int n){ nDigOK=n;}

public void setMode(int m){mode=m;}

public void makeFonts(Graphics g)
{
        // Font sizes scale with the clip height: a 60-pixel clip gives main 19, auxilliary 13 and
        // simple 30 points.
        Rectangle r=g.getClipBounds();
Font f;
f=g.getFont();
main=new Font(f.getFamily(),Font.BOLD,(int)(0.33*(double)r.height));
auxilliary=new Font(f.getFamily(),Font.PLAIN,(int)(0.23*(double)r.height));
simple=new Font(f.getFamily(),Font.BOLD,(int)(0.5*(double)r.height));

}

public void paint(Graphics g)
{
    Rectangle r=getBounds();
    // Fonts are made only on the first paint, so later size changes keep the first sizes.
    if(main==null) makeFonts(g);

g.setPaintMode();

// Set background.
g.setColor(Color.blue);
g.fillRect(0,0,r.width,r.height);
g.fillRect(r.width/2,r.height/2,r.width/2+1,r.height/2+1);
// Set border.
g.setColor(Color.gray);
g.drawRect(0,0,r.width,r.height);

if(mode==1)
{
g.setFont(simple);
g.setColor(Color.white);
int y=(int)(0.8*(double)r.height);
int x=(int)(0.02*(double)r.width);
g.drawString(title,x,y);
return;
}

g.setFont(main);
g.setColor(Color.yellow);

int x1=(int)(0.01*(double)r.width);
int y1=(int)(0.44*(double)r.height);
g.drawString(location,x1,y1);
g.setColor(Color.white);

int x3=(int)(0.3*(double)r.width);
g.drawString(title,x3,y1);

int x5=(int)(0.9*(double)r.width);
g.setColor(Color.yellow);


// print summary
g.setFont(auxilliary);
g.setColor(Color.yellow);
// Six columns, each a sixth of the width apart, with labels at 71% and values at 96% of the
// height.
int x=(int)(0.02*(double)r.width);
int y=(int)(0.71*(double)r.height);
int y2=(int)(0.96*(double)r.height);

g.drawString(" Chips",x,y);

g.drawString(" "+nChip,x,y2);

x=x+r.width/6;
int f;
g.drawString(" Perfect",x,y);

// percentages are kept to one decimal place
f=0;
// Multiplying by 1000 before integer division by nChip keeps tenths of a percent, truncated. For
// example, 7 perfect of 30 chips gives 7000/30 = 233, shown as 23.3%. With no chips it shows 0.0%.
if (nChip>0){ f = (int)(nPerfect*10*(double)100)/nChip;}
g.drawString(" "+nPerfect+"("+((float)f)/((float)10.)+"%)",x,y2);

x=x+r.width/6;
g.drawString(" 1 Bad",x,y);

f=0;
if (nChip>0){ f = (int)(n1Bad[1]*10*(double)100)/nChip;}
g.drawString(" "+n1Bad[1]+"("+((float)f)/((float)10.)+"%)",x,y2);

x=x+r.width/6;
g.drawString(" 2 Bad",x,y);

f=0;
if (nChip>0){ f = (int)(n2Bad*10*(double)100)/nChip;}
g.drawString(" "+n2Bad+"("+((float)f)/((float)10.)+"%)",x,y2);

x=x+r.width/6;
g.drawString(" Total",x,y);

f=0;
// The total adds the perfect count, one-bad slot 1 and the two-bad count.
if (nChip>0){ f = (int)(10*(n1Bad[1]+n2Bad+nPerfect)*(double)100)/nChip;}
g.drawString(" "+(n1Bad[1]+n2Bad+nPerfect)+"("+((float)f)/((float)10.)+"%)",x,y2);

x=x+r.width/6;
g.drawString(" Dig. OK",x,y);

f=0;
if (nChip>0){ f = (int)(10*nDigOK*(double)100)/nChip;}
g.drawString(" "+nDigOK+"("+((float)f)/((float)10.)+"%)",x,y2);

}


  /**
   * Joins the title, date, noise cut, chip count and the perfect, one-bad, two-bad and digital
   * summaries; summary_tot is not included.
   */
  public String summarize()
  {
    String outs = title;
    outs=outs.concat(" "+date);
    outs=outs.concat(" "+noiseCut);
    outs=outs.concat(" "+nChip + " chips");
    outs=outs.concat( summary_perfect()+" perfect");
    outs=outs.concat( summary_1Bad()+" 1 bad");
    outs=outs.concat( summary_2Bad()+" 2 bad");
    outs=outs.concat( summary_digital()+" digital");
    return outs;
  }

  public String summary_perfect()
  {
      float f=0;
      // Uses the same truncating tenths arithmetic as paint, so the text and the canvas show equal
      // percentages.
      if (nChip>0){ f = (int)(nPerfect*10*(double)100)/nChip;}
     String outs=" "+nPerfect+"("+((float)f)/((float)10.)+"%)";
     return (new String(outs));
  }
  public String summary_1Bad()
  {
   float f=0;
      if (nChip>0){ f = (int)(n1Bad[1]*10*(double)100)/nChip;}
     String outs=" "+n1Bad[1]+"("+((float)f)/((float)10.)+"%)";
     // Follows slot 1, labelled "(all)", with slot 2 labelled "(ana)", which has no percentage.
     outs=outs.concat( " (all) "+n1Bad[2]+" (ana)");
     return (new String(outs));
  }
    public String summary_2Bad()
  {
   float f=0;
      if (nChip>0){ f = (int)(n2Bad*10*(double)100)/nChip;}
     String outs=" "+n2Bad+"("+((float)f)/((float)10.)+"%)";
     return (new String(outs));
  }

   public String summary_tot()
  {
   float f=0;
      if (nChip>0){ f = (int)(10*(n1Bad[1]+n2Bad+nPerfect)*(double)100)/nChip;}
     String outs=" "+(n1Bad[1]+n2Bad+nPerfect)+"("+((float)f)/((float)10.)+"%)";
     return (new String(outs));
  }

   public String summary_digital()
  {
   float f=0;
      if (nChip>0){ f = (int)(10*nDigOK*(double)100)/nChip;}
     String outs=" "+nDigOK+"("+((float)f)/((float)10.)+"%)";
     return (new String(outs));
  }

}
