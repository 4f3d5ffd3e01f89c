// Stand-in for the Firebase Auth credential type, used when the app runs here (local tests).
// Holds an email and password made by EmailAuthProvider.getCredential.
package com.google.firebase.auth;

public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
