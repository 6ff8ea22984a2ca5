/*
 * Collects the details of one cheque (number, date, account, MICR, SAN, transaction code, amount,
 * amount in words and payee), plus optional camera photos of its front and back, and hands them to
 * a review screen. onCreateView wires every field to a handler and starts fetchAccounts, whose
 * asynchronous reply fills accountMap and builds accountDialog; until that reply arrives, tapping
 * the account field opens nothing. Photos come back through onActivityResult, keyed by
 * frontRequestCode or backRequestCode, and a side counts as attached only while its layout is
 * visible. validateAndContinue checks the fields in a fixed order and stops at the first failure
 * with a toast; on success it passes the values as string arguments, and the bitmaps by setter, to
 * ChequeReviewFragment.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altetix.cscb.cscb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

public class ChequeDetailFragment extends Fragment {
    RelativeLayout loadingPanel;
    private LinearLayout frontImageLayout, backImageLayout;
    private ImageView frontImageView, backImageView;
    private EditText accNoField, micrField;
    private View rootView;
    /**
     * Six fixed codes shown by tranCodeDialog; each has two characters, which is what the length
     * check in validateAndContinue expects.
     */
    private ArrayList<String> tranCodes;
    /**
     * Key is the display label "acc_no : acc_type" and value is the bare acc_no; the dialog lists
     * the keys and a selection writes the value into accNoField. Identical labels collapse into
     * one entry, and as a HashMap it does not keep the order of the server reply.
     */
    private Map<String, String> accountMap;
    /**
     * accountDialog stays null until a fetch succeeds with at least one account, so every use of
     * it checks for null first.
     */
    private SearchableListDialog accountDialog, tranCodeDialog;
    /**
     * The two codes let onActivityResult tell which side a captured photo belongs to, since both
     * sides use the same capture intent.
     */
    private final int frontRequestCode = 1000, backRequestCode = 1001;
    /**
     * Stays empty if reading preferences fails; an empty id matches neither bank code compared
     * below, so the default hint, sample image and SAN rules apply.
     */
    String bankId="";
    /**
     * Parsed with Color.parseColor, so the stored value must be a colour string that method
     * accepts, or onCreateView throws IllegalArgumentException.
     */
    String themeColor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_cheque_detail2, container, false);
        // One Calendar shared by the picker and its date-set listener, so the picker reopens on
        // the last chosen date (today on first use).
        final  Calendar myCalendar = Calendar.getInstance();
        loadingPanel=rootView.findViewById(R.id.loadingPanel);
        // Hidden at start; fetchAccounts shows it while the account request runs.
        loadingPanel.setVisibility(View.GONE);
         EditText editChequeNo = rootView.findViewById(R.id.editChequeNo);
         EditText editChequeDate = rootView.findViewById(R.id.editChequeDate);
         accNoField = rootView.findViewById(R.id.editAccNo);
         EditText editSAN = rootView.findViewById(R.id.editSAN);
         TextView tv_SANHint = rootView.findViewById(R.id.tv_SANHint);
         EditText editTran = rootView.findViewById(R.id.editTran);
         EditText editChequeAmountNumber = rootView.findViewById(R.id.editChequeAmountNumber);
         EditText editChequeAmountWord = rootView.findViewById(R.id.editChequeAmountWord);
         micrField = rootView.findViewById(R.id.editMICR);
         EditText editChequePayee = rootView.findViewById(R.id.editChequePayee);

         ImageButton ib_imageDeleteFront = rootView.findViewById(R.id.ib_imageDeleteFront);
         ImageView iv_imageCardLogo = rootView.findViewById(R.id.iv_imageCardLogo);
         frontImageLayout = rootView.findViewById(R.id.ll_imageFront);
         frontImageView = rootView.findViewById(R.id.iv_imageDisplayFront);
         ImageButton ib_imageDeleteBack = rootView.findViewById(R.id.ib_imageDeleteBack);
         backImageLayout = rootView.findViewById(R.id.ll_imageBack);
         backImageView = rootView.findViewById(R.id.iv_imageDisplayBack);

         CardView card_view_photo = rootView.findViewById(R.id.card_view_photo);
         Button btn_continue = rootView.findViewById(R.id.btn_continue);
        ImageButton ib_help = rootView.findViewById(R.id.ib_help);

        themeColor=AppPreferences.getHeaderlight(getActivity());
        // Rounded rectangle in the theme colour with a 40 pixel corner radius, used as the
        // continue button's background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(themeColor));
        drawable.setCornerRadius(40);
        btn_continue.setBackgroundDrawable(drawable);
        iv_imageCardLogo.setColorFilter(Color.parseColor(themeColor));
        String mobileno=null;
        CryptoHelper cryptoHelper=new CryptoHelper();
        try {
            // The stored mobile number is decrypted with a key derived from the Android id and the
            // encoded device identifier. bankId is read only after decryption succeeds, so any
            // exception leaves both mobileno null and bankId empty.
            mobileno=cryptoHelper.decrypt(AppPreferences.getMobileno(getActivity()),CryptoHelper.deriveKey(AppPreferences.getAndroidid(getActivity()), AppUtils.encodeValue(AppUtils.getDeviceIdentifier(getActivity()))));
            bankId = Prefs.get(requireContext())
                    .getString("PPAYBANKID", "");

        }
        catch (Exception e)
        {
            e.getMessage();
        }
        // The SAN hint depends on the bank id; the same id also enables the extra SAN check in
        // validateAndContinue.
        tv_SANHint.setText(getString(bankId.equals("BCCB")?R.string.enterSan:R.string.noSan));
        accountMap = new HashMap<>();

        tranCodes = new ArrayList<>();
        tranCodes.add("10");
        tranCodes.add("11");
        tranCodes.add("13");
        tranCodes.add("29");
        tranCodes.add("30");
        tranCodes.add("31");


        // Built once per view; the chosen code is written into editTran, and the list position is
        // ignored.
        tranCodeDialog = new SearchableListDialog(getActivity(), tranCodes, "Select or Search", R.style.DialogAnimations_SmileWindow,"cancel");
        tranCodeDialog.setCancellable(true);
        tranCodeDialog.setSearchable(true);
        tranCodeDialog.setOnItemSelectedListener(((value, position) -> {
            setFieldText(editTran, value, position);
        }));
        // Accounts are fetched only when the mobile number was recovered; otherwise the account
        // field never gets a dialog.
        if(mobileno!=null)
            fetchAccounts(mobileno);
        else
            Toast.makeText(requireActivity(),getString(R.string.MobileNotFound), Toast.LENGTH_SHORT).show();

        accNoField.setOnClickListener(this::onAccNoClick);
        // After the code dialog opens, focus moves on to the amount field.
        editTran.setOnClickListener(v-> showTranCodeDialog(editChequeAmountNumber,v));

        ib_imageDeleteFront.setOnClickListener(v-> hideFrontImage(v));
        ib_imageDeleteBack.setOnClickListener(v-> hideBackImage(v));
        card_view_photo.setOnClickListener(this::pickChequeImage);
        btn_continue.setOnClickListener(v -> validateAndContinue(editChequeNo,editChequeDate, editSAN,editTran, editChequeAmountNumber,editChequeAmountWord,editChequePayee,v));
        ib_help.setOnClickListener(this::showSampleCheque);
        new AmountInWords();
        editChequeAmountNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Words appear only for non-empty amounts of at least 1. Anything smaller, or text
                // that is no number (a lone "." or "75,000"), clears the words field, and
                // validateAndContinue then rejects it.
                try {
                    if (s.length() > 0 && Double.parseDouble(s.toString()) >= 1) {
                        editChequeAmountWord.setText(AmountInWords.convert(s.toString()));
                    }
                    else{
                        editChequeAmountWord.setText("");
                    }
                } catch (NumberFormatException e) {
                    editChequeAmountWord.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Receives a zero-based month from the picker, which is the form Calendar.MONTH expects.
        DatePickerDialog.OnDateSetListener dateChqIssue = (view1, year, monthOfYear, dayOfMonth) ->
                updateDateField(myCalendar, editChequeDate, view1, year, monthOfYear, dayOfMonth);
        editChequeDate.setOnClickListener(v-> showDatePicker(dateChqIssue, myCalendar,v));
        return rootView;
    }
    /**
     * Opens on whatever date myCalendar holds, so a second tap starts from the date already
     * chosen.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener dateChqIssue, Calendar myCalendar, View v) {
        new DatePickerDialog(getContext(), dateChqIssue, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    private void showTranCodeDialog(EditText editChequeAmountNumber,View v) {
        tranCodeDialog.show();
        editChequeAmountNumber.requestFocus();
    }

    private void hideFrontImage(View v) {
        frontImageLayout.setVisibility(View.GONE);}

    private void hideBackImage(View v) { backImageLayout.setVisibility(View.GONE);}

    /**
     * Without camera permission a tap only requests it (request code 100) and ends there; the side
     * chooser opens only on a tap made while the permission is held.
     */
    private void pickChequeImage(View v) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(
                    new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.chequeImage));
            String[] side = {getString(R.string.front), getString(R.string.back)};
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Item indexes follow the order of the side array: 0 is front and 1 is back.
            builder.setItems(side, (dialog, item) -> startImageCapture(takePictureIntent, dialog, item));
            AlertDialog alert = builder.create();
            alert.setCancelable(true);
            alert.show();
        }
    }

    /**
     * Other item values cannot occur with the two-entry list, so they start nothing.
     */
    private void startImageCapture(Intent takePictureIntent, DialogInterface dialog, int item) {
        switch (item) {
            case 0:
                // start the camera activity for the front image
                startActivityForResult(takePictureIntent, frontRequestCode);
                break;
            case 1:
                startActivityForResult(takePictureIntent, backRequestCode);
                break;
        }
    }

    /**
     * Stops at the first rule broken, shows a toast and usually focuses that field. The rules are:
     * cheque number exactly 6 characters, date set, account chosen (the account list reopens if it
     * has loaded), MICR exactly 9 characters, SAN exactly 6 characters, transaction code exactly 2
     * characters, amount of at least 50000 with words present, and payee not empty. Only lengths
     * are checked, not the characters themselves.
     */
    private void validateAndContinue(EditText editChequeNo, EditText editChequeDate, EditText editSAN, EditText editTran, EditText editChequeAmountNumber, EditText editChequeAmountWord, EditText editChequePayee, View v) {
        if (editChequeNo.getText().length() != 6) {
            Toast.makeText(requireActivity(),getString(R.string.invalidInput), Toast.LENGTH_SHORT).show();
            editChequeNo.requestFocus();
        } else if (editChequeDate.getText().length()==0) {
            Toast.makeText(requireActivity(),getString(R.string.DateValidation), Toast.LENGTH_SHORT).show();
        }
        else if (accNoField.getText().length()<=0) {
            Toast.makeText(requireActivity(),getString(R.string.invalidInput), Toast.LENGTH_SHORT).show();
            accNoField.requestFocus();
            if (accountDialog != null) {
                accountDialog.show();
            }
        }
        else if (micrField.getText().length()!=9){
            Toast.makeText(requireActivity(),getString(R.string.invalidInput), Toast.LENGTH_SHORT).show();
            micrField.requestFocus();
        }
        else if (editSAN.getText().length() != 6) {
            Toast.makeText(requireActivity(),getString(R.string.invalidInput), Toast.LENGTH_SHORT).show();
            editSAN.requestFocus();
        }
        else if(bankId.equals("BCCB")&&editSAN.getText().toString().equalsIgnoreCase("999999"))
        {Toast.makeText(requireActivity(),getString(R.string.enterSan), Toast.LENGTH_SHORT).show();}
        else if (editTran.getText().length() != 2) {
            Toast.makeText(requireActivity(),getString(R.string.invalidInput), Toast.LENGTH_SHORT).show();
            editTran.requestFocus();
            tranCodeDialog.show();
        } else if (!isAmountAboveLimit(editChequeAmountNumber.getText().toString())|| editChequeAmountWord.getText().length() == 0) {
             Toast.makeText(requireActivity(),getString(R.string.amountvalidations), Toast.LENGTH_SHORT).show();
             editChequeAmountNumber.requestFocus();
        } else if (editChequePayee.getText().length() == 0) {
            Toast.makeText(requireActivity(),getString(R.string.invalidInput), Toast.LENGTH_SHORT).show();
            editChequePayee.requestFocus();
        } else {
            // With no fragment manager the tap does nothing and shows no message.
            if (getFragmentManager() != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ChequeReviewFragment myFragment = new ChequeReviewFragment();
                Bundle args = new Bundle();
                args.putString("cheque_no", editChequeNo.getText().toString());
                args.putString("cheque_date", editChequeDate.getText().toString());
                args.putString("acc_no", accNoField.getText().toString());
                args.putString("micr_code", micrField.getText().toString());
                args.putString("san_no", editSAN.getText().toString());
                args.putString("tran_code", editTran.getText().toString());
                args.putString("cheque_amt", editChequeAmountNumber.getText().toString());
                args.putString("cheque_amt_in_words", editChequeAmountWord.getText().toString());
                args.putString("payee_name", editChequePayee.getText().toString());
                // A deleted photo only hides its layout, so it is sent only while visible. The
                // cast holds because onActivityResult always sets these views with setImageBitmap.
                if (frontImageLayout.getVisibility() == View.VISIBLE) {
                    myFragment.setFrontImage(((BitmapDrawable) frontImageView.getDrawable()).getBitmap());
                }
                if (backImageLayout.getVisibility() == View.VISIBLE) {
                    myFragment.setBackImage(((BitmapDrawable) backImageView.getDrawable()).getBitmap());
                }
                myFragment.setArguments(args);
                // add rather than replace keeps this form underneath, and the back-stack entry
                // lets Back return to it with the fields intact.
                ft.add(R.id.fl_mainFrame, myFragment, "reviewFragment").addToBackStack(null);
                ft.commit();
            }
        }
    }
    /**
     * Shows the bank-specific sample cheque for one bank id and the generic sample for all others,
     * sized to the full screen in pixels.
     */
    private void showSampleCheque(View v) {
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if(bankId.equals("KVGB")){
            showImageDialog(getContext().getDrawable(R.drawable.kvgb_cheque), width, height);
        }
        else {
            showImageDialog(getContext().getDrawable(R.drawable.chequesample), width, height);

        }    }
    /**
     * Writes the date as dd-MM-yyyy using the UK locale, and keeps myCalendar in step for the next
     * time the picker opens.
     */
    private static void updateDateField(Calendar myCalendar, EditText editChequeDate, DatePicker view1, int year, int monthOfYear, int dayOfMonth) {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String DateFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormat, Locale.UK);
        editChequeDate.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Only the value is used; position is accepted to match the dialog's listener shape.
     */
    private static void setFieldText(EditText view,String value,int position)
    {
        view.setText(value);
    }
    /**
     * Shows the image in an untitled dialog with a transparent window, forcing the image view to
     * the given width and height before attaching ImageZoomAttacher.
     */
    private void showImageDialog(Drawable drw, int width, int height) {
        Dialog settingsDialog = new Dialog(getContext());

        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //inflate the dialog layout
        View dialogLayout = mInflater.inflate(R.layout.custom_image_dialog2,
                rootView.findViewById(R.id.layout_root));
        ImageView fullImageView = dialogLayout.findViewById(R.id.fullimage);
        fullImageView.setImageDrawable(drw);
        fullImageView.getLayoutParams().height = height;
        fullImageView.getLayoutParams().width = width;
        new ImageZoomAttacher(fullImageView);
        fullImageView.requestLayout();

        settingsDialog.setContentView(dialogLayout);
        settingsDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            switch (requestCode) {
                case frontRequestCode:
                    frontImageLayout.setVisibility(View.VISIBLE);
                    frontImageView.setImageBitmap(imageBitmap);
                    break;
                case backRequestCode:
                    backImageLayout.setVisibility(View.VISIBLE);
                    backImageView.setImageBitmap(imageBitmap);
                    break;
                default:
                    break;
            }
        } // endif RESULT_OK

        // this code executes when the user hits the "cancel" button
        else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * True only when the text parses as a number of at least 50000; text that does not parse, such
     * as "" or "50,000", gives false. Example: "50000" gives true and "49999.99" gives false.
     */
    private boolean isAmountAboveLimit(String amt) {
        boolean isAmountofThreeDigit = false;
        try {
            if (Float.parseFloat(amt) >= 50000) {
                isAmountofThreeDigit = true;
            }
        } catch (Exception e) {
            isAmountofThreeDigit = false;
            e.getMessage();
        }
        return isAmountofThreeDigit;
    }
    /**
     * The account field stays disabled and the loading panel visible until onResponse or onFailure
     * runs.
     */
    private void fetchAccounts(String mobile)
    {
        accNoField.setEnabled(false);
        loadingPanel.setVisibility(View.VISIBLE);
        UploadRequest serviceCaller = new UploadRequest();
        Call<String> call = serviceCaller.getAccounts(mobile,bankId);
        call.enqueue(new ApiCallback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The field and panel are restored before the isAdded check, so a late reply still
                // leaves them usable.
                accNoField.setEnabled(true);
                loadingPanel.setVisibility(View.GONE);
                // A reply that comes after the user has left this screen has nowhere to be shown.
                if (!isAdded()) {
                    return;
                }

                if (response.code() == 200) {
                    String responseData = (String) response.body();
                    JSONObject obj = null;
                    try {
                        // The reply is JSON whose "data" string is decrypted by Crypto.decrypt
                        // into a second JSON object carrying status_code, acc_nos and message.
                        obj = new JSONObject(responseData);
                        String data = obj.getString("data");
                        data= Crypto.decrypt(data);
                        obj = new JSONObject(data);
                        if (obj.getString("status_code").equals("1")) {
                            JSONArray array = obj.getJSONArray("acc_nos");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Example: acc_no "123" with acc_type "SB" gives the label
                                    // "123 : SB", which maps back to "123".
                                    accountMap.put(array.getJSONObject(i).getString("acc_no") + " : " + array.getJSONObject(i).getString("acc_type"), array.getJSONObject(i).getString("acc_no"));
                                }
                                accountDialog = new SearchableListDialog(getActivity(), new ArrayList<>(accountMap.keySet()), "Select or Search", R.style.DialogAnimations_SmileWindow,"cancel");
                                accountDialog.setCancellable(true);
                                accountDialog.setSearchable(true);
                                accountDialog.setOnItemSelectedListener(((value, position) -> {
                                    accNoField.setText(accountMap.get(value));
                                }));
                            } else {
                                Toast.makeText(requireActivity(), getString(R.string.NoRecord), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(requireActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        ex.getMessage();
                    }
                } else {
                    Toast.makeText(requireActivity(),getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                accNoField.setEnabled(true);
                loadingPanel.setVisibility(View.GONE);
                // A failure that comes after the user has left this screen has nowhere to be shown.
                if (isAdded()) {
                    Toast.makeText(requireActivity(),getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Opens the account list only once it has loaded, then moves focus to the MICR field in either
     * case.
     */
    private void onAccNoClick(View v) {
        if (accountDialog != null) {
            accountDialog.show();
        }
        micrField.requestFocus();
    }
}
