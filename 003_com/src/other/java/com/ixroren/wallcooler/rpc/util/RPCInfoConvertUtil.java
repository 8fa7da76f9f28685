/*
 * Static converters between RPC wrappers and task, status, certificate, client and user-permission
 * objects. Each single-value method maps null to null. The list methods create a fresh target
 * object per element and load that element's bytes into it.
 */
package com.ixroren.wallcooler.rpc.util;

import com.obmevel.util.task.Task;
import com.obmevel.util.task.TaskStatus;
import com.ixroren.net.info.codec.AddressListCodec;
import com.ixroren.net.info.account.UserPermission;
import com.ixroren.net.certinfo.CertificateInfo;
import com.ixroren.net.monitor.ClientInfo;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

public class RPCInfoConvertUtil
{
	public static RPCGenericProtocolInfo fromStatus(TaskStatus status)
	{
		// The status is encoded to an InfoMap through AddressListCodec and then serialized;
		// toStatus reverses both steps.
		return (status != null)?RPCGenericProtocolInfo.toRPCGenericInfo(AddressListCodec.toInfoMap(status)):null;
	}
	
	public static TaskStatus toStatus(RPCGenericProtocolInfo info)
	{
		return (info != null)?AddressListCodec.toTaskStatus(RPCGenericProtocolInfo.toGenericInfo(info)):null;
	}
	
	public static RPCGenericProtocolInfo fromTask(Task task)
	{
		return (task != null)?RPCGenericProtocolInfo.toRPCGenericInfo(AddressListCodec.toInfoMap(task)):null;
	}
	
	public static Task toTask(RPCGenericProtocolInfo info)
	{
		return (info != null)?AddressListCodec.toTask(RPCGenericProtocolInfo.toGenericInfo(info)):null;
	}
	
	public static CertificateInfo toCertificateInfo(RPCGenericProtocolInfo info)
	{
		CertificateInfo certInfo = null;
		if (info != null)
		{
			certInfo = new CertificateInfo();
			RPCGenericProtocolInfo.toGenericInfo(info, certInfo);
		}
		
		return certInfo;
	}
	
	public static CertificateInfo[] toCertificateInfoList(RPCGenericProtocolInfo[] infoList)
	{
		CertificateInfo[] certInfoList = null;
		if (infoList != null)
		{
			certInfoList = new CertificateInfo[infoList.length];
			for (int i = 0; i < infoList.length; i++)
			{
				RPCGenericProtocolInfo info = infoList[i];
				CertificateInfo certInfo = new CertificateInfo();
				// A null element leaves a new, unloaded CertificateInfo in its slot, because
				// toGenericInfo returns false without touching the map.
				RPCGenericProtocolInfo.toGenericInfo(info, certInfo);
				certInfoList[i] = certInfo;
			}
		}
		
		return certInfoList;
	}
	
	public static ClientInfo[] toClientInfoList(RPCGenericProtocolInfo[] infoList)
	{
		ClientInfo[] clientInfoList = null;
		if (infoList != null)
		{
			clientInfoList = new ClientInfo[infoList.length];
			for (int i = 0; i < infoList.length; i++)
			{
				RPCGenericProtocolInfo info = infoList[i];
				ClientInfo certInfo = new ClientInfo();
				RPCGenericProtocolInfo.toGenericInfo(info, certInfo);
				clientInfoList[i] = certInfo;
			}
		}
		
		return clientInfoList;
	}
	
	public static UserPermission[] toAccountUserList(RPCGenericProtocolInfo[] infoList)
	{
		UserPermission[] accountList = null;
		if (infoList != null)
		{
			// The output array keeps the input's length and order. A null element gives an empty
			// UserPermission in its place rather than null.
			accountList = new UserPermission[infoList.length];
			for (int i = 0; i < infoList.length; i++)
			{
				RPCGenericProtocolInfo info = infoList[i];
				UserPermission account = new UserPermission();
				RPCGenericProtocolInfo.toGenericInfo(info, account);
				accountList[i] = account;
			}
		}

		return accountList;
	}
}
