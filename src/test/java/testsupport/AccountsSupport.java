package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;

/**
 * Helpers of the account, deposit, cheque, loan and account-opening tests: the last OTP sent, a verified applicant, the frame NAS
 * puts an area's menu into, a request sent as the app sends it, the texts a screen shows.
 */
public final class AccountsSupport {
    public static final String CIF = "100245";

    private AccountsSupport() {
    }

    /** The frame (R.id.frame1) NAS puts a tile's fragment into. */
    public static class Host extends HomeSupport.Host {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Resets the stub and keeps what the launcher (SS) keeps before any screen: the bank part of the key. */
    public static void start() throws Exception {
        StartSupport.resetStub();
        AppPreferences.setAndroidid(app(), "CSCB");
    }

    /** The SMS the stub last sent to a mobile number (its SMS log), or "". */
    public static String lastSms(String mobile) {
        java.util.List<String> lines;
        try {
            lines = java.nio.file.Files.readAllLines(java.nio.file.Path.of(System.getProperty("cscb.sms")));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(mobile)) {
                return lines.get(i);
            }
        }
        return "";
    }

    /** The OTP the stub last sent to a mobile number. */
    public static String lastOtp(String mobile) {
        String sms = lastSms(mobile);
        return sms.substring(sms.length() - 6);
    }

    /** Resets the stub; a new applicant asks the account-opening server for an OTP and is verified with it. */
    public static void verifiedApplicant(String mobile) throws Exception {
        start();
        unnamed.ApiService api = new unnamed.ApiService();
        api.requestLoginOtp(mobile).execute();
        java.util.Map<String, String> otp = new java.util.HashMap<>();
        otp.put("otp", lastOtp(mobile));
        otp.put("challenge", "123456");
        java.util.Map<String, String> body = new java.util.HashMap<>();
        body.put("data", unnamed.CryptoUtil.encrypt(otp));
        api.verifyOtp(body, mobile).execute();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mobile_no", mobile).commit();
        // the permissions the applicant granted on AppUsePermissionActivity
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.VIBRATE);
    }

    /** Sends one action through ServerRequestTask and returns the reply text. */
    public static String send(String action, RequestParams params) {
        String[] reply = new String[1];
        new ServerRequestTask(app(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response, String a) {
                reply[0] = response;
            }

            @Override
            public void onError(String error) {
                reply[0] = error;
            }
        }, "https://bank.example/service/" + action, action, params).execute();
        StartSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Starts the host with the fragment in its frame, as NAS does for a tile. */
    public static Host show(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame1, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Taps the view showing that text (a menu row). */
    public static void tap(android.app.Activity host, String text) {
        View view = find(host.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " in\n" + StartSupport.texts(host));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses a spinner's row, as a tap on it does (its listener runs on the next layout). */
    public static void select(Host host, int spinner, int position) {
        ((android.widget.Spinner) host.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last, which is then closed. */
    public static String dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        StartSupport.texts(dialog.getWindow().getDecorView(), out);
        dialog.dismiss();
        return out.toString();
    }

    /** Lays a list out so that its rows exist, and returns the row's view. */
    public static View row(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        list.scrollToPosition(row);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }
}
