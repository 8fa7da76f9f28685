/*
 * Global parameters read once from storage into a key-to-value map, which is cached until
 * clearCache is called. The map is rebuilt on the next request.
 */
package se.tortevio.esl.confclient.serverconn;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.tortevio.basesupport.pojo.general.GlobalParameter;
import se.tortevio.eslconfig.factories.GlobalParameterFactory;

public class ClientGlobalParameterFactory implements GlobalParameterFactory {
	
	private StorageFactory storageFactory;
	private Map<String, String> globalParameterMap = null;

	@Inject
	public ClientGlobalParameterFactory(StorageFactory storageFactory) {
		this.storageFactory = storageFactory;
	}

	public Map<String, String> getGlobalParameterMap() {
		// Built on first use; if keys repeat, the last value read wins.
		if (globalParameterMap == null) {
			List<GlobalParameter> globalParameters = this.storageFactory.getStorage().getGlobalParameters();		
			globalParameterMap = new HashMap<String, String>();
			for (GlobalParameter globalParameter : globalParameters) {
				globalParameterMap.put(globalParameter.getKey(), globalParameter.getValue());
			}
		}
		return globalParameterMap;
	}

	@Override
	public List<String> getGlobalParameterNames() {
		// Returns a sorted copy of the keys, so callers can change it without affecting the cache.
		List<String> names= new ArrayList<String>(getGlobalParameterMap().keySet());
		Collections.sort( names );

		return names;
	}
	
	public void clearCache() {
		// Forces a reload from storage on the next access.
		globalParameterMap = null;
	}
}
