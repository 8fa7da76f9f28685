package sellatix.cms.ncp;

import sellatix.cms.model.NetProtectionType;
import sellatix.util.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks one circuit's protection type. The raw type is what the paths compute; the reported type
 * also depends on the circuit state and drives getProtectionType and isProtected. Changes to these
 * fields happen under the circuit's monitor.
 */
public class NetCircuitProtType {
	private static Debug db = new Debug("NetCircuitProtType");

	private NetCircuit ckt;
	private boolean disposed;
	private int rawProtectionType;
	private int reportedProtectionType;
	private boolean isNonRevertivePca;

	public NetCircuitProtType(NetCircuit ckt) {
		this.ckt = ckt;
		disposed = false;
		// Both the raw and reported types start as Unknown until setProtectionType runs.
		initProtectionType();
	}

	// 16 = Unknown
	private void initProtectionType() {
		this.rawProtectionType = 16;
		this.reportedProtectionType = 16;
		this.isNonRevertivePca = false;
	}

	public void dispose() {
		// This locks the same monitor as setProtectionType, so a refresh still in progress
		// finishes before the disposed flag is seen.
		synchronized (ckt) {
			if (dbgOn())
				debug("disposing protType");
			disposed = true;
		}
	}

	/**
	 * Returns a protection type indicating the protection status of the circuit.
	 */
	public int getProtectionType() {
		return reportedProtectionType;
	}

	/**
	 * Returns a protection type based upon some list of spans and some list of nodes.
	 * @param  spanList the span list. 
	 * @param  nodeList the node list. 
	 */
	public int getProtectionType(List spanList, List nodeList) {
		// This is a pure calculation. Neither the raw nor the reported type of this object
		// changes.
		ProtTypeInfo info = calculateRawProtectionType(spanList,
				nodeList);
		return info.protType;
	}

	/**
	 * Returns true if any span on the path is non-revertive PCA.
	 * Recalculates the protection type first when refresh is set.
	 */
	public boolean isNonRevertivePca(boolean refresh) {
		// Without refresh, this returns the value from the last setProtectionType, or false before
		// the first one.
		if (refresh)
			setProtectionType();
		return isNonRevertivePca;
	}

	public boolean isProtected() {
		return NetProtectionType.isProtectedType(getProtectionType());
	}

	public boolean isPca() {
		return NetProtectionType.isPcaType(getRawProtectionType());
	}

	// 18 = DRI
	public boolean isDri() {
		return (getRawProtectionType() == 18);
	}

	protected int getRawProtectionType() {
		return rawProtectionType;
	}

	/**
	 * Sets the reported protection type for the entire circuit. It returns true if the type
	 * was different from what was previously reported.
	 */
	protected boolean setProtectionType() {
		synchronized (ckt) {
			if (disposed) {
				// Once disposed, every refresh resets to Unknown and reports a change.
				initProtectionType();
				return true;
			}

			ProtTypeInfo info;
			// Any circuit that is not VCAT is cast to NetCcatCircuit, so a different subclass
			// would throw ClassCastException here.
			if (ckt instanceof NetVcatCircuit)
				info = calculateRawProtectionType((NetVcatCircuit) ckt);
			else
				info = calculateRawProtectionType((NetCcatCircuit) ckt);

			rawProtectionType = info.protType;
			boolean checkIfNonRevertivePca = info.isNonRevertivePca;

			int newProtType;

			// Only states 1, 5 and 8 report the computed type, possibly turned into Lost. State 11
			// keeps only UPSR (13). Every other state reports Unknown.
			if (ckt.getState() == 1
					|| ckt.getState() == 5
					|| ckt.getState() == 8) {
				newProtType = checkForLostProtection(rawProtectionType);
			} else if (ckt.getState() == 11
					&& rawProtectionType == 13) {
				newProtType = rawProtectionType;
			} else {
				newProtType = 16;
			}

			// The non-revertive PCA flag alone also counts as a change, so callers are told even
			// when the type stays the same.
			if (newProtType != reportedProtectionType
					|| checkIfNonRevertivePca != isNonRevertivePca) {
				if (dbgOn()) {
					debug("setProtectionType(" + ckt.getCircuitName() + ") "
							+ "CPT: " + getProtectionTypeString(reportedProtectionType)
							+ " " + "--> " + getProtectionTypeString(newProtType) + "; "
							+ "nonRevertPca: " + isNonRevertivePca + " " + "--> "
							+ checkIfNonRevertivePca);
				}
				reportedProtectionType = newProtType;
				isNonRevertivePca = checkIfNonRevertivePca;
				return true;
			}
			return false;
		}
	}

	// check if we lost protection somewhere, reporting Lost (15) if so
	private int checkForLostProtection(int protType) {
		// Lost (15) replaces an unprotected type only when the drops are fully path protected. PCA
		// types are left as they are.
		if (ckt.dropsArePathFullyProtected() && NetProtectionType.isUnprotectedType(protType)
				&& !NetProtectionType.isPcaType(protType)) {
			protType = 15;
		}
		return protType;
	}

	private static class ProtTypeInfo {
		public int protType;
		public boolean isNonRevertivePca;
		public ProtTypeInfo() {
			protType = 16;
			isNonRevertivePca = false;
		}
	}

	/**
	 * Calculates and returns the protection type for the entire CCAT circuit. Handles SVLAN
	 * circuits, OCHNC circuits and normal CCAT circuits.
	 */
	private ProtTypeInfo calculateRawProtectionType(NetCcatCircuit ckt) {
		if (dbgOn())
			debug("calculateRawProtectionType(CCAT, " + ckt.getCircuitName() + ")");

		// The type for SVLAN circuits comes straight from the circuit, and the non-revertive PCA
		// flag stays false.
		if (ckt.getCircuitTypeObj().isSVLANType()) {
			ProtTypeInfo typeInfo = new ProtTypeInfo();
			typeInfo.protType = ((SvlanCircuit) ckt).getProtType();
			return typeInfo;
		}

		ProtTypeInfo info;
		synchronized (ckt) {
			if (ckt.getCircuitTypeObj().isOchncType()
					|| ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
				info = calculateRawProtectionType((OchncCircuit) ckt);
			} else {
				info = calculateRawProtectionType(ckt.getCircuitSpans(),
						ckt.getCircuitNodes());
				NetCircuit lap = (NetCircuit) ckt.useLAP();
				// The LAP's type is merged in only when neither direction of its link already
				// appears as a span of this circuit. This keeps it from being counted twice.
				if (lap != null && ckt.getCircuitSpanFromNetLink(lap.getLapLink()) == null
						&& ckt.getCircuitSpanFromNetLink(lap.getReverseLapLink()) == null) {
					info = includeLapProtTypeInfo(info);
				}
			}
		}
		return info;
	}

	/**
	 * Calculates and returns the protection type for the entire OCHNC circuit: Splitter (8)
	 * if the circuit is splitter protected, else Unprotected (3). OCHNC circuits are always
	 * reported as non-revertive PCA.
	 *
	 * @param  ckt the OCHNC circuit whose protection type is to be determined.
	 */
	private ProtTypeInfo calculateRawProtectionType(OchncCircuit ckt) {
		ProtTypeInfo info = new ProtTypeInfo();
		int protectionType = 0;

		int circProtType = ckt.isSplitterProtectedCircuit() ? 8
				: 3;

		if (dbgOn())
			debug("calculateRawProtType circProtType: " + circProtType + " name: "
					+ ckt.getCircuitName());

		// This sets a single bit, so the result is always exactly that type, for example 1 << 8 =
		// 256 gives Splitter.
		int protFlags = protectionType | 1 << circProtType;

		if (dbgOn())
			debug("calculateRawProtType Protflags: " + protFlags);

		info.protType = integrateMultipleProtectionTypes(protFlags);
		info.isNonRevertivePca = true;
		return info;
	}

	/**
	 * Calculates and returns the protection type for the entire VCAT circuit based upon the
	 * protection types of the member circuits.
	 */
	private ProtTypeInfo calculateRawProtectionType(NetVcatCircuit ckt) {
		if (dbgOn())
			debug("calculateRawProtectionType(VCAT, " + ckt.getCircuitName() + ")");

		ProtTypeInfo info = new ProtTypeInfo();

		synchronized (ckt) {
			boolean firstProt = true;
			boolean allMemSame = true;

			int dir = 0;
			NetVcatGroup vcgFwd = (NetVcatGroup) ckt.getForwardVcatGroup();
			// This pass runs twice, first over the forward group and then over the reverse group.
			// A null group is skipped, and if both are null the result stays Unknown.
			while (dir < 2) {
				if (vcgFwd != null) {
					ProtTypeInfo memberProtType = calculateRawProtectionType(vcgFwd);
					if (firstProt) {
						info.protType = memberProtType.protType;
						firstProt = false;
						allMemSame = true;
					} else if (allMemSame && memberProtType.protType != info.protType) {
						// 17 = None
						info.protType = 17;
						allMemSame = false;
					}
					if (memberProtType.isNonRevertivePca)
						info.isNonRevertivePca = true;
				}
				dir++;
				vcgFwd = (NetVcatGroup) ckt.getReverseVcatGroup();
			}
		}

		return info;
	}

	/**
	 * Calculates and returns the protection type for the member circuit in VCAT segment based upon
	 * the protection types of the member circuits.
	 */
	private ProtTypeInfo calculateRawProtectionType(NetVcatGroup vcg) {
		boolean firstProt = true;
		boolean allMemSame = true;

		ProtTypeInfo info = new ProtTypeInfo();

		List memberCircuits = vcg.getAllMemberCircuits();

		if (dbgOn())
			debug("calculateRawProtectionType(VCG with " + memberCircuits.size() + " members)");

		// With no members the result is Unknown. A single member, or members that all agree, gives
		// that member's type.
		for (NetCcatCircuit c : (List<NetCcatCircuit>) memberCircuits) {
			if (firstProt) {
				info.protType = c.getProtType();
				firstProt = false;
				allMemSame = true;
			} else if (allMemSame && c.getProtType() != info.protType) {
				// 17 = None
				info.protType = 17;
				allMemSame = false;
			}
			if (c.isNonRevertivePca())
				info.isNonRevertivePca = true;
		}
		return info;
	}

	/**
	 * Calculates and returns the protection type for the circuit based upon the supplied
	 * span and node lists.
	 */
	private ProtTypeInfo calculateRawProtectionType(List spanList, List nodeList) {
		int protectionType = 0;

		ProtTypeInfo info = new ProtTypeInfo();

		if (dbgOn())
			debug("calculateRawProtType spanList: " + spanList.size() + "  name "
					+ ckt.getCircuitName());

		ConnectionValidator validator = ConnectionValidator.instance();
		for (NetCircuitSpan span : (List<NetCircuitSpan>) spanList) {
			int spanProtType = span.getProtectionType();
			if (dbgOn())
				debug("calculateRawProtType spanProtType: " + spanProtType + " name: "
						+ ckt.getCircuitName());

			// Span type n sets bit n. A span type of 32 or higher would wrap around in the int
			// shift.
			protectionType |= 1 << spanProtType;
			if (dbgOn())
				debug("calculateRawProtType Protflags: " + protectionType);
			if (span.isNonRevertivePca())
				info.isNonRevertivePca = true;
		}

		if (dbgOn())
			debug("calculateRawProtType nodeList: " + nodeList.size() + "  name "
					+ ckt.getCircuitName());

		Iterator nodes = nodeList.iterator();
		String unprotectedFlagSetReason;

		ArrayList driPcaSpanPairs = new ArrayList();
		// A circuit with exactly one node skips all node checks, so only the span flags decide its
		// type.
		while (nodes.hasNext() && ckt.getCircuitNodes().size() != 1) {
			NetCircuitNode ckNode = (NetCircuitNode) nodes.next();
			// An empty reason means the node passed. Any non-empty reason marks the path
			// Unprotected.
			unprotectedFlagSetReason = "";

			if (ckNode.hasUnprotectedSelector()) {
				unprotectedFlagSetReason = "unprotected selector";
			} else if (ckNode.hasUnprotectedDrop()) {
				unprotectedFlagSetReason = "unprotected drop";
			} else if (ckNode.circuit.driConfigurationError) {
				unprotectedFlagSetReason = "dri configuration error";
			} else {
				try {
					if (!validator.validateBLSRTimeSlots(ckNode)) {
						unprotectedFlagSetReason = "invalid BLSR time slot interchange";
					}
				} catch (SanityCheckFailed scf) {
					unprotectedFlagSetReason = scf.getMessage();
				}
			}

			if (unprotectedFlagSetReason.length() > 0) {
				// flag for Unprotected (3)
				protectionType |= 8;
				if (dbgOn())
					debug("calculateRawProtType: unprotected flag set "
							+ "reason - " + unprotectedFlagSetReason + " node " + ckNode.getName()
							+ " circuit " + ckt.getCircuitName() + " Protflags " + protectionType);
				// After the first unprotected node, the remaining nodes get no further checks,
				// including the PCA checks.
				break;
			} else {
				try {
					// driPcaSpanPairs is shared across the nodes, so this check can depend on
					// pairs recorded at earlier nodes.
					validator.validateBlsrDriPcaSpans(ckNode, driPcaSpanPairs);
				} catch (SanityCheckFailed e) {
					// flag for PCA (14)
					protectionType |= 0x4000;
				}

				if (ckNode.hasSelector()) {
					for (SelectorConnection sc : (List<SelectorConnection>) ckNode.getSelectors()) {
						if (sc.hasBothInputsOnSecondaryPath()) {
							protectionType |= 0x4000;
						}
					}
				}
			}
		}
		info.protType = integrateMultipleProtectionTypes(protectionType);
		return info;
	}

	/**
	 * Combines a bitfield of protection type flags (bit n set for protection type n) into a
	 * single protection type.
	 *
	 * @param protFlags a bitfield of protection type flags.
	 */
	private int integrateMultipleProtectionTypes(int protFlags) {
		if (dbgOn())
			debug("integrateMultipleProtectionTypes(" + ckt.getCircuitName() + ")"
					+ ", protFlags = " + protFlags);

		// If nothing was flagged, the result is None. This also happens when the span list is
		// empty and the node checks add no flag.
		if (protFlags == 0) {
			if (dbgOn())
				debug("integrateMultipleProtectionTypes(" + ckt.getCircuitName() + ")"
						+ "noProtFlags: " + ckt.getCircuitName());
			// None
			return 17;
		}

		// Unknown flag
		if ((protFlags & 0x10000) != 0) {
			if (dbgOn())
				debug("WARNING: integrateMultipleProtectionTypes returns Unknown" + ckt.getCircuitName());
			return 16;
		}

		// a single flag maps directly to its protection type
		for (int n = 0, f = 1; n < 19; ++n, f <<= 1) {
			if (protFlags == f) {
				if (dbgOn())
					debug("integrateMultipleProtectionTypes returns " + getProtectionTypeString(n));
				return n;
			}
		}

		int retVal, pcaFlags;

		// flags for 2F-PCA (5), 4F-PCA (6) and PCA (14)
		pcaFlags = protFlags & 0x4060;
		if (pcaFlags == 32) {
			retVal = 5;
		} else if (pcaFlags == 64) {
			retVal = 6;
		} else if (pcaFlags != 0) {
			retVal = 14;
		} else if ((protFlags & 0x8000) != 0) {
			// Lost
			retVal = 15;
		} else if ((protFlags & 0x188) != 0) {
			// Unprotected, Y-Cable or Splitter present: Unprotected
			retVal = 3;
		} else if ((protFlags & ~0x1011) == 0) {
			// only 2F-BLSR, 4F-BLSR or BLSR: BLSR
			retVal = 12;
		} else {
			// Protected
			retVal = 11;
		}

		if (dbgOn())
			debug("integrateMultipleProtectionTypes returns " + getProtectionTypeString(retVal));

		return retVal;
	}

	private int getProtFlags(int protType) {
		return (1 << protType);
	}

	private int getProtFlags(ProtTypeInfo info) {
		return getProtFlags(info.protType);
	}

	private ProtTypeInfo includeLapProtTypeInfo(ProtTypeInfo b) {
		NetCircuit lap = (NetCircuit) ckt.useLAP();
		if (lap == null)
			return b;

		int mergedFlags;

		ProtTypeInfo a = b;
		mergedFlags = getProtFlags(a);

		// with two LO tunnel nodes only the LAP's protection type counts
		if (((HoCcatCircuit) lap).getLoTunnelNodes().size() == 2)
			mergedFlags = 0;
		// This changes b in place and returns the same object.
		b.protType = integrateMultipleProtectionTypes(mergedFlags
				| getProtFlags(lap.getProtType()));

		// if lap is non-revertive, lower ckt is now also non-revertive!
		if (lap.isNonRevertivePca())
			b.isNonRevertivePca = true;
		return b;
	}

	private boolean isProtectedType(int protType) {
		return (protType == 13
				|| (protType == 0)
				|| (protType == 4)
				|| (protType == 12)
				|| (protType == 1)
				|| (protType == 18)
				|| (protType == 11));
	}

	private boolean isBlsrType(int protType) {
		return ((protType == 0)
				|| (protType == 4)
				|| (protType == 12));
	}

	private boolean isPcaType(int protType) {
		return ((protType == 5)
				|| (protType == 6)
				|| (protType == 14));
	}

	protected String getProtectionTypeString() {
		return getProtectionTypeString(getProtectionType());
	}

	private String getProtectionTypeString(int protType) {
		// Any type without a case here, such as 9 or 10, prints as "?????".
		String s = "?????";
		switch (protType) {
			case 0:
				s = "2F-BLSR";
				break;
			case 1:
				s = "1+1";
				break;
			case 2:
				s = "LOT";
				break;
			case 3:
				s = "Unprotected";
				break;
			case 4:
				s = "4F-BLSR";
				break;
			case 5:
				s = "2F-PCA";
				break;
			case 6:
				s = "4F-PCA";
				break;
			case 7:
				s = "Y-Cable";
				break;
			case 8:
				s = "Splitter";
				break;
			case 11:
				s = "Protected";
				break;
			case 12:
				s = "BLSR";
				break;
			case 13:
				s = "UPSR";
				break;
			case 14:
				s = "PCA";
				break;
			case 15:
				s = "Lost";
				break;
			case 16:
				s = "Unknown";
				break;
			case 17:
				s = "None";
				break;
			case 18:
				s = "DRI";
				break;
		}
		return s;
	}

	/**
	 * Used for debugging. 
	 * @return true if debugging is on for this class or the package, else false.
	 */

	private boolean dbgOn() {
		return (db.on() || NetCircuitManager.pkgDbgOn());
	}

	private void debug(String str) {
		db.println(str);
	}
}
