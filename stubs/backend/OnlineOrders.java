package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in for online sales orders (mobile.salesorder, mobile.salesorderdetail).
 * Order headers are kept in the table "so_online" (history_no, emp_id, so_date as YYYY-MM-DD,
 * cust_code, paymentdue), their lines in "so_online_detail" (history_no, item_code,
 * item_qty_big, item_qty_small, general_qty, item_sellprice, item_discprice). The screens post
 * dates as their label reads, "M-D-YYYY " (unpadded, trailing space); the list hands so_date
 * back as YYYY-MM-DD, which the header edit posts again when the date is left untouched, so both
 * forms are read. Customer names come from the seed's customers, item names from its items.
 */
class OnlineOrders {
	static final String HEADER = "so_online";
	static final String LINES = "so_online_detail";

	static void register(Backend b) {
		// salesorder.GetSearchResults: name = user, tanggal = the date label; that user's orders of that day.
		b.on("searchfakturso", form -> {
			String date = date(form.get("tanggal")).toString();
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> h : b.where(HEADER, "emp_id", form.get("name"), "so_date", date)) {
				List<Map<String, String>> lines = b.where(LINES, "history_no", h.get("history_no"));
				double total = 0;
				for (Map<String, String> l : lines) {
					total += (num(l.get("general_qty")) * num(l.get("item_qty_big")) + num(l.get("item_qty_small")))
							* (num(l.get("item_sellprice")) - num(l.get("item_discprice")));
				}
				found.add(Backend.row("history_no", h.get("history_no"), "cust_name", custName(b, h.get("cust_code")),
						"cust_code", h.get("cust_code"), "jumlah_jenis", String.valueOf(lines.size()),
						"so_date", h.get("so_date"), "cust_paymentdue", h.get("paymentdue"),
						"grand_totalnett", String.valueOf(total)));
			}
			return Backend.list(found);
		});
		// salesorderadd: empid, tanggal, bulan, tahun, cust_code (a known customer), paymentdue; the reply is the new
		// 13-character order number "SO" + yyMMdd of the order date + a 5-digit running number.
		b.on("addfakturso", form -> {
			LocalDate d = date(form.get("tanggal"));
			if (blank(form.get("empid")) || b.where("customer", "CUST_CODE", form.get("cust_code")).isEmpty()) {
				return "error";
			}
			List<Map<String, String>> headers = b.table(HEADER);
			String noso;
			int seq = headers.size();
			do {
				seq++;
				noso = String.format("SO%02d%02d%02d%05d", d.getYear() % 100, d.getMonthValue(), d.getDayOfMonth(), seq);
			} while (!b.where(HEADER, "history_no", noso).isEmpty());
			headers.add(Backend.row("history_no", noso, "emp_id", form.get("empid"), "so_date", d.toString(),
					"cust_code", form.get("cust_code"), "paymentdue", form.get("paymentdue") == null ? "" : form.get("paymentdue")));
			return noso;
		});
		// salesorderedit: noso, tanggal, cust_code, paymentdue replace the header's values.
		b.on("editfakturso", form -> {
			List<Map<String, String>> found = b.where(HEADER, "history_no", form.get("noso"));
			if (found.isEmpty() || b.where("customer", "CUST_CODE", form.get("cust_code")).isEmpty()) {
				return "error";
			}
			Map<String, String> h = found.get(0);
			h.put("so_date", date(form.get("tanggal")).toString());
			h.put("cust_code", form.get("cust_code"));
			h.put("paymentdue", form.get("paymentdue") == null ? "" : form.get("paymentdue"));
			return "sukses";
		});
		// salesorderdetail.GetSearchResults: noso; the order's lines.
		b.on("searchfaktursodetail", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> l : b.where(LINES, "history_no", form.get("noso"))) {
				found.add(Backend.row("item_code", l.get("item_code"), "item_name", itemName(b, l.get("item_code")),
						"item_qty_big", l.get("item_qty_big"), "item_qty_small", l.get("item_qty_small"),
						"item_sellprice", l.get("item_sellprice"), "item_discprice", l.get("item_discprice"),
						"general_qty", l.get("general_qty")));
			}
			return Backend.list(found);
		});
		// salesorderdetailadd.saveOrders: noso, varcountitem, then item_code{i}, item_qty_big{i},
		// item_qty_small{i}, item_general_qty{i}, item_sellprice{i}, item_discprice{i}; known items only, all lines or none.
		b.on("saveorderitem", form -> {
			String noso = form.get("noso");
			int n = Integer.parseInt(form.get("varcountitem"));
			if (b.where(HEADER, "history_no", noso).isEmpty() || n < 1) {
				return "error";
			}
			List<Map<String, String>> add = new ArrayList<Map<String, String>>();
			for (int i = 0; i < n; i++) {
				if (b.where("item", "ITEM_CODE", form.get("item_code" + i)).isEmpty()) {
					return "error";
				}
				add.add(line(noso, form.get("item_code" + i), form.get("item_qty_big" + i), form.get("item_qty_small" + i),
						form.get("item_general_qty" + i), form.get("item_sellprice" + i), form.get("item_discprice" + i)));
			}
			b.table(LINES).addAll(add);
			return "sukses";
		});
		// salesorderdetailedit.SaveItem: the line found by noso and the original o* values gets the new ones.
		b.on("edititemso", form -> {
			Map<String, String> l = find(b, form);
			if (l == null || b.where("item", "ITEM_CODE", form.get("item_code")).isEmpty()) {
				return "error";
			}
			l.putAll(line(l.get("history_no"), form.get("item_code"), form.get("qtybig"), form.get("qtysmall"),
					form.get("generalqty"), form.get("sell_price"), form.get("disc_price")));
			return "sukses";
		});
		// salesorderdetailedit.DeleteItem: the line found by noso and the original o* values goes.
		b.on("deleteitemso", form -> {
			Map<String, String> l = find(b, form);
			if (l == null) {
				return "error";
			}
			b.table(LINES).remove(l);
			return "sukses";
		});
	}

	/** A line row; every number must parse, else the request fails with "error". */
	private static Map<String, String> line(String noso, String code, String big, String small, String general, String sell, String disc) {
		return Backend.row("history_no", noso, "item_code", code, "item_qty_big", text(big), "item_qty_small", text(small),
				"general_qty", text(general), "item_sellprice", text(sell), "item_discprice", text(disc));
	}

	/** The first line of the posted noso whose code, quantities and prices equal the posted originals. */
	private static Map<String, String> find(Backend b, Map<String, String> form) {
		for (Map<String, String> l : b.where(LINES, "history_no", form.get("noso"), "item_code", form.get("oitem_code"))) {
			if (num(l.get("item_qty_big")) == num(form.get("oqtybig")) && num(l.get("item_qty_small")) == num(form.get("oqtysmall"))
					&& num(l.get("item_sellprice")) == num(form.get("osell_price")) && num(l.get("item_discprice")) == num(form.get("odisc_price"))) {
				return l;
			}
		}
		return null;
	}

	/** "M-D-YYYY" (the screens' label, trailing space allowed) or "YYYY-MM-DD". */
	static LocalDate date(String s) {
		String[] p = s.trim().split("-");
		if (p[0].length() == 4) {
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		}
		return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[0]), Integer.parseInt(p[1]));
	}

	private static double num(String s) {
		return Double.parseDouble(s.trim());
	}

	private static String text(String s) {
		return String.valueOf(num(s));
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String custName(Backend b, String code) {
		List<Map<String, String>> c = b.where("customer", "CUST_CODE", code);
		return c.isEmpty() ? "" : c.get(0).get("CUST_NAME");
	}

	private static String itemName(Backend b, String code) {
		List<Map<String, String>> i = b.where("item", "ITEM_CODE", code);
		return i.isEmpty() ? code : i.get(0).get("ITEM_NAME");
	}
}
