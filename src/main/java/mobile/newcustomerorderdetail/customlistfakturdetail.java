/*
 * Binds a list of searchresults entries to a list view, one custom_so_detail_row per entry showing
 * code, name, big and small quantity, sell price and discount price. The list view asks for
 * getCount rows and calls getView for each visible position. getView reuses any row it is handed
 * back, and keeps that row's six TextViews in a ViewHolder tag so the lookups run only when a row
 * is first inflated.
 */
package mobile.newcustomerorderdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistfakturdetail extends BaseAdapter {
    
	private LayoutInflater mInflater;
	/**
	 * Each adapter keeps its own list, so a second adapter leaves the rows of the first alone.
	 */
	private ArrayList<searchresults> searchArrayList;
	
	public customlistfakturdetail(Context context, ArrayList<searchresults> searchResults) {		
		searchArrayList = searchResults;
		// The inflater is built once from the given context and reused for every new row.
		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	public long getItemId(int position) {
		// The id is simply the position, so an entry's id changes if entries before it are removed
		// or reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolder holder;
		  if (convertView == null) {
		         // Inflating with a null parent leaves the new row unattached; the list view
		         // attaches the returned view itself.
		         convertView = mInflater.inflate(R.layout.custom_so_detail_row, null);
		         holder = new ViewHolder();
		         holder.txtCode = (TextView) convertView.findViewById(R.id.code);
		         holder.txtName = (TextView) convertView.findViewById(R.id.name);
		         holder.txtQtyBig = (TextView) convertView.findViewById(R.id.qtybig);
		         holder.txtQtySmall = (TextView) convertView.findViewById(R.id.qtysmall);
		         holder.txtSellPrice = (TextView) convertView.findViewById(R.id.sell_price);
		         holder.txtDiscPrice = (TextView) convertView.findViewById(R.id.disc_price);
		         
		         
		         // The tag lets a recycled row skip the six lookups, and the else branch relies on
		         // every inflated row having been tagged here.
		         convertView.setTag(holder);
		     } else {
		         holder = (ViewHolder) convertView.getTag();
		     }
		     		     
		     // All six fields are rewritten on every call, because a recycled row still shows the
		     // values of the position it last displayed.
		     holder.txtCode.setText(searchArrayList.get(position).getCode());
		     holder.txtName.setText(searchArrayList.get(position).getName());
		     holder.txtQtyBig.setText(searchArrayList.get(position).getQtyBig());
		     holder.txtQtySmall.setText(searchArrayList.get(position).getQtySmall());
		     holder.txtSellPrice.setText(searchArrayList.get(position).getSellPrice());
		     holder.txtDiscPrice.setText(searchArrayList.get(position).getDiscPrice());
		   
		     return convertView;
	}
	
 /**
  * Static, so it holds no reference to the adapter; there is one instance per inflated row.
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
