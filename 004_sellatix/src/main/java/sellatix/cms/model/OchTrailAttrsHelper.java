/*
 * Converts between numeric codes and display labels for trunk OTN settings (mapping, FEC, SF and
 * SD BER thresholds), carries trunk and protection settings in two value holders, and reads,
 * writes and compares those settings on port models. getTrunkAttrs and getReversion read from a
 * port's interface or Y-cable element into TrunkInfo and IRevertiveBehavior values.
 * checkTrunkAttrs and checkProtectionAttrs compare two such snapshots, and setTrunkAttrs and
 * setTrunkFrrAttrs push a TrunkInfo back. In both write methods PLIM trunk lines are handled first
 * and return before any DWDM cast, and OTN and SD BER writes happen only while isTrunkInIS reports
 * the trunk out of service. All state lives in the passed models; the class itself keeps only the
 * debug logger.
 */
package sellatix.cms.model;

import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OchTrailAttrsHelper
{
    /**
     * Mapping code and label pairs; getValue gives the code that setTrunkAttrs and
     * areMappingEquivalent compare and write, and toString gives the label.
     */
    public static enum Mapping
    {
        /**
         * Codes run 0 to 3 in declaration order, so each code equals its ordinal, but lookups go
         * through getMapping's explicit switch rather than values().
         */
        MAPPING_NOTUSED( 0, "Not Used"), 
        MAPPING_ASYNCH(  1, "Asynch"), 
        MAPPING_SYNCH(   2, "Synch"), 
        MAPPING_ODU_MUX( 3, "ODU Multiplex");
        
        int value;
        String string;
        
        Mapping(int value, String string)
        {
            this.value  = value;
            this.string = string;
        }
        
        /** {@inheritDoc} */
        public String toString()
        {
            return string;
        }
        
        public int getValue()
        {
            return value;
        }
        
        
        /**
         * Maps a code back to its constant by explicit cases; any code outside 0 to 3, such as -1
         * or 4, gives null.
         */
        public static Mapping getMapping(int mapping)
        {
            switch (mapping)
            {
                case 0: return MAPPING_NOTUSED;
                case 1: return MAPPING_ASYNCH; 
                case 2: return MAPPING_SYNCH;
                case 3: return MAPPING_ODU_MUX;
                default: return null;
            }
        }

        /**
         * Matches the exact, case-sensitive label, so "Synch" gives MAPPING_SYNCH while "synch" or
         * an unknown label gives null; name must be non-null because equals is called on it.
         */
        public static Mapping getMappingFromString( String name )
        {
            if (name.equals(MAPPING_NOTUSED.toString()))
            {
                return MAPPING_NOTUSED;
            }
            else if (name.equals(MAPPING_ASYNCH.toString()))
            {
                return MAPPING_ASYNCH;
            }
            else if (name.equals(MAPPING_SYNCH.toString()))
            {
                return MAPPING_SYNCH;
            }
            else if (name.equals(MAPPING_ODU_MUX.toString()))
            {
                return MAPPING_ODU_MUX;
            }
            return null;
        }

        /**
         * Precondition: mapping must be 0 to 3, since the result of getMapping is dereferenced
         * directly; for example 3 gives "ODU Multiplex".
         */
        public static String getMappingAsString(int mapping)
        {
            return getMapping(mapping).toString();                
        }
    }
    
    /**
     * Pairs an OTN enable flag with the label shown for it; unlike the other enums here it has no
     * lookup method from a flag or a label.
     */
    public static enum OTNStatus
    {
        OTN_ENABLE(true, "Enable"), 
        OTN_DISABLE(false, "Disable");
        
        boolean status;
        String string;
        
        
        OTNStatus(boolean status, String string)
        {
            this.status = status;
            this.string = string;
        }

        public String toString()
        {
            return string;
        }

        public boolean getStatusAsBoolean( )
        {
            return status;
        }
    }

    // Getting all the possible Fec values and setting them into their
    // representative objects
    public static enum FecValues
    {
        /**
         * FEC codes 0 to 2 are declared in ordinal order, which getFecValue relies on when it
         * indexes values(); reordering or inserting constants changes what each code means.
         */
        FEC_DISABLE(0, "Disable"), 
        FEC_ENABLE(1, "Standard"), 
        FEC_ENHANCED(2, "Enhanced");

        int value;
        String string;

        FecValues(int value, String string)
        {
            this.value = value;
            this.string = string;
        }

        public int getValue()
        {
            return value;
        }

        public String toString()
        {
            return string;
        }
        /**
         * Compares against literal labels that repeat the constants' strings, so a label change
         * must be made in both places; unknown text gives null and the argument must be non-null.
         */
        public static FecValues getFecValueFromString( String fec )
        {
            if (fec.equals("Standard"))
            {
                return FEC_ENABLE;
            }
            else if (fec.equals("Disable"))
            {
                return FEC_DISABLE;
            }
            else if (fec.equals("Enhanced"))
            {
                return FEC_ENHANCED;
            }
            return null;
        }
        
        /**
         * Indexes values() by the code, so 1 gives FEC_ENABLE; a code below 0 or above 2 throws
         * ArrayIndexOutOfBoundsException rather than returning null.
         */
        public static FecValues getFecValue(int fec)
        {
            return values()[fec];
        }

        /**
         * Label for a FEC code, for example 2 gives "Enhanced"; the range rule of getFecValue
         * applies.
         */
        public static String getFecValueAsString(int fec)
        {
            return getFecValue(fec).toString();                
        }
    }

    // Getting all the possible SfBer values and setting them into their
    // representative objects
    public static enum SfBerValues
    {
        /**
         * Codes 3 to 5 with their labels; the code, not the ordinal, is what getValue returns and
         * getSfBerValue expects.
         */
        ONE_E_3(3, "1E-3"), 
        ONE_E_4(4, "1E-4"), 
        ONE_E_5(5, "1E-5");

        int value;
        String string;

        SfBerValues(int value, String string)
        {
            this.value = value;
            this.string = string;
        }

        public int getValue()
        {
            return value;
        }

        public String toString()
        {
            return string;
        }
        
        /**
         * Explicit cases for 3, 4 and 5; anything else, including the ordinals 0 to 2, gives null.
         */
        public static SfBerValues getSfBerValue(int value)
        {
            switch (value)
            {
                case 3: return ONE_E_3;
                case 4: return ONE_E_4;
                case 5: return ONE_E_5;
                default: return null;
            }
        }
        
        /**
         * Matches each constant's label in turn; unknown labels give null, and the argument must
         * be non-null.
         */
        public static SfBerValues getSfBerValueFromString( String sfber )
        {
            if (sfber.equals(ONE_E_3.toString()))
            {
                return ONE_E_3;
            }
            else if (sfber.equals(ONE_E_4.toString()))
            {
                return ONE_E_4;
            }
            else if (sfber.equals(ONE_E_5.toString()))
            {
                return ONE_E_5;
            }                
            return null;
        }

        /**
         * Precondition: value must be 3 to 5, since the result of getSfBerValue is dereferenced
         * directly; 4 gives "1E-4".
         */
        public static String getSfBerValueAsString(int value)
        {
            return getSfBerValue(value).toString();                
        }
    }

    // Getting all the possible Sd Ber values and setting them into their
    // representative objects
    public static enum SdBerValues
    {
        /**
         * Codes 5 to 9, a range separate from SfBerValues except for code 5, whose label "1E-5"
         * exists in both enums, so a label alone does not tell which enum it belongs to.
         */
        ONE_E_5(5, "1E-5"), 
        ONE_E_6(6, "1E-6"), 
        ONE_E_7(7, "1E-7"),
        ONE_E_8(8, "1E-8"),
        ONE_E_9(9, "1E-9");

        int value;
        String string;

        SdBerValues(int value, String string)
        {
            this.value = value;
            this.string = string;
        }

        public int getValue()
        {
            return value;
        }

        public String toString()
        {
            return string;
        }

        /**
         * Explicit cases for 5 through 9; other values, including 0, give null.
         */
        public static SdBerValues getSdBerValue(int value)
        {
            switch (value)
            {
                case 5: return ONE_E_5;
                case 6: return ONE_E_6;
                case 7: return ONE_E_7;
                case 8: return ONE_E_8;
                case 9: return ONE_E_9;                    
                default: return null;
            }
        }

        /**
         * Tries each label in turn and returns the first exact match; unknown text gives null, and
         * null text cannot be passed.
         */
        public static SdBerValues getSdBerValueFromString( String sdber )
        {
            if (sdber.equals(ONE_E_5.toString()))
            {
                return ONE_E_5;
            }
            else if (sdber.equals(ONE_E_6.toString()))
            {
                return ONE_E_6;
            }
            else if (sdber.equals(ONE_E_7.toString()))
            {
                return ONE_E_7;
            }                
            else if (sdber.equals(ONE_E_8.toString()))
            {
                return ONE_E_8;
            }                
            else if (sdber.equals(ONE_E_9.toString()))
            {
                return ONE_E_9;
            }                
            return null;
        }
        /**
         * Precondition: value must be 5 to 9, as the lookup result is dereferenced without a
         * check; 7 gives "1E-7".
         */
        public static String getSdBerValueAsString( int value )
        {
            return getSdBerValue(value).toString();                
        }
    }

    //Short debug utility methods
    private static final SDebug db = new SDebug("OchTrailAttrsHelper");
    
    /** Just a couple of fields to help exchange protection stuff with the other methods. */
    public static class ProtectionInfo
    {
        /** Is entity EPS-1 protected?. */
        private boolean isProtected;
        /** Revertive Behaviour Model.
          * It may be null, in which case only the protection flag is valid. */
        private IRevertiveBehavior revertiveBehavior;
        
        //! \brief Constructs a ProtectionInfo with its revertive behavior.
        //! \param isProtected Is the port protected.
        //! \param revertiveBehavior The revertive behavior.
        public ProtectionInfo(boolean isProtected, IRevertiveBehavior revertiveBehavior)
        {
            // revertiveBehavior may be null here too; toString then prints only the flag, and
            // isRevertive must only be called when a behavior was given.
            this.isProtected = isProtected;
            this.revertiveBehavior = revertiveBehavior;            
        }
        
        //! \brief Constructs a ProtectionInfo without revertive behavior.
        //! \param isProtected Is the port protected.
        public ProtectionInfo(boolean isProtected)
        {
            // Leaves revertiveBehavior null, so checkProtectionAttrs lets a protected entry built
            // this way match only another protected entry that also has no behavior.
            this.isProtected = isProtected;
        }
        
        //! \brief Whether the port is protected.
        //! \retval true This is a protected port.
        //! \retval false This is an unprotected port. 
        public boolean isProtected()
        {
            return isProtected;
        }
        
        
        //! \brief Getter for revertive behavior.
        //! \return The revertive behavior.
        public IRevertiveBehavior getRevertiveBehavior()
        {
            return revertiveBehavior;
        }
        
        //! \brief Whether this is a revertive port.
        //! \retval true This is a revertive port.
        //! \retval false This entity is not in a reverting protection class.
        public boolean isRevertive()
        {
            // Revertive means the behavior's reversion mode equals 2; any other mode counts as
            // non-revertive. A non-null revertiveBehavior is required.
            return revertiveBehavior.getReversionMode() == 2;
        }
        
        //! \brief Stringation.
        //! Returns a string containing information regarding Protection like:<br>
        //! 1. Whether the enentity is Protected or not.<br>
        //! 2. IF the entity is protected then: Whether it's revertive or not and if
        //! its revertive even the revertive time will be displayed.
        //! \return Stringation of the protection info.
        public String toString()
        {
            // Without a behavior only the flag is printed; with one, the revertive state is added
            // only for protected entries and the reversion time only when revertive, giving for
            // example "Protected: true, Revertive = false".
            if(revertiveBehavior == null)
            {
                return "Protected: " + isProtected; 
            }
            else
            {
                return "Protected: " + isProtected + 
                        (isProtected? (", Revertive = " + isRevertive() + 
                                       (isRevertive()?(", Revertive time = " + revertiveBehavior.getReversionTime()):"")) : "");
            }
        }
    }
    
    /** Just a couple of fields to help exchange trunk stuff with the other methods. */
    public static class TrunkInfo
    {
        /**
         * OTN enable flag, written back with setOTNStatus or setOTNData.
         */
        private boolean isG709;        
        /**
         * FEC mode value as read by getFECModeValue and written by setFECModeValue or setOTNData.
         */
        private int fecMode;
        /**
         * SD BER level; read from the trunk line as a short and narrowed back to short when
         * written.
         */
        private int sdBer;
        /**
         * Mapping code as in Mapping.getValue; setTrunkAttrs may rewrite it per equipment type
         * before writing, and PLIM reads always give 0.
         */
        private int mappingType;
        /**
         * -1 in any of the four FRR fields means unset; both set methods test only
         * triggerThreshold against -1 to decide whether to write FRR attributes, and then send the
         * windows and revert threshold as they stand.
         */
        private int triggerThreshold = -1,  //set to -1 , because it is for few ports, so check with -1 and decide on the fly
        		    revertThreshold  = -1,
        		    triggerWindow = -1,
        		    revertWindow  = -1;
        /**
         * Text thresholds used only on PLIM trunk lines, whose setFrrAttributes takes strings;
         * DWDM writes use the integer thresholds instead.
         */
        private String triggerThresholdStr = "", revertThresholdStr = "";
        /**
         * 0 means proactive protection is off; the debug output prints "disable" for 0 and
         * "enable" for any other value.
         */
        private int proactiveProtection  = 0;
        
        /**
         * Argument order pairs each threshold with its window (trigger threshold, trigger window,
         * revert threshold, revert window), unlike the DWDM setFrrAttributes call, which takes
         * both thresholds before both windows.
         */
        public TrunkInfo(boolean isG709, int fecMode, int sdBer, int mappingType,
        		         int proactiveProtection , int triggerThreshold, int triggerWindow, int revertThreshold, int revertWindow)
        {
            this.isG709   = isG709;
            this.fecMode  = fecMode;
            this.sdBer    = sdBer;
            this.mappingType = mappingType;
            this.proactiveProtection = proactiveProtection;
            this.triggerThreshold  = triggerThreshold ;
            this.triggerWindow     = triggerWindow;
            this.revertThreshold   = revertThreshold;
            this.revertWindow      = revertWindow;
        }

        /**
         * Leaves G709 false, FEC, SD BER, mapping and proactive protection at 0, the FRR integers
         * at -1 and the string thresholds empty, so an info built this way skips every FRR write
         * until setTriggerThreshold is called.
         */
        public TrunkInfo()
        {
		}

		public boolean isG709()
        {
            return isG709;
        }
        
        public int getFecMode()
        {
            return fecMode;
        }
        
        public int getSdBer()
        {
            return sdBer;
        }    
        
        public int getMappingType()
        {
            return mappingType;
        }
        
        public int getTriggerThreshold()
        {
			return triggerThreshold;
		}

		public void setTriggerThreshold(int triggerThreshold)
		{
			this.triggerThreshold = triggerThreshold;
		}

		public int getRevertThreshold()
		{
			return revertThreshold;
		}
		
		public int getRevertWindow()
		{
			return revertWindow;
		}
		
		public int getTriggerWindow()
		{
			return triggerWindow;
		}

		public void setRevertThreshold(int revertThreshold)
		{
			this.revertThreshold = revertThreshold;
		}

		public void setRevertWindow(int revertWindow)
		{
			this.revertWindow = revertWindow;
		}
		
		public void setTriggerWindow(int triggerWindow)
		{
			this.triggerWindow = triggerWindow;
		}

		public String getRevertThresholdStr()
		{
			return revertThresholdStr;
		}

		public String getTriggerThresholdStr()
		{
			return triggerThresholdStr;
		}

		public void setRevertThresholdStr(String revertThresholdStr)
		{
			this.revertThresholdStr = revertThresholdStr;
		}

		public void setTriggerThresholdStr(String triggerThresholdStr)
		{
			this.triggerThresholdStr = triggerThresholdStr;
		}

		public void setMappingType(int mappingType)
		{
			this.mappingType = mappingType;
		}

		/**
		 * Lists only G709, FEC, SD BER, mapping and trigger threshold; the windows, revert
		 * threshold and proactive protection are left out of the debug text.
		 */
		public String toString()
        {
            return ("G709: "       + isG709         + 
                    ", FEC = "     + fecMode        +
                    ", SD BER = "  + sdBer          +
                    ", mapping = " + mappingType    +
                    ", Trigger Thresh = " + triggerThreshold);
        }

		public void setProactiveProtection(int proactiveProtection)
		{
			this.proactiveProtection = proactiveProtection;
		}

		public int getProactiveProtection()
		{
			return proactiveProtection;
		}
    }

    /** It's used to check trunk attributes.
      * The following conditions will be checked:
      * <ul>
      * <li> G709 must be equal (unless a card does not support OTN) </li>
      * <li> FEC must be equal (unless a card does not support OTN) </li>
      * <li> SD BER must be equal </li>
      * <li> Mappings must be equivalent </li>
      * </ul> */
    public static boolean checkTrunkAttrs(IModuleModel module, TrunkInfo info,
                                          IModuleModel otherModule, TrunkInfo otherInfo)
    {
        // Logging is guarded by db.on(), so the message strings are built only when debugging is
        // enabled.
        if(db.on())
        {
            db.println("checkTrunkAttrs:\n" + info + "\n" + otherInfo);
        }
        // Stays false when G709 differs, so FEC, SD BER and mapping are not evaluated at all in
        // that case.
        boolean retVal = false;
        //check orig data
        if(areG709Equivalent(module, info.isG709(),
                             otherModule, otherInfo.isG709()))
        {
            // FEC and mapping allow for module type and mapping equivalence, but SD BER must match
            // exactly even on cards without OTN. Example: FEC 1 and 1, SD BER 6 and 6, mappings 1
            // and 3 gives true; SD BER 6 and 7 gives false.
            retVal = areFECEquivalent(module, info.getFecMode(),
                                      otherModule, otherInfo.getFecMode()) &&
                     (info.getSdBer() == otherInfo.getSdBer()) && 
                      areMappingEquivalent(info.getMappingType(), otherInfo.getMappingType());
        }
        if(db.on()) db.println("Check result: " + retVal);
        return retVal;
    }
    
    /** It's used to check protection attributes.
      * The following conditions will be checked:
      * <ul>
      * <li> Both entities must have the same protection flag </li>
      * <li> For protected entities, the reversion must be equal.
      * </ul> */
    public static boolean checkProtectionAttrs(ProtectionInfo info, ProtectionInfo otherInfo)
    {
        if(db.on())
        {
            db.println("checkProtectionAttrs:\n" + info + "\n" + otherInfo);
        }
        boolean retVal = false;
        //check orig data
        if(info.isProtected() == otherInfo.isProtected())
        {
            // Flags match at this point; unprotected pairs pass at once, and protected pairs also
            // need equal revertive behaviors.
            if(info.isProtected())
            {
                IRevertiveBehavior rvBehavior  = info.getRevertiveBehavior(),
                                   rvBehavior2 = otherInfo.getRevertiveBehavior();
                // equals on the first behavior decides when it exists; a null first behavior
                // matches only a null second one, so one null and one non-null never pass,
                // whichever side is null.
                if(rvBehavior != null)
                {
                    retVal = rvBehavior.equals(rvBehavior2);
                }
                else
                {
                    retVal = rvBehavior2 == null;
                }
            }
            else
            {
                retVal = true;
            }
        }        
        if(db.on()) db.println("Check result: " + retVal);
        return retVal;
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Set/Get methods for the Trunks ON
    ////////////////////////////////////////////////////////////////////////
    public static IRevertiveBehavior getReversion(IEntityModel entityModel) throws AbstractCmsNoSuchEntityException, NoSuchEquipment, AbstractCmsNoSuchElementException
    {
        int eqType = entityModel.getEqType();
        // Stays null for unprotected modules and when no Y-cable element is found, so callers get
        // null in both cases.
        IRevertiveBehavior reversion = null;
        
        //Getting Reversion on Trunk Ports of the EPS protected module
        if(OchTrailHelper.isProtected(entityModel.getModuleModel()))
        {
            //Getting trunk port
            IEntityModel model = entityModel;
            // Client ports do not carry the Y-cable themselves; the first trunk port returned for
            // the client's entity index is read instead.
            if(OchTrailHelper.isClientPort(entityModel))
            {
                IEntityModel trunkPorts[] = OchTrailHelper.getTrunkPorts(model.getNodeModel(), entityModel.getEntityIndex());
                model = trunkPorts[0];
            }            
            //Getting YCable model
            IYCableModel yCableModel = getYCableModel(model);
            if(yCableModel != null)
            {
                reversion = yCableModel.getReversion();
                if(db.on()) db.println("Got Reversion = " + reversion);                
            }
        }
        else if(db.on()) db.println("Non-protected cards have not reversion");

        return reversion;
    }
    
    public static void setReversion(IRevertiveBehavior reverseMode,
                             IEntityModel entityModel) throws AbstractCmsNoSuchEntityException, NoSuchEquipment, AbstractCmsNoSuchElementException
    {
        // PLIM trunk lines have no Y-cable to configure, so the call returns before the DWDM cast;
        // entityModel must be an IPortModel.
        if( ( (IPortModel)entityModel ).getInterfaceModel() instanceof IPlimTrkLineModel )
        {
        	if( db.on() )
        	{
        		db.println( "setReversion invoked on a PlimPort, nothing to do. " );
        	}
        	return;
        }
        // Unlike getReversion, no protection or client-port check is made: the Y-cable must be the
        // element model of this very port, and the change is skipped with only a debug message
        // otherwise.
        IElementModel element = ((IDwdmPortModel)entityModel).getElementModel();
        if(element != null && element instanceof IYCableModel)
        {
            ((IYCableModel)element).setReversion(reverseMode);
            if(db.on()) db.println("Configured Reversion = " + reverseMode);            
              
        }
        else if(db.on()) db.println("Cannot find Element Model or is not a IYCableModel: " + element);
    }

    
    public static int getProtectionOp(IEntityModel entityModel) throws AbstractCmsNoSuchElementException
    {
        if(db.on())
        {
            db.println("getProtectionOp(" + entityModel + ")");
        }
        IYCableModel yCable;
        // -1 marks the case where the port has no Y-cable element, distinct from any protection
        // value read from the Y-cable.
        int retVal = -1;
        yCable = getYCableModel(entityModel);
        if(yCable != null)
        {
            retVal = yCable.getProtection();            
        }
        if(db.on())
        {
            db.println("getProtectionOp() return " + retVal);
        }
        return retVal;
    }
    
    /** Sets the protection operation on the Y-cable of the specified entity.
      * @param entityModel The entity whose protection operation is set.
      * @param operation The protection operation.
      * @throws InvalidProtectionOp
      * @throws InternalCommError */
    public static void setProtectionOp(IEntityModel entityModel, int operation) throws AbstractCmsNoSuchElementException, InvalidProtectionOp, InternalCommError
    {
        if(db.on())
        {
            db.println("switchToProtect(" + entityModel + ")");
        }
        // No Y-cable means nothing is written and no error is raised; only setProtection's own
        // exceptions reach the caller. The debug text says switchToProtect whatever the operation
        // value.
        IYCableModel yCable = getYCableModel(entityModel);
        if(yCable != null)
        {
            yCable.setProtection(operation);
        }
        if(db.on())
        {
            db.println("switchToProtect() completed ");
        }
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Set/Get methods for the Trunks ON
    ////////////////////////////////////////////////////////////////////////
    //Gets trunk behavior from specified trunk that probably is located on a trunk port
    //or on a client port of the protected entity
    public static TrunkInfo getTrunkAttrs(IEntityModel entityModel) throws AbstractCmsNoSuchEntityException,
                                                                           NoSuchEquipment, NoSuchInterface, WrongInterfaceType
    {
        // Null is returned only for line-card modules that are not PLIM trunk lines; every other
        // path builds a TrunkInfo.
        TrunkInfo retVal = null;
        int eqType = entityModel.getEqType();
        int moduleEqType = entityModel.getModuleModel().getEqType();
        
        // The cast requires a port model; PLIM trunk lines are recognised by interface type before
        // the line-card test, so they are handled whatever the module type.
        IInterfaceModel ifModel = ((IPortModel)entityModel).getInterfaceModel();
        if( ifModel instanceof IPlimTrkLineModel )
        {
        	IPlimTrkLineModel trunkLine = (IPlimTrkLineModel)ifModel;
        	if( db.on() )
        	{
        		db.println( "Found trunk plim port: " + entityModel );
        	}
        	// SD BER is read as a short and widened to int for TrunkInfo.
        	short sdBer = (trunkLine.getOTNSdBerLevel());
        	// Mapping and proactive protection come back as 0, and the FRR fields get fixed
        	// values: trigger threshold 1, trigger window 30, revert threshold 1, revert window
        	// 2000, following the constructor's argument order. Because the trigger threshold is
        	// not -1, a later set call with this info writes FRR attributes.
        	retVal = new TrunkInfo( trunkLine.getOTNStatus(), trunkLine.getFECModeValue(), sdBer, 
        			0, 0, 1, 30, 1, 2000 );
        	// PLIM FRR writes read these text thresholds rather than the integer ones, so both are
        	// filled in here.
        	retVal.setTriggerThresholdStr( "1E-3" );
        	retVal.setRevertThresholdStr( "1E-4" );
        	if( db.on() )
        	{
        		db.println( "Found trunk attrs: " + retVal );
        	}
        }
        else if(!OchTrailHelper.isLineCard(moduleEqType))
        {
            //Getting trunk port
            IEntityModel model = entityModel;
            // Client ports are redirected to the first trunk port returned for their entity index,
            // as in getReversion, so the values reported belong to that trunk.
            if(OchTrailHelper.isClientPort(entityModel))
            {
                IEntityModel trunkPorts[] = OchTrailHelper.getTrunkPorts(model.getNodeModel(), entityModel.getEntityIndex());
                model = trunkPorts[0];
            }
            // The casts assume a DWDM port whose interface is a DWDM trunk line; any other type
            // throws ClassCastException.
            IDwdmPortModel dwdmPort = (IDwdmPortModel)model;
            IDwdmTrkLineModel trunkLine = (IDwdmTrkLineModel)(dwdmPort).getInterfaceModel();
            if(db.on()) db.println("Found trunk port: " + model);
            short sdBer = (trunkLine.getOTNSdBerLevel());
            //Retrieve proactive protection related info
            
            int proactiveProtection = 0,
            	revertT = -1,triggT = -1,triggW = -1,
            	revertW = -1;
            
            // FRR values are read only for equipment type 293 on nodes providing
            // CRS_PROACTIVE_PROTECTION; elsewhere proactive protection stays 0 and the four FRR
            // fields stay -1, which makes later set calls skip FRR.
            if( dwdmPort.getModuleModel().getEqType() == 293 )
            {
                if( Feature.provides( dwdmPort.getNodeModel(), Feature.CRS_PROACTIVE_PROTECTION ) )
                {
                    proactiveProtection = trunkLine.getProactiveProtection();
            		
                	triggT = trunkLine.getTriggerThreshold();
                	revertT = trunkLine.getRevertThreshold();
                	triggW = trunkLine.getTriggerWindow();
                	revertW = trunkLine.getRevertWindow();
                }
            }
            // Arguments follow the constructor order: trigger threshold, trigger window, revert
            // threshold, revert window.
            retVal = new TrunkInfo(trunkLine.getOTNStatus(), trunkLine.getFECModeValue(), sdBer, trunkLine.getMappingTypeValue(),proactiveProtection ,
            		triggT,triggW,revertT,revertW);
            if(db.on()) db.println("Found trunk attrs: " + retVal);
        }
        else if(db.on()) db.println("Line cards have no trunk attrs");
        
        return retVal;
    }
    
    
    /** Sets trunk specific data to the specified model.
      * @param trunkInfo All the info needed to configure FEC needed for trunks.
      * @see #setTrunkFrrAttrs(TrunkInfo, IEntityModel)**/
    public static void setTrunkAttrs(TrunkInfo trunkInfo, IEntityModel entityModel) throws NoSuchEquipment,
                                                           DetailedConfigError, 
                                                           AbstractCmsNoSuchEntityException, 
                                                           NoSuchInterface, WrongInterfaceType, ConfigError, ProvisionError
    {
        //Getting data
        if(trunkInfo == null)
        {
            // A null info is ignored rather than rejected.
            if(db.on()) db.println("Null Trunk attrs for " + entityModel);
            return;
        }
        if(db.on()) db.println("Configuring Trunk attrs for " + entityModel + " to " + trunkInfo);
        // Read once before any write; for PLIM lines isTrunkInIS always answers false, so PLIM OTN
        // data is always written.
        boolean trunkInService = isTrunkInIS(entityModel);
        IInterfaceModel ifModel = ((IPortModel)entityModel).getInterfaceModel();
        if( ifModel instanceof IPlimTrkLineModel )
        {
        	//plim code enters here...
        	IPlimTrkLineModel trunkLine = ( IPlimTrkLineModel )ifModel;
        	boolean isG709   = trunkInfo.isG709();
        	int     fecValue = trunkInfo.getFecMode();
        	int  sdBerValue = trunkInfo.getSdBer();
        	if (!trunkInService)
        	{
        		// Mapping is passed as 0 here; TrunkInfo's mapping type is not used on PLIM lines.
        		trunkLine.setOTNData(isG709, fecValue, sdBerValue, 0);
        		if(db.on()) db.println("Configured G709 = " + isG709 + " FEC = " + fecValue);
        	}
        	//Proactive protection is configured only when FRR thresholds are set
        	if( trunkInfo.getTriggerThreshold() != -1 )
        	{
                // FRR is written only when a trigger threshold was set and the node provides
                // CRS_PROACTIVE_PROTECTION; windows are sent as decimal strings, so 30 becomes
                // "30", and the trunk's admin state is not consulted.
                if( Feature.provides( trunkLine.getNodeModel(), Feature.CRS_PROACTIVE_PROTECTION ) )
                {
                	if(db.on()) 
                	{
                		db.println("Setting on CRS -" + entityModel.getNodeModel().getHostName());
                		db.println("Proactive Prot = " + ((trunkInfo.getProactiveProtection()==0)?"disable":"enable"));
                	}
                	trunkLine.setFrrAttributes( trunkInfo.getProactiveProtection(), 
                			trunkInfo.getTriggerThresholdStr(), 
                			trunkInfo.getRevertThresholdStr(), 
                			trunkInfo.getTriggerWindow() + "", 
                			trunkInfo.getRevertWindow() + "" );
                }
            }
        	// PLIM handling ends here; nothing below applies to it.
        	return;
        }
        // From here the port must be a DWDM port with a DWDM trunk line, as the casts require.
        IDwdmPortModel dwdmPort = (IDwdmPortModel)entityModel;
        IDwdmTrkLineModel trunkLine = (IDwdmTrkLineModel)(dwdmPort).getInterfaceModel();
        IModuleModel moduleModel = entityModel.getModuleModel();
        // Ports on non-DWDM modules get nothing written, not even SD BER or FRR.
        if (!(moduleModel instanceof IDwdmModuleModel))
        {
            return;
        }
        int     eqType = moduleModel.getEqType();

        if(((IDwdmModuleModel)moduleModel).supportsOTN())
        {        	
        	 boolean isG709 = trunkInfo.isG709();
                 int  fecValue = trunkInfo.getFecMode();
             int   mappingValue = trunkInfo.getMappingType();
             
             //Disable proactive protection on regen trunks before reconfiguring OTN
             if( Feature.provides( dwdmPort.getNodeModel(), Feature.CRS_PROACTIVE_PROTECTION ) )
             {
                 // On regen trunks with the CRS feature, proactive protection is set to 0 before
                 // the OTN changes, even if the trunk is in service and no OTN write follows; the
                 // FRR block at the end writes it again only for equipment type 293 with a trigger
                 // threshold set.
                 if( null != dwdmPort.getRegenPeerLineModel() ){
                   trunkLine.setProactiveProtection( 0 );
                 }
             }
             // Mapping defaults to 0 (not used) for equipment types outside the list below,
             // whatever mapping was requested.
             int mapType = Mapping.MAPPING_NOTUSED.getValue();
             if( eqType == 182 ||
                 eqType == 243 ||
                 eqType == 282 ||
                 eqType == 181 ||
                 eqType == 273 ||
                 eqType == 293)
             {
                 // Worked cases: type 182 with mapping 2 gives 3 even when G709 is off, because
                 // that test runs first; type 243 with G709 off and mapping 1 gives 2; type 243
                 // with G709 on and mapping 1 keeps 1.
                 mapType = mappingValue;
                 if(eqType == 182 && mapType == Mapping.MAPPING_SYNCH.getValue())
                 {
                     mapType = Mapping.MAPPING_ODU_MUX.getValue();
                 }
                 else if(!isG709)
                 {
                     //For non-G709 always should be Synch
                     mapType = Mapping.MAPPING_SYNCH.getValue();
                 }
             }
             

        	if (!trunkInService)
        	{
        		// Types 243, 282 and 273 take the OTN flag, FEC and mapping in one setOTNData
        		// call. Other types use separate setters whose order depends on the flag: with
        		// G709 off, mapping and FEC are written before the OTN flag, and with G709 on, the
        		// flag goes first. Keep that order when changing these calls.
        		if(eqType == 243
        				|| eqType == 282
        				|| eqType == 273)
        		{
        			trunkLine.setOTNData( isG709, fecValue, mapType );
        		}
        		else if(!isG709)
        		{
        			trunkLine.setMappingType(mapType);
        			trunkLine.setFECModeValue(fecValue);
        			trunkLine.setOTNStatus(isG709);
        		}
        		else
        		{
        			trunkLine.setOTNStatus(isG709);
        			trunkLine.setFECModeValue(fecValue);
        			trunkLine.setMappingType(mapType);
        		}
        		if(db.on()) db.println("Configured G709 = " + isG709 + " FEC = " + fecValue
        				+ " Mapping = " + mapType );

        	}
        }
        else
        {
        	if(db.on()) db.println("OTN Setup skipped (not supported by " + moduleModel + ")");
        }
        
        if(!trunkInService)
        {
        	// SD BER is written for every DWDM module, with or without OTN support, but only out
        	// of service; the int is narrowed to short.
        	trunkLine.setOTNSdBerLevel((short) trunkInfo.getSdBer());
        	if(db.on()) db.println("Configured SD BER = " + trunkInfo.getSdBer());
        }
        // FRR needs all four conditions: type 293, the CRS feature, a regen peer line and a
        // trigger threshold other than -1. Thresholds and windows go as integers, then proactive
        // protection is written from the info, which switches it back on after the reset above
        // when the info holds a non-zero value.
        if( moduleModel.getEqType() == 293 )
        {
            if( Feature.provides( dwdmPort.getNodeModel(), Feature.CRS_PROACTIVE_PROTECTION ) )
            {
                if( null != dwdmPort.getRegenPeerLineModel() && trunkInfo.getTriggerThreshold()!=-1)
                {
                    	if(db.on()) 
                    	{
                    		db.println("FRR Params to set Trigger Thr:"+trunkInfo.getTriggerThreshold()+
                    				"\n Revert thresh : "+trunkInfo.getRevertThreshold()+
                    				" \nTrigg window : "+trunkInfo.getTriggerWindow()+
                    				"\nrevert window : "+trunkInfo.getRevertWindow()+"\n\n\n");
                    	}
                    	trunkLine.setFrrAttributes( trunkInfo.getTriggerThreshold(), 
                				trunkInfo.getRevertThreshold(), 
                				trunkInfo.getTriggerWindow(), 
                				trunkInfo.getRevertWindow() );

                	trunkLine.setProactiveProtection(trunkInfo.proactiveProtection);
                	if(db.on()) db.println("Configured FRR");
                	}
                }
            }
    }
    
    
    
    
    
    /** Sets FRR attributes on the specified trunk. **/
    
    public static void setTrunkFrrAttrs(TrunkInfo trunkInfo, IEntityModel entityModel) throws NoSuchEquipment,
    DetailedConfigError, 
    AbstractCmsNoSuchEntityException, 
    NoSuchInterface, WrongInterfaceType, ConfigError, ProvisionError{
    	// Same null rule as setTrunkAttrs; OTN and SD BER are not touched, and the trunk's admin
    	// state is not consulted.
    	if(trunkInfo == null)
        {
            if(db.on()) db.println("Null Trunk attrs for " + entityModel);
            return;
        }
        if(db.on()) db.println("Configuring Trunk Frr attrs for " + entityModel + " to " + trunkInfo);
    	IInterfaceModel ifModel = ((IPortModel)entityModel).getInterfaceModel();
    if( ifModel instanceof IPlimTrkLineModel )
    {
    	
    	IPlimTrkLineModel trunkLine = ( IPlimTrkLineModel )ifModel;
    	// PLIM FRR uses the text thresholds and window strings, under the same trigger-threshold
    	// and feature checks as setTrunkAttrs.
    	if(trunkInfo.getTriggerThreshold() != -1){
    		
    		if( Feature.provides( trunkLine.getNodeModel(), Feature.CRS_PROACTIVE_PROTECTION ) )
            {
            	if(db.on()) 
            	{
            		db.println("Setting on CRS -" + entityModel.getNodeModel().getHostName());
            		db.println("Proactive Prot = " + ((trunkInfo.getProactiveProtection()==0)?"disable":"enable"));
            	}
            		trunkLine.setFrrAttributes( trunkInfo.getProactiveProtection(), 
            				trunkInfo.getTriggerThresholdStr(), 
            				trunkInfo.getRevertThresholdStr(), 
            				trunkInfo.getTriggerWindow() + "", 
            				trunkInfo.getRevertWindow() + "" );
            }
    	}
    	return;
    }
    // The module check comes after the PLIM branch, so PLIM ports are handled whatever their
    // module type.
    IModuleModel moduleModel = entityModel.getModuleModel();
    if (!(moduleModel instanceof IDwdmModuleModel))
    {
        return;
    }
    IDwdmPortModel dwdmPort = (IDwdmPortModel)entityModel;
    IDwdmTrkLineModel trunkLine = (IDwdmTrkLineModel)(dwdmPort).getInterfaceModel();


		// Same four conditions as the FRR block of setTrunkAttrs. Here proactive protection is
		// first forced to 0, then the new attributes are written, then the info's proactive value
		// is applied, so a 0 in the info leaves it off.
		if(moduleModel.getEqType()==293 && Feature.provides( dwdmPort.getNodeModel(), Feature.CRS_PROACTIVE_PROTECTION )
				   && dwdmPort.getRegenPeerLineModel()!=null
				   && trunkInfo.getTriggerThreshold()!=-1)
		{
			trunkLine.setProactiveProtection(0);
			if(db.on()) db.println("Disabled FRR initially..Going to configure new FRR params");
		   	if(db.on()) 
		   	{
		   		db.println("FRR Params to set Trigger Thr:"+trunkInfo.getTriggerThreshold()+
		   				"\n Revert thresh : "+trunkInfo.getRevertThreshold()+
		   				" \nTrigg window : "+trunkInfo.getTriggerWindow()+
		   				"\nrevert window : "+trunkInfo.getRevertWindow()+"\n\n\n");
		   	}
		   	trunkLine.setFrrAttributes( trunkInfo.getTriggerThreshold(), 
						trunkInfo.getRevertThreshold(), 
						trunkInfo.getTriggerWindow(), 
						trunkInfo.getRevertWindow() );

		   	trunkLine.setProactiveProtection(trunkInfo.proactiveProtection);
		   	if(db.on()) db.println("Configured FRR");
		}

}

    
    /** Just to encapsulate stuff
     * @throws AbstractCmsNoSuchElementException */
    public static IYCableModel getYCableModel(IEntityModel entityModel) throws AbstractCmsNoSuchElementException
    {
        // entityModel must be a DWDM port, since it is cast before the element is read; a null
        // element or an element of another type gives null.
        IYCableModel retVal = null;
        IElementModel element = ((IDwdmPortModel)entityModel).getElementModel();
        if(element != null && element instanceof IYCableModel)
        {
            retVal = (IYCableModel)element;
        }
        else if(db.on()) db.println("Cannot find Element Model or is not a IYCableModel: " + element);
        
        return retVal;
    }
    
    /** Just to encapsulate stuff */
    public static boolean isTrunkInUse(IEntityModel entityModel) throws AbstractCmsNoSuchEntityException,
                                                                        NoSuchEquipment, NoSuchInterface
    {
    	// PLIM lines are always reported as not in use, without reading admin state or
    	// connections.
    	IInterfaceModel ifModel = ((IPortModel)entityModel).getInterfaceModel();
        if( ifModel instanceof IPlimTrkLineModel )
        {
        	//plim code enters here...
        	return false;
        }

    	boolean retVal = false;
        // The casts require a DWDM port with a DWDM trunk line; the admin state read here decides
        // the first test.
        int adminState = ((IDwdmTrkLineModel)((IDwdmPortModel)entityModel).getInterfaceModel()).getAdminState();
        INodeModel nodeModel = entityModel.getNodeModel();
        if(db.on())
        {
            db.println("Trunk port " + entityModel + " is in state " + nodeModel.getTDMTerminology().getTermForAdminState(adminState));
        }
        // admin state 0 means in service
        if(adminState == 0)
        {
            if(db.on()) db.println("Trunk port is already in service");
            retVal = true;
        }
        else
        {
            int trunkNum = entityModel.getEntityIndex();
            IOchccConnectionModel otnConnArr[] = nodeModel.getConnectionModels().getOchccConnectionModels();
            
            if(db.on()) db.println("Found " + otnConnArr.length + " OCHCCs connections on this node");
            //checking the connections list
            List connList = entityModel.getConnectionsList();
            // A trunk that is not in service still counts as in use when any connection on the
            // entity is an OCHCC; the loop stops at the first one, and an empty list leaves the
            // result false.
            for(Iterator it = connList.iterator(); it.hasNext();)
            {
            	IConnectionModel connModel = (IConnectionModel)it.next();
                if(connModel instanceof IOchccConnectionModel)
                {
                    if(db.on())
                    {
                        db.println("This OCHCC:  " + connModel.getConnectionName() + 
                                " involves the selected trunk [" + trunkNum + "]" );
                    }
                    retVal = true;
                    break;                    
                }
            }            
        }
        
        return retVal;
    }
    
    /** Just to encapsulate stuff */
    public static boolean isTrunkInIS(IEntityModel entityModel) throws AbstractCmsNoSuchEntityException,
                                                                        NoSuchEquipment, NoSuchInterface
    {
    	// Like isTrunkInUse without the connection scan: true only for admin state 0, false for
    	// PLIM lines and for every other state.
    	IInterfaceModel ifModel = ((IPortModel)entityModel).getInterfaceModel();
        if( ifModel instanceof IPlimTrkLineModel )
        {
        	//plim code enters here...
        	return false;
        }

    	boolean retVal = false;
        int adminState = ((IDwdmTrkLineModel)((IDwdmPortModel)entityModel).getInterfaceModel()).getAdminState();
        INodeModel nodeModel = entityModel.getNodeModel();
        if(db.on())
        {
            db.println("Trunk port " + entityModel + " is in state " + nodeModel.getTDMTerminology().getTermForAdminState(adminState));
        }
        // admin state 0 means in service
        if(adminState == 0)
        {
            if(db.on()) db.println("Trunk port is already in service");
            retVal = true;
        }

        
        return retVal;
    }    
    
    ////////////////////////////////////////////////////////////////////////
    // Internals
    ////////////////////////////////////////////////////////////////////////
    /** Checks whether the module protection matches the requested flag.
      * @param protectedFlg Is the entity protected?
      * @param module The models. */
    public static boolean filterProtection(boolean protectedFlg, IModuleModel module)
    {
        // Equivalent to protectedFlg == OchTrailHelper.isProtected(module); for example false with
        // an unprotected module gives true, and true with an unprotected module gives false.
        boolean retVal = false;
        if(db.on()) db.println("Filtering protection info: " + protectedFlg);
        
        if(protectedFlg)
        {
            if(OchTrailHelper.isProtected(module))
            {
                retVal = true;
            }
        }
        else
        {
            if(!OchTrailHelper.isProtected(module))
            {
                retVal = true;
            }
        }
        if(db.on()) db.println("Filter result: " + retVal);
        return retVal;
    }

    /** Just to take a decision.
      * @return Returns <code>true</code> if the two G709 are equivalent.
      * Otherwise <code>false</code> is returned.
      * Two modules are G709 equivalent if one of them does not support OTN
      * or if both G709 flags are equal. */
    private static boolean areG709Equivalent(IModuleModel mod1, boolean g701, IModuleModel mod2, boolean g702)
    {
          // Only DWDM modules can short-circuit; a module of any other type always falls through
          // to the flag comparison. A non-OTN DWDM module on either side makes any pair of flags
          // pass.
          if(mod1 instanceof IDwdmModuleModel && !((IDwdmModuleModel)mod1).supportsOTN())
          {
              //SDH-like cards are equivalent always
              return true;
          }
        
        if(mod2 instanceof IDwdmModuleModel && !((IDwdmModuleModel)mod2).supportsOTN())
        {
            //SDH-like cards are equivalent always            
            return true;
        }
        return g701 == g702;
    }
    
    /** Just to take a decision.
      * @return Returns <code>true</code> if the two FEC modes are equivalent.
      * Otherwise <code>false</code> is returned.
      * Two FEC modes are equivalent if one of the modules does not support OTN
      * or if both are equal. */
    private static boolean areFECEquivalent(IModuleModel mod1, int fec1, IModuleModel mod2, int fec2)
    {
          // Same rule as areG709Equivalent applied to FEC values: FEC 0 and 2 pass if either
          // module is a DWDM module without OTN, and fail otherwise.
          if(mod1 instanceof IDwdmModuleModel && !((IDwdmModuleModel)mod1).supportsOTN())
          {
              //SDH-like cards are equivalent always
              return true;
          }
        
        if(mod2 instanceof IDwdmModuleModel && !((IDwdmModuleModel)mod2).supportsOTN())
        {
            //SDH-like cards are equivalent always            
            return true;
        }
        return fec1 == fec2 ;
    }
    
    
    /** Just to take a decision.
      * @return Returns <code>true</code> if the two mappings are equivalent.
      * Otherwise <code>false</code> is returned.
      * Two mappings are equivalent if they are equal or one is NOTUSED or 
      * ASYNCH and the other ODUMux. */
    private static boolean areMappingEquivalent(int mapping1, int mapping2)
    {
        // Worked pairs: 1 and 3 pass in either order, 0 with anything passes, 2 and 3 fail, 1 and
        // 2 fail. The relation is symmetric but not transitive, since 1 matches 0 and 0 matches 2
        // while 1 and 2 differ.
        if(mapping1 == mapping2)
        {
            return true;
        }
        else if(mapping1 == (Mapping.MAPPING_ASYNCH.getValue()) && mapping2 == (Mapping.MAPPING_ODU_MUX.getValue()))
        {
            return true;
        }
        else if(mapping2 == (Mapping.MAPPING_ASYNCH.getValue()) && mapping1 == (Mapping.MAPPING_ODU_MUX.getValue()))
        {
            return true;
        }
        else if(mapping1 == (Mapping.MAPPING_NOTUSED.getValue()) ||
        		mapping2 == (Mapping.MAPPING_NOTUSED.getValue()))
        {
            return true;
        }
        
        
        return false;
    }
    
    /** Gets the FEC mode values associated to the specified cards.
     * All FEC values are returned if every card supports enhanced FEC;
     * otherwise only disable and standard are returned. */
    public static FecValues[] getCommonFecValues(int[] eqTypeArr)
    {
        //if is all enhanced this is returned only
        for(int i = 0; i < eqTypeArr.length; i++)
        {
            // Any type outside the eight listed ends the scan at once with disable and standard
            // only; an empty array, or one whose types are all listed, returns all three values.
            // For example {181, 182} gives three values and {181, 293} gives two.
            switch(eqTypeArr[i])
            {
               case 181:
               case 182:
               case 243:
               case 271:
               case 272:
               case 273:
               case 276:
               case 282:
                  continue;
               default: return new FecValues[]{FecValues.FEC_DISABLE, FecValues.FEC_ENABLE};
            }
        }
        return FecValues.values();
    }

    /**
     * Returns the port's DWDM trunk line, or null for any other interface type, including PLIM
     * lines and a null interface.
     */
    public static IDwdmTrkLineModel getIDwdmTrkLineModel( IPortModel iPortModel )
    {
        IInterfaceModel iface = iPortModel.getInterfaceModel();
        if( iface instanceof IDwdmTrkLineModel )
        {
        	return (IDwdmTrkLineModel)iface;
        }
        return null;
    }
    
    /**
     * Counterpart for PLIM trunk lines; null for DWDM lines and for a null interface.
     */
    public static IPlimTrkLineModel getIPlimTrkLineModel( IPortModel iPortModel )
    {
        IInterfaceModel iface = iPortModel.getInterfaceModel();
        if( iface instanceof IPlimTrkLineModel )
        {
        	return (IPlimTrkLineModel)iface;
        }
        return null;        
    }

    /** Takes an intersection and returns the concernt among the two lists.*/
    public static Mapping[] getAvailableMapping(ArrayList<Mapping> list1, ArrayList<Mapping> list2)
    {
    	// A list holding only MAPPING_NOTUSED accepts everything, so the other list is returned
    	// whole; when both hold only MAPPING_NOTUSED, the result is that single entry.
    	if(list1.size() == 1 && list1.contains(Mapping.MAPPING_NOTUSED))
    	{
    	    return list2.toArray(new Mapping[0]);
    	}
        if(list2.size() == 1 && list2.contains(Mapping.MAPPING_NOTUSED))
        {
            return list1.toArray(new Mapping[0]);
        }
        // Otherwise the result is the intersection in list1's order, keeping duplicates from
        // list1: [ASYNCH, SYNCH] and [SYNCH, ODU_MUX] give [SYNCH]. MAPPING_NOTUSED mixed with
        // other entries counts as an ordinary value, and an empty list gives an empty result.
        ArrayList<Mapping> concern = new ArrayList<Mapping>();
        for(Mapping mapping: list1)
    	{
    	    if(list2.contains(mapping))
    	    {
    	        concern.add(mapping);
    	    }
    	}
    	return concern.toArray(new Mapping[0]);
    }

}
