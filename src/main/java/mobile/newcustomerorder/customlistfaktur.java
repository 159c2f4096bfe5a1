/*
 * Adapter that renders a list of searchresults as order rows in the custom_so_row layout, one row
 * per element. Row views are reused through a ViewHolder: the first inflation looks up the six
 * TextViews once and stores them as the view's tag, and later calls take them back from the tag.
 * The status column is replaced by a label and a colour derived from the status text.
 */
package mobile.newcustomerorder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

import mobile.salesorderoffline.searchresults;

public class customlistfaktur extends BaseAdapter{
    /**
     * Static, so the list belongs to the class: building another adapter replaces the list that
     * every existing instance counts and reads.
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
     * The id is just the position, so it is not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                    // The row is inflated with no parent, so the parent does not supply the root's
                    // layout params.
                    convertView = mInflater.inflate(R.layout.custom_so_row, null);
                    holder = new ViewHolder();
                    holder.txtNo = (TextView) convertView.findViewById(R.id.no);
                    holder.txtName = (TextView) convertView.findViewById(R.id.name);
                    
                    holder.txtQty = (TextView) convertView.findViewById(R.id.qty);
                    holder.txtTanggal = (TextView) convertView.findViewById(R.id.tanggal);
                    holder.txtTotal = (TextView) convertView.findViewById(R.id.total);
                    // The status cell is the view with id tanggaljatuhtempo.
                    holder.txtStatus = (TextView) convertView.findViewById(R.id.tanggaljatuhtempo);
                    
                    convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
            
            holder.txtNo.setText(searchArrayList.get(position).getNo());
            holder.txtName.setText(searchArrayList.get(position).getName());
            holder.txtQty.setText(searchArrayList.get(position).getQty());
            holder.txtTanggal.setText(searchArrayList.get(position).getTanggal());
            holder.txtTotal.setText(searchArrayList.get(position).getTotal());
            // The raw status set here is replaced just below by a label, so the raw text is never
            // what shows.
            holder.txtStatus.setText(searchArrayList.get(position).getStatus());
            
            // Only the exact text "false" means not sent (red "Belum Dikirim"); any other value
            // shows white "Sudah Dikirim". Both branches set the colour because a recycled row
            // keeps the colour of the row it showed before.
            if (searchArrayList.get(position).getStatus().equals("false")){
            	holder.txtStatus	.setTextColor(Color.RED);
            	holder.txtStatus.setText("Belum Dikirim");
            }else{
            	holder.txtStatus	.setTextColor(Color.WHITE);
            	holder.txtStatus.setText("Sudah Dikirim");
            }
            
            return convertView;
    }
    /**
     * Holds the six looked-up views so findViewById runs once per inflated row rather than on
     * every bind.
     */
    static class ViewHolder {
        TextView txtNo;
        TextView txtName;
        TextView txtQty;
        TextView txtTanggal;
        TextView txtTotal;
        TextView txtStatus;
    }
}
