package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in for offline sales orders and their sender. sendtoserver.php keeps the
 * posted order in the table "salesorder" (one row per order number, a re-sent order replaces the
 * earlier copy) and its lines in "salesorderdetail"; historynocheck.php answers whether an order
 * number was received, with the key NO_TIKET that the sender reads.
 */
class Orders {
	static final String[] HEADER = { "noso", "cust_code", "tanggal", "tanggal_kirim", "emp_id", "max_paydate",
			"grand_totalnett", "grand_total", "grand_totaldpp", "grand_totalppn", "remark", "term" };
	static final String[] LINE = { "item_code", "item_name", "item_qty_big", "item_qty_small", "item_qty",
			"item_sellprice", "item_discprice", "nilai_bruto", "nilai_netto" };

	static void register(Backend b) {
		b.on("sendtoserver", form -> {
			String noso = form.get("noso");
			if (noso == null || noso.isEmpty()) {
				return "error";
			}
			int count = form.containsKey("varcountitem") ? Integer.parseInt(form.get("varcountitem")) : 0;
			b.table("salesorder").removeAll(b.where("salesorder", "noso", noso));
			b.table("salesorderdetail").removeAll(b.where("salesorderdetail", "noso", noso));
			Map<String, String> header = Backend.row();
			for (String k : HEADER) {
				header.put(k, form.get(k) == null ? "" : form.get(k));
			}
			b.table("salesorder").add(header);
			for (int i = 0; i < count; i++) {
				Map<String, String> line = Backend.row("noso", noso);
				for (String k : LINE) {
					line.put(k, form.get(k + i) == null ? "" : form.get(k + i));
				}
				b.table("salesorderdetail").add(line);
			}
			return "sukses";
		});

		b.on("historynocheck", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : b.where("salesorder", "noso", form.get("noso"))) {
				found.add(Backend.row("NO_TIKET", row.get("noso")));
			}
			return Backend.list(found);
		});
	}
}
