/*
 * Shows a borderless popup dialog that lists apps in a horizontal strip and opens a store page for
 * the app the user taps. The constructor only stores the context and helpers, so init must be
 * called next, on a thread with a Looper, because it builds the views and the Handler there. init
 * shows a progress dialog and starts a thread that loads the app list through AppParser into the
 * static DownLoadDATA. That thread then posts doInit back to the Handler, which fills the strip
 * through ImageAdapter and wires the item clicks and the close row.
 */
package kr.ds.popupView;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.ds.custom.StaticValue;
import kr.ds.mykaraoke.R;
import kr.ds.utils.HorizontialListView;
import kr.ds.utils.ImageDownloader;
import kr.ds.utils.LayoutParamsUtils;
import kr.ds.utils.ScreenUtils;

public class PopupView {

	/**
	 * Each popup holds its own app strip; init makes it.
	 */
	public HorizontialListView gHorizontialListView;

	/**
	 * Set in init. They size the dialog window and the root layout, and PopupWidth is also split
	 * into the adapter's cell width.
	 */
	private int PopupWidth, PopupHeight ;

	private TextView view_albumcount;
	private ImageView view_popupexit;

	private Dialog view_dialog;
	private LinearLayout view_layout, view_layout_sub1, view_layout_sub2, view_layout_sub3;

	private Context mContext;

	private ScreenUtils c_ScreenUtils;
	private LayoutParamsUtils c_LayoutParamsUtils;

	private ProgressDialog pd;

	private Handler mHandler;
	private Thread mThread;

	/**
	 * Shared by the loader thread, doInit, the adapter and the click handler. Because it is
	 * static, every PopupView instance reads the list stored by the most recent load.
	 */
	public static ArrayList<DownImageHandler> DownLoadDATA;

	private int VIEW_MARGINWIDTH = 20;

	/**
	 * url is written on the loader thread. If StaticValue.TYPE matches neither store, it keeps its
	 * previous value, which is "" on the first run.
	 */
	private String ModeType = "", url = "";

	/**
	 * When this equals "Y", closing the popup also ends the process.
	 */
	private String SystemOut;

	public PopupView(Context context, String system_out) {
		mContext = context;
		SystemOut = system_out;
		c_ScreenUtils = new ScreenUtils(mContext);
		c_LayoutParamsUtils = new LayoutParamsUtils(mContext);

	}

	public void init() {
		// Both sizes start from the same 20 dp margin converted to pixels, and the height helper
		// is passed 6 and 4 as well.
		PopupWidth = c_ScreenUtils.MarginWidth(c_ScreenUtils
				.dipToInt(VIEW_MARGINWIDTH));// Width 계산
		PopupHeight = c_ScreenUtils.ratioyImageView(6, 4,
				c_ScreenUtils.dipToInt(VIEW_MARGINWIDTH));// Height 계산

		// ********************************
		// Layout 구성
		// ********************************

		// Layout Setting
		view_layout = new LinearLayout(mContext);
		view_layout_sub1 = new LinearLayout(mContext);
		view_layout_sub2 = new LinearLayout(mContext);
		view_layout_sub3 = new LinearLayout(mContext);
		view_popupexit = new ImageView(mContext);
		view_albumcount = new TextView(mContext);
		gHorizontialListView = new HorizontialListView(mContext, null);

		view_layout
				.setLayoutParams(c_LayoutParamsUtils.customLayoutParamsWarpSize2(
						PopupWidth, PopupHeight));
		view_layout.setOrientation(LinearLayout.VERTICAL);
		// The three rows get fractions 0.15, 0.1 and 0.75, which sum to 1: the close button row,
		// the title row and the app strip.
		view_layout_sub1.setLayoutParams(c_LayoutParamsUtils
				.customLayoutParamsWarpSize(0.15f, PopupWidth, 0));
		view_layout_sub1.setGravity(Gravity.RIGHT);
		view_layout_sub2.setLayoutParams(c_LayoutParamsUtils
				.customLayoutParamsWarpSize(0.1f, PopupWidth, 0));
		view_layout_sub3.setLayoutParams(c_LayoutParamsUtils
				.customLayoutParamsWarpSize(0.75f, PopupWidth, 0));

		view_popupexit.setLayoutParams(c_LayoutParamsUtils
				.customLayoutParamsWarpSize2(100, 100));

		// The click listener is set on this whole row in doInit, not on the image, so a tap
		// anywhere in the top row closes the popup.
		view_layout_sub1.addView(view_popupexit,
				c_LayoutParamsUtils.customLayoutParamsWarp());

		view_layout_sub2.addView(view_albumcount);
		view_layout_sub3.addView(gHorizontialListView);

		view_layout.addView(view_layout_sub1);
		view_layout.addView(view_layout_sub2);
		view_layout.addView(view_layout_sub3);

		// ********************************
		// Layout 구성
		// ********************************

		view_albumcount.setTextColor(Color.BLACK);
		view_albumcount.setMaxLines(1);

		view_layout_sub2.setPadding(c_ScreenUtils.dipToInt(8), 0, 0, 0);

		view_layout.setBackgroundResource(R.drawable.down_box);
		view_popupexit.setBackgroundResource(R.drawable.close);

		view_layout_sub1.setPadding(0, 0, c_ScreenUtils.dipToInt(8), 0);

		view_dialog = new Dialog(mContext);
		view_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		view_dialog.setContentView(view_layout);

		// Copying the current window attributes keeps its other settings while width and height
		// are overridden. The result is applied only after show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(view_dialog.getWindow().getAttributes());
		lp.width = PopupWidth;
		lp.height = PopupHeight;
		view_dialog.show();
		view_dialog.getWindow().setAttributes(lp);

		// This stays on screen until doInit dismisses it after the load finishes.
		pd = ProgressDialog.show(mContext, "", "Wait......", false);

		// A no-argument Handler binds to the calling thread's Looper, so doInit later runs on the
		// thread that called init.
		mHandler = new Handler();
		mThread = new Thread() {
			public void run() {
				DownImageHandler c_DownImageHandler = new DownImageHandler();
				AppParser c_DeviceParser = new AppParser(c_DownImageHandler);
				
				if (StaticValue.TYPE == StaticValue.STORE_MARKET) {
					url = StaticValue.APP_URL_MARKET;
													 			
				}else if (StaticValue.TYPE == StaticValue.STORE_TSOTRE) {
					url = StaticValue.APP_URL_TSTORE;
				}

				c_DeviceParser.loadContentGallery(url);

				// The list is stored before doInit is posted, so the adapter and the click handler
				// find it already set.
				DownLoadDATA = c_DeviceParser.getLoadDownData();
				mHandler.post(doInit);
			}
		};
		mThread.start();

	}

	final Runnable doInit = new Runnable() {
		public void run() {
			pd.dismiss();

			view_albumcount.setText(R.string.popupview_app_title);

			// Three cells share the popup width. For example, a PopupWidth of 600 gives cells 200
			// wide and 240 tall.
			ThumbImageAdapter = new ImageAdapter(mContext, PopupWidth, 3);
			gHorizontialListView.setAdapter(ThumbImageAdapter);

			gHorizontialListView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// Items missing a download link or a uid do nothing when tapped.
							if (DownLoadDATA.get(position).getDownlink() != null
									&& DownLoadDATA.get(position).getUid() != null) {


								if (StaticValue.TYPE == StaticValue.STORE_MARKET) {
									
									// The update popup is started before the store is opened,
									// whether or not the store launch then succeeds.
									new PopupAppUpdate(mContext,
											DownLoadDATA.get(position).getUid(), "C", "").init();
									
									try {
										Intent Store = new Intent("android.intent.action.VIEW");
										Store.setData(Uri.parse("market://details?id="+ DownLoadDATA.get(position).getDownlink()));
										mContext.startActivity(Store);
									} catch (Exception e) {
										Toast.makeText(mContext , R.string.popupview_null, Toast.LENGTH_SHORT).show();
									}
									
									
								} else {
									
									new PopupAppUpdate(mContext,
											DownLoadDATA.get(position).getUid(), "C", "T").init();
									
									try {
										Intent intent = new Intent();

										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

										// This targets one fixed external component by class name.
										// If that component is missing, startActivity throws and
										// the catch shows the toast.
										intent.setClassName("com.skt.skaf.A000Z00040",
												"com.skt.skaf.A000Z00040.A000Z00040");

										intent.setAction("COLLAB_ACTION");

										// The product path "PRODUCT_VIEW/<downlink>/0" is passed
										// as raw bytes, not as a String extra.
										byte[] uri = ("PRODUCT_VIEW/"+ DownLoadDATA.get(position).getDownlink() + "/0").getBytes();
										intent.putExtra("com.skt.skaf.COL.URI",uri);
										intent.putExtra("com.skt.skaf.COL.REQUESTER","A000Z00040");
						
										mContext.startActivity(intent);
									} catch (Exception e) {
										Toast.makeText(mContext , R.string.popupview_null, Toast.LENGTH_SHORT).show();
									}
										
								}

							}

						}
					});

			view_layout_sub1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is cancelled before the optional System.exit, so with any value
					// other than "Y" only the popup closes.
					view_dialog.cancel();
					if(SystemOut.equals("Y")){
						System.exit(0);
					}
				}
			});

		}

	};

	public void ActivityClose(){
		
	}
	
	/**
	 * Created in doInit once DownLoadDATA has been loaded.
	 */
	private ImageAdapter ThumbImageAdapter;

	public class ImageAdapter extends BaseAdapter {

		private final ImageDownloader imageDownloader = new ImageDownloader();
		private int mPosition;

		private int mWidth;
		private int mHeight;

		private Context mContext;

		public ImageAdapter(Context context, int width, int col) {
			mContext = context;

			// Integer division, so any remainder of the width is dropped. The height is always 1.2
			// times the cell width.
			mWidth = width / col;
			mHeight = (int) (mWidth * 1.2f);
		}

		@Override
		public int getCount() {
			return (DownLoadDATA.size());
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself, not the list item; callers read DownLoadDATA
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// create a new item view (thumbnail and title) for each position
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Each call builds a fresh cell with the thumbnail above a one-line centred title,
			// sized to mWidth by mHeight.
			LinearLayout sub_linear = new LinearLayout(mContext);
			sub_linear.setPadding(c_ScreenUtils.dipToInt(7), 0,
					c_ScreenUtils.dipToInt(7), 0);
			sub_linear.setOrientation(LinearLayout.VERTICAL);

			final ImageView imageview = new ImageView(mContext);
			imageview
							

					.setBackgroundResource(R.drawable.bg_img2);
			imageview.setLayoutParams(c_LayoutParamsUtils
					.customLayoutParamsWarpSize2(mWidth, mHeight));

			imageDownloader.download(DownLoadDATA.get(position).getThumb(),
						imageview);

			TextView tv_title = new TextView(mContext);
			tv_title.setLayoutParams(c_LayoutParamsUtils
					.customLayoutParamsWarpSize3(mWidth));
			tv_title.setText(DownLoadDATA.get(position).getTitle());
			tv_title.setTextColor(Color.BLACK);
			tv_title.setGravity(Gravity.CENTER);
			tv_title.setMaxLines(1);

			sub_linear.addView(imageview);
			sub_linear.addView(tv_title);

			return sub_linear;
		}
	}

}
