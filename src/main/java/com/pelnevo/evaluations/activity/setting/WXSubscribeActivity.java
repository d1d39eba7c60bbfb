/*
 * Shows a screen with a title bar and a QR code image, and lets the user save that image to shared
 * storage. A long press on the image opens a warning dialog. Confirming it calls copyResToSdcard,
 * which copies the raw QR code resource into a DCIM/Camera folder under the path from SDCardUtils.
 * A second dialog then shows either success or the exception message. The copy runs inside the
 * confirm callback, so nothing is written unless the user agrees.
 */
package com.pelnevo.evaluations.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WXSubscribeActivity extends EventActivity {
    private TitleBar titleBar;
    private ImageView img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxsubscribe);
        setTCPageName("微信订阅号");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("微信订阅号");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon closes this activity and returns to the screen below it in the
                // back stack.
                finish();
            }
        });
        img = (ImageView)findViewById(R.id.img);
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new dialog is built on every long press, and it only offers the choice; the
                // file is written in the confirm listener below.
                SweetAlertDialog sad = new SweetAlertDialog(WXSubscribeActivity.this,SweetAlertDialog.WARNING_TYPE);
                sad.setTitleText("保存");
                sad.setContentText("此操作将二维码图片保存到根目录DCIM/Camera中，打开微信扫一扫图片识别即可添加关注");
                sad.setCancelText("取消");
                sad.setConfirmText("保存");
                sad.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Dismissing first leaves the result dialog from copyResToSdcard as the
                        // only one on screen.
                        sweetAlertDialog.dismissWithAnimation();
                        copyResToSdcard();
                    }
                });
                sad.show();
                return false;
            }
        });
    }
    /**
     * Copies R.raw.qrcode byte for byte to DCIM/Camera/yueduyuele.jpg. FileOutputStream truncates
     * an existing file, so a repeated save overwrites the earlier copy. Any exception at any step
     * goes to the catch, which shows the error dialog.
     */
    private void copyResToSdcard(){
        try{
            // There is no separator before "DCIM", so the path is right only if getSDCardPath
            // returns a value ending in one.
            String path = SDCardUtils.getSDCardPath()+"DCIM/Camera";
            File file = new File(path);
            // mkdir creates only the last folder and returns false without throwing if the parent
            // is missing. In that case createNewFile below throws an IOException, and the error
            // dialog is shown.
            if (!file.exists()) {
                file.mkdir();
            }

            File file2 = new File(path+"/yueduyuele.jpg");
            if (!file2.exists()) {
                file2.createNewFile();
            }
            if(file2.exists()) {
                int byteseading = 0;
                InputStream inStream = getResources().openRawResource(R.raw.qrcode);
                FileOutputStream fs = new FileOutputStream(path+"/yueduyuele.jpg");
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop. A 20000-byte resource is
                // written as 8192, 8192, then 3616 bytes.
                while ((byteseading = inStream.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteseading);
                }
                fs.flush();
                fs.close();
                inStream.close();
            }
            // The success dialog is reached only if every earlier step finished without an
            // exception.
            SweetAlertDialog sad = new SweetAlertDialog(WXSubscribeActivity.this,SweetAlertDialog.SUCCESS_TYPE);
            sad.setTitleText("提示");
            sad.setContentText("二维码图片已保存到根目录DCIM/Camera中");
            sad.setConfirmText("确定");
            sad.show();
        }catch (Exception e){
            SweetAlertDialog sad = new SweetAlertDialog(WXSubscribeActivity.this,SweetAlertDialog.ERROR_TYPE);
            sad.setTitleText("提示");
            sad.setContentText("无法保存到本地"+e.getMessage());
            sad.setConfirmText("确定");
            sad.show();
        }
    }
}
