/*
 * Shows the day's activity menu as a list and opens the matching screen when an entry is tapped,
 * passing on the username and display name it received. onCreate reads both values from the
 * launching intent's extras and shows them. It keeps them in fields that the list handler, the
 * header link and the back button all copy into a fresh bundle for the next screen. Every
 * navigation uses startActivityForResult with request code 0, and this screen never finishes
 * itself or reads the result.
 */
package mobile.kegiatan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import login.main.R;

import mobile.mainmenu.mainmenu;
import mobile.manajemenkas.manajemenkas;
import mobile.newcustomer.newcustomer;
import mobile.salesorder.salesorder;
import mobile.salesorderoffline.salesorderoffline;
import mobile.sellhistory.sellhistory;

public class kegiatan extends Activity {
	
	/**
	 * The activities of the day, opened from the main menu.
	 * The labels are shown in the list and are also the keys the click handler matches on;
	 * each item has one label here and one branch below, added once its screen is built.
	 */
	String[] items = {
		"Kunjungan",
		"Pelanggan Baru",
		"Sales Order",
		"Tagihan",
		"Manajemen Kas",
		"Sales Order Online",
		"Laporan",
	};
	/**
	 * txtusername shows the username; txtheadlink is the tappable header that leads back to the
	 * main menu.
	 */
	private TextView txtheadlink, txtusername;
	String paramname, paramusername;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.kegiatan);
		
		// The launching intent must carry extras with bundleusername and bundlename; with no
		// extras, getExtras returns null and the next line throws.
		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		// Tapping the header opens the main menu with the same two keys, as the back button does.
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				// This screen stays on the back stack under the main menu it starts.
				startActivityForResult(i,0);
			}
		});
		
		ListView lvmenu=(ListView)findViewById(R.id.menu);
		// The adapter shows items in array order, so position indexes straight into items in the
		// click handler.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,items);
		lvmenu.setAdapter(adapter);
		lvmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Branches compare the tapped label, not the position, so reordering items keeps
				// each label opening the same screen; labels are distinct, so at most one branch
				// runs.
				if (items[position].equals("Kunjungan")) {
					Intent i = new Intent(getBaseContext(), kunjungan.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				// Pelanggan Baru opens the new customer screen with the same two user keys.
				if (items[position].equals("Pelanggan Baru")) {
					Intent i = new Intent(getBaseContext(), newcustomer.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				if (items[position].equals("Sales Order")) {
					// No bundlecustcode: today's orders of all customers, with the Add menu.
					Intent i = new Intent(getBaseContext(), salesorderoffline.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				if (items[position].equals("Tagihan")) {
					// No bundlecustcode: the open invoices of all customers.
					Intent i = new Intent(getBaseContext(), sellhistory.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				if (items[position].equals("Manajemen Kas")) {
					Intent i = new Intent(getBaseContext(), manajemenkas.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				if (items[position].equals("Sales Order Online")) {
					// Sales Order Online opens salesorder, while the plain Sales Order entry above
					// opens salesorderoffline.
					Intent i = new Intent(getBaseContext(), salesorder.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				if (items[position].equals("Laporan")) {
					// laporan and kunjungan come from this package, so they need no import.
					Intent i = new Intent(getBaseContext(), laporan.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
			}
		});
	}
	
	/**
	 * Back opens mainmenu with the user keys, instead of finishing this one.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getBaseContext(), mainmenu.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		i.putExtras(bundle);
		startActivityForResult(i,0);
	}
}
