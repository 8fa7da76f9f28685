/*
 * Declares Raman setup operations on a node: starting a test or calculation on a side, reading
 * power measures, accepting tuning, running verification, restoring after a fiber cut and
 * resetting. Several operations come in two overloads, one taking an IRamanDayZeroOperation and
 * one without. The error text, quality text and error codes sit in constants here.
 */
package sellatix.cms.model;

import java.util.ArrayList;

import org.omg.CORBA.UserException;

public interface IRamanModel extends IModel {
    /**
     * COMMAND_TYPE_ERR has 14 entries, at indexes 0 to 13. Entries 0 to 5 hold the text for the
     * codes NO_ERROR through CHANNEL_ACTIVE, so code 3 gives " Previous Span Not Tuned". Some
     * entries contain \n breaks or a leading space, and any index above 13 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] COMMAND_TYPE_ERR = {
            " NO ERROR", 
            " No Pwr on Tested Lambda on Interface ... \n\nDo Not Close Wizard ! \nNavigate to the node Alarm pane to evaluate the error.",
            " No Pwr on RamanTX ...\n\nDo Not Close Wizard ! \nNavigate to the node Alarm pane to evaluate the error.",
            " Previous Span Not Tuned", " No Path IN/OUT", " Span with some active channel",
            " The OSRI on Raman is ON", "_RS_IDX_MEAS_OUT_OF_RANGE", "Generic Error", "Wrong Raman SM State",
            "No Raman Interface", "Please check that:\n  1) Span has been restored \n  2) Circuits are in service",
            "Span Loss measure Error", "Tcc Error " };
    /**
     * QUALITY_STR has four entries, at indexes 0 to 3; a value outside that range throws
     * ArrayIndexOutOfBoundsException when used as an index.
     */
    public static final String[] QUALITY_STR = { "Well calibrated", "Calibration needs a user accept",
            "Calibration cannot be accept", "Calibration was forced by user" };

    public static final int NO_ERROR = 0;
    public static final int RAMAN_RX_ERROR = 1;
    public static final int RAMAN_TX_ERROR = 2;
    public static final int SPAN_NOT_TUNED = 3;
    public static final int NO_PATH_IN_OUT = 4;
    public static final int CHANNEL_ACTIVE = 5;

    /**
     * No constant names the codes 6 to 9; the named codes resume at 10 with RAMAN_CORBA_ERROR.
     */
    public static final int RAMAN_CORBA_ERROR = 10;
    public static final int NO_IS_STATE = 11;
    public static final int NO_OOS_STATE = 12;
    public static final int NO_TXP = 13;

    /**
     * A class nested in an interface is implicitly public and static, so it can be built without
     * any IRamanModel instance. Its fields are public and mutable, and no value is checked.
     */
    class RamanPowerMeasures {
        public int powerMinRamanLevel; // EN: Powers predicted for minimum Raman level cfg with Raman PUMP OFF.
        public int powerMaxRamanLevel; // EN: Powers predicted for maximum Raman level cfg with Raman PUMP OFF.
        public int hiPowerForRamanMeasure; // EN: Powers predicted for hi power cfg with Raman PUMP OFF.
        public int loPowerForRamanMeasure; // EN: Powers predicted for lo power cfg with Raman PUMP OFF.

        public int measureTimeStamp; // EN: Calendar in second of start Signal power estimation
 
        /**
         * All five arguments are ints and are stored in the order given, so swapping, for example,
         * the hi and lo power arguments compiles and goes unnoticed.
         */
        public RamanPowerMeasures(int powerMinRamanLevel, int powerMaxRamanLevel, 
                int hiPowerForRamanMeasure, int loPowerForRamanMeasure, 
                int measureTimeStamp) {
            this.powerMinRamanLevel = powerMinRamanLevel;
            this.powerMaxRamanLevel = powerMaxRamanLevel;
            this.hiPowerForRamanMeasure = hiPowerForRamanMeasure;
            this.loPowerForRamanMeasure = loPowerForRamanMeasure;

            this.measureTimeStamp = measureTimeStamp;
        }
    }

    /**
     * Each constant's value equals its ordinal, 0 to 4. toIntValue returns the stored value, so
     * reordering the constants would not change the numbers it reports, whereas ordinal() would.
     */
    public enum ramanSetupTypeEnum { 
        _ST_RAMAN_START_NODE_BOOSTER (0),   // 0  
        _ST_RAMAN_START_NODE_MUX     (1),   // 1 
        _ST_RAMAN_BYPASS_NODE        (2),   // 2
        _ST_RAMAN_MEASURE_NODE       (3),   // 3    
        /**
         * _ST_RAMAN_MAX_SETUP_TYPE carries 4, which equals the number of constants declared before
         * it.
         */
        _ST_RAMAN_MAX_SETUP_TYPE     (4);   // 4  

        private int value;

        private ramanSetupTypeEnum(int value){
            this.value = value;
        }
        public int toIntValue(){
            return value;
        }
    }

    public void startTest( int procedureType, int side, int numberOfChannel,
        ramanSetupTypeEnum setupType, int acceptMode, IRamanDayZeroOperation operation )
            throws WrongNodeSide, SideInUse, ConfigError, WrongInterfaceType, ProvisionError, NoSuchInterface;

    /**
     * This startTest overload adds a ramanLink int before setupType and declares the same six
     * exceptions as the other overload.
     */
    public void startTest( int procedureType, int side, int numberOfChannel, int ramanLink,
            ramanSetupTypeEnum setupType, int acceptMode, IRamanDayZeroOperation operation )
                throws WrongNodeSide, SideInUse, ConfigError, WrongInterfaceType, ProvisionError, NoSuchInterface;

    // Model Data Synchronization Methods
    public void ramanMeasure( int entityIndex, int side, IRamanDayZeroOperation operation );
    /**
     * getRamanParams without an operation declares four checked exceptions, while the overload
     * that takes one declares none; getNewValues splits the same way. acceptTuningParams,
     * restoreRaman and restoreFiberCut declare the same exceptions in both forms.
     */
    public RamanPowerMeasures getRamanParams( final int entityIndex, final int side )
       throws ConfigError, WrongInterfaceType, ProvisionError, NoSuchInterface;
    public RamanPowerMeasures getRamanParams( final int entityIndex, final int side, IRamanDayZeroOperation operation );
    public void acceptTuningParams( int entityIndex, IRamanDayZeroOperation operation )
        throws ConfigError, WrongInterfaceType, ProvisionError;
    public void acceptTuningParams( int entityIndex)
            throws ConfigError, WrongInterfaceType, ProvisionError;

    public void startVerification( int entityIndex )
        throws ConfigError, WrongInterfaceType, ProvisionError;
    public void getVerification ( int entityIndex )
            throws ConfigError, WrongInterfaceType, ProvisionError;
    public void acceptVerification( int entityIndex )
            throws ConfigError, WrongInterfaceType, ProvisionError, NoSuchInterface;

    public void restoreRaman( int procedureType, int acceptMode, int numberOfChannel, IRamanDayZeroOperation operation)
            throws ConfigError, WrongInterfaceType, NoSuchInterface;
    public void restoreRaman( int procedureType, int acceptMode, int numberOfChannel)
            throws ConfigError, WrongInterfaceType, NoSuchInterface;
    public void calculation( int side, IRamanDayZeroOperation operation)
            throws WrongNodeSide, SideInUse, ConfigError, WrongInterfaceType, ProvisionError, NoSuchInterface;

    /**
     * UserException is the CORBA base class for checked user exceptions, so a caller of this
     * overload must handle it along with the cms exceptions.
     */
    public ArrayList<String> getNewValues( IEntityModel entity ) throws WrongInterfaceType, FeatureUnsupported, NoSuchInterface, UserException;
    public ArrayList<String> getNewValues(IEntityModel entity, IRamanDayZeroOperation operation);

    public void ramanReset(int side, int acceptMode)
            throws WrongNodeSide, SideInUse, ConfigError, WrongInterfaceType, ProvisionError, NoSuchInterface;

    public int ramanDeltaPwr(int side)
            throws ConfigError, WrongInterfaceType, ProvisionError;

    public void restoreFiberCut(final int procedureType, final int acceptMode, IRamanDayZeroOperation operation) throws WrongInterfaceType, FeatureUnsupported,
            NoSuchInterface, UserException, ProvisionError;

    public void restoreFiberCut(final int procedureType, final int acceptMode) throws WrongInterfaceType, FeatureUnsupported,
            NoSuchInterface, UserException, ProvisionError;
}
