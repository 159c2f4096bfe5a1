/*
 * Shows promo-material lines in a list, each custom_promomaterial_row holding the item name and
 * the quantity text. The quantity arrives already formatted: searchresults.getQty passes the
 * stored double through the default-locale NumberFormat, so 1500.0 reads "1,500" in an English
 * locale. The list field is static, so the newest adapter's list is the one every instance draws.
 */
package mobile.promomaterial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * List adapter for the promo-material lines of one customer: item name and quantity per row.
 */
public class customlistfakturdetail extends BaseAdapter {
	/**
	 * Shared across instances; must be non-null, because getCount calls size() on it.
	 */
	private static ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customlistfakturdetail(Context context, ArrayList<searchresults> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	/**
	 * The position doubles as the id; the row's own getID value is not used here.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_promomaterial_row, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQty = (TextView) convertView.findViewById(R.id.qty);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(searchArrayList.get(position).getName());
		// getQty returns a String, so setText shows it as text rather than treating it as a
		// resource id.
		holder.txtQty.setText(searchArrayList.get(position).getQty());

		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtQty;
	}
}
