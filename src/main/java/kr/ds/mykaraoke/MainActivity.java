/*
 * Hosts a drawer layout: the menu frame holds MenuListFragment, and the content frame holds
 * whatever switchContent puts there. On a fresh start, onCreate loads menu type 0 and reads the
 * saved start menu, which onStart then opens by clicking that menu's button. A launch with no
 * stored token also registers for push. An optional banner ad is paused, resumed and destroyed
 * with the activity. Back closes an open drawer, and otherwise shows PopupView.
 */
package kr.ds.mykaraoke;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tnkfactory.ad.BannerAdView;

import kr.ds.config.Config;
import kr.ds.custom.StaticValue;
import kr.ds.fragment.MenuListFragment;
import kr.ds.gcm.PushRegistrar;
import kr.ds.gcm.gcmHandler;
import kr.ds.popupView.PopupView;
import kr.ds.utils.DsObjectUtils;
import kr.ds.utils.SharedPreference;
import kr.ds.utils.UniqueID;

/**
 * The main screen: a title bar, the content, and the side menu (MenuListFragment) in a drawer.
 */
public class MainActivity extends FragmentActivity {
	private DrawerLayout mDrawerLayout;
	private TextView mTextViewTitle;
	/**
	 * The saved start menu (0-based), opened once the menu's views exist; -1 when done.
	 */
	private int mStartMenu = -1;
	private BannerAdView mBannerAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mTextViewTitle = (TextView) findViewById(R.id.textView_title);
		findViewById(R.id.button_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.START);
			}
		});

		// The banner exists only when ads are on and the configured banner network is "tnk";
		// otherwise mBannerAdView stays null and the lifecycle methods skip it.
		if (Config.isAd && Config.MEDIATION_BANNER.equals("tnk")) {
			mBannerAdView = new BannerAdView(this, Config.TNK_BANNER_ID);
			((FrameLayout) findViewById(R.id.frameLayout_banner)).addView(mBannerAdView,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mBannerAdView.load();
		}

		// On recreation the fragment manager restores the menu fragment, and skipping this keeps
		// the start menu from opening a second time.
		if (savedInstanceState == null) {
			switchLeftContent(0);
			mStartMenu = SharedPreference.getIntSharedPreference(this, StaticValue.PREFERENCE_START_MENU);
		}

		// 푸시 등록: 첫 실행에만 토큰을 받아 서버에 보낸다
		if (DsObjectUtils.isEmpty(SharedPreference.getSharedPreference(this, StaticValue.TOKEN))) {
			new RegisterTask().execute(PushRegistrar.getToken(this));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// For example, a saved start menu of 2 clicks the view named imageButton_menu3; resetting
		// to -1 stops the next onStart from repeating it.
		if (mStartMenu >= 0) {
			// The start screen opens as a tap on its menu entry would open it.
			findViewById(getResources().getIdentifier("imageButton_menu" + (mStartMenu + 1), "id", getPackageName())).performClick();
			mStartMenu = -1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBannerAdView != null) {
			mBannerAdView.resume();
		}
	}

	@Override
	protected void onPause() {
		if (mBannerAdView != null) {
			mBannerAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mBannerAdView != null) {
			mBannerAdView.destroy();
		}
		super.onDestroy();
	}

	public void switchContent(Fragment fragment) {
		// Replacing the content frame discards the previous screen fragment, and closing the
		// drawer uncovers the new screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_content, fragment).commit();
		mDrawerLayout.closeDrawers();
	}

	public void switchMainTitle(String message, int menuPosition) {
		mTextViewTitle.setText(message);
		mDrawerLayout.closeDrawers();
	}

	public void switchLeftContent(int type) {
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_menu, MenuListFragment.newInstance(type)).commit();
	}

	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawers();
		} else {
			new PopupView(this, "Y").init();
		}
	}

	/**
	 * Keeps the push token and sends it to the server.
	 */
	private class RegisterTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Storing the token is what marks registration as done: onCreate starts this task only
			// while no token is kept, whatever the POST returns.
			SharedPreference.putSharedPreference(MainActivity.this, StaticValue.TOKEN, params[0]);
			// The device is identified by UniqueID, and "Y" is the flag sent along with the token.
			return new gcmHandler().HttpPostData(UniqueID.getUniqueID(), params[0], "Y", Config.URL + Config.URL_GCM);
		}
	}
}
