/*
 * Shows one book's details, with its cover, counts, prices and a pager of brief, comment and
 * article pages, and offers collecting, writing a thought, taking a quiz, free reading and adding
 * to the cart. initView wires every click to one shared listener, refreshes the cart badge and
 * requests the book from the server; handleRequestResult then parses the reply into
 * _bookDetailBean and builds the header, price area, pager and bottom tabs from it. Almost every
 * action needs that bean, so clicks made before the first reply do nothing. EventBus handlers keep
 * the tabs and cart badge current when other screens report changes, and a refresh request updates
 * only the quiz tab.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity1;
import com.pelnevo.evaluations.activity.booktest.BookTestActivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskTestActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.beans.BookDetailBean;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.WriteThoughtsContentType;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.eventbus.MyCollectionChangedEvent;
import com.pelnevo.evaluations.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.evaluations.eventbus.UpdateShoppingCartNumberEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.BottomPopupOption;
import com.pelnevo.evaluations.ui.TitleRowView;
import com.pelnevo.evaluations.ui.sys.OriginalPriceView;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * A book whose loaded id is 0 counts as removed from sale. Collecting, writing a first thought,
 * starting a quiz and adding to the cart are then refused with the same short toast.
 */
public class BookDetailActivity extends EventActivity {
    /**
     * The annotations name these fields, but initView assigns both again from the launching
     * intent's extras, defaulting to 0.
     */
    @Autowired(name = "bookId")
    int _bookId;
    @Autowired(name = "type")
    int _type;
    /**
     * A value above 0 means the book was opened from a reading task. The thought and quiz flows
     * then pass this id on, and the quiz opens the reading-task test screen instead of the normal
     * one.
     */
    private int _userreadtaskbookid = 0;
    private ImageView _book_pic;
    private ImageView iv_bg;
    private TextView _book_name;
    private TextView _book_readCount;
    private TextView _academic;
    private TitleRowView _martCartBtn;
    private TextView _bookdet_flower;
    private TextView _leaguetip;
    private TextView _leaguePrice;
    private TextView _discountPrice;
    private OriginalPriceView _originnalPrice;
    private TextView _discount;
    private TitleRowView _btn_bkdt_freerd;
    private TitleRowView _tab_collection;
    private TitleRowView _tab_thought;
    private TitleRowView _tab_quiz;
    private TextView _likeBtn;
    /**
     * This is null until the first successful detail reply. A refresh or a failed reply that
     * cannot be parsed keeps the previous value.
     */
    private BookDetailBean _bookDetailBean;
    private MFragmentPagerAdapter _adapter;
    ViewPager viewpager;
    TextView tv_no_question;
    /**
     * noticeId and comeFrom come from intent extras. They reach the detail request only when
     * comeFrom is 1.
     */
    private int noticeId;
    private int comeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail1);

        // Starts analytics timing under the page name that onPageEnd in onPause uses, so both
        // calls must keep the same string.
        TCAgent.onPageStart(mContext, "书籍详情");
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public int getBookId() {
        return _bookId;
    }

    public int getType() {
        return _type;
    }

    /**
     * This is false before the book has loaded, because it needs a bean whose id is 0.
     */
    public boolean hasBookUndercarriage() {
        return _bookDetailBean != null && _bookDetailBean.getId() == 0;
    }

    /**
     * Returns an empty string until the detail reply has produced a bean.
     */
    public String getBookName() {
        return _bookDetailBean == null ? "" : _bookDetailBean.getName();
    }

    private void initView() {
        _martCartBtn = (TitleRowView) findViewById(R.id.martCartBtn);

        _book_pic = (ImageView) findViewById(R.id.book_pic);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        _btn_bkdt_freerd = (TitleRowView) findViewById(R.id.btn_bkdt_freerd);
        _book_name = (TextView) findViewById(R.id.book_name);
        _likeBtn = (TextView) findViewById(R.id.likeBtn);
        _bookdet_flower = (TextView) findViewById(R.id.bookdet_flower);
        _book_readCount = (TextView) findViewById(R.id.book_readCount);
        _leaguetip = (TextView) findViewById(R.id.leaguetip);
        _leaguePrice = (TextView) findViewById(R.id.leaguePrice);
        _discountPrice = (TextView) findViewById(R.id.discountPrice);
        _originnalPrice = (OriginalPriceView) findViewById(R.id.originnalPrice);
        _discount = (TextView) findViewById(R.id.discount);
        _academic = (TextView) findViewById(R.id.academic);
        tv_no_question = (TextView) findViewById(R.id.tv_no_question);
        // These three header rows jump the pager to pages 0, 1 and 2. Their icons are hidden, so
        // they act as text tabs only.
        final TitleRowView bookdetail_brief = (TitleRowView) findViewById(R.id.bookdetail_brief);
        bookdetail_brief.showIcon(false);
        final TitleRowView bookdetail_comment = (TitleRowView) findViewById(R.id.bookdetail_comment);
        bookdetail_comment.showIcon(false);
        final TitleRowView bookdetail_atritcle = (TitleRowView) findViewById(R.id.bookdetail_atritcle);
        bookdetail_atritcle.showIcon(false);
        // Declared final so the click listener and page listener below can capture it. It is
        // looked up again later into the viewpager field.
        final ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);

        _tab_collection = (TitleRowView) findViewById(R.id.tab_collection);
        _tab_thought = (TitleRowView) findViewById(R.id.tab_thought);
        _tab_quiz = (TitleRowView) findViewById(R.id.tab_quiz);
        final TitleRowView tab_add = (TitleRowView) findViewById(R.id.tab_add);

        // Missing extras default to 0. A bookId of 0 is still sent to the server as is.
        Intent intent = getIntent();
        _bookId = intent.getIntExtra("bookId", 0);
        _type = intent.getIntExtra("type", 0);
        noticeId = intent.getIntExtra("noticeId", 0);
        comeFrom = intent.getIntExtra("comeFrom", 0);
        _userreadtaskbookid = intent.getIntExtra("userreadtaskbookid", 0);

        // One listener serves every clickable view and dispatches on the view id. A new clickable
        // view needs both a case here and a setOnClickListener call below.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.backBtn:
                        finish();
                        break;
                    case R.id.martCartBtn: {
                        Intent intent = new Intent();
                        intent.setClass(BookDetailActivity.this, FragmentShoppingCart.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.bookdetail_brief:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.bookdetail_comment:
                        viewpager.setCurrentItem(1);
                        break;
                    case R.id.bookdetail_atritcle:
                        viewpager.setCurrentItem(2);
                        break;
                    // Passes the id, name, file path and stock to the reader. handleRequestResult
                    // hides this button when the file path is empty.
                    case R.id.btn_bkdt_freerd:
                        if (_bookDetailBean != null) {
                            Intent freerd = new Intent(BookDetailActivity.this, BookReadActivity.class);
                            freerd.putExtra("bookId", _bookDetailBean.getId());
                            freerd.putExtra("bookName", _bookDetailBean.getName());
                            freerd.putExtra("url", _bookDetailBean.getFilePath());
                            freerd.putExtra("stock", _bookDetailBean.getStock());
                            startActivity(freerd);
                        }
                        break;
                    case R.id.tab_collection: {
                        if (_bookDetailBean != null) {
                            // A book counts as collected when isCollect is above 0. The click
                            // toggles that state. Only adding is blocked for a removed book, so a
                            // removed book can still be un-collected.
                            boolean hasCollection = _bookDetailBean.getIsCollect() > 0;
                            if (!hasCollection && _bookDetailBean.getId() == 0) {
                                T.showShort(BookDetailActivity.this, "对不起本书已经下架");
                                break;
                            }

                            // Sends the intent's _bookId and _type, not the bean's id. The reply
                            // handler then updates the bean and the tab.
                            collcetionBtnClicked(hasCollection ? false : true, _bookId, _type);
                        }
                    }
                    break;
                    case R.id.tab_add: {
                        if (_bookDetailBean != null) {
                            // showShopCarBuyPop checks the bean, the enabled state and removal
                            // again. It also disables this tab while its dialog or popup is open.
                            showShopCarBuyPop(v);
                        }
                    }
                    break;
                    case R.id.tab_thought: {
                        if (_bookDetailBean != null) {
                            // A feelId above 0 means a thought already exists for this book, so
                            // the existing thought opens instead of the editor. The sourceType and
                            // needBottomBtn extras go to that screen unchanged.
                            if (_bookDetailBean.getFeelId() > 0) {
                                Intent bookDetailIntent = new Intent(BookDetailActivity.this,
                                        BookThoughtDetailActivity.class);
                                bookDetailIntent.putExtra("feelId", _bookDetailBean.getFeelId());
                                bookDetailIntent.putExtra("sourceType", 1000);
                                bookDetailIntent.putExtra("needBottomBtn", true);
                                startActivity(bookDetailIntent);
                            } else {
                                if (_bookDetailBean.getId() == 0) {
                                    T.showShort(BookDetailActivity.this, "对不起本书已经下架");
                                    break;
                                }
                                // Both branches open the same editor. They differ only in the
                                // comeFrom extra: the entry type for normal use, or the
                                // reading-task book id inside a reading task.
                                if (_userreadtaskbookid <= 0) {
                                    Intent writeBookthoughtsIntent = new Intent(BookDetailActivity.this,
                                            WriteThoughtsActivity1.class);
                                    writeBookthoughtsIntent.putExtra("sourceType", WriteThoughtsContentType.WriteThoughtsContentType_BOOK);
                                    writeBookthoughtsIntent.putExtra("objId", _bookDetailBean.getId());
                                    writeBookthoughtsIntent.putExtra("comeFrom", _type);
                                    startActivity(writeBookthoughtsIntent);
                                } else {
                                    Intent writeBookthoughtsIntent = new Intent(BookDetailActivity.this,
                                            WriteThoughtsActivity1.class);
                                    writeBookthoughtsIntent.putExtra("objId", _bookDetailBean.getId());
                                    writeBookthoughtsIntent.putExtra("comeFrom", _userreadtaskbookid);
                                    writeBookthoughtsIntent.putExtra("sourceType", WriteThoughtsContentType.WriteThoughtsContentType_BOOK);
                                    startActivity(writeBookthoughtsIntent);
                                }
                            }
                        }
                    }
                    break;
                    case R.id.tab_quiz: {
                        if (_bookDetailBean != null) {
                            // A myexamId above 0 means the quiz was already taken, so its result
                            // page opens. The reading-task ids are added only when this screen
                            // came from a reading task.
                            if (_bookDetailBean.getMyexamId() > 0) {
                                Intent readTestIntent = new Intent(BookDetailActivity.this, ReadTestResultActivity.class);
                                readTestIntent.putExtra("lookurl", _bookDetailBean.getExamUrl());
                                readTestIntent.putExtra("ReadTitle", _bookDetailBean.getName());
                                readTestIntent.putExtra("ShareUrl", _bookDetailBean.getShareUrl());
                                readTestIntent.putExtra("imageUrl", _bookDetailBean.getImg_url());
                                readTestIntent.putExtra("mytestId", _bookDetailBean.getMyexamId());
                                if (_userreadtaskbookid > 0) {

                                    readTestIntent.putExtra("userreadtaskbookid", _userreadtaskbookid);
                                    readTestIntent.putExtra("bookId", _bookDetailBean.getId());
                                }

                                startActivity(readTestIntent);
                            } else {
                                if (_bookDetailBean.getId() == 0) {
                                    T.showShort(BookDetailActivity.this, "对不起本书已经下架");
                                    break;
                                }
                                // The dialog is shown first and its window content is replaced
                                // afterwards, so the custom layout replaces the default layout
                                // that AlertDialog puts in place when it is first shown.
                                final AlertDialog dialog = new AlertDialog.Builder(BookDetailActivity.this, R.style.dialog).create();
                                dialog.show();
                                // An isChuzhong value of 1 chooses the second tip layout. Both
                                // layouts must contain btn_go_test, or the lookup below returns
                                // null.
                                if (_bookDetailBean.getIsChuzhong() == 1) {
                                    dialog.getWindow().setContentView(R.layout.dialog_book_test_tip2);
                                } else {
                                    dialog.getWindow().setContentView(R.layout.dialog_book_test_tip);
                                }
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.getWindow().findViewById(R.id.btn_go_test).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Outside a reading task the normal test list opens.
                                        // Inside one, the reading-task test opens and also
                                        // receives the task book id. Both receive the bean's id
                                        // and its comeFrom.
                                        if (_userreadtaskbookid <= 0) {
                                            Intent testListIntent = new Intent(BookDetailActivity.this, BookTestActivity.class);
                                            testListIntent.putExtra("bookId", _bookDetailBean.getId());
                                            testListIntent.putExtra("comeFrom", _bookDetailBean.getComeFrom());
                                            startActivity(testListIntent);
                                        } else {
                                            Intent testListIntent = new Intent(BookDetailActivity.this, ReadingtaskTestActivity.class);
                                            testListIntent.putExtra("bookId", _bookDetailBean.getId());
                                            testListIntent.putExtra("comeFrom", _bookDetailBean.getComeFrom());
                                            testListIntent.putExtra("userreadtaskbookid", _userreadtaskbookid);
                                            startActivity(testListIntent);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
            }
        };

        _btn_bkdt_freerd.setOnClickListener(listener);
        _martCartBtn.setOnClickListener(listener);

        // Fetches the cart count, then redraws the badge on both success and failure. After a
        // failure the badge shows whatever count GlobalContext already holds.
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

        findViewById(R.id.backBtn).setOnClickListener(listener);
        bookdetail_brief.setOnClickListener(listener);
        bookdetail_comment.setOnClickListener(listener);
        bookdetail_atritcle.setOnClickListener(listener);
        _tab_collection.setOnClickListener(listener);
        _tab_thought.setOnClickListener(listener);
        _tab_quiz.setOnClickListener(listener);
        tab_add.setOnClickListener(listener);

        // Keeps the header highlight in step when the user swipes pages. Clicking a header row
        // only moves the pager, and this callback then updates the highlight.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageSelected(position, bookdetail_brief, bookdetail_comment, bookdetail_atritcle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // Highlights the brief row before any data or adapter exists. This matches the pager's
        // first page once it is filled.
        setPageSelected(0, bookdetail_brief, bookdetail_comment, bookdetail_atritcle);

        // Passes false so the reply builds the full screen, not just the quiz tab.
        getData(_bookId, _type, false);
    }

    /**
     * isCollection true adds the book to the collection and false removes it. A missing or
     * unparsable reply gives a failure toast. A reply that is not ok shows the server's message. A
     * network failure shows nothing and leaves the state unchanged.
     */
    private void collcetionBtnClicked(final boolean isCollection, final int bookId, final int comeFrom) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {

                String result = msg.getData().getString("info");
                CommentResult commentResult = null;
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentResult>() {
                    }.getType();
                    commentResult = gson.fromJson(result, type);
                }

                if (commentResult == null) {
                    T.showShort(BookDetailActivity.this, isCollection ? "收藏失败" : "取消收藏失败");
                } else if (commentResult.isOk()) {
                    T.showShort(BookDetailActivity.this, isCollection ? "收藏成功" : "取消收藏成功");
                    // The local flag is changed only after the server confirms the change. The tab
                    // then shows the new state, and the event tells other screens about the book's
                    // id.
                    if (_tab_collection != null) {
                        _bookDetailBean.setIsCollect(isCollection ? 1 : 0);
                        updateCollectionTab(isCollection);
                        // The event's flag is the opposite of isCollection. For example, a
                        // successful add posts false.
                        EventBus.getDefault().post(new MyCollectionChangedEvent(_bookDetailBean.getId(), isCollection ? false : true));
                    }
                } else {
                    T.showShort(BookDetailActivity.this, commentResult.getMsg());
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("comeFrom", String.valueOf(comeFrom));
        // Both endpoints receive the same two parameters. Only the server action differs.
        if (isCollection) {
            new OkHttp3ClientMgr(this, ServerAction.AddBookCollect, params, handler, 0);
        } else {
            new OkHttp3ClientMgr(this, ServerAction.DeleteBookCollect, params, handler, 0);
        }
    }

    /**
     * Highlights exactly one of the three rows for index 0, 1 or 2. Any other index leaves all
     * three rows as they were.
     */
    private void setPageSelected(int index, TitleRowView bookdetail_brief, TitleRowView bookdetail_comment, TitleRowView bookdetail_atritcle) {
        if (index == 0) {
            bookdetail_brief.setBookStoreTitleRowItemSelected(true);
            bookdetail_comment.setBookStoreTitleRowItemSelected(false);
            bookdetail_atritcle.setBookStoreTitleRowItemSelected(false);
        } else if (index == 1) {
            bookdetail_brief.setBookStoreTitleRowItemSelected(false);
            bookdetail_comment.setBookStoreTitleRowItemSelected(true);
            bookdetail_atritcle.setBookStoreTitleRowItemSelected(false);
        } else if (index == 2) {
            bookdetail_brief.setBookStoreTitleRowItemSelected(false);
            bookdetail_comment.setBookStoreTitleRowItemSelected(false);
            bookdetail_atritcle.setBookStoreTitleRowItemSelected(true);
        }
    }


    /**
     * isRefersh passes through the handler to handleRequestResult. A failed request calls it with
     * null, so any bean already loaded is shown again. Any exception thrown while handling is
     * caught and ignored, so a bad reply leaves the screen partly filled with no message.
     */
    private void getData(int bookId, int type, final boolean isRefersh) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                try {
                    handleRequestResult(msg.getData().getString("info"), isRefersh);
                } catch (Throwable e) {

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

        Map<String, String> params = new HashMap<>();
        // Only entries with comeFrom 1 send comeFrom and noticeId. Every other entry sends just
        // bookId and type.
        if (comeFrom == 1) {
            params.put("bookId", String.valueOf(bookId));
            params.put("type", String.valueOf(type));
            params.put("comeFrom", String.valueOf(comeFrom));
            params.put("noticeId", String.valueOf(noticeId));
        } else {
            params.put("bookId", String.valueOf(bookId));
            params.put("type", String.valueOf(type));
        }

        new OkHttp3ClientMgr(this, ServerAction.GetBookDetailShow, params, handler, 0);
    }

    /**
     * Parses the reply's "book" member into _bookDetailBean. On a refresh it updates only the quiz
     * tab. Otherwise it fills the header and prices, builds the fragment list and adapter, sets
     * the tabs and passes the bean to the first two pages.
     */
    private void handleRequestResult(String result, final boolean isRefersh) {
        // Skips all work once the activity is finishing, so no views are touched and no fragments
        // are added after the user leaves.
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A parse error, or a missing "book" member, is ignored. _bookDetailBean then
                    // keeps its earlier value, which may be null.
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();

                        Type type = new TypeToken<BookDetailBean>() {
                        }.getType();
                        _bookDetailBean = gson.fromJson(object.getString("book"), type);
                    }
                } catch (Throwable e) {

                }
            }

            // A refresh comes from a BookTestChangedEvent without a result URL. Only the quiz tab
            // visibility and state change, and the pager and adapter stay as they are.
            if (_bookDetailBean != null) {
                if (isRefersh) {
                    if (_bookDetailBean.getIsTest() > 0) {
                        _tab_quiz.setVisibility(View.GONE);
                    } else {
                        _tab_quiz.setVisibility(View.VISIBLE);
                        updateQuizTab(_bookDetailBean.getMyexamId() > 0);
                    }
                    return;
                }
                // The same cover URL loads twice: blurred into the background and plain into the
                // cover image. Only the cover has a placeholder.
                Glide.with(this)
                        .load(_bookDetailBean.getImg_url())
                        .bitmapTransform(new BlurTransformation(this, 5, 3))
                        .into(iv_bg);
                Glide.with(this)
                        .load(_bookDetailBean.getImg_url())
                        .placeholder(R.drawable.book_default)
                        .into(_book_pic);
                _btn_bkdt_freerd.setVisibility(TextUtils.isEmpty(_bookDetailBean.getFilePath()) ? View.GONE : View.VISIBLE);
                _book_name.setText(_bookDetailBean.getName());
                _bookdet_flower.setText(String.valueOf(_bookDetailBean.getFlower_number()));
                _book_readCount.setText(Utility.formatReaderCount(_bookDetailBean.getRead_number()));
                _academic.setText(Html.fromHtml(String.format(getString(R.string.book_readinggrade), _bookDetailBean.getGradeName())));
                LinearLayout tabPanel = (LinearLayout) findViewById(R.id.tabPanel);

                // The brief page is always first in the list. That is why index 0 can be cast to
                // FragmentBookBrief further down.
                ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
                FragmentBookBrief bookBrief = new FragmentBookBrief();
                bookBrief.setSource(_type, _bookDetailBean.getCreateType());
                fragmentList.add(bookBrief);

                // When the book's comeFrom is 1, all price views and the add-to-cart tab are
                // hidden. Only a createType of 0 then gets the like and flower counts, the header
                // rows and the comment and article pages. Any other createType leaves the pager
                // with the brief page alone.
                if (_bookDetailBean.getComeFrom() == 1) {
                    _leaguetip.setVisibility(View.INVISIBLE);
                    _leaguePrice.setVisibility(View.INVISIBLE);
                    _discountPrice.setVisibility(View.GONE);
                    _discountPrice.setVisibility(View.GONE);
                    _originnalPrice.setVisibility(View.GONE);
                    _discount.setVisibility(View.GONE);
                    if (_bookDetailBean.getCreateType() == 0) {
                        _likeBtn.setText(String.valueOf(_bookDetailBean.getGoodCount()));
                        _likeBtn.setVisibility(View.VISIBLE);
                        _bookdet_flower.setVisibility(View.VISIBLE);
                        tabPanel.setVisibility(View.VISIBLE);
                        FragmentBookComment comment = new FragmentBookComment();
                        comment.setSource(_bookId, _type);
                        fragmentList.add(comment);
                        FragmentBookArticle bookArticle = new FragmentBookArticle();
                        bookArticle.setSource(_bookId, _type);
                        fragmentList.add(bookArticle);
                    } else {
                        _likeBtn.setVisibility(View.GONE);
                        _bookdet_flower.setVisibility(View.GONE);
                        tabPanel.setVisibility(View.GONE);
                    }
                    findViewById(R.id.tab_add).setVisibility(View.GONE);
                } else {
                    _likeBtn.setText(String.valueOf(_bookDetailBean.getGoodCount()));
                    _likeBtn.setVisibility(View.VISIBLE);
                    _bookdet_flower.setVisibility(View.VISIBLE);
                    findViewById(R.id.tab_add).setVisibility(View.VISIBLE);
                    tabPanel.setVisibility(View.VISIBLE);
                    // The member price is shown only when it is above 0 and the stored user flag
                    // is "2". Otherwise its label and value are set invisible, so they still take
                    // up their space.
                    if (_bookDetailBean.getVipPrice() > 0 && "2".equalsIgnoreCase(new UserSP(this).getIsvipSign())) {
                        _leaguetip.setVisibility(View.VISIBLE);
                        _leaguePrice.setVisibility(View.VISIBLE);
                        _leaguePrice.setText(Utility.formatPrice(_bookDetailBean.getVipPrice()));
                    } else {
                        _leaguetip.setVisibility(View.INVISIBLE);
                        _leaguePrice.setVisibility(View.INVISIBLE);
                    }

                    // For example, a discount price of 12.5 formats to "12.50" and splits into
                    // "12" and "50". The resource format then receives "￥", "12" and ".50". If the
                    // split does not give two parts, the text is left unchanged.
                    String price = String.format("%.2f", _bookDetailBean.getDiscountPrice());
                    int length = price.length();
                    if (price != null) {
                        String[] prices = price.split("\\.");
                        if (prices.length == 2) {
                            _discountPrice.setText(Html.fromHtml(String.format(getString(R.string.book_price_format), "￥", prices[0], "." + prices[1])));
                        }
                    }
                    _discountPrice.setVisibility(View.VISIBLE);
                    _originnalPrice.setVisibility(View.VISIBLE);
                    _discount.setVisibility(View.VISIBLE);
                    _originnalPrice.setPrice("原价", _bookDetailBean.getPrice());
                    _discount.setText(Utility.formatDiscount(_bookDetailBean.getDiscount()));
                    FragmentBookComment comment = new FragmentBookComment();
                    comment.setSource(_bookId, _type);
                    fragmentList.add(comment);

                    FragmentBookArticle bookArticle = new FragmentBookArticle();
                    bookArticle.setSource(_bookId, _type);
                    fragmentList.add(bookArticle);
                }

                // A new adapter is built on every full load. Each call creates new fragment
                // instances for the pager.
                viewpager = (ViewPager) findViewById(R.id.viewpager);
                _adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
                viewpager.setAdapter(_adapter);


                // Each tab starts from the loaded flags. A test flag above 0 hides the quiz tab
                // completely, and otherwise the tab shows whether a quiz result exists.
                updateCollectionTab(_bookDetailBean.getIsCollect() > 0);
                updateThoughtTab(_bookDetailBean.getFeelId() > 0);
                if (_bookDetailBean.getIsTest() > 0) {
                    _tab_quiz.setVisibility(View.GONE);
                } else {
                    _tab_quiz.setVisibility(View.VISIBLE);
                    updateQuizTab(_bookDetailBean.getMyexamId() > 0);
                }

                // The title view inside the quiz tab is recoloured together with the tab's
                // background when the quiz is disabled.
                TextView title = (TextView) _tab_quiz.findViewById(R.id.title);
                // Books with a GradeId below 7 need at least 10 questions, and all higher grades
                // need at least 50. With fewer, the quiz tab is disabled and greyed, and the
                // no-question note is shown. For example, GradeId 8 with 30 questions is disabled,
                // while GradeId 3 with 12 is enabled.
                if (_bookDetailBean.GradeId < 7) {//小学
                    if (_bookDetailBean.QuestionCount < 10) {//小于十道题
                        tv_no_question.setVisibility(View.VISIBLE);
                        _tab_quiz.setEnabled(false);
                        _tab_quiz.setBackgroundResource(R.color.color_dcdcdc1);
                        title.setTextColor(getResources().getColor(R.color.color_999999));
                    } else {
                        tv_no_question.setVisibility(View.GONE);
                        _tab_quiz.setEnabled(true);
                        _tab_quiz.setBackgroundResource(R.color.color_FA6C51);
                        title.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (_bookDetailBean.GradeId > 6) {
                    if (_bookDetailBean.QuestionCount < 50) {//小于五十道题
                        tv_no_question.setVisibility(View.VISIBLE);
                        _tab_quiz.setEnabled(false);
                        _tab_quiz.setBackgroundResource(R.color.color_dcdcdc1);
                        title.setTextColor(getResources().getColor(R.color.color_999999));
                    } else {
                        tv_no_question.setVisibility(View.GONE);
                        _tab_quiz.setEnabled(true);
                        _tab_quiz.setBackgroundResource(R.color.color_FA6C51);
                        title.setTextColor(getResources().getColor(R.color.white));
                    }

                }
            }

            // This runs after a full load, because a refresh returns earlier. It also runs when
            // the reply failed but an adapter already exists, and then passes the current bean on
            // again. The bean goes to the brief page and, when a second page exists, to the
            // comment page.
            if (_adapter != null) {
                FragmentBookBrief brief = (FragmentBookBrief) _adapter.getItem(0);
                brief.setData(_bookDetailBean);
                if (_adapter.getCount() > 1) {
                    FragmentBookComment bookComment = (FragmentBookComment) _adapter.getItem(1);
                    bookComment.setData(_bookDetailBean);

                    // An isComment extra opens the comment page directly. This applies only when
                    // that page exists, so a brief-only book stays on the brief page.
                    if (getIntent().hasExtra("isComment")) {
                        viewpager.setCurrentItem(1);
                    }
                }
            }
        }
    }

    /**
     * The collection tab shows a collected or not-collected title and icon. Both the load path and
     * the collect reply call this with the bean's current flag.
     */
    private void updateCollectionTab(boolean isCollection) {
        if (isCollection) {
            _tab_collection.setTitle(R.string.bookdetail_tab_collected);
            _tab_collection.setIcon(R.drawable.icon_bkdt_collected);
        } else {
            _tab_collection.setTitle(R.string.bookdetail_tab_collection);
            _tab_collection.setIcon(R.drawable.btn_bkdt_collect);
        }
    }

    /**
     * Posts the change to the tab's message queue, so the title and icon update after the current
     * main-thread work finishes. This applies both when called from a reply and from an event.
     */
    private void updateQuizTab(final boolean hasPass) {
        _tab_quiz.post(new Runnable() {
            @Override
            public void run() {
                if (hasPass) {
                    _tab_quiz.setTitle(R.string.bookdetail_tab_quiteed);
                    _tab_quiz.setIcon(R.drawable.btn_bkdt_quiz_finished);
                } else {
                    _tab_quiz.setTitle(R.string.bookdetail_tab_quit);
                    _tab_quiz.setIcon(R.drawable.btn_bkdt_quiz);
                }
            }
        });
    }

    /**
     * The thought tab shows whether a thought exists for this book. The load path and
     * WriteThoughtsEvent both call this.
     */
    private void updateThoughtTab(boolean has) {
        if (has) {
            _tab_thought.setTitle(R.string.bookdetail_tab_thougthed);
            _tab_thought.setIcon(R.drawable.btn_bkdt_thought_finished);
        } else {
            _tab_thought.setTitle(R.string.bookdetail_tab_thougth);
            _tab_thought.setIcon(R.drawable.btn_bkdt_thought);
        }
    }

    /**
     * Adds a signed delta to the like count and clamps the result at 0. For example, a count of 0
     * with a delta of -1 stays at 0. Nothing happens before the bean has loaded.
     */
    public void addGoodCount(int count) {
        if (_bookDetailBean != null) {
            int realCount = _bookDetailBean.getGoodCount() + count;
            realCount = realCount < 0 ? 0 : realCount;
            _bookDetailBean.setGoodCount(realCount);
            _likeBtn.setText(String.valueOf(realCount));
        }
    }

    /**
     * The badge shows at most 99. For example, 150 items show "99". A count of 0 or less clears
     * the title and uses the plain icon.
     */
    public void updateShopCarBtn() {
        int shopCarCount = GlobalContext.getInstance().getShopCarCount();
        if (shopCarCount > 0) {
            shopCarCount = shopCarCount > 99 ? 99 : shopCarCount;
            _martCartBtn.setTitle(String.valueOf(shopCarCount));
            _martCartBtn.setIcon(R.drawable.btn_nav_mart_cart_new);
        } else {
            _martCartBtn.setTitle("");
            _martCartBtn.setIcon(R.drawable.btn_nav_mart_cart);
        }
    }

    /**
     * view is the add-to-cart tab. It stays disabled while the warning dialog or popup is open, so
     * repeated taps cannot open a second one. Every dismiss path and the confirm button enable it
     * again.
     */
    private void showShopCarBuyPop(final View view) {
        if (_bookDetailBean == null) {
            return;
        }
        if (!view.isEnabled()) {
            return;
        }
        if (_bookDetailBean.getId() == 0) {
            T.showShort(this, "对不起本书已经下架");
            return;
        }
        view.setEnabled(false);
        // Only a stock of exactly 0 shows the warning dialog. Any other value, including a
        // negative one, goes on to the quantity popup.
        if (_bookDetailBean.getStock() == 0) {
            final SweetAlertDialog sd = new SweetAlertDialog(BookDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
            sd.setTitleText("提示");
            sd.setContentText(("库存已为0"));
            sd.setConfirmText("确定");
            sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    view.setEnabled(true);
                }
            });
            sd.show();
        } else {

            final BottomPopupOption bottomPopupOption = new BottomPopupOption(this);
            View conetnetVeiw = LayoutInflater.from(this).inflate(R.layout.pop_bookdetail_addshopcar, null);

            ImageView book_pic = (ImageView) conetnetVeiw.findViewById(R.id.book_pic);
            TextView book_name = (TextView) conetnetVeiw.findViewById(R.id.book_name);
            TextView discountPrice = (TextView) conetnetVeiw.findViewById(R.id.discountPrice);
            TextView stock = (TextView) conetnetVeiw.findViewById(R.id.stock);

            final ImageView count_delete = (ImageView) conetnetVeiw.findViewById(R.id.count_delete);
            final TextView count = (TextView) conetnetVeiw.findViewById(R.id.count);
            final ImageView count_add = (ImageView) conetnetVeiw.findViewById(R.id.count_add);

            Glide.with(this)
                    .load(_bookDetailBean.getImg_url())
                    .placeholder(R.drawable.book_default)
                    .centerCrop()
                    .into(book_pic);

            book_name.setText(_bookDetailBean.getName());
            // In the popup, member users always see the member price, even when it is 0. The
            // header shows it only when it is above 0.
            if ("2".equalsIgnoreCase(new UserSP(this).getIsvipSign())) {
                discountPrice.setText(Utility.formatPrice(_bookDetailBean.getVipPrice()));
            } else {
                discountPrice.setText(Utility.formatPrice(_bookDetailBean.getDiscountPrice()));
            }
            stock.setText(String.format("库存：%d", _bookDetailBean.getStock()));

            // The quantity starts at 1 when more than one copy is in stock, and otherwise at the
            // stock itself. The plus button is enabled only if it can raise the quantity, and the
            // minus button starts disabled because the quantity cannot go below 1.
            if (_bookDetailBean.getStock() > 1) {
                _currentGoodsGount = 1;
                count_add.setEnabled(true);
            } else {
                _currentGoodsGount = _bookDetailBean.getStock();
                count_add.setEnabled(false);
            }

            count.setText(String.valueOf(_currentGoodsGount));
            count_delete.setEnabled(false);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.count_delete:
                            // The quantity never drops below 1. Reaching 1 disables minus, and any
                            // decrease enables plus again.
                            if (_currentGoodsGount > 1) {
                                _currentGoodsGount = _currentGoodsGount - 1;
                                count.setText(String.format("%d", _currentGoodsGount));

                                if (_currentGoodsGount == 1) {
                                    count_delete.setEnabled(false);
                                }
                                count_add.setEnabled(true);
                            }
                            break;
                        case R.id.count_add:
                            // The quantity never goes above stock. With a stock of 3, for example,
                            // one tap moves 1 to 2 and enables minus, and a second tap moves 2 to
                            // 3 and disables plus.
                            if (_currentGoodsGount < _bookDetailBean.getStock()) {
                                _currentGoodsGount = _currentGoodsGount + 1;
                                count.setText(String.format("%d", _currentGoodsGount));

                                if (_currentGoodsGount == _bookDetailBean.getStock()) {
                                    count_add.setEnabled(false);
                                }

                                if (_currentGoodsGount > 1) {
                                    count_delete.setEnabled(true);
                                }
                            }
                            break;
                        case R.id.okBtn:
                            // This catches a quantity started from a non-positive stock, so
                            // nothing is sent to the cart request.
                            if (_currentGoodsGount <= 0) {
                                T.showShort(BookDetailActivity.this, "库存已为0");
                                break;
                            }
                            // Dismissing the popup fires its dismiss listener, which enables the
                            // tab as well. The explicit setEnabled below repeats that.
                            bottomPopupOption.dismiss();

                            addItemToShoppCar(_bookDetailBean.getId(), _currentGoodsGount);
                            view.setEnabled(true);
                            break;
                    }
                }
            };

            count_delete.setOnClickListener(listener);
            count_add.setOnClickListener(listener);
            conetnetVeiw.findViewById(R.id.okBtn).setOnClickListener(listener);

            bottomPopupOption.showPopView(conetnetVeiw, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setEnabled(true);
                }
            });
        }
    }

    /**
     * On an ok reply, the global cart count takes the server's number and the badge redraws. The
     * posted UpdateShoppingCartEvent also reaches this activity's own handler. Any other reply
     * shows an error dialog with the server message, or an empty message when nothing was parsed.
     * A network failure shows nothing.
     */
    private void addItemToShoppCar(int bookId, int number) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                Gson gson = new Gson();
                Type type = new TypeToken<CommentResult>() {
                }.getType();
                // Gson returns null for a null string. A missing info string therefore goes to the
                // error dialog branch.
                CommentResult commentResult = gson.fromJson(info, type);
                if (commentResult != null && commentResult.isOk()) {
                    GlobalContext.getInstance().setShopCarCount(commentResult.getNumberCount());
                    updateShopCarBtn();
                    EventBus.getDefault().post(new UpdateShoppingCartEvent(""));

                    final SweetAlertDialog sd = new SweetAlertDialog(BookDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("成功加入购物车");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    final SweetAlertDialog sd = new SweetAlertDialog(BookDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText(commentResult == null ? "" : commentResult.getMsg());
                    sd.setConfirmText("确定");
                    sd.show();
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("number", String.valueOf(number));

        new OkHttp3ClientMgr(this, ServerAction.AddItemToShoppingCar, params, handler, 0);
    }

    /**
     * The quantity chosen in the cart popup. Each time the popup opens it is reset from the stock,
     * so an earlier popup's value never carries over.
     */
    private int _currentGoodsGount = 1;

    @Override
    protected void onDestroy() {
        // Drops the adapter reference before the base class finishes destroying the activity.
        _adapter = null;
        super.onDestroy();
    }

    /**
     * Both cart events only redraw the badge from GlobalContext's stored count. Neither one
     * fetches the count again.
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
     * Applies only to this screen's book. The new feelId is stored on the bean, so the next
     * thought-tab click opens the existing thought instead of the editor.
     */
    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        if (_bookDetailBean != null && event != null) {
            if (_bookDetailBean.getId() == event.getBookId()) {
                _bookDetailBean.setFeelId(event.getFeelId());
                updateThoughtTab(event.getFeelId() > 0);
            }
        }
    }

    /**
     * A result URL in the event updates the bean's exam fields and marks the quiz as taken without
     * a request. Without one, the detail is fetched again in refresh mode, which replaces the bean
     * but redraws only the quiz tab.
     */
    @Subscribe
    public void onEventMainThread(BookTestChangedEvent event) {
        if (_bookDetailBean != null && event != null) {
            if (_bookDetailBean.getId() == event.getBookId()) {
                if (!Utility.isEmpty(event.getLookurl())) {
                    _bookDetailBean.setMyexamId(event.getMyexamId());
                    _bookDetailBean.setExamUrl(event.getLookurl());
                    _bookDetailBean.setShareUrl(event.getShareUrl());
                    updateQuizTab(true);
                } else {
                    getData(_bookId, _type, true);
                }
            }
        }
    }
    /**
     * Ends the analytics page timing started in onCreate. It uses the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(mContext, "书籍详情");
    }
}
