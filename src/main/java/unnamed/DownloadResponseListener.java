package unnamed;

/** DownloadCallback under the name of the fixed-deposit screen. */
public interface DownloadResponseListener extends DownloadCallback {
}
