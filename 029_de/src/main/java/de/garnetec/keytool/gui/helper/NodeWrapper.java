/*
 * Wraps a tree object with the name it is shown and sorted under. toString supplies the display
 * name, compareTo orders the wrappers, and equals and hashCode match on the name and the object.
 */
package de.garnetec.keytool.gui.helper;

public class NodeWrapper implements Comparable {
	Object nodeName = "";
	Object treeObject = new Object();
	
	public NodeWrapper(Object nodeName, Object treeObject) {
		assert nodeName != null : "Nodename is null";
		assert treeObject != null : "TreeObject is null";
		this.nodeName = nodeName;
		this.treeObject = treeObject;
	}
	
	public String getNodeName() {
		return this.nodeName.toString();
	}
	
	public Object getTreeObject() {
		return this.treeObject;
	}
	
	//required for displaying the name in the GUI
	public String toString() {
	    return getNodeName();
	}
	
	/**
	 * String names always use the text compare. Other names of the same Comparable class use their
	 * own order first: with Integer names, 2 comes before 10, where the text compare would put
	 * "10" first. A tie, or any other case, falls back to the text compare.
	 */
	public int compareTo(Object obj)  {
		int retVal = 0;
		NodeWrapper nodeWrapper = (NodeWrapper) obj;
		Object nodeName1 = nodeWrapper.nodeName;
		
		if ((this.nodeName instanceof String) &&
				(this.nodeName instanceof String)) {  
			retVal = compareNodeNames(nodeWrapper);
		} else if (this.nodeName.getClass().getName().equals(nodeName1.getClass().getName()) && 
				   (this.nodeName instanceof Comparable) ) {
			retVal = ((Comparable) this.nodeName).compareTo(nodeName1);
			if (retVal == 0) {
				// fall back to comparing the names
				retVal = compareNodeNames(nodeWrapper);
			}
			
		} else {
			retVal = compareNodeNames(nodeWrapper);
		}
	    
		return retVal;
	}

	private int compareNodeNames(NodeWrapper nodeWrapper) {
		String str1 = this.getNodeName();
		String str2 = nodeWrapper.getNodeName();
		str1 = normalizeName(str1);
		str2 = normalizeName(str2);
		
		return str1.compareTo(str2);
	}

	/**
	 * Upper-cases first, then folds Ä, Ö and Ü to A, O and U, so "Äpfel" and "äpfel" both sort as
	 * "APFEL", next to "Apfel".
	 */
	private String normalizeName(String str) {
		String retVal = str;
		
		// convert to uppercase and eliminate special characters
		retVal = retVal.toUpperCase();
		retVal = retVal.replace('Ä','A');
		retVal = retVal.replace('Ö','O');
		retVal = retVal.replace('Ü','U');	
		retVal = retVal.replace('ß','S');			
		
		return retVal;
	}
	
	/**
	 * Equal only when both the name and the tree object are equal. hashCode uses the name alone,
	 * which still agrees with equals because equal wrappers have equal names. An argument that is
	 * not a NodeWrapper throws ClassCastException.
	 */
	public boolean equals(Object obj) {
		boolean retVal = false;
		NodeWrapper nodeWrapper = (NodeWrapper) obj;
		retVal = this.nodeName.equals(nodeWrapper.nodeName);
		retVal &= this.treeObject.equals(nodeWrapper.treeObject);
		return retVal;   
	}
	
	public int hashCode() {
		return this.nodeName.hashCode();
	}
}
