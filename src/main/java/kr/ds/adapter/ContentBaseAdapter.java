/*
 * Binds song search or browse results to rows with number, title, singer, a bookmark icon and a
 * lyrics button. Rows are recycled through a ViewHolder, and each clickable view carries its row
 * position in its tag for the listeners. The icon click asks BookMarkDB whether the song is
 * already saved under mType and its bunho. It then adds or deletes the bookmark, updates the
 * item's flag and redraws the list. Title and singer clicks open SubActivity, and the lyrics click
 * shows a GasaDialogFragment.
 */
package kr.ds.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

public class ContentBaseAdapter extends BaseAdapter
{
	Context _Context;
	/**
	 * The caller's list, not a copy. Bookmark taps change the flag on its items in place.
	 */
	ArrayList<SongHandler> mData;
	LayoutInflater mInflater;
	/**
	 * Sent to SubActivity as "type", used as the BookMarkDB key, and compared with
	 * StaticValue.TAJIN to show or hide the lyrics button.
	 */
	int mType;

	public ContentBaseAdapter(Context context, ArrayList<SongHandler> data, int type)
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
		
		// Only a new row is inflated and has its children looked up. A recycled row takes its
		// holder back from its tag.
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
				

		// Null or whitespace-only text clears a field, so nothing a recycled row showed before stays.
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
		
		// A null flag shows the not-bookmarked icon, as a false one does.
		if(mData.get(position).getBookmark() != null){
			if(mData.get(position).getBookmark()){
				holder.list_image.setImageResource(R.drawable.bookmark_o);
			}else{
				holder.list_image.setImageResource(R.drawable.bookmark);
			}			
		}else{
			holder.list_image.setImageResource(R.drawable.bookmark);
		}

		// The position is stored in the tag and the listener is set again on every bind, so clicks
		// act on the song the row shows now.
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
				// A list_type of 0 marks the message as a title, while the singer click sends 1.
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
				// The saved state is read from the database, not from the item's flag. For
				// example, if the cursor has 0 rows, a note with bunho, title, singer and book is
				// created and the flag becomes true. Any other count deletes by mType and bunho
				// and sets the flag to false.
				int pos = (int) v.getTag();
				BookMarkDB db = new BookMarkDB(_Context);
				db.open();

				Cursor cursor = db.BookMarkConfirm(mType, mData.get(pos).getBunho());
				if (cursor.getCount() == 0) {
					db.createNote(mType, mData.get(pos).getBunho(), mData.get(pos).getTitle(), mData.get(pos).getSinger(), mData.get(pos).getBook());
					mData.get(pos).setBookmark(true);
					Toast.makeText(_Context, "나의 북마크 추가 되었습니다.", Toast.LENGTH_SHORT).show();
				} else {
					db.deleteNote(mType, mData.get(pos).getBunho());
					mData.get(pos).setBookmark(false);
					Toast.makeText(_Context, "나의 북마크 삭제 처리 되었습니다.", Toast.LENGTH_SHORT).show();
				}

				// The cursor is closed before the database. notifyDataSetChanged then rebinds the
				// rows so the icon matches the new flag.
				cursor.close();
				db.close();
				notifyDataSetChanged();

			}
		});

		// The visibility is set on every bind so that a recycled row does not keep the state from
		// its earlier use.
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

				// The context must be a FragmentActivity, or this cast throws.
				FragmentActivity activity = (FragmentActivity) _Context;
				GasaDialogFragment newFragment = GasaDialogFragment.newInstance(mData.get(pos).getBook());
				newFragment.show(activity.getSupportFragmentManager(), "dialog");
			}
		});

		return view;
	}
	
	/**
	 * Caches the row's child views found at inflation.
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
