/*
 * Reads and writes images through the client's file service, reached in both cases through the
 * singleton client state. getImage takes the service from the client's injector, while saveImage
 * uses the state's own service.
 */
package se.tortevio.esl.dmtemplates.factory;

import com.google.inject.Injector;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.esl.confclient.ClientState;

public class ClientImageStore implements ImageStore {

	@Override
	public byte[] getImage(String name) {
		Injector injector = ClientState.getSingleton().getConfClientInjector();
		EslFileService fileService = injector.getInstance(EslFileService.class);
		// Returns the raw stored bytes, which ExportWriter puts into the template's image map
		// under the same name.
		return fileService.getImage(name).getData();
	}

	@Override
	public void saveImage(byte[] imageBytes, String name) {
		// The bytes are wrapped as a FileType.Image file under the given name, with the three
		// middle slots left null.
		FileContentWrapper image = new FileContentWrapper(FileType.Image, name, null, null, null, imageBytes);
		ClientState.getSingleton().getEslFileService().upload(image);
	}
}
