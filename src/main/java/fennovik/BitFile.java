package fennovik;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Packs variable-width codes into bytes for the GIF image data, least significant bit first, and
 * writes them as data sub-blocks: a length byte (1 to 255) followed by that many bytes. The code
 * size byte before the data and the zero-length block that ends it are written by the caller.
 */
class BitFile {

    OutputStream output;
    byte[] block;      // the sub-block being filled
    int blockLength;   // bytes used in block
    int bitBuffer;     // bits not yet put into a byte, lowest first
    int bitsHeld;      // how many of them

    public BitFile(OutputStream output) {
	this.output=output;
	block=new byte[255];
	blockLength=0;
	bitBuffer=0;
	bitsHeld=0;
    }

    /**
     * Appends the low numbits bits of bits (at most 24). Example: WriteBits(5,3) then
     * WriteBits(1,2) gives the byte 0x0d.
     */
    public void WriteBits(int bits, int numbits) throws IOException {
	bitBuffer|=(bits & ((1<<numbits)-1)) << bitsHeld;
	bitsHeld+=numbits;
	while (bitsHeld>=8) {
	    putByte(bitBuffer & 0xff);
	    bitBuffer>>>=8;
	    bitsHeld-=8;
	}
    }

    /** write the bits still held, padded with zeros to a byte, and the last sub-block */
    public void Flush() throws IOException {
	if (bitsHeld>0) {
	    putByte(bitBuffer & 0xff);
	    bitBuffer=0;
	    bitsHeld=0;
	}
	writeBlock();
	output.flush();
    }

    /** add one byte to the sub-block, writing the block out when it reaches 255 bytes */
    private void putByte(int b) throws IOException {
	block[blockLength++]=(byte)b;
	if (blockLength==255) writeBlock();
    }

    private void writeBlock() throws IOException {
	if (blockLength==0) return;
	output.write(blockLength);
	output.write(block, 0, blockLength);
	blockLength=0;
    }
}
