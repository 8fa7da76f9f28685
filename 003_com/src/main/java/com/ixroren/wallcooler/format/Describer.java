package com.ixroren.wallcooler.format;

import com.obmevel.text.describe.BaseDescriber;
import com.obmevel.util.NumberUtils;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.log.LogFormat;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.obmevel.util.net.Network;
import com.obmevel.util.task.Status;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.net.TunnelConnection;
import com.ixroren.net.admin.AdminClientSocket;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.net.stats.ConnectionRecord;
import com.ixroren.net.tcp.SentPacket;
import com.ixroren.net.tcp.TCPConnection;
import com.ixroren.wallcooler.bridge.BridgeService;
import com.ixroren.wallcooler.bridge.api.TcpSocket;
import com.ixroren.wallcooler.bridge2.Bridge;
import com.ixroren.wallcooler.message.Message;

import java.net.Socket;
import java.util.Vector;

import net.sourceforge.jpcap.B.I;
import net.sourceforge.jpcap.B.L;
import net.sourceforge.jpcap.B.P;

/**
 *  Collects the describe functions that turn system objects into log strings.
 */

public class Describer extends BaseDescriber {
	 
	 public static final String SEND = "Send";
	 
	 public static final String CAPTURE = "Capture";
	 
	 public static final String OPEN = "Open";
	 
	 public static final String CLOSE = "Close";
	 
	 public static final String FILTER_OP = "Filter";
	 
	 public static final String STATUS_TEXT = "Status";
	 
	 public static final String RECEIVE = "Receive";
	 
	 public static final String PUBLISH = "Publish";
	 
	 public static final String CONNECTION = "Connection";
	 
	 public static final String SOCKET_READER = "SocketReader";
	 
	 public static final String START_ACTION = "Start";
	 
	 public static final String STOP_ACTION = "Stop";
	 
	 public static final String CREATE_CONNECTION = "Create Connection";
	 
	 public static final String INITIALIZE_CONNECTION = "Initialize Connection";
	 
	 public static final String ACCEPT_CONNECTION = "Accept Connection";
	 
	 public static final String SOCKET = "Socket";
	 
	 public static final String SERIALIZE = "Serialize";
	 
	 public static final String UNSERIALIZE = "Unserialize";
	 
	 public static final String REQUEST_CONNECTION = "Request Connection";
	 
	 public static final String REQUEST_CLOSE = "Request Close";
	 
	 public static final String SERVICE = "Service";
	 
	 public static final String ROUTE = "Route";
	 
	 public static final String PACKET = "Packet";
	 	 
	 public static final String EXEC = "Exec";
	 
	 public static final String ADMIN = "Admin";
	 
	 public static final String CHECK = "Check";
	 
	 public static final String ADDRESS = "Address";
	 
	 public static final String DATA = "Data";
	 
	 public static final String HANDSHAKE = "Handshake";
	 
	 public static final String INITIALIZE = "Initialize";
	 
	 public static final String TTL_CACHE = "TTL Cache";
	 
	 public static final String ACCEPT = "Accept";
	 
	 public static final String ADAPTER = "Adapter";
	 
	 public static final String NETWORK = "Network";
	 
	 public static final String HOST = "Host";
	 
	 public static final String VPN = "VPN";
	 
	 public static final String VPN_CLIENT = "VPNClient";
	 
	 public static final String VPN_SERVER = "VPNServer";
	 
	 public static final String FAILED = "Failed";
	 
	 public static final String OK = "OK";
	 
	 public static final String START_LABEL = "Start";
	 
	 public static final String STOP_LABEL = "Stop";
	 
	 public static final String UPDATE = "Update";
	 
	 public static final String CORRUPTED_STREAM = "Failed: corrupted stream"; //$NON-NLS-1$
	 
	 public static final String ATTACH = "Attach";
	 
	 public static final String DETACH = "Detach";
	 
	 public static final String SENT = "Sent"; //$NON-NLS-1$
	 
	 public static final String RECEIVED = "Received"; //$NON-NLS-1$
	 
	 public static final String ID = "ID";
	 
	 public static final String FLAGS = "Flags";
	 
	 public static final String STATUS_FIELD = "Status";
	 
	 public static final String HOOK_ID="HookID";
	 
	 public static final String NETWORK_LABEL="Network";
	 
	 public static final String TCP_SOCKET="TCPSocket";
	 
	 public static final String OLD = "Old"; //$NON-NLS-1$
	 	 
	 public static final String NEW = "New"; //$NON-NLS-1$
	 
	 public static final String BRIDGE = "Bridge"; //$NON-NLS-1$
	 
	 public static final String USER = "User"; //$NON-NLS-1$
	 
	 public static final String RESULT = "Result"; //$NON-NLS-1$
	 
	 public static final String SERVICE_LABEL = "Service"; //$NON-NLS-1$
	 
	 public static final String CONNECTION_LABEL = "Connection"; //$NON-NLS-1$
	 
	 public static final String TYPE = "Type"; //$NON-NLS-1$
	 
	 public static final String SRC = "Src"; //$NON-NLS-1$
	 
	 public static final String DST = "Dst"; //$NON-NLS-1$
	 
	 public static final String ADDRESS_LABEL = "Address"; //$NON-NLS-1$
	 
	 public static final String MAC = "MAC"; //$NON-NLS-1$
	 
	 public static final String MASK = "Mask"; //$NON-NLS-1$
	 
	 public static final String NIC = "NIC"; //$NON-NLS-1$
	 
	 public static final String SOCKET_LABEL = "Socket"; //$NON-NLS-1$
	 
	 public static final String COUNT = "Count";
	 
	 public static final String DURATION = "Duration";
	 
	 public static final String SIZE = "Size";
	 
	 public static final String INDEX = "Index";
	 
	 public static final String SPEED = "Speed";
	 
	 public static final String DESTINATION = "Destination";
	 
	 public static final String PACKET_LABEL = "Packet";
	 
	 public static final String NOTIFY = "Notify";
	 
	 public static final String ACCESS = "Access";
	 
	 public static final String NAME = "Name";
	 
	 public static final String STEP = "Step";
	 
	 public static final String PORT = "Port";
	 
	 public static final String CHUNK = "Chunk";
	 
	 public static final String MSG = "Msg";
	 
	 public static final String ENTRY = "Entry";
	 
	 public static final String LOCATION = "Location";
	 
	 public static final String FILTER_LABEL = "Filter"; 

	/**
	 * Codes 0 to 5 map to names; any other value reads as "Unknown".
	 */
	public static String describeSocketState(int state) {
		String result="Unknown";
		if(state==0)
			result="Closed";
        else
		if(state==1)
			result="Opening";
        else
		if(state==2)
			result="Open";
        else
		if(state==3)
			result="Connected";
        else
		if(state==4)
			result="Closing";
        else
		if(state==5)
			result="Reconnect";
		return result;
	}
	
	/**
	 * Codes 1 to 3 get a fixed three-letter tag; any other code prints as "D" followed by its
	 * number, e.g. 7 gives "D7".
	 */
	public static String describePacketType(byte type) {
		String result=null;
		if(type==1)
			result="HB ";
		else
		if(type==2)
			result="EOS";
		else
		if(type==3)
			result="ADM";
		else
			result="D"+type;
		return result;
	}

	/**
	 * A null connection prints as "(No Socket)"; anything not an AdminClientSocket is labelled
	 * Data.
	 */
	public static String describeSocket(TunnelConnection socket) {
		String result="";
		if(socket!=null) {
			result+="ID="+socket.getId();
			
			result+=" | Type="+((socket instanceof AdminClientSocket)?"Admin":"Data");
			
			result+=" | Status="+describeSocketState(socket.getStatus());
		} else result="(No Socket)";
		return result;
	}

	/**
	 * Codes 1 to 4 are checked in the order 1, 3, 2, 4; any other value, including 0, reads as
	 * "Signed Out".
	 */
	public static String describeLoginState(int state) {
		String result="Signed Out";
		if(state==1)
			result="SigningIn";
        else
		if(state==3)
			result="Connecting";
        else
		if(state==2)
			result="Offline";
        else
		if(state==4)
			result="Online";
		return result;
	}

	/**
	 * A null info gives an empty string, not a placeholder.
	 */
	public static String describeInfo(ClientInfo info) {
		String result="";
		if(info!=null) {
			result+="Version="+info.getVersion();
			result+=" | ";
			result+="OS="+info.getOs();
			result+=" | ";
			result+="Name="+info.getName();
			result+=" | ";
			result+="Desc="+info.getDescription();
		}
		return result;
	}

	/**
	 * The null check comes after both instanceof tests, which are false for null, so null still
	 * reaches "(No Packet)".
	 */
	public static String describePacket(I packet) {
		String result="";
		if(packet instanceof P) {
			P tcp=(P)packet;
			result+="[IP";
			result+=" id="+LogFormat.formatPacketId(tcp.N());
			result+=" "+IpUtil.format(tcp.Z());
			result+=" > "+IpUtil.format(tcp.T());
			result+="]";
			
			result+="[TCP";
			result+=" "+LogFormat.formatNumber(tcp.j());
			result+=" > "+LogFormat.formatNumber(tcp.o());
			result+=" (";
			// The first flag has no leading comma while the others do, so a packet without ACK
			// starts its list with a comma.
			if(tcp.p())
				result+="ACK";
			if(tcp.v())
				result+=",FIN";
			if(tcp.¢())
				result+=",SYN";
			if(tcp.t())
				result+=",PSH";
			if(tcp.s())
				result+=",RST";
			if(tcp.£())
				result+=",URG";
			result+=")";
			result+=" Seq="+tcp.n();
			result+=" Ack="+tcp.x();
			result+=" Win="+tcp.y();
			result+=" Len="+tcp.r();
			result+="]";
		} else
		if(packet instanceof L) {
			L eth=(L)packet;
			result+="[ETH";
			result+=" Dst="+MacUtil.format(eth.E());
			result+=" Src="+MacUtil.format(eth.M());
			result+="]";
			
			result+="[ARP";
			result+=" Opcode="+((eth.Æ()==1)?"request":"reply")+"("+eth.Æ()+")";
			result+=" Sender MAC="+eth.Â();
			result+=" Sender IP="+eth.Á();
			result+=" Target MAC="+eth.Ä();
			result+=" Target IP="+eth.Ç();
			result+="]";
		} else
		if(packet==null) {
			result="(No Packet)";
		} else
			result=packet.toString();
		return result;
	}
	
	/**
	 * The packet must not be null. Send times are shown as age: a packet first sent 1500 ms ago
	 * prints "FirstSent=1500 ms".
	 */
	public static String describeSentPacket(SentPacket packet) {
		String result="";
		result+=""+packet.getPriority();
		result+=" | ";
		result+="Flags="+packet.getFlags();
		result+=" | ";
		result+="SeqNumber="+packet.getSequence();
		result+=" | ";
		result+="AckNumber="+packet.getAckNumber();
		result+=" | ";
		result+="DataSize="+packet.getPayloadLength();
		result+=" | ";
		result+="SendCount="+packet.getSendCount();
		result+=" | ";
		result+="FirstSent="+(System.currentTimeMillis()-packet.getFirstSendTime())+" ms";
		result+=" | ";
		result+="LastSent="+(System.currentTimeMillis()-packet.getLastSendTime())+" ms";
		return result;
	}
	
	/**
	 * Pads to a fixed width of 15 so sizes line up in log columns.
	 */
	public static String describeSize(long size) {
		return AddressUtil.pad(IpUtil.format(size),15,false);
	}

	public static String describeAdapter(NetworkAdapter adapter) {
		String result="(None)";
		if(adapter!=null)
			result=""+adapter;
		return result;
	}

	public static String describeBridgeService(BridgeService service) {
		String result="";
		if(service!=null) {
			result+=service.getType();
		}
		return result;
	}

	/**
	 * Prints the socket's hash code first so separate sockets to the same endpoint can be told
	 * apart.
	 */
	public static String describeSocketEndpoints(Socket socket) {
		String result="";
		if(socket!=null) {
			result+=NumberUtils.format(socket.hashCode(),true);
			result+=" "+socket.getInetAddress()+":"+socket.getPort();
			result+=" -> "+socket.getLocalAddress()+":"+socket.getLocalPort()+"";
		} else result="(No Socket)";
		return result;
	}
	
	/**
	 * The message must not be null. "Type" appears twice: once for request or response, once for
	 * the numeric message type.
	 */
	public static String describeMessage(Message message) {
		String result="";
		result+="Type="+describeCommand(message);
		result+=" | ID="+LogFormat.formatMessageId(message.getId());
		
		result+=" | Type="+LogFormat.formatMessageType(message.getType());
		
		result+=" | Size="+LogFormat.formatNumber(message.getSerializedSize());
		
		result+=" | Destination="+message.getDestination();
		
		return result;
	}

	public static String describeMode(boolean server) {
		return server?"Server":"Client";
	}

	public static String describeRange(long from, long to) {
		return IpUtil.format(from)+"/"+IpUtil.format(to);
	}
	
	/**
	 * A null vector gives an empty string; each entry ends with ";", so the string keeps a
	 * trailing separator.
	 */
	public static String describeTools(Vector<Network> tools) {
		String result="";
		if(tools!=null) {
			for(Network network:tools) {
				result+=describeEndpoint(network)+";";
			}
		}
		return result;
	}
	
	/**
	 * A host mask prints the bare address; any other mask prints address/mask. The endpoint must
	 * not be null.
	 */
	public static String describeEndpoint(Network endpoint) {
		String result="";
		if(endpoint.isHostMask())
			result+=endpoint.getAddressString();
		else
			result+=endpoint.getAddressString()+"/"+endpoint.getMaskString();
		return result;
	}

	public static String describeResult(Status result) {
		return result.isSuccess()?OK:FAILED;
	}
	
	/**
	 * Short names are padded to six characters so columns line up; unknown codes give an empty
	 * string.
	 */
	public static String describeCloseReason(int reason) {
		String result="";
		if(reason==3)
			result="Closed";
        else
		if(reason==1)
			result="EoS   ";
        else
		if(reason==2)
			result="Reset ";
        else
		if(reason==0)
			result="Open  ";
		return result;
	}

	public static String describeConnection(int state, long srcAddress, int srcPort, long destAddress, int destPort) {
		String result="";
		result+=""+LogFormat.formatState(state);
		result+=" | "+IpUtil.format(srcAddress)+":"+srcPort+"->"+IpUtil.format(destAddress)+":"+destPort;
		return result;
	}
	
	public static String describeListener(int state, String destHost, int destPort){
		String result="";
		result+=""+LogFormat.formatState(state);
		// A null host is shown as localhost.
		if(destHost==null) destHost="localhost";
		result+=" | "+destHost+":"+destPort;
		return result;
	}

	/**
	 * A TcpSocket shows its host name and destination port; other connections show their state and
	 * destination then source.
	 */
	public static String describeSocketInfo(TCPConnection socket) {
		String result="";
		if(socket!=null) {
			result+=""+LogFormat.formatState(socket.getTtl());
			result+=" | Type="+describeMode(socket.isPassive());
			if(socket instanceof TcpSocket) {
				String host=((TcpSocket)socket).getHost();
				result+=" | "+host+":"+socket.getDestPort();
			} else {
				result+=" | Status="+describeTcpState(socket.getState());
				result+=" | "+IpUtil.format(socket.getDestAddress())+":"+socket.getDestPort()+"->"+IpUtil.format(socket.getSrcAddress())+":"+socket.getSrcPort();
			}
		}
		return result;
	}

	public static String describeServiceInfo(Bridge service) {
		String result="";
		result+=""+service.getIdentity()+"|Status="+describeCaptureStatus(service.getStatus());
		return result;
	}

	public static String describeRunState(int status) {
		String result="Unknown";
		if(status==1)
			result="Stopped";
        else
		if(status==0)
			result="Started";
        else
		if(status==2)
			result="Running";
		return result;
	}

	public static String describeCaptureMode(int status) {
		String result="Unknown";
		if(status==0)
			result="Close";
        else
		if(status==1)
			result="Open";
        else
		if(status==2)
			result="Capture";
		return result;
	}

	public static String describeCaptureStatus(int status) {
		String result="Unknown";
		if(status==0)
			result="Stopped";
        else
		if(status==1)
			result="Starting";
        else
		if(status==2)
			result="Stopping";
        else
		if(status==3)
			result="Running";
		return result;
	}

	/**
	 * Closed is code 10, not 0; 0 is Opening. Codes outside 0 to 10 read as "Unknown".
	 */
	public static String describeTcpState(int status) {
		String result="Unknown";
		if(status==10)
			result="Closed";
        else
		if(status==0)
			result="Opening";
        else
		if(status==3)
			result="Established";
        else
		if(status==1)
			result="Syn Sent";
        else
		if(status==2)
			result="Syn Received";
        else
		if(status==4)
			result="Client FIN-WAIT-1";
        else
		if(status==5)
			result="Client CLOSING";
        else
		if(status==6)
			result="Client FIN-WAIT-2";
        else
		if(status==7)
			result="Client TIME-WAIT";
        else
		if(status==8)
			result="Server CLOSE-WAIT";
        else
		if(status==9)
			result="Server LAST-ACK";
		return result;
	}

	/** A bridge's state: 0 stopped, 1 starting, 2 open. */
	public static String statusName(int status) {
		String result="Unknown";
		if(status==0)
			result="Stopped";
        else
		if(status==1)
			result="Starting";
        else
		if(status==2)
			result="Open";
		return result;
	}

	public static String describe(ClientOptions options) {
		return (options!=null)?com.obmevel.web.status.StatusFormatter.format(options):"(None)";
	}

	public static String describeCommand(Message command) {
		return command.isRequest()?"Request ":"Response";
	}

	/**
	 * Mode 1 is DHCP and 0 is Static; any other value besides 2 reads as "<None>".
	 */
	public static String describeAddressMode(int mode) {
		String result="<None>";
		if(mode==1)
			result="DHCP";
		else
		if(mode==0)
			result="Static";
		else
		if(mode==2)
    		result="ZeroConf";
		return result;
	}

	/**
	 * The record's state is read as an address mode here.
	 */
	public static String describeNetworkAddress(ConnectionRecord address) {
		String result="";
		if(address!=null) {
			result+="Address="+IpUtil.format(address.getRemoteAddress());
			result+=" | Type="+describeAddressMode(address.getState());
		} else result="(No Address)";
		return result;
	}
}
