/*
 * Adapts a list of searchresults items to list rows that show sender, date and subject, plus a
 * checkbox that keeps each item's selected flag in step with the row. Rows are inflated once and
 * then reused, with a ViewHolder stored as the view's tag. Every getView call rebinds the text,
 * the checkbox state and the sender colour. setAllChecked marks every item selected and asks the
 * list to redraw. The list given to the constructor is held in a static field, so all instances
 * read the list given most recently.
 */
package mobile.beritaharian;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

public class customlistberitaharian extends BaseAdapter{
	   
		boolean isAllCHecked = false;
		
	    private static ArrayList<searchresults> searchArrayList;
	     
	    private LayoutInflater mInflater;
	     
	    public customlistberitaharian (Context context, ArrayList<searchresults> results) {
	        searchArrayList = results;
	        mInflater = LayoutInflater.from(context);
	    }
	    
	    /**
	     * Sets every item's flag and then notifies the list. Visible rows redraw checked because
	     * getView reads getIsSelected when it binds each row.
	     */
	    public void setAllChecked(){
	    	this.isAllCHecked = true;
	    	for (searchresults elem : searchArrayList)
	    		elem.setIsSelected(true);
	    	this.notifyDataSetChanged();
	    }
	     
	    public int getCount() {
	        return searchArrayList.size();
	    }
	 
	    public Object getItem(int position) {
	        return searchArrayList.get(position);
	    }
	 
	    /**
	     * The position doubles as the id, so ids shift whenever the list changes.
	     */
	    public long getItemId(int position) {
	        return position;
	    }
	     	    
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	
	        ViewHolder holder;
	        
	        // Only a freshly inflated row does the findViewById lookups. The holder tag keeps the
	        // results for later calls that receive this view as convertView.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.custom_list_berita_harian, null);
	            holder = new ViewHolder();
	            holder.txtDari = (TextView) convertView.findViewById(R.id.txtfrom);
	            holder.txtTanggal = (TextView) convertView.findViewById(R.id.txttanggal);
	            holder.txtJudul = (TextView) convertView.findViewById(R.id.txtsubject);
	            holder.chkIsSelected = (CheckBox) convertView.findViewById(R.id.chksel);
	            convertView.setTag(holder);
	                       
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        holder.txtDari.setText(searchArrayList.get(position).getDari());        
	        holder.txtTanggal.setText(searchArrayList.get(position).getTanggal());
	        holder.txtJudul.setText(searchArrayList.get(position).getJudul());   
	        
	        holder.chkIsSelected.setChecked(searchArrayList.get(position).getIsSelected());
	       
	        // unread items are shown in red
	        if (searchArrayList.get(position).getIsRead().toUpperCase().equals("FALSE")){
	        	holder.txtDari
	        	  .setTextColor(Color.RED);
	        }else{
	        	holder.txtDari
	        	  .setTextColor(Color.WHITE);
	        }
	        
	        // Each bind sets a new listener, replacing the one left from the row's previous
	        // position, so a click updates the item now shown. Writing the state back to the model
	        // lets it survive row recycling, because the next bind reads it from the model.
	        holder.chkIsSelected.setOnClickListener(new View.OnClickListener() {
	        	
                @Override
                public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;

                        searchresults contact = new searchresults();
                        
                			if (cb.isChecked()) {
                				searchresults elem = searchArrayList.get(position);
                    			elem.setIsSelected(true);
            	       			}else{
            	       				searchresults elem = searchArrayList.get(position);
            	       				elem.setIsSelected(false);
            	       			}
                			
                }
	        });
	        
	        notifyDataSetChanged();
	        
	        return convertView;

	        	
	        
	    }
	 
	    static class ViewHolder{
	        TextView txtIsi;
	        TextView txtJudul;
	        TextView txtDari;
	        TextView txtKepada;
	        TextView txtTanggal;
	        CheckBox chkIsSelected;
	    }
     
}
