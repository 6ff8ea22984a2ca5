/*
 * An Iterator of Byte with nextByte, which returns the next element as a primitive byte.
 */
package unnamed;

import java.util.Iterator;

public interface ByteIterator extends Iterator<Byte> {
	byte nextByte();
}
