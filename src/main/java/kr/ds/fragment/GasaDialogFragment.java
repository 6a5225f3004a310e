/*
 * Shows a string, passed in as HTML, inside a custom alert dialog that has a close label.
 * newInstance stores the string in the fragment arguments under "gasa". onCreateDialog reads it
 * back, inflates the layout, renders the HTML into the text view and makes the close view dismiss
 * the dialog.
 */
package kr.ds.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import kr.ds.mykaraoke.R;

public class GasaDialogFragment extends DialogFragment implements View.OnClickListener {
	private View mView;
	private TextView mTextView, mTextViewClose;
	private String mGasa;

	/**
	 * Passing the text through setArguments keeps it with the fragment when the framework
	 * recreates it, which a constructor parameter would not do.
	 */
	public static GasaDialogFragment newInstance(String gasa) {
		GasaDialogFragment f = new GasaDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gasa", gasa);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mGasa = getArguments().getString("gasa");

		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = layoutInflater.inflate(R.layout.gasa_item, null);

		mTextView = (TextView) mView.findViewById(R.id.textView);
		mTextViewClose = (TextView) mView.findViewById(R.id.textView_close);
		mTextViewClose.setOnClickListener(this);
		// Html.fromHtml turns markup in the string into styled text, so tags such as line breaks
		// are rendered rather than shown literally.
		mTextView.setText(Html.fromHtml(mGasa));

		AlertDialog.Builder dialogBuild = new AlertDialog.Builder(getActivity());
		dialogBuild.setView(mView);

		return dialogBuild.create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_close:
			dismiss();
			break;
		}
	}
}
