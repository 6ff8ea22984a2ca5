/*
 * Runs one POST off the main thread and reports back on it. doInBackground builds, encrypts and
 * sends the body, and leaves message and fileName in fields. onPostExecute then passes those
 * fields with the reply to the callback. Like any AsyncTask, an instance runs only once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.altetix.cscb.cscb.R;

import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Downloads a document (receipt, statement) the way ServerRequestTask sends an action: the values
 * the screen set, under their JSON names, encrypted with the same key and posted with the same
 * headers. A PDF reply reaches onDownloadComplete as "SUCCESS" with its file name and bytes; a text
 * reply (the server's "ALERT : ..." or "ERROR ...") is decrypted and handed over as the message.
 */
@SuppressLint("StaticFieldLeak")
public class DownloadTask extends AsyncTask<String, Void, ByteResponse<byte[]>> {
    private final Context context;
    private final DownloadCallback callback;
    private final String url;
    private final String action;
    private final RequestParams params;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask always runs after it.
     */
    private String message;
    /**
     * Set only for a PDF reply; it stays null for a text reply or a failure.
     */
    private String fileName;

    public DownloadTask(Context context, DownloadCallback callback, String url, String action, RequestParams params) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.action = action;
        this.params = params;
    }

    /**
     * Built from the stored android id and the encoded device value of this context. It is built
     * again for the encrypt and for the decrypt.
     */
    private String key() {
        return CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeValue(UiHelper.getDeviceValue(context)));
    }

    @Override
    protected ByteResponse<byte[]> doInBackground(String... ignored) {
        try {
            JSONObject body = new JSONObject();
            for (Map.Entry<String, Object> value : params.values.entrySet()) {
                String name = value.getKey();
                // Only the first letter of each name is lower-cased, so "AccountNo" becomes
                // "accountNo". An empty name throws here and ends in the ERROR path.
                body.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), value.getValue());
            }
            CryptoHelper helper = new CryptoHelper();
            RestTemplate restClient = new RestTemplate();
            // The two converters let the encrypted String body be written and the reply be read as
            // raw bytes, whatever its type.
            restClient.getMessageConverters().add(new StringHttpMessageConverter());
            restClient.getMessageConverters().add(new ByteArrayHttpMessageConverter());
            HttpEntity<String> entity = new HttpEntity<>(helper.encrypt(body.toString(), key()), AuthHeaderBuilder.buildAuthRequest(action, context));
            ByteResponse<byte[]> reply = new ByteResponse<>(restClient.postForEntity(url, entity, byte[].class));
            MediaType type = reply.getHeaders().getContentType();
            // Only the subtype is compared, ignoring case. A reply with no Content-Type takes the
            // text path.
            if (type != null && "pdf".equalsIgnoreCase(type.getSubtype())) {
                String disposition = reply.getHeaders().getFirst("Content-Disposition");
                int at = disposition == null ? -1 : disposition.indexOf("filename=");
                // The name is everything after "filename=" with quotes removed and trimmed. So
                // attachment; filename="stmt.pdf" gives stmt.pdf. Without the header, the action
                // plus ".pdf" is used.
                fileName = at < 0 ? action + ".pdf" : disposition.substring(at + 9).replace("\"", "").trim();
                message = "SUCCESS";
            } else {
                // A text body is read as UTF-8 and decrypted, and the reply object is still
                // returned so the callback gets both.
                message = helper.decrypt(new String(reply.getBody(), StandardCharsets.UTF_8), key());
            }
            return reply;
        } catch (Exception e) {
            // Any failure here (building the body, the request or the decryption) ends in this
            // branch. The null return makes onPostExecute show the generic network message, not
            // this text.
            message = "ERROR " + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ByteResponse<byte[]> reply) {
        // Without a callback the result is dropped.
        if (callback == null) {
            return;
        }
        if (reply == null) {
            callback.onError(context.getString(R.string.somethingwrongnet));
        } else {
            callback.onDownloadComplete(message, fileName, reply);
        }
    }
}
