/*
 * Pairs a file name with the tree node that shows it, holding both in public fields that the
 * getters return unchanged.
 */
package de.garnetec.keytool.gui.helper;

import javax.swing.tree.MutableTreeNode;

public class NodeFileAssigner {
	public String fileName = "";
	public MutableTreeNode treeNode = null;
	public NodeFileAssigner(String fileName, MutableTreeNode treeNode) {
		this.fileName = fileName;
		this.treeNode = treeNode;
	}
	
	public String getFileName() {
		return fileName;
	}
	public MutableTreeNode getTreeNode() {
		return treeNode;
	}
	
}
