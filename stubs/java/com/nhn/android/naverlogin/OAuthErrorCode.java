/* Stand-in for Naver's login error codes: the reason of the last failed sign-in. */
package com.nhn.android.naverlogin;

public enum OAuthErrorCode {
    NONE(""),
    NO_ACCOUNT("no_account");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
