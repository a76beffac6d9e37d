/*
 * Fills in RegisterActivity's form, presses register, and reports either that the main screen
 * opened or the latest toast. One test walks the cases in a fixed order: consent unchecked, blank
 * name, empty codes, two rejected code pairs, a successful registration against the shared
 * AppServer, and finally a failure after the server is stopped. The server must stay up until that
 * last case. The other test checks focus moving between the code boxes and the quit button.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import net.solrivo.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private String register(boolean agree, String name, String email, String coupon1, String coupon2) {
        // Each call builds a fresh activity, so no field or checkbox state carries over from the
        // previous case.
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        ((CheckBox) a.findViewById(R.id.checkAgree)).setChecked(agree);
        ((EditText) a.findViewById(R.id.edtName)).setText(name);
        ((EditText) a.findViewById(R.id.edtPhone)).setText("01012345678");
        ((EditText) a.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) a.findViewById(R.id.edtCoupon1)).setText(coupon1);
        ((EditText) a.findViewById(R.id.edtCoupon2)).setText(coupon2);
        a.findViewById(R.id.btn_regist).performClick();
        // The activity finishing is the success signal, and it must then have started
        // MainActivity.
        if (a.isFinishing()) {
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            return "opened main";
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registrationAnswersEachCase() throws Exception {
        // The server is fetched first so its members can be read after the successful registration
        // and so it can be stopped for the last case.
        AppServer server = AppServer.shared();
        assertEquals("개인정보 제공에 동의해주세요", register(false, "Kim", "kim@example.com", "1234", "5678"));
        // A name made only of a space must be treated as missing.
        assertEquals("이름을 입력해주세요", register(true, " ", "kim@example.com", "1234", "5678"));
        assertEquals("인증코드를 입력해주세요", register(true, "Kim", "kim@example.com", "", ""));
        // The checks up to here never reach the server; these two code pairs are rejected by the
        // server's answer.
        assertEquals("존재하지 않는 인증코드입니다. 다시 한번 확인해주세요", register(true, "Kim", "kim@example.com", "0000", "0000"));
        assertEquals("인증코드 사용 한도를 초과하였습니다. 관리자에게 문의해주세요", register(true, "Kim", "kim@example.com", "7777", "0000"));

        assertEquals("opened main", register(true, "Kim", "kim@example.com", "1234", "5678"));
        assertEquals("Kim", server.members.get("kim@example.com").get("userName"));
        SharedPreferences userData = RuntimeEnvironment.getApplication().getSharedPreferences("userData", 0);
        // A successful registration stores the current FCM token under "fcmToken" and sets
        // "isRegister" in the "userData" preferences.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), userData.getString("fcmToken", ""));
        assertTrue(userData.getBoolean("isRegister", false));

        // Once the server is stopped, the same inputs that succeeded above must produce the
        // communication-error toast instead.
        server.stop();
        assertEquals("서버와의 통신에 장애가 발생하였습니다. 다시 시도해주세요", register(true, "Kim", "kim@example.com", "1234", "5678"));
    }

    @Test
    public void couponMovesFocusOnAndQuitCloses() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) a.findViewById(R.id.edtCoupon1)).setText("1234");
        // Filling the first code box must move focus to the second box without any other input.
        assertTrue(a.findViewById(R.id.edtCoupon2).hasFocus());
        a.findViewById(R.id.btn_quit).performClick();
        assertTrue(a.isFinishing());
    }
}
