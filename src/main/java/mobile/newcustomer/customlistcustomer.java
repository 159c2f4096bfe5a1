/*
 * Binds the new-customer list to a ListView, with each custom_customer_row showing a result's name
 * and code. getView inflates a row only when none is offered for recycling; otherwise it reuses
 * the ViewHolder cached in the view's tag.
 */
package mobile.newcustomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * List adapter for the new customers: each row shows the customer's name and code.
 */
public class customlistcustomer extends BaseAdapter {
	private static ArrayList<customersearchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customlistcustomer(Context context, ArrayList<customersearchresults> results) {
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
		// The id is the position; a caller that needs the customer reads the code from getItem
		// instead.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use of this view: inflate it and look up both TextViews once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_customer_row, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtCode = (TextView) convertView.findViewById(R.id.code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(searchArrayList.get(position).getName());
		// The code is set on every bind because a recycled row still holds the previous customer's
		// text.
		holder.txtCode.setText(searchArrayList.get(position).getCode());

		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtCode;
	}
}
