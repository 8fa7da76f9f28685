package com.ixroren.wallcooler.rpc;

import com.ixroren.net.data.GenericInfo;

import java.beans.ConstructorProperties;
import java.io.IOException;

/**
 * Carries the serialized bytes of a {@link com.ixroren.net.data.GenericInfo}
 */
public class RPCGenericProtocolInfo {

    /**
     * Create RPCGenericProtocolInfo with given data
     * @param pData
     */
    @ConstructorProperties({ "data" })
    public RPCGenericProtocolInfo(byte[] pData) {
        // Keeps the caller's array reference as is. Later changes to that array show through
        // getData.
        this.m_pData = pData;
    }

    public byte[] getData() {
        return m_pData;
    }

    /**
     * Convert RPC to GenericInfo
     * @param pRPCInfo
     */
    public static GenericInfo toGenericInfo(RPCGenericProtocolInfo pRPCInfo) {
        // A null input gives null, not an empty GenericInfo.
        if( pRPCInfo == null)
            return null;

        GenericInfo pInfo = new GenericInfo();
        RPCGenericProtocolInfo.toGenericInfo(pRPCInfo, pInfo);

        return pInfo;
    }

    /**
     * Decode the data of RPCGenericProtocolInfo into the given GenericInfo
     * @param pRPCInfo
     * @param pGenericInfo
     * @return false if pRPCInfo is null
     */
    public static boolean toGenericInfo( RPCGenericProtocolInfo pRPCInfo, GenericInfo pGenericInfo) {
        // True only means pRPCInfo was not null. A read IOException is printed and pGenericInfo
        // may be left partly filled.
        if( pRPCInfo == null)
            return false;

        // Read bytes
        try {
            pGenericInfo.readBytes(pRPCInfo.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Keeps length and index order. Null elements map to null.
     */
    public static GenericInfo[] toGenericInfoList(RPCGenericProtocolInfo[] rpcInfos) {
        if( rpcInfos == null)
            return null;
        GenericInfo[] genericInfos = new GenericInfo[rpcInfos.length];
        for(int t = 0; t < genericInfos.length; t++ ) {
            genericInfos[t] = toGenericInfo( rpcInfos[t] );
        }

        return genericInfos;
    }

    /**
     * Convert GenericInfo to RPCGenericProtocolInfo
     * @param pInfo
     */
    public static RPCGenericProtocolInfo toRPCGenericInfo(GenericInfo pInfo) {
        if( pInfo == null)
            return null;

        // Stays null if toBytes throws, so callers can receive null for a non-null pInfo.
        RPCGenericProtocolInfo info = null;
        try {
            byte[] pBuffer = pInfo.toBytes();
            info = new RPCGenericProtocolInfo(pBuffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Same index order as the input. Any element that is null or fails to encode becomes null.
     */
    public static RPCGenericProtocolInfo[] toRPCGenericInfoList(GenericInfo[] genInfo) {
        if( genInfo == null)
            return null;
        RPCGenericProtocolInfo[] genericInfos = new RPCGenericProtocolInfo[genInfo.length];
        for(int t = 0; t < genericInfos.length; t++ ) {
            genericInfos[t] = toRPCGenericInfo( genInfo[t] );
        }

        return genericInfos;
    }

    /**
     * Byte array
     */
    byte[] m_pData;
}
