/*
 * Binds today's route rows to a list, one custom_route_row per customer with five text fields
 * filled from the row's getters. The customer, address, check-in time, order time and bill total
 * are placed as those getters give them; this class does no formatting of its own. The list is
 * held in a static field, so a second adapter replaces the rows the first one shows. getItem
 * returns the row object itself.
 */
package mobile.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * Rows of today's route: customer, address, check-in time, order time and open bill.
 */
public class customlistfaktur extends BaseAdapter {
	
	/**
	 * Static: every instance reads the list handed to the most recent constructor; it must not be
	 * null, since getCount calls size() on it.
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
		// Ids are positions, so they shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row has its five TextViews looked up once and cached in a ViewHolder; a recycled
		// row reuses that holder from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_route_row, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtAlamat = (TextView) convertView.findViewById(R.id.alamat);
			holder.txtCheckIn = (TextView) convertView.findViewById(R.id.checkin);
			holder.txtOrderTime = (TextView) convertView.findViewById(R.id.ordertime);
			holder.txtTagihan = (TextView) convertView.findViewById(R.id.tagihan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All five fields are set on every call, so a recycled view carries no text from an
		// earlier customer.
		holder.txtName.setText(searchArrayList.get(position).getCustName());
		holder.txtAlamat.setText(searchArrayList.get(position).getAlamat());
		holder.txtCheckIn.setText(searchArrayList.get(position).getCheckInTimeOnly());
		holder.txtOrderTime.setText(searchArrayList.get(position).getOrderTimeTimeOnly());
		holder.txtTagihan.setText(searchArrayList.get(position).getTotalTagihanNumeric());

		return convertView;
	}

	/**
	 * One per inflated row, stored as the view's tag.
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtAlamat;
		TextView txtCheckIn;
		TextView txtOrderTime;
		TextView txtTagihan;
	}
}
