package com.ixroren.wallcooler.rpc.util;

import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.ixroren.net.cert.CertificateInfo;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

public class RPCInfoConvertUtil {

    /**
     * Null in gives null out, in both directions, for status and task.
     */
    public static RPCGenericProtocolInfo fromStatus(Status status) {
        return status != null ? RPCGenericProtocolInfo.toRPCGenericInfo( ConfigConverter.statusToBag(status) ) : null;
    }

    public static Status toStatus(RPCGenericProtocolInfo info) {
        return info != null ? ConfigConverter.fromBag( RPCGenericProtocolInfo.toGenericInfo(info) ) : null;
    }

    public static RPCGenericProtocolInfo fromTask(Task task) {
        return task != null ? RPCGenericProtocolInfo.toRPCGenericInfo( ConfigConverter.sessionToBag(task) ) : null;
    }

    public static Task toTask(RPCGenericProtocolInfo info) {
        return info != null ? ConfigConverter.bagToSession( RPCGenericProtocolInfo.toGenericInfo(info) ) : null;
    }

    //Certificate
    public static CertificateInfo toCertificateInfo(RPCGenericProtocolInfo info) {
        // Decodes straight into a CertificateInfo, so no separate GenericInfo copy is made.
        CertificateInfo certificateInfo = null;
        if( info != null ) {
            certificateInfo = new CertificateInfo();
            RPCGenericProtocolInfo.toGenericInfo(info, certificateInfo);
        }
        return certificateInfo;
    }

    public static CertificateInfo[] toCertificateInfoList(RPCGenericProtocolInfo[] infos) {
        CertificateInfo[] list = null;
        if( infos != null ) {
            list = new CertificateInfo[infos.length];

            // Unlike toGenericInfoList, a null element here yields an empty CertificateInfo rather
            // than null, because toGenericInfo only returns false.
            for(int t = 0; t < list.length; t++ ) {
                RPCGenericProtocolInfo info = infos[t];
                CertificateInfo certInfo = new CertificateInfo();
                RPCGenericProtocolInfo.toGenericInfo( info, certInfo );
                list[t] = certInfo;
            }
        }

        return list;
    }

    //Clients
    public static ClientInfo[] toClientInfoList(RPCGenericProtocolInfo[] infos) {
        ClientInfo[] list = null;
        if( infos != null ) {
            list = new ClientInfo[infos.length];

            // A null element yields an empty ClientInfo, never null. The result length always
            // equals infos.length.
            for(int t = 0; t < list.length; t++ ) {
                RPCGenericProtocolInfo info = infos[t];
                ClientInfo clientInfo = new ClientInfo();
                RPCGenericProtocolInfo.toGenericInfo( info, clientInfo );
                list[t] = clientInfo;
            }
        }

        return list;
    }

    /**
     * Decodes into ClientOptions, not ClientInfo. Null elements become empty options objects.
     */
    public static ClientOptions[] toAccountUserList(RPCGenericProtocolInfo[] infos) {
        ClientOptions[] list = null;
        if( infos != null ) {
            list = new ClientOptions[infos.length];

            for(int t = 0; t < list.length; t++ ) {
                RPCGenericProtocolInfo info = infos[t];
                ClientOptions clientInfo = new ClientOptions();
                RPCGenericProtocolInfo.toGenericInfo( info, clientInfo );
                list[t] = clientInfo;
            }
        }

        return list;
    }
}
