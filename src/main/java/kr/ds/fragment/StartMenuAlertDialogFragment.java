package kr.ds.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class StartMenuAlertDialogFragment extends DialogFragment {
    public interface ResultListener
    {
        void onResult(int position);
    }

    /**
     * Shared across every instance: onCreateDialog reassigns it to its own copy, so the list shown
     * always comes from the latest reassignment.
     */
    public static CharSequence[] items = MenuListFragment.MENUTITLE;
    private ResultListener mResultListner;
    private List<String> listItems = null;
    private int mPosition = 0;

    /**
     * The system recreates this fragment through the no-argument constructor; position is not
     * saved in arguments, so a recreated dialog preselects the first row.
     */
    public StartMenuAlertDialogFragment()
    {
    }

    public StartMenuAlertDialogFragment(int position)
    {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // A missing or wrong-typed target is ignored here, so setCallback can still supply the
            // listener.
            if (getTargetFragment() != null)
                mResultListner = (StartMenuAlertDialogFragment.ResultListener) getTargetFragment();
        }catch(Exception e)
        {
        }
    }

    public StartMenuAlertDialogFragment setCallback(ResultListener listener)
    {
        mResultListner = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        listItems = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            listItems.add(items[i].toString());
        }
        items = listItems.toArray(new CharSequence[listItems.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // mPosition is preselected; picking any row reports its index to the listener, if there
        // is one (a recreated dialog whose target is no listener has none), and closes the dialog.
        builder.setSingleChoiceItems(items, mPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mResultListner != null)
                    mResultListner.onResult(which);
                dismiss();
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
