/*
 * Feeds a list of searchadditem rows to an adapter view and shows each row's code and name in the
 * custom_activity_item_row layout. The count, the items and each row's texts are all read directly
 * from the list given to the constructor.
 */
package mobile.stockoutlet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * Spinner adapter for the items found by the search; each row shows code and name.
 */
public class customadditem extends BaseAdapter {
	/**
	 * Static, so it holds the list from the latest constructor call, and every instance reads that
	 * list.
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
		// The position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}

	/**
	 * Inflates a row only when no view is offered for reuse. A reused row carries its ViewHolder
	 * in its tag, so the two findViewById lookups run once per inflated row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_activity_item_row, null);
			holder = new ViewHolder();
			holder.txtCode = (TextView) convertView.findViewById(R.id.code);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtCode.setText(searchArrayList.get(position).getCode());
		holder.txtName.setText(searchArrayList.get(position).getName());

		return convertView;
	}

	static class ViewHolder {
		TextView txtCode;
		TextView txtName;
	}
}
