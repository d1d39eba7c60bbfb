/*
 * Shows the installed version and checks for an app update when the version row is tapped. check
 * configures UpdateManager with the server URL, manual mode and a notification id. It also
 * supplies a parser that turns the server's JSON into an UpdateInfo. The parser marks an update
 * only when result is 1 and the server's version is newer, stores the server version in SysSP
 * whenever result is 1, and shows toasts for "already latest" and for server errors. Failures
 * reported by the library are only logged.
 */
package com.pelnevo.evaluations.activity.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevo.common.utils.AppUpdateUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.SysSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.AppUtils;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.OnFailureListener;
import ezy.boost.update.UpdateError;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import org.json.JSONObject;

public class SysSettingActivity1 extends EventActivity {
    /**
     * The type=0 query parameter is fixed into the URL that every check uses.
     */
    public static final String UpdataUrl = ServerAction.UpdateVersion + "?type=0";
    private TitleBar titleBar;
    private RelativeLayout ly1;
    private TextView tv_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_setting1);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("系统设置");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ly1 = (RelativeLayout) findViewById(R.id.ly1);
        tv_check = (TextView) findViewById(R.id.tv_check);
        String versionName = AppUtils.getVersionName(SysSettingActivity1.this);
        // If getVersionName returns null, tv_check keeps its existing text.
        if (versionName != null) {
            tv_check.setText("当前版本" + versionName);
        }
        ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments map in order to isManual, hasUpdate, isForce, isSilent,
                // isIgnorable and notifyId. This check is therefore manual, and neither forced,
                // silent nor ignorable.
                check(true, true, false, false, false, 998);
            }
        });
    }

    /**
     * isForce, isSilent and isIgnorable are final because the anonymous parser reads them. They
     * are copied into the UpdateInfo only when a newer version is found.
     */
    private void check(boolean isManual, boolean hasUpdate, final boolean isForce, final boolean isSilent,
                       final boolean isIgnorable, int notifyId) {
        UpdateManager.create(this).setOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(UpdateError error) {
                Log.d("MainTabsActivity", error.toString());
            }
        })
                .setUrl(UpdataUrl)
                .setWifiOnly(false)
                .setManual(isManual)
                .setNotifyId(notifyId)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String source) throws Exception {
                        UpdateInfo info = new UpdateInfo();
                        JSONObject object = new JSONObject(source);
                        int result = object.getInt("result");
                        // msg is read before result is checked, so a reply without msg makes parse
                        // throw even when result is 1. Exceptions from parse propagate to the
                        // update library.
                        final String msg = object.getString("msg");
                        if (result == 1) {
                            JSONObject objdata = object.getJSONObject("version");
                            String Version = objdata.getString("Version");
                            String url = objdata.getString("Url");
                            String MD5 = objdata.getString("MD5");
                            long FileSize = objdata.getLong("FileSize");
                            String Descs = objdata.getString("Descs");
                            // Version names are compared part by part, numerically where a part is
                            // a number. The update counts only when the server's name sorts after
                            // the installed one.
                            if (AppUpdateUtils.compareVersion(Version, AppUtils.getVersionName(SysSettingActivity1.this)) > 0) {
                                // These fields describe the download the library offers. The URL,
                                // size and MD5 come straight from the server's version object.
                                info.hasUpdate = true;
                                info.versionName = Version;
                                info.isIgnorable = false;
                                info.updateContent = Descs;
                                info.versionName = Version;
                                info.size = FileSize;
                                info.md5 = MD5;
                                info.url = url;
                                info.isForce = isForce;
                                info.isIgnorable = isIgnorable;
                                info.isSilent = isSilent;
                            } else {
                                info.hasUpdate = false;
                                // Toasts go through runOnUiThread so they show on the main thread,
                                // whatever thread the parser runs on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SysSettingActivity1.this, "已经是最新版本", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            // This is saved after both outcomes of the comparison, so SysSP holds
                            // the server's version even when no update is offered.
                            SysSP sp = new SysSP(SysSettingActivity1.this);
                            sp.setServerAppVer(Version);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SysSettingActivity1.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // When result is not 1, the returned info has no fields set here, so
                        // hasUpdate keeps UpdateInfo's default.
                        return info;
                    }
                }).check();
    }
}
