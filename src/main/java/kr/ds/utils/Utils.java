package kr.ds.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * <b>Utils</b><br>
 * 
 */
public class Utils {
	/**
	 * <b>Utils.dipToInt</b><br>
	 * 
	 * @param dp
	 * @param context
	 * @return
	 */
	public int dipToInt(int dp, Context context) {
		// The cast truncates, so 1.5 px becomes 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * <b>Utils.dip</b>
	 * 
	 * @param context
	 * @return
	 */
	public float dip(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * <b>Utils.IntString</b>
	 * 
	 * @param id
	 * @return
	 */
	public int IntString(String id) {
		return Integer.valueOf(id);
	}
	
	/**
	 * <b>Utils.StringInt</b>
	 * 
	 * @param id
	 * @return
	 */
	public String StringInt(int id) {
		return String.valueOf(id);
	}
	
	/**
	 * <b>Utils.FloatString</b>
	 * 
	 * @param id
	 * @return
	 */
	public Float FloatString(String id) {
		return Float.valueOf(id);
	}
	
	/**
	 * <b>Utils.ScreenWidth</b>
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public int ScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth();
	}
	
	/**
	 * <b>Utils.AlignmentWidthBoolean</b><br>
	 * 
	 * @param context
	 * @return 
	 */
	public boolean AlignmentWidthBoolean(Context context) {
		return ScreenHeight(context) == 1232 ? true : false;
	}
	
	 /**
	 * <b>Utils.ScreenOrientation</b>
	 * 
	 * @param context
	 * @return
	 */
	public int ScreenOrientation(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getRotation();
	}
	 
	/**
	 * <b>Utils.Orientation</b>
	 * 
	 * @param context
	 * @return portrait : true(세로형), landscape : false (가로형)
	 */
	public boolean Orientation(Context context) {
		// A square screen counts as landscape.
		return ScreenHeight(context) > ScreenWidth(context) ? true : false;	 
	}
	
	/**
	 * <b>Utils.width</b>
	 * 
	 * @param margin
	 * @param context
	 * @return
	 */
	public int width(Context context, int margin) {
		return ScreenWidth(context) - margin;
	}
	
	/**
	 * <b>Utils.ScreenHeight</b>
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public int ScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getHeight();
	}
	
	/**
	 * <b>Utils.iwidth</b><br>
	 * 너비를 지정한다.
	 * 
	 * @param width
	 * @param context
	 * @return
	 */
	public int iwidth(String width, Context context) {
		// width is a fraction of the screen width; "0.5" on 720 gives 360. A non-numeric string
		// throws NumberFormatException.
		return (int) (ScreenWidth(context) * FloatString(width));
	}
	
	/**
	 * <b>Utils.iheight</b><br>
	 * 높에를 지정한다.<br>
	 * 높이는 반드시 너비의 비율이어야하며, 지정하지 않으면 결과과 예외결과가 나온다.
	 * 
	 * @param width
	 * @param height
	 * @param context
	 * @return
	 */
	public int iheight(String width, String height, Context context) {
		// The width is cut to an int before the height ratio is applied. Example: width "0.5",
		// height "0.75" on 720 wide gives 360 * 0.75 = 270.
		return (int) ((int) (ScreenWidth(context) * FloatString(width)) * FloatString(height));
	}
	
	/**
	 * <b>Utils.ixs</b>
	 * 
	 * @param x
	 * @param context
	 * @return
	 */
	public int ixs(String x, Context context) {
		int width = Orientation(context) ? 800 : 1280;
	
		// x is read as an integer on an 800-wide portrait or 1280-wide landscape reference canvas.
		// Example: x "400" on a 720-wide portrait screen gives 720 * 0.5 = 360.
		return (int) (ScreenWidth(context) * ((float) IntString(x) / width));
	}
	
	/**
	 * <b>Utils.iys</b>
	 * 
	 * @param y
	 * @param context
	 * @return
	 */
	public int iys(String y, Context context) { 
		int width;
		int ratioWidth;
		int ratioHeight;
		if (Orientation(context)) {		
			width = 1280;
			ratioWidth = 40;
			ratioHeight = 64;
		} else {
			width = 800;
			ratioWidth = 64;
			ratioHeight = 40;
		}
		
		int cWidth = ScreenWidth(context);
		int cHeight = ScreenHeight(context);
		
		float w = ((float) IntString(y)) / width;
		// Integer division runs first, so widths that are not multiples of ratioWidth lose up to
		// ratioWidth-1 pixels before scaling.
		int h = (cWidth / ratioWidth * ratioHeight);
		
		// Centres a content box of the reference aspect ratio vertically, then offsets y within
		// it. Example: portrait on 720x1280 gives h = 720/40*64 = 1152, so the top margin is
		// (1280-1152)/2 = 64 and y "640" maps to 64 + 0.5*1152 = 640.
		h = (int) ((cHeight - h) / 2 + w * h);
		
		return h;
	}

	/**
	 * <b>Utils.ix</b><br>
	 * 지정한 x 좌표의 % 값을 곱하면 x 좌표가 나온다.
	 * 
	 * @param x
	 * @param context
	 * @param width
	 * @return
	 */
	public int ix(String x, Context context, String width) {
		int getWidth = ScreenWidth(context);
		int RestWidth = getWidth - iwidth(width, context); 
		int PluseWidth = (int) (RestWidth * FloatString(x));
		
		// If the box plus the offset would run past the screen edge, the offset is clamped to the
		// remaining space, so the box ends flush with the right edge.
		return (iwidth(width, context) + PluseWidth) > getWidth ? RestWidth : PluseWidth;
	}
	
	/**
	 * <b>Utils.iy</b><br>
	 * 지정한 y좌표의 % 값을 곱하면 y좌표가 나온다.
	 * 
	 * @param y
	 * @param context
	 * @param width
	 * @param height
	 * @return
	 */
	public int iy(String y, Context context, String width, String height) {
		int getHeight = ScreenHeight(context);
		int RestHeight = getHeight - iheight(width, height, context); 
		int PluseHeight = (int) (RestHeight * FloatString(y));
		
		// Same clamp as ix, vertically; the box height comes from iheight, so height is a fraction
		// of the box width, not of the screen.
		return (iheight(width, height, context) + PluseHeight) > getHeight ? RestHeight : PluseHeight;
	}
	
	/**
	 * <b>Utils.getBitmapOfWidth</b><br>
	 * 입력한 이미지 사이즈의 너비를 값을 반환한다.
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public int getBitmapOfWidth(Context context, int id) {
		try {
			BitmapFactory.Options mOptions = new BitmapFactory.Options();
			mOptions.inJustDecodeBounds = true;
			// With inJustDecodeBounds only the size is read and no pixels are allocated; any
			// failure yields 0.
			BitmapFactory.decodeResource(context.getResources(), id, mOptions);
			return mOptions.outWidth;
		} catch(Exception e) {
			return 0;
		}
	}
	
	/**
	 * <b>Utils.getBitmapOfHeight</b><br>
	 * 입력한 이미지 사이즈의 높이 값을 반환한다.
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public int getBitmapOfHeight(Context context, int id) {
		try {
			BitmapFactory.Options mOptions = new BitmapFactory.Options();
			mOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), id, mOptions);
			return mOptions.outHeight;
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * <b>Utils.rotate</b><br>
	 * 이미지를 회전 시킨다.
	 * 
	 * @param degrees
	 * @param bitmap
	 * @return
	 */
	public Bitmap rotate(Bitmap bitmap, int degrees) {
		Bitmap bm;
		if (degrees != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			try {
				// Runs only when degrees is non-zero and bitmap is not null. The source is
				// recycled only when a new bitmap came back, so callers must not use the passed
				// bitmap afterwards. On OutOfMemoryError the unrotated input is returned.
				bm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				if (bitmap != bm) {
					bitmap.recycle();
					bitmap = bm;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		
		return bitmap;
	}
	
	/**
	 * <b>Utils.ratioyImageView</b>
	 * 
	 * @param context
	 * @param x : 원본 이미지의 x
	 * @param y : 원본 이미지의 y
	 * @param margin : 양쪽 마진값
	 * @return
	 */
	public int ratioyImageView(Context context, float x, float y, int margin) {
		// Keeps the source aspect ratio across the width left after the margin; x of 0 divides by
		// zero as a float.
		return (int) (width(context, margin) / x * y);
	}
	
	/**
	 * <b>Utils.isTablet</b>
	 * 
	 * @param context
	 * @return
	 */
	public boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

}
