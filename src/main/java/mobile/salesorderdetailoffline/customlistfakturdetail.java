/*
 * Supplies one list row per searchresults entry, filling the six text fields of the
 * custom_so_detail_row layout with the entry's code, name, big and small quantities, sell price
 * and discount price. The constructor keeps a reference to the list it is given, so getCount and
 * getView read whatever that list holds at the time of each call. A row view is inflated and its
 * fields looked up only when the list view has none to recycle; the lookups are then reused
 * through a ViewHolder stored in the view's tag.
 */
package mobile.salesorderdetailoffline;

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
	 * Per instance, so a new adapter does not replace the list of one still shown.
	 */
	private ArrayList<searchresults> searchArrayList;
	 
    private LayoutInflater mInflater;
 
    public customlistfakturdetail(Context context, ArrayList<searchresults> results) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }
 
    public int getCount() {
        return searchArrayList.size();
    }
 
    public Object getItem(int position) {
        return searchArrayList.get(position);
    }
 
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular entry and shifts when the list changes.
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row: inflate one and find its six
        // TextViews once, then keep them in the tag so later reuse skips findViewById.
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
 
    /**
     * Static, so a holder keeps no reference to the adapter; it only caches the six views of one
     * row.
     */
    static class ViewHolder {
        TextView txtCode;
        TextView txtName;
        TextView txtQtyBig;
        TextView txtQtySmall;
        TextView txtSellPrice;
        TextView txtDiscPrice;
    }

}
