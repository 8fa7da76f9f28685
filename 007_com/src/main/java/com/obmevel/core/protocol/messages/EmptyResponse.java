package com.obmevel.core.protocol.messages;

/**
 * Carries only the ResponseBase fields, so its status reads STATUS_ERROR unless one is set.
 */
public class EmptyResponse extends ResponseBase {
}
