package mobile.newcustomer;

import android.content.Context;

import java.util.ArrayList;

/**
 * Spinner adapter for the tipe harga choices; the same rows as customadditem show the name.
 */
public class customaddtipeharga extends customadditem {
	public customaddtipeharga(Context context, ArrayList<searchadditem> results) {
		super(context, results);
	}
}
