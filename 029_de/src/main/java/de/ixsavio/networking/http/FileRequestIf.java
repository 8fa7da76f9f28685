/*
 * Progress callback that receives the bytes read so far and the expected total size.
 */
package de.ixsavio.networking.http;

public interface FileRequestIf {

    public void informReadStatus(int readBytes, int available);
}
