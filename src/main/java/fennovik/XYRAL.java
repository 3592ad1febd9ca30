/*
 * Builds an 18-row by 22-column chip map and numbers the cells inside an ellipse centred at column
 * 10, row 8.5. Numbering runs from 1 upward, column by column. Cells outside the ellipse, and
 * columns 20–21, hold 0.
 */
package fennovik;

public class XYRAL {

int hlines=18;
int vlines=22;

int chipNumber[][];
    
 public  XYRAL()
 {
chipNumber=new int[hlines][vlines];
int n=0;
// number the chips lying inside an elliptical wafer outline; 0 marks an absent chip
for(int ix=0; ix<20; ix++){
float fx=ix;

for(int iy=0; iy<hlines; iy++){
float fy=iy;
boolean isfiducial = (fy-8.5)*(fy-8.5)/61.5+(fx-10.0)*(fx-10.0)/107.0 < 1.0;
if(isfiducial){
n++;
                    chipNumber[iy][ix]=n;
}
   }
   }
       }

 
 
 public int ChipNumber(int iy, int ix)
 {
 if(iy<0||iy>=hlines) return -1;
 if(ix<0||ix>=vlines) return -1;
return chipNumber[iy][ix];
 }
 
 public int ChipIX(int n)
 {
 for(int i1=0; i1<vlines; i1++){
     for(int i2=0; i2<hlines; i2++){
         // Returns the row index of the first cell holding n, or -1.
         if(chipNumber[i2][i1]==n) return i2;
     }
 }
 return -1;
 }
 
 public int ChipIY(int n)
 {
 for(int i1=0; i1<vlines; i1++){
     for(int i2=0; i2<hlines; i2++){
         if(chipNumber[i2][i1]==n) return i1;
     }
 }
 return -1;
 }
 
 
}
