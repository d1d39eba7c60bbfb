/*
 * A grid of picked photos that a host Activity embeds so the user can attach up to six images.
 * initWithActivity must run first: it creates the path list, hands it to a PhotoPickerAdapter and
 * wires taps. The trailing tile starts the multi-select gallery picker for the remaining slots,
 * and any other tile opens ShowPicActivity for its path. Camera and gallery are started with
 * startActivityForResult on the host, which must forward its results to onActivityResult here so
 * new paths are appended and the grid refreshed. Deletes come back through onClick from the
 * adapter, and getPhotos returns the live list.
 */
package com.pelnevo.common.module.order.widget.PhotoPickerView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prironor.photopicker.GetPhotoDataActivity;
import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.module.order.activity.ShowPicActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerGridView extends GridView  implements PhotoPickerAdapter.ClickCallBack{
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	public final int PHOTO_CAPTURE = 1;
	public final int PHOTO_GALLARY = 2;
	private final String PARENT_PATH = "YueDuYueLe";
	private final String DIR = "images";
	private ArrayList<String> picentities;
	private PhotoPickerAdapter mAdapterPic;
	private Activity mActivity;
	private String mBaseImagePath;
	public PhotoPickerGridView(Context context) {
		super(context);
	}

	public PhotoPickerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoPickerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 此函数用于计算GridView的长度，并重新设置
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the largest size is shifted right by
		// two; with AT_MOST the grid measures every row and takes its full height, e.g. inside a
		// scrolling parent.
		int expandSpec = MeasureSpec
				.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 需要在onCreat函数中调用此函数来初始化GridView
	 * 
	 * @param pActivity
	 */
	public void initWithActivity(Activity pActivity) {
		mActivity = pActivity;
		picentities = new ArrayList<String>();
		mAdapterPic = new PhotoPickerAdapter(mActivity,this);
		mAdapterPic.setData(picentities);
		this.setAdapter(mAdapterPic);
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A position equal to the list size is the add tile; e.g. with 4 photos the picker
				// may return at most 2 more, and with 6 a toast is shown instead.
				if (position == picentities.size()) {
					int size = picentities.size();
					if (size < 6) {
						int chooseMax = 6 - size;
						choosePhoto(chooseMax);
					} else {
						showMsgToast("图片不能超过6张!");
					}
				} else {
					Intent intent = new Intent(mActivity, ShowPicActivity.class);
					intent.putExtra("photo_path", picentities.get(position));
					mActivity.startActivity(intent);
				}
			}
		});
	}

	private void showMsgToast(final String word){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The long toast is cancelled after 500 ms, so it shows only briefly; running on
				// the UI thread lets the method be called from any thread and gives the Handler a
				// Looper.
				Toast toast=Toast.makeText(mActivity,word,Toast.LENGTH_LONG);
				toast.show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 500);
			}
		});
	}

	//删除点击的图片
	@Override
	public void onClick(View v) {
		// The tag holds the position the adapter set when binding the tile; removing it shifts
		// later paths down one, and the refresh rebinds tags to the new positions.
		int mIndex = (Integer) v.getTag();
		picentities.remove(mIndex);
		mAdapterPic.notifyDataSetChanged();
	}

	//获得图片
	public List<String> getPhotos() {
		// Returns the list itself, so a caller's changes appear in the grid after its next
		// refresh.
		return picentities;
	}

	//弹出选择拍照或相册的dialog
	private void createMDialog(final int maxNum) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("请选择");
		builder.setItems(R.array.photo_pick,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 takes a photo and item 1 opens the gallery, each only when
						// external storage is mounted and writable; item 2 just closes the dialog.
						switch (which) {
							case 0:
								dialog.dismiss();
								if (!extStorageReady()) {
									Toast.makeText(BaseApplication.getContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
								} else {
									takePhoto();
								}
								break;
							case 1:
								dialog.dismiss();
								if (!extStorageReady()) {
									Toast.makeText(BaseApplication.getContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
								} else {
									choosePhoto(maxNum);
								}
								break;
							case 2:
								dialog.dismiss();
								break;
						}
					}
				});
		builder.create().show();
	}

	//选照片
	private void choosePhoto(int maxNum){
		Intent photoPickIntent = new Intent(mActivity,
				GetPhotoDataActivity.class);
		photoPickIntent.putExtra("select_mode", 1);
		// max_num caps how many images the picker may return; select_mode is passed as 1.
		photoPickIntent.putExtra("max_num", maxNum);
		mActivity.startActivityForResult(photoPickIntent, PHOTO_GALLARY);
	}
	//拍照
	private void takePhoto(){
		//建立缓存目录
		mBaseImagePath = FileUtils.getCacheFile(mActivity, PARENT_PATH, DIR).getPath() + "/"
				+ System.currentTimeMillis() + ".jpg";
		// The camera writes to the EXTRA_OUTPUT file and returns no path, so the time-stamped
		// target path is kept in mBaseImagePath for onActivityResult to add.
		Intent captIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(mBaseImagePath));
		captIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		captIntent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		mActivity.startActivityForResult(captIntent, PHOTO_CAPTURE);
	}
	//拍照结果返回
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_CAPTURE) {
			if (resultCode == mActivity.RESULT_OK) {
				// On success the file the camera wrote becomes a new tile; on cancel or failure
				// the path is dropped and a toast is shown.
				picentities.add(mBaseImagePath);
				mAdapterPic.notifyDataSetChanged();
			} else {
				Toast.makeText(mActivity, "获取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
		//选照片返回，可多选照片
		else if (requestCode == PHOTO_GALLARY) {
			if (resultCode == mActivity.RESULT_OK) {
				// The gallery picker returns its paths under getphotodata_result; they are
				// appended after the existing ones, and a result without that extra changes
				// nothing.
				if (data != null && data.hasExtra("getphotodata_result")) {
					ArrayList<String> result = data
							.getStringArrayListExtra("getphotodata_result");
					picentities.addAll(result);
					mAdapterPic.notifyDataSetChanged();
				}
			}
		}
	}

	//长久保存图片
	private boolean saveImage(Bitmap photo, String spath) {
		boolean isSave = false;
		try {
			// Writes the bitmap as JPEG at quality 100, replacing any file at spath; any exception
			// is printed and reported as false.
			BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(spath, false));
				photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				isSave = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSave;
	}
	//压缩图片
	private Bitmap zoomBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Shrinks both sides to a fifth with filtering, e.g. 1000x800 becomes 200x160.
		matrix.postScale(0.2f, 0.2f); 
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
	}
	//SD卡可用检测
	private static boolean extStorageReady() {
		// True only when external storage is mounted and its root directory can be written.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}
}
