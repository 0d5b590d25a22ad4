/*
 * Derives key bytes from three int state words. reseed loads fixed start words and feeds the seed
 * through absorbByte, which chains a CRC step, a multiply-add step and a second CRC step across
 * stateA, stateB and stateC. nextByte only reads stateC, so only absorbed bytes change its output.
 */
package SolviVan;

/**
 * Key stream generator for byte encryption.
 */
class ByteMixer {

	/* Fields */

	private int stateA = 0;
	private int stateB = 0;
	private int stateC = 0;

	/* Constructors */

	public ByteMixer(){
		
	}

	public ByteMixer(byte[] seed){

		this.reseed(seed);
	}


	/* Methods */

	public void reseed(byte[] seed){
		stateA = 0x12345678;
		stateB = 0x23456789;
		stateC = 0x34567890;

		absorb(seed);
	}

	public byte nextByte(){
			
    	// Takes the low 16 bits of stateC with bit 1 forced on. For example, stateC 0x10000 gives
    	// x = 2, then 2 * 3 = 6, and 6 >> 8 = 0.
    	int x = (stateC & 0xffff | 2);

        return (byte)((x * (x ^ 1)) >> 8 & 0xff);
	}

	public void absorbByte(byte b){

		stateA = (int)Crc32.update(stateA, b);
		stateB = stateB + (stateA & 0xff);
		stateB = (0x08088405 * stateB) + 1;

		stateC = (int)Crc32.update(stateC, (byte)(stateB >> 24));
	}
	
	public void absorb(byte[] data){

		for(int index=0; index<data.length; index++){
			this.absorbByte(data[index]);
		}
	}
}
