package backend;

/** Endpoints of the stand-in for route visit history. */
class Visits {
	static void register(Backend b) {
	}
}
