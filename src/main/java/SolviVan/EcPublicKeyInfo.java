package SolviVan;

class EcPublicKeyInfo extends AsnDecoder
{

    EcKey publicKey;

    public EcPublicKeyInfo()
    {
        // Decoding expects the outer element to carry tag 0x30.
        this.expectedTag = 0x30;
    }

    /**
     * Writes version 0 and the algorithm identifier, a sequence of the two OIDs. Then comes an inner
     * sequence (version 1, private value, optional public point) written with tag 0x04. Only the
     * content bytes of the outer sequence reach output.
     */
    @Override
    public void encode(DerOutput output) throws ServerException
    {
        final DerOutput algorithm = new DerOutput();
        algorithm.beginSequence();
        algorithm.writeOid("1.2.840.10045.2.1");
        algorithm.writeOid(publicKey.getCurveOid());

        final DerOutput privateKey = new DerOutput();
        privateKey.beginSequence();
        privateKey.writeInt(1);
        privateKey.writeTagged(publicKey.privateValue, 0x04);
        if (publicKey.hasPublicPoint()) {
            final DerOutput publicPoint = new DerOutput();
            publicPoint.beginTagged(0xA1);
            publicPoint.writeBits(publicKey.getEncodedPoint(false), 0x03);
            publicPoint.endTagged();
            privateKey.append(publicPoint);
        }

        final DerOutput writer = new DerOutput();
        writer.beginSequence();
        writer.writeInt(0);
        writer.write(algorithm.getBytes());
        writer.writeTagged(privateKey.getBytes(), 0x04);
        output.write(writer.getContentBytes());
    }

}
