/*
 * Static string helpers for slicing, splitting names and paths, glob-style matching, and
 * converting class names between dotted, internal, array and property forms. Also here are
 * process-wide print and error streams that can be swapped or captured in memory, and readers for
 * whole files, resources and streams. The class is abstract and holds only static members. The
 * output and error streams are static fields shared by every caller, so captureOutput must be
 * paired with endOutputCapture, and captureError with endErrorCapture, to restore the console
 * streams.
 */
package com.fenvedex.core;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class StringHelper {

    /**
     * Thin wrappers over String.substring; out-of-range indexes throw just as substring does.
     */
    public static String head(String str, int toIndex) {
        return str.substring(0, toIndex);
    }

    public static String tail(String str, int fromIndex) {
        return str.substring(fromIndex);
    }

    public static String middle(String str, int beginIndex, int endIndex) {
        return str.substring(beginIndex, endIndex);
    }

    /**
     * Takes a start and a length instead of an end: slice("abcdef", 1, 3) gives "bcd".
     */
    public static String slice(String str, int beginIndex, int length) {
        return str.substring(beginIndex, beginIndex + length);
    }

	/**
	 * Splits on any character in separators; for example, splitAny("a,,b;", ",;") gives "a", "b"
	 * and a final empty string.
	 */
	public static String[] splitAny(String input, String separators) {
		final ObjectList<String> parts = new ObjectList<String>(4);
		final int length = input.length();
		final int separatorsLength = separators.length();
		int index = 0;
		scan: while (index < length) {
			// Find a matching character
			int j = -1;
			// Leaves j at the earliest position of any separator at or after index, or -1; each
			// pass rescans with one indexOf per separator.
			for (int i = 0; i < separatorsLength; i++) {
				final int k = input.indexOf(separators.charAt(i), index); 
				if (k >= 0 && (j < 0 || k < j)) {
					j = k;
				}
			}
			if (j >= 0) {
				// Runs of separators and a leading separator add no empty parts.
				if (index < j) {
					parts.add(middle(input, index, j));
				}
				index = j + 1;
				continue scan;
			}
			break;
		}
		// The tail is always added, so a trailing separator leaves an empty last part, and input
		// without separators comes back whole.
		parts.add(tail(input, index));
		return parts.toArray();
	}

	/**
	 * Splits on '.' and '#', for example "a.b#c" gives "a", "b" and "#c".
	 */
	public static String[] splitPath(String input) {
		final int len = input.length();
		// Input with neither separator is returned as a single-element array without scanning.
		if (input.indexOf('.') < 0 && input.indexOf('#') < 0) { // No separators
			return new String[] {input};
		}
		final ObjectList<String> parts = new ObjectList<String>(4);
		int token = 0;
		for (int index = 0; index < len; index++) {
			final char c = input.charAt(index);
			if (c == '.' || c == '#') {
				parts.add(input.substring(token, index));
				// A '.' is dropped, but a '#' stays as the first character of the next part.
				token = c == '#' ? index : index + 1;
			}
		}
		// A trailing '.' adds no empty part, while consecutive dots, as in "a..b", do add one.
		if (token < len) {
			parts.add(input.substring(token, len));
		}
		return parts.toArray();
	}
	
	/**
	 * Matches recursively: the literal run up to the first wildcard must match in place, then
	 * 'any' skips one name character and 'all' tries each possible start for the rest of the
	 * pattern. For example, "*.java" against "A.java" matches ".java" at the last five characters
	 * and returns true.
	 */
	public static boolean matchesPattern(char[] name, int nameIndex, char[] pattern, int patternIndex, char all, char any) {
		// Wildcards: 'all' matches any run of characters, 'any' exactly one character
		final int patternLength = pattern.length;
		final int nameLength = name.length;
		int patternPosition = patternIndex;
		char special = 0; 
		for (; patternPosition < patternLength; patternPosition++) {
			special = pattern[patternPosition]; 
			if (special == all || special == any) {
				break;
			}
		}
		// len0 is the literal run before the next wildcard; len1 is how many name characters
		// remain.
		final int len0 = patternPosition - patternIndex;
		final int len1 = nameLength - nameIndex;		
		
		// Conditions for termination 
		if (len1 != len0) { // Without a following wildcard the literal part must fill the rest of the name
			// With no wildcard left, the literal must use up the name exactly; with one left, the
			// name must still be at least as long as the literal.
			if (patternPosition == patternLength) return false;
			if (len1 < len0) return false;
		}

		// Match current characters
		for (int i = 0; i < len0; i++) {
			if (name[nameIndex + i] != pattern[patternIndex + i]) {
				return false;
			}
		}
		// No wildcard left
		if (patternPosition == patternLength) return true;
		
		// Match the first character after the pattern
		final int newPatternIndex = patternPosition + 1; 
		final int newNameIndex = nameIndex + len0;
		// 'any' consumes exactly one name character, then matching resumes after the wildcard.
		if (special == any) {
			return matchesPattern(name, newNameIndex + 1, pattern, newPatternIndex, all, any);
		}
		
		// Look for a further 'all' wildcard; without one the rest of the pattern must match the end of the name
		while (++patternPosition < patternLength && pattern[patternPosition] != all);
		// No later 'all' means the rest of the pattern has a fixed length, so it is anchored to
		// the end of the name rather than tried at each offset.
		if (patternPosition == patternLength) {
			final int len = patternLength - newPatternIndex;
			final int index = nameLength - len;
			if (nameLength - newNameIndex < len) return false;
			return matchesPattern(name, index, pattern, newPatternIndex, all, any);
		}
		
		// Try all matching characters
		final char c = pattern[newPatternIndex];
		final boolean tryMatch = c != any && c != all;
		// Starting at newNameIndex lets 'all' match an empty run; when the next pattern character
		// is a literal, only positions holding that character are tried.
		for (int i = newNameIndex; i < nameLength; i++) {
			if (tryMatch && name[i] != c) continue;
			if (matchesPattern(name, i, pattern, newPatternIndex,  all, any)) return true;
		}
		return false;
	}

    /**
     * Cuts at the last '.', else at the last '/', so "java.lang.String" gives "java.lang" and a
     * name with neither gives null.
     */
    public static String packageOf(String className) {
        // dots or slashes in name
        int length = className.lastIndexOf('.');
        if (length < 0) {
            length = className.lastIndexOf('/');
            if (length < 0) return null; // default package
        }
        return head(className, length);
    }

    /**
     * Cuts only at the last '.', so "a.B$C" gives "B$C", unlike baseName.
     */
    public static String simpleName(String className) {
        int index = className.lastIndexOf('.');
        return index < 0 ? className : tail(className, index + 1);
    }

    public static String simpleName(Class<?> type) {
        return simpleName(type.getName());
    }

    /**
     * A name containing any dot is treated as already qualified and returned unchanged.
     */
    public static String qualify(String scope, String className) {
        if (className.indexOf('.') < 0) {
            // A single class name
            return scope + '.' + className;
        }
        // Already qualified
        return className;
    }

    /**
	 * Returns the part of a name after its last '.' or '$'
	 */
	public static String baseName(String className) {
        // Taking the larger of the two positions picks whichever separator is last: "a.B$C" gives
        // "C".
        final int pos = Math.max(className.lastIndexOf('.'), className.lastIndexOf('$'));
        return pos < 0 ? className : tail(className, pos + 1);
	}
	
	/**
	 * Unwraps array levels and appends one "[]" per level, so int[][].class gives "int[][]" rather
	 * than the "[[I" that getName returns.
	 */
	public static String arrayTypeName(Class<?> type) {
		int dimensions = 0;
		while (type.isArray()) {
			dimensions++;
			type = type.getComponentType();
		}
		String name = type.getName();
		while (dimensions-- > 0) name += "[]"; // add array type
		return name;
	}
	
	public static String internalName(Class<?> type) {
		return internalName(type.getName());
	}

	/**
	 * Swaps dots for slashes, so "java.lang.String" becomes "java/lang/String"; dottedName
	 * reverses it.
	 */
	public static String internalName(String fullName) {
		return fullName.replace('.', '/');
	}

	public static String dottedName(String internalName) {
		return internalName.replace('/', '.');
	}
	
	/**
	 * ("get", "name") gives "getName"; localName must be non-empty, or charAt(0) throws.
	 */
	public static String camelCase(String prefix, String localName) {
		final char capitalized = Character.toUpperCase(localName.charAt(0));
		return prefix + capitalized + tail(localName, 1);
	}

	/**
	 * "getName" gives "name" and "isOpen" gives "open"; any other prefix throws InternalException,
	 * and a bare "get" or "is" throws from charAt.
	 */
	public static String propertyName(String methodName) {
		if (methodName.startsWith("get")) {
			return Character.toLowerCase(methodName.charAt(3)) + methodName.substring(4);
		}
		if (!methodName.startsWith("is")) {
			throw new InternalException();
		}
		return Character.toLowerCase(methodName.charAt(2)) + methodName.substring(3);
	}

    public static String toStringOrNull(Object value) {
        return value == null ? "null" : value.toString();
    }

    /**
     * Decodes with the platform default charset.
     */
    public static String bytesToString(byte[] name) {
        return new String(name);
    }

    public static void appendIndent(StringBuilder buffer, int indent) {
        while (indent-- > 0) buffer.append(' ');
    }

    /**
     * Truncates rather than rounds: 1536 bytes gives "1KB", 3.5 MB gives "3MB", and anything under
     * 1 KB gives "0KB".
     */
    public static String humanSize(long size) {
        long sizeUnits = size >> 20;
        return sizeUnits == 0 ? (size >> 10) + "KB" : sizeUnits + "MB";
    }

    public static String dashes(int count) {
        StringBuilder buffer = new StringBuilder(128);
        while (count-- > 0) buffer.append('-');
        return buffer.toString();
    }
	
	// Printing
	
	private static PrintStream out = System.out;

    public static PrintStream getOutput() {
        return out;
    }

    /**
     * Replaces the stream for every caller in the process until reset.
     */
    public static void setOutput(PrintStream output) {
        out = output;
    }
	
	public static void resetOutput() {
		out = System.out;
	}
	
	private static ByteArrayOutputStream outBuffer; // captures output
	
	/**
	 * A second call replaces the previous buffer, so text captured before it is lost.
	 */
	public static void captureOutput() {
		outBuffer = new ByteArrayOutputStream();
		out = new PrintStream(outBuffer);
	}
	
	/**
	 * Must follow captureOutput, otherwise outBuffer is null and toString throws; afterwards
	 * output goes back to System.out, not to any stream set earlier with setOutput.
	 */
	public static String endOutputCapture() {
		final String text = outBuffer.toString();
		outBuffer = null;
		resetOutput();
		return text;
	}

    /**
     * String.valueOf turns null into "null" instead of throwing.
     */
    public static void print(Object obj) {
        out.print(String.valueOf(obj));
    }

    public static void printLine(Object obj) {
        print(obj);
        printNewLine();
    }

    public static void printNewLine() {
        // Ends lines with ByteWriter.NEWLINE, whereas printErrLine uses println.
        print(ByteWriter.NEWLINE);
    }
	
	private static PrintStream err = System.err;

    public static PrintStream getError() {
        return err;
    }

    public static void setError(PrintStream output) {
        err = output;
    }

    public static void resetError() {
        err = System.err;
    }
	
	private static ByteArrayOutputStream errBuffer; // error stream
	
	public static void captureError() {
		errBuffer = new ByteArrayOutputStream();
		err = new PrintStream(errBuffer);
	}
	
	/**
	 * Same pairing rule as endOutputCapture: captureError must come first, and the error stream is
	 * reset to System.err.
	 */
	public static String endErrorCapture() {
		final String text = errBuffer.toString();
		errBuffer = null;
		resetError();
		return text;
	}
	
	public static void printErrLine(String text) {
		err.println(text);
	}

    public static String stackTraceOf(Throwable e) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
        final PrintWriter writer = new PrintWriter(output); // buffered
        e.printStackTrace(writer);
        // Closing flushes the PrintWriter into the byte buffer, so without it the returned text
        // could be incomplete.
        writer.close();
        return output.toString();
    }

    public static String stackTrace() {
        // The trace shows the caller's stack, headed by "java.lang.RuntimeException: Stack Trace".
        return stackTraceOf(new RuntimeException("Stack Trace"));
    }

    // Resources
	
    /**
	 * Reads a whole text file.
	 */
    public static String readFile(String path) {
        try {
            // The path is expanded before opening, and a missing or unreadable file is reported
            // with the expanded path.
            path = SystemInfo.expandPath(path);
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            throw ErrorMessages.fileReadFailed.wrap(e, path);
        }
    }

    public static String readResource(String name, ClassLoader loader) {
        try {
            final InputStream stream = loader.getResourceAsStream(name);
            // A missing resource gives null, while a read failure becomes an InternalException.
            if (stream == null) {
                return null;
            }
            return readStream(stream);
        } catch (IOException e) {
            throw new InternalException(e);
        }
    }

    /**
     * Reads one char at a time through a BufferedReader in the platform default charset and closes
     * the reader, and with it the given stream, even on failure.
     */
    public static String readStream(InputStream stream) throws IOException {
        final StringBuilder text = new StringBuilder(8 * 1024);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            for (int ch; (ch = reader.read()) != -1;) {
                text.append((char) ch);
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }
}
