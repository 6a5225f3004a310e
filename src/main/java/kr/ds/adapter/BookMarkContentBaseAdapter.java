/*
 * Binds a list of bookmarked songs to rows that show number, title and singer, along with a
 * bookmark icon and a lyrics button. getView reuses row views through a ViewHolder and stores the
 * row position in each clickable view's tag. Its listeners read that tag when clicked. Tapping the
 * title or singer opens SubActivity with the matching text. Tapping the icon deletes the bookmark
 * from BookMarkDB and removes the entry from the shared list. Tapping the lyrics button shows a
 * GasaDialogFragment built from the song's book value.
 */
package kr.ds.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import kr.ds.custom.BookMarkDB;
import kr.ds.custom.StaticValue;
import kr.ds.fragment.GasaDialogFragment;
import kr.ds.handler.SongHandler;
import kr.ds.mykaraoke.R;
import kr.ds.mykaraoke.SubActivity;

public class BookMarkContentBaseAdapter extends BaseAdapter
{
	/**
	 * Used for inflating, for starting SubActivity and for opening BookMarkDB. The lyrics click
	 * also casts it to FragmentActivity.
	 */
	Context _Context;
	/**
	 * The same list object the caller passed in, since it is not copied. The icon click removes
	 * entries from it, so the caller's list shrinks too.
	 */
	ArrayList<SongHandler> mData;
	LayoutInflater mInflater;
	/**
	 * Sent as the "type" extra, used as the bookmark table key, and compared with
	 * StaticValue.TAJIN to hide the lyrics button.
	 */
	int mType;

	public BookMarkContentBaseAdapter(Context context, ArrayList<SongHandler> data, int type)
	{
		this._Context = context;
		this.mData = data;
		this.mInflater = LayoutInflater.from(_Context);
		this.mType = type;
	}


	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * Returns the position itself, not the SongHandler. Callers must look up mData themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;

		// A view is inflated and its children are looked up only when no recycled view is given. A
		// recycled view brings its holder back through its tag.
		if(view==null)
		{
			holder=new ViewHolder();
			view = mInflater.inflate(R.layout.content_listview_item, null);
			holder.layout = view.findViewById(R.id.lineaLayout_bg);

			holder.list_image = view.findViewById(R.id.list_imageview);
			holder.list_text1 = view.findViewById(R.id.list_textview);
			holder.list_text2 = view.findViewById(R.id.list_textview2);
			holder.list_text3 = view.findViewById(R.id.list_textview3);
			holder.textViewGasa = view.findViewById(R.id.textView_gasa);

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}


		// A null or blank value clears the field, so no previous text stays on a recycled view.
		if(mData.get(position).getBunho() != null){
		    if (!mData.get(position).getBunho().toString().trim().matches("")) {
		        holder.list_text1.setText(mData.get(position).getBunho().toString());
            } else {
		        holder.list_text1.setText("");
            }
		}else{
			holder.list_text1.setText("");
		}

		if(mData.get(position).getTitle() != null){
		    if (!mData.get(position).getTitle().toString().trim().matches("")) {
		        holder.list_text2.setText(mData.get(position).getTitle().toString());
            } else {
		        holder.list_text2.setText("");
            }
		}else{
			holder.list_text2.setText("");
		}

		if(mData.get(position).getSinger() != null){
		    if (!mData.get(position).getSinger().toString().trim().matches("")) {
		        holder.list_text3.setText(mData.get(position).getSinger().toString());
            } else {
		        holder.list_text3.setText("");
            }
		}else{
            holder.list_text3.setText("");
        }

		if(mData.get(position).getBookmark()){
			holder.list_image.setImageResource(R.drawable.bookmark_o);
		}else{
			holder.list_image.setImageResource(R.drawable.bookmark);
		}

		// Listeners are replaced on every bind, and the position is kept in the tag. A recycled
		// row therefore acts on the song it now shows, not the one it showed before.
		holder.list_text2.setTag(position);
		holder.list_text2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int pos = (int) v.getTag();
				Intent intent = new Intent(_Context, SubActivity.class);
				intent.putExtra("message", mData.get(pos).getTitle());
				intent.putExtra("type", mType);
				// A list_type of 0 marks that the message is a title, and the singer click below
				// sends 1.
				intent.putExtra("list_type", 0);
				_Context.startActivity(intent);
			}

		});

		holder.list_text3.setTag(position);
		holder.list_text3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int pos = (int) v.getTag();
				Intent intent = new Intent(_Context, SubActivity.class);
				intent.putExtra("message", mData.get(pos).getSinger());
				intent.putExtra("type", mType);
				intent.putExtra("list_type", 1);
				_Context.startActivity(intent);
			}

		});

		holder.list_image.setTag(position);
		holder.list_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bunho is read before the entry is removed. For example, in a three-song
				// list, tapping row 1 deletes that song, and the old row 2 moves to position 1.
				// notifyDataSetChanged then rebinds the rows so that the tags hold the new
				// positions.
				int pos = (int) v.getTag();
				BookMarkDB db = new BookMarkDB(_Context);
				db.open();
				db.deleteNote(mType, mData.get(pos).getBunho());
				Toast.makeText(_Context, "나의 북마크 삭제 처리 되었습니다.", Toast.LENGTH_SHORT).show();

				mData.remove(pos);
				db.close();
				notifyDataSetChanged();

			}
		});

		// The visibility is set both ways on every bind, so a recycled row never keeps the state
		// of an earlier type.
		if(mType == StaticValue.TAJIN){
			holder.textViewGasa.setVisibility(View.GONE);
		}else{
			holder.textViewGasa.setVisibility(View.VISIBLE);
		}

		holder.textViewGasa.setTag(position);
		holder.textViewGasa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();

				// The cast throws ClassCastException unless the adapter was built with a
				// FragmentActivity context.
				FragmentActivity activity = (FragmentActivity) _Context;
				GasaDialogFragment newFragment = GasaDialogFragment.newInstance(mData.get(pos).getBook());
				newFragment.show(activity.getSupportFragmentManager(), "dialog");
			}
		});


		return view;
	}

	/**
	 * Holds the child views found once at inflation, so that later binds skip findViewById.
	 */
	class ViewHolder
	{
		LinearLayout layout;
		TextView list_text1;
		TextView list_text2;
		TextView list_text3;
		ImageView list_image;
		TextView textViewGasa;
	}
}
