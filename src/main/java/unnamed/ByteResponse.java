package unnamed;

import org.springframework.http.ResponseEntity;

/**
 * A reply of the REST client (Spring's ResponseEntity) with the other names the download screens
 * read its body by.
 */
public class ByteResponse<T> extends ResponseEntity<T> {

    public ByteResponse(ResponseEntity<T> response) {
        super(response.getBody(), response.getHeaders(), response.getStatusCode());
    }

    public T getData() {
        return getBody();
    }

    public T getBytes() {
        return getBody();
    }

    public T body() {
        return getBody();
    }
}
