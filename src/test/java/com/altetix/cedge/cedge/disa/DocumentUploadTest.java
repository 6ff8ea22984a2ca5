package com.altetix.cedge.cedge.disa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.altetix.cedge.cedge.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.cscb.cscb.R;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import testsupport.AccountsSupport;
import testsupport.StartSupport;
import unnamed.ApiService;
import unnamed.CryptoUtil;

/**
 * Account-opening documents: the applicant photographs and crops each document on the documents step; the
 * Aadhaar front is read (text recognition) for the number, masked and uploaded, and Next moves the
 * application on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentUploadTest {
    static final String MOBILE = "9000000027";
    static final String GROUPED = "2345 6789 0123";
    private MainScreenStateActivity main;

    @Before
    public void instantAccountChosen() throws Exception {
        main = documentsStep();
    }

    /** A verified applicant who chose the instant account (flow 1), on the documents step; a camera app on the device. */
    static MainScreenStateActivity documentsStep() throws Exception {
        AccountsSupport.verifiedApplicant(MOBILE);
        Map<String, String> flow = new HashMap<>();
        flow.put("flow", "1");
        new ApiService().requestAppFlow(data(flow), MOBILE).execute();
        // what the OTP login (CustomerOTPVerificationActivity, state 11) keeps from the applicant's details
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("appFlow", "1").putString("primaryIdNumber", GROUPED.replace(" ", "")).commit();
        camera();
        return Robolectric.buildActivity(MainScreenStateActivity.class, new Intent().putExtra("screen_state", "11")).setup().get();
    }

    /** A camera app on the device (and the FileProvider roots of this test's storage). */
    static void camera() throws Exception {
        ComponentName camera = new ComponentName("camera", "camera.Capture");
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, captures);
        // FileProvider keeps the first test's storage roots; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void documentsAreReadUploadedAndTheApplicationMovesOn() throws Exception {
        capture(main, R.id.btn_documentUpload_Signature, picture("Asha Kulkarni"));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_Signature) != null);
        // a picture without the number is to be taken again
        capture(main, R.id.btn_documentUpload_aadhaarCardFront, picture("GOVERNMENT OF INDIA"));
        String retry = main.getString(R.string.retryUnabletoReadAadhaarFront);
        StartSupport.waitFor(() -> retry.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_errMsgAadhaarFront).getVisibility());
        assertNull(shown(main, R.id.circleImageView_documentUpload_aadhaarCardFront));
        capture(main, R.id.btn_documentUpload_aadhaarCardFront, picture(GROUPED));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_aadhaarCardFront) != null);
        assertEquals(View.GONE, main.findViewById(R.id.tv_errMsgAadhaarFront).getVisibility());
        // the first two groups of the number are blacked out, the last one stays readable
        Bitmap front = shown(main, R.id.circleImageView_documentUpload_aadhaarCardFront);
        assertTrue(dark(front.getPixel(210, 300)));
        assertFalse(dark(front.getPixel(370, 300)));
        capture(main, R.id.btn_documentUpload_aadhaarCardBack, picture("UNIQUE IDENTIFICATION AUTHORITY OF INDIA"));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_aadhaarCardBack) != null);

        choose(main, "Election ID Card");
        ((EditText) main.findViewById(R.id.edit_detailstype)).setText("ABC1234567");
        capture(main, R.id.btn_documentUpload_secondIdProof, picture("ELECTION COMMISSION OF INDIA"));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_secondIDProof) != null);
        uploaded();
        main.findViewById(R.id.btn_documentUpload_Next).performClick();

        // the server took the documents and moved the application on to the personal details
        assertMovedOn();
    }

    /** A front with the name and the birth date above the number is taken at once, with no retry message. */
    @Test
    public void aFrontWithNameAndBirthDateAboveTheNumberIsTakenWithoutARetry() throws Exception {
        capture(main, R.id.btn_documentUpload_aadhaarCardFront, picture("Asha Kulkarni", "DOB: 14/08/1990", GROUPED));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_aadhaarCardFront) != null);
        assertEquals(View.GONE, main.findViewById(R.id.tv_errMsgAadhaarFront).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The second ID's list starts on its prompt, not on an ID type. */
    @Test
    public void theSecondIdStartsOnItsPrompt() {
        Spinner proofs = main.findViewById(R.id.spin_DocumentsUpload_secondIdProof);
        assertEquals(main.getString(R.string.selectidproof), String.valueOf(proofs.getSelectedItem()));
    }

    /** The copy of the crop that text recognition reads is put in the shared pictures and taken out again. */
    @Test
    public void theAadhaarCopyDoesNotStayInTheSharedPictures() throws Exception {
        capture(main, R.id.btn_documentUpload_aadhaarCardFront, picture(GROUPED));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_aadhaarCardFront) != null);
        ShadowContentResolver pictures = shadowOf(main.getContentResolver());
        assertEquals(1, pictures.getInsertStatements().stream()
                .filter(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())).count());
        assertEquals(1, pictures.getDeletedUris().stream()
                .filter(uri -> uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/")).count());
    }

    @Test
    public void nextAsksForTheSignatureFirst() {
        main.findViewById(R.id.btn_documentUpload_Next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartSupport.dialogText().contains(main.getString(R.string.signaturenotcaptured)));
        assertEquals("11", screenState());
    }

    /** Waits until the last picture's upload is answered: its loading dialog keeps the screen until then. */
    static void uploaded() {
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The server's application reaches the personal details (screen state 12). */
    static void assertMovedOn() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!"12".equals(screenState()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("12", screenState());
    }

    /** Chooses the second ID proof of that name. */
    static void choose(Activity main, String proof) {
        Spinner proofs = main.findViewById(R.id.spin_DocumentsUpload_secondIdProof);
        for (int i = 0; i < proofs.getCount(); i++) {
            if (proofs.getItemAtPosition(i).toString().equals(proof)) {
                proofs.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera writes its picture where the screen asked; the crop keeps it whole. */
    static void capture(Activity main, int button, Bitmap picture) throws Exception {
        main.findViewById(button).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        write(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        StartSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent crop = shadowOf(main).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        write(cropped, picture);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(Uri uri, Bitmap picture) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(jpeg(picture));
        }
    }

    private static byte[] jpeg(Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A white card, 1000 x 600, with lines printed large, the last one across its middle and the others above it. */
    static Bitmap picture(String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < lines.length; i++) {
            paint.setTextSize(64);
            paint.setTextSize(Math.min(64, 64 * 880 / paint.measureText(lines[i])));
            canvas.drawText(lines[i], 60, 322 - (lines.length - 1 - i) * 70, paint);
        }
        return bitmap;
    }

    /** The picture an image of the screen shows once a capture is taken, or null. */
    static Bitmap shown(Activity main, int image) {
        Drawable drawable = ((ImageView) main.findViewById(image)).getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap != null && bitmap.getWidth() == 1000 ? bitmap : null;
    }

    private static boolean dark(int pixel) {
        return Color.red(pixel) < 60 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    static String screenState() {
        try {
            String reply = new ApiService().requestKycStatus(data(new HashMap<>()), MOBILE).execute().body();
            return new JSONObject(CryptoUtil.decrypt(new JSONObject(reply).getString("data"))).getString("screen_state");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> data(Map<String, String> fields) {
        Map<String, String> body = new HashMap<>();
        body.put("data", CryptoUtil.encrypt(fields));
        return body;
    }
}
