/*
 * Backs a read-only table with one row per trunk port (source and destination) showing each port's
 * optical channel attributes. Cell values are fetched lazily from the port's PLIM or DWDM
 * trunk-line model, or from the node's Y-cable element for the revertive columns. They are cached
 * as strings until updateModel rebuilds the cache. updateModel also records whether the two
 * revertive columns are shown. It also builds, for each trunk, the list of mapping types its
 * equipment type supports, which the two getters at the end return. Entries 0 and 1 of trunkModels
 * are both read, so the array needs at least two entries.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IPlimTrkLineModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IYCableModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.OchTrailAttrsHelper;
import sellatix.cms.model.OchTrailAttrsHelper.Mapping;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.RevertiveBehaviorPanel;
import sellatix.util.SDebug;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CcdOchAttrsTableModel extends AbstractTableModel {
  /**
   * getValueAt prints failures to this debug channel only when it is switched on.
   */
  private static final SDebug db = new SDebug("CcdOchAttrsTableModel");
  /**
   * Cache of cell strings indexed [row][column]. A null entry means the cell has not been fetched
   * yet, so a getter that returns null is called again on the next request.
   */
  private String[][] cacheValues = null;

  /**
   * These indices are shared by COLUMN_NAMES and cacheValues. REVERTIVE_INDEX and TIME_INDEX are
   * the last two columns, which getColumnCount hides when revertive display is off.
   */
  public final static int LINENUMBER_INDEX = 0;
  public final static int SERVICESTATE_INDEX = 1;
  public final static int OTN_INDEX = 2;
  public final static int FEC_INDEX = 3;
  public final static int SFBERLEVEL_INDEX = 4;
  public final static int SDBERLEVEL_INDEX = 5;
  public final static int AYSYMAP_INDEX = 6;
  public final static int REVERTIVE_INDEX = 7;
  public final static int TIME_INDEX = 8;

  public static final String[] COLUMN_NAMES = new String[]{ " ", "Service State", "ITU-T G.709 OTN", "FEC", "SF BER", "SD BER",
        "Mapping", "Revertive", "Rev Time (min)" };
  
  /**
   * Trunk ports shown as rows; the attribute getters cast each entry to IPortModel.
   */
  private IEntityModel[] trunkModels;
  
  private ArrayList<OchTrailAttrsHelper.Mapping> mappingDataTypeFirstTrunk = null;
  private ArrayList<OchTrailAttrsHelper.Mapping> mappingDataTypeSecondTrunk = null;

  private boolean isRevertiveEnable = false; 

  public CcdOchAttrsTableModel(IEntityModel[] trunkModels) {
    this.trunkModels = trunkModels;
    updateModel(trunkModels, false);
  }
  
  /**
   * Sets the revertive flag, clears every cached cell, and rebuilds both mapping lists from each
   * trunk's module equipment type. A structure change is fired because the column count may change
   * with the flag. The data change that follows makes the table ask for cells again against the
   * empty cache.
   */
  protected void updateModel(IEntityModel[] models, boolean isRevertiveEnable) {
    this.isRevertiveEnable = isRevertiveEnable;
    this.cacheValues = new String[2][COLUMN_NAMES.length];

    mappingDataTypeFirstTrunk = new ArrayList<OchTrailAttrsHelper.Mapping>();
    fillHashMap(trunkModels[0].getModuleModel().getEqType(), mappingDataTypeFirstTrunk);
    
    mappingDataTypeSecondTrunk = new ArrayList<OchTrailAttrsHelper.Mapping>();
    fillHashMap(trunkModels[1].getModuleModel().getEqType(), mappingDataTypeSecondTrunk);
    
    this.fireTableStructureChanged();
    this.fireTableDataChanged();
  }  
  
  // Lists the mapping types supported by the given equipment type
  private void fillHashMap(int eqType, ArrayList<Mapping> mappingDataType) {
    // Appends to the list it is given, and updateModel passes a fresh list each time. For example,
    // eqType 181 yields [MAPPING_SYNCH, MAPPING_ASYNCH] and 276 yields [MAPPING_ODU_MUX]. Any
    // value not listed yields [MAPPING_NOTUSED], so the list is never left empty.
    switch(eqType) {
      case 181:
      case 274:
      case 275:
        mappingDataType.add(Mapping.MAPPING_SYNCH);
        mappingDataType.add(Mapping.MAPPING_ASYNCH);
      break;
      
      case 182:
      case 276:
        mappingDataType.add(Mapping.MAPPING_ODU_MUX);
      break;
      
      case 243:
      case 273:
      case 282:
        mappingDataType.add(Mapping.MAPPING_SYNCH);
      break;
      
      case 293:
        mappingDataType.add(Mapping.MAPPING_SYNCH);
      break;
      
      default:
        mappingDataType.add(Mapping.MAPPING_NOTUSED);
      break;
    }    
  }
  
  /**
   * The revertive column reports Boolean so a JTable's default renderer draws it as a checkbox;
   * every other column is text.
   */
  public Class<?> getColumnClass(int column) {
    if( column == REVERTIVE_INDEX )
      return Boolean.class;
    
    return String.class;    
  }
  
  public String getColumnName( int column ) { 
    return COLUMN_NAMES[column]; 
  }
  
  public int getRowCount() {
    return trunkModels.length;
  }
  
  /**
   * With the flag off this is 9 - 2 = 7, which drops Revertive and Rev Time (min) from the end and
   * leaves the other column indices unchanged.
   */
  public int getColumnCount() { 
    if(isRevertiveEnable)
      return COLUMN_NAMES.length;
    else 
      return COLUMN_NAMES.length -2;
  }  


  public boolean isCellEditable( int row, int col ) {
    return false;
  } 

  /**
   * Each case fills its cache cell on the first request and returns the cached string after that.
   * Any exception, including a failed IPortModel cast inside a getter, is logged and gives null
   * for that cell. A column index that matches no case gives an empty string.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    try {
      switch( columnIndex )
      {
        case LINENUMBER_INDEX:
          if( cacheValues[rowIndex][columnIndex] == null )
            cacheValues[rowIndex][columnIndex] = getPortDescriptionFor(rowIndex);
          return cacheValues[rowIndex][columnIndex];

        case SERVICESTATE_INDEX:
          if( cacheValues[rowIndex][columnIndex] == null )
            cacheValues[rowIndex][columnIndex] = getServiceState(rowIndex);
          return cacheValues[rowIndex][columnIndex];

        case OTN_INDEX:
          if( cacheValues[rowIndex][columnIndex] == null )
            cacheValues[rowIndex][columnIndex] = getOTNStatus(rowIndex);
          return cacheValues[rowIndex][columnIndex];

        case FEC_INDEX:
          if( cacheValues[rowIndex][columnIndex] == null )
            cacheValues[rowIndex][columnIndex] = getFECStatus(rowIndex);
          return cacheValues[rowIndex][columnIndex];
          
        case SFBERLEVEL_INDEX:
          if( cacheValues[rowIndex][columnIndex] == null )
            cacheValues[rowIndex][columnIndex] = getOTNSfBerLevel(rowIndex);
          return cacheValues[rowIndex][columnIndex];

        case SDBERLEVEL_INDEX:
          if( cacheValues[rowIndex][columnIndex] == null )
            cacheValues[rowIndex][columnIndex] = getOTNSdBerLevel(rowIndex);
          return cacheValues[rowIndex][columnIndex];

        case AYSYMAP_INDEX:
          if( cacheValues[rowIndex][columnIndex] == null )
            cacheValues[rowIndex][columnIndex] = getAySyMappingStatus(rowIndex);
          return cacheValues[rowIndex][columnIndex];

        // The boolean is stored as the string "true" or "false" so it fits the String cache, and
        // it is turned back into a Boolean on every read.
        case REVERTIVE_INDEX:
          if( cacheValues[rowIndex][columnIndex] == null )
            cacheValues[rowIndex][columnIndex] = (getRevertive(rowIndex) ? "true" : "false");
          
          return ( cacheValues[rowIndex][columnIndex].equals("true") ? new Boolean( true ) : new Boolean( false ));

        // Reads the cached Revertive string from the previous column, so that cell must have been
        // fetched first. If it is still null, the equals call throws, the catch returns null and
        // the cell is tried again later. When Revertive is "true", the text comes from
        // getReversionTime (for example its default of 300) formatted by RevertiveBehaviorPanel;
        // otherwise the cell is blank.
        case TIME_INDEX:
          if( cacheValues[rowIndex][columnIndex] == null )
            cacheValues[rowIndex][columnIndex] = (cacheValues[rowIndex][columnIndex-1].equals("true")) ? 
                RevertiveBehaviorPanel.getReversionTimeString(getReversionTime(rowIndex)) : "";
          
          return cacheValues[rowIndex][columnIndex];
          
      }
    } catch (Exception ex) {
      if (db.on()) {
        db.println("CcdOchTrunkTableModel: error in getValueAt" + ex);
      }
      SDebug.printStackTrace(ex);
      return null;
    }

    return "";
  }  
  
  
  /**
   * Row 0 is labelled "Source" and row 1 "Destination". Any other row gets null, which leaves its
   * cache cell unfilled.
   */
  protected String getPortDescriptionFor(int index)
  {
      switch( index )
      {
          case 0:
              return "Source";
          case 1:
              return "Destination";
      }
      return null;
  }  
  
  
  /**
   * Uses the PLIM trunk-line model and falls back to the DWDM one when the helper returns null.
   * The state is rendered in the node's TDM terminology, and a NoSuchInterface is printed and
   * gives null.
   */
  protected String getServiceState(int index) {
    IPortModel pm = (IPortModel)trunkModels[index];
    IPlimTrkLineModel plimTrkLineModel = null;
    
    try {
      if((plimTrkLineModel = OchTrailAttrsHelper.getIPlimTrkLineModel(pm)) != null)
        return plimTrkLineModel.getServiceSt().toString(pm.getNodeModel().getTDMTerminology());
      else
        return OchTrailAttrsHelper.getIDwdmTrkLineModel(pm).getServiceSt().toString(pm.getNodeModel().getTDMTerminology());      
    } catch (NoSuchInterface e) {
      SDebug.printStackTrace(e);
    }
    
    return null;
  }
  
  /**
   * Uses the same PLIM-then-DWDM lookup and maps the OTN flag to "Enable" or "Disable". Interface
   * errors are printed and give null, so the cell is fetched again later.
   */
  protected String getOTNStatus(int index)
  {
    IPortModel pm = (IPortModel)trunkModels[index];
    IPlimTrkLineModel plimTrkLineModel = null;
    
    try { 
      if((plimTrkLineModel = OchTrailAttrsHelper.getIPlimTrkLineModel(pm)) != null)
        return (plimTrkLineModel.getOTNStatus()? "Enable" : "Disable");
      else
        return (OchTrailAttrsHelper.getIDwdmTrkLineModel(pm).getOTNStatus() ? "Enable" : "Disable");      
    } catch (NoSuchInterface e1) {
      SDebug.printStackTrace(e1);
    } catch (WrongInterfaceType e) {
      SDebug.printStackTrace(e);
    }
    
    return null;
  }  
  
  
  /**
   * Reads the raw FEC mode number from whichever trunk-line model is present and turns it into
   * display text with FecValues. The SF BER, SD BER and mapping getters below follow the same
   * pattern with their own converters.
   */
  protected String getFECStatus(int index) {
    IPortModel pm = (IPortModel)trunkModels[index];
    IPlimTrkLineModel plimTrkLineModel = null;
    int fec = 0; 
    
    try { 
      if((plimTrkLineModel = OchTrailAttrsHelper.getIPlimTrkLineModel(pm)) != null)
        fec = plimTrkLineModel.getFECModeValue(); 
      else
        fec = OchTrailAttrsHelper.getIDwdmTrkLineModel(pm).getFECModeValue();
      
      return OchTrailAttrsHelper.FecValues.getFecValueAsString(fec);      
    } catch (NoSuchInterface e1) {
      SDebug.printStackTrace(e1);
    } catch (WrongInterfaceType e) {
      SDebug.printStackTrace(e);
    }
    
    return null;
  }

  
  protected String getOTNSfBerLevel(int index)  {
    IPortModel pm = (IPortModel)trunkModels[index];
    IPlimTrkLineModel plimTrkLineModel = null;
    short sfBerLevel = 0;
    
    try { 
      if((plimTrkLineModel = OchTrailAttrsHelper.getIPlimTrkLineModel(pm)) != null)
        sfBerLevel = plimTrkLineModel.getOTNSfBerLevel(); 
      else
        sfBerLevel = OchTrailAttrsHelper.getIDwdmTrkLineModel(pm).getOTNSfBerLevel();
      
      return OchTrailAttrsHelper.SfBerValues.getSfBerValueAsString(sfBerLevel);      
    } catch (NoSuchInterface e1) {
      SDebug.printStackTrace(e1);
    } catch (WrongInterfaceType e) {
      SDebug.printStackTrace(e);
    }
    
    return null;    
  }
  
  
  
  protected String getOTNSdBerLevel(int index) {
    IPortModel pm = (IPortModel)trunkModels[index];
    IPlimTrkLineModel plimTrkLineModel = null;
    short sdBerLevel = 0;
    
    try { 
      if((plimTrkLineModel = OchTrailAttrsHelper.getIPlimTrkLineModel(pm)) != null)
        sdBerLevel = plimTrkLineModel.getOTNSdBerLevel();
      else
        sdBerLevel = OchTrailAttrsHelper.getIDwdmTrkLineModel(pm).getOTNSdBerLevel();
      
      return OchTrailAttrsHelper.SdBerValues.getSdBerValueAsString(sdBerLevel);      
    } catch (NoSuchInterface e1) {
      SDebug.printStackTrace(e1);
    } catch (WrongInterfaceType e) {
      SDebug.printStackTrace(e);
    }
    
    return null;    
  }
  
  /**
   * The mapping text comes from Mapping.getMappingAsString and does not use the per-trunk lists
   * built in updateModel.
   */
  protected String getAySyMappingStatus(int index) {
    IPortModel pm = (IPortModel)trunkModels[index];
    IPlimTrkLineModel plimTrkLineModel = null;
    int mappingType = 0;
    
    try { 
      if((plimTrkLineModel = OchTrailAttrsHelper.getIPlimTrkLineModel(pm)) != null)
        mappingType = plimTrkLineModel.getMappingTypeValue();
      else
        mappingType = OchTrailAttrsHelper.getIDwdmTrkLineModel(pm).getMappingTypeValue();
      
      return OchTrailAttrsHelper.Mapping.getMappingAsString(mappingType);      
    } catch (NoSuchInterface e1) {
      SDebug.printStackTrace(e1);
    } catch (WrongInterfaceType e) {
      SDebug.printStackTrace(e);
    }
    
    return null;       
  }
  
 
  /**
   * Finds the trunk's node through the Network singleton by node id, then the element model for
   * the trunk. Only a Y-cable element whose reversion mode is 2 gives true; any other element
   * type, or a missing element, gives false.
   */
  protected boolean getRevertive(int index) {
    boolean reversionWTREnabled = false;
    
    NodeModel nodeModel = (NodeModel)Network.instance().getNodeModel(trunkModels[index].getNodeModel().getNodeId());
    
    try {
      IElementModel iEntity = nodeModel.getElementModels().getIElementModel(trunkModels[index]);
      
      if( iEntity instanceof IYCableModel ) { 
        IYCableModel ycableModel = (IYCableModel)iEntity;
        if( ycableModel.getReversion().getReversionMode() == 2 )
          reversionWTREnabled = true;
      }
    } catch (AbstractCmsNoSuchElementException e) {
      SDebug.printStackTrace(e);
    }
     
    return reversionWTREnabled;
  }

  
  /**
   * Uses the same lookup as getRevertive. Returns the Y-cable's reversion time only when its mode
   * is 2, and 300 in every other case, including a missing element.
   */
  protected int getReversionTime(int index) {
    int reversionWTRTime = 300;
    
    NodeModel nodeModel = (NodeModel)Network.instance().getNodeModel(trunkModels[index].getNodeModel().getNodeId());
    
    try {
      IElementModel iEntity = nodeModel.getElementModels().getIElementModel(trunkModels[index]);
      
      if( iEntity instanceof IYCableModel ) { 
        IYCableModel ycableModel = (IYCableModel)iEntity;
        if( ycableModel.getReversion().getReversionMode() == 2 )
          reversionWTRTime = ycableModel.getReversion().getReversionTime();
      }
    } catch (AbstractCmsNoSuchElementException e) {
      SDebug.printStackTrace(e);
    }
     
    return reversionWTRTime;
  }

  
  /**
   * Both getters return the lists held by this model, not copies. updateModel replaces these
   * lists, so a reference taken before an update keeps pointing at the old list.
   */
  public ArrayList<OchTrailAttrsHelper.Mapping> getMappingDataTypeFirstTrunk() { return mappingDataTypeFirstTrunk;}
  public ArrayList<OchTrailAttrsHelper.Mapping> getMappingDataTypeSecondTrunk() { return mappingDataTypeSecondTrunk;}
}
