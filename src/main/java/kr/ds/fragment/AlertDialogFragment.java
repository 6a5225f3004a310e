/*
 * Shows a dialog for one song: onCreateDialog reads the title, singer, number and catalogue type
 * that newInstance put in the arguments, fills the text views and starts KeywordSearchData to
 * fetch the same song's number from the other catalogue. The fetch runs on a background thread and
 * then writes either the answer or a tappable fallback into mTextViewTxt2. onClick opens web
 * searches built from the encoded strings made in onCreateDialog, or sends a share text. The
 * fragment has to be made through newInstance, because onCreateDialog reads getArguments() without
 * a null check.
 */
package kr.ds.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import kr.ds.asynctask.DsAsyncTask;
import kr.ds.asynctask.DsAsyncTaskCallback;
import kr.ds.custom.StaticValue;
import kr.ds.httpclient.DsHttpClient;
import kr.ds.mykaraoke.MainActivity;
import kr.ds.mykaraoke.R;
import kr.ds.mykaraoke.SubActivity;

public class AlertDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private View mView;
	/**
	 * mSearch is the UTF-8 encoded singer and title joined by a hyphen and feeds three of the
	 * search links. mSearch2 is the encoded title alone. mTitleType is the source catalogue label
	 * that goes into the share text.
	 */
	private String mTitle, mBunho, mSinger, mUrl, mSearch, mSearch2,
			mTitleType;
	private TextView mTextViewTxt, mTextViewTxt1, mTextViewTxt2,
			mTextViewMelon, mTextViewBugs, mTextViewYoutube, mTextViewNaver,
			mTextViewTxtType1, mTextViewTxtType2;
	private Button mButtonShare, mButtonShareKakao;

	/**
	 * Compared only against StaticValue.KUMYOUNG in onCreateDialog, so any other value takes the
	 * else branch there.
	 */
	private int mType;

	/**
	 * The values go into the arguments bundle so the dialog can read them again if it is
	 * recreated. The keys must match the ones read in onCreateDialog.
	 */
	public static AlertDialogFragment newInstance(String title, String singer,
			String no, int type) {
		AlertDialogFragment f = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("singer", singer);
		args.putString("bunho", no);
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mTitle = getArguments().getString("title");
		mSinger = getArguments().getString("singer");
		mBunho = getArguments().getString("bunho");
		mType = getArguments().getInt("type");
		// URLEncoder turns spaces into '+', so singer "A B" and title "C" give "A+B-C".
		mSearch = getURLEncodeUtf8(mSinger) + "-" + getURLEncodeUtf8(mTitle);
		mSearch2 = getURLEncodeUtf8(mTitle);

		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// No parent is passed because the AlertDialog builder hosts this view through setView
		// below.
		mView = li.inflate(R.layout.alert_item, null);

		mTextViewTxtType1 = (TextView) mView
				.findViewById(R.id.textView_txt_type1);
		mTextViewTxtType2 = (TextView) mView
				.findViewById(R.id.textView_txt_type2);
		mTextViewTxt = (TextView) mView.findViewById(R.id.textView_txt);
		mTextViewTxt1 = (TextView) mView.findViewById(R.id.textView_txt1);
		mTextViewTxt2 = (TextView) mView.findViewById(R.id.textView_txt2);
		mTextViewYoutube = (TextView) mView.findViewById(R.id.textView_youtube);
		mTextViewYoutube.setOnClickListener(this);
		mTextViewMelon = (TextView) mView.findViewById(R.id.textView_melon);
		mTextViewMelon.setOnClickListener(this);
		mTextViewBugs = (TextView) mView.findViewById(R.id.textView_bugs);
		mTextViewBugs.setOnClickListener(this);
		mTextViewNaver = (TextView) mView.findViewById(R.id.textView_naver);
		mTextViewNaver.setOnClickListener(this);
		mButtonShare = (Button) mView.findViewById(R.id.button_share);
		mButtonShare.setOnClickListener(this);
		mButtonShareKakao = (Button) mView.findViewById(R.id.button_share_kakao);
		mButtonShareKakao.setOnClickListener(this);

		// Look up the song's number in the other company's catalogue
		if (mType == StaticValue.KUMYOUNG) {
			mTitleType = "금영";
			mTextViewTxtType1.setText("금영");
			mTextViewTxtType2.setText("태진");
			mTextViewTxt.setText(mTitle + " - " + mSinger);
			mTextViewTxt1.setText(mBunho);
			// This branch encodes the query parameters as UTF-8, while the else branch encodes
			// them as EUC-KR.
			mUrl = "http://karaoke-search.example/app/karaoke_book/tjmedia_search2.php?strText="
					+ getURLEncodeUtf8(mTitle)
					+ "&singer_txt="
					+ getURLEncodeUtf8(mSinger);
		} else {
			// This branch handles StaticValue.TAJIN and every other type value.
			mTitleType = "태진";
			mTextViewTxtType1.setText("태진");
			mTextViewTxtType2.setText("금영");
			mTextViewTxt1.setText(mBunho);
			mTextViewTxt.setText(mTitle + " - " + mSinger);
			mUrl = "http://karaoke-search.example/app/karaoke_book/kumyoung_search2.php?sch_txt="
					+ getURLEncodeEuckr(mTitle)
					+ "&singer_txt="
					+ getURLEncodeEuckr(mSinger);
		}

		// The search callbacks write into mTextViewTxt2, so the views have to be looked up before
		// this call.
		KeywordSearchData(mUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(mView);
		return builder.create();
	}

	/**
	 * The callable does an HTTP GET and decodes the body as EUC-KR. Any exception becomes a null
	 * result, so onPostExecute treats a failed request the same as a blank response.
	 */
	public void KeywordSearchData(String url) {
		new DsAsyncTask<String>()
				.setCallable(new Callable<String>() {
					@Override
					public String call() throws Exception {
						try {
							String mResult_msg;
							DsHttpClient dsHttpClient = new DsHttpClient();
							mResult_msg = dsHttpClient.HttpGet(url, "euc-kr");
							Log.i("TEST", "" + url);
							return mResult_msg;
						} catch (Exception e) {
							return null;
						}
					}
				})
				.setCallback(new DsAsyncTaskCallback<String>() {

					@Override
					public void onPreExecute() {
						// Placeholder text that stays until onPostExecute replaces it.
						mTextViewTxt2.setText("검색중입니다..");
					}

					@Override
					public void onPostExecute(String result) {
						// For a null or whitespace-only result, the text becomes a tap target that
						// opens SubActivity with the title, list_type 0 and the opposite catalogue
						// type, then dismisses the dialog.
						if (result == null || result.trim().matches("")) {
							mTextViewTxt2.setText("동기화실패! 검색 페이지 이동");
							mTextViewTxt2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(getActivity(),
											SubActivity.class);
									i.putExtra("message", mTitle);
									i.putExtra("list_type", 0);
									// KUMYOUNG maps to TAJIN and TAJIN maps to KUMYOUNG. Any other
									// type adds no "type" extra.
									if (mType == (StaticValue.KUMYOUNG)) {
										i.putExtra("type", StaticValue.TAJIN);
									} else if ((mType == StaticValue.TAJIN)) {
										i.putExtra("type",
												StaticValue.KUMYOUNG);
									}
									getActivity().startActivity(i);
									dismiss();
								}
							});
						} else {
							// Otherwise the trimmed response body is shown as the number in the
							// other catalogue.
							mTextViewTxt2.setText(result.trim().toString());
						}
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void Exception(Exception errCode) {

					}
				}).execute();
	}

	/**
	 * Returns null if the charset is not supported. The caller concatenates the return value
	 * directly.
	 */
	private String getURLEncodeEuckr(final String url) {
		try {
			return URLEncoder.encode(url, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String getURLEncodeUtf8(final String url) {
		try {
			return URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// The four text links each open an ACTION_VIEW search page. Three of them append mSearch
		// and the fourth appends mSearch2. The two buttons send the same share text.
		switch (v.getId()) {
		case R.id.textView_youtube:
			Intent youtube = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.youtube.com/results?search_query="
							+ mSearch));
			startActivity(youtube);
			break;

		case R.id.textView_naver:
			Intent naver = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://m.music.naver.com/search/search.nhn?query="
							+ mSearch + "&queryForce=false&target=track"));
			startActivity(naver);
			break;

		case R.id.textView_melon:
			Intent melon = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://m.melon.com/cds/search/mobile2/searchtotalmain_list.htm?tabMenu=song&sort=weight&w=&s=&q="
							+ mSearch + "&q_h="));
			startActivity(melon);
			break;
		case R.id.textView_bugs:
			Intent bugs = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://m.bugs.co.kr/search/track?q=" + mSearch2));
			startActivity(bugs);
			break;

		case R.id.button_share:
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			// For example, label "L", title "T", number "123" and singer "S" give "[L]T(123) - S"
			// followed by a fixed second line.
			i.putExtra(Intent.EXTRA_TEXT, "[" + mTitleType + "]" + mTitle + "("
					+ mBunho + ")" + " - " + mSinger
					+ "\n 원터치 노래방책 어플 많이 사랑해주세요^^");
			startActivity(Intent.createChooser(i, "공유하기"));
			break;
		case R.id.button_share_kakao:
			try {
				// setPackage limits the send to one messaging app. If that app is missing,
				// startActivity throws and the catch shows a toast instead.
				Intent kakao = new Intent(Intent.ACTION_SEND);
				kakao.setType("text/plain");
				kakao.setPackage("com.kakao.talk");
				kakao.putExtra(Intent.EXTRA_TEXT, "[" + mTitleType + "]" + mTitle + "("
						+ mBunho + ")" + " - " + mSinger
						+ "\n 원터치 노래방책 어플 많이 사랑해주세요^^");

				startActivity(kakao);	
			} catch (Exception e) {
				Toast.makeText(getActivity(), "카카오톡 설치 후 사용 바랍니다.", Toast.LENGTH_SHORT).show();								
			}
			

			break;
		}
	}

	/**
	 * The null check skips the call while the fragment is detached. The cast throws
	 * ClassCastException if the host activity is not MainActivity.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.switchContent(fragment);
	}

	private void switchMainTitle(String text, int type) {
		if (getActivity() == null)
			return;

		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.switchMainTitle(text, type);
	}

	@SuppressWarnings("unused")
	private void switchLeftContent(int type) {
		if (getActivity() == null)
			return;

		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.switchLeftContent(type);
	}
}
