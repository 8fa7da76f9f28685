/*
 * Builds packet-filter expression text from protocol bits and network addresses, in terms such as
 * "dst net A" and "src net A mask M". protocolClause turns the protocol mask into an or-joined
 * list of protocol names. The append helpers each add one parenthesised net term to a running
 * string, joined with " or ". combineClauses then joins the protocol, destination and source
 * clauses with " and ". The result is null whenever the destination clause is empty.
 */
package com.ixroren.wallcooler.filter;

import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.Network;

import java.util.Iterator;
import java.util.Vector;

public class PacketFilterBuilder {

   /**
    * The destination clause always gets at least the gateway term, so this never returns null. A
    * nonzero ipAddress becomes a second " or " term, and a nonzero protectLocal adds a source
    * clause for the gateway. For example, mask 2 gives "(tcp) and ((dst net G) or (dst net I)) and
    * ((src net G))".
    */
   public static String buildFilter(
         final int protocolMask,
         final long protectLocal,
         final long defaultGateway,
         final long ipAddress) {

      String proto = protocolClause(protocolMask);

      String src = "";
      if (protectLocal != 0L) {
         src = appendNetwork(null, defaultGateway, true, true);
      }

      String dst = appendNetwork(null, defaultGateway, false, true);
      if (ipAddress != 0L) {
         dst = appendNetwork(dst, ipAddress, false, true);
      }

      return combineClauses(proto, src, dst);
   }

   public static String buildFilterFull(
         final int protocolMask,
         final long srcNet, final long srcMask, final Vector<Network> srcList,
         final long dstNet, final long dstMask, final Vector<Network> dstList) {

      String proto = protocolClause(protocolMask);

      // List entries are added first and srcNet after them, all joined by " or ". An empty or null
      // list leaves src as "".
      String src = "";
      if (srcList != null) {
         src = appendNetworks(null, srcList, true, true);
      }
      if (srcNet != 0) {
         src = appendNetwork(src, srcNet, true, true);
      }
      if (srcMask != 0) {
         // With an empty src the mask clause stands alone; the
         // mask is always negated because isInclude is false.
         src += (src.length() > 0 ? " and " : "") + appendNetwork(null, srcMask, true, false);
      }
      
      String dst = "";
      if (dstList != null) {
         dst = appendNetworks(dst, dstList, false, true);
      }
      if (dstNet != 0) {
         dst = appendNetwork(dst, dstNet, false, true);
      }
      if (dstMask != 0) {
         dst += (dst.length() > 0 ? " and " : "") + appendNetwork(null, dstMask, false, false);
      }
      
      return combineClauses(proto, src, dst);
   }

   /**
    * The parts are ordered protocol, destination, source. An empty dst discards proto and src as
    * well, giving null.
    */
   private static String combineClauses(String proto, String src, String dst) {
      String rc = "";
      if (dst.length() > 0) {
         // An empty proto is left out, so a mask with none of the bits 1, 2, 4, 8 or
         // 0x10 set produces text beginning with the destination clause.
         rc = proto.length() > 0 ? "(" + proto + ") and " : "";
         rc += "(" + dst + ")";
         if (src.length() > 0) {
            rc += " and (" + src + ")";
         }
      }
      return rc.length() == 0 ? null : rc;
   }
   
   /**
    * Names always come out in the order arp, ip, tcp, udp, icmp, whatever the bit values. For
    * example, 0x13 gives "ip or tcp or udp", and 0 gives "".
    */
   private static String protocolClause(final int protocolMask) {
      String proto = "";
      if ((protocolMask & 8) > 0) {
         proto += (proto.length() > 0 ? " or " : "") + "arp";
      }
      if ((protocolMask & 0x10) > 0) {
         proto += (proto.length() > 0 ? " or " : "") + "ip";
      }
      if ((protocolMask & 2) > 0) {
         proto += (proto.length() > 0 ? " or " : "") + "tcp";
      }
      if ((protocolMask & 1) > 0) {
         proto += (proto.length() > 0 ? " or " : "") + "udp";
      }
      if ((protocolMask & 4) > 0) {
         proto += (proto.length() > 0 ? " or " : "") + "icmp";
      }
      return proto;
   }

   /**
    * Each list element goes through appendNetworkMask, so host-mask entries add nothing. A null
    * list returns the input, or "" if that was null.
    */
   public static String appendNetworks(
         String filter,
         final Vector<Network> list,
         final boolean isSource,
         final boolean isInclude) {

      if (filter == null) {
         filter = "";
      }

      if (list != null) {
         for (Iterator<Network> i = list.iterator(); i.hasNext();) {
            filter = appendNetworkMask(filter, i.next(), isSource, isInclude);
         }
      }
      return filter;
   }

   /**
    * A null or empty filter gets no leading " or ". For example, "(dst net A)" plus B with
    * isInclude false becomes "(dst net A) or (dst net not B)".
    */
   public static String appendNetwork(
         String filter,
         final long ipAddress,
         final boolean isSource,
         final boolean isInclude) {

      if (filter == null) {
         filter = "";
      }

      if (filter.length() > 0) {
         filter += " or ";
      }

      filter += "(";
      filter += (isSource ? "src" : "dst") + " net " + (isInclude ? "" : "not ") + "" +
         IpUtil.format(ipAddress);
      filter += ")";
      return filter;
   }

   /**
    * When net.isHostMask() is true, the filter is returned unchanged, so no separator or term is
    * added.
    */
   public static String appendNetworkMask(
         String filter,
         final Network net,
         final boolean isSource,
         final boolean isInclude) {

      if (filter == null) {
         filter = "";
      }

      if (!net.isHostMask()) {
         if (filter.length() > 0) {
            filter += " or ";
         }

         filter += "(";
         filter += (isSource ? "src" : "dst") + " net " +
                    (isInclude ? "" : "not ") +
                    "" + net.getMaskedNetworkAddressString() + " mask " +
                    net.getMaskString();
         filter += ")";
      }
      return filter;
   }

   /**
    * Wraps the network and mask in a Network and defers to appendNetworkMask, so host-mask ranges
    * are dropped in the same way.
    */
   public static String appendNetworkRange(
         String filter,
         final long ipNetwork,
         final long netMask,
         final boolean isSource,
         final boolean isInclude) {

      return appendNetworkMask(
            filter,
            new Network(
            ipNetwork,
            netMask),
            isSource,
            isInclude);
   }

   /**
    * Puts both the address and the subnet address inside one net term, as "(src net (A or S))",
    * and always appends, whatever the mask.
    */
   public static String appendNetworkPair(String filter, final Network net,
         final boolean isSource,
         final boolean isInclude) {

      if (filter == null) {
         filter = "";
      }

      if (filter.length() > 0) {
         filter += " or ";
      }

      filter += "(";
      filter += (isSource ? "src" : "dst") + " net " + (isInclude ? "" : "not ") + "(" +
                 net.getAddressString() + " or " + net.getSubnetAddressString() + ")";
      filter += ")";
      return filter;
   }

}
