package sellatix.cms.model.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ui.Wavelength;
import sellatix.util.SDebug;

/**
 * A row of an OCHNC span table, similar to a SpanRow.
 */
public class OchncSpanRow implements Comparable {

	public INetCircuit circuit;
	public INetCircuitSpan span;

	public OchncSpanRow(INetCircuit c, INetCircuitSpan s) {
		init(c, s);
	}

	/**
	 * A row may lack a span, but a span always needs a circuit.
	 */
	protected void init(INetCircuit c, INetCircuitSpan s) {
		if (c == null && s != null) {
			throw new IllegalArgumentException("You cannot have a span without a corresponding circuit!");
		}
		circuit = c;
		span = s;
	}
	
	/**
	 * Returns a clone of the current OchncSpanRow, except with the span object removed
	 * 
	 * @return a clone of this OchncSpanRow
	 *
	 */
	public OchncSpanRow duplicateOchncSpanRowWithoutSpan() {
		return new OchncSpanRow(getCircuit(), null);
	}



	/**
	 * Orders rows by circuit hash code and returns 0 for rows of the same circuit, so sorted sets keep one row per circuit. A null
	 * argument sorts after this row; a null circuit on either side throws.
	 */
	public int compareTo(Object arg0) {
		OchncSpanRow sr = (OchncSpanRow) arg0;
		if (sr == null)
			return -1;
		if (circuit.hashCode() < sr.circuit.hashCode())
			return -1;
		if (circuit.equals(sr.circuit))
			return 0;
		return 1;		
	}

	public INetCircuit getCircuit() {
		return circuit;
	}

	public INetCircuitSpan getSpan() {
		return span;
	}

	/**
	 * Compares the circuit and, when this row has a span, the span as well.
	 */
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof SpanRow) {
			SpanRow rhs = (SpanRow) o;
			if (circuit != null) {
				ret = circuit.equals(rhs.getCircuit());
			}
			if (span != null) {
				ret = ret && span.equals(rhs.getSpan());
			}
		}
		return ret;
	}

	/**
	 * This hashes only on the circuit.
	 */
	public int hashCode() {
		int hc = circuit != null ? circuit.hashCode() : 0;
		return hc;
	}

	public String toString() {
		String str = "[Null circuit]";
		String optCh = "";
		if (circuit != null) {
			str = circuit.getCircuitName();
			optCh = Wavelength.getWavelengthStringFromWavelength(circuit.getCircuitOptChannel());
		}
		return "Circuit "+str+" using Opt Ch: "+optCh;
		
	}
	
	public String prettyString() {
		String str = "null";
		if (circuit != null) {
			str = circuit.getCircuitName();
		}
		String ret = "Circuit=" + str + ", span=" + span;
		return ret;
		
	}

	private static SDebug db = new SDebug("OchncSpanRow");	
}
