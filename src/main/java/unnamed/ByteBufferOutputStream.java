/*
 * Streams bytes into a wrapped ByteBuffer at its current position; a write with too little room
 * left throws BufferOverflowException.
 */
package unnamed;

import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream {
	protected final ByteBuffer _buffer;
	
	public ByteBufferOutputStream(ByteBuffer buffer) {
		this._buffer = buffer;
	}
	
	@Override
	public void write(int b) {
		_buffer.put((byte) b);
	}
	
	@Override
	public void write(byte[] bytes, int offset, int length) {
		_buffer.put(bytes, offset, length);
	}
}
