/*
 * Binds a list of sell-history records to rows of the custom_sell_history layout for a ListView.
 * The list view calls getCount and getView. getView inflates a row once, caches its six text views
 * in a ViewHolder stored as the row's tag, and on recycled rows only rewrites the text from the
 * record at that position. The records already return formatted strings, so the adapter does no
 * formatting itself.
 */
package mobile.sellhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfaktur extends BaseAdapter {
	
	/**
	 * This field is static, so the list passed to the most recent constructor call is the one
	 * every instance of this adapter reads.
	 */
	private static ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customlistfaktur(Context context, ArrayList<searchresults> results) {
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
		// The row position is used as the id; the records have no separate key here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so inflation and the view lookups
		// run once per inflated row rather than on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_sell_history, null);
			holder = new ViewHolder();
			holder.txtNo = (TextView) convertView.findViewById(R.id.no);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQty = (TextView) convertView.findViewById(R.id.qty);
			holder.txtTanggal = (TextView) convertView.findViewById(R.id.tanggal);
			holder.txtTotal = (TextView) convertView.findViewById(R.id.total);
			holder.txtTanggalJatuhTempo = (TextView) convertView.findViewById(R.id.tanggaljatuhtempo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Quantity and total reach this point as text already formatted by the record's getters.
		holder.txtNo.setText(searchArrayList.get(position).getNo());
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtQty.setText(searchArrayList.get(position).getQty());
		holder.txtTanggal.setText(searchArrayList.get(position).getTanggal());
		holder.txtTotal.setText(searchArrayList.get(position).getTotal());
		holder.txtTanggalJatuhTempo.setText(searchArrayList.get(position).getTanggalPaymentDue());

		return convertView;
	}

	static class ViewHolder {
		TextView txtNo;
		TextView txtName;
		TextView txtQty;
		TextView txtTanggal;
		TextView txtTanggalJatuhTempo;
		TextView txtTotal;
	}
}
