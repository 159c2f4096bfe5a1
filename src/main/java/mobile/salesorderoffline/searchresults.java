package mobile.salesorderoffline;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * One order of the day's order list: number, customer, count of item lines, date, payment due,
 * total, remark, cash flag and send status. Numbers are kept as doubles and turned into text by
 * their getters.
 */
public class searchresults {
	private String no = "";
	private String name = "";
	private String code = "";
	private double qty = 0.0;
	private String tanggal = "";
	private String paymentdue = "";
	private double total = 0.0;
	private String remark = "";
	private String cash = "false";
	private String status = "";

	public void setNo(String no) {
		this.no = no;
	}
	public String getNo() {
		return no;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}
	public String getQty() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(qty);
	}

	public void setTanggal(String tanggal) {
		this.tanggal = tanggal;
	}
	public String getTanggal() {
		return tanggal;
	}

	public void setPaymentDue(String paymentdue) {
		this.paymentdue = paymentdue;
	}
	public String getPaymentDue() {
		return paymentdue;
	}

	public void setTotal(double total) {
		this.total = total;
	}
	/**
	 * English grouping, as the detail screen shows its totals.
	 */
	public String getTotal() {
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		return nf.format(total);
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}
	public String getCash() {
		return cash;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
}
