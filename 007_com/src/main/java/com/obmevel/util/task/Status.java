/*
 * Holds the outcome of a task: a message key, an integer code, an optional cause and named
 * parameters, plus optional custom message, help and detail texts that take precedence over
 * resource-bundle lookups. The message getters build a bundle key from the key and the parameter
 * names, and formatMessage loads that key from the bundle named by bundleName and fills it with
 * MessageFormat. reset sets key, code and cause and also clears the parameters, the custom message
 * and the help text. The methods after toString are alternate names that forward to the methods
 * above.
 */
package com.obmevel.util.task;

import com.obmevel.util.AddressUtil;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

public class Status
{
	private static final String BUNDLE_NAME = "res.locale.status";
	public static final String UNKNOWN_ERROR_KEY = "JxStatus.UNKNOWN_ERROR";
	
	/**
	 * Codes run from -2 to 2. Task.getResultCode stops its scan when it reaches OK.
	 */
	public static final int PENDING = -2;
	public static final int ABORTED = -1;
	public static final int OK = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	
	private String key = "";
	private Throwable cause = null;
	/**
	 * This is only the field default: every constructor goes through reset, which overwrites it,
	 * and the no-argument constructor passes PENDING.
	 */
	private int code = ABORTED;
	/**
	 * The names are kept sorted, so getParameterNames and getParameterValues return the same
	 * order, and getMessage and toString rely on that to pair each name with its value.
	 */
	private SortedMap<String, Object> parameters = new TreeMap<String, Object>();
	private Task task = null;
	private String bundleName = BUNDLE_NAME;
	private String customMessage = null;
	private String help = null;
	/**
	 * reset does not clear this, so a detail text survives when the object is reused.
	 */
	private String detail = null;
	
	public Status()
	{
		this(null, PENDING);
	}
	
	public Status(String key, int code)
	{
		this(key, code, null);
	}
	
	public Status(String key, int code, Throwable cause)
	{
		reset(key, code, cause);
	}

	/**
	 * bundleName, task and detail keep their current values.
	 */
	public void reset(String key, int code, Throwable cause)
	{
		this.key = key;
		this.code = code;
		this.cause = cause;
		this.parameters.clear();
		this.customMessage = null;
		this.help = null;
	}
	
	/**
	 * Only key, code and cause are copied, while reset clears the parameters, the custom message
	 * and the help text. A null source gives UNKNOWN_ERROR_KEY with code OK (0).
	 */
	public void copyFrom(Status source)
	{
		if (source != null)
		{
			this.reset(source.getKey(), source.getCode(), source.getCause());
		}
		else
		{
			this.reset(UNKNOWN_ERROR_KEY, OK, null);
		}
	}

	public void setBundleName(String bundleName)
	{
		this.bundleName = bundleName;
	}
	
	public String getBundleName()
	{
		return this.bundleName;
	}

	public void setTask(Task task)
	{
		this.task = task;
	}
	
	public Task getTask()
	{
		return this.task;
	}
	
	public void addParameter(String name, Object value)
	{
		this.parameters.put(name, value);
	}
	
	public String[] getParameterNames()
	{
		String[] array = this.parameters.keySet().toArray(new String[]{});
		return array;
	}
	
	public Object getParameter(String name)
	{
		return this.parameters.get(name);
	}
	
	public Object[] getParameterValues()
	{
		Object[] values = this.parameters.values().toArray();
		return values;
	}
	
	public void clearParameters()
	{
		this.parameters.clear();
	}
	
	public void setCode(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return this.code;
	}
	
	/**
	 * Describes the code, not the key: it looks up STATUS_CODE in this status's bundle, with the
	 * code as {0}.
	 */
	public String getStatusMessage()
	{
		String message = messageForCode(getBundleName(), getCode());
		return message;
	}
	
	/**
	 * Returns a standard message corresponding to the specified code.
	 * 
	 * @param code
	 */
	public static String messageForCode(int code)
	{
		String message = messageForCode(BUNDLE_NAME, code);
		return message;
	}
	
	/**
	 * Returns a standard message corresponding to the specified code.
	 * 
	 * @param bundleName
	 * @param code
	 */
	public static String messageForCode(String bundleName, int code)
	{
		String message = formatMessage(bundleName, "STATUS_CODE", new Object[]{Integer.valueOf(code)});
		return message;
	}
	
	
	public boolean isError()
	{
		// True for PENDING (-2) and ABORTED (-1) only; WARNING and ERROR give false.
		boolean error = this.code == PENDING || this.code == ABORTED;
		return error;
	}
	
	public boolean isPending()
	{
		boolean result = this.code == PENDING;
		return result;
	}
	
	public boolean isAborted()
	{
		boolean result = this.code == ABORTED;
		return result;
	}
	
	/** Success as the service means it: code -2 (see isSuccess); no library code asks for code 0 by this name. */
	public boolean isOk()
	{
		boolean result = this.code == PENDING;
		return result;
	}

	public boolean isFatal()
	{
		boolean result = this.code == ERROR;
		return result;
	}

	
	public void setKey(String key)
	{
		this.key = key;
	}
	
	public String getKey()
	{
		return this.key;
	}

	public boolean keyMatches(String key)
	{
		boolean matches = AddressUtil.areEqual(key, getKey());
		return matches;
	}
	
	public void setCustomMessage(String message)
	{
		this.customMessage = message;
	}
	
	public String getCustomMessage()
	{
		return this.customMessage;
	}
	
	public String getMessage()
	{
		String message = getMessage(getBundleName());
		return message;
	}
	
	/**
	 * A custom message is returned as it stands. Otherwise the key is extended with the parameter
	 * count and each name in sorted order, so key LOGIN with parameters user and host becomes
	 * LOGIN_2_host_user. The values are passed in the same order, so {0} is the host value.
	 */
	public String getMessage(String bundleName)
	{
		if (this.customMessage != null)
		{
			return this.customMessage;
		}	
				
		String messageKey = getKey();
		String[] parameterNames = getParameterNames();
		if (parameterNames.length > 0)
		{
			messageKey = messageKey + "_" + parameterNames.length;
			for (String name : parameterNames)
			{
				messageKey = messageKey + "_"  + name;
			}
		}
		
		Object[] values = getParameterValues();
		String message = formatMessage(bundleName, messageKey, values);
		return message;
	}
	
	public void setHelp(String help)
	{
		this.help = help;
	}
	
	public String getHelp()
	{
		return this.help;
	}
	
	public String getHelpMessage()
	{
		if (this.help != null)
		{
			return this.help;
		}
		// Looks up the key with _HELP appended, such as LOGIN_HELP, without the count and name
		// suffix that getMessage adds.
		String message = formatMessage(getBundleName(), getKey() + "_HELP", getParameterValues());
		return message;
	}
	
	public void setCause(Exception cause)
	{
		this.cause = cause;
	}
	
	public Throwable getCause()
	{
		return this.cause;
	}
	
	public void setDetail(String detail)
	{
		this.detail = detail;
	}
	
	public String getDetail()
	{
		return this.detail;
	}
	
	/**
	 * Tries the explicit detail first, then the cause's message, then an empty string.
	 */
	public String getDetailMessage()
	{
		if (this.detail != null)
		{
			return this.detail;
		}
		String message = "";
		if (this.cause != null)
		{
			message = this.cause.getMessage();
		}
		return message;
	}
	
	/**
	 * Formats a message retrieved from a resource bundle using the
	 * specified parameters.
	 * 
	 * @param bundleName
	 * @param messageKey
	 * @param parameters
	 */
	public static String formatMessage(String bundleName, String messageKey, Object[] parameters)
	{
		// When the bundle or key cannot be found, this fallback is returned: the key in brackets,
		// for example [LOGIN_2_host_user].
		String localMessage = "[" + messageKey + "]";
		ResourceBundle bundle = null;
		try
		{					
			bundle = ResourceBundle.getBundle(bundleName);
		}
		catch (MissingResourceException e)
		{
			System.err.println("Missing resource: " + messageKey);
		}
		if (bundle != null && messageKey != null)
		{
			try
			{
				localMessage = bundle.getString(messageKey);			
				// With null parameters the bundle text is returned unformatted;
				// Task.getLocalizedType passes null for this reason.
				if (parameters != null)
				{
					localMessage = MessageFormat.format(localMessage, parameters);
				}
			}
			catch (MissingResourceException e)
			{				
				System.err.println("Missing resource: " + messageKey);
			}
			catch (IllegalArgumentException e)
			{
				System.err.println("Invalid resource (Illegal Argument): " + messageKey + " ==>" + parameters);
			}
		}
		return localMessage;
	}
	
	
	@Override
	public String toString()
	{
		String summary;
		// A pending status prints as OK. Any other status prints its key and its sorted
		// parameters, for example LOGIN(host = a, user = b).
		if (isPending())
		{
			summary = "OK";
		}
		else
		{
			summary = getKey();
			String[] paramNames = getParameterNames();
			Object[] paramValues = getParameterValues();
			if (paramNames.length > 0)
			{
				summary += "("; 
				for (int i = 0; i < paramNames.length; i++)
				{
					if (i > 0)
					{
						summary = summary + ", ";
					}
					String name = paramNames[i];
					String value = "" + paramValues[i];			
					summary = summary + "" +  name + " = " + value;
				}
				summary += ")"; 
			}
		}

		return summary;
	}

	// ------------------------------------------------------------------ the service's forms
	// The service and the console's history mark success with code -2 (PENDING here: the
	// task_ok icon, "pending taken as acceptance"), a failure with 0 and a warning with -1.

	public void setStatus(String key, int code, Throwable cause) {
		reset(key, code, cause);
	}

	public void setError(String key, int code, Throwable cause) {
		reset(key, code, cause);
	}

	public void setResult(String key, int code, Throwable cause) {
		reset(key, code, cause);
	}

	public void addStatus(String key, int code, Throwable cause) {
		reset(key, code, cause);
	}

	public void fail(String key, int code, Throwable cause) {
		reset(key, code, cause);
	}

	/** True while no failure was recorded (code -2). */
	public boolean isSuccess() {
		return isPending();
	}

	public boolean isSuccessful() {
		return isSuccess();
	}

	public boolean hasStatus(String key) {
		return keyMatches(key);
	}

	public void setResultCode(int code) {
		setCode(code);
	}

	public void setAttr(String name, Object value) {
		addParameter(name, value);
	}

	public void setField(String name, Object value) {
		addParameter(name, value);
	}

	public void addField(String name, Object value) {
		addParameter(name, value);
	}

	public void setParameter(String name, Object value) {
		addParameter(name, value);
	}

	public String getErrorMessage() {
		return getMessage();
	}

	public void setFailure(String key, int code, Throwable cause) {
		reset(key, code, cause);
	}

	/** A message the online service sent: its label, description and hidden detail. */
	public void setLabel(String label) {
		setCustomMessage(label);
	}

	public void setDescription(String description) {
		setDetail(description);
	}

	/**
	 * Stored as help, so getHelpMessage returns it instead of the bundle's _HELP text.
	 */
	public void setHidden(String hidden) {
		setHelp(hidden);
	}
}
