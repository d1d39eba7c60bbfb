/*
 * Shows one book's detail page: it loads the book from the server, fills the header, price bar and
 * introduction, and lets the user collect, share, try reading, add to the cart or buy now. init
 * reads the intent extras, binds every view, adds the comment and article fragments, and calls
 * getData. getData's reply goes through handleRequestResult, which stores it in _bookDetailBean.
 * Every click path reads that shared bean and does nothing while it is null. The cart badge comes
 * from the count held by GlobalContext and is refreshed after the first count request and on two
 * EventBus events. Subclasses supply the two abstract button actions and may call changeTheme
 * after init to switch to the yellow teacher styling.
 */
package com.pelnevo.common.module.bookstore.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.location.Province;
import com.pelnevo.common.location.ProvinceUtils;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.bookstore.GlobalContext;
import com.pelnevo.common.module.bookstore.bean.BookDetailBean;
import com.pelnevo.common.module.bookstore.bean.CommentResult;
import com.pelnevo.common.module.bookstore.bean.ShopItemBean;
import com.pelnevo.common.module.bookstore.eventbus.MyCollectionChangedEvent;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartNumberEvent;
import com.pelnevo.common.module.main.bean.BookBean;
import com.pelnevo.common.share.ShareHandler;
import com.pelnevo.common.share.ShareInfoBean;
import com.pelnevo.common.ui.BottomPopupOption;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.common.utils.DensityUtils;
import com.pelnevo.common.utils.FastBlurUtil;
import com.pelnevo.common.utils.T;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.common.utils.Utility;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BookDetailActivity extends EventActivity {

    private RoundAngleImageView bookPic;
    BookCommentFragment bookCommentFragment;
    BookArticleFragment bookArticleFragment;
    FragmentManager fragmentManager;
    private RelativeLayout rlTitle;
    private LinearLayout llPart1;
    private ImageView iv_bg;
    private LinearLayout ll_price;

    /**
     * Filled by ARouter injection, but init overwrites it from the "bookId" intent extra, with 0
     * when the extra is missing. It is sent to the server in getData and in collection requests.
     */
    @Autowired(name = "bookId")
    protected int _bookId;// 书籍id
    /**
     * Also overwritten in init from the "type" extra. It is sent as "type" for the detail request
     * and as "comeFrom" for collection requests.
     */
    @Autowired(name = "type")
    public int _type;
    /**
     * Read from the intent in init and kept for subclasses; nothing in this class reads it
     * afterwards.
     */
    public int _userreadtaskbookid = 0;
    /**
     * Replaced on each successful detail parse in handleRequestResult. If a reply fails or cannot
     * be parsed, the previous value stays, and the page is drawn again from it.
     */
    public BookDetailBean _bookDetailBean;
    /**
     * Quantity chosen in the buy popup. showShopCarBuyPop resets it each time the popup opens, the
     * plus and minus buttons change it within 1..stock, and the buy-now route reads it when the
     * stock check returns.
     */
    private int _currentGoodsGount = 1;//商品数量
    /**
     * Set only by changeTheme. The click listener reads it to choose yellow or green drawables and
     * colours when the intro is expanded or the tabs switch.
     */
    public boolean isTeacher = false;

    /**
     * Switches the page to the yellow theme, shows the homework button and hides the write-feel
     * and test buttons. It touches the fragments and views bound in init, so calling it before
     * init throws a NullPointerException.
     */
    protected void changeTheme() {
        isTeacher = true;
        findViewById(R.id.view1).setBackgroundResource(R.drawable.round_line_yellow);
        ivUp.setImageResource(R.drawable.down_yellow);
        tvUp.setTextColor(Color.parseColor("#FF9700"));
        iv_link1.setImageResource(R.drawable.layout_link_yellow);
        iv_link2.setImageResource(R.drawable.layout_link_yellow);
        iv_link3.setImageResource(R.drawable.layout_link_yellow);
        iv_link4.setImageResource(R.drawable.layout_link_yellow);
        ((ImageView) findViewById(R.id.iv_read)).setImageResource(R.drawable.try_read_yellow);
        ivShoppingCart.setImageResource(R.drawable.shopping_cart_yellow);
        btn_homework.setVisibility(View.VISIBLE);
        btnWriteFeel.setVisibility(View.GONE);
        btnTest.setVisibility(View.GONE);
        btnCommand.setBackgroundResource(R.drawable.round_check_botton_yellow);
        btnGoodArticle.setTextColor(Color.parseColor("#FF9700"));
        bookCommentFragment.changeTheme();
        bookArticleFragment.changeTheme();
    }

    /**
     * One listener shared by all clickable views, dispatching on view id. Most branches return
     * early while _bookDetailBean is null, so clicks before the detail loads do nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_share) {
                TCAgentUtils.onEvent(mContext, "书籍详情-分享按钮");
                shareBook();
            } else if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.btn_write_feel) {
                LeftBtnClick();

            } else if (id == R.id.btn_test) {
                // The test needs enough questions: below grade 7 at least 10, from grade 7 at
                // least 50. For example, grade 8 with 30 questions returns here; this matches the
                // grey styling set in handleRequestResult.
                if (null == _bookDetailBean) return;
                if (_bookDetailBean.GradeId < 7) {
                    if (_bookDetailBean.QuestionCount < 10) {//题目少于10
                        return;
                    }
                } else if (_bookDetailBean.QuestionCount < 50) {//题目少于50
                    return;
                }
                RightBtnClick();

            } else if (id == R.id.ll_try_read) {//试读

                if (null != _bookDetailBean) {
                    // The try-read page gets the book id, name, file path as "url", and stock.
                    ARouter.getInstance().build("/bookstore/BookReadActivity").withInt("bookId", _bookDetailBean.getId())
                            .withString("bookName", _bookDetailBean.getName())
                            .withString("url", _bookDetailBean.getFilePath())
                            .withInt("stock", _bookDetailBean.getStock()).navigation();
                }
            } else if (id == R.id.rl_shopping_cart) {//我的购物车
                ARouter.getInstance().build("/shoppingcart/FragmentShoppingCart").navigation();
            } else if (id == R.id.ll_add_shopping_cart) {//添加购物车
                if (null != _bookDetailBean) {
                    showShopCarBuyPop(v, false);
                    TCAgentUtils.onEvent(mContext, "加入购物车");
                }

            } else if (id == R.id.ll_buy_now) {// 立即购买
                if (null != _bookDetailBean) {
                    showShopCarBuyPop(v, true);
                    TCAgentUtils.onEvent(mContext, "立刻购买");
                }

            } else if (id == R.id.rl_below) {
                // The expanded state is known only from the label text. Collapsing limits the
                // intro to 6 lines and hides the extra block; expanding allows 50 lines.
                boolean isExpand = "收起".equals(tvUp.getText().toString());
                if (isExpand) {
                    tvBookIntroduction.setMaxLines(6);
                    bookHideDetail.setVisibility(View.GONE);
                    tvUp.setText("更多");
                    int ivUpId;
                    if (isTeacher) {
                        ivUpId = R.drawable.down_yellow;
                    } else {
                        ivUpId = R.drawable.down;
                    }
                    ivUp.setImageResource(ivUpId);
                } else {
                    TCAgentUtils.onEvent(mContext, "书籍详情-展开简介");
                    tvBookIntroduction.setMaxLines(50);
                    bookHideDetail.setVisibility(View.VISIBLE);
                    tvUp.setText("收起");
                    int ivUpId;
                    if (isTeacher) {
                        ivUpId = R.drawable.up_yellow;
                    } else {
                        ivUpId = R.drawable.up;
                    }
                    ivUp.setImageResource(ivUpId);
                }
            } else if (id == R.id.iv_collect) {
                TCAgentUtils.onEvent(mContext, "书籍详情-收藏按钮");
                if (null == _bookDetailBean) return;
                // Any positive IsCollect counts as collected, so a click toggles it. Only
                // collecting, not uncollecting, is refused when the bean id is 0.
                boolean collect = _bookDetailBean.getIsCollect() > 0;
                if (!collect) {
                    if (_bookDetailBean.getId() == 0) {
                        T.showShort(BookDetailActivity.this, "对不起本书已经下架");
                        return;
                    }
                }
                // Sends _bookId from the intent, not the bean's id.
                collcetionBtnClicked(!collect, _bookId, _type);
            } else if (id == R.id.btn_command) {
                // Selecting the comment tab fills its button and clears the other one before
                // showing the comment fragment.
                btnCommand.setBackgroundResource(isTeacher ? R.drawable.round_check_botton_yellow : R.drawable.round_check_botton_green);
                btnCommand.setTextColor(Color.WHITE);
                btnGoodArticle.setBackgroundColor(Color.TRANSPARENT);
                btnGoodArticle.setTextColor(isTeacher ? Color.parseColor("#FF9700") : Color.parseColor("#79C084"));
                changeFragment(1);
            } else if (id == R.id.btn_good_article) {
                btnGoodArticle.setBackgroundResource(isTeacher ? R.drawable.round_check_botton_yellow : R.drawable.round_check_botton_green);
                btnGoodArticle.setTextColor(Color.WHITE);
                btnCommand.setBackgroundColor(Color.TRANSPARENT);
                btnCommand.setTextColor(isTeacher ? Color.parseColor("#FF9700") : Color.parseColor("#79C084"));
                changeFragment(2);
            } else if (id == R.id.btn_homework) {
                if (null == _bookDetailBean) return;
                // The book id is used both as the id and as the promote id of the BookBean passed
                // to the post page.
                BookBean bookBean = new BookBean();
                bookBean.setId(_bookDetailBean.getId());
                bookBean.setPromoteBookId(_bookDetailBean.getId());
                bookBean.setName(_bookDetailBean.getName());
                bookBean.setPress(_bookDetailBean.getPress());
                bookBean.setAuthor(_bookDetailBean.getAuthor());
                bookBean.setComeFrom(_bookDetailBean.getComeFrom());
                ARouter.getInstance().build("/fragment/PostAddActivity1").withSerializable("bookBean", bookBean).navigation();
            }
        }
    };
    private LinearLayout bookHideDetail;
    private Button btnCommand;
    private Button btnGoodArticle;
    private ImageView ivUp;
    private TextView tvUp;
    private RelativeLayout rlBelow;
    private ImageView iv_link1;
    private ImageView iv_link2;
    private ImageView iv_link3;
    private ImageView iv_link4;
    Button btn_homework;

    /**
     * Returns an empty string until the detail has loaded.
     */
    public String getBookName() {
        if (_bookDetailBean != null) {
            return _bookDetailBean.getName();
        }
        return "";
    }


    /**
     * Both cart events only redraw the badge from the count GlobalContext already holds; no
     * request is made.
     */
    @Subscribe
    public void onEventMainThread(UpdateShoppingCartEvent event) {
        updateShopCarBtn();
    }

    @Subscribe
    public void onEventMainThread(UpdateShoppingCartNumberEvent event) {
        updateShopCarBtn();
    }

    /**
     * Requests a transparent status bar without fitting system windows, so init pushes the title
     * bar down by the status-bar height itself.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_new);
        setStatusBarFullTransparent();
        setFitSystemWindow(false);
        setTCPageName("书籍详情");
        TCAgentUtils.onEvent(this, "书籍详情");
        init();
    }

    /**
     * The intent extras are read first because the fragments' setSource and the final getData both
     * use the ids. getData must come last, after every view it fills is bound.
     */
    public void init() {
        Intent intent = getIntent();
        _bookId = intent.getIntExtra("bookId", 0);
        _type = intent.getIntExtra("type", 0);
        noticeId = intent.getIntExtra("noticeId", 0);
        comeFrom = intent.getIntExtra("comeFrom", 0);
        _userreadtaskbookid = intent.getIntExtra("userreadtaskbookid", 0);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        llBg = (RelativeLayout) findViewById(R.id.rl_bg);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        // A 44dp title bar whose top margin equals the status-bar height, so it sits below the
        // transparent status bar.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 44));
        layoutParams1.setMargins(0, DensityUtils.getStatusBarHeight(BookDetailActivity.this), 0, 0);
        rlTitle.setLayoutParams(layoutParams1);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llPart1 = (LinearLayout) findViewById(R.id.ll_part1);
        bookPic = (RoundAngleImageView) findViewById(R.id.book_pic);
        view = findViewById(R.id.view);
        btn_homework = (Button) findViewById(R.id.btn_homework);
        tvBookName = (TextView) findViewById(R.id.tv_book_name);
        tvBookAuthor = (TextView) findViewById(R.id.tv_book_author);
        ivHasCollect = (ImageView) findViewById(R.id.iv_has_collect);
        tvCollectNum = (TextView) findViewById(R.id.tv_collect_num);
        ivHasPraise = (ImageView) findViewById(R.id.iv_has_praise);
        tvPraiseNum = (TextView) findViewById(R.id.tv_praise_num);
        ivHasRead = (ImageView) findViewById(R.id.iv_has_read);
        tvReadNum = (TextView) findViewById(R.id.tv_read_num);
        tvBookIntroduction = (TextView) findViewById(R.id.tv_book_introduction);
        bookHideDetail = (LinearLayout) findViewById(R.id.book_hide_detail);
        tvAuthor1 = (TextView) findViewById(R.id.tv_author1);
        tvBookAuthor1 = (TextView) findViewById(R.id.tv_book_author1);
        tvPublisher1 = (TextView) findViewById(R.id.tv_publisher1);
        tvBookPublisher = (TextView) findViewById(R.id.tv_book_publisher);
        tvPublishDate1 = (TextView) findViewById(R.id.tv_publish_date1);
        tvPublishTime = (TextView) findViewById(R.id.tv_publish_time);
        tvIsbn1 = (TextView) findViewById(R.id.tv_isbn1);
        tvIsbn = (TextView) findViewById(R.id.tv_isbn);
        rlBelow = (RelativeLayout) findViewById(R.id.rl_below);
        ivUp = (ImageView) findViewById(R.id.iv_up);
        tvUp = (TextView) findViewById(R.id.tv_up);
        btnWriteFeel = (Button) findViewById(R.id.btn_write_feel);
        btnTest = (Button) findViewById(R.id.btn_test);
        btnCommand = (Button) findViewById(R.id.btn_command);
        btnGoodArticle = (Button) findViewById(R.id.btn_good_article);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvRecentPrice = (TextView) findViewById(R.id.tv_recent_price);
        tvFullPrice = (TextView) findViewById(R.id.tv_full_price);
        llBuy = (LinearLayout) findViewById(R.id.ly_buy);
        llTryRead = (LinearLayout) findViewById(R.id.ll_try_read);
        rlShoppingCart = (RelativeLayout) findViewById(R.id.rl_shopping_cart);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shopping_cart);
        tvCartNum = (TextView) findViewById(R.id.tv_cart_num);
        llAddShoppingCart = (LinearLayout) findViewById(R.id.ll_add_shopping_cart);
        llBuyNow = (LinearLayout) findViewById(R.id.ll_buy_now);
        iv_link1 = (ImageView) findViewById(R.id.iv_link1);
        iv_link2 = (ImageView) findViewById(R.id.iv_link2);
        iv_link3 = (ImageView) findViewById(R.id.iv_link3);
        iv_link4 = (ImageView) findViewById(R.id.iv_link4);
        tv_flower_num = (TextView) findViewById(R.id.tv_flower_num);


        // Both fragments receive the same id and type. They are added to ll_content together in
        // one transaction, and changeFragment(1) then hides the article fragment.
        bookArticleFragment = new BookArticleFragment();
        bookArticleFragment.setSource(_bookId, _type);
        bookCommentFragment = new BookCommentFragment();
        bookCommentFragment.setSource(_bookId, _type);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.ll_content, bookCommentFragment, "");
        fragmentTransaction.add(R.id.ll_content, bookArticleFragment, "");
        fragmentTransaction.commit();

        changeFragment(1);
        // The listener is never removed; showLink repositions the four link images whenever the
        // height of the first block changes (setting the same params again would lay out anew).
        llPart1.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Last height handed to showLink. The first pass always fires because no
                    // measured height is -1.
                    private int linkHeight = -1;

                    @Override
                    public void onGlobalLayout() {
                        int measuredHeight = llPart1.getMeasuredHeight();
                        if (measuredHeight != linkHeight) showLink(linkHeight = measuredHeight);
                    }
                });

        // The badge is redrawn on success and on failure alike, from whatever count GlobalContext
        // now holds.
        GlobalContext.getInstance().getShpCarCount(new MyHandler() {
            @Override
            public void success(Message msg) {
                updateShopCarBtn();
            }

            @Override
            public void failed(Message msg) {
                updateShopCarBtn();
            }
        });

        ivCollect.setOnClickListener(listener);
        llBuyNow.setOnClickListener(listener);
        ivShare.setOnClickListener(listener);
        rlBelow.setOnClickListener(listener);
        ivBack.setOnClickListener(listener);
        btnWriteFeel.setOnClickListener(listener);
        btnTest.setOnClickListener(listener);
        llAddShoppingCart.setOnClickListener(listener);
        rlShoppingCart.setOnClickListener(listener);
        llTryRead.setOnClickListener(listener);
        // The article tab starts unselected in green text. changeTheme repaints it yellow for
        // teachers.
        btnGoodArticle.setBackgroundColor(Color.TRANSPARENT);
        btnGoodArticle.setTextColor(Color.parseColor("#79C084"));
        btnCommand.setOnClickListener(listener);
        btnGoodArticle.setOnClickListener(listener);
        btn_homework.setOnClickListener(listener);
        // Users who are not students never see the buy bar or the price block.
        if (!BaseApplication.getInstance().isStudent()) {
            llBuy.setVisibility(View.GONE);
            ll_price.setVisibility(View.GONE);
        }
        getData(_bookId, _type, false);
    }

    /**
     * Sent with the detail request only when comeFrom is 1.
     */
    private int noticeId;

    /**
     * Index 1 shows the comment fragment; any other value shows the article fragment. Each call
     * commits its own transaction.
     */
    private void changeFragment(int index) {
        if (index == 1) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(bookCommentFragment);
            transaction.hide(bookArticleFragment);
            transaction.commit();
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(bookArticleFragment);
            transaction.hide(bookCommentFragment);
            transaction.commit();
        }
    }


    /**
     * Subclass action for the write-feel button.
     */
    public abstract void LeftBtnClick();

    /**
     * Subclass action for the test button, reached only once the question-count check has passed.
     */
    public abstract void RightBtnClick();


    private ImageView ivShare;
    private TextView tvBookName;
    private TextView tvBookAuthor;
    private ImageView ivHasCollect;
    private TextView tvCollectNum;
    private ImageView ivHasPraise;
    private TextView tvPraiseNum;
    private ImageView ivHasRead;
    private TextView tvReadNum;
    private TextView tvBookIntroduction;
    private TextView tvAuthor1;
    private TextView tvBookAuthor1;
    private TextView tvPublisher1;
    private TextView tvBookPublisher;
    private TextView tvPublishDate1;
    private TextView tvPublishTime;
    private TextView tvIsbn1;
    private TextView tvIsbn;
    private Button btnWriteFeel;
    private Button btnTest;
    private TextView tvAccount;
    private TextView tvRecentPrice;
    private TextView tvFullPrice;
    private LinearLayout llTryRead;
    private RelativeLayout rlShoppingCart;
    private ImageView ivCollect;
    private ImageView ivShoppingCart;
    private TextView tvCartNum;
    private LinearLayout llAddShoppingCart;
    private RelativeLayout llBg;
    private LinearLayout llBuyNow;
    private View view;
    private ImageView ivBack;
    /**
     * From the "comeFrom" intent extra. A value of 1 adds comeFrom and noticeId to the detail
     * request.
     */
    private int comeFrom;
    private TextView tv_flower_num;

    /**
     * Asks the server for a share URL, then hands title, URL, introduction and cover to
     * ShareHandler. A failed request or a result other than 1 shares nothing.
     */
    public void shareBook() {
        if (_bookDetailBean == null) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", String.valueOf(_bookDetailBean.getId()));
        new OkHttp3ClientMgr(this, ServerAction.BookShareUrl, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject json = new JSONObject(info);
                    int result = json.getInt("result");
                    if (result == 1) {
                        ShareHandler shareHandler = new ShareHandler();
                        ShareInfoBean shareInfoBean = new ShareInfoBean();
                        shareInfoBean.setTitle("你的好友向你推荐《" + _bookDetailBean.getName() + "》");
                        shareInfoBean.setUrl(json.getString("url"));
                        shareInfoBean.setContent(_bookDetailBean.getIntroduce());
                        // An introduction of up to 201 characters is shared whole. A longer one is
                        // cut to its first 200 characters plus "..."; for example, 250 characters
                        // become 200 plus the dots.
                        if (!TextUtils.isEmpty(_bookDetailBean.getIntroduce())) {
                            if (_bookDetailBean.getIntroduce().length() <= 201) {
                                shareInfoBean.setContent(_bookDetailBean.getIntroduce());
                            } else {
                                shareInfoBean.setContent(_bookDetailBean.getIntroduce().substring(0, 200) + "...");
                            }
                        }
                        shareInfoBean.setImageUrl(_bookDetailBean.getImg_url());
                        shareInfoBean.setSiteName(_bookDetailBean.getName());
                        shareInfoBean.setSiteUrl(json.getString("url"));
                        shareHandler.share(BookDetailActivity.this, shareInfoBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * isCollection picks the add or delete endpoint, both sent as GET with bookId and comeFrom. A
     * network failure does nothing.
     */
    private void collcetionBtnClicked(final boolean isCollection, int bookId, int type) {
        MyHandler myHandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                CommentResult result = null;
                String str = msg.getData().getString("info");
                // An empty reply leaves result null, which reports a failure message.
                if (!TextUtils.isEmpty(str)) {
                    Gson gson = new Gson();
                    result = gson.fromJson(str, new TypeToken<CommentResult>() {
                    }.getType());
                }
                if (result == null) {
                    T.showShort(BookDetailActivity.this, isCollection ? "收藏失败" : "取消收藏失败");
                } else if (result.isOk()) {
                    T.showShort(BookDetailActivity.this, isCollection ? "收藏成功" : "取消收藏成功");
                    // On success the bean, the icon and the count change together. The event
                    // carries the inverse of isCollection, and the count moves by one, never below
                    // zero.
                    _bookDetailBean.setIsCollect(isCollection ? 1 : 0);
                    ivCollect.setImageResource(isCollection ? R.drawable.has_collect : R.drawable.not_collect);
                    EventBus.getDefault().post(new MyCollectionChangedEvent(_bookDetailBean.getId(), !isCollection));
                    addLikeCount(isCollection ? 1 : -1);
                } else {
                    T.showShort(BookDetailActivity.this, result.getMsg());
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        map.put("bookId", String.valueOf(bookId));
        map.put("comeFrom", String.valueOf(type));
        OkHttp3ClientMgr oc = null;
        if (isCollection) {
            oc = new OkHttp3ClientMgr(BookDetailActivity.this, ServerAction.AddBookCollect, map, myHandler, OkHttp3ClientMgr.TYPE_GET);
        } else {
            oc = new OkHttp3ClientMgr(BookDetailActivity.this, ServerAction.DeleteBookCollect, map, myHandler, OkHttp3ClientMgr.TYPE_GET);
        }
    }

    /**
     * Request code 100 reloads the comment fragment with getData(1), whatever the result code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            bookCommentFragment.getData(1);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isRefersh is passed through to handleRequestResult unchanged. A network failure still calls
     * handleRequestResult with null, so an already loaded bean is drawn again.
     */
    public void getData(int itemId, int type, final boolean isRefersh) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                try {
                    handleRequestResult(msg.getData().getString("info"), isRefersh);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {
                try {
                    handleRequestResult(null, isRefersh);
                } catch (Throwable e) {
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        // Both branches send bookId and type. Only comeFrom 1 adds comeFrom and noticeId.
        if (comeFrom == 1) {
            params.put("bookId", String.valueOf(itemId));
            params.put("type", String.valueOf(type));
            params.put("comeFrom", String.valueOf(comeFrom));
            params.put("noticeId", String.valueOf(noticeId));
        } else {
            params.put("bookId", String.valueOf(itemId));
            params.put("type", String.valueOf(type));
        }
        // The request is started by constructing OkHttp3ClientMgr; the reference is not used
        // afterwards.
        OkHttp3ClientMgr oc = new OkHttp3ClientMgr(BookDetailActivity.this, ServerAction.GetBookDetailShow, params, myHandler, OkHttp3ClientMgr.TYPE_GET);
    }

    private void handleRequestResult(String jsonString, final boolean isRefersh) {
        // Replies that arrive after the activity began finishing are dropped before any view is
        // touched.
        if (BookDetailActivity.this.isFinishing())
            return;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // The bean is parsed from the "book" member. A missing member or bad JSON throws
                // and is swallowed, leaving the old bean in place.
                if (json.length() > 0) {
                    Gson gson = new Gson();
                    Type type;
                    type = new TypeToken<BookDetailBean>() {
                    }.getType();
                    _bookDetailBean = gson.fromJson(json.getString("book"), type);
                }
            } catch (Throwable e) {
            }
        }
        if (_bookDetailBean != null) {
            // The blurred cover is fetched off the main thread and set on the UI thread; the
            // default top image is shown when the bitmap is null.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loads the cover from its URL with 10 as the second argument of GetUrlBitmap.
                    final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(_bookDetailBean.getImg_url(), 10);
                    BookDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if (blurBitmap2 != null) {
                                iv_bg.setImageBitmap(blurBitmap2);
                            } else {
                                iv_bg.setImageResource(R.drawable.me_bg_top);
                            }
                        }
                    });
                }
            }).start();

            // An unpublished book shows a dialog whose confirm button closes the page. The rest of
            // the page is still filled below it.
            if (_bookDetailBean.getIsPublish() == 0) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(BookDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText("该图书已下架");
                sweetAlertDialog.setConfirmText("确定");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                });
                sweetAlertDialog.show();
            }
            //测试提示
            if (_bookDetailBean.GradeId < 7) {
                if (_bookDetailBean.QuestionCount < 10) {
                    btnTest.setBackgroundColor(Color.parseColor("#C8C8C8"));
                    btnTest.setTextColor(Color.parseColor("#787572"));
                } else {
                    btnTest.setBackgroundColor(Color.parseColor("#ffa23b"));
                    btnTest.setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                if (_bookDetailBean.QuestionCount < 50) {
                    btnTest.setBackgroundColor(Color.parseColor("#C8C8C8"));
                    btnTest.setTextColor(Color.parseColor("#787572"));
                } else {
                    btnTest.setBackgroundColor(Color.parseColor("#ffa23b"));
                    btnTest.setTextColor(Color.parseColor("#ffffff"));
                }
            }
            // Without a file path, try-read is hidden and the cart button takes the left-rounded
            // background so the bar still starts with a rounded edge.
            if (TextUtils.isEmpty(_bookDetailBean.getFilePath())) {
                llTryRead.setVisibility(View.GONE);
                rlShoppingCart.setBackgroundResource(R.drawable.bookdetl_btn_left_round);
            } else {
                llTryRead.setVisibility(View.VISIBLE);
                rlShoppingCart.setBackgroundResource(R.drawable.bookdetl_btn_green_border);
            }
            Glide.with(this).load(_bookDetailBean.getImg_url()).placeholder(R.drawable.book_default).into(bookPic);
            tvBookName.setText(_bookDetailBean.getName());
            tvBookAuthor.setText(_bookDetailBean.getAuthor());
            tvPraiseNum.setText(_bookDetailBean.getGoodCount() + "");
            tvReadNum.setText(getReadNumber(_bookDetailBean.getRead_number()));
            // An IsSpecPrice of 0 shows the special-price label; any other value shows the
            // discount followed by the discount character.
            if (_bookDetailBean.getIsSpecPrice() == 0)
                tvAccount.setText("特价");//特价
            else {
                tvAccount.setText(_bookDetailBean.getDiscount() + "折");//打折
            }
            tvRecentPrice.setText("￥" + _bookDetailBean.getDiscountPrice());
            // The full price is drawn struck through beside the discounted price.
            tvFullPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvFullPrice.getPaint().setAntiAlias(true);
            tvFullPrice.setText("￥" + _bookDetailBean.getPrice());
            tvBookIntroduction.setText("　　" + _bookDetailBean.getIntroduce());
            tvBookAuthor1.setText(_bookDetailBean.getAuthor());
            tvPublishTime.setText(_bookDetailBean.getPubTimeStr());
            tvBookPublisher.setText(_bookDetailBean.getPress());
            tv_flower_num.setText(_bookDetailBean.getFlower_number() + "");
            tvIsbn.setText(_bookDetailBean.getISBN());
            bookCommentFragment.setIsGoodImage(_bookDetailBean.getIsGood() > 0);
            tvPraiseNum.setText(_bookDetailBean.getGoodCount() + "");
            tvCollectNum.setText(_bookDetailBean.getCollectCount() + "");
            tvReadNum.setText(Utility.showData(_bookDetailBean.getRead_number()) + "人");
            ivCollect.setImageResource(_bookDetailBean.getIsCollect() > 0 ? R.drawable.has_collect : R.drawable.not_collect);

            // A positive FeelId switches the write-feel label to its done text.
            updateThoughtTab((_bookDetailBean.getFeelId() > 0));
            // A book with a positive IsTest hides the test button. Otherwise the button label
            // depends on whether MyexamId is positive.
            if (_bookDetailBean.getIsTest() > 0) {
                btnTest.setVisibility(View.GONE);
            } else {
                btnTest.setVisibility(View.VISIBLE);
                updateQuizTab((_bookDetailBean.getMyexamId() > 0));
            }
        }

    }

    /**
     * Puts four 18x63dp link images 20dp from the left and right edges. The upper pair's top is
     * 24dp above the measured height of the first block; the lower pair's top is below it by the
     * bookdetl_bottomLink_marginTop dimension.
     */
    public void showLink(int measuredHeight) {
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 18), DensityUtils.dp2px(this, 63));
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 18), DensityUtils.dp2px(this, 63));
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 18), DensityUtils.dp2px(this, 63));
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 18), DensityUtils.dp2px(this, 63));
        params1.setMargins(DensityUtils.dp2px(BookDetailActivity.this, 20), measuredHeight - DensityUtils.dp2px(this, 24), 0, 0);
        params2.setMargins(0, measuredHeight - DensityUtils.dp2px(this, 24), DensityUtils.dp2px(BookDetailActivity.this, 20), 0);
        params3.setMargins(DensityUtils.dp2px(BookDetailActivity.this, 20), getResources().getDimensionPixelOffset(R.dimen.bookdetl_bottomLink_marginTop) + measuredHeight, 0, 0);
        params4.setMargins(0, measuredHeight + getResources().getDimensionPixelOffset(R.dimen.bookdetl_bottomLink_marginTop), DensityUtils.dp2px(BookDetailActivity.this, 20), 0);
        params1.gravity = Gravity.LEFT;
        params2.gravity = Gravity.RIGHT;
        params3.gravity = Gravity.LEFT;
        params4.gravity = Gravity.RIGHT;
        iv_link1.setLayoutParams(params1);
        iv_link2.setLayoutParams(params2);
        iv_link3.setLayoutParams(params3);
        iv_link4.setLayoutParams(params4);
        iv_link1.setVisibility(View.VISIBLE);
        iv_link2.setVisibility(View.VISIBLE);
        iv_link3.setVisibility(View.VISIBLE);
        iv_link4.setVisibility(View.VISIBLE);
    }

    /**
     * The label change is posted to the button's queue, so it runs on the UI thread after pending
     * layout work.
     */
    protected void updateQuizTab(final boolean hasPass) {
        btnTest.post(new Runnable() {
            @Override
            public void run() {
                if (hasPass) {
                    btnTest.setText(R.string.bookdetail_tab_quiteed);
                } else {
                    btnTest.setText(R.string.bookdetail_tab_quit);
                }
            }
        });

    }

    protected void updateThoughtTab(boolean hasFeel) {
        if (hasFeel) {
            btnWriteFeel.setText(R.string.bookdetail_tab_thougthed);
        } else {
            btnWriteFeel.setText(R.string.bookdetail_tab_thougth);
        }
    }

    /**
     * Counts above 10000 are shown in units of ten thousand, rounded half up to two places. For
     * example, 123456 gives 12.3456, shown as "12.35万人". Exactly 10000 stays "10000人".
     */
    public String getReadNumber(int number) {
        if (number > 10000) {
            // doubleValue drops trailing zeros, so 120000 shows as 12.0 rather than 12.00.
            return new BigDecimal(number / 10000d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "万人";
        } else {
            return number + "人";
        }
    }

    /**
     * The badge caps at 99: a count of 150 shows "99". Zero or a negative count hides the badge
     * and clears its text.
     */
    public void updateShopCarBtn() {
        int number = GlobalContext.getInstance().getShopCarCount();
        if (number > 0) {
            if (number > 99) {
                number = 99;
            }
            tvCartNum.setVisibility(View.VISIBLE);
            tvCartNum.setText(String.valueOf(number));
        } else {
            tvCartNum.setVisibility(View.GONE);
            tvCartNum.setText("");
        }
    }


    /**
     * Adds the given quantity through a GET request. On success it stores the returned cart count
     * in GlobalContext and posts both cart events so every listening screen redraws its badge. A
     * network failure does nothing.
     */
    private void addItemToShoppCar(int bookId, int number) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                Gson gson = new Gson();
                CommentResult result = gson.fromJson(info, new TypeToken<CommentResult>() {
                }.getType());
                if (result != null && result.isOk()) {
                    TCAgentUtils.onEvent(BookDetailActivity.this, "加入购物车");
                    GlobalContext.getInstance().setShopCarCount(result.getNumberCount());
                    GlobalContext.getInstance().setShopCarCount(result.getNumberCount());
                    EventBus.getDefault().post(new UpdateShoppingCartEvent(""));
                    EventBus.getDefault().post(new UpdateShoppingCartNumberEvent(""));

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(BookDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText("成功加入购物车");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.show();
                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(BookDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    // This line also runs when result is null, that is, when the reply could not
                    // be parsed, and then shows a fixed message.
                    sweetAlertDialog.setContentText(result != null ? result.getMsg() : "加入购物车失败");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.show();
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", String.valueOf(bookId));
        params.put("number", String.valueOf(number));
        OkHttp3ClientMgr oc = new OkHttp3ClientMgr(BookDetailActivity.this, ServerAction.AddItemToShoppingCar, params, myHandler, OkHttp3ClientMgr.TYPE_GET);
    }


    /**
     * Bottom buy bar, hidden in init for users who are not students.
     */
    private LinearLayout llBuy;

    /**
     * The clicked view is disabled while the stock dialog or the popup is open, which blocks a
     * second popup. The dialog's or popup's dismiss listener enables it again.
     */
    private void showShopCarBuyPop(final View view, final boolean isBuyNow) {
        if (_bookDetailBean == null) return;
        // A view that is still disabled means a popup or dialog from an earlier click is open.
        if (!view.isEnabled()) {
            return;
        }

        if (_bookDetailBean.getId() == 0) {
            T.showShort(BookDetailActivity.this, "对不起本书已经下架");
            return;
        }

        view.setEnabled(false);
        // With a stock of 0, only a warning is shown, and the button is enabled again when the
        // warning closes.
        if (_bookDetailBean.getStock() == 0) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(BookDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("提示");
            sweetAlertDialog.setContentText("库存已为0");
            sweetAlertDialog.setConfirmText("确定");
            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    view.setEnabled(true);
                }
            });
            sweetAlertDialog.show();

            return;
        }

        final BottomPopupOption bottomPopupOption = new BottomPopupOption(BookDetailActivity.this);
        View popView = LayoutInflater.from(BookDetailActivity.this).inflate(R.layout.pop_bookdetail_addshopcar_new, null);
        ImageView book_pic = (ImageView) popView.findViewById(R.id.book_pic);
        final TextView book_name = (TextView) popView.findViewById(R.id.book_name);
        final TextView discountPrice = (TextView) popView.findViewById(R.id.discountPrice);
        final TextView stock = (TextView) popView.findViewById(R.id.stock);
        final ImageView count_delete = (ImageView) popView.findViewById(R.id.count_delete);
        final TextView count = (TextView) popView.findViewById(R.id.count);
        final ImageView count_add = (ImageView) popView.findViewById(R.id.count_add);
        ViewGroup group = (ViewGroup) popView.findViewById(R.id.layout_logo);
        ImageView iv_logo = (ImageView) popView.findViewById(R.id.iv_logo);
        //地区判断(标识区分和位置区分)
        Province userProvince = ProvinceUtils.getUserProvince();
        Province locProvince = ProvinceUtils.getLocProvince();
        boolean isAH = userProvince == Province.AN_HUI || locProvince == Province.AN_HUI;
        boolean isGD = userProvince == Province.GUANG_DONG || locProvince == Province.GUANG_DONG;
        if (isAH) {
            iv_logo.setImageResource(R.drawable.location_province_anhui);
        } else if (isGD) {
            Glide.with(this).load(ServerAction.AdvertiseImageUrl + 4).into(iv_logo);
        } else {
            iv_logo.setImageResource(R.drawable.img_xhsd);
        }

        final View okBtn = popView.findViewById(R.id.okBtn);
        Glide.with(this).load(_bookDetailBean.getImg_url()).placeholder(R.drawable.book_default).centerCrop().into(book_pic);
        book_name.setText(_bookDetailBean.getName());
        discountPrice.setText(Utility.formatPrice(_bookDetailBean.getDiscountPrice()));
        stock.setText(String.format("库存：%d", _bookDetailBean.getStock()));
        // With more than one copy in stock the quantity starts at 1. Otherwise it starts at the
        // stock itself and plus is disabled. Minus always starts disabled.
        if (_bookDetailBean.getStock() > 1) {
            _currentGoodsGount = 1;
            count_add.setEnabled(true);
        } else {
            _currentGoodsGount = _bookDetailBean.getStock();
            count_add.setEnabled(false);
        }
        count.setText(String.valueOf(_currentGoodsGount));
        count_delete.setEnabled(false);

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.count_delete) {
                    // Minus stops at 1 and disables itself there. For example, going from 2 to 1
                    // disables minus and enables plus again.
                    if (_currentGoodsGount > 1) {
                        _currentGoodsGount--;
                        count.setText(String.format("%d", _currentGoodsGount));
                        if (_currentGoodsGount == 1) {
                            count_delete.setEnabled(false);
                        }
                        count_add.setEnabled(true);
                    }
                } else if (id == R.id.count_add) {
                    // Plus stops at the stock. For example, with a stock of 3, going from 2 to 3
                    // disables plus; any count above 1 enables minus.
                    if (_currentGoodsGount < _bookDetailBean.getStock()) {
                        _currentGoodsGount++;
                        count.setText(String.format("%d", _currentGoodsGount));
                        if (_currentGoodsGount == _bookDetailBean.getStock()) {
                            count_add.setEnabled(false);
                        }
                        if (_currentGoodsGount > 1) {
                            count_delete.setEnabled(true);
                        }
                    }
                } else if (id == R.id.okBtn) {
                    // A quantity of zero or less, possible when stock is below 1, is refused with
                    // the zero-stock message.
                    if (_currentGoodsGount <= 0) {
                        T.showShort(BookDetailActivity.this, "库存已为0");
                    } else {
                        // Buy now first checks stock on the server and only then opens order
                        // confirmation. Add to cart closes the popup and sends the request at
                        // once.
                        if (isBuyNow) {
                            bottomPopupOption.dismiss();

                            MyHandler myHandler = new MyHandler() {
                                @Override
                                public void success(Message msg) {
                                    String info = msg.getData().getString("info");
                                    try {
                                        JSONObject json = new JSONObject(info);
                                        int result = json.getInt("result");
                                        if (result == 1) {
                                            ArrayList<ShopItemBean> beans = new ArrayList<ShopItemBean>();
                                            ShopItemBean shopItemBean = new ShopItemBean();
                                            shopItemBean.setBookId(_bookDetailBean.getId());
                                            shopItemBean.setBookName(_bookDetailBean.getName());
                                            shopItemBean.setDiscountPrice(_bookDetailBean.getDiscountPrice());
                                            shopItemBean.setImageUrl(_bookDetailBean.getImg_url());
                                            shopItemBean.setNumber(_currentGoodsGount);
                                            shopItemBean.setPrice(_bookDetailBean.getPrice());
                                            shopItemBean.setVipPrice(_bookDetailBean.getVipPrice());
                                            // The user id must parse as an integer. Otherwise the
                                            // exception is caught below and nothing happens.
                                            shopItemBean.setUserId(Integer.parseInt(new UserSP(BookDetailActivity.this).getUid()));
                                            beans.add(shopItemBean);
                                            // Totals are unit price times quantity; for example, a
                                            // discount price of 25.5 with 2 copies sends 51.0.
                                            ARouter.getInstance().build("/shoppingcart/OrderConfirmActivity1")
                                                    .withSerializable("data", beans)
                                                    .withDouble("totalPrise", _bookDetailBean.getDiscountPrice() * _currentGoodsGount)
                                                    .withDouble("vipTotalPrise", _bookDetailBean.getVipPrice() * _currentGoodsGount)
                                                    .navigation();
                                        } else {
                                            T.showShort(BookDetailActivity.this, json.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                    }

                                }

                                @Override
                                public void failed(Message msg) {
                                }
                            };
                            Map<String, String> params = new HashMap<String, String>();
                            // The stock check sends the book id under shopCardIds.
                            params.put("shopCardIds", _bookDetailBean.getId() + "");
                            OkHttp3ClientMgr oc = new OkHttp3ClientMgr(BookDetailActivity.this, ServerAction.CheckStockByShoppingCar, params, myHandler, OkHttp3ClientMgr.TYPE_GET);

                        } else {
                            bottomPopupOption.dismiss();
                            addItemToShoppCar(_bookDetailBean.getId(), _currentGoodsGount);
                            // The add-to-cart path re-enables the view itself; the buy-now path
                            // relies on the popup's dismiss listener.
                            view.setEnabled(true);
                        }

                    }
                }
            }
        };
        count_delete.setOnClickListener(listener);
        count_add.setOnClickListener(listener);
        okBtn.setOnClickListener(listener);
        bottomPopupOption.showPopView(popView, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setEnabled(true);
            }
        });
    }

    /**
     * Adds num to the praise count, never going below zero. For example, 0 plus -1 stays 0. The
     * bean and the label are updated together; nothing happens before the detail loads.
     */
    public void addGoodCount(int num) {
        if (_bookDetailBean != null) {
            int goodCount = _bookDetailBean.getGoodCount() + num;
            if (goodCount < 0)
                goodCount = 0;
            _bookDetailBean.setGoodCount(goodCount);

            tvPraiseNum.setText(String.valueOf(goodCount));

        }
    }

    /**
     * Same rule for the collect count, used by the collection toggle with +1 or -1. For example, 5
     * with -1 gives 4.
     */
    public void addLikeCount(int num) {
        if (_bookDetailBean != null) {
            int collect = _bookDetailBean.getCollectCount() + num;
            if (collect < 0)
                collect = 0;
            _bookDetailBean.setCollectCount(collect);
            tvCollectNum.setText(String.valueOf(collect));
        }
    }
}
