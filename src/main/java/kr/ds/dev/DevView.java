package kr.ds.dev;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ds.config.Config;
import kr.ds.data.BaseResultListener;
import kr.ds.utils.ImageDownloader;
import kr.ds.widget.ScrollListView;

/**
 * The developer's apps in settings: loaded with DevData; a tap is logged with DevLogData and opens
 * the app's store page.
 */
public class DevView extends LinearLayout {
	private Context mContext;
	private ScrollListView mListView;
	/**
	 * Starts as an empty list; a completed load swaps in the whole returned list rather than
	 * adding to this one.
	 */
	private ArrayList<DevHandler> mData = new ArrayList<>();

	public DevView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
		TextView title = new TextView(context);
		title.setText("개발자의 다른 앱");
		title.setPadding(24, 24, 24, 24);
		addView(title);
		mListView = new ScrollListView(context);
		addView(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both lines index mData by the tapped position, which matches because the adapter
				// shows mData in order from position 0.
				new DevLogData().clear().setUrl(Config.URL + "dev/dev_app_log.php").setParam("?dd_uid=" + mData.get(position).getDd_uid()).getView();
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mData.get(position).getLink())));
			}
		});

		new DevData().clear().setUrl(Config.URL + "dev/dev_app_list.php").setCallBack(new BaseResultListener() {
			@Override
			public <Type> void OnComplete() {
			}

			@SuppressWarnings("unchecked")
			@Override
			public <Type> void OnComplete(Object data) {
				if (data != null) {
					// The unchecked cast relies on DevData delivering a list of DevHandler; a null
					// result is ignored and no adapter is set.
					mData = (ArrayList<DevHandler>) data;
					mListView.setAdapter(new DevAdapter());
				}
			}

			@Override
			public void OnMessage(String msg) {
			}
		}).getView();
	}

	/**
	 * Each getView call ignores convertView, builds a new row and starts a new icon download, so a
	 * row scrolled back into view fetches its icon again.
	 */
	class DevAdapter extends BaseAdapter {
		private final ImageDownloader mImageDownloader = new ImageDownloader();

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(mContext);
			ImageView image = new ImageView(mContext);
			mImageDownloader.download(mData.get(position).getImage(), image);
			// The icon gets a fixed 96 by 96 pixels, placed ahead of a vertical column with the
			// name above sub_name.
			row.addView(image, new LayoutParams(96, 96));
			LinearLayout texts = new LinearLayout(mContext);
			texts.setOrientation(VERTICAL);
			TextView name = new TextView(mContext);
			name.setText(mData.get(position).getName());
			texts.addView(name);
			TextView subName = new TextView(mContext);
			subName.setText(mData.get(position).getSub_name());
			texts.addView(subName);
			row.addView(texts);
			return row;
		}
	}
}
