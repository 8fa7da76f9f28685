package com.ixroren.wallcooler.bridge.api;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Task;
import com.obmevel.util.concurrent.StartableThread;
import com.ixroren.net.tcp.TCPConnection;
import com.ixroren.wallcooler.bridge2.Bridge;
import com.ixroren.wallcooler.format.Describer;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This handler manages a collection of TCPSockets.
 *
 */
public class TcpSocketHandler
{
	private static final ServiceLogger logger = new ServiceLogger("ixroren.vpn.core.service.TCPRoutingService.TCPSocketHandler");
	
	public TcpSocketHandler()
	{
		clearSockets();
	}
	
	/**
	 * Associated Service
	 */
	private TcpRoutingService connection = null;

	/**
	 * Set Associated Service
	 */
	public void setConnection(TcpRoutingService pConnection)
	{
		connection = pConnection;
	}
	
	/**
	 * Get Associated Service
	 */
	public TcpRoutingService getConnection()
	{
		return connection;
	}
	
	/**
	 * Opened Socket List
	 */
	private final Vector<TCPConnection> socketList = new Vector<TCPConnection>();
	
	/**
	 * Opened Sockets by id
	 */
	private Hashtable<Integer, TCPConnection> socketsById = new Hashtable<Integer, TCPConnection>();
	
	/**
	 * Opened Socket Lock
	 */
	private final Object socketLock = new Object();
	
	/**
	 * Get Socket Count
	 */
	public int getSocketCount()
	{
		return socketsById.size();
	}
	
	/**
	 * Get Opened Socket at Position
	 */
	private TCPConnection getSocketAt(int index)
	{
		TCPConnection socket = null;
		try
		{
			// The list can shrink between the count read and this lookup; null tells the caller
			// the list changed.
			if(socketList.size()>index)
			{
				socket = socketList.elementAt(index);
			}
		}
		catch(Exception ex)
		{
			// ignore
		}
		return socket;
	}
	
	/**
	 * Add New Socket
	 */
	public boolean addSocket(TCPConnection socket)
	{
		// connection control
		boolean added = false;
		if(socket.isPassive())
		{
			// passive
			int id = allocateId();
			// A result of -1 means every slot in the range was taken; the socket is then closed
			// and rejected.
			if(id>-1)
			{
				socket.setTtl(id);
				added = true;
			}
		}
		else
		{
			// active is always OK
			added = true;
		}
		// add new connection
		if(added)
		{
			synchronized(socketLock)
			{
				// Active sockets keep the id they already carry; a duplicate id replaces the table
				// entry while the list keeps both.
				socketsById.put(socket.getTtl(), socket);
				socketList.addElement(socket);
			}
		}
		else
		{
			logger.warning("Socket", "Rejected: Max Socket reached", 
				new String[]{"Count", "TCPSocket"}, 
				new Object[]{getSocketCount(), Describer.describeSocketInfo(socket)});
			socket.close(false);
		}
		// The reader starts even when the socket was rejected, so a reader may run with an empty
		// list.
		startReader();
		return added;
	}

	/**
	 * Get Socket By Id
	 */
	public TCPConnection getSocket(int id)
	{
		return socketsById.get(id);
	}
	
	/**
	 * Clear Sockets
	 */
	public void clearSockets()
	{
		synchronized(socketLock)
		{
			// The clone lets the loop walk a fixed snapshot while the live table is cleared
			// afterwards; handlers run before the lists are emptied.
			for(TCPConnection socket:((Hashtable<Integer, TCPConnection>)socketsById.clone()).values())
			{
				Task handler = socket.getHandler();
				if(handler!=null && !handler.isDone())
				{
					handler.execute();
				}
				// close stream sockets
				if(socket instanceof TcpSocket)
				{
					socket.close(true);
				}
			}
			socketList.clear();
			socketsById.clear();
		}

		// The reader is stopped after the lock is released, so a concurrent add may start a new
		// one right after.
		stopReader();
	}
	
	/**
	 * Remove Socket By Id
	 */
	public boolean removeSocket(int id)
	{
		TCPConnection socket = null;
		synchronized(socketLock)
		{
			socket = socketsById.remove(id);
			if(socket!=null)
			{
				socketList.remove(socket);
			}
		}
		if(socket!=null)
		{
			// The socket's handler runs outside the lock, so handlers that call back into this
			// class do not deadlock on socketLock.
			Task handler = socket.getHandler();
			if(handler!=null && !handler.isDone())
			{
				handler.execute();
			}
		}
		return socket!=null;
	}

	/**
	 * On Demand Max Socket Limiter
	 */
	public static final int MAX_ID = 127;
	/**
	 * Ids cycle over 0..125 only, so at most 126 passive sockets per authorization state; the scan
	 * skips MAX_ID itself.
	 */
	private static final int ID_LIMIT = MAX_ID - 1;
	private final Object idLock = new Object();
	private int lastId = 0;
	private int allocateId()
	{
		int id = -1;
		// is authorized?
		boolean authorized = getConnection().getSession().isAuthorized();
		synchronized(idLock)
		{
			// The scan starts one past the last id handed out, so ids rotate rather than reusing
			// the lowest free one at once.
			int current = lastId;
			// scan
			for(int i=0; i<ID_LIMIT; i++)
			{
				// reset limit control
				current = (++current)>=ID_LIMIT? 0 : current;
				// build id 
				int idplus = current;
				if(authorized)
				{
					// Authorized sessions set bit 128, so their ids fall in 128..253 and never
					// collide with unauthorized ids 0..125, e.g. slot 5 becomes 133.
					idplus = (idplus | 128);
				}
				// check
				if(getSocket(idplus)==null)
				{
					// ok, found
					id = idplus;
					lastId = current;
					break;
				}
			}
		}
		return id;
	}

	/**
	 * Reader Thread
	 */
	private SocketReaderThread readerThread = null;
	
	/**
	 * Start Reader Thread
	 */
	private synchronized void startReader()
	{
		if(readerThread==null)
		{
			readerThread = new SocketReaderThread();
			readerThread.launch();
		}
	}
	
	/**
	 * Stop Reader Thread
	 */
	private synchronized void stopReader()
	{
		if(readerThread!=null)
		{
			readerThread.shutdown();
			// wake it if idle
			readerThread.signal();
			readerThread = null;
		}
	}
	
	/**
	 * Wake Up Reader Thread
	 */
	public void wakeReader()
	{
		// The field is copied once so a concurrent stopReader setting it to null cannot cause a
		// null dereference.
		SocketReaderThread reader = readerThread;
		if(reader!=null)
		{
			reader.signal();
		}
	}
	
	/**
	 * Socket Reader Thread
	 */
	class SocketReaderThread extends StartableThread
	{
		private final Object waitLock = new Object();
		
		@Override
		public void execute()
		{
			TcpRoutingService router = getConnection();
			Bridge bridge = router.getSession();
			// Byte 0 of the buffer stays free, reads start at offset 1 and fill at most 32766
			// bytes.
			byte[] buffer = new byte[0x7FFF]; // 32767
			int max = buffer.length-1;
			boolean finest = logger.isLoggable(Level.FINEST);
			boolean finer = logger.isLoggable(Level.FINER);
			while(isActive())
			{
				// activity flags
				boolean readAll = false;
				boolean idle = true;
				// get current count
				int count = getSocketCount();
				if(finer && count>0)
				{
					logger.finer("SocketReader", "Read All TCP", 
						new String[]{"Count"}, 
						new Object[]{""+count});
				}
				// read sockets
				for(int index=0; index<count; index++)
				{
					// get
					TCPConnection socket = getSocketAt(index);
					// check
					if(socket==null)
					{
						// list changed meanwhile
						idle = true;
						break;
					}
					else if(socket.canSend() && !(socket instanceof TcpSocket))
					{
						try
						{
							// read in thread
							int size = socket.read(buffer, 1, max);
							if(finest)
							{
			    				logger.finest("SocketReader", "Socket Data Read", 
			    					new String[]{"Size", "Socket"},
			    					new Object[]{""+size, Describer.describeSocketInfo(socket)});
							}
			    			if(size>0)
			    			{
			    				// encode and send immediately
			    				router.sendFrame(socket, buffer, size);
			    				readAll = true;
			    				if(finest)
			    				{
				    				logger.finest("SocketReader", "Socket Data Sent", 
				    					new String[]{"Size", "Socket"},
				    					new Object[]{""+size, Describer.describeSocketInfo(socket)});
			    				}
			    			}
						}
						catch(IOException ex)
						{
			    			logger.logException(Level.WARNING,
								"Socket", "Read Error", 
								new String[]{"Name", "TCPSocket"},
								new Object[]{ServiceLogger.describe(bridge.getIdentity()), Describer.describeSocketInfo(socket)},
								ex, false);
			    			if(!isActive())
			    			{
			    				break;
			    			}
						}
					}
					else if(socket.canSend())
					{
						// stream sockets get their own reader
						TcpSocket streamSocket = (TcpSocket)socket; 
						// The bound flag makes sure only one dedicated reader is launched per
						// stream socket.
						if(!streamSocket.isBound())
						{
							SingleSocketReader reader = new SingleSocketReader(streamSocket);
							streamSocket.setBound(true);
							reader.launch();
						}
					}
				}
				if(finer && count>0)
				{
					logger.finer("SocketReader", "Read All TCP Done", 
						new String[]{"Count", "DataProcessed", "ListProcessed"}, 
						new Object[]{""+count, readAll, idle});
				}
				// wait a while
				if(!readAll && idle)
				{
					await(500);
				}
			}
		}
		
		/**
		 * Sleep a While
		 */
		public void await(long millis)
		{
			synchronized(waitLock)
			{
				try
				{
					waitLock.wait(millis);
				}
				catch(InterruptedException ex)
				{
					// ignore
				}
			}
		}
		
		/**
		 * Signal
		 */
		public void signal()
		{
			synchronized(waitLock)
			{
				waitLock.notify();
			}
		}
	}
	
	/**
	 * Single Stream Socket Reader Thread
	 */
	class SingleSocketReader extends StartableThread
	{
		private TcpSocket socket = null;
		
		public SingleSocketReader(TcpSocket pSocket)
		{
			super();
			socket = pSocket;
		}
		
		@Override
		public void execute()
		{	
			byte[] buffer = new byte[0x7FFF]; // 32767
			int max = buffer.length-1;
			TcpRoutingService router = getConnection();
			Bridge bridge = router.getSession();
			boolean finest = logger.isLoggable(Level.FINEST);
			try
			{
				while((isActive() && !socket.isClosed()))
				{
					// read in thread
					// blocked
					int size = socket.read(buffer, 1, max);
					if(finest)
					{
	    				logger.finest("SocketReader", "Socket Data Read", 
	    					new String[]{"Size", "Socket"},
	    					new Object[]{""+size, Describer.describeSocketInfo(socket)});
					}
		    		if(size>0)
		    		{
		    			// encode and send immediately
		    			router.sendFrame(socket, buffer, size);
	    				if(finest)
	    				{
		    				logger.finest("SocketReader", "Socket Data Sent", 
		    					new String[]{"Size", "Socket"},
		    					new Object[]{""+size, Describer.describeSocketInfo(socket)});
	    				}
		    		}
		    		else if(size==-1) // EOF
		    		{
		    			socket.close(true);
		    			getConnection().sendClose(socket.getTtl(), false);
		    		}
				}
			}
			catch(IOException ex)
			{
    			logger.logException(Level.WARNING,
					"Socket", "Read Error", 
					new String[]{"Name", "TCPSocket"},
					new Object[]{ServiceLogger.describe(bridge.getIdentity()), Describer.describeSocketInfo(socket)},
					ex, false);
				// error, so close manually
    			socket.close(true);
    			getConnection().sendClose(socket.getTtl(), true);
			}
		}
	}
}
