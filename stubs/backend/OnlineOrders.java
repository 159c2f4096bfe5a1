package backend;

/** Endpoints of the stand-in for online sales orders. */
class OnlineOrders {
	static void register(Backend b) {
	}
}
