/*
 * Shows one item from the tberitaharian table and lets the user step forward and back through all
 * rows. onCreate reads the id, username and name from the intent extras and loads every row's _id
 * into points in cursor order. It then finds the starting index mPos and fills the detail fields
 * through getData. The next and previous buttons move mPos around points with wrap-around and
 * reload the item at the new index. The main-menu link starts mainmenu with the same username and
 * name extras.
 */
package mobile.beritaharian;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import login.main.R;

import mobile.database.tberitaharian;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class detailberitaharian<datePickerListener> extends Activity {
	private TextView txtusername;
	private TextView txtheadlink;
	private TextView txtisi;

	private TextView txttanggal;
	private TextView txtjudul;
	private TextView txtdari;
	private TextView txtkepada;
	private String paramname;
	private ImageButton btnnext;
	private ImageButton btnprev;
	private String ErrorCode;
	JSONArray jArray;
	private int year;
	private int month;
	private int day;
	private int size;
	private int mPos = 0;
	private int maxPos = 0;
	 
		List<Integer> points ;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailberitaharian);
		
		Bundle bundle = this.getIntent().getExtras();
		
		// This is the id of the item tapped in the list, and it decides where browsing starts.
		final int paramid = bundle.getInt("bundleid");
	
		final String paramusername = bundle.getString("bundleusername");
    	
    	txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
  			
			public void onClick(View v) {
				
	       	}
		  });
		
		paramname = bundle.getString("bundlename");
	        TextView txtname = (TextView)findViewById(R.id.txtname);
	        
	        txtname.setText(paramname);
		
			txtheadlink = (TextView)findViewById(R.id.txtmainmenu); 
			 
			txtheadlink.setOnClickListener(new View.OnClickListener() {
	  			
	  			public void onClick(View v) {
	  				
	  				Intent i = new Intent(getBaseContext(), mainmenu.class);
	  				Bundle bundle = new Bundle();
	  				   			
	  				bundle.putString("bundleusername", paramusername);
	  				bundle.putString("bundlename", paramname);
			       	
	  				i.putExtras(bundle);
	  				
	  				startActivityForResult(i, 0);
	  			}
		 });
			
			txttanggal = (TextView)findViewById(R.id.txttanggal);
		    txtdari = (TextView)findViewById(R.id.txtdari);
		    txtkepada = (TextView)findViewById(R.id.txtkepada);
		    txtjudul = (TextView)findViewById(R.id.txtjudul);
		    txtisi = (TextView)findViewById(R.id.txtisi);
		    
		//ambil semua id dari db sqlite
	        tberitaharian Tberitaharian = new tberitaharian (this.getBaseContext());
		  	Tberitaharian.open();
		  	
		  	Cursor c = Tberitaharian.getAll();
		  	
		  	points = new ArrayList<Integer>();
		  	points.clear();
	 		
		  	 if (c.getCount() == 0) {
		 			ErrorCode = "Tidak Ada Data";		 			
		 		} else {
		 			
		 			// maxPos is the last valid index into points: with 5 rows it is 4.
		 			this.maxPos = c.getCount() -1;

		 			// The ids are collected in the order getAll returns them, and that order is
		 			// the sequence the next and previous buttons walk.
		 			if (c.moveToFirst()){
		 				 do { 
		 					
		 					 int fid = c.getInt(c.getColumnIndex("_id"));
		 					 
		 					 points.add(fid);
		 					 
		 				 } while(c.moveToNext());
		 			}
		 			
		 		}

		 		c.close();
		 		
		 		Tberitaharian.close();
		  	
		// initial load data 
		 		mPos = points.indexOf(paramid);
		 		
				// The first load uses the id directly rather than going through points.
				getData(paramid);
				
				btnnext = (ImageButton)findViewById(R.id.BtnNext); 
				 
			 	btnnext.setOnClickListener(new View.OnClickListener() {
		  			
		  			public void onClick(View v) {
		  				
		  				getData(points.get(NextmPos(mPos)));		  				
	
		  			}
			 });
			
			 	btnprev = (ImageButton)findViewById(R.id.BtnPrev); 
				 
			 	btnprev.setOnClickListener(new View.OnClickListener() {
		  			
		  			public void onClick(View v) {
		  				
		  				getData(points.get(PrevmPos(mPos)));	
	
		  			}
			 });
			  	
	 }
	
	
	 /**
	  * Advances with wrap-around: with maxPos 4, position 4 becomes 5, exceeds 4, and wraps to 0.
	  * The result is stored in mPos so the next click continues from it.
	  */
	 public int NextmPos(int position ){

    	position = position + 1;
    	
    	if(position > this.maxPos){
    		position = 0;
    	}
    	
    	this.mPos = position;
     	
    	return position;
   
    }
	 
	 /**
	  * Steps back with wrap-around: from 0 it goes to -1, which wraps to maxPos.
	  */
	 public int PrevmPos(int position ){

		 position = position - 1;
		 
		 if(position < 0 ){
			 position=this.maxPos;
		 }
		 this.mPos = position;
		 
    	return position;
   
    }
	
	/**
	 * Queries rows by id and writes five columns into the text views. If several rows come back,
	 * the last one's values remain. With no rows, ErrorCode is set and the fields keep their
	 * previous text.
	 */
	public void getData(int ID){
		
		tberitaharian Tberitaharian = new tberitaharian (this.getBaseContext());
	  	Tberitaharian.open();
	  	
	  	Cursor c = Tberitaharian.getData(ID); 
        
	  	if (c.getCount() == 0) {
	 			ErrorCode = "Tidak Ada Data";		 			
	 		} else {
	 			
	 			if (c.moveToFirst()){
	 				 
	 				 do { 

	 					txttanggal.setText(c.getString(c.getColumnIndex("tanggal")));
	 					 txtdari.setText(c.getString(c.getColumnIndex("dari")));
	 					 txtkepada.setText(c.getString(c.getColumnIndex("kepada")));
	 					 txtjudul.setText(c.getString(c.getColumnIndex("judul")));
	 					 txtisi.setText(c.getString(c.getColumnIndex("isi")));
	 		 				
	 					 
	 				 } while(c.moveToNext()); 
	 				 
	 			} 
	 			
	 		}
	 		c.close();
	 		
	 		Tberitaharian.close();
		
		
	}
	 
		        
}
