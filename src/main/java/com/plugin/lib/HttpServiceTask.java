/*
 * Sends seven strings as a UTF-8 form POST on a background thread and returns the trimmed response
 * body, which callers can wait for with get(). params[0] is the URL, and params[1] to params[6]
 * become userName, userPhone, userEmail, userCoupon, macAddr and fcmToken in that order.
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

/* 사용자 정보를 HTTP POST로 전송하는 AsyncTask 클래스 */
public class HttpServiceTask extends AsyncTask<String, Void, String>{
    /**
     * Stays null unless the response body is read, so a failed request makes doInBackground return
     * null.
     */
    private String result;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(params[0]);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

             Log.d("test","HttpServiceTask, 이메일 : " + params[3]);


            // The mapping is positional: ScriptInterface passes its userId at index 1, so the
            // server receives it under userName.
            nameValuePairs.add(new BasicNameValuePair("userName",params[1]));
            nameValuePairs.add(new BasicNameValuePair("userPhone",params[2]));
            nameValuePairs.add(new BasicNameValuePair("userEmail",params[3]));
            nameValuePairs.add(new BasicNameValuePair("userCoupon",params[4]));
            nameValuePairs.add(new BasicNameValuePair("macAddr",params[5]));
            nameValuePairs.add(new BasicNameValuePair("fcmToken",params[6]));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

            //Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity entity = response.getEntity();
            // Any exception, including a missing index when fewer than seven params arrive, is
            // only printed. The method then returns whatever the field holds.
            result = EntityUtils.toString(entity).trim();
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
    @Override
    protected void onPostExecute(String result) {
        try{
            Log.d("onPostExecute",result);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
