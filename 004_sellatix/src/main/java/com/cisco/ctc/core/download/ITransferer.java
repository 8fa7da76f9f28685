package com.cisco.ctc.core.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observer;

/**
 * Call order: preTransferInput, preTransferOutput, startTransfer, then endTransfer.
 */
public interface ITransferer {
	
	InputStream preTransferInput(Object arg) throws IOException;
	OutputStream preTransferOutput(Object arg) throws IOException;
	void startTransfer(InputStream is, OutputStream os) throws IOException;
	void endTransfer(Object arg) throws IOException;
	/**
	 * Combined form of the transfer steps.
	 */
	void transfer(Object arg1, Object arg2) throws IOException;
	
	/**
	 * @throws IOException in case of an error
	 */
	void transfer() throws IOException;
	
	/**
	 * @return true if the tranferer should attempt to abort the transfer on error
	 */
	boolean getAbort();

	/**
	 * @return true if the transfer has been aborted
	 */
	boolean getAborted();

	/**
	 * Sets whether or not this transferer should directly abort the transfer on error
	 * @param abort the abort value
	 */
	void setAbort(boolean abort);
	
	void addObserver(Observer obs);
	void deleteObserver(Observer obs);
	/**
	 * Output size over input size, used to scale progress totals.
	 */
	float getEstimatedCompressionRatio();
}
