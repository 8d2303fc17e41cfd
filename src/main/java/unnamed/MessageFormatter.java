package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Formats messages according to very simple substitution rules: each "{}"
 * pair in the pattern is replaced by the next argument.
 * <p/>
 * <p/>
 * The {} pair is called the <em>formatting anchor</em>. It serves to designate
 * the location where arguments need to be substituted within the message
 * pattern.
 * <p/>
 * <p/>
 * In case your message contains the '{' or the '}' character, you do not have
 * to do anything special unless the '}' character immediately follows '{'.
 * <p/>
 * <p/>
 * If you need to place the string "{}" in the message without its
 * <em>formatting anchor</em> meaning, then you need to escape the '{'
 * character with '\', that is the backslash character. Only the '{'
 * character should be escaped. There is no need to escape the '}' character.
 * <p/>
 * <p/>
 * The escaping behavior just described can be overridden by escaping the escape
 * character '\': a double backslash before "{}" yields a single backslash
 * followed by the substituted argument.
 */
public final class MessageFormatter {
    /**
     * Returns the last element of the argument array if it is a Throwable.
     * 
     * @param argArray
     * @return The last element of the array if it is of type Throwable,
     *         otherwise null.
     */
    final static Throwable extractThrowable(Object[] argArray) {
	// A null or empty array has no last element, so there is no throwable to extract.
	if (argArray == null || argArray.length == 0) {
	    return null;
	}
	// Only the last element is checked; a Throwable in any earlier position is formatted like any
	// other argument.
	final Object extractedThrowable = argArray[argArray.length - 1];
	return (extractedThrowable instanceof Throwable) ? (Throwable) extractedThrowable
		: null;
    }

    /**
     * Formats a message according to the substitution rules described above.
     * 
     * @param pattern
     *            message pattern containing zero or more place holders.
     * @param argArray
     *            Array of arguments to be substituted in place of formatting
     *            anchors.
     * @return result
     */
    public final static LogRecord format(String pattern, Object[] argArray) {
	// The throwable is extracted before the null checks, so a null pattern still carries it.
	final Throwable throwable = extractThrowable(argArray);

	if (pattern == null)
	    return new LogRecord(null, argArray, throwable);

	// With no arguments the pattern is returned unchanged and no throwable is attached.
	if (argArray == null)
	    return new LogRecord(pattern);

	int argIndex = 0;
	// The 50 extra characters are only initial headroom for substituted text; the builder grows as
	// needed.
	StringBuilder builder = new StringBuilder(pattern.length() + 50);
	int newIndex = 0;
	int idx = 0;

	// Each pass consumes one argument for one anchor. Anchors left over after the arguments run
	// out stay literal in the tail appended after the loop; for example, "a {} b {}" with ["x"]
	// gives "a x b {}".
	for (; argIndex < argArray.length; argIndex++) {
	    idx = pattern.indexOf("{}", newIndex);

	    // There are more arguments than anchors. When newIndex is 0 no anchor was consumed, so the
	    // pattern is returned as it is.
	    if (idx == -1) {
		if (newIndex == 0) {
		    return new LogRecord(pattern, argArray, throwable);
		} else {
		    // add the tail string which contains no anchors.
		    builder.append(pattern.substring(newIndex, pattern.length()));
		    return new LogRecord(builder.toString(), argArray, throwable);
		}
	    }

	    if (isEscaped(pattern, idx)) {
		// A double backslash keeps one backslash and still substitutes. The pattern characters
		// \\{} with argument 5 give \5.
		if (isDoubleEscaped(pattern, idx)) {
		    // Replace the escaped '\\' with a single '\'
		    builder.append(pattern.substring(newIndex, idx - 1));
		    // Each top-level argument gets a fresh map, so cycle tracking starts empty for every
		    // argument.
		    appendObject(builder, argArray[argIndex], new HashMap<Object[], Object>());
		    newIndex = idx + 2;
		} else {
		    // The {} is escaped so we print the escaped character and
		    // continue.
		    argIndex--;
		    builder.append(pattern.substring(newIndex, idx - 1));
		    builder.append('{');
		    newIndex = idx + 1;
		}
	    } else {
		builder.append(pattern.substring(newIndex, idx));
		appendObject(builder, argArray[argIndex], new HashMap<Object[], Object>());
		newIndex = idx + 2;
	    }
	}
	builder.append(pattern.substring(newIndex, pattern.length()));
	if (argIndex < argArray.length - 1)
	    return new LogRecord(builder.toString(), argArray, throwable);
	else
	    return new LogRecord(builder.toString(), argArray, null);
    }

    /**
     * An anchor at index 0 has nothing before it, so it cannot be escaped.
     */
    final static boolean isEscaped(String messagePattern, int start) {
	return start != 0 && messagePattern.charAt(start - 1) == '\\';
    }

    /**
     * This is called only when isEscaped is already true, so it only needs to check the character
     * two positions back.
     */
    final static boolean isDoubleEscaped(String messagePattern, int start) {
	return start >= 2 && messagePattern.charAt(start - 2) == '\\';
    }

    private static void appendObject(final StringBuilder builder, final Object o,
	    final Map<Object[], Object> seenObjectsMap) {
	if (o == null)
	    builder.append("null");
	else {
	    // Primitive arrays cannot be cast to Object[], so each element type needs its own branch.
	    if (!o.getClass().isArray()) {
		appendSafeToString(builder, o);
	    } else {
		if (o instanceof boolean[]) {
		    appendBooleans(builder, (boolean[]) o);
		} else if (o instanceof byte[]) {
		    appendBytes(builder, (byte[]) o);
		} else if (o instanceof char[]) {
		    appendChars(builder, (char[]) o);
		} else if (o instanceof short[]) {
		    appendShorts(builder, (short[]) o);
		} else if (o instanceof int[]) {
		    appendInts(builder, (int[]) o);
		} else if (o instanceof long[]) {
		    appendLongs(builder, (long[]) o);
		} else if (o instanceof float[]) {
		    appendFloats(builder, (float[]) o);
		} else if (o instanceof double[]) {
		    appendDoubles(builder, (double[]) o);
		} else {
		    // All remaining arrays hold references. Nested arrays recurse through appendObject
		    // with the same map.
		    appendArray(builder, (Object[]) o, seenObjectsMap);
		}
	    }
	}
    }

    /**
     * A failing toString(), including one that throws an Error, is replaced by a marker so that
     * one argument cannot abort the whole message.
     */
    private static void appendSafeToString(final StringBuilder builder, final Object o) {
	try {
	    String oAsString = o.toString();
	    builder.append(oAsString);
	} catch (Throwable t) {
	    System.err.println("SLF4J: Failed toString() invocation on an object of type [" + o.getClass().getName() + "]");
	    t.printStackTrace();
	    builder.append("[FAILED toString()]");
	}
    }

    private static void appendArray(final StringBuilder builder, final Object[] array,
	    final Map<Object[], Object> seenObjectsMap) {
	builder.append('[');
	// The map holds the arrays on the current nesting path, compared by identity because arrays do
	// not override equals. An array that contains itself prints as "[1, [...]]".
	if (!seenObjectsMap.containsKey(array)) {
	    // Removing the array on exit lets the same array appear twice as siblings and print in
	    // full both times.
	    seenObjectsMap.put(array, null);

	    final int len = array.length;
	    for (int i = 0; i < len; i++) {
		appendObject(builder, array[i], seenObjectsMap);
		if (i != len - 1)
		    builder.append(", ");
	    }
	    // allow repeats in siblings
	    seenObjectsMap.remove(array);
	} else {
	    builder.append("...");
	}
	builder.append(']');
    }

    /**
     * This and the other primitive helpers produce "[a, b, c]"; an empty array gives "[]".
     */
    private static void appendBooleans(final StringBuilder builder, final boolean[] b) {
	builder.append('[');

	final int len = b.length;
	for (int i = 0; i < len; i++) {
	    builder.append(b[i]);
	    if (i != len - 1)
		builder.append(", ");
	}

	builder.append(']');
    }

    private static void appendBytes(final StringBuilder builder, final byte[] b) {
	builder.append('[');

	final int len = b.length;
	for (int i = 0; i < len; i++) {
	    // Bytes are printed as signed decimals, so 0xFF prints as -1.
	    builder.append(b[i]);
	    if (i != len - 1)
		builder.append(", ");
	}

	builder.append(']');
    }

    private static void appendChars(final StringBuilder builder, final char[] c) {
	builder.append('[');

	final int len = c.length;
	for (int i = 0; i < len; i++) {
	    // Chars are appended as characters, not as numeric codes.
	    builder.append(c[i]);
	    if (i != len - 1)
		builder.append(", ");
	}

	builder.append(']');
    }

    private static void appendShorts(final StringBuilder builder, final short[] s) {
	builder.append('[');

	final int len = s.length;
	for (int i = 0; i < len; i++) {
	    builder.append(s[i]);
	    if (i != len - 1)
		builder.append(", ");
	}

	builder.append(']');
    }

    private static void appendInts(final StringBuilder builder, final int[] i) {
	builder.append('[');

	final int len = i.length;
	for (int l = 0; l < len; l++) {
	    builder.append(i[l]);
	    if (l != len - 1)
		builder.append(", ");
	}

	builder.append(']');
    }

    private static void appendLongs(final StringBuilder builder, final long[] lng) {
	builder.append('[');

	final int len = lng.length;
	for (int i = 0; i < len; i++) {
	    builder.append(lng[i]);
	    if (i != len - 1)
		builder.append(", ");
	}

	builder.append(']');
    }

    private static void appendFloats(final StringBuilder builder, final float[] f) {
	builder.append('[');

	final int len = f.length;
	for (int i = 0; i < len; i++) {
	    builder.append(f[i]);
	    if (i != len - 1)
		builder.append(", ");
	}

	builder.append(']');
    }

    private static void appendDoubles(final StringBuilder builder, final double[] d) {
	builder.append('[');

	final int len = d.length;
	for (int i = 0; i < len; i++) {
	    builder.append(d[i]);
	    if (i != len - 1)
		builder.append(", ");
	}

	builder.append(']');
    }

}
