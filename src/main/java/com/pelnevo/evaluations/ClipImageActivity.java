/*
 * Shows the avatar thumbnail held in GlobalContext in a ClipImageLayout. When 完成 is tapped, it
 * replaces that thumbnail with the clipped bitmap, sets result code 1002 and finishes. The clipped
 * image is handed back only through GlobalContext, not through a result intent, so the caller
 * reads it from there after receiving 1002.
 */
package com.pelnevo.evaluations;

import android.os.Bundle;
import android.view.View;

import com.pelnevo.evaluations.ui.ClipImageLayout;
import com.pelnevo.evaluations.ui.TitleBar;

public class ClipImageActivity extends MRBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		getIntent();
		titleBar.setTitle("");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClipImageActivity.this.finish();
			}
		});
		titleBar.setActionTextColor(getResources().getColor(
				R.color.default_green));
		final ClipImageLayout clipimagelayout = (ClipImageLayout) findViewById(R.id.clipimagelayout);
		clipimagelayout.setZoomIamgeView(GlobalContext.getInstance()
				.getAvatarThumbnail());
		titleBar.addAction(new TitleBar.TextAction("完成") {
			@Override
			public void performAction(View view) {
				GlobalContext.getInstance().setAvatarThumbnail(
						clipimagelayout.clip());
				setResult(1002);
				finish();
			}
		});
	}

}
