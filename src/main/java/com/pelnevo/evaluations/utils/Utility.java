/*
 * Static helpers: lenient conversion of loosely typed values to numbers and booleans that falls
 * back to 0 or false, price and count formatting, URL encoding, loading a local photo downscaled
 * and turned upright from its EXIF orientation, bitmap scaling and Base64 export, and cleanup of
 * WebView and InputMethodManager references. handlePicFile builds on isEmpty and getSampleSize.
 * The only shared state is the cached thread pool behind runInBackground.
 */
package com.pelnevo.evaluations.utils;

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

/**
 * 工具类
 */
public class Utility {

	/**
	 * A cached pool reuses idle threads and creates new ones as needed, so queued tasks run
	 * concurrently rather than in order.
	 */
	private static Executor taskDistributor = Executors.newCachedThreadPool();

	public static void runInBackground(final Runnable runnable) {
		taskDistributor.execute(runnable);
	}

	/**
	 * Only Integer and String are converted; any other type, such as Long, and unparsable text
	 * such as "12a" give 0.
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

	public static long parseLong(Object obj) {

		if (obj == null) {
			return 0;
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
			return 0;
		}

		try {
			if (obj instanceof Float) {
				return (Float) obj;
			} else if (obj instanceof String) {
				return Float.parseFloat((String) obj);
			}
		} catch (Exception e) {
		}

		return 0;
	}

	public static boolean parseBoolean(Object obj) {

		if (obj == null) {
			return false;
		}

		try {
			if (obj instanceof Boolean) {
				return (Boolean) obj;
			} else if (obj instanceof String) {
				// Only "0" and "false" in any case are false; any other string, even an empty one,
				// is true.
				if (((String) obj).equalsIgnoreCase("0") || ((String) obj).equalsIgnoreCase("false")) {
					return false;
				}
				return true;
			} else if (obj instanceof Integer) {
				if ((Integer) obj == 0) {
					return false;
				}
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	public static String formatPrice(float price) {
		String formatString = "";

		// Above 10000 the amount is shown in ten-thousands, e.g. 25000 gives 2.50 with the
		// ten-thousand suffix; exactly 10000 stays in full.
		if (price > 10000) {
			formatString = String.format("%s%.2f%s", "￥", price / 10000, "万");
		} else {
			formatString = String.format("%s%.2f", "￥", price);
		}
		return formatString;
	}

	public static String formatDiscount(float discount) {

		return String.format("%.1f%s", discount, "折");
	}

	public static String formatReaderCount(int readerCount) {

		String formatString = "";

		// Same split as formatPrice: 12345 becomes 1.23 with the ten-thousand suffix.
		if (readerCount > 10000) {
			formatString = String.format("%.2f%s", 1.0 * readerCount / 10000.0, "万人读过");
		} else {
			formatString = String.format("%d%s", readerCount, "人读过");
		}

		return formatString;
	}

	public static String encode(String param) {

		if (param == null) {
			return "";
		}

		try {
			return URLEncoder.encode(param, "UTF-8");
		} catch (Exception e) {
		}

		// On an encoding error the input is returned unchanged.
		return param;
	}

	public static String decode(String param) {

		if (param == null) {
			return "";
		}

		try {
			return URLDecoder.decode(param, "UTF-8");
		} catch (Exception e) {
		}

		return param;
	}

	public static boolean isEmpty(String data) {
		if (data == null)
			return true;
		if (data.length() == 0)
			return true;
		if (data.trim().length() == 0)
			return true;
		// Besides null, empty and whitespace-only, the literal strings "0" and "null" (any case)
		// also count as empty.
		if (data.equals("0"))
			return true;
		if (data.equalsIgnoreCase("null"))
			return true;

		return false;
	}

	public static Bitmap handlePicFile(String localfile) {
		return handlePicFile(localfile, 0, 0);
	}

	public static Bitmap handlePicFile(String localfile, int maxWidth, int maxHeight) {

		if (isEmpty(localfile)) {
			return null;
		}

		if (!new File(localfile).exists()) {
			return null;
		}

		int rotate = 0;

		try {
			ExifInterface localExifInterface = new ExifInterface(localfile);
			// Any other orientation or a read failure leaves the image unrotated.
			int orientation = localExifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (Throwable localThrowable) {
		}

		Bitmap bm = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight; no pixels are decoded.
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeFile(localfile, options);

			int width = options.outWidth;
			int height = options.outHeight;
			// For a 90 or 270 degree turn, width and height are swapped so the limits apply to the
			// upright image.
			if (rotate == 90 || rotate == 270) {
				width = options.outHeight;
				height = options.outWidth;
			}

			int sampleSize = getSampleSize(width, height, maxWidth, maxHeight);

			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;

			options.inDither = false;
			options.inPreferredConfig = null;
			options.inPurgeable = true;
			options.inInputShareable = true;

			bm = BitmapFactory.decodeFile(localfile, options);
			if (rotate != 0 && bm != null) {
				Matrix matrix1 = new Matrix();
				matrix1.setRotate(rotate, bm.getWidth(), bm.getHeight());
				Bitmap bitmap2 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix1, true);
				// The unrotated bitmap is recycled only when createBitmap returned a distinct
				// copy; otherwise it is kept and returned.
				if (bitmap2 != null && bm != bitmap2) {
					bm.recycle();
					bm = bitmap2;
				}
			}

		} catch (Throwable localThrowable2) {
		}

		// Null for a blank or missing path or a failed decode; a failure during rotation returns
		// the unrotated bitmap.
		return bm;
	}

	/**
	 * A height limit of 720 or less, or a width limit of 0 or less, becomes 720. The sample is 1
	 * while both ratios are under 1.8; otherwise the larger ratio is rounded down if its fraction
	 * is under 0.3, else up. E.g. 3000x4000 with no limits gives ratios 4.17 and 5.56, so 6;
	 * 1200x1200 gives 1.67 and returns 1.
	 */
	private static int getSampleSize(int width, int height, int maxWidth, int maxHeight) {

		if (maxHeight <= 720) {
			maxHeight = 720;
		}
		if (maxWidth <= 0) {
			maxWidth = 720;
		}

		double widthRatio = width * 1.0f / maxWidth;
		double heightRatio = height * 1.0 / maxHeight;

		if (widthRatio < 1.8 && heightRatio < 1.8) {
			return 1;
		}

		double maxRatio = Math.max(widthRatio, heightRatio);
		if (maxRatio <= 0d) {
			maxRatio = 1;
		}

		int intMax = (int) maxRatio;

		if (maxRatio - intMax < 0.3f) {
			return intMax;
		}

		return intMax + 1;

	}

	public static String bitmaptoString(Bitmap bitmap) {

		if (bitmap == null || bitmap.isRecycled())
			return "";

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 is still lossy; an empty compress output gives an empty string.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapBytes = baos.toByteArray();

		if (bitmapBytes == null || bitmapBytes.length == 0) {
			return "";
		}

		try {
			baos.close();
		} catch (Throwable e) {
			return "";
		}

		return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

	}

	/**
	 * On success the input bitmap is recycled and the scaled copy is returned, so callers must not
	 * reuse the argument; a zero factor or null bitmap gives null.
	 */
	public static Bitmap big(Bitmap bmp, float x, float y) {
		if (bmp == null || x == 0 || y == 0)
			return null;
		Matrix matrix = new Matrix();
		matrix.postScale(x, y);
		Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		if (bmp2 == null || bmp2 == bmp) {
			if (bmp2 == null) {
				return bmp;
			}
		} else {
			bmp.recycle();
			bmp = bmp2;
		}
		return bmp;
	}

	/**
	 * Above 10000 two decimals in ten-thousands, e.g. 12345 gives 1.23 with the suffix; otherwise
	 * a whole number, e.g. 99.6 gives 100.
	 */
	public static String showData(double count) {
		if (count > 10000) {
			DecimalFormat df = new DecimalFormat("#.00");
			return df.format(count / 10000) + "万";
		}
		DecimalFormat df = new DecimalFormat("#");
		return df.format(count);
	}

	public static void destroyWebView(WebView webView) {
		if (webView == null)
			return;
		webView.removeAllViews();
		webView.destroy();
	}

	/**
	 * 解决InputMethodManager的内存泄漏
	 * 
	 * @param destContext
	 */
	public static void fixInputMethodManagerLeak(Context destContext) {
		if (destContext == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}

		// InputMethodManager fields that can keep a view, and through it that view's context,
		// alive.
		String[] fieldNames = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
		Field field = null;
		Object obj_get = null;
		for (int i = 0; i < fieldNames.length; i++) {
			String fieldName = fieldNames[i];
			// A missing field or denied access is printed, and the loop moves on to the next name.
			try {
				field = imm.getClass().getDeclaredField(fieldName);
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				obj_get = field.get(imm);
				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
						field.set(imm, null); // 置空，破坏掉path to gc节点
					} else {
						// 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
						break;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
