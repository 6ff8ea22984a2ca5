/*
 * Finds barcode outlines in a binarized image by searching for a start pattern and a stop pattern
 * of bar widths. detectMultiple gets the black matrix and calls findBarcodeRows, retrying on
 * rotated or flipped copies while nothing is found. findBarcodeRows walks down the image and calls
 * findBarcodePatterns, which locates the start pattern and then the stop pattern to its right
 * through findRowPatterns. findRowPatterns follows one pattern from row to row with
 * findPatternCounts, which matches a row's runs against the pattern using the score from
 * computeVariance. Each barcode comes back as eight points, any of which may be null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

public final class BarcodeScanDetector {

    /**
     * Relative widths of alternating runs, black first; the eight runs sum to 17, so a match spans
     * at least 17 pixels.
     */
    private static final int[] startPattern = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    /**
     * Nine runs that start and end on black and sum to 18.
     */
    private static final int[] stopPattern = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};
    /**
     * Slots of the eight-point result that receive the start pattern's top-begin, top-end,
     * bottom-begin and bottom-end points, in that order.
     */
    private static final int[] leftMap = new int[]{0, 4, 1, 5};
    /**
     * Same for the stop pattern, so slots 0 to 3 hold the outer corners of the two patterns and
     * slots 4 to 7 their inner edges.
     */
    private static final int[] rightMap = new int[]{6, 2, 7, 3};

    public static DataBundle detectMultiple(BinaryBitmap image, Map<DecodeHintType, ?> hints,
            boolean multiple) throws NotFoundException {
        BitMatrix configKey = image.getBlackMatrix();
        List<Point2D[]> barcodeCoordinates = findBarcodeRows(multiple, configKey);

        int angle = 0;
        // Up to three retries: a 90-degree rotation, then a flip of that, then another rotation,
        // each building on the previous attempt. The returned bundle carries the matrix the points
        // were found in, or the last transformed one when the list is empty.
        while (barcodeCoordinates.isEmpty()) {
            if (angle >= 3) {
                break;
            }

            // rotate90 and flip change a matrix in place, so each attempt works on a copy and the
            // bitmap's own matrix is left unaltered.
            configKey = configKey.clone();

            if (angle == 1) {
                configKey.flip();
            } else {
                configKey.rotate90();
            }

            barcodeCoordinates = findBarcodeRows(multiple, configKey);

            angle++;
        }
        return new DataBundle(configKey, barcodeCoordinates);
    }

    private static List<Point2D[]> findBarcodeRows(boolean multiple, BitMatrix image) {
        List<Point2D[]> result = new ArrayList<>();

        int row = 0;
        int column = 0;
        boolean foundBarcodeInRow = false;

        while (row < image.getHeight()) {
            Point2D[] vertices = findBarcodePatterns(image, row, column);

            // Neither pattern was found from here: stop if nothing was found since the last jump,
            // otherwise jump below every barcode found so far and rescan from column 0.
            if (vertices[0] == null && vertices[3] == null) {
                if (!foundBarcodeInRow) {
                    break;
                }
                foundBarcodeInRow = false;
                row = getNextRow(result, row);
                column = 0;
                continue;
            }

            result.add(vertices);

            if (!multiple) {
                break;
            }
            // continue searching from the bottom corner of the barcode just found
            if (vertices[2] != null) {
                // Slot 2 is the stop pattern's top-right end, so the next search starts on that
                // row to the right of this barcode; with no stop pattern it starts at the start
                // pattern's top-right end.
                column = (int) vertices[2].getX();
                row = (int) vertices[2].getY();
            } else {
                column = (int) vertices[4].getX();
                row = (int) vertices[4].getY();
            }
            foundBarcodeInRow = true;
        }
        return result;
    }

    /**
     * Returns five rows below the lowest bottom corner of any barcode found; for example, current
     * row 100 with bottoms at 120 and 140 gives 145.
     */
    private static int getNextRow(List<Point2D[]> result, int row) {
        for (Point2D[] barcode : result) {
            if (barcode[1] != null) {
                row = (int) Math.max(row, barcode[1].getY());
            }
            if (barcode[3] != null) {
                row = Math.max(row, (int) barcode[3].getY());
            }
        }
        return row + 5;
    }

    /**
     * Returns the pattern's begin and end columns on its first and last row as four points, or
     * four nulls when it is missing or spans fewer than 10 rows.
     */
    private static Point2D[] findRowPatterns(BitMatrix image,
            int height,
            int width,
            int startRow,
            int startColumn,
            int[] pattern) {
        Point2D[] points = new Point2D[4];
        boolean isFound = false;
        final int[] counters = new int[pattern.length];

        // Probes every fifth row; a hit then walks upward one row at a time to the first matching
        // row.
        for (; startRow < height; startRow += 5) {

            int[] loc = findPatternCounts(image, startColumn, startRow, width, pattern, counters);
            if (loc != null) {
                // move upwards while the pattern is still found
                while (startRow > 0) {
                    final int[] previousRowLoc = findPatternCounts(image, startColumn, --startRow, width,
                            pattern, counters);
                    if (previousRowLoc == null) {
                        startRow++;
                        break;
                    }
                    loc = previousRowLoc;
                }

                points[0] = new Point2D(loc[0], startRow);
                points[1] = new Point2D(loc[1], startRow);
                isFound = true;
                break;
            }
        }
        int stopRow = startRow + 1;

        if (isFound) {
            int skippedRowCount = 0;
            int[] previousRowLoc = {(int) points[0].getX(), (int) points[1].getX()};
            // Follows the pattern downward, starting each row's search at the last accepted begin
            // column; a row counts only when both ends moved less than 5 pixels.
            for (; stopRow < height; stopRow++) {
                int[] loc = findPatternCounts(image, previousRowLoc[0], stopRow, width, pattern,
                        counters);

                if (loc != null && Math.abs(previousRowLoc[0] - loc[0]) < 5
                        && Math.abs(previousRowLoc[1] - loc[1]) < 5) {
                    previousRowLoc = loc;
                    skippedRowCount = 0;
                } else {
                    // Tolerates 26 consecutive misses and breaks on the 27th, so short gaps in the
                    // pattern do not end it.
                    if (skippedRowCount > 25) {
                        break;
                    }
                    skippedRowCount++;
                }
            }
            // Backs up to the last accepted row: with the last match at row 200 and 27 misses,
            // stopRow is 227 here and 200 afterwards.
            stopRow -= skippedRowCount + 1;
            points[2] = new Point2D(previousRowLoc[0], stopRow);
            points[3] = new Point2D(previousRowLoc[1], stopRow);
        }
        if (stopRow - startRow < 10) {
            Arrays.fill(points, null);
        }
        return points;
    }

    private static Point2D[] findBarcodePatterns(BitMatrix image, int row, int column) {
        final int height = image.getHeight();
        final int width = image.getWidth();

        final Point2D[] result = new Point2D[8];
        copyPatterns(result,
                findRowPatterns(image, height, width, row, column, startPattern),
                leftMap);

        // The stop pattern is searched from the start pattern's top-right end, or from the
        // original position when no start pattern was found.
        int endRow = row;
        int endColumn = column;
        if (result[4] != null) {
            endColumn = (int) result[4].getX();
            endRow = (int) result[4].getY();
        }

        copyPatterns(result,
                findRowPatterns(image, height, width, endRow, endColumn, stopPattern),
                rightMap);
        return result;
    }

    private static void copyPatterns(Point2D[] target,
            Point2D[] source,
            int[] map) {
        for (int i = 0; i < map.length; i++) {
            target[map[i]] = source[i];
        }
    }

    /**
     * Scans one row from column and returns the begin column and the column just past the end of
     * the first window of runs that matches pattern, or null when none does.
     */
    private static int[] findPatternCounts(BitMatrix image,
            int column,
            int row,
            int width,
            int[] pattern,
            int[] counters) {

        Arrays.fill(counters, 0, counters.length, 0);

        int pixelDrift = 0;
        // step back over at most three set pixels to the left of the start column
        while (image.get(column, row) && column > 0 && pixelDrift < 3) {
            column--;
            pixelDrift++;
        }

        int patternLength = pattern.length;
        int begin = column;
        int position = 0;
        boolean isWhite = false;

        // isWhite false means the current run is black; a pixel of the current color extends that
        // run, and any other pixel starts the next run.
        while (column < width) {
            boolean bit = image.get(column, row);
            if (bit != isWhite) {
                counters[position]++;
            } else {
                if (position == patternLength - 1) {
                    if (computeVariance(counters, pattern) < 0.42f) {
                        return new int[]{begin, column};
                    }
                    // Drops the first black and white runs, adds their widths to begin and shifts
                    // the rest left by two, so index 0 stays on a black run.
                    begin += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, position - 1);
                    counters[position - 1] = 0;
                    counters[position] = 0;
                    position--;
                } else {
                    position++;
                }
                counters[position] = 1;
                isWhite = !isWhite;
            }
            column++;
        }
        // A match that ends at the row's edge returns the row's last column rather than one past
        // it.
        if (position == patternLength - 1) {
            if (computeVariance(counters, pattern) < 0.42f) {
                return new int[]{begin, column - 1};
            }
        }
        return null;
    }

    /**
     * Scores how far the run widths deviate from the pattern scaled to the measured width, as
     * total deviation over total pixels; infinity marks a rejected window.
     */
    private static float computeVariance(int[] counters, int[] pattern) {
        int length = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        // Example: start-pattern runs 17,2,2,2,2,2,2,5 total 34, so the unit is 2; the 1-pixel
        // deviations in the first and last runs give 2/34 ≈ 0.06, which is under 0.42.
        float unitBarWidth = (float) total / patternLength;
        float maxIndividualVariance = 0.8f * unitBarWidth;

        float totalVariance = 0.0f;
        for (int i = 0; i < length; i++) {
            int counter = counters[i];
            float scaledPattern = pattern[i] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
