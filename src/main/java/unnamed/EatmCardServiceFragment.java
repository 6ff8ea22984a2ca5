/*
 * Runs a two-step check before revealing a card screen. The user submits a transaction PIN, the
 * server confirms it, and the fragment then asks the server to send an OTP; a verified OTP swaps
 * the OTP panel for the card panel, whose front and back can be flipped. Each network call goes
 * through ServerRequestTask with one shared responseListener, which branches on the reply's
 * leading status word and on the action name. The stage field tracks whether the OTP panel is
 * active, so back navigation can return to the PIN panel, and a single CountDownTimer shows OTP
 * validity and is cancelled whenever the user leaves. Dialog outcomes come back through
 * alertCallback, which decides whether to stay or pop the fragment.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EatmCardServiceFragment extends Fragment implements View.OnClickListener {
	/**
	 * At most one OTP countdown exists at a time. startOtpTimer cancels the old one before
	 * replacing it, and the back, cancel and destroy paths cancel it too, so its callbacks stop
	 * writing to the views.
	 */
	CountDownTimer countDownTimer = null;
	private Button flipButton;
	private FragmentNavigator2 fragmentNavigator;
	private LinearLayout resendOtpLayout;
	private ServerRequestTask requestTask;
	private Button otpRegisterButton;
	private NetworkChecker networkChecker;
	private AppUtils appUtils;
	private Context context;
	private AnimatorSet frontAnimator;
	private AnimatorSet backAnimator;
	private CardView frontCard;
	private CardView backCard;
	private EditText otpEditText;
	private EditText tpinEditText;
	ImageView otpEyeShow;
	ImageView otpEyeHide;
	private ImageView tpinEyeShow;
	private ImageView tpinEyeHide;
	private String themeColor;
	private String bankId;
	private String customerNumber;
	/**
	 * Holds "first" while the PIN or card panel is shown and "second" while the OTP panel is
	 * shown. handleBack reads it to choose between returning to the PIN panel and leaving the
	 * fragment.
	 */
	private String stage;
	private Button tpinSubmitButton;
	public EatmCardServiceFragment() {
	}

	@Override
	public void onAttach(Context context) {
		// Kept for every later preference read, dialog and request. onAttach runs before
		// onCreateView, which needs this context to decrypt the stored identifiers.
		this.context = context;
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops onTick and onFinish from touching timerText after the fragment is
		// gone.
		if (this.countDownTimer != null) {
			this.countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Back from the OTP panel (stage "second") only returns to the PIN panel and resets stage.
	 * From any other state it pops this fragment off the back stack. The timer is cancelled first
	 * in both cases.
	 */
	private void handleBack() {
		if (this.countDownTimer != null) {
			this.countDownTimer.cancel();
		}
		this.appUtils.hideKeyboard(this.context);
		if (this.stage.equalsIgnoreCase("second")) {
			this.stage = "first";
			this.otpRegisterLayout.setVisibility(View.GONE);
			this.tpinLayout.setVisibility(View.VISIBLE);
			return;
		}
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Sends the entered PIN under action check_TPIN_NEW_MOB, and the reply arrives in
	 * responseListener, which goes on to request the OTP. Only a checkConnection result of 0
	 * counts as online; any other value shows the INTERNET dialog, which alertCallback leaves on
	 * screen.
	 */
	private void submitTpin() {
		if (this.networkChecker.checkConnection(this.context) == 0) {
			// A failed validation returns before the button is disabled or the progress dialog is
			// shown, so nothing has to be undone.
			if (!InputValidator.validateTpin(this.tpinEditText, this.context, this.coordinatorLayout)) {
				return;
			}
			String tpin = this.tpinEditText.getText().toString().trim();
			// Disabled to block duplicate submissions while the request runs; onResponse
			// re-enables it before it branches.
			this.tpinSubmitButton.setEnabled(false);
			DialogHelper.showProgressDialog(this.context);
			this.appUtils.hideKeyboard(this.context);
			RequestParams requestParams = new RequestParams();
			requestParams.setBankCustomerNumber(this.customerNumber);
			requestParams.setTpin(tpin);
			requestParams.setTpinType("Transaction");
			// The fourth argument is the action name that responseListener compares against to
			// pick its branch.
			this.requestTask = new ServerRequestTask(this.context, this.responseListener, "https://bank-api.example/mobile/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", requestParams);
			this.requestTask.execute(new String[0]);
		} else {
			DialogHelper.showResponseWithBankError(this.alertCallback, this.appUtils, this.themeColor, this.context, getString(R.string.netconnect), "INTERNET");
		}
	}

	/**
	 * Single handler for every request this fragment makes. It derives a short status prefix from
	 * the reply, re-enables both submit buttons, and then shows a dialog or changes panels.
	 * Plain-text replies are classified by their status keyword; JSON replies carry no keyword in
	 * their first characters and fall through to the per-action branches.
	 */
	private final ApiResponseListener responseListener = new ApiResponseListener() {
		@Override
		public void onResponse(String response, String action) {
			String status;
			DialogHelper.dismissProgressDialog();
			// split[0] is the leading keyword and split[1], when present, is the rest. The dialogs
			// below show split[1] with its colons removed, so "ALERT : TPIN has been Locked" gives
			// " TPIN has been Locked".
			String[] split = response.split(" ", 2);
			// The response starts with a status keyword such as SUCCESS, ALERT, ERROR or OTP
			if (response.length() <= 0) {
				status = response;
			} else if (response.length() == 5) {
				status = response.substring(0, 5);
			} else {
				status = response.substring(0, Math.min(7, response.length()));
			}
			// Both buttons are re-enabled before any branch returns, so the user can retry after
			// any reply, including failures.
			EatmCardServiceFragment.this.otpRegisterButton.setEnabled(true);
			EatmCardServiceFragment.this.tpinSubmitButton.setEnabled(true);
			StringCallback callback;
			AppUtils appUtils;
			String color;
			Context context;
			String message;
			String dialogType;
			// Matching is case-insensitive and by containment within the prefix only.
			if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
				// A success reply for any action other than GLToCustomerTransfer is consumed
				// silently. GLToCustomerTransfer shows a SUCCESS_CREDIT dialog, which
				// alertCallback answers by opening the home activity.
				if (action.equalsIgnoreCase("customerToGLTransfer")) {
					return;
				}
				if (action.equalsIgnoreCase("withinBankTransfer_MOB")) {
					return;
				}
				if (!action.equalsIgnoreCase("GLToCustomerTransfer")) {
					return;
				}
                callback = EatmCardServiceFragment.this.alertCallback;
                appUtils = EatmCardServiceFragment.this.appUtils;
                color = EatmCardServiceFragment.this.themeColor;
                context = EatmCardServiceFragment.this.context;
                message = (split.length > 1 ? split[1] : response).replace(":", "");
                dialogType = "SUCCESS_CREDIT";
			} else {
				if (!status.toLowerCase().contains("ALERT".toLowerCase())) {
					if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(EatmCardServiceFragment.this.alertCallback, EatmCardServiceFragment.this.appUtils, EatmCardServiceFragment.this.themeColor, EatmCardServiceFragment.this.context, response, "ERROR");
						return;
					} else if (!action.equalsIgnoreCase("verifyOTP_MOB") && status.toLowerCase().contains("OTP".toLowerCase())) {
						EatmCardServiceFragment.this.otp = response.split(":")[1].trim();
						EatmCardServiceFragment.this.otpRegisterLayout.setVisibility(View.VISIBLE);
						EatmCardServiceFragment.this.stage = "second";
                        EatmCardServiceFragment.this.startOtpTimer();
                        EatmCardServiceFragment.this.otpEditText.setText("");
						return;
					} else if (action.equalsIgnoreCase("sendOTP_New_MOB")) {
						try {
							JSONObject jSONObject = new JSONObject(response).getJSONObject("mobUserOTP");
							if (EatmCardServiceFragment.this.customerNumber.equalsIgnoreCase(jSONObject.optString("bankCustomerNumber"))) {
								EatmCardServiceFragment.this.otp = jSONObject.optString("userOtp");
								EatmCardServiceFragment.this.otpRegisterLayout.setVisibility(View.VISIBLE);
								EatmCardServiceFragment.this.stage = "second";
								EatmCardServiceFragment.this.tpinLayout.setVisibility(View.GONE);
                                EatmCardServiceFragment.this.maskMobileNumber();
                                EatmCardServiceFragment.this.startOtpTimer();
								EatmCardServiceFragment.this.otpEditText.setText("");
							} else {
                                DialogHelper.showResponseWithBankError(EatmCardServiceFragment.this.alertCallback, EatmCardServiceFragment.this.appUtils, EatmCardServiceFragment.this.themeColor, EatmCardServiceFragment.this.context, EatmCardServiceFragment.this.getString(R.string.somethingwrongdata), "LOGOUT");
							}
							return;
						} catch (Exception en) {
							return;
						}
					} else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
						try {
							JSONObject jSONObject = new JSONObject(response).getJSONObject("mobUserOTP");
							if (EatmCardServiceFragment.this.customerNumber.equalsIgnoreCase(jSONObject.optString("bankCustomerNumber"))) {
								EatmCardServiceFragment.this.requestOtpTime = jSONObject.optString("requestOTPTime");
								EatmCardServiceFragment.this.otpRegisterLayout.setVisibility(View.VISIBLE);
								EatmCardServiceFragment.this.stage = "second";
								EatmCardServiceFragment.this.tpinLayout.setVisibility(View.GONE);
                                EatmCardServiceFragment.this.maskMobileNumber();
                                EatmCardServiceFragment.this.startOtpTimer();
								EatmCardServiceFragment.this.otpEditText.setText("");
							} else {
                                DialogHelper.showResponseWithBankError(EatmCardServiceFragment.this.alertCallback, EatmCardServiceFragment.this.appUtils, EatmCardServiceFragment.this.themeColor, EatmCardServiceFragment.this.context, EatmCardServiceFragment.this.getString(R.string.somethingwrongdata), "LOGOUT");
							}
							return;
						} catch (Exception en) {
							DialogHelper.showResponseWithBankError(EatmCardServiceFragment.this.alertCallback, EatmCardServiceFragment.this.appUtils, EatmCardServiceFragment.this.themeColor, EatmCardServiceFragment.this.context, EatmCardServiceFragment.this.getString(R.string.somethingwrongdata), "FAIL");
							return;
						}
					} else if (action.equalsIgnoreCase("verifyOTP_MOB")) {
						try {
							if (new JSONObject(response).getBoolean("OtpSuccess")) {
								EatmCardServiceFragment.this.otpEditText.setText("");
                                EatmCardServiceFragment.this.showEcardLayout();
								return;
							}
							EatmCardServiceFragment.this.otpAttempts = EatmCardServiceFragment.this.otpAttempts + 1;
                            DialogHelper.showResponseWithBankError(EatmCardServiceFragment.this.alertCallback, EatmCardServiceFragment.this.appUtils, EatmCardServiceFragment.this.themeColor, EatmCardServiceFragment.this.context, EatmCardServiceFragment.this.getString(R.string.err_msg_sameotp), "FAIL");
							return;
						} catch (Exception e) {
							DialogHelper.showResponseWithBankError(EatmCardServiceFragment.this.alertCallback, EatmCardServiceFragment.this.appUtils, EatmCardServiceFragment.this.themeColor, EatmCardServiceFragment.this.context, EatmCardServiceFragment.this.getString(R.string.somethingwrongdata), "FAIL");
							e.getMessage();
							return;
						}
					} else if (action.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
						try {
							JSONObject userConfig = new JSONObject(response).getJSONObject("userConfigurationDTO");
							if (EatmCardServiceFragment.this.customerNumber.equalsIgnoreCase(userConfig.optString("bankCustomerNumber"))) {
                                EatmCardServiceFragment.this.requestServerOtp();
                                EatmCardServiceFragment.this.tpinLayout.setVisibility(View.VISIBLE);
								return;
							}
                            DialogHelper.showResponseWithBankError(EatmCardServiceFragment.this.alertCallback, EatmCardServiceFragment.this.appUtils, EatmCardServiceFragment.this.themeColor, EatmCardServiceFragment.this.context, EatmCardServiceFragment.this.getString(R.string.somethingwrongdata), "LOGOUT");
							return;
						} catch (JSONException e) {
							DialogHelper.showResponseWithBankError(EatmCardServiceFragment.this.alertCallback, EatmCardServiceFragment.this.appUtils, EatmCardServiceFragment.this.themeColor, EatmCardServiceFragment.this.context, EatmCardServiceFragment.this.getString(R.string.somethingwrongdata), "FAIL");
							e.getMessage();
							return;
						}
					} else {
						return;
					}
				} else if (action.equalsIgnoreCase("check_TPIN_NEW_MOB") || action.equalsIgnoreCase("check_TPIN_MOB")) {
					if (response.contains("TPIN has been Locked")) {
                        callback = EatmCardServiceFragment.this.alertCallback;
                        appUtils = EatmCardServiceFragment.this.appUtils;
                        color = EatmCardServiceFragment.this.themeColor;
                        context = EatmCardServiceFragment.this.context;
                        message = (split.length > 1 ? split[1] : response).replace(":", "");
                        dialogType = "ALERT";
					} else {
                        callback = EatmCardServiceFragment.this.alertCallback;
                        appUtils = EatmCardServiceFragment.this.appUtils;
                        color = EatmCardServiceFragment.this.themeColor;
                        context = EatmCardServiceFragment.this.context;
                        message = (split.length > 1 ? split[1] : response).replace(":", "");
                        dialogType = "FAIL";
					}
				} else {
					// Alerts for any other action also close the fragment through alertCallback.
					callback = EatmCardServiceFragment.this.alertCallback;
					appUtils = EatmCardServiceFragment.this.appUtils;
					color = EatmCardServiceFragment.this.themeColor;
					context = EatmCardServiceFragment.this.context;
					message = (split.length > 1 ? split[1] : response).replace(":", "");
					dialogType = "ALERT";
				}
			}
			// Reached only by the branches that set all six locals; every other path has already
			// returned.
			DialogHelper.showResponseWithBankError(callback, appUtils, color, context, message, dialogType);
		}

		// Transport failures show the error text as an ERROR dialog. The submit buttons are not
		// re-enabled on this path.
		@Override
		public void onError(String error) {
			DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(EatmCardServiceFragment.this.alertCallback, EatmCardServiceFragment.this.appUtils, EatmCardServiceFragment.this.themeColor, EatmCardServiceFragment.this.context, error, "ERROR");
		}
	};
	/**
	 * Holds the code from a plain OTP reply or from sendOTP_New_MOB, and is set to "1" when the
	 * countdown finishes.
	 */
	private String otp;
	private String enteredOtp;
	/**
	 * The request time from the sendOTPServer_MOB reply, passed back unchanged when verifying.
	 */
	private String requestOtpTime;
	/**
	 * Records which card face is showing, so the flip button knows which way to animate and which
	 * label to set.
	 */
	private Boolean isFrontShown = Boolean.TRUE;
	/**
	 * Receives a string from the dialog helper. INTERNET and FAIL keep the user here to retry.
	 * SUCCESS_CREDIT and SUCCESS_POSTPAID_RECHARGE pop this fragment and open HomeMainActivity.
	 * Any other value, such as ALERT, ERROR, LOGOUT or OTP, just pops this fragment.
	 */
	private final StringCallback alertCallback = new StringCallback() {
		@Override
		public void accept(String str) {
			if (!str.equalsIgnoreCase("INTERNET") && !str.equalsIgnoreCase("FAIL")) {
				if (str.equalsIgnoreCase("SUCCESS_POSTPAID_RECHARGE") || str.equalsIgnoreCase("SUCCESS_CREDIT")) {
					EatmCardServiceFragment.this.getActivity().getSupportFragmentManager().popBackStack();
					Intent intent = new Intent(EatmCardServiceFragment.this.context, HomeMainActivity.class);
					EatmCardServiceFragment.this.startActivity(intent);
					return;
				}
				EatmCardServiceFragment.this.getActivity().getSupportFragmentManager().popBackStack();
			}
		}
	};
	private TextView displayText;
	private String token;
	private String imei;
	private TextView otpDescriptionText;
	TextView timerText;
	/**
	 * Failed verifications, counted by the verifyOTP_MOB branch. Nothing in this class resets it,
	 * so the limit of three holds for the fragment's lifetime.
	 */
	private int otpAttempts = 0;
	private LinearLayout ecardLayout, otpRegisterLayout, tpinLayout;
	private CoordinatorLayout coordinatorLayout;
	private String mobileNumber;

	/**
	 * Runs only when the bank's OTP-timer preference is YES. The validity preference is read as
	 * milliseconds and must parse as an int, otherwise parseInt throws NumberFormatException.
	 */
	private void startOtpTimer() {
		if (AppPreferences.getOtpTimerBank(this.context).equalsIgnoreCase("YES")) {
			int validityMillis = Integer.parseInt(AppPreferences.getOtptimerValidity(this.context));
			this.otpEditText.setError(null);
			// Cancels any earlier countdown, so a resent OTP restarts the display instead of
			// leaving two timers running.
			if (this.countDownTimer != null) {
				this.countDownTimer.cancel();
			}
			this.timerText.setVisibility(View.VISIBLE);
			this.countDownTimer = new CountDownTimer(validityMillis, 1000) {
				@Override
				public void onFinish() {
					// Replaces the held code once the validity period runs out.
					EatmCardServiceFragment.this.otp = "1";
					EatmCardServiceFragment.this.timerText.setVisibility(View.GONE);
				}

				@Override
				public void onTick(long j) {
					StringBuilder sb = new StringBuilder();
					Object[] objArr = new Object[2];
					// Computes minutes within the hour and seconds within the minute, formatted as
					// mm:ss. For j = 125000 ms this gives 2 and 5, shown as 02:05; whole hours are
					// dropped, so 3725000 ms also shows 02:05.
					objArr[0] = Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(j) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(j)));
					objArr[1] = Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j)));
					sb.append(String.format("%02d:%02d", objArr));
					sb.append("");
					EatmCardServiceFragment.this.timerText.setText(sb.toString());
				}
			}.start();
		}
	}

	/**
	 * Asks the server to send an OTP under action sendOTPServer_MOB, tagging the request with a
	 * fresh value from DateUtil.uniqueTimestampId. The reply's requestOTPTime then replaces
	 * requestOtpTime for the later verify. Called after a successful PIN check and from the resend
	 * link.
	 */
	private void requestServerOtp() {
		if (this.networkChecker.checkConnection(this.context) == 0) {
			RequestParams requestParams = new RequestParams();
			requestParams.setMobileNumber(this.mobileNumber);
			// Clears any earlier code, so a resend starts from an empty field.
			this.otpEditText.setText("");
			requestParams.setBankCustomerNumber(this.customerNumber);
			DialogHelper.showProgressDialog(this.context);
			requestParams.setImei(this.imei);
			requestParams.setRequestOtpTime(DateUtil.uniqueTimestampId());
            requestParams.setOtpType("TRANSACTION");
			this.requestTask = new ServerRequestTask(this.context, this.responseListener, "https://bank-api.example/mobile/sendOTPServer_MOB", "sendOTPServer_MOB", requestParams);
			this.requestTask.execute(new String[0]);
			return;
		}
		DialogHelper.showResponseWithBankError(this.alertCallback, this.appUtils, this.themeColor, this.context, getString(R.string.netconnect), "INTERNET");
	}

	/**
	 * Sends the typed OTP under action verifyOTP_MOB with the stored requestOtpTime. Checks run in
	 * this order: connectivity, then the attempt limit (fewer than three failures), then input
	 * shape. An empty entry and one under six characters get different errors; entries of six or
	 * more characters are sent as they are.
	 */
	private void verifyOtp() {
		if (this.networkChecker.checkConnection(this.context) == 0) {
			if (this.otpAttempts < 3) {
				this.enteredOtp = this.otpEditText.getText().toString().trim();
				if (this.enteredOtp.isEmpty()) {
					InputValidator.focusView(this.otpEditText, this.context);
                    this.otpEditText.setError(getString(R.string.err_msg_otp));
					return;
				} else if (this.enteredOtp.length() < 6) {
					InputValidator.focusView(this.otpEditText, this.context);
                    this.otpEditText.setError(getString(R.string.err_msg_otpdigit));
					return;
				} else {
					RequestParams requestParams = new RequestParams();
					requestParams.setMobileNumber(this.mobileNumber);
					requestParams.setBankCustomerNumber(this.customerNumber);
					DialogHelper.showProgressDialog(this.context);
					requestParams.setUserOtp(this.enteredOtp);
                    requestParams.setOtpType("TRANSACTION");
					requestParams.setImei(this.imei);
					requestParams.setRequestOtpTime(this.requestOtpTime);
					this.requestTask = new ServerRequestTask(this.context, this.responseListener, "https://bank-api.example/mobile/verifyOTP_MOB", "verifyOTP_MOB", requestParams);
					this.requestTask.execute(new String[0]);
				}
			} else {
                DialogHelper.showResponseWithBankError(this.alertCallback, this.appUtils, this.themeColor, this.context, getString(R.string.err_otp_attemt), "OTP");
			}
		} else {
            DialogHelper.showResponseWithBankError(this.alertCallback, this.appUtils, this.themeColor, this.context, getString(R.string.netconnect), "INTERNET");
		}
	}

	/**
	 * Shows the number with its middle hidden, keeping the first two characters and everything
	 * from index 8, so "1234567890" becomes "12xxxxxx90". A number shorter than eight characters
	 * makes substring throw.
	 */
	private void maskMobileNumber() {
		if (this.mobileNumber == null) {
			return;
		}
		this.otpDescriptionText.setText(getString(R.string.full_otp1, this.mobileNumber.substring(0, 2) + "xxxxxx" + this.mobileNumber.substring(8)));
	}

	/**
	 * The final step after a verified OTP. The verify button stays disabled, which blocks further
	 * verify requests, and stage returns to "first", so back now leaves the fragment.
	 */
	private void showEcardLayout() {
		this.otpRegisterButton.setEnabled(false);
		this.appUtils.hideKeyboard(this.context);
        this.ecardLayout.setVisibility(View.VISIBLE);
        this.otpRegisterLayout.setVisibility(View.GONE);
		this.stage = "first";
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
		View inflate = layoutInflater.inflate(R.layout.fragment_frag__e_a_t_m__card__service, viewGroup, false);
		this.appUtils = new AppUtils();
		this.networkChecker = new NetworkChecker();
		this.fragmentNavigator = new FragmentNavigator2();
        AppPreferences.loadPreferences(this.context);
        this.themeColor = AppPreferences.getThemeColor(this.context);
		CryptoHelper cryptoHelper = new CryptoHelper();
		try {
			this.bankId = cryptoHelper.decrypt(AppPreferences.getBankId(this.context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context), AppUtils.encodeValue(AppUtils.getDeviceInfo(this.context))));
			this.imei = cryptoHelper.decrypt(AppPreferences.getMobileimei(this.context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context), AppUtils.encodeValue(AppUtils.getDeviceInfo(this.context))));
			this.customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(this.context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context), AppUtils.encodeValue(AppUtils.getDeviceInfo(this.context))));
			this.token = cryptoHelper.decrypt(AppPreferences.getToken(this.context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context), AppUtils.encodeValue(AppUtils.getDeviceInfo(this.context))));
            this.mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(this.context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context), AppUtils.encodeValue(AppUtils.getDeviceInfo(this.context))));
		} catch (Exception ignored) {
		}
		this.otpRegisterButton = (Button) inflate.findViewById(R.id.btn_otp_register);
		Button otpCancelButton = (Button) inflate.findViewById(R.id.btn_otpcancel);
        this.otpEditText = (EditText) inflate.findViewById(R.id.edit_otp);
        RelativeLayout headerLayout = inflate.findViewById(R.id.rlay_header);
        TextView headerText = inflate.findViewById(R.id.text_header);
        TextView resendOtpText = inflate.findViewById(R.id.text_resendotp);
        RelativeLayout backButton = inflate.findViewById(R.id.img_back);
        RelativeLayout homeButton = inflate.findViewById(R.id.img_home);
        this.resendOtpLayout = inflate.findViewById(R.id.llay_resend_otp);

        this.displayText = (TextView) inflate.findViewById(R.id.text_display);
        this.frontCard = (CardView) inflate.findViewById(R.id.quizcard);
        this.backCard = (CardView) inflate.findViewById(R.id.quizcard2);
        this.flipButton = (Button) inflate.findViewById(R.id.flip_btn);
        this.frontAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.anim.front_animator);
        this.backAnimator  = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.anim.back_animator);
        // A camera distance scaled by screen density keeps the 3D flip rotation from being drawn
        // too close and clipped on dense screens.
        float density = getContext().getResources().getDisplayMetrics().density;
        this.frontCard.setCameraDistance(density * 8000.0f);
        this.backCard.setCameraDistance(density * 8000.0f);
        this.timerText = (TextView) inflate.findViewById(R.id.timer);
        this.otpEyeShow = inflate.findViewById(R.id.otp_eyeshow);
        this.otpEyeHide = inflate.findViewById(R.id.otp_eyehide);
		// Starts on the PIN step; handleBack and the response handler both rely on this value.
		this.stage = "first";
		this.otpDescriptionText = (TextView) inflate.findViewById(R.id.text_otp_descrption);
        this.tpinEyeShow      = inflate.findViewById(R.id.tpin_eyeshow);
        this.tpinEyeHide      = inflate.findViewById(R.id.tpin_eyehide);
        this.tpinLayout       = inflate.findViewById(R.id.llay_tpin);
        this.coordinatorLayout = inflate.findViewById(R.id.coordinatorLayout);
        this.tpinSubmitButton   = inflate.findViewById(R.id.tpin_btn_submit);
		headerText.setText(getString(R.string.eatmcardservice));
		this.otpRegisterLayout  = inflate.findViewById(R.id.llay_otpregister);
		this.ecardLayout  = inflate.findViewById(R.id.llay_ecard);
		this.appUtils.applyTextColor(this.otpRegisterButton, this.themeColor);
		this.appUtils.applyTextColor(this.tpinSubmitButton, this.themeColor);
		this.appUtils.applyTextColor(this.flipButton, this.themeColor);
        this.tpinEditText = (EditText) inflate.findViewById(R.id.edit_profile_password);
		// Keep screenshots and the recent-apps preview from showing this screen
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		homeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		this.tpinLayout.setVisibility(View.VISIBLE);
		// Color.parseColor throws IllegalArgumentException if the stored theme colour is not a
		// valid colour string.
		resendOtpText.setTextColor(Color.parseColor(this.themeColor));
		this.appUtils.applyThemeColor(this.context, this.themeColor);
		headerLayout.setBackgroundColor(Color.parseColor(this.themeColor));
		backButton.setOnClickListener(this);
		this.otpRegisterButton.setOnClickListener(this);
		otpCancelButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		this.flipButton.setOnClickListener(this);
		resendOtpText.setOnClickListener(this);
		this.otpEyeShow.setOnClickListener(this);
		this.otpEyeHide.setOnClickListener(this);
		this.tpinEyeShow.setOnClickListener(this);
		this.tpinEyeHide.setOnClickListener(this);
		this.tpinSubmitButton.setOnClickListener(this);
		return inflate;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_cancel || id == R.id.img_back) {
			handleBack();
		} else if (id == R.id.btn_otp_register) {
			verifyOtp();
		} else if (id == R.id.btn_otpcancel) {
			// Cancel leaves directly, unlike back, which first returns from the OTP panel to the
			// PIN panel.
			if (this.countDownTimer != null) {
				this.countDownTimer.cancel();
			}
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (id == R.id.flip_btn) {
			// To show the back, the front animator is pointed at the back card and the back
			// animator at the front card, so one rotates in while the other rotates out. The else
			// branch points them the other way round.
			if (this.isFrontShown.booleanValue()) {
				this.frontAnimator.setTarget(this.backCard);
				this.backAnimator.setTarget(this.frontCard);
				this.frontAnimator.start();
				this.backAnimator.start();

				this.isFrontShown = Boolean.FALSE;
				this.flipButton.setText(this.context.getString(R.string.hide_debitcvv));
			} else {
				this.frontAnimator.setTarget(this.frontCard);
				this.backAnimator.setTarget(this.backCard);
				this.backAnimator.start();
				this.frontAnimator.start();
				this.isFrontShown = Boolean.TRUE;
				this.flipButton.setText(this.context.getString(R.string.show_debitcvv));
			}
		} else if (id == R.id.img_home) {
			// Home closes the whole activity, not just this fragment.
			getActivity().finish();
		} else if (id == R.id.text_resendotp) {
			// The resend link hides itself once it is used.
			this.resendOtpLayout.setVisibility(View.GONE);
			requestServerOtp();
		} else if (id == R.id.otp_eyeshow) {
			this.otpEyeHide.setVisibility(View.VISIBLE);
			this.otpEyeShow.setVisibility(View.GONE);
			// The show icon switches the OTP field to masked digits and swaps in the hide icon.
			// The hide icon does the reverse with a visible-password variation, and the PIN field
			// toggles the same way below.
			this.otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		} else if (id == R.id.otp_eyehide) {
			this.otpEyeHide.setVisibility(View.GONE);
			this.otpEyeShow.setVisibility(View.VISIBLE);
			this.otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else if (id == R.id.tpin_eyeshow) {
			this.tpinEyeHide.setVisibility(View.VISIBLE);
			this.tpinEyeShow.setVisibility(View.GONE);
			this.tpinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		} else if (id == R.id.tpin_eyehide) {
			this.tpinEyeHide.setVisibility(View.GONE);
			this.tpinEyeShow.setVisibility(View.VISIBLE);
			this.tpinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else if (id == R.id.tpin_btn_submit) {
			submitTpin();
		}
	}
}
