package unnamed;

/**
 * Result of a download request: the reply's message, the file name and the downloaded bytes. The
 * screens name the success callback onDownloadComplete, onDownload, onSuccess or onResponse and
 * the error callback onError or onFailure; each name calls the next in its ring, so a callback
 * implements one of each.
 */
public interface DownloadCallback {

    default void onDownloadComplete(String message, String fileName, ByteResponse<byte[]> bytes) {
        onDownload(message, fileName, bytes);
    }

    default void onDownload(String message, String fileName, ByteResponse<byte[]> bytes) {
        onSuccess(message, fileName, bytes);
    }

    default void onSuccess(String message, String fileName, ByteResponse<byte[]> bytes) {
        onResponse(message, fileName, bytes);
    }

    default void onResponse(String message, String fileName, ByteResponse<byte[]> bytes) {
        onDownloadComplete(message, fileName, bytes);
    }

    default void onError(String error) {
        onFailure(error);
    }

    default void onFailure(String error) {
        onError(error);
    }
}
