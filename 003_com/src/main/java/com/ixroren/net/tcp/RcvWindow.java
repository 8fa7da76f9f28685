package com.ixroren.net.tcp;

import com.obmevel.util.log.ServiceLogger;
import java.util.Vector;

/**
 * Out Of Order Data
 */
public class RcvWindow extends TCPWindow {

	private static final com.obmevel.util.log.ServiceLogger LOGGER =new com.obmevel.util.log.ServiceLogger("ixroren.vpn.core.net.tcp.RCVWindow");

	//Win pointer array element numbers
	public static final int NONE=-1;
	public static final int FIRST=0;
	/** advance read pointer */
	public static final int ZERO=0;
	/** advance write pointer */
	public static final int ONE=1;

	/**
	 * Received span: start position and size
	 */
	class Span {

		private long position=0;
		private int size=0;

		public Span(long lPosition,int iSize){
			this.position=lPosition;
			this.size=iSize;
		}

		public long getPosition(){
			return (this.position);
		}

		public int getSize(){
			return (this.size);
		}

	}//MARKER

	private Vector<Span> segments=new Vector<Span>();

	/**
	 *
	 * @param connection
	 */
	public RcvWindow(TCPConnection connection){
		super(connection,2);
	}

	/**
	 * Get Available Bytes For Writing
	 */
	public int getAvailable(){
		// Free window space is the advertised window minus the bytes held between the read pointer
		// and the write pointer. For example, a window of 8192 with 3000 unread bytes leaves 5192.
		return((int)(getAdvertisedWindow()-(getPointer(ONE)-getPointer(FIRST))));
	}


	public int getBufferedSize(){
		int bufferedSize=(int)(getPointer(ONE)-getPointer(FIRST));
		return(bufferedSize);
	}


	/**
	 *
	 * @param data
	 * @param offset
	 * @param length data space
	 * @param relSeqNumber
	 * @return isRefuse
	 */
	public boolean addData(byte[] data,int offset,int length,long relSeqNumber){

		boolean isRefuse=false;

		// The method returns true when it refuses the data. Both a full window and a segment
		// larger than the free space are refused whole, so no partial write happens.
		if(getAvailable()==0){
			//TCP Zero Segment
			return(!isRefuse);
		}else if(getAvailable()<length){
			LOGGER.info("TCP RCV Win","Data Refused, available window size too small",
					new String[]{"Avail","iSize"},
					new String[]{(getAvailable()+""),(length+""),}
			);
			return(!isRefuse);
		}

		long lOldAckPointer=getPointer(ONE);

		// The distance is measured from the write pointer to the segment end. A negative value
		// means every byte was already written and acknowledged, so the duplicate is dropped
		// without being refused.
		if( this.distanceFromPointer(ONE,relSeqNumber+length)>=0 ){//Packet ends beyond the ack pointer
		}else{
			LOGGER.info("Flow Control","Packet Already recv & ack",new String[]{"Size","RelSeqNumber"},new Object[]{length,relSeqNumber});
			return(isRefuse);
		}

		long lOldNewSeqDiff=this.distanceFromPointer(ONE,relSeqNumber);
		long lStartPointer=lOldAckPointer+lOldNewSeqDiff;
		long lWritePointer=lStartPointer;
		// A segment that starts before the write pointer overlaps data already taken. Only its
		// tail from the write pointer onward is copied. For example, with the pointer at 100, a
		// segment from 90 to 130 writes 30 bytes at 100.
		if(lWritePointer<lOldAckPointer){//TCP Overlapping Packet ACK's Before packet
			lWritePointer=lOldAckPointer;
		}
		int diffSize=(int)(lStartPointer+length-lWritePointer);

		if(diffSize<=0){
			LOGGER.info("Flow Control","Similar Packet Already recv & ack",new String[]{"Size","RelSeqNumber"},new Object[]{length,relSeqNumber});
			return(isRefuse);
		}

		// The source offset skips the overlapping head, so the copied bytes line up with the write
		// pointer.
		writeAt(data,(offset+(length-diffSize)),diffSize,lWritePointer);

		//MARK => segment

		if(segments.size()==0){//New MARK
			segments.addElement(new Span(lWritePointer,diffSize));
		}else{//Insert MARK Before larger MARK

			boolean isAdded=false;

			for(int i=0;i<segments.size();i++){
				if((segments.elementAt(i)).getPosition()>lWritePointer){
					segments.insertElementAt(new Span(lWritePointer,diffSize),i);
					isAdded=true;
					break;
				}
			}

			if(!isAdded){
				segments.addElement(new Span(lWritePointer,diffSize));
			}
		}

		//Acknowledge & Advance Pointer
		long lNewAckPointer=lOldAckPointer;
		int iMarkerIndex=0;

		// Contiguous spans are merged starting from the old write pointer, and the scan stops at
		// the first span that begins past the current end. Spans that begin earlier are logged as
		// overlaps, and they move the end only when their own end lies beyond it.
		for(int i=0;i<segments.size();i++){

			Span pMarker=segments.elementAt(i);

			if(pMarker.getPosition()>lNewAckPointer){
				break;
			}else if(pMarker.getPosition()<lNewAckPointer){
				LOGGER.info("TCP RCV Win","Marker overlap",
						new String[]{"lNewAckPointer","pMarker.getPosition()","pMarker.getSize()"},
						new String[]{(lNewAckPointer+""),(pMarker.getPosition()+""),(pMarker.getSize()+"")}
				);
			}

			iMarkerIndex++;
			lNewAckPointer=Math.max(lNewAckPointer,pMarker.getPosition()+pMarker.getSize());

		}

		// Spans that were consumed are always at the head of the sorted list, so the first element
		// is removed each time.
		for(int i=0;i<iMarkerIndex;i++){//Remove Passed Markers
			segments.removeElementAt(FIRST);
		}

		//Advance
		if(lNewAckPointer>lOldAckPointer){
			advancePointer(ONE,lNewAckPointer-lOldAckPointer);
		}

		return(isRefuse);
	}


	/**
	 *
	 * @param data
	 * @param offset
	 * @param length
	 * @return Size
	 */
	public int readData(byte[] data,int offset,int length){

		long read=getPointer(FIRST);
		long write=getPointer(ONE);
		int startOffset=toBufferOffset(read);
		int iReadable=(int)(write-read);

		int iDataReady=Math.min(length,iReadable);

		if( iDataReady>0 ){//Data Written

			byte[] bBuf=getBuffer();

			// When the run reaches the buffer end, the copy is split into the tail of the buffer
			// and then the head from index 0. A run ending exactly at the buffer length takes the
			// split branch with an empty second copy.
			if( startOffset+iDataReady<bBuf.length ){
				System.arraycopy(bBuf,startOffset,data,offset,iDataReady);
			}else{//Read Wraps Around EndOfBuffer, Split In 2 Copies
				int iFirstSize=bBuf.length-startOffset;
				System.arraycopy(bBuf,startOffset,data,offset,iFirstSize);
				System.arraycopy(bBuf,0,data,offset+iFirstSize,iDataReady-iFirstSize);
			}

			//Advance Read pointer
			advancePointer(ZERO,iDataReady);
		}

		return(iDataReady);
	}

}//CLASS
