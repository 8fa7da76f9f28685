/*
 * Each call returns a new NetCircuitAccessor; the private constructor blocks instantiation.
 */
package sellatix.cms.model.circuits;

public class CircuitAccessorFactory
{
    private CircuitAccessorFactory()
    {
    }
    
    public static ICircuitAccessor createCircuitAccessor()
    {
        return new NetCircuitAccessor();
    }
}
