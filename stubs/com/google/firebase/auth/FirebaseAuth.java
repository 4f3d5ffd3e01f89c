// Stand-in for Firebase Auth, used when the app runs here (local tests).
// Accounts come from the JSON file named by the system property "khelolegend.accounts",
// e.g. [{"uid":"u1","email":"a@b.c","password":"secret","displayName":"A"}]; unset means no accounts.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public static final String ACCOUNTS_PROPERTY = "khelolegend.accounts";

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** One account record as read from the JSON file (field names match its keys). */
    static class Account {
        String uid;
        String email;
        String password;
        String displayName;
    }

    private static FirebaseAuth instance;

    private final List<Account> accounts = new ArrayList<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
        String file = System.getProperty(ACCOUNTS_PROPERTY);
        if (file == null || file.isEmpty()) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            Account[] loaded = new Gson().fromJson(reader, Account[].class);
            if (loaded != null) {
                accounts.addAll(Arrays.asList(loaded));
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read accounts from " + file + ": " + e, e);
        }
    }

    /**
     * Unlike Firebase, no FirebaseApp has to be initialized first; the first call reads the
     * accounts file and throws IllegalStateException if the file cannot be read or parsed.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** For tests: reload the accounts from the property, signed out, with no listeners. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.listeners.clear();
        }
        instance = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Email and password must not be empty");
        }
        Account account = null;
        for (Account a : accounts) {
            if (email.equalsIgnoreCase(a.email)) {
                account = a;
                break;
            }
        }
        // Firebase fails such sign-ins with a FirebaseAuthException subclass that carries an error
        // code, whereas here every failure is a plain AuthException with only a message.
        if (account == null) {
            return Tasks.forException(new AuthException("No account with email " + email));
        }
        if (!password.equals(account.password)) {
            return Tasks.forException(new AuthException("Wrong password for " + email));
        }
        currentUser = new FirebaseUser(account);
        notifyListeners();
        // The task is already complete here, and currentUser is set before the method returns;
        // Firebase completes the task later, after the server answers.
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyListeners();
        }
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
