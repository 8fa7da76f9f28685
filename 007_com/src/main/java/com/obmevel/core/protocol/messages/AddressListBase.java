package com.obmevel.core.protocol.messages;

import com.obmevel.util.net.IpUtil;
import com.ixroren.net.serialization.ConfigConverter;

import java.util.Vector;

/**
 * Common values for Address List base request.
 */
public abstract class AddressListBase extends BaseRequest {

    public static final int MAX_ADDRESSES = 3;

    public static final String FADR_KEY = "FADR";

    /**
     * Rebuilds a new list from the stored bags on every call, so editing the result changes
     * nothing stored.
     */
    public Vector<String> getAddressList() {
        Vector<String> addressList = new Vector<String>();
        ConfigConverter.bagsToStrings(getVector(FADR_KEY), addressList);
        return addressList;
    }

    /**
     * Appends and rewrites the whole FADR entry; MAX_ADDRESSES is not checked here, and duplicates
     * are kept.
     */
    public void addAddress(long address) {
        Vector<String> addressList = getAddressList();
        addressList.addElement(IpUtil.formatAddress(address));
        setValue(FADR_KEY, ConfigConverter.stringsToBags(addressList));
    }
}
