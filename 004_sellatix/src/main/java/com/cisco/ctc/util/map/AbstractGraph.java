package com.cisco.ctc.util.map;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvRectangle;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Container for MapComponent instances
 *
 */
public abstract class AbstractGraph extends IlvGrapher
   {
   // z order layer assignments.
   static final int           LAYER_BACKGROUND = 0;
   /**
    * Higher layer numbers draw above lower ones: links under icons, nodes, labels and ports.
    */
   static final int           LAYER_LINK       = 1;
   static final int           LAYER_ICON       = 2;
   protected static final int LAYER_NODE       = 3;
   static final int           LAYER_LABEL      = 4;
   static final int           LAYER_LINE       = 5;
   static final int           LAYER_SELECTOR   = 6;
   protected static final int LAYER_PORT       = 7;
   static final int           LAYER_OTHERS     = 8;

   /**
    * Map toolkit instance reference.
    */
   protected MapToolkit mtk;
   private Object owner = null; // could be null, could be MapDomain

   // outline border rectangle
   private IlvRectangle borderRect = null;

   /**
    * Constructor taking the map toolkit instance as parameter.
    */
   public AbstractGraph(MapToolkit curMtk)
      {
      // The toolkit is also the owner here, so isDomainGraph is true only when that toolkit is
      // itself a MapDomain.
      this(curMtk, curMtk);
      }
   /**
    * Constructor taking the map toolkit instance and owner instance as parameters.
    */
   public AbstractGraph(MapToolkit curMtk, Object curOwner)
      {
      mtk = curMtk;
      owner = curOwner;
      enableBorder(true);
      }
   /**
    * Constructor taking the map toolkit instance, owner instance, and border flag as parameters.
    */
   public AbstractGraph(MapToolkit curMtk, Object curOwner, boolean drawBorder)
      {
      mtk = curMtk;
      owner = curOwner;
      enableBorder(drawBorder);
      }
   /**
    * Add the object to the graph. The object can be of types:
    * AbstractNode, AbstractLink, LinkBundle, MapImage, AbstractGraph,
    * or IlvGraphic
    */
   public void add(Object obj)
      {
      try
         {
         // Order matters where types overlap: an AbstractGraph that is also an IlvGraphic goes to
         // the node layer, not the others layer. Unknown types and exceptions are silently
         // ignored.
         if (obj instanceof AbstractNode)
            addNode((AbstractNode) obj);
         else if (obj instanceof AbstractLink)
            addLink((AbstractLink) obj);
         else if (obj instanceof LinkBundle)
            addLinkBundle((LinkBundle) obj);
         else if (obj instanceof MapImage)
            addIcon((MapImage) obj);
         else if (obj instanceof AbstractGraph)
            addGraphNode((AbstractGraph) obj);
         else if (obj instanceof IlvGraphic)
            addOthers((IlvGraphic) obj);
         }
      catch (Exception e)
         {
         }
      }

   private void addGraphNode(AbstractGraph graphNode)
      {
      super.addNode(graphNode, LAYER_NODE, true);
      }

   private void addNode(AbstractNode node)
      {
      super.addNode(node, LAYER_NODE, true);
      // A domain owner is told about every MapNode added, and about every one removed in remove().
      if (node instanceof MapNode && isDomainGraph())
         ((MapDomain)owner).nodeAdded((MapNode)node);
      }

   private void addLinkBundle(LinkBundle bundle)
      {
      super.addLink(bundle, LAYER_LINK, true);
      }

   private void addLink(AbstractLink link)
      {
      super.addLink(link, LAYER_LINK, true);
      }

   private void addIcon(MapImage icon)
      {
      // Icons sit on the icon layer; any other MapImage goes to the background and is never
      // selectable.
      if (icon instanceof MapImageIcon)
         super.addObject(icon, LAYER_ICON, true);
      else
         super.addObject(icon, LAYER_BACKGROUND, true);
      icon.setSelectable(false);
      }

   private void addOthers(IlvGraphic g)
      {
      super.addObject(g, LAYER_OTHERS, true);
      }

   /**
    * Returns the first graph view.
    * @return the first graph view.
    */
   AbstractView getView()
      {
      AbstractView ret = null;
      // Only the first attached view is returned; null when no view is attached.
      Enumeration elts = super.getViews(); // single view

      if (elts.hasMoreElements())
         {
         ret = (AbstractView)elts.nextElement();
         }
      return ret;
      }

   /**
    * Return the owner object of this layout instance.
    *
    * @return the owner object (I.e. MapDomain) for this instance.
    */
   public Object getOwner()
      {
      return owner;
      }

   /**
    * Return flag indicating this layout is a domain layout.
    *
    * @return true if this layout is a domain layout, false otherwise.
    */
   public boolean isDomainGraph()
      {
      return (getOwner() instanceof MapDomain) ? true : false;
      }
   /**
    * Remove the object from the graph.
    */
   public void remove(IlvGraphic obj)
      {
      if (obj == null)
         return;
      super.removeObject(obj, true); 
 
      if (obj instanceof MapNode && isDomainGraph())
         {
         MapNode node = (MapNode)obj;
         ((MapDomain)owner).nodeRemoved(node);
         }
   }

   /**
    * Set the background image for this graph instance.
    *
    * @param bgImage the background image.
    */
   public void setBackgroundImage(String bgImage)
      {
      return; // background images are not supported
      }
   /**
    * Remove the background image for this graph instance.
    */
   public void removeBackgroundImage()
      {
      return; // background images are not supported
      }

   /**
    * Returns the selected components
    *
    * @return the array containing the selected objects
    */
   public Object[] getSelectedComponents()
      {
      ArrayList alist = new ArrayList();
      IlvGraphicEnumeration enumer;

      // The graph is locked while copying, so the returned array is a snapshot that callers can
      // use after later changes.
      synchronized (this)
         {
         enumer = super.getSelectedObjects();
         while (enumer.hasMoreElements())
            alist.add(enumer.nextElement());
         }
      return alist.toArray(new Object[0]);
      }
   /**
    * Return the number of selected components.
    *
    * @return the number of selected components.
    */
   public int getSelectedComponentsCount()
      {
      return getSelectedComponents().length;
      }

   /**
    * Deselect all objects
    */
   void deSelectAll()
      {
      super.deSelectAll(false);
      }

   /**
    * Gets the array of all components
    *
    * @return the array containing the components
    */
   public Object[] getComponents()
      {
      ArrayList arl = new ArrayList();
      IlvGraphicEnumeration enumer;

      synchronized (this)
         {
         enumer = getObjects();
         while (enumer.hasMoreElements())
            arl.add(enumer.nextElement());
         }
      return arl.toArray(new Object[0]);
      }

   /**
    * Returns the number of components
    *
    * @return the number of components in a Graph
    */
   int getComponentsCount()
      {
      return getComponents().length;
      }

   /**
    * Check if objArg1 and objArg2 are intersected with each other.
    *
    * @return true if intersected; else false.
    */
   boolean isObjectsIntersected(Object objArg1, Object objArg2)
      {
      if (objArg1 instanceof AbstractNode && objArg2 instanceof AbstractNode)
         {
         AbstractNode nodeArg1 = (AbstractNode)objArg1;
         AbstractNode nodeArg2 = (AbstractNode)objArg2;

         // The first box is cast to Rectangle2D.Float, so a node whose boundingBox returns another
         // Rectangle2D type throws ClassCastException.
         Rectangle2D.Float r1 = (Rectangle2D.Float)nodeArg1.boundingBox();
         return r1.intersects(nodeArg2.boundingBox());
         }
      else
         {
         return false;
         }
      }

   /**
    * Return the selection status of the object.
    *
    * @param obj the object in question.
    * @return true if selected, false otherwise.
    */
   public boolean isSelected(IlvGraphic obj)
      {
      return super.isSelected(obj);
      }
   /**
    * Set the selection status of the object.
    *
    * @param obj the object in question.
    * @param select true to select, false to deselect.
    * @param dispatch true to dispatch event(redraw).
    */
   public final void setSelected(IlvGraphic obj, boolean select, boolean dispatch)
      {
      super.setSelected(obj, select, dispatch);
      // Besides the grapher's selection, the component's own selected flag is kept in step for
      // Node, Link and LinkBundle.
      if (obj instanceof Node)
         {
         ((Node)obj).setSelected(select);
         }
      else if (obj instanceof Link)
         {
         ((Link)obj).setSelected(select);
         }
      else if (obj instanceof LinkBundle)
         {
         ((LinkBundle)obj).setSelected(select);
         }
      }
   /**
    * Return an array of Link instances connected to the node.
    *
    * @param node the node to get connection relationship from.
    * @return an array of Link instances.
    */
   Object[] getConnectedLinks(AbstractNode node)
      {
      ArrayList arl = new ArrayList();
      IlvGraphicEnumeration enumer;

      synchronized (this)
         {
         enumer = super.getLinks(node);
         while (enumer.hasMoreElements())
            {
            arl.add(enumer.nextElement());
            }
         }
      return arl.toArray(new Object[0]);
      }

   /**
    * Returns true if the given object is contained in this graph
    *
    * @param obj the object to be searched for
    * @return whether the object is found in the graph or not
    */
   public boolean contains(Object obj)
      {
      Object[] objs = getComponents();

      // Compares by identity, not equals.
      for (int i = 0; i < objs.length; i++)
         if (objs[i] == obj)
            return true;
      return false;
      }
   /**
    * Enable or disable border rectangle.
    *
    * @param enable true to enable, false to disable.
    */
   void enableBorder(boolean enable)
      {
      if (enable)
         {
         // The 3200 x 2400 border rectangle is created once and added again on each enable;
         // disabling removes it through remove(), which ignores null.
         if (borderRect == null)
            {
            IlvRect r = new IlvRect(0f, 0f, 3200, 2400);
            borderRect = new IlvRectangle(r, true, false);
            }
         super.addObject(borderRect, LAYER_BACKGROUND, true);
         setSelectable(borderRect, false);
         }
      else
         {
         remove(borderRect);
         }
      }

   /**
    * Clean up the component, release all resources, caches, etc.
    */
   public void cleanUp()
      {
      }

   public void reDraw()
      {
      super.reDraw();
      }


   /**
    * Returns the previous layer so the caller can put the graph back later.
    */
   public int changeLayer(int newLayer, AbstractGraph obj)
      {
      int oldLayer = getLayer(obj);
      setLayer(obj, newLayer, true);
      return oldLayer;
      }

   }
