package de.garnetec.keytool.modules.tiscompact.tiscompact.gui;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The GlobalTranslation class provides functions 
 * to get the translation of a given label.
 * The labels are loaded from ressources.
 */
public class GlobalTranslation implements TranslationInterface {
	/**
	 * Current locale for language support.
	 */
	public Locale actLocale = Locale.getDefault();
	
	/**
	 * Bundles for translation strings.
	 */
	protected ResourceBundle elementBundle = null;
	private ResourceBundle messageBundle   = null;
	private ResourceBundle fileNamesBundle = null;
	private ResourceBundle templateBundle  = null;

	/**
	 * Only one instance is needed.
	 */
	private static GlobalTranslation instance = null;
	
	/*
	 * Constructor, private for singleton
	 */
	private GlobalTranslation(){
		// The bundles load once here using the default locale; setLocale reloads them.
		loadBundles();
	}

	/**
	 * Load the so called "bundles", means 
	 * the ressource files which contain the
	 * translation information for the different
	 * languages.
	 */
	private void loadBundles(){
		// getBundle throws MissingResourceException when a base bundle is absent, which would stop
		// the singleton from being created.
		elementBundle = ResourceBundle.getBundle(
				"de.garnetec.keytool.modules.tiscompact.tiscompact.gui.ressources.ElementData", 
				actLocale);
		
		messageBundle = ResourceBundle.getBundle(
				"de.garnetec.keytool.modules.tiscompact.tiscompact.gui.ressources.messagesData", 
				actLocale);
		
		fileNamesBundle = ResourceBundle.getBundle(
				"de.garnetec.keytool.modules.tiscompact.tiscompact.gui.ressources.FileNames", 
				actLocale);
		
		templateBundle = ResourceBundle.getBundle(
				"de.garnetec.keytool.modules.tiscompact.tiscompact.gui.ressources.ReportTemplate", 
				actLocale);
	}
	
	/**
	 * Stores the current locale information and updates
	 * the bundles with the current translation information.
	 * @param locale
	 * 		locale information
	 */
	public void setLocale(Locale locale){
		actLocale = locale;
		// All four bundles are replaced, so UI text already shown needs a refresh, for example
		// through LanguageChangedInformer.
		loadBundles();
	}
	

	/**
	 * @return
	 * 		the only instance
	 */
	public static final GlobalTranslation getInstance(){
		// This lazy init is not synchronized, like GlobalImageHandling.
		if ((GlobalTranslation.instance == null)) {
			GlobalTranslation.instance = new GlobalTranslation();
		}
		return GlobalTranslation.instance;
	}
	
	/**
	 * This function returns the messages stored
	 * in the translation ressource files, which inform the
	 * user about the current state/actual activity.
	 * @param bundlename
	 * 		identification string
	 * @return
	 * 		the translation
	 */
    @Override
    public String getMessageText(String bundlename){
    	String retVal = "";
    	try{
    		if (bundlename != null){
    			// If the key is missing, the catch block returns the key itself as the text; a
    			// null key gives "".
    			retVal = messageBundle.getString(bundlename);
    		}
    	}
    	catch(Exception ex){
			GlobalData.getInstance().showInLogViewer(ex);
    		retVal = bundlename;
    	}
    	return retVal;
    }    
	
    /**
	 * This function returns the element texts stored
	 * in the translation ressource files.
	 * @param bundlename
	 * 		identification string
	 * @return
	 * 		the translation
	*/ 
    @Override
    public String getElementText(String bundlename){
    	String retVal = "";
    	try{
    		if (bundlename != null){    			
    			retVal = elementBundle.getString(bundlename);    			
    		}
    	}
    	catch(Exception ex){
			GlobalData.getInstance().showInLogViewer(ex);
			retVal = bundlename;
    	}
    	return retVal;
    }   
    
    /**
     * Returns the translation for file names/-patterns.
     * @param bundlename
     * 			the name of the requested pattern
     * @return the translated pattern
     */
    @Override
    public String getFilenames(String bundlename){
    	String retVal = "";
    	try{
    		if (bundlename != null){
    			retVal = fileNamesBundle.getString(bundlename);
    		}
    	}
    	catch(Exception ex){
			GlobalData.getInstance().showInLogViewer(ex);
    		retVal = bundlename;
    	}
    	return retVal;
    }    	
    
    /**
     * @return
     * 		the current locale info
     */
    @Override
    public Locale getActLocale(){
    	return actLocale;
    }
    
    /**
     * @param bundlename
     * 		the requested identifying string
     * @return
     * 		the translation
     */
    @Override
    public String getTemplateReport(String bundlename){
    	String retVal = "";
    	try{
    		if (bundlename != null){
    			retVal = templateBundle.getString(bundlename);
    		}
    	}
    	catch(Exception ex){
    		// Unlike the other lookups, a missing template key gives "" and is not logged.
    		retVal = "";
    	}
    	return retVal;
    }    
    
    /**
     * MAIN/TEST
     */
    public static void main(String[] args){
    	String [] keys = new String[]{
    		"CARDHOLDER_NAME",
    		"CARD_NUMBER",
    		"CARDHOLDER_BIRTHDAY",
    		"CARD_VALIDITY",
    		"VEHICLE_DATA",
    		"NATION",
    		"VRN",
    		"VEHICLE_IDENT_NUMBER",
    		"CURRENT_DATE_TIME_SHORT",
    		"LAST_DOWNLOAD",
    		"TITLE_DOWNLOADABLE_PERIOD",
    		"COMPANY_NAME",
    		"DOWNLOADING_TIME"};
    	
    	for (int i = 0; i < Translation.LOCALES.length; i++) {
    		ResourceBundle res = ResourceBundle.getBundle(
    				"de.garnetec.keytool.modules.tiscompact.tiscompact.gui.ressources.ElementData", 
    				Translation.LOCALES[i]);
    		
    		Properties prop = new Properties();
    		try {
    			System.out.println("\n\n"+Translation.LOCALES[i].getCountry()+"/"+Translation.LOCALES[i].getLanguage());
    			for (int k = 0; k < keys.length; k++) {
    				System.out.println(keys[k]+" = "+res.getString(keys[k]));
    				prop.put(keys[k], res.getString(keys[k]));
    			}
    			// This writes one properties file per locale to a fixed Windows folder.
    			FileOutputStream fos = new FileOutputStream(
    					"C:\\Temp\\FieldDescription_"+Translation.LOCALES[i].getLanguage()+".properties");
    			prop.store(fos, "");
    			fos.close();
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
}
