/*
 * Shows the signed-in user's user name and display name, both read from the launching intent's
 * extras. It wires four image buttons that each open another screen and forward those two values
 * under the same bundle keys. The sync button also forwards the last-sync value received from the
 * caller. Every target is started with startActivityForResult and request code 0. The back key is
 * swallowed, so this menu cannot be left by pressing back.
 */
package mobile.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import login.main.R;

import mobile.beritaharian.indexberitaharian;
import mobile.kegiatan.kegiatan;
import mobile.sync.sync;
import mobile.utility.utility;

public class mainmenu extends Activity{
	
	/**
	 * Kept as a field so the click listeners read the display name when clicked; it is set once in
	 * onCreate before any listener can run.
	 */
	private String paramname;
	private TextView txtusername ;
	final Context context = this;
	private ImageButton IBUtility;
	private ImageButton IBSync;
	private ImageButton IBKegiatan;
	private ImageButton IBPrestasi;
	private ImageButton IBSalesOrderOffline;
	private ImageButton IBCheckIn;
	private ImageButton IBBeritaHarian;
	private ImageButton IBSellHistory;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		
		// The launching intent must carry extras; without them this bundle is null and the first
		// getString call throws.
		Bundle bundle = getIntent().getExtras();
		   
        // Declared final so the anonymous listeners below can capture it and pass it on unchanged.
        final String paramusername = bundle.getString("bundleusername");
        txtusername = (TextView)findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
        });
        
        paramname = bundle.getString("bundlename");
        TextView txtname = (TextView)findViewById(R.id.txtname);
        txtname.setText( paramname);
        
        // Only the sync button uses this value; it is forwarded exactly as received, null
        // included.
        final  String  paramlastsync = bundle.getString("bundlelastsync");
    	
        IBUtility = (ImageButton)findViewById(R.id.BtnUtility);
        IBUtility.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(mainmenu.this ,utility.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
	        }
        });
        
        IBBeritaHarian = (ImageButton)findViewById(R.id.BtnBeritaHarian);
        IBBeritaHarian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(mainmenu.this ,indexberitaharian.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
	        }
        });
        
        IBSync = (ImageButton)findViewById(R.id.BtnSync);
        IBSync.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(mainmenu.this ,sync.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				// Unlike the other targets, sync also gets the last-sync value, under the same key
				// this screen read it from.
				bundle.putString("bundlelastsync", paramlastsync);				
				i.putExtras(bundle);
				startActivityForResult(i, 0);
	        }
        });        
        
        IBKegiatan = (ImageButton)findViewById(R.id.BtnKegiatan);
        IBKegiatan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(mainmenu.this ,kegiatan.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);				
				i.putExtras(bundle);				
				startActivityForResult(i, 0);				
	        }
        });				
	}
		
	/**
	 * Does not call super, so pressing back on the menu has no effect.
	 */
	@Override
	public void onBackPressed() { 			 
	} 

}
