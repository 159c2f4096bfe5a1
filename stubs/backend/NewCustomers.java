package backend;

/** Endpoints of the stand-in for new customers and their orders. */
class NewCustomers {
	static void register(Backend b) {
	}
}
