/*
 * Turns message characters into codewords. Each character maps to one or more values from 0 to 39,
 * and every three values pack into two codewords. encode reads characters from context.pos,
 * tracking capacity with updateSymbolInfo, and stops when the look-ahead picks another mode or the
 * input ends. At the end of input it backs off characters whose values would leave a partial
 * triplet that cannot fit. encodeTail takes all remaining input, cuts back to the last full
 * triplet if the tail does not fit, and writes codeword 230 first. Both paths end in finish, which
 * writes the triplets, settles 0, 1 or 2 leftover values, and signals encoder 0.
 */
package unnamed;

class TripleCharEncoder implements Encoder2 {

    /**
     * Deletes the last lastCount values and moves pos back one. It returns the value count that
     * encodeChar gives for the character now at pos, writing those values into the discarded
     * removed buffer.
     */
    private int backtrack(EncoderContext2 context, StringBuilder buffer, StringBuilder removed, int lastCount) {
        int length = buffer.length();
        buffer.delete(length - lastCount, length);

        context.pos--;
        int lastCount2 = encodeChar(context.getCurrentChar(), removed);

        context.resetSymbolInfo();

        return lastCount2;
    }

    // Packs three values (0..39) into two codewords
    private static String packTriplet(final CharSequence buffer) {
        // Computes base 40 plus one. For values 14, 15, 16 ("ABC"): 14*1600 + 15*40 + 16 + 1 =
        // 23017, which gives codewords 89 (23017/256) and 233 (the remainder). The largest
        // possible sum, 64000, keeps the first codeword at or below 250.
        int c1 = buffer.charAt(0) * (40 * 40) + buffer.charAt(1) * 40 + buffer.charAt(2) +
                1;
        char c1PlusC2 = (char) (c1 / 256);
        char c3 = (char) (c1 % 256);
        return new String(new char[]{c1PlusC2, c3});
    }

    static void flushTriplet(final EncoderContext2 context, StringBuilder buffer) {
        context.writeCodewords(packTriplet(buffer));
        buffer.delete(0, 3);
    }

    @Override
    public void encode(EncoderContext2 context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.pos++;

            int lastCount = encodeChar(c, buffer);

            // Counts only full triplets. For example, 7 values hold two triplets, so 4 codewords
            // are pending.
            int unwritten = (buffer.length() / 3) * 2;

            int curCodewordCount = context.getCodewordCount() + unwritten;
            context.updateSymbolInfo(curCodewordCount);
            int remaining = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

            if (!context.hasMoreCharacters()) {
                // Drop trailing values that would not fill a triplet in the remaining space
                StringBuilder removed = new StringBuilder();
                // Two leftover values are kept only when exactly 2 codewords remain.
                if ((buffer.length() % 3) == 2 && remaining != 2) {
                    lastCount = backtrack(context, buffer, removed, lastCount);
                }

                // One leftover value is kept only when exactly 1 codeword remains and the last
                // character took at most 3 values.
                while ((buffer.length() % 3) == 1 && (lastCount > 3 || remaining != 1)) {
                    lastCount = backtrack(context, buffer, removed, lastCount);
                }
                break;
            }

            // The mode is checked only at a triplet boundary, so a switch never splits a triplet.
            if (buffer.length() % 3 == 0) {
                int c2 = MathUtils.lookAheadTest(context.getMessage(), context.pos, getMode());
                if (c2 != getMode()) {
                    context.signalEncoderChange(0);
                    break;
                }
            }
        }

        finish(context, buffer);
    }

    // Returns the number of values appended for the character
    int encodeChar(char c, StringBuilder sb) {
        // Returns 1 for space, digits and A–Z. It returns 2 for a shift value plus one value. For
        // a character above 127 it returns 2 plus the count for c-128: 200 gives 1, 30, then 21
        // for 'H', which is 3.
        int shiftCharCount = 1;
        if (c == ' ') {
            sb.append('\3');
        } else if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 65 + 14));
        } else if (c < ' ') {
            sb.append('\0');
            sb.append(c);
            shiftCharCount = 2;
        } else if (c <= '/') {
            sb.append('\1');
            sb.append((char) (c - 33));
            shiftCharCount = 2;
        } else if (c <= '@') {
            sb.append('\1');
            sb.append((char) (c - 58 + 15));
            shiftCharCount = 2;
        } else if (c <= '_') {
            sb.append('\1');
            sb.append((char) (c - 91 + 22));
            shiftCharCount = 2;
        } else if (c <= 127) {
            sb.append('\2');
            sb.append((char) (c - 96));
            shiftCharCount = 2;
        } else {
            sb.append("\1\u001E");
            int shiftCharCount2 = 2 + encodeChar((char) (c - 128), sb);
            shiftCharCount = shiftCharCount2;
        }
        return shiftCharCount;
    }

    void encodeTail(EncoderContext2 context) {
        StringBuilder buffer = new StringBuilder();

        int lastPos = context.pos;
        int backPos = 0;
        int lastCount = 0;

        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.pos++;

            lastCount = encodeChar(c, buffer);

            if (buffer.length() % 3 == 0) {
                lastPos = context.pos;
                backPos = buffer.length();
            }
        }

        // A length that differs from backPos means the input ends partway through a triplet. The
        // extra 1 counts the 230 codeword written below.
        if (backPos != buffer.length()) {
            int unwritten = (buffer.length() / 3) * 2;
            int curCodewordCount = context.getCodewordCount() + unwritten + 1;
            context.updateSymbolInfo(curCodewordCount);
            int remaining = context.getSymbolInfo().getDataCapacity() - curCodewordCount;
            // The fit rules match encode's end-of-input rules. When they fail, the buffer and pos
            // roll back to the last full triplet.
            if ((buffer.length() % 3 == 2 && remaining != 2) || (buffer.length() % 3 == 1 && (lastCount > 3 || remaining != 1))) {
                buffer.setLength(backPos);
                context.pos = lastPos;
            }
        }
        if (buffer.length() > 0) {
            context.writeCodeword((char) 230);
        }

        finish(context, buffer);
    }

    /**
     * Compared with the lookAheadTest result in encode.
     */
    public int getMode() {
        return 1;
    }

    void finish(EncoderContext2 context, StringBuilder s) {
        int unwritten = (s.length() / 3) * 2;

        int rest = s.length() % 3;
        int curCodewordCount = context.getCodewordCount() + unwritten;

        context.updateSymbolInfo(curCodewordCount);
        int remaining = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

        // Two leftovers are padded with value 0 to form a full triplet. Codeword 254 follows only
        // if input remains.
        if (rest == 2) {
            s.append('\0');
            while (s.length() >= 3) {
                flushTriplet(context, s);
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword((char) 254);
            }
        } else if (remaining == 1 && rest == 1) {
            while (s.length() >= 3) {
                flushTriplet(context, s);
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword((char) 254);
            }
            context.pos--;
        } else if (rest == 0) {
            while (s.length() >= 3) {
                flushTriplet(context, s);
            }
            if (remaining > 0 || context.hasMoreCharacters()) {
                context.writeCodeword((char) 254);
            }
        } else {
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        context.signalEncoderChange(0);
    }
}
