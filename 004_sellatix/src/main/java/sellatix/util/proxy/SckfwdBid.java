/*
 * Wraps a sckfwd server, the matching client that Sckfwd.willProxyFor picked and the server's
 * usage count at that moment into one comparable bid. Bids order by the client cost plus the
 * server's delta cost, then by usage, so the cheapest and least-used bid sorts first.
 */
package sellatix.util.proxy;

import java.lang.ref.WeakReference;

class SckfwdBid implements Comparable
{
  /**
   * getServer returns null once the Sckfwd is no longer strongly reachable.
   */
  final WeakReference<Sckfwd> _server;
  final SckfwdClient _client;
  final int _usage;

  SckfwdBid(Sckfwd server,
            SckfwdClient client,
            int usage)
  {
    _server = new WeakReference<Sckfwd>(server);
    _client = client;
    _usage = usage;
  }

  SckfwdClient getClient()
  {
    return(_client);
  }

  Sckfwd getServer()
  {
    return(_server.get());
  }

  public int compareTo(Object o)
  {
    int cmp;

    if (o instanceof SckfwdBid)
    {
      SckfwdBid sb = (SckfwdBid)o;

      int hCost = _client.getCost() + getServer().getDeltaCost();
      int thCost = sb._client.getCost() + sb.getServer().getDeltaCost();

      if (hCost < thCost)
      {
        cmp = -1;
      }
      else if (hCost > thCost)
      {
        cmp = 1;
      }
      else
      {
        // Tie example: costs 5+0 and 3+2 both make 5, and usage 1 against 4 ranks this bid first.
        if (_usage < sb._usage)
        {
          cmp = -1;
        }
        else if (_usage > sb._usage)
        {
          cmp = 1;
        }
        else
        {
          cmp = 0;
        }
      }
    }
    else
    {
      // Any object that is not a bid ranks after this bid.
      cmp = -1;
    }

    return(cmp);
  }

  public int hashCode()
  {
    return(_client.getCost());
  }

  public boolean equals(Object o)
  {
    // Two bids count as equal when their combined cost and usage match, even if their servers or
    // clients differ.
    return(compareTo(o) == 0);
  }

  public String toString()
  {
    return("#<bid h=" + _client + " u=" + _usage + ">");
  }
}
