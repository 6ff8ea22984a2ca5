/*
 * Runs a multi-layer screen for managing bill-payment accounts inside one layout. When the view is
 * created it lists the customer's registered biller accounts. The add icon fetches categories,
 * choosing a category fetches its billers, and picking a biller builds a form of authenticator
 * fields that submit sends as a create request. Every request goes through BillerRequestTask and
 * returns to the single responseListener, which branches on the operation name and switches which
 * layer layouts are visible. screenState ("first", "second", "third") records the visible layer
 * and drives goBack. Fields such as billers, selectedCategory, selectedBillerId, billerDetailsJson
 * and authenticatorsJson carry data between callbacks, so a biller must be picked (filling
 * billerDetailsJson) before its fields are built, collected and sent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.HomeMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

/**
 * Fragment for managing billers - listing, creating, and deleting billers.
 * Contains multiple internal screens/layers: list billers, create biller, view biller details.
 */
public class BillerManagerFragment extends Fragment
		implements View.OnClickListener, AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener {

	// UI Components
	private TextView headerLabel, categoryLabel, billerNameLabel, noBillerLabel, listBillerLabel;
	/**
	 * searchInput filters the fetched biller list by name; nameInput holds the short name sent
	 * with a new account.
	 */
	private EditText searchInput, nameInput;
	Button submitButton;
	ImageView addImageView;
	private RecyclerView servicesList, billerAccountsList;
	Spinner categorySpinner;
	private CoordinatorLayout coordinatorLayout;
	CategoryAdapter categoryAdapter;
	/**
	 * "first" is the account list, "second" is the category/biller list or the details view, and
	 * "third" is the registration form; goBack steps down one level.
	 */
	String screenState;

	// Dialog
	private AlertDialog dialog;

	// Biller details
	private ArrayList<BillerDetails> billers;
	/**
	 * selectedCategory comes from the category spinner (trimmed, underscores turned to spaces) and
	 * is sent when fetching billers; selectedBillerId is written into the create request JSON.
	 */
	private String selectedCategory, selectedBillerId, selectedBillerName;
	/**
	 * authenticatorsJson is produced by collectAuthenticatorValues and inserted verbatim into the
	 * create request; billerDetailsJson is the raw JSON of the last biller viewed or chosen;
	 * selectedValue records the last option picked in an authenticator spinner.
	 */
	private String authenticatorsJson, billerDetailsJson, selectedValue;

	// Biller detail view elements
	TextView nicknameText, billerAccountIdText, billerIdText, billerCategoryText, billerNameText;
	/**
	 * viewBillerLayout receives read-only parameter rows for the details view, while paramsLayout
	 * receives the editable rows read back on submit.
	 */
	private LinearLayout viewBillerLayout, paramsLayout;

	// RecyclerView adapters
	private BillerAdapter billerAdapter;

	// User session data
	private String customerId, sessionToken, loginId;

	// Other components
	private UiHelper viewHelper;
	/**
	 * A create request is sent only when getNetworkState returns 0.
	 */
	private NetworkChecker connectionChecker;
	/**
	 * Passed to Color.parseColor, so the stored preference must be a colour string that method
	 * accepts, such as "#RRGGBB".
	 */
	private String themeColor;
	/**
	 * Set in onAttach and used for inflating views, dialogs, preferences and request tasks, so
	 * none of those paths may run before the fragment is attached.
	 */
	private Context context;
	/**
	 * Holds the raw body of the last successful biller-by-category response.
	 */
	private String lastResponse;

	// Layer layouts for navigation
	private RelativeLayout billerServiceLayout, listAccountLayout, createAccountLayout, listServiceLayout,
			createBillerLayout, viewBillerRoot;

	/**
	 * Stores the context before anything else so that onCreateView can rely on it.
	 */
	@Override
	public void onAttach(Context context) {
		this.context = context;
		super.onAttach(context);
	}

	// Alert dialog callback for handling success/error responses
	private final StringCallback dialogCallback = new StringCallback() {
		// Shared by every DialogHelper dialog this fragment shows; the string it receives is
		// whatever DialogHelper hands back.
		@Override
		public void accept(String param) {
			// INTERNET and FAIL results leave the user on this screen. SUCCESS_POSTPAID_RECHARGE
			// and SUCCESS_CREDIT also start HomeMainActivity, and every other value only leaves.
			if (param.equalsIgnoreCase("INTERNET") || param.equalsIgnoreCase("FAIL")) {
				// Network or failure result: stay on this screen
			} else if (param.equalsIgnoreCase("SUCCESS_POSTPAID_RECHARGE")
					|| param.equalsIgnoreCase("SUCCESS_CREDIT")) {
				// Successful operation: navigate back to home screen
				getActivity().getSupportFragmentManager().popBackStack();
				// The back stack pop is queued first, so the fragment is removed while
				// HomeMainActivity is started on top.
				Intent mini = new Intent(context, HomeMainActivity.class);
				startActivity(mini);
			} else {
				// Any other result: leave this screen
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}
	};

	// Listener for biller card interactions
	private final BillSelectListener billerClickListener = new BillSelectListener() {
		// Plain card taps and card actions do nothing here; only delete, view and select are
		// handled.
		@Override
		public void onItemClick(BillerDetails biller) {
			// Not implemented
		}

		@Override
		public void onItemAction(BillerDetails biller) {
			// Not implemented
		}

		@Override
		public void onDeleteClick(BillerDetails billerDetail) {
			// User clicked delete button on a biller
			showDeleteDialog(context, billerDetail.getBillerAccountId());
		}

		// Opens the details layer for a registered account, which sits inside the create-account
		// container, and sets the level to "second" so back returns to the account list.
		@Override
		public void onViewClick(BillerDetails biller) {
			// User clicked on a biller to view its details
			screenState = "second";
			listAccountLayout.setVisibility(View.GONE);
			createAccountLayout.setVisibility(View.VISIBLE);
			viewBillerRoot.setVisibility(View.VISIBLE);
			listServiceLayout.setVisibility(View.GONE);
			createBillerLayout.setVisibility(View.GONE);

			// This JSON is the account object stored by the listBillerAccount_MOB branch;
			// getString throws on any missing key, and the catch then skips the rest of the
			// display.
			billerDetailsJson = biller.getJsonString();
			try {
				JSONObject jsonObject = new JSONObject(billerDetailsJson);
				String billerName = jsonObject.getString("biller_name");
				String billerAccountId = jsonObject.getString("billerAccountId");
				String billerId = jsonObject.getString("billerid");
				String shortName = jsonObject.getString("shortName");

				nicknameText.setText(shortName);
				billerAccountIdText.setText(billerAccountId);
				billerIdText.setText(billerId);
				billerCategoryText.setText(jsonObject.getString("biller_category"));
				billerNameText.setText(billerName);

				// Parse and display authenticators
				String json = jsonObject.getString("jsonString");
				// The nested "jsonString" value is JSON text carrying escape backslashes; the
				// regex "\\\\" matches one backslash and removes each one, so {\"a\":\"b\"}
				// becomes {"a":"b"} before parsing.
				String jsStr = json.replaceAll("\\\\", "");
				JSONObject finalJson = new JSONObject(jsStr);
				JSONArray jsonArray = finalJson.getJSONArray("authenticators");

				// Clears the rows of a previously viewed account so parameter rows do not pile up
				// across views.
				viewBillerLayout.removeAllViews();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						String paramName = obj.getString("parameter_name");
						String paramValue = obj.getString("value");

						// Create and populate biller param view
						View viewDynamic = View.inflate(context,
								com.altetix.cscb.cscb.R.layout.frag_bdeskviewbiller_param, null);
						TextView textParamname = (TextView) viewDynamic
								.findViewById(com.altetix.cscb.cscb.R.id.textparamname);
						TextView textParamvalue = (TextView) viewDynamic
								.findViewById(com.altetix.cscb.cscb.R.id.textparamvalue);
						textParamname.setText(paramName.trim());
						textParamvalue.setText(paramValue.trim());

						viewBillerLayout.addView(viewDynamic);
					}
				}
			} catch (JSONException e) {
				// JSON parsing error - silently ignored
			}
		}

		// Called from a card in a category's biller list; the form layer becomes visible and the
		// level moves to "third".
		@Override
		public void onBillerSelected(BillerDetails biller) {
			// User picked a biller to register a new account
			screenState = "third";
			DialogHelper.dismissAlertDialog();

			listAccountLayout.setVisibility(View.GONE);
			createAccountLayout.setVisibility(View.VISIBLE);
			listServiceLayout.setVisibility(View.GONE);
			createBillerLayout.setVisibility(View.VISIBLE);

			viewHelper.hideKeyboard(context);
			selectedBillerId = biller.getBillerId();
			selectedBillerName = biller.getBillerName();
			headerLabel.setText("Register New Biller");
			categoryLabel.setText(selectedCategory); // category type name
			billerNameLabel.setText(biller.getBillerName()); // biller name
			// billerDetailsJson must be set before buildAuthenticatorFields runs, because that
			// method parses it to build the rows.
			billerDetailsJson = biller.getJsonString(); // biller details in json string
			buildAuthenticatorFields(paramsLayout);
		}
	};

	// Handle success/error responses from HTTP requests
	private final ResponseListener responseListener = new ResponseListener() {
		// The progress dialog is closed first so the error dialog is not left behind a spinner.
		@Override
		public void onError(String errorMessage) {
			DialogHelper.dismissProgressDialog();
			DialogHelper.showResponseWithBankError(dialogCallback, viewHelper, themeColor, context, errorMessage,
					"ERROR");
		}

		// result is the raw response body and operation is the name passed to BillerRequestTask,
		// which selects the branch below.
		@Override
		public void onResponse(String result, String operation) {
			String header, split[] = null;
			// Splits off the first word, for example "ALERT: No data" gives ["ALERT:", "No data"];
			// the second part becomes the alert text.
			split = result.split(" ", 2);
			DialogHelper.dismissProgressDialog();

			// Extract response header to determine status
			if (result.length() > 0)
				if (result.length() == 5)
					header = result.substring(0, 5);
				else
					header = result.substring(0, Math.min(7, result.length()));
			else
				header = result;

			// Only the first seven characters are checked, case-insensitively, for "alert" and
			// then "error"; for example "ERROR: timeout" yields the header "ERROR: " and goes to
			// the error dialog.
			if (header.toLowerCase().contains("ALERT".toLowerCase())) {
				// Alert response
				if (operation.equalsIgnoreCase("listBillerAccount_MOB")) {
					// For the account list an alert means there are no accounts, so a label is
					// shown in place of a dialog.
					noBillerLabel.setVisibility(View.VISIBLE);
				} else {
					// The text after the first space has its colons removed, so "ALERT: No
					// billers: found" is shown as "No billers found"; with no space, the whole
					// result is used.
					DialogHelper.showResponseWithBankError(dialogCallback, viewHelper, themeColor, context,
							(split.length > 1 ? split[1] : result).replace(":", ""), "ALERT");
				}
			} else if (header.toLowerCase().contains("ERROR".toLowerCase())) {
				// Error response
				DialogHelper.showResponseWithBankError(dialogCallback, viewHelper, themeColor, context, result,
						"ERROR");
			} else {
				// Success response - parse based on operation type
				try {
					// Any operation not matched by name, which includes retrieveCategory_MOB,
					// falls through to the category branch at the end.
					if (operation.equalsIgnoreCase("retrieveAllBillerByCategoryRegister_MOB")) {
						// List billers by category
						billers = new ArrayList<>();
						JSONObject jsonObject = new JSONObject(result);
						lastResponse = result;
						JSONArray jsonArray = jsonObject.getJSONArray("billerDetailsDTOList");
						// An empty category leaves the visible layer and screenState unchanged.
						if (jsonArray.length() <= 0) {
							// No billers in this category
						} else {
							screenState = "second";
							billerServiceLayout.setVisibility(View.VISIBLE);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								BillerDetails biller = new BillerDetails();
								biller.setBillerId(obj.optString("billerid"));
								biller.setBillerLogo(obj.optString("biller_logo"));
								biller.setIsBillerBbps(obj.optString("isbillerbbps"));
								biller.setBillerName(obj.optString("biller_name"));
								biller.setPartialPay(obj.optString("partial_pay"));
								// The full item JSON is kept so that onBillerSelected can later
								// read its authenticators array.
								biller.setJsonString(obj.toString());
								billers.add(biller);
							}
							billerAdapter = new BillerAdapter(context, billers, billerClickListener, "");
							servicesList.setAdapter(billerAdapter);
							LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
							servicesList.setLayoutManager(mLayoutManager);
							servicesList.setHasFixedSize(true);
						}

					} else if (operation.equalsIgnoreCase("listBillerAccount_MOB")) {
						// List biller accounts
						listBillerLabel.setVisibility(View.VISIBLE);
						billerAccountsList.setVisibility(View.VISIBLE);
						// This local list shadows the field, so the account list is not what the
						// search box filters.
						ArrayList<BillerDetails> billers = new ArrayList<BillerDetails>();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("billerDetailsDTOList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							BillerDetails biller = new BillerDetails();
							biller.setBillerAccountId(obj.optString("billerAccountId"));
							biller.setBillerName(obj.optString("biller_name"));
							biller.setJsonString(obj.toString());
							biller.setBillerCategory(obj.optString("biller_category"));
							biller.setBillerLogo(obj.optString("biller_logo"));
							// biller_type, online_validation and paymentamount_validation use
							// getString, so an item missing one throws and the catch leaves no
							// accounts shown; the other keys fall back to "" through optString.
							biller.setBillerType(obj.getString("biller_type"));
							biller.setPartialPay(obj.optString("partial_pay"));
							biller.setPayAfterDueDate(obj.optString("pay_after_duedate"));
							biller.setOnlineValidation(obj.getString("online_validation"));
							biller.setIsBillerBbps(obj.optString("isbillerbbps"));
							biller.setPaymentAmountValidation(obj.getString("paymentamount_validation"));
							biller.setBillerId(obj.optString("billerid"));
							biller.setShortName(obj.optString("shortName"));
							biller.setPartialPayAmount(obj.optString("partial_pay_amount"));
							biller.setBillerRemarks(obj.optString("biller_remarks"));
							billers.add(biller);
						}
						// With no accounts no adapter is attached and the list stays empty.
						if (billers.size() <= 0) {
							noBillerLabel.setVisibility(View.GONE);
						} else {
							BillerAccountAdapter adapter = new BillerAccountAdapter(billers, billerClickListener,
									context, "register");
							billerAccountsList.setAdapter(adapter);
							LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
							billerAccountsList.setLayoutManager(mLayoutManager);
							billerAccountsList.setHasFixedSize(true);
						}
					} else if (operation.equalsIgnoreCase("createBillerAccount_MOB")) {
						// Create biller account
						JSONObject jsonObject = new JSONObject(result);
						// A failure is reported only when both error_code and error_type are
						// present; its text is status and message joined by a space.
						if (jsonObject.has("error_code") && jsonObject.has("error_type")) {
							DialogHelper.showResponseWithBankError(dialogCallback, viewHelper, themeColor, context,
									jsonObject.getString("status") + " " + jsonObject.getString("message"), "FAIL");
						} else {
							DialogHelper.showResponseWithBankError(dialogCallback, viewHelper, themeColor, context,
									getString(com.altetix.cscb.cscb.R.string.billersuccess), "SUCCESS");
						}
					} else if (operation.equalsIgnoreCase("deleteBillerAccount_MOB")) {
						// Delete biller account
						JSONObject jsonObject = new JSONObject(result);
						// Deletion uses the same two-key failure test; on success the account list
						// is fetched again before the status is shown.
						if (jsonObject.has("error_code") && jsonObject.has("error_type")) {
							DialogHelper.showResponseWithBankError(dialogCallback, viewHelper, themeColor, context,
									jsonObject.getString("message"), "ALERT");
						} else {
							listBillerAccounts();
							DialogHelper.showResponseWithBankError(dialogCallback, viewHelper, themeColor, context,
									jsonObject.getString("status"), "SUCCESS");
						}
					} else {
						// Retrieve category
						JSONObject jsonObject = new JSONObject(result);

						// Categories arrive as a plain array of names, each wrapped in a
						// BillerCategory through its toString.
						JSONArray jsonArray = jsonObject.getJSONArray("billerCategory");
						ArrayList<BillerCategory> list = new ArrayList<>();
						// The first entry in server order becomes the default category, before the
						// sort below reorders the list.
						selectedCategory = jsonArray.get(0).toString();
						for (int i = 0; i < jsonArray.length(); i++) {
							BillerCategory data = new BillerCategory();
							jsonArray.get(i).toString();
							jsonArray.get(i).toString().toLowerCase();
							data.setCategoryName(jsonArray.get(i).toString());
							list.add(data);
						}

						// Sort categories alphabetically
						Collections.sort(list, new Comparator<BillerCategory>() {
							@Override
							public int compare(BillerCategory h1, BillerCategory h2) {
								// String.compareTo is case-sensitive, so upper-case names sort
								// before lower-case ones, for example "Water" before
								// "electricity".
								return h1.getCategoryName().compareTo(h2.getCategoryName()); // To compare string values
							}
						});
						// The sorted list is stored as Gson JSON under "billercategorylist",
						// replacing any earlier copy.
						Gson mapper = new Gson();
						String jsonString = mapper.toJson(list);
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("billercategorylist", jsonString);
						editor.apply();

						// Shows the category-selection layer and hides the form and details
						// layers.
						listAccountLayout.setVisibility(View.GONE);
						createAccountLayout.setVisibility(View.VISIBLE);
						createBillerLayout.setVisibility(View.GONE);
						viewBillerRoot.setVisibility(View.GONE);
						listServiceLayout.setVisibility(View.VISIBLE);

						// Selecting an item in this spinner runs the listener set in onCreateView,
						// which fetches that category's billers.
						categoryAdapter = new CategoryAdapter(context, com.altetix.cscb.cscb.R.id.txt, list);
						categorySpinner.setAdapter(categoryAdapter);
					}
				} catch (JSONException e) {
					// JSON parsing error - silently ignored
				}
			}
		}

	};

	// Handle network connectivity changes
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on each connectivity broadcast; with no connected network an "INTERNET" dialog
			// is shown, and a reconnection dismisses the current alert.
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			boolean isConnected = networkInfo != null && networkInfo.isConnected();

			if (!isConnected) {
				// Uses the fragment's stored context, not the receiver's context parameter, which
				// shadows it here.
				DialogHelper.showResponseWithBankError(dialogCallback, viewHelper, themeColor,
						BillerManagerFragment.this.context,
						getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
			} else {
				DialogHelper.dismissAlertDialog();
			}
		}
	};

	/**
	 * Setup order matters: preferences are initialised before the theme is read, views are looked
	 * up before listeners and theme are applied, and the account list is requested last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout and initialize UI components
		RelativeLayout rlay_header;
		ImageView clearImage;

		View view = inflater.inflate(com.altetix.cscb.cscb.R.layout.frag_managerbiller, container, false);
		viewHelper = new UiHelper();
		connectionChecker = new NetworkChecker();

		// AppPreferences must be initialised before any of its getters below are called.
		AppPreferences.init(context);
		themeColor = AppPreferences.getHeaderlight(context);
		screenState = "first";

		IntentFilter intentfilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the attached context and unregistered in onDestroy.
		context.registerReceiver(networkReceiver, intentfilter);

		// Container for the authenticator rows that buildAuthenticatorFields fills and
		// collectAuthenticatorValues reads back.
		paramsLayout = (LinearLayout) view.findViewById(com.altetix.cscb.cscb.R.id.lay1);
		submitButton = (Button) view.findViewById(com.altetix.cscb.cscb.R.id.btn_add_submit);
		rlay_header = (RelativeLayout) view.findViewById(com.altetix.cscb.cscb.R.id.rlay_header);
		headerLabel = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.text_header);
		RelativeLayout rlay_back = (RelativeLayout) view.findViewById(com.altetix.cscb.cscb.R.id.img_back);
		RelativeLayout rlay_home = (RelativeLayout) view.findViewById(com.altetix.cscb.cscb.R.id.img_home);
		servicesList = (RecyclerView) view.findViewById(com.altetix.cscb.cscb.R.id.recyclerListServices);
		billerAccountsList = (RecyclerView) view.findViewById(com.altetix.cscb.cscb.R.id.recycler_list_billeraccounts);
		noBillerLabel = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.textnobiller);
		listBillerLabel = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.textlistbiller);
		searchInput = (EditText) view.findViewById(com.altetix.cscb.cscb.R.id.edt_search_contact);
		clearImage = (ImageView) view.findViewById(com.altetix.cscb.cscb.R.id.img_clear_edt);
		coordinatorLayout = (CoordinatorLayout) view.findViewById(com.altetix.cscb.cscb.R.id.coordinatorLayout);
		nameInput = (EditText) view.findViewById(com.altetix.cscb.cscb.R.id.edit_name);
		addImageView = (ImageView) view.findViewById(com.altetix.cscb.cscb.R.id.img_add);
		categorySpinner = (Spinner) view.findViewById(com.altetix.cscb.cscb.R.id.spin_catgeory);
		listAccountLayout = (RelativeLayout) view.findViewById(com.altetix.cscb.cscb.R.id.rlayListBillerAccount);
		createAccountLayout = (RelativeLayout) view.findViewById(com.altetix.cscb.cscb.R.id.rlayCreateBillerAccount);
		listServiceLayout = (RelativeLayout) view.findViewById(com.altetix.cscb.cscb.R.id.rlayListService);
		createBillerLayout = (RelativeLayout) view.findViewById(com.altetix.cscb.cscb.R.id.rlayCreateBiller);
		viewBillerRoot = (RelativeLayout) view.findViewById(com.altetix.cscb.cscb.R.id.rlayViewBiller);
		nicknameText = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.text_nickname_display);
		billerAccountIdText = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.text_billeraccountid_display);
		billerIdText = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.text_billerid_display);
		billerCategoryText = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.text_billercategory_display);
		billerNameText = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.text_billername_display);
		viewBillerLayout = (LinearLayout) view.findViewById(com.altetix.cscb.cscb.R.id.layviewbiller);
		billerServiceLayout = (RelativeLayout) view.findViewById(com.altetix.cscb.cscb.R.id.rlayBillerService);
		categoryLabel = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.text_billercategory);
		billerNameLabel = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.text_billername);

		// All three session values are decrypted with the same key built from the stored Android
		// id and a device value; an exception stops at the failing value, leaving it and every
		// later one null, and requests are still built with those fields.
		CryptoHelper cryptoHelper = new CryptoHelper();
		try {
			loginId = cryptoHelper.decrypt(AppPreferences.getBankId(context),
					CryptoHelper.buildKey(AppPreferences.getAndroidid(context),
							UiHelper.toKeyPart(UiHelper.readDeviceValue(context))));
			customerId = cryptoHelper.decrypt(AppPreferences.getCifnumber(context),
					CryptoHelper.buildKey(AppPreferences.getAndroidid(context),
							UiHelper.toKeyPart(UiHelper.readDeviceValue(context))));
			sessionToken = cryptoHelper.decrypt(AppPreferences.getMobileimei(context),
					CryptoHelper.buildKey(AppPreferences.getAndroidid(context),
							UiHelper.toKeyPart(UiHelper.readDeviceValue(context))));
		} catch (Exception ex) {
			// Decryption failed - session data unavailable
		}

		headerLabel.setText(getString(com.altetix.cscb.cscb.R.string.mangaebiller));
		viewHelper.applyButtonColor(submitButton, themeColor);
		viewHelper.applyThemeColor(context, themeColor);
		// Color.parseColor throws IllegalArgumentException when the theme string cannot be parsed.
		rlay_header.setBackgroundColor(Color.parseColor(themeColor));

		// All of these clicks are routed to onClick, which dispatches on the view id.
		addImageView.setOnClickListener(this);
		rlay_back.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		rlay_home.setOnClickListener(this);
		clearImage.setOnClickListener(this);

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				// The clear icon is shown only while the trimmed text is non-empty.
				clearImage.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, including the setText("") from the clear icon, which
				// matches every name and restores the full list.
				filterBillers(s.toString());
			}
		});

		// Starts on the account list; the response fills billerAccountsList or shows the no-biller
		// label.
		listBillerAccounts();

		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// User selected a category - fetch billers in that category
				BillerCategory data = (BillerCategory) categoryAdapter.getItem(i);
				// For example "MOBILE_POSTPAID" becomes "MOBILE POSTPAID", and that form is both
				// sent to the server and shown on the form.
				selectedCategory = data.getCategoryName().trim().replace("_", " ");
				// The placeholder entry "Select Category", compared case-insensitively, triggers
				// no request.
				if (!selectedCategory.equalsIgnoreCase("Select Category")) {
					retrieveBillersByCategory();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		return view;
	}

	/**
	 * Closes any open dialogs so they do not outlive the fragment, then unregisters the
	 * connectivity receiver through the activity.
	 */
	@Override
	public void onDestroy() {
		DialogHelper.dismissAlertDialog();
		DialogHelper.dismissProgressDialog();
		if (networkReceiver != null)
			getActivity().unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Called for the authenticator spinners that buildAuthenticatorFields registers with this
		// fragment; collectAuthenticatorValues reads the spinners directly.
		selectedValue = parent.getItemAtPosition(position).toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * The cancel id is also routed to goBack; home finishes the whole activity instead of popping
	 * a level.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.altetix.cscb.cscb.R.id.btn_cancel || id == com.altetix.cscb.cscb.R.id.img_back) {
			goBack();
		} else if (id == com.altetix.cscb.cscb.R.id.img_add) {
			retrieveCategories();
		} else if (id == com.altetix.cscb.cscb.R.id.img_clear_edt) {
			viewHelper.hideKeyboard(context);
			searchInput.setText("");
		} else if (id == com.altetix.cscb.cscb.R.id.img_home) {
			getActivity().finish();
		} else if (id == com.altetix.cscb.cscb.R.id.btn_add_submit) {
			createBillerAccount();
		}
	}

	/**
	 * Navigate back to previous screen level in the multi-layer fragment
	 */
	private void goBack() {
		// The keyboard is hidden first so it does not stay open over the layer being revealed.
		viewHelper.hideKeyboard(context);
		// From "second" every layer except the account list is hidden.
		if (screenState.equalsIgnoreCase("second")) {
			screenState = "first";
			listAccountLayout.setVisibility(View.VISIBLE);
			createAccountLayout.setVisibility(View.GONE);
			viewBillerRoot.setVisibility(View.GONE);
			listServiceLayout.setVisibility(View.GONE);
		} else if (screenState.equalsIgnoreCase("third")) {
			screenState = "second";
			listAccountLayout.setVisibility(View.GONE);
			createAccountLayout.setVisibility(View.VISIBLE);
			listServiceLayout.setVisibility(View.VISIBLE);
		} else {
			// Exit fragment
			getActivity().getSupportFragmentManager().popBackStack();
			return;
		}
		// Shared by both level changes, so the registration form never stays visible after going
		// back.
		createBillerLayout.setVisibility(View.GONE);
	}

	/**
	 * Filter billers list based on search text
	 */
	private void filterBillers(String filterString) {

		// Case-insensitive substring match on the biller name, for example "ele" matches
		// "Electricity Board"; an empty filter keeps every biller.
		ArrayList<BillerDetails> billerList = new ArrayList<>();

		// Make temp. list of filtered billers.
		for (BillerDetails contactsContract : billers) {

			if (contactsContract.getBillerName().toLowerCase().contains(filterString.toLowerCase())) {
				billerList.add(contactsContract);
			}
		}
		// Only the adapter's list changes; the field billers stays complete so later searches
		// start from the full set.
		billerAdapter.updateList(billerList);
	}

	/**
	 * Show confirmation dialog for deleting a biller account
	 */
	private void showDeleteDialog(Context context, final String billerAccountId) {
		// Builds a two-button confirmation dialog; the tapped account's id is captured for the yes
		// handler.
		View dialogView = View.inflate(context, com.altetix.cscb.cscb.R.layout.alert_custom_2button_, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(dialogView);
		// Not cancelable, so only the two buttons can close it.
		dialogBuilder.setCancelable(false);
		TextView tx_msg = (TextView) dialogView.findViewById(com.altetix.cscb.cscb.R.id.text_confirmmsg);
		tx_msg.setText(context.getString(com.altetix.cscb.cscb.R.string.dialog_delete_billerac));
		Button btn_yes = (Button) dialogView.findViewById(com.altetix.cscb.cscb.R.id.btn_ok);
		Button btn_no = (Button) dialogView.findViewById(com.altetix.cscb.cscb.R.id.btn_cancel);
		viewHelper.applyButtonColor(btn_yes, themeColor);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The isShowing check means a tap after dismissal does not send a second delete
				// request.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
					deleteBiller(billerAccountId);
				}
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
			}
		});
		// Any earlier dialog is closed before the field is replaced, so only one confirmation is
		// tracked at a time.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
		dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Create a new biller account with validated form data
	 */
	private void createBillerAccount() {
		// The authenticator rows are validated first, which also fills authenticatorsJson, and
		// then the short name; either failure stops the request.
		if (!collectAuthenticatorValues(paramsLayout))
			return;

		if (!InputValidator.validateShortName(nameInput, context, coordinatorLayout))
			return;

		if (connectionChecker.getNetworkState(context) == 0) {
			DialogHelper.showProgressDialog(context);
			String name = nameInput.getText().toString();
			// Builds the body by concatenation, for example {"billerid": "B1","authenticators":
			// [{"parameter_name":"Account","value":"123"}]}; authenticatorsJson is inserted as a
			// raw array.
			String jsonRequest = "{\"billerid\": \"" + selectedBillerId + "\"," + "\"authenticators\":  "
					+ authenticatorsJson + "}";
			BillerDetails billerDetails = new BillerDetails();
			billerDetails.setCustomerId(customerId);
			billerDetails.setSessionToken(sessionToken);
			billerDetails.setShortName(name);
			// The decrypted customer id fills both the customer id and the CIF number.
			billerDetails.setCifNumber(customerId);
			billerDetails.setRequestJson(jsonRequest);

			BillerRequestTask task = new BillerRequestTask(context, responseListener,
					"https://billpay.example/api/createBillerAccount_MOB", "createBillerAccount_MOB",
					billerDetails);
			// Runs asynchronously; the result reaches responseListener.onResponse with operation
			// "createBillerAccount_MOB".
			task.execute();

		} else {
			DialogHelper.showResponseWithBankError(dialogCallback, viewHelper, themeColor, context,
					getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
		}
	}

	/**
	 * Delete a biller account
	 */
	private void deleteBiller(String billerAccountId) {
		// Unlike createBillerAccount, no network check is made before sending.
		DialogHelper.showProgressDialog(context);
		BillerDetails billerDetails = new BillerDetails();
		billerDetails.setCustomerId(customerId);
		billerDetails.setSessionToken(sessionToken);
		billerDetails.setCifNumber(customerId);
		billerDetails.setBillerAccountId(billerAccountId);
		BillerRequestTask task = new BillerRequestTask(context, responseListener,
				"https://billpay.example/api/deleteBillerAccount_MOB", "deleteBillerAccount_MOB",
				billerDetails);
		task.execute();
	}

	/**
	 * Fetch list of registered biller accounts
	 */
	private void listBillerAccounts() {
		// Called on start and again after each successful delete, to refresh the account list.
		DialogHelper.showProgressDialog(context);
		BillerDetails billerDetails = new BillerDetails();
		billerDetails.setCustomerId(customerId);
		billerDetails.setSessionToken(sessionToken);
		billerDetails.setCifNumber(customerId);

		BillerRequestTask task = new BillerRequestTask(context, responseListener,
				"https://billpay.example/api/listBillerAccount_MOB", "listBillerAccount_MOB", billerDetails);
		task.execute();
	}

	/**
	 * Fetch list of billers in the selected category
	 */
	private void retrieveBillersByCategory() {
		// Sends the trimmed, underscore-free category name chosen in the spinner.
		DialogHelper.showProgressDialog(context);
		BillerDetails billerDetails = new BillerDetails();
		billerDetails.setCustomerId(customerId);
		billerDetails.setSessionToken(sessionToken);
		billerDetails.setBillerCategory(selectedCategory); // biller category

		BillerRequestTask task = new BillerRequestTask(context, responseListener,
				"https://billpay.example/api/retrieveAllBillerByCategoryRegister_MOB",
				"retrieveAllBillerByCategoryRegister_MOB", billerDetails);
		task.execute();
	}

	/**
	 * Fetch available biller categories
	 */
	private void retrieveCategories() {
		// The response has no named branch and is handled by the final category branch of
		// onResponse.
		DialogHelper.showProgressDialog(context);
		BillerDetails billerDetails = new BillerDetails();
		billerDetails.setCustomerId(customerId);
		billerDetails.setSessionToken(sessionToken);
		BillerRequestTask task = new BillerRequestTask(context, responseListener,
				"https://billpay.example/api/retrieveCategory_MOB", "retrieveCategory_MOB", billerDetails);
		task.execute();
	}

	/**
	 * Dynamically build authenticator form fields based on biller details
	 */
	private void buildAuthenticatorFields(LinearLayout layout) {
		// A JSON error from a missing key stops building, and the catch keeps any rows added
		// before it.
		try {
			JSONObject jsonObject = new JSONObject(billerDetailsJson);
			BillerDetails billerDetails = new BillerDetails();
			billerDetails.setBillerId(jsonObject.getString("billerid"));
			// Each authenticator must carry parameter_name, error_message, regex, data_type and
			// list_of_values.
			JSONArray jsonArray = jsonObject.getJSONArray("authenticators");
			// Clears rows from a previously chosen biller so only this biller's fields are
			// collected.
			layout.removeAllViews();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String paramName = obj.getString("parameter_name");
					String errorMsg = obj.getString("error_message");
					String regex = obj.getString("regex");
					String data_type = obj.getString("data_type");

					View view = View.inflate(context,
							com.altetix.cscb.cscb.R.layout.frag_bdeskbiller_edit_params1_lay, null);

					TextView tx_Parma_Name = (TextView) view
							.findViewById(com.altetix.cscb.cscb.R.id.text_biller_parmas);
					EditText edit_value = (EditText) view
							.findViewById(com.altetix.cscb.cscb.R.id.edit_biller_params);
					RelativeLayout rlay_autheicators = (RelativeLayout) view
							.findViewById(com.altetix.cscb.cscb.R.id.rlay_authenticators);
					TextView tx_error_msg = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.err_msg);
					TextView tx_regex = (TextView) view.findViewById(com.altetix.cscb.cscb.R.id.regex);
					JSONArray jsonArray2 = obj.getJSONArray("list_of_values");
					Spinner spin_type = (Spinner) view.findViewById(com.altetix.cscb.cscb.R.id.spin_type);
					spin_type.setOnItemSelectedListener(this);

					// This hidden text carries the row type and regex; collectAuthenticatorValues
					// splits it at ':' and expects the type before it and the regex after, so the
					// two string resources must keep that shape.
					tx_regex.setVisibility(View.GONE);

					// With a value list the row shows a spinner of sorted option names in place of
					// the text box.
					if (jsonArray2.length() > 0) {
						tx_regex.setText(getString(com.altetix.cscb.cscb.R.string.text_Array1, regex));
						edit_value.setVisibility(View.GONE);
						rlay_autheicators.setVisibility(View.VISIBLE);
						ArrayList<String> enumList = new ArrayList<String>();
						for (int k = 0; k < jsonArray2.length(); k++) {
							JSONObject enumObj = jsonArray2.getJSONObject(k);
							String enumname = enumObj.getString("name");
							enumList.add(enumname);
						}
						// Natural String order is used, which is case-sensitive.
						Collections.sort(enumList);
						ArrayList<String> enumListF = new ArrayList<String>(enumList);
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
								com.altetix.cscb.cscb.R.layout.layout_spinner,
								com.altetix.cscb.cscb.R.id.txt, enumListF);
						spin_type.setAdapter(dataAdapter);
					} else {
						tx_regex.setText(getString(com.altetix.cscb.cscb.R.string.text_Array00, regex));
						edit_value.setVisibility(View.VISIBLE);
						rlay_autheicators.setVisibility(View.GONE);
						if (data_type.equalsIgnoreCase("Numeric")) {
							// Numeric fields get the phone keypad input type.
							edit_value.setInputType(InputType.TYPE_CLASS_PHONE);
						}
					}

					tx_Parma_Name.setText(paramName);
					tx_error_msg.setText(getString(com.altetix.cscb.cscb.R.string.text_NOTE, errorMsg));

					// Rows are added in server order, and collection later walks them in the same
					// order.
					layout.addView(view);
				}
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Validate and collect authenticator field values from the form layout
	 */
	private boolean collectAuthenticatorValues(LinearLayout parentLayout) {
		// Row child indices are fixed: 0 is the label, 2 the text box and 5 the hidden type text,
		// so the row layout must keep that order.
		viewHelper.hideKeyboard(context);

		int cCount = parentLayout.getChildCount();
		JSONArray editpararray = new JSONArray();
		String itemName = "", value = "", regex = "", type = "";
		boolean err = false;
		JSONObject editpar;
		for (int i = 0; i < cCount; i++) {
			View cv = parentLayout.getChildAt(i);

			// Only RelativeLayout children are treated as authenticator rows; other children are
			// skipped.
			if (cv instanceof RelativeLayout) {
				TextView tx_lable = (TextView) ((RelativeLayout) cv).getChildAt(0);
				EditText edit_text = (EditText) ((RelativeLayout) cv).getChildAt(2);
				TextView tx_type = (TextView) ((RelativeLayout) cv).getChildAt(5);
				itemName = tx_lable.getText().toString();
				value = edit_text.getText().toString();
				// For example "Array0: ^[0-9]{10}$" gives type "Array0" and regex "^[0-9]{10}$";
				// only the text between the first and second colon is kept as the regex.
				regex = tx_type.getText().toString().split(":")[1].trim();
				type = tx_type.getText().toString().split(":")[0].trim();

				editpar = new JSONObject();

				// An empty text row is focused and given an error message, and the request is
				// blocked.
				if (type.equalsIgnoreCase("Array0") && value.isEmpty()) {
					InputValidator.focusView(edit_text, context);
					edit_text.setError(getString(com.altetix.cscb.cscb.R.string.errmsg_billerparmas));
					err = true;
				} else if (!err) {
					// An Array0 row is added as entered, also when its regex is empty.
					if (type.equalsIgnoreCase("Array0")) {
						try {
							editpar.put("parameter_name", itemName);
							editpar.put("value", value.trim());
						} catch (JSONException e) {

						}
						err = false;
					}
					if (type.equalsIgnoreCase("Array1")) {
						try {
							editpar.put("parameter_name", itemName);
							// The spinner's selected item is sent as text; String.valueOf gives
							// "null" when nothing is selected.
							editpar.put("value", String.valueOf(((Spinner) cv.findViewById(com.altetix.cscb.cscb.R.id.spin_type)).getSelectedItem()));
						} catch (JSONException e) {

						}
					}
					// Only entries collected before the first validation error are kept
					editpararray.put(editpar);
				}
			}
		}

		// Any empty Array0 field stops the submit. Otherwise the array is serialized with each '\/'
		// written back as '/'; for example a value "a/b", which JSONArray writes as "a\/b", is sent
		// as "a/b".
		if (err) {
			// A false result makes createBillerAccount return before any request is sent.
			return false;
		}

		authenticatorsJson = editpararray.toString().replace("\\/", "/");
		return true;
	}

	/**
	 * Menu clicks are not consumed, so returning false leaves them to other handlers.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}
}
