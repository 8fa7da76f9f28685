package sellatix.cms.model;

import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.net.IFvLinkModel;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.Observable;
import java.util.Observer;

/**
 * Link between two node ports that also observes the source node's connection notifier, so a BLSR
 * ring name that cannot be read yet is fetched again once the node reports a change.
 */
public class LinkModel extends AbstractLinkModel
  implements Observer, IFvLinkModel
{
  public int pcaRevertMode;
	private String blsrRingName;
	private byte blsrNodeId;
	private boolean pollRingId;
  private int srcLinkId;
  private int dstLinkId;
  private int dir;

	private static final String DEFAULT_BLSR_RING_ID = "10101";

	public LinkModel(
		INodeModel N1,
		int I1,
		IHoNum portNum1,
		INodeModel N2,
		int I2,
		IHoNum portNum2,
		int prot,
		int rate,
		int scnd,
		boolean p1,
		boolean p2,
    int linkId1,
    int linkId2,
		int oldState,
		String blsrRingName,
		byte blsrNodeId,
		int newState,
		int protUsage1,
		int protUsage2,
		int pcaRevertMode,
    int linkDir)
	{
		super(
			N1,
			I1,
			portNum1,
			N2,
			I2,
			portNum2,
			prot,
			rate,
			scnd,
			p1,
			p2,
			oldState,
			newState,
			protUsage1,
			protUsage2);

		// Slot numbers are worked out here from the raw entity indexes; srcSlotNum() and
		// dstSlotNum() work them out again lazily while they are still -1.
		this.srcSlotNum = calcSlotNum(N1, I1);
		this.dstSlotNum = calcSlotNum(N2, I2);

		this.pcaRevertMode = pcaRevertMode;
		// Must run after super() has set prot and src, because the ring name depends on the
		// protection type and may subscribe to the source node's notifier.
		setBlsrRingName(blsrRingName);
		setBlsrNodeId(blsrNodeId);
    setLinkIds(linkId1, linkId2);
    setLinkDir(linkDir);
	} /* Constructor */

	public int blsrRingId()
	{
		// Always -1; a ring is identified by blsrRingName() instead.
		return -1;
	}

  @Override
	public String blsrRingName()
	{
		// Never returns null: setBlsrRingName stores "" when given null, and a null from
		// getBlsrRingNameFromNode, which is stored as it is, is returned here as "".
		return blsrRingName == null ? "" : blsrRingName.toUpperCase();
	}

	public byte blsrNodeId()
	{
		return blsrNodeId;
	}

	public int pcaRevertMode()
	{
		return pcaRevertMode;
	}

	public void setBlsrRingName(String blsrRingName)
	{
		// Only prot values 0, 4, 5 and 6 carry a ring name; every other type stores "".
		if (prot == 0 || prot == 4 ||
        prot == 5 || prot == 6)
		{
			// "-1" and the default id mean no real name was supplied, so the name is read from the
			// node instead. This assignment does not drop the observer, so update() can retry
			// later.
			if ("-1".equals(blsrRingName) || DEFAULT_BLSR_RING_ID.equals(blsrRingName))
			{
				this.blsrRingName = getBlsrRingNameFromNode();
			} else
			{
        // A null name is stored as "" so blsrRingName() can upper-case it.
        if (blsrRingName != null)
          this.blsrRingName = blsrRingName;
        else
          this.blsrRingName = "";

        // the name is set only once, so stop observing the connection
				src.getConnectionNotifier().deleteObserver(this);
      }
		} else
    {
			// Only clears the name; any observer added earlier stays registered.
			this.blsrRingName = "";
    }
		if (db.on())
		{
			db.println("setBlsrRingName: BLSR ring name set to => " + this.blsrRingName);
		}
  } /* setBlsrRingName */

	public void setBlsrNodeId(byte blsrNodeId)
	{
		this.blsrNodeId = blsrNodeId;
	}

	/**
	 * Returns null when the node is initialised but no TDM port or BLSR provision interface is
	 * found, or when reading the global ring id fails.
	 */
	private String getBlsrRingNameFromNode()
	{
    String retval = null;

    if (prot == 0 || prot == 4 ||
        prot == 5 || prot == 6)
		{
      if (src.isInited())
      {
        IEntityModel em = getEndEntityModel(true);
        
        if (em != null && em instanceof ITdmPortModel)
        {
          IBlsrProvision p   = ((ITdmPortModel) em).getBlsrProvision();

          // get the ring name only if the interface is available
          if (p != null)
          {
            // Nodes with this feature give a textual ring name; the others give a numeric global
            // id, which is turned into its decimal string, so 7 becomes "7".
            if (src.provides(Feature.BLSR_PATRIOT_EXTENSIONS))
            {
              retval = p.getRingName();
            } else
            {
              try
              {
                retval = Integer.toString(p.getGlobalRingId());
              } catch (UnsupportedOperation uop)
              {
                db.println("getBlsrRingNameFromNode: caught " + uop + " => ");
                db.printStackTrace(uop);
              }
            } // else
          } // if p!=null
        }
      }  else
      {
        // not inited yet => observe the connection and keep the cached name
        if (src.getConnectionNotifier() != null)
          src.getConnectionNotifier().addObserver(this);
        // Keeps the value already held, which is null during the first call from the constructor.
        // When the node later reports CHANGED, update() reads the name again.
        retval = blsrRingName;
      } // else // src.isInited
    } // if (prot == 0...
    
    return retval;
  } // getBlsrRingNameFromNode()
	
  /** Issues a BLSR force ring command on both ends of the link. */
  public short setBlsrForceRing()
    throws InvalidProtectionOp, InternalCommError
  {
    short retval = -1;

    // Force, span and clear commands apply only to prot 0 and 4, a smaller set than the 0, 4, 5
    // and 6 used for ring names.
    if (prot == 0 || prot == 4)
    {
      IElementModel m1 = getEndElementModel(true);
      IElementModel m2 = getEndElementModel(false);

      /* If either element is null, force to ring does not execute since 
         both locations are required for the operation to work. */
      if (m1 != null && m2 != null)
      {
        // The source end is commanded first. If the destination call throws, the source stays
        // forced and the exception reaches the caller.
        try
        {
          ((IBlsrModel) m1).setForceRing(srcEntityIndex);
          ((IBlsrModel) m2).setForceRing(dstEntityIndex);
          // 1 means both ends accepted the command; -1 means the protection type did not match or
          // an end element was missing.
          retval = 1;
        } catch (InvalidProtectionOp ipe)
        {
          throw ipe;
        } catch (InternalCommError ie)
        {
          throw ie;
        }
      }
    }  // if (prot == 0...
    return retval;
  } // setBlsrForceRing()

  /** Issues a BLSR force span command on both ends of the link. */
  public short setBlsrForceSpan()
    throws InvalidProtectionOp, InternalCommError
  {
    short retval = -1;
    if (prot == 0 || prot == 4)
    {
      IElementModel m1 = getEndElementModel(true);
      IElementModel m2 = getEndElementModel(false);
      
      /* If either element is null, force to span does not execute since 
         both locations are required for the operation to work. */
      if (m1 != null && m2 != null)
      {
        try
        {
          ((IBlsrModel) m1).setForceSpan(srcEntityIndex);
          ((IBlsrModel) m2).setForceSpan(dstEntityIndex);
          retval = 1;
        } catch (InvalidProtectionOp ipe)
        {
          throw ipe;
        } catch (InternalCommError ie)
        {
          throw ie;
        }
      }
    } // if ((prot == ...
    return retval;
  } // setBlsrForceSpan()

  /** Issues a BLSR clear command on both ends of the link. */
  public short setBlsrClear()
    throws InvalidProtectionOp, InternalCommError
  {
    short retval = -1;
    if (prot == 0 || prot == 4)
    {
      IElementModel m1 = getEndElementModel(true);        
      IElementModel m2 = getEndElementModel(false);
      
      /* If either element is null, the clear does not execute since 
         both locations are required for the operation to work. */
      if (m1 != null && m2 != null)
      {
        try
        {
          ((IBlsrModel) m1).setClear(srcEntityIndex);
          ((IBlsrModel) m2).setClear(dstEntityIndex);
          retval = 1;
        } catch (InvalidProtectionOp ipe)
        {
          throw ipe;
        } catch (InternalCommError ie)
        {
          throw ie;
        }
      }
    } // if ((prot == ...
    return retval;
  } // setBlsrClear()

  @Override
  public int getSrcLinkId()
  {
    return srcLinkId;
  }

  @Override
  public int getDstLinkId()
  {
    return dstLinkId;
  }

  private void setLinkIds(int srcLinkId, int dstLinkId)
  {
    this.srcLinkId = srcLinkId;
    this.dstLinkId = dstLinkId;
  }

  @Override
  public int getLinkDir()
  {
    return dir;
  }

  private void setLinkDir(int linkDir)
  {
    this.dir = linkDir;
  }
  
	public boolean isBlsrClear()
	{
    IElementModel m1;
    IElementModel m2;
    boolean isClear;
    
    // False for any non-BLSR type and for a missing end; true only when both ends report clear on
    // their own entity index.
    if ((prot != 0) && (prot != 4))
    {
      isClear = false;
    } else
    {
      m1 = getEndElementModel(true);
      m2 = getEndElementModel(false);
      
      /* If either element is null, then return false */
      if (m1 == null || m2 == null)
      {
        isClear = false;
      } else
      {
        isClear = (((IBlsrModel) m1).isClear(srcEntityIndex) && ((IBlsrModel) m2).isClear(dstEntityIndex));
      }
    }
    return isClear;
  }

  /** Used to check whether a 1+1 link is in working
      or not.  To check if a 1+1 link is in working, this method must
      be invoked on an 1+1 link */
  @Override
  public boolean isOnePlusOneWorkingActive()
    throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation
  {
    boolean retval = false;
    if (prot == 1)
    {
      IEntityModel m1 = getEndEntityModel(true); 
      IEntityModel m2 = getEndEntityModel(false);
      
      // If either model is null, false is returned.
      if (m1 != null && m2 != null)
      {
        // then check for 1+1 working line active on ports
        if (m1 instanceof ITdmPortModel && m2 instanceof ITdmPortModel)
        {
          // True only when the working port at both ends reports active.
          retval = (
                  ((ITdmPortModel) m1).isPortActive() &&
                  ((ITdmPortModel) m2).isPortActive());
        }
      }
    }
    return retval;
  }

  @Override
  public boolean isOnePlusOneProtectActive()
    throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation
  {
    boolean retval = false;
    if (prot == 1)
    {
      IEntityModel m1 = 
          getEntityModel(src, getOnePlusOneSrcProtectCardEntityIndex());
      IEntityModel m2 =
          getEntityModel(dst, getOnePlusOneDstProtectCardEntityIndex());
      
      // If either model is null, false is returned.
      if (m1 == null || m2 == null)
      {
        if (db.on())
        {
          db.println("sem or dem null");
        }
      } else
      {
        // then check for 1+1 protect line active on ports
        if (m1 instanceof ITdmPortModel && m2 instanceof ITdmPortModel)
        {
          retval = (((ITdmPortModel) m1).isPortActive() &&
              ((ITdmPortModel) m2).isPortActive());
        } else
        {
          if (db.on())
          {
            db.println("default case");
          }
        }
      }
    }
    return retval;
  }
    
	/** Used to issue a 1+1 force command to working span on the link. */
  @Override
	public short setOnePlusOneForceSwitchToWorking()
    throws InvalidProtectionOp, ForceToPrimaryNotAllowed, InternalCommError
  {
    short retval = -1;
    if (prot == 1)
    {
      IElementModel m1 = getEndElementModel(true);
      IElementModel m2 = getEndElementModel(false);
      
      /* If either element is null, force switch does not execute since 
       both locations are required for the operation to work. */
      if (m1 != null && m2 != null)
      {
        // The bidirectional flag is read from the destination end only. If that read fails,
        // nothing is sent and -1 is returned.
        boolean bidirectiobal = false;
        try
        {
          bidirectiobal = ((IOnePlusOneModel) m2).isBidirectional();
        } catch (AbstractCmsIOException e)
        {
          return -1;
        }
        
        try
        {
          ((IOnePlusOneModel) m1).setForceSwitchToWorking();
          // With bidirectional switching the source command is left to drive the far end, so the
          // destination is commanded only for unidirectional links.
          if (!bidirectiobal)
          {
            ((IOnePlusOneModel) m2).setForceSwitchToWorking();
          }
          retval = 1;
        } catch (InvalidProtectionOp ipe)
        {
          throw ipe;
        } catch (InternalCommError ie)
        {
          throw ie;
        }
      }
    }
    return retval;
  }
    
	/** Used to issue a 1+1 force command to protect span on the link. */
  @Override
	public short setOnePlusOneForceSwitchToProtect()
    throws InvalidProtectionOp, ForceToPrimaryNotAllowed, InternalCommError
  {
    short retval = -1;
    
    if (prot == 1)
    {
      IElementModel m1 = getEndElementModel(true);
      IElementModel m2 = getEndElementModel(false);          
      /* If either element is null, force switch does not execute since 
       both locations are required for the operation to work. */
      if (m1 != null && m2 != null)
      {
        boolean bidirectiobal = false;
        try
        {
          bidirectiobal = ((IOnePlusOneModel) m2).isBidirectional();
        } catch (AbstractCmsIOException e)
        {
          return -1;
        }
        
        try
        {
          ((IOnePlusOneModel) m1).setForceSwitchToProtect();
          if (!bidirectiobal)
          {
            ((IOnePlusOneModel) m2).setForceSwitchToProtect();
          }
          retval = 1;
        } catch (InvalidProtectionOp ipe)
        {
          throw ipe;
        } catch (InternalCommError ie)
        {
          throw ie;
        }
      }
    }
    return retval;
  }

	/** Used to issue a 1+1 clear command and clear forced switch on the link */
  @Override
	public short setOnePlusOneClear() throws InvalidProtectionOp, InternalCommError
  {
    short retval = -1;
    
    if (prot == 1)
    {
      IElementModel m1 = getEndElementModel(true);        
      IElementModel m2 = getEndElementModel(false);

      // If either element is null, clear command does not execute since 
      // both locations are required for the operation to work.
      if (m1 != null && m2 != null)
      {

        boolean bidirectiobal = false;
        try
        {
          bidirectiobal = ((IOnePlusOneModel) m2).isBidirectional();
        } catch (AbstractCmsIOException e)
        {
          if (db.on)
          {
            db.printStackTrace(e);
          }
          return -1;
        }
        
        try
        {
          ((IOnePlusOneModel) m1).setClear();
          if (!bidirectiobal)
          {
            ((IOnePlusOneModel) m2).setClear();
          }
          retval = 1;
        } catch (InvalidProtectionOp ipe)
        {
          if (db.on)
          {
            db.printStackTrace(ipe);
          }
          throw ipe;
        } catch (InternalCommError e)
        {
          if (db.on)
          {
            db.printStackTrace(e);
          }
          throw e;
        }
      }
    }
    
    return retval;
  }

  @Override
	public boolean isOnePlusOneClear()
	{
		boolean retval = false;
		
		if (prot == 1)
		{
			IElementModel m1 = getEndElementModel(true);        
			IElementModel m2 = getEndElementModel(false);
			
			// return false if either of the end point element models are invalid.
			if (m1 != null && m2 != null)
			{
				retval = ((IOnePlusOneModel) m1).isClear() && ((IOnePlusOneModel) m2).isClear();
			}
		}
		return retval;
	}

	
	/* Check IS status on the source and destination ports.
       Return ports in-service status as true if both ends are in-service*/
    public boolean isBlsrPortIS() throws NoSuchInterface
    {
    IEntityModel m1 = getEndEntityModel(true);
    IEntityModel m2 = getEndEntityModel(false);
    boolean b = false;
    if (m1 == null || m2 == null)
      return b;
    if (!(m1 instanceof ITdmPortModel) || !(m2 instanceof ITdmPortModel))
      return b;
    else
      b = isPortIS((ITdmPortModel) m1) && isPortIS((ITdmPortModel) m2);
    return b;
  } // isBlsrPortIS()
  
  @Override
  public boolean isOnePlusOneProtectPortIS() throws NoSuchInterface
  {
    IEntityModel m1 =
        getEntityModel(src, getOnePlusOneSrcProtectCardEntityIndex());
    IEntityModel m2 =
        getEntityModel(dst, getOnePlusOneDstProtectCardEntityIndex());
    boolean b = false;
    if (m1 == null || m2 == null)
      return b;
    if (!(m1 instanceof ITdmPortModel) || !(m2 instanceof ITdmPortModel))
      return b;
    else
      b = isPortIS((ITdmPortModel) m1) && isPortIS((ITdmPortModel) m2);
    return b;
  }

  @Override
  public boolean isOnePlusOneWorkingPortIS() throws NoSuchInterface
  {
    IEntityModel m1 =
        getEntityModel(src,  getOnePlusOneSrcWorkingCardEntityIndex());
    IEntityModel m2 =
        getEntityModel(dst, getOnePlusOneDstWorkingCardEntityIndex());
    boolean b = false;
    if (m1 == null || m2 == null)
      return b;
    if (!(m1 instanceof ITdmPortModel) || !(m2 instanceof ITdmPortModel))
      return b;
    else
      b = isPortIS((ITdmPortModel) m1) && isPortIS((ITdmPortModel) m2);
    return b;
  }

  @Override
  public int getOnePlusOneSrcWorkingCardEntityIndex()
  {
    return getOnePlusOneCardEntityIndex(true, true);
  }

  @Override
  public int getOnePlusOneSrcProtectCardEntityIndex()
  {
    return getOnePlusOneCardEntityIndex(true, false);
  }

  @Override
  public int getOnePlusOneDstWorkingCardEntityIndex()
  {
    return getOnePlusOneCardEntityIndex(false, true);
  }

  @Override
  public int getOnePlusOneDstProtectCardEntityIndex()
  {
    return getOnePlusOneCardEntityIndex(false, false);
  }

  /**
   * Returns -1 when that end has no element model; otherwise assumes the element implements
   * IOnePlusOneModel.
   */
  private int getOnePlusOneCardEntityIndex(boolean srcSide, boolean working)
  {
    int entityIndex;
    IElementModel em = getEndElementModel(srcSide);

    if (em == null)
    {
      entityIndex = -1;
    } else
    {
      if (working)
      {
        entityIndex = ((IOnePlusOneModel) em).getWorkingEntityIndex();
      } else
      {
        entityIndex = ((IOnePlusOneModel) em).getProtectEntityIndex();
      }
    }

    return entityIndex;
  }

  /**
   * Gets the working Y cable port entity index for a configured line.
   *
   * @return The working entity index or -1 if there is no end element model.
   */
  public int getYCableWorkingPortEntityIndex()
  {
    return getYCablePortEntityIndex(true);
  }

  /**
   * Gets the protection Y cable port entity index for a configured line.
   *
   * @return The protection entity index or -1 if there is no end element model.
   */
  @Override
  public int getYCableProtectPortEntityIndex()
  {
    return getYCablePortEntityIndex(false);
  }

  private int getYCablePortEntityIndex(boolean working)
  {
    int entityIndex;

    // Uses the non-secondary end when the link can cross-connect, and the secondary end when it
    // cannot.
    IElementModel em = getEndElementModel(!isXcCapable());

    if (em == null)
    {
      entityIndex = -1;
    } else
    {
      if (working)
      {
        entityIndex = ((IYCableModel) em).getWorkingEntityIndex();
      } else
      {
        entityIndex = ((IYCableModel) em).getProtectEntityIndex();
      }
    }

    return entityIndex;
  }

  /**
   * Gets the protection port source side entity index used for 4F-BLSR lines.
   *
   * @return source side protection port entity index. -1 is returned if there
   * is no source end element model.
   */
  public int get4FBlsrSrcProtectCardEntityIndex()
  {
    return get4FBlsrProtectCardEntityIndex(true);
  }

  /**
   * Gets the protection port destination side entity index used for 4F-BLSR
   * lines.
   *
   * @return destination side protection port entity index. -1 is returned if
   * there is no destination end element model.
   */
  public int get4FBlsrDstProtectCardEntityIndex()
  {
    return get4FBlsrProtectCardEntityIndex(false);
  }

  private int get4FBlsrProtectCardEntityIndex(boolean srcSide)
  {
    int entityIndex;
    IElementModel em = getEndElementModel(srcSide);

    if (em == null)
    {
      entityIndex = -1;
    } else
    {
      IBlsrModel m = (IBlsrModel) em;
      // Each side asks its own BLSR element for the protect partner of that side's working entity
      // index.
      entityIndex = m.getProtectEntityIndex(srcSide ? srcEntityIndex : dstEntityIndex);
    }

    return entityIndex;
  }

  @Override
  public int state()
  {
    // The reported state is the new state; the old state is kept separately.
    return newState();
  }

  public int oldState()
	{
		return oldState;
  }

  public int newState()
  {
    return newState;
  }

	public void oldState(int state)
	{
		// Only 1 (up) and 2 (down) are accepted; anything else is ignored without notice.
		if ((state == 1) || (state == 2))
    {
      if (oldState != state)
      {
        // The field changes before observers are told, so during notifyObservers they read the
        // new oldState.
        oldState = state;
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
      }
    }
  }

	public void newState(int state)
  {
    // Sets the value without notifying observers, unlike oldState(int). The UNKNOWN branch below
    // can never run, because state is already limited to 1 or 2.
    if ((state == 1) || (state == 2))
    {
      if (db.on())
      {
        db.println("[LinkModel.newState] called");
        if (state == 1)
        {
          db.println("[LinkModel.newState] LINK_UP");
        } else if (state == 2)
        {
          db.println("[LinkModel.newState] LINK_DOWN");
        } else
        {
          db.println("[LinkModel.newState] UNKNOWN STATE");
        }
      }
      newState = state;
    }
  }

	/**
	 * Method slot relative to end of link.
	 * @return int slot
	 */
	@Override
	public int srcSlotNum()
  {
    // -1 marks the slot as not yet resolved, so a failed calculation is retried on the next call.
    if (srcSlotNum == -1)
    {
      srcSlotNum = calcSlotNum(src, srcEntityIndex);
    }
    return srcSlotNum;
	}

	/** Method slot relative to end of link.
	 * @return int
	 */
	@Override
	public int dstSlotNum()
  {
    if (dstSlotNum == -1)
    {
      dstSlotNum = calcSlotNum(dst, dstEntityIndex);
    }
    return dstSlotNum;
	}

	/** Check IS status on the given STS-1 port. */
	private boolean isPortIS(ITdmPortModel m) throws NoSuchInterface
	{
		boolean retval = false;
		
		// try to use the enhanced state model on the node
		if (Feature.provides(m.getNodeModel(), Feature.ENHANCED_STATE_MODEL))
		{
			// Under the enhanced state model, any admin state other than 1 counts as in service.
			retval = m.getAdminState() != 1;
		} else if (Feature.provides(m.getNodeModel(), Feature.SPAN_UPGRADE))
		{
			// use this interface directly
			retval = m.isPortIS();
		} else
		{
			// we can't determine the status of the port...
			throw new NoSuchInterface("No interface is available to retrieve the port state.");
		}
		return retval;	
	}

	/** Get the element model relative to end point of link. */
	public IElementModel getEndElementModel(boolean sndry)
	{
		try
		{
			IEntityModel pm = getEndEntityModel(sndry);

			// we'll get one or the other...
			if (pm != null)
			{
				// Returns null for a missing end, for a model that is neither TDM nor DWDM, and
				// when the element lookup throws.
				if (pm instanceof ITdmPortModel)
					return ((ITdmPortModel) pm).getElementModel();
				else if (pm instanceof IDwdmPortModel)
					return ((IDwdmPortModel) pm).getElementModel();
			}
		} catch (AbstractCmsNoSuchElementException ce)
		{
			if (db.on())
			{
				db.printStackTrace(ce);
			}
			return null;
		}

		return null;
	}

  @Override
	public void update(Observable o, Object arg)
	{
		// Only CHANGED events from a connection notifier trigger a new attempt to read the ring
		// name.
		if (o instanceof INodeModel.AbstractConnectionNotifier)
		{
			if (arg == ModelUpdateType.CHANGED)
			{
				if (db.on())
				{
					db.println("update: received CHANGED update event");
				}
				setBlsrRingName(getBlsrRingNameFromNode());
			}
		}
  }

  @Override
  public IFvNetNode destination()
  {
    return (NodeModel) dst();
  }

  @Override
  public IFvNetNode source()
  {
    return (NodeModel) src();
  }

  @Override
  public IFvEntityModel getTheEndEntityModel(boolean sndry)
  {
    return getEndEntityModel(sndry);
  }

  @Override
  public int getDstEntityIndex()
  {
    return dstEntityIndex();
  }

} /* LinkModel */
