/*
 * Holds a group of ports drawn inside a DetailedMapNode. The constructor asks the subclass for an
 * outline polygon, adds it to the parent as a fixed, unselectable part, and then calls
 * graphicallyInit. setPorts stores the group's ports, asks the subclass for matching internal
 * ports and adds each to the parent. destroy releases both port arrays. Because getShapeObject and
 * graphicallyInit run inside this constructor, subclass fields are not yet set when they execute.
 */
package com.cisco.ctc.util.map;

/**
 * Abstract Internal Port Group
 */
public abstract class AbstractInternalPG
   {
   ////////
   // DATA
   ////////

   protected DetailedMapNode parentNode = null;
   /**
    * Start as empty arrays so getPorts and destroy work before setPorts is called.
    */
   protected MapPort[] ports = new MapPort[0];
   protected MapPort[] internalPorts = new MapPort[0];
   protected MapPolygon shapeObject;

   protected int side;
   private Object userObject = null;
   private Object userCookie = null;

   /////////////////
   // CONSTRUCTORS
   /////////////////

   /**
    * Constructor taking the parent node instance as parameter.
    */
   public AbstractInternalPG(DetailedMapNode parentNode)
      {
      this.parentNode = parentNode;

      // A null shape means the group is drawn without an outline.
      this.shapeObject = getShapeObject();
      if (this.shapeObject != null)
         {
         getParentNode().addComponent(this.shapeObject, 6);
         this.shapeObject.setSelectable(false);
         this.shapeObject.setMovable(false);
         }
      graphicallyInit();
      }

   //////////////////////////////////////
   // ABSTRACT METHODS (for subclasses to implement)
   //////////////////////////////////////

   protected abstract MapPolygon getShapeObject();

   protected abstract MapPort[] getInternalPorts();

   protected abstract void graphicallyInit();

   public abstract void updatePositionInNode();

   ////////////
   // METHODS
   ////////////

   protected void addInternalPort(MapPort internalPort)
      {
      // Needs the parent to already belong to a graph, since getGraph() is used to make the port
      // unselectable.
      getParentNode().addComponent(internalPort, 7);
      getParentNode().getGraph().setSelectable(internalPort, false);
      }


   protected DetailedMapNode getParentNode()
      {
      return parentNode;
      }

   /**
    * Only stores the two values; nothing in this class reads them.
    */
   public void init(Object userObject, Object userCookie) throws Exception
      {
      setUserObject(userObject);
      setUserCookie(userCookie);
      }

   public void setUserObject(Object userObject)
      {
      this.userObject = userObject;
      }

   public Object getUserObject()
      {
      return this.userObject;
      }

   public void setUserCookie(Object userCookie)
      {
      this.userCookie = userCookie;
      }

   public Object getUserCookie()
      {
      return userCookie;
      }

   // Side
   public int getSide()
      {
      return side;
      }

   public void setSide(int side)
      {
      this.side = side;
      }

   public MapPort[] getPorts()
      {
      return ports;
      }

   public void setPorts(MapPort[] ports)
      {
      this.ports = ports;

      // Runs after ports is assigned, so the subclass can build internal ports from the new ports.
      this.internalPorts = getInternalPorts();
      for (int i = 0; i < this.internalPorts.length; i++)
         {
         addInternalPort(this.internalPorts[i]);
         }

      }

   /**
    * Skips null arrays and null entries, so it is safe on a group whose ports were never set.
    */
   public void destroy()
      {
      if (ports != null)
         {
         for (int i = 0; i < ports.length; i++)
            {
            if (ports[i] != null)
               ports[i].destroy();
            }

         }

      if (internalPorts != null)
         {
         for (int i = 0; i < internalPorts.length; i++)
            {
            if (internalPorts[i] != null)
               internalPorts[i].destroy();
            }

         }


      }
   }
