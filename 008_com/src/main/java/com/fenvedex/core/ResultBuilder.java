/*
 * Forms a tree of builders that turn a result value into objects. Each node carries a kind code, a
 * name, a resolved class, a type name, options and children. write serializes depth-first in the
 * order kind, name, type name, options, child count, then the children. read consumes that same
 * order recursively, resolves the class through the TypeResolver, and chooses the concrete
 * subclass from the kind. bind passes through to the children, and describe and toString render
 * the tree.
 */
package com.fenvedex.core;

import javax.jdo.FetchPlan;

public abstract class ResultBuilder
{
   public static final ResultBuilder[] EMPTY = new ResultBuilder[0];

   final String _name;
   final Class _type;
   final String _typeName;
   final String[] _options;
   final ResultBuilder[] _children;

   ResultBuilder(String name, Class type, String typeName, String[] options, ResultBuilder[] children)
   {
      _name = name;
      _type = type;
      _typeName = typeName;
      _options = options;
      _children = children;
   }

   /**
    * The kind code is written first and must match a case in the switch inside read.
    */
   abstract int kind();

   public final String getName()
   {
      return _name;
   }

   public final ResultBuilder[] getChildren()
   {
      return _children;
   }

   public final Class getType()
   {
      return _type;
   }

   public void bind(TypeManager model, FieldVisitor visitor)
   {
      for (ResultBuilder child : _children)
         child.bind(model, visitor);
   }

   public abstract Object buildResult(VAL key, DetachingContext pm, boolean detach, FetchPlan fetchPlan, int depth);

   public final void write(ByteWriter wr)
   {
      wr.writeCompactInt(kind());
      wr.writeString(_name);
      wr.writeString(_typeName);
      wr.writeStringArray(_options);
      wr.writeCompactInt(_children.length);

      for (ResultBuilder child : _children)
         child.write(wr);
   }

   public static ResultBuilder read(ByteReader rd, TypeResolver resolver)
   {
      int kind = rd.readCompactInt();
      String name = rd.readString();
      String typeName = rd.readString();
      String[] options = rd.readStringArray();

      Class type;
      try
      {
         type = resolver.resolveClass(typeName, null);
      }
      catch (UserException ex)
      {
         // A type that cannot be resolved is rethrown as a result-build error that names the type.
         throw ErrorMessages.resultBuildFailed.newException(ex, typeName).appendMessage(": type " + typeName + " is not found");
      }

      int count = rd.readCompactInt();
      ResultBuilder[] children;
      // A zero count reuses the shared EMPTY array instead of allocating a new one.
      if (count == 0)
         children = EMPTY;
      else
      {
         children = new ResultBuilder[count];

         for (int i = 0; i < count; i++)
            children[i] = read(rd, resolver);
      }

      // Only kind 1 receives the options, and kinds 1, 2 and 6 ignore the children that were read.
      // Any kind outside 1 to 5 must be 6, or the internal check fails.
      switch (kind)
      {
      case 1:
         return new SimpleReferenceReader(name, type, options);
      case 2:
         return new IdResultBuilder(name, type);
      case 3:
         return new ArrayResultBuilder(name, type, typeName, children);
      case 4:
         return new ObjectResultBuilder(name, type, typeName, children);
      case 5:
         return new TupleResultBuilder(name, type, typeName, children);
      default:
         InternalException.check(kind == 6);
         return new EmbeddedIdResultBuilder(name, type);
      }
   }

   public final DescriptorNode2 describe()
   {
      DescriptorNode2 node = new DescriptorNode2(kindName() + "ResultBuilder");
      node.setAttribute("name", _name);
      node.setAttribute("type", _type.getName());

      for (ResultBuilder child : _children)
         node.addChild(child.describe());

      return node;
   }

   abstract String kindName();

   /**
    * For example, a builder named r of type java.lang.Object with unnamed children of
    * java.lang.String gives "r:java.lang.Object(java.lang.String,java.lang.String)".
    */
   public final String toString()
   {
      StringBuilder buf = new StringBuilder(128);

      if (_name != null)
         buf.append(_name).append(':');

      buf.append(_type.getName());
      if (_children.length > 0)
      {
         buf.append('(');

         boolean isList = false;
         for (ResultBuilder child : _children)
         {
            if (isList)
               buf.append(',');
            buf.append(child);
            isList = true;
         }
         buf.append(')');
      }
      return buf.toString();
   }
}
