/*
 * Encrypts or decrypts a stream with AES256, one 16-byte block at a time, using a key made by
 * repeated SHA-256 hashing of the coder's name. setProperties reads the round exponent, salt and
 * IV from a property byte array. deriveKey, or setDerivedKey, must run before initialize, because
 * initialize passes derivedKey straight to the cipher. initialize then reads input 0 and writes
 * output 0, sending the trailing short block through transformFinalBlock.
 */
package SolviVan;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

class AesStreamCipher extends AbstractCoder
{
	private boolean encrypt;
	private int blockSize = 16;
	private byte[] derivedKey;
	/**
	 * The key uses 2^iterationBits hash rounds; the default of 19 gives 524,288 rounds.
	 */
	private int iterationBits = 19;
	private byte[] iv = new byte[16];
	/**
	 * generateIv randomizes only the first ivLength bytes of the 16-byte iv, so by default bytes 8
	 * to 15 stay zero.
	 */
	private int ivLength = 8;
	private int saltLength = 0;
	private byte[] salt = SecurityConfig.EMPTY_BYTES;
	public AesStreamCipher( boolean encrypt )
	{
		super( 116459265L );
		this.encrypt = encrypt;
		try
		{
			// The IV is randomized here with the default ivLength, before setProperties can change
			// it.
			this.generateIv();
		}
		catch(CryptoException e)
		{
			throw new ServerException(e);
		}
	}
	@Override
	public void initialize() throws ServerException
	{
		CoderInputStream input = this.getInput(0);
		CoderOutputStream output = this.getOutput(0);
		try
		{
			SymmetricCipher aesCrypto = CryptoUtil.createCipher("AES256"); //$NON-NLS-1$
			CryptoUtil.setMode(aesCrypto, 1);
			CryptoUtil.setIv(aesCrypto, this.iv);
			CryptoUtil.setKey(aesCrypto, this.derivedKey);
			CryptoUtil.setPadding(aesCrypto, 3);
			CryptoTransform txForm = null;
			
			if(this.encrypt)
			{
				txForm = aesCrypto.createEncryptor();
			}
			else
			{
				txForm = aesCrypto.createDecryptor();
			}
			byte[] bIn = new byte[this.blockSize];
			byte[] bOut = new byte[this.blockSize];
			int bLen = input.read(bIn,0,this.blockSize);
			int bLenOut = 0;
			byte[] finalBlock = null;
			// Only full 16-byte reads pass through transformBlock; the first short read ends the
			// loop.
			while(bLen == this.blockSize)
			{
				
				try
				{
					bLenOut = txForm.transformBlock(bIn, 0,bLen, bOut, 0);
				}
				catch(Exception e)
				{
					throw new ServerException(e);
				}
				output.write(bOut,0,bLenOut);
				bLen = input.read(bIn, 0, blockSize);
			}
			// Leftover bytes are finished by transformFinalBlock, whose output length can differ
			// from bLen.
			if(bLen> 0)
			{
				try
				{
					finalBlock = txForm.transformFinalBlock(bIn, 0, bLen);
				}
				catch(Exception e)
				{
					throw new ServerException(e);
				}
				output.write(finalBlock, 0, finalBlock.length);
				
			}
		}
		catch(CryptoException e)
		{
			throw new ServerException(e);
		}
		
	}
	@Override
	public boolean isFilter()
	{	
		return true;
	}
	@Override
	public void setProperties(byte[] dataBytes)
	{
		this.saltLength = 0;
		this.iterationBits = 0;
		
		for(int x = 0; x<this.salt.length;x++)
			this.salt[x] = (byte)0;
		for(int x =0;x<this.iv.length;x++)
			this.iv[x] = (byte)0;
		
		int dataIndex = 0;
		byte b = dataBytes[dataIndex];
		// The low six bits give iterationBits (0 to 63); bit 7 adds one to the salt length and bit
		// 6 adds one to the IV length.
		this.iterationBits = (int)(b & 63);
		if((b & 192) == 0) //salt length and IV length are zero
			return;
		// Worked example: bytes D3 2F give iterationBits 0x13 = 19, salt length 1 + 2 = 3 and IV
		// length 1 + 15 = 16, followed by 3 salt bytes and 16 IV bytes.
		this.saltLength = (int)(b >> 7) & 1;
		this.ivLength = ((int)(b >> 6) & 1);
		dataIndex++;
		b = dataBytes[dataIndex];
		this.saltLength += (int)((b & 0xFF) >> 4);
		this.ivLength += (int)(b & 15);
		dataIndex++;
		
		this.salt = new byte[this.saltLength];
		for(int s = 0; s<this.saltLength;s++)
		{
			this.salt[s] = dataBytes[dataIndex];
			dataIndex++;
		}
		
		for(int iv = 0; iv<this.ivLength;iv++)
		{
			this.iv[iv] = dataBytes[dataIndex];
			dataIndex++;
		}
	}
	
	private void generateIv() throws CryptoException
	{
		byte[] temp = new byte[this.iv.length];
		new SecureRandom().nextBytes(temp);
		for(int i = 0; i<this.ivLength;i++)
		{

			this.iv[i] = temp[i];
		}
		
	}

	public void setDerivedKey(byte[] secKey)
	{
		this.derivedKey  = secKey;
	}
	public byte[] getDerivedKey()
	{
		return this.derivedKey;
	}
	public void deriveKey() throws CryptoException
	{
		HashAlgorithm shaImpl =  CryptoUtil.createHash("sha256"); //$NON-NLS-1$
		/*
		 * The key is SHA-256 over 2^iterationBits rounds of the UTF-16LE password
		 * followed by an 8-byte counter that is incremented after every round.
		 */
		byte[] hashVal = null;
		
		byte[] pBytes = null;
		try 
		{
			// UTF-16LE turns each char into two bytes, so "ab" becomes 61 00 62 00.
			pBytes = super.name.getBytes("UTF-16LE"); //$NON-NLS-1$
		
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ServerException(e);
		}
		byte[] result = null;
		int fLEN = 0;
		// The scratch output buffer for transformBlock is at least 8 bytes and at least as long as
		// the password bytes.
		if(pBytes.length > 8)
			fLEN = pBytes.length;
		else
			fLEN = 8;
		
		result = new byte[fLEN];
		long loopBit = 1L << this.iterationBits;
		long index = 0;
		int resultIndex;
		byte pBuff = (byte)255;
		int saltLen = 8;
		byte[] saltBytes = new byte[saltLen];
		for(index = 0; index < loopBit; index++)
		{
			
			shaImpl.transformBlock(pBytes, 0, pBytes.length, result, 0);
			shaImpl.transformBlock(saltBytes, 0, saltLen, result, 0);
			// The 8-byte counter increments little-endian and carries only when a byte wraps to
			// zero, so FF 00 becomes 00 01.
			for(resultIndex = 0; resultIndex < saltLen; resultIndex++)
			{
				saltBytes[resultIndex]++;
				pBuff = saltBytes[resultIndex];
				if((pBuff & 255) != 0)
					break;
			}
		}
		
		// The empty final block closes the running hash so that getHashValue can read it.
		shaImpl.transformFinalBlock(SecurityConfig.EMPTY_BYTES, 0, 0);
		hashVal = CryptoUtil.getHashValue(shaImpl);
		this.derivedKey = hashVal;
	}
}
