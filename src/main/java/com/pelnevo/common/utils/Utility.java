/*
 * Static helpers for the app: lenient conversion of loosely typed values, price and count text
 * with a 万 suffix, URL encoding, bitmap loading, scaling and Base64 export, and cleanup of WebView
 * and InputMethodManager references. handlePicFile reads the EXIF rotation, has getSampleSize pick
 * a downsampling factor from the upright size, decodes, and then rotates. The only shared state is
 * the thread pool used by runInBackground.
 */
package com.pelnevo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Utility {

	/**
	 * Cached pool: threads are created on demand and reused when idle, so submitted tasks may run
	 * concurrently and in any order.
	 */
	private static Executor       taskDistributor = Executors.newCachedThreadPool();

	public static void runInBackground(Runnable runnable) {
		taskDistributor.execute(runnable);
	}

	/**
	 * Only Integer and String are converted; null, other types and unparsable strings such as
	 * "12.5" give 0.
	 */
	public static int parseInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			if (obj instanceof Integer) {
				return (Integer) obj;
			} else if (obj instanceof String) {
				return Integer.parseInt((String) obj);
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Only Long and String are converted, so an Integer argument yields 0.
	 */
	public static long parseLong(Object obj) {
		if (obj == null) {
			return 0L;
		}
		try {
			if (obj instanceof Long) {
				return (Long) obj;
			} else if (obj instanceof String) {
				return Long.parseLong((String) obj);
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public static float parseFloat(Object obj) {
		if (obj == null) {
			return 0.0f;
		}
		try {
			if (obj instanceof Float) {
				return (Float) obj;
			} else if (obj instanceof String) {
				return Float.parseFloat((String) obj);
			}
		} catch (Exception e) {
		}
		return 0.0f;
	}

	/**
	 * A String is false only for "0" or "false" in any case, so "" or "no" give true; an Integer
	 * is true when non-zero; null and other types give false.
	 */
	public static boolean parseBoolean(Object obj) {
		boolean result = false;
		if (obj == null) {
			return result;
		}
		try {
			if (obj instanceof Boolean) {
				result = (Boolean) obj;
			} else if (obj instanceof String) {
				if (((String) obj).equalsIgnoreCase("0")
						|| ((String) obj).equalsIgnoreCase("false")) {
					result = false;
				} else {
					result = true;
				}
			} else if (obj instanceof Integer) {
				result = ((Integer) obj == 0) ? false : true;
			}
		} catch (Exception e) {
		}

		return result;
	}
	/**
	 * Above 10000 the price is shown in 万 with two decimals: 25000 gives "￥2.50万", but 10000 gives
	 * "￥10000.00".
	 */
	public static String formatPrice(double price) {
		String formmat = null;
		if (price > 10000.0) {
			formmat = String.format("%s%.2f%s", "￥", price / 10000.0, "万");
		} else {
			formmat = String.format("%s%.2f", "￥", price);
		}
		return formmat;
	}

	/**
	 * 对float进行保留一位小数处理
	 * 
	 * @param discount
	 */
	public static String formatDiscount(float discount) {

		return String.format("%.1f%s", discount, "折");
	}

	/**
	 * Uses the same split as formatPrice: 123456 gives "12.35万人读过", and 800 gives "800人读过".
	 */
	public static String formatReaderCount(int origin) {
		String formmat = null;
		if (origin > 10000) {
			formmat = String.format("%.2f%s", origin * 1.0 / 10000.0, "万人读过");
		} else {
			formmat = String.format("%d%s", origin, "人读过");
		}
		return formmat;
	}

	/**
	 * Null gives "" and a failed encoding returns the input unchanged; URLEncoder turns spaces
	 * into '+'.
	 */
	public static String encode(String data) {
		if (data == null) {
			return "";
		}

		try {
			return URLEncoder.encode(data, "UTF-8");
		} catch (Exception e) {
			return data;
		}
	}

	public static String decode(String data) {
		if (data == null) {
			return "";
		}
		try {
			return URLDecoder.decode(data, "UTF-8");
		} catch (Exception e) {
			return data;
		}
	}

	/**
	 * Whitespace-only strings and the literals "0" and "null" in any case also count as empty, so
	 * handlePicFile rejects such paths too.
	 */
	public static boolean isEmpty(String data) {
		if (data == null) {
			return true;
		}
		if (data.length() == 0) {
			return true;
		}
		if (data.trim().length() == 0) {
			return true;
		}
		if (data.equals("0")) {
			return true;
		}

		if (data.equalsIgnoreCase("null")) {
			return true;
		}

		return false;
	}

	public static Bitmap handlePicFile(String filePath) {
		return handlePicFile(filePath, 0, 0);
	}

	/**
	 * Returns null for an empty path or a missing file; a requested size of 0 falls back to the
	 * 720 defaults in getSampleSize. Errors after the file check are swallowed: the result is null
	 * if decoding failed, or the unrotated bitmap if only the rotation failed.
	 */
	public static Bitmap handlePicFile(String filePath, int shortWidth,
			int shortHeight) {

		if (isEmpty(filePath)) {
			return null;
		}

		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}

		int orientation = ExifInterface.ORIENTATION_NORMAL;

		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			default:
				degree = 0;
				break;
			}

		} catch (Throwable t) {
			degree = 0;
		}

		Bitmap bitmap = null;

		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Bounds-only decode: fills outWidth and outHeight without allocating pixels, and
			// decodeFile returns null here.
			opt.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(filePath, opt);

			int fileShortWidth = opt.outWidth;
			int fileShortHeight = opt.outHeight;

			// For a quarter turn, width and height are swapped so the sample size is judged on the
			// upright image.
			if (degree == 90 || degree == 270) {
				fileShortWidth = opt.outHeight;
				fileShortHeight = opt.outWidth;
			}

			int sampleSize = getSampleSize(fileShortWidth, fileShortHeight,
					shortWidth, shortHeight);
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sampleSize;
			opt.inDither = false;
			opt.inPreferredConfig = null;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			bitmap = BitmapFactory.decodeFile(filePath, opt);

			if (degree != 0 && bitmap != null) {
				Matrix m = new Matrix();
				m.setRotate(degree, bitmap.getWidth(), bitmap.getHeight());

				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				// The source is recycled only when createBitmap returned a different object, so
				// the bitmap handed back is never a recycled one.
				if (rotatedBitmap != null && bitmap != rotatedBitmap) {
					bitmap.recycle();
					bitmap = rotatedBitmap;
				}
			}

		} catch (Throwable t) {
		}

		return bitmap;
	}

	/**
	 * A requested height of 720 or less and a width of 0 or less both become 720. If either axis
	 * is under 1.8 times the target, 1 is returned; otherwise the larger ratio is truncated and
	 * raised by one when its fraction is at least 0.3. For example, 3000x4000 against 720x720
	 * gives ratios 4.17 and 5.56, so 5.56 truncates to 5 and becomes 6; 1280x720 gives 1.78 wide
	 * and returns 1.
	 */
	private static int getSampleSize(int fileShortWidth, int fileShortHeight,
			int shortWidth, int shortHeight) {
		int defaultShortWidth = 720;
		int defaultShortHeight = 720;

		if (shortHeight <= defaultShortHeight) {
			shortHeight = defaultShortHeight;
		}

		if (shortWidth <= 0) {
			shortWidth = defaultShortWidth;
		}

		double widthScale = 1.0f * fileShortWidth / shortWidth;
		double heightScale = 1.0 * fileShortHeight / shortHeight;

		double threshold = 1.8;

		if (widthScale < threshold || heightScale < threshold) {
			return 1;
		}

		double sampleScale = Math.max(widthScale, heightScale);
		if (sampleScale <= 0) {
			sampleScale = 1;
		}

		int sampleSize = (int) sampleScale;
		if (sampleScale - sampleSize >= 0.3f) {
			++sampleSize;
		}

		return sampleSize;
	}

	/**
	 * 把Bitmap转Base64字符串
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return "";
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 drops any alpha channel, and Base64.DEFAULT output contains line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapBytes = baos.toByteArray();// 转为byte数组
		if (bitmapBytes == null || bitmapBytes.length == 0) {
			return "";
		}

		try {
			baos.close();
		} catch (Throwable t) {
			return "";
		}

		return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

	}

	/**
	 * Big变大，small变小
	 * 
	 * @param bitmap
	 * @param xscale
	 * @param yscale
	 * @return
	 */
	public static Bitmap big(Bitmap bitmap, float xscale, float yscale) {
		// A zero scale on either axis returns null. When a new bitmap is made, the input is
		// recycled, so callers must use only the returned bitmap; if createBitmap returns the same
		// instance, it comes back untouched.
		if (bitmap == null || xscale == 0 || yscale == 0) {
			return null;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(xscale, yscale); // 长和宽放大缩小的比例

		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (resizeBitmap == null || resizeBitmap == bitmap) {
			return bitmap;
		} else {
			bitmap.recycle();
		}

		bitmap = resizeBitmap;

		return bitmap;
	}

	/**
	 * Above 10000 the value is shown in 万 with two decimals, so 12345 gives "1.23万"; otherwise it
	 * is rounded to a whole number without grouping, so 9876.4 gives "9876".
	 */
	public static String showData(double dataNum) {
		String result;
		if (dataNum > 10000) {
			DecimalFormat decimalFormat = new DecimalFormat("#.00");
			result = decimalFormat.format(dataNum / 10000) + "万";
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("#");
			result = decimalFormat.format(dataNum);
		}
		return result;

	}

	/**
	 * 安全的销毁网页，解决webview销毁过程造成的内存泄露问题
	 * 
	 * @param webView
	 */
	public static void destroyWebView(WebView webView) {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}

	}

	/**
	 * 解决InputMethodManager 导致的内存泄漏问题
	 */
	public static void fixInputMethodManagerLeak(Context destContext) {
		if (destContext == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) destContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm == null) {
			return;
		}

		// Each field is read by reflection and cleared when it holds a View whose context is
		// destContext. The loop stops at the first View from another context, leaving later fields
		// unchecked; a missing field only prints a stack trace and the loop moves on.
		String[] arr = new String[] { "mCurRootView", "mServedView",
				"mNextServedView" };

		Field f = null;
		Object obj_get = null;
		for (int i = 0; i < arr.length; i++) {
			String fieldName = arr[i];
			try {
				f = imm.getClass().getDeclaredField(fieldName);
				if (f.isAccessible() == false) {
					f.setAccessible(true);
				}

				obj_get = f.get(imm);
				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;

					if (v_get.getContext() == destContext) {
						f.set(imm, null);
					} else {
						break;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

	}

}
