package sellatix.cms.model.ucp;

import sellatix.util.IHoNum;

/** Label used to allocate TNEs resources (Timeslots, GE,...) for the path defined.
 */
public class Label implements ILabel {
    /** LSP Encoding Type.<BR>
     * @see sellatix.cms.model.ILSP
     */
    private int lspEncoding;
    /** Slot number of termination equipment.<BR> */
    private short slot;
    /** Unit number, per slot.<BR> */
    private short unit;
    /** Component type.<BR> */
    private short kind;
    /** Lane number, per unit.<BR> */
    private short lane;
    /** Mux level.<BR> */
    private short mux;
    
    /**Constructor with primary fields.*/
    public Label(int lspEncoding, short slot, short unit, short kind, short lane, short mux) {
        // Values are stored without range checks; slot, unit, kind, lane and mux are plain shorts.
        this.lspEncoding = lspEncoding;
        this.slot = slot;
        this.unit = unit;
        this.kind = kind;
        this.lane = lane;
        this.mux = mux;
    }
    /**Convenience Constructor taking the slot from a high order number.*/
    public Label(int lspEncoding, IHoNum hoContent, short slot, short unit, short kind, short lane) {
        // The high order number fills the slot position, so the slot argument lands in unit, unit
        // in kind, kind in lane and lane in mux. A null hoContent throws before any field is set.
        this(lspEncoding, hoContent.getIdlHoNum(), slot, unit, kind, lane); 
    }

    /** @see sellatix.cms.model.ucp.ILabel */
    public int getLspEncoding() {return lspEncoding;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public void setLspEncoding(int lspEncoding) {this.lspEncoding = lspEncoding;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public short getS() {return slot;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public void setS(short slot) {this.slot = slot;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public short getU() {return unit;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public void setU(short unit) {this.unit = unit;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public short getK() {return kind;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public void setK(short kind) {this.kind = kind;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public short getL() {return lane;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public void setL(short lane) {this.lane = lane;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public short getM() {return mux;}
    /** @see sellatix.cms.model.ucp.ILabel */
    public void setM(short mux) {this.mux = mux;}
    

}
