/*
 * Shows the image URLs from the "urls" intent extra as pages in a ViewPager, starting at the
 * "index" extra, with a 1-based "n/total" counter. Tapping a photo or the space around it closes
 * the screen. When "showDeleteBtn" is true, a title bar with a delete action appears; after the
 * user confirms, the current URL is removed from the list that the adapter shares. If anything was
 * deleted, finish returns the remaining list to the caller as "result" with RESULT_OK.
 */
package com.pelnevo.common.module.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.ImageShowAdapter;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.ui.ViewPagerFixed;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageShowActivity extends MRBaseActivity {


    /**
     * Set by the first deletion; finish attaches a result only when it is true.
     */
    private boolean _deleted = false;
    /**
     * Shared by reference with ImageShowAdapter, so removals here change the pager's data
     * directly.
     */
    private ArrayList<String> _urls;

    /**
     * Total shown after the slash in the counter; it is updated after each deletion.
     */
    private int _size;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_image_show);

        initView();
    }


    private void initView() {

        final ViewPagerFixed viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);

        _urls = getIntent().getStringArrayListExtra("urls");

        PhotoViewAttacher.OnPhotoTapListener _tapListener = new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                finish();
            }
        };



        final TextView pageCount = (TextView) findViewById(R.id.pageCount);
        _size = _urls.size();
        pageCount.setText(String.format("1/%d", _size));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so with 5 images, selecting position 2 shows "3/5".
                pageCount.setText(String.format("%d/%d", position + 1, _size));

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });


        final ImageShowAdapter  showAdapter = new ImageShowAdapter(_urls, _tapListener);
        viewpager.setAdapter(showAdapter);
        // A negative index is clamped to 0; an index past the end is left for ViewPager to handle.
        int index = getIntent().getIntExtra("index", 0);
        viewpager.setCurrentItem(index < 0 ? 0 : index);

        // The title bar and its delete action appear only when the caller passes showDeleteBtn as
        // true; otherwise the bar is hidden.
        boolean show = getIntent().getBooleanExtra("showDeleteBtn", false);
        final TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);

        if (show) {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setBackgroundColor(getResources().getColor(R.color.color_21282c));
            titlebar.setDividerColor(getResources().getColor(R.color.color_21282c));
            titlebar.setTitle("");
            titlebar.setLeftImageResource(R.drawable.icon_back);
            titlebar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titlebar.addAction(new TitleBar.ImageAction(R.drawable.btn_bkdt_comment_dlt) {
                @Override
                public void performAction(View view) {

                    // Deletion happens only after the user confirms in this warning dialog;
                    // cancelling leaves the list unchanged.
                    SweetAlertDialog dialog = new SweetAlertDialog(ImageShowActivity.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("\u63d0\u793a");
                    dialog.setContentText("\u8981\u5220\u9664\u8fd9\u5f20\u7167\u7247\u5417\uff1f");
                    dialog.setCancelText("\u53d6\u6d88");
                    dialog.setConfirmText("\u786e\u5b9a");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            deleteImage(viewpager, pageCount, showAdapter);
                        }
                    });
                    dialog.show();


                }
            });
        } else {
            titlebar.setVisibility(View.GONE);
        }


    }

    /**
     * Removes the URL of the page on screen, then either closes the viewer when no URLs remain or
     * refreshes the pager and the counter.
     */
    private void deleteImage(ViewPagerFixed viewPager, TextView pageCountView, ImageShowAdapter adapter) {

        if (_urls == null || _urls.size() <= 0) {
            return;
        }

        _deleted = true;

        String url = _urls.get(viewPager.getCurrentItem());

        // remove(Object) drops the first equal string, so if a URL appears twice, the earlier copy
        // is removed even when the later one is on screen.
        _urls.remove(url);

        // Deleting the last image finishes with an empty list as the result, because _deleted is
        // already true.
        if (_urls.size() == 0) {
            finish();
        } else {
            _size = _urls.size();
            // Because the adapter returns POSITION_NONE, this rebuilds every page from the
            // shortened list.
            adapter.notifyDataSetChanged();
            pageCountView.setText(String.format("%d/%d", viewPager.getCurrentItem() + 1, _size));
        }

    }


    /**
     * Every way out (back arrow, photo tap, back key, deleting the last image) goes through here,
     * so the result is attached however the user leaves.
     */
    @Override
    public void finish() {

        if (_deleted) {
            Intent intent = new Intent();
            intent.putExtra("result", _urls);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }


}
