/*
 * Holds a set of VLAN ids for one VLAN type, built from a comma-separated spec such as "1,3-6" or
 * "*", or copied from another list. The BitSet is the source of truth, with id n stored at bit
 * n-1. After every change, init(int, BitSet) rebuilds the sorted vlans array from it and clears
 * the cached ranges, which getRanges recomputes on demand. The or, and and andNot methods apply a
 * caller's BitSet and then re-derive the array the same way. Equality and hash code depend on the
 * bits alone.
 */
package sellatix.cms.model;

import sellatix.util.SDebug;
import sellatix.util.SvlanRange;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.StringTokenizer;

public class VlanList {
   /**
    * Each type's value is both the highest id accepted and the number of bits used: a CVLAN list
    * holds ids 1 to 4094 in bits 0 to 4093.
    */
   public enum VLANListType {
        SVLAN(4093),
        CVLAN(4094);

        int max_num;
        VLANListType(int max_num){ this.max_num = max_num; }
        public int getMaxNum() { return max_num; } 
    }
    private VLANListType vlanType;

   private static final SvlanRange [] RANGE_ARRAY_TEMPLATE = new SvlanRange[]{};
   public static final int MAX_NUM_SVLANS = 4093;
   public static final int MAX_NUM_CVLANS = 4094;

   private int _max_num_vlan;
   private BitSet bs;
   /**
    * Set ids in ascending order, rebuilt from bs by init(int, BitSet); it is empty but non-null
    * before any id is added.
    */
   private short [] vlans;
   /**
    * Cache of consecutive-id runs filled by getRanges; null means it must be rebuilt.
    */
   private SvlanRange [] ranges;

   public VlanList(VLANListType vlanType) {
       this.vlanType=vlanType;
       _max_num_vlan = vlanType.getMaxNum();
       this.bs = createBitSet();
       this.vlans = new short[] {};
   }

   public VlanList(String vlanspec, VLANListType vlanType) {
	this.vlanType=vlanType;
        _max_num_vlan = vlanType.getMaxNum();
	this.bs = createBitSet();
	init(vlanspec);
   }

   /**
    * Copy constructor: bs is still null here, so init(int, BitSet) allocates a fresh BitSet and
    * ORs the source bits into it rather than sharing the other list's set.
    */
   public VlanList(VlanList vlanList, VLANListType vlanType) {
       this.vlanType=vlanType;
       _max_num_vlan = vlanType.getMaxNum();
       init(vlanList.vlans.length, vlanList.bs);
   }

   /**
    * Each comma-separated token is a single id or a start-end pair, and repeated ids are counted
    * once, so "1,3-6,5-7" yields a count of 6.
    */
   private void init(String vlanspec) {
	// Null is parsed like an empty spec and gives an empty list.
	vlanspec=(vlanspec==null?"":vlanspec);
    	int count = 0;
    	StringTokenizer st = new StringTokenizer(vlanspec,",");
  	while(st.hasMoreTokens()) {
            String token = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(token,"-");
            int start = -1;
	    int end = start;
            if(st2.hasMoreTokens()) {
	    	String startstr = st2.nextToken();
	    	try {
		    // A star in either position selects every id of the type and stops parsing, so "*,8",
		    // "*-8" and "8-*" all give the full list and any later tokens are ignored.
		    if(startstr.equals("*")) {
		        bs.set(0, _max_num_vlan);
			count = _max_num_vlan;
			break;  // short-circuit
		    }
                    start = Integer.parseInt(startstr);
                    end = start;

                    if (st2.hasMoreTokens()) {
                        String endstr = st2.nextToken();
                        try {
			     if(endstr.equals("*")) {
                                bs.set(0, _max_num_vlan);
				count = _max_num_vlan;
				break;
			     }
                             end = Integer.parseInt(endstr);
			} catch (NumberFormatException nfe) {
			     throw new IllegalArgumentException("Not a number");
			}
                    }
		} catch (NumberFormatException nfe) { 
		     throw new IllegalArgumentException("Not a number");
		}
	    }
	    // A token with no number, such as a lone "-", leaves start at -1 and is rejected here,
	    // along with zero and negative ids.
	    if(start <= 0) {
		throw new IllegalArgumentException("Zero not admitted");
	    }
	    // An end below start adds nothing; the bit index is the id minus one, and bits that are
	    // already set are not counted again.
	    for (int i=start; i<=end; ++i) {
		int index = i-1;
		if(!bs.get(index)) {
		    ++count;
		    bs.set(index);
		}
	    }
 	}
	init(count, bs);
   }

   private void init(int count, BitSet nbs) {
       // An id above the type maximum sets a bit past the limit, so this check throws; for a CVLAN
       // list, "8-4095" sets bit 4094, and length() 4095 exceeds 4094.
       if (nbs.length() > _max_num_vlan) 
           throw new IllegalArgumentException("BitSet must be exactly: "+_max_num_vlan+" in size");

     	// Only the copy constructor arrives with bs null; every other caller passes bs itself,
     	// which is used in place.
     	if(bs==null) {
            bs = new BitSet(nbs.size());
            bs.or(nbs);
        }
	this.vlans = new short[count];
    	int k=0;
	// k < count caps the array when count is below the number of set bits; each bit i becomes id
	// i+1.
	for (int i=bs.nextSetBit(0); i>=0 && k < count; i=bs.nextSetBit(i+1)) {
	    int index = i+1;
            vlans[k++]=(short)index;
	}
	// Invalidates the range cache so that the next getRanges call rebuilds it.
	this.ranges = null;
   }

   private static int getCount(BitSet bs) {
	int count = 0;
	// Counts the set bits by walking them, which gives the same result as BitSet.cardinality.
	for (int i=bs.nextSetBit(0); i>=0; i=bs.nextSetBit(i+1)) {
	      ++count;
	}
	return count;
   }
   /* isAllxVLANs checks whether vlans[] contains all xVLANs */
   public boolean isAllxVLANs() {
	   // True only when every id from 1 to the type maximum is present, as after parsing "*".
	   return ((vlans != null)&& (vlans.length == _max_num_vlan));
   }

   private BitSet createBitSet() {
	return new BitSet(_max_num_vlan);
   }

   /**
    * Adds the caller's ids; null is ignored, and the array and cache are rebuilt afterwards.
    */
   public void or(BitSet obs) {
	if(obs==null) return; 
   	if (bs.length() > _max_num_vlan) 
           throw new IllegalArgumentException("BitSet must be exactly: "+_max_num_vlan+" in size");
	bs.or(obs);
	init(getCount(bs), bs);
   }

   /**
    * Removes the caller's ids; in main, 1-8 minus 1-4,6-8 leaves only 5.
    */
   public void andNot(BitSet obs) {
	if(obs==null) return; 
   	if (bs.length() > _max_num_vlan) 
           throw new IllegalArgumentException("BitSet must be exactly: "+_max_num_vlan+" in size");
	bs.andNot(obs);
	init(getCount(bs), bs);
   }

   /**
    * Keeps only the ids that are also in the caller's set.
    */
   public void and(BitSet obs) {
	if(obs==null) return; 
   	if (bs.length() > _max_num_vlan) 
           throw new IllegalArgumentException("BitSet must be exactly: "+_max_num_vlan+" in size");
	bs.and(obs);
	init(getCount(bs), bs);
   }

   public short [] getVLANs() { return vlans; }

   /**
    * Returns the live set: changing it directly does not refresh vlans or ranges until the next
    * or, and or andNot call.
    */
   public BitSet getBitSet() { return bs; }

   /**
    * Groups consecutive ids into runs and caches them; "1,3-6,6-7" gives vlans 1,3,4,5,6,7 and
    * ranges 1-1 and 3-7. An empty list returns the shared empty template.
    */
   public SvlanRange [] getRanges() {
    	if(ranges!=null) {
	    return ranges;
    	}
	if(vlans.length==0) {
	    return RANGE_ARRAY_TEMPLATE;
    	}
	ArrayList<SvlanRange> al = new ArrayList<SvlanRange>();
	int startVlan = vlans[0];
	int endVlan = vlans[0];
	for (int i = 1; i < vlans.length; ++i) {
	     int vlan = vlans[i];
	     if(vlan==endVlan+1) {
		   ++endVlan;
	     } else {
		al.add(new SvlanRange((short)startVlan,(short)endVlan));
		startVlan = vlans[i];
		endVlan = vlans[i];
	     }
	}
	// Closes the last run, which the loop itself never adds.
	al.add(new SvlanRange((short)startVlan,(short)endVlan));
	// The zero-length template only fixes the element type; toArray allocates an array of the
	// right size.
	ranges = al.toArray(RANGE_ARRAY_TEMPLATE);
	return ranges;
   }

   /**
    * Appends the ids in ascending order separated by commas, and an empty list prints "empty".
    * Traced for "1,2-3,4", each id exceeds endVlan, so the result is "1,2,3,4".
    */
   public String toString() {
	StringBuilder sb = new StringBuilder();
	boolean previous = false;
	int startVlan = -1;
	int endVlan = -1;
	for (short jamref : vlans) {
 	     if(jamref>endVlan) {
	     	if(jamref>=0) {
		   if(previous) sb.append(",");
		   previous = true;
  	   	   sb.append(Integer.toString(jamref));
		   if(endVlan>startVlan) {
			sb.append("-");
  	   	  	sb.append(Integer.toString(endVlan));
  	   	   } 
		}
		startVlan = jamref;
		endVlan = startVlan;
	     } else {
		++endVlan; 
	     }
	}
	String vlanboss = sb.toString();
    	return (vlanboss.length()==0?"empty":vlanboss);
   }

   @Override
   public int hashCode() {
       // Hashes the bits only, consistent with equals.
       return bs.hashCode();
   }

   @Override
   public boolean equals(Object o) {
	// Compares bit sets only, so an SVLAN list and a CVLAN list holding the same ids are equal.
	boolean eq = (this==o);
	if(!eq && o instanceof VlanList) {
       	VlanList ranges = (VlanList)o;
       	eq = bs.equals(ranges.bs);
	}
       return eq;
   }

   /**
    * Demonstration run on CVLAN lists that prints parsed specs, ranges and the results of set
    * operations.
    */
   public static void main(String args []) {

	String pony1 = "1,2-3,4";
	VlanList list1 = new VlanList(pony1, VLANListType.CVLAN);
	System.out.println("list1("+pony1+"): "+list1);

	String pony2 = "1,3,4";
	VlanList list2 = new VlanList(pony2,VLANListType.CVLAN);
	System.out.println("list2("+pony2+"): "+list2);

	String pony3 = "1";
	VlanList list3 = new VlanList(pony3,VLANListType.CVLAN);
	System.out.println("list3("+pony3+"): "+list3);

	String pony4 = "1-2";
	VlanList list4 = new VlanList(pony4,VLANListType.CVLAN);
	System.out.println("list4("+pony4+"): "+list4);

	String pony5 = "1,3-6,6-7";
	VlanList list5 = new VlanList(pony5,VLANListType.CVLAN);
	System.out.println("list5("+pony5+"): "+list5);

	SvlanRange [] ranges = list5.getRanges();
	for(int i=0; i<ranges.length; ++i) {
	   System.out.println("  "+ranges[i]);
	}

	String pony6 = "1,3-6,5-7";
	VlanList list6 = new VlanList(pony6,VLANListType.CVLAN);
	System.out.println("list6("+pony6+"): "+list6);

	String pony8 = "";
	VlanList list8 = new VlanList(pony8,VLANListType.CVLAN);
	System.out.println("list8("+pony8+"): "+list8);

	String pony10 = "1-8";
	VlanList list10 = new VlanList(pony10,VLANListType.CVLAN);
	System.out.println("list10("+pony10+"): "+list10);

	SvlanRange [] ranges10 = list10.getRanges();
	System.out.println("list10("+pony10+"): # of ranges "+ranges10.length);
	for(int i=0; i<ranges10.length; ++i) {
	   System.out.println("  "+ranges10[i]);
	}

	String pony11 = "1-4,6-8";
	VlanList list11 = new VlanList(pony11,VLANListType.CVLAN);
	System.out.println("list11("+pony11+"): "+list11);

	SvlanRange [] ranges11 = list11.getRanges();
	System.out.println("list11("+pony10+"): # of ranges "+ranges11.length);
	for(int i=0; i<ranges11.length; ++i) {
	   System.out.println("  "+ranges11[i]);
	}

	list10.andNot(list11.getBitSet());
	System.out.println("list10-list11: "+list10);

 	list10.or(list11.getBitSet());
	System.out.println("list10+list11: "+list10);

	String pony12 = "*";
	VlanList list12 = new VlanList(pony12,VLANListType.CVLAN);
	System.out.println("list12("+pony12+"): "+list12);

	String pony13 = "*,8";
	VlanList list13 = new VlanList(pony13,VLANListType.CVLAN);
	System.out.println("list13("+pony13+"): "+list13);

	String pony14 = "*-8";
	VlanList list14 = new VlanList(pony14,VLANListType.CVLAN);
	System.out.println("list14("+pony14+"): "+list14);

	String pony15 = "8-*";
	VlanList list15 = new VlanList(pony15,VLANListType.CVLAN);
	System.out.println("list15("+pony15+"): "+list15);

	String pony16 = "8-4095";
	VlanList list16 = new VlanList(pony16,VLANListType.CVLAN);
	System.out.println("list16("+pony16+"): "+list16);

	SvlanRange [] ranges16 = list16.getRanges();
	for(int i=0; i<ranges16.length; ++i) {
	   System.out.println("  "+ranges16[i]);
	}
   }

    private static SDebug db = new SDebug("VLANList");
}
