package fennovik;

/**
 * String table for the GIF LZW compressor. A string is stored as the code of its prefix plus one
 * byte. The single-byte strings are not stored: byte b is code b & 0xff. After
 * ClearTable(codeSize) the next new string gets code (1 << codeSize) + 2, as the clear and EOF
 * codes come first. At most 4096 codes (12 bits) are kept.
 */
class LZWStringTable {

    private final static int MAXBITS=12;
    private final static int MAXSTR=1<<MAXBITS;
    private final static int HASHSIZE=9973;   // prime, a bit over twice MAXSTR
    private final static int HASHSTEP=2039;

    short[] prefix;   // prefix code of each string
    byte[] last;      // last byte of each string
    short[] hash;     // string code at each hash slot, -1 when free
    int numStrings;

    public LZWStringTable() {
	prefix=new short[MAXSTR];
	last=new byte[MAXSTR];
	hash=new short[HASHSIZE];
	ClearTable(8);
    }

    /** forget all multi-byte strings */
    public void ClearTable(int codeSize) {
	for (int i=0; i<HASHSIZE; ++i) hash[i]=-1;
	numStrings=(1<<codeSize)+2;
    }

    /**
     * @return the code of the string index followed by b, or -1 if it is not in the table.
     * index -1 means the empty string, so the answer is the byte's own code.
     */
    public short FindCharString(short index, byte b) {
	if (index==-1) return (short)(b & 0xff);
	int h=hashOf(index, b);
	while (hash[h]!=-1) {
	    int code=hash[h];
	    if (prefix[code]==index && last[code]==b) return (short)code;
	    h=(h+HASHSTEP)%HASHSIZE;
	}
	return -1;
    }

    /**
     * Adds the string index followed by b.
     * @return the code given to it. When the table is already full nothing is stored and 4096 is
     * returned, which tells the compressor to clear the table.
     */
    public int AddCharString(short index, byte b) {
	if (numStrings>=MAXSTR) return numStrings;
	int h=hashOf(index, b);
	while (hash[h]!=-1) h=(h+HASHSTEP)%HASHSIZE;
	prefix[numStrings]=index;
	last[numStrings]=b;
	hash[h]=(short)numStrings;
	return numStrings++;
    }

    private int hashOf(short index, byte b) {
	return ((index<<8) ^ (b & 0xff)) % HASHSIZE;
    }
}
