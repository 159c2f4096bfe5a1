/*
 * The adapter binds the payment rows that sellpayment loads from tinsellpayment to the
 * custom_sell_payment layout. getItem returns the searchresults itself, which the list's click
 * handler casts back to reach the row id. Rows are recycled through a ViewHolder kept in each
 * view's tag. The formatting of amounts happens in searchresults, and this class only places the
 * resulting text.
 */
package mobile.sellpayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * List adapter for the payments recorded against one invoice: date, payment type, bank, cheque,
 * amount and cost per row.
 */
public class customlistpayment extends BaseAdapter {
	/**
	 * The field is static, so each new adapter replaces the list that every instance reads.
	 * sellpayment builds a new adapter on each reload, so the latest list backs them all.
	 */
	private static ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customlistpayment(Context context, ArrayList<searchresults> results) {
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
	 * Ids are positions, not database keys; the row key is read from the item itself.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their six TextViews looked up once; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_sell_payment, null);
			holder = new ViewHolder();
			holder.txtTanggal = (TextView) convertView.findViewById(R.id.tanggal);
			holder.txtCode = (TextView) convertView.findViewById(R.id.code);
			holder.txtBank = (TextView) convertView.findViewById(R.id.bank);
			holder.txtCheckNo = (TextView) convertView.findViewById(R.id.checkno);
			holder.txtValue = (TextView) convertView.findViewById(R.id.value);
			holder.txtCostValue = (TextView) convertView.findViewById(R.id.costvalue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		searchresults sr = searchArrayList.get(position);
		holder.txtTanggal.setText(sr.getVdate());
		holder.txtCode.setText(sr.getCode());
		holder.txtBank.setText(sr.getBank());
		// Cheque number and cheque date share one cell, joined by a single space. For a payment
		// without a cheque the cell shows just that space, or "null null" if both columns are
		// null.
		holder.txtCheckNo.setText(sr.getCheck_No() + " " + sr.getCheck_Liquid_Date());
		holder.txtValue.setText(sr.getValueFormat());
		holder.txtCostValue.setText(sr.getCostValueFormat());

		return convertView;
	}

	static class ViewHolder {
		TextView txtTanggal;
		TextView txtCode;
		TextView txtBank;
		TextView txtCheckNo;
		TextView txtValue;
		TextView txtCostValue;
	}
}
