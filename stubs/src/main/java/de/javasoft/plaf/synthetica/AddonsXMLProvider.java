// Stand-in for Synthetica's AddonsXMLProvider interface, not served: a theme names the add-on property files it
// brings.
package de.javasoft.plaf.synthetica;

public interface AddonsXMLProvider {
    String[] getXMLFileNames();
}
