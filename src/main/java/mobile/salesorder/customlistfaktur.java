/*
 * Lists sales orders, filling six text views of a custom_so_online_row from a row of
 * mobile.sellhistory's searchresults, so this screen shares that row type with the sell history.
 * Each label takes its getter's value as given: the number, name, quantity, date, total and, in
 * the tanggaljatuhtempo field, getPaymentDue. The list field is static, so creating another
 * adapter of this class changes the rows every existing one returns.
 */
package mobile.salesorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

import mobile.sellhistory.searchresults;

/**
 * Rows of the online sales order list: order number, customer, number of item kinds, order
 * date, nett total and the customer's payment term.
 */
public class customlistfaktur extends BaseAdapter {
	
	/**
	 * Static and shared by all instances; a null list would fail in getCount on size().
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
		// The position serves as the id, so it follows the row's place, not the order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups of the six TextViews happen only on inflation; recycled rows bring their
		// ViewHolder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_so_online_row, null);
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

		holder.txtNo.setText(searchArrayList.get(position).getNo());
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtQty.setText(searchArrayList.get(position).getQty());
		holder.txtTanggal.setText(searchArrayList.get(position).getTanggal());
		holder.txtTotal.setText(searchArrayList.get(position).getTotal());
		// The due-date field shows getPaymentDue as is; this adapter computes no date from it.
		holder.txtTanggalJatuhTempo.setText(searchArrayList.get(position).getPaymentDue());

		return convertView;
	}

	/**
	 * The field order here has no effect; only the ids used in getView tie each field to its view.
	 */
	static class ViewHolder {
		TextView txtNo;
		TextView txtName;
		TextView txtQty;
		TextView txtTanggal;
		TextView txtTanggalJatuhTempo;
		TextView txtTotal;
	}
}
