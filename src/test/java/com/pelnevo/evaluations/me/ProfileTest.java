/*
 * Exercises the profile screen opened from the avatar on the me tab. Each test opens one editor
 * from the profile, enters values, and checks both what the app shows and the user record the
 * server holds for uid 1001. me() reads that record from the server's users dump, and
 * awaitFinished waits for an editor to close after a save. The school and password tests also
 * follow the restart to a login screen. The avatar test feeds the photo result through the chooser
 * and the clip screen by hand.
 */
package com.pelnevo.evaluations.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnevo.evaluations.ClipImageActivity;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.activity.me.EditSchoolActivity;
import com.pelnevo.evaluations.activity.me.InviteFriendsActivity;
import com.pelnevo.evaluations.activity.me.MeEditSettingActivity;
import com.pelnevo.evaluations.activity.me.MeSettingActivity1;
import com.pelnevo.evaluations.activity.setting.ChangePassWordActivity;
import com.pelnevo.evaluations.activity.setting.ChangePhoneActivity;
import com.pelnevo.evaluations.activity.setting.ChangeSexActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;
import com.prironor.photopicker.GetPhotoDataActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile opened from the avatar on the me tab: avatar, name, sex, school and class, password, phone, invitations. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Pupil {

    private MainTabsActivity tabs;
    /**
     * Profile screen opened fresh before each test; edits made in its sub-screens are checked on
     * it and on tabs.
     */
    private MeSettingActivity1 profile;

    @Before
    public void openProfile() throws Exception {
        tabs = Pupil.tabs("xiaoming", "read1234");
        profile = Pupil.open(tabs.findViewById(R.id.image_head));
        // Waits up to 5000 ms for the school name, so the profile's data has arrived before any
        // test edits it.
        assertNotNull(Pupil.await(profile, "天河实验小学", 5000));
    }

    /**
     * Finds uid 1001 in the server's users dump and returns its JSON object, or null if it is
     * absent; callers then fail with a NullPointerException on get.
     */
    private JsonObject me() {
        for (JsonElement u : new JsonParser().parse(server.dump("users")).getAsJsonArray()) {
            if (u.getAsJsonObject().get("uid").getAsLong() == 1001) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static void awaitFinished(Activity screen) {
        // Polls up to 25 × 200 ms = 5 s for the screen to finish, then asserts that it did, naming
        // the screen in the failure message.
        for (int i = 0; i < 25 && !screen.isFinishing(); i++) {
            Screens.settle(200);
        }
        assertTrue(screen + " still open", screen.isFinishing());
    }

    @Test
    public void aNewNameIsCheckedSavedAndShownOnTheMeTab() throws Exception {
        MeEditSettingActivity edit = Pupil.open(profile.findViewById(R.id.ly_2));
        EditText name = edit.findViewById(R.id.edt_info);
        assertEquals("王小明", name.getText().toString());
        // Checks validation in order: two spaces count as empty, and "王小明同学" has five characters,
        // beyond the 1–4 limit.
        name.setText("  ");
        Pupil.tap(edit, "保存");
        assertTrue(Pupil.awaitToast("修改内容不能为空", 500));
        name.setText("王小明同学");
        Pupil.tap(edit, "保存");
        assertTrue(Pupil.awaitToast("请输入1-4个字符的姓名", 500));

        // A two-character name is saved, closes the editor, and must reach both the server record
        // and the me tab's name.
        name.setText("王明");
        Pupil.tap(edit, "保存");
        awaitFinished(edit);
        assertEquals("王明", me().get("realName").getAsString());
        assertEquals("王明", ((TextView) tabs.findViewById(R.id.txt_user_name)).getText().toString());
    }

    @Test
    public void sexIsSavedOnceChosen() throws Exception {
        ChangeSexActivity sex = Pupil.open(profile.findViewById(R.id.ly_sex));
        // Saving before any choice is refused; choosing rl_women stores sex 1 and shows 女 on the
        // profile.
        Pupil.tap(sex, "保存");
        assertTrue(Pupil.awaitToast("您还未选择性别", 500));
        sex.findViewById(R.id.rl_women).performClick();
        Pupil.tap(sex, "保存");
        awaitFinished(sex);
        assertEquals(1, me().get("sex").getAsInt());
        assertEquals("女", ((TextView) profile.findViewById(R.id.txt_name_sex)).getText().toString());
    }

    @Test
    public void anotherClassOfTheSchoolIsSavedAndAGradeWithoutClassesIsRefused() throws Exception {
        EditSchoolActivity school = Pupil.open(profile.findViewById(R.id.ly_5));
        // Waits 2 s for the school's grades and classes to load before reading the current class.
        Screens.settle(2000);
        assertEquals("三年级(1)班", ((TextView) school.findViewById(R.id.tv_class)).getText().toString());
        NumberPicker[] columns = pickGradeAndClass(school);
        // Column 0 is the grade and column 1 the class; index 0 in both gives a choice that saving
        // refuses with the maintenance dialog.
        columns[0].setValue(0);
        columns[1].setValue(0);
        Pupil.tapInDialog("完成");
        school.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("当前班级正在维护中，暂时不能注册。", 1000);
        Pupil.tapInDialog("确定");

        columns = pickGradeAndClass(school);
        // Grade index 2 and class index 1 must save classId 2, shown on the tabs as 三年级(2)班, after
        // which the user has to log in again.
        columns[0].setValue(2);
        columns[1].setValue(1);
        Pupil.tapInDialog("完成");
        school.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("修改成功，请重新登录", 5000);
        assertEquals(2, me().get("classId").getAsInt());
        assertNotNull(Pupil.await(tabs, "三年级(2)班", 5000));
        Pupil.tapInDialog("确定");
        // Confirming the dialog starts the LoginActivity from the activity.home package.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** Opens the grade and class picker and returns its first two columns. */
    private static NumberPicker[] pickGradeAndClass(EditSchoolActivity school) {
        // The picker opens as a dialog; 200 ms lets it appear before the latest dialog is
        // searched.
        school.findViewById(R.id.tv_class).performClick();
        Screens.settle(200);
        android.view.View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<NumberPicker> found = new ArrayList<NumberPicker>();
        // Pickers are collected depth first in view-tree order, which makes index 0 the first
        // column.
        collectPickers(root, found);
        return found.toArray(new NumberPicker[0]);
    }

    /**
     * Walks the tree depth first and adds each NumberPicker it meets without searching inside it.
     */
    private static void collectPickers(android.view.View v, ArrayList<NumberPicker> found) {
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectPickers(((android.view.ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOneAndTheSameNewOneTwice() throws Exception {
        ChangePassWordActivity change = Pupil.open(profile.findViewById(R.id.ll_pwd));
        EditText old = change.findViewById(R.id.edt_password1);
        EditText fresh = change.findViewById(R.id.edt_password2);
        EditText again = change.findViewById(R.id.edt_password3);
        // First attempt: the new and repeated passwords differ, so the app refuses within 500 ms.
        old.setText("read1234");
        fresh.setText("newpass1");
        again.setText("newpass2");
        change.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("两次输入的新密码不一致", 500);
        Pupil.tapInDialog("确定");

        // Second attempt: the new passwords match but the old one is wrong; the server refuses,
        // and the stored password stays read1234.
        old.setText("wrong99");
        again.setText("newpass1");
        change.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("原密码错误", 5000);
        Pupil.tapInDialog("确定");
        assertEquals("read1234", me().get("password").getAsString());

        // Third attempt: everything is valid, the server stores newpass1, and confirming starts
        // the LoginActivity in com.pelnevo.evaluations, not the one in activity.home.
        old.setText("read1234");
        change.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("修改密码成功", 5000);
        assertEquals("newpass1", me().get("password").getAsString());
        Pupil.tapInDialog("确定");
        assertEquals(com.pelnevo.evaluations.LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPickedAndClippedAvatarIsUploadedAndShownOnTheMeTab() throws Exception {
        // The avatar flow is driven by hand: each started intent is taken with nextStarted and its
        // result is passed back with receiveResult.
        profile.findViewById(R.id.ly_1).performClick();
        Intent pick = Screens.nextStarted();
        GetPhotoDataActivity chooser = Screens.start(pick);
        chooser.findViewById(R.id.pickPhoto).performClick();
        Intent album = Screens.nextStarted();
        // A blank 200×200 PNG written to the cache dir is the photo returned as picked.
        File photo = new File(profile.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // The album result hands the path to the chooser under picker_result; the chooser's own
        // result code and intent are then passed on to the profile.
        shadowOf(chooser).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        shadowOf(profile).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        Intent clipIntent = Screens.nextStarted();
        ClipImageActivity clip = Screens.start(clipIntent);
        // "完成" clips the image; the thumbnail is read from GlobalContext before the profile
        // receives the clip's result.
        Pupil.tap(clip, "完成");
        Bitmap clipped = GlobalContext.getInstance().getAvatarThumbnail();
        // The clip's result code is passed on with no data intent.
        shadowOf(profile).receiveResult(clipIntent, shadowOf(clip).getResultCode(), null);
        // Polls up to 25 × 200 ms until the server's photo field names an avatar-1001- file.
        for (int i = 0; i < 25 && !me().get("photo").getAsString().contains("avatar-1001-"); i++) {
            Screens.settle(200);
        }
        assertTrue(me().get("photo").getAsString().contains("avatar-1001-"));
        Screens.settle(500);
        // The avatar on the tab and the one on the profile must both show a bitmap of the clipped
        // size; each drawable must be a BitmapDrawable, or the cast throws.
        for (ImageView head : new ImageView[] {tabs.findViewById(R.id.image_head), profile.findViewById(R.id.img_head)}) {
            Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
            assertEquals(clipped.getWidth(), shown.getWidth());
            assertEquals(clipped.getHeight(), shown.getHeight());
        }
    }

    @Test
    public void aNewPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        ChangePhoneActivity phone = Pupil.open(profile.findViewById(R.id.ll_phone));
        ((EditText) phone.findViewById(R.id.edt_new_phone)).setText("13900000009");
        // Requesting a code makes the server store one for the number; the test reads it back from
        // the smsCodes dump.
        phone.findViewById(R.id.btn_get_code).performClick();
        String code = null;
        // Polls up to 25 times at 200 ms each; if several entries match the number, the last one
        // in the dump wins.
        for (int i = 0; i < 25 && code == null; i++) {
            Screens.settle(200);
            for (JsonElement c : new JsonParser().parse(server.dump("smsCodes")).getAsJsonArray()) {
                if ("13900000009".equals(c.getAsJsonObject().get("mobile").getAsString())) {
                    code = c.getAsJsonObject().get("code").getAsString();
                }
            }
        }
        ((EditText) phone.findViewById(R.id.edt_code)).setText(code);
        // Submits the code; success shows the newly bound number, closes the screen, and the
        // profile must then show the number.
        phone.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("成功绑定新手机: 13900000009", 5000);
        Pupil.tapInDialog("确定");
        awaitFinished(phone);
        assertNotNull(Pupil.await(profile, "13900000009", 5000));
    }

    @Test
    public void invitingShowsHowManyWereInvitedTheCreditsAndTheCode() throws Exception {
        InviteFriendsActivity invite = Pupil.open(profile.findViewById(R.id.ly_7));
        // XM1001 is the invite code shown; 2 friends invited and 20 credits are expected.
        assertNotNull(Pupil.await(invite, "XM1001", 5000));
        assertEquals("2", ((TextView) invite.findViewById(R.id.txt_invite_number)).getText().toString());
        assertEquals("20", ((TextView) invite.findViewById(R.id.txt_jifen)).getText().toString());
    }
}
