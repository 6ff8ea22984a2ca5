/*
 * Checks the row indicator entries on one side of a barcode region against a shared layout.
 * deriveConstraints refreshes each entry's row, takes a vote on the layout values that the entries
 * carry, rejects implausible results and removes entries that disagree. buildCounts then prunes
 * out-of-sequence rows and counts the entries in each row. applyConstraints takes a layout from
 * elsewhere and removes entries that conflict with it or break the row order. isLeft picks which
 * corners bound the walk and shifts the row phase by 2 on the right side.
 */
package unnamed;

final class IndicatorColumn extends ResultColumn {
    private final boolean isLeft;

    IndicatorColumn(BarcodeRegion grid, boolean isLeft) { super(grid); this.isLeft = isLeft; }

    private void pruneSpans(BarcodeLayout constraints) {
        BarcodeRegion grid = getRegion();
        Point2D start = isLeft ? grid.getTopLeft() : grid.getTopRight();
        Point2D end = isLeft ? grid.getBottomLeft() : grid.getBottomRight();
        // Entry indexes come from the y of this side's top and bottom corners, so only entries
        // between them are walked, and the end index itself is excluded.
        int startIdx = toEntryIndex((int) start.getY()), endIdx = toEntryIndex((int) end.getY());
        CodeEntry[] columns = getEntries();
        int prev = -1, consecCount = 0, consecLen = 1;
        for (; startIdx < endIdx; ++startIdx) {
            CodeEntry column = columns[startIdx];
            if (column == null) continue;
            column.refreshRow();
            // r is the step from the last accepted row: 0 repeats it, 1 moves to the next row, and
            // any other step whose row is at or past the layout's row count removes the entry and
            // leaves prev unchanged.
            int r = column.getRow() - prev;
            if (r == 0) consecCount++;
            else {
                if (r == 1) consecLen = Math.max(consecLen, consecCount);
                else if (column.getRow() >= constraints.getRowCount()) { columns[startIdx] = null; continue; }
                consecCount = 1;
                prev = column.getRow();
            }
        }
    }

    private void filterByConstraints(CodeEntry[] columns, BarcodeLayout constraints) {
        for (int i = 0; i < columns.length; ++i) {
            CodeEntry column = columns[i];
            if (column == null) continue;
            // Only the value mod 30 is compared; for example, a value of 35 gives c = 5.
            int c = column.getValue() % 30, r = column.getRow();
            if (r > constraints.getRowCount()) { columns[i] = null; continue; }
            // The shift of 2 aligns right-side rows with the left-side phase; for example, right
            // row 4 becomes 6, and 6 % 3 = 0 checks the upper row count.
            if (!isLeft) r += 2;
            // the row position modulo 3 decides which layout value the entry carries
            switch (r % 3) {
                case 0:
                    if (c * 3 + 1 != constraints.getUpperRowCount()) columns[i] = null; break;
                case 1:
                    // Phase 1 packs two values: for c = 5, c / 3 = 1 must equal the error level
                    // and c % 3 = 2 must equal the lower row count.
                    if (c / 3 != constraints.getErrorLevel() || c % 3 != constraints.getLowerRowCount()) columns[i] = null; break;
                case 2:
                    if (c + 1 != constraints.getColumnCount()) columns[i] = null; break;
            }
        }
    }

    private void resetEntries() { for (CodeEntry column : getEntries()) if (column != null) column.refreshRow(); }

    void applyConstraints(BarcodeLayout constraints) {
        CodeEntry[] columns = getEntries();
        // Rows are refreshed before filtering so the phase checks use current row numbers.
        resetEntries();
        filterByConstraints(columns, constraints);
        BarcodeRegion grid = getRegion();
        Point2D start = isLeft ? grid.getTopLeft() : grid.getTopRight();
        Point2D end = isLeft ? grid.getBottomLeft() : grid.getBottomRight();
        int startIdx = toEntryIndex((int) start.getY()), endIdx = toEntryIndex((int) end.getY());
        int separation = -1, consecCount = 0, consecLen = 1;
        for (; startIdx < endIdx; ++startIdx) {
            CodeEntry column = columns[startIdx];
            if (column == null) continue;
            // separation holds the last accepted row and starts at -1, so the first entry's step
            // is its row plus 1.
            int r = column.getRow() - separation;
            if (r == 0) consecCount++;
            else {
                // A step of 1 updates the longest run. A backward step, a row at or past the row
                // count, or a step larger than startIdx removes the entry.
                if (r == 1) consecLen = Math.max(consecLen, consecCount);
                else if (r < 0 || column.getRow() >= constraints.getRowCount() || r > startIdx) { columns[startIdx] = null; continue; }
                else {
                    // drop the entry if any of the preceding slots within the gap is already filled
                    r = consecLen > 2 ? (consecLen - 2) * r : r;
                    // After scaling, a step of 2 with consecLen 4 becomes 4 slots to check; if
                    // that count reaches startIdx, the entry is removed without checking the
                    // slots.
                    boolean continuesSequence = r >= startIdx;
                    for (int j = 1; j <= r && !continuesSequence; ++j)
                        continuesSequence = (columns[startIdx - j] != null);
                    if (continuesSequence) { columns[startIdx] = null; continue; }
                }
                consecCount = 1;
                separation = column.getRow();
            }
        }
    }

    BarcodeLayout deriveConstraints() {
        CodeEntry[] columns = getEntries();
        ValueTally xs = new ValueTally(), ys = new ValueTally(), sums = new ValueTally(), diffs = new ValueTally();
        for (CodeEntry column : columns) {
            if (column == null) continue;
            column.refreshRow();
            int c = column.getValue() % 30, r = column.getRow();
            if (!isLeft) r += 2;
            switch (r % 3) {
                case 0: ys.add(c * 3 + 1); break;
                case 1: diffs.add(c / 3); sums.add(c % 3); break;
                case 2: xs.add(c + 1); break;
            }
        }
        // The vote is rejected if any tally is empty, the column count is below 1, or the upper
        // plus lower row count falls outside 3 to 90.
        if (xs.getTopValues().length == 0 || ys.getTopValues().length == 0 || sums.getTopValues().length == 0
            || diffs.getTopValues().length == 0 || xs.getTopValues()[0] < 1 || (ys.getTopValues()[0] + sums.getTopValues()[0]) < 3
            || (ys.getTopValues()[0] + sums.getTopValues()[0]) > 90) return null;
        BarcodeLayout constraints = new BarcodeLayout(xs.getTopValues()[0], ys.getTopValues()[0], sums.getTopValues()[0], diffs.getTopValues()[0]);
        // Entries that disagree with the winning values are nulled, so buildCounts counts only
        // consistent entries.
        filterByConstraints(columns, constraints);
        return constraints;
    }

    int[] buildCounts() {
        BarcodeLayout constraints = deriveConstraints();
        if (constraints == null) return null;
        pruneSpans(constraints);
        int dim = constraints.getRowCount();
        int[] counts = new int[dim];
        // Rows at or past dim are left out; for example, a row count of 10 gives counts for rows 0
        // to 9.
        for (CodeEntry column : getEntries()) if (column != null && column.getRow() < dim) ++counts[column.getRow()];
        return counts;
    }

    boolean getIsLeft() { return isLeft; }

    @Override public String toString() { return "IsLeft: " + isLeft + "\n" + super.toString(); }
}
