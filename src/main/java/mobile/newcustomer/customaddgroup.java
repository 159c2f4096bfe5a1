package mobile.newcustomer;

import android.content.Context;

import java.util.ArrayList;

/**
 * Spinner adapter for the group choices; the same rows as customadditem show the name.
 */
public class customaddgroup extends customadditem {
	public customaddgroup(Context context, ArrayList<searchadditem> results) {
		super(context, results);
	}
}
