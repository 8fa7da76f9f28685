package com.ralnoto.pa3.frm.core;

/**
 * Shared XML tag, attribute and key descriptor names for the parsers, kept in one place so that
 * readers and writers use the same strings.
 */
public abstract class Pa3BaseParserAbstract {

	/**
	 * XML attribute - name
	 */
	public static final String NAME = "name";
	
	/**
	 * XML attribute - time
	 */
	public static final String TIME = "time";

  /**
   * Context attributes
   */
  public static final String CONTEXT_NAME = "DisplayName";
  public static final String CONTEXT_ID = "Id";

  /**
   * Context type
   */
  public static final String CONTEXT_TYPE = "Type";
  /**
   * Values of the Type attribute that mark a context as opened or closed.
   */
  public static final String CONTEXT_TYPE_ENTRY = "entry";
  public static final String CONTEXT_TYPE_EXIT = "exit";

  /**
   * KD - Key Descriptor Name
   */
  public static final String MESSAGE_KD_NAME = "Message";
  /**
   * Key descriptor names; they are compared by exact string, so renaming one breaks matching
   * against stored descriptors.
   */
  public static final String CONTEXT_KD_NAME = "TestContext";
  public static final String NODE_KD_NAME = "Node";
  public static final String LOSTDATA_KD_NAME = "LostData";
  public static final String MEASUREMENT_KD_NAME = "Measurement";
  public static final String DATA_KEY_ITEM_KD_NAME = "DATA_KEY_ITEM_KEY";
  
  /** Output stream tag */
  public static final String LOG_SESSIONS_OUTPUT_STREAM_TAG = "OutputStream";
  /** Output stream tag Destination attribute */
  public static final String LOG_SESSIONS_DESTINATION_TAG = "Destination";
  /** Output stream tag Coding attribute */
  public static final String LOG_SESSIONS_CODING_TAG = "Coding";
  /** Output stream tag Coding Version attribute */
  public static final String LOG_SESSIONS_CODING_ATR = "Version";
}
