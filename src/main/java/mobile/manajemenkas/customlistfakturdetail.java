/*
 * Binds the cash screen's expense entries to a ListView, one custom_manajemenkas_row per entry
 * with a description column and an amount column. Row views are inflated once and then recycled,
 * with their two TextViews cached in a ViewHolder tag. The unqualified searchresults resolves to
 * the class in this package, not the report one.
 */
package mobile.manajemenkas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * Adapter over the expense rows of the cash screen: one row per entry with its description and
 * amount.
 */
public class customlistfakturdetail extends BaseAdapter {
	private static ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customlistfakturdetail(Context context, ArrayList<searchresults> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return searchArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; no id is taken from the entries themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only a fresh view needs the lookups; the holder stored as its tag serves every later
			// reuse.
			convertView = mInflater.inflate(R.layout.custom_manajemenkas_row, null);
			holder = new ViewHolder();
			holder.txtDeskripsi = (TextView) convertView.findViewById(R.id.deskripsi);
			holder.txtJumlah = (TextView) convertView.findViewById(R.id.jumlah);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtDeskripsi.setText(searchArrayList.get(position).getDeskripsi());
		// Both texts are reset on each call, since a recycled view still shows the values of the
		// row it last displayed.
		holder.txtJumlah.setText(searchArrayList.get(position).getJumlah());

		return convertView;
	}

	static class ViewHolder {
		TextView txtDeskripsi;
		TextView txtJumlah;
	}
}
