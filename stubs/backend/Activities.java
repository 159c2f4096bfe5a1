package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in for promo material, outlet stock and open invoices. Sent promo lines
 * are kept in the table "promomaterial" (history_no, emp_id, cust_code, tanggal, item_code,
 * item_name, item_qty), sent stock lines in "stockoutlet" (… item_qty_big, item_qty_small), one
 * row per line. The lines of the open invoices are the seed's "sellhistorydetail" rows; payments
 * sent against them are kept in "payment".
 */
class Activities {
	static void register(Backend b) {
		// promomaterial.SendToServer: varcountitem, emp_id, cust_code, tanggal, history_no, then
		// item_code{i}, item_name{i}, item_qty{i}. A send under a history_no already held replaces it.
		b.on("sendpromomaterialtoserver", form -> send(b, "promomaterial", form, "item_qty"));
		// stockoutlet.SendToServer: the same header, then item_code{i}, item_name{i}, item_qty_big{i}, item_qty_small{i}.
		b.on("sendstockoutlettoserver", form -> send(b, "stockoutlet", form, "item_qty_big", "item_qty_small"));
		// functioncek of both screens: noso; "false" when nothing was received under it, else [{SEND_HISTORY_NO}].
		b.on("promomaterialcheck", form -> check(b, "promomaterial", form.get("noso")));
		b.on("stockoutletcheck", form -> check(b, "stockoutlet", form.get("noso")));
		// sellpayment.SendToServer: varcountitem, emp_id, then history_no{i}, payment_value{i} (payment
		// plus cost). Each must be a number against an open invoice of that salesperson; the payments
		// are kept in "payment" (history_no, emp_id, payment_value), one row per payment.
		b.on("sendpaymenttoserver", form -> {
			String emp = form.get("emp_id");
			String count = form.get("varcountitem");
			if (emp == null || emp.isEmpty() || count == null) {
				return "error";
			}
			int n = Integer.parseInt(count);
			for (int i = 0; i < n; i++) {
				if (b.where("sellhistory", "HISTORY_NO", form.get("history_no" + i), "SALES_ID", emp).isEmpty()) {
					return "error";
				}
				Double.parseDouble(form.get("payment_value" + i));
			}
			for (int i = 0; i < n; i++) {
				b.table("payment").add(Backend.row("history_no", form.get("history_no" + i), "emp_id", emp,
						"payment_value", form.get("payment_value" + i)));
			}
			return "sukses";
		});
		// sellhistorydetail.GetSearchResults: noso = the invoice number; its lines with the keys the screen reads.
		b.on("searchsellhistorydetail", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : b.where("sellhistorydetail", "history_no", form.get("noso"))) {
				found.add(Backend.row("item_code", r.get("item_code"), "item_name", r.get("item_name"),
						"item_qty_big", r.get("item_qty_big"), "item_qty_small", r.get("item_qty_small"),
						"item_sellprice", r.get("item_sellprice"), "item_discprice", r.get("item_discprice"),
						"general_qty", r.get("general_qty")));
			}
			return Backend.list(found);
		});
	}

	private static String send(Backend b, String table, Map<String, String> form, String... qtys) {
		String noso = form.get("history_no");
		String count = form.get("varcountitem");
		if (noso == null || noso.isEmpty() || count == null) {
			return "error";
		}
		int n = Integer.parseInt(count);
		for (int i = 0; i < n; i++) {
			if (form.get("item_code" + i) == null || form.get("item_name" + i) == null) {
				return "error";
			}
			for (String q : qtys) {
				Double.parseDouble(form.get(q + i));
			}
		}
		List<Map<String, String>> rows = b.table(table);
		rows.removeAll(b.where(table, "history_no", noso));
		for (int i = 0; i < n; i++) {
			Map<String, String> row = Backend.row("history_no", noso, "emp_id", form.get("emp_id"),
					"cust_code", form.get("cust_code"), "tanggal", form.get("tanggal"),
					"item_code", form.get("item_code" + i), "item_name", form.get("item_name" + i));
			for (String q : qtys) {
				row.put(q, form.get(q + i));
			}
			rows.add(row);
		}
		return "sukses";
	}

	private static String check(Backend b, String table, String noso) {
		if (b.where(table, "history_no", noso).isEmpty()) {
			return "false";
		}
		return Backend.json(Collections.singletonList(Backend.row("SEND_HISTORY_NO", noso)));
	}
}
