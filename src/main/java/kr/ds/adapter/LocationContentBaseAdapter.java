/*
 * Binds a list of LocationHandler entries to rows that show shop, phone and address text. getView
 * inflates a row only when no recycled view is given, and otherwise reuses the ViewHolder stored
 * in the row's tag. Every field is rewritten on each bind.
 */
package kr.ds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ds.handler.LocationHandler;
import kr.ds.mykaraoke.R;

public class LocationContentBaseAdapter extends BaseAdapter
{
	Context _Context;
	/**
	 * Read by reference and never changed here. Changes made by the caller appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<LocationHandler> mData;
	LayoutInflater mInflater;

	public LocationContentBaseAdapter(Context context, ArrayList<LocationHandler> data)
	{
		this._Context = context;
		this.mData = data;
		this.mInflater = LayoutInflater.from(_Context);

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
			// Uses its own row layout, which has three text views and no image or button.
			view = mInflater.inflate(R.layout.content_location_listview_item, null);
			holder.layout = view.findViewById(R.id.lineaLayout_bg);
			
			holder.list_text1 = view.findViewById(R.id.list_textview);
			holder.list_text2 = view.findViewById(R.id.list_textview2);
			holder.list_text3 = view.findViewById(R.id.list_textview3);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
				

		// A null or blank value clears the text, so a recycled row keeps none of its earlier value.
		if(mData.get(position).getShop() != null){
		    if (!mData.get(position).getShop().toString().trim().matches("")) {
		        holder.list_text1.setText(mData.get(position).getShop().toString());
            } else {
		        holder.list_text1.setText("");
            }
		}else{
			holder.list_text1.setText("");
		}
		
		
		holder.list_text2.setTag(position);
		
		if(mData.get(position).getTell() != null){
		    if (!mData.get(position).getTell().toString().trim().matches("")) {
		        holder.list_text2.setText(mData.get(position).getTell().toString());
		    } else {
		        holder.list_text2.setText("");
		    }
		}else{
			holder.list_text2.setText("");	
		}
		
		if(mData.get(position).getAddress() != null){
		    if (!mData.get(position).getAddress().toString().trim().matches("")) {
		        holder.list_text3.setText(mData.get(position).getAddress().toString());
            } else {
		        holder.list_text3.setText("");
            }
		}else{
			holder.list_text3.setText("");	
		}

		return view;
	}
	
	/**
	 * Keeps the three text views and the row layout found once per inflated row.
	 */
	class ViewHolder
	{
		LinearLayout layout;
		TextView list_text1;
		TextView list_text2;
		TextView list_text3;
	}
}
