package sellatix.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/** This class adds to the functionality of the {@link Properties} class the ability to choose if the list of property names is to be sorted or not.
 * It overrides the {@link #keys()} method to do this.
 * <p>The {@link Properties#setProperty(String, String)} method works as usual; that is, if a {@link Properties} object is passed into the
 * constructor, the <code>setProperty</code> method applies to the propeties stored locally.
 * @see Properties
 */
// =================================
public class SortableProperties extends Properties
// ----------
{
	/** Create a <code>SortableProperties</code> object, using a <code>Properties</code> object for default values.
	 * @param defaults A {@link Properties} object to use for the defaults.
	 * @see java.util.Properties#Properties(Properties)
	 */
	 public SortableProperties(Properties defaults)
	 // --------------------
	 {  super(defaults);
	 }
	
	/** Returns an enumeration of the keys stored locally in this property list (not those of the default property list),
	 * sorted in ascending order when sorting is on. Compare to the superclass method at {@link Properties#keys()}.
	 * @return An <code>Enumeration</code> of the keys in this property list.
	 * @see java.util.Properties#keys()
	 * @see #setSortedKeys(boolean)
	 */
	 public synchronized Enumeration keys()
	 // --------------
	 {  Enumeration thisEnum;
	 	// Sorting uses the keys' natural order, so all keys must be mutually Comparable, such as
	 	// all Strings, or TreeSet throws ClassCastException.
	 	if (sortedKeys)	// if sorted is ON
	 	{	thisEnum = super.keys();
	 		// Duplicate keys cannot occur because super.keys() comes from a hashtable, so the
	 		// TreeSet keeps every key.
	 		TreeSet treeSet = new TreeSet();
	 		while (thisEnum.hasMoreElements()) treeSet.add(thisEnum.nextElement());	// fill treeSet with all of its elements
	 		// The Vector is a snapshot, so later changes to the properties do not show in this
	 		// enumeration.
	 		thisEnum = new Vector(treeSet).elements();
	 	} else
	 		thisEnum = super.keys();	// if sorted is OFF
		return thisEnum;
	 }
	
	/** Sets the flag indicating whether or not the key enumerator is to supply a sorted enumerator when the {@link #keys()} method is called. This simplifies
	 * sorting requirements for displaying lists of properties.
	 * @param flag The new flag value; <code>true</code> means to supply a sorted enumerator on subsequent <code>keys()</code> calls; <code>false</code> means not to sort them.
	 * @see #keys()
	 */
	 public void setSortedKeys(boolean flag)
	 // ---------------------------------
	 {  sortedKeys = flag;
	 }

	// data members					(private access)
	/** The current flag controlling the sorting of property keys, as used in the {@link #keys()} method.
	 */
	private boolean sortedKeys = false;
	// ================================= end of class
}
