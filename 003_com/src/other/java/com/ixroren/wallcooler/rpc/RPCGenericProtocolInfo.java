/*
 * Carries a serialized InfoMap as a byte array across RPC and converts between the two forms. The
 * list variants convert element by element, and any null input becomes a null output.
 */
package com.ixroren.wallcooler.rpc;

import com.ixroren.net.info.InfoMap;

import java.beans.ConstructorProperties;
import java.io.IOException;

public class RPCGenericProtocolInfo
{
	byte[] m_pData;
	
	/**
	 * Names the constructor parameter "data" after getData, which lets JMX rebuild an instance
	 * from its open-type form.
	 */
	@ConstructorProperties({"data"})
	public RPCGenericProtocolInfo(byte[] data)
	{
		m_pData = data;
	}
	public byte[] getData()
	{
		return m_pData;
	}
	public static InfoMap toGenericInfo(RPCGenericProtocolInfo info)
	{
		if (info == null)
			return null;
		
		InfoMap genericInfo = new InfoMap();
		RPCGenericProtocolInfo.toGenericInfo(info, genericInfo);
		
		return genericInfo;
	}
	public static boolean toGenericInfo(RPCGenericProtocolInfo info, InfoMap genericInfo)
	{
		if (info == null)
			return false;
		
		// Returns false only when info is null. An IOException from load is printed and the method
		// still returns true, leaving the map with whatever load filled in.
		try
		{
			genericInfo.load(info.getData());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	public static InfoMap[] toGenericInfoList(RPCGenericProtocolInfo[] info)
	{
		if (info == null)
			return null;
		
		InfoMap[] genericInfo = new InfoMap[info.length];
		for (int i = 0; i < genericInfo.length; i++)
		{
			genericInfo[i] = toGenericInfo(info[i]);
		}
		
		return genericInfo;
	}
	
	public static RPCGenericProtocolInfo toRPCGenericInfo(InfoMap genericInfo)
	{
		if (genericInfo == null)
			return null;
		byte[] data = null;
		RPCGenericProtocolInfo info = null;
		// If toBytes throws, the stack trace is printed and null is returned.
		try
		{
			data = genericInfo.toBytes();
			info = new RPCGenericProtocolInfo(data);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return info;
	}
	public static RPCGenericProtocolInfo[] toRPCGenericInfoList(InfoMap[] genericInfo)
	{
		if (genericInfo == null)
			return null;
		
		RPCGenericProtocolInfo[] info = new RPCGenericProtocolInfo[genericInfo.length];
		for (int i = 0; i < info.length; i++)
		{
			info[i] = toRPCGenericInfo(genericInfo[i]);
		}
		
		return info;
	}
}
