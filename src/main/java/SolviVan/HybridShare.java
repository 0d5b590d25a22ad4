/*
 * Presents a classical ECDHE exchange and a post-quantum exchange as one key share. setGroup picks
 * the curve and parameter set of each part and records groupId, which the other methods branch on.
 * For group 4588 the post-quantum bytes come first and the classical bytes second; for every other
 * group the order is reversed. setPeerPoint splits an incoming share between the parts in that
 * order, and getAgreedValue and getPreMasterSecret join the parts' outputs in the same order.
 */
package SolviVan;

import java.math.BigInteger;

class HybridShare extends KeyShare
{
	EcdheKeyExchange classicalPart = new EcdheKeyExchange();

	PostQuantumKeyExchange postQuantumPart = new PostQuantumKeyExchange();

	@Override
	public void setPrivateValue(BigInteger privateValue)
	{
	}

	@Override
	public void setPeerValue(BigInteger peerValue)
	{
	}

	@Override
	public void clearSecret()
	{
	}

	@Override
	public byte[] getAgreedValue()
	{
		ByteArrayBuilder agreedValuePlain = new ByteArrayBuilder();
		if (groupId == 4588)
		{
			agreedValuePlain.append(postQuantumPart.getAgreedValue());
			agreedValuePlain.append(classicalPart.getAgreedValue());
		}
		else
		{
			agreedValuePlain.append(classicalPart.getAgreedValue());
			agreedValuePlain.append(postQuantumPart.getAgreedValue());
		}
		return agreedValuePlain.toByteArray();
	}

	/**
	 * Returns the same concatenation as getAgreedValue.
	 */
	@Override
	public byte[] getPublicValue()
	{
		return getAgreedValue();
	}

	/**
	 * The expected total is the sum of both part sizes, so for group 4587 with a ciphertext
	 * expected a share must be 1153 bytes, of which the first 65 go to the classical part and the
	 * last 1088 to the post-quantum part.
	 */
	@Override
	public void setPeerPoint(byte[] peerValue)
	{
		int classicalSize = 0;
		int postQuantumSize = 0;
		if (groupId == 4588)
		{
			classicalSize = 32;
			postQuantumSize = postQuantumPart.isCiphertextExpected() ? 1088 : 1184;
		}
		else if (groupId == 4587)
		{
			classicalSize = 65;
			postQuantumSize = postQuantumPart.isCiphertextExpected() ? 1088 : 1184;
		}
		else if (groupId == 4589)
		{
			classicalSize = 97;
			postQuantumSize = postQuantumPart.isCiphertextExpected() ? 1568 : 1568;
		}
		if (peerValue.length != classicalSize + postQuantumSize)
		{
			throw new ServerException("Invalid share size.");
		}
		byte[] classicalPartPeerValue = new byte[classicalSize];
		byte[] postQuantumPartPeerValue = new byte[postQuantumSize];
		if (groupId == 4588)
		{
			System.arraycopy(peerValue, 0, postQuantumPartPeerValue, 0, postQuantumSize);
			System.arraycopy(peerValue, postQuantumSize, classicalPartPeerValue, 0, classicalSize);
		}
		else
		{
			System.arraycopy(peerValue, 0, classicalPartPeerValue, 0, classicalSize);
			System.arraycopy(peerValue, classicalSize, postQuantumPartPeerValue, 0, postQuantumSize);
		}
		classicalPart.setPeerPoint(classicalPartPeerValue);
		postQuantumPart.setPeerPoint(postQuantumPartPeerValue);
	}

	@Override
	public byte[] getPreMasterSecret()
	{
		ByteArrayBuilder preMasterSecretPlain = new ByteArrayBuilder();
		if (groupId == 4588)
		{
			preMasterSecretPlain.append(postQuantumPart.getPreMasterSecret());
			preMasterSecretPlain.append(classicalPart.getPreMasterSecret());
		}
		else
		{
			preMasterSecretPlain.append(classicalPart.getPreMasterSecret());
			preMasterSecretPlain.append(postQuantumPart.getPreMasterSecret());
		}
		return preMasterSecretPlain.toByteArray();
	}

	@Override
	public byte[] getSecretBytes()
	{
		return getPreMasterSecret();
	}

	/**
	 * Unknown groups throw before groupId is assigned, leaving the earlier group in place; call
	 * this before the size and order branches elsewhere rely on groupId.
	 */
	public void setGroup(int group)
	{
		if (group == 4588)
		{
			classicalPart.setCurveId(5);
			postQuantumPart.setParameterSet(768);
		}
		else if (group == 4587)
		{
			classicalPart.setCurveId(0);
			postQuantumPart.setParameterSet(768);
		}
		else if (group == 4589)
		{
			classicalPart.setCurveId(1);
			postQuantumPart.setParameterSet(1024);
		}
		else
		{
			throw new ServerException("Unknown hybrid group id.");
		}
		groupId = group;
	}

	public void wipeAll() throws CryptoException
	{
		classicalPart.loadLocalKey();
		postQuantumPart.generateKeyPair();
	}

	public void wipeClassicalPart() throws CryptoException
	{
		classicalPart.loadLocalKey();
	}
}
