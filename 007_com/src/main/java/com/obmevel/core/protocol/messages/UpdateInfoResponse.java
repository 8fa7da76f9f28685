package com.obmevel.core.protocol.messages;

import com.obmevel.service.ServiceRecord;

/**
 * Response sent by a web application server as reply of a dispatched request.
 *
 * @see ServiceRecord
 */
public class UpdateInfoResponse extends ResponseBase {

    /**
     * The key is spelled "UPDNFO"; readers and writers must match it exactly.
     */
    public static final String UPDATE_INFO_KEY = "UPDNFO";

    /**
     * Returns null when copyInfo reports no UPDNFO entry; otherwise a filled ServiceRecord.
     */
    public ServiceRecord getUpdateInfo() {
        ServiceRecord info = new ServiceRecord();
        if (copyInfo(UPDATE_INFO_KEY, info)) {
            return info;
        }
        return null;
    }

    public void setUpdateInfo(ServiceRecord info) {
        setInfo(UPDATE_INFO_KEY, info);
    }
}
