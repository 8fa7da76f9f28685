/*
 * Prints the MapToolkit's nodes, links and link bundles on the "mtk" SDebug channel. dumpDiag
 * prints the nodes, then the links. Each line goes through the overridden println, which writes
 * only when debugging is on. Bundles are printed in two groups: bundles keyed by bundle key, then,
 * for each link class, its map of MapLinkBundles.
 */
package com.cisco.ctc.util.map;

import sellatix.util.IDebugDiag;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Dump out some internal information of interest to the MapToolkit. Usage: drop
 * in to a debug path accessed by the MapToolkit.
 */
public class MTKDebug extends SDebug implements IDebugDiag {
  private MapToolkit mtk;

  MTKDebug(SDebug parent, MapToolkit mtk) {
    super(parent, "mtk");

    this.mtk = mtk;
  }

  /**
   * An interactive debugging aid: display info on all links
   */
  public final void links() {
    // Each link user object is resolved to its MapLink, and objects with no MapLink are skipped.
    for (Iterator i = mtk.getLinkUserObjects().iterator(); i.hasNext();) {
      MapLink l = mtk.getMapLink(i.next());
      if (l != null) {
        println(l.toString());
      }
    }
  }

  /**
   * An interactive debugging aid: display bundle info and associated links
   */
  public final void bundles() {
    Collection c = mtk.getBundleKeys();
    println("# of link bundles: " + c.size());
    for (Iterator i = c.iterator(); i.hasNext();) {
      String s = (String) i.next();
      println("bundle key: '" + s + "'");
      LinkBundle b = mtk.getLinkBundle(s);
      printLinkBundle(b, 0);
    }

    // Second group: each key is a link class whose value is a Map of MapLinkBundles. A class with
    // no map is skipped.
    c = mtk.getMapBundleKeys();
    println("# of map link bundle classes: " + c.size());
    for (Iterator i = c.iterator(); i.hasNext();) {
      String s = (String) i.next();
      println("mbundle (link class) key: '" + s + "'");
      Map bundles = mtk.getMapLinkBundle(s);
      if (bundles == null)
        continue;
      int count = 0;
      // count advances once per map entry, so bundles are numbered from 0.
      for (Iterator ii = bundles.keySet().iterator(); ii.hasNext(); count++) {
        println("mbundle #" + count);
        // The cast selects the MapLinkBundle overload of printLinkBundle.
        printLinkBundle((MapLinkBundle) bundles.get(ii.next()), 0);
      }
    }
  }

  private void printLinkBundle(LinkBundle b, int indent) {
    if (b == null)
      return;

    Link[] links = b.getLinks();
    int linkCount = (links == null) ? 0 : links.length;

    printIndent(indent);
    println("bundle: " + b + " with " + linkCount + " links");
    for (int j = 0; j < linkCount; j++) {
      // A nested map bundle is printed recursively two spaces deeper. The bundle line sits at
      // indent 0, its links at 2, and a nested bundle's links at 4.
      if (links[j] instanceof MapLinkBundle) {
        printLinkBundle((MapLinkBundle) links[j], indent + 2);
      } else {
        printIndent(indent + 2);
        println(links[j].toString());
      }
    }
  }

  private void printLinkBundle(MapLinkBundle b, int indent) {
    if (b == null)
      return;

    MapLink[] links = b.getLinks();
    int linkCount = (links == null) ? 0 : links.length;

    printIndent(indent);
    println("map bundle: " + b + " with " + linkCount + " links");
    for (int j = 0; j < linkCount; j++) {
      printIndent(indent + 2);
      println(links[j].toString());
    }
  }

  /**
   * Spaces go through print, which this class does not override.
   */
  private void printIndent(int indent) {
    for (int i = 0; i < indent; i++) {
      print(" ");
    }
  }

  /**
   * An interactive debugging aid: display info on all nodes
   */
  public final void nodes() {
    MapNode[] nodes = mtk.getMapNodes();
    for (int i = 0; i < nodes.length; i++) {
      String ns = nodes[i].getName();
      println("node=" + ns + " ID=" + nodes[i].getID());
    }
  }

  /*
   * Show current node and links on a map
   */
  public void dumpDiag() {
    nodes();
    links();
  }

  /**
   * Lines appear only when on() is true, but links() and bundles() still do their lookups when it
   * is false.
   */
  public void println(String m) {
    if (on())
      super.println(m);
  }
}
