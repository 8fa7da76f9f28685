/*
 * Gives related data view modules shared defaults: views that are linked to a parent view through
 * its id. createRelatedDataView builds a new view through the parent class's
 * createDataViewFromModule, with a freshly generated id, and then records the parent id on it. By
 * default the data setters report false, selectAll reports true, copyContent does nothing, and the
 * search and settings getters return null.
 */
package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3RelatedDataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3RelatedDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3SearchDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3SettingsDataViewInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class Pa3RelatedDataViewModuleAbstract extends Pa3DataViewModuleAbstract implements Pa3RelatedDataViewModuleInterface, Pa3RelatedDataViewInterface {
  
  /** Logger for the class */
  private static Logger m_Logger = Logger.getLogger(Pa3RelatedDataViewModuleAbstract.class);
  
  @Override
  public boolean setDataList(ArrayList<Pa3DataKey> aDataKeyList) {
    return false;
  }

  @Override
  public boolean setData(Pa3DataKey aDataKey) {
    return false;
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
    m_Logger.info("Related Data view Name=[" + getName()
    + "], ModuleName=[" + getModuleName() + "], id=[" + getId()
        + "] released...");
    
  }
  
  @Override
  public Pa3RelatedDataViewInterface createRelatedDataView(String aParentId) throws RuntimeException {
    // The new view gets its own generated id, and aParentId is kept only as a link. The cast
    // requires the module's factory to return this type.
    Pa3RelatedDataViewModuleAbstract newRelatedDataView= (Pa3RelatedDataViewModuleAbstract)createDataViewFromModule(generateViewId());
    newRelatedDataView.setParentId(aParentId);
    return newRelatedDataView;
  }
  
  @Override
  public Pa3ModuleInterface.PA3_MODULE_TYPE getType() {
    return Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_DATA_VIEW_RELATED;
  }
  @Override
  public void copyContent() {
    
  }
  
  @Override
  public boolean selectAll() {
    return true;
  }
  
  private void setParentId(String aParentId){
    // This is the only place m_ParentId changes, so the link is fixed when the view is created.
    m_ParentId = aParentId;
  }
  @Override
  public String getParentId() {
    
    // For a view not made through createRelatedDataView, this returns the field's initial value.
    return m_ParentId;
  }
  

  /**
   * ID of parent view 
   */ 
  private String m_ParentId="";
}
