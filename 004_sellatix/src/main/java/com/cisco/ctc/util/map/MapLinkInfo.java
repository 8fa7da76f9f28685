/*
 * Groups the MapLink objects that belong to one MapLinkBundle so that one call changes all of
 * them. Each bulk method first copies the synchronized list into an array through getLinks, then
 * applies the same change to every link in that copy. destroy detaches each link from the bundle
 * and destroys it, but it leaves the list's entries in place.
 */
package com.cisco.ctc.util.map;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapLinkInfo {
  MapLinkBundle domLink;
  /**
   * The list is synchronized, so concurrent adds don't corrupt it; the loops walk the array copy
   * from getLinks rather than the list itself.
   */
  List links = Collections.synchronizedList(new ArrayList());

  public MapLinkInfo(MapLinkBundle domLink) {
    this.domLink = domLink;
  }

  MapLinkBundle getDomLink() {
    return domLink;
  }

  public void addLink(MapLink aLink) {
    links.add(aLink);
  }

  /**
   * The snapshot means that a link added while a loop runs is not touched by that loop; an empty
   * list gives a zero-length array, so every loop does nothing.
   */
  MapLink[] getLinks() { return (MapLink[]) links.toArray(new MapLink[0]); }

  void setState(int state) {
    MapLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) {
      links[i].setLinkState(state);
    }
  }

  void setLineColor(Color color) {
    MapLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) {
      MapLink link = links[i];
      link.setLinkColor(color);
      // Only a colour change also refreshes each link's container UI; the arrow and state setters
      // do not refresh here.
      link.refreshContainersUI();
    }
  }

  void setSrcArrow() {
    MapLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) {
      links[i].setLinkSrcArrow();
    }
  }

  void setTargetArrow() {
    MapLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) {
      links[i].setLinkTargetArrow();
    }
  }

  void setBothArrows() {
    MapLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) {
      links[i].setLinkBothArrows();
    }
  }

  void reverseArrow() {
    MapLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) {
      links[i].reverseLinkArrow();
    }
  }

  void removeArrows() {
    MapLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) {
      links[i].removeLinkArrows();
    }
  }

  void destroy() {
    MapLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) {
      MapLink link = links[i];
      // Each link is removed from the owning bundle before it is destroyed.
      domLink.removeLink(link);
      link.destroy();
    }
  }
}
