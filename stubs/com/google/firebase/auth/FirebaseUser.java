// Stand-in for the Firebase Auth user, used when the app runs here (local tests).
// Backed by one account record of FirebaseAuth; changes last for the session only.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    final FirebaseAuth.Account account;

    FirebaseUser(FirebaseAuth.Account account) {
        this.account = account;
    }

    public String getUid() {
        return account.uid;
    }

    public String getEmail() {
        return account.email;
    }

    /** Succeeds only when the credential names this user's email and its current password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (credential == null || credential.email == null
                || !credential.email.equalsIgnoreCase(account.email)) {
            return Tasks.forException(new AuthException("The credential does not belong to the current user"));
        }
        if (credential.password == null || !credential.password.equals(account.password)) {
            return Tasks.forException(new AuthException("Wrong password for " + account.email));
        }
        return Tasks.forResult(null);
    }

    /**
     * No recent sign-in is required here, unlike Firebase, which may fail with
     * FirebaseAuthRecentLoginRequiredException; the returned task is already finished.
     */
    public Task<Void> updatePassword(String password) {
        if (password == null || password.length() < 6) {
            return Tasks.forException(new AuthException("The password must have at least 6 characters"));
        }
        account.password = password;
        return Tasks.forResult(null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayName != null) {
            account.displayName = request.displayName;
        }
        return Tasks.forResult(null);
    }
}
