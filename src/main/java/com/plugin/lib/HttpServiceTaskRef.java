package com.plugin.lib;

/* 사용자 아이디와 FCM 토큰을 HTTP POST로 전송하는 AsyncTask 클래스 (url, regId, userId) */
public class HttpServiceTaskRef extends FCMHttpServiceTask {
    public HttpServiceTaskRef() {
        super("fcmToken", "userId");
    }
}
