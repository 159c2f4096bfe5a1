/*
 * Lets the signed-in user change their password, and fills the screen header from the username and
 * display name passed in the starting intent. Tapping save checks the three fields locally, then
 * starts BackgroundTask. The task posts the username, old password and new password to
 * passwordcheck.php and parses the reply as a JSON array. It compares each element's PASSWORD
 * value with the typed old password and, on a match, posts the same values to updatepassword.php.
 * The shared errorcode field carries the outcome to onPostExecute, which either opens the utility
 * screen or shows a toast.
 */
package mobile.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;

import login.main.R;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ubahpassword extends Activity{
	/**
	 * errorcode is read in onPostExecute: "sukses" means success, "" means show nothing, and any
	 * other text is shown as a toast. doInBackground overwrites the initial value before
	 * onPostExecute runs.
	 */
	String errorcode="sukses",paramname,varlastsync; 
	JSONArray jArray;
	EditText txtoldpassword,txtpassword,txtpassword2;
	Button btnclear,btnsave;
	TextView txtusername,txtheadlink,txttanggal;
	String vargloballink=Weblink.getLink();
	final Context context = this;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so both callbacks must run on the
	 * same task for the dialog to close.
	 */
	private ProgressDialog bar;
	@Override   
	public void onCreate(Bundle savedInstanceState) 
	{   
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.ubahpassword);
		Bundle bundle = this.getIntent().getExtras();
		final String paramusername=bundle.getString("bundleusername");
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}
		});	
		paramname=bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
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
		txtoldpassword = (EditText)findViewById(R.id.txtoldpassword);
		txtpassword = (EditText)findViewById(R.id.txtpassword);
		txtpassword2 = (EditText)findViewById(R.id.txtpassword2);
		
		btnclear = (Button)findViewById(R.id.btnclear);
		btnclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtoldpassword.setText("");
				txtpassword.setText("");
				txtpassword2.setText("");
			}
		});
		
		btnsave = (Button)findViewById(R.id.btnsave);
		btnsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks run in field order and stop at the first failure: old password, then
				// new password, then verification. Each failure shows a toast and moves focus to
				// the field that needs fixing.
				if (txtoldpassword.getText().length()==0){
					Toast.makeText(ubahpassword.this, "Password Lama Belum Diisi", Toast.LENGTH_LONG).show();
					txtoldpassword.setFocusableInTouchMode(true);
					txtoldpassword.requestFocus(); 
				}else if (txtpassword.getText().length()==0){
					Toast.makeText(ubahpassword.this, "Password Baru Belum Diisi", Toast.LENGTH_LONG).show();
					txtpassword.setFocusableInTouchMode(true);
					txtpassword.requestFocus(); 
				}else if (txtpassword2.getText().length()==0){
					Toast.makeText(ubahpassword.this, "Verifikasi Password Baru Belum Diisi", Toast.LENGTH_LONG).show();
					txtpassword2.setFocusableInTouchMode(true);
					txtpassword2.requestFocus(); 
				}else if (txtpassword.getText().toString().equals(txtpassword2.getText().toString())){
					new BackgroundTask().execute();
				}else{
					Toast.makeText(ubahpassword.this, "Password Baru dan Verifikasi Password Tidak sama !", Toast.LENGTH_LONG).show();
					txtpassword.setFocusableInTouchMode(true);
					txtpassword.requestFocus(); 
				} 
			}
		});
	} 
	
	/**
	 * Checks the old password and stores the new one on the server off the UI thread. errorcode
	 * holds "sukses", the message to show, or "" when nothing is shown.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void>{
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(ubahpassword.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Cleared first so that the sentinel replies and the empty-array case below leave ""
			// and onPostExecute stays silent.
			errorcode="";
			final String vargloballink=Weblink.getLink();
			try{
				// One parameter list is built here and reused unchanged for both posts, so
				// updatepassword.php receives the same three fields as passwordcheck.php.
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("user_name",txtusername.getText().toString()));
				postParameters.add(new BasicNameValuePair("oldpassword", txtoldpassword.getText().toString()));
				postParameters.add(new BasicNameValuePair("newpassword", txtpassword.getText().toString()));
				
				String response = CustomHTTPClient.executeHttpPost(vargloballink+"passwordcheck.php", postParameters);
				String res=response.toString();            
				res= res.trim();
				StringBuilder b = new StringBuilder("");
				char[] p;
				p = res.toCharArray();
				// After trimming, every char whose code is 65000 or higher is dropped. For
				// example, a reply starting with U+FEFF (65279) followed by "[...]" becomes
				// "[...]", which JSONArray can then parse.
				for (int i=0; i<p.length; i++) {
				   if (p[i]<65000)
				   {
				      b.append(p[i]);
				   }
				}
				res=b.toString();		
				// Both sentinel replies return with errorcode still "", so the user sees no
				// message.
				if (res.equals("tidakadadata")){
					return null;
				}else if (res.equals("error")){
					return null;
				}else {
					try {  
						 jArray = new JSONArray(res);
						// errorcode is reassigned on every element, so with several elements the
						// last one decides the message. An empty array skips the loop and leaves
						// "".
						for(int i=0;i<jArray.length();i++){
							String vpassword=jArray.getJSONObject(i).getString("PASSWORD");
							if (vpassword.equals(txtoldpassword.getText().toString())){
								String response2 = CustomHTTPClient.executeHttpPost(vargloballink+"updatepassword.php", postParameters);
								String _hasil=response2.toString().trim();
								if (_hasil.equals("sukses")){
									errorcode="sukses";
								}else{
									errorcode="Pengubahan Password Gagal.. Mohon Ulang Kembali!";
								}
							}else{
								errorcode="Password Lama Tidak Cocok!";
							}
						}
					}catch(ParseException e1) {  
						return null;
					}
				}
			}catch(Exception e){
				errorcode = e.toString();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();
			// On success the username is read back from the header TextView and passed to the
			// utility screen along with the display name.
			if (errorcode.equals("sukses")){
				Toast.makeText(ubahpassword.this, "Password Berhasil Diubah!", Toast.LENGTH_LONG).show();
				Intent i = new Intent(ubahpassword.this, utility.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", txtusername.getText().toString());
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);	
			}else if (errorcode.length()>0){
				Toast.makeText(ubahpassword.this, errorcode, Toast.LENGTH_LONG).show();
			}
		}
	}
}
