// Stand-in for Google sign-in's GoogleAuthUtil (play-services-auth; no Google account service here): the token
// names the account ("google:" + account name); the server stand-in's Google login takes it as that identity.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

public class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, Account account, String scope) throws UserRecoverableAuthException {
        // Scope is ignored and nothing is ever thrown, unlike the library's getToken.
        return "google:" + account.name;
    }
}
