/*
 * Shows the user's invite count, credits and invite code, and shares an invite link. onCreate
 * wires the title bar and the share button, then calls getData once. The server answer fills the
 * three text views and sets the share fields that the button reads when it is tapped.
 */
package com.pelnevo.evaluations.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelnevo.common.utils.MRUtility;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

import org.json.JSONObject;

public class InviteFriendsActivity extends Activity {

    private TextView txt_invite_number;
    private TextView txt_jifen;
    private Button btn_invite;
    private TitleBar titleBar;
    private TextView txt_code;

    /**
     * Share title, link and image taken from the server answer; they are set only after a
     * successful getData call.
     */
    String Lookurl, ShareUrl, ImageUrl, ReadTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivyt_invite_friends);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("邀请好友");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_invite_number = (TextView) findViewById(R.id.txt_invite_number);
        txt_jifen = (TextView) findViewById(R.id.txt_jifen);
        txt_code = (TextView) findViewById(R.id.txt_code);
        btn_invite = (Button) findViewById(R.id.btn_invite);

        // The share sheet uses ShareUrl as the title link, the page link and the site link, and
        // inside the text, so all of them point to the same address.
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setTitle(ReadTitle);
                oks.setTitleUrl(ShareUrl);
                oks.setText("悦读悦乐分享：" + ShareUrl);
                oks.setImageUrl(ImageUrl);
                oks.setUrl(ShareUrl);
                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl(ShareUrl);
                MRUtility.updateShareCredit(oks, InviteFriendsActivity.this, ShareUrl);
                oks.show(InviteFriendsActivity.this);
            }
        });

        getData();
    }

    private void getData() {

        // Requests the invite data with no parameters. The JSON answer carries result and msg, and
        // when result is 1 it also carries a Data object.
        OkHttp3ClientMgr client = new OkHttp3ClientMgr(this,
                ServerAction.InviteFriend, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle b = msg.getData();
                String info = b.getString("info");
                try {
                    JSONObject jobObject = new JSONObject(info);
                    int result = jobObject.getInt("result");
                    String msg1 = jobObject.getString("msg");
                    if (result == 1) {
                        JSONObject recordObject = jobObject.
                                getJSONObject("Data");
                        // Each field read with getInt or getString must be present; a missing one
                        // throws and ends in the error dialog below.
                        int InviteCount = recordObject.getInt("InviteCount");
                        int Credits = recordObject.getInt("Credits");
                        String InviteCode = recordObject.getString("InviteCode");
                        // An invite code that Utility.isEmpty rejects is shown as an empty string.
                        InviteCode = Utility.isEmpty(InviteCode) ? "" : InviteCode;
                        Lookurl = recordObject.getString("Lookurl");
                        ShareUrl = recordObject.getString("ShareUrl");
                        ImageUrl = recordObject.getString("ImageUrl");
                        ReadTitle = recordObject.getString("ReadTitle");

                        txt_invite_number.setText(InviteCount + "");
                        txt_jifen.setText(Credits + "");
                        txt_code.setText(InviteCode);
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(
                                InviteFriendsActivity.this,
                                SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(msg1);
                        sd.setConfirmText("确定");
                        sd.show();
                    }

                } catch (Exception e) {
                    SweetAlertDialog sd = new SweetAlertDialog(
                            InviteFriendsActivity.this,
                            SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText(e.getMessage() + "");
                    sd.setConfirmText("确定");
                    sd.show();
                }
            }

            // A failed request leaves the text views with their layout defaults.
            @Override
            public void failed(Message msg) {
            }
        }, 0);
    }

}
