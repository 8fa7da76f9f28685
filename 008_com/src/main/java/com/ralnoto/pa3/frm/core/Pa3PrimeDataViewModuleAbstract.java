/*
 * Gives prime data view modules shared state and default behaviour: a cached data-availability
 * flag, an enabled flag, a local copy of the focus time, master-lock and filter toggles, and the
 * user filter expression. Availability is computed once by the subclass's getDataAvailableStatus
 * and reused until clearDataAvailableStatus marks it stale. A focus time change is first copied
 * into local state and then passed to the subclass's onUpdateLocalFocusTime, whose result goes
 * back to the caller. The optional interface getters and prepareDataSources return null unless a
 * subclass overrides them. New views come from the parent class's createDataViewFromModule, with a
 * generated id when the caller gives none.
 */
package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataAccessSessionInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DictionaryInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3PrimeDataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3FilterDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3FocusTimeDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3MasterLockDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3SearchDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3SettingsDataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;

import java.util.List;

import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Base class for Prime Data View modules (PrimeDataViewAbstract) 
 *
 */
public abstract class Pa3PrimeDataViewModuleAbstract extends Pa3DataViewModuleAbstract 
            implements Pa3PrimeDataViewModuleInterface, Pa3PrimeDataViewInterface, Pa3MasterLockDataViewInterface, 
                       Pa3FocusTimeDataViewInterface, Pa3FilterDataViewInterface {
  /** Logger for the class */
  private static Logger m_Logger = Logger.getLogger(Pa3PrimeDataViewModuleAbstract.class);
  /** Indicates whether there is data to show */
  private boolean           m_IsDataAvailable = false;
  /** Indicates whether cached information about data availability update needed */
  private boolean           m_NeedToCheckDataAvailable = true;
  /** Indicates whether data view is enabled */
  private boolean           m_IsEnabled = true;
  
  /** Local focus time */
  private Pa3TimeStamp      m_LocalFocusTime = null;
  /** Master lock state */
  private boolean           m_IsLocked = false;
  /** Filter state */
  private boolean           m_IsFilter = false;
  /** Text for the filter */
  private Pa3FilterExpression m_FilterText=new Pa3FilterExpression("","");
  
  @Override
  public Pa3ModuleInterface.PA3_MODULE_TYPE getType() {
    return Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_DATA_VIEW;
  }
  
  @Override
  public Pa3PrimeDataViewInterface createDataView(String aId) throws RuntimeException {
    // The cast requires createDataViewFromModule to return an instance of this class; any other
    // type fails here with a ClassCastException.
    return (Pa3PrimeDataViewModuleAbstract)createDataViewFromModule(aId);
  }
  
  @Override
  public void clearDataAvailableStatus() {
    // Besides forcing the next isDataAvailable call to ask the subclass again, this also
    // re-enables the view.
    m_IsEnabled = true;
    m_NeedToCheckDataAvailable = true;
  }
  
  @Override
  public Pa3PrimeDataViewInterface createDataView() throws RuntimeException {
    return createDataView(generateViewId());
  }
  
  @Override
  public final boolean isDataAvailable(List<Pa3KeyDescriptor> aDescriptors) {
    // The cache ignores aDescriptors once it is filled. For example, a first call with list A that
    // yields true stores true, and a later call with list B returns true without calling
    // getDataAvailableStatus, until clearDataAvailableStatus is called.
    if (m_NeedToCheckDataAvailable == true) {
      m_IsDataAvailable = getDataAvailableStatus(aDescriptors);
      m_NeedToCheckDataAvailable = false;
    }
    return m_IsDataAvailable;
  }

  @Override
  public Pa3FilterDataViewInterface getFilterDataViewInterface() {
    // By default a caller gets null here and must handle it; a subclass that supports filtering
    // overrides this.
    return null;
  }

  @Override
  public Pa3FocusTimeDataViewInterface getFocusTimeInterface() {
    return null;
  }

  @Override
  public Pa3MasterLockDataViewInterface getMasterLockInterface() {
    return null;
  }

  @Override
  public Pa3Constants.PA3_STATUS prepareDataSources(Pa3DataAccessSessionInterface aSession) {
    return null;
  }

  @Override
  public Pa3SearchDataViewInterface getDataViewSearchInterface() {
    return null;
  }

  @Override
  public Pa3SettingsDataViewInterface getDataViewSettingsInterface() {
    return null;
  }
  
  @Override
  public void releaseDataView() {
    super.releaseDataView();
    m_Logger.info("Prime Data view Name=[" + getName()
        + "], ModuleName=[" + getModuleName() + "], id=[" + getId()
        + "] released...");
  }
  
  @Override
  public Pa3TimeStamp onFocusTimeChanged(Pa3TimeStamp aTimeValue) {
    // A null time is returned unchanged, with no change to the stored focus time and no call to
    // the subclass.
    if (aTimeValue != null) {
      saveFocusTime(aTimeValue);
      // The subclass receives the stored copy, not the caller's object, and its return value
      // replaces what this method returns.
      aTimeValue = onUpdateLocalFocusTime(m_LocalFocusTime);
    }
    return aTimeValue;
  }

  @Override
  public Pa3TimeStamp onGetFocusTime() {
    return m_LocalFocusTime;
  }

  public void saveFocusTime(Pa3TimeStamp aValue) {
    // A new timestamp is built from the five fields, so the stored value is a separate object from
    // the caller's; a null argument stores an all-zero timestamp instead.
    m_LocalFocusTime = (aValue != null) ? new Pa3TimeStamp(aValue.getDays(), aValue.getHours(), aValue.getMinutes(), 
                                                             aValue.getSeconds(), aValue.getMillis()) : new Pa3TimeStamp(0,0,0,0,0);
  }

  @Override
  public void onToolBarLockClick(boolean aPressed) {
    m_IsLocked = aPressed;
  }
  
  @Override
  public boolean onGetMasterFocusLock() {
    return m_IsLocked;
  }
  
  /**
   * Called to get the pointer time update from the module.
   */
  abstract public Pa3TimeStamp onUpdateLocalFocusTime(Pa3TimeStamp aLocalFocusTime);

  /**
   * Called to get the data availability update from the module.
   * Will be called only one time and cached after that.
   */
  abstract public boolean getDataAvailableStatus(List<Pa3KeyDescriptor> aDescriptors);
  
  
  @Override
  public List<String> onGetFilterDictionary() {
    return null;
  }

  @Override
  public Pa3DictionaryInterface getDictionaryInterface() {
    return null;
  }

  @Override
  public void onToolBarFilterClick(boolean aPressed) {
    m_IsFilter = aPressed;
  }
  
  @Override
  public boolean onGetFilterStatus() {
    return m_IsFilter;
  }

  @Override
  public Pa3FilterExpression onGetUserFilterExpression() {
    return m_FilterText;
  }

  @Override
  public void onSetUserFilterExpression(Pa3FilterExpression aFilterExpression) {
    // The reference is stored as given, null included, and onGetUserFilterExpression returns that
    // same object.
    m_FilterText = aFilterExpression;
  }
  
  /**
   * Reset table selection 
   * @param aTable - table
   */
  abstract public void resetSelection(JTable aTable);
  
  /**
   * Save "view enabled" property
   * @param aEnabled - "view enabled" property value
   */
  @Override
  public void setEnabled(boolean aEnabled) {
    // Only this setter and clearDataAvailableStatus change the flag; clearing always sets it back
    // to true.
    m_IsEnabled = aEnabled;
  }
  
  /**
   * @return "view enabled" property value
   */
  @Override
  public boolean isEnabled() {
    return m_IsEnabled;
  }
  
}
