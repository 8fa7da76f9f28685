package de.garnetec.keytool.smartcard.annex1b;

import com.excelsior.xFunction.xFunctionException;

import de.garnetec.keytool.smartcard.annex1b.controllcards.AbstractControllCard;
import de.garnetec.keytool.smartcard.annex1b.controllcards.AuthorityCard;
import de.garnetec.keytool.smartcard.annex1b.controllcards.CompanyCard;
import de.garnetec.keytool.smartcard.annex1b.controllcards.DriverCard;
import de.garnetec.keytool.smartcard.annex1b.controllcards.WorkshopCard;
import de.garnetec.keytool.smartcard.annex1b.exceptions.WrongCardException;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosLibrary;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory used to create a framework for ControllCard.
 */
class ControllCardFactory {

	private static final String className = ControllCardFactory.class.getName();
	private static final Logger logger = Logger.getLogger(className);
	
	/**
	 * Shared instance used by the static createControllCard, so the request eject setting on it
	 * applies to every card created through the factory.
	 */
	private static ControllCardFactory instance = new ControllCardFactory();

    protected static final char[] tokenChars = new char[]{(char)0xff, 'T', 'A', 'C', 'H', 'O'};

    // handed to the card as its request parameter before the version byte is read
    boolean useRequestEjectParameter = true;

	/**
	 * Constructor.
	 */
	public ControllCardFactory() {
		super();
		logger.entering(className, "ControllCardFactory");
		logger.exiting(className, "ControllCardFactory");
	}

    /**
     * Factory to create a ControllCard.
     * For the data source "CARDREADER" the card is read from a card reader,
     * otherwise a DriverCard is created.
     * 
     * @param dataSource the kind of data source
     * @param dataSourceName the name of the card reader
     * @param cardStatusLogger the status logger of the card
     * @return the created ControllCard
     * @throws xFunctionException
     * @throws StarcosReturnCodeException
     * @throws WrongCardException
     */
	public static final AbstractControllCard createControllCard(
			String dataSource, 
            String dataSourceName, 
            CardStatusLoggerIf cardStatusLogger) 
			throws xFunctionException, StarcosReturnCodeException, WrongCardException {

		AbstractControllCard controllCard;
		
		// Comparison is case insensitive; a null dataSource throws NullPointerException.
		if (dataSource.toUpperCase().equals("CARDREADER")) {
			controllCard = instance.getControllCardByCardReader(dataSourceName, cardStatusLogger);
		} else {
			// Any other data source yields a DriverCard without a reader name.
			controllCard = new DriverCard(cardStatusLogger);			
		}
		
		return controllCard;
	}
	
	/**
	 * Returns the ControllCard matching the card type found in the card reader.
	 * 
	 * @param dataSourceName the name of the card reader
     * @param cardStatusLogger the status logger of the card
     * @return the ControllCard for the card type
	 * @throws WrongCardException
	 * @throws StarcosReturnCodeException
	 * @throws xFunctionException
	 */
	private AbstractControllCard getControllCardByCardReader(
            String dataSourceName, 
            CardStatusLoggerIf cardStatusLogger) throws WrongCardException, StarcosReturnCodeException, xFunctionException {
		
		logger.entering(className, "getControllCardByCardReader");

		// use a card to get library and read version byte
		AuthorityCard authorityCard = new AuthorityCard(cardStatusLogger);
		StarcosLibrary starcosLibrary = authorityCard.getLibrary();
		
        // if no datasource name is supplied we use the first card reader
		if (dataSourceName == null || dataSourceName.equals("")) {
			String[] cardReaders = starcosLibrary.getTermList();
			// With no reader present the name stays null or empty and is passed on as it is.
			if (cardReaders.length > 0) {
				dataSourceName = cardReaders[0];				
			}
		}
		
        // set card name and parameter
		authorityCard.setReaderName(dataSourceName);
		authorityCard.setUseRequestParameter(useRequestEjectParameter);
        
		// read version byte		
		int cardType = authorityCard.readVersionByte();
		
        logger.log(Level.FINEST, "getControllCardByCardReader: cardType = " + Integer.toString(cardType));
        
        AbstractControllCard abstractControllCard;
        
        switch (cardType) {
			case 0x01:
                abstractControllCard = new DriverCard(dataSourceName, cardStatusLogger);
				break;
			case 0x02:
                abstractControllCard = new WorkshopCard(dataSourceName, cardStatusLogger);
				break;
			case 0x03: 
                abstractControllCard = new AuthorityCard(dataSourceName, cardStatusLogger);
				break;
			case 0x04:
                abstractControllCard = new CompanyCard(dataSourceName, cardStatusLogger);
				break;
			default:
				// Unknown version bytes end the creation with this exception instead of a default
				// card.
				throw new WrongCardException("CARDREADER_WRONG_CARD_EXC");
		}
		
		logger.exiting(className, "getControllCardByCardReader");
		return abstractControllCard;
	}
    
    /**
     * Sets the request eject parameter handed to the card when it is read.
     * 
     * @param useParameter true for using parameter; otherwise false
     */
    public void setUseRequestEjectParameter(boolean useParameter) {
    	logger.entering(className, "useRequestEjectParameter", 
    				Boolean.toString(useParameter));    	
        instance.useRequestEjectParameter = useParameter;
    	logger.exiting(className, "useRequestEjectParameter");
    }

	/**
	 * Test code only
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		try {
			AbstractControllCard abstractControllCard = createControllCard("CARDREADER", "", null);
			 
			abstractControllCard.readAllData();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
