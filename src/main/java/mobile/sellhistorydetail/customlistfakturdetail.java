/*
 * Binds sale-detail line items to rows of the custom_so_detail_row layout: code, name, large and
 * small quantities, sell price and discount price. Each row is inflated once and its text views
 * are cached in a ViewHolder stored as the row's tag. On later binds only the text is replaced
 * from the record at that position. All numeric fields come from the record already formatted with
 * the device locale.
 */
package mobile.sellhistorydetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfakturdetail extends BaseAdapter {
	
	/**
	 * Per instance, so each list view keeps the rows its own adapter was built with.
	 */
	private ArrayList<searchresults> searchArrayList;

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
		// The position is used as the id; the items have no other key here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the view lookups happen only when the list offers no recycled row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_so_detail_row, null);
			holder = new ViewHolder();
			holder.txtCode = (TextView) convertView.findViewById(R.id.code);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQtyBig = (TextView) convertView.findViewById(R.id.qtybig);
			holder.txtQtySmall = (TextView) convertView.findViewById(R.id.qtysmall);
			holder.txtSellPrice = (TextView) convertView.findViewById(R.id.sell_price);
			holder.txtDiscPrice = (TextView) convertView.findViewById(R.id.disc_price);
			convertView.setTag(holder);
		} else {
			// A recycled row was inflated by this method and got its holder tag then, so the cast
			// finds the cached views.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtCode.setText(searchArrayList.get(position).getCode());
		holder.txtName.setText(searchArrayList.get(position).getName());
		holder.txtQtyBig.setText(searchArrayList.get(position).getQtyBig());
		holder.txtQtySmall.setText(searchArrayList.get(position).getQtySmall());
		holder.txtSellPrice.setText(searchArrayList.get(position).getSellPrice());
		holder.txtDiscPrice.setText(searchArrayList.get(position).getDiscPrice());

		return convertView;
	}

	static class ViewHolder {
		TextView txtCode;
		TextView txtName;
		TextView txtQtyBig;
		TextView txtQtySmall;
		TextView txtSellPrice;
		TextView txtDiscPrice;
	}
}
