/*
 * Decodes one row of a UPC/EAN-style barcode. decodeRow finds a start guard that has a clear zone
 * before it, and the subclass's decodeMiddle appends the digits. The method then finds the end
 * guard, checks for a clear zone after it, and requires at least eight characters and a valid
 * checksum. It builds a Result2 with two points and may add an optional extension, a possible
 * country and a symbology identifier. The static helpers find guards with a sliding run-length
 * window and match digits by the lowest variance. Each instance owns one reused StringBuilder,
 * extension reader and country lookup.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;

public abstract class EanUpcReader extends OneDReader {

    /**
     * Reused by every decodeEan call and cleared at its start, so its contents are valid only
     * until the next decode on this instance.
     */
    private final StringBuilder resultBuilder = new StringBuilder(20);

    private final UpcEanExtensionReader extensionReader = new UpcEanExtensionReader();

    private final CountryLookup countryLookup = new CountryLookup();

    static final int[] startEndPattern = {
            1, 1, 1
    };

    static final int[] middlePattern = {
            1, 1, 1, 1, 1
    };

    static final int[] extensionPattern = {
            1, 1, 1, 1, 1, 1
    };


    static final int[][] lCodePatterns = {
            {
                    3, 2, 1, 1
            },
            {
                    2, 2, 2, 1
            },
            {
                    2, 1, 2, 2
            },
            {
                    1, 4, 1, 1
            },
            {
                    1, 1, 3, 2
            },
            {
                    1, 2, 3, 1
            },
            {
                    1, 1, 1, 4
            },
            {
                    1, 3, 1, 2
            },
            {
                    1, 2, 1, 3
            },
            {
                    3, 1, 1, 2
            }
    };


    /**
     * The first ten rows are the lCodePatterns rows themselves; rows 10 to 19 are the same rows
     * with their widths reversed. For example, row 10 is {1, 1, 2, 3}, from {3, 2, 1, 1}.
     */
    static final int[][] lAndGCodePatterns = new int[20][];
    static {
        System.arraycopy(lCodePatterns, 0, lAndGCodePatterns, 0, 10);
        // Each reversed copy is a new array, so lCodePatterns is left unchanged.
        for (int i = 10; i < 20; i++) {
            int[] widths = lCodePatterns[i - 10];
            int[] reversedWidths = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                reversedWidths[j] = widths[widths.length - j - 1];
            }
            lAndGCodePatterns[i] = reversedWidths;
        }
    }

    protected EanUpcReader() {
    }

    /**
     * Treats the last character as the check digit and compares it with the checksum computed over
     * all characters before it. Empty input is rejected without throwing.
     */
    static boolean checkChecksum(CharSequence s) throws FormatException {
        int length = s.length();
        if (length == 0) {
            return false;
        }
        // Character.digit returns -1 for a non-digit, so a bad final character makes the
        // comparison fail rather than throw.
        int check = Character.digit(s.charAt(length - 1), 10);
        return getStandardUPCEANChecksum(s.subSequence(0, length - 1)) == check;
    }

    /**
     * Weights the digits from the right end: the last digit and every second one before it count
     * three times, and the rest count once. For "12": 2 gives 2, times 3 gives 6, then plus 1
     * gives 7, and (1000 - 7) % 10 = 3.
     */
    static int getStandardUPCEANChecksum(CharSequence s) throws FormatException {
        int length = s.length();
        int sum = 0;
        // Any character outside '0' to '9' throws a FormatException instead of being skipped.
        for (int i = length - 1; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getInstance();
            }
            sum += digit;
        }
        // The multiply happens after the first loop only, so only the digits at odd distance from
        // the end are weighted by three.
        sum *= 3;
        for (int i = length - 2; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getInstance();
            }
            sum += digit;
        }
        return (1000 - sum) % 10;
    }

    /**
     * Repeats the guard search until it finds a match whose clear zone, as wide as the guard and
     * directly before it, fits in the row and is unset. A guard at {10, 13} needs the range from 7
     * to 10 to be unset. A guard at {2, 5} gives -1, so the search goes on from 5. If no match
     * remains, the search helper throws and ends the loop.
     */
    static int[] findStartGuardPattern(BitRow row) throws PreallocatedException {
        boolean foundStart = false;
        int[] startRange = null;
        int nextStart = 0;
        int[] counters = new int[startEndPattern.length];
        while (!foundStart) {
            // Resets the shared counters so that runs left from the previous failed match do not
            // carry over.
            Arrays.fill(counters, 0, startEndPattern.length, 0);
            startRange = findGuardPatternInto(row, nextStart, false, startEndPattern, counters);
            int start = startRange[0];
            nextStart = startRange[1];

            int quietStart = start - (nextStart - start);
            if (quietStart >= 0) {
                foundStart = row.isRange(quietStart, start, false);
            }
        }
        return startRange;
    }

    @Override
    public Result2 decodeRow(int rowNumber, BitRow row, Map<DecodeHintType, ?> hints)
            throws PreallocatedException, FormatException, ChecksumException {
        return decodeEan(rowNumber, row, findStartGuardPattern(row), hints);
    }

    /**
     * Appends the decoded digits to resultString and returns the row offset from which decodeEan
     * searches for the end guard.
     */
    protected abstract int decodeMiddle(BitRow row, int[] startRange, StringBuilder resultString)
            throws PreallocatedException;

    /**
     * @return the barcode format this reader decodes
     */
    abstract BarcodeFormat getBarcodeFormat();

    /**
     * Decodes a UPC/EAN barcode in the given row, starting from an already found start guard pattern.
     *
     * @param rowNumber row number of the row being decoded
     * @param row row of black/white values to search
     * @param startRange start/end offset of start guard pattern
     * @param hints optional decoding hints
     * @return the decoded result
     * @throws PreallocatedException if no barcode could be found
     */
    public Result2 decodeEan(int rowNumber, BitRow row, int[] startRange, Map<DecodeHintType,?> hints)
            throws PreallocatedException, FormatException, ChecksumException {

        // The callback, when hinted, receives three points in order: the centre of the start
        // guard, the offset where the middle ended, and the centre of the end guard.
        ResultPointCallback resultPointCallback = hints == null ? null :
                (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new Point2D((startRange[0] + startRange[1]) / 2.0f, rowNumber));
        }

        StringBuilder result = resultBuilder;
        result.setLength(0);

        // The checks below run only after decodeMiddle has filled the builder and returned where
        // the end guard search starts.
        int endStart = decodeMiddle(row, startRange, result);

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new Point2D(endStart, rowNumber));
        }

        int[] endRange = findEndGuard(row, endStart);

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new Point2D((endRange[0] + endRange[1]) / 2.0f, rowNumber));
        }

        // Make sure there is a quiet zone at least as big as the end pattern after the barcode.
        int end = endRange[1];
        // The clear zone after the barcode is as wide as the end guard. For endRange {90, 93}, it
        // runs from 93 to 96, and 96 must also lie inside the row.
        int quietEnd = end + (end - endRange[0]);
        if (quietEnd >= row.getSize() || !row.isRange(end, quietEnd, false)) {
            throw PreallocatedException.getInstance();
        }

        String resultString = result.toString();
        // UPC/EAN should never be less than 8 chars anyway
        if (resultString.length() < 8) {
            throw FormatException.getInstance();
        }
        // Goes through the overridable validateChecksum, so a subclass can change the check
        // without touching this method.
        if (!validateChecksum(resultString)) {
            throw ChecksumException.getInstance();
        }

        // The result has two points, at the centres of the start and end guards on this row.
        float left = (startRange[1] + startRange[0]) / 2.0f;
        float right = (endRange[1] + endRange[0]) / 2.0f;
        BarcodeFormat format = getBarcodeFormat();
        Result2 decodeResult = new Result2(resultString,
                null, // no natural byte representation for these barcodes
                new Point2D[]{
                        new Point2D(left, rowNumber),
                        new Point2D(right, rowNumber),
                },
                format);

        int extensionLength = 0;
        // The extension is optional. If it fails to decode, extensionLength stays 0 and the main
        // result stands. When one is found, its result points are added after the main ones.
        try {
            Result2 extensionResult = extensionReader.decodeRow(rowNumber, row, endRange[1]);
            decodeResult.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.getText());
            Point2D[] mainPoints = decodeResult.getResultPoints();
            Point2D[] extensionPoints = extensionResult.getResultPoints();
            Point2D[] allPoints = Arrays.copyOf(mainPoints, mainPoints.length + extensionPoints.length);
            System.arraycopy(extensionPoints, 0, allPoints, mainPoints.length, extensionPoints.length);
            decodeResult.setResultPoints(allPoints);
            // The extension's metadata is merged in after its text is stored under
            // UPC_EAN_EXTENSION.
            decodeResult.putAllMetadata(extensionResult.getResultMetadata());
            extensionLength = extensionResult.getText().length();
        } catch (ReaderException re) {
        }

        // When this hint is present, the extension length must appear in the array. A missing
        // extension counts as length 0, so {2, 5} rejects a row that has no extension.
        int[] allowedExtensions =
                hints == null ? null : (int[]) hints.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);
        if (allowedExtensions != null) {
            boolean valid = false;
            for (int length : allowedExtensions) {
                if (extensionLength == length) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                throw PreallocatedException.getInstance();
            }
        }

        // Only these two formats get a country lookup, and the key is stored only when the lookup
        // returns non-null.
        if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.UPC_A) {
            String countryID = countryLookup.lookup(resultString);
            if (countryID != null) {
                decodeResult.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, countryID);
            }
        }

        // EAN_8 gives "]E4", and every other format gives "]E0".
        int whichType = format == BarcodeFormat.EAN_8 ? 4 : 0;
        decodeResult.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]E" + whichType);

        return decodeResult;
    }

    /**
     * An instance method, so a subclass can replace the default checksum check.
     */
    boolean validateChecksum(String s) throws FormatException {
        return checkChecksum(s);
    }

    /**
     * @param row row of black/white values to search
     * @param rowOffset position to start search
     * @param pattern pattern of counts of number of black and white pixels that are being
     *  searched for as a pattern
     * @return start/end horizontal offset of guard pattern, as an array of two ints
     * @throws PreallocatedException if pattern is not found
     */
    static int[] findGuardPattern(BitRow row,
                                  int rowOffset,
                                  boolean whiteFirst,
                                  int[] pattern)
            throws PreallocatedException {
        // Uses freshly zeroed counters. findStartGuardPattern instead reuses and clears one array
        // across its retries.
        return findGuardPatternInto(row, rowOffset, whiteFirst, pattern, new int[pattern.length]);
    }

    /**
     * Returns {start, end} of the first window of runs that matches pattern, where end is the
     * first pixel after the last run. Throws if the row ends first. counters must have
     * pattern.length slots.
     */
    private static int[] findGuardPatternInto(BitRow row,
                                              int rowOffset,
                                              boolean whiteFirst,
                                              int[] pattern,
                                              int[] counters)
            throws PreallocatedException {
        int patternLength = pattern.length;
        int width = row.getSize();
        boolean isWhite = whiteFirst;
        rowOffset = whiteFirst ? row.getNextSet(rowOffset) : row.getNextUnset(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        for (int x = rowOffset; x < width; x++) {
            // A pixel that differs from isWhite lengthens the current run; otherwise the run has
            // ended.
            if (row.get(x) != isWhite) {
                counters[counterPosition]++;
            } else {
                // All runs are filled: a close enough match returns, and a failed one slides the
                // window forward by two runs.
                if (counterPosition == patternLength - 1) {
                    if (patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
                        return new int[]{patternStart, x};
                    }
                    // Drops the first two runs so the window still starts on the same kind of run.
                    // With counters {2, 5, 1}, patternStart moves by 7 and counters become {1, 1,
                    // 0} once the new run starts.
                    patternStart += counters[0] + counters[1];
                    int l = counterPosition - 1;
                    System.arraycopy(counters, 2, counters, 0, l);
                    counters[l] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                // The pixel that ended the previous run is the first pixel of the new run.
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        throw PreallocatedException.getInstance();
    }

    /**
     * Attempts to decode a single UPC/EAN-encoded digit.
     *
     * @param row row of black/white values to decode
     * @return index of the best matching pattern
     * @throws PreallocatedException if digit cannot be decoded
     */
    static int decodeDigit(BitRow row, int[] counters, int rowOffset, int[][] patterns) throws PreallocatedException {
        // recordPattern fills counters with the run widths starting at rowOffset before they are
        // compared with each pattern.
        recordPattern(row, rowOffset, counters);
        float bestVariance = 0.48f; // worst variance we'll accept
        int bestMatch = -1;
        int max = patterns.length;
        for (int i = 0; i < max; i++) {
            int[] pattern = patterns[i];
            float variance = patternMatchVariance(counters, pattern, 0.7f);
            // The comparison is strict, so on equal variance the earlier pattern index wins, and
            // nothing at or above 0.48 is accepted. With lAndGCodePatterns, an index of 10 or more
            // means a reversed row matched.
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        if (bestMatch >= 0) {
            return bestMatch;
        } else {
            throw PreallocatedException.getInstance();
        }
    }

    /**
     * Overridable. By default it looks for the same three-run pattern as the start guard.
     */
    int[] findEndGuard(BitRow row, int rowOffset) throws PreallocatedException {
        // Find end
        return findGuardPattern(row, rowOffset, false, startEndPattern);
    }

}
