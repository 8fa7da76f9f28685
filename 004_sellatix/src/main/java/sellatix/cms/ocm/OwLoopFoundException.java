package sellatix.cms.ocm;

public final class OwLoopFoundException extends Exception {
    private OwCircuit invalidCircuit;
    
    public OwLoopFoundException(String msg) {
        super(msg);
    }
    
    /**
     * @param mt the multi-terminated circuit.
     */
    public OwLoopFoundException(OwCircuit mt) {
        // No message is set here; getMessage() returns null.
        invalidCircuit = mt;
    }
    
    /**
     * @param msg the message.
     * @param mt the multi-terminated circuit.
     */
    public OwLoopFoundException(String msg, OwCircuit mt) {
        super(msg);
        invalidCircuit = mt;
    }
    
    /**
     * @return the multi-terminated circuit specified in the constructor.
     */
    public OwCircuit getInvalidCircuit() {
        return invalidCircuit;
    }
}
