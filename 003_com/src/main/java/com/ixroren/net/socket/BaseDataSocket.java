/*
 * Sends and receives framed packets over the tunnel connection's streams through one shared
 * PacketCodec, with optional bandwidth throttling and traffic accounting, and recovers from stream
 * failures by reopening the connection internally. write2 and read2 each loop until one packet is
 * done; on an IOException they call reconnect, which lets a single thread reopen the link and
 * exchange byte counts so unreceived output can be resent, while other callers wait on stateLock2.
 * A Timer started in onOpened drives HeartbeatCallback, which sends data-type-1 packets; read2
 * absorbs those and treats data type 2 as a remote close. onClose stops the timer, sends the close
 * packet and wakes any waiting reconnect.
 */
package com.ixroren.net.socket;

import com.obmevel.util.concurrent.Timer;
import com.obmevel.util.concurrent.TimerListener;
import com.ixroren.bandwidth.BandwidthLimiter;
import com.ixroren.bandwidth.TokenBucket;
import com.ixroren.net.PacketCodec;
import com.ixroren.net.PacketHeader;
import com.ixroren.net.TunnelConnection;
import com.ixroren.wallcooler.format.Describer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

/**
 * Packet socket with heartbeat and internal reconnect
 */
public abstract class BaseDataSocket extends TunnelConnection {

	/**
	 * Applied after each packet whose header is not a compressed type; null turns throttling off.
	 */
	private BandwidthLimiter monitor=null;

	/** Read&Write converts stream into encoded/decoded packets */
	private PacketCodec transferBuffer=new PacketCodec();

	/**
	 * Passed to the codec on every write2 call, so a change affects the next packet.
	 */
	private boolean compressed=false;

	/** Idle timer */
	private Timer heartbeat=new Timer(true);

	/** bandwidth stats */
	private TokenBucket statsTracker=new TokenBucket();

	/**
	 * Serializes write2, so heartbeat packets from the timer thread never interleave with caller
	 * packets; a write-side reconnect runs while this lock is held, blocking other writers until
	 * it ends.
	 */
	private final Object writeLock=new Object();//lock
	/**
	 * Guards the reconnecting flag and is the monitor waiting threads block on in reconnect.
	 */
	private final Object stateLock2=new Object();
	/**
	 * True while one thread performs the internal reconnect; cleared only by finishReconnect.
	 */
	private boolean reconnecting=false;

	public BaseDataSocket(){
		this.getRequest().setType(2);
		heartbeat.setCallback(new HeartbeatCallback());
	}

	public TokenBucket getStatsTracker(){
		return(statsTracker);
	}

	public static int getMaxPayloadSize(){
		return(32767);
	}

	/**
	 *
	 * @param pMonitor
	 */
	public void setMonitor(BandwidthLimiter pMonitor){
		monitor=pMonitor;
	}

	public BandwidthLimiter getMonitor(){
		return(monitor);
	}

	public void setCompressed(boolean isCompressed){
		compressed=isCompressed;
	}

	public boolean getCompressed(){
		return(compressed);
	}

	/**
	 * Write CLOSE MESSAGE and stop (...)
	 */
	@Override
	protected void onClose(){
		// The timer is stopped first so no timer-driven heartbeat is written after the close
		// packet.
		heartbeat.stop();
		transferBuffer.reset();
		this.sendCloseMessage();
		if(getMonitor()!=null){
			getMonitor().reset();
		}
		// Wakes any thread waiting in reconnect so it rechecks isOpen instead of waiting out the
		// full 32000 ms.
		finishReconnect();
	}

	@Override
	protected void onOpened(){
		// The callback sends a heartbeat when the last write is older than half the interval; e.g.
		// timeout 30000 gives interval 10000 and a heartbeat after more than 5000 ms without
		// writes.
		heartbeat.setInterval(getTimeout()/3);
		heartbeat.start();
	}

	/**
	 * Sends the close packet
	 */
	private void sendCloseMessage(){
		// Header-only packet of data type 2, which read2 treats as a remote close; a failed send
		// is ignored because the socket is closing anyway.
		try{
			PacketHeader header=new PacketHeader();
			header.setDataType((byte)2);
			write2(header,null,0,0);
		}catch(IOException ignore){
		}
	}

	/**
	 * Writes a packet, reconnecting and retrying on failure
	 * @param header
	 * @param data
	 * @throws IOException 
	 */
	public void write2(PacketHeader header,byte[] data,int offset,int length) throws IOException {

		// Measured once before the loop, so the recorded time includes any reconnect and retry.
		long lStartTime=System.currentTimeMillis();
		int iSize = -1;

		while( true ){
			synchronized(writeLock){//Send/Recover Data
				OutputStream oOut=getOutputStream();
				// A missing stream ends the write with EOFException without attempting a
				// reconnect.
				if( oOut==null ) throw new EOFException();
				BandwidthLimiter limiter=getMonitor();
				try{
					// Encodes header and data onto the stream and fills the header's wired and
					// original sizes read just below.
					transferBuffer.write(limiter,getStatsTracker(),oOut,data,offset,length,getCompressed(),header);
					iSize=header.getWiredSize();
					int iOrigSize=header.getOrigSize();
					// Throttles after the bytes are sent, using the wired size, not the original
					// size.
					if( limiter!=null && !header.isCompressedType() ){
						limiter.throttle(getStatsTracker(),false,iSize);
					}
					long lTime=System.currentTimeMillis()-lStartTime;
					// Direction 1 records writes; HeartbeatCallback reads the last activity for
					// this same direction.
					getIdleTimer().addTraffic(1,iOrigSize,iSize,lTime);
					if( LOG.isLoggable(Level.FINEST) ){
						LOG.fine("Socket","Write OK",
								new String[]{"Socket","Type","Size","Zipped","Time"},
								new Object[]{Describer.describeSocket(BaseDataSocket.this),Describer.describePacketType(header.getDataType()),
										com.obmevel.util.AddressUtil.pad((long)header.getOrigSize(),5),com.obmevel.util.AddressUtil.pad((long)header.getWiredSize(),5),com.obmevel.util.log.ServiceLogger.formatDuration(lTime)
								}
						);
					}
					break;
				}catch(IOException eException){
					LOG.log(Level.INFO,"Socket","Write Failed",
							new String[]{"Socket"},
							new Object[]{Describer.describeSocket(this)},
							eException,false
					);
					// Still holding writeLock; on success the loop writes the same packet again,
					// on failure the caller gets an IOException.
					if( !reconnect(false) ){
						throw new IOException("Write Failed: JxSocket closed.");
					}
					continue;
				}
			}
		}//While
	}


	/**
	 * Reads one data packet into header and data, looping past heartbeats and retrying after a
	 * successful reconnect; unlike write2 it takes no lock.
	 */
	public void read2(PacketHeader header,byte[] data) throws IOException {
		long lStartTime=System.currentTimeMillis();
		while( true ){

			// Checked on each pass so the loop ends once the socket is closed.
			if(!isOpen()){
				throw(new IOException("JxSocket closed"));
			}

			InputStream iIn=getInputStream();//LocalCopy
			if( iIn==null ) throw new EOFException();

			BandwidthLimiter lmtMonitor=getMonitor();//LocalCopy

			boolean isException=false;

			// Restarted only when FINE logging is on; otherwise the time counts from method entry.
			if( LOG.isLoggable(Level.FINE) ) lStartTime=System.currentTimeMillis();

			try{
				// Reads at most data.length bytes and fills the header's type and sizes.
				transferBuffer.read(iIn,data,0,data.length,header);
				if( LOG.isLoggable(Level.FINEST) ){
					LOG.fine("Socket","Read  OK",
							new String[]{"Socket","Type","Size","Zipped","Time"},
							new Object[]{Describer.describeSocket(BaseDataSocket.this),Describer.describePacketType(header.getDataType()),
									com.obmevel.util.AddressUtil.pad((long)header.getOrigSize(),5),com.obmevel.util.AddressUtil.pad((long)header.getWiredSize(),5),com.obmevel.util.log.ServiceLogger.formatDuration(System.currentTimeMillis()-lStartTime)
							}
					);
				}
			}catch(SocketTimeoutException eSocketTimeout){
				// A timeout is handled like any other read failure: it leads to a reconnect.
				LOG.log(Level.FINE,"Socket","Read Failed: Timeout",
						new String[]{"Socket","Time"},
						new Object[]{Describer.describeSocket(this),com.obmevel.util.Log.elapsed(lStartTime)},
						eSocketTimeout,false
				);
				isException=true;
			}catch(IOException eException){
				// Failures after the socket is closed are not logged at INFO.
				if(isOpen()){
					LOG.log(Level.INFO,"Socket","Read Failed",
							new String[]{"Socket"},
							new Object[]{Describer.describeSocket(this)},
							eException,false
					);
				}
				isException=true;
			}

			if(isException){
				if(!isOpen()){
					throw(new IOException("JxSocket Closed"));
				}
				LOG.log(Level.FINE,"Socket","Read Failed, reconnect",
						new String[]{"Socket"},
						new Object[]{Describer.describeSocket(this)}
				);
				// A successful reconnect re-enters the loop to read from the new streams.
				if( reconnect(true) ){
					continue;
				}
				throw(new IOException("Socket Closed: Reconnect Failed"));
			}

			byte iType=header.getDataType();
			int iSize=header.getWiredSize();

			// Heartbeats only reset the idle timer; read2 never returns a type-1 packet to its
			// caller.
			if( iType==1 ){//Keep Alive HB
				resetIdleTimer();
				continue;
			}else if( iType==2 ){//Close Request
				// The remote close request closes the local streams and surfaces as an
				// IOException.
				this.closeStreams();
				throw(new IOException("JxSocket closed by remote side."));
			}

			if( lmtMonitor!=null && !header.isCompressedType() ){
				lmtMonitor.throttle(getStatsTracker(),true,iSize);
			}
			long lTime=System.currentTimeMillis()-lStartTime;
			// Direction 0 records reads; getSize is used here where write2 uses getOrigSize.
			getIdleTimer().addTraffic(0,header.getSize(),iSize,lTime);
			break;
		}
	}//FUNCTION

	/**
	 * Header-only data type 1 packet; write2 has already tried a reconnect, so a failure here
	 * closes the streams.
	 */
	private void sendHeartbeat(){
		long lStartTime=System.currentTimeMillis();
		try{
			PacketHeader header=new PacketHeader();
			header.setDataType((byte)1);
			write2(header,null,0,0);
		}catch(IOException eUnhandledException){
			LOG.log(Level.FINE,"Socket","HB Send Failed",
					new String[]{"Socket","Time"},
					new Object[]{Describer.describeSocket(BaseDataSocket.this),com.obmevel.util.Log.elapsed(lStartTime)},
					eUnhandledException,false
			);
			closeStreams();
		}
	}

	/**
	 * Marks direction 0, the read side, as active now.
	 */
	private void resetIdleTimer(){
		getIdleTimer().touch(0);
	}

	/**
	 * Sends a heartbeat when nothing was written for half the timer interval
	 */
	class HeartbeatCallback implements TimerListener {

		@Override
		public void onTimer(){
			// Example: interval 10000 gives timeSend 5000, so a heartbeat goes out only when no
			// write is recorded for over 5 s.
			long timeSend=BaseDataSocket.this.heartbeat.getInterval()/2;
			long timeRecv=BaseDataSocket.this.getIdleTimer().getLastActivity(1);
			long lastIdleTime=System.currentTimeMillis()-timeRecv;

			if(lastIdleTime>timeSend){
				BaseDataSocket.this.sendHeartbeat();
			}else{
				LOG.finest("Socket","Heartbeat Skipped",new String[]{
						"Socket","Time"},new Object[]{
						Describer.describeSocket(BaseDataSocket.this),
						Long.valueOf(lastIdleTime)
				});
			}
		}

	}//CALLBACK


	/**
	 *
	 * @return boolean isReconnect
	 */
	private boolean getReconnecting(){
		return(reconnecting);
	}

	private void setReconnecting(boolean isReconnecting){
		reconnecting=isReconnecting;
	}

	/**
	 * The flag is cleared before notifyAll, so woken waiters see it false when they compute their
	 * result.
	 */
	private void finishReconnect(){
		setReconnecting(false);
		synchronized(stateLock2){
			stateLock2.notifyAll();
		}
	}

	/**
	 *
	 * @param isRead (Else Write)
	 * @return isReconnected
	 */
	private boolean reconnect(boolean isRead){
		boolean isReconnected=false;

		// A closed socket returns false at once, without closing streams or waking waiters.
		if(!isOpen()){//Dead
			return(isReconnected);
		}

		long maxReconMillis=32000;
		int maxReconAttempts=2;

		long startTime=0;
		boolean isNeedsConnecting=false;

		// Check-and-set under the lock makes exactly one caller the reconnector; others take the
		// wait branch.
		synchronized(stateLock2){
			if(!getReconnecting()){
				setReconnecting(true);//Reset On Error Or Open
				isNeedsConnecting=true;
			}
		}

		startTime=com.obmevel.util.Log.startTrace("reconnectSocket("+(isRead? "Read ":"Write")+") ["+Describer.describeSocket(this)+"] "+(isNeedsConnecting? "RECON":"WAIT ")+"...");

		if(isNeedsConnecting){
			if(isOpen()){

				LOG.fine("Connect","Internal Reconnect...");

				// Up to two open attempts, 4000 ms apart; after a successful open the loop breaks
				// whether or not the lost-data exchange succeeds.
				for( int i=0 ; i<maxReconAttempts ; i++ ){
					if( i>0 ) com.obmevel.util.Log.sleep(4000);
					if(!isOpen()) break;
					com.obmevel.util.task.Status conStatus=new com.obmevel.util.task.Status();
					open(conStatus,true);
					if(!conStatus.isOk()){
						com.obmevel.util.Log.trace(
								"reconnectSocket("+(isRead? "Read ":"Write")+
										") ["+Describer.describeSocket(this)
										+"] RECON => Open failed: "+conStatus.getMessage());
						continue;
					}
					getIdleTimer().reset();
					//Calculate lost data
					OutputStream oOut=getOutputStream();
					InputStream iIn=getInputStream();

					try{
						// Sends this side's read count and reads the peer's count; e.g. 10000
						// written and 9200 reported gives 800 bytes resent from the codec, while
						// zero or less resends nothing.
						com.obmevel.util.net.StreamUtil.writeLong(oOut,transferBuffer.getReadBytes());
						oOut.flush();
						long serverUnixCRC=com.obmevel.util.net.StreamUtil.readLong(iIn);
						int iLostSize=(
								(int)(transferBuffer.getWrittenBytes()-serverUnixCRC));

						com.obmevel.util.Log.trace("DataSent   : "+transferBuffer.getWrittenBytes());
						com.obmevel.util.Log.trace("RemoteRecv : "+serverUnixCRC);
						com.obmevel.util.Log.trace("DataLost   : "+iLostSize);

						if( iLostSize>0 ){
							transferBuffer.recover(oOut,iLostSize);
							oOut.flush();
						}
						isReconnected=true;
						LOG.info("Connect","Check Lost Data OK","Size",iLostSize);
					}catch(IOException eUnhandledException){
						LOG.logException(Level.WARNING,"Connect","Check Lost Data Failed",eUnhandledException,true);
					}
					break;
				}
				LOG.config("Connect","Internal Reconnect "+(isReconnected? "OK":"Failed"));
			}
		}else{
			// A waiter blocks up to 32000 ms; any Throwable leaves the result false.
			synchronized(stateLock2){
				if(isOpen()){
					try{
						stateLock2.wait(maxReconMillis);
						isReconnected=(isOpen() && !getReconnecting());
					}catch(Throwable eUnhandledException){
					}
				}
			}
		}

		com.obmevel.util.Log.endTrace("reconnectSocket("+(isRead? "Read ":"Write")+") ["+
				Describer.describeSocket(this)+"] "+(isNeedsConnecting?"RECON":"WAIT ")+
				" "+(isReconnected?"OK":"Failed"),startTime);

		if(!isReconnected){
			this.closeStreams();
		}
		// Every path past the isOpen check ends here, releasing the flag and waking waiters.
		finishReconnect();
		return(isReconnected);
	}

}//CLASS
