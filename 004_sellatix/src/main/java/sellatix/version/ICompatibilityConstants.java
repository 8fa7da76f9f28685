package sellatix.version;

import java.util.EnumSet;
import java.util.Locale;

/**
 * This interface provides:<ul>
 * <strong>CompatibilityType</strong><br>
 * <li>enumeration for the policy compatibility that is a part of
 * VersionCompatibilityPolicy; where the actual rule type is defined by the
 * enumeration name, so in other words, what policy rule / compatibility
 * designation is it?</li></ul>
 *
 */
public interface ICompatibilityConstants {
	
	
	/**
	 * The CompatibilityType enumeration encapsulates four types of possible
	 * compatilility policies for a particular release version on an artifact.
	 * These are the possible values it can take on:
	 * <li>COMPATIBLE, or 'C' aka compatible w/ any other version of that same
	 * artifact/component</li>
	 * <li>INCOMPATIBLE, or 'I' aka incompatible w/ any other version of that
	 * same artifact/component</li>
	 * <li>DEFER, or 'D', indicating that the compatibility should be assumed
	 * to be same as a system wide default, unless the policy does something 
	 * with the Deferral in which case it does not have to assume the same status
	 * </li>
	 * <li>UNKNOWN, or 'U', this is a non-committal weak compatibility status
	 * meaning that matching this value with a neighbor's entry for the same 
	 * artifact should result in a compatibility result deferral to the system
	 * default; the difference between 'U' and D is that D is meant to hook-in to
	 * a system default mechanism as an instruction to a variety of policy collection
	 * logic, whereas 'U' is for use in a distributable policy that has some
	 * times where an entry does not exist, and for these cases, sytem default
	 * should be used.</li>
	 */
	public enum CompatibilityType {
		UNKNOWN    ("U"),
		COMPATIBLE ("C"),
		INCOMPATIBLE("I"),
		DEFER      ("D");
		
		
		private String symbol;
		
		
		private CompatibilityType(String altName) {
			symbol = altName;
		}
		
		/**
		 * @return String with single character such as C, U, D, or I
		 */
		public String getSymbol() {
			return symbol;
		}
		
		
		/**
		 * @param name, String must start w/ the capitalized or lowercased version
		 * of the COMPAT type such as U|u.  Unrecognized first characters yield UNKNOWN
		 * @return the CompatiblityType enumeration type for the input String
		 */
		public static CompatibilityType toCompatibilityType(String name) {
			// Null or empty input throws rather than defaulting to UNKNOWN.
			if ((name == null) || (name.length() == 0)) {
				throw new IllegalArgumentException("Compatibility type must start w/ C|U|I|D not: " + name);
			}
			
			// Only the first character counts, upper-cased under a fixed locale so it is not
			// locale-dependent. For example, "compat" gives COMPATIBLE, "d" gives DEFER, and "x"
			// gives UNKNOWN.
			char checkIt = name.toUpperCase(Locale.ENGLISH).substring(0, 1).charAt(0);
			CompatibilityType thisType = UNKNOWN;

			switch (checkIt) {
				case 'U' : thisType = UNKNOWN;    break;
				case 'C' : thisType = COMPATIBLE; break;
				case 'I' : thisType = INCOMPATIBLE; break;
				case 'D' : thisType = DEFER;      break;
				default  : break;
			}

			return thisType;
		}
		
		
        /**
         * @return case insensitive alternation of the compatibility symbols, like
         * 'u|U|c|C|i|I|d|D', for use as a regular expression when a text policy file
         * specifies the compatibility symbol.
         */
        public static String caseInsensAltRegex() {
			// EnumSet iterates in declaration order, so the result is "u|U|c|C|i|I|d|D".
			// Reordering the constants reorders the regex.
			EnumSet<CompatibilityType> es = EnumSet.allOf(CompatibilityType.class);
			boolean first = true;
			StringBuilder sb = new StringBuilder();
			for (CompatibilityType ct : es) {
				if (!first) {
					sb.append("|");
				}
				// Because alt is always true, every symbol contributes both its lower-case and
				// upper-case form.
				boolean alt = true;
				String a = ct.getSymbol().toLowerCase(Locale.ENGLISH);
				sb.append(a.charAt(0));
				if (alt) {
					sb.append("|");
				}
				first = false;
				sb.append(a.toUpperCase(Locale.ENGLISH).charAt(0));
			}

			return sb.toString();
		}
		
	}
}
