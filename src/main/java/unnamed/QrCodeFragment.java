/*
 * Shows the logged-in customer's QR code. It decrypts the stored user details, takes the
 * userConfigurationDTO, and joins name, customer number and mobile number into three lines. Those
 * lines are both shown as text and encoded into a 512 by 512 black-and-white QR bitmap. Any
 * failure along that path shows the error string instead, and no image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

/** The customer's own QR code (name, customer number and mobile number of the logged-in user), from ProfileFragment. */
public class QrCodeFragment extends Fragment {
    /**
     * The QR side in pixels, used both as the encoder's requested size and as the bitmap's width
     * and height, so the pixel array holds SIZE × SIZE entries.
     */
    private static final int SIZE = 512;
    private Context context;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_qr_code, container, false);
        // The theme colour must be a string Color.parseColor accepts, or view creation throws.
        String themeColor = AppPreferences.getHeaderlight(context);
        RelativeLayout header = view.findViewById(R.id.rlay_header);
        header.setBackgroundColor(Color.parseColor(themeColor));
        ((TextView) view.findViewById(R.id.text_header)).setText(getString(R.string.generate_qr_code));
        view.findViewById(R.id.img_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        TextView details = view.findViewById(R.id.text_qr_details);
        ImageView image = view.findViewById(R.id.img_qr_code);
        try {
            // The user details are stored encrypted under a key built from the Android id and an
            // encoded seed, so both must match what was used when they were stored.
            String user = new CryptoHelper().decrypt(AppPreferences.getUserdetails(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeSeed(UiHelper.getSeed(context))));
            // getJSONObject throws when the key is missing, which lands in the catch and shows the
            // error text.
            JSONObject dto = new JSONObject(user).getJSONObject("userConfigurationDTO");
            // optString returns "" for a missing field, so an absent name or number leaves a blank
            // part instead of failing. The three lines are joined by \n, and the QR code encodes
            // the same text that is shown.
            String text = dto.optString("firstName") + " " + dto.optString("lastName") + "\n"
                    + dto.optString("bankCustomerNumber") + "\n" + dto.optString("mobileNumber");
            details.setText(text);
            image.setImageBitmap(encode(text));
        } catch (Exception e) {
            // The image stays empty here; only the message text is set.
            details.setText(R.string.somethingwrongdata);
        }
        return view;
    }

    /**
     * Encodes text as a QR code and renders each module of the SIZE × SIZE BitMatrix as one black
     * or white pixel in row-major order. For example, the cell at x=3, y=2 goes to index 2*512+3 =
     * 1027. It throws WriterException when the text cannot be encoded.
     */
    static Bitmap encode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // Creates an ARGB_8888 bitmap straight from the pixel array, with the stride equal to
        // SIZE.
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
