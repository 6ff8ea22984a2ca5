/*
 * Shows the fund-transfer menu and a popup of transaction limits and service charges. onCreateView
 * decrypts the bank id and customer number from AppPreferences, turns the user's enabled service
 * names into short codes in strlist, and builds sorted menu rows from those codes. When the
 * network check returns 0, it also requests transaction limits, and alertListener either stores
 * the reply or shows it as a dialog. Tapping a row reaches menuListener, which opens the matching
 * fragment in R.id.frame1 on the back stack. The click-here view opens showCustomPopup, which
 * reuses strlist to pick the visible limit sections and then fills them through
 * loadTransactionLimit and loadServicecharges, so those two must run after the popup's views are
 * looked up.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, home and click-here views; onClick tells them apart
 * by view id.
 */
public class FundTransferFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for preferences, string lookups in the listeners, dialogs and
     * network calls, so none of that may run before the fragment is attached.
     */
    private Context context;
    private NetworkChecker networkCheck;
    private String cifnum;
    private UiHelper appSession;
    private FragmentNavigator2 navigator;
    /**
     * Codes of the user's enabled services, filled in onCreateView and read again by
     * showCustomPopup, so the popup reflects the services found when the view was created. Being a
     * HashSet, it holds each code at most once and keeps no order.
     */
    private Set<String> strlist;
    /**
     * The limits popup, kept in a field so a second tap, the close icon and onDestroy can all
     * dismiss the one currently showing.
     */
    private androidx.appcompat.app.AlertDialog alertDialog;
    /**
     * Charge rows per transfer type, rebuilt by loadServicecharges only when commissionMastersList
     * has at least one entry.
     */
    private ArrayList<CommissionItem> servericeitem_list_rtgs, servericeitem_list_neft, servericeitem_list_imps;

    /**
     * These and the view fields below point into the popup layout; they are null until
     * showCustomPopup looks them up, and each showing of the popup replaces them.
     */
    TextView text_intra_maximum, text_intra_minimum, text_minimum_inter, text_maximum_inter;
    private TextView text_maximum_intra, text_minimum_intra, text_maximum_self, text_minimum_self,
            text_minimum_neft, text_maximum_neft, text_minimum_rtgs,
            text_maximum_rtgs, text_minimum_imps, text_maximum_imps,
            text_maximum_display_neftnonbusiness, text_maximum_display_rtgsnonbusiness;
    private TextView text_minimum_upi, text_maximum_upi;
    TableLayout rtgsNonBusinessTableView, NeftNonBusinessTableView;
    TextView text_chatges_view_title, text_imps_charges, text_chatges_rtgs, text_chatges_neft;
    TextView text_commssion_service;
    private RecyclerView servicecharges_recycleview_rtgs, servicecharges_recycleview_neft, servicecharges_recycleview_imps;
    TableLayout abovetable_rtgs, abovetable_neft, abovetable_imps;

    /**
     * Colour string from preferences used for the header, labels and popup; Color.parseColor
     * throws IllegalArgumentException if it is not a colour string such as #RRGGBB.
     */
    private String themeColor;
    /**
     * Decrypted in onCreateView; compared ignoring case to pick bank-specific menu rows, fragments
     * and popup tables.
     */
    private String bankId;

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach so the context is ready for onCreateView and the listeners.
        this.context = context;
        super.onAttach(context);
    }


    /**
     * Handed to ServiceAdapter; onSelect compares the label it gets, ignoring case, against the
     * same string resources onCreateView used for the row labels, so a row label and its resource
     * must stay identical.
     */
    private final DetailsCallback menuListener = new DetailsCallback() {
        @Override
        public void onSelect(String label) {
            // Branches are tested in order and the first label match wins; persontommid and
            // persontobankname both open PersonToBankFragment, and both within-bank labels open
            // WithinBankTransferFragment.
            Fragment fragment = null;

            if (label.equalsIgnoreCase(context.getString(R.string.manage_Beneficary))) {
                // The two bank ids tested here, compared ignoring case, get
                // ManageBeneficiaryCedgeFragment; any other id gets ManageBeneficiaryFragment.
                if(bankId.equalsIgnoreCase("AJMSB1")||bankId.equalsIgnoreCase("CEDGE1")){
                    fragment = new ManageBeneficiaryCedgeFragment();
                }else {
                    fragment = new ManageBeneficiaryFragment();
                }
                navigator.navigate(context, fragment);
            } else if (label.equalsIgnoreCase(context.getString(R.string.fund_transfer_own_account))) {
                fragment = new OwnAccountTransferFragment();
                navigator.navigate(context, fragment);
            } else if (label.equalsIgnoreCase(context.getString(R.string.fund_transfer_within_bank))) {
                fragment = new WithinBankTransferFragment();
                navigator.navigate(context, fragment);
            } else if (label.equalsIgnoreCase(context.getString(R.string.other_bank_transfer))) {
                fragment = new OtherBankTransferFragment();
                navigator.navigate(context, fragment);

            } else if (label.equalsIgnoreCase(context.getString(R.string.fund_transfer_upi))) {
                fragment = new UpiTransferFragment2();
                navigator.navigate(context, fragment);
            } else if (label.equalsIgnoreCase(context.getString(R.string.quick_transfer))) {
                fragment = new QuickTransferFragment4();
                navigator.navigate(context, fragment);
                // The bundle marks the payment page as the caller; it is attached after navigate
                // runs but before the replace transaction at the end commits.
                Bundle bundle = new Bundle();
                bundle.putString("FromWhichPage", "payment");
                fragment.setArguments(bundle);

            } else if (label.equalsIgnoreCase(context.getString(R.string.fund_transfer_within_bank_ajmsb))) {
                fragment = new WithinBankTransferFragment();
                navigator.navigate(context, fragment);
            } else if (label.equalsIgnoreCase(context.getString(R.string.persontommid))) {
                fragment = new PersonToBankFragment();
                navigator.navigate(context, fragment);
            } else if (label.equalsIgnoreCase(context.getString(R.string.scheduletransactionhisto))) {
                fragment = new ScheduleHistoryFragment();
                navigator.navigate(context, fragment);
            }else if (label.equalsIgnoreCase(context.getString(R.string.persontobankname))) {
                fragment = new PersonToBankFragment();
                navigator.navigate(context, fragment);
            } else {
                // A label that matches no resource starts HomeMainActivity and returns early, so
                // the transaction below never receives a null fragment.
                Intent intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);
                return;
            }

            // Every matched branch also puts its fragment into R.id.frame1 with addToBackStack, so
            // a Back press reverses this replace.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.frame1, fragment)
                    .addToBackStack(null)
                    .commit();
        }

        // Deselection needs no action for this menu.
        @Override
        public void onDeselect(String label) {
        }
    };

    /**
     * Passed as the callback to every DialogHelper call in this class; its body is empty, so
     * closing those dialogs triggers nothing further.
     */
    private final StringCallback emptyListener = new StringCallback() {
        @Override
        public void accept(String data) {
        }
    };

    /**
     * Receives the transaction-limit reply and request errors. A reply whose prefix contains alert
     * or error, in any case, becomes a dialog even for the limits action; only a reply with
     * neither word reaches TransactionLimits.keep. For example, a JSON reply starting with
     * {"interBank has the prefix {"inter and is kept.
     */
    private final ApiResponseListener alertListener = new ApiResponseListener() {
        @Override
        public void onResponse(String response, String action) {
            // The response is split only at the first space, so "ALERT: Limit exceeded" gives
            // "ALERT:" and "Limit exceeded", and the second part is shown with its colons removed.
            String[] splitAlert = response.split(" ", 2);
            String status = response;

            // The prefix is the whole string when it is exactly 5 characters long and its first 7
            // characters otherwise, or the whole string when it is shorter than 7. For
            // "ALERT: Limit exceeded" that is "ALERT: ", which matches
            // the alert branch. An empty status keeps the empty string and falls to the final
            // branch.
            if (response.length() > 0) {
                if (response.length() == 5) {
                    status = response.substring(0, 5);
                } else {
                    status = response.substring(0, Math.min(7, response.length()));
                }
            }

            // The test uses contains on the lower-cased prefix, and alert is checked before error,
            // so a prefix holding both words is shown as ALERT.
            if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                DialogHelper.showResponseWithBankError(
                        emptyListener,
                        appSession,
                        themeColor,
                        context,
                        (splitAlert.length > 1 ? splitAlert[1] : response).replace(":", ""),
                        "ALERT"
                );
            } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(
                        emptyListener,
                        appSession,
                        themeColor,
                        context,
                        response,
                        "ERROR"
                );
            } else if (action.equalsIgnoreCase("getTransactionLimits")) {
                TransactionLimits.keep(context, response);
            } else {
                DialogHelper.showResponseWithBankError(
                        emptyListener,
                        appSession,
                        themeColor,
                        context,
                        response,
                        "ALERT"
                );
            }
        }

        // The message passed to onError is shown unchanged as an ERROR dialog.
        @Override
        public void onError(String message) {
            DialogHelper.showResponseWithBankError(
                    emptyListener,
                    appSession,
                    themeColor,
                    context,
                    message,
                    "ERROR"
            );
        }
    };

    /**
     * Builds the menu from stored, encrypted preferences. The order matters: bankId must be
     * decrypted before the codes become rows, and the rows must exist before the limits request is
     * sent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_common_main_payment, container, false);

        TextView clickhere;
        RelativeLayout rlay_header, img_back, img_home;
        TextView header;

        // Helpers and preferences are set up first, since everything below reads AppPreferences.
        navigator = new FragmentNavigator2();
        appSession = new UiHelper();
        networkCheck = new NetworkChecker();
        AppPreferences.initPreferences(context);

        themeColor = AppPreferences.getHeaderlight(context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        // Both values are decrypted with the same key, built from the stored Android id and the
        // encoded device identifier. If a decrypt throws, the exception is dropped and the field
        // keeps its previous value, which is null on first creation; bankId is decrypted first, so
        // a failure there also skips cifnum.
        try {
            bankId = cryptoHelper.decrypt(
                    AppPreferences.getBankId(context),
                    CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(context),
                            UiHelper.encodeValue(UiHelper.getDeviceIdentifier(context))
                    )
            );
            cifnum = cryptoHelper.decrypt(
                    AppPreferences.getCifnumber(context),
                    CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(context),
                            UiHelper.encodeValue(UiHelper.getDeviceIdentifier(context))
                    )
            );
        } catch (Exception e) {
        }
        clickhere = rootView.findViewById(R.id.clickhere);
        rlay_header = rootView.findViewById(R.id.rlay_header);
        header = rootView.findViewById(R.id.text_header);
        img_back = rootView.findViewById(R.id.img_back);
        header.setText(getString(R.string.fund_transfer));
        img_home = rootView.findViewById(R.id.img_home);
        // applyTheme receives the same colour string that parseColor uses below for the header and
        // the click-here text.
        appSession.applyTheme(context, themeColor);
        rlay_header.setBackgroundColor(Color.parseColor(themeColor));
        img_back.setOnClickListener(this);
        img_home.setOnClickListener(this);
        clickhere.setOnClickListener(this);
        clickhere.setTextColor(Color.parseColor(themeColor));
        RecyclerView service_Recycleview = rootView.findViewById(R.id.servicerecycler_list);
        // strlist is recreated on each view creation, so codes from an earlier view never carry
        // over.
        strlist = new HashSet<>();
        ArrayList<BillerCategory> serviceList = new ArrayList<>();

        String str = AppPreferences.getAlluserservice(context);
        // Map each enabled service of the user to a menu code
        try {
            // The service list is stored encrypted with the same device-derived key; if decryption
            // or JSON parsing throws, no codes are added and the menu shows no rows.
            String decryptedJson = cryptoHelper.decrypt(str, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeValue(UiHelper.getDeviceIdentifier(context))));

            JSONArray jsonArray = new JSONArray(decryptedJson);
            // The first matching branch wins, so each service name adds at most one code, except
            // IMPS P2A and RTGS, which also add "9" and "10" with their "5". Several
            // names share a code, so enabling both NEFT and RTGS still gives one "5" entry. The
            // set drops repeats of the same code.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_IMPS_P2P")) {
                    strlist.add("1");
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_IntraBankBeneficiary") || jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_InterBankBeneficiary") || jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_IMPSBeneficiary") || jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_UPIBeneficiary")) {
                    strlist.add("2");
                }else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_OwnAccount")) {
                    strlist.add("3");
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_WithinBank")) {
                    strlist.add("4");
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_NEFT") || jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_IMPS_P2A") || jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_RTGS")) {
                    strlist.add("5");
                    if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_IMPS_P2A")) {
                        strlist.add("9");
                    } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_RTGS")) {
                        strlist.add("10");
                    }
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_UPIPayToVPA") || jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_UPIPayAccount")) {
                    strlist.add("6");
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_IntraBank_Quick_Transfer") || jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_InterBank_Quick_Transfer")) {
                    strlist.add("7");
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_SchedulePayment")) {
                    strlist.add("8");
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_IMPS_P2A")) {
                    strlist.add("9");
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_RTGS")) {
                    strlist.add("10");
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_SIMPLIFIED_IMPS_P2P")) {
                    strlist.add("11");
                }
            }
        } catch (Exception e) {
        }

        // HashSet order is unspecified, so rows are collected in whatever order the set gives and
        // sorted afterwards.
        ArrayList<String> listID = new ArrayList<>(strlist);
        for (int temp = 0; temp < listID.size(); temp++) {
            BillerCategory item;

            // Codes 9 and 10 reach the final else and add no row; they only decide sections in the
            // popup.
            if (listID.get(temp).equalsIgnoreCase("2")) {
                // For this bank id the beneficiary row gets a different first argument, with the
                // same label and icon.
                if (bankId.equalsIgnoreCase("RMGB")) {
                    item = new BillerCategory("f", getString(R.string.manage_Beneficary), R.drawable.manage_beneficiary);
                } else {
                    item = new BillerCategory("a", getString(R.string.manage_Beneficary), R.drawable.manage_beneficiary);
                }
            } else if (listID.get(temp).equalsIgnoreCase("3")) {
                item = new BillerCategory("b", getString(R.string.fund_transfer_own_account), R.drawable.fund_transfer_own);
            } else if (listID.get(temp).equalsIgnoreCase("4")) {
                // Only the label changes for this bank id; menuListener maps both within-bank
                // labels to the same fragment.
                if (bankId.equalsIgnoreCase("AJMSB")) {
                    item = new BillerCategory("c", getString(R.string.fund_transfer_within_bank_ajmsb), R.drawable.fund_transfer_within);
                } else {
                    item = new BillerCategory("c", getString(R.string.fund_transfer_within_bank), R.drawable.fund_transfer_within);
                }
            } else if (listID.get(temp).equalsIgnoreCase("5")) {
                item = new BillerCategory("d", getString(R.string.other_bank_transfer), R.drawable.other_funds_transfer);
            } else if (listID.get(temp).equalsIgnoreCase("1")) {
                item = new BillerCategory("e", getString(R.string.persontommid), R.drawable.mobile);
            } else if (listID.get(temp).equalsIgnoreCase("6")) {
                item = new BillerCategory("g", getString(R.string.fund_transfer_upi), R.drawable.upifund);
            } else if (listID.get(temp).equalsIgnoreCase("7")) {
                // For this bank id there is no quick-transfer row even when the service is
                // enabled.
                if (bankId.equalsIgnoreCase("RMGB")) {
                    continue;
                }
                item = new BillerCategory("h", getString(R.string.quick_transfer), R.drawable.quicktranfer);
            }  else if (listID.get(temp).equalsIgnoreCase("8")) {
                item = new BillerCategory("i", getString(R.string.scheduletransactionhisto), R.drawable.spend_analyser);
            }else if (listID.get(temp).equalsIgnoreCase("11")) {
                item = new BillerCategory("i", getString(R.string.persontobankname), R.drawable.spend_analyser);
            } else {
                continue;
            }
            serviceList.add(item);
        }
        // Rows are ordered by getLabel() with String.compareTo, which is case-sensitive, so rows
        // with different labels always appear in the same order regardless of the set's order.
        Collections.sort(serviceList, new Comparator<BillerCategory>() {
            @Override
            public int compare(BillerCategory p1, BillerCategory p2) {
                return p1.getLabel().compareTo(p2.getLabel());
            }
        });
        service_Recycleview.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the sorted rows, the theme colour and menuListener.
        service_Recycleview.setAdapter(new ServiceAdapter(context, serviceList, themeColor, menuListener));
        // The limits request goes out only when checkStatus returns 0; otherwise nothing is sent
        // here, and the popup later works with whatever limits are already stored. The reply
        // carries the action name getTransactionLimits, which alertListener uses to tell it apart.
        if (networkCheck.checkStatus(context) == 0) {
            RequestParams params = new RequestParams();
            params.setCifNumber(cifnum);
            new ServerRequestTask(context, alertListener, "https://bank.example/api/getTransactionLimits", "getTransactionLimits", params).execute();
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Back and home behave the same: pop the activity's back stack once, then start
        // HomeMainActivity.
        if (view.getId() == R.id.img_home || view.getId() == R.id.img_back) {
            getActivity().getSupportFragmentManager().popBackStack();
            startActivity(new Intent(context, HomeMainActivity.class));

        } else if (view.getId() == R.id.clickhere) {
            showCustomPopup();
        }
    }

    /**
     * Runs only when checkStatus returns 0. It looks up the views, sets section visibility from
     * strlist, fills the sections through the two loaders, applies colours and shows the dialog;
     * the loaders depend on the lookups that come before them.
     */
    private void showCustomPopup() {
        if (networkCheck.checkStatus(context) == 0) {
            View view = View.inflate(context, R.layout.frag_transactionlimit_charges, null);
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            dialogBuilder.setView(view);
            // Not cancelable, so Back and taps outside leave the dialog open; the close icon is
            // the only control here that closes it.
            dialogBuilder.setCancelable(false);

            ImageView cancel = view.findViewById(R.id.img_close);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null and isShowing check makes a tap after dismissal do nothing.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                    }
                }
            });

            // The title id comes from com.karumi.dexter.R; loadServicecharges sets text on this
            // view only when IMPS charge rows exist.
            text_chatges_view_title = view.findViewById(com.karumi.dexter.R.id.title);
            LinearLayout llay_rtgs = view.findViewById(R.id.llay_rtgs);
            LinearLayout llay_quick = view.findViewById(R.id.llay_quick);
            LinearLayout llay_imps = view.findViewById(R.id.llay_imps);
            LinearLayout lay_upi = view.findViewById(R.id.lay_upi);
            LinearLayout laynotdisplyquickandschudule = view.findViewById(R.id.laylimit);
            cancel.setColorFilter(Color.parseColor("#FFFFFF"));
            laynotdisplyquickandschudule.setBackgroundColor(Color.parseColor(themeColor));
            TextView text_neft_disply = view.findViewById(R.id.text_neft_Display);
            TextView quesmark_neft = view.findViewById(R.id.quet_neft);
            TextView quesmark_amt_neft = view.findViewById(R.id.quest_amt_neft);
            text_minimum_neft = view.findViewById(R.id.text_minimum_display_neft);
            text_maximum_neft = view.findViewById(R.id.text_maximum_display_neft);
            NeftNonBusinessTableView = view.findViewById(R.id.tableneftnonbusiness);
            rtgsNonBusinessTableView = view.findViewById(R.id.tablertgsnonbusiness);
            text_chatges_neft = view.findViewById(R.id.quet_charges_neft);
            servicecharges_recycleview_neft = view.findViewById(R.id.servicecharges_recycleview_neft);
            abovetable_neft = view.findViewById(R.id.table_neft);

            TextView text_rtgs_disply = view.findViewById(R.id.text_rtgs_Display);
            TextView quesmark_rtgs = view.findViewById(R.id.quet_rtgs);
            TextView quesmark_amt_rtgs = view.findViewById(R.id.quest_amt_rtgs);
            text_minimum_rtgs = view.findViewById(R.id.text_minimum_display_rtgs);
            text_maximum_rtgs = view.findViewById(R.id.text_maximum_display_rtgs);
            text_maximum_display_neftnonbusiness = view.findViewById(R.id.text_maximum_display_neftnonbusiness);
            text_maximum_display_rtgsnonbusiness = view.findViewById(R.id.text_maximum_display_rtgsnonbusiness);
            text_chatges_rtgs = view.findViewById(R.id.quet_charges_rtgs);
            abovetable_rtgs = view.findViewById(R.id.table_rtgs);
            servicecharges_recycleview_rtgs = view.findViewById(R.id.servicecharges_recycleview_rtgs);

            TextView text_imps_disply = view.findViewById(R.id.text_imps_Display);
            TextView quesmark_imps = view.findViewById(R.id.quet_imps);
            TextView quesmark_amt_imps = view.findViewById(R.id.quest_amt_imps);
            text_minimum_imps = view.findViewById(R.id.text_minimum_display_imps);
            text_maximum_imps = view.findViewById(R.id.text_maximum_displayimps);
            abovetable_imps = view.findViewById(R.id.table_imps);
            text_imps_charges = view.findViewById(R.id.quet_charges_imps);
            text_commssion_service = view.findViewById(R.id.text_commsionservice);
            servicecharges_recycleview_imps = view.findViewById(R.id.servicecharges_recycleview_imps);

            // The NEFT non-business value alone decides both non-business tables: when it is null
            // or "0", neither the NEFT nor the RTGS table is touched and both keep their layout
            // visibility.
            if (AppPreferences.getMobInterBankNeftPerTransactionNonBusinessDay(context) != null && !AppPreferences.getMobInterBankNeftPerTransactionNonBusinessDay(context).equalsIgnoreCase("0")) {
                rtgsNonBusinessTableView.setVisibility(View.VISIBLE);
                NeftNonBusinessTableView.setVisibility(View.VISIBLE);
            }

            TextView text_quick_disply = view.findViewById(R.id.text_quick_Display);
            TextView quesmark_quick = view.findViewById(R.id.quet_quick);
            TextView quesmark_amt_quick = view.findViewById(R.id.quest_amt_quick);

            text_intra_minimum = view.findViewById(R.id.text_intra_mini_display_quick);
            text_intra_maximum = view.findViewById(R.id.text_intra_max_display_quick);

            text_minimum_inter = view.findViewById(R.id.text_inter_mini_display_quick);
            text_maximum_inter = view.findViewById(R.id.text_inter_max_display_quick);

            TableLayout intraquick_list = view.findViewById(R.id.intraquicktable);

            TextView text_intra_disply = view.findViewById(R.id.text_intra_Display);
            TextView quesmark_intra = view.findViewById(R.id.quet_intra);
            TextView quesmark_amt_intra = view.findViewById(R.id.quest_amt_intra);
            text_minimum_intra = view.findViewById(R.id.text_minimum_display_intra);
            text_maximum_intra = view.findViewById(R.id.text_manimum_display_intra);

            TextView text_self_disply = view.findViewById(R.id.text_self_Display);
            TextView quesmark_self = view.findViewById(R.id.quet_self);
            TextView quesmark_amt_self = view.findViewById(R.id.quest_amt_self);
            text_minimum_self = view.findViewById(R.id.text_minimum_display_self);
            text_maximum_self = view.findViewById(R.id.text_manimum_display_self);

            TextView text_upi_disply = view.findViewById(R.id.text_upi_Display);
            TextView quesmark_upi = view.findViewById(R.id.quet_upi);
            TextView quesmark_amt_upi = view.findViewById(R.id.quest_amt_upi);
            text_minimum_upi = view.findViewById(R.id.text_minimum_display_upi);
            text_maximum_upi = view.findViewById(R.id.text_manimum_display_upi);

            Log.i("RR", "servericeitem_list" + strlist);
            // Copied to a list only so it can be indexed; these are the same codes the menu was
            // built from.
            ArrayList<String> strlistitem = new ArrayList<String>(strlist);

            // This loop only ever makes sections visible, so codes 1 and 9 together simply show
            // the IMPS section once. Codes 2, 3, 4, 5, 8 and 11 change no section and leave those
            // parts at their layout default.
            for (int temp = 0; temp < strlistitem.size(); temp++) {
                if (strlistitem.get(temp).equalsIgnoreCase("1")) { // IMPS P2P
                    llay_imps.setVisibility(View.VISIBLE);
                } else if (strlistitem.get(temp).equalsIgnoreCase("6")) { // UPI
                    lay_upi.setVisibility(View.VISIBLE);
                } else if (strlistitem.get(temp).equalsIgnoreCase("7")) { // QUICK Transfer
                    llay_quick.setVisibility(View.VISIBLE);
                    // For this bank id the quick-transfer section still shows, but its intra-bank
                    // table is hidden.
                    if (bankId.equalsIgnoreCase("KSCAB")) {
                        intraquick_list.setVisibility(View.GONE);
                    }
                } else if (strlistitem.get(temp).equalsIgnoreCase("9")) { //IMPS P2A
                    llay_imps.setVisibility(View.VISIBLE);
                } else if (strlistitem.get(temp).equalsIgnoreCase("10")) { // RTGS
                    llay_rtgs.setVisibility(View.VISIBLE);
                }
            }
            // Both loaders write into the fields assigned just above, so they must come after the
            // lookups; loadTransactionLimit runs first.
            loadTransactionLimit();
            loadServicecharges();

            // Colours are applied after loading, and each call parses themeColor again.
            text_upi_disply.setTextColor(Color.parseColor(themeColor));
            quesmark_upi.setTextColor(Color.parseColor(themeColor));
            quesmark_amt_upi.setTextColor(Color.parseColor(themeColor));

            text_self_disply.setTextColor(Color.parseColor(themeColor));
            quesmark_self.setTextColor(Color.parseColor(themeColor));
            quesmark_amt_self.setTextColor(Color.parseColor(themeColor));

            text_intra_disply.setTextColor(Color.parseColor(themeColor));
            quesmark_intra.setTextColor(Color.parseColor(themeColor));
            quesmark_amt_intra.setTextColor(Color.parseColor(themeColor));

            text_neft_disply.setTextColor(Color.parseColor(themeColor));
            quesmark_neft.setTextColor(Color.parseColor(themeColor));
            quesmark_amt_neft.setTextColor(Color.parseColor(themeColor));
            text_chatges_neft.setTextColor(Color.parseColor(themeColor));

            text_rtgs_disply.setTextColor(Color.parseColor(themeColor));
            quesmark_rtgs.setTextColor(Color.parseColor(themeColor));
            quesmark_amt_rtgs.setTextColor(Color.parseColor(themeColor));
            text_chatges_rtgs.setTextColor(Color.parseColor(themeColor));

            text_imps_disply.setTextColor(Color.parseColor(themeColor));
            quesmark_imps.setTextColor(Color.parseColor(themeColor));
            quesmark_amt_imps.setTextColor(Color.parseColor(themeColor));
            text_imps_charges.setTextColor(Color.parseColor(themeColor));

            text_quick_disply.setTextColor(Color.parseColor(themeColor));
            quesmark_quick.setTextColor(Color.parseColor(themeColor));
            quesmark_amt_quick.setTextColor(Color.parseColor(themeColor));

            // A dialog still showing from an earlier tap is closed before the field is replaced by
            // the new one.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            // The dialog is created and shown only while the fragment has an activity; otherwise
            // the built view is discarded.
            if (getActivity() != null) {
                alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        } else {
            // When the status is not 0, no popup is built and an INTERNET dialog shows the
            // netconnect string instead.
            DialogHelper.showResponseWithBankError(
                    emptyListener,
                    appSession,
                    themeColor,
                    context,
                    getString(R.string.netconnect),
                    "INTERNET"
            );
        }
    }

    /**
     * Fills the limit views. The stored JSON is parsed only to check which quick-transfer keys
     * exist; every value shown comes from its own AppPreferences getter. A missing quick key shows
     * quick_maxim instead. If no limits are stored, a toast asks the user to wait and the fields
     * keep their layout text.
     */
    private void loadTransactionLimit() {
        String responseStr = AppPreferences.getTransactionLimits(context);
        if (AppPreferences.getTransactionLimits(context) != null) {
            try {
                // If the stored text is not a JSON object, parsing throws before any field is set,
                // and the JSONException is dropped.
                JSONObject object = new JSONObject(responseStr);

                if (object.has("interBankQuickPerDayAmount")) {
                    text_maximum_inter.setText(AppPreferences.getInterBankQuickPerDayAmount(context));
                } else {
                    text_maximum_inter.setText(getString(R.string.quick_maxim));
                }
                // Per-transaction amounts go into the views named minimum and per-day amounts into
                // those named maximum, both for quick transfer and for the fixed fields below.
                if (object.has("interBankQuickPerTransaction")) {
                    text_minimum_inter.setText(AppPreferences.getInterBankQuickPerTransaction(context));
                } else {
                    text_minimum_inter.setText(getString(R.string.quick_maxim));
                }

                if (object.has("intraBankQuickPerDayAmount")) {
                    text_intra_maximum.setText(AppPreferences.getIntraBankQuickPerDayAmount(context));
                } else {
                    text_intra_maximum.setText(getString(R.string.quick_maxim));
                }
                if (object.has("intraBankQuickPerTransaction")) {
                    text_intra_minimum.setText(AppPreferences.getIntraBankQuickPerTransaction(context));
                } else {
                    text_intra_minimum.setText(getString(R.string.quick_maxim));
                }

                // The NEFT, RTGS, IMPS, own-account, intra-bank and UPI fields are set without a
                // key check, so they show whatever the getters return.
                text_maximum_display_neftnonbusiness.setText(AppPreferences.getMobInterBankNeftPerTransactionNonBusinessDay(context));
                text_maximum_display_rtgsnonbusiness.setText(AppPreferences.getMobInterBankRtgsPerTransactionNonBusinessDay(context));
                text_minimum_neft.setText(AppPreferences.getMobInterBankNeftPerTransaction(context));
                text_maximum_neft.setText(AppPreferences.getMobInterBankNeftPerDayAmount(context));
                text_minimum_rtgs.setText(AppPreferences.getMobInterBankRtgsPerTransaction(context));
                text_maximum_rtgs.setText(AppPreferences.getMobInterBankRtgsPerDayAmount(context));
                text_minimum_imps.setText(AppPreferences.getMobInterBankImpsPerTransaction(context));
                text_maximum_imps.setText(AppPreferences.getMobInterBankImpsPerDayAmount(context));
                text_minimum_self.setText(AppPreferences.getOwnBankPerTransaction(context));
                text_maximum_self.setText(AppPreferences.getOwnBankPerDay(context));
                text_minimum_intra.setText(AppPreferences.getIntraBankPerTransaction(context));
                text_maximum_intra.setText(AppPreferences.getIntraBankPerDayAmount(context));
                text_minimum_upi.setText(AppPreferences.getMobInterBankUpiPerTransaction(context));
                text_maximum_upi.setText(AppPreferences.getMobInterBankUpiPerDayAmount(context));
            } catch (JSONException e) {
            }
        } else {
            Toast.makeText(context, "Please wait ,Data is loading", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the charge tables from the stored commissionMastersList. Each entry goes to the list
     * whose transactionType, compared ignoring case, is NEFT, RTGS or IMPS; other types are
     * skipped. With min 0, max 10000, commission 2.50 and tax 0.45, an RTGS entry reads "Above
     * 0\nUpto 10000" and "Rs. 2.50 + Rs.0.45", while an IMPS entry leaves out the tax.
     */
    private void loadServicecharges() {
        String data = AppPreferences.getCommissionAndTax(context);
        try {
            // A JSONException, including one from a missing key in any entry, ends the method, so
            // the adapters and visibility changes after that point are skipped.
            JSONObject jobj = new JSONObject(data);
            JSONArray jsonArray = jobj.getJSONArray("commissionMastersList");
            Log.i("RR", "jsonArray_beneficiarylist*8" + jsonArray);
            // On an empty array the lists, adapters and visibility stay unchanged, and the tables
            // keep their layout state.
            if (jsonArray.length() > 0) {
                servericeitem_list_rtgs = new ArrayList<CommissionItem>();
                servericeitem_list_neft = new ArrayList<CommissionItem>();
                servericeitem_list_imps = new ArrayList<CommissionItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject master = jsonArray.getJSONObject(i);

                    if (master.getString("transactionType").equalsIgnoreCase("NEFT")) {
                        // NEFT rows put spaces around the line break; RTGS and IMPS rows do not.
                        servericeitem_list_neft.add(new CommissionItem("Above " + master.getString("minAmount") + " \n Upto " + master.getString("maxAmount"), "Rs. " + master.getString("commissionAmount") + " + Rs." + master.getString("serviceTax")));
                    }
                    if (master.getString("transactionType").equalsIgnoreCase("RTGS")) {
                        servericeitem_list_rtgs.add(new CommissionItem("Above " + master.getString("minAmount") + "\nUpto " + master.getString("maxAmount"), "Rs. " + master.getString("commissionAmount") + " + Rs." + master.getString("serviceTax")));
                    }
                    if (master.getString("transactionType").equalsIgnoreCase("IMPS")) {
                        servericeitem_list_imps.add(new CommissionItem("Above " + master.getString("minAmount") + "\nUpto " + master.getString("maxAmount"), "Rs. " + master.getString("commissionAmount")));
                    }
                }

                Log.i("RR", "servericeitem_list_imps*8" + servericeitem_list_imps.size());
                // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can
                // be attached to only one RecyclerView.
                LinearLayoutManager lnlayout = new LinearLayoutManager(context);
                servicecharges_recycleview_imps.setLayoutManager(lnlayout);
                CommissionAdapter adapter = new CommissionAdapter(servericeitem_list_imps);
                servicecharges_recycleview_imps.setAdapter(adapter);

                LinearLayoutManager lnlayout1 = new LinearLayoutManager(context);
                servicecharges_recycleview_rtgs.setLayoutManager(lnlayout1);
                CommissionAdapter adapter1 = new CommissionAdapter(servericeitem_list_rtgs);

                servicecharges_recycleview_rtgs.setAdapter(adapter1);

                LinearLayoutManager lnlayout2 = new LinearLayoutManager(context);
                servicecharges_recycleview_neft.setLayoutManager(lnlayout2);
                CommissionAdapter adapter2 = new CommissionAdapter(servericeitem_list_neft);

                servicecharges_recycleview_neft.setAdapter(adapter2);

                // The popup title and commission text are set only when IMPS rows exist; otherwise
                // they keep their layout text.
                if (servericeitem_list_imps.size() > 0) {
                    text_chatges_view_title.setText(getText(R.string.Title));
                    text_imps_charges.setVisibility(View.VISIBLE);
                    abovetable_imps.setVisibility(View.VISIBLE);
                    text_commssion_service.setText(getString(R.string.answer_charges_comms));

                } else {
                    text_imps_charges.setVisibility(View.GONE);
                    abovetable_imps.setVisibility(View.GONE);
                }
                // A type's charges heading and table show only when that type has at least one
                // row, and are hidden otherwise.
                if (servericeitem_list_rtgs.size() > 0) {
                    Log.i("RR", "servicecharges_recycleview_rtgs*" + servericeitem_list_rtgs.size());
                    text_chatges_rtgs.setVisibility(View.VISIBLE);
                    abovetable_rtgs.setVisibility(View.VISIBLE);
                } else {
                    text_chatges_rtgs.setVisibility(View.GONE);
                    abovetable_rtgs.setVisibility(View.GONE);
                }
                if (servericeitem_list_neft.size() > 0) {
                    text_chatges_neft.setVisibility(View.VISIBLE);
                    abovetable_neft.setVisibility(View.VISIBLE);
                } else {
                    text_chatges_neft.setVisibility(View.GONE);
                    abovetable_neft.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onDestroy() {
        // Closes the popup, then asks DialogHelper to dismiss its own dialog, so neither dialog
        // stays tied to a destroyed fragment.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }
}
