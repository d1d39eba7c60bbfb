/*
 * Checks the server for a newer app version and hands the result to the update library's
 * UpdateManager, which offers or forces the update. check picks the student or teacher update URL
 * from the application instance, configures the manager, and supplies a parser that turns the
 * server's JSON into an UpdateInfo. compareVersion is the dotted-version comparison the parser
 * uses to decide both whether an update exists and whether it is forced. The parser also records
 * the server's version in SysSP and shows toasts on the activity's UI thread.
 */
package com.pelnevo.common.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.sp.SysSP;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.OnFailureListener;
import ezy.boost.update.UpdateError;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import org.json.JSONObject;

public class AppUpdateUtils {
    /**
     * Returns at once for a null activity; manual and notifyId go straight to the manager, while
     * isSilent, isIgnorable and showTips are read only inside the parser.
     */
    public static void check(final Activity context, boolean manual, boolean wifiOnly, boolean isSilent, final boolean isIgnorable, int notifyId, final boolean showTips){
        if(context == null){
            return;
        }

        final String updateUrl;
        // The endpoint depends on the role reported by BaseApplication.
        if(BaseApplication.getInstance().isStudent()){
            updateUrl = ServerAction.VersionsUpdateStudent;
        }else{
            updateUrl = ServerAction.VersionsUpdateTeacher;
        }
        LogUtils.printI("AppUpdateUtils","[UpdateUrl] url:"+updateUrl);
        UpdateManager.create(context).setOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(UpdateError error) {
                // Failures are only logged, under the tag MainTabsActivity; the user sees nothing.
                Log.d("MainTabsActivity", error.toString());
            }
        })
                .setUrl(updateUrl)
                .setWifiOnly(false)
                .setManual(manual)
                .setNotifyId(notifyId)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String source) throws Exception {

                        LogUtils.printI(this,"updateVersion url:"+updateUrl);
                        LogUtils.printI(this,"updateVersion response:"+source);

                        UpdateInfo info = new UpdateInfo();
                        JSONObject json = new JSONObject(source);
                        // Expects an envelope with result and msg; a missing key or a body that is
                        // not JSON makes these JSONObject calls throw, and the exception leaves
                        // parse.
                        int result = json.getInt("result");
                        String msg = json.getString("msg");
                        // Only a success result reads data; otherwise the server's msg is shown as
                        // a short toast and info is returned without any field set here.
                        if(result ==ServerImpl.RESULT_SUCCESS){
                            JSONObject jsonData = json.getJSONObject("data");
                            String version = jsonData.getString("version");
                            String filePath = jsonData.getString("filePath");
                            String md5 = jsonData.getString("md5");
                            long fileSize = jsonData.getLong("fileSize");
                            String desc = jsonData.getString("desc");
                            String minVersion = jsonData.getString("minVersion");

                            // An update exists only when the server version is strictly higher
                            // than the installed one; for example, server 2.1.0 against installed
                            // 2.0.9 compares 1 with 0 at the second part and returns a positive
                            // value.
                            if(compareVersion(version, AppUtils.getVersionName(context))>0) {
                                info.hasUpdate = true;
                                info.versionName = version;
                                info.isIgnorable = false;
                                info.updateContent = desc;
                                info.versionName = version;
                                info.size  = fileSize;
                                info.md5 = md5;
                                info.url = filePath;

                                //若服务器的最低版本大于当前版本，则强制更新
                                if(compareVersion(minVersion, AppUtils.getVersionName(context))>0){
                                    info.isForce = true;
                                }else{
                                    info.isForce = false;
                                }

                                // This overwrites the false set above, so the manager sees the
                                // caller's isIgnorable flag.
                                info.isIgnorable = isIgnorable;
                                info.isSilent = isSilent;
                            }else{
                                info.hasUpdate = false;

                                // Shown only when showTips is set; the toast goes through
                                // runOnUiThread so it runs on the UI thread whatever thread parse
                                // runs on.
                                if(showTips){
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context,"已经是最新版本",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }

                            // The server version is saved on every success result, whether or not
                            // it is newer than the installed one.
                            new SysSP(context).setServerAppVer(version);
                        }else{
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        return info;
                    }
                })
                .check();
    }

    /**
     * Compares dotted versions part by part and returns a negative, zero or positive value as
     * compareTo does. A missing trailing part counts as 0, so 1.0 equals 1. A pair of parts with 1
     * to 18 digits each compares as numbers, so 1.10 is above 1.9, and 18 digits always fit in a
     * long. Any other pair compares as text, so 1.0a against 1.0b compares 0a with 0b and gives a
     * negative result.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c = (p.matches("\\d{1,18}") && q.matches("\\d{1,18}"))
                    ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

}
