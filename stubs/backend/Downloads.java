package backend;

/** Endpoints of the stand-in for login, sync time and every download the table classes make (issue: build and data layer). */
class Downloads {
	static void register(Backend b) {
	}
}
