/*
 * Shows the report menu for the logged-in user and starts the daily report, achievement or stock
 * screen for the tapped entry. onCreate copies the username and display name from the launching
 * extras into two fields and shows them. The header link, each list item and Back all pass exactly
 * those two values on in a new bundle, with no further extras.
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

import mobile.achievement.achievement;
import mobile.laporan.laporandailyorder;
import mobile.mainmenu.mainmenu;
import mobile.stock.stock;

public class laporan extends Activity {
	
	/**
	 * The report screens, opened from kegiatan.
	 * The labels are shown in the list and are also the keys the click handler matches on;
	 * each item has one label here and one branch below, added once its screen is built.
	 */
	String[] items = {
		"Laporan Harian",
		"Prestasi",
		"Stok",
	};
	private TextView txtheadlink, txtusername;
	/**
	 * Set once in onCreate; the click handlers and onBackPressed read them to carry the user keys
	 * to the next screen.
	 */
	String paramname, paramusername;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.laporan);
		
		// The extras bundle is used without a null check, so this screen must be started with one.
		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i,0);
			}
		});
		
		ListView lvmenu=(ListView)findViewById(R.id.menu);
		// Built from items itself, so the position given to the click listener indexes this same
		// array.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,items);
		lvmenu.setAdapter(adapter);
		lvmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Separate ifs, not else-if; the labels are distinct, so at most one branch runs,
				// and an entry whose label matches none does nothing when tapped.
				if (items[position].equals("Laporan Harian")) {
					Intent i = new Intent(getBaseContext(), laporandailyorder.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				if (items[position].equals("Prestasi")) {
					Intent i = new Intent(getBaseContext(), achievement.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				if (items[position].equals("Stok")) {
					Intent i = new Intent(getBaseContext(), stock.class);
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
	 * Back opens kegiatan with the user keys, instead of finishing this one.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getBaseContext(), kegiatan.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		i.putExtras(bundle);
		startActivityForResult(i,0);
	}
}
