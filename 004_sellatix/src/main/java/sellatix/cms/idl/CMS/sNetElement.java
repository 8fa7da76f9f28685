/*
 * Plain CORBA struct value with four public fields; the no-argument constructor leaves both
 * strings empty rather than null, and the other constructor sets every field as given.
 */
package sellatix.cms.idl.CMS;

public final class sNetElement implements org.omg.CORBA.portable.IDLEntity
{
  public String name = "";
  public String address = "";
  public int id = 0;
  public boolean connected = false;

  public sNetElement ()
  {
  } // ctor

  public sNetElement (String _name, String _address, int _id, boolean _connected)
  {
    name = _name;
    address = _address;
    id = _id;
    connected = _connected;
  } // ctor

} // class sNetElement
