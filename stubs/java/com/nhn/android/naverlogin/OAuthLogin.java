/*
 * Stand-in for Naver's login library (a sign-in service that can't be had here). It signs in the
 * Naver account that the device's AccountManager holds (account type ACCOUNT_TYPE) with a token
 * that it makes, and requestApi answers that account's profile (its user data "name" and "gender")
 * for the current token. With no such account the handler gets false and the last error says why.
 */
package com.nhn.android.naverlogin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OAuthLogin {
    public static final String ACCOUNT_TYPE = "com.nhn.android.naveraccount";
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private Account account;
    private String accessToken;
    private String refreshToken;
    private long expiresAt;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private String lastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /**
     * All four arguments are ignored here, while Naver's library keeps the client ID, secret and
     * name and signs in with them.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
        final boolean success = accounts.length > 0;
        if (success) {
            account = accounts[0];
            accessToken = UUID.randomUUID().toString();
            refreshToken = UUID.randomUUID().toString();
            expiresAt = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
            lastErrorCode = OAuthErrorCode.NONE;
            lastErrorDesc = "";
        } else {
            account = null;
            accessToken = null;
            lastErrorCode = OAuthErrorCode.NO_ACCOUNT;
            lastErrorDesc = "no Naver account on this device";
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return accessToken == null ? null : "bearer";
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    /**
     * The url is ignored here, so every call gets this one profile answer, while Naver's library
     * sends the request to that url with the token.
     */
    public String requestApi(Context context, String token, String url) {
        try {
            if (account == null || token == null || !token.equals(accessToken)) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            AccountManager manager = AccountManager.get(context);
            JSONObject profile = new JSONObject()
                    .put("email", account.name)
                    .put("name", manager.getUserData(account, "name"))
                    .put("gender", manager.getUserData(account, "gender"));
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", profile).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
