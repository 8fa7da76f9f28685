/*
 * Signals that no virtual address is left for a real address in a given range; getMessage() builds
 * its text from the stored values, not from the constructor's message.
 */
package sellatix.util;

public class OutOfVirtualAddressesException extends IllegalStateException
{
    private String realAddr;
    private String startVirtual;
    private String endVirtual;


    public OutOfVirtualAddressesException( String message, String realAddr,
        String startVirtual, String endVirtual )
    {
        super( message );
        this.realAddr = realAddr;
        this.startVirtual = startVirtual;
        this.endVirtual = endVirtual;
    }


    /**
     * The three stored strings fill the OUT_OF_VIRTUAL_ADDRS pattern's MessageFormat parameters in
     * order: real address, start, end.
     */
    public String getMessage()
    {
        return KErrorMsg.getString( KEMC.OUT_OF_VIRTUAL_ADDRS,
            realAddr, startVirtual, endVirtual );
    }
}
