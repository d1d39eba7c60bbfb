/*
 * Displays the image strings from the Intent extra "urls" in a pager that starts at extra "index",
 * with a "current/total" label updated on every page change. Its layout adds an ll_back row that
 * closes the screen, and a tap on or beside a photo closes it too. With extra "showDeleteBtn" set,
 * a title bar gives a second back control and a delete action that, after confirmation, drops the
 * current entry and refreshes the adapter. The fields _urls, _size and _deleted link the
 * listeners, deleteImage and finish, which returns the remaining list only if at least one image
 * was removed.
 */
package com.pelnevo.evaluations;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.adapters.ImageShowAdapter;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.ViewPagerFixed;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageShowTitleActivity extends MRBaseActivity {
	private ArrayList<String> _urls;
	/**
	 * Total used in the label; kept equal to _urls.size() after each delete.
	 */
	private int _size = 0;
	/**
	 * Turned on by the first delete and never reset; finish uses it to decide whether to set a
	 * result.
	 */
	private boolean _deleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show_title);

		// This back row is always wired, unlike the title bar's back control, which only appears
		// in delete mode.
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initView();
	}

	private void initView() {
		final ViewPagerFixed viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);
		_urls = getIntent().getStringArrayListExtra("urls");

		PhotoViewAttacher.OnPhotoTapListener listener = new PhotoViewAttacher.OnPhotoTapListener() {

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
				pageCount.setText(String.format("%d/%d", position + 1,
						_size));
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		final ImageShowAdapter showAdapter = new ImageShowAdapter(_urls,
				listener);
		viewpager.setAdapter(showAdapter);
		int index = getIntent().getIntExtra("index", 0);
		// Negative indexes are replaced by 0 so the pager opens on the first image.
		if (index < 0)
			index = 0;
		viewpager.setCurrentItem(index);

		boolean showDeleteBtn = getIntent().getBooleanExtra("showDeleteBtn",
				false);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		if (showDeleteBtn) {
			titleBar.setVisibility(View.VISIBLE);
			titleBar.setBackgroundColor(getResources().getColor(
					R.color.color_21282c));
			titleBar.setDividerColor(getResources().getColor(
					R.color.color_21282c));
			titleBar.setTitle("");
			titleBar.setLeftImageResource(R.drawable.icon_back);
			titleBar.setLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			titleBar.addAction(new TitleBar.ImageAction(
					R.drawable.btn_bkdt_comment_dlt) {
				@Override
				public void performAction(View view) {
					final SweetAlertDialog dialog = new SweetAlertDialog(
							ImageShowTitleActivity.this,
							SweetAlertDialog.WARNING_TYPE);
					dialog.setTitleText("提示");
					dialog.setContentText("要删除这张照片吗？");
					dialog.setCancelText("取消");
					dialog.setConfirmText("确定");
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
			titleBar.setVisibility(View.GONE);
		}
	}

	private void deleteImage(ViewPagerFixed viewpager, TextView pageCount,
							 ImageShowAdapter showAdapter) {
		// Returns without change when there is no list or nothing left to delete.
		if (_urls == null || _urls.size() <= 0)
			return;
		_deleted = true;
		// Looks up the current page's string and removes the first entry equal to it.
		String path = _urls.get(viewpager.getCurrentItem());
		_urls.remove(path);
		// Removing the final image closes the activity, and finish then returns an empty list
		// because _deleted is set.
		if (_urls.size() == 0) {
			finish();
		} else {
			_size = _urls.size();
			showAdapter.notifyDataSetChanged();
			// Example: deleting on page 1 of 4 leaves 3 items, so if the pager stays at index 0
			// the label reads "1/3".
			pageCount.setText(String.format("%d/%d", viewpager.getCurrentItem() + 1,
					_size));
		}
	}

	@Override
	public void finish() {
		// Without a delete no result is set, so the caller receives the default RESULT_CANCELED
		// with no data.
		if (_deleted) {
			Intent i = new Intent();
			i.putExtra("result", _urls);
			setResult(RESULT_OK, i);
		}
		super.finish();
	}

}
