package de.garnetec.keytool.managedownloadkey.loadmodules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The modules a key lists in Config\module.xml, which the host loads as tabs.
 */
class LoadModulesTest {

	static final String MODULE_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<modules>\n"
			+ "  <module name=\"Support\" class=\"de.garnetec.keytool.modules.support.Support\" ver=\"1.0\" orderId=\"9\"/>\n"
			+ "  <module name=\"Viewer\" class=\"de.garnetec.keytool.modules.tiscompact.TisCompact\" ver=\"1.26.3\""
			+ " jar=\"modules\\tiscompact.jar\" orderId=\"1\" isDefaultTarget=\"true\" prop=\"keytool.common.country\""
			+ " comparator=\"NOTEQUAL\" value=\"FR\">\n"
			+ "    <message type=\"NEW_FILE\" target=\"Breach\"/>\n"
			+ "  </module>\n"
			+ "</modules>\n";

	@TempDir
	File key;

	/** LoadModules reads drive + "\\Config\\module.xml". */
	private LoadModules load(String xml) throws IOException {
		KeyTestData.write(key, "\\Config\\module.xml", xml.getBytes(StandardCharsets.UTF_8));
		return new LoadModules(KeyTestData.drive(key));
	}

	@Test
	void modulesOfTheKeyComeInTabOrder() throws IOException {
		LoadModules loadModules = load(MODULE_XML);
		assertFalse(loadModules.isLoadFailed());
		List modules = new ArrayList(loadModules.getModules());
		assertEquals(2, modules.size());
		Module viewer = (Module) modules.get(0);
		Module support = (Module) modules.get(1);
		assertEquals("de.garnetec.keytool.modules.tiscompact.TisCompact", viewer.getClassName());
		assertEquals("modules\\tiscompact.jar", viewer.getJar());
		assertTrue(viewer.isDefaultTarget());
		assertEquals(Arrays.asList("Breach"), new ArrayList(viewer.getTargets("NEW_FILE")));
		assertEquals("Support", support.getName());
		assertEquals("", support.getJar());
		assertFalse(support.isDefaultTarget());
		assertNull(support.getTargets("NEW_FILE"));
	}

	@Test
	void targetConditionComparesTheKeyProperty() throws IOException {
		Module viewer = (Module) load(MODULE_XML).getModules().first();
		assertEquals("keytool.common.country", viewer.getPropertyName());
		assertFalse(viewer.isTargetConditionFullfilled("FR"));
		assertTrue(viewer.isTargetConditionFullfilled("DE"));
	}

	@Test
	void missingOrBrokenModuleListFails() throws IOException {
		assertTrue(new LoadModules(KeyTestData.drive(key)).isLoadFailed());
		assertTrue(load("<modules><module name=\"x\"").isLoadFailed());
	}
}
