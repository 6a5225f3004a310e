/*
 * Downloads an XML list from a URL and builds DownImageHandler records with an XmlPullParser,
 * exposing them through getLoadDownData. Each element start tag appends a new record. The uid,
 * title, thumb, downlink, date and version tags pick a field through tag_number, and the next
 * non-blank TEXT event stores its trimmed text into the newest record. Errors are logged and end
 * the parse, and the records read so far are kept.
 */
package kr.ds.popupView;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppParser {

	private static String TAG = "Parser";
	private Context mContext;
	private int tag_number;
	
	/**
	 * Holds the constructor's handler, which also supplies the tag constants; after the first
	 * element it is replaced by the newest list entry.
	 */
	private DownImageHandler DownmData;
	private ArrayList<DownImageHandler> DownData;
	
	private int count = 0;
	public AppParser(DownImageHandler DownmData){
		this.DownmData = DownmData;
		DownData = new ArrayList<DownImageHandler>();
	}
	
	public ArrayList<DownImageHandler> getLoadDownData() {
		return DownData;
	}
	
	public void loadContentGallery(String txUrl)
	{
		InputStream in = null;
		try{
			URL Url;
			Url = new URL(txUrl);
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser(); 
			in = Url.openStream();
			parser.setInput(in, null);
			int parserEvent = parser.getEventType();
			
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG: 
					String tag_name = parser.getName();
					if (tag_name.compareTo("element") == 0) {
						DownData.add(new DownImageHandler());
					} else if (tag_name.compareTo("uid") == 0) { 
						tag_number = DownmData.TAG_UID;
					} else if (tag_name.compareTo("title") == 0) { 
						tag_number = DownmData.TAG_TITEL;
					} else if (tag_name.compareTo("thumb") == 0) { 
						tag_number = DownmData.TAG_THUMB;
					} else if (tag_name.compareTo("downlink") == 0) { 
						tag_number = DownmData.TAG_DOWNLINK;
					} else if (tag_name.compareTo("date") == 0) { 
						tag_number = DownmData.TAG_DATA;
					} else if (tag_name.compareTo("version") == 0) { 
						tag_number = DownmData.TAG_VERSION;
					} else {
						tag_number = 1000;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText().trim();
					if(DownData.size()>0) {
						// Until an element tag appears, text goes into the handler given to the
						// constructor.
						DownmData = DownData.get(DownData.size()-1);
					}
					if(text != null && text.length() >= 1) {
						// If the constructor got null and no element has appeared yet, the text is
						// skipped instead of failing.
						if(DownmData != null) {
							Log.i("text", text+"");
							if(tag_number == DownmData.TAG_UID) {
								DownmData.setUid(text.trim());
							} else if (tag_number == DownmData.TAG_TITEL) { 
								DownmData.setTitle(text.trim());
							} else if (tag_number == DownmData.TAG_THUMB) { 
								DownmData.setThumb(text.trim());
							} else if (tag_number == DownmData.TAG_DOWNLINK) { 
								DownmData.setDownlink(text.trim());
							}  else if (tag_number == DownmData.TAG_DATA) { 
								DownmData.setDate(text.trim());
							}  else if (tag_number == DownmData.TAG_VERSION) { 
								DownmData.setVersion(text.trim());
							}
						}
					}
					break;
				}
				parserEvent = parser.next();
			}
			
		}catch(Exception e){
			Log.i(TAG,e.toString());
		}finally{
			try{
				if(in != null) in.close();
			}catch(Exception e){
			}
		}
		// count holds the record total even after a failed parse.
		count = DownData.size();
	}
}
