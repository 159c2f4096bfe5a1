package backend;

/** Endpoints of the stand-in for promo material, outlet stock, open invoices. */
class Activities {
	static void register(Backend b) {
	}
}
