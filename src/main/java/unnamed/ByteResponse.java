package unnamed;

import org.springframework.http.ResponseEntity;

/**
 * A reply of the REST client (Spring's ResponseEntity) with the other names the download screens
 * read its body (the downloaded bytes) by.
 */
public class ByteResponse<T> extends ResponseEntity<T> {

    public ByteResponse(ResponseEntity<T> response) {
        super(response.getBody(), response.getHeaders(), response.getStatusCode());
    }

    public byte[] getData() {
        return (byte[]) getBody();
    }

    public byte[] getBytes() {
        return (byte[]) getBody();
    }

    public byte[] body() {
        return (byte[]) getBody();
    }
}
