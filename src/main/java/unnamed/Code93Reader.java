/*
 * Decodes one scanned row of a Code 93 barcode. decodeRow finds the start asterisk with
 * findStartGuard, then reads six bar and space widths per character, turns them into a 9-bit
 * pattern and a character, and repeats until the closing asterisk. It then verifies and strips the
 * two check characters and expands the shift pairs (a to d followed by a letter) into full ASCII.
 * The counters and decodedChars buffers are reused by every call on one instance, so an instance
 * must decode only one row at a time.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;

public final class Code93Reader extends OneDReader {

    /**
     * Each character's index here is its value from 0 to 47, used both for pattern lookup and for
     * checksums; a to d are the four shift characters and '*' is the start/stop character.
     */
    private static final String ALPHABET_STRING = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*";
    private static final char[] ALPHABET = ALPHABET_STRING.toCharArray();
  /**
   * These represent the encodings of characters, as patterns of wide and narrow bars.
   * The 9 least-significant bits of each int correspond to the pattern of wide and narrow,
   * with 1s representing "wide" and 0s representing narrow. These are in order {@code 0-9},
   * {@code A-Z}, and special characters {@code -. $/+%abcd*}.
   */
  static final int[] characterEncodings = {
      0x114, 0x148, 0x144, 0x142, 0x128, 0x124, 0x122, 0x150,
      0x112, 0x10A, 0x1A8, 0x1A4, 0x1A2, 0x194, 0x192, 0x18A,
      0x168, 0x164, 0x162, 0x134, 0x11A, 0x158, 0x14C, 0x146,
      0x12C, 0x116, 0x1B4, 0x1B2, 0x1AC, 0x1A6, 0x196, 0x19A,
      0x16C, 0x166, 0x136, 0x13A, 0x12E, 0x1D4, 0x1D2, 0x1CA,
      0x16E, 0x176, 0x1AE, 0x126, 0x1DA, 0x1D6, 0x132, 0x15E,
  };
  /**
   * Index 47 is the '*' start/stop character.
   */
  static final int asteriskEncoding = characterEncodings[47];

  private final StringBuilder decodedChars;
  private final int[] counters;

  public Code93Reader() {
    decodedChars = new StringBuilder(20);
    counters = new int[6];
  }

  @Override
  public Result2 decodeRow(int rowNumber,
                          BitRow row,
                          Map<DecodeHintType,?> hints) throws PreallocatedException, FormatException, ChecksumException {

    // start[0] is where the start guard begins and start[1] is where it ends.
    int[] start = findStartGuard(row);
    int nextStart = row.getNextSet(start[1]);
    int end = row.getSize();

    int[] theCounters = counters;
    Arrays.fill(theCounters, 0);
    StringBuilder result = decodedChars;
    result.setLength(0);

    int lastStart;
    char decodedChar;
    int pattern;
    do {
      // Fills the six counters with consecutive run widths beginning at nextStart.
      OneDReader.recordPattern(row, nextStart, theCounters);
      pattern = patternToBits(theCounters);
      if (pattern < 0) {
        throw PreallocatedException.getInstance();
      }
      decodedChar = patternToChar(pattern);
      result.append(decodedChar);
      lastStart = nextStart;
      // Skips past the whole character by adding up its six widths, then moves to the next bar.
      for (int counter : theCounters) {
        nextStart += counter;
      }
      nextStart = row.getNextSet(nextStart);
    } while (decodedChar != '*');
    result.deleteCharAt(result.length() - 1); // remove asterisk

    int lastPatternSize = 0;
    for (int counter : theCounters) {
      lastPatternSize += counter;
    }
    // Should be at least one more black module
    if (nextStart == end || !row.get(nextStart)) {
      throw PreallocatedException.getInstance();
    }

    if (result.length() < 2) {
      // false positive -- need at least 2 checksum digits
      throw PreallocatedException.getInstance();
    }

    // Checked before removal because the check characters are part of the checksum input.
    checkChecksums(result);
    // Remove checksum digits
    result.setLength(result.length() - 2);

    String resultString = decodeExtendedCode(result);

    // left is the middle of the start guard and right is the middle of the stop character.
    float left = (float) (start[1] + start[0]) / 2.0f;
    float right = lastStart + lastPatternSize / 2.0f;

    Result2 decodeResult = new Result2(
        resultString,
        null, // no natural byte representation for these barcodes
        new Point2D[]{new Point2D(left, rowNumber), new Point2D(right, rowNumber),},
        BarcodeFormat.CODE_93);
    decodeResult.putMetadata(ResultMetadataKey.SYMBOLOGY_IDENTIFIER, "]G0");
    return decodeResult;
  }

  /**
   * Slides a six-run window along the row from its first bar. When the window matches the asterisk
   * it returns the start and end; otherwise it drops the first bar and space and advances
   * patternStart by their widths. It throws if the row ends without a match.
   */
  private int[] findStartGuard(BitRow row) throws PreallocatedException {
    int width = row.getSize();
    int rowOffset = row.getNextSet(0);

    Arrays.fill(counters, 0);
    int[] theCounters = counters;
    int patternStart = rowOffset;
    boolean isWhite = false;
    int patternLength = theCounters.length;

    int counterPosition = 0;
    for (int i = rowOffset; i < width; i++) {
      // A pixel whose colour matches the run being counted extends that run; any other pixel
      // starts the next run.
      if (row.get(i) != isWhite) {
        theCounters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          if (patternToBits(theCounters) == asteriskEncoding) {
            return new int[]{patternStart, i};
          }
          patternStart += theCounters[0] + theCounters[1];
          System.arraycopy(theCounters, 2, theCounters, 0, patternLength - 2);
          theCounters[patternLength - 2] = 0;
          theCounters[patternLength - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        theCounters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    throw PreallocatedException.getInstance();
  }

  /**
   * Linear search over all 48 encodings; a pattern that is not listed throws.
   */
  private static char patternToChar(int pattern) throws PreallocatedException {
    for (int i = 0; i < characterEncodings.length; i++) {
      if (characterEncodings[i] == pattern) {
        return ALPHABET[i];
      }
    }
    throw PreallocatedException.getInstance();
  }

  /**
   * Each shift character consumes the character after it, so a shift character in the last
   * position throws. Example: "dA" gives 'A' + 32 = 'a', and "cA" gives 'A' - 32 = '!'.
   */
  private static String decodeExtendedCode(CharSequence encoded) throws FormatException {
    int length = encoded.length();
    StringBuilder decoded = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      char c = encoded.charAt(i);
      if (c >= 'a' && c <= 'd') {
        if (i >= length - 1) {
          throw FormatException.getInstance();
        }
        char next = encoded.charAt(i + 1);
        char decodedChar = '\0';
        switch (c) {
          case 'd':
            // +A to +Z map to a to z
            if (next >= 'A' && next <= 'Z') {
              decodedChar = (char) (next + 32);
            } else {
              throw FormatException.getInstance();
            }
            break;
          case 'a':
            // $A to $Z map to control codes SOH to SUB
            if (next >= 'A' && next <= 'Z') {
              decodedChar = (char) (next - 64);
            } else {
              throw FormatException.getInstance();
            }
            break;
          case 'b':
            if (next >= 'A' && next <= 'E') {
              // %A to %E map to control codes ESC to US
              decodedChar = (char) (next - 38);
            } else if (next >= 'F' && next <= 'J') {
              // %F to %J map to ; < = > ?
              decodedChar = (char) (next - 11);
            } else if (next >= 'K' && next <= 'O') {
              // %K to %O map to [ \ ] ^ _
              decodedChar = (char) (next + 16);
            } else if (next >= 'P' && next <= 'T') {
              // %P to %T map to { | } ~ DEL
              decodedChar = (char) (next + 43);
            } else if (next == 'U') {
              // %U map to NUL
              decodedChar = 0;
            } else if (next == 'V') {
              // %V map to @
              decodedChar = '@';
            } else if (next == 'W') {
              // %W map to `
              decodedChar = '`';
            } else if (next >= 'X' && next <= 'Z') {
              // %X to %Z all map to DEL (127)
              decodedChar = 127;
            } else {
              throw FormatException.getInstance();
            }
            break;
          case 'c':
            // /A to /O map to ! to /
            if (next >= 'A' && next <= 'O') {
              decodedChar = (char) (next - 32);
            } else if (next == 'Z') {
              // /Z maps to :
              decodedChar = ':';
            } else {
              throw FormatException.getInstance();
            }
            break;
        }
        decoded.append(decodedChar);
        // bump up i again since we read two characters
        i++;
      } else {
        decoded.append(c);
      }
    }
    return decoded.toString();
  }

  /**
   * Scales each of the six widths to a 9-module character with round(9 * width / sum) and rejects
   * any run outside 1 to 4 modules. Bars (even indexes) add that many 1 bits and spaces add 0
   * bits. Example: six widths of 3 sum to 18, so each scales to round(1.5) = 2, giving the 12-bit
   * value 110011001100, which matches no encoding. A sum of zero scales to 0 and is rejected.
   */
  private static int patternToBits(int[] theCounters) {
    int sum = 0;
    for (int counter : theCounters) {
      sum += counter;
    }
    int pattern = 0;
    int max = theCounters.length;
    for (int i = 0; i < max; i++) {
      int scaledShifted = Math.round(9.0f * theCounters[i] / sum);
      if (scaledShifted < 1 || scaledShifted > 4) {
        return -1;
      }
      if ((i & 0x01) == 0) {
        for (int j = 0; j < scaledShifted; j++) {
          pattern = (pattern << 1) | 0x01;
        }
      } else {
        pattern <<= scaledShifted;
      }
    }
    return pattern;
  }

  /**
   * The first check character covers the data with weights cycling up to 20; the second covers the
   * data plus the first check character with weights cycling up to 15.
   */
  private static void checkChecksums(CharSequence result) throws ChecksumException {
    int length = result.length();
    checkChecksumDigit(result, length - 2, 20);
    checkChecksumDigit(result, length - 1, 15);
  }

  /**
   * Weights start at 1 on the character just before checkPosition, grow moving left and wrap back
   * to 1 after weightMax; the total mod 47 must index the check character. Example: for "AB", B
   * (11) × 1 + A (10) × 2 = 31, so the check character must be ALPHABET[31], 'V'.
   */
  private static void checkChecksumDigit(CharSequence result, int checkPosition, int weightMax)
      throws ChecksumException {
    int weight = 1;
    int total = 0;
    for (int i = checkPosition - 1; i >= 0; i--) {
      total += weight * ALPHABET_STRING.indexOf(result.charAt(i));
      weight++;
      if (weight > weightMax) {
        weight = 1;
      }
    }
    if (result.charAt(checkPosition) != ALPHABET[total % 47]) {
      throw ChecksumException.getInstance();
    }
  }

}
