package mobile.salesorder;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * One online sales order row; numbers are kept as doubles and only turned into text by their getters.
 */
public class searchresults {
	private String no = "";
	private String name = "";
	private String code = "";
	private double qty = 0.0;
	private String tanggal = "";
	private double total = 0.0;
	private String paymentdue = "";
	
	
	
	public void setNo(String no) {
		this.no = no;
	}
	public String getNo() {
		return no;
	}
	
		
	
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	public void setQty(double qty) {
		this.qty = qty;
	}
	/**
	 * Formats with the device's default locale, so the grouping and decimal marks change with the
	 * phone's settings.
	 */
	public String getQty() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( qty );
	}
	
	public void setTanggal(String tanggal) {
		this.tanggal = tanggal;
	}
	public String getTanggal() {
		return tanggal;
	}
	
	public void setTotal(double total) {
		this.total = total;
	}
	/**
	 * Unlike quantity, the total always uses English grouping, e.g. 1234567.5 becomes
	 * "1,234,567.5" on every device.
	 */
	public String getTotal() {
		NumberFormat nf = NumberFormat.getInstance( Locale.ENGLISH );
		return nf.format( total );
	}
	
	
	public void setPaymentDue(String paymentdue) {
		this.paymentdue = paymentdue;
	}
	public String getPaymentDue() {
		return paymentdue;
	}
	
}
