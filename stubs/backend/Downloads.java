package backend;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in for login, sync time and every download the table classes make.
 * Each reads the seed's tables (stubs/data.txt) and answers with
 * the keys the table class binds, or tidakadadata when nothing matches what was posted.
 */
class Downloads {
	/** Route-plan day names (the seed's [routeplan] HARI), Monday first. */
	static final String[] HARI = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};

	static void register(Backend b) {
		// login_2.functionlogin: username, password → [{USER_NAME, LAST_SYNC, NAME}]
		b.on("login", form -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : b.where("user", "USER_NAME", form.get("username"), "PASSWORD", form.get("password"))) {
				rows.add(Backend.row("USER_NAME", u.get("USER_NAME"), "LAST_SYNC", u.get("LAST_SYNC"), "NAME", u.get("NAME")));
			}
			return Backend.list(rows);
		});
		// sync.GetSyncTime: username → [{LAST_SYNC}]
		b.on("getsynctime", form -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : b.where("user", "USER_NAME", form.get("username"))) {
				rows.add(Backend.row("LAST_SYNC", u.get("LAST_SYNC")));
			}
			return Backend.list(rows);
		});
		// sync.UpdateSyncTime: username → the new sync time as plain text, now stored for that user
		b.on("updatesynctime", form -> {
			List<Map<String, String>> users = b.where("user", "USER_NAME", form.get("username"));
			if (users.isEmpty()) {
				return "tidakadadata";
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			users.get(0).put("LAST_SYNC", now);
			return now;
		});
		// tcustomer.insert: user_name, cust_name (part of the name; empty = all) → the user's customers
		b.on("searchcustomer", form -> {
			String name = form.get("cust_name") == null ? "" : form.get("cust_name").toLowerCase();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : b.where("customer", "SALES_ID", form.get("user_name"))) {
				if (c.get("CUST_NAME").toLowerCase().contains(name)) {
					rows.add(pick(c, "CUST_CODE", "CUST_NAME", "CUST_ADDRESS", "CUST_CITY", "CUST_PAYMENTDUE", "CUST_LEVEL",
							"LATITUDE", "LONGITUDE", "TIPE_HARGA", "NAMA_PT"));
				}
			}
			return Backend.list(rows);
		});
		// tgroup.insert: nothing posted → [{NAMA}]
		b.on("searchgroup", form -> Backend.list(all(b, "group", "NAMA")));
		// troute.insert: nothing posted → [{ROUTE_NAME}]
		b.on("searchrutepengiriman", form -> Backend.list(all(b, "rutepengiriman", "ROUTE_NAME")));
		// tbank.insert: nothing posted → [{KODE, NAMA}]
		b.on("searchbank", form -> Backend.list(all(b, "bank", "KODE", "NAMA")));
		// tinbalance.insert: nothing posted → the payment types [{KODE, NAMA}]
		b.on("searchbalance", form -> Backend.list(all(b, "balance", "KODE", "NAMA")));
		// tinitempromomaterial.insert: username (sync posts "") → [{KODE, NAMA, KETERANGAN}]
		b.on("searchitempromomaterial", form -> Backend.list(all(b, "itempromomaterial", "KODE", "NAMA", "KETERANGAN")));
		// tberitaharian.insert: username → the news sent to that user
		b.on("searchberitaharian", form -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> n : b.where("beritaharian", "KEPADA", form.get("username"))) {
				rows.add(pick(n, "DARI", "KEPADA", "SUBJECT", "TANGGAL", "BERITA", "IS_READ", "IS_SELECTED"));
			}
			return Backend.list(rows);
		});
		// tinstock.insert: username → that user's current stock [{KODE, KARTON, PCS}]
		b.on("searchcurrentstock", form -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : b.where("currentstock", "USERNAME", form.get("username"))) {
				rows.add(pick(s, "KODE", "KARTON", "PCS"));
			}
			return Backend.list(rows);
		});
		// tinsalesroutehistory.insert: name → today's route of that user from the plan of today's
		// weekday, with the check-in/out and order time of a visit already reported today
		b.on("searchroute", form -> {
			String name = form.get("name");
			LocalDate today = LocalDate.now();
			String hari = HARI[today.getDayOfWeek().getValue() - 1];
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : b.where("routeplan", "SALES_ID", name, "HARI", hari)) {
				List<Map<String, String>> visit = b.where("routehistory", "name", name, "cust_code", p.get("CUST_CODE"),
						"route_date", today.toString());
				Map<String, String> v = visit.isEmpty() ? Backend.row() : visit.get(0);
				rows.add(Backend.row("ROUTE_DATE", today.toString(), "SALES_ID", name, "CUST_CODE", p.get("CUST_CODE"),
						"CHECK_IN", orNull(v.get("check_in")), "CHECK_OUT", orNull(v.get("check_out")),
						"ORDER_TIME", orNull(v.get("order_time")), "ROUTE_TYPE", "DalamRute", "URUTAN", p.get("URUTAN")));
			}
			return Backend.list(rows);
		});
		// tinitem.insert: name (part of the item name; empty = all), username → [{ITEM_CODE,
		// ITEM_NAME, ITEM_SELLPRICE, ITEM_QTY, GENERAL_QTY}], ITEM_QTY being that user's current
		// stock in pcs (cartons × GENERAL_QTY + pcs; 0 without stock)
		b.on("searchitem", form -> {
			String name = form.get("name") == null ? "" : form.get("name").toLowerCase();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> i : b.table("item")) {
				if (i.get("ITEM_NAME").toLowerCase().contains(name)) {
					double qty = 0;
					for (Map<String, String> s : b.where("currentstock", "USERNAME", form.get("username"), "KODE", i.get("ITEM_CODE"))) {
						qty += Double.parseDouble(s.get("KARTON")) * Double.parseDouble(i.get("GENERAL_QTY")) + Double.parseDouble(s.get("PCS"));
					}
					Map<String, String> row = pick(i, "ITEM_CODE", "ITEM_NAME", "ITEM_SELLPRICE");
					row.put("ITEM_QTY", String.valueOf((long) qty));
					row.put("GENERAL_QTY", i.get("GENERAL_QTY"));
					rows.add(row);
				}
			}
			return Backend.list(rows);
		});
		// tharga.insert: username → the price list [{ITEM_CODE, TIPE_HARGA, NAMA_PT, HARGA, PPN}]
		// for a known user
		b.on("searchharga", form -> {
			if (b.where("user", "USER_NAME", form.get("username")).isEmpty()) {
				return "tidakadadata";
			}
			return Backend.list(all(b, "harga", "ITEM_CODE", "TIPE_HARGA", "NAMA_PT", "HARGA", "PPN"));
		});
		// tsalesbarang.insert: username → that user's customer prices [{CUST_CODE, ITEM_CODE, HARGA}]
		b.on("searchsalesbarang", form -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : b.where("salesbarang", "SALES_ID", form.get("username"))) {
				rows.add(pick(s, "CUST_CODE", "ITEM_CODE", "HARGA"));
			}
			return Backend.list(rows);
		});
		// tmanajemenkasinitial.insert: username → [{EMP_ID, TANGGAL (today), JUMLAH}]
		b.on("searchmanajemenkasinitial", form -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> k : b.where("kasawal", "USERNAME", form.get("username"))) {
				rows.add(Backend.row("EMP_ID", k.get("USERNAME"), "TANGGAL", LocalDate.now().toString(), "JUMLAH", k.get("JUMLAH")));
			}
			return Backend.list(rows);
		});
		// tinsellhistory.insert: name (user), custcode (empty = all that user's customers) → the
		// open invoices [{HISTORY_NO, CUST_CODE, CUST_NAME, SELL_DATE, MAX_PAYDATE,
		// GRAND_TOTALCREDIT, GRAND_TOTALNETT}]
		b.on("searchsellhistory", form -> {
			String custcode = form.get("custcode") == null ? "" : form.get("custcode");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> h : b.where("sellhistory", "SALES_ID", form.get("name"))) {
				if (custcode.isEmpty() || custcode.equals(h.get("CUST_CODE"))) {
					List<Map<String, String>> c = b.where("customer", "CUST_CODE", h.get("CUST_CODE"));
					Map<String, String> row = pick(h, "HISTORY_NO", "CUST_CODE");
					row.put("CUST_NAME", c.isEmpty() ? "" : c.get(0).get("CUST_NAME"));
					row.putAll(pick(h, "SELL_DATE", "MAX_PAYDATE", "GRAND_TOTALCREDIT", "GRAND_TOTALNETT"));
					rows.add(row);
				}
			}
			return Backend.list(rows);
		});
	}

	/** The given columns of a row, in that order. */
	static Map<String, String> pick(Map<String, String> row, String... cols) {
		Map<String, String> out = Backend.row();
		for (String c : cols) {
			out.put(c, row.get(c));
		}
		return out;
	}

	/** Every row of a table with the given columns. */
	static List<Map<String, String>> all(Backend b, String table, String... cols) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : b.table(table)) {
			rows.add(pick(r, cols));
		}
		return rows;
	}

	/** A visit time not taken yet: the server's JSON null, which the app's getString reads as "null" (route, map). */
	private static String orNull(String s) {
		return s == null ? "null" : s;
	}
}
