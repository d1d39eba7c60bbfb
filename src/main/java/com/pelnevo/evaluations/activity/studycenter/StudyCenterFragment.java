/*
 * Builds a course screen with a title bar, a read-only search box, two tabs and a two-page pager.
 * Tapping the search box or the voice icon opens SearchActivity. Tapping a tab moves the pager,
 * and the first tab also drops a popup of five study options below itself. Picking an option
 * retitles the first tab, highlights that option and closes the popup. Page swipes and tab taps
 * both end in setPageSelected, which keeps the tab highlight in step with the current page index.
 */
package com.pelnevo.evaluations.activity.studycenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.SearchActivity;
import com.pelnevo.evaluations.activity.home.HomeDetailFragment;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the five popup options; the search box, voice icon and tabs
 * use a separate anonymous listener built in initView.
 */
public class StudyCenterFragment extends EventFragment implements View.OnClickListener {
    private ViewPagerFixed viewpager;//页卡内容
    private TitleBar titleBar;
    private RelativeLayout relativeLayout;
    private EditText bookmarkEdit;
    private TitleRowView bookstoreTab1, bookstoreTab2;
    private ImageView imgSearch;
    private ImageView imgVoice;

    /**
     * Pager pages in order: index 0 is Fragment1 and index 1 is Fragment2, matching the tab
     * positions handled in setPageSelected.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private HomeDetailFragment Fragment1 = new HomeDetailFragment();
    private WriteFragment Fragment2 = new WriteFragment();
    private TextView textView1, textView2, textView3, textView4, textView5;
    private PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's viewpager is passed only to supply layout parameters; attachToRoot is
        // false, so the view is not added to that parent here.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_studycenter,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        bookmarkEdit = (EditText) findViewById(R.id.bookmarkEdit);
        imgVoice = (ImageView) findViewById(R.id.img_voice);
        bookstoreTab1 = (TitleRowView) findViewById(R.id.bookstore_tab1);
        bookstoreTab2 = (TitleRowView) findViewById(R.id.bookstore_tab2);
        viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);

        titleBar.setTitle(getResources().getString(R.string.course));

        View popView = LayoutInflater.from(getContext()).inflate(R.layout.course_pop_window, null);
        // The last argument makes the popup focusable, so it takes focus while shown.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        textView1 = (TextView) popView.findViewById(R.id.course_study_text1);
        textView2 = (TextView) popView.findViewById(R.id.course_study_text2);
        textView3 = (TextView) popView.findViewById(R.id.course_study_text3);
        textView4 = (TextView) popView.findViewById(R.id.course_study_text4);
        textView5 = (TextView) popView.findViewById(R.id.course_study_text5);
        // Removing the key listener stops typing, so the box acts as a button that opens
        // SearchActivity on click.
        bookmarkEdit.setKeyListener(null);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bookmarkEdit:
                        v.getContext().startActivity(new Intent(v.getContext(), SearchActivity.class));
                        break;
                    case R.id.img_voice:
                        v.getContext().startActivity(new Intent(v.getContext(), SearchActivity.class));
                        break;
                    case R.id.bookstore_tab1:
                        viewpager.setCurrentItem(0);
                        // Tab 1 both switches to page 0 and opens the option popup anchored under
                        // the tapped tab.
                        showPopupWindow(v);
                        break;
                    case R.id.bookstore_tab2:
                        viewpager.setCurrentItem(1);
                        break;
                }
            }
        };
        bookmarkEdit.setOnClickListener(onClickListener);
        imgVoice.setOnClickListener(onClickListener);
        bookstoreTab1.setOnClickListener(onClickListener);
        bookstoreTab2.setOnClickListener(onClickListener);
        // The popup options go to this fragment's onClick, not to the anonymous listener above.
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);
        textView5.setOnClickListener(this);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        // Each page gets its category string resource id before it is added to the adapter.
        Fragment1.setCategorySourceId(R.string.course_study);
        Fragment2.setCategorySourceId(R.string.course_write);
        fragmentList.add(Fragment1);
        fragmentList.add(Fragment2);
        MFragmentPagerAdapter fragmentPagerAdapter = new MFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewpager.setAdapter(fragmentPagerAdapter);
        // Setting the adapter does not fire onPageSelected for the first page, so the tab
        // highlight for page 0 is set by hand.
        setPageSelected(0);
    }

    private void showPopupWindow(View view) {
        popupWindow.setTouchable(true);
        // The interceptor only logs and returns false, so touches still reach the popup's own
        // handling; it and the background are set again on every show.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup_touch", "onTouch : ");
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_tab));
        popupWindow.showAsDropDown(view);
    }

    //页卡切换的时候的TAB选中效果
    private void setPageSelected(int position) {
        // Only indices 0 and 1 change the tabs; any other position leaves the current highlight as
        // it was.
        if (position == 0) {
            bookstoreTab1.setBookStoreTitleRowItemSelected(true);
            bookstoreTab2.setBookStoreTitleRowItemSelected(false);
        } else if (position == 1) {
            bookstoreTab1.setBookStoreTitleRowItemSelected(false);
            bookstoreTab2.setBookStoreTitleRowItemSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Example: tapping course_study_text3 retitles tab 1 with course_study_text3, turns
        // textView3 green and the other four to the border color.
        switch (v.getId()) {
            case R.id.course_study_text1:
                bookstoreTab1.setTitle(R.string.course_study_text1);
                showTextColor(textView1);
                break;
            case R.id.course_study_text2:
                bookstoreTab1.setTitle(R.string.course_study_text2);
                showTextColor(textView2);
                break;
            case R.id.course_study_text3:
                bookstoreTab1.setTitle(R.string.course_study_text3);
                showTextColor(textView3);
                break;
            case R.id.course_study_text4:
                bookstoreTab1.setTitle(R.string.course_study_text4);
                showTextColor(textView4);
                break;
            case R.id.course_study_text5:
                bookstoreTab1.setTitle(R.string.course_study_text5);
                showTextColor(textView5);
                break;
        }
        // Runs after the switch for every click routed here, including an id outside the five
        // cases, so the popup always closes.
        popupWindow.dismiss();
    }

    /**
     * All five options are reset before the chosen one is colored; in the other order the
     * highlight would be overwritten, and this order leaves exactly one option green.
     */
    private void showTextColor(TextView textView){
        textView1.setTextColor(getResources().getColor(R.color.border));
        textView2.setTextColor(getResources().getColor(R.color.border));
        textView3.setTextColor(getResources().getColor(R.color.border));
        textView4.setTextColor(getResources().getColor(R.color.border));
        textView5.setTextColor(getResources().getColor(R.color.border));
        textView.setTextColor(getResources().getColor(R.color.default_green));
    }
}
