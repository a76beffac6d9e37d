/*
 * Posts form fields in the background and hands back the trimmed response body. The first
 * execute() argument is the URL, and each later one is the value for the field name at the same
 * position in names. So execute(url, token, id) with the default names sends
 * fcmToken=token&loginID=id, UTF-8 form encoded.
 */
package com.plugin.lib;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/* FCM 토큰과 로그인 아이디를 HTTP POST로 전송하는 AsyncTask 클래스 (url, fcmToken, loginID) */
public class FCMHttpServiceTask extends AsyncTask<String, Void, String>{
    private String result;
    /**
     * Field names in posting order. A subclass supplies its own through the protected constructor.
     */
    private final String[] names;

    public FCMHttpServiceTask() {
        this("fcmToken", "loginID");
    }

    protected FCMHttpServiceTask(String... names) {
        this.names = names;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(params[0]);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < names.length; i++) {
                // Needs at least names.length + 1 params. Fewer throws inside the try, and the
                // task then returns null.
                nameValuePairs.add(new BasicNameValuePair(names[i], params[i + 1]));
            }
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

            //Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity).trim();
        }catch(Exception e){
            // Any failure is only printed. Because an AsyncTask runs once, result stays null and
            // onPostExecute logs that null.
            e.printStackTrace();
        }
        return result;
    }
    @Override
    protected void onPostExecute(String result) {
        Log.d("test","onPostExecute : " + result);
    }

}
