package backend;

/** Endpoints of the stand-in for reports. */
class Reports {
	static void register(Backend b) {
	}
}
