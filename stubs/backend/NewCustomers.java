package backend;

import java.util.List;
import java.util.Map;

/** Endpoints of the stand-in for new customers and their orders. */
class NewCustomers {
	/** The fields newcustomeredit posts for one new customer. */
	static final String[] CUSTOMER_FIELDS = {"emp_id", "cust_code", "cust_name", "cust_date", "owner_name",
			"cust_delivery_address", "cust_kelurahan", "cust_kecamatan", "cust_kodepos", "cust_bill_address",
			"cust_phone", "cust_fax", "cust_hp", "kuitansi", "jenis_saran", "deskripsi_saran", "cust_no_npwp",
			"cust_npwp_name", "pkp", "no_pkp", "pajak", "description", "tipe_harga", "nama_pt", "cust_term",
			"cust_kotamadya", "cust_provinsi", "cust_rute_pengiriman", "cust_group", "latitude", "longitude"};

	/** The header fields of a new-customer order, stored under the posted names. */
	static final String[] ORDER_FIELDS = {"noso", "cust_code", "tanggal", "tanggal_kirim", "emp_id", "max_paydate",
			"grand_totalnett", "grand_total", "grand_totaldpp", "grand_totalppn", "remark"};

	/** The fields of one order line, posted with the line's index appended. */
	static final String[] LINE_FIELDS = {"item_code", "item_name", "item_qty_big", "item_qty_small", "item_qty",
			"item_sellprice", "item_discprice", "nilai_bruto", "nilai_netto"};

	static void register(Backend b) {
		// One row per customer code in "newcustomer"; sending the same customer again replaces it.
		b.on("sendnewcustomertoserver", form -> {
			String code = form.get("cust_code");
			if (code == null || code.isEmpty()) {
				return "error";
			}
			b.table("newcustomer").removeAll(b.where("newcustomer", "cust_code", code));
			Map<String, String> row = Backend.row();
			for (String f : CUSTOMER_FIELDS) {
				row.put(f, form.containsKey(f) ? form.get(f) : "");
			}
			b.table("newcustomer").add(row);
			return "sukses";
		});

		// The app posts the customer code as "noso"; it reads no keys, only whether rows came.
		b.on("newcustomercheck", form -> {
			List<Map<String, String>> found = b.where("newcustomer", "cust_code", form.get("noso"));
			return found.isEmpty() ? "tidakadadata" : Backend.json(found);
		});

		// The header goes to "newcustomerorder" and its lines to "newcustomerorderdetail"; sending
		// the same order number again replaces both.
		b.on("sendnewcustomerordertoserver", form -> {
			String noso = form.get("noso");
			if (noso == null || noso.isEmpty()) {
				return "error";
			}
			int count = form.containsKey("varcountitem") ? Integer.parseInt(form.get("varcountitem")) : 0;
			b.table("newcustomerorder").removeAll(b.where("newcustomerorder", "history_no", noso));
			b.table("newcustomerorderdetail").removeAll(b.where("newcustomerorderdetail", "history_no", noso));
			Map<String, String> header = Backend.row("history_no", noso);
			for (String f : ORDER_FIELDS) {
				if (!f.equals("noso")) {
					header.put(f, form.containsKey(f) ? form.get(f) : "");
				}
			}
			b.table("newcustomerorder").add(header);
			for (int i = 0; i < count; i++) {
				Map<String, String> line = Backend.row("history_no", noso);
				for (String f : LINE_FIELDS) {
					line.put(f, form.containsKey(f + i) ? form.get(f + i) : "");
				}
				b.table("newcustomerorderdetail").add(line);
			}
			return "sukses";
		});

		// Rows of the stored order header, or tidakadadata when it never arrived.
		b.on("newcustomerhistorynocheck", form -> {
			List<Map<String, String>> found = b.where("newcustomerorder", "history_no", form.get("noso"));
			return found.isEmpty() ? "tidakadadata" : Backend.json(found);
		});
	}
}
