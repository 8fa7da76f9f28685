/*
 * Chooses where RPR topology data for a node comes from, for station data and peer data alike.
 * Both static methods make the same choice. When the node model provides RPR_TOPO_UPDATES and the
 * entity is a port whose interface model is an RPR POS line, the data comes from that line model.
 * Otherwise it comes from the node's RPR model for the given ring type. The methods share no state
 * and can be called in any order.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRprPosLineModel;
import sellatix.cms.model.IRprTopoPeers;
import sellatix.cms.model.IRprTopoStation;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.WrongInterfaceType;

public class RprTopoAdapter
{
    
    public static IRprTopoStation getRprTopoStation(int ringType, 
    INodeModel nodeModel, IEntityModel entityModel) 
                  throws NoSuchInterface, WrongInterfaceType, ProvisionError
    {
    
        // Stays true unless the port-level branch below runs, so it decides whether to fall back
        // to the node-wide RPR model.
        boolean rprModel = true;
        IRprTopoStation resultRprTopoStation = null;
        
        // A null entity fails the instanceof test, so it takes the node-level path too.
        if(Feature.provides(nodeModel, Feature.RPR_TOPO_UPDATES) && 
        entityModel instanceof IPortModel)
        {
              IInterfaceModel interfaceModel = 
                            ((IPortModel)entityModel).getInterfaceModel();
              if(interfaceModel instanceof IRprPosLineModel)
              {              
                    IRprPosLineModel rprPosLineModel = 
                                          (IRprPosLineModel)interfaceModel;
                    rprModel = false;          
                    resultRprTopoStation = rprPosLineModel.getRprTopoStation();    
              }
        }
            
        if(rprModel)
        {   
              // ringType only matters here; on the port-level path it is ignored.
              resultRprTopoStation = nodeModel.getRprModel().getRprTopoStation(ringType);
        }
                  
        return resultRprTopoStation; 
    }
    
    public static IRprTopoPeers getRprTopoPeers(int ringType, INodeModel nodeModel, 
    IEntityModel entityModel) throws ProvisionError, NoSuchInterface, 
                                     WrongInterfaceType
    {
    
        boolean rprModel = true;
        IRprTopoPeers resultRprTopoPeers = null;
        
        if(Feature.provides(nodeModel, Feature.RPR_TOPO_UPDATES) && 
        entityModel instanceof IPortModel)
        {
              IInterfaceModel interfaceModel = 
                              ((IPortModel)entityModel).getInterfaceModel();

              if(interfaceModel instanceof IRprPosLineModel)
              {          
                    IRprPosLineModel rprPosLineModel = 
                                          (IRprPosLineModel)interfaceModel;
                                  
                    rprModel = false; 
                           
                    resultRprTopoPeers = rprPosLineModel.getRprTopoPeers();  
              }                              
        }
        
        if(rprModel)
        {         
              // Same fallback as for the station: a port without an RPR POS line interface uses
              // the node's peers for ringType.
              resultRprTopoPeers= nodeModel.getRprModel().getRprTopoPeers(ringType);
        }
              
        return resultRprTopoPeers;                                     
    }
}
