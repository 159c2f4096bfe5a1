package include;

import android.app.Application;

public class Weblink extends Application {
	
	public static synchronized String getLink(){
		String LoginLink = "http://203.0.113.10:85/php/";
        return LoginLink;
    }
	public static synchronized String getLinkLocal(){
		String LoginLink = "http://192.168.1.35:85/php/";
        return LoginLink;
    }
}
