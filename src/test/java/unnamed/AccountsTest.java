/*
 * Walks the account screens from their menu fragments to what the ledger holds: the mini statement
 * of the summary's first account, the passbook of a chosen account, a pie chart of debits over a
 * picked period, and the statement sent by e-mail or saved as a PDF. Each test logs in afresh and
 * shows a fragment through AccountsSupport, whose Host exposes the current fragment and its views.
 * StartSupport waits hold each step until the next screen or result appears, and the shown texts
 * are gathered into one string to check.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.AccountsSupport.Host;
import testsupport.StartSupport;

/** Account summary, mini statement, statement e-mail and PDF download, transaction history chart, e-passbook: from their home tiles (NAS 'myaccount', 'passbook') to the ledger. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Runs before every test so each starts logged in.
     */
    @Before
    public void login() throws Exception {
        HomeSupport.login();
    }

    @Test
    public void summaryOpensTheMiniStatementOfTheLedger() {
        Host host = AccountsSupport.show(new MyAccountFragment());
        AccountsSupport.tap(host, "Account Summary");
        assertTrue(host.current() instanceof AccountSummaryFragment);
        RecyclerView list = host.findViewById(R.id.recycle_account_list);
        // The first account row's last-ten link opens the statement; performClick goes straight to
        // the click handler.
        AccountsSupport.row(list, 0).findViewById(R.id.text_lastten_Trans).performClick();
        StartSupport.waitFor(() -> host.current() instanceof AccountStatementFragment);
        RecyclerView rows = host.findViewById(R.id.recycler_listtransaction);
        // Asks for the last row before the texts are read, so the check covers the end of the list
        // as well as its start.
        AccountsSupport.row(rows, rows.getAdapter().getItemCount() - 1);
        String shown = StartSupport.texts(host);
        assertTrue(shown, shown.contains("ELECTRICITY BILL") && shown.contains("SALARY NOV"));
    }

    @Test
    public void passbookShowsTheChosenAccount() {
        Host host = AccountsSupport.show(new AccountSelectFragment());
        AccountsSupport.tap(host, "101000245004");
        StartSupport.waitFor(() -> host.current() instanceof PassbookFragment);
        String shown = StartSupport.texts(host);
        assertTrue(shown, shown.contains("Asha Kulkarni") && shown.contains("101000245004"));
    }

    /** Sets the date in the date picker the view opens. */
    private static void pickDate(Host host, int view, int day, int month, int year) {
        host.findViewById(view).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePickerDialog takes a 0-based month, so a caller's 10 picks the eleventh month; day
        // and year go as given.
        picker.updateDate(year, month, day);
        // The positive button hands the date to the screen; the wait after it runs the queued
        // work.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.waitFor(() -> true);
    }

    @Test
    public void historyChartCountsTheDebitsOfThePeriod() {
        Host host = AccountsSupport.show(new MyAccountFragment());
        AccountsSupport.tap(host, "Transaction history");
        assertTrue(host.current() instanceof TransactionHistoryFragment);
        pickDate(host, R.id.edit_from_date, 10, 10, 2026);
        pickDate(host, R.id.edit_todate, 30, 10, 2026);
        host.findViewById(R.id.btn_go).performClick();
        RecyclerView rows = host.findViewById(R.id.recycler_listtransaction);
        // Two rows for the period must be loaded before the chart is opened, so the chart is built
        // from them.
        StartSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        AccountsSupport.tap(host, "Pie chart");
        StringBuilder slices = new StringBuilder();
        // Each pie entry is written as label=value in the data set's order; one debit of a type
        // gives 1.0.
        for (com.github.mikephil.charting.data.PieEntry e : ((com.github.mikephil.charting.charts.PieChart) host.findViewById(R.id.piechart)).getData().getDataSet().getEntries()) {
            slices.append(e.getLabel()).append('=').append(e.getY()).append(' ');
        }
        // the IMPS debit of 12-11 and the bill of 25-11; the UPI debit of 03-11 and the credits stay out
        assertTrue(slices.toString(), slices.toString().equals("IMPS=1.0 BILLPAY=1.0 "));
    }

    /** The statement screen from the account menu, the PDF of the current period chosen. */
    private static Host statementScreen() {
        Host host = AccountsSupport.show(new MyAccountFragment());
        AccountsSupport.tap(host, "Account Statement");
        AccountsSupport.select(host, R.id.spin_formattype, 1); // PDF
        AccountsSupport.select(host, R.id.spin_transactionfor, 1); // Current Period
        return host;
    }

    @Test
    public void statementIsMailedToTheRegisteredAddress() {
        Host host = statementScreen();
        host.findViewById(R.id.btn_email).performClick();
        // The button being enabled again is taken as the sign the mail request has finished.
        StartSupport.waitFor(() -> host.findViewById(R.id.btn_email).isEnabled());
        String shown = AccountsSupport.dialog();
        assertTrue(shown, shown.contains("Email sent to your registered e-mail id asha.kulkarni@mail.example"));
    }

    @Test
    public void statementDownloadSavesThePdfOfTheLedger() throws Exception {
        Host host = statementScreen();
        host.findViewById(R.id.btn_download).performClick();
        StartSupport.waitFor(() -> host.findViewById(R.id.btn_download).isEnabled());
        String shown = AccountsSupport.dialog();
        assertTrue(shown, shown.contains(host.getString(R.string.success_downloadstat)));
        // Picks out saved statements by their _mob.pdf ending; the first one found is read.
        java.io.File[] saved = UiHelper.getDownloadDirectory(host).listFiles((d, name) -> name.endsWith("_mob.pdf"));
        // ISO-8859-1 maps each byte to one char, so the binary PDF reads without decoding errors
        // and its %PDF header and plain text can be matched.
        String pdf = new String(java.nio.file.Files.readAllBytes(saved[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("SALARY NOV"));
    }
}
