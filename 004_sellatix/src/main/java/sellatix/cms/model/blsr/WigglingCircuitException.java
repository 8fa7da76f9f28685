/*
 * Reports spans that would put circuits in different STS regions; only the ring abbreviation is
 * kept, inside the message.
 */
package sellatix.cms.model.blsr;

public class WigglingCircuitException extends BlsrSanityCheckException
{
    public WigglingCircuitException(String ringAbbreviation)
    {
        super("An attempt was made to provision a " + ringAbbreviation
           + " using spans in a way that some of the circuits on those spans\n"
           + "will occupy different STS regions. This violates the " + ringAbbreviation
           + " timeslot rule.");
    }
}
