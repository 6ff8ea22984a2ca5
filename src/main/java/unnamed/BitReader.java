package unnamed;

/**
 * Reads bits most-significant first and carries a read across byte boundaries. A read never
 * rewinds.
 */
public final class BitReader
{

    /**
     * Number of bits in each byte of the source.
     */
    private final static int BITS_PER_ENTRY = 8;

    private final byte[] data;

    // byte position
    private int bytePos;

    // bit position inside the current byte
    private int bitPos;

    /**
     * 
     * Create new BitReader using buffer byte array as source. All bit reading
     * operations on this instance will be performed using buffer as byte source
     * from bit level.
     * 
     * @param data
     *            data array used as byte input source for this bit reader
     */
    public BitReader( final byte[] data )
    {
        // The array is stored as given, not copied. A null array fails on the first
        // bitsAvailable() call.
        this.data = data;
    }

    /**
     * Gets number of bits available for reading
     * 
     * @return the number of available bits
     */
    public int bitsAvailable()
    {
        // Example: with 3 bytes, bytePos 1 and bitPos 3, this gives (3 - 1) * 8 - 3 = 13 bits.
        return ( data.length - bytePos ) * BITS_PER_ENTRY - bitPos;
    }

    /**
     * Gets the current bit offset for reading
     * 
     * @return the bit offset
     */
    public int getBitOffset()
    {
        return bitPos;
    }

    /**
     * Gets the current byte position
     * 
     * @return the byte position
     */
    public int getBytePosition()
    {
        return bytePos;
    }

    /**
     * Reads next int bitCount bits as value in int representation.
     * 
     * @param bitCount
     *            number of bits to read (range: 1 - 32)
     * @return next number as int value
     * @throws IllegalArgumentException
     *             if less then 1 or more then 32 bits are specified to read or
     *             there are not enough bits in stream to satisfy this request
     *             at given time
     */
    public int readBits( int bitCount )
    {
        // The bitsAvailable() check also guarantees that no read below goes past the end of data.
        if ( bitCount < 1 || bitCount > 32 || bitCount > bitsAvailable() )
        {
            throw new IllegalArgumentException( String.valueOf( bitCount ) );
        }

        int result = 0;

        // first use the bits left in a partially read byte
        if ( bitPos > 0 )
        {
            int availInCurrentByte = BITS_PER_ENTRY - bitPos;
            int toRead = Math.min( bitCount, availInCurrentByte );
            int bitsToNotRead = availInCurrentByte - toRead;
            // Example: bitPos 2 and bitCount 3 give avail 6, toRead 3, bitsToNotRead 3 and mask
            // 0x38. These are bits 5 to 3 of the byte.
            int mask = ( 0xFF >> ( BITS_PER_ENTRY - toRead ) ) << bitsToNotRead;
            result = ( mask & data[ bytePos ] ) >> bitsToNotRead;
            bitCount -= toRead;

            bitPos += toRead;
            // if byte is completely used
            if ( bitPos == BITS_PER_ENTRY )
            {
                bitPos = 0;
                bytePos++;
            }
        }

        if ( bitCount > 0 )
        {
            // read whole bytes
            while ( bitCount >= BITS_PER_ENTRY )
            {
                // The & 0xFF stops a negative byte from sign-extending into the high bits of
                // result.
                result = ( result << BITS_PER_ENTRY ) | ( data[ bytePos ] & 0xFF );
                bytePos++;
                bitCount -= BITS_PER_ENTRY;
            }

            // less then 8 bits remaining to read from the next byte
            if ( bitCount > 0 )
            {
                int freeBits = BITS_PER_ENTRY - bitCount;
                // Here bitPos is always 0, so the mask keeps the top bitCount bits. Example:
                // bitCount 3 gives mask 0xE0.
                int mask = ( 0xFF >> freeBits ) << freeBits;
                result = ( result << bitCount ) | ( ( mask & data[ bytePos ] ) >> freeBits );
                // This leaves bitPos between 1 and 7, so the byte is only partly consumed.
                bitPos += bitCount;
            }
        }

        return result;
    }

}
