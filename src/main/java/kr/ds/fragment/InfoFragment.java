/*
 * Builds the settings screen: app version, a push toggle, a link to the agreement page and a
 * choice of start menu. onCreateView finds the views and registers this fragment as their click
 * listener, and onActivityCreated then fills them in. When a stored token exists, a background
 * task posts the device ID and token to the check URL, and the server's reply sets the checkbox.
 * Toggling the box posts "Y" or "N" to the update URL through the same task. The start-menu index
 * is kept as an int preference under PREFERENCE_START_MENU, read here and written by the dialog
 * callback.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.ds.config.Config;
import kr.ds.custom.Version;
import kr.ds.dev.DevView;
import kr.ds.gcm.gcmHandler;
import kr.ds.handler.VersionCheckHandler;
import kr.ds.mykaraoke.R;
import kr.ds.utils.DsObjectUtils;
import kr.ds.utils.SharedPreference;
import kr.ds.utils.UniqueID;

public class InfoFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private Context mContext;

	private DevView mDevView;

	private ArrayList<VersionCheckHandler> DATA = new ArrayList<VersionCheckHandler>();

	private TextView mTextViewVersion, mTextViewStartMenu;

	private LinearLayout mLinearLayoutPush, mLinearLayoutAgree, mLinearLayoutStartMenu;

	private CheckBox mCheckBoxPush;

	private String regId;

	private SharedPreferences sharedPreferences;

	private String url = "http://app-server.example/app/karaoke_book/gcm/gcm_send_check.php";

	private String updateurl = "http://app-server.example/app/karaoke_book/gcm/gcm_send_update.php";

	private int mStartMenuAlertPosition = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After super.onAttach the activity is attached, so getActivity returns it; onCreateView
		// relies on mContext being set to load preferences.
		mContext = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mView = inflater.inflate(R.layout.info, container, false);
		mDevView = (DevView) mView.findViewById(R.id.devView);
		// The developer view stays in its layout-defined state unless Config.isDev is set.
		if (Config.isDev) {
			mDevView.setVisibility(View.VISIBLE);
		}

		mLinearLayoutPush = (LinearLayout) mView.findViewById(R.id.linearLayout_push);
		mCheckBoxPush = (CheckBox) mView.findViewById(R.id.checkBox_push);
		mCheckBoxPush.setOnClickListener(this);

		mLinearLayoutAgree = (LinearLayout) mView.findViewById(R.id.linearLayout_agree);
		mLinearLayoutAgree.setOnClickListener(this);

		mLinearLayoutStartMenu = (LinearLayout) mView.findViewById(R.id.linearLayout_start_menu);
		mLinearLayoutStartMenu.setOnClickListener(this);

		mTextViewVersion = (TextView) mView.findViewById(R.id.textView_version);

		mTextViewStartMenu = (TextView) mView.findViewById(R.id.textView_start_menu);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTextViewVersion.setText(new Version().VersionName(mContext));

		DsObjectUtils dsObjectUtils = DsObjectUtils.getInstance(getActivity());
		// The push row appears only when a non-empty token is stored; regId is then read from the
		// default preferences and checked again before the server is asked for the current push
		// state.
		if (!dsObjectUtils.isEmpty(SharedPreference.getSharedPreference(getActivity(), "token"))) {
			mLinearLayoutPush.setVisibility(View.VISIBLE);
			regId = sharedPreferences.getString("token", "");
			dsObjectUtils = DsObjectUtils.getInstance(mContext);
			if (!dsObjectUtils.isEmpty(regId)) {
				// 푸시 발송 현재 상태 체크
				new regSendCheckTask().execute(UniqueID.getUniqueID(), regId, "Y", url);
			}
		} else {
			mLinearLayoutPush.setVisibility(View.GONE);
		}

		// The stored int is used directly as an index into MENUTITLE, so it must stay within that
		// array's bounds.
		mTextViewStartMenu.setText(MenuListFragment.MENUTITLE[SharedPreference.getIntSharedPreference(mContext,
				"PREFERENCE_START_MENU")]);

		// Kept so the start-menu dialog is constructed with the current choice.
		mStartMenuAlertPosition = SharedPreference.getIntSharedPreference(mContext, "PREFERENCE_START_MENU");

	}

	/**
	 * Sets the box to exactly the given flag; it behaves like chk.setChecked(isChked).
	 */
	public void setBackgroundChecked(CheckBox chk, boolean isChked) {
		if (!isChked) {
			chk.setChecked(false);
		} else {
			chk.setChecked(true);
		}
	}

	/**
	 * Parameters are positional: device ID, token, the "Y"/"N" flag, then the URL. All four go to
	 * HttpPostData, and its reply decides the checkbox state.
	 */
	private class regSendCheckTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return new gcmHandler().HttpPostData(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// matches requires the whole trimmed reply to be "Y"; " Y\n" checks the box, while
			// "N", "YES" or any error text unchecks it.
			if (result.trim().matches("Y")) {
				setBackgroundChecked(mCheckBoxPush, true);
			} else {
				setBackgroundChecked(mCheckBoxPush, false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBox_push:
			// By the time the click arrives the box already shows its new state. It is set at once
			// here and then set again from the server reply when the task finishes.
			if (mCheckBoxPush.isChecked()) {
				// 푸시 ON
				new regSendCheckTask().execute(UniqueID.getUniqueID(), regId, "Y", updateurl);
				setBackgroundChecked(mCheckBoxPush, true);
			} else {
				// 푸시 OFF
				new regSendCheckTask().execute(UniqueID.getUniqueID(), regId, "N", updateurl);
				setBackgroundChecked(mCheckBoxPush, false);
			}

			break;
		case R.id.linearLayout_agree:
			// Opens the agreement page, whose address is built from three Config parts, in
			// whatever app handles ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.URL + Config.URL_XML + Config.URL_AGREE)));
			break;
		case R.id.linearLayout_start_menu:
			StartMenuAlertDialogFragment dialog = null;
			dialog = new StartMenuAlertDialogFragment(mStartMenuAlertPosition);
			dialog.setCallback(new StartMenuAlertDialogFragment.ResultListener() {

				@Override
				public void onResult(int position) {
					mStartMenuAlertPosition = position;
					// The label comes from the dialog's own items array, while onActivityCreated
					// reads MENUTITLE; both must list the menus in the same order for the stored
					// index to match.
					mTextViewStartMenu.setText(StartMenuAlertDialogFragment.items[mStartMenuAlertPosition]);

					SharedPreference.putSharedPreference(mContext, "PREFERENCE_START_MENU", position);
					
					Toast.makeText(mContext, "어플 재실행 하시면 사용 가능합니다.", Toast.LENGTH_SHORT).show();
				}
			});

			// Sets this fragment as the dialog's target before it is shown.
			dialog.setTargetFragment(InfoFragment.this, 0);
			dialog.show(getActivity().getSupportFragmentManager(), "dialog");
			break;
		}

	}

}
