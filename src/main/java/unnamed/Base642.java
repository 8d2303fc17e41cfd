/*
 * Encodes bytes into text of four table symbols per three input bytes, with trailing padding and
 * periodic line breaks, and decodes such text back to bytes. The two directions share no state.
 * decode skips whitespace anywhere, reads padding from the end, and returns null on any byte
 * outside its accepted set.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class Base642 {
  /**
   * Symbol for each 6-bit value 0 to 63, indexed by the groups that encodeToString extracts.
   */
  private static final byte[] ENCODE_TABLE = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76,
      77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104,
      105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48,
      49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

  public static String encodeToString(byte[] input, String charset)
      throws UnsupportedEncodingException {
    int outputLength = input.length * 4 / 3;
    // Capacity covers the 4/3 growth, one break byte per 76 symbols, and 3 spare slots for
    // rounding of the tail; for 5 input bytes that is 6 + 0 + 3 = 9 slots, of which 8 are used.
    byte[] output = new byte[outputLength + (outputLength / 76 + 3)];
    int inPos = 0;
    int outPos = 0;
    int lineCount = 0;

    // end is the largest multiple of 3 not above the length; the loop handles full 3-byte groups
    // and the switch below handles the 1 or 2 bytes left over.
    int end = input.length - input.length % 3;
    while (inPos < end) {
      // Each group's 24 bits are split into four 6-bit indices, high bits first; & 0xFF stops
      // negative bytes from sign-extending into the index.
      output[(outPos++)] = ENCODE_TABLE[((input[inPos] & 0xFF) >> 2)];
      output[(outPos++)] = ENCODE_TABLE[(((input[inPos] & 0x3) << 4) | ((input[(inPos + 1)] & 0xFF) >> 4))];

      output[(outPos++)] = ENCODE_TABLE[(((input[(inPos + 1)] & 0xF) << 2) | ((input[(inPos + 2)] & 0xFF) >> 6))];

      output[(outPos++)] = ENCODE_TABLE[(input[(inPos + 2)] & 0x3F)];

      // Subtracting lineCount counts only symbols, so a break byte follows every 76 symbols (19
      // groups), e.g. at outPos 76, and again at outPos 153 with lineCount 1.
      if (((outPos - lineCount) % 76 == 0) && (outPos != 0)) {
        output[(outPos++)] = 10;
        lineCount++;
      }

      inPos += 3;
    }
    switch (input.length % 3) {
    case 1:
      // One leftover byte yields two symbols, its low 2 bits shifted to the top of the second,
      // plus two padding bytes.
      output[(outPos++)] = ENCODE_TABLE[((input[end] & 0xFF) >> 2)];
      output[(outPos++)] = ENCODE_TABLE[((input[end] & 0x3) << 4)];
      output[(outPos++)] = 61;
      output[(outPos++)] = 61;
      break;
    case 2:
      // Two leftover bytes yield three symbols and one padding byte.
      output[(outPos++)] = ENCODE_TABLE[((input[end] & 0xFF) >> 2)];
      output[(outPos++)] = ENCODE_TABLE[(((input[end] & 0x3) << 4) | ((input[(end + 1)] & 0xFF) >> 4))];

      output[(outPos++)] = ENCODE_TABLE[((input[(end + 1)] & 0xF) << 2)];
      output[(outPos++)] = 61;
    }

    // Only the first outPos bytes are used, so the spare capacity is dropped.
    return new String(output, 0, outPos, charset);
  }

  public static byte[] decode(byte[] input) {
    return decode(input, input.length);
  }

  public static byte[] decode(byte[] input, int length) {
    // Capacity comes from the full length including whitespace, so it is an upper bound; a length
    // under 4 gives 0 and an empty result.
    int maxLength = length / 4 * 3;
    if (maxLength == 0) {
      return new byte[0];
    }
    byte[] buffer = new byte[maxLength];

    // Strip trailing whitespace and count the '=' padding characters.
    int padding = 0;
    // Walks back from the end until a byte is neither whitespace nor padding, so length then
    // excludes the padding and the main loop never sees it.
    while (true) {
      byte last = input[(length - 1)];
      if ((last != 10) && (last != 13) && (last != 32) && (last != 9)) {
        if (last != 61) {
          break;
        }
        padding++;
      }
      length--;
    }

    int j = 0;
    int count = 0;
    int r = 0;
    for (int i = 0; i < length; i++) {
      int value = input[i];
      if ((value == 10) || (value == 13) || (value == 32) || (value == 9)) {
        continue;
      }
      // The ranges map to values 0-25, 26-51 and 52-61, with 43 and 47 mapping to 62 and 63; any
      // other byte aborts with null.
      if (value >= 65 && value <= 90) {
        value -= 65;
      } else if (value >= 97 && value <= 122) {
        value -= 71;
      } else if (value >= 48 && value <= 57) {
        value += 4;
      } else if (value == 43) {
        value = 62;
      } else if (value == 47) {
        value = 63;
      } else {
        return null;
      }
      // j keeps accumulating and is never reset; the masks below read only its low 24 bits, which
      // hold the last four values.
      j = j << 6 | (byte) value;
      if (count % 4 == 3) {
        buffer[(r++)] = (byte) ((j & 0xFF0000) >> 16);
        buffer[(r++)] = (byte) ((j & 0xFF00) >> 8);
        buffer[(r++)] = (byte) (j & 0xFF);
      }
      count++;
    }
    if (padding > 0) {
      // Shifting by 6 bits per missing value aligns the 2 or 3 leftover values as if a full group
      // had been read: padding 2 gives one byte, padding 1 gives two.
      int shifted = j << padding * 6;
      buffer[(r++)] = (byte) ((shifted & 0xFF0000) >> 16);
      if (padding == 1) {
        buffer[(r++)] = (byte) ((shifted & 0xFF00) >> 8);
      }
    }

    // Trims the buffer to the r bytes actually written.
    byte[] d = new byte[r];
    System.arraycopy(buffer, 0, d, 0, r);
    return d;
  }
}
