package backend;

/** Endpoints of the stand-in for offline sales orders and their sender. */
class Orders {
	static void register(Backend b) {
	}
}
