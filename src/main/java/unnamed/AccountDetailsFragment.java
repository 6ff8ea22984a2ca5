package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one account's details from a JSON response passed in the arguments. Labels and rows depend
 * on the decrypted bank code, and the screen can be shared as a screenshot.
 */
public class AccountDetailsFragment extends Fragment implements View.OnClickListener {

    private String themeColor;
    LinearLayout addressLayout;
    private String bankCode = "";
    private String fromWhere = "";

    private String jsonResponse;

    View maturityAmountRow;
    View micrView;
    View ifscView;
    LinearLayout customerAddressLayout;
    private TextView accountTypeText;
    private TextView branchAddressText;
    private TextView accountNumberText;
    String productCode;
    private TextView interestRateText;
    private TextView holderNameText;
    private String maturityDate;
    private String maturityAmount;
    View maturityDateRow;

    private String deviceImei;
    private TextView unclearedBalanceText;
    private TextView clearedAmountText;
    ImageView shareImage;
    private TextView branchNameDisplayText;
    private TextView branchNameLabel;
    private TextView addressText;
    private UiHelper helper;
    private LinearLayout ifscTable;
    private TextView micrText;
    private TextView ifscText;
    private TextView maturityDateDisplayText;
    private LinearLayout micrTable;
    private LinearLayout dateRangeTable;
    private TextView maturityAmountDisplayText;
    private LinearLayout balanceLayout;
    View unclearedView;
    private TextView unclearedBalanceLabel;
    private TextView clearedBalanceLabel;
    private TextView maturityDateText;
    private TextView maturityAmountText;
    private TextView holdAmountText;
    private Context context;
    private int retryCount;
    private NestedScrollView scrollView;
    LinearLayout unclearedTable;

    /**
     * Callback for the error dialog shown when the response's IMEI does not match. Its string
     * argument is ignored.
     */
    private final StringCallback popBackListener = new StringCallback() {
        @Override
        public void accept(String input) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.altetix.cscb.cscb.R.layout.frag_accountdetails, container, false);
        helper = new UiHelper();
        retryCount = 0;
        // context comes from onAttach, which runs before onCreateView, so it is already set here.
        AppPreferences.init(context);
        themeColor = AppPreferences.getThemeColor(context);
        CryptoHelper crypto = new CryptoHelper();

        try {
            // Both values are decrypted with a key derived from the Android id and a device seed.
            // Any exception is swallowed, and both fields keep their previous values.
            bankCode = crypto.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.encodeSeed(UiHelper.getDeviceSeed(context))));
            deviceImei = crypto.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.encodeSeed(UiHelper.getDeviceSeed(context))));

        } catch (Exception ignored) {

        }

        RelativeLayout backButton = view.findViewById(com.altetix.cscb.cscb.R.id.img_back);
        RelativeLayout headerLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_header);
        TextView headerText = view.findViewById(com.altetix.cscb.cscb.R.id.text_header);
        holderNameText = view.findViewById(com.altetix.cscb.cscb.R.id.text_username);
        addressLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlayAddress);
        accountNumberText = view.findViewById(com.altetix.cscb.cscb.R.id.text_accountnumber);
        ifscView = view.findViewById(com.altetix.cscb.cscb.R.id.viewifsc);
        micrView = view.findViewById(com.altetix.cscb.cscb.R.id.viewmicr);
        maturityAmountRow = view.findViewById(com.altetix.cscb.cscb.R.id.viewmatamt);
        maturityDateRow = view.findViewById(com.altetix.cscb.cscb.R.id.viewmatamt);
        accountTypeText = view.findViewById(com.altetix.cscb.cscb.R.id.text_account_type_display);
        branchAddressText = view.findViewById(com.altetix.cscb.cscb.R.id.text_branaddress_display);
        interestRateText = view.findViewById(com.altetix.cscb.cscb.R.id.text_interestrate_display);
        maturityDateDisplayText = view.findViewById(com.altetix.cscb.cscb.R.id.matruirtydate_display);
        maturityAmountDisplayText = view.findViewById(com.altetix.cscb.cscb.R.id.maturity_amount_display);
        maturityDateText = view.findViewById(com.altetix.cscb.cscb.R.id.matruirtydate);
        maturityAmountText = view.findViewById(com.altetix.cscb.cscb.R.id.maturityamt);
        clearedAmountText = view.findViewById(com.altetix.cscb.cscb.R.id.clearedamt_display);
        unclearedBalanceText = view.findViewById(com.altetix.cscb.cscb.R.id.unclearedbalance_display);
        addressText = view.findViewById(com.altetix.cscb.cscb.R.id.text_address_display);
        shareImage = view.findViewById(com.altetix.cscb.cscb.R.id.share_img);
        branchNameDisplayText = view.findViewById(com.altetix.cscb.cscb.R.id.text_branchname_display);
        branchNameLabel = view.findViewById(com.altetix.cscb.cscb.R.id.textBranchName);
        micrTable = view.findViewById(com.altetix.cscb.cscb.R.id.table_micrcode);
        micrText = view.findViewById(com.altetix.cscb.cscb.R.id.text_micr_display);
        ifscTable = view.findViewById(com.altetix.cscb.cscb.R.id.table_ifsccode);
        ifscText = view.findViewById(com.altetix.cscb.cscb.R.id.text_ifsc_code_display);
        dateRangeTable = view.findViewById(com.altetix.cscb.cscb.R.id.tablerow_datarange);
        balanceLayout = view.findViewById(com.altetix.cscb.cscb.R.id.LAybalance);
        unclearedView = view.findViewById(com.altetix.cscb.cscb.R.id.uncleared);
        unclearedBalanceLabel = view.findViewById(com.altetix.cscb.cscb.R.id.unclearedbalance);
        clearedBalanceLabel = view.findViewById(com.altetix.cscb.cscb.R.id.clearedbalance);
        holdAmountText = view.findViewById(com.altetix.cscb.cscb.R.id.text_hold_display);
        RelativeLayout headerRelative = view.findViewById(com.altetix.cscb.cscb.R.id.img_home);
        scrollView = view.findViewById(com.altetix.cscb.cscb.R.id.nestedscrollview);
        unclearedTable = view.findViewById(com.altetix.cscb.cscb.R.id.table_unclared);
        customerAddressLayout = view.findViewById(com.altetix.cscb.cscb.R.id.laycustomeraddress);
        helper.applyTheme(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        // Bank codes are compared ignoring case throughout. RMGB hides the customer address block,
        // and MCUB shows the address layout.
        if (bankCode.equalsIgnoreCase("RMGB")) {
            customerAddressLayout.setVisibility(View.GONE);
        }
        final String accountDetailsHeader = getString(com.altetix.cscb.cscb.R.string.accountdetails1);

        if (bankCode.equalsIgnoreCase("MCUB")) {
            addressLayout.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(this);
        headerRelative.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        // Keys are read in this order, and each trim throws on a missing key, so the catch skips
        // the rest. For example, a missing "matAmount" leaves productCode and fromWhere unread,
        // and fromWhere keeps its "" default.
        if (getArguments() != null) {
            try {
                Bundle args = getArguments();
                jsonResponse = args.getString("json_response");
                maturityDate = args.getString("matDate").trim();
                maturityAmount = args.getString("matAmount").trim();
                productCode = args.getString("ProductCode").trim();
                fromWhere = args.getString("fromWhere", "").trim();
            } catch (Exception ignored) {

            }
        }
        headerText.setText(accountDetailsHeader);
        // Must run after the arguments are read, since it parses jsonResponse and uses the
        // maturity values and productCode.
        showAccountDetails();

        Color.parseColor(themeColor);
        return view;
    }

    /**
     * Fills the views only when the response's imeiNumber matches the decrypted device IMEI,
     * ignoring case; otherwise it shows an error dialog. A JSONException, such as a missing
     * "accountDetails" or "imeiNumber", also shows the error dialog.
     */
    private void showAccountDetails() {
        new ArrayList<>();
        JSONObject jsonObject1;

        try {
            jsonObject1 = new JSONObject(jsonResponse);
            JSONObject accountDetailsObject = jsonObject1.getJSONObject("accountDetails");

            if (jsonObject1.getString("imeiNumber").equalsIgnoreCase(deviceImei)) {
                holderNameText.setText(accountDetailsObject.optString("accountHolderName"));
                String accountNumber = UiHelper.formatValue(accountDetailsObject.optString("accountNumber"));
                accountNumberText.setText(accountNumber);

                String customerAddress = getString(com.altetix.cscb.cscb.R.string.text_address_display,
                        accountDetailsObject.optString("customerAddress1"),
                        accountDetailsObject.optString("customerAddress2"),
                        accountDetailsObject.optString("customerAddress3"),
                        accountDetailsObject.optString("customerAddress4"));

                addressText.setText(customerAddress);
                String accountTypeDisplayText = accountDetailsObject.optString("accountType");
                accountTypeText.setText(accountTypeDisplayText);

                // MCUB shows the branch name alone with its own label. Other banks show name and
                // code through a format string.
                if (bankCode.equalsIgnoreCase("MCUB")) {
                    String branchNameDisplay = accountDetailsObject.optString("branchName");
                    branchNameDisplayText.setText(branchNameDisplay);
                    branchNameLabel.setText(getString(com.altetix.cscb.cscb.R.string.text_branchname));
                } else {
                    String branchNameDisplay = getString(com.altetix.cscb.cscb.R.string.text_branchcode_display,
                            accountDetailsObject.optString("branchName"),
                            accountDetailsObject.optString("branchCode"));
                    branchNameDisplayText.setText(branchNameDisplay);
                }

                String branchAddress = getString(com.altetix.cscb.cscb.R.string.text_branaddress_display,
                        accountDetailsObject.optString("branchAddress1"),
                        accountDetailsObject.optString("branchAddress2"),
                        accountDetailsObject.optString("branchAddress3"),
                        accountDetailsObject.optString("branchAddress4"));
                branchAddressText.setText(branchAddress);
                unclearedBalanceText.setText(accountDetailsObject.optString("unclearedBalance"));
                clearedAmountText.setText(accountDetailsObject.optString("clearedBalance"));
                accountNumberText.setText(accountDetailsObject.optString("accountNumber"));
                String interestRate = UiHelper.formatValue(accountDetailsObject.optString("tomRate"));
                interestRateText.setText(getString(com.altetix.cscb.cscb.R.string.interestrate_perc, interestRate));
                Log.i("RR", "jsonObject1.optString(" + accountDetailsObject.optString("holdAmount"));
                // A present holdAmount is shown trimmed; an absent one shows "0.00".
                if (accountDetailsObject.has("holdAmount")) {
                    holdAmountText.setText(accountDetailsObject.optString("holdAmount").trim());
                } else {
                    holdAmountText.setText("0.00");
                }
                // MICR and IFSC rows become visible only for a present, non-empty code. Otherwise
                // they keep their inflated visibility.
                if (accountDetailsObject.has("micrCode")) {
                    if (!accountDetailsObject.optString("micrCode").isEmpty() &&
                            !accountDetailsObject.optString("micrCode").equalsIgnoreCase("")) {
                        micrView.setVisibility(View.VISIBLE);
                        micrTable.setVisibility(View.VISIBLE);
                        micrText.setText(accountDetailsObject.optString("micrCode"));
                    }
                }

                if (accountDetailsObject.has("ifscCode")) {
                    if (!accountDetailsObject.optString("ifscCode").isEmpty() &&
                            !accountDetailsObject.optString("ifscCode").equalsIgnoreCase("")) {
                        ifscView.setVisibility(View.VISIBLE);
                        ifscTable.setVisibility(View.VISIBLE);
                        ifscText.setText(accountDetailsObject.optString("ifscCode"));
                    }
                }

                // Bank codes are checked before the product code, so BLRY, KSCAB and CSCB never
                // reach the productCode test. Product codes starting with "2" hide the uncleared
                // rows. Other accounts use the server's balanceLabel when present.
                if (bankCode.equalsIgnoreCase("BLRY") || bankCode.equalsIgnoreCase("KSCAB")) {
                    unclearedBalanceLabel.setText(getString(com.altetix.cscb.cscb.R.string.Available_Balance));
                    clearedBalanceLabel.setText(getString(com.altetix.cscb.cscb.R.string.currentbalance));
                } else if (bankCode.equalsIgnoreCase("CSCB")) {
                    clearedBalanceLabel.setText(getString(com.altetix.cscb.cscb.R.string.outstandingbaal));
                } else if (productCode.startsWith("2")) {
                    clearedBalanceLabel.setText(getString(com.altetix.cscb.cscb.R.string.Available_Balance));
                    unclearedTable.setVisibility(View.GONE);
                    unclearedView.setVisibility(View.GONE);
                } else {
                    if (accountDetailsObject.has("balanceLabel")) {
                        clearedBalanceLabel.setText(accountDetailsObject.optString("balanceLabel"));
                    } else {
                        clearedBalanceLabel.setText(getString(com.altetix.cscb.cscb.R.string.outstandingbaal));
                    }
                    unclearedTable.setVisibility(View.VISIBLE);
                }

                // BLRY and KSCAB replace the argument maturity values with those from
                // accountDetails. The rows stay hidden for an empty date or "00-00-0000".
                if (bankCode.equalsIgnoreCase("BLRY") || bankCode.equalsIgnoreCase("KSCAB")) {
                    maturityDate = accountDetailsObject.optString("matDate");
                    maturityAmount = accountDetailsObject.optString("matAmount");
                    if (maturityDate == null || maturityDate.equalsIgnoreCase("") || maturityDate.isEmpty() || maturityDate.equalsIgnoreCase("00-00-0000")) {

                    } else {
                        maturityDateRow.setVisibility(View.VISIBLE);
                        maturityAmountRow.setVisibility(View.VISIBLE);
                        maturityDateDisplayText.setText(maturityDate);
                        maturityDateDisplayText.setVisibility(View.VISIBLE);
                        maturityDateText.setVisibility(View.VISIBLE);
                        maturityAmountDisplayText.setText(maturityAmount);
                        maturityAmountDisplayText.setVisibility(View.VISIBLE);
                        maturityAmountText.setVisibility(View.VISIBLE);
                    }
                } else if (maturityDate == null || maturityDate.equalsIgnoreCase("") || maturityDate.isEmpty() || maturityAmount == null || maturityAmount.equalsIgnoreCase("") || maturityAmount.isEmpty()) {
                    // When the argument date or amount is empty, only AJMSB falls back to the
                    // top-level "matuirtyDate" key and shows the date alone.
                    if (bankCode.equalsIgnoreCase("AJMSB")) {
                        maturityDate = jsonObject1.optString("matuirtyDate");
                        if (maturityDate == null || maturityDate.equalsIgnoreCase("") || maturityDate.isEmpty()) {

                        } else {
                            maturityAmountRow.setVisibility(View.VISIBLE);
                            maturityDateDisplayText.setText(maturityDate);
                            maturityDateDisplayText.setVisibility(View.VISIBLE);
                            maturityDateText.setVisibility(View.VISIBLE);

                        }
                    }

                } else {
                    // Other banks show the argument values only when both date and amount are
                    // non-empty.
                    maturityDateRow.setVisibility(View.VISIBLE);
                    maturityAmountRow.setVisibility(View.VISIBLE);
                    maturityDateDisplayText.setText(maturityDate);
                    maturityDateDisplayText.setVisibility(View.VISIBLE);
                    maturityDateText.setVisibility(View.VISIBLE);
                    maturityAmountDisplayText.setText(maturityAmount);
                    maturityAmountDisplayText.setVisibility(View.VISIBLE);
                    maturityAmountText.setVisibility(View.VISIBLE);
                }
            } else {
                DialogHelper.showResponseWithBankError(popBackListener, helper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.somethingwrongdata), "ERROR");
            }

        } catch (JSONException e) {
            DialogHelper.showResponseWithBankError(popBackListener, helper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.somethingwrongdata), "ERROR");
        }
    }

    // Saves a screenshot of the screen and offers it through the share chooser.
    private void shareAccountDetails() {
        Bitmap bitmap = null;
        String file_path;
        // From API 29 the file goes under the app's external files dir, and before that under its
        // external cache dir, in a Download subfolder. FileProvider's configured paths for the
        // "<package>.provider" authority must cover this folder, or getUriForFile throws
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File folder = new File(context.getExternalFilesDir(null) + "/Download");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            file_path = context.getExternalFilesDir(null) + "/Download";
        } else {
            File folder = new File(context.getExternalCacheDir() + "/Download");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            file_path = context.getExternalCacheDir() + "/Download";
        }

        View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        // The drawing cache is on only for the capture, and the bitmap is copied before it is
        // switched off.
        rootView.setDrawingCacheEnabled(true);
        bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        // The name is fixed, so each share overwrites the previous file.
        File file = new File(file_path, "accoundetails" + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
            fileOutputStream.flush();

        } catch (Exception e) {
            Log.e("AccountDetails", "Could not save screenshot", e);
            return;
        }

        // Reached only when the write succeeded.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        try {
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "Account Details");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no activity can take the chooser, the exception is swallowed and nothing is
            // shown.
            startActivity(Intent.createChooser(intent, "Share Account Details"));
        } catch (ActivityNotFoundException ignored) {

        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored first because onCreateView and sharing both read it.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.altetix.cscb.cscb.R.id.img_back:
                // When fromWhere is "PreLoan", in any case, back closes the whole activity.
                if (fromWhere.equalsIgnoreCase("PreLoan")) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();

                }
                break;
            case com.altetix.cscb.cscb.R.id.img_home:
                getActivity().finish();
                break;
            case com.altetix.cscb.cscb.R.id.share_img:
                // Hides the balance block before the capture so balances stay out of the
                // screenshot. It is not made visible again here.
                balanceLayout.setVisibility(View.GONE);
                shareAccountDetails();
                break;
            default:

                break;
        }
    }
}
