/*
 * Binds the queued orders to a ListView using custom_laporan_queue_row, which carries only a name
 * field. Each row shows the queue number held in the result's name, and the total in each result
 * is not displayed. Rows are recycled through a ViewHolder tag.
 */
package mobile.laporan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

/**
 * Adapter over the queued orders: queue_no only.
 */
public class customorderdalamqueue extends BaseAdapter {
	private static ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;

	public customorderdalamqueue(Context context, ArrayList<searchresults> results) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The queue layout has only the name view, so the holder caches just one TextView.
			convertView = mInflater.inflate(R.layout.custom_laporan_queue_row, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled views are rebound on every call, so text never carries over from the row's
		// previous position.
		holder.txtName.setText(searchArrayList.get(position).getName());

		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
	}
}
