/*
 * Two-tab course screen. A ViewPagerFixed holds two HomeDetailFragment pages, and two TitleRowView
 * tabs are kept in step with it. A tab click moves the pager, and every page change, whether from
 * a swipe or a click, reaches setPageSelected through onPageSelected, which highlights one tab.
 * The search field and the voice icon both open SearchActivity instead of accepting typing. The
 * first tab also drops a popup window below itself.
 */
package com.pelnevo.evaluations.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.SearchActivity;
import com.pelnevo.evaluations.activity.home.HomeDetailFragment;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.TitleRowView;
import com.pelnevo.evaluations.ui.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends EventFragment{

    private EditText bookmarkEdit;
    private ImageView imgVoice;
    private ImageView imgSearch;
    private RelativeLayout relativeLayout;
    private TitleBar titleBar;
    private TitleRowView bookstoreTab1;
    private TitleRowView bookstoreTab2;
    private ViewPagerFixed viewpager;


    /**
     * The order of fragmentList fixes the page positions: studyFragment is 0 and writeFragment is
     * 1. These match bookstoreTab1 and bookstoreTab2 in the click handler and in setPageSelected.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private HomeDetailFragment studyFragment = new HomeDetailFragment();
    private HomeDetailFragment writeFragment = new HomeDetailFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated in onCreate without being attached, so initView can find and wire
        // the views before the fragment's view is requested.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_course, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        imgSearch = (ImageView)findViewById(R.id.img_search);
        bookmarkEdit = (EditText)findViewById(R.id.bookmarkEdit);
        imgVoice = (ImageView)findViewById(R.id.img_voice);
        bookstoreTab1 = (TitleRowView)findViewById(R.id.bookstore_tab1);
        bookstoreTab2 = (TitleRowView)findViewById(R.id.bookstore_tab2);
        viewpager = (ViewPagerFixed)findViewById(R.id.viewpager);

        //setup data view
        bookmarkEdit.setKeyListener(null);
        // One listener serves all four views and chooses its action by view id; any other id falls
        // through and does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext();
                switch (v.getId()) {
                    case R.id.img_voice:
                        v.getContext().startActivity(new Intent(v.getContext(), SearchActivity.class));
                        break;
                    case R.id.bookmarkEdit:
                        v.getContext().startActivity(new Intent(v.getContext(), SearchActivity.class));
                        break;
                    case R.id.bookstore_tab1:
                        viewpager.setCurrentItem(0);
                        // Tab 1 shows a new popup on every click, even when page 0 is already
                        // showing.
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

        studyFragment.setCategorySourceId(R.string.course_study);
        writeFragment.setCategorySourceId(R.string.course_write);
        fragmentList.add(studyFragment);
        fragmentList.add(writeFragment);
        // The pages are nested inside this fragment, so they use the child fragment manager rather
        // than the activity's.
        MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewpager.setAdapter(adapter);
        // Sets the first tab's highlight directly, because attaching the adapter shows page 0
        // without calling onPageSelected.
        setPageSelected(0);
        getData();
    }

    private void showPopupWindow(View v) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.course_pop_window, null);
        ListView listView = (ListView)contentView.findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.item_popupwindow);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width PopupWindow的宽度
        // 参数3：height PopupWindow的高度
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

        // 设置PopupWindow是否能响应点击事件
        window.setTouchable(true);

        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popwin", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 设置PopupWindow的背景
        window.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.back_green));

        // 设置好参数之后再show

        window.showAsDropDown(v);
    }


    private void getData() {
    }

    /**
     * Only positions 0 and 1 change the tabs; any other position leaves both highlights as they
     * are.
     */
    private void setPageSelected(int selectedPosition) {  //标签选中状态
        if (selectedPosition == 0) {
            bookstoreTab1.setBookStoreTitleRowItemSelected(true);
            bookstoreTab2.setBookStoreTitleRowItemSelected(false);
        } else if (selectedPosition == 1) {
            bookstoreTab1.setBookStoreTitleRowItemSelected(false);
            bookstoreTab2.setBookStoreTitleRowItemSelected(true);
        }
    }
}
