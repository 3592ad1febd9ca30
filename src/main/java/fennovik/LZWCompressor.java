package fennovik;

import java.io.IOException;
import java.io.OutputStream;

class LZWCompressor{


    /**
     * Writes pixels as variable-width LZW codes, starting with a clear code and ending with an EOF
     * code. When the next new string would exceed the current width, the width grows by one. Past
     * 12 bits the clear code goes out at the old width, because the width was already raised, and
     * the table restarts. Input bytes are masked with 0xff so negative bytes become codes 128-255.
     */
    public static void LZWCompress(OutputStream os, int InitCodeSize, byte pixels[]) 
      throws IOException{

        short	WaitingCode;
        byte	InputCharacter;
        int		CharacterIndex;
        short	StringCode;

  // set up the BitFile for output
        BitFile		OutputFile = new BitFile(os);
  // set up the string table
        LZWStringTable	StringTable = new LZWStringTable();

  // compute special codes
        int	ClearCode = 1 << InitCodeSize;
        int	EOFCode	= ClearCode + 1;
  // set up variable-length-code compression variables
        int	VarCodeSize	= InitCodeSize + 1;
        // With InitCodeSize 8: ClearCode 256, EOFCode 257, width 9, VarCodeMax 511.
        int	VarCodeMax	= (1 << VarCodeSize) - 1;

  // initialize string table
        StringTable.ClearTable(InitCodeSize);

  // write a clear table code to the file
        OutputFile.WriteBits( ClearCode, VarCodeSize );

  // set up for compressing
        CharacterIndex = 0;
        InputCharacter = 0;
        // -1 means no pending string. With empty pixels only the clear and EOF codes are written.
        WaitingCode = -1;	
  // compress the data
        while( CharacterIndex < pixels.length ){
            InputCharacter = pixels[CharacterIndex++];

      // try and find the next longest match in the string table
            if( (StringCode = StringTable.FindCharString( WaitingCode, InputCharacter )) != -1 )
        // if one exists, make it the next WaitingCode
                    WaitingCode = StringCode;

            else{ 
        // otherwise output the code in WaitingCode to the file
                OutputFile.WriteBits( WaitingCode, VarCodeSize );

        // if the next character would overflow the available bits
        // increase the number of bits used
                if( StringTable.AddCharString( WaitingCode, InputCharacter ) > VarCodeMax ){

          // increase the code size
                    VarCodeSize++;

          // if we have run into the extended practical limit (12bits)
                    if( VarCodeSize > 12 ){

            	  // write a clear table code
                        OutputFile.WriteBits( ClearCode, VarCodeSize-1 );

            	  // reset the string table
                        StringTable.ClearTable(InitCodeSize);

            	  // reset the bit length
                        VarCodeSize = InitCodeSize + 1;
                    }

          // and compute the new maximum
                    VarCodeMax = (1 << VarCodeSize) - 1;
                }   
        // finally, make the the latest character the next WaitingCode
                WaitingCode = (short)(InputCharacter & 0xff);       
            }
        }   

  // when done with the data, ouput any pending code
        if( WaitingCode != -1 )
            OutputFile.WriteBits( WaitingCode, VarCodeSize );

  // output a EOF code to the file to signify the end of the data
        OutputFile.WriteBits( EOFCode, VarCodeSize );

  // flush the bit file and we are finished
        OutputFile.Flush();

	}
    
  }/* end of LZWCompressor class */
