package sellatix.cms.ui.circuits;

import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;

/**
 * Path trace and payload label access for one or more interfaces. Setters take an interface index,
 * but getters take none, so callers must not assume a getter reads the interface a setter was
 * given.
 */
public interface IJTrace
{
	/**
	 * Path trace mode values returned by getPathTraceMode and passed to setPathTraceMode. The
	 * NO_AIS variants pair with providesNoAis, and implementations return J_TRC_OFF when no model
	 * matches.
	 */
	static final int J_TRC_OFF = 0;
	static final int J_TRC_AUTO = 1;
	static final int J_TRC_MANUAL = 2;
	static final int J_TRC_AUTO_NO_AIS = 3;
	static final int J_TRC_MANUAL_NO_AIS = 4;

	/**
	 * Consequent action values kept apart from the trace mode range; J1PathTrace starts its
	 * oldState field at J_CONS_ACTION_OFF.
	 */
	static final int J_CONS_ACTION_OFF = 0;
	static final int J_AIS_INSERTION_PLM = 1;

	/*******************************************************************************
	* numModels 
	* @return int number of models (interfaces)
	*/
	int numModels( );

	/*******************************************************************************
	* getDisableAisString 
	* @return String customised AIS/RDI message for disabling if TIM-P is detected
	*/
	String getDisableAisString( );

	/*******************************************************************************
	* providesCommonFeature 
	* @return boolean does system provide J1_COMMON feature
	*/
	boolean providesCommonFeature( );

	/*******************************************************************************
	* providesNoAis 
	* @return boolean does system provide J1_NOAIS feature
	*/
	boolean providesNoAis( );

	/*******************************************************************************
	* providesAutoMode 
	* @param index int Interface index (not model)
	* @return boolean does system provide AutoMode
	*/
	boolean providesAutoMode( int index ) ;

	/*******************************************************************************
	* getDisableMismatchString 
	* @return String customised AIS message for disabling if C2 Mismatch is detected
	*/
	String getDisableMismatchString( );

	/*******************************************************************************
	 * Method:			getPayloadMode
	 * Description:     Get the Payload type to match against
	 * Return Value:    int - the Payload type to match against
	 */
	int getPayloadMode() throws NoSuchInterface, WrongInterfaceType,
		 InternalCommError, UnsupportedOperation;

	/*******************************************************************************
	 * Method:			setPayloadMode
	 * Description:     Set the Payload type to match against
	 * Return Value:    n/a
	 */
	void setPayloadMode(int index, int mode) throws NoSuchInterface, WrongInterfaceType, 
		InternalCommError, UnsupportedOperation;

	/*******************************************************************************
	 * Method:			getPathTraceMode
	 * Description:     Get the path trace mode
	 * Return Value:    int - the path trace mode
	 */
	int getPathTraceMode() throws NoSuchInterface, WrongInterfaceType,
		 InternalCommError, UnsupportedOperation;

	/*******************************************************************************
	 * Method:			setPathTraceMode
	 * Description:     Sets the path trace mode
	 * Return Value:    n/a
	 */
	void setPathTraceMode(int index, int mode) throws NoSuchInterface, WrongInterfaceType, 
		InternalCommError, UnsupportedOperation, ProvisionError;

	/*******************************************************************************
	 * Method:			getCurrentPayloadLabel
	 * Description:     Return the current received payload type
	 * Return Value:    byte - the current received payload type
	 */
	byte getCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType,
		InternalCommError;

	/*******************************************************************************
	 * Method:			getExpectedPayloadLabel
	 * Description:     Return the payload type we should be receiving
	 * Return Value:    byte - the payload type we should be receiving
	 */
	byte getExpectedPayloadLabel() throws NoSuchInterface, WrongInterfaceType,
		InternalCommError;

	/*******************************************************************************
	 * Method:			setSendPathTrace
	 * Description:     Set the path trace 
	 * Return Value:    none
	 */
	void setSendPathTrace(int index, String trace) throws NoSuchInterface,  WrongInterfaceType, 
		InternalCommError, UnsupportedOperation;

	/*******************************************************************************
	 * Method:			getSendPathTrace
	 * Description:     Get the path trace being sent by the interface
	 * Return Value:    char[] - the path trace being sent by the interface
	 */
	char[] getSendPathTrace();

	/*******************************************************************************
	 * Method:			setExpectedPathTrace
	 * Description:     Set the expected path trace
	 * Return Value:    none
	 */
	void setExpectedPathTrace(int index, String trace) throws NoSuchInterface,  WrongInterfaceType, 
		InternalCommError, UnsupportedOperation;

	/*******************************************************************************
	 * Method:			getExpectedPathTrace
	 * Description:     Get the expected path trace for this interface
	 * Return Value:    char[] - the expected path trace for this interface
	 */
	char[] getExpectedPathTrace();

	/*******************************************************************************
	 * Method:			getReceivedPathTrace
	 * Description:     Get the received path trace for this interface
	 * Return Value:    char[] - the received path trace for this interface
	 */
	char[] getReceivedPathTrace();

	/*******************************************************************************
	 * Method:			setPathTraceFormat
	 * Description:     Set the path trace format
	 * Return Value:    none
	 */
	void setPathTraceFormat(int index, int format) throws NoSuchInterface,  WrongInterfaceType,
		UnsupportedOperation, ProvisionError;

	/*******************************************************************************
	 * Method:			getPathTraceFormat
	 * Description:     Get the path trace format
	 * Return Value:    int - the path trace format
	 */
	int  getPathTraceFormat() throws NoSuchInterface,  WrongInterfaceType, UnsupportedOperation;
}
