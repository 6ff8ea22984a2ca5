/*
 * Screen that shows the user's chosen KYC verification method and asks the server for its status.
 * onCreateView loads shared preferences and reads kycType, and initViews then fills the texts,
 * icon and click handlers from stored preference values. fetchKycStatus sends an encrypted
 * request; on a successful decrypted reply it stores the reference code and may replace this
 * fragment in the main frame with a status or rejection fragment. A 401 reply sends the user to
 * the SSS activity. onResume installs a back-key handler that calls finishAffinity on the host
 * activity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KycMethodFragment extends Fragment {
    CountDownTimer countDownTimer;
    ActivityHelper dialogHelper;
    CardView videoLinkCard;
    /**
     * Created by a successful status reply; the 401 branch applies it only if one already exists.
     */
    SharedPreferences.Editor preferencesEditor;
    String kycType;
    View rootView;
    SharedPreferences preferences;
    ImageView kycStatusImage;
    private String param1;
    private String param2;
    private TextView titleText, subHeadTitleText, daysLeftText;
    private TextView subTitleText, referenceCodeText;
    private TextView videoDocText;
    LinearLayout videoKycLayout, helpLineLayout, daysLeftLayout;
    /**
     * Last screen_state received from the server; it stays null until the first successful reply.
     */
    String screenState;
    private TextView helpLineNo1Text, helpLineNo2Text;

    /**
     * The request body is a single "data" entry holding the encrypted parameter map. The stored
     * mobile number goes as a separate argument and is null when none is saved. Results arrive
     * asynchronously on the Retrofit callback.
     */
    private void fetchKycStatus() {
        ApiService apiService = new ApiService();
        String mobileNo = preferences.getString("mobile_no", null);
        HashMap<String, String> userImeiParams = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("data", CryptoUtil.encrypt(userImeiParams));

        apiService.requestKycStatus(params, mobileNo).enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // Only 200 and 401 are handled. Any other HTTP code, or a transport failure in
                // onFailure, leaves the screen unchanged.
                int resultCode = response.code();
                switch (resultCode) {
                    case 200:
                        String jsonString = response.body();
                        try {
                            // The body is a JSON envelope whose "data" string is decrypted into a
                            // second JSON object. Any parse, missing-key or decrypt exception is
                            // swallowed by the catch below.
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String encryptedData = jsonObject.getString("data");
                            String dResult = CryptoUtil.decrypt(encryptedData);
                            JSONObject jsonResponse = new JSONObject(dResult);

                            String statusCode = jsonResponse.getString("status_code");
                            // Only status_code "1" leads to any action; other codes skip storing
                            // and navigation.
                            if (statusCode.equalsIgnoreCase("1")) {
                                screenState = jsonResponse.getString("screen_state");
                                preferencesEditor = preferences.edit();
                                // ref_no is saved as referenceCode, which initViews shows the next
                                // time the views are built.
                                preferencesEditor.putString("referenceCode", jsonResponse.getString("ref_no"));
                                preferencesEditor.apply();

                                // screen_state picks the next step: "24" returns at once, "25" and
                                // "35" open KycStatusFragment, "26" and "36" open
                                // KycRejectedFragment, and any other value keeps this screen.
                                if (screenState.equalsIgnoreCase("24")) {
                                    return;
                                } else if (screenState.equalsIgnoreCase("25")) {
                                    getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new KycStatusFragment()).commit();
                                } else if (screenState.equalsIgnoreCase("26")) {
                                    // The rejection message is written to preferences before the
                                    // rejected fragment is created.
                                    preferencesEditor.putString("videoKYCRejectMsg", jsonResponse.getString("reject_msg"));
                                    preferencesEditor.apply();
                                    getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new KycRejectedFragment()).commit();
                                } else if (screenState.equalsIgnoreCase("35")) {
                                    getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new KycStatusFragment()).commit();
                                } else if (screenState.equalsIgnoreCase("36")) {
                                    getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new KycRejectedFragment()).commit();
                                }
                            }
                            countDownTimer.cancel();
                        } catch (Exception e) {
                            //no need to do anything here
                        }
                        break;
                    case 401:
                        // Applies the editor left by an earlier successful reply, if there is one,
                        // before switching to login.
                        if (preferencesEditor != null) {
                            preferencesEditor.apply();
                        }
                        Intent openLoginPage = new Intent(getActivity(), SSS.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an SSS instance already in the task and
                        // finishes the activities above it, instead of stacking a new one.
                        openLoginPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(openLoginPage);
                        break;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Consumes the back key after finishAffinity, which finishes this activity and those below it
     * that share its affinity. Other keys return false, so normal handling continues.
     */
    private boolean onBackKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finishAffinity();
            return true;
        }

        return false;
    }

    private void onVideoLinkClick(View view) {
        openVideoLink();
    }

    private void callHelpLine1(View view) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:00000000001"));
        startActivity(dialIntent);
    }

    private void callHelpLine2(View view) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:00000000002"));
        startActivity(dialIntent);
    }

    private void openVideoLink() {
        String videoLink = preferences.getString("video_link", "");
        // The tab hides the share menu, instant apps and the title, hides the URL bar on scroll,
        // and uses colorPrimary for the toolbar.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setDefaultShareMenuItemEnabled(false);
        builder.setInstantAppsEnabled(false);
        builder.setShowTitle(false);
        builder.setUrlBarHidingEnabled(true);
        builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        launchCustomTab(getActivity(), builder.build(), Uri.parse(videoLink));
    }

    /**
     * Needs rootView, preferences and kycType to be set first; onCreateView sets them before
     * calling this.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {
        dialogHelper = new ActivityHelper(getActivity());
        titleText = rootView.findViewById(R.id.tv_title);
        subTitleText = rootView.findViewById(R.id.tv_subTitle2);
        helpLineNo1Text = rootView.findViewById(R.id.tv_crgbHelpLineNo1);
        helpLineNo2Text = rootView.findViewById(R.id.tv_crgbHelpLineNo2);
        videoLinkCard = rootView.findViewById(R.id.cardView_videoLink);
        videoDocText = rootView.findViewById(R.id.tv_videoDoc);
        subHeadTitleText = rootView.findViewById(R.id.tv_subHeadTitle);
        referenceCodeText = rootView.findViewById(R.id.tv_referenceCode);
        kycStatusImage = rootView.findViewById(R.id.imgView_kycSelected);
        videoKycLayout = rootView.findViewById(R.id.ll_videoKYC);
        helpLineLayout = rootView.findViewById(R.id.ll_crgb_helpLine);
        daysLeftLayout = rootView.findViewById(R.id.ll_ekycDaysLeft);
        daysLeftText = rootView.findViewById(R.id.tv_noDaysLeft);

        // Hidden by default. It is shown with kyc_days_left_msg only when is_kyc_days_Left holds
        // "true" in any letter case.
        daysLeftLayout.setVisibility(View.GONE);
        if(preferences.getString("is_kyc_days_Left","").equalsIgnoreCase("true")){
            daysLeftLayout.setVisibility(View.VISIBLE);
            daysLeftText.setText(preferences.getString("kyc_days_left_msg",""));
        }else {
            daysLeftLayout.setVisibility(View.GONE);
        }

        // Texts come from preferences with empty-string defaults, so missing keys show as blank.
        titleText.setText(preferences.getString("title", ""));
        subHeadTitleText.setText(preferences.getString("subHeadTitle", ""));
        subTitleText.setText(preferences.getString("subTitle", ""));
        referenceCodeText.setText(preferences.getString("referenceCode", ""));

        // kycType "1" shows the video section with its document list and makes the card open the
        // video link. "2" shows the branch-visit icon, and any other value shows the
        // document-verified icon.
        if (kycType.equalsIgnoreCase("1")) {
            videoKycLayout.setVisibility(View.VISIBLE);
            kycStatusImage.setBackground(getResources().getDrawable(R.drawable.ic_videocall));
            videoDocText.setText(preferences.getString("docList", ""));
            videoLinkCard.setOnClickListener(view -> onVideoLinkClick(view));
        } else if (kycType.equalsIgnoreCase("2")) {
            videoKycLayout.setVisibility(View.GONE);
            kycStatusImage.setBackground(getResources().getDrawable(R.drawable.ic_branchvisit));
        } else {
            videoKycLayout.setVisibility(View.GONE);
            kycStatusImage.setBackground(getResources().getDrawable(R.drawable.ic_docverified));
        }

        // The help-line section stays hidden, though both numbers still get dial handlers.
        helpLineLayout.setVisibility(View.GONE);
        helpLineNo1Text.setOnClickListener(view -> callHelpLine1(view));
        helpLineNo2Text.setOnClickListener(view -> callHelpLine2(view));
    }

    private void refreshStatus() {
        fetchKycStatus();
    }

    public KycMethodFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them param1 and param2 stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_selected_kyc_verify_method, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // preferences and kycType must be set before initViews, which reads both.
        kycType = preferences.getString("kycType", "");

        initViews();

        // Only video KYC fetches status here. onResume fetches again for every kycType, so a type
        // "1" screen sends two requests when it is first shown.
        if (kycType.equalsIgnoreCase("1")) {
            refreshStatus();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // The view must be focusable in touch mode and hold focus for its OnKeyListener to receive
        // the back key.
        requireView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> onBackKey(v, keyCode, event));
        super.onResume();

        refreshStatus();
    }

    /**
     * setPackage restricts the intent to one browser package, so only that app can open the link.
     */
    public void launchCustomTab(FragmentActivity activity, CustomTabsIntent customTabsIntent, Uri uri) {
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(activity, uri);
    }
}
