/*
 * Reads a ParcelableMapData from the "data" extra and builds the screen in code. The shop name
 * appears in large text, then the address, then a WebView filling the remaining height. The
 * WebView loads an OpenStreetMap page with a marker at the room's latitude and longitude, centred
 * there at zoom 17. The extra must be present, since its getters are called without a check.
 */
package kr.ds.mykaraoke;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.ds.parcelable.ParcelableMapData;

/**
 * A karaoke room on a map: its name and address above a map page for its position.
 */
public class CustomMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ParcelableMapData data = getIntent().getParcelableExtra("data");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView shop = new TextView(this);
		shop.setText(data.getShop());
		shop.setTextSize(20);
		layout.addView(shop);
		TextView address = new TextView(this);
		address.setText(data.getAddress());
		layout.addView(address);
		WebView map = new WebView(this);
		map.loadUrl("https://www.openstreetmap.org/?mlat=" + data.getLat() + "&mlon=" + data.getLon() + "#map=17/" + data.getLat() + "/" + data.getLon());
		layout.addView(map, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}
}
