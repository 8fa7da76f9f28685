package sellatix.cms.model;

/**
 * Identifies a piece of equipment or a port. Names are char arrays, and the width and data fields
 * are shorts.
 */
public interface IObjectIdent {
    /**
     * Identifier type.
     *
     * @return  identifier type.
     */
    int getType();
    
    void setType(int val);
    
    /**
     * Entity or port index.
     *
     * @return  identifier entity index.
     */
    int getIndex();
    
    void setIndex(int val);
    
    /**
     * Entity type.
     *
     * @return  entity type.
     */
    int getEntityType();
    
    void setEntityType(int val);
    
    /**
     * Entity type ID.
     *
     * @return  entity type ID.
     */
    int getEntityId();
    
    void setEntityId(int val);
    
    /**
     * Detected entity type ID.
     *
     * @return  detected identifier entity type ID.
     */
    int getDetectId();
    
    void setDetectId(int val);
    
    /**
     * Detected entity type name.
     *
     * @return  detected identifier entity type name.
     */
    char[] getDetectName();
    
    void setDetectName(char[] val);

    /**
     * Identifier name.
     *
     * @return  the name.
     */
    char[] getName();
    
    void setName(char[] val);
    
    /**
     * High-order and STS fields are separate pairs, each with its own data and width.
     */
    short getHoData();

    short getStsData();

    short getPortType();
    
    void setHoData(short val);
    
    void setStsData(short val);
    
    void setPortType(short val);
    
    short getHoWidth();

    short getStsWidth();
    
    void setHoWidth(short val);

    void setStsWidth(short val);

    /**
     * @return int
     */
    int getEqType();

    int getPortNumber();
    
    /**
     * Get the wavelength.
     *
     * @return the wavelength index
     */
    int getWavelength();
}
