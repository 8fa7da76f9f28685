package com.ixroren.wallcooler.bridge2;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.timer.IdleTimer;
import com.obmevel.util.Log;
import com.obmevel.util.Log;
import com.obmevel.util.task.Status;
import com.obmevel.util.concurrent.StartableThread;
import com.ixroren.net.PacketHeader;
import com.ixroren.net.StatusListener;
import com.ixroren.net.StreamEndpoint;
import com.ixroren.net.TunnelConnection;
import com.ixroren.net.socket.BaseDataSocket;
import com.ixroren.net.socket.SslDataSocket;
import com.ixroren.wallcooler.bridge.BridgeService;
import com.ixroren.wallcooler.message.Message;
import com.ixroren.wallcooler.format.Describer;

import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;

/**
 * BridgeConnection contains the data socket to communicate with an
 * online user. It contains the reader thread so data can be read 
 * or sent.
 * 
 */

public class BridgeConnection  {
	
	private static final ServiceLogger log = new ServiceLogger("ixroren.vpn.core.bridge.BridgeConnection");

	/**
	 * Milliseconds: 45000 is 45 seconds.
	 */
	public static final long IDLE_TIMEOUT = 45000;
	
	private BaseDataSocket socket = new SslDataSocket();
	
	private Bridge bridge = null;

	
	
	//-------------------------------
	// Request / Repsonse Manager
	//-------------------------------

	//-------------------------------
	// how long to wait for a sync
	// response in milliseconds
	//-------------------------------
	private static final long SYNC_TIMEOUT = 15000;
	/**
	 * Maps request id to the Message object the requester waits on; that object also serves as its
	 * monitor.
	 */
	private final Hashtable<Integer, Message> pendingRequests = new Hashtable<Integer, Message>();
	
	//-------------------------------
	// Avoid recreations for each 
	// message that is sent
	//-------------------------------
	
	private final PacketHeader packetWriter = new PacketHeader();
	
	//------------------------------
	// Latency
	//------------------------------    
    
    public long getLatency(){
        long result = 0;
        
    	BaseDataSocket socket = getSocket();
    	
    	if (socket != null){
    		result = socket.getLatency();
    	}
    	
    	return result;
    }
    
    //------------------------------
    // Socket
    //------------------------------  
    
    private void setSocket(BaseDataSocket socket) {
        this.socket = socket;
    }

    private BaseDataSocket getSocket() {
        return socket;
    }

    /** The local address of the relay socket, 0 while there is none. */
    public long getLocalAddress() {
        BaseDataSocket s = getSocket();
        return (s != null) ? s.getLocalAddress() : 0L;
    }
    
    //------------------------------
    // Parent
    //------------------------------      
 
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public Bridge getBridge() {
        return bridge;
    }
    
    //------------------------------
    // State Management
    //------------------------------    
    
    public boolean isConnected() {
    	// The socket's compression flag: JMXBridgeManager sends it as ICD, which the console shows
    	// as the bridge's compression.
    	return getSocket().getCompressed();
    }

    
    //------------------------------
    // Connection
    //------------------------------ 

    public void start(Status result, BaseDataSocket socket) {
    	// Wakes requests left from an earlier socket before switching, so they return null rather
    	// than wait for a reply that cannot come.
    	releaseWaiters();
    	setSocket(socket);
    	startReader();
    	socket.addStatusListener(new SocketStatusListener());
	    
    	//------------------------
    	// Done
    	//------------------------
		log.info("Start", "OK");
	}
	
	public boolean isOpen(){
		TunnelConnection s = getSocket();
		
		return (s != null) && (s.isOpen()); 
	}
    
	public void stop() {
		log.info("Stop", "OK");
		
		stopReader();
		// Throws a NullPointerException when the socket was never set.
		getSocket().close();
		stopConsumers();
		// Waiters are released after the reader stops, so no late response can refill the map.
		releaseWaiters();
		
		//------------------
		// Remove links
		//------------------
		
		if (getBridge() != null){
			setBridge(null);
		}
	}
	
	
	//------------------------------
	// Timer Status
	//------------------------------ 
	
	public IdleTimer getStatus(){
		TunnelConnection s = getSocket();
		
		return (s != null) ? s.getIdleTimer() : null;
	}	
    
    //------------------------------
	// Administration
	//------------------------------
	
	public Message request(Message req, String destID) {
		return request(req, destID, SYNC_TIMEOUT);
	}

	public Message request(Message req, String destID, long timeout) {
		Message res = null;				

		//--------------
		// Register 
		//--------------
		
		req.setRequest(true);
		// A fresh id per request is what pairs it with its response in pendingRequests.
		req.setId(Message.nextId());

		//--------------
		// Send 
		//--------------
		
		long ts = System.currentTimeMillis();
		log.info("Admin", "Synchron Request...", 
				new String[]{"Dst", "Timeout", null},
				new Object[]{destID, timeout, Describer.describeMessage(req)});
		
		Message waiter = new Message();
		registerWaiter(req, waiter);
		if (sendMessage(req, destID)){
			res = waitForResponse(req, waiter, timeout);
		}else{
			takeWaiter(req);
		}
		
        log.finest("Admin", "Synchron Request " + ((res != null) 
  				  ? "OK" : "NOK"), 
				new String[]{"Dst", "Duration", null},
				new Object[]{destID, Log.elapsed(ts), Describer.describeMessage(req)});
		
		return res;
	}
    

    
	public boolean reply(Message req, Message res) {
		// The response reuses the request's id and destination so the peer's waiter can find it.
		res.setId(req.getId());
		res.setRequest(false);
		res.setDestination(req.getDestination());
		
		return sendMessage(res, req.getDestination());
	}

	//------------------------------
	// Request
	//------------------------------
	
	private Message waitForResponse(Message req, Message result, long timeout) {
		// The empty message keeps its initial id until a response is copied in; an id equal to the
		// request id means success.
		Object sem = result;
		
        synchronized(sem){
            try{
            	// A wait that times out or is released early leaves the id unchanged, giving null.
            	// On timeout the entry stays in pendingRequests.
            	if (result.getId() != req.getId()){
            		sem.wait(timeout);
            	}
            }catch(InterruptedException e){}
		}
        
        // Compares the ids by value as primitives.
        if (result.getId() == req.getId()){
        	return result;
        }
		
		return null;
	}

	private boolean dispatchResponse(Message msg) {
		boolean result = false;
		
		//----------------------------------
		// Response for a request?
		//----------------------------------
		
		if ((msg.getId() == 0)||(msg.isRequest())){
			return false;
		}
		
		//----------------------------------
		// Get waiter
		//----------------------------------
		
		Message resp = takeWaiter(msg);
		
		if (resp != null){
			// The data is copied before notifyAll, so the woken requester sees the full response.
	        synchronized(resp){
	        	resp.copyFrom(msg);
	        	resp.notifyAll();
	        	result = true;
			}
		}
		
		return result;
	} 

	private Object registerWaiter(Message req, Message waiter){
		synchronized(pendingRequests){
			// Registered before the send in request(), so a quick response cannot arrive before
			// its waiter exists.
			pendingRequests.put(req.getId(), waiter);
		}
		
		return waiter;
	}

	private Message takeWaiter(Message res){
		synchronized(pendingRequests){
			return pendingRequests.remove(res.getId());
		}
		
		
	}
	
	private void releaseWaiters(){
		synchronized(pendingRequests){
			
			//-----------------------------------
			// Notify all waiters
			//-----------------------------------
			
			for(Message waiter : pendingRequests.values()){

				synchronized(waiter){
					waiter.notifyAll();
				}
				
			}
			
			//-----------------------------------
			// Empty the list of waiters
			//-----------------------------------
			pendingRequests.clear();
		}
	}
	
    
    //------------------------------
	// I/O
	//------------------------------
    
    public boolean sendMessage(Message output, String destID) {
    	boolean result = false;
        // The destination is written into the message itself before serializing.
        output.setDestination(destID);
        
        try {

        	//-----------------
        	// Send Message
        	//-----------------
        	
    		log.finer("Admin", "Send...",
    				null, Describer.describeMessage(output));
    		
        	byte[] bytes = output.toBytes();
            
        	// frame type 3 carries admin messages
        	writeFrame((byte) 3, bytes, 0, bytes.length);
            
        	//-----------------
        	// Done
        	//-----------------
        	
    		log.fine("Admin", "Send OK",
    				null, Describer.describeMessage(output));
    		
    		// Full dumps only at FINEST, avoiding the cost otherwise.
    		if (log.isLoggable(Level.FINEST)){
        		output.dump(log, Level.FINEST, "Admin");
        	}
            
            result = true;
            
		} catch (IOException e) {
			log.logException(Level.WARNING, "Admin", "Send Failed", 
					null, Describer.describeMessage(output),
					e, false);
		}
        return result;
    }
	
	/**
	 * The frame type selects the receiver: 3 is admin messages, other values go to bridge
	 * services.
	 */
	public void writeFrame(byte type, byte[] payload, int offset, int size) throws IOException{
		BaseDataSocket s = getSocket();
		if ((s == null) || (!s.isOpen())){
			throw new IOException("Send Failed: no connection");
		}

		// Serializes writers, since packetWriter is shared and frames must not interleave on the
		// socket.
		synchronized(this){
            try {
                packetWriter.setDataType(type);
                s.write2(packetWriter, payload, offset, size);
            }catch(IOException e){
            	log.logException(Level.WARNING, "Socket", "Send Failed",
            			"Size", size,
            			e, false);
            	
            	throw new IOException("Send Failed: " + e.getMessage());
            }
		}
	}

    
    private SocketReader readerThread = null;
    
    private void startReader(){
    	// At most one reader; a second start replaces the existing thread.
    	stopReader();
    	readerThread = new SocketReader();
    	readerThread.launch();
    }
    
    
    private void stopReader(){
    	if (readerThread != null){
    		readerThread.shutdown();
    		readerThread = null;
    	}
    }
    
    
    //-----------------------------
    // Administrative Messages
    //-----------------------------

    final private Hashtable<String,ConsumerSlot> consumers = new Hashtable<String, ConsumerSlot>();
    
    public void registerConsumer(String name, AdminConsumer consumer) {
    	
    	ConsumerSlot slot = findConsumer(name);
    	
    	// A replaced consumer keeps its queue and thread; messages queued before any consumer
    	// existed start the worker now.
    	if (slot != null){
    		slot.setConsumer(consumer);
    	}else{
    		consumers.put(name, new ConsumerSlot(consumer));
    	}
	}
	
    private ConsumerSlot findConsumer(String name){
    	if (name == null){
    		return null;
    	}
    	return consumers.get(name);
    }
    
    private void consumeMessage(Message message) {
    	String destId = message.getDestination();
    	
    	//---------------------------------
    	// Find Consumer
    	//---------------------------------
    	ConsumerSlot slot = findConsumer(destId);
    	
    	if (slot != null){

        	//---------------------------------
        	// Queue the message to prevent 
        	// blocking the network stack
        	//---------------------------------
    		
    		long ts = Log.now();
    		// Hands off to a queue so the reader thread returns to the socket quickly; taking over
    		// one second is reported as severe.
    		slot.enqueue(message);
    		
    		long diff = Log.elapsed(ts);
    		if (diff > 1000){
    			log.report(Level.SEVERE, "AdminMsg Reader", "consumeMessage took " + diff + " ms (>1s)", 
    					new String[]{"Msg", "Duration"}, 
    					new Object[]{Describer.describeMessage(message), ServiceLogger.formatDuration(diff)});
    		}
    		
    		
    	}else{
    		// Messages with no registered consumer are logged and dropped.
    		log.info("AdminMessage", "Cannot find consumer", "ID", destId);		
    	} 
	}
    
    private void stopConsumers(){
    	for(ConsumerSlot slot : consumers.values()){
    		slot.stop();
    	}
    } 
    
	//===============================
	// Nested Classes
	//===============================

	class ConsumerSlot{
		private AdminConsumer consumer = null;
    	/**
    	 * Holds 50 messages; enqueue starts dropping with fewer than 5 slots left, so about 45 can
    	 * wait.
    	 */
    	private ArrayBlockingQueue<Message> queue = new ArrayBlockingQueue<Message>(50);
    	private ConsumerThread worker = null;
    	
    	public ConsumerSlot(AdminConsumer consumer){
    		this.consumer = consumer;
    	}
    	
    	
		public void setConsumer(AdminConsumer consumer){
			this.consumer = consumer;
			
			//----------------------------
			// Start worker if queue is 
			// not empty
			//----------------------------
			
			if (queue.size() > 0){
				startWorker();
			}
		}
		
    	public void enqueue(Message msg){
    		if (queue.remainingCapacity() < 5){
        		log.report(Level.SEVERE, "BridgeConnection", "AdmMsgQueue Full, Ignore Msg", 
        				new String[]{"Size", "Bridge", null}, 
        				new Object[]{queue.size(), Describer.describeServiceInfo(getBridge()),
        						Describer.describeMessage(msg)}); 
    			return;
    		}
    		
    		try {
    			// No worker starts without a consumer; messages wait until setConsumer.
    			if (this.consumer != null){
    				startWorker();
    			}
    			
				// Blocks if the remaining slots fill between the check and the put.
				queue.put(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		
    	}
    	
    	/**
    	 * The queue keeps its unconsumed messages after stop.
    	 */
    	public synchronized void stop(){
    		if (worker != null){
        		worker.shutdown();
        		worker = null;    			
    		}
    	}
    	
    	private synchronized void startWorker(){
    		if (worker == null){
    			worker = new ConsumerThread();
    			worker.launch();
    		}
    	}	
    	
		class ConsumerThread extends StartableThread {
			@Override
			public void execute() {
				try{
					//--------------------------------
					// abort thread processor?
					//--------------------------------
					while(isActive()){
						//--------------------------------
						// Read next Message from queue
						//--------------------------------
						Message msg = queue.take(); //blocks if empty
						
						try{
							// A failing consumer is logged and the loop goes on to the next
							// message.
							consumer.consume(BridgeConnection.this, msg);
						}catch(Throwable t){
							log.logException(Level.WARNING, "ConsumerHandler", "Consume Failed", 
									t, true);
						}
					}
					
				}catch(InterruptedException e){
				}
			}
		}
		
		
		
    }
    
    class SocketReader extends StartableThread{
    	
		@Override
		public void execute(){

			// The socket and bridge are read once at start, so this thread keeps using them even
			// after later setSocket or setBridge calls.
			BaseDataSocket s = getSocket();
			Bridge bridge = getBridge();
			
			log.fine("Socket Reader", "Start");
			// The reader's buffer, 32767 bytes, holds one frame payload; size gives the valid
			// length.
			byte[] buffer = new byte[32767];
			
			try{
				PacketHeader ph = new PacketHeader();

				//----------------------
				// Stop thread?
				//----------------------
				while ((isActive()) && (s != null)){
					
					//--------------------------
					// Read the Packet Header
					//--------------------------
					s.read2(ph, buffer);
					
					byte type = ph.getDataType();
					int size = ph.getSize();
					
					//----------------------
					// Admin Message
					//----------------------
					
					if (type == 3){
						Message m = new Message();
						m.readBytesRange(buffer, 0, size);

				    	long ts = System.currentTimeMillis();
				    	
						log.fine("Admin", "Msg Received",
			    				null, Describer.describeMessage(m));

						if (log.isLoggable(Level.FINEST)){
							m.dump(log, Level.FINEST, "Admin");
			        	}
										
						boolean handled = false;
						
						//----------------------------------
						// Response for a request?
						//----------------------------------
						if (!m.isRequest()){
							handled = dispatchResponse(m);
						}
						
						//----------------------------------
						// Notify Consumer
						//----------------------------------
						
						if (!handled){
							
							//---------------------------------
							// Notify consumers (blocking)
							//---------------------------------
							consumeMessage(m);
						}
						
						
						log.finest("Admin", "Msg Processed",
				    			new String[]{null, "Duration"},
				    			new Object[]{Describer.describeMessage(m), Log.elapsed(ts)});
					
					//----------------------
					// Other Data Stream
					//----------------------    						
					}else{
						
						// Service frames are looked up by frame type on the bridge.
						BridgeService service = bridge.getService(type);
						if (service != null){
							service.onReceive(buffer, size);
						}else{
							log.info("SocketRunner","Cannot find Service",
									"ID", type);
						}
					}
					
				}
			}catch(IOException e){
				// I/O errors after shutdown are expected and not printed.
				if (isActive()){
					e.printStackTrace();
				}
			}
			
			log.fine("Socket Reader", "Stop");
  
		}
    }
    
    
    
    class SocketStatusListener implements StatusListener{
    	@Override
    	public void onStatusChanged(StreamEndpoint source, int newState) {
    		Bridge bridge = getBridge();
    		
			// State 0 stops the owning bridge.
			if ((newState == 0) &&
					(bridge != null)){
				bridge.stop();
    		}
    	}
    }
    



	
	
}
