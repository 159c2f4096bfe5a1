package mobile.salesorderdetailoffline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Spinner adapter for the item search of an order line: each entry shows the item's code, name and
 * the customer's PPN, and getItem gives back the searchadditem, which the screens cast.
 */
public class customadditem extends BaseAdapter {
	/**
	 * Static like the other adapters of this package: each constructor call replaces the list.
	 */
	private static ArrayList<searchadditem> searchArrayList;

	private LayoutInflater mInflater;

	public customadditem(Context context, ArrayList<searchadditem> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bind(int position, View convertView, int layout) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(searchArrayList.get(position).getCode() + " - " + searchArrayList.get(position).getName()
				+ " (PPN " + NumberFormat.getNumberInstance().format(Double.parseDouble(searchArrayList.get(position).getPPn())) + "%)");

		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
	}
}
