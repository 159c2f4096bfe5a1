package testsupport;

import java.io.File;

import backend.Backend;

/** Starts the backend stand-in once on a free port of this machine and points the app at it. */
public class StandIn {
	private static Backend backend;

	/** The running stand-in, its data loaded anew from stubs/data.txt. */
	public static synchronized Backend start() throws Exception {
		if (backend == null) {
			backend = new Backend(new File("stubs/data.txt"));
			backend.start(0);
		} else {
			backend.reset();
		}
		String link = "http://127.0.0.1:" + backend.port() + "/php/";
		System.setProperty("weblink", link);
		System.setProperty("weblinklocal", link);
		return backend;
	}
}
