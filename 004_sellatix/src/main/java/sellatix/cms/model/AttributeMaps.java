package sellatix.cms.model;

import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 *   Maintains a list of Attribute Types and their allowable values.
 */

public class AttributeMaps extends HashMap {
   private static final SDebug db = new SDebug("AttributeMaps");


   public AttributeMaps() {
      if (db.on()) db.println("<init>");
   }

   /**
    *  Returns an array of Enumerated Type Mappings for an attribute.
    *  @param  attributeName   name for the attribute requested
    *  @exception NoSuchElementException  the specified attribute does not exist
    *
    * @return                 the mapping list for this attribute
    */

   public Attribute[] getAttributeArray(String attributeName)
      throws NoSuchElementException {

      // Throws NullPointerException when the attribute is present but not stored as a TreeMap,
      // because getAttributeList then returns null.
      return (Attribute[])getAttributeList(attributeName).toArray(new Attribute[0]);

   }


   /**
    *  Returns a list of Enumerated Type Mappings for an attribute.  If the
    *  attribute is not held as a TreeMap then null is returned.
    *  @param  attributeName   name for the attribute requested
    *  @exception NoSuchElementException  the specified attribute does not exist
    *
    * @return                 the mapping list for this attribute
    */

   public List getAttributeList(String attributeName) throws NoSuchElementException {


      // Each entry maps an attribute name to its value mapping, normally a TreeMap of Integer to
      // Attribute.
      Object rval = this.get(attributeName);

      if (rval == null)  {
         String msg = "The attribute " + attributeName + " does not exist.";
         throw new NoSuchElementException(msg);
      }

      //need to check if value is integer or string before
      //we attempt the cast
      if (this.get(attributeName) instanceof TreeMap) {
          TreeMap rvalMap = (TreeMap) rval;
          Collection coll = rvalMap.values();
          return new ArrayList(coll);
      }
      // Present but not a TreeMap yields null, while an absent name throws instead.
      return null;

   }

   /**
    * Finds the Attribute for the given value and the given typeName and
    * returns a reference to that attribute if it exists.
    * @param typeName the type name.
    * @param value the value.
    * @return the Attribute for the given value and the given typeName, null if
    *   an Attribute doesn't exist for the given value.
    * @exception NoSuchElementException  the specified typeName does not exist
    */
   public Attribute getAttributeForVal(String typeName, int value) {
      if (db.on()) db.println("getAttributeForVal name " + typeName + " val " + value);

      Attribute rval = null;
      // Throws ClassCastException if the entry for this name is not a TreeMap.
      TreeMap tree = (TreeMap) this.get(typeName);
      
      if (tree == null) {
        throw new NoSuchElementException("The attribute " + typeName + " does not exist.");
      }
      if (tree != null) {
        Integer val = new Integer(value);
        // Lookup is by Integer value; null means the name exists but has no entry for this value.
        rval = (Attribute) tree.get(val);
      }
      
      if (db.on())
        db.println("getAttributeForVal rval " + rval);
      
      return rval;
   }
}
