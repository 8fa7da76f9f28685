package com.ixroren.wallcooler.ip.routing;

import com.obmevel.util.Log;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Status;
import com.ixroren.wallcooler.format.Describer;
import com.ixroren.wallcooler.message.Message;
import com.ixroren.wallcooler.network.vpn.PacketRoutingService;

import java.util.logging.Level;

import net.sourceforge.jpcap.B.E;
import net.sourceforge.jpcap.B.X;

/**
 * IP Routing Service uses jpcap for transporting packets
 * 
 */
public class IpRoutingService
	extends PacketRoutingService
{
	private static final ServiceLogger logger = new ServiceLogger("ixroren.vpn.core.service.IPRoutingService");
	
	/**
	 * Logging Domain 
	 */
	@Override
	protected ServiceLogger getLogger()
	{
		return logger;
	}
	
	/**
	 * Packet Decoder
	 */
	private net.sourceforge.jpcap.B.B packetDecoder = new net.sourceforge.jpcap.B.B();

	@Override
	protected void onStart(Status task)
	{
		// not much
	}

	@Override
	protected void release()
	{
		// not much
	}

	/**
	 * Send IP Packet
	 */
	@Override
	public boolean sendPacket(X packet)
	{
		boolean result = false;
		long mark = Log.timestamp();
		// log
		if(logger.isLoggable(Level.FINEST))
		{
			logger.finest("Packet", "Packet Captured OK", 
				new String[]{"Duration", "Packet"},
				new Object[]{ServiceLogger.formatDuration(Log.elapsed(mark)), Describer.describePacket(packet)});
		}
		// only IP packets are sent
		if(packet instanceof E)
		{
			E ipp = (E)packet; 
			// Only the IP header plus its payload is sent, starting at offset 0 of the packet
			// bytes; non-IP packets give false and log a warning.
			result = this.send(ipp.K(), 0, ipp.H() + ipp.X());
		}
		if(result)
		{
			if(logger.isLoggable(Level.FINEST))
			{
				logger.finest("Packet", "Packet Sent OK", 
					new String[]{"Duration", "Packet"},
					new Object[]{ServiceLogger.formatDuration(Log.elapsed(mark)), Describer.describePacket(packet)});
			}
		}
		else
		{
			logger.log(Level.WARNING, "Packet", "Packet Send Failed", 
				new String[]{"Duration", "Packet"},
				new Object[]{ServiceLogger.formatDuration(Log.elapsed(mark)), Describer.describePacket(packet)});
		}
		return result;
	}

	/**
	 * Data Received
	 */
	@Override
	public void onReceive(byte[] data, int length)
	{
		long mark = Log.timestamp();
		// decode
		X packet = packetDecoder.A(14, data);
		// log
		if(logger.isLoggable(Level.FINEST))
		{
			logger.finest("Packet", "Packet Received OK", 
				new String[]{"Duration", "Packet"},
				new Object[]{ServiceLogger.formatDuration(Log.elapsed(mark)), Describer.describePacket(packet)});
		}
		// publish
		if(this.isEnabled())
		{
			// accept
			if(accepts(packet))
			{
				if(logger.isLoggable(Level.FINEST))
				{
					logger.finest("Packet", "Packet Published OK", 
						new String[]{"Duration", "Packet"},
						new Object[]{ServiceLogger.formatDuration(Log.elapsed(mark)), Describer.describePacket(packet)});
				}
			}
			else
			{
				logger.log(Level.WARNING, "Packet", "Packet Publish Failed.",
					new String[]{"Duration", "Packet"},
					new Object[]{ServiceLogger.formatDuration(Log.elapsed(mark)), Describer.describePacket(packet)});
			}
		}
	}

	/**
	 * Get Service Type
	 */
	@Override
	public byte getType()
	{
		// Type 11 identifies this service among bridge services; getTcpHandler looks up type 12
		// the same way.
		return 11;
	}
	
	/**
	 * Handle Command
	 * @see com.ixroren.wallcooler.bridge.BridgeService#handleMessage(Message)
	 */
	@Override
	protected void handleMessage(Message message)
	{
		// do nothing
	}
}
