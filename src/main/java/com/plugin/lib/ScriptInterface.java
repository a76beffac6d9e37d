/*
 * Bridges a WebView page and native Android code. User and session values (FCM token, email,
 * phone, MAC address, service URL, upload details) live in static fields shared by every instance.
 * Methods marked JavascriptInterface let the page set or read them; the unmarked ones serve native
 * code. The two HttpServiceInterface methods send the stored values through HttpServiceTask and
 * wait for the reply, so setGmail, setMacAddr, setPhoneNumber and the token must be set before a
 * send. Other methods check URLs against the service origin, show dialogs and read asset text.
 */
package com.plugin.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.Patterns;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import net.solrivo.bfickr.MainActivity;
import net.solrivo.bfickr.R;
import net.solrivo.bfickr.VariableHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 자바 스크립트 인터페이스 class
 * getResultData : postId, postType 을 JSON으로 돌려준다.
 * getCompanayEmail : 회사 정보 Email
 * getCompanyManager  : 회사 정보  - 담당자
 * getCompanyName : 회사 정보  - 회사명
 * getCompanyPart : 회사 정보  - 부서명
 * getCompanyTel : 회사 정보  - 회사 전화
 * getManagerEmail : 회사 정보  - 담당자 이메일
 * getManagerTel : 회사 정보  - 담당자 전화
 */
public class ScriptInterface{

    /**
     * All state here is static, so every instance, and every setter that writes through this,
     * reads and writes one shared copy.
     */
    public static String regId = "";//fcmToken key
    public static String result = "";//서비스 리턴 result
    public static String url = "";// 서비스 주소를 담는다.
    public static String macAddr = ""; //mac address
    public static String userId = ""; //사용자 아이디
    public static String email = ""; //사용자 이메일 주소
    public static String phoneNumber = ""; //사용자 전화번호
    public static String toMail = ""; //받는 이메일 주소
    public static String smsNumber = ""; //받는 폰번호

    //js 카운트
    public static int jscount = 0 ;
    /**
     * Static accessor for native code; only setJscount is exposed to the page.
     */
    public static int getJscount() {
        return jscount;
    }
    @JavascriptInterface
    //js 카운트 설정
    public void setJscount(int value){
        jscount = value;
    }

    public static String paramUrl = "";
    public static String targetForm = "";
    public static String fileUploadUrl;

    public static final int fileUploadLimitCount = 10;

    /**
     * Filled by setUploadFile and read back by getResultData.
     */
    public static String postId = "";
    public static String postType = "";

    public static final String SENDER_ID = "YOUR_SENDER_ID";      // FCM 발신자 ID

    public static final String COMPANY_NAME = "";
    public static final String COMPANY_PART = "";
    public static final String COMPANY_TEL = "";
    public static final String COMPANY_EMAIL = "";
    public static final String COMPANY_MANAGER = "";
    public static final String MANAGER_TEL = "";
    public static final String MANAGER_EMAIL = "";

    public static String reloadUrl;

    public static String mapLocation = "";


    /**
     * Reads the current Wi-Fi connection's MAC address into the shared macAddr, which the
     * no-argument HttpServiceInterface sends as the macAddr field.
     */
    public void setMacAddr(Activity mActivity) {
        WifiManager manager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        macAddr = info.getMacAddress();
    }

    //구글 사용자 이메일 계정 얻기
    public void setGmail(Context context) {
        //구글이메일 얻기
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Scans every account on the device and keeps the first one whose name matches the email
        // pattern and whose type is com.google. If none qualifies, email keeps its previous value.
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                String type = account.type;

                Log.d("setGmail ", possibleEmail + " ggggggggg" + account.toString());

                if (type.equals("com.google")) {
                    // The user has an account type with a type name of "com.google"
                    email = possibleEmail;
                    // break keeps the first matching Google account rather than the last.
                    break;
                }
            }
        }
    }

    /**
     * Returns whatever setGmail or addAccount last stored in the shared email.
     */
    @JavascriptInterface
    public String getGmail() {
        return email;
    }


    /**
     * Not exposed to JavaScript; native code must call it before HttpServiceInterface so the
     * userPhone field carries a value.
     */
    public void setPhoneNumber(String phoneNumber) {
        ScriptInterface.phoneNumber = phoneNumber;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }


    /**
     * Assigning through this still writes the static field, so every instance sees the new
     * recipient.
     */
    @JavascriptInterface
    //sms 전송 번호
    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
        System.out.println("setSmsNumber" + this.smsNumber);
    }

    public static String getSmsNumber() {
        return smsNumber;
    }

    @JavascriptInterface
    //메일
    public void setToMail(String toMail) {
        this.toMail = toMail;
        System.out.println("setToMail" + this.toMail);
    }

    public static String getToMail() {
        return toMail;
    }

    /* 설정된 URL로 http post 요청 하고 결과를 반환한다. */
    public String HttpServiceInterface() {
        // Runs HttpServiceTask with the shared url, userId, phoneNumber, email, an empty coupon,
        // macAddr and regId, and get() blocks the calling thread until the POST finishes. It
        // returns the response body, null if the task caught an error, or empty if the wait was
        // interrupted or failed.
        String result = "";
        try {
            HttpServiceTask httpServiceTask = new HttpServiceTask();
            //1: url, 2: 사용자 아이디, 3:전화번호, 4: 구글계정 이메일, 5: 쿠폰(없음), 6: 맥주소, 7:FCM-token
            httpServiceTask.execute(url, userId, phoneNumber, email, "", macAddr, regId);
            result = httpServiceTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Returns early when url does not share the service URL's scheme, host and port. Otherwise it
     * stores url and userId and starts HttpServiceTaskRef with url, the current regId and userId,
     * without waiting for its result.
     */
    @JavascriptInterface
    public void setUserId(String url,String userId) {
        if (!isServiceUrl(url)) {
            return;
        }
        this.url    =  url;
        this.userId =  userId;
        Log.d("param-------> " , url+" 222--> "+userId);
        //userId가 변경되면 바로 update 탄다
        HttpServiceTaskRef refService = new HttpServiceTaskRef();
        refService.execute(this.url,regId,this.userId);
    }

    /* 설정된 URL로 http post 요청 하고 결과를 반환한다. */
    public String HttpServiceInterface(Activity mActivity, String macAddress) {
        // Works like the no-argument form, but first overwrites the shared url with service_url
        // followed by user_Account_Push_Update_url, and sends the given macAddress instead of the
        // stored one.
        String result = "";
        try {
            HttpServiceTask httpServiceTask = new HttpServiceTask();
            //1: url, 2: 사용자 아이디, 3:전화번호, 4: 구글계정 이메일, 5: 쿠폰(없음), 6: 맥주소, 7:FCM-token
            url = mActivity.getResources().getString(R.string.service_url) +
                    mActivity.getResources().getString(R.string.user_Account_Push_Update_url);
            httpServiceTask.execute(url, userId, phoneNumber, email, "", macAddress, regId);
            result = httpServiceTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 로그인 계정 등록을 확인한다.
     *
     * @param url url
     * @param id  FCM 토큰
     * @return 등록여부
     */
    public String getAccountCheck(String url, String id) {
        // Stores url and id in the shared fields first, because HttpServiceInterface reads them
        // from there. It returns the result string from the JSON body. A null or unparsable body,
        // or a missing result key, leaves the shared result empty.
        try {
            this.url = url;
            this.regId =  id;
            result     = HttpServiceInterface();
            JSONObject jsonObject = new JSONObject(result);
            result = jsonObject.getString("result");
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "";
        }

        return result;
    }

    // 주소가 서비스 주소와 같은 scheme, host, port 인지 확인한다.
    private static boolean isServiceUrl(String target) {
        try {
            // getPort gives -1 when no port is written, so a URL without a port and the same URL
            // with an explicit default port count as different. Scheme and host compare without
            // regard to case.
            URL base = new URL(VariableHandler.tmpActivity.getResources().getString(R.string.service_url));
            URL dest = new URL(target);
            return base.getProtocol().equalsIgnoreCase(dest.getProtocol())
                    && base.getHost().equalsIgnoreCase(dest.getHost())
                    && base.getPort() == dest.getPort();
        } catch (MalformedURLException e) {
            // An address that cannot be parsed is treated as not matching.
            return false;
        }
    }

    /**
     * 해당 주소의 응답값을 확인한다.
     *
     * @param strUrl 확인할 주소
     * @return HTTP 응답 코드
     * @throws MalformedURLException
     * @throws IOException
     */
    public int getResponseCode(String strUrl) throws MalformedURLException, IOException {
        // Opens a POST connection with no body, reads the status code and disconnects. Malformed
        // URLs and network failures reach the caller as exceptions.
        URL              obj = new URL(strUrl);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod("POST");
        con.connect();
        int responseCode = con.getResponseCode();
        con.disconnect();
        return responseCode;
    }

    // 계정을 추가한다.
    public void addAccount(Activity mActivity) {

        // Registers by posting to service_url plus user_register_url and records the bare
        // service_url in paramUrl. The response from HttpServiceInterface is discarded.
        url = mActivity.getResources().getString(R.string.service_url) +
                mActivity.getResources().getString(R.string.user_register_url);

        paramUrl = mActivity.getResources().getString(R.string.service_url);

        HttpServiceInterface();
    }

    @JavascriptInterface
    public void addAccount(String url ,String email) {
        // The page passes a path relative to service_url; the joined address is posted only when
        // it still passes isServiceUrl. Whether or not the post runs, MainActivity is started on
        // the base URL with alim=hide and info=yes, and the current activity finishes.
        String userUrl = VariableHandler.tmpActivity.getResources().getString(R.string.service_url);
        if (isServiceUrl(userUrl + url)) {
            this.url = userUrl + url;
            this.email = email;
            HttpServiceInterface();
        }
        Intent i = new Intent(VariableHandler.tmpActivity, MainActivity.class);
        i.putExtra("url", userUrl);
        i.putExtra("alim", "hide");
        i.putExtra("info", "yes");
        VariableHandler.tmpActivity.startActivity(i);
        VariableHandler.tmpActivity.finish();
    }

    @JavascriptInterface
    public void jsAlert(String msg) {

        // Built on VariableHandler.tmpActivity, so that activity must be set and alive when the
        // page calls this. The single button only dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(VariableHandler.tmpActivity).setMessage(msg).setNegativeButton(
                VariableHandler.tmpActivity.getResources().getString(R.string.confirm_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    // js함수 사용시 필요시 사용
    public void alert(Context mContext, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage(msg).setNegativeButton(
                VariableHandler.tmpActivity.getResources().getString(R.string.confirm_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }


    public void alert(Context mContext, String msg, final Activity mActivity) {
        // Unlike the two-argument form, the button finishes mActivity instead of dismissing, which
        // closes the screen behind the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage(msg).setNegativeButton(
                VariableHandler.tmpActivity.getResources().getString(R.string.confirm_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                }).create();
        alertDialog.show();
    }


    /**
     * Loads the asset named fn as text in the platform default charset, with a buffer sized by
     * available(). It returns empty when the file is empty or cannot be opened, and closes the
     * stream whenever it was opened.
     */
    public String pageStatusFail(Context context, String fn) {
        String text = "";
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(fn);
            int fileSize = is.available();
            if (fileSize > 0) {
                byte[] buffer = new byte[fileSize];
                is.read(buffer);
                text = new String(buffer);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return text;
    }

    // backflag 값을 설정한다.
    public static String backflag = "0";
    /**
     * Defaults to "0". The page sets it here, while getBackFlag is not exposed to JavaScript and
     * serves native code only.
     */
    @JavascriptInterface
    public void setBackFlag(String backflag) {
        this.backflag = backflag;
    }
    // backflag 값을 가져온다.
    public String getBackFlag() {
        return backflag;
    }

    //파일업로드 정보를 설정한다.
    @JavascriptInterface
    public void setUploadFile(String fileUploadUrl, String targetForm, String postId,String postType) {
        // Saves the upload URL, target form and post identifiers in shared fields; getResultData
        // later returns postId and postType to the page.
        this.fileUploadUrl = fileUploadUrl;
        this.targetForm = targetForm;
        this.postId     = postId;

        this.postType     = postType;
        Log.i("postId",this.postId);
        Log.i("postId",this.fileUploadUrl);
        Log.i("postType",this.postType);

    }

    // 파일 요청후, 결과 값을 넘겨준다.
    @JavascriptInterface
    public String getResultData() {
        // Builds, for example, {"post_ID":"12","post_type":"image"} from the stored values.
        // JSONObject.put removes a key whose value is null, so a null postId leaves post_ID out.
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("post_ID", postId);
            jobj.put("post_type", postType);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jobj.toString();
    }

    // 리로드 URL을 설정한다.
    @JavascriptInterface
    public void setReloadUrl(String reloadUrl){
        // Only stores the value in the shared reloadUrl; nothing reloads here.
        this.reloadUrl = reloadUrl;
    }

    //회사정보들 (빈 값)
    @JavascriptInterface
    public String getCompanayEmail() {
        // These getters return the class constants unchanged, so changing what the page sees means
        // editing the constants above.
        return COMPANY_EMAIL;
    }
    @JavascriptInterface
    public String getCompanyManager() {
        return COMPANY_MANAGER;
    }
    @JavascriptInterface
    public String getCompanyName() {
        return COMPANY_NAME;
    }
    @JavascriptInterface
    public String getCompanyPart() {
        return COMPANY_PART;
    }
    @JavascriptInterface
    public String getCompanyTel() {
        return COMPANY_TEL;
    }
    @JavascriptInterface
    public String getManagerEmail() {
        return MANAGER_EMAIL;
    }
    @JavascriptInterface
    public String getManagerTel() {
        return MANAGER_TEL;
    }
}
