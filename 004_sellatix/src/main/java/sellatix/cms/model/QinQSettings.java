/*
 * Mutable holder of QinQ settings: svlan is fixed at construction, while mode, BPDU flag, table
 * model and DSCP map table are set afterwards.
 */
package sellatix.cms.model;

public class QinQSettings {
    /**
     * Stays -1 until setQinQMode is called.
     */
    private int qinqMode = -1;
    private boolean qinqBPDU = false;
    private short svlan = 0;
    private IXPL2QinQSvlanTableModel qinqTable = null;
    private short[][] dscpMapTable = null;

    public QinQSettings(short svlan) {
        this.svlan = svlan;
    }

    public int getQinQMode() { return qinqMode; }
    public void setQinQMode(int qinqMode) { this.qinqMode = qinqMode; }

    public boolean getQinQBPDU() { return qinqBPDU; }
    public void setQinQBPDU(boolean qinqBPDU) { this.qinqBPDU = qinqBPDU; }

    public IXPL2QinQSvlanTableModel getQinQTable() { return qinqTable; }
    public void setQinQTable(IXPL2QinQSvlanTableModel qinqTable) { this.qinqTable = qinqTable; }

    /**
     * The getter and setter pass the array itself, not a copy, so changes through either reference
     * are shared.
     */
    public short[][] getDscpMapTable() { return dscpMapTable; }
    public void setDscpMapTable(short[][] dscpMapTable) { this.dscpMapTable = dscpMapTable; }

    public short getSvlan() { return svlan; }
}
