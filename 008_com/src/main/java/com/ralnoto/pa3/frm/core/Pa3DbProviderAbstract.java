package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.dialogs.Pa3WaitDialog;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataAccessSessionInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationFilterInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationSearchInterface;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Abstract base class of the Pa3DbProvider.
 */
public abstract class Pa3DbProviderAbstract {

	protected Pa3DataAccessSessionInterface m_DataAccessSession;

	private Pa3DataSourceInterface m_DataSource;

	/**
	 * In derived classes this list should be filled with key descriptors names that
	 * must present in the list of the key descriptors decoded by normalizer. If the mandatory
	 * key descriptors are not in the list, the log file cannot be opened.
	 */
	protected List<String> m_RequiredKDList;

	/**
	 * This calls an abstract method from the constructor, so subclass fields are not yet
	 * initialised when defineKeyDescriptors runs.
	 */
	protected Pa3DbProviderAbstract() {
		defineKeyDescriptors();
	}
	
	public Pa3DataSourceInterface getDataSource() {
		return m_DataSource;
	}
	
	public void setDataSource(Pa3DataSourceInterface aDataSource) {
		m_DataSource = aDataSource;
	}
	
	
		/**
	 * Defines key descriptors that this provider can process.
	 */
	abstract public void defineKeyDescriptors();
	
	public Pa3DataAccessSessionInterface getDataAccessSessionInterface()
			{
		return m_DataAccessSession;
	}
	
	/**
	 * Get a dictionary of possible terms for the contains() operator
	 * 
	 * Depending on the implementation of the derived provider, possible 
	 * terms can be filtered for aSearchText. aSearchText can be blank
	 * if no filtering is desired.
	 * 
	 * @param aSearchText	Filter string
	 * @return				The list of possible search terms
	 */
	public List<String> getFilterDictionary(String aSearchText)
	{
		// Without a session, null is returned instead of an empty list.
		return (m_DataAccessSession != null ? m_DataAccessSession.getFilterTermDictionary(aSearchText) : null);
	}

	public void setDataAccessInterface(Pa3DataAccessSessionInterface aDataAccessSession)
			{
		m_DataAccessSession = aDataAccessSession;
	}

	/**
	 * Release that data access interface.
	 */
	abstract public void release();
	
	/**
	 * Search for a given string in the related log file.
	 * @param aSearchClient the callback object that needs to be notified of the search result.
	 * @param aSearchString the string for which to search in the related file.
	 * @return	Flag to indicate if search was accepted.
	 */
	public int searchForString(Pa3DataSourceNotificationSearchInterface aSearchClient,
															String aSearchString) {
		// This needs a data source to be set first; there is no null check here, unlike the filter
		// path.
		return m_DataSource.searchForString(aSearchClient, aSearchString);
	}
	
	/**
	 * Sets the filter expression provided by the user.
	 * 
	 * @param aClient			The callback interface for notifications.
	 * @param aFilterExpression	An expression that defines the filter.
	 * @return					An indicator for success or failure
	 */
	public Pa3Constants.PA3_STATUS setUserFilterExpression(Pa3DataSourceNotificationFilterInterface aClient,
                                            Pa3FilterExpression aFilterExpression) {
		Pa3Constants.PA3_STATUS providerReturnValue = Pa3Constants.PA3_STATUS.STATUS_OK;
		
		// Without a data source nothing is filtered and STATUS_OK is still returned.
		if(m_DataSource != null) 
		{
			// The wait dialog is opened before the filter update; a "yes" from the dialog cancels
			// the filtering and closes the dialog.
			Pa3WaitDialog.start("Filter processing...");
			
			Pa3WaitDialog.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent aEvent) {
					if (aEvent.getActionCommand().equals("yes")){
						m_DataSource.cancelFilteringActivity();
						Pa3WaitDialog.stop();
					}
				}
			});
		
			
			providerReturnValue = m_DataSource.updateUserFilterExpression(aClient, aFilterExpression);
		}
		return providerReturnValue;
	}
	
	/**
	 * Checks that after parsing the log file all required KDs were found.
	 * If one or more KDs are missing the check will fail and log cannot be opened. 
	 * 
	 * @param aDescriptors - the list of the key descriptors decoded by normalizer
	 * @return - boolean result of the check
	 */
  public boolean checkKeysDescriptors(List<Pa3KeyDescriptor> aDescriptors) {
    int reqDescriptorsCounter = 0;
    for (Pa3KeyDescriptor element : aDescriptors) {
      String name = element.getName();
      // Duplicate descriptor names in the input are each counted, so they can make up for a
      // required name that is missing.
      if (m_RequiredKDList.contains(name)) {
        reqDescriptorsCounter++;
      }
    }
    // With an empty required list the check always passes; m_RequiredKDList must be set, otherwise
    // this throws.
    return m_RequiredKDList.size() <= reqDescriptorsCounter;
  }
  
  /**
   * Sets the required KD list
   * 
   * @param aRequiredKDList
   */
  protected void defineMandatoryKD(List<String> aRequiredKDList) {
    m_RequiredKDList = aRequiredKDList;
  }
  
  /**
   * Gets number of loaded Data keys in the related DataSource
   */
  public int getMessageCount() {
  	int result = 0;

    if(getDataSource() != null) 
    {
    	// The count of data keys is cast to int, so values above Integer.MAX_VALUE overflow.
    	result = (int) getDataSource().getNumberOfDataKeys();
    }
    
    return result;
  }
  
  /**
   * Gets the data key information for a given ID.
   * Contents may not be atomic to be served from the data access interface.
   * 
   * @param aID			The identifier for the data key to be returned
   * @return			Data key information composed from potentially several keys
   */
  public Pa3DataKey getDataKeyById(int aID)
  {
    // This overload always asks for the byte array to be decoded.
    return getDataSource().getDataKeyById(aID, true);
  }

  /**
   * Gets the data key information for a given ID.
   * Contents may not be atomic to be served from the data access interface.
   * 
   * @param aID			The identifier for the data key to be returned
   * @return			Data key information composed from potentially several keys
   */
  public Pa3DataKey getDataKeyById(int aID, boolean aDecodeByteArray)
  {
    return getDataSource().getDataKeyById(aID, aDecodeByteArray);
  }
}
