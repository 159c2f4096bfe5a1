/*
 * Shows a list of searchresults as rows of name, carton count and piece count in the
 * custom_stockoutlet_row layout. The count, the items and each row's three texts are read straight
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
 * List adapter for the stock lines counted at one outlet: item name, cartons and pieces per row.
 */
public class customlistfakturdetail extends BaseAdapter {
	/**
	 * Static: every instance reads the list from the latest constructor call.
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
	 * The position serves as the id, so a row's id changes when rows before it are added or
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses a passed-in row with its tagged ViewHolder; only a fresh row is inflated and looked
	 * up. All three texts are set on every call, so a reused row keeps nothing from the item it
	 * showed before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_stockoutlet_row, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQtyBig = (TextView) convertView.findViewById(R.id.qtybig);
			holder.txtQtySmall = (TextView) convertView.findViewById(R.id.qtysmall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtQtyBig.setText(searchArrayList.get(position).getQtyBig());
		holder.txtQtySmall.setText(searchArrayList.get(position).getQtySmall());

		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtQtyBig;
		TextView txtQtySmall;
	}
}
