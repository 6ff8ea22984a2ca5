/*
 * Shows the choice of KYC verification methods and sends the chosen one to the server. When the
 * view is created, initViews reads the default SharedPreferences to decide which method cards are
 * visible and whether a days-left banner appears. Each card and its button start the same request
 * method, which sends an encrypted kyc_type of "1", "2" or "3" with the stored mobile number. On
 * an accepted reply it saves display and reference keys to preferences and opens KycMethodFragment
 * in the main frame, on the back stack. The preferences and editor fields are set in initViews, so
 * initViews must run before any request can start.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

public class AppFlowFragment extends Fragment {

    //CardView
    CardView videoKycCard, branchVisitCard, docVerificationCard;
    /**
     * Copied from the "param1" and "param2" arguments in onCreate; both stay null when the
     * fragment has no arguments bundle.
     */
    private String param1;
    private String param2;

    //Button
    private Button videoKycButton, branchVisitButton, docVerificationButton;

    /**
     * Set in onCreateView before initViews runs, because initViews finds every view through it.
     */
    View rootView;
    /**
     * Created in initViews. The request callbacks take a fresh editor before writing, but
     * storeDocumentList writes through whatever editor this field holds when it is called.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    String appFlow;
    /**
     * Holds the document_list array from the last accepted video KYC reply.
     */
    JSONArray documentList;
    TextView daysLeftText;
    /**
     * The numbered document text built by storeDocumentList; lastDocItem holds the last numbered
     * line it built.
     */
    String documentListText;
    String lastDocItem;
    LinearLayout daysLeftLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_kyc_verification_method, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runs after inflation because initViews looks up views through rootView.
        initViews();

        return rootView;
    }

    /**
     * The editor is created here without apply; the edits are applied later through this field by
     * storeDocumentList.
     */
    @SuppressLint("CommitPrefEdits")
    private void initViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();

        videoKycCard = rootView.findViewById(R.id.cardView_kycVerifyMethods_videoKyc);
        branchVisitCard = rootView.findViewById(R.id.cardView_kycVerifyMethods_branchVisit);
        docVerificationCard = rootView.findViewById(R.id.cardView_kycVerifyMethods_docVerification);
        videoKycButton = rootView.findViewById(R.id.btn_kycVerifyMethods_videoKyc);
        branchVisitButton = rootView.findViewById(R.id.btn_kycVerifyMethods_branchVisit);
        docVerificationButton = rootView.findViewById(R.id.btn_kycVerifyMethods_docVerification);
        daysLeftLayout = rootView.findViewById(R.id.ll_ekycDaysLeft);
        daysLeftText = rootView.findViewById(R.id.tv_noDaysLeft);

        // The banner is hidden first and shown only when "is_kyc_days_Left" equals "true",
        // ignoring case. A missing key reads as "", which keeps it hidden.
        daysLeftLayout.setVisibility(View.GONE);
        if(preferences.getString("is_kyc_days_Left","").equalsIgnoreCase("true")) {
            daysLeftLayout.setVisibility(View.VISIBLE);
            // A missing message key leaves the banner text blank.
            daysLeftText.setText(preferences.getString("kyc_days_left_msg",""));
        } else {
            daysLeftLayout.setVisibility(View.GONE);
        }


        //Get Application flow type from Preferences
        appFlow = preferences.getString("appFlow","");

        // An appFlow of "3" hides video KYC and offers branch visit and document verification. Any
        // other value, including a missing key read as "", shows only the video KYC card.
        if(appFlow.equalsIgnoreCase("3")) {
            videoKycCard.setVisibility(View.GONE);
            branchVisitCard.setVisibility(View.VISIBLE);
            docVerificationCard.setVisibility(View.VISIBLE);
        } else {
            videoKycCard.setVisibility(View.VISIBLE);
            branchVisitCard.setVisibility(View.GONE);
            docVerificationCard.setVisibility(View.GONE);
        }

        // Each button and its card call the same request method, so tapping either one sends the
        // same request.
        videoKycButton.setOnClickListener(this::onVideoKycButtonClick);
        branchVisitButton.setOnClickListener(this::onBranchVisitButtonClick);
        docVerificationButton.setOnClickListener(this::onDocVerificationButtonClick);

        videoKycCard.setOnClickListener(this::onVideoKycCardClick);
        branchVisitCard.setOnClickListener(this::onBranchVisitCardClick);
        docVerificationCard.setOnClickListener(this::onDocVerificationCardClick);
    }

    /**
     * Requests video KYC with kyc_type "1". Unlike the other two flows, it also stores the
     * numbered document list and the video link. It opens the next fragment before it reads the
     * reply's remaining keys.
     */
    private void requestVideoKyc() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        // A cancellable loading dialog with a transparent window background. It is dismissed first
        // in both callbacks, whatever the outcome.
        builder.setView(R.layout.layout_loading_dialog);
        final AlertDialog dialog = builder.create();
        // requireNonNull throws if the dialog has no window, and this happens before the request
        // is sent.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final ApiService apiService = new ApiService();
        // Passed on unchanged, so the request carries null when "mobile_no" was never stored.
        String mobileNo = preferences.getString("mobile_no", null);

        // The inner map {"kyc_type": "1"} is encrypted, and only the ciphertext is sent, under the
        // key "data".
        Map<String, String> videoPayload = new HashMap<>();
        videoPayload.put("kyc_type", "1");
        Map<String, String> payload = new HashMap<>();
        payload.put("data", CryptoUtil.encrypt(videoPayload));

        apiService.selectKycType(payload, mobileNo).enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(Call<String> apiCall, Response<String> apiResponse) {
                dialog.dismiss();
                // Only an HTTP 200 reply is parsed; any other code shows the generic error toast.
                if (apiResponse.code() == 200) {
                    String receivedData = apiResponse.body();

                    // Any JSON or decryption failure in this block lands in the catch, which
                    // shows the generic error toast.
                    try {
                        // The reply is JSON whose "data" field holds ciphertext. The decrypted
                        // text is parsed again and replaces the outer object, so every later key
                        // is read from the decrypted payload.
                        JSONObject jsonObject = new JSONObject(receivedData);
                        String decryptedMessage = CryptoUtil.decrypt(jsonObject.getString("data"));
                        jsonObject = new JSONObject(decryptedMessage);

                        String statusCode = jsonObject.getString("status_code");
                        // A status_code of "1" means the server accepted the choice. Any other
                        // value shows the server's own "message" field.
                        if (statusCode.equalsIgnoreCase("1")) {
                            // The fragment replace is committed before document_list, ref_no,
                            // video_link and kyc_type are read. If one of those keys is missing,
                            // the new fragment is still shown while the catch shows the error
                            // toast.
                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fl_Main_mainFrame, new KycMethodFragment())
                                    .addToBackStack(null)
                                    .commit();

                            documentList = jsonObject.getJSONArray("document_list");
                            // storeDocumentList applies its change through the field editor,
                            // separately from the fresh editor taken on the next line.
                            storeDocumentList(documentList);

                            preferencesEditor = preferences.edit();
                            // The drawable is stored as its resource id written as a decimal
                            // string, so a reader must parse it back into an int.
                            preferencesEditor.putString("image", String.valueOf(R.drawable.ic_videocall));
                            preferencesEditor.putString("title", getResources().getString(R.string.videokyc));
                            preferencesEditor.putString("subTitle", getResources().getString(R.string.youhaveselectedvideokyc));
                            preferencesEditor.putString("subHeadTitle", getResources().getString(R.string.kycViaVideoCall));
                            // getString throws if ref_no, video_link or kyc_type is absent. In
                            // that case none of the keys staged on this editor are applied.
                            preferencesEditor.putString("referenceCode", jsonObject.getString("ref_no"));
                            preferencesEditor.putString("video_link", jsonObject.getString("video_link"));
                            preferencesEditor.putString("kycType", jsonObject.getString("kyc_type"));
                            // apply writes the staged keys in the background and returns at once.
                            preferencesEditor.apply();

                        } else {
                            ToastHelper.create(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG, true).show();
                        }
                    } catch (Exception ignored) {
                        ToastHelper.create(getActivity(), getResources().getString(R.string.generalHyperVergeErrorMsg), Toast.LENGTH_LONG, true).show();
                    }
                } else {
                    ToastHelper.create(getActivity(), getResources().getString(R.string.generalHyperVergeErrorMsg), Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t) {
                // A transport failure dismisses the dialog and shows the same generic error as a
                // bad reply.
                dialog.dismiss();
                ToastHelper.create(getActivity(), getResources().getString(R.string.generalHyperVergeErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });
    }

    /**
     * Requests a branch visit with kyc_type "2". It stores only display keys, the reference and
     * the kyc type, with no document list or video link.
     */
    private void requestBranchVisit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(R.layout.layout_loading_dialog);
        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final ApiService apiService = new ApiService();
        String mobileNo = preferences.getString("mobile_no", null);

        Map<String, String> videoPayload = new HashMap<>();
        videoPayload.put("kyc_type", "2");
        Map<String, String> payload = new HashMap<>();
        payload.put("data", CryptoUtil.encrypt(videoPayload));

        apiService.selectKycType(payload, mobileNo).enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(Call<String> apiCall, Response<String> apiResponse) {
                // The reply is handled the same way as in the video flow: HTTP 200, then the
                // decrypted "data" field, then a check for status_code "1".
                dialog.dismiss();
                if (apiResponse.code() == 200) {
                    String receivedData = apiResponse.body();

                    try {
                        JSONObject jsonObject = new JSONObject(receivedData);
                        String decryptedMessage = CryptoUtil.decrypt(jsonObject.getString("data"));
                        jsonObject = new JSONObject(decryptedMessage);

                        String statusCode = jsonObject.getString("status_code");
                        // ref_no is read only when the selection is accepted.
                        if (statusCode.equalsIgnoreCase("1")) {
                            String refNo = jsonObject.getString("ref_no");
                            preferencesEditor = preferences.edit();
                            // Stored as the resource id written as a decimal string, the same as
                            // the video flow's image key.
                            preferencesEditor.putString("image", String.valueOf(R.drawable.ic_branchvisit));
                            preferencesEditor.putString("title", getResources().getString(R.string.branchvisit));
                            preferencesEditor.putString("subTitle", getResources().getString(R.string.youhaveselectedbranchvisit));
                            preferencesEditor.putString("subHeadTitle", getResources().getString(R.string.ekycViaBiometric));
                            preferencesEditor.putString("referenceCode", refNo);
                            preferencesEditor.putString("kycType", jsonObject.getString("kyc_type"));
                            preferencesEditor.apply();
                            // Navigation comes after every key has been read and applied, so a
                            // missing key stops in the catch before any fragment change.
                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fl_Main_mainFrame, new KycMethodFragment())
                                    .addToBackStack(null)
                                    .commit();
                        } else {
                            ToastHelper.create(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG, true).show();
                        }
                    } catch (Exception ignored) {
                        ToastHelper.create(getActivity(), getResources().getString(R.string.generalHyperVergeErrorMsg), Toast.LENGTH_LONG, true).show();
                    }
                } else {
                    ToastHelper.create(getActivity(), getResources().getString(R.string.generalHyperVergeErrorMsg), Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t) {
                dialog.dismiss();
                ToastHelper.create(getActivity(), getResources().getString(R.string.generalHyperVergeErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });
    }

    /**
     * Sends kyc_type "3" and stores the document-verification display keys. Like the branch flow,
     * it needs ref_no in an accepted reply.
     */
    private void requestDocVerification() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(R.layout.layout_loading_dialog);
        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final ApiService apiService = new ApiService();
        String mobileNo = preferences.getString("mobile_no", null);

        Map<String, String> videoPayload = new HashMap<>();
        videoPayload.put("kyc_type", "3");
        Map<String, String> payload = new HashMap<>();
        payload.put("data", CryptoUtil.encrypt(videoPayload));

        apiService.selectKycType(payload, mobileNo).enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(Call<String> apiCall, Response<String> apiResponse) {
                dialog.dismiss();
                if (apiResponse.code() == 200) {
                    String receivedData = apiResponse.body();

                    try {
                        JSONObject jsonObject = new JSONObject(receivedData);
                        String decryptedMessage = CryptoUtil.decrypt(jsonObject.getString("data"));
                        jsonObject = new JSONObject(decryptedMessage);
                        String statusCode = jsonObject.getString("status_code");
                        if (statusCode.equalsIgnoreCase("1")) {
                            String refNo = jsonObject.getString("ref_no");
                            preferencesEditor = preferences.edit();
                            // Stored as the resource id written as a decimal string, the same as
                            // the other two flows.
                            preferencesEditor.putString("image", String.valueOf(R.drawable.ic_docverified));
                            preferencesEditor.putString("title", getResources().getString(R.string.doucmentverification));
                            preferencesEditor.putString("subHeadTitle", getResources().getString(R.string.kycViaDocumentVerification));
                            preferencesEditor.putString("subTitle", getResources().getString(R.string.youhaveselecteddocumentverification));
                            preferencesEditor.putString("referenceCode", refNo);
                            preferencesEditor.putString("kycType", jsonObject.getString("kyc_type"));
                            preferencesEditor.apply();
                            // As in the branch flow, navigation follows apply, so a missing key in
                            // the reply never opens the next screen.
                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fl_Main_mainFrame, new KycMethodFragment())
                                    .addToBackStack(null)
                                    .commit();
                        } else {
                            ToastHelper.create(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG, true).show();
                        }
                    } catch (Exception ignored) {
                        ToastHelper.create(getActivity(), getResources().getString(R.string.generalHyperVergeErrorMsg), Toast.LENGTH_LONG, true).show();
                    }
                } else {
                    ToastHelper.create(getActivity(), getResources().getString(R.string.generalHyperVergeErrorMsg), Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t) {
                dialog.dismiss();
                ToastHelper.create(getActivity(), getResources().getString(R.string.generalHyperVergeErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });
    }

    /**
     * Turns the array into numbered lines, each ending in a newline. For example, ["ID", "Bill"]
     * becomes "1. ID\n2. Bill\n". An empty array stores nothing, so the previous "docList" value
     * and documentListText stay as they were. A JSONException is passed up to the caller's catch.
     */
    private void storeDocumentList(JSONArray docList) throws JSONException {
        List<String> mDocStringList = new ArrayList<>();

        if (docList.length() > 0) {
            for (int i = 0; i < docList.length(); i++) {
                // Numbering starts at 1, while the array index starts at 0.
                int k = i + 1;
                lastDocItem = k + ". " + docList.getString(i);
                mDocStringList.add(lastDocItem);
            }

            StringBuilder sb = new StringBuilder();
            for (String s : mDocStringList) {
                sb.append(s).append("\n");
            }

            // The stored text keeps the newline after the last item.
            preferencesEditor.putString("docList", String.valueOf(sb));
            documentListText = String.valueOf(sb);

            // Applies through the field editor, so any other edits staged on that same editor are
            // written too.
            preferencesEditor.apply();
        }
    }

    /**
     * All six click handlers ignore the clicked view and only start the matching request.
     */
    private void onVideoKycButtonClick(View view) {
        requestVideoKyc();
    }

    private void onBranchVisitButtonClick(View view) {
        requestBranchVisit();
    }

    private void onDocVerificationButtonClick(View view) {
        requestDocVerification();
    }

    private void onVideoKycCardClick(View view) {
        requestVideoKyc();
    }

    private void onBranchVisitCardClick(View view) {
        requestBranchVisit();
    }

    private void onDocVerificationCardClick(View view) {
        requestDocVerification();
    }
}
