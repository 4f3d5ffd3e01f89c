// Stand-in failure type for Firebase Auth, used when the app runs here (local tests).
// Carried by failed tasks (task.getException()); the message says what went wrong.
package com.google.firebase.auth;

public class AuthException extends Exception {
    AuthException(String message) {
        super(message);
    }
}
