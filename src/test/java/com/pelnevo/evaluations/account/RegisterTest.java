/*
 * Drives phone registration from the login screen's link in a Robolectric run. The first screen
 * takes a phone number, an SMS code and the password twice, and a code only exists once the test
 * has asked for one. The happy path reads that code from the server's smsCodes dump and fills the
 * second screen, picking location, school and class in dialogs. It then reaches the main tabs and
 * logs in with the new details. The second test checks that a taken phone, unequal passwords and a
 * wrong code each keep the pupil on the first screen.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.RegisterActivity01;
import com.pelnevo.evaluations.RegisterActivity02_1;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Pupil {

    /**
     * Taps the login screen's register link and starts the screen whose launch Intent appeared
     * within 1000 ms, so each test begins on a fresh first step.
     */
    private RegisterActivity01 registerScreen() throws Exception {
        Pupil.tap(Pupil.loginScreen(), "注册帐号");
        return Screens.start(Pupil.awaitStart(RegisterActivity01.class, 1000));
    }

    /**
     * Fills all four fields before tapping next; callers pass the phone again even when it was
     * already typed, so the field ends with exactly that number.
     */
    private void fill(RegisterActivity01 screen, String phone, String code, String password, String again) {
        Pupil.type(screen, R.id.edt_phonenum, phone);
        Pupil.type(screen, R.id.edt_code, code);
        Pupil.type(screen, R.id.edt_password, password);
        Pupil.type(screen, R.id.edt_password1, again);
        screen.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void aNewPupilRegistersByPhoneChoosesSchoolAndClassAndCanLogIn() throws Exception {
        RegisterActivity01 first = registerScreen();
        Pupil.type(first, R.id.edt_phonenum, "13900000021");
        // The code must be requested and given time to settle before Steps.smsCode reads it;
        // otherwise that helper throws because no code was sent to the number.
        first.findViewById(R.id.btn_get_code).performClick();
        Screens.settle(1500);
        fill(first, "13900000021", Steps.smsCode(server, "13900000021"), "read9999", "read9999");
        Intent second = Pupil.awaitStart(RegisterActivity02_1.class, 5000);
        // The second screen gets the registered phone number as its mobile extra.
        assertEquals("13900000021", second.getStringExtra("mobile"));

        RegisterActivity02_1 info = Screens.start(second);
        Pupil.type(info, R.id.edt_name, "李小华");
        info.findViewById(R.id.cb_girl).performClick();
        info.findViewById(R.id.tv_location).performClick();
        Pupil.awaitDialog("完成", 5000);
        Pupil.tapInDialog("完成");
        assertEquals("广东省广州市天河区", ((TextView) info.findViewById(R.id.tv_location)).getText().toString());
        info.findViewById(R.id.tv_school).performClick();
        Pupil.awaitDialog("完成", 5000);
        Pupil.tapInDialog("完成");
        assertEquals("天河实验小学", ((TextView) info.findViewById(R.id.tv_school)).getText().toString());
        info.findViewById(R.id.tv_class).performClick();
        Pupil.awaitDialog("完成", 5000);
        // Turns the class picker's first wheel to row 2 and its second to row 1; the assertion
        // below expects that pair to show as 三年级(2)班.
        Steps.pick(0, 2);
        Steps.pick(1, 1);
        Pupil.tapInDialog("完成");
        assertEquals("三年级(2)班", ((TextView) info.findViewById(R.id.tv_class)).getText().toString());
        info.findViewById(R.id.btn_next).performClick();
        Pupil.awaitStart(MainTabsActivity.class, 5000);

        // Logging in afterwards with the new phone and password shows that the account was stored.
        Pupil.logIn("13900000021", "read9999");
    }

    @Test
    public void registeringStopsAtATakenPhoneUnequalPasswordsAndAWrongCode() throws Exception {
        RegisterActivity01 screen = registerScreen();
        Pupil.type(screen, R.id.edt_phonenum, "13800000001");
        screen.findViewById(R.id.btn_get_code).performClick();
        // 13800000001 is refused as soon as a code is requested, before any code is typed.
        Pupil.awaitDialog("用户名已存在", 5000);

        fill(screen, "13900000022", "123456", "read9999", "read8888");
        Pupil.awaitDialog("两次密码不一致", 1000);

        Pupil.type(screen, R.id.edt_phonenum, "13900000022");
        screen.findViewById(R.id.btn_get_code).performClick();
        Screens.settle(1500);
        // Prefixing "x" makes the code wrong while a real code was still issued, so only the code
        // check can fail; assertNull then shows that no next screen was started.
        fill(screen, "13900000022", "x" + Steps.smsCode(server, "13900000022"), "read9999", "read9999");
        Pupil.awaitDialog("验证码不正确", 5000);
        assertNull(Screens.nextStarted());
    }
}
