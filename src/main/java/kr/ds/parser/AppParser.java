/*
 * Fetches an XML document from a URL and turns it into a list of song or location records with an
 * XmlPullParser. Each start tag named element appends a new record, and other known tags set
 * tag_number to choose a field. The next non-blank TEXT event then writes its trimmed text into
 * the newest record. Song parsing also looks up each record's number in BookMarkDB to set its
 * bookmark flag. The constructor decides which list exists: a SongHandler constructor pairs with
 * SongParser or SongParser2 and getSongLoad, and a LocationHandler one pairs with LocationParser
 * and getLocationLoad.
 */
package kr.ds.parser;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import kr.ds.custom.BookMarkDB;
import kr.ds.custom.StaticValue;
import kr.ds.handler.LocationHandler;
import kr.ds.handler.SongHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppParser {
	private static String TAG = "Parser";
	/**
	 * Field chosen by the latest start tag; it is not reset on end tags, so it keeps its value
	 * until the next start tag.
	 */
	private int tag_number;
	private Context mContext;
	/**
	 * Record that TEXT events write into: the handler passed to the constructor until the first
	 * element tag, then the newest list entry.
	 */
	private SongHandler SongDataH;
	private ArrayList<SongHandler> SongData;
	
	private LocationHandler LocationDataH;
	private ArrayList<LocationHandler> LocationData;
	/**
	 * Size of the filled list after the last parse, set even when parsing stopped on an exception.
	 */
	private int count = 0;
	/**
	 * 생성자
	 * @param c Context
	 * @param ld LocationHandler
	 */
	public AppParser(Context c, LocationHandler ld) {
		mContext = c;
		LocationDataH = ld;
		LocationData = new ArrayList<LocationHandler>();
	}
	public AppParser(Context c, SongHandler itemData) {
		mContext = c;
		SongDataH = itemData;
		SongData = new ArrayList<SongHandler>();
	}
	
	/**
	 * Returns the live list, so records added by a later parse also appear in a list fetched
	 * earlier.
	 */
	public ArrayList<SongHandler> getSongLoad() {
		return SongData;
	}
	/**
	 * Parses song records from txUrl and checks bookmarks under StaticValue.KUMYOUNG; for example
	 * <element><bunho>12</bunho><title>A</title></element> yields one SongHandler with bunho 12,
	 * title A and a bookmark flag from the database.
	 */
	public void SongParser(String txUrl)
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
						SongData.add(new SongHandler());
					} else if (tag_name.compareTo("bunho") == 0) { 
						tag_number = SongHandler.BUNHO;
					} else if (tag_name.compareTo("title") == 0) { 
						tag_number = SongHandler.TITLE;
					} else if (tag_name.compareTo("singer") == 0) { 
						tag_number = SongHandler.SINGER;
					} else if (tag_name.compareTo("book") == 0) { 
						tag_number = SongHandler.BOOK;
					} else {
						// Unknown tags set 1000, and the TEXT branch writes only when tag_number
						// equals one of the four field constants.
						tag_number = 1000;
					}
					break;
				case XmlPullParser.TEXT:
					// Whitespace between tags trims to empty and is skipped by the length check
					// below.
					String text = parser.getText().trim();
					if(SongData.size()>0) {
						// Text before the first element tag lands in the handler given to the
						// constructor, since no list entry exists yet.
						SongDataH = SongData.get(SongData.size()-1);
					}
					if(text != null && text.length() >= 1) {
						if(SongData != null) {
							Log.i("text", text+"");
							if(tag_number == SongHandler.BUNHO) {
								SongDataH.setBunho(text.trim());
								// The bookmark database is opened and closed once per song number;
								// a cursor with zero rows means the number is not bookmarked.
								BookMarkDB db = new BookMarkDB(mContext);
								db.open();
								Cursor cursor = db.BookMarkConfirm(StaticValue.KUMYOUNG, text.trim());
								if(cursor.getCount() == 0) {
					    			SongDataH.setBookmark(false);
								}else {
									SongDataH.setBookmark(true);
								}
								cursor.close();
								db.close();
							} else if (tag_number == SongHandler.TITLE) { 
								SongDataH.setTitle(text.trim());
							} else if (tag_number == SongHandler.SINGER) { 
								SongDataH.setSinger(text.trim());
							} else if (tag_number == SongHandler.BOOK) { 
								SongDataH.setBook(text.trim());
							}
						}
					}
					break;
				}
				parserEvent = parser.next();
			}
			
		}catch(Exception e){
			// Any failure, whether network, XML or database, ends the parse here, and records
			// added before it stay in SongData.
			Log.i(TAG,e.toString());
		}finally{
			try{
				// The stream is closed whether or not parsing failed, and errors from close are
				// ignored.
				if(in != null) in.close();
			}catch(Exception e){
			}
		}
   		count = SongData.size();
	}
	
	/**
	 * Same parse as SongParser, except that bookmark lookups use StaticValue.TAJIN instead of
	 * KUMYOUNG.
	 */
	public void SongParser2(String txUrl)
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
						SongData.add(new SongHandler());
					} else if (tag_name.compareTo("bunho") == 0) { 
						tag_number = SongHandler.BUNHO;
					} else if (tag_name.compareTo("title") == 0) { 
						tag_number = SongHandler.TITLE;
					} else if (tag_name.compareTo("singer") == 0) { 
						tag_number = SongHandler.SINGER;
					} else if (tag_name.compareTo("book") == 0) { 
						tag_number = SongHandler.BOOK;
					} else {
						tag_number = 1000;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText().trim();
					if(SongData.size()>0) {
						SongDataH = SongData.get(SongData.size()-1);
					}
					if(text != null && text.length() >= 1) {
						if(SongData != null) {
							if(tag_number == SongHandler.BUNHO) {
								SongDataH.setBunho(text.trim());
								BookMarkDB db = new BookMarkDB(mContext);
								db.open();
								Cursor cursor = db.BookMarkConfirm(StaticValue.TAJIN, text.trim());
								if(cursor.getCount() == 0) {
					    			SongDataH.setBookmark(false);
								}else {
									SongDataH.setBookmark(true);
								}
								cursor.close();
								db.close();
							} else if (tag_number == SongHandler.TITLE) { 
								SongDataH.setTitle(text.trim());
							} else if (tag_number == SongHandler.SINGER) { 
								SongDataH.setSinger(text.trim());
							} else if (tag_number == SongHandler.BOOK) { 
								SongDataH.setBook(text.trim());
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
   		count = SongData.size();
	}
	
	/**
	 * Returns the live LocationData list that LocationParser fills.
	 */
	public ArrayList<LocationHandler> getLocationLoad() {
		return LocationData;
	}
	/**
	 * Parses location records: shop, area, address, lat, lon and tell are stored as trimmed
	 * strings with no numeric conversion and no database lookup.
	 */
	public void LocationParser(String txUrl)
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
						LocationData.add(new LocationHandler());
					} else if (tag_name.compareTo("shop") == 0) { 
						tag_number = LocationHandler.SHOP;
					} else if (tag_name.compareTo("area") == 0) { 
						tag_number = LocationHandler.AREA;
					} else if (tag_name.compareTo("address") == 0) { 
						tag_number = LocationHandler.ADDRESS;
					} else if (tag_name.compareTo("lat") == 0) { 
						tag_number = LocationHandler.LAT;
					} else if (tag_name.compareTo("lon") == 0) { 
						tag_number = LocationHandler.LON;
					} else if (tag_name.compareTo("tell") == 0) { 
						tag_number = LocationHandler.TELL;
					} else {
						tag_number = 1000;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText().trim();
					// As with songs, text before the first element goes into the LocationHandler
					// passed to the constructor.
					if(LocationData.size()>0) {
						LocationDataH = LocationData.get(LocationData.size()-1);
					}
					if(text != null && text.length() >= 1) {
						if(LocationData != null) {
							if(tag_number == LocationHandler.SHOP) {
								LocationDataH.setShop(text.trim());
							} else if (tag_number == LocationHandler.AREA) { 
								LocationDataH.setArea(text.trim());
							} else if (tag_number == LocationHandler.ADDRESS) { 
								LocationDataH.setAddress(text.trim());
							} else if (tag_number == LocationHandler.LAT) { 
								LocationDataH.setLat(text.trim());
							} else if (tag_number == LocationHandler.LON) {
								LocationDataH.setLon(text.trim());
							} else if (tag_number == LocationHandler.TELL) {
								LocationDataH.setTell(text.trim());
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
		count = LocationData.size();
	}
	
}
