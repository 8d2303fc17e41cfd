/*
 * Converts float arrays to and from comma-separated strings and compares them element by element.
 */
package unnamed;

import android.support.annotation.Nullable;

/**
 * 数组序列化工具
 */
public class FloatArrayUtils {
	public static float parseFloatSafe(String value) {
		float result = 0;
		try {
			// Unparsable text gives 0, because only NumberFormatException is caught.
			result = Float.parseFloat(value);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	public static String joinFloats(float[] array) {
		int length = array == null ? 0 : array.length;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Example: {1f, 2.5f} gives "1.0,2.5"; a null or empty array gives an empty string.
			builder.append(array[i]);
			if (i != length - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	@Nullable
	public static float[] splitFloats(String string) {
		float[] array = null;
		if (string != null && string.contains(",")) {
			String[] split = string.split(",");
			float[] source = new float[3];
			if (split.length == source.length) {
				for (int i = 0; i < source.length; i++) {
					source[i] = parseFloatSafe(split[i]);
				}
				array = source;
			}
		}
		return array;
	}

	public static boolean equalArrays(float[] first, float[] second) {
		if (first == null || second == null || first.length != second.length) {
			return false;
		} else {
			for (int i = 0; i < first.length; i++) {
				// The comparison uses !=, so NaN never matches and 0.0 matches -0.0; two null
				// arrays count as unequal.
				if (first[i] != second[i]) {
					return false;
				}
			}
		}
		return true;
	}

}
