/*
 * Plain CORBA struct of a host string and three int fields; the empty constructor gives an empty
 * host and zeros, and the other assigns each field as given.
 */
package sellatix.cms.idl.CMS;

public final class sProxyClient implements org.omg.CORBA.portable.IDLEntity
{
  public String host = "";
  public int maskLength = 0;
  public int cost = 0;
  public int flags = 0;

  public sProxyClient ()
  {
  } // ctor

  public sProxyClient (String _host, int _maskLength, int _cost, int _flags)
  {
    host = _host;
    maskLength = _maskLength;
    cost = _cost;
    flags = _flags;
  } // ctor

} // class sProxyClient
