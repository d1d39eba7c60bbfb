/*
 * Holds a two-page pager, a category bookstore and a book sheet, switched by two tab buttons whose
 * styling follows the selected page both on click and on swipe. The search icon and scanner result
 * events open SearchActivity, and an IntentEvent jumps to the book sheet page. A red hint dot on
 * the second tab is driven by the unread count in the latest BookSheetUnReadEvent.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnevo.common.jpush.eventbus.MsgComePushEvent;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.eventbus.BookSheetUnReadEvent;
import com.pelnevo.evaluations.eventbus.IntentEvent;
import com.pelnevo.evaluations.eventbus.ScannerResultEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.ViewPagerFixed;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class FragmentBookStore extends EventFragment {

    /**
     * The first button selects pager position 0 and the second selects position 1.
     */
    private Button _bookStoreTab, _schoolRecommendation;
    private ImageView iv_search;
    private View mRmdRedHintView;

    /**
     * Latest unread event received; null until one arrives, which keeps the hint dot hidden.
     */
    private BookSheetUnReadEvent mBookSheetUnReadEvent;
    public ViewPagerFixed viewpager;

    LinearLayout ll_book_store;
    public FragmentCategoryBookStore bookStoreFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated in onCreate so initView can find its views immediately;
        // attachToRoot is false, so the activity's viewpager only supplies layout params.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_book_store, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);

        initView();

        setTCPageName("分级书库");
    }

    private void initView() {
        ll_book_store = (LinearLayout) findViewById(R.id.ll_book_store);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        _bookStoreTab = (Button) findViewById(R.id.bookstore_tab1);
        _schoolRecommendation = (Button) findViewById(R.id.bookstore_tab2);
        mRmdRedHintView = (View) findViewById(R.id.view_rmd_red_hint);
        mRmdRedHintView.setVisibility(View.GONE);

        viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                switch (v.getId()) {
                    case R.id.bookstore_tab1:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.bookstore_tab2:
                        viewpager.setCurrentItem(1);
                        break;
                    case R.id.iv_search:
                        context.startActivity(new Intent(context, SearchActivity.class));
                        break;
                    default:
                        break;
                }
            }
        };
        _bookStoreTab.setOnClickListener(clickListener);
        _schoolRecommendation.setOnClickListener(clickListener);
        iv_search.setOnClickListener(clickListener);

        // Selecting a page, by swipe or by setCurrentItem, restyles the tab buttons through
        // setPageSelected.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // List order fixes the positions: 0 is the category bookstore and 1 is the book sheet,
        // which the click handler and setPageSelected rely on.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        bookStoreFragment = new FragmentCategoryBookStore();
        bookStoreFragment.setCategorySourceId(R.string.bookstore_tab1);

        fragments.add(bookStoreFragment);
        fragments.add(new FragmentBookSheet());
        // Child fragment manager, because the pages are nested inside this fragment.
        viewpager.setAdapter(new MFragmentPagerAdapter(getChildFragmentManager(), fragments));
        // The pager starts at position 0 without firing onPageSelected, so the first tab is styled
        // here.
        setPageSelected(0);

        // The stored message flag sets the dot first, but the unread-event check below runs after
        // it and decides the final visibility.
        UserSP userSP = new UserSP(getActivity());
        if ("1".equals(userSP.getHasMessage()))
            mRmdRedHintView.setVisibility(View.VISIBLE);
        else mRmdRedHintView.setVisibility(View.GONE);

        // The dot shows only when a stored event has an unReadCount above 0.
        if(null == mBookSheetUnReadEvent || (null != mBookSheetUnReadEvent && mBookSheetUnReadEvent.unReadCount <= 0))
                mRmdRedHintView.setVisibility(View.GONE);
        else  mRmdRedHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Positions other than 0 or 1 leave both buttons unchanged.
     */
    private void setPageSelected(int position) {
        if (position == 0) {
            _bookStoreTab.setBackgroundResource(R.drawable.round_check_botton_green);
            _bookStoreTab.setTextColor(Color.WHITE);
            _schoolRecommendation.setBackgroundColor(Color.TRANSPARENT);
            _schoolRecommendation.setTextColor(Color.parseColor("#89C693"));
        } else if (position == 1) {
            _schoolRecommendation.setBackgroundResource(R.drawable.round_check_botton_green);
            _schoolRecommendation.setTextColor(Color.WHITE);
            _bookStoreTab.setBackgroundColor(Color.TRANSPARENT);
            _bookStoreTab.setTextColor(Color.parseColor("#89C693"));
        }
    }

    @Subscribe
    public void onEventMainThread(ScannerResultEvent result) {
        // A scanner result opens search with the scanned text passed as the name extra; it is
        // ignored if the fragment has no activity.
        if (result == null) return;
        Activity context = getActivity();
        if (context == null) return;
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("name", result.getResult());
        context.startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(MsgComePushEvent event) {
    }

    @Subscribe
    public void onEventMainThread(BookSheetUnReadEvent bookSheetUnReadEvent) {
        mBookSheetUnReadEvent = bookSheetUnReadEvent;
        if(null == mBookSheetUnReadEvent || (null != mBookSheetUnReadEvent && mBookSheetUnReadEvent.unReadCount <= 0))
                mRmdRedHintView.setVisibility(View.GONE);
        else  mRmdRedHintView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventMainThread(IntentEvent event) {
        if (event == null) return;
        if(viewpager!=null){
            viewpager.setCurrentItem(1);
        }
    }
}
