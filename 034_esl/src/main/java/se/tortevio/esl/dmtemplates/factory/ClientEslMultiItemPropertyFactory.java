/*
 * Resolves a property name to an EslMultiItemProperty held in the client state's storage,
 * optionally translating the name through a replacement map first. The lookup is a linear scan
 * that returns the first property whose id name matches, or null.
 */
package se.tortevio.esl.dmtemplates.factory;

import java.util.List;
import java.util.Map;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

public class ClientEslMultiItemPropertyFactory implements EslMultiItemPropertyFactory {
	/**
	 * When this is null, names are looked up exactly as given.
	 */
	private Map<String, String> replacementMap;

	public ClientEslMultiItemPropertyFactory(Map<String, String> replacementMap) {
		this.replacementMap = replacementMap;
	}

	@Override
	public EslMultiItemProperty getEslMultiItemProperty(String name) {
		// With a map present, a name missing from it becomes null, and no property is then
		// returned.
		if (replacementMap != null) {
			name = replacementMap.get(name);
		}
		if (name == null) {
			return null;
		}
		// The list is fetched from the singleton client state on each call, so results follow its
		// current storage.
		List<EslMultiItemProperty> itemProperties = ClientState.getSingleton().getStorageFactory().getStorage().getItemProperties();
		for (EslMultiItemProperty itemProperty : itemProperties) {
			if (name.equals(itemProperty.getItemPropertyId().getName())) {
				return itemProperty;
			}
		}
		return null;
	}
}
