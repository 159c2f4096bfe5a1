package backend;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in for reports. achievement.php answers a salesperson's target for a
 * month from the seed's [target] (SALES_ID, BULAN, SALES_TARGET; any year) and the sales of that
 * month: the sum of grand_totalnett over the orders sendtoserver.php has received for the user
 * (Orders.java keeps them in "salesorder" with emp_id and tanggal = so_date, yyyy-MM-dd).
 */
class Reports {
	static void register(Backend b) {
		// achievement: name (user), bulan (1-12, unpadded), tahun → [{sales_target, total}].
		b.on("achievement", form -> {
			String name = form.get("name");
			int bulan = Integer.parseInt(form.get("bulan").trim());
			int tahun = Integer.parseInt(form.get("tahun").trim());
			List<Map<String, String>> target = b.where("target", "SALES_ID", name, "BULAN", String.valueOf(bulan));
			if (target.isEmpty()) {
				return "tidakadadata";
			}
			BigDecimal total = BigDecimal.ZERO;
			for (Map<String, String> so : b.where("salesorder", "emp_id", name)) {
				String[] ymd = so.get("tanggal").trim().split("[-\\s]");
				if (ymd.length >= 2 && Integer.parseInt(ymd[0]) == tahun && Integer.parseInt(ymd[1]) == bulan
						&& !so.get("grand_totalnett").isEmpty()) {
					total = total.add(new BigDecimal(so.get("grand_totalnett").trim()));
				}
			}
			return Backend.json(Collections.singletonList(Backend.row(
					"sales_target", target.get(0).get("SALES_TARGET"), "total", total.toPlainString())));
		});
	}
}
