/*
 * The adapter binds stock search results to custom_stock_row, one row per searchresultstock
 * holding code, name, sell price and quantity. The getters supply text ready to show. Rows are
 * recycled through a ViewHolder kept in each view's tag, and getItem returns the result object
 * itself.
 */
package mobile.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * Adapter over the stock search results: item code, name, sell price and quantity.
 */
public class customliststock extends BaseAdapter {
	/**
	 * The static field is shared by every instance, so creating a new adapter replaces the list
	 * that all of them read.
	 */
	private static ArrayList<searchresultstock> searchArrayList;

	private LayoutInflater mInflater;

	public customliststock(Context context, ArrayList<searchresultstock> results) {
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
		// The row id is the position, not a stock key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the four lookups happen only when no recycled row is offered.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_stock_row, null);
			holder = new ViewHolder();
			holder.txtCode = (TextView) convertView.findViewById(R.id.code);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtSellPrice = (TextView) convertView.findViewById(R.id.sell_price);
			holder.txtQty = (TextView) convertView.findViewById(R.id.qty);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtCode.setText(searchArrayList.get(position).getCode());
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtSellPrice.setText(searchArrayList.get(position).getSellprice());
		holder.txtQty.setText(searchArrayList.get(position).getQty());

		return convertView;
	}

	static class ViewHolder {
		TextView txtCode;
		TextView txtName;
		TextView txtSellPrice;
		TextView txtQty;
	}
}
