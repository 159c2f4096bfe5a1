package mobile.newcustomerorder;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * One new-customer order header in the order list; numbers are kept as doubles and only turned
 * into text by their getters.
 */
public class searchresults {
	private String no = "";
	private String name = "";
	private String code = "";
	private double qty = 0.0;
	private String tanggal = "";
	private double total = 0.0;
	private String paymentdue = "";
	private String remark = "";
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

	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
}
