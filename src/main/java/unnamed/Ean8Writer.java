/*
 * Turns a 7- or 8-digit string into a 67-module EAN-8 bar row. It first appends or verifies the
 * check digit, then lays out start guard, four left digits, middle guard, four right digits and
 * end guard with BarcodeRowWriter. A bad length, checksum or format ends in
 * IllegalArgumentException.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;

/**
 * Renders an EAN-8 code as a row of bars.
 */
public final class Ean8Writer extends UpcEanWriter {

  @Override
  public boolean[] encode(String contents) {
    int length = contents.length();
    switch (length) {
      // Example: "1234567" has weighted sum 3+2+9+4+15+6+21 = 60, so check digit 0 is appended,
      // giving "12345670".
      case 7:
        // No check digit present, calculate it and add it
        int check;
        try {
          check = EanUpcReader.computeChecksumDigit(contents);
        } catch (FormatException fe) {
          throw new IllegalArgumentException(fe);
        }
        contents += check;
        break;
      case 8:
        try {
          if (!EanUpcReader.checkChecksum(contents)) {
            throw new IllegalArgumentException("Contents do not pass checksum");
          }
        } catch (FormatException ignored) {
          throw new IllegalArgumentException("Illegal contents");
        }
        break;
      default:
        throw new IllegalArgumentException(
          "Requested contents should be 7 or 8 digits long, but got " + length);
    }

    // Runs after the check digit is settled, so the appended digit is covered too, and the digit
    // loops below only see characters this check accepts.
    BarcodeRowWriter.checkNumeric(contents);

    // 67 modules: 3 start guard, 4 × 7 left digits, 5 middle guard, 4 × 7 right digits and 3 end
    // guard.
    boolean[] result = new boolean[67];
    int pos = 0;
    pos += BarcodeRowWriter.appendPattern(result, pos, EanUpcReader.startEndPattern, true);
    for (int i = 0; i <= 3; i++) {
      int digit = Character.digit(contents.charAt(i), 10);
      pos += BarcodeRowWriter.appendPattern(result, pos, EanUpcReader.lCodePatterns[digit], false);
    }
    pos += BarcodeRowWriter.appendPattern(result, pos, EanUpcReader.middlePattern, false);
    for (int i = 4; i <= 7; i++) {
      int digit = Character.digit(contents.charAt(i), 10);
      // Right-half digits reuse the L patterns, but the true flag starts each one with a bar,
      // which gives the colour-inverted right-half encoding.
      pos += BarcodeRowWriter.appendPattern(result, pos, EanUpcReader.lCodePatterns[digit], true);
    }
    BarcodeRowWriter.appendPattern(result, pos, EanUpcReader.startEndPattern, true);

    return result;
  }

  @Override
  protected Collection<BarcodeFormat> getSupportedFormats() {
    return Collections.singleton(BarcodeFormat.EAN_8);
  }
}
