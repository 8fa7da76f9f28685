/*
 * Declares three string lookups, each taking a message string and able to throw IOException.
 */
package sellatix.launcher;

import java.io.IOException;

public interface ICtcRetriever
{
    String getSwVersion( String msg ) throws IOException;
    String getNeType( String msg ) throws IOException;
    String getNodeId( String msg ) throws IOException;
}
