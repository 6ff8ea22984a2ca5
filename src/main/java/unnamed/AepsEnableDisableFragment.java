/*
 * Lets the user turn AEPS on or off for one of their saved cards, with an OTP check before the
 * change is sent. Picking a card in the card spinner calls checkAepsStatus, whose reply sets the
 * Enable/Disable radio buttons and aepsFlag. Confirm compares the chosen flag with aepsFlag and,
 * if they differ, calls sendOtp. The OTP reply shows the OTP layout and starts a countdown, and a
 * verified OTP then calls submitEnableDisable. Every request reports to the single serverListener,
 * which picks its handling from the action name, while flowState, aepsFlag, requestOtpTime and
 * otpAttemptCount carry state between the steps.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
public class AepsEnableDisableFragment extends Fragment implements
		View.OnClickListener{

	 private NetworkChecker networkChecker;
	 private UiHelper themeHelper;
	 private Button btnConfirm,btnSubmit;
	 private RelativeLayout atmCardLayout,cardHotlistLayout;
	 private Spinner cardListSpinner;
	 private RadioButton enableRadio,disableRadio;
	 private TextView debitAccountText,cifNoText;
	 TextView otpDescriptionText,timerText;
	 private LinearLayout otpRegisterLayout,resendOtpLayout;
	 private Button otpRegisterButton;
	 private EditText otpEditText;
	 ImageView eyeHideIcon,eyeShowIcon;
	 RelativeLayout blockLayout;
	 private ServerRequestTask task;
	 /**
	  * sessionUser, userName, customerId, deviceKey and mobileNumber are decrypted once in
	  * onCreateView; if decryption throws, the ones not yet set stay null.
	  */
	 private String sessionUser,userName,
	 customerId,mobileNumber,enableFlag,flowState,cardNumber,selectedCardType,selectedCardNumber,enteredOtp,
			 otpToken= null,requestOtpTime,themeColor,deviceKey;
	 private SpinnerAdapter accountAdapter,cardAdapter;
	 private int pendingStatus=-1;
	 /**
	  * Holds the server's current AEPS flag; it stays empty until a status check answers, so
	  * Confirm's "already enabled/disabled" test cannot match before then.
	  */
	 private String aepsFlag="";
	 private Context context;
	 /**
	  * Raised once for each OTP the server rejects; verifyOtp refuses to send a request once it
	  * reaches 3.
	  */
	 private int otpAttemptCount=0;
	 /**
	  * Only one timer is kept; it is cancelled before a new one starts, on back navigation and in
	  * onDestroy, so a stale timer never writes to timerText.
	  */
	 CountDownTimer countDownTimer =null;

	/*
	 * For network change receiver
	 * */
	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs for each connectivity broadcast registered in onCreateView.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network exists, so null and a network that
			// is not connected both count as offline.
			boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
			// Update UI with network status here.
			if(!isConnected){
				// The dialog uses the fragment's stored context rather than the receiver's context
				// argument.
				DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,AepsEnableDisableFragment.this.context,getString(R.string.netconnect),"INTERNET");
			}
		}
	};

	/**
	 * Retry listener callback.
	 * Pops to the previous fragment when not a network error.
	 */
	private final StringCallback retryListener = arg -> {
		// The "INTERNET" tag is the one kept on screen, so after a network dialog the user stays
		// on this step.
		if(!arg.equalsIgnoreCase("INTERNET")){
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};

	/**
	 * Stores the host context on attach.
	 */
	@Override
	public void onAttach(Context context) {
		// Stored before super so that every later method, starting with onCreateView, can read
		// preferences and show dialogs through it.
		this.context = context;
		super.onAttach(context);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v;
		v= inflater.inflate(R.layout.frag_aeps_enabledisable, container, false);
		networkChecker = new NetworkChecker();
		themeHelper = new UiHelper();
		// A fresh view always starts at the card-selection step.
		flowState = "first";
		AppPreferences.clearSession(context);
		this.themeColor = AppPreferences.getHeaderlight(context);
		CryptoHelper cryptoHelper = new CryptoHelper();
		try {
			// Each stored value is decrypted with a key built from the Android id and the encoded
			// device seed, so values saved on another device will not decrypt here.
			this.sessionUser = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeString(UiHelper.getDeviceSeed(context))));
			this.userName = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeString(UiHelper.getDeviceSeed(context))));
			this.customerId = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeString(UiHelper.getDeviceSeed(context))));
			this.deviceKey = cryptoHelper.decrypt(AppPreferences.getToken(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeString(UiHelper.getDeviceSeed(context))));
			this.mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeString(UiHelper.getDeviceSeed(context))));
		} catch (Exception e) {
			// Any failure in the five decrypts lands here; the fields that were not reached stay
			// null.
			DialogHelper.showResponseWithBankError(retryListener, themeHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
		}

		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the host context and unregistered through the activity in onDestroy.
		context.registerReceiver(connectivityReceiver, intentFilter);
		btnConfirm = v.findViewById(R.id.btn_confirm);
		RelativeLayout homeLayout = v.findViewById(R.id.img_home);
		RelativeLayout headerLayout = v.findViewById(R.id.rlay_header);
		TextView headerText = v.findViewById(R.id.text_header);
		RelativeLayout backLayout = v.findViewById(R.id.img_back);
		atmCardLayout = v.findViewById(R.id.rlay_atmcard);
		cardHotlistLayout = v.findViewById(R.id.rlay_getcardhotlist);
		btnSubmit = v.findViewById(R.id.btn_submit);
		cardListSpinner = v.findViewById(R.id.spinner_cardlist_display);
		enableRadio = v.findViewById(R.id.radio_enable);
		disableRadio = v.findViewById(R.id.radio_disable);
		cifNoText = v.findViewById(R.id.text_cifno_display);
		debitAccountText = v.findViewById(R.id.text_debit_acc_num_display);
		resendOtpLayout = v.findViewById(R.id.llay_resend_otp);
		TextView resendOtp = v.findViewById(R.id.text_resendotp);

		otpDescriptionText = v.findViewById(R.id.text_otp_descrption);
		otpRegisterLayout = v.findViewById(R.id.llay_otpregister);
		otpRegisterButton = v.findViewById(R.id.btn_otp_register);
		blockLayout= v.findViewById(R.id.rlay_block);
		Button cancel = v.findViewById(R.id.btn_otpcancel);
		otpEditText = v.findViewById(R.id.edit_otp);
		Spinner cardSpinner = v.findViewById(R.id.spin_acc_number);
		timerText= v.findViewById(R.id.timer);
		eyeShowIcon=v.findViewById(R.id.otp_eyeshow);
		eyeHideIcon=v.findViewById(R.id.otp_eyehide);
		eyeShowIcon.setOnClickListener(this);
		eyeHideIcon.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		headerText.setText(getString(R.string.aeps_enable_disable));
		otpRegisterButton.setOnClickListener(this);
		cancel.setOnClickListener(this);
		resendOtp.setOnClickListener(this);
		themeHelper.applyButtonTheme(btnConfirm,themeColor);
		themeHelper.applyButtonTheme(btnSubmit,themeColor);
		themeHelper.applyButtonTheme(otpRegisterButton,themeColor);
		resendOtp.setTextColor(Color.parseColor(themeColor));
		themeHelper.applyHeaderTheme(context,themeColor);
		headerLayout.setBackgroundColor(Color.parseColor(themeColor));
		// Restricts what can be typed into the OTP box; verifyOtp still checks for empty input and
		// a length below 6.
		otpEditText.setFilters(new InputFilter[] { InputFilters.create() });
		cardListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {
				ItemRecord select = (ItemRecord) accountAdapter.getItem(position);
				selectedCardNumber= select.getCardNumber();
				selectedCardType= select.getCardType();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		Gson mapper = new Gson();
		String balanceEncrypted = AppPreferences.getSavingAccountListJson(context);
		try {
			// The saved account list is stored encrypted with the same device key as the session
			// fields.
			String balanceJson = cryptoHelper.decrypt(balanceEncrypted, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeString(UiHelper.getDeviceSeed(context))));
			if (balanceJson != null && !balanceJson.isEmpty()) {
				// The TypeToken keeps the generic List<ItemRecord> type, which Gson needs in order
				// to build ItemRecord objects instead of maps.
				Type listType = new TypeToken<List<ItemRecord>>() {}.getType();
				List<ItemRecord> balanceList = mapper.fromJson(balanceJson, listType);
				// Gson builds an ArrayList for a List type, so the cast holds for JSON that
				// parses.
				cardAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) balanceList, "ATMCARD");
				cardSpinner.setAdapter(cardAdapter);
			} else {
				// An empty or null list leaves cardSpinner without an adapter, so no card can be
				// selected and no status check runs.
				Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ignored) {
			Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
		}
		// Needs mobileNumber from the decrypt block above; it does nothing if that decrypt failed.
		showMaskedMobile();
		cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {
				// getSortKey supplies the card number sent in the status, and later the
				// enable/disable, requests.
				ItemRecord select = (ItemRecord) cardAdapter.getItem(position);
				cardNumber= select.getSortKey();
				// Android also reports the first item once the adapter is laid out, so the first
				// card's status is checked without a tap.
				checkAepsStatus();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		return v;
	}

	/**
	 * Navigates back based on current flow state.
	 * In the second step, returns to card selection view.
	 */
	private void goBack(){
		// Stops a running OTP countdown before the screen changes.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		themeHelper.resetState(context);
		// checkAepsStatus sets "second", so after a card has been picked, the first back press
		// returns to the card layout and a second press leaves the fragment.
		if(flowState.equalsIgnoreCase("second")){
			flowState = "first";
			btnConfirm.setEnabled(true);
			atmCardLayout.setVisibility(View.VISIBLE);
			otpRegisterLayout.setVisibility(View.GONE);
			cardHotlistLayout.setVisibility(View.GONE);
		}else{
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Starts or restarts the OTP countdown timer.
	 */
	private void startCountdown(){
		// The countdown runs only when the bank preference is "YES"; otherwise the OTP layout
		// shows without a timer.
		if(AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")){
			// The stored validity is read as milliseconds, since CountDownTimer counts in
			// milliseconds.
			int otpTimeValidity = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
			otpEditText.setError(null);
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			timerText.setVisibility(View.VISIBLE);
			// Ticks once per second until otpTimeValidity has run out.
			countDownTimer = new CountDownTimer(otpTimeValidity, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Shows mm:ss within the hour; for 125000 ms the minutes are 2 - 0 = 2 and the
					// seconds 125 - 120 = 5, giving "02:05".
					timerText.setText(""+ String.format("%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
									TimeUnit.HOURS.toMinutes(
											TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
							TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
									TimeUnit.MINUTES.toSeconds(
											TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
				}
				@Override
				public void onFinish() {
					// When time runs out, otpToken is overwritten and the timer text is hidden.
					otpToken="1";
					timerText.setVisibility(View.GONE);
				}
			}.start();
		}
	}

	private void showMaskedMobile() {
		// mobileNumber is null when its decrypt failed, and the OTP text is then left unchanged.
		if (mobileNumber == null) {
			return;
		}
		// Keeps the first two characters and everything from index 8; for "1234567890" this gives
		// "12xxxxxx90".
		String newMobileNo = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
		otpDescriptionText.setText(getString(R.string.full_otp, newMobileNo));
	}
	/**
	 * Submits the selected Enable/Disable operation to the server.
	 */
	private void submitEnableDisable() {
		int netConnection = networkChecker.checkConnectivity(context);
		// A result of 0 from checkConnectivity is the only one that lets the request go ahead.
		if(netConnection == 0){
			// If neither radio is checked, enableFlag keeps the value set by the last Confirm.
			if(enableRadio.isChecked()){
				this.enableFlag="Y";
			}else if(disableRadio.isChecked()){
				this.enableFlag="N";
			}
			  // Only reached after a verified OTP; the server's reply is handled in the
			  // "aepsEnableDisable_MOB" branch of serverListener.
			  flowState = "second";
			DialogHelper.showProgressDialog(context);
			btnConfirm.setEnabled(false);
			RequestParams requestBody = new RequestParams();
			requestBody.putCardNumber(this.cardNumber);
			requestBody.putCustomerId(this.customerId);
			requestBody.putMobileNumber(this.mobileNumber);
			requestBody.putEnableFlag(this.enableFlag);
			// Confirm stays disabled until serverListener answers, which stops repeated submits.
			task = new ServerRequestTask(context,serverListener, "https://bankapi.example/service/aepsEnableDisable_MOB", "aepsEnableDisable_MOB", requestBody);
			task.execute();
		}else{
			DialogHelper.showResponseWithBankError(retryListener, themeHelper, themeColor,context, getString(R.string.netconnect), "INTERNET");
		}
	}
	/**
	 * Checks AEPS status for the currently selected card.
	 */
	private void checkAepsStatus() {
		// A result of 0 means connected; anything else shows the network dialog.
		int netConnection = networkChecker.checkConnectivity(context);
		if(netConnection == 0){
			// Marks that a card has been looked up, so goBack returns to the card layout instead
			// of leaving.
			flowState = "second";
			DialogHelper.showProgressDialog(context);
			btnConfirm.setEnabled(false);
			RequestParams requestBody = new RequestParams();
			requestBody.putCardNumber(this.cardNumber);
			requestBody.putCustomerId(this.customerId);
			task = new ServerRequestTask(context,serverListener, "https://bankapi.example/service/checkAepsStatus_MOB", "checkAepsStatus_MOB", requestBody);
			task.execute();
		}else{
			DialogHelper.showResponseWithBankError(retryListener, themeHelper, themeColor,context, getString(R.string.netconnect), "INTERNET");
		}
	}
	/**
	 * Sends OTP to the registered mobile number.
	 */
	private void sendOtp() {
		int netConnection = networkChecker.checkConnectivity(context);
		if(netConnection == 0){
			// Resets the flow to "first", so back from the OTP step leaves the fragment.
			btnConfirm.setEnabled(false);
			themeHelper.resetState(context);
		    flowState = "first";
			RequestParams requestBody = new RequestParams();
			requestBody.putMobileNumber(this.mobileNumber);
			requestBody.putCustomerId(this.customerId);
			DialogHelper.showProgressDialog(context);
			requestBody.putUserName(this.userName);
			requestBody.putRequestType("AEPSSETTING");
			// This id goes with the request; verifyOtp later sends the server's requestOTPTime
			// instead.
			String uniqueTimestampId = DateUtil.uniqueTimestampId();
			requestBody.putTimestamp(uniqueTimestampId);
			task = new ServerRequestTask(context,serverListener, "https://bankapi.example/service/sendOTPServer_MOB", "sendOTPServer_MOB", requestBody);
			task.execute();

		}else{
			DialogHelper.showResponseWithBankError(retryListener, themeHelper, themeColor,context, getString(R.string.netconnect), "INTERNET");
		}
	}

	/**
	 * Verifies the OTP entered by the user.
	 * Checks attempt limits before making the API call.
	 */
	private void verifyOtp() {
		int netConnection = networkChecker.checkConnectivity(context);
		if(netConnection == 0){
			// Allows at most three rejected OTPs, with otpAttemptCount 0, 1 and 2; after that only
			// the attempt-limit dialog shows.
			if (otpAttemptCount<3){

			enteredOtp = otpEditText.getText().toString().trim();
			// Empty and short input are rejected locally, and no request is sent for them.
			if (enteredOtp.isEmpty()){
				InputValidator.focusView(otpEditText,context);
				otpEditText.setError(getString(R.string.err_msg_otp));
			}else if (enteredOtp.length() < 6){
				InputValidator.focusView(otpEditText,context);
				otpEditText.setError(getString(R.string.err_msg_otpdigit));
			}else{
				RequestParams requestBody = new RequestParams();
				requestBody.putMobileNumber(this.mobileNumber);
				requestBody.putCustomerId(this.customerId);
				DialogHelper.showProgressDialog(context);
				requestBody.putOtp(this.enteredOtp);
				requestBody.putRequestType("AEPSSETTING");
				requestBody.putUserName(this.userName);
				// requestOtpTime is set from the sendOTPServer_MOB reply, so a verify request only
				// matches a send that has succeeded.
				requestBody.putTimestamp(this.requestOtpTime);
				task = new ServerRequestTask(context,serverListener, "https://bankapi.example/service/verifyOTP_MOB", "verifyOTP_MOB", requestBody);
				task.execute();


			}
			}else{
				DialogHelper.showResponseWithBankError(retryListener, themeHelper, themeColor,context, getString(R.string.err_otp_attemt), "OTP");
			}
		}else{
			DialogHelper.showResponseWithBankError(retryListener, themeHelper, themeColor,context, getString(R.string.netconnect), "INTERNET");
		}
	}

	/**
	 * Handles click events for toggle buttons, OTP actions, and navigation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_home:
				getActivity().finish();
				break;
			case R.id.img_back:
				goBack();
				break;
			case R.id.btn_confirm:
				// Confirm reads the radio state here as well as in submitEnableDisable, so the
				// flag compared with aepsFlag is the one that will be submitted.
				if(enableRadio.isChecked()){
					enableFlag="Y";
				}else if(disableRadio.isChecked()){
					enableFlag="N";
				}
				// A choice equal to the server's current flag ends with an alert and sends no OTP.
				if(enableFlag.equalsIgnoreCase(aepsFlag)){
					if(enableFlag.equalsIgnoreCase("Y")){
						DialogHelper.showContactUsResponse(retryListener, themeHelper, themeColor,context, "AEPS Service Already Enabled", "ALERT");
						return;
					}else if(enableFlag.equalsIgnoreCase("N")){
						DialogHelper.showContactUsResponse(retryListener, themeHelper, themeColor,context, "AEPS Service Already Disabled", "ALERT");
						return;
					}
				}
				// Any other choice, including one made before a status check has filled aepsFlag,
				// starts the OTP step.
				sendOtp();
				break;
			case R.id.otp_eyeshow:
				eyeShowIcon.setVisibility(View.GONE);
				eyeHideIcon.setVisibility(View.VISIBLE);
				// The eye-show icon hides the digits by switching to a numeric password input.
				otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				break;
			case R.id.otp_eyehide:
				eyeShowIcon.setVisibility(View.VISIBLE);
				eyeHideIcon.setVisibility(View.GONE);
				// The eye-hide icon shows the digits again.
				otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				break;
			case R.id.btn_submit:
				// Submit starts the same OTP step as Confirm, but skips the already-enabled check.
				sendOtp();
				break;
			case R.id.btn_otpcancel:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.btn_otp_register:
				verifyOtp();
				break;
			case R.id.text_resendotp:
				// Resend hides its own link and requests a new OTP, which restarts the countdown
				// when the reply arrives.
				resendOtpLayout.setVisibility(View.GONE);
				sendOtp();
				break;
		}
	}

	/**
	 * Handles backend API responses for status check, enable/disable, OTP send and OTP verify.
	 */
	ApiResponseListener serverListener = new ApiResponseListener() {

		@Override
		public void onError(String err_msg) {
			// The progress dialog from the request must be closed before the error dialog is
			// shown.
			DialogHelper.dismissProgressDialog();
			DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,err_msg,"ERROR");
		}

		@Override
		public void onResponse(String response, String action) {
			String dialogType="FAIL";
			// Splits off the first word only; "ALERT: Card blocked" gives "ALERT:" and "Card
			// blocked".
			String[] parts = response.split(" ", 2);
			DialogHelper.dismissProgressDialog();
			// Both buttons are enabled again for every reply, so a failed request does not leave
			// the user stuck.
			btnConfirm.setEnabled(true);
			otpRegisterButton.setEnabled(true);
			String prefix = response;
			// Only the first 5 to 7 characters are checked for status words, so JSON replies such
			// as {"mobileUserDTO"...} give the prefix {"mobil and reach the JSON branch.
			if (response.length() >0){
				if (response.length() == 5){
					prefix = response.substring(0, 5);
				}else {
					prefix = response.substring(0, Math.min(7, response.length()));
				}
			}
			// The checks run in order, so a prefix with "SUCCESS" is never treated as an OTP
			// reply.
			if (prefix.toLowerCase().contains("SUCCESS".toLowerCase())) {
				DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,response,"SUCCESS");
			}else if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {
				// Shows only the text after the first space with colons removed, or the whole
				// reply if there is no space.
				DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,(parts.length > 1 ? parts[1] : response).replace(":" ,""),"ALERT");
			}else if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {
				DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,response,"ERROR");
			}else if (!action.equalsIgnoreCase("verifyOTP_MOB") && prefix.toLowerCase().contains("OTP".toLowerCase())) {
				// Takes the text after the first colon, so "OTP: 123456" gives "123456"; a reply
				// without a colon throws here.
				otpToken = response.split(":")[1].trim();
				cardHotlistLayout.setVisibility(View.GONE);
				atmCardLayout.setVisibility(View.GONE);
				otpRegisterLayout.setVisibility(View.VISIBLE);
				startCountdown();
				otpEditText.setText("");
			}else{
				try {
					// Every JSON reply is handled by the branch for the action that sent it.
					if(action.equalsIgnoreCase("checkAepsStatus_MOB")){
						JSONObject obj = new JSONObject(response);
						JSONObject jsonObject = obj.getJSONObject("mobileUserDTO");
						String responseCode = jsonObject.getString("responseCode");
						// Only code "00" with an aepsFlag present updates the screen; "00" without
						// the flag changes nothing.
						if(responseCode.equalsIgnoreCase("00")){
							if(jsonObject.has("aepsFlag")){
								blockLayout.setVisibility(View.VISIBLE);
								aepsFlag=jsonObject.optString("aepsFlag");
								// "Y" checks Enable; any other non-empty value checks Disable.
								if(aepsFlag!=null &&  !aepsFlag.isEmpty()){
									if(aepsFlag.equalsIgnoreCase("Y")){
										enableRadio.setChecked(true);
										disableRadio.setChecked(false);
									}else{
										enableRadio.setChecked(false);
										disableRadio.setChecked(true);
									}
								}
							}
						}else{
							// On failure the message is read from the top-level object, not from
							// mobileUserDTO.
							DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,obj.getString("responseMessage"),"FAIL");
						}
					}
					else if(action.equalsIgnoreCase("aepsEnableDisable_MOB")){
						JSONObject object = new JSONObject(response);
						JSONObject jsonObject = object.getJSONObject("mobileUserDTO");
						// dialogType stays "FAIL" unless the code is "00"; a reply without a code
						// shows its message as an alert.
						if(jsonObject.has("responseCode")) {
							if (jsonObject.getString("responseCode").equalsIgnoreCase("00")) {
								dialogType = "SUCCESS";
							}
							DialogHelper.showResponseWithBankError(retryListener, themeHelper, themeColor, context, jsonObject.getString("responseMessage"), dialogType);
						}else{
							dialogType="ALERT";
							DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,jsonObject.getString("responseMessage"),dialogType);
						}
					}
					else if (action.equalsIgnoreCase("sendOTPServer_MOB")){
						JSONObject otpResObj = new JSONObject(response);
						JSONObject dtoobj = otpResObj.getJSONObject("mobUserOTP");
						// The reply must name the same customer as this session; otherwise a
						// LOGOUT dialog appears and the OTP step is not shown.
						if (customerId.equalsIgnoreCase(dtoobj.optString("bankCustomerNumber"))){
							// Kept for verifyOtp, which sends it as the request timestamp.
							requestOtpTime = dtoobj.optString("requestOTPTime");
							cardHotlistLayout.setVisibility(View.GONE);
							atmCardLayout.setVisibility(View.GONE);
							otpRegisterLayout.setVisibility(View.VISIBLE);
							startCountdown();
							otpEditText.setText("");
						}else {
							DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,getString(R.string.somethingwrongdata),"LOGOUT");
						}
					}
					else if (action.equalsIgnoreCase("verifyOTP_MOB"))
						try {
							JSONObject responseObject = new JSONObject(response);
							// A missing OtpSuccess key or non-JSON text throws and lands in the
							// catch below.
							boolean OtpSuccess = responseObject.getBoolean("OtpSuccess");

							if (OtpSuccess == true) {

								otpEditText.setText("");
								submitEnableDisable();

							} else {
								// Only rejected OTPs count toward the limit of three; a correct
								// OTP leads straight to submitEnableDisable.
								otpAttemptCount++;
								DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,getString(R.string.err_msg_sameotp),"ERROR");
							}

						} catch (Exception e) {
							DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,getString(R.string.somethingwrongdata),"ERROR");

						}
				} catch (Exception ex) {
					// Catches JSON errors from the status, enable/disable and send-OTP branches.
					DialogHelper.showResponseWithBankError(retryListener,themeHelper,themeColor,context,getString(R.string.somethingwrongdata),"ERROR");
				}
			}
		}
	};

	/**
	 * Cleans up resources and unregisters receivers on destroy.
	 */
	@Override
	public void onDestroy() {
		// Cleanup happens before super.onDestroy, while getActivity is still attached.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		DialogHelper.dismissAlertDialog();
		DialogHelper.dismissProgressDialog();
		if(connectivityReceiver!= null) {
			// Removes the receiver registered in onCreateView so that no more network dialogs fire
			// for this fragment.
			getActivity().unregisterReceiver(connectivityReceiver);
		} super.onDestroy();
	}
}
