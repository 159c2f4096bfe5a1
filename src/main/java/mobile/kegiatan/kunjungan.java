/*
 * Shows the visit menu for the logged-in user and starts whichever screen is tapped. onCreate
 * copies the username and display name from the launching extras into two fields and shows them.
 * Every later navigation (the main-menu header link, a list item or Back) builds a fresh bundle
 * from those two fields for the next screen. The three list targets, the route list and both maps,
 * also receive the route type DalamRute, so they all open in the same mode.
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
import mobile.map.map;
import mobile.map.map2;
import mobile.route.route;

public class kunjungan extends Activity {
	
	/**
	 * The visit screens of today's route, opened from kegiatan.
	 * The labels are shown in the list and are also the keys the click handler matches on;
	 * each item has one label here and one branch below, added once its screen is built.
	 */
	String[] items = {"Dalam Rute","Peta","Peta 2"
	};
	private TextView txtheadlink, txtusername;
	/**
	 * Filled once in onCreate and read later by every click handler and by onBackPressed; they
	 * carry the user keys from screen to screen.
	 */
	String paramname, paramusername;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.kunjungan);
		
		// getExtras is dereferenced directly, so the screen must be started with an extras bundle;
		// a missing key only yields a null that shows as empty text.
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
		// The adapter wraps items itself, so the position handed to the click listener indexes the
		// same array, and the label comparison finds the tapped entry.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,items);
		lvmenu.setAdapter(adapter);
		lvmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// The checks are separate ifs, not else-if; because the labels differ, at most one
				// matches, and a label with no branch is shown but does nothing when tapped.
				if (items[position].equals("Dalam Rute")) {
					Intent i = new Intent(getBaseContext(), route.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					// Each branch builds the same three extras and differs only in the target
					// class.
					bundle.putString("bundleroutetype", "DalamRute");
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				if (items[position].equals("Peta")) {
					Intent i = new Intent(getBaseContext(), map.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundleroutetype", "DalamRute");
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
				if (items[position].equals("Peta 2")) {
					Intent i = new Intent(getBaseContext(), map2.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundleroutetype", "DalamRute");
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
