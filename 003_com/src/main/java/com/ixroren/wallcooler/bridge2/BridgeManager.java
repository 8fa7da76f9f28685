package com.ixroren.wallcooler.bridge2;

import com.obmevel.util.AddressUtil;
import com.obmevel.util.Log;
import com.obmevel.util.task.Status;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.wallcooler.core.CoreBase;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps the active bridges keyed by bridge identity, the auto-connect account, and the bridge
 * listeners.
 */
public class BridgeManager 
	extends 
		CoreBase {

	//------------------------------
	// Currently Active Bridges
	//------------------------------
	
	private final Hashtable<Integer, Bridge> bridges = new Hashtable<Integer, Bridge>();

	private String accountId = null;
	
	private String accountHash = null;
	
	public static final String BRIDGES_NAME = "Bridges";
	public static final String ACCOUNT_ID_ATTR = "ACCUID";
	public static final String ACCOUNT_HASH_ATTR = "ACHASH";
	
	//-----------------
	// Listeners
	//-----------------
	
	private Vector<BridgeListener> listeners = new Vector<BridgeListener>(); 
	
	
	//------------------------------------------
	// Get Bridge
	//------------------------------------------
		
	public Bridge getBridge(int id){
		return bridges.get(id);   	
	}

	
	/**
	 * Auto-connect is on exactly while an account id is stored, so clearing it turns the feature
	 * off.
	 */
	public void disableAutoConnect(){
		setAccountId(null);
		setAccountHash(null);
		Log.print("Bridge AutoConnect: Off");
	}
	
	/**
	 * Values are stored and traced only when uid or hash differs, so repeated calls with the same
	 * values are silent.
	 */
	public void enableAutoConnect(String uid, String hash){
		if (!AddressUtil.equal(uid, getAccountId()) ||
				!AddressUtil.equal(hash, getAccountHash())){
			setAccountId(uid);
			setAccountHash(hash);
			Log.print("Bridge AutoConnect: On ('" + uid + "')");
		}
	}
	
	public boolean isAutoConnectEnabled(){
		return (getAccountId() != null);
	}
	
	public String getAccountId(){
		return accountId;
	}
	
	private void setAccountId(String uid){
		this.accountId = uid;
	}
	
	private String getAccountHash(){
		return accountHash;
	}
	
	private void setAccountHash(String hash){
		this.accountHash = hash;
	}
	
	//------------------------------------------
	// Bridge Management
	//------------------------------------------

	/**
	 * Stops all bridges
	 */
	public void disconnectAll() {
		// Copies and clears under the lock, then stops bridges outside it, so stop() callbacks
		// cannot deadlock on the map.
		Hashtable<Integer, Bridge> clone = null;
		synchronized(bridges){
			clone = (Hashtable<Integer, Bridge>)bridges.clone();
			bridges.clear();
		}
		for(Bridge b : clone.values()){
			b.stop(); 
		}
		
		Log.flush();
		// A null bridge tells listeners that all bridges were removed at once.
		fireBridgeRemoved(null);
	}
	
	public Bridge createBridge(BridgeConnection conn){
		
		// Links both directions before registering, so listeners told of the new bridge see a
		// connected one.
		Bridge result = new Bridge(this);
		result.attach(conn);
		conn.setBridge(result);
		
		registerBridge(result);
		return result;
	}		
	

	/**
	 * Finds a bridge that is connected to the user id
	 * @param uid
	 * @return
	 */
	public Bridge findBridge(String uid){
		synchronized(bridges){
			Iterator<Bridge> it = bridges.values().iterator();
			
			while(it.hasNext()){
				Bridge b = it.next();
				// Returns the first match; with several bridges for one account, map order decides
				// which.
				if (AddressUtil.equal(b.getRemoteInfo().getAccountId(), uid)){
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the currently active bridges -- a live view backed by
	 * the bridges map
	 * 
	 * @return	returns a Collection of {@link Bridge} Objects
	 */
	public Collection<Bridge> getBridges() {
		// Live view: iterating it while bridges are added or removed can fail unless the caller
		// synchronizes on the map.
		return bridges.values();
	}
    
	public int getBridgeCount(){
		return bridges.size();
	}
	
	/**
	 * Size and fill happen under one lock, so the array length matches the entries copied.
	 */
	public int[] getBridgeIds(){
		int[] ids;
		synchronized(bridges){
			ids = new int[bridges.size()];
			
			int cnt = 0;
			Iterator<Bridge> it = bridges.values().iterator();
			
			while(it.hasNext()){
				Bridge b = it.next();
				
				ids[cnt] = b.getIdentity();
				cnt++;
			}
		}
		return ids;
	}
	
	/**
	 * Register a new Bridge 
	 * @param bridge
	 */
	public boolean registerBridge(Bridge bridge) {
		// A second bridge with an already registered identity is rejected and the first one kept.
		boolean added = false;
		
		synchronized(bridges){
			
			int id = bridge.getIdentity();
			
			//---------------------------------------
			// Add the bridge if not registered yet
			//---------------------------------------
 
			if (bridges.get(id) == null){
				bridges.put(id, bridge);
				added = true;
			}
			
		}
		
		//-------------------------------------------
		// Feedback
		//-------------------------------------------
		Log.flush();
		
		//--------------------------------------
		// Notify Listeners
		//--------------------------------------
		
		if (added){
			// Listeners are notified outside the map lock and only when the map actually changed.
			fireBridgeAdded(bridge);
		}
		
		return added;
	}
	
	/**
	 * Remove a Bridge 
	 * @param bridge
	 */
	public boolean unregisterBridge(Bridge bridge) {
		boolean removed = false;
		
		synchronized(bridges){
			
			int id = bridge.getIdentity();
			//---------------------------------------
			// Remove the bridge if exists
			//---------------------------------------

 
			if (bridges.get(id) != null){
				bridges.remove(id);
				removed = true;
			}
			
		}
		
		//-------------------------------------------
		// Feedback
		//-------------------------------------------
		
		Log.flush();
		
		//--------------------------------------
		// Notify Listeners
		//--------------------------------------
		
		if (removed){
			// Listeners hear only of real removals; removing an unknown bridge returns false
			// silently.
			fireBridgeRemoved(bridge);
		}
		
		return removed;
	}

	
	public void autoConnect(ClientInfo[] clients) {
		String accUID = getAccountId();
		
		// Does nothing without clients or without an enabled account.
		if ((clients == null) || (clients.length <= 0) || (accUID == null)){
			return;
		}
		
		for(ClientInfo info : clients){
			// Only the first client with the matching account is connected.
			if (AddressUtil.equal(info.getAccountId(), accUID)){
				connectToBridge(info.isOnline(), info, accUID, getAccountHash());
				break;
			}
		}
	}
	
	private void connectToBridge(boolean isOnline, ClientInfo info, String accountId, String password) {
	
		Status result = new Status();
		getApplication().getConnectionManager().openConnection(
				result, accountId, password, true);

		// When the bridge limit is reached, auto-connect is switched off so later client lists do
		// not retry.
		if (result.hasStatus("CONNECTION_STATUS_MAX_BRIDGES_REACHED")) {
			disableAutoConnect();
		}
		
    }
	
    //------------------------------------------
    // XMLSerializeable
    //------------------------------------------
    

	@Override
	public void writeXml(Document doc, Element target) {
		
		// Null values are omitted, so readXml later sees an empty string and disables
		// auto-connect.
		if (getAccountId() != null){
			target.setAttribute(ACCOUNT_ID_ATTR, getAccountId());
		}
		
		if (getAccountHash() != null){
			target.setAttribute(ACCOUNT_HASH_ATTR, getAccountHash());
		}
	}
	@Override
	public void readXml(Document doc, Element source) {
		
		String id = source.getAttribute(ACCOUNT_ID_ATTR);
		String hash = source.getAttribute(ACCOUNT_HASH_ATTR);
		
		// a missing attribute is read as an empty string
		if ((id == null) || (id.length() == 0)){
			disableAutoConnect();
		}else{
			// The hash may be empty when only the id attribute is present.
			enableAutoConnect(id, hash);
		}
	}
    
    @Override
    public String getTypeName() {
    	return BRIDGES_NAME;
    }

    //---------------------------------
    // Listeners
    //---------------------------------
  
	public synchronized void addListener(BridgeListener listener){
        // A listener is added at most once.
        if(!listeners.contains(listener)){
            listeners.addElement(listener);
        }
	}
    
	public synchronized void removeListener(BridgeListener listener){
        listeners.remove(listener);
    }

	private void fireBridgeAdded(Bridge b){
        // The fire methods iterate by index without holding the listener lock.
        for(int i = 0; i < listeners.size(); i++){
    		BridgeListener aol = listeners.elementAt(i);
    		aol.onBridgeAdded(b);
    	} 
	} 

	private void fireBridgeRemoved(Bridge b){
        for(int i = 0; i < listeners.size(); i++){
    		BridgeListener aol = listeners.elementAt(i);
    		aol.onBridgeRemoved(b);
    	} 
	} 
	
	void fireBridgeStatusChange(Bridge b, int status){
        for(int i = 0; i < listeners.size(); i++){
    		BridgeListener aol = listeners.elementAt(i);
    		aol.onBridgeStatusChange(b, status);
    	} 
	} 
}
