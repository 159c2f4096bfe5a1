/*
 * Adapts a list of searchresults objects into rows of the custom_so_row layout for a ListView,
 * showing number, name, quantity, date, total and a delivery status for each row. getView inflates
 * a row only when the list offers no recycled view, caches the row's TextViews in a ViewHolder
 * stored as the view's tag, then fills them from the item at the given position.
 */
package mobile.salesorderoffline;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfaktur extends BaseAdapter {
	 /**
	  * Static, so all instances share it: each constructor call replaces the list that every live
	  * adapter of this class reads.
	  */
	 private static ArrayList<searchresults> searchArrayList;
	 
	 private LayoutInflater mInflater;
	 
	 public customlistfaktur(Context context, ArrayList<searchresults> results) {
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
	  * Uses the position as the id, so ids stay stable only while the list order is unchanged.
	  */
	 public long getItemId(int position){
          return position;
	 }

	 public View getView(int position, View convertView, ViewGroup parent) {
          //A ViewHolder keeps references to children views to avoid unneccessary calls
          // to findViewById() on each row.
          ViewHolder holder;
          
          // When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
          // We only inflate a new View when the convertView supplied by ListView is null.
          if (convertView == null) {
                   convertView = mInflater.inflate(R.layout.custom_so_row, null);
                   
                   // Creates a ViewHolder and store references to the children views.
                   holder = new ViewHolder();
                   holder.txtNo = (TextView) convertView.findViewById(R.id.no);
                   holder.txtName = (TextView) convertView.findViewById(R.id.name);
                   holder.txtQty = (TextView) convertView.findViewById(R.id.qty);
                   holder.txtTanggal = (TextView) convertView.findViewById(R.id.tanggal);
                   holder.txtTotal = (TextView) convertView.findViewById(R.id.total);
                   // The status text goes into the view whose id is tanggaljatuhtempo.
                   holder.txtStatus = (TextView) convertView.findViewById(R.id.tanggaljatuhtempo);
                   convertView.setTag(holder);
          } 
          else {
                   // Get the ViewHolder back to get fast access to the TextViews.
                   holder = (ViewHolder) convertView.getTag();
          }
          
          holder.txtNo.setText(searchArrayList.get(position).getNo());
          holder.txtName.setText(searchArrayList.get(position).getName());
          holder.txtQty.setText(searchArrayList.get(position).getQty());
          holder.txtTanggal.setText(searchArrayList.get(position).getTanggal());
          holder.txtTotal.setText(searchArrayList.get(position).getTotal());
          holder.txtStatus.setText(searchArrayList.get(position).getStatus());
          
          // Status is compared with the exact string false; any other value, including a different
          // casing, takes the second branch, and a null status throws here.
          if(searchArrayList.get(position).getStatus().equals("false"))
          {
        	  // Both branches set colour and text because a recycled row keeps the previous row's
        	  // colour; the raw status set just above is always replaced by one of these labels.
        	  holder.txtStatus.setTextColor(Color.rgb(255, 0, 0));
        	  holder.txtStatus.setText("Belum Dikirim");
          }
          else
          {
        	  holder.txtStatus.setTextColor(Color.rgb(255, 255, 255));
        	  holder.txtStatus.setText("Sudah Dikirim");
          }
          
          return convertView;
	 }
	 
	 static class ViewHolder {
          TextView txtNo;
          TextView txtName;
          TextView txtQty;
          TextView txtTanggal;
          TextView txtTotal;
          TextView txtStatus;
	 }
}
