/*
 * Guice singleton that holds the injected storage and image services, builds its own print/export
 * listener and hands all four out unchanged through the getters.
 */
package se.tortevio.esl.confclient.serverconn;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.PrintExportListener;
import se.tortevio.esl.confclient.image.EslImageClient;
import se.tortevio.esl.image.impl.EslImage;

@Singleton
public class StorageFactoryImpl implements StorageFactory {

	private volatile EslConfigurationStorage storage;
	private volatile EslImage eslImageService;
	private volatile EslImageClient eslImageClientService;
	private volatile PrintExportListener printExportListener;

	@Inject
	public StorageFactoryImpl(final EslConfigurationStorage storage, final EslImage eslImageService, EslImageClient eslImageClientService) {
		this.storage = storage;
		this.eslImageService = eslImageService;
		this.eslImageClientService = eslImageClientService;
		// Created after the other fields are set, because it receives this factory itself and
		// could read them through the getters.
		printExportListener = new PrintExportListener(this);
	}

	public EslConfigurationStorage getStorage(){
		return storage;
	}

	@Override
	public EslImage getEslImageService() {
		return eslImageService;
	}

	@Override
	public EslImageClient getEslImageClientService() {
		return eslImageClientService;
	}

	@Override
	public PrintExportListener getPrintExportListener() {
		return printExportListener;
	}


}
