/*
 * Binds song search results to rows that show number, title, singer and a bookmark icon. Rows are
 * recycled through a ViewHolder, and the icon's tag holds the row position. Tapping the icon
 * checks BookMarkDB under mType and bunho, then adds or removes the bookmark and updates the
 * item's flag. Title and singer taps only show a toast, and no lyrics button is bound.
 */
package kr.ds.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.ds.custom.BookMarkDB;
import kr.ds.handler.SongHandler;
import kr.ds.mykaraoke.R;

public class SubContentBaseAdapter extends BaseAdapter {
	Context _Context;
	/**
	 * The caller's list object, whose items have their bookmark flags changed in place by icon
	 * taps.
	 */
	ArrayList<SongHandler> mData;
	LayoutInflater mInflater;
	/**
	 * Used only as the BookMarkDB key in the bookmark toggle.
	 */
	int mType;

	public SubContentBaseAdapter(Context context, ArrayList<SongHandler> data, int type) {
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
		
		if(view==null)
		{
			holder=new ViewHolder();
			// Inflates content_listview_item2 and reads no lyrics view from it.
			view = mInflater.inflate(R.layout.content_listview_item2, null);
			holder.layout = view.findViewById(R.id.lineaLayout_bg);
			
			holder.list_image = view.findViewById(R.id.list_imageview);
			holder.list_text1 = view.findViewById(R.id.list_textview);
			holder.list_text2 = view.findViewById(R.id.list_textview2);
			holder.list_text3 = view.findViewById(R.id.list_textview3);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
				

		// Null or blank clears the field, so a recycled row shows no prior text.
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
		
		// A null flag shows the not-bookmarked icon.
		if(mData.get(position).getBookmark() != null){
			if(mData.get(position).getBookmark()){
				holder.list_image.setImageResource(R.drawable.bookmark_o);
			}else{
				holder.list_image.setImageResource(R.drawable.bookmark);
			}			
		}else{
			holder.list_image.setImageResource(R.drawable.bookmark);
		}

		// The tag is set, but this listener does not read it. Both title and singer taps just
		// report that they are not supported in search results.
		holder.list_text2.setTag(position);
		holder.list_text2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(_Context , "검색결과에서는 지원 되지 않습니다." , Toast.LENGTH_SHORT).show();

			}

		});

		holder.list_text3.setTag(position);
		holder.list_text3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(_Context , "검색결과에서는 지원 되지 않습니다." , Toast.LENGTH_SHORT).show();
			}

		});

		holder.list_image.setTag(position);
		holder.list_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database state decides the action. A cursor with 0 rows creates a note and
				// sets the flag to true, and any other count deletes it and sets the flag to
				// false.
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

				// The cursor is closed before the database. Redrawing then switches the icon to
				// match the updated flag.
				cursor.close();
				db.close();
				notifyDataSetChanged();

			}
		});

		return view;
	}
	
	/**
	 * Stores the child views found at inflation so that a rebind reuses them.
	 */
	class ViewHolder
	{
		LinearLayout layout;
		TextView list_text1;
		TextView list_text2;
		TextView list_text3;
		ImageView list_image;
	}
}
