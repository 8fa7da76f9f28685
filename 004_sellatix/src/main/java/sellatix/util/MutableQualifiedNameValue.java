/*
 * Extends the mutable name/value pair with a qualifier object that can be set at construction or
 * later and is appended to the parent's string form.
 */
package sellatix.util;

public class MutableQualifiedNameValue
  extends MutableNameValue
  implements IQualifiedNameValue {
  private Object qualifier;

  public MutableQualifiedNameValue() {
    super();
  }

  public MutableQualifiedNameValue(String aName, String aValue,
                                   Object aQualifier) {
    super(aName, aValue);
    qualifier = aQualifier;
  }

  public Object getQualifier() {
    return qualifier;
  }

  public void setQualifier(Object aQualifier) {
    qualifier = aQualifier;
  }

  public String toString() {
    // String concatenation converts the qualifier, so a null qualifier prints as "null".
    return super.toString() + "; qualifier: " + qualifier;
  }


}
