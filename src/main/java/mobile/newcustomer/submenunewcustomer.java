/*
 * Menu for one new customer visit: it lists five actions and routes each to its screen, passing
 * along the user and customer values received from the launching intent. onCreate reads username,
 * name, customer code and customer name, shows the header and binds the items array to a ListView.
 * The click handler matches on the item's text, so the labels in items also serve as dispatch
 * keys. Each target gets a fresh bundle, and the keys it holds differ per action. Back goes to
 * newcustomer with username and name only.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import login.main.R;

import mobile.database.ncustomer;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;
import mobile.newcustomerorder.salesorderoffline;
import mobile.newcustomerorder.salesorderofflineadd;

public class submenunewcustomer extends Activity{
    
	String paramusername,paramname,paramcustcode,paramcustname;
    private TextView txtusername;
    private TextView txtheadlink;
    ListView lvmenu;
    
    /**
     * The array order is the display order. The click handler compares these exact strings, so
     * renaming an entry needs the same change in its equals branch, or tapping it does nothing.
     */
    String items[] = { "Edit", "Order","Lihat Orderan", "Saran" , "Selesai Kunjungan"};

    @Override
    public void onCreate(Bundle icicle) {
	super.onCreate(icicle);
       setContentView(R.layout.submenunewcustomer);
       
       // As in saran, the intent must carry extras; missing keys only yield null values.
       Bundle bundle 		= this.getIntent().getExtras();
       paramusername 		= bundle.getString("bundleusername");
       paramcustcode 		= bundle.getString("bundlecustcode");
       paramcustname 		= bundle.getString("bundlecustname");
       
       txtusername = (TextView) findViewById(R.id.constusername);
       txtusername.setText(paramusername);
       // The listener body is empty, so tapping the username has no effect.
       txtusername.setOnClickListener(new View.OnClickListener() {
    	   
			public void onClick(View v){
			}
       });
       
       paramname = bundle.getString("bundlename");
       TextView txtname = (TextView) findViewById(R.id.txtname);
       txtname.setText(paramname); 
       
       txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
	   // mainmenu receives only username and name, not the customer values.
	   txtheadlink.setOnClickListener(new View.OnClickListener() {
	   
			public void onClick(View v){
				Intent i 		= new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle 	= new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				
				startActivityForResult(i, 0);
				
			}
			
	     });
       
       ListView lvmenu = (ListView)findViewById(R.id.menu);
	   // Each string is shown in a built-in platform row layout; the click position indexes items
	   // directly because the adapter holds the array in the same order.
	   ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1 ,items);
	   lvmenu.setAdapter(adapter);
	   lvmenu.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		 	public void onItemClick(AdapterView<?> parent, View v,int position, long id){
		 		
		 		// Edit passes username, name and customer code, but not the customer name.
		 		if (items[position].equals("Edit")) {
		 			
		 			Intent i = new Intent(getBaseContext(), newcustomeredit.class);
					
			 		Bundle bundle 		= new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					
					// The cursor returned here is not read, only closed; newcustomeredit gets
					// only the code in the bundle.
					ncustomer Tcustomer = new ncustomer(getBaseContext());
					Tcustomer.open();
					Tcustomer.getExactData(paramcustcode).close();
					 
					Tcustomer.close();
					
			 		i.putExtras(bundle);
					startActivityForResult(i, 0);
					
				}else if(items[position].equals("Saran")){
					// Saran gets all four values, which it needs to show the record and to pass
					// them back when it returns here.
					Intent i = new Intent(getBaseContext(), saran.class);
					Bundle bundle 		= new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
			 		i.putExtras(bundle);
					startActivityForResult(i, 0);
				}else if(items[position].equals("Selesai Kunjungan")){
					// Finishing the visit opens kegiatan with only username and name, leaving the
					// customer context behind.
					Intent i = new Intent(getBaseContext(), kegiatan.class);
					Bundle bundle 		= new Bundle();
			 		bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
			 		i.putExtras(bundle);
					startActivityForResult(i, 0);
				}else if(items[position].equals("Lihat Orderan")){			
					// Viewing orders passes all four values so the order list can be tied to this
					// customer.
					Intent i = new Intent(getBaseContext(), salesorderoffline.class);
					Bundle bundle 		= new Bundle();
			 		bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
			 		i.putExtras(bundle);
					startActivityForResult(i, 0);
				}else if(items[position].equals("Order")){	
					// Order sends the same four values plus bundlecustpaymentdue, fixed to "0";
					// params.toString() returns that same string.
					Intent i = new Intent(getBaseContext(), salesorderofflineadd.class);
					Bundle bundle 		= new Bundle();
			 		bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
					
					String params 	= "0";
					
					bundle.putString("bundlecustpaymentdue", params.toString());					
			 		i.putExtras(bundle);
					startActivityForResult(i, 0);
				}
		 		
		 	}
	   });
           
    }
    @Override
    public void onBackPressed() {
	// Back starts newcustomer with username and name instead of finishing this activity.
	Intent i = new Intent(getBaseContext(), newcustomer.class);
	Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		i.putExtras(bundle);
		startActivityForResult(i, 0);
    }
}
