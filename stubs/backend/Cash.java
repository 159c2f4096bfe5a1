package backend;

/** Endpoints of the stand-in for cash management. */
class Cash {
	static void register(Backend b) {
	}
}
