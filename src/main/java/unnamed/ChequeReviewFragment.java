/*
 * Shows a cheque for confirmation and uploads it. The host supplies the captured images through
 * setFrontImage and setBackImage and the field texts through fragment arguments; both must be in
 * place before onCreateView runs, since that is the only place they are copied onto the screen.
 * Pressing submit derives an encrypted reference and asks for confirmation in a dialog. Only then
 * does submitCheque send the on-screen texts and compressed images as one encrypted payload. The
 * reply is decrypted, and either the returned reference number or the server's message is shown as
 * a toast.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

public class ChequeReviewFragment extends Fragment  {
    private TextView chequeNoView, chequeDateView, accountNoView, payeeView, amountWordsView, amountView, micrView, sanView, tranCodeView;
    ImageView frontImageView, backImageView;
    private Bitmap frontBitmap, backBitmap;
    /**
     * bankId starts empty and is filled in only by onSubmitClicked, so it holds whatever the last
     * submit read.
     */
    String themeColor, bankId = "";
    Button submitButton;
    RelativeLayout loadingPanel;
    /**
     * Default for any argument key that is missing, so such fields show blank text.
     */
    String emptyText = "";

    public void setFrontImage(Bitmap bitmap) {
        this.frontBitmap = bitmap;
    }

    public void setBackImage(Bitmap bitmap) {
        this.backBitmap = bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_review, container, false);

        loadingPanel = view.findViewById(R.id.loadingPanel);
        // Hidden until an upload starts; each upload callback hides it again.
        loadingPanel.setVisibility(View.GONE);

        chequeNoView = view.findViewById(R.id.tv_chequeNo);
        chequeDateView = view.findViewById(R.id.tv_chequeDate);
        accountNoView = view.findViewById(R.id.tv_accNo);
        micrView = view.findViewById(R.id.tv_MICRNo);
        sanView = view.findViewById(R.id.tv_SAN);
        tranCodeView = view.findViewById(R.id.tv_TRAN);
        amountView = view.findViewById(R.id.tv_chequeAmount);
        amountWordsView = view.findViewById(R.id.tv_chequeAmountWord);
        payeeView = view.findViewById(R.id.tv_chequePayee);
        frontImageView = view.findViewById(R.id.iv_imageDisplayFront);
        backImageView = view.findViewById(R.id.iv_imageDisplayBack);
        CardView cvFrontImage = view.findViewById(R.id.card_imageDisplayFront);
        CardView cvBackImage = view.findViewById(R.id.card_imageDisplayBack);
        submitButton = view.findViewById(R.id.btn_submit);
        themeColor = AppPreferences.getHeaderlight(getActivity());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(40);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored header colour must be a valid colour string such as "#1E88E5".
        shape.setColor(Color.parseColor(themeColor));
        submitButton.setBackgroundDrawable(shape);

        // Each image card is made visible only when its bitmap was set beforehand; otherwise the
        // card keeps the visibility the layout gives it.
        if (frontBitmap != null) {
            cvFrontImage.setVisibility(View.VISIBLE);
            frontImageView.setImageBitmap(frontBitmap);
        }

        if (backBitmap != null) {
            cvBackImage.setVisibility(View.VISIBLE);
            backImageView.setImageBitmap(backBitmap);
        }

        Button editButton = view.findViewById(R.id.btn_edit);

        Bundle bundle = getArguments();
        // Without arguments every field keeps the layout's text; the submit path later reads
        // whatever the views show.
        if (bundle != null) {
            chequeNoView.setText(bundle.getString("cheque_no", emptyText));
            chequeDateView.setText(bundle.getString("cheque_date", emptyText));
            accountNoView.setText(bundle.getString("acc_no", emptyText));
            micrView.setText(bundle.getString("micr_code", emptyText));
            sanView.setText(bundle.getString("san_no", emptyText));
            tranCodeView.setText(bundle.getString("tran_code", emptyText));
            amountView.setText(bundle.getString("cheque_amt", emptyText));
            amountWordsView.setText(bundle.getString("cheque_amt_in_words", emptyText));
            payeeView.setText(bundle.getString("payee_name", emptyText));
        }

        submitButton.setOnClickListener(this::onSubmitClicked);
        editButton.setOnClickListener(this::onBackClicked);

        return view;
    }

    private String encodeBitmap(Bitmap bitmap) {
        // A missing image returns null, and that null then goes into the payload map as the value
        // for its key.
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 30 trades image detail for size; the server's 413 reply for an oversized body is
        // handled in submitCheque.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Values are read back from the text views, not from the arguments, so the payload matches
     * what the user saw on screen.
     */
    private void submitCheque(String reference) {
        loadingPanel.setVisibility(View.VISIBLE);

        UploadRequest uploadRequest = new UploadRequest();

        Map<String, String> chb = new HashMap<>();
        chb.put("cheque_no", chequeNoView.getText().toString());
        chb.put("cheque_date", chequeDateView.getText().toString());
        chb.put("san_no", sanView.getText().toString());
        chb.put("tran_code", tranCodeView.getText().toString());
        chb.put("acc_no", accountNoView.getText().toString());
        chb.put("micr_code", micrView.getText().toString());
        chb.put("cheque_amt", amountView.getText().toString());
        chb.put("cheque_amt_in_words", amountWordsView.getText().toString());
        chb.put("payee_name", payeeView.getText().toString());
        chb.put("cheque_front", encodeBitmap(frontBitmap));
        chb.put("cheque_back", encodeBitmap(backBitmap));

        Map<String, String> requestPayload = new HashMap<>();
        // The whole field map, images included, is encrypted into a single string under the key
        // data; the server's reply uses the same wrapping.
        requestPayload.put("data", Crypto.encrypt(chb));

        uploadRequest.upload(requestPayload, reference, bankId).enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> apiCall, Response<String> apiResponse) {
                // These run before the isAdded check, so they happen on every reply.
                loadingPanel.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                // A reply that comes after the user has left this screen has nowhere to be shown.
                if (!isAdded()) {
                    return;
                }
                if (apiResponse.code() == 200) {
                    String result = apiResponse.body();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The body is JSON whose data field is itself encrypted JSON; a
                        // status_code of "1" means success and carries ref_no, while any other
                        // value carries a message.
                        JSONObject jsonObject1 = new JSONObject(Crypto.decrypt(jsonObject.getString("data")));
                        if(jsonObject1.getString("status_code").equals("1")) {
                            onReferenceReceived(jsonObject1.getString("ref_no"));
                        } else {
                            Toast.makeText(requireActivity(), jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A reply that is not valid JSON is caught here, and the user gets no
                        // message.
                        e.getMessage();
                    }
                } else {
                    // 413 is the HTTP status for a body that is too large, and here it gets the
                    // image-specific error text; all other non-200 codes share the generic error.
                    if (apiResponse.code() == 413) {
                        Toast.makeText(requireActivity(), getString(R.string.imageerror), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable throwable) {
                // Network failures end the same way as error replies: the spinner is hidden, the
                // button is re-enabled, and a generic toast appears only if the fragment is still
                // attached.
                loadingPanel.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                if (isAdded()) {
                    Toast.makeText(requireActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onReferenceReceived(String reference) {
        // requireActivity throws if the fragment is detached; the caller only reaches here after
        // its own isAdded check.
        Toast.makeText(requireActivity(), getString(R.string.ref_no1) + " " + reference, Toast.LENGTH_LONG).show();
    }

    private void onSubmitClicked(View view) {
        // The button is disabled while the reference is derived; both outcomes below re-enable it,
        // so it stays enabled during the dialog and the upload.
        submitButton.setEnabled(false);
        CryptoHelper cryptoHelper = new CryptoHelper();
        String reference = null;
        try {
            String mobileNo = AppPreferences.getMobileno(getActivity());
            String myAndroidID = AppPreferences.getAndroidid(getActivity());
            // The reference is the mobile number encrypted with a key derived from the Android ID
            // and a digest of a device value; any exception here leaves reference null.
            reference = cryptoHelper.encrypt(mobileNo, CryptoHelper.deriveKey(myAndroidID, UiHelper.digest(UiHelper.getDeviceValue(getActivity()))));

            // This is read after the reference, so if the encryption throws, bankId keeps its
            // previous value.
            bankId = Prefs.get(requireContext()).getString("PPAYBANKID", "");
        } catch (Exception e) {
            e.getMessage();
        }

        // A null reference, from any exception above, leads to the mobile-not-found toast instead
        // of the dialog.
        if (reference != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(getString(R.string.warning));
            alertDialog.setMessage(getString(R.string.warningmessage));
            String finalReference = reference;
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Continue", (dialogInterface, which) -> onContinueClicked(finalReference, dialogInterface, which));
            // Edit only dismisses the dialog and leaves this screen as it is.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.edit), (dialogInterface, which) -> onEditClicked(dialogInterface, which));
            submitButton.setEnabled(true);
            alertDialog.show();
        } else {
            Toast.makeText(requireActivity(), getString(R.string.MobileNotFound), Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
        }

    }

    private void onContinueClicked(String reference, DialogInterface dialogInterface, int which) {
        submitCheque(reference);
    }

    private static void onEditClicked(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void onBackClicked(View view) {
        // Nothing happens when the fragment has no manager, such as when it is not attached.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
