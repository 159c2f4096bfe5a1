package backend;

import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in for cash management. Sent expenses are kept in the table
 * "manajemenkas" (history_no, emp_id, tanggal, deskripsi, jumlah), one row per expense.
 */
class Cash {
	static void register(Backend b) {
		// manajemenkas.SendToServer: varcountitem, emp_id, tanggal, history_no, then deskripsi{j}, jumlah{j}.
		// A send under a history_no already held replaces that send's rows.
		b.on("sendmanajemenkastoserver", form -> {
			String noso = form.get("history_no");
			String count = form.get("varcountitem");
			if (noso == null || noso.isEmpty() || count == null) {
				return "error";
			}
			int n = Integer.parseInt(count);
			for (int j = 0; j < n; j++) {
				if (form.get("deskripsi" + j) == null || form.get("jumlah" + j) == null) {
					return "error";
				}
				Double.parseDouble(form.get("jumlah" + j));
			}
			List<Map<String, String>> rows = b.table("manajemenkas");
			rows.removeAll(b.where("manajemenkas", "history_no", noso));
			for (int j = 0; j < n; j++) {
				rows.add(Backend.row("history_no", noso, "emp_id", form.get("emp_id"), "tanggal", form.get("tanggal"),
						"deskripsi", form.get("deskripsi" + j), "jumlah", form.get("jumlah" + j)));
			}
			return "sukses";
		});
		// manajemenkas.functioncek: noso; "false" when nothing was received under it, else [{SEND_HISTORY_NO}].
		b.on("manajemenkascheck", form -> {
			String noso = form.get("noso");
			if (b.where("manajemenkas", "history_no", noso).isEmpty()) {
				return "false";
			}
			return Backend.json(java.util.Collections.singletonList(Backend.row("SEND_HISTORY_NO", noso)));
		});
	}
}
