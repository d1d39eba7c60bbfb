/*
 * Receives a broadcast and, when its action is the close-player-process action that
 * XmlyManager.release sends, ends the process this receiver runs in by killing its own pid.
 */
package com.pelnevo.evaluations.ximalaya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.pelnevo.evaluations.utils.LogUtils;

//播放器进程关闭广播接收器
public class XmlyClosePlayerProcessReceiver extends BroadcastReceiver {

    public XmlyClosePlayerProcessReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.printE(this, "onReceive " + intent);
        if (intent.getAction().equals("com.pelnevo.evaluations.ACTION_XMLY_CLOSE_PLAYER_PROCESS")) {
            LogUtils.printE(this, "Player Process kill===");
            // Killing its own pid ends every component in this process at once, without the usual
            // shutdown callbacks.
            Process.killProcess(Process.myPid());
        }
    }
}
