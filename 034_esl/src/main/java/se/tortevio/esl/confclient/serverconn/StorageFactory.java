/*
 * Supplies the configuration storage, the image services and the print/export listener from one
 * shared access point.
 */
package se.tortevio.esl.confclient.serverconn;

import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.PrintExportListener;
import se.tortevio.esl.confclient.image.EslImageClient;
import se.tortevio.esl.image.impl.EslImage;

public interface StorageFactory {

	public EslConfigurationStorage getStorage();
	public EslImage getEslImageService();
	public EslImageClient getEslImageClientService();
	public PrintExportListener getPrintExportListener();
	
}
