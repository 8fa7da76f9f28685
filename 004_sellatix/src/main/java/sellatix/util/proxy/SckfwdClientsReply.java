/*
 * Parses the reply to a clients request: the version, a status byte, a zero reserved byte, an
 * address type, the answering server's address, a 16-bit count and then that many addresses of the
 * same type. Each address becomes a SckfwdClient with the default cost, except the server's own
 * address, which gets cost 0. The list is sorted once after parsing, and ordering, equality and
 * hashing all rely on that order.
 */
package sellatix.util.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class SckfwdClientsReply extends SckfwdReply implements Comparable
{
    private ArrayList _clients;
    private InetAddress _server;

    SckfwdClientsReply(Sckfwd sckfwd, SckfwdIo io)
            throws IOException
    {
        readVersion(io);
        int status = io.readByte();
        int reserved;
        int atyp;
        int nservers;
        int defaultCost;

        if (status != 0)
        {
            // Any bytes still waiting are drained before the mapped status exception is thrown, so
            // no part of this reply is left on the stream.
            io.skip(io.available());
            throw io.requestException(status);
        }
        reserved = io.readByte();
        if (reserved != 0)
        {
            io.skip(io.available());
            throw io.protocolError(
                   "reserved byte (" + reserved + ") not zero");
        }
        
        // One address type covers both the server address and every listed address.
        atyp = io.readByte();
        _server = io.readAddress(atyp);
        // The count is unsigned, 0 to 65535; a count of zero gives an empty list.
        nservers = io.readShort();

        _clients = new ArrayList();
        defaultCost = CtcProxyFactory.defaultCost();
        for (int i = 0; i < nservers; i++)
        {
            InetAddress addr = io.readAddress(atyp);
            int cost = defaultCost;
            // The answering server itself is reachable at no cost
            if (addr.equals(_server))
                cost = 0;
            _clients.add(new SckfwdClient(sckfwd, addr, cost));
        }
        // Sorting here lets compareTo walk two replies in step, so replies that list the same
        // entries in a different order compare equal.
        Collections.sort(_clients);
    }

    //%method getServer()
    InetAddress getServer()
    {
        return _server;
    }

    //%method clients()
    ArrayList clients()
    {
        // A shallow copy: callers may reorder or edit the list without touching the reply, but the
        // SckfwdClient objects are shared.
        return (ArrayList)_clients.clone();
    }

    //%method toString()
    public String toString()
    {
        Iterator i = _clients.iterator();
        StringBuffer result = new StringBuffer();

        result.append("#<clients");
        while (i.hasNext())
        {
            SckfwdClient client = (SckfwdClient)i.next();
            result.append(" ");
            result.append(client.toString());
        }
        result.append(">");
        return result.toString();
    }

    //%method compareTo(o)
    public int compareTo(Object o)
    {
        // The result starts at 1, so any other type, or null, ranks after this reply and equals
        // gives false.
        int result = 1;

        if (o instanceof SckfwdClientsReply)
        {
            Iterator i;
            Iterator j;
            SckfwdClientsReply reply = (SckfwdClientsReply)o;

            result = 0;
            i = _clients.iterator();
            j = reply._clients.iterator();
            while (i.hasNext() && j.hasNext())
            {
                SckfwdClient client1 = (SckfwdClient)i.next();
                SckfwdClient client2 = (SckfwdClient)j.next();

                result = client1.compareTo(client2);
                if (result != 0)
                    return result;
            }

            // When one list is a prefix of the other, the longer list sorts first: three entries
            // against two matching entries give -1.
            if (i.hasNext())
                result = -1;
            else if (j.hasNext())
                result = 1;
        }

        return result;
    }

    //%method equals(o)
    public boolean equals(Object o)
    {
        return compareTo(o) == 0;
    }

    //%method hashCode()
    public int hashCode()
    {
        // The XOR of entry hashes is seeded with the list size; the sorted list keeps it in step
        // with equals.
        int result = _clients.size();
        Iterator i = _clients.iterator();

        while (i.hasNext())
            result ^= ((SckfwdClient)i.next()).hashCode();

        return result;
    }
}
