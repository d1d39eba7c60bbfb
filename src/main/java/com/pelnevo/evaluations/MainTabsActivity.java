package com.pelnevo.evaluations;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.jpush.PushMsgEntity;
import com.pelnevo.common.jpush.eventbus.AppExitEvent;
import com.pelnevo.common.location.Province;
import com.pelnevo.common.location.ProvinceUtils;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartNumberEvent;
import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.common.utils.AppUpdateUtils;
import com.pelnevo.evaluations.activity.bookstore.FragmentBookStore;
import com.pelnevo.evaluations.activity.home.FragmentHomeNew;
import com.pelnevo.evaluations.activity.homework.FragmentHomeWork;
import com.pelnevo.evaluations.activity.me.FragmentMe1;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.beans.ADInfoBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookSheetIsReadEvent;
import com.pelnevo.evaluations.eventbus.BookSheetUnReadEvent;
import com.pelnevo.evaluations.eventbus.HomeWorkUnReadEvent;
import com.pelnevo.evaluations.eventbus.IntentEvent;
import com.pelnevo.evaluations.jpush.PushMsgHandler;
import com.pelnevo.evaluations.sp.SysSP;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.NoScrollViewPager;
import com.pelnevo.evaluations.utils.DownLoadDialog;
import com.pelnevo.evaluations.utils.SPUtils;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;
import com.pelnevo.evaluations.ximalaya.XmlyManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mlxy.utils.MD5;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen hosting four tab fragments in a non-swipeable pager; tab buttons and fragments share
 * the same index 0..3.
 */
public class MainTabsActivity extends EventActivity implements View.OnClickListener {
    public static final String UpdataUrl = ServerAction.UpdateVersion + "?type=0";
    /**
     * Set in onCreate and cleared in both finish and onDestroy, so other code can tell whether
     * this screen is alive.
     */
    public static boolean isStarted = false;
    private NoScrollViewPager mViewPager;
    private List<Button> mTabButtonList = new ArrayList<Button>();
    private List<Fragment> mFragmentList;

    private int mFirstIndex;

    private TextView unread_bookstore_number, unread_coll_number;
    PackageManager pm;

    private FragmentBookStore fragment2;


    @Override
    protected void onCreate(Bundle arg0) {
        // Set before super.onCreate so the flag is already true while the base class runs its own
        // creation steps.
        isStarted = true;
        super.onCreate(arg0);
        setContentView(R.layout.activity_main_tabs);
        pm = this.getPackageManager();
        mFirstIndex = getIntent().getIntExtra("main_tab_index", 0);


        //根据定位省份和用户省份切换桌面图标：安徽、广东各有专用图标，其余使用通用图标
        Province locProvince = ProvinceUtils.getLocProvince();
        Province userProvince =  ProvinceUtils.getUserProvince();
        // Anhui wins when location and user province disagree, because it is tested first;
        // Guangdong is used only when neither is Anhui.
        if(locProvince == Province.AN_HUI || userProvince == Province.AN_HUI){
            switchIcon(1);
        }else if(locProvince == Province.GUANG_DONG || userProvince == Province.GUANG_DONG){
            switchIcon(2);
        }else {
            switchIcon(0);
        }

        initView(); //初始化view
        initPager(); //初始化viewpager
        initEvent(); // 设定事件
        // Keeping 4 offscreen pages holds all four fragments in memory, so switching tabs never
        // recreates them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setNoScroll(true);
        GlobalContext.getInstance().setUserId(Utility.parseInt(new UserSP(this).getUid()));
        if (new SysSP(this).getIsFirstOpenApp())
            new SysSP(this).setIsFirstOpenApp(false);
        // A push payload passed in the launch intent is handled once the tabs exist, so the
        // handler can navigate within them.
        if (getIntent().hasExtra("sendType")) {
            PushMsgHandler.handle(MainTabsActivity.this, (PushMsgEntity) getIntent().getSerializableExtra("sendType"));
        }
        getADData();
        initBookSheetCount();
        getOrderPhoneNum();
        VersionUpdate2();
    }

    private long mExitTime;  //上次按返回键时记录的时间

    // 启用主要组件的方法
    private void enableComponent(ComponentName name) {
        // Checks first so an already enabled alias is not written again.
        if (pm.getComponentEnabledSetting(name)
                != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            pm.setComponentEnabledSetting(name,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    // 禁用主要组件的方法
    private void disableComponent(ComponentName name) {
        pm.setComponentEnabledSetting(name,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Exactly one launcher alias stays enabled: 1 selects Anhui, 2 Guangdong, any other value the
     * common alias. Failures are swallowed, so the icon simply stays as it was.
     */
    private void switchIcon(int type) {
        try {
            ComponentName name = new ComponentName(getBaseContext(),
                    "com.pelnevo.evaluations.EntranceGuangdong");
            ComponentName commonName = new ComponentName(getBaseContext(),
                    "com.pelnevo.evaluations.EntranceCommon");
            ComponentName anhuiName = new ComponentName(getBaseContext(),
                    "com.pelnevo.evaluations.EntranceAnhui");
            if (type == 1) {
                // Disabling the others first is needed because an alias enabled on an earlier
                // launch stays enabled until turned off.
                disableComponent(name);
                disableComponent(commonName);
                enableComponent(anhuiName);
            } else if (type == 2) {
                enableComponent(name);
                disableComponent(commonName);
                disableComponent(anhuiName);
            } else {
                disableComponent(name); //有可能原来是广东的图标处于开启状态，所以我们需要进行禁用
                disableComponent(anhuiName);//有可能原来是安徽的图标处于开启状态，所以我们需要进行禁用
                enableComponent(commonName);
            }
        } catch (Exception e) {
        }
    }

    private void VersionUpdate2(){
        // Uses the shared update checker with auto and check on, no "already latest" hint and no
        // forced download.
        check(true, true, false, false,998);
    }
    private  void check(boolean isAutoUpdate, boolean isCheckUpdate, boolean ifshowNoUpdateHint, boolean forceDownload, final int gradeClassId){
        AppUpdateUtils.check(this, isAutoUpdate, isCheckUpdate,ifshowNoUpdateHint, forceDownload, gradeClassId,false);
    }

    /**
     * Only the dialog shown by this method records the offered version, so each server version is
     * offered at most once.
     */
    private void VersionUpdate() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String result = bundle.getString("info");
                try {

                    final JSONObject obj = new JSONObject(result);
                    int result1 = obj.getInt("result");
                    final String apkUrl = obj.getString("url");
                    final String VerNo = obj.getString("version");
                    if (result1 == 1) {
                        //获得String类型的应用版本
                        String currentAppVer = "";
                        try {
                            currentAppVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (null != currentAppVer && currentAppVer.length() > 0) {
                            //判断应用版本和服务器版本
                            if (currentAppVer.compareTo(VerNo) < 0 && !new SysSP(MainTabsActivity.this).getServerAppVer().equals(VerNo)) {
                                SweetAlertDialog sDialog = new SweetAlertDialog(MainTabsActivity.this, SweetAlertDialog.WARNING_TYPE);
                                sDialog.setTitleText("发现新版本Ver: " + VerNo);

                                sDialog.setContentText(obj.getString("descs"));
                                sDialog.setCancelText("以后再说");
                                sDialog.setConfirmText("立即更新");
                                sDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        //有SD卡
                                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                            // Without mounted external storage, the extra true
                                            // argument is passed to the downloader instead.
                                            new DownLoadDialog(MainTabsActivity.this, apkUrl, "update" + VerNo + ".apk");
                                        } else {
                                            //没有SD卡
                                            new DownLoadDialog(MainTabsActivity.this, apkUrl, "update" + VerNo + ".apk",true);
                                        }
                                    }
                                });
                                sDialog.show();
                                // Saved as soon as the dialog is shown, so dismissing with "later"
                                // still stops the same version being offered again.
                                new SysSP(MainTabsActivity.this).setServerAppVer(VerNo);
                            }
                        } else {
                            SweetAlertDialog sDialog = new SweetAlertDialog(MainTabsActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sDialog.setTitleText("获取当前程序版本号失败");
                            sDialog.setConfirmText("确定");
                            sDialog.show();
                        }
                    } else {
                        SweetAlertDialog sDialog = new SweetAlertDialog(MainTabsActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sDialog.setTitleText(obj.getString("msg"));
                        sDialog.setConfirmText("确定");
                        sDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "0");
        new OkHttp3ClientMgrNonModel(ServerAction.UpdateVersion, params, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    private void initView() {
        unread_bookstore_number = (TextView) findViewById(R.id.unread_bookstore_number);
        unread_coll_number = (TextView) findViewById(R.id.unread_coll_number);

        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);

        mTabButtonList.add((Button) findViewById(R.id.tab_first));
        mTabButtonList.add((Button) findViewById(R.id.tab_second));
        mTabButtonList.add((Button) findViewById(R.id.tab_third));
        // Only four buttons are collected (first, second, third, fifth), and their order must
        // match the fragment order in initPager.
        mTabButtonList.add((Button) findViewById(R.id.tab_fifth));
    }

    private void initPager() {
        mFragmentList = new ArrayList<>();
        Fragment tabFragment1 = new FragmentHomeNew();
        // The bookstore fragment is also kept in a field so goToBookRecommend and goToNewBook can
        // drive its inner views.
        Fragment tabFragment2 = fragment2 = new FragmentBookStore();
        Fragment tabFragment3 = new FragmentHomeWork();
        Fragment tabFragment4 = new FragmentMe1();
        mFragmentList.add(tabFragment1);
        mFragmentList.add(tabFragment2);
        mFragmentList.add(tabFragment3);
        mFragmentList.add(tabFragment4);
        MFragmentPagerAdapter fragmentPagerAdapter = new MFragmentPagerAdapter(
                getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.setCurrentItem(mFirstIndex);
        // Button 0 is always marked selected, even when mFirstIndex opens another page.
        mTabButtonList.get(0).setSelected(true);
    }

    @SuppressWarnings("deprecation")
    private void initEvent() {
        for (int i = 0; i < mTabButtonList.size(); i++) {
            mTabButtonList.get(i).setOnClickListener(this);
            // The tag holds the list index; onClick reads it back to pick both the button and the
            // page.
            mTabButtonList.get(i).setTag(i);
        }
    }

    @Override
    public void onClick(View arg0) {
        // The tag is parsed to an int, so every view using this listener must carry a numeric tag
        // from initEvent.
        int tabIndex = Integer.parseInt((arg0.getTag().toString()));
        changeAlpha(tabIndex);
        switch (tabIndex) {
            case 0:
                // Passing false jumps to the page without a scroll animation.
                mViewPager.setCurrentItem(0, false);
                break;
            case 1:
                mViewPager.setCurrentItem(1, false);
                break;
            case 2:
                mViewPager.setCurrentItem(2, false);
                break;
            case 3:
                mViewPager.setCurrentItem(3, false);
                break;
        }
    }

    /**
     * 切换状态
     *
     * @param num 选中的标签序号
     */
    public void changeAlpha(int num) {
        for (Button button : mTabButtonList) {
            button.setSelected(false);
            button.setTextColor(Color.parseColor("#777777"));
        }
        mTabButtonList.get(num).setSelected(true);
        mTabButtonList.get(num).setTextColor(Color.parseColor("#89C693"));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //判断是否获得按键事件，该按键是否为返回按键
        //KEYCODE_BACK返回键的按键编码。表示设备的返回键
        //event.getAction()按键动作（按下或松开）
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second back press within 2000 ms exits; otherwise it only shows the hint and
            // restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                T.showShort(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                // The audio player is released only on this exit path, before finish.
                XmlyManager.release(this);
                finish();
            }
            // Back presses are consumed here, so the default back handling never runs for this
            // activity.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe
    public void onEventMainThread(AppExitEvent event) {
        // Only an event with an empty message closes this screen; any other message is ignored.
        if (event.getMsg().equals(""))
            finish();
    }


    @Subscribe
    public void onEventMainThread(IntentEvent event) {
        if (event != null) {
            if (mViewPager != null)
                mViewPager.setCurrentItem(1);
            // Called even when mViewPager is null, so the button highlight can move without the
            // page changing.
            changeAlpha(1);
        }
    }

    @Subscribe
    public void onEventMainThread(PayEvent event) {
        if (event != null) {
            // Pay type 1 opens tab 3.
            if (event.getPayType() == 1)
                mViewPager.setCurrentItem(3);
        }
    }

    @Subscribe
    public void onEventMainThread(HomeWorkUnReadEvent event) {
        if (event != null) {
            if (event.unReadCount > 0) {
                unread_coll_number.setVisibility(View.VISIBLE);
                unread_coll_number.setText("" + event.unReadCount);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                unread_coll_number.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(BookSheetIsReadEvent event) {
        initBookSheetCount();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void finish() {
        super.finish();
        isStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStarted = false;
        Utility.fixInputMethodManagerLeak(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flags must equal CLEAR_TOP exactly; an intent with CLEAR_TOP plus any other flag
        // skips the tab switch.
        if (intent.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
            // The index defaults to 0 and must be 0..3, because changeAlpha uses it as a list
            // index.
            int index = intent.getIntExtra("index", 0);
            changeAlpha(index);
            mViewPager.setCurrentItem(index, true);
        }

    }

    private void getADData() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String result = bundle.getString("info");
                if (!Utility.isEmpty(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ADInfoBean>() {
                    }.getType();
                    ADInfoBean info = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String adInfoStr = jsonObject.getString("adInfo");
                        info = gson.fromJson(adInfoStr, type);
                    } catch (Throwable e) {
                        info = null;
                    }
                    // A nonempty image URL means cache the image; missing, unparsable or imageless
                    // data falls to the branch that clears the cache.
                    if (info != null && !Utility.isEmpty(info.getAdImage())) {//有数据，需要缓存图片
                        //获取缓存原图片
                        final String adImageUrl = info.getAdImage();
                        new Thread() {
                            @Override
                            public void run() {
                                // The folder lookup and download are started from a background
                                // thread.
                                final String adImageFolder = MRUtility.getAdImageFolder(MainTabsActivity.this, adImageUrl);
                                final String fileName = MD5.encode(adImageUrl);
                                final String adImageFile = (String) SPUtils.get(MainTabsActivity.this, "avImageFile", "");
                                // The saved path is the folder joined to the MD5 of the URL, so an
                                // unchanged URL matches and skips the download.
                                if ((adImageFolder + fileName).equals(adImageFile))//图片已经存在了。不用拉取了
                                    return;
                                OkHttpUtils.get().url(adImageUrl).build()
                                        .execute(new FileCallBack(adImageFolder, fileName)
                                        {

                                            @Override
                                            public void onError(Call call, Exception e, int id) {

                                            }

                                            @Override
                                            public void onResponse(File response, int id) {
                                                //清理原文件
                                                if (!Utility.isEmpty(adImageFile)) {
                                                    File file = new File(adImageFile);
                                                    if (file.exists())
                                                        file.delete();
                                                }

                                                // The key is written only on success, so a failed
                                                // download is retried on the next launch.
                                                SPUtils.put(MainTabsActivity.this, "avImageFile", adImageFolder + fileName);

                                            }
                                        });
                            }
                        }.start();

                    } else {//没有数据，需要清理图片缓存
                        final String adImageFile = (String) SPUtils.get(MainTabsActivity.this, "avImageFile", "");
                        // The key is cleared before the file is deleted, so a failed delete never
                        // leaves the key pointing at a stale path.
                        SPUtils.put(MainTabsActivity.this, "avImageFile", "");
                        if (!Utility.isEmpty(adImageFile)) {
                            File file = new File(adImageFile);
                            if (file.exists())
                                file.delete();
                        }
                    }
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };

        new OkHttp3ClientMgrNonModel(ServerAction.GetAdInfo, null, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }


    private void initBookSheetCount() {
        new OkHttp3ClientMgrNonModel(ServerAction.GetUnReadCount, null, (
                new MyHandler() { // 定义一个返回数据的回调内容
                    @Override
                    public void success(Message msg) {
                        Bundle bundle = msg.getData();
                        String result = bundle.getString("info");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state1 = jsonObject.getInt("result");
                            if (state1 == 1) {
                                int bookSheetCount = jsonObject.getInt("bookSheetCount");
                                if (bookSheetCount > 0) {
                                    unread_bookstore_number.setVisibility(View.VISIBLE);
                                    unread_bookstore_number.setText(bookSheetCount + "");
                                } else {
                                    unread_bookstore_number.setVisibility(View.INVISIBLE);
                                }
                                // The count is broadcast even when it is zero, so listeners can
                                // also clear their badges.
                                EventBus.getDefault().post(new BookSheetUnReadEvent(bookSheetCount));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Message msg) {

                    }
                }), OkHttp3ClientMgrNonModel.TYPE_GET);

    }


    public void getOrderPhoneNum() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String result = bundle.getString("info");
                handleOrderPhoneNumRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                // Failure passes an empty string, which returns early and keeps any stored number.
                handleOrderPhoneNumRequestResult("");
            }
        };
        new OkHttp3ClientMgrNonModel(ServerAction.GetPhoneNum, null, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    private void handleOrderPhoneNumRequestResult(String data) {
        try {
            Log.e("result", "" + data);
            if (Utility.isEmpty(data))
                return;
            JSONObject jsonObject = new JSONObject(data);
            // A non-empty object without "phoneNum" throws and is ignored by the catch.
            if (jsonObject.length() > 0) {
                String phoneNum = jsonObject.getString("phoneNum");
                SPUtils.put(mContext, "orderPhoneNum", phoneNum);
            }
        } catch (JSONException e) {
        }
    }

    public void goToBookRecommend() {
        mViewPager.setCurrentItem(1);
        changeAlpha(1);
        // The inner pager and view may not be set up yet, so each step is null-checked; page 1
        // there is the recommend page.
        if (fragment2 != null && fragment2.viewpager != null)
            fragment2.viewpager.setCurrentItem(1);
    }

    public void goToNewBook() {
        mViewPager.setCurrentItem(1);
        changeAlpha(1);
        if (fragment2 != null && fragment2.bookStoreFragment != null)
            fragment2.bookStoreFragment.getNewBooks();
    }


    @Subscribe
    public void onEventMainThread(UpdateShoppingCartEvent result) {
    }

    @Subscribe
    public void onEventMainThread(UpdateShoppingCartNumberEvent result) {
    }
}
