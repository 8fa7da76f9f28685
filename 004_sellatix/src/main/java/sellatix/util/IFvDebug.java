/*
 * Declares debug output operations: line and stack-trace printing, on-state query, child creation,
 * disposal.
 */
package sellatix.util;

public interface IFvDebug {

    public abstract void rootPrintStackTrace( Throwable e );

    public abstract void println( String string );

    public abstract boolean on();

    public abstract IFvDebug addChild( String string, String string2 );

    public abstract void dispose();

}
