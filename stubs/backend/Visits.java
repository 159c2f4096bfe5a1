package backend;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Endpoints of the stand-in for route visit history. */
class Visits {
	/** The fields submenuroute posts at "Selesai Kunjungan". */
	static final String[] FIELDS = {"cust_code", "name", "check_in", "check_out", "order_time", "jenis", "deskripsi",
			"alasan", "latitude", "longitude", "latitude_out", "longitude_out"};

	static void register(Backend b) {
		// One visit row per salesperson, customer and day (the day of the check-out, else of the
		// check-in): a second post of the same visit replaces the first.
		b.on("updateroutehistory", form -> {
			if (form.get("cust_code") == null || form.get("name") == null) {
				return "error";
			}
			String date = day(form.get("check_out"));
			if (date == null) date = day(form.get("check_in"));
			if (date == null) date = LocalDate.now().toString();
			List<Map<String, String>> found = b.where("routehistory", "name", form.get("name"),
					"cust_code", form.get("cust_code"), "route_date", date);
			Map<String, String> row = found.isEmpty() ? Backend.row("route_date", date) : found.get(0);
			for (String f : FIELDS) {
				row.put(f, form.containsKey(f) ? form.get(f) : "");
			}
			if (found.isEmpty()) {
				b.table("routehistory").add(row);
			}
			return "sukses";
		});
	}

	/** The yyyy-MM-dd part of a posted "yyyy-MM-dd HH:mm:ss", or null when there is none. */
	private static String day(String datetime) {
		return datetime != null && datetime.matches("\\d{4}-\\d{2}-\\d{2}.*") ? datetime.substring(0, 10) : null;
	}
}
