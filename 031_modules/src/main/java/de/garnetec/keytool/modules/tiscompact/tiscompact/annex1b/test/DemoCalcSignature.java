package de.garnetec.keytool.modules.tiscompact.tiscompact.annex1b.test;

import de.garnetec.keytool.gui.signaturechecking.Signature;
import de.garnetec.keytool.gui.signaturechecking.certificate.Certificate;
import de.garnetec.keytool.gui.signaturechecking.certificate.RSAPublicKeyCertificate;
import de.garnetec.keytool.modules.tiscompact.tiscompact.annex1b.mockup.C_20060413_1110_E_Mattes_DF000000041280.MuCaCertificate;
import de.garnetec.keytool.modules.tiscompact.tiscompact.annex1b.mockup.C_20060413_1110_E_Mattes_DF000000041280.MuCardCertificate;
import de.garnetec.keytool.modules.tiscompact.tiscompact.annex1b.mockup.C_20060413_1110_E_Mattes_DF000000041280.MuData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.annex1b.mockup.C_20060413_1110_E_Mattes_DF000000041280.MuSignatureCard;
import de.garnetec.keytool.modules.tiscompact.tiscompact.annex1b.mockup.M_20061219_0826_DS_895CJ_VF644AHH000000125.MuMemberstateCert;
import de.garnetec.keytool.modules.tiscompact.tiscompact.annex1b.mockup.M_20061219_0826_DS_895CJ_VF644AHH000000125.MuOverviewBlock;
import de.garnetec.keytool.modules.tiscompact.tiscompact.annex1b.mockup.M_20061219_0826_DS_895CJ_VF644AHH000000125.MuSignature;
import de.garnetec.keytool.modules.tiscompact.tiscompact.annex1b.mockup.M_20061219_0826_DS_895CJ_VF644AHH000000125.MuVuCert;

/**
 * The chain checks write publicKeyCertificate, and the signature checks read it, so each chain
 * check has to run before its matching signature check.
 */
public class DemoCalcSignature {
	/**
	 * This field is null until a root certificate check succeeds, and the dereferences below then
	 * throw a NullPointerException.
	 */
	RSAPublicKeyCertificate publicKeyCertificate;
	
	/**
	 * Check the memberstate certificate using the static certificates inside keytool.
	 * Also a VU certificate is checked using the memberstate certificate.
	 * @return
	 * 		true if the VU certificate check succeeded
	 */
	public boolean checkMemberstateChain(){
		boolean isCorrect = false;

		//check memberstatecertificate
		Certificate certificate = new Certificate(MuMemberstateCert.memberstateCertBytes);
		isCorrect = certificate.checkCertificate();
		if(isCorrect){
			//assigning the public key.
			publicKeyCertificate = certificate.getRSAPublicKeyCertificate();
		}
		
		//check vu data against memberstatecertificate
		Certificate vuCertificate = new Certificate(MuVuCert.vuCertBytes);
		if(!isCorrect){
			return false;
		}
		// This runs only after the memberstate check succeeded, using the key it assigned.
		isCorrect = vuCertificate.checkCertificate(
				publicKeyCertificate.getModulus(), 
				publicKeyCertificate.getExponent());
		if(isCorrect){
			//assigning the public key.
			publicKeyCertificate = vuCertificate.getRSAPublicKeyCertificate();
		}
		
		// The VU step runs only after the memberstate check succeeded, so its result covers both.
		return isCorrect;
	}
	
	/**
	 * Use the global Signature format to check the
	 * VU signature against the actual public key (based
	 * on the vu certificate).
	 * @return
	 * 		true if the signature is valid
	 */
	public boolean checkOverviewSignature(){
		boolean retVal = false;
		// This uses whatever key the last chain check left behind, so calling it after
		// checkCaChain would check against the card key.
		Signature signatureCheck = new Signature(publicKeyCertificate.getModulus(), publicKeyCertificate.getExponent());
		retVal = signatureCheck.checkSignature(
				MuOverviewBlock.overviewBlockBytes, 
				MuSignature.signatureBytes);
		return retVal;
	}
	
	/**
	 * Check the CA certificate using the static certificates inside keytool.
	 * Also a card certificate is checked using the CA certificate.
	 * @return
	 * 		true if the card certificate check succeeded
	 */
	public boolean checkCaChain(){
		boolean isCorrect = false;

		//check CA certificate
		Certificate certificate = new Certificate(MuCaCertificate.caCertificateBytes);
		isCorrect = certificate.checkCertificate();
		if(isCorrect){
			//assigning the public key.
			publicKeyCertificate = certificate.getRSAPublicKeyCertificate();
		}
		
		//check card certificate against CA certificate
		Certificate cardCertificate = new Certificate(MuCardCertificate.cardCertificateBytes);
		if(!isCorrect){
			return false;
		}
		// Like the memberstate chain, this step runs only when the CA check succeeded and uses its key.
		isCorrect = cardCertificate.checkCertificate(
				publicKeyCertificate.getModulus(), 
				publicKeyCertificate.getExponent());
		if(isCorrect){
			//assigning the public key.
			publicKeyCertificate = cardCertificate.getRSAPublicKeyCertificate();
		}
		
		return isCorrect;
	}
	
	/**
	 * Use the global Signature format to check the
	 * Card signature against the actual public key (based
	 * on the card certificate).
	 * @return
	 * 		true if the signature is valid
	 */
	public boolean checkDataSignature(){
		boolean retVal = false;
		// This expects checkCaChain to have succeeded last, so that the field holds the card
		// certificate key.
		Signature signatureCheck = new Signature(publicKeyCertificate.getModulus(), publicKeyCertificate.getExponent());
		retVal = signatureCheck.checkSignature(
				MuData.dataBytes, 
				MuSignatureCard.signatureCardBytes);
		return retVal;
	}
	
	/**
	 * MAIN/TEST
	 */
	public static void main(String[] args) {
		DemoCalcSignature democalcsignature = new DemoCalcSignature();
		
		// The return values are ignored, so this run shows no pass or fail.
		democalcsignature.checkMemberstateChain();
		democalcsignature.checkOverviewSignature();
		
		democalcsignature.checkCaChain();
		democalcsignature.checkDataSignature();
		
	}
}
