/*
 * Turns a list of sales-order detail lines into rows showing item code, name, large and small
 * quantity, selling price and discount price. The position doubles as the item id, and getView
 * reuses recycled rows through a ViewHolder stored in each row's tag.
 */
package mobile.salesorderdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfakturdetail extends BaseAdapter{

	private ArrayList<searchresults> searchArrayList;

	private LayoutInflater mInflater;
	
	/**
	 * Stores the caller's list itself, so later changes to it appear the next time rows are drawn.
	 */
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
          return position;
    }

    /**
     * Inflates the row layout only when no recycled view is passed; otherwise the TextViews come
     * from the cached holder, which saves six findViewById lookups per row. Every field is rebound
     * on each call, because a recycled row still shows its previous item.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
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
     * Holds the row's six TextViews so that a recycled row needs no lookups.
     */
    static class ViewHolder{
        TextView txtCode, txtName,txtQtyBig,txtQtySmall, txtSellPrice, txtDiscPrice;
    }

}
