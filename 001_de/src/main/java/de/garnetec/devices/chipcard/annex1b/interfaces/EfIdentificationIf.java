package de.garnetec.devices.chipcard.annex1b.interfaces;

/**
 * Interface to provide access to card's identification data 
 */
public interface EfIdentificationIf {
	
	/**
	 * Method to get the CardNumber out of EF_IDENTIFICATION
	 * @return String CardNumber
	 */
	public String getCardNumber();
	
	/**
	 * Method to get the CardExpiryDate out of EF_IDENTIFICATION
	 * @return long CardExpiryDate
	 */
	public long getCardExpiryDate();
	
	/**
	 * Method to get the CardholderFirstName out of EF_IDENTIFICATION
	 * @return String CardholderFirstName
	 */
	public String getCardHolderFirstName();
	
	/**
	 * Method to get the CardholderFirstnameCodePage out of EF_IDENTIFICATION
	 * @return int CardholderFirstnameCodePage
	 */
	public int getCardHolderFirstnameCodepage();
	
	/**
	 * Method to get the CardholderPreferredLanguage out of EF_IDENTIFICATION
	 * @return String CardholderPreferredLanguage 
	 * 
	 */
	public String getCardHolderPreferredLanguage();
	
	/**
	 * Method to get the CardHolderSurName out of EF_IDENTIFICATION
	 * @return String CardHolderSureName
	 */
	public String getCardHolderSureName();
	
	/**
	 * Method to get the CardHolderSurenameCodePage out of EF_IDENTIFICATION
	 * @return int CardHolderSurenameCodePage
	 */
	public int getCardHolderSurenameCodePage();

	/**
	 * Method to get the CardIssueDate out of EF_IDENTIFICATION
	 * @return long CardIssueDate
	 * 
	 */
	public long getCardIssueDate();
	
	/**
	 * Method to get the CardIssuingAuthorityName out of EF_IDENTIFICATION
	 * @return String CardIssuingAuthorityName
	 * 
	 */
	public String getCardIssuingAuthorityName();
	
	/**
	 * Method to get the CardIssuingAuthorityNameCodePage out of EF_IDENTIFICATION
	 * @return int CardIssuingAuthorityNameCodePage
	 */
	public int getCardIssuingAuthorityNameCodePage();
	
	/**
	 * Method to get the CardIssuingMemberstate out of EF_IDENTIFICATION
	 * @return int CardIssuingMemberstate
	 */
	public int getCardIssuingMemberstate();
	
	/**
	 * Method to get the CardRenewalIndex out of EF_IDENTIFICATION
	 * @return char CardRenewalIndex
	 */
	public char getCardRenewalIndex();
	
	/**
	 * Method to get the CardReplacementIndex out of EF_IDENTIFICATION
	 * @return char CardReplacementIndex
	 */
	public char getCardReplacementIndex();
	
	/**
	 * Method to get the CardValidityBegin out of EF_IDENTIFICATION
	 * @return long CardValidityBegin
	 */
	public long getCardValidityBegin();
}
