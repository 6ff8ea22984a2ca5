package unnamed;

import android.accounts.Account;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** A request for an account: version, account, session id and the signed-in Google account. */
final class AccountRequest {
    final int version;
    final Account account;
    final int sessionId;
    final GoogleSignInAccount signInAccount;

    AccountRequest(int version, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }
}
