/*
 * Shows a bank-branded header and loads one of many feature fragments into frame1, chosen by the
 * FromWhichPage intent extra. onCreate builds the UiHelper, FragmentNavigator2 and BankLogoHelper
 * helpers, binds the common_main1 layout, sets an Explode enter transition and calls
 * showFragmentForPage. That method decrypts the stored bank code and bank name to fill the logo
 * and title, switches the header layout for one bank code and colours the header text. It then
 * maps the page value to a fragment. Most branches end in a shared replace-and-commit at the
 * bottom, while a few commit early, return with nothing placed or start another activity.
 */
package com.altetix.cedge.cedge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cedge.cedge.fragment.NotificationActivity;
import com.altetix.cscb.cscb.R;

import unnamed.AccountSelectFragment;
import unnamed.ActivityCallback;
import unnamed.AccountSummaryFragment;
import unnamed.AppInfoFragment;
import unnamed.AppPreferences;
import unnamed.AtmCardFragment;
import unnamed.BankLogoHelper;
import unnamed.CancelMandateFragment;
import unnamed.CommonMain1Binding;
import unnamed.CommonServicesFragment;
import unnamed.CryptoHelper;
import unnamed.DepositFragment;
import unnamed.EServicesFragment;
import unnamed.FragmentNavigator2;
import unnamed.FundTransferFragment;
import unnamed.MyAccountFragment;
import unnamed.OtherBankTransferFragment2;
import unnamed.PayuRechargeFragment;
import unnamed.PreApprovedLoanFragment;
import unnamed.ProfileFragment;
import unnamed.QuickTransferFragment3;
import unnamed.QuickTransferFragment4;
import unnamed.RechargeBillPaymentFragment;
import unnamed.RequestFragment;
import unnamed.ServicesFragment;
import unnamed.TransactionLimits;
import unnamed.UiHelper;
import unnamed.UserDetailsFragment;

public class NAS extends BA {

    private Context context;
    private UiHelper sessionHelper;
    private FragmentNavigator2 fragmentHelper;
    private BankLogoHelper logoHelper;

    /**
     * Stays null when decryption fails, because the exception is swallowed. The later comparison
     * puts the literal on the left, so a null here does not throw.
     */
    String bankCode;
    TextView bankAddressView;
    /**
     * Overwritten from the LoanAmount extra on each showFragmentForPage call. It is null when the
     * extra is absent and is forwarded unchanged to PreApprovedLoanFragment.
     */
    String loanAmount = "";

    // This activity will load the fragments based on the selected function in other main page.

    /**
     * Binds the UI layout and callback.
     */
    private void bindLayout() {
        CommonMain1Binding binding = DataBindingUtil.setContentView(this, R.layout.common_main1);
        ActivityCallback callback = new ActivityCallback();
        binding.setCallback(callback);
    }

    /**
     * Creates a new Explode transition with long duration.
     *
     * @return Explode transition object
     */
    private Transition createExplodeTransition() {
        Transition transition = new Explode();
        transition.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        return transition;
    }

    /**
     * Loads a fragment based on the page passed via intent.
     */
    private void showFragmentForPage() {
        Fragment fragment = null;
        // This colour string is later parsed with Color.parseColor, which throws
        // IllegalArgumentException for an unparsable value, and it is also handed to
        // applyThemeColor.
        String bankSetting = AppPreferences.getHeaderlight(context);
        String fromWhichPage = getIntent().getStringExtra("FromWhichPage");
        loanAmount = getIntent().getStringExtra("LoanAmount");
        String jsonQuickPayRowData = null;
        ImageView imgViewLogo = (ImageView) findViewById(R.id.img_logo);
        ImageView cLogo = (ImageView) findViewById(R.id.cimg_logo);
        TextView cBankName = (TextView) findViewById(R.id.text_bankname);
        ImageView imgAvpgLogo = (ImageView) findViewById(R.id.imgnewlogo);
        RelativeLayout rlayRound2 = (RelativeLayout) findViewById(R.id.rlay2);
        RelativeLayout rlayRound1 = (RelativeLayout) findViewById(R.id.rlay1);
        bankAddressView = (TextView) findViewById(R.id.text_bankaddress);
        RelativeLayout rlBankNames = (RelativeLayout) findViewById(R.id.bankname_rlay);

        UiHelper.applyWindowFlags(this);

        CryptoHelper cryptoHelper = new CryptoHelper();
        // Any exception in this block, whether from decryption, logo loading or title styling,
        // skips the rest of the block and leaves the later steps unaffected.
        try {
            String bankCodeEncrypted = AppPreferences.getBankId(context);
            String androidId = AppPreferences.getAndroidid(context);
            String deviceId = UiHelper.getDeviceId(context);
            String keyString = UiHelper.hashValue(deviceId);
            // The key is derived from the stored Android id plus a hash of the device id. The same
            // derivation is repeated below to decrypt the bank name.
            bankCode = cryptoHelper.decrypt(bankCodeEncrypted,
                    CryptoHelper.deriveKey(androidId, keyString));

            // Logo loading sits inside the try, so it is skipped if decrypting the bank code
            // throws.
            logoHelper.loadBankLogo(bankCode, imgViewLogo, context, cLogo);
            String bankNameEncrypted = AppPreferences.getAppBankname(context);
            String decryptedBankName = cryptoHelper.decrypt(bankNameEncrypted,
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashValue(UiHelper.getDeviceId(context))));
            cBankName.setText(decryptedBankName);
            sessionHelper.styleBankTitle(context, cBankName);
        } catch (Exception e) {
            // ignore
        }

        // Runs on bankAddressView whether or not the try block succeeded.
        logoHelper.resetBankTitle(bankAddressView);

        // Only a case-insensitive match of the decrypted code switches to the second round layout,
        // hides the bank name and shows the dedicated home logo. A null bankCode leaves the
        // default layout in place.
        if ("APGVB".equalsIgnoreCase(bankCode)) {
            rlayRound2.setVisibility(View.VISIBLE);
            rlayRound1.setVisibility(View.GONE);

            cBankName.setVisibility(View.GONE);

            imgAvpgLogo.setImageResource(R.drawable.apgvbhomelogo);
        }

        cBankName.setTextColor(Color.parseColor(bankSetting));
        bankAddressView.setTextColor(Color.parseColor(bankSetting));
        sessionHelper.applyThemeColor(context, bankSetting);
        // Stays null for branches that leave it to the shared tail below to begin a transaction.
        FragmentTransaction transaction = null;
        if (fromWhichPage.equalsIgnoreCase("myaccount")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new MyAccountFragment();
        } else if (fromWhichPage.equalsIgnoreCase("payment")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new FundTransferFragment();
        } else if (fromWhichPage.equalsIgnoreCase("deposit")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new DepositFragment();
        } else if (fromWhichPage.equalsIgnoreCase("request")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new RequestFragment();
        } else if (fromWhichPage.equalsIgnoreCase("eservice")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new EServicesFragment();
        } else if (fromWhichPage.equalsIgnoreCase("atmcard")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new AtmCardFragment();
        } else if (fromWhichPage.equalsIgnoreCase("enquire")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new ServicesFragment();
        } else if (fromWhichPage.equalsIgnoreCase("appinfor")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new AppInfoFragment();
        } else if (fromWhichPage.equalsIgnoreCase("profile")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new ProfileFragment();
        } else if (fromWhichPage.equalsIgnoreCase("quicktransfer")) {
            // TransactionLimits are loaded before each of the quick transfer, IMPS and quick pay
            // fragments is created.
            TransactionLimits.load(context);
            fragment = new QuickTransferFragment4();
            Bundle bundle = new Bundle();
            bundle.putString("FromWhichPage", "mainpage");
            fragment.setArguments(bundle);
        } else if (fromWhichPage.equalsIgnoreCase("myaccountsummary")) {
            fragment = new AccountSummaryFragment();
            // In this branch and the later navigator branches, the fragment is passed to
            // fragmentHelper.showFragment first and only then given its arguments. With
            // transaction still null, the shared tail then also places the same fragment into
            // frame1.
            fragmentHelper.showFragment(context, fragment);
            Bundle bundle = new Bundle();
            bundle.putString("FromWhichPage", "mainpage");
            fragment.setArguments(bundle);
        } else if (fromWhichPage.equalsIgnoreCase("imps")) {
            TransactionLimits.load(context);
            fragment = new OtherBankTransferFragment2();
            fragmentHelper.showFragment(context, fragment);
            Bundle bundle = new Bundle();
            bundle.putString("FromTransactionType", "IMPS_P2A");
            bundle.putString("FromWhichPage", "mainpage");
            fragment.setArguments(bundle);
        } else if (fromWhichPage.equalsIgnoreCase("notification")) {
            // Starts NotificationActivity and returns before any fragment is placed, so frame1
            // stays empty beneath it.
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);
            return;
        } else if (fromWhichPage.equalsIgnoreCase("passbook")) {
            fragment = new AccountSelectFragment();
            fragmentHelper.showFragment(context, fragment);
        } else if (fromWhichPage.equalsIgnoreCase("mandatecancel")) {
            fragment = new CancelMandateFragment();
            fragmentHelper.showFragment(context, fragment);
        } else if (fromWhichPage.equalsIgnoreCase("profilepage")) {
            fragment = new UserDetailsFragment();
            fragmentHelper.showFragment(context, fragment);
        } else if (fromWhichPage.equalsIgnoreCase("preapprovedloan")) {
            fragment = new PreApprovedLoanFragment();
            fragmentHelper.showFragment(context, fragment);

            Bundle bundle = new Bundle();
            bundle.putString("LoanAmount", loanAmount);
            fragment.setArguments(bundle);
        } else if (fromWhichPage.equalsIgnoreCase("ostapay")) {
            // Returns with frame1 empty and no activity started.
            return;

        } else if (fromWhichPage.equalsIgnoreCase("billpayrechargeutitlity")) {
            // This branch and the two similar ones below build and commit their own transaction
            // and return, so they never reach the shared tail.
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new CommonServicesFragment();
            transaction.replace(R.id.frame1, fragment);
            transaction.commit();
            return;
        } else if (fromWhichPage.equalsIgnoreCase("payurecharegebillpay")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new PayuRechargeFragment();
            transaction.replace(R.id.frame1, fragment);
            transaction.commit();
            return;
        } else if (fromWhichPage.equalsIgnoreCase("quickpay")) {
            // The raw extra string is forwarded to QuickTransferFragment3 without being parsed
            // here, and it is null if the extra is absent.
            jsonQuickPayRowData = getIntent().getStringExtra("jsonQuickPayRowData");
            TransactionLimits.load(context);
            fragment = new QuickTransferFragment3();
            fragmentHelper.showFragment(context, fragment);

            Bundle bundle = new Bundle();
            bundle.putString("jsonQuickPayRowData", jsonQuickPayRowData);
            fragment.setArguments(bundle);
        } else if (fromWhichPage.equalsIgnoreCase("MOB_F_SARVATRA_BBPS")) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new RechargeBillPaymentFragment();
            transaction.replace(R.id.frame1, fragment);
            transaction.commit();
            return;
        } else {
            // Unrecognised page values open LoginActivity2. This activity is not finished.
            Intent intent = new Intent(this, LoginActivity2.class);
            startActivity(intent);
            return;
        }

        // Pages that did not start a transaction above begin it here.
        if (transaction == null) {
            transaction = getSupportFragmentManager().beginTransaction();
        }
        // Example: quicktransfer leaves transaction null, so one is begun above and
        // QuickTransferFragment4, carrying FromWhichPage set to mainpage, replaces frame1.
        // myaccount began its transaction earlier and reuses it here.
        transaction.replace(R.id.frame1, fragment);
        transaction.commit();
    }

    /**
     * Applies the enter transition to the activity.
     */
    private void applyEnterTransition() {
        Transition transition = createExplodeTransition();
        getWindow().setEnterTransition(transition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling. Fragments placed by showFragmentForPage are not added
        // to the back stack, so this pop only affects entries added elsewhere.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers must exist before showFragmentForPage runs, because it calls logoHelper and
        // fragmentHelper without null checks.
        context = this;
        sessionHelper = new UiHelper();
        fragmentHelper = new FragmentNavigator2();
        logoHelper = new BankLogoHelper();
        // Logs at error level under the RR tag each time the activity is created.
        Log.e("RR", "ONCREAT OSTA ACITVIT");
        bindLayout();
        applyEnterTransition();
        showFragmentForPage();
    }
}
