/*
 * Holds a path trace model, left null here, and records once at construction whether the node
 * behind the given interface provides the path trace cleanup feature. A null interface or a null
 * node model leaves that flag false.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathTraceModel;

public class AbstractPathTrace 
{
    protected IPathTraceModel pathTraceModel=null;
    protected boolean pathTraceCleanupSupported=false;
    
    public AbstractPathTrace(IInterfaceModel intfModel)
    {
       if(intfModel!=null) pathTraceCleanupSupported=isPathTraceCleanupSupported(intfModel.getNodeModel());
    }
 
    public static boolean isPathTraceCleanupSupported(INodeModel nodeModel)
    {
        return (nodeModel==null)? false : 
            nodeModel.provides(Feature.PATH_TRACE_CLEANUP);        
    }
    
    
    
}
