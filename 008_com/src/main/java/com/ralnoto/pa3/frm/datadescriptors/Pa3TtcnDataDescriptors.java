/*
 * Defines the keys and categories that describe TTCN test data: test context keys, statement
 * types, configuration keys, data keys, verdict keys, outcome strings and two namespaces.
 * TTCN_STATEMENT_TYPE.getStatementTags picks which DATA_KEY_ITEMS a statement of a given type
 * carries. It returns each as a map entry with an empty string value. Callers can then fill those
 * values in.
 */
package com.ralnoto.pa3.frm.datadescriptors;

import java.util.HashMap;
import java.util.Map;

/**
 * Pa3TtcnDataDescriptors
 * 
 * TTCN data descriptors
 * 
 *
 */
public class Pa3TtcnDataDescriptors {
	
	public enum TEST_CONTEXT_DATA_KEY_ITEMS {
		DisplayName, 
		Type, 
		Id, 
		Outcome, 
		VerdictDescription, 
		VerdictComponent, 
		OutcomeReason, 
		FailurePointId, 
		FailurePointStack
	}
	
	public static final String TTCN_SUT_NODE = "SUT";
	
	public enum TTCN_STATEMENT_TYPE {
		tliTcStart, 
		tliTcStop, 
		tliTcTerminated, 
		tliMSend_m,
		tliMSend_c,
		tliMMismatch_m, 
		tliMMismatch_c,
		tliMReceive_m, 
		tliMReceive_c,
		tliTTimeoutDetected, 
		tliTTimeout, 
		tliTStart,
		tliTStop,
		tliSEnter, 
		tliSLeave, 
		tliModulePar, 
		tliSetVerdict, 
		tliLog, 
		tliVar,
		ttcnOther, 
		ttcnLostData, 
		PreliminaryVerdict;
		
		/**
		 * Builds a new HashMap on every call, so callers and getStatementTags may change the
		 * result without affecting later calls. It holds the four keys common to every statement,
		 * each mapped to "".
		 */
		public static Map<DATA_KEY_ITEMS, String> getStatementMandatoryTags()
		{
			Map<DATA_KEY_ITEMS, String> map = new HashMap<DATA_KEY_ITEMS, String> ();
			
			map.put(DATA_KEY_ITEMS.AdditionalMessage, "");
			map.put(DATA_KEY_ITEMS.Filename, "");
			map.put(DATA_KEY_ITEMS.LineNumber, "");
			map.put(DATA_KEY_ITEMS.FunctionName, "");
			return map;
		}
		
		/**
		 * Starts from the four mandatory keys, adds Parameters and Duration, then the keys for the
		 * given type. For example, tliTStart yields 4 + 2 + TimerId and TimerDuration = 8 keys,
		 * and tliMSend_m yields 6 + 7 = 13. A null statement type makes the switch throw
		 * NullPointerException.
		 */
		public static Map<DATA_KEY_ITEMS, String> getStatementTags(TTCN_STATEMENT_TYPE aStatement)
		{
			Map<DATA_KEY_ITEMS, String> map = getStatementMandatoryTags();
			map.put(DATA_KEY_ITEMS.Parameters, "");
			map.put(DATA_KEY_ITEMS.Duration, "");
			
			switch (aStatement)
			{
			// These types, like ttcnOther, ttcnLostData and PreliminaryVerdict, get only the six
			// shared keys.
			case tliTcStart:
				break;
			case tliTcStop:
				break;
			case tliTcTerminated:
				map.put(DATA_KEY_ITEMS.Verdict, "");
				break;
			case tliMSend_m:
				map.put(DATA_KEY_ITEMS.SentPort, "");
				map.put(DATA_KEY_ITEMS.ReceivePort, "");
				map.put(DATA_KEY_ITEMS.TransmissionFailure, "");
				map.put(DATA_KEY_ITEMS.MessageValue, "");
				map.put(DATA_KEY_ITEMS.Address, "");
				map.put(DATA_KEY_ITEMS.EncoderFailure, "");
				map.put(DATA_KEY_ITEMS.EncodedMessage, "");
				break;
			case tliMSend_c:
				map.put(DATA_KEY_ITEMS.SentPort, "");
				map.put(DATA_KEY_ITEMS.ReceivePort, "");
				map.put(DATA_KEY_ITEMS.TransmissionFailure, "");
				map.put(DATA_KEY_ITEMS.MessageValue, "");
				map.put(DATA_KEY_ITEMS.ToComponent, "");
				break;
			case tliMMismatch_m:
				map.put(DATA_KEY_ITEMS.SentPort, "");
				map.put(DATA_KEY_ITEMS.Address, "");
				map.put(DATA_KEY_ITEMS.DifferenceList, "");
				map.put(DATA_KEY_ITEMS.MessageValue, "");
				map.put(DATA_KEY_ITEMS.MessageTemplate, "");
				map.put(DATA_KEY_ITEMS.AddressTemplate, "");
				break;
			case tliMMismatch_c:
				map.put(DATA_KEY_ITEMS.SentPort, "");
				map.put(DATA_KEY_ITEMS.DifferenceList, "");
				map.put(DATA_KEY_ITEMS.ExpectedComponent, "");
				map.put(DATA_KEY_ITEMS.MessageValue, "");
				map.put(DATA_KEY_ITEMS.FromComponent, "");
				map.put(DATA_KEY_ITEMS.MessageTemplate, "");
				break;
			case tliMReceive_m:
				map.put(DATA_KEY_ITEMS.SentPort, "");
				map.put(DATA_KEY_ITEMS.Address, "");
				map.put(DATA_KEY_ITEMS.MessageValue, "");
				map.put(DATA_KEY_ITEMS.MessageTemplate, "");
				map.put(DATA_KEY_ITEMS.AddressTemplate, "");
				break;
			case tliMReceive_c:
				map.put(DATA_KEY_ITEMS.SentPort, "");
				map.put(DATA_KEY_ITEMS.ExpectedComponent, "");
				map.put(DATA_KEY_ITEMS.MessageValue, "");
				map.put(DATA_KEY_ITEMS.MessageTemplate, "");
				map.put(DATA_KEY_ITEMS.FromComponent, "");
				break;
			case tliTTimeoutDetected:
				map.put(DATA_KEY_ITEMS.TimerId, "");
				break;
			case tliTTimeout:
				map.put(DATA_KEY_ITEMS.TimerId, "");
				map.put(DATA_KEY_ITEMS.TimerTemplate, "");
				break;
			// Timer start and stop fall through to the same keys.
			case tliTStart:
			case tliTStop:
				map.put(DATA_KEY_ITEMS.TimerId, "");
				map.put(DATA_KEY_ITEMS.TimerDuration, "");
				break;
			// Scope enter and leave fall through to the same three keys.
			case tliSEnter:
			case tliSLeave:
				map.put(DATA_KEY_ITEMS.Kind, "");
				map.put(DATA_KEY_ITEMS.TciParameters, "");
				map.put(DATA_KEY_ITEMS.Name, "");
				break;
			case tliModulePar:
				map.put(DATA_KEY_ITEMS.Value, "");
				map.put(DATA_KEY_ITEMS.Name, "");
				break;
			case tliSetVerdict:
				map.put(DATA_KEY_ITEMS.Verdict, "");
				break;
			case ttcnOther:
				break;
			case tliLog:
				map.put(DATA_KEY_ITEMS.Log, "");
				break;
			case tliVar:
				map.put(DATA_KEY_ITEMS.Name, "");
				map.put(DATA_KEY_ITEMS.Value, "");
				break;
			case ttcnLostData:
			case PreliminaryVerdict:
			// Any type without its own case gets just the shared keys.
			default:
				break;
			}
			return map;
		}
	}
	
	public enum CONF_KEY_ITEMS
	{
		TTCN_TEST_CASE_PRODUCT_VERSION,
		TTCN_TEST_CASE_NAME,
		TTCN_TEST_CASE_PRODUCT_NAME,
		TTCN_TELELOGIC_DATA,
		TTCN_MAX_LEVEL;
	}
	
	/**
	 * Each constant holds a display text and a public flag. Constants without a string show their
	 * own name, and those with one show that string. Both Timestamp and Time display as
	 * "Timestamp", so the display text does not identify a key uniquely. The last four constants
	 * are built through the boolean constructor and so are not public.
	 */
	public enum DATA_KEY_ITEMS
	{
		TliEvent("TLI Event"), FunctionName("Function Name"), Timestamp, Filename, LineNumber("Line Number"), Component,
		/**
		 * Additional Message description
		 */
		AdditionalMessage("Additional Message"), FromComponent("From Component"), ToComponent("To Component"), ExpectedComponent(
			"Expected Component"), Kind, Name, Parameters, ReturnValue("Return Value"), Verdict, Reason, SentPorts("Sent Ports"), SentPort(
			"Sent Port"), ReceivePorts("Receive Ports"), ReceivePort("Receive Port"), MessageValue(
			"Message Value"), MessageTemplate("Message Template"), DifferenceList("Difference List"), Address, Addresses, ExpectedAddress(
			"Expected Address"), EncoderFailure("Encoder Failure"), EncodedMessage("Encoded Message"), AddressTemplate(
			"Address Template"), TransmissionFailure("Transmission Failure"), TimerId("Timer Id"), TimerDuration(
			"Timer Duration"), TimerTemplate("Timer Template"), Template, Log, Duration, TciParameters("Tci Parameters"), Value, Time(
			"Timestamp"), Description, Message, Activities(false), Expandable(false), ActivityLevel(false), CallStack(false);
	    
	    private String m_Value;
	    
	    private boolean m_IsPublic = true;
	    
	    private DATA_KEY_ITEMS()
        {
            m_Value = name();
        }
	    
	    private DATA_KEY_ITEMS(String aValue)
	    {
	        m_Value = aValue;
	    }
	    
	    /**
	     * Chains to the no-argument constructor so the display text is still the name.
	     */
	    private DATA_KEY_ITEMS(boolean aIsPublic)
	    {
	        this();
	        m_IsPublic = aIsPublic;
	    }
	    
	    public boolean isPublic()
	    {
	        return m_IsPublic;
	    }
	    
	    public String getValue()
	    {
            return m_Value;
        }
	    
	    /**
	     * Returns the constant name, not the display text, so a key prints as "LineNumber" rather
	     * than "Line Number".
	     */
	    public String toString()
	    {
	    	return name();
	    }
	}
	
	public enum VERDICT_DATA_KEY_ITEMS
	{
		Component, Description, AdditionalMessage, Verdict, Filename, LineNumber, CodedData
	}
	
	/**
	 * Holds the same keys as VERDICT_DATA_KEY_ITEMS in the same order, with FunctionName and
	 * TliEvent in front.
	 */
	public enum SET_VERDICT_DATA_KEY_ITEMS
	{
		FunctionName, TliEvent, Component, Description, AdditionalMessage, Verdict, Filename, LineNumber, CodedData
	}
	
	/**
	 * Pass outcome
	 */
	public static final String PASS_OUTCOME = "PASS";

	/**
	 * Fail outcome
	 */
	public static final String FAIL_OUTCOME = "FAIL";

	/**
	 * Error outcome
	 */
	public static final String ERROR_OUTCOME = "ERROR";

	/**
	 * Inconclusive outcome
	 */
	public static final String INCONC_OUTCOME = "INCONCLUSIVE";

	/**
	 * TTCN3 namespace description
	 */
	public static final String NAMESPACE_TTCN3 = "com.ralnoto.pa3.ttcn3";
	
	/**
	 * TTCN2 namespace description
	 */
	public static final String NAMESPACE_TTCN2 = "com.ralnoto.pa3.ttcn2";
}
