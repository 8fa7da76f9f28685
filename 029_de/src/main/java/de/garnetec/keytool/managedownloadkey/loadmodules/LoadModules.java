/*
 * Parses module.xml from the Config folder under the given drive prefix with a SAX parser, and
 * ParseModuleXml fills a TreeSet of modules ordered by orderId. The constructor runs the single
 * parse attempt, so getModules and isLoadFailed only report on that one attempt.
 */
package de.garnetec.keytool.managedownloadkey.loadmodules;

import de.garnetec.keytool.managedownloadkey.loadmodules.parse.ParseModuleXml;

import java.io.File;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LoadModules {

	String driveLetter = "";
	String configDirectory = "";
	boolean loadedOk = true;
	TreeSet modules = new TreeSet();
	
	
	public LoadModules(String driveLetter) {
		this.driveLetter = driveLetter;
		// Builds a Windows-style path: "E:" gives "E:\Config\", and the parse then opens
		// "E:\Config\module.xml".
		this.configDirectory = driveLetter + "\\Config\\";
		
		loadModules();
	}


	private void loadModules() {
		loadedOk = parseModuleFile();
	}


	private boolean parseModuleFile() {
		boolean moduleListCorrupted = false;
		try {
			ParseModuleXml handler = new ParseModuleXml(modules);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// With external entities switched off, the parser does not read outside files or
			// resources while parsing.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();		

			saxParser.parse(new File(configDirectory + "module.xml"),handler);
			// Errors reported through the handler, and any exception such as a missing file, mark
			// the list as corrupted. Modules added before the failure stay in the set.
			moduleListCorrupted = handler.hasErrors();
		}
		catch(Exception ex) {
			moduleListCorrupted = true;
		}
		return !moduleListCorrupted;
	}	
	
	/**
	 * Returns the set that was filled during parsing, not a copy.
	 */
	public TreeSet getModules() {
		return this.modules;
	}	

	public String getDriveLetter() {
		return driveLetter;
	}
	
	public boolean isLoadFailed() {
		return !loadedOk;
	}
}
