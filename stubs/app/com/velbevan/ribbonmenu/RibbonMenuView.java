// Stand-in for the RibbonMenu library (com.velbevan.ribbonmenu), compiled into the app; not the real library.
package com.velbevan.ribbonmenu;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu over the screen: setMenuItems reads a menu resource (id, title, icon of each item) into
 * rows, toggleMenu slides it in or out, a tapped row is reported to the callback and hides the menu,
 * a tap beside the menu hides it.
 */
public class RibbonMenuView extends LinearLayout {
	private static final String NS = "http://schemas.android.com/apk/res/android";

	private ListView rbmListView;
	private View rbmOutsideView;
	private iRibbonMenuCallback callback;
	private List<Integer> ids = new ArrayList<Integer>();
	private List<String> titles = new ArrayList<String>();
	private List<Integer> icons = new ArrayList<Integer>();

	public RibbonMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.rbm_menu, this, true);
		rbmListView = (ListView) findViewById(R.id.rbm_listview);
		rbmOutsideView = findViewById(R.id.rbm_outside_view);
		rbmOutsideView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideMenu();
			}
		});
		rbmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideMenu();
				if (callback != null) {
					callback.RibbonMenuItemClick(ids.get(position));
				}
			}
		});
	}

	public void setMenuClickCallback(iRibbonMenuCallback callback) {
		this.callback = callback;
	}

	public void setMenuItems(int menuRes) {
		ids.clear();
		titles.clear();
		icons.clear();
		try {
			XmlResourceParser xpp = getResources().getXml(menuRes);
			for (int e = xpp.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xpp.next()) {
				if (e == XmlPullParser.START_TAG && xpp.getName().equals("item")) {
					ids.add(xpp.getAttributeResourceValue(NS, "id", 0));
					int t = xpp.getAttributeResourceValue(NS, "title", 0);
					titles.add(t != 0 ? getResources().getString(t) : xpp.getAttributeValue(NS, "title"));
					icons.add(xpp.getAttributeResourceValue(NS, "icon", 0));
				}
			}
			xpp.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		rbmListView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return ids.size();
			}

			public Object getItem(int position) {
				return titles.get(position);
			}

			public long getItemId(int position) {
				return ids.get(position);
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.rbm_item, parent, false);
				}
				((ImageView) view.findViewById(R.id.rbm_item_icon)).setImageResource(icons.get(position));
				((TextView) view.findViewById(R.id.rbm_item_text)).setText(titles.get(position));
				return view;
			}
		});
	}

	public void toggleMenu() {
		if (rbmListView.getVisibility() == View.VISIBLE) {
			hideMenu();
		} else {
			rbmOutsideView.setVisibility(View.VISIBLE);
			rbmListView.setVisibility(View.VISIBLE);
			rbmListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_in_from_left));
		}
	}

	private void hideMenu() {
		rbmOutsideView.setVisibility(View.GONE);
		rbmListView.setVisibility(View.GONE);
		rbmListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_out_to_left));
	}
}
