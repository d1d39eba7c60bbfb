/*
 * Builds the signed-in user's "me" page: a profile header with avatar, name, school, sign-in state
 * and flower, level, credits and season numbers, plus a list of rows that each open another
 * screen. onCreate inflates and wires the views, then schedules a pull-to-refresh whose handler
 * calls getData. getData stores the response in bean, copies profile fields into shared
 * preferences and calls updateView to fill the header. getStuIndexRefresh is a lighter request
 * that rewrites only the flower, level and credits numbers. The _isFirst and hasInited flags
 * decide whether onResume skips reloading, does the light refresh or does a full load, and the
 * event-bus handlers start the same reloads or change the header directly.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.jpush.eventbus.MsgComePushEvent;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.common.module.coupon.activity.MeCouponActivity;
import com.pelnevo.common.module.me.CommonQuestionsActivity;
import com.pelnevo.common.module.me.activity.UserFeedbackActivity;
import com.pelnevo.common.module.me.eventBus.UpdateMeEvent;
import com.pelnevo.common.module.me.widget.SettingRowItem;
import com.pelnevo.common.module.order.activity.OrderListActivity;
import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.common.module.ranking.ui.FlowerLevelLayout;
import com.pelnevo.common.module.season.activity.StuSeasonRankActivity;
import com.pelnevo.common.module.season.widget.StateImageView;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.ContactServiceActivity;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookcase.activity.BookCaseActivity;
import com.pelnevo.evaluations.activity.giftshop.GiftShopActivity;
import com.pelnevo.evaluations.activity.giftshop.MyCreditsActivity;
import com.pelnevo.evaluations.activity.msg.SystemMsgActivity;
import com.pelnevo.evaluations.activity.ranking.FlowerLevelDescActivity;
import com.pelnevo.evaluations.activity.ranking.RankingActivity;
import com.pelnevo.evaluations.activity.setting.SysSettingActivity;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.evaluations.beans.MyInforBean;
import com.pelnevo.evaluations.beans.StuIndexRefresh;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.SchoolInfoEvent;
import com.pelnevo.evaluations.eventbus.UpdateUserDetailEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.utils.SPUtils;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view on the page and tells them apart by view id.
 */
public class FragmentMe1 extends EventFragment implements View.OnClickListener {
    /**
     * The thirteen menu rows, bound in initView; each gets this fragment as its click listener in
     * onCreate.
     */
    private SettingRowItem mBookShevesItem, mReadNotesItem, mRankItem, mMedalItem, mOrderItem, mShoppingCartItem, mCouponItem, mPointsBugItem, mRechargeRecordItem, mMyRightsItem, mAdviseItem, mCommonQuestionsItem, mContactItem;
    //用户头像框
    private CircleImageView iv_head;
    private ImageView iv_nav_msg;
    private ImageView iv_nav_setting;
    private TextView txt_user_name;
    private TextView txt_user_school;
    private TextView txt_grade_class;
    private TextView txt_sign_days;
    private TextView txt_sign_state;
    private LinearLayout ly_sign;

    TextView tv_flower;
    TextView tv_point;
    TextView tv_duanwei;
    TextView tv_vip;
    ImageView iv_vip;
    LinearLayout ll_vip;

    FlowerLevelLayout ll_level;
    LinearLayout ll_point;
    LinearLayout ll_duanwei;
    StateImageView siv_duanwei;
    LinearLayout ll_flower;
    private PtrClassicFrameLayout loading_layout;

    /**
     * Latest profile response. It is null until the first successful load and is replaced by
     * whatever getData receives, null included, so sign-in and avatar taps do nothing while it is
     * null.
     */
    private MyInforBean bean = null;
    /**
     * When true, the next onResume skips reloading. onCreate sets it because its delayed
     * auto-refresh already loads the data; the PayEvent and UpdateMeEvent handlers set it after
     * starting their own reload. Each onResume clears it.
     */
    private boolean _isFirst = false;
    /**
     * Set only by updateView once a bean with a user has been shown, and never cleared here, so
     * after the first successful display onResume uses the light refresh instead of a full load.
     */
    private boolean hasInited = false;

    /**
     * Builds the whole view here rather than in onCreateView; the steps must stay in this order
     * because the listener and divider calls below use fields that initView fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTCPageName("我的");
        TCAgentUtils.onEvent(getContext(), "我的");
        // The view pager is passed only to supply layout parameters; attachToRoot is false, so the
        // view is not added to it here.
        mContentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_me, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
        mBookShevesItem.setOnClickListener(this);
        mReadNotesItem.setOnClickListener(this);
        mRankItem.setOnClickListener(this);
        mMedalItem.setOnClickListener(this);
        mOrderItem.setOnClickListener(this);
        mShoppingCartItem.setOnClickListener(this);
        mCouponItem.setOnClickListener(this);
        mPointsBugItem.setOnClickListener(this);
        mRechargeRecordItem.setOnClickListener(this);
        mMyRightsItem.setOnClickListener(this);
        mAdviseItem.setOnClickListener(this);
        mCommonQuestionsItem.setOnClickListener(this);
        mContactItem.setOnClickListener(this);

        // Clears the summary icons of four rows. The cart row's icon is set again later only by an
        // UpdateShoppingCartEvent.
        mShoppingCartItem.setSummaryIconId(null);

        mBookShevesItem.setSummaryIconId(null);
        mReadNotesItem.setSummaryIconId(null);

        mOrderItem.setSummaryIconId(null);
        // Hides the bottom divider of three rows; updateView hides more dividers once the VIP
        // state is known.
        mRankItem.setDividerVisible(View.GONE);
        mContactItem.setDividerVisible(View.GONE);
        mPointsBugItem.setDividerVisible(View.GONE);

        loading_layout = (PtrClassicFrameLayout) findViewById(R.id.loading_layout);

        iv_nav_msg.setOnClickListener(this);
        iv_nav_setting.setOnClickListener(this);
        iv_head.setOnClickListener(this);

        UserSP sp = new UserSP(getActivity());
        // Only the exact string "1" selects the new-message icon; any other stored value shows the
        // plain one.
        if (sp.getHasMessage().equals("1")) {
            iv_nav_msg.setImageResource(R.drawable.icon_msg_new_green);
        } else {
            iv_nav_msg.setImageResource(R.drawable.icon_msg_green);
        }
        // Makes the onResume that follows creation skip loading, because the delayed auto-refresh
        // below does the first load.
        _isFirst = true;
        // Only pull-down refresh is used; pulling calls getData, and both getData callbacks call
        // refreshComplete to end the spinner.
        loading_layout.setLoadMoreEnable(false);
        loading_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        // After 150 ms autoRefresh starts the refresh handler above, so the first load also goes
        // through getData.
        loading_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_layout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Binds every field by id. The header areas (ly_sign, ll_flower, ll_duanwei, ll_point,
     * ll_level) get their click listeners only in updateView, so they do nothing until a profile
     * has been displayed.
     */
    private void initView() {
        mBookShevesItem = (SettingRowItem) findViewById(R.id.row_bookShelves);
        mReadNotesItem = (SettingRowItem) findViewById(R.id.row_readnotes);
        mRankItem = (SettingRowItem) findViewById(R.id.row_rank);
        mMedalItem = (SettingRowItem) findViewById(R.id.row_medal);
        mOrderItem = (SettingRowItem) findViewById(R.id.row_order);
        mShoppingCartItem = (SettingRowItem) findViewById(R.id.row_shoppingcart);
        mCouponItem = (SettingRowItem) findViewById(R.id.row_coupon);
        mPointsBugItem = (SettingRowItem) findViewById(R.id.row_point_buy);
        mRechargeRecordItem = (SettingRowItem) findViewById(R.id.row_recharge_record);
        mMyRightsItem = (SettingRowItem) findViewById(R.id.row_my_rights);
        mAdviseItem = (SettingRowItem) findViewById(R.id.row_advise);
        mCommonQuestionsItem = (SettingRowItem) findViewById(R.id.row_common_questions);
        mContactItem = (SettingRowItem) findViewById(R.id.row_contact);
        siv_duanwei = (StateImageView) findViewById(R.id.siv_duanwei);

        iv_head = (CircleImageView) findViewById(R.id.image_head);
        iv_nav_msg = (ImageView) findViewById(R.id.img_nav_me_msg);
        iv_nav_setting = (ImageView) findViewById(R.id.img_me_setting);//设置
        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_user_school = (TextView) findViewById(R.id.txt_user_school);
        txt_grade_class = (TextView) findViewById(R.id.txt_grade_class);
        txt_sign_days = (TextView) findViewById(R.id.txt_sign_days);
        txt_sign_state = (TextView) findViewById(R.id.txt_sign_state);
        ly_sign = (LinearLayout) findViewById(R.id.ly_sign);
        tv_flower = (TextView) findViewById(R.id.tv_flower);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_duanwei = (TextView) findViewById(R.id.tv_duanwei);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        ll_vip = (LinearLayout) findViewById(R.id.ll_vip);

        ll_level = (FlowerLevelLayout) findViewById(R.id.ll_level);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        ll_duanwei = (LinearLayout) findViewById(R.id.ll_duanwei);
        ll_flower = (LinearLayout) findViewById(R.id.ll_flower);

    }

    /**
     * 页面各控件的点击
     */
    @Override
    public void onClick(View v) {
        // The row_medal case does nothing; every other case opens a screen or starts the sign-in.
        switch (v.getId()) {
            case R.id.img_nav_me_msg:
                // Shows the no-new-messages icon as soon as the message screen is opened; a later
                // MsgComePushEvent can switch it back.
                iv_nav_msg.setImageResource(R.drawable.icon_msg_green);
                startActivity(new Intent(getActivity(), SystemMsgActivity.class));
                break;
            case R.id.img_me_setting:
                startActivity(new Intent(getActivity(), SysSettingActivity.class));
                break;
            case R.id.row_bookShelves:
                startActivity(new Intent(getActivity(), BookCaseActivity.class));

                break;
            case R.id.row_readnotes:
                startActivity(new Intent(getActivity(), ReadNotesActivity.class));
                break;
            case R.id.row_rank:
                startActivity(new Intent(getActivity(), RankingActivity.class));
                break;
            case R.id.row_medal:
                break;
            case R.id.row_order:
                // Opening the order list clears the row's summary text and icon.
                mOrderItem.setSummaryText("");
                mOrderItem.setSummaryIconId(null);
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                break;
            case R.id.row_shoppingcart:
                // Opening the cart clears its summary icon and text, the same ones an
                // UpdateShoppingCartEvent sets.
                mShoppingCartItem.setSummaryIconId(null);
                mShoppingCartItem.setSummaryText("");
                startActivity(new Intent(getActivity(), FragmentShoppingCart.class));
                break;
            case R.id.row_coupon:
                startActivity(new Intent(getActivity(), MeCouponActivity.class));
                break;
            case R.id.row_point_buy:
                startActivity(new Intent(getActivity(), GiftShopActivity.class));
                break;
            case R.id.row_recharge_record:
                startActivity(new Intent(getActivity(), RechargeRecordActivity.class));
                break;
            case R.id.row_my_rights:
                startActivity(new Intent(getActivity(), MePrerogativeActivity.class));
                break;
            case R.id.row_advise:
                startActivity(new Intent(getActivity(), UserFeedbackActivity.class));
                break;
            case R.id.row_common_questions:
                startActivity(new Intent(getActivity(), CommonQuestionsActivity.class));
                break;
            case R.id.row_contact:
                startActivity(new Intent(getActivity(), ContactServiceActivity.class));
                break;
            // Reached only after updateView has set this listener.
            case R.id.ly_sign:
                doSign();
                break;
            case R.id.image_head:

                // Both branches open the same screen. Only the "type" extra differs: 0 when
                // isVIPSign is 0, and 1 for every other value. Tapping the avatar does nothing
                // until a profile load has set bean with a user.
                if (bean != null && bean.getUser() != null && bean.getUser().getIsVIPSign() == 0) {
                    Intent intents = new Intent(getActivity(), MeSettingActivity1.class);
                    intents.putExtra("type", 0);
                    startActivity(intents);
                } else if (bean != null && bean.getUser() != null) {
                    Intent intents = new Intent(getActivity(), MeSettingActivity1.class);
                    intents.putExtra("type", 1);
                    startActivity(intents);
                }
                break;
            case R.id.tv_vip:
                // tv_vip gets this listener only in the else branch of updateView, which runs
                // after bean and its user were checked; the current VIP sign value goes along as
                // the "isVipSign" extra.
                Intent intent = new Intent(mContext, MembershPirivilegesActivity.class);
                intent.putExtra("isVipSign", bean.getUser().getIsVIPSign());
                startActivity(intent);
                break;
            // This case and the three below are reached only after updateView has registered their
            // listeners.
            case R.id.ll_flower:
                intent = new Intent(getActivity(), FlowerActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_duanwei:
                startActivity(new Intent(mContext, StuSeasonRankActivity.class));
                break;
            case R.id.ll_point:
                intent = new Intent(getActivity(), MyCreditsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_level:
                startActivity(new Intent(getActivity(), FlowerLevelDescActivity.class));
                break;

        }
    }

    /**
     * Sends the sign-in request only when bean reports not signed in today. The response's
     * consecutive-day count is applied to bean and the labels only when the success dialog closes.
     */
    private void doSign() {
        // ly_sign gets its listener in updateView, but a later reload may leave bean null, so
        // nothing happens then. isSign 0 means not yet signed in today.
        if (bean == null) {
            return;
        }
        if (bean.getIsSign() == 0) {
            TCAgentUtils.onEvent(getContext(), "签到");
            //未签到
            new OkHttp3ClientMgr(getActivity(), ServerAction.UserSignIn, null, new MyHandler() {
                @Override
                public void success(Message msg) {
                    try {
                        String json = msg.getData().getString("info");
                        // The count is read from the key "singNum" in the "info" JSON. Example:
                        // info {"singNum":5} sets the label to "连续签到5天" once the dialog is
                        // dismissed.
                        final int signNum = new JSONObject(json).getInt("singNum");
                        final SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("成功签到");
                        sd.setConfirmText("确定");
                        // State changes wait for dismissal, so until the user closes the dialog
                        // bean still reports not signed in.
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                txt_sign_state.setText("已签到");
                                // With isSign now 1, later taps show the already-signed toast
                                // instead of sending another request.
                                bean.setIsSign(1);
                                bean.setSignNum(signNum);
                                txt_sign_days.setText("连续签到" + bean.getSignNum() + "天");
                                // Reloads the flower, level and credits numbers from the server
                                // after signing in.
                                getStuIndexRefresh();
                            }
                        });
                        sd.show();
                    } catch (Exception ex) {
                        final SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("签到失败");
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                }

                @Override
                public void failed(Message msg) {
                    final SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("签到失败");
                    sd.setConfirmText("确定");
                    sd.show();
                }
            }, 0);
        } else {
            T.showShort(getActivity(), "今日已签到");
        }

    }

    /**
     * 更新控件
     */
    private void updateView() {
        if (bean == null || bean.getUser() == null) {
            return;
        }
        hasInited = true;
        // Loads the photo URL as a center-cropped bitmap with a default placeholder; setResource
        // wraps the loaded bitmap in a RoundedBitmapDrawable set to circular, so the avatar is
        // drawn as a circle.
        Glide.with(getActivity()).load(bean.getPhoto()).asBitmap().centerCrop().placeholder(R.drawable.img_photo_def).into(new BitmapImageViewTarget(iv_head) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                iv_head.setImageDrawable(circularBitmapDrawable);
            }
        });

        txt_user_name.setText(bean.getUser().getRealName());
        // Also stores the real name through the common module's UserSP, the same place the
        // UpdateUserDetailEvent handler writes it.
        new com.pelnevo.common.module.base.sp.UserSP(getContext()).setRealName(bean.getUser().getRealName());
        txt_user_school.setText(bean.getUser().getSchoolName());
        txt_grade_class.setText(bean.getUser().getPersonGradeAndClass());
        // When not signed in, only the state label changes and the days label keeps its earlier
        // text; otherwise signNum 3, for example, shows "连续签到3天".
        if (bean.getIsSign() == 0) {
            txt_sign_state.setText("签到");

        } else {
            txt_sign_state.setText("已签到");
            txt_sign_days.setText("连续签到" + bean.getSignNum() + "天");
        }
        // Registered on every display; a repeat call replaces the same listener.
        ly_sign.setOnClickListener(this);
        ll_flower.setOnClickListener(this);
        ll_duanwei.setOnClickListener(this);
        ll_point.setOnClickListener(this);
        ll_level.setOnClickListener(this);

        ll_level.setVisibility(View.VISIBLE);
        if (bean.getUser() != null) {
            // Numbers are joined with "" so setText receives a string; an int argument would be
            // taken as a string resource id.
            tv_flower.setText(bean.getUser().getFlowerNumber() + "");
            ll_level.setLevel(bean.getUser().getMyTitle());
            tv_point.setText(bean.getUser().getCredits() + "");
            tv_duanwei.setText(bean.getUser().getSeasonLevelStr());
            siv_duanwei.setKey(bean.getUser().getSeasonLevelStr());
        }
        // Stores the VIP sign as a string in the app's UserSP.
        new UserSP(getContext()).setIsvipSign(bean.getUser().getIsVIPSign() + "");
        // Values 0 and 2 take the first branch and every other value takes the second. Both hide
        // tv_vip, iv_vip, the recharge and rights rows and the two dividers; only the second
        // registers tv_vip's click listener.
        if (bean.getUser().getIsVIPSign() == 0 || bean.getUser().getIsVIPSign() == 2) {
            //非会员
            tv_vip.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
            mRechargeRecordItem.setVisibility(View.GONE);
            mMyRightsItem.setVisibility(View.GONE);
            mPointsBugItem.setDividerVisible(View.GONE);
            mMyRightsItem.setDividerVisible(View.GONE);
        } else {
            if (bean.getUser().getIsVIPSign() == 1 || bean.getUser().getIsVIPSign() == 3) {
                tv_vip.setText("成为会员");
            }
            tv_vip.setText("成为会员");
            tv_vip.setVisibility(View.GONE);
            tv_vip.setOnClickListener(this);
            iv_vip.setVisibility(View.GONE);
            mRechargeRecordItem.setVisibility(View.GONE);
            mMyRightsItem.setVisibility(View.GONE);
            mPointsBugItem.setDividerVisible(View.GONE);
            mMyRightsItem.setDividerVisible(View.GONE);
        }

    }

    /**
     * Full reload: a GET for GetMyInfor parsed into MyInforBean. On success it persists profile
     * fields and then redraws through updateView.
     */
    private void getData() {
        ServerImpl.requestGet(ServerAction.GetMyInfor, null, new ServerDao.OnRequestLisener<MyInforBean>(MyInforBean.class) {
            @Override
            public void onSuccess(MyInforBean result) {
                // Ends the refresh spinner before any checks, so it stops even when the result is
                // unusable.
                loading_layout.refreshComplete();
                // bean is replaced before the null check, so a result that is null or has no user
                // leaves bean that way and the view untouched.
                bean = result;
                if (bean == null || bean.getUser() == null) {
                    return;
                }
                String realName = bean.getUser().getRealName();
                // Saves the real name under the "RealName" key through SPUtils, in addition to the
                // UserSP copies.
                SPUtils.put(mContext, "RealName", realName);

                new com.pelnevo.common.module.base.sp.UserSP(getContext()).setProvinceName(bean.getUser().getProvinceName());
                // The province id and the photo URL are joined with "" to make strings; a null
                // photo is stored as the text "null".
                new com.pelnevo.common.module.base.sp.UserSP(getContext()).setProvinceId("" + bean.getUser().getProvinceId());
                new com.pelnevo.common.module.base.sp.UserSP(getContext()).setSchoolId(bean.getUser().getSchoolId());
                new com.pelnevo.common.module.base.sp.UserSP(getContext()).setCityId(bean.getUser().getCityId());
                new com.pelnevo.common.module.base.sp.UserSP(getContext()).setAreaId(bean.getUser().getAreaId());
                new com.pelnevo.common.module.base.sp.UserSP(getContext()).setHeadUrl(bean.getPhoto() + "");

                updateView();
            }

            @Override
            public void onFailed(int errorCode, String message, Exception e) {
                loading_layout.refreshComplete();
            }
        });
    }

    @Override
    public void onResume() {
        if (!_isFirst) {
            if (hasInited) {
                getStuIndexRefresh();
            } else {
                getData();
            }
        }
        _isFirst = false;
        super.onResume();

    }

    /**
     * Light refresh: requests GetStuIndexRefresh and, on a parsed response whose isOk is true,
     * rewrites only the flower, level and credits numbers, leaving bean unchanged.
     */
    private void getStuIndexRefresh() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String json = msg.getData().getString("info");
                StuIndexRefresh stuIndexRefresh = null;
                // An empty or missing "info" leaves stuIndexRefresh null and the view unchanged.
                if (!Utility.isEmpty(json)) {
                    // Gson builds StuIndexRefresh from the "info" JSON through a TypeToken.
                    stuIndexRefresh = new Gson().fromJson(json, new TypeToken<StuIndexRefresh>() {
                    }.getType());
                }
                if (stuIndexRefresh != null && stuIndexRefresh.isOk()) {
                    tv_flower.setText(stuIndexRefresh.getFlowerNumber() + "");
                    // The title is joined with "" so setLevel gets a string, matching the call in
                    // updateView.
                    ll_level.setLevel(stuIndexRefresh.getMyTitle() + "");
                    tv_point.setText(stuIndexRefresh.getCredits() + "");
                    // The season level is taken from the cached bean, not from the refresh
                    // response, and only when bean and its user are non-null.
                    if (bean != null && bean.getUser() != null) {
                        tv_duanwei.setText(bean.getUser().getSeasonLevelStr());
                        siv_duanwei.setKey(bean.getUser().getSeasonLevelStr());
                    }
                }
            }

            // A failed refresh is ignored and the shown numbers stay as they were.
            @Override
            public void failed(Message msg) {

            }
        };
        // The request starts as soon as this object is constructed; no reference is kept.
        new OkHttp3ClientMgrNonModel(ServerAction.GetStuIndexRefresh, null, handler, 0);
    }

    /**
     * Applies profile edits made on another screen: a non-empty user name updates the label and
     * the stored real name, then the avatar is refreshed.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserDetailEvent e) {
        if (e == null) {
            return;
        }
        if (!Utility.isEmpty(e.getUserName())) {
            txt_user_name.setText(e.getUserName());
            new com.pelnevo.common.module.base.sp.UserSP(getContext()).setRealName(e.getUserName());
        }
        // A cached thumbnail in GlobalContext takes precedence and is cleared right after being
        // shown, so it is used once. Without it, a non-empty photo URL is loaded with Glide and
        // saved as the head URL; bean's photo is updated in either case when bean exists.
        if (GlobalContext.getInstance().getAvatarThumbnail() != null) {
            if (bean != null) {
                bean.setPhoto(e.getPhoto());
            }
            iv_head.setImageBitmap(GlobalContext.getInstance().getAvatarThumbnail());
            GlobalContext.getInstance().setAvatarThumbnail(null);
        } else if (!Utility.isEmpty(e.getPhoto())) {
            if (bean != null) {
                bean.setPhoto(e.getPhoto());
            }
            Glide.with(getActivity()).load(e.getPhoto()).asBitmap().placeholder(R.drawable.img_photo_def).centerCrop().into(iv_head);
            new com.pelnevo.common.module.base.sp.UserSP(getContext()).setHeadUrl(e.getPhoto());
        }
    }

    /**
     * Only the message "clear" restores the plain icon; any other message shows the new-message
     * icon.
     */
    @Subscribe
    public void onEventMainThread(MsgComePushEvent event) {
        if (event.getMsg().equals("clear")) {
            iv_nav_msg.setImageResource(R.drawable.icon_msg_green);
        } else {
            iv_nav_msg.setImageResource(R.drawable.icon_msg_new_green);
        }
    }

    /**
     * Only the "success" message triggers a reload. _isFirst is set so the onResume that follows
     * does not start a second one.
     */
    @Subscribe
    public void onEventMainThread(PayEvent event) {
        if (event.getMsg().equals("success")) {
            _isFirst = true;
            getData();
        }
    }

    /**
     * Any school-info change triggers a full reload, leaving _isFirst unchanged.
     */
    @Subscribe
    public void onEventMainThread(SchoolInfoEvent event) {
        getData();
    }

    /**
     * A null event is ignored. isUpdateAll chooses between a full reload and the light refresh,
     * and _isFirst is set in both cases so the next onResume skips reloading.
     */
    @Subscribe
    public void onEventMainThread(UpdateMeEvent event) {
        if (event != null) {
            _isFirst = true;
            if (event.isUpdateAll()) {
                getData();
            } else {
                getStuIndexRefresh();
            }
        }
    }

    /**
     * The summary text is cleared in both cases; only the icon differs, with flag 1 removing it
     * and any other flag showing the new-cart icon.
     */
    @Subscribe
    public void onEventMainThread(UpdateShoppingCartEvent event) {
        if (event.flag == 1) {
            //清空购物车
            mShoppingCartItem.setSummaryText("");
            mShoppingCartItem.setSummaryIconId(null);
        } else {
            //增加过购物车
            mShoppingCartItem.setSummaryText("");
            mShoppingCartItem.setSummaryIconId(R.drawable.icon_me_cartnew);
        }
    }

}
