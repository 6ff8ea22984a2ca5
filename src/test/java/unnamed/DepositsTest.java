/*
 * Tests deposit and nominee services under Robolectric, some by sending requests straight to the
 * stubbed service through AccountsSupport.send and some by driving DepositFragment's screens. Each
 * test logs in first; savings reads one savings account's available balance, and openRd opens an
 * RD paid from that account and returns the new number. open sets the preferences the deposit
 * screens read and taps a menu entry on a freshly shown DepositFragment; history and close build
 * on open to list deposits over a date range or to submit a closure. Balances are compared as
 * BigDecimal plain strings, so their scale matters, as the FD test's setScale(2) shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.StartSupport;

/**
 * Deposits and nominee, as their screens send them: an RD opened moves the instalment out of
 * savings and shows in the deposit menu's history, whose row downloads its statement; a minor nominee without a guardian is refused;
 * an FD opened on its screen (TPIN, OTP, nominee) moves the amount out of savings and is listed; closing an FD credits savings;
 * a tax-saver deposit opened on its screen runs five years and is listed as such; closing an RD first deletes its standing instruction.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositsTest {

    @Before
    public void login() throws Exception {
        // Every test starts from a fresh login.
        HomeSupport.login();
    }

    /**
     * Returns the balance as the service's own string, read from the accountDetails object of the
     * getAccountDetails_MOB reply, so callers compare it with its formatting kept.
     */
    private static String savings() throws Exception {
        RequestParams p = new RequestParams();
        p.setCifNumber(AccountsSupport.CIF);
        p.setAccountNumber("101000245004");
        return new JSONObject(AccountsSupport.send("getAccountDetails_MOB", p)).getJSONObject("accountDetails").getString("availableBalance");
    }

    /** Opens an RD of Rs. 1000 a month for a year, paid from the second savings account; returns its number. */
    private static String openRd() throws Exception {
        RequestParams rd = new RequestParams();
        rd.setCustomerNumber(AccountsSupport.CIF);
        rd.setAccountNumber("101000245004");
        rd.setAmount("1000");
        rd.setTenure("1,0");
        rd.setDepositType("RD");
        rd.setSeniorCitizen(false);
        // The new RD's number is the beneficiaryAccountNumber in the reply's fundTransferDTO, the
        // account the instalment was moved to.
        return new JSONObject(AccountsSupport.send("openNewRD_FDAccount_MOB", rd)).getJSONObject("fundTransferDTO").getString("beneficiaryAccountNumber");
    }

    @Test
    public void recurringDepositMovesMoneyIsListedAndItsStatementDownloads() throws Exception {
        String opened = openRd();
        // With only the RD's 1000.00 debited, 11400.00 means the account stood at 12400.00 before
        // it opened.
        assertEquals("11400.00", savings());
        HomeSupport.Host host = history(opened);
        AccountsSupport.tap(host, opened); // its statement
        // The statement is expected as SuccessReceipt.pdf in the app's download directory; waiting
        // for the file covers the download finishing later.
        java.io.File saved = new java.io.File(UiHelper.getDownloadDirectory(host), "SuccessReceipt.pdf");
        StartSupport.waitFor(saved::exists);
        String shown = AccountsSupport.dialog();
        assertTrue(shown, shown.contains(host.getString(com.altetix.cscb.cscb.R.string.success_downloadfd1)));
        // ISO-8859-1 maps each byte to one char, so text stored uncompressed in the PDF can be
        // searched directly.
        String pdf = new String(java.nio.file.Files.readAllBytes(saved.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.contains("FROM 101000245004") && pdf.contains("1000.00"));
    }

    @Test
    public void minorNomineeNeedsAGuardian() {
        RequestParams n = new RequestParams();
        n.setCifNumber(AccountsSupport.CIF);
        n.setAccountNumber("101000245001");
        n.setNomineeName("Rohan Kulkarni");
        n.setNomineeRelation("SON");
        n.setNomineeDob("01-01-2015");
        // The minor flag with a recent birth date and no guardian fields must draw an ALERT reply
        // that mentions the guardian.
        n.setMinorFlag("1");
        String reply = AccountsSupport.send("accountOnlineNomination_MOB", n);
        assertTrue(reply, reply.startsWith("ALERT") && reply.contains("guardian"));
    }

    /** Opens the deposit menu's screen of that label, as NAS's "deposit" tile does. */
    private static HomeSupport.Host open(String label) {
        // as the launcher (SS) and the login (LoginActivity2) keep them
        AppPreferences.setIsRateofInterestPdf(HomeSupport.app(), "No");
        // Bank name and base branch are stored through ProfileSupport.enc, in the encoded form
        // that is read back.
        AppPreferences.setAppBankname(HomeSupport.app(), testsupport.ProfileSupport.enc(HomeSupport.app(), "CSCB"));
        AppPreferences.setUserBaseBranch(HomeSupport.app(), testsupport.ProfileSupport.enc(HomeSupport.app(), "Panaji Main"));
        // A new DepositFragment is shown on every call, so each screen is reached from the menu.
        HomeSupport.Host host = HomeSupport.show(new DepositFragment());
        AccountsSupport.tap(host, label);
        return host;
    }

    /** The deposit menu's history, once it lists the deposit. */
    private static HomeSupport.Host history(String deposit) {
        HomeSupport.Host host = open("Deposit History");
        ((android.widget.TextView) host.findViewById(com.altetix.cscb.cscb.R.id.edit_startdate)).setText("01-12-2026");
        ((android.widget.TextView) host.findViewById(com.altetix.cscb.cscb.R.id.edit_todate)).setText("16-12-2026");
        // The range dates are typed straight into the fields rather than picked before submitting.
        host.findViewById(com.altetix.cscb.cscb.R.id.btn_add_submit).performClick();
        // Polls all texts on the host until the deposit number shows, because the history reply
        // arrives after the click.
        StartSupport.waitFor(() -> StartSupport.texts(host).contains(deposit));
        return host;
    }

    @Test
    public void fixedDepositMovesMoneyFromSavingsAndIsListed() throws Exception {
        // Kept as BigDecimal so the 5000 debit can be subtracted exactly later.
        java.math.BigDecimal before = new java.math.BigDecimal(HomeSupport.balance(HomeSupport.ACCOUNT));
        HomeSupport.Host host = open("Fixed Deposit");
        HomeSupport.payFrom(host, com.altetix.cscb.cscb.R.id.rlay_debitacc_new);
        ((android.widget.EditText) host.view(com.altetix.cscb.cscb.R.id.edit_amount)).setText("5000");
        // Checking fills the maturity amount; the wait makes sure the calculation reply has
        // arrived before confirming.
        host.click(com.altetix.cscb.cscb.R.id.btn_recrurring_check);
        StartSupport.waitFor(() -> ((android.widget.TextView) host.view(com.altetix.cscb.cscb.R.id.text_maturityamt_Display)).length() > 0);
        host.click(com.altetix.cscb.cscb.R.id.btn_confirm);
        ((android.widget.EditText) host.view(com.altetix.cscb.cscb.R.id.editNomineeName)).setText("Kiran Kulkarni");
        ((android.widget.EditText) host.view(com.altetix.cscb.cscb.R.id.editNomineeAddress)).setText("12 MG Road, Panaji");
        ((android.widget.EditText) host.view(com.altetix.cscb.cscb.R.id.editNomineMobile)).setText("9876501234");
        ((android.widget.Spinner) host.view(com.altetix.cscb.cscb.R.id.spin_nominerelation)).setSelection(3);
        // Lets the relation spinner's selection at index 3 be delivered before submit reads it.
        HomeSupport.idle();
        host.click(com.altetix.cscb.cscb.R.id.btn_add_submit);
        ((android.widget.EditText) host.view(com.altetix.cscb.cscb.R.id.edit_profile_password)).setText("135790");
        // The TPIN typed above is submitted with tpin_btn_submit, and submitOtp handles the OTP
        // step.
        HomeSupport.submitOtp(host, com.altetix.cscb.cscb.R.id.tpin_btn_submit);
        String shown = HomeSupport.dialogWith("Account Created and Nominee Kiran Kulkarni registered for account 201");
        // With (?s) and a greedy prefix, the group captures the digit run after the last "account
        // " in the message, even across line breaks; history must then list that number.
        history(shown.replaceAll("(?s).*account (\\d+).*", "$1"));
        // setScale(2) matches the service's two-place format: a starting balance of 10000 less
        // 5000 prints as 5000.00, not 5000.
        assertEquals(before.subtract(new java.math.BigDecimal("5000")).setScale(2).toPlainString(), HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    @Test
    public void taxSaverDepositIsOpenedForFiveYears() throws Exception {
        HomeSupport.Host host = open("Tax Saver Deposit");
        HomeSupport.payFrom(host, com.altetix.cscb.cscb.R.id.rlay_debitacc_new);
        ((android.widget.EditText) host.view(com.altetix.cscb.cscb.R.id.edit_amount)).setText("5000");
        host.click(com.altetix.cscb.cscb.R.id.btn_recrurring_check);
        // The text 7.10 showing on screen marks that the calculation reply has arrived.
        StartSupport.waitFor(() -> StartSupport.texts(host).contains("7.10"));
        HomeSupport.confirmWithTpin(host);
        String shown = HomeSupport.dialogWith("Tax Saver Deposit");
        // The greedy prefix makes the group the last 201100245-plus-three-digits run; if none is
        // found, replaceAll leaves the whole message unchanged.
        String opened = shown.replaceAll("(?s).*(201100245\\d{3}).*", "$1");
        // Tenure must read five years and zero months, and the maturity date must be today plus
        // five years in dd-MM-yyyy.
        assertTrue(shown, shown.contains("5 Years 0 Months") && shown.contains(java.time.LocalDate.now().plusYears(5).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
        assertTrue(StartSupport.texts(history(opened)).contains("TAX SAVER DEPOSIT"));
    }

    /** The closure screen with the deposit to close and Asha's first savings account to credit picked, submitted. */
    private static HomeSupport.Host close(String deposit) {
        HomeSupport.Host host = open("Close FD / RD");
        // The debit picker lists the deposits to close; the row is matched by the deposit number
        // and its select icon is tapped.
        host.click(com.altetix.cscb.cscb.R.id.rlay_debitacc_new);
        HomeSupport.pick(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.altetix.cscb.cscb.R.id.recycler_list_debit_Accno), deposit, com.altetix.cscb.cscb.R.id.img_select_beenfi);
        host.click(com.altetix.cscb.cscb.R.id.rlay_creditacc_new);
        // The credit picker reuses the same list id, so it is looked up again on the latest
        // dialog.
        HomeSupport.pick(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.altetix.cscb.cscb.R.id.recycler_list_debit_Accno), HomeSupport.ACCOUNT);
        host.click(com.altetix.cscb.cscb.R.id.btn_add_submit);
        return host;
    }

    @Test
    public void closingAnRdDeletesItsStandingInstructionAndCreditsSavings() throws Exception {
        // The RD is opened by a direct request and never through the screen.
        String rd = openRd();
        HomeSupport.otp(); // the SMS of its opening
        RequestParams si = new RequestParams(); // its instalments, as the RD screen sets them
        si.setCustomerNumber(AccountsSupport.CIF);
        si.setAccountNumber("101000245004");
        si.setBeneficiaryAccountNumber(rd);
        si.setStartDate("16-01-2027");
        si.setEndDate("16-12-2027");
        si.setAmount("1000");
        // Adds a standing instruction of 1000 from savings to the RD, so the closure has one to
        // delete.
        assertTrue(AccountsSupport.send("addStandingInstructions_MOB", si).startsWith("SUCCESS"));
        RequestParams accounts = new RequestParams(); // the home screen's accounts, now with the RD
        accounts.setCifNumber(AccountsSupport.CIF);
        accounts.setAccessToken(new JSONObject(AppPreferences.getAccountListJson(HomeSupport.app())).getString("token"));
        // The stored account list is refreshed, using the token from the current stored JSON, so
        // the closure pickers include the new RD.
        AppPreferences.setAccountListJson(HomeSupport.app(), AccountsSupport.send("getAllAccountDetails_MOB", accounts));
        java.math.BigDecimal before = new java.math.BigDecimal(HomeSupport.balance(HomeSupport.ACCOUNT));
        HomeSupport.Host host = close(rd);
        HomeSupport.dialogWith("Your SI for this RD will be deleted");
        // Closing an RD that has an SI first warns that the SI will be deleted; OK must be tapped
        // before the OTP step.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.altetix.cscb.cscb.R.id.btn_ok).performClick();
        ((android.widget.EditText) host.view(com.altetix.cscb.cscb.R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(com.altetix.cscb.cscb.R.id.btn_otp_register);
        android.widget.TextView paid = (android.widget.TextView) host.view(com.altetix.cscb.cscb.R.id.text_maturityamt_Display);
        // Waits until the payout text is a plain number such as 1000.00, not empty or other text.
        StartSupport.waitFor(() -> paid.getText().toString().matches("[\\d.]+"));
        host.click(com.altetix.cscb.cscb.R.id.btn_confirm);
        HomeSupport.dialogWith(host.getString(com.altetix.cscb.cscb.R.string.succ_closedfdrd));
        // Savings must rise by exactly the 1000 instalment paid into the RD.
        assertEquals(before.add(new java.math.BigDecimal("1000")).toPlainString(), HomeSupport.balance(HomeSupport.ACCOUNT));
        RequestParams enquiry = new RequestParams();
        enquiry.setCifNumber(AccountsSupport.CIF);
        enquiry.setAccountNumber(rd);
        // An empty standingInstructionEnquiry array for the RD shows its SI was deleted.
        assertEquals("[]", new JSONObject(AccountsSupport.send("enquiryStandingInstruction1", enquiry)).getJSONArray("standingInstructionEnquiry").toString());
    }

    @Test
    public void closingAFixedDepositCreditsSavings() throws Exception {
        java.math.BigDecimal before = new java.math.BigDecimal(HomeSupport.balance(HomeSupport.ACCOUNT));
        // Closes an FD already present in the stub's data, so no deposit is opened first.
        HomeSupport.Host host = close("201000245002");
        android.widget.TextView paid = (android.widget.TextView) host.view(com.altetix.cscb.cscb.R.id.text_maturityamt_Display);
        StartSupport.waitFor(() -> paid.length() > 0);
        HomeSupport.submitOtp(host, com.altetix.cscb.cscb.R.id.btn_confirm);
        HomeSupport.dialogWith(host.getString(com.altetix.cscb.cscb.R.string.succ_closedfdrd));
        // The credit equals the payout shown: for example, 90250.75 before and 10500.00 shown must
        // give 100750.75 after.
        assertEquals(before.add(new java.math.BigDecimal(paid.getText().toString())).toPlainString(), HomeSupport.balance(HomeSupport.ACCOUNT));
        RequestParams accounts = new RequestParams();
        accounts.setCifNumber(AccountsSupport.CIF);
        accounts.setAccessToken(new JSONObject(AppPreferences.getAccountListJson(host)).getString("token"));
        // A fresh account-details reply must list the deposit under allClosedAccounts.
        assertTrue(new JSONObject(AccountsSupport.send("getAllAccountDetails_MOB", accounts)).getJSONArray("allClosedAccounts").toString().contains("201000245002"));
    }
}
