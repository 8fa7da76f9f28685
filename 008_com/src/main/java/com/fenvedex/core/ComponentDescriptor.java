/*
 * Base for descriptor components that serialize themselves and render as a DescriptorNode2 tree.
 * writeAll writes a compact count and then each element in order. A null array and an empty one
 * both produce the count 0, so readers see a single form for both. toString goes through describe.
 */
package com.fenvedex.core;

public abstract class ComponentDescriptor implements ExNode
{
   public String getLabel()
   {
      return null;
   }

   public static void writeAll(ComponentDescriptor[] list, ByteWriter wr, boolean classFile)
   {
      if (list == null || list.length == 0)
         wr.writeCompactInt(0);
      else
      {
         int n = list.length;
         wr.writeCompactInt(n);

         for (int i = 0; i < n; ++i)
            list[i].writeTo(wr, classFile);
      }
   }

   public abstract void writeTo(ByteWriter wr, boolean classFile);

   public static void addAll(DescriptorNode2 node, ComponentDescriptor[] list)
   {
      for (ComponentDescriptor component : list)
         node.addChild(component.describe());
   }

   public abstract DescriptorNode2 describe();

   public String toString()
   {
      return describe().toString();
   }
}
