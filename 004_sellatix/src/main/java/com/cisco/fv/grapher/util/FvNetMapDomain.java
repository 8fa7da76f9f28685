/*
 * Draws a network domain as a cloud icon whose image is picked by the worst state among the
 * domain's nodes. getState scans the nodes, and refreshUI turns the result into an icon through
 * DOMAIN_IMAGE. The same state feeds the stats text and the severity description. On the network
 * map the popup offers the inherited items, including rename and remove; elsewhere it offers only
 * Open Domain.
 */
package com.cisco.fv.grapher.util;

import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.fv.grapher.FunctNetMapNode;
import com.cisco.fv.grapher.FvNetworkMap;

import java.awt.Image;

public class FvNetMapDomain extends MapDomain
{

  public FvNetMapDomain( MapToolkit mapToolkit )
  {
    super( mapToolkit );
  }


  public void init( Object object, double d, double d1, Object obj1 )
  {
    super.init(object, d, d1, obj1);
  }


  protected Image getIcon() {
    return DOMAIN_IMAGE[ getState() ];
  }

  protected void refreshUI() {
    setIcon( getIcon() );
  }


  /**
   * Takes the maximum state over FunctNetMapNode members, skipping virtual nodes and other node
   * types; for example, states 1, 3 and 0 give 3. A domain with no children reports 4, which
   * selects the grey cloud.
   */
  public int getState() {
    int highestState = 0;
    MapNode[] nodes = getNodes();
    for ( int i = 0; i<nodes.length; i++ ) {
      MapNode node = nodes[i];
      if ( node.isVirtual() ) continue;
      if ( node instanceof FunctNetMapNode ) {
        FunctNetMapNode fvMapNode = (FunctNetMapNode)node;
        if ( fvMapNode.getState() > highestState ) {
          highestState = fvMapNode.getState(); 
        }
      }
    }
    // empty domain
    if ( getChildrenCount() == 0 ) highestState = 4;  
    return highestState;
  }  

  public String getVitalStatsString() {
    StringBuffer sb = new StringBuffer();
    sb.append( "Domain:"+getName()+"\n" );
    int childrenCount = getChildrenCount(); 
    sb.append( "# of Nodes:"+childrenCount+"\n" );
    if ( childrenCount > 0 ) {
      int domainState = getState();
      // State 0 adds no severity line, so a domain whose nodes are all at state 0 shows only its
      // name and count.
      if ( domainState != 0 ) {
        sb.append( "Highest Severity:\n  "+getStateDescription() );
      }
    }
    return sb.toString();
  }

  public String getStateDescription() {
    return FunctNetMapNode.getStateDescription( getState() );
  }
  
  /**
   * Indexed directly by getState, so any returned state must be below the table length of 16;
   * entries 8 to 15 repeat the first eight images.
   */
  private static final Image [] DOMAIN_IMAGE = {
    createImage( "/images/icons/net/32x32-NetworkCloud_green.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_yellow.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_orange.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_red.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_grey.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_blue.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_dkblue.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_magenta.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_green.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_yellow.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_orange.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_red.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_grey.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_blue.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_dkblue.gif" ),
    createImage( "/images/icons/net/32x32-NetworkCloud_magenta.gif" ),
  };

  
  protected void initPopupMenu( UPopupMenu popup ) {
    if ( isNetworkMap() ) { 
      super.initPopupMenu( popup );
      // isSuperuser here always returns true, so both items stay enabled unless a subclass
      // overrides it.
      actOrg.setEnabled( "Rename Domain...", isSuperuser() );
      actOrg.setEnabled( "Remove Domain", isSuperuser() );
    } else {
      actOrg.addMenuItem( popup, null, "Open Domain", 'O'  );
    }
  }
  
  protected boolean isSuperuser() {
    return true;
  }

  private boolean isNetworkMap() {
    return (mtk instanceof FvNetworkMap);
  }
}
