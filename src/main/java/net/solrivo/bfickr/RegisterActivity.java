/*
 * Collects a name, phone number, email and a two-part code from a form and checks them. It then
 * sends them to a server through HttpServiceTask, together with the wlan0 hardware address and a
 * Firebase messaging token. regist waits for the task's reply string. On "success" it stores the
 * token and a registered flag in the "userData" preferences, opens MainActivity and closes this
 * screen. Any other reply shows a matching toast and leaves the form open for another try.
 */
package net.solrivo.bfickr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.plugin.lib.HttpServiceTask;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RegisterActivity extends Activity {
    /**
     * Form widgets are bound in onCreate and read by regist on each press.
     */
    EditText edtName;
    EditText edtPhone;
    EditText edtEmail;
    EditText edtCoupon1;
    EditText edtCoupon2;
    CheckBox checkAgree;

    /**
     * Stays null when Firebase has no token yet; it is then passed to the task and, on success,
     * stored as null.
     */
    String fcmToken;
    String userName;
    String userEmail;
    String userPhone;
    String userCoupon;  //사용자가 입력한 쿠폰번호
    /**
     * Set by setMacAddr; keeps its earlier value, null at first, when no wlan0 interface or
     * hardware address is found.
     */
    String macAddr;
    /**
     * Starts as an empty string so the finally block has a value to test even when the first
     * request throws.
     */
    String result = ""; //서버 응답 결과 (success, fail, count_over)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        //checkbox
        checkAgree = findViewById(R.id.checkAgree);

        //textfield
        edtName = findViewById(R.id.edtName);
        edtPhone = findViewById(R.id.edtPhone);
        edtEmail = findViewById(R.id.edtEmail);

        edtCoupon1 = findViewById(R.id.edtCoupon1);      //앞 쿠폰번호
        edtCoupon2 = findViewById(R.id.edtCoupon2);      //뒷 쿠폰번호

        // Any edit that leaves exactly 4 characters in the first code field moves focus to the
        // second field, so typing "1234" continues straight into edtCoupon2.
        edtCoupon1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (edtCoupon1.length()==4)
                    edtCoupon2.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    //등록 버튼 누를때
    public void regist(View view) {
        // Consent is checked first; nothing is read or sent until the box is ticked.
        if (!checkAgree.isChecked()) {
            Toast.makeText(getApplicationContext(), "개인정보 제공에 동의해주세요", Toast.LENGTH_LONG).show();
        } else {
            FirebaseInstanceId.getInstance().getToken();
            // The token is copied only when non-null, so a missing token leaves fcmToken at its
            // earlier value.
            if (FirebaseInstanceId.getInstance().getToken() != null) {
                fcmToken = FirebaseInstanceId.getInstance().getToken();
                Log.d("test", "fcm 토큰 : " + fcmToken);
            }

            userName = edtName.getText().toString();
            userPhone = edtPhone.getText().toString();
            userEmail = edtEmail.getText().toString();
            // Halves "ABCD" and "1234" become "ABCD-1234"; two empty halves become "-".
            userCoupon =   edtCoupon1.getText().toString() + "-" + edtCoupon2.getText().toString();
            // Runs before validation so macAddr is filled in before the request is built.
            setMacAddr();

            // Fields are checked in order and only the first blank one gets a toast;
            // whitespace-only input counts as blank.
            if (userName.trim().equals("")) //이름 입력
                Toast.makeText(getApplicationContext(), "이름을 입력해주세요", Toast.LENGTH_LONG).show();
            else if (userPhone.trim().equals("")) //전화 입력
                Toast.makeText(getApplicationContext(), "전화번호를 입력해주세요", Toast.LENGTH_LONG).show();
            else if (userEmail.trim().equals("")) //이메일 입력
                Toast.makeText(getApplicationContext(), "이메일을 입력해주세요", Toast.LENGTH_LONG).show();
            else if (userCoupon.replace("-", "").trim().equals("")) //인증번호 입력
                Toast.makeText(getApplicationContext(), "인증코드를 입력해주세요", Toast.LENGTH_LONG).show();
            else {
                try {
                    HttpServiceTask task = new HttpServiceTask();
                    task.execute("http://app-server.example/bbs/register_form_update.php", userName, userPhone, userEmail, userCoupon,macAddr,fcmToken);
                    // get() waits for the task to finish and returns its result; an interrupt or a
                    // failure inside the task ends up in the catch blocks below.
                    result = task.get();
                    Log.d("test", "유저 등록 결과 : " + result);


                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } finally {

                    // The finally block runs after a caught exception too, leaving result at its
                    // earlier value: on a first attempt that is "", which reaches the generic
                    // error toast.
                    if (result == null) {
                        Toast.makeText(getApplicationContext(), "서버와의 통신에 장애가 발생하였습니다. 다시 시도해주세요", Toast.LENGTH_LONG).show();
                    } else {
                        if (result.equals("success")) {
                            //fcm토큰이 성공적으로 등록된 토큰
                            SharedPreferences sp = getSharedPreferences("userData", Context.MODE_PRIVATE); //key,value
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("fcmToken", fcmToken);
                            editor.putBoolean("isRegister",true);
                            editor.commit();

                            // MainActivity gets an empty url and finish() removes this screen, so
                            // Back does not return to the form.
                            Intent mainAct = new Intent(this.getApplicationContext(), MainActivity.class);
                            mainAct.putExtra("url", "");
                            mainAct.putExtra("alim", "action");
                            mainAct.putExtra("info", "no");

                            startActivity(mainAct); //회원가입 성공
                            finish();
                        } else if (result.equals("fail")) {
                            Toast.makeText(getApplicationContext(), "존재하지 않는 인증코드입니다. 다시 한번 확인해주세요", Toast.LENGTH_LONG).show();
                        } else if (result.equals("count_over")) {
                            Toast.makeText(getApplicationContext(), "인증코드 사용 한도를 초과하였습니다. 관리자에게 문의해주세요", Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(getApplicationContext(), "서버와의 통신에 장애가 발생하였습니다. 다시 시도해주세요", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }

    /**
     * Scans the network interfaces for one named wlan0, ignoring case, and formats its hardware
     * address as colon-separated uppercase hex pairs.
     */
    public void setMacAddr(){  //mac주소 받아오는 함수
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A null hardware address ends the search and leaves macAddr unchanged.
                if (macBytes == null) {
                    return;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two hex digits plus a colon; a byte of -1 is formatted as
                    // "FF", so bytes 0x0A and -1 build "0A:FF:".
                    mac.append(String.format("%02X:", b));
                }

                // Drops the trailing colon, turning "0A:FF:" into "0A:FF"; an empty address stays
                // "".
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                macAddr = mac.toString();
                return;
            }
        } catch (Exception e) {
            // Any failure while listing interfaces is only logged, and macAddr keeps its earlier
            // value.
            Log.d("test", e.getMessage());
        }
    }

    //취소버튼 누를때
    public void quit(View view) {
        // Closes the form without sending or saving anything.
        finish();
    }
}
