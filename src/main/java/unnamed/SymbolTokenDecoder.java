/*
 * Encodes text in mode 3, mapping each character to a value from 0 to 39 and writing the values
 * three at a time through TripleCharEncoder.flushTriplet. encode stays in this mode until a
 * look-ahead after a full triplet picks another mode. finish then steps pos back over unflushed
 * characters and may write 'þ'.
 */
package unnamed;

final class SymbolTokenDecoder extends TripleCharEncoder {
    SymbolTokenDecoder() {
    }

    /**
     * Carriage return maps to 0, '*' to 1, '>' to 2 and space to 3. Digits map to 4 through 13
     * ('7' gives 11), and A to Z to 14 through 39 ('C' gives 16). Any other character goes to
     * MathUtils.rejectCharacter and appends nothing. The return value is 1 in every case.
     */
    @Override
    int encodeChar(char value, StringBuilder buffer) {
        int v;
        switch (value) {
            case '\r':
                v = 0;
                break;
            case ' ':
                v = 3;
                break;
            case '*':
                v = 1;
                break;
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                v = value - '0' + 4;
                break;
            case '>':
                v = 2;
                break;
            default:
                if (value >= 'A' && value <= 'Z') {
                    v = value - 'A' + 14;
                } else {
                    MathUtils.rejectCharacter(value);
                    return 1;
                }
                break;
        }
        buffer.append((char) v);
        return 1;
    }

    @Override
    public void encode(EncoderContext2 context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.pos++;
            encodeChar(c, buffer);

            int count = buffer.length() % 3;
            if (count == 0) {
                // A full triplet is buffered; write it out
                TripleCharEncoder.flushTriplet(context, buffer);

                // Leave this mode when the look-ahead picks another one
                if (MathUtils.lookAhead(context.getText(), context.pos, getMode()) != getMode()) {
                    context.switchMode(0);
                    break;
                }
            }
        }
        finish(context, buffer);
    }

    @Override
    public int getMode() {
        return 3;
    }

    @Override
    void finish(EncoderContext2 context, StringBuilder buffer) {
        context.refreshCapacity();
        int available = context.getCapacityInfo().getCapacity() - context.getWrittenCount();
        int count = buffer.length();
        // Steps pos back by the number of buffered values, so characters not yet flushed count as
        // unread.
        context.pos -= count;
        // Skipped only when the remaining count equals the available space and neither exceeds 1,
        // as with 1 and 1.
        if (context.getRemainingCount() > 1 || available > 1 || context.getRemainingCount() != available) {
            context.write('þ');
        }
        if (context.getPendingMode() < 0) {
            context.switchMode(0);
        }
    }
}
