/*
 * Shows a title bar whose back icon closes the screen, and puts a MyReadFragment into the frame
 * layout below it.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ui.TitleBar;

public class MyReadActivity extends EventActivity {
    private FrameLayout frameLayout;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_myread);

        setTCPageName("我读过的");
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        titleBar.setTitle(getResources().getString(R.string.book_fragment_me));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyReadActivity.this.finish();
            }
        });
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);

        FragmentManager manager = getSupportFragmentManager();
        MyReadFragment myReadFragment = new MyReadFragment();
        // The fragment receives the same category source id that the bookstore tab uses, and it
        // replaces anything already in frame_layout.
        myReadFragment.setCategorySourceId(R.string.bookstore_tab1);
        manager.beginTransaction().replace(R.id.frame_layout, myReadFragment).commit();
    }
}
