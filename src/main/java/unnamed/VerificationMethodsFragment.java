/*
 * Lets the user choose between an instant and a normal account path, both ending in
 * InstaDigiFeaturesActivity. onCreateView inflates the layout and calls initViews, which loads the
 * default shared preferences and finds the views, before it wires the click handlers. The instant
 * path opens the activity only after an encrypted app-flow request succeeds, while the normal and
 * compare paths open it at once. Every path first writes keys such as heading and
 * fromAccountDetails. The request code used, 2 or 3, together with the returned result code
 * decides in onActivityResult which fragment replaces this one in fl_Main_mainFrame.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.disa.Activity.instaDigitalFeatures.InstaDigiFeaturesActivity;
import com.altetix.cscb.cscb.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

public class VerificationMethodsFragment extends Fragment {
    /**
     * Set in onCreateView; initViews searches it, so it must be assigned first.
     */
    View rootView;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstArg;
    private String secondArg;
    private Button instantAccountButton;
    private Button normalAccountButton;
    LinearLayout verificationMethodLayout;
    TextView compareProductText;
    CardView instantAccountCard, normalAccountCard;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ActivityHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // param1 and param2 are optional: with no arguments bundle, both fields stay null.
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_verification_methods, container, false);
        // Must run before the listener lines, since it assigns the button and card fields they
        // dereference.
        initViews();
        instantAccountButton.setOnClickListener(this::onInstantButtonClick);
        normalAccountButton.setOnClickListener(this::onNormalButtonClick);
        instantAccountCard.setOnClickListener(this::onInstantCardClick);
        normalAccountCard.setOnClickListener(this::onNormalCardClick);
        return rootView;
    }

    private void onInstantButtonClick(View view) {
        fetchAppFlow();

    }

    /**
     * Posts {"flow": "1"}, encrypted and sent under the key data, together with the stored mobile
     * number, while a loading dialog is shown.
     */
    private void fetchAppFlow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancelable, so the user can close the spinner; the call is not cancelled with it, and
        // the callbacks still dismiss the dialog and act on the reply.
        builder.setCancelable(true);
        builder.setView(R.layout.layout_loading_dialog);
        AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ApiService service = new ApiService();
        // Null when no mobile_no was ever stored; it is passed on to requestAppFlow as is.
        String mobileNo = preferences.getString("mobile_no", null);
        Map<String, String> postdata = new HashMap<>();
        postdata.put("flow", "1");
        String encodedData = CryptoUtil.encrypt(postdata);
        Map<String, String> map = new HashMap<>();
        map.put("data", encodedData);

        Call<String> call = service.requestAppFlow(map, mobileNo);
        // Asynchronous: the method returns at once, and the reply arrives later in one of the two
        // methods below.
        call.enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(@NonNull Call<String> call, @NonNull Response<String> response) {
                dialog.dismiss();
                // Status codes route three ways: 200 parses the body, 401 sends the user back to
                // login, and any other code, for example 500, gets the generic error toast.
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                        String result = response.body();
                        String decryptedString = null;
                        try {
                            // The body is JSON whose "data" field holds the encrypted reply. Any
                            // parse or decrypt error shows the generic API error.
                            decryptedString = CryptoUtil.decrypt(new JSONObject(result).getString("data"));
                            JSONObject jsonObject = new JSONObject(decryptedString);
                            String sCode = jsonObject.getString("status_code");
                            // A missing status_code, app_flow or message key also throws
                            // JSONException and so ends in the generic toast below.
                            if (sCode.equalsIgnoreCase("1")) {
                                String appFlow = jsonObject.getString("app_flow");

                                // apply updates the in-memory preferences at once, so these values
                                // are already in place when the activity starts; only the disk
                                // write is deferred.
                                editor = preferences.edit();
                                editor.putString("appFlow", appFlow);
                                editor.putString("heading", getResources().getString(R.string.instaFeatures));
                                editor.putBoolean("fromAccountDetails", false);
                                editor.putString("is_insta_to_digital", "false");
                                editor.apply();
                                Intent instaDigiFeaturesActivityIntent = new Intent(getActivity(), InstaDigiFeaturesActivity.class);
                                // Request code 2 makes onActivityResult choose between
                                // SuccessFragment and a fresh copy of this fragment.
                                startActivityForResult(instaDigiFeaturesActivityIntent, 2);
                            } else {
                                // Any other status_code shows the server's own message text.
                                ToastHelper.makeToast(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG, true).show();
                            }

                        } catch (Exception ex) {
                            // Through the dialog's context, which stays when the fragment has left
                            // its activity before the reply came.
                            ToastHelper.makeToast(dialog.getContext(), dialog.getContext().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                        }
                        break;
                    case 401:
                        // Applies whatever edits are pending on the shared editor before leaving.
                        editor.apply();
                        Intent reLogin = new Intent(getActivity(), SSS.class);
                        // With CLEAR_TOP, if SSS is already in the task, the activities above it
                        // are finished and that instance is brought forward.
                        reLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(reLogin);
                        break;
                    default:
                        ToastHelper.makeToast(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                dialog.dismiss();
                // Reached when no HTTP response arrives; the dialog is dismissed first, as in
                // onSuccess.
                ToastHelper.makeToast(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });
    }

    /**
     * Normal path: no server call, just the digital heading and the two reset flags, then the
     * features screen under request code 3.
     */
    private void onNormalButtonClick(View view) {


        editor = preferences.edit();
        editor.putString("heading", getResources().getString(R.string.digitalFeatures));
        editor.putBoolean("fromAccountDetails", false);
        editor.putString("is_insta_to_digital", "false");
        editor.apply();
        Intent intent = new Intent(getActivity(), InstaDigiFeaturesActivity.class);

        startActivityForResult(intent, 3);

    }

    private void onInstantCardClick(View view) {
        fetchAppFlow();
    }

    /**
     * Same steps as onNormalButtonClick; change both together to keep the button and the card
     * consistent.
     */
    private void onNormalCardClick(View view) {


        editor = preferences.edit();
        editor.putString("heading", getResources().getString(R.string.digitalFeatures));
        editor.putBoolean("fromAccountDetails", false);
        editor.putString("is_insta_to_digital", "false");
        editor.apply();
        Intent intent = new Intent(getActivity(), InstaDigiFeaturesActivity.class);

        startActivityForResult(intent, 3);
    }

    /**
     * heading is set to the literal "both" rather than a string resource, and the screen opens
     * under request code 2, so its result is handled like the instant path.
     */
    private void onCompareProductClick(View view) {


        editor = preferences.edit();
        editor.putString("heading", "both");
        editor.putBoolean("fromAccountDetails", false);
        editor.putString("is_insta_to_digital", "false");
        editor.apply();

        Intent intent = new Intent(getActivity(), InstaDigiFeaturesActivity.class);
        startActivityForResult(intent, 2);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode 1 is Activity.RESULT_FIRST_USER, not RESULT_OK (-1). 0 is RESULT_CANCELED,
        // which an activity that finishes without setting a result also returns, so backing out
        // reloads a fresh copy of this fragment. Any other pairing, such as -1, changes nothing.
        if (requestCode == 2 && resultCode == 1) {
            // Each replacement goes on the back stack, so Back returns to the fragment shown
            // before it.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_Main_mainFrame, new SuccessFragment())
                    .addToBackStack(null).commit();
        } else if (requestCode == 2 && resultCode == 0) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_Main_mainFrame, new VerificationMethodsFragment())
                    .addToBackStack(null).commit();
        } else if (requestCode == 3 && resultCode == 1) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_Main_mainFrame, new DigitalSavingsAccountFragment())
                    .addToBackStack(null).commit();
        } else if (requestCode == 3 && resultCode == 0) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_Main_mainFrame, new VerificationMethodsFragment())
                    .addToBackStack(null).commit();
        }


    }

    private void initViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        helper = new ActivityHelper(getActivity());
        instantAccountCard = rootView.findViewById(R.id.cardView_verifyMethods_instantAccount);
        normalAccountCard = rootView.findViewById(R.id.cardView_verifyMethods_normalAccount);

        instantAccountButton = rootView.findViewById(R.id.btn_verifyMethods_instantAccount);
        normalAccountButton = rootView.findViewById(R.id.btn_verifyMethods_normalAccount);
        verificationMethodLayout = rootView.findViewById(R.id.ll_verificationMethod);
        compareProductText = rootView.findViewById(R.id.tv_CompareProduct);

        // The instant-account card starts hidden; its click handler stays attached.
        instantAccountCard.setVisibility(View.GONE);
        compareProductText.setOnClickListener(this::onCompareProductClick);


    }
}
