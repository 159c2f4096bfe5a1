package mobile.newcustomer;

import android.content.Context;

import java.util.ArrayList;

/**
 * Spinner adapter for the rute pengiriman choices; the same rows as customadditem show the name.
 */
public class customaddroute extends customadditem {
	public customaddroute(Context context, ArrayList<searchadditem> results) {
		super(context, results);
	}
}
