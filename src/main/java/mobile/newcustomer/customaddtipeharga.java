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
 * Spinner adapter for the tipe harga choices; the closed spinner and its drop-down both show the name.
 */
public class customaddtipeharga extends BaseAdapter {
	private ArrayList<searchadditem> searchArrayList;

	private LayoutInflater mInflater;

	public customaddtipeharga(Context context, ArrayList<searchadditem> results) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_add_row, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(searchArrayList.get(position).getName());

		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
	}
}
