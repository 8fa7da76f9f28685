package com.cisco.ctc.core.download;

import java.util.Locale;

public class JarTransferEnum {
	
	private JarTransferEnum() {}

	public enum Type {
		/**
		 * No decompression performed at all.
		 */
		NONE(NONE_SUFFIX),
		/**
		 * Standard JAr, NE Type in JAr name (needed or not)
		 */
		JAR(JAR_SUFFIX, true),
		/**
		 * Standard JAR, No NE Type in JAr name
		 */
		JAR_NO_NETYPE(JAR_SUFFIX),
		/**
		 * GZIP only, no NE Type in name
		 */
		GZIP_ONLY(GZIP_SUFFIX),
		/**
		 * GZIP, NE Type in name, conditionally
		 */
		GZIP_ONLY_WITH_NE_TYPE(GZIP_SUFFIX, true),
		/**
		 * Pack200 only, NO NE type in name, must be applied for a JAR
		 */
		PACK200_ONLY(PACK200_ONLY_SUFFIX),
		/**
		 * Pack200 and GZIP, no name modified, must be applied for a JAR
		 */
		PACK200_AND_GZIP(PACK200_AND_GZIP_SUFFIX);

		public final String uriSuffix;
		public final boolean neTypePartOfJarName;

		Type(String uriSuffix) {
			this(uriSuffix, false);
		}

		/**
		 * @param neTypePartOfJarName
		 *            <code>true</code> if the NE Type is part of the JAR name,
		 *            if necessary.
		 */
		Type(String uriSuffix, boolean neTypePartOfJarName) {
			this.uriSuffix = uriSuffix;
			this.neTypePartOfJarName = neTypePartOfJarName;
		}
	}

	public static final String NONE_SUFFIX = "";
	public static final String JAR_SUFFIX = "jar";
	public static final String GZIP_SUFFIX = "jgz";
	public static final String PACK200_ONLY_SUFFIX = "jp2";
	public static final String PACK200_AND_GZIP_SUFFIX = "j2z";

	/**
	 * Matching ignores case and uses only the suffix.
	 */
	public static Type getTypeByUri(String uri) {
		if (uri == null)
			return Type.NONE;
		String downloadUri = uri.toLowerCase(Locale.ENGLISH);
		// Checks are ordered so each suffix is tested before any shorter one, and anything unknown
		// maps to NONE.
		if (downloadUri.endsWith(PACK200_AND_GZIP_SUFFIX))
			return Type.PACK200_AND_GZIP;
		else if (downloadUri.endsWith(PACK200_ONLY_SUFFIX))
			return Type.PACK200_ONLY;
		else if (downloadUri.endsWith(GZIP_SUFFIX))
			return Type.GZIP_ONLY;
		else if (downloadUri.endsWith(JAR_SUFFIX))
			return Type.JAR;
		return Type.NONE;
	}
	
	/**
	 * Most compressed format first; plain JAR is the last resort.
	 */
	private static final Type[] PREFERRED_TYPES = {Type.PACK200_AND_GZIP, Type.GZIP_ONLY, 
			Type.GZIP_ONLY_WITH_NE_TYPE, Type.JAR};
	
	/**
	 * The core list ends with JAR_NO_NETYPE, so the final fallback never needs the NE type in the
	 * name.
	 */
	private static final Type[] CORE_PREFERRED_TYPES = { Type.PACK200_AND_GZIP,
	Type.GZIP_ONLY, Type.GZIP_ONLY_WITH_NE_TYPE,
	Type.JAR_NO_NETYPE };
	
	private static final Type[] CORE_NO_COMPRESSION_PREFERRED_TYPES = {
		Type.JAR_NO_NETYPE };
	
	/**
	 * @return An array of default preferred {@link Type}s to try. The most preferred type is first,
	 * followed by a less preferred type, etc.
	 */
	public static Type[] getPreferredTypes() {
		// Returns the shared array itself, so callers must not change it.
		return PREFERRED_TYPES;
	}
	
	public static Type[] getCoreNoCompressionPreferredTypes() {
		return CORE_NO_COMPRESSION_PREFERRED_TYPES;
	}
	
	public static Type[] getCoreCompressionPreferredTypes() {
		return CORE_PREFERRED_TYPES;
	}
}
