/*
 * Mutable record of one port ("self") with its east and west neighbour ports, their MAC addresses
 * and the east and west circuits. Each field has a plain getter and setter. toString renders each
 * port as host name, slot and port, and each circuit by name; the MACs are not printed.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.IEtherMacAddr;
import sellatix.cms.model.IPortModel;

public class RPRInfo
{
	private IPortModel selfEntity;
	private IPortModel eastEntity;
	private IPortModel westEntity;
	private INetCircuit eastCkt;
	private INetCircuit westCkt;
	private IEtherMacAddr selfMac;
	private IEtherMacAddr eastMac;
	private IEtherMacAddr westMac;
	
	/**
	 * The parameter order puts the three MACs before the two circuits, which differs from the
	 * field order. Passing them positionally needs care because the types differ but are adjacent.
	 */
	public RPRInfo(IPortModel selfEntity, IPortModel eastEntity, IPortModel westEntity, 
				   IEtherMacAddr selfMac, IEtherMacAddr eastMac, IEtherMacAddr westMac, 
				   INetCircuit eastCkt, INetCircuit westCkt)
	{
		this.selfEntity = selfEntity;
		this.eastEntity = eastEntity;
		this.westEntity = westEntity;
		this.selfMac    = selfMac;
		this.eastMac    = eastMac;
		this.westMac    = westMac;
		this.eastCkt    = eastCkt;
		this.westCkt    = westCkt;
	}
	
	public IPortModel getSelfEntity()
	{
		return selfEntity;
	}
	
	public IPortModel getEastEntity()
	{
		return eastEntity;
	}
	
	public IPortModel getWestEntity()
	{
		return westEntity;
	}

	public INetCircuit getEastCircuit()
	{
		return eastCkt;
	}
	
	public INetCircuit getWestCircuit()
	{
		return westCkt;
	}
	
	public void setSelfEntity(IPortModel selfEntity)
	{
		this.selfEntity = selfEntity;
	}

	public void setEastEntity(IPortModel eastEntity)
	{
		this.eastEntity = eastEntity;
	}
	
	public void setWestEntity(IPortModel westEntity)
	{
		this.westEntity = westEntity;
	}
	
	public void setEastCircuit(INetCircuit eastCkt)
	{
		this.eastCkt = eastCkt;
	}
	
	public void setWestCircuit(INetCircuit westCkt)
	{
		this.westCkt = westCkt;
	}
	
	public void setSelfMac(IEtherMacAddr selfMac)
	{
		this.selfMac = selfMac;
	}
	
	public IEtherMacAddr getSelfMac()
	{
		return selfMac;
	}
	
	public void setEastMac(IEtherMacAddr eastMac)
	{
		this.eastMac = eastMac;
	}
	
	public IEtherMacAddr getEastMac()
	{
		return eastMac;
	}
	
	public void setWestMac(IEtherMacAddr westMac)
	{
		this.westMac = westMac; 
	}

	public IEtherMacAddr getWestMac()
	{
		return westMac;
	}

	/**
	 * selfEntity and its node model must be non-null here, or a NullPointerException follows. The
	 * other ports and circuits print "NULL" when absent.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		// Self Entity : 
		sb.append(" Self Entity : " + selfEntity.getNodeModel().getHostName());
		sb.append(" : " + selfEntity.getSlot());
		sb.append(" : " + selfEntity.getPort());

		// Each optional part is null-checked on its own, so any mix of missing neighbours or
		// circuits still renders.
		if (eastEntity != null)
		{
			//East Entity : 
			sb.append(" East Entity : " + eastEntity.getNodeModel().getHostName());
			sb.append(" : " + eastEntity.getSlot());
			sb.append(" : " + eastEntity.getPort());
		}
		else
		{
			sb.append(" East Entity : NULL");
		}
		
		if (westEntity != null)
		{
			// West Entity : 
			sb.append(" West Entity : " + westEntity.getNodeModel().getHostName());
			sb.append(" : " + westEntity.getSlot());
			sb.append(" : " + westEntity.getPort());
		}
		else
		{
			sb.append(" West Entity : NULL");
		}

		if (eastCkt != null)
		{
			// East Circuit
			sb.append(" East Circuit : " + eastCkt.getCircuitName());
		}
		else
		{
			sb.append(" East Circuit : NULL");
		}
		
		if (westCkt != null)
		{
			sb.append(" West Circuit : " + westCkt.getCircuitName());
		}
		else
		{
			sb.append(" West Circuit : NULL");
		}

		return sb.toString();
	}
}
