package mobile.laporan;

import java.text.NumberFormat;

/**
 * One row of the daily report lists: a name (customer name, history_no or queue_no) and an
 * amount kept as a double until it is shown.
 */
public class searchresults {
	private String name = "";
	private double total = 0.0;

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public void setTotal(double total) {
		this.total = total;
	}
	/**
	 * Formats with the device's default locale, as the report's grand total is.
	 */
	public String getTotal() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( total );
	}
}
