package backend;

/** Endpoints of the stand-in for password change (the start's screens). */
class Start {
	static void register(Backend b) {
	}
}
