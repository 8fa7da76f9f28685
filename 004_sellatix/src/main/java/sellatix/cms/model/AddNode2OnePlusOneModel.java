package sellatix.cms.model;

import sellatix.util.SDebug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Set;

/** 
 *  A data model that specifies conditions for adding a node to 1+1 protection.
 *
*/

public class AddNode2OnePlusOneModel extends Model {

    /**
     * Ports a node needs free for the upgrade; isNodeValidForUpgrade compares the available-port
     * count against this, so 3 matching ports rejects the node and 4 accepts it.
     */
    private int MIN_PORTS_REQUIRED = 4;

/*****************************************************************************************************************
 *                                                SINGELTON PATTERN 
 *****************************************************************************************************************/    
    
    /**
     *  Accesses the single instance of the AddNode2OnePlusOneModel.
     */
    public final static synchronized AddNode2OnePlusOneModel instance() {
        // Lazily created under the class lock, so concurrent callers always get the same instance.
        if (instance == null) instance = new AddNode2OnePlusOneModel();
        return instance;
    }
    
    /**
     *  This method must be implemented - Model implements the Observer interface.  Nothing is done here.
     */
    public void update(Observable o, Object object) {
    } 

/*****************************************************************************************************************
 *                                                 PUBLIC SERVICES
 *****************************************************************************************************************/    

    /**
     *  Returns whether the specified node is valid for upgrades.  Criteria is that the node is initialized
     *  and has at least MIN_PORTS_REQUIRED ports available for upgrade.
     *  @param node             The node model.
     *  @param linkModel        The reference link.
     *  @return                 True is node is valid.
     **/
    public boolean isNodeValidForUpgrade(INodeModel node, ILinkModel linkModel) {
        // An uninitialized node is rejected before any port lookup is attempted.
        if(!node.isInited()) return false;
        
        if(getAvailablePortsForUpgrade(node, linkModel).size() >= MIN_PORTS_REQUIRED)
            return true;
        else
            return false;
    }

    
    /**
     *  Returns a list of ports of the node that are available for upgrade, based upon a reference link.
     *  @param node         The node model.
     *  @param linkModel    The reference link.
     *  @return             The list of matched ports.
     **/
    public List getAvailablePortsForUpgrade(INodeModel node, ILinkModel linkModel) {
        try{
            // These parameter types must match the signature of matchedPortList exactly, or
            // getMethod throws and no ports are reported.
            Class [] classes = {IEntityModel.class, ILinkModel.class};
            //use the matchedPortList method for the callback
            return node.getAvailablePortsForUpgrade(linkModel, this, AddNode2OnePlusOneModel.class.getMethod("matchedPortList", classes));
        } catch (java.lang.NoSuchMethodException nsme) {
            // A missing callback method is logged and treated as no available ports, so the node
            // then fails the upgrade check instead of raising an error.
            db.printStackTrace(nsme);
            return new ArrayList();
        }
    }
    
    /**
     *  Returns a list of matched port entities for specified link.
     *  This list is passed to the callback of getAvailablePortsForUpgrade.
     *  @param entity            The entity.
     *  @param omsStreamModel    The associated link model.
     *  @return                  Return the matched port list.
     **/
    public List matchedPortList(IEntityModel entity, ILinkModel omsStreamModel) {
        // Only ports whose equipment type matches the link's physical type are considered.
        List portList = getPortsMatchingLink(entity, omsStreamModel);
        List validPorts = new ArrayList();
        for (int ii = 0; ii < portList.size(); ii++) {
            ITdmPortModel portModel = (ITdmPortModel) portList.get(ii);
            boolean accessTest = false;
            // The test access point is checked only on nodes providing the TEST_ACCESS feature;
            // elsewhere it never disqualifies a port.
            if (portModel.getNodeModel().provides(Feature.TEST_ACCESS)) {
               accessTest = portModel.hasTestAccessPoint();
            }
                                       
            // A port qualifies only if it has no optical protection, is not a SONET DCC
            // termination, has no test access point and carries no connections.
            if ((! portModel.hasOpticalProtection())
                    && (! portModel.isSonetDccTermination())
                    && (! accessTest) 
                    && (portModel.getConnectionsList().size() == 0)) {
                validPorts.add(portModel);
            }  
        }
        return validPorts;
    }


/*****************************************************************************************************************
 *                                            PRIVATE METHODS
 *****************************************************************************************************************/    
    /**
     *  Returns a list of all ports that match the specified link model. The
     *  matching is based upon the physical type of the link
     *  @param    entity            the entity      
     *  @param    streamModel      the link model. 
     *  @return the list of all matched ports.
     */ 
    private List getPortsMatchingLink(IEntityModel entity, ILinkModel streamModel) {
       // map the link's physical type to the matching port equipment type
       int matchedEqType = 0;
       // A physical type outside 0..3 leaves the equipment type at 0, and the descendant lookup is
       // made with 0.
       switch(streamModel.physicalType()) {
          case 0:
              matchedEqType = 28;
              break;
          case 1:
              matchedEqType = 29;
              break;
          case 2:
              matchedEqType = 30;
              break;
          case 3:
              matchedEqType = 61;
              break;
          default: break;
      }

      return entity.getDescendantsOfEqType(matchedEqType);
    }

    /**
     * Returns true if the card type is part of the MRC card sub-family.
     * @param cardType the card type.
     * @return true if the card type is part of the MRC card sub-family.
     */
    private boolean isMrcCard(int cardType) {
        boolean isMrc = false;
        switch(cardType){
            case 146:
            case 219: 
            case 253: 
            case 254: 
                isMrc = true;
                break;
            default: 
                isMrc = false;
        }
        return isMrc;
    }

   /**
    *   Creates the terminations and 1+1 models between the ports.
    *   @param nodeModel       The node model.
    *   @param createLdccTermination true to use the LDCC termination model, false for the DCC one.
    *   @param workingEntity1  first working entity.
    *   @param protectEntity1  first protection entity
    *   @param modelName1      model name. 
    *   @param workingEntity2  second working entity.
    *   @param protectEntity2  second protection entity
    *   @param modelName2      model name. 
    *   @param revBehav        the revertive behavior.
    *   @throws Exception
    */
    public void createDccAndOnePlusOne(INodeModel nodeModel,
        boolean createLdccTermination, IEntityModel workingEntity1,
        IEntityModel protectEntity1, String modelName1, 
        IEntityModel workingEntity2, IEntityModel protectEntity2,
        String modelName2, IRevertiveBehavior revBehav) throws Exception{

        // Both working entities get a termination on the same model, LDCC or DCC as chosen by the
        // flag.
        ITermConnectionModel tcModel = null;    
        //create termination 
        if (createLdccTermination) {
            tcModel = nodeModel.getLdccTermConnectionModel();
        } else {
            tcModel = nodeModel.getDccTermConnectionModel();
        }
        //create termination for working 1.
        tcModel.createTermination(workingEntity1, new Serializable[] {new Boolean(true), 
            new Boolean(false),});
        //create termination for working 2.
        tcModel.createTermination(workingEntity2, new Serializable[] {new Boolean(true), 
            new Boolean(false),});

        //Model pair 1
        nodeModel.getIElementModels().createOnePlusOne(workingEntity1
                .getEntityIndex(), protectEntity1.getEntityIndex(), revBehav,
                false, modelName1);
       //Model pair 2 
        nodeModel.getIElementModels().createOnePlusOne(workingEntity2
                .getEntityIndex(), protectEntity2.getEntityIndex(), revBehav,
                false, modelName2);
        //Poll a few times, waiting in between, until both models show up.
        int cnt = 0;
        // The 1+1 models may not appear in the element list right away, so the list is polled.
        boolean foundModel1 = false;
        boolean foundModel2 = false;
        // At most 20 passes with a 500 ms sleep between them, about 10 seconds in all; it exits
        // early once both working entities are found.
        while (cnt < 20) { //20 * 500 = 10 seconds 
           for (Iterator it = nodeModel.getNodeModel().getIElementModels().getOnePlusOneElements().iterator()
                   ; it.hasNext();) {
              IOnePlusOneModel model = (IOnePlusOneModel) it.next();
              if (model.getWorkingEntityIndex() == workingEntity1.getEntityIndex()) foundModel1 = true;
              if (model.getWorkingEntityIndex() == workingEntity2.getEntityIndex()) foundModel2 = true;
           }
           if (foundModel1 && foundModel2) break;
           cnt ++;
           Thread.sleep(500);
        }
        // If either model never appears, terminations and any created models are rolled back
        // before the exception is thrown.
        if (!(foundModel1 && foundModel2)) {
           rollBackDccAndOnePlusOne(nodeModel, createLdccTermination, workingEntity1, protectEntity1, 
                                    workingEntity2, protectEntity2);
           throw new Exception("An error occurred while creating a 1+1 model.");
        }
    }

   /**
    *   Rolls back the Create
    *   @param nodeModel        The node model.
    *   @param createLdccTermination true to use the LDCC termination model, false for the DCC one.
    *   @param workingEntity1  first working entity.
    *   @param protectEntity1   first protection entity
    *   @param workingEntity2  second working entity.
    *   @param protectEntity2  second protection entity
    *   @throws Exception
    */
    public void rollBackDccAndOnePlusOne(INodeModel nodeModel,
           boolean createLdccTermination, IEntityModel workingEntity1, 
           IEntityModel protectEntity1, IEntityModel workingEntity2, 
           IEntityModel protectEntity2) throws Exception{
        
        IOhTermModel ohTermModelWorking1 = null;    
        IOhTermModel ohTermModelWorking2 = null;    
        ITermConnectionModel tcModel = null;    
        if (createLdccTermination) {
            tcModel = nodeModel.getLdccTermConnectionModel();
        } else {
            tcModel = nodeModel.getDccTermConnectionModel();
        }
 
        // Termination models are looked up by getIndex(), while the 1+1 models below are matched
        // by getEntityIndex().
        ohTermModelWorking1 = tcModel.getTermModel(workingEntity1.getIndex());
        ohTermModelWorking2 = tcModel.getTermModel(workingEntity2.getIndex());
        //undo termination 
        tcModel.deleteTermination(ohTermModelWorking1);
        tcModel.deleteTermination(ohTermModelWorking2);

        // Every 1+1 model whose working entity is either working entity is deleted, not only ones
        // created by the matching create call.
        Set onePlusOneModels = nodeModel.getIElementModels().getOnePlusOneElements();
        for (Iterator it = onePlusOneModels.iterator(); it.hasNext();) {
           IOnePlusOneModel model = (IOnePlusOneModel) it.next();
           if (model.getWorkingEntityIndex() == workingEntity1.getEntityIndex() ||
               model.getWorkingEntityIndex() == workingEntity2.getEntityIndex()) {
              int cnt = 0;
              while (true) { 
                 try {
                     model.delete();
                     break;
                 } catch(Busy error) {
                     // Busy is retried with 1 second waits; the sixth consecutive Busy is
                     // rethrown, leaving later models and the admin state updates undone.
                     if (++cnt > 5) throw error;
                     Thread.sleep(1000);
                 }
              }
           }
        }
        //set the admin state of all ports to 3
        ((IPortModel) workingEntity1).setAdminState(3);
        ((IPortModel) protectEntity1).setAdminState(3);
        ((IPortModel) workingEntity2).setAdminState(3);
        ((IPortModel) protectEntity2).setAdminState(3);
    }

   

/*****************************************************************************************************************
 *                                             DATA MEMBERS
 *****************************************************************************************************************/    


    private static AddNode2OnePlusOneModel instance = null;
    /**
     * Shared debug channel, also handed to the superclass constructor.
     */
    private static final SDebug db = new SDebug("AddNode2OnePlusOneModel");
    /**
     * Private so that instance() is the only way to obtain this model.
     */
    private AddNode2OnePlusOneModel() {
        super(db); //initialize db
    } //disable construction
}
