/*
 * Classifies the algorithm name held in the text buffer as one of the AES key-size names or their
 * GCM forms, using the inherited matches check.
 */
package SolviVan;

class AesAlgorithmMapper extends XmlSecAlgorithmMapper {
    protected TextBuffer buffer = new TextBuffer();
	public AesAlgorithmMapper(Object agreementSrc, Object ifi) {
		super(agreementSrc, ifi);
	}
	
	protected boolean isAes() {
		// GCM names are checked too, so any name accepted by isAesGcm also counts as AES here.
		return matches(buffer.getText(), "AES128") || matches(buffer.getText(), "AES192") || matches(buffer.getText(), "AES256") || isAesGcm();
	}
	
	protected boolean isAesGcm() {
		return matches(buffer.getText(), "AES128GCM") || matches(buffer.getText(), "AES192GCM") || matches(buffer.getText(), "AES256GCM");
	}
}
