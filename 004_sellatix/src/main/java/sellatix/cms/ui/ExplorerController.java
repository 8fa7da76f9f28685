/*
 * Keeps a Swing explorer tree of network elements, shelves and cards in step with the network and
 * alarm models, and turns tree expand, collapse and double-click events into view jumps. buildTree
 * fills the root from the network and registers for element creation, so update later feeds each
 * new element to addNode; collapseTree undoes both. Expanding a node builds shelf or card children
 * on demand and makes tree nodes observers of entity and module models. The collapse methods must
 * remove those same observers before the children are dropped, walking slots with the same
 * double-slot skip used when building. Node state codes from getModelState decide whether a tree
 * node observes its element's alarm store, and addNode, checkConnection and deleteNode keep that
 * registration in line with the state stored on each tree node.
 */
package sellatix.cms.ui;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.ExplorerPaneModel;
import sellatix.cms.model.ExplorerTreeCard;
import sellatix.cms.model.ExplorerTreeNode;
import sellatix.cms.model.ExplorerTreeShelf;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.InetUtil;
import sellatix.util.ProxyConfigHelper;
import sellatix.util.SDebug;
import sellatix.util.proxy.CtcProxyFactory;
import sellatix.util.proxy.SckfwdClient;

import com.cisco.crs.model.SlotId;
import com.cisco.ctc.CtcApplication;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * ExplorerController invokes all methods which do network related tasks like
 * building tree ,addnode, addcard etc. This class implements method to
 * support expand and collapse functions requested by the explorer pane.
 */
public class ExplorerController implements Observer
{
    /**
     * Tree model shared with the explorer pane; every insert, remove and reload in this class goes
     * through it so the view is notified of the change.
     */
    ExplorerPaneModel model;
    /**
     * Root of the tree, fetched again from the model by addNode each time a node is inserted.
     */
    DefaultMutableTreeNode rootnode;
    LinkedList nelist;

    /**
     * Debug channel; most catch blocks below print stack traces only when it is on, so those
     * failures are otherwise silent.
     */
    private static SDebug db=new SDebug("ExplorerController");

    /*=========================================================================
                           NODE ALARM STRING  AND COLOR
     =========================================================================*/
    public static final String OK_STRING = "OK";
    public static final String MINOR_STRING = "Minor";
    public static final String MAJOR_STRING = "Major";
    public static final String CRITICAL_STRING ="Critical";
    public static final String DISCONNECTED_STRING = "Disconnected";
    public static final String POSITION_XY ="PositionXY";
    public static final String OOS_MT_STRING="OOS_MT";
    public static final String IS_AINS_STRING="IS_AINS";
 
   
    /**
     * Node alarm colors, paired by name with the alarm strings above.
     */
    public static final Color  OK_COLOR = Color.green;
    public static final Color  MINOR_COLOR = Color.yellow;
    public static final Color  MAJOR_COLOR = Color.orange;
    public static final Color  CRITICAL_COLOR = Color.red;
    public static final Color  DISCONNECTED_COLOR = Color.gray;
    public static final Color  OOS_MT_COLOR=Color.cyan;
    public static final Color  IS_AINS_COLOR=new Color(205, 205, 255);
    
    
    /**
     * Classpath resource paths for node icons, loaded once into the ImageIcon constants below.
     */
    public static final String NETWORK_LOC =  "/images/icons/network16.gif";
	public static final String SHELF_LOC = "/images/icons/shelf.gif";
    public static final String OK_LOC =  "/images/icons/OK_LOC.gif";
    public static final String MINOR_LOC =  "/images/icons/MINOR_LOC.gif";
    public static final String MAJOR_LOC =  "/images/icons/MAJOR_LOC.gif";
    public static final String CRITICAL_LOC =  "/images/icons/CRITICAL_LOC.gif";
    public static final String DISCONNECTED_LOC = "/images/icons/DISCONNECTED_LOC.gif";
    public static final String OOS_MT_LOC  = "/images/icons/OOS_MT_LOC.gif";
    public static final String IS_AINS_LOC  = "/images/icons/OOS_MT_LOC.gif"; 
    
    public static final String UNKNOWN_LOC =  "/images/icons/UNKNOWN_LOC.gif";
    
    /**
     * Icons are built during class initialisation through getResource, so each path has to resolve
     * on the classpath; a null URL makes the ImageIcon constructor throw while the class loads.
     */
    public static final ImageIcon NETWORK_ICON = new ImageIcon(ExplorerController.class.getResource(NETWORK_LOC));
    public static final ImageIcon SHELF_ICON = new ImageIcon(ExplorerController.class.getResource(SHELF_LOC));
    public static final ImageIcon OK_ICON = new ImageIcon(ExplorerController.class.getResource(OK_LOC));
    public static final ImageIcon MINOR_ICON = new ImageIcon(ExplorerController.class.getResource(MINOR_LOC));
    public static final ImageIcon MAJOR_ICON = new ImageIcon(ExplorerController.class.getResource(MAJOR_LOC));
    public static final ImageIcon CRITICAL_ICON = new ImageIcon(ExplorerController.class.getResource(CRITICAL_LOC));
    public static final ImageIcon DISCONNECTED_ICON = new ImageIcon(ExplorerController.class.getResource(DISCONNECTED_LOC));
    public static final ImageIcon OOS_MT_ICON=new ImageIcon(ExplorerController.class.getResource(OOS_MT_LOC));
    public static final ImageIcon IS_AINS_ICON=new ImageIcon(ExplorerController.class.getResource(IS_AINS_LOC));
    public static final ImageIcon UNKNOWN_ICON=new ImageIcon(ExplorerController.class.getResource(OOS_MT_LOC));
    /*=========================================================================
                                 CARD IMAGE LOCATIONS
      =========================================================================*/                          
     public static final String DEFAULT_CARD_LOC="/images/icons/DEFAULT_CARD_LOC.gif";
     public static final String MINOR_CARD_LOC="/images/icons/MINOR_CARD_LOC.gif";
     public static final String MAJOR_CARD_LOC="/images/icons/MAJOR_CARD_LOC.gif";
     public static final String CRITICAL_CARD_LOC="/images/icons/CRITICAL_CARD_LOC.gif";
     public static final String DELETED_CARD_LOC="/images/icons/DELETED_CARD_LOC.gif";
     public static final String OOS_MT_CARD_LOC="/images/icons/OOS_MT_CARD_LOC.gif";
     public static final String IS_AINS_CARD_LOC="/images/icons/OOS_MT_CARD_LOC.gif";
     public static final String PROVISION_CARD_LOC="/images/icons/PROVISION_CARD_LOC.gif";

     /*=========================================================================
                                   CARD IMAGES
      =========================================================================*/
     public final static ImageIcon  DEFAULT_CARD_ICON = new ImageIcon((ExplorerController.class.getResource(DEFAULT_CARD_LOC)));
     public final static ImageIcon  MINOR_CARD_ICON = new ImageIcon((ExplorerController.class.getResource(MINOR_CARD_LOC)));
     public final static ImageIcon  MAJOR_CARD_ICON = new ImageIcon((ExplorerController.class.getResource(MAJOR_CARD_LOC))); 
     public final static ImageIcon  CRITICAL_CARD_ICON = new ImageIcon((ExplorerController.class.getResource(CRITICAL_CARD_LOC)));
     public final static ImageIcon  DELETED_CARD_ICON = new ImageIcon((ExplorerController.class.getResource(DELETED_CARD_LOC)));
     public final static ImageIcon  OOS_MT_CARD_ICON = new ImageIcon((ExplorerController.class.getResource(OOS_MT_CARD_LOC)));
     public final static ImageIcon  IS_AINS_CARD_ICON = new ImageIcon((ExplorerController.class.getResource(IS_AINS_CARD_LOC))); 
     public final static ImageIcon  PROVISION_CARD_ICON = new ImageIcon((ExplorerController.class.getResource(PROVISION_CARD_LOC)));
  
     /*=========================================================================
                               CARD STATE
      =========================================================================*/                       
     public final static int UNKNOWN_CARD=-1;
     public final static int NOT_PRESENT_CARD=0;
     public final static int MISMATCH_CARD=1;
     public final static int LOADING_CARD=2;
     public final static int FAILED_CARD=3;
     public final static int STANDBY_CARD=4;
     public final static int ACTIVE_CARD=5;
     public final static int DELETED_CARD=6;
     public final static int ERROR_CARD=7;
     public final static int PROVISIONED_CARD=8;
     public final static int CRITICAL_CARD=9;
     public final static int MAJOR_CARD=10;
     public final static int MINOR_CARD=11;
     public final static int OOS_MT_CARD=12;
     /**
      * Shared field: addNode writes each new element's state here before handing it to the new
      * tree node; it starts as ACTIVE_CARD (5).
      */
     protected int state=5;
     /**
      * Color handed to every new ExplorerTreeNode; nothing in this class changes it.
      */
     protected Color node_color = Color.cyan;
     
    /**
     * Last constructed controller, returned by instance(); null until a controller has been
     * created.
     */
    private static ExplorerController ec;
     
        /**
         * Slot limits used by populateCardsForShelf: shelves of parent eq type 335 or 336 stop at
         * slots above M6_SLOTS, types 333 or 334 at slots above M2_SLOTS.
         */
        private static int M6_SLOTS=8;
        private static  int M2_SLOTS=3;
     
    /**
     * Each construction overwrites the static instance, so instance() always returns the most
     * recently built controller.
     */
    public ExplorerController (ExplorerPaneModel model){
    	ec = this;
        this.model=model;
    }

    public static ExplorerController instance()
    {
        return ec;
    }
	
    public void buildTree() {
        // The root is filled only once: if it already has children the method returns at once, so
        // repeated calls add no duplicates.
        db.fine("Build Tree"); 
	if(((DefaultMutableTreeNode)model.getRoot()).getChildCount()>0)
	    return;	
	try{
			// Registering before walking the collection means elements created later reach the
			// tree through update and addNode.
			Network n = Network.instance();
	        n.getNetElementCreationNotifier().addObserver(this);
	        Collection c = n.getAllElements();
	        synchronized(c) { // Avoid ConcurrentModificationException
	            Iterator it = c.iterator();
	            while(it.hasNext()) {
	                NetElement ne = (NetElement)it.next();
	                addNode(ne);
	            }
	        }
		} catch(NullPointerException e){
		  // A null network or element ends the build quietly; nodes added before the failure stay
		  // in the tree.
		  if(db.on()){
			 SDebug.printStackTrace(e);
			 db.println("NullPointerException in build tree");
		  }
	    }
	}

    public void collapseTree() {
        // Undoes buildTree: each node goes through deleteNode so its element and alarm observers
        // are removed, then the controller stops listening for new elements and the root is
        // reloaded.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        // deleteNode removes the child from the root, so walk backwards
        for(int i=root.getChildCount()-1;i>=0;i--){
            NetElement ne=((ExplorerTreeNode)root.getChildAt(i)).getNe();
            deleteNode(ne ,(ExplorerTreeNode)root.getChildAt(i));
        }
        Network n = Network.instance();
        n.getNetElementCreationNotifier().deleteObserver(this);
        root.removeAllChildren();
        model.reload(root);
    }

    //-----------------------------------------------------------------
    //                Card Related Functions
    //-----------------------------------------------------------------  
     public void deleteCard(IModuleModel module,ExplorerTreeCard pane)
     {
         // Detaches the card node from its module; only while the node is still attached is a
         // value change pushed and its parent reloaded so the renderer redraws it.
         db.fine("Delete Card");
         module.deleteObserver(pane);
          
       try {
          if (pane.getParent() != null)
          {
                TreePath tpath = new TreePath(model.getPathToRoot(pane));
                model.valueForPathChanged(tpath,pane);
                model.reload(pane.getParent());
          }
        }
        catch(ClassCastException g){
          if(db.on()){
              SDebug.printStackTrace(g);
              db.fine("ClassCastException in deleteCard");
          }
        }
        catch(NullPointerException e){
           if(db.on()){
              SDebug.printStackTrace(e);
              db.println("NullPointerException in deleteCard");
           }
        }
     }

  //--------------------------------------------------------------------
  //   Index of the chassis model whose shelf id matches a "ShelfN" label
  //-----------------------------------------------------------------
  private int getShelfIndexfromChasis(String shelf,IEntityModel[] ch)
  { 
    // Parses the number after the five-character "Shelf" prefix, e.g. "Shelf3" gives 3, and
    // returns the index of the first chassis whose shelf id is 3; -1 when none matches, the label
    // is null or the text after the prefix is not numeric.
    try{
       int shelf_ind= Integer.parseInt(shelf.substring(5));
       for(int i=0;i<ch.length;i++)
       {
           if(ch[i].getShelfId()== shelf_ind )
              return i;
       }
    }
       catch(NullPointerException e){
         if(db.on()){
            SDebug.printStackTrace(e);
            db.println("NullPointerException in getShelfIndexfromChasis");
         }
         return -1;
       }
       catch(NumberFormatException o){
           if(db.on()){
              SDebug.printStackTrace(o);
              db.println("NumberFormatException in getShelfIndexfromChasis");
           }
           return -1;
       }
       catch(ArrayIndexOutOfBoundsException u){
          if(db.on()){
              SDebug.printStackTrace(u);
              db.println("ArrayIndexOutOfBoundsException in getShelfIndexfromChasis");
          }
          return -1;
       }
       return -1;
  }
  //--------------------------------------------------------------------
  //   Puts the label and model of an added card on its slot node.
  //-----------------------------------------------------------------   
  
    public void addCard(IEntityModel slot,ExplorerTreeNode node) {
    	// Called when a card appears in a slot: the slot's first child is taken as the module, its
    	// tree node is found under the element (through the shelf node for multishelf elements),
    	// renamed, given the module and made the module's observer.
    	db.fine("Add Card");
			try{
	            INetElement ne = node.getNe();
	            List   mi = slot.getChildren();
	            
	            if(mi.size()>0) {
	                // Only the first child of the slot is used and an empty slot list does
	                // nothing. The local name shadows the tree model field, hence this.model for
	                // tree calls below.
	                IModuleModel model = (IModuleModel)mi.get(0);
	            	String label = model.getEqLabel();
	            	int pos = model.getSlot();
	                int index=pos-1;
	                // Same "position - label" format as populateCardsForShelf, e.g. slot 4 with
	                // label X gives "4 - X".
	                String eqString = pos+" - "+label;
	                TreeNode temp=null;
	                if(ne.getNodeModel().isMultishelf())
	                {   int indx = getShelfIndexfromNode(model.getShelfId(),node);
	                   TreeNode parent = node.getChildAt(indx);
	                   temp = getActualNodeForSlot(parent,pos);  
	                }  
	                else
	                   temp = getActualNodeForSlot(node,pos);
	            	// A slot node that is not a card node throws ClassCastException, which is
	            	// caught below.
	            	ExplorerTreeCard mNode = (ExplorerTreeCard)temp;
	                mNode.setName(eqString);
	            	mNode.setModel(model);
	                TreePath tpath = new TreePath(this.model.getPathToRoot(temp));
	                // The card starts observing its module before the tree is told the node
	                // changed, so later module updates reach the node already shown.
	                model.addObserver(mNode);
	                this.model.valueForPathChanged(tpath,mNode);
	                this.model.reload(mNode.getParent());
	            }
			}
			catch(NullPointerException g){
				 if(db.on()){
					 SDebug.printStackTrace(g);
					 db.println("NullPointerException in add card");
				 }
		    }
		    catch(ArrayIndexOutOfBoundsException e){
				 if(db.on()){
					 SDebug.printStackTrace(e);
					 db.println("ArrayIndexOutOfBoundsException in add card");
				 }
		    }
		    catch(ClassCastException ce){
				 if(db.on()){
					 SDebug.printStackTrace(ce);
					 db.println("ClassCastException in add card");
				 }
		    }
   }
    
    private TreeNode  getActualNodeForSlot(TreeNode node,int slot)
    {
    	//--------------------------------------------------------------
    	//	Returns the tree node of a slot, allowing for double slot
    	//	cards placed before it
    	//-------------------------------------------------------------
    	int pos=slot-1;
    	// Each double slot card among the first slot children shows two slots as one tree node, so
    	// every one found moves the result back by one; e.g. slot 5 with one double slot card at
    	// child 1 gives child index 3 instead of 4.
    	for(int i=0;i<slot;i++)
    	 {
    		// Every child scanned must be a card node, otherwise ClassCastException reaches the
    		// caller.
    		ExplorerTreeCard mpane=(ExplorerTreeCard)node.getChildAt(i);
    		if(mpane!=null&&mpane.getEntityModel()!=null&&checkIsDoubleSlot(mpane.getEntityModel().getEqType()))
    				pos--;
    	  }
    	return node.getChildAt(pos);

	 }
    
   //--------------------------------------------------------------------
   //              Getting the actual Shelf Index from the ShelfId          
   //--------------------------------------------------------------------
    private int getShelfIndexfromNode(int shelf,DefaultMutableTreeNode par)
    {
    	  // Matches children by toString against "Shelf" plus the id, the label addShelf and
    	  // populateShelvesForNode give shelf nodes; returns the first match or -1.
    	  String shelfstring="Shelf"+shelf;
          int count = par.getChildCount();
          for(int i=0;i<count;i++)
              {
                 if(par.getChildAt(i).toString().equals(shelfstring))
                     return i;
              }
         return -1;
    }
    
    //--------------------------------------------------------------------
    //                     Add Node 
    //--------------------------------------------------------------------
     void addNode(NetElement ne){
         // Creates the tree node for a network element, makes it observe the element, connects it
         // to the alarm store when its state calls for that and inserts it in sorted order under
         // the root.
         db.fine("Add Node");
			try{
			    // The state is kept in the shared field and in the new tree node.
			    state = getModelState(ne);
			    ExplorerTreeNode netNode = new ExplorerTreeNode(ne,state,node_color,db);
			    ne.addObserver(netNode);
			    if( state != ACTIVE_CARD && state != STANDBY_CARD) {
			        // Register this node only if it is up, otherwise
			        // it to register for alarm status after 
			        // connection succeeds. See checkConnection().
			        startObservingAlarmStore(ne,netNode);
			    }
			    // insertNodeSorted places the new node among its siblings, so node order in the
			    // tree follows the model's sort rather than discovery order.
			    rootnode = (DefaultMutableTreeNode)model.getRoot();
			    model.insertNodeSorted(rootnode,netNode);
			    // The root label carries the element count, e.g. three children give "Network
			    // Explorer(3 Node(s))"; deleteNode rewrites it the same way.
			    rootnode.setUserObject("Network Explorer("+rootnode.getChildCount()+" Node(s)" +")");
			}catch(NullPointerException goof) {
						if(db.on()) {
						   SDebug.printStackTrace( goof);
						   db.println("NPE in add node");
						}
				}
    }

     
   

   /**
    * Maps an element to a node state: no model or an unknown NE type gives ACTIVE_CARD, an
    * uninitialised or disconnected model gives STANDBY_CARD, a model with an alarm store gives the
    * severity code from getNodeState, otherwise STANDBY_CARD.
    */
   private int getModelState(NetElement ne)
   {  
	 INodeModel model = ne.getNodeModel();
	 // The cast assumes every non-null node model is a NodeModel; any other implementation throws
	 // ClassCastException to the caller.
	 if(model == null || !((NodeModel)ne.getNodeModel()).neTypeKnown() ) 
	 {
		 return ACTIVE_CARD;
	 }
	 if(!model.isInited() || !model.getConnectionState())
	 {	 
	     return STANDBY_CARD;
     }
	 IAlarmStore ias = model.getElementAlarmStore(); 
	 if(ias!=null)
	 {
		// Severity codes 0 to 3 come back unchanged and anything higher as 4, the same number as
		// STANDBY_CARD, which addNode and checkConnection then treat as a standby node.
		return getNodeState(ias.getAlarmStatus());
	 }
	 return  STANDBY_CARD;
   }

    
   /**
    * Whether a card view exists for an equipment type: true only for the eq type codes listed in
    * either group, false for every other code; nodeDoubleClicked uses it to ignore double clicks
    * on other cards.
    */
   boolean isCardViewAvailable(int eqtype)
   {
       boolean isViewAvailable = false;
       
	   switch (eqtype)
	   {
	   case 4:
	   case 5:
	   case 6:
	   case 7:
	   case 8:
	   case 37:
	   case 47:
	   case 57:
	   case 58:
	   case 64:
	   case 65:
	   case 66:
	   case 67:
	   case 83:
	   case 86:
	   case 87:
	   case 102:
	   case 103:
	   case 108:
	   case 109:
	   case 113:
	   case 118:
	   case 119:
	   case 120:
	   case 121:
	   case 127:
	   case 128:
	   case 129:
	   case 130:
	   case 131:
	   case 132:
	   case 133:
	   case 134:
	   case 135:
	   case 136:
	   case 137:
	   case 138:
	   case 145:
	   case 146:
	   case 157:
	   case 163:
	   case 164:
	   case 181:
	   case 182:
	   case 183:
	   case 184:
	   case 185:
	   case 187:
	   case 191:
	   case 192:
	   case 196:
	   case 218:
	   case 221:
	   case 229:
	   case 232:
	   case 233:
	   case 234:
	   case 235:
	   case 238:
	   case 239:
	   case 240:
	   case 241:
	   case 242:
	   case 243:
	   case 248:
	   case 249:
	   case 251:
	   case 263:
	   case 264:
	   case 265:
	   case 266:
	   case 267:
	   case 268:
	   case 269:
	   case 270:
	   case 271:
	   case 272:
	   case 273:
	   case 274:
	   case 275:
	   case 276:
	   case 277:
	   case 278:
	   case 281:
	   case 282:
	   case 283:
	   case 284:
	   case 285:
	   case 286:
	   case 287:
	   case 293:
	   case 294:
	   case 295:
	   case 296:
	   case 297:
	   case 298:
	   case 299:
	   case 300:
	   case 301:
	   case 321:
	   case 330:
	   case 356:
	   case 358:
		  isViewAvailable = true;
		  break;
	
       // Second group of eq types that also have a card view.
       case 9:
       case 10:
       case 11:
       case 12:
       case 13:
       case 14:
       case 15:
       case 60:
       case 62:
       case 85:
       case 97:
       case 106:
       case 143:
       case 219:
       case 220:
       case 253:
       case 254:
           	   isViewAvailable = true;
	   		   break;
	   		   
        default: isViewAvailable = false;
             
       }
       
       return isViewAvailable;
	   
   }
   
   /**
    * Turns an alarm status into a code: a null status gives 0, highest severity 0 to 3 passes
    * through and any other severity gives 4. These codes share numbers with the card state
    * constants, e.g. 1 equals MISMATCH_CARD.
    */
   public static int getNodeState( IAlarmStatus status)
   {
     int state= 0;
     if(status!=null){
         switch(status.getHighestSeverity())
         {
         case 0:
              state= 0; 
              break;
         case 1:
              state= 1;
              break;
         case 2:
              state= 2;
              break;
         case 3:
              state= 3;
              break;
         default:
              state= 4;
              break;
         }
     }
     return state;
   }
    //-----------------------------------------------------------------
    //                Node Commands
    //-----------------------------------------------------------------  
   
    private void startObservingAlarmStore(NetElement ne,ExplorerTreeNode pane){
	     // Adds the tree node as alarm status observer of the element's store, only once the model
	     // is initialised and the store exists; a null model throws NullPointerException, which
	     // the catch absorbs.
	     try{
	         INodeModel model = ne.getNodeModel();
            if( model.isInited() )
            {
                IAlarmStore alarmStore = model.getElementAlarmStore();
                if( alarmStore != null )
                   alarmStore.addAlarmStatusObserver(pane);
            }
	     }catch(NullPointerException g){ 
	        if(db.on()){
	            SDebug.printStackTrace(g);
	        }
	      }
    }

    private void stopObservingAlarmStore(NetElement ne,ExplorerTreeNode pane){
	     // Mirror of startObservingAlarmStore, removing the same observer under the same
	     // conditions so an add and a later remove pair up.
	     try{
	         INodeModel model = ne.getNodeModel();
            if( model.isInited() )
            {
                IAlarmStore alarmStore = model.getElementAlarmStore();
                if( alarmStore != null )
                { alarmStore.deleteAlarmStatusObserver(pane);
                  alarmStore=null;
                }
            }
	     }catch(NullPointerException g){ 
	        if(db.on()){
	            SDebug.printStackTrace(g);
	        }
	      }
    }

    public ImageIcon stateToIcon(NetElement ne,int state){
	// Asks the element factory for the element's icon set, scales each image to 20 by 20 pixels
	// and returns the entry at index state, e.g. state 2 gives the third icon; any failure,
	// including a state outside the set, gives DISCONNECTED_ICON.
	try{
	    Image[] images = ElementFactoryFinder.getElementFactory( ne.getNodeModel()).getIconSet(ne.getNodeModel());
	    ImageIcon[] icons = new ImageIcon[images.length];
	    for(int i=0;i<images.length;i++) {
	        icons[i] = new ImageIcon(images[i].getScaledInstance(20,20,Image.SCALE_DEFAULT));
	    }
	    return icons[state];
	}catch(Exception e){
	    return DISCONNECTED_ICON;
	  }
    }

    public synchronized void changeNodeName(NetElement ne,ExplorerTreeNode pane){
	try{
	    // Runs only when the model is initialised and the shown name differs from the element
	    // name.
	    if(( ne.getNodeModel().isInited() ) && ( !pane.getName().equals(ne.getName())) ){
            db.fine("Change Node Name");
            TreePath tp = new TreePath(model.getPathToRoot(pane));
            // The node is renamed first and then re-sorted under its parent, since its position
            // depends on the new name.
            pane.setName(ne.getName());
            DefaultMutableTreeNode rootNode=(DefaultMutableTreeNode)pane.getParent();
            model.replaceNodeSorted(rootNode,pane);
            // An expanded node, one with more than one child, loses its card observers through
            // collapseNodes before its children are dropped, so the next expand rebuilds them
            // under the new name.
            if(pane.getChildCount()>1){
		        collapseNodes(pane);
                pane.removeAllChildren();
                model.reload(pane);
            }
	    }
	}catch(NullPointerException g){
	  if(db.on()){
		  SDebug.printStackTrace(g);
		  db.println("NullPointerException in change node name");
	  }
	}
    }

    public synchronized void deleteNode(NetElement ne, ExplorerTreeNode node){
        // Undoes addNode: the alarm store observer is removed only for the states addNode would
        // have registered, then the element observer and the tree node, and the root count label
        // is refreshed.
        db.fine("Node is deleted");
        // Tests the state held by this node.
        if(node.getState()!= STANDBY_CARD &&  node.getState()!= ACTIVE_CARD)
		{
			// This node was already up, so we would be registered for alarm status.
	        stopObservingAlarmStore(ne,node);
		}	    
		ne.deleteObserver(node);
        model.removeNodeFromParent(node);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        root.setUserObject("Network Explorer("+root.getChildCount()+" Node(s)" +")");
     }
    

   //-----------------------------------------------------------------
   // Check Connection. When the node's state changes, updates its icon
   // and starts or stops observing its alarm store.
  //-----------------------------------------------------------------   
    public synchronized void checkConnection(NetElement ne,ExplorerTreeNode pane )
    {
      // Compares the state stored on the tree node with a fresh getModelState result and does
      // nothing when they match.
      int old_state = pane.getState();
      int new_state = getModelState(ne);
      
      if(old_state != new_state )
      {
          try {
              TreePath tp = new TreePath(model.getPathToRoot(pane));
              // An old state other than ACTIVE_CARD or STANDBY_CARD means the node is already
              // registered with its alarm store.
              if(old_state != ACTIVE_CARD && old_state != STANDBY_CARD )
              {
                  // Going to STANDBY_CARD clears the children and unregisters from the alarm
                  // store; any other new state only updates the icon and reloads the node, keeping
                  // the registration.
                  if(new_state == STANDBY_CARD )
                  {
                    db.fine("Node Down");
                    pane.setState(new_state);
                    pane.removeAllChildren();
                    pane.setIcon();
                    model.valueForPathChanged(tp,pane);
                    stopObservingAlarmStore(ne,pane);
                                    
                  }else{
                    db.fine("Check Connection");
                      
                    pane.setState(new_state);
                    pane.setIcon();
                    model.valueForPathChanged(tp,pane);
                    model.reload(pane);
                    }
              }else{
                // The old state was ACTIVE_CARD or STANDBY_CARD, so the node now starts observing
                // its alarm store; startObservingAlarmStore still does nothing while the model is
                // uninitialised.
                db.fine("Node UP");
                pane.setState(new_state);
                pane.setIcon();
                model.valueForPathChanged(tp,pane);
                model.reload(pane);
                startObservingAlarmStore(ne,pane);
              }                 
          }catch(NullPointerException g){
             db.println("checkConnection: caught exception");
             SDebug.printStackTrace(g);
          }        
      }   
    }

    
    //-----------------------------------------------------------------
    //                Expand and Collapse
    //-----------------------------------------------------------------  
    public void nodeExpanded(TreePath tp){
        // Handles expansion by path depth and node type: the root only logs, an element node
        // builds shelves or cards, a shelf node builds its cards.
        if(tp.getPathCount()==1)
	    db.fine("Root Expanded");
      else if(tp.getLastPathComponent() instanceof ExplorerTreeNode )
        {
        	ExplorerTreeNode pane =(ExplorerTreeNode)tp.getLastPathComponent();
        	// Uninitialised elements are not expanded, and a node that already has more than one
        	// child is taken as filled, so repeated expands add no duplicates.
        	if(!pane.getNe().isInited())
        		      return;
            if(pane.getChildCount()>1)
            	      return;
            IEntityModel[] ch=null;
            try{
	            INodeModel nodeModel=pane.getNe().getNodeModel();
	            // getChassisModels may throw AbstractCmsIOException, caught below; a
	            // non-multishelf element uses only its first chassis, and an empty chassis array
	            // ends in the ArrayIndexOutOfBoundsException handler.
	            ch=nodeModel.getChassisModels();
	            /*
	             * Check whether the node supports multishelf, in that case expand the shelf
	             * Else expand the cards
	             */
	            if(nodeModel.isMultishelf())
	            {    db.fine("A MS node is expanded");
	            	 populateShelvesForNode(ch, pane);
	            }
	           else{
             	        db.fine("a non MS node is expanded");
						populateCardsForShelf(ch[0],pane);
                }
            }
            catch(ArrayIndexOutOfBoundsException e){
               if(db.on())
                  SDebug.printStackTrace(e);
            }
            catch(NullPointerException t){
              if(db.on())
                 SDebug.printStackTrace(t);
            }
            catch(AbstractCmsIOException ai){
                if(db.on())
                    SDebug.printStackTrace(ai);
            }
        } else if(tp.getLastPathComponent() instanceof ExplorerTreeShelf )
        {
			 db.fine("a shelf is expanded");
			 // The shelf's parent path is taken to end at the element node; a shelf with more than
			 // one child is left as it is.
			 ExplorerTreeNode pNode = (ExplorerTreeNode)tp.getParentPath().getLastPathComponent();
			 ExplorerTreeShelf pane =(ExplorerTreeShelf)tp.getLastPathComponent();
			 if(pane.getChildCount()>1)
				   return;		
			  pNode.getNe().getNodeModel().getChassisModels();
		         pane.toString();
		         // Cards are built from the shelf's own entity model and placed under the shelf
		         // node.
		         populateCardsForShelf(pane.entityModel,pane);
        }
	  
   }

   
   /**
    * True when the model provides Feature.MULTISHELF; the card alarm lookups use this test, while
    * tree building uses isMultishelf.
    */
   public boolean nodeSupportsMultiShelf(INodeModel model)
   {
       if(model.provides(Feature.MULTISHELF))
              return true;
       return false;
   }
   
   public boolean isCardDeleted(IModuleModel module)
   {
	 // A card counts as deleted only when its node provides the network explorer feature and its
	 // card state equals DELETED_CARD (6).
	 if(module.getNodeModel().provides(Feature.NETWORK_EXPLORER)&&(module.getCardState() == DELETED_CARD))
		return true;
	 return false;  
   }
    
   
    
	public void nodeCollapsed(TreePath tp){
		// Mirror of nodeExpanded: observers registered while expanding are removed first, then the
		// children are dropped and the node reloaded so the next expand starts from an empty node.
		if(tp.getPathCount()==1){
		    db.fine("Root is collapsed");
		    return;
		}else if(tp.getLastPathComponent() instanceof ExplorerTreeNode ){
			db.fine("A Node is collapsed MS/Non MS");
			ExplorerTreeNode pane=(ExplorerTreeNode)tp.getLastPathComponent();
			INodeModel iNodemodel = pane.getNe().getNodeModel();
			// A null model leaves the children and their observers in place.
			if(iNodemodel==null)
			return;
            if(iNodemodel.isMultishelf())
            	    collapseMSNodes(pane);
            else
			        collapseNodes(pane);
            pane.removeAllChildren();
            model.reload(pane);
		}else if(tp.getLastPathComponent() instanceof ExplorerTreeShelf ) {
			   db.fine("A MS Node shelf is collapsed");
			   ExplorerTreeNode pNode = (ExplorerTreeNode)tp.getParentPath().getLastPathComponent();
			   ExplorerTreeShelf pane =(ExplorerTreeShelf)tp.getLastPathComponent();
			   pane.toString();
			   pNode.getNe().getNodeModel().getChassisModels();
			   // Observers are removed before removeAllChildren, because collapseShelves finds
			   // each card node by its position among the shelf's children.
			   collapseShelves(pane,pane.entityModel);
			   pane.removeAllChildren();
			   model.reload(pane);
		   }

	}
	
           
    /*
     * An event notifies the explorer was double clicked on a node/shelf/card.
     * Logic adds all the parameters associated with the view and 
     * constructs the appropriate viewname for the MainPanel to jump to
     * respective view.
     */
	public void nodeDoubleClicked(int cCount,TreePath tp){
   	 // hview stays null when a branch fails, which skips the jump at the end. The id arrays are:
   	 // {node} for a multishelf element, {node, 0} for another element, {node, shelf, card} for a
   	 // card and {node, shelf} for a shelf.
   	 ViewName hview=null;
        int shelfId = 0;
   	    if(tp.getPathCount()==1){
			db.fine("Root is double clicked");
	           hview = ViewName.ROOT_VIEW;
	    }else if(tp.getLastPathComponent() instanceof ExplorerTreeNode ){
	       try{
				ExplorerTreeNode nodepane=(ExplorerTreeNode)tp.getLastPathComponent();
				INodeModel nodeModel=nodepane.getNe().getNodeModel();
				int nodeid=nodeModel.getNodeId();
				if(nodeModel.isMultishelf())
				{    //Inserting only the node id
					db.fine("a MS node is double clicked");
					hview=new ViewName(new int[] {nodeid});
				}
				else{
				    // shelfId is still 0 here, so a non-multishelf element always opens its first
				    // shelf.
				    hview=new ViewName(new int[] {nodeid,shelfId});
				    db.fine("a non MS node is double clicked"+hview);
				}
	       }
	       catch(NullPointerException g){
               if(db.on()){
	              SDebug.printStackTrace(g);
               }
         }
	    } else if(tp.getLastPathComponent() instanceof ExplorerTreeCard ){
	    	try{
				ExplorerTreeCard cardpane=(ExplorerTreeCard)tp.getLastPathComponent();
				ExplorerTreeNode nodepane=null;
				IEntityModel entity = null;
				int shelfid=0;
				int ishelfid=0;
				// The card's parent is the element node for a non-multishelf element, or a shelf
				// node whose parent is the element; in that case the shelf number is parsed from
				// the shelf label, e.g. "Shelf2" gives 2.
				if(tp.getParentPath().getLastPathComponent() instanceof ExplorerTreeNode ){
				     db.fine("a card of non MS node is double clicked");
				     nodepane =(ExplorerTreeNode)tp.getParentPath().getLastPathComponent();
					 shelfid=0;
					 ishelfid=0;
				} else if(tp.getParentPath().getParentPath().getLastPathComponent() instanceof ExplorerTreeNode ){
					db.fine("a card of MS node is double clicked");
					nodepane =(ExplorerTreeNode)tp.getParentPath().getParentPath().getLastPathComponent();
					ExplorerTreeShelf shelfpane =(ExplorerTreeShelf)tp.getParentPath().getLastPathComponent();
					String shelfstring=tp.getParentPath().getLastPathComponent().toString();
					nodepane.getNe().getNodeModel().getChassisModels();
					shelfid=Integer.parseInt(shelfstring.substring(5));
					entity = shelfpane.entityModel;
				}
			    // cardid is the card's one-based slot number, so slot 4 reads child 3 under the
			    // shelf's first child, and that slot's first child must be a module; a card whose
			    // parent and grandparent are not element nodes leaves nodepane null and ends in
			    // the NullPointerException handler.
			    int cardid=cardpane.getEntityModel().getSlot();
			    INodeModel nodeModel=nodepane.getNe().getNodeModel();
			    IEntityModel[] chasis=nodeModel.getChassisModels();
			    int nodeid=nodeModel.getNodeId();
			    // A card of a non-multishelf element uses the first chassis.
			    if(entity == null)
			       entity = chasis[ishelfid];
			    IModuleModel mi=(IModuleModel)( (IEntityModel)((IEntityModel)entity.getChildren().get(0)).getChildren().get(cardid-1)).getChildren().get(0);
			    int eqType=mi.getEqType();
			    
			    // Cards of types with no view, and cards marked deleted, produce no jump.
			    if(!isCardViewAvailable(eqType) || isCardDeleted(mi))
			    	return;
			    
			    hview=new ViewName(new int[] {nodeid,shelfid,cardid});  
	            
	        }
			catch(NullPointerException g){
			  if(db.on()){
				  SDebug.printStackTrace(g);
			  }
	      }
	      catch(ArrayIndexOutOfBoundsException h){
			 if(db.on()){
				 SDebug.printStackTrace(h);
			 }
		  }
		  catch(ClassCastException c){
			 if(db.on()){
				 SDebug.printStackTrace(c);
			 }
		   }  
    }else if((tp.getParentPath().getLastPathComponent() instanceof ExplorerTreeNode )){
    	   db.fine("a MS shelf is double clicked");
    	   try{
		       ExplorerTreeNode nodepane=(ExplorerTreeNode)tp.getParentPath().getLastPathComponent();
		       int nodeid=nodepane.getNe().getNodeModel().getNodeId();
		       int shelf=0;
			   shelf=Integer.parseInt(tp.getLastPathComponent().toString().substring(5));
			   hview=new ViewName(new int[] {nodeid,shelf});
    	    }catch(ArrayIndexOutOfBoundsException e){
				 if(db.on()){
					 SDebug.printStackTrace(e);
				 }
			 } catch(StringIndexOutOfBoundsException n){
				 if(db.on()){
					 SDebug.printStackTrace(n);
				 }
			 }catch(NullPointerException r){
				 if(db.on()){
					 SDebug.printStackTrace(r);
				 }
			 }catch(NumberFormatException o){
				 if(db.on()){
					 SDebug.printStackTrace(o);
				 }
			 }
	      }
	      else
		    return;
	      // The jump goes to the network view controller of the application's main panel; any
	      // exception thrown there is only logged.
	      AbstractViewController mvc=CtcApplication.instance().getMainPanel().getNetworkViewController();
	      try{
	    	 if(hview!=null)
		         mvc.tryJumpView(hview);
	      }catch(Exception m){
	    	  if(db.on()){
	    		  db.println("Exception"+m);
	    	     SDebug.printStackTrace(m);
	    	  }
	      }
    }

     
   //-----------------------------------------------------------------
   //                For Card Views
   //  Populate the cards and add it to the Tree. 
   //  FOR NON MS NODE, the cards find they way into the root
   //  node rather than shelf node
   //-----------------------------------------------------------------
    void populateCardsForShelf(IEntityModel ch,DefaultMutableTreeNode parent)
    {
        // Builds one card node per slot under parent and registers observers: the element node
        // (parent itself, or the shelf's parent) observes each slot entity and each card node
        // observes its module.
        try{
        	  List  mi = ch.getChildren();
          	 int length = 0;
          	 boolean isCRS = false;
          	  
          		// An element counts as CRS when its NE type contains "crs"; CRS chassis list slots
          		// directly, other chassis keep them under their first child.
          		if(ch.getNodeModel()==null) 
          			isCRS = false;
          		else if(ch.getNodeModel().getNeType() != null)
          		{ 
          			if((ch.getNodeModel().getNeType().indexOf("crs"))!= -1)
          				isCRS = true;
          			else 
          				isCRS = false;
          		}
          		else 
          			isCRS = false;
          	  List cardList;
         	  if(isCRS)
         	  {
    	        	  cardList = mi;
         	  }
         	  else 
         	  {
         		  // Non CRS shelves keep their slots one level down
         		  cardList = ((IEntityModel)mi.get(0)).getChildren();
         	  }
         	  length = cardList.size();
              ExplorerTreeCard mNode=null;
              int parentType=ch.getEqType();
              for(int i=0; i<length; i++)
              {
    		        String cardName="Empty";
                  IEntityModel[] cards = new IEntityModel[length];
                    cards[i] = (IEntityModel)cardList.get(i);
                    // The slot limits end the loop rather than skip a slot: e.g. under parent type
                    // 335 the first slot numbered above 8 stops the listing.
                    if(((parentType==335)||(parentType==336))&&(cards[i].getSlot()>M6_SLOTS))
                    	break;
                    if(((parentType==333)||(parentType==334))&&(cards[i].getSlot()>M2_SLOTS))
                    	break;
    	        	IModuleModel model=null;
    	        	int eqType=0;
    	        	boolean isDoubleSlot=false;
                    if(cards[i]!=null)
                    {
                       if(parent instanceof ExplorerTreeNode)
                           cards[i].addObserver((ExplorerTreeNode)parent);
                       else if(parent.getParent() instanceof ExplorerTreeNode)
                        	                      cards[i].addObserver((ExplorerTreeNode)parent.getParent());
                       List mi1 = (cards[i]).getChildren();
                       if(mi1.size()>0)
                       {
                          Object child= mi1.get(0);
                          // A deleted module leaves the slot named "Empty" with no model, so its
                          // card node observes nothing.
                          if(child instanceof IModuleModel && !isCardDeleted((IModuleModel)child))
                          {
                             model = (IModuleModel)child;
                             cardName=model.getEqLabel();
                             eqType=model.getEqType();
                             isDoubleSlot=checkIsDoubleSlot(eqType);
                             // TCC labels are replaced by the manufacturing data entry at this
                             // slot index, read per shelf when the node provides the multishelf
                             // feature; an empty entry falls back to the label.
                             if(cardName.startsWith("TCC"))
                             {
                                if(nodeSupportsMultiShelf(ch.getNodeModel()))

                                    cardName=ch.getNodeModel().getMfgData(ch.getShelfId()).get(i).toString();
                                else
                                    cardName=ch.getNodeModel().getMfgData().get(i).toString();
                                if(cardName.equalsIgnoreCase(""))
                                     cardName=model.getEqLabel();
                             }
                             else if(isCRS && cardName.equals("UNKNOWN"))
                                   continue;
                          }
                        }
                       // Non CRS names are "position - label" with position i+1; a double slot
                       // card skips the next slot, e.g. a double card at position 3 gives "3 - X"
                       // and the next node is at position 5. getActualNodeForSlot and the collapse
                       // methods rely on this skip.
                       if(!isCRS){
                           cardName=(i+1)+" - "+cardName;
                           if(isDoubleSlot)
                              i++;
                       }
                        else {
	       	        		 // CRS names use the SlotId text built from the slot's entity index.
	       	        		 String slotId = new SlotId(cards[i].getEntityIndex()).toString();
	     	                 cardName=slotId+" - "+cardName;
                        }
                        mNode = new ExplorerTreeCard(cardName,model,db);
                        // Nodes are appended at the end, so tree order follows the slot list
                        // order.
                        this.model.insertNodeInto(mNode,parent,parent.getChildCount());
                        if(model!=null)
                            model.addObserver(mNode);
                    }
              }
              // Handling of three slot card is here. Assuming mi has the children listed in slot order.
      		  int size = model.getChildCount(parent);
      		  for(int i=0; i<size; i++)
      		  {
      			  ExplorerTreeCard pane=(ExplorerTreeCard)model.getChild(parent,i);
      			  IEntityModel test = pane.getEntityModel();
      			  if(test!=null)
      			  {
      				  if(checkIsThreeSlot(test.getEqType()))
      				  {
      					  model.removeNodeFromParent((MutableTreeNode)model.getChild(parent,i-1));
      					  model.removeNodeFromParent((MutableTreeNode)model.getChild(parent,i+1));
      				  }
      			  }
      		  }
        }catch(NullPointerException g){
        	if(db.on())
        		SDebug.printStackTrace(g);
        }
        catch(ArrayIndexOutOfBoundsException a){
        	if(db.on())
        		SDebug.printStackTrace(a);
        }
        catch(ClassCastException co){
        	if(db.on())
        		SDebug.printStackTrace(co);
        }
      }


    /**
     * True only for the listed eq types, which the tree shows as one node covering two slots; the
     * loop body runs once because every branch clears isFlag.
     */
    boolean checkIsDoubleSlot(int eqType)
    {  boolean isDoubleSlot=false;
       boolean isFlag=true;
       while(isFlag)	
       {switch(eqType)
       {case 91:
        case 131:
        case 132:
        case 191:
        case 242:
        case 263:
        case 266:
        case 267:
        case 270:
        case 272:
        case 273:
        case 287:
        case 300:
        case 301:
        case 321:
        case 356:
        case 358:
        	    isDoubleSlot=true;
    	    	isFlag=false;
    	    	break;
    	default:
    		 isFlag=false;
    		 break;
        }
       }
       return isDoubleSlot;
    }
       boolean checkIsThreeSlot(int eqType)
       {  boolean isThreeSlot=false;
          boolean isFlag=true;
          while(isFlag)
          {switch(eqType)
          {case 0:
        	isThreeSlot=false;
        	isFlag=false;
        	break;
           default:
        	   isFlag=false;  
           	break;
          }
          }
          return isThreeSlot;
       }

    	
 
    /*
     * Adds a shelf under the given node and registers the
     * ExplorerTreeShelf as an observer of the shelf model.
     */
    public void addShelf(ExplorerTreeNode parentNode, IEntityModel entityModel,int shelfid) {
      // Adds a "ShelfN" node for one chassis, makes it observe the chassis model and inserts it
      // sorted under the element node; getChassisModels may throw AbstractCmsIOException, which is
      // caught.
      try
      {
        String shelfstring="Shelf"+shelfid;
        ExplorerTreeShelf mNode = new ExplorerTreeShelf(shelfstring,entityModel,db);
	parentNode.getNe().getNodeModel().getChassisModels();
        entityModel.addObserver(mNode);
        model.insertNodeSorted(parentNode,mNode);
      }
      catch(NullPointerException g){
        if(db.on())
        	SDebug.printStackTrace(g);
      }
      catch(AbstractCmsIOException u){
        if(db.on())
        	SDebug.printStackTrace(u);
      }

    }

  //-----------------------------------------------------------------
  //                Populate the shelves
  //-----------------------------------------------------------------  

    void populateShelvesForNode(IEntityModel[] chasis,ExplorerTreeNode par)
    {
       // One shelf node per chassis, each labelled "Shelf" plus its shelf id and observing its
       // chassis model; a failure part way leaves the shelves added so far.
       try{
           for(int i=0;i<chasis.length;i++)
           {
               int shelf=chasis[i].getShelfId();
               String shelfstring="Shelf"+shelf;
               ExplorerTreeShelf mNode = new ExplorerTreeShelf(shelfstring,chasis[i],db);
               chasis[i].addObserver(mNode);
               INodeModel nodeModel = par.getNe().getNodeModel();
               // For elements with the network explorer feature the element node also observes the
               // chassis list; collapseMSNodes removes that observer again.
               if(Feature.provides(nodeModel, Feature.NETWORK_EXPLORER)) {
		            nodeModel.getIChassisModelsInstance().addObserver(par);
               }
              model.insertNodeSorted(par,mNode);
	    }
      }
      catch(ArrayIndexOutOfBoundsException e){
        if(db.on()) {
           SDebug.printStackTrace(e);
        }
      }
      catch(NullPointerException u){
        if(db.on()) {
           SDebug.printStackTrace(u);
        }
      }
    }
 
    
    //-----------------------------------------------------------------
     //                Delete Shelf
     //-----------------------------------------------------------------  
    
    public void deleteShelf(IEntityModel cha,ExplorerTreeShelf pane)
    {
        // Removes the shelf node's chassis observer and the card observers under it, then the node
        // itself.
        try{
            cha.deleteObserver(pane);
            pane.toString();
            DefaultMutableTreeNode parent=(DefaultMutableTreeNode)pane.getParent();
            ExplorerTreeNode tempnode=(ExplorerTreeNode)parent.getUserObject();
            tempnode.getNe().getNodeModel().getChassisModels();
            collapseShelves(pane,pane.entityModel);
	     }catch(NullPointerException g){
           if(db.on())
              SDebug.printStackTrace(g);
         }
         catch(ClassCastException c){
           if(db.on())
             SDebug.printStackTrace(c);
         }
         // Outside the try so the shelf node leaves the tree even when observer cleanup threw.
         this.model.removeNodeFromParent(pane);
    }

    

    //-----------------------------------------------------------------
   //                 COLLAPSE THE NODES
   //  Need to deregister the cards which have been added to the
   //  notifier.
   //-----------------------------------------------------------------  

    void collapseMSNodes(ExplorerTreeNode par)
    {
    	// For each chassis, finds its shelf node by label and removes the observers added while
    	// expanding: the shelf on its chassis, the element on the chassis list and on each slot,
    	// and each card node on its module.
    	try{
    	IEntityModel inevmodel=null;
        INodeModel imodel=par.getNe().getNodeModel();
    	IEntityModel chasis[]= imodel.getChassisModels();
        for(int i=0;i<chasis.length;i++)
        {
        	IEntityModel shelf=chasis[i];
            int shelfPos = getShelfIndexfromNode(shelf.getShelfId(),par);
            // A chassis with no matching shelf node gives index -1, which throws and ends the
            // whole cleanup through the ArrayIndexOutOfBoundsException handler.
            ExplorerTreeShelf mNode=(ExplorerTreeShelf)par.getChildAt(shelfPos);
            shelf.deleteObserver(mNode);
            // Stop observing the chassis models of the node
            if(Feature.provides(imodel, Feature.NETWORK_EXPLORER))
            {    
        	    imodel.getIChassisModelsInstance().deleteObserver(par);
            }
	        	{
	        		// Slots sit under the chassis's first child, as populateCardsForShelf lays
	        		// them out for non CRS elements.
	        		IEntityModel cardModel= (IEntityModel) shelf.getChildren().get(0);   
			        inevmodel = cardModel;
	        	}
			List cards = inevmodel.getChildren();
			int length = cards.size();
            int count = mNode.getChildCount();
            // The module observers are removed by tree position, which skips the second slot of a
            // double slot card.
            for(int i1=0, child=0; child<count; i1++, child++)
            {
            	  IEntityModel cardModel=(IEntityModel)cards.get(i1);
 	              cardModel.deleteObserver(par);
            	  
                 if(cardModel.getChildren().size()>0)
                 {
    	        	 ExplorerTreeCard mNode1=(ExplorerTreeCard)( (DefaultMutableTreeNode)mNode.getChildAt(child)).getUserObject();
                     IModuleModel model=(IModuleModel)cardModel.getChildren().get(0);
                     if(model!=null)
        	              model.deleteObserver(mNode1);
                     // e.g. a double card in slot 3 at child 2 moves i1 past slot 4, so child 3
                     // pairs with slot 5.
                     if(model!=null && checkIsDoubleSlot(model.getEqType()) && !isCardDeleted(model))
                         i1++;
                  }
              }
  			}     
          }
          catch(ArrayIndexOutOfBoundsException e){
               if(db.on()) {
                  SDebug.printStackTrace(e);
               }
           }
           catch(NullPointerException g){
              if(db.on()) {
                  SDebug.printStackTrace(g);
              }
           }
           catch(AbstractCmsIOException a){
                 if(db.on()) {
                     SDebug.printStackTrace(a);
                 }
           }
        
    }   

    /**
     * Non-multishelf version: walks the first chassis's slots, one level down unless the NE type
     * contains "crs", removing the element as slot observer and each card node as module observer.
     */
    void collapseNodes(ExplorerTreeNode par){
         try{
           IEntityModel[] chasis= par.getNe().getNodeModel().getChassisModels();        
           IEntityModel shelfModel= chasis[0];
           List cards = shelfModel.getChildren();
           boolean nested=false;
           if((shelfModel.getNodeModel()!=null)&&(shelfModel.getNodeModel().getNeType() != null)&&(shelfModel.getNodeModel().getNeType().indexOf("crs"))== -1)
		  {
               nested=true;
               shelfModel= (IEntityModel)cards.get(0);
               cards = shelfModel.getChildren();
		  }
               
		  int length = cards.size();
          for(int i=0, child=0; i<length; i++, child++)
          {  IEntityModel cardModel=(IEntityModel)cards.get(i);
 	         cardModel.deleteObserver(par);
	        if(cardModel.getChildren().size()>0)
	        {
		     	// The card node is found by its tree position, which skips the second slot of a double slot card.
		     	ExplorerTreeCard mNode1=(ExplorerTreeCard)( (DefaultMutableTreeNode)par.getChildAt(child)).getUserObject();
		        IModuleModel model=(IModuleModel)cardModel.getChildren().get(0);
					model.deleteObserver(mNode1);
					// Double slot skipping applies only to the nested layout, matching the non CRS
					// naming branch in populateCardsForShelf, so tree children and slots stay
					// paired.
					if(nested && checkIsDoubleSlot(model.getEqType()) && !isCardDeleted(model))
						i++;
		    }
        }     
          }
          catch(ArrayIndexOutOfBoundsException e){
               if(db.on()) {
                  SDebug.printStackTrace(e);
               }
           }
           catch(NullPointerException g){
              if(db.on()) {
                  SDebug.printStackTrace(g);
              }
           }
    }   


  void collapseShelves( DefaultMutableTreeNode shelf,IEntityModel chshelf)
  {
            try{
                // The element node is read as the user object of the shelf's parent; the result
                // must be an ExplorerTreeNode or the cast throws outside the caught exceptions.
                ExplorerTreeNode par =(ExplorerTreeNode)( (DefaultMutableTreeNode)shelf.getParent()).getUserObject();
	            par.getNe().getNodeModel();	
                IEntityModel shelfModel= chshelf;
			    List cards = shelfModel.getChildren();
				{
		           // Slots are always read under the chassis's first child, the same layout as
		           // collapseMSNodes.
		           shelfModel= (IEntityModel)cards.get(0);
		           cards = shelfModel.getChildren();
				}
			  int cardlength = cards.size();
	          for(int i=0, child=0; i<cardlength; i++, child++)
	          {  IEntityModel cardModel=(IEntityModel)cards.get(i);
	 	         cardModel.deleteObserver(par);
		         if(cardModel.getChildren().size()>0)
		         {
			        IModuleModel model=(IModuleModel)cardModel.getChildren().get(0);
                   	     model.deleteObserver((ExplorerTreeCard)((DefaultMutableTreeNode)shelf.getChildAt(child)).getUserObject());
                   	     // Same double slot skip as building, e.g. a double card in slot 1 at
                   	     // child 0 makes child 1 pair with slot 3.
                   	     if(checkIsDoubleSlot(model.getEqType()) && !isCardDeleted(model))
                   	         i++;
				}
    	      }     
          }
           catch(NullPointerException g){
              // A null anywhere ends the cleanup, leaving later cards still registered.
              if(db.on()) {
                 SDebug.printStackTrace(g);
              }
              return;
           }
           catch(ArrayIndexOutOfBoundsException e){
               if(db.on()) {
                  SDebug.printStackTrace(e);
               }
            }
           catch(AbstractCmsIOException a){
                 if(db.on()) {
                     SDebug.printStackTrace(a);
                  } 
           }
           catch(IndexOutOfBoundsException e){
                if(db.on())
                   SDebug.printStackTrace(e);
           }
        }    
     
  
  //-----------------------------------------------------------------
    //   Various  AlarmStatus Observers for the Cards are registered.
    //-----------------------------------------------------------------
 void startObservingCardAlarm(IEntityModel model, ExplorerTreeCard pane)
 {
	 // Registers a card node on its card alarm store; skipped for uninitialised nodes and for
	 // models that are not modules or have no parent.
	 try{
         INodeModel imodel=model.getNodeModel();
         if( !imodel.isInited() )
	        return;
      if( model instanceof IModuleModel && model.getParent() != null ) // A vacant card should not be registered.
      {
         IAlarmStore mAlarmStore = imodel.getElementAlarmStore();
         IAlarmStore cardAlarmStore=null;
         // Nodes without the multishelf feature look the store up by shelf and slot, others by
         // slot only; a null store throws and is swallowed by the catch.
         if(!nodeSupportsMultiShelf(model.getNodeModel()))
            cardAlarmStore= mAlarmStore.getCardAlarmStore(model.getShelfId(),model.getSlot());
         else
        	cardAlarmStore=mAlarmStore.getCardAlarmStore(model.getSlot());
         cardAlarmStore.addAlarmStatusObserver(pane);
      }
	 }  catch(Exception u)
	   {
		 if(db.on())
	     SDebug.printStackTrace(u);
	}
}
	 
     void stopObservingCardAlarm(IEntityModel model, ExplorerTreeCard pane)
     { 
    	 try{
    		  // Same lookup as startObservingCardAlarm, without the module test, removing the
    		  // observer only when a store is found.
    		  INodeModel model1 = model.getNodeModel();
    		  if( !model1.isInited() )
    			  	 return;
    		  IAlarmStore mAlarmStore = model1.getElementAlarmStore();
    		  IAlarmStore cardAlarmStore=null;
    		  if(!nodeSupportsMultiShelf(model.getNodeModel()))
    			  cardAlarmStore= mAlarmStore.getCardAlarmStore(model.getShelfId(),model.getSlot());
    		  else
    			  cardAlarmStore=mAlarmStore.getCardAlarmStore(model.getSlot());
    		  if(cardAlarmStore!=null)
    			  cardAlarmStore.deleteAlarmStatusObserver(pane);
    	 }catch(Exception g){
			 if(db.on())
    		 SDebug.printStackTrace(g);
    	 }
    }

    public synchronized void refreshCard(ExplorerTreeCard pane)
    {
       // Pushes a value change for the card and reloads its parent, only while the card is still
       // attached to the tree.
       TreePath tpath = new TreePath(model.getPathToRoot(pane));
       if(pane.getParent()!=null){
    	   model.valueForPathChanged(tpath,pane);
           model.reload(pane.getParent());
       }
    }
    
     public String getProxyStatus(NetElement ne) {
        // Text form of the element's proxy configuration, both steps done by ProxyConfigHelper.
        String str1=ProxyConfigHelper.proxyToString(ProxyConfigHelper.getProxyConfig(ne));
        return str1;
    }
     
    public String  getToolTip(NetElement netElement){
	 	// Builds "name:" plus, for node types 1 and 2, the optical type name and a colon, then the
	 	// alarm counts, e.g. "N1:CR: 1, MJ: 0, MN: 2". Returns null with no model, an
	 	// uninitialised model or no connection, even after the prefix is built.
	 	INodeModel mNodeModel=netElement.getNodeModel();
        if(mNodeModel == null)
            return null;
        StringBuffer toolTip = new StringBuffer();
		toolTip.append(mNodeModel.getName()+":");      
        try{
				// An optical type outside NODE_OPT_TYPES throws; it is logged and the tooltip goes
				// on without that part.
				if(mNodeModel.getNodeType()==2 || mNodeModel.getNodeType()==1)
                toolTip.append(INodeType.NODE_OPT_TYPES[mNodeModel.getNodeOpticalType()]+":");
            }catch (Exception e) {
                db.severe("Caught "+e+", please check that INodeType.NODE_OPT_TYPES is up-to-date.");
            }
		if( mNodeModel == null || !mNodeModel.isInited() || !mNodeModel.getConnectionState()){
            return null;
        }
		IAlarmStore mAlarmStore = mNodeModel.getElementAlarmStore();
        IAlarmStatus alrmStatus=null;
		// Without an alarm store or status the tooltip is just the prefix.
		if(mAlarmStore!=null)
			alrmStatus=mAlarmStore.getAlarmStatus();
        if(alrmStatus!=null){
        int critAlarms = alrmStatus.critical();
        int majAlarms = alrmStatus.major();
        int minAlarms = alrmStatus.minor();
        toolTip.append("CR: "+critAlarms+", MJ: "+majAlarms+", MN: "+minAlarms);
        }
  return toolTip.toString();
    }   

    public synchronized ImageIcon setCardIcon(IEntityModel model,ExplorerTreeCard pane)
    {
            
    	// The starting state -1 matches no case in getIconOfCard, so the fallback icon is
    	// PROVISION_CARD_ICON; non-module models get it directly.
    	ImageIcon cardIcon=null;
        int eqpCardState=-1;
        cardIcon = getIconOfCard(eqpCardState);
        try{
            if( model == null || !( model instanceof IModuleModel )) {
                return cardIcon;
            }

        // Eq type 359 gets PROVISIONED_CARD's icon without any alarm lookup.
        if((model.getEqType()==359)&&(model instanceof IModuleModel ) ) {
        	       eqpCardState=PROVISIONED_CARD;
		       cardIcon =getIconOfCard(eqpCardState);
                return cardIcon;
            }
        } catch(Exception r)
        {
           if(db.on()){
        	   db.println("Caught "+r+" in setCardIcon1");
        	     SDebug.printStackTrace(r);
           }
        }
       try{
           // With an initialised node the card alarm store is found as in startObservingCardAlarm;
           // its counts become the card tooltip, e.g. "CR 0, MJ 1, MN 0", and the icon comes from
           // getCardAlarmIcon. A null store or status throws and is logged, leaving the fallback
           // icon.
           if(model.getNodeModel().isInited()) 
           {   
        	  IAlarmStatus alarmStatus = null;
        	  IAlarmStore mAlarmStore = model.getNodeModel().getElementAlarmStore();
        	  IAlarmStore cardAlarmStore=null;
        
        	  if(!nodeSupportsMultiShelf(model.getNodeModel()))
        		  cardAlarmStore= mAlarmStore.getCardAlarmStore(model.getShelfId(),model.getSlot());
        	  else
        		  cardAlarmStore=mAlarmStore.getCardAlarmStore(model.getSlot());
        	  alarmStatus = cardAlarmStore.getAlarmStatus();
        	  //Populating the tool tip again for any new alarm change
        	  String toolTip = new String();
        	  int critAlarms= alarmStatus.critical();
        	  int majAlarms= alarmStatus.major();
        	  int minAlarms= alarmStatus.minor();

        	  toolTip=("CR "+critAlarms+", MJ "+majAlarms+", MN "+minAlarms);

        	  pane.tooltip=toolTip;
        	  return (getCardAlarmIcon(alarmStatus,cardIcon,eqpCardState));
           }}
       catch(Exception r)
       {
          db.println("Caught "+r+" in setCardIcon2");
          if(db.on()){       
        	  SDebug.printStackTrace(r);
          }
       }
       return cardIcon;
    }
    //-----------------------------------------------------------------
    // Return the particular CardIcon.
    //-----------------------------------------------------------------
	public ImageIcon getIconOfCard(int eqpCardState)
	{
	ImageIcon cardIcon=null;
	        // ERROR_CARD shares the critical icon, ACTIVE_CARD and STANDBY_CARD share the default
	        // icon, and every unlisted state, including UNKNOWN_CARD (-1), gets the provision
	        // icon.
	        switch(eqpCardState)
	        {   case CRITICAL_CARD:
	                  cardIcon=CRITICAL_CARD_ICON;
	                   break;
	            case MAJOR_CARD:
	                  cardIcon=MAJOR_CARD_ICON;
	                    break;
	            case ERROR_CARD:
	                  cardIcon=CRITICAL_CARD_ICON;
	                    break;
	            case MINOR_CARD:
	                cardIcon=MINOR_CARD_ICON;
	                break;
	            case DELETED_CARD:
	                cardIcon=DELETED_CARD_ICON;
	                break;
	            case STANDBY_CARD:
	            case ACTIVE_CARD:
	                    cardIcon=DEFAULT_CARD_ICON;
	                    break;
	            case OOS_MT_CARD:
	                cardIcon=OOS_MT_CARD_ICON;
	                    break;
	            case PROVISIONED_CARD:
	                cardIcon=PROVISION_CARD_ICON;
	                    break;
	            default:
	                  cardIcon=PROVISION_CARD_ICON;
	             }
	     return cardIcon;
	}

    public ImageIcon  getCardAlarmIcon(IAlarmStatus al,ImageIcon cardIcon,int eqpCardState)
    {
        // Highest severity 0 gives the provision icon for NOT_PRESENT or MISMATCH cards and the
        // default icon otherwise; else the first non-zero count among critical, major and minor
        // picks the icon. A null status, or a non-zero severity with all three counts zero,
        // returns cardIcon unchanged. setCardIcon passes -1, so a card without alarms shows
        // DEFAULT_CARD_ICON.
        if(al!=null)
        {
                     if(al.getHighestSeverity()==0)
                          {
                              if(eqpCardState== NOT_PRESENT_CARD || eqpCardState==MISMATCH_CARD )
                                   cardIcon=PROVISION_CARD_ICON;
                              else
                                   cardIcon=DEFAULT_CARD_ICON;
                         }
                     else if(al.critical()>0)
                   cardIcon=CRITICAL_CARD_ICON;
                  else if(al.major()>0)
                     cardIcon=MAJOR_CARD_ICON;
                  else if(al.minor()>0)
                     cardIcon=MINOR_CARD_ICON;
         }
         return cardIcon;
    }
    public ArrayList getClientsForNE(INodeModel mModel)
    {
    	// Looks up proxy clients for the element's address, using the secure IP config in secure
    	// mode, and keeps the first client per host, e.g. clients on hosts A, A, B give two
    	// entries; entries that are not SckfwdClient are dropped and a failed lookup gives an
    	// empty list.
    	ArrayList clients=null ;
    	ArrayList newClients=new ArrayList();
    	ArrayList ipAddress=new ArrayList();
    	try{
    		String host;
    		if(  mModel.isSecureMode() )
                host =   InetUtil.makeDottedString(mModel.getSecureIpConfig().getIpAddress() );
				else host =   InetUtil.makeDottedString(mModel.getIpConfig().getIpAddress() );
		     // A result that is not an ArrayList throws ClassCastException, caught by the general
		     // handler.
		     clients=(ArrayList)CtcProxyFactory.getClients(host);
    	}catch(IOException e)
    	{
    		if(db.on())
    			{SDebug.printStackTrace(e);
    		     db.println("Error while fetching clients for the GNE");}
    	}
        catch(Exception e)
        {
    		if(db.on())
    		{  SDebug.printStackTrace(e);
   		     db.println("Error while fetching clients for the GNE");}
        }
     if(clients!=null)
     {
     for(int i=0;i<clients.size();i++)
     {
     Object obj=clients.get(i);
     // ipAddress holds the hosts already kept, so later clients on the same host are skipped.
     if(obj instanceof SckfwdClient && !ipAddress.contains(((SckfwdClient)obj).getHost()))
     {
         ipAddress.add(((SckfwdClient)obj).getHost());
         newClients.add(obj);
     }
     }
     }
     return newClients;
    }
    
    /*-------------------------------------------------------------------- 
     *                  Update
     * For now this will be called only when a new NetNode is discovered,
     * coz we are registered with the Network Nodes Notifier
     ---------------------------------------------------------------------*/ 
    
	public void update( Observable o, Object addedObj ){
	    // Only creation notices from the network are handled; the argument is taken to be the new
	    // NetElement, so each discovered element goes through addNode.
	    if( o instanceof Network.NetElementCreationNotifier ) {
	    	addNode((NetElement)addedObj);
        }
    }

}
