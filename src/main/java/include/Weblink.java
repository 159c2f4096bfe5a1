package include;

import android.app.Application;

public class Weblink extends Application {
	
	// The settings "weblink" and "weblinklocal" (system properties) point the app at another server;
	// without them the given addresses stand.
	public static synchronized String getLink(){
		return System.getProperty("weblink", "http://203.0.113.10:85/php/");
    }
	public static synchronized String getLinkLocal(){
		return System.getProperty("weblinklocal", "http://192.168.1.35:85/php/");
    }
}
