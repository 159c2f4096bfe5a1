/*
 * Holds one stock search row. Code and name are kept as given. Quantity, general quantity and sell
 * price are stored as doubles and returned as locale-formatted text.
 */
package mobile.stock;

import java.text.NumberFormat;

public class searchresultstock {
	private String code = "";
	private String name = "";
	private double qty = 0;
	private double generalqty = 0;
	private double sellprice = 0;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setQty(double qty) {
		this.qty =  qty ;
	}

	public String getQty() {

		// A new default-locale format is made on each call. In a US locale 1234.5 reads "1,234.5",
		// and at most three fraction digits are kept.
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.qty);

	}

	public void setGeneralQty(double generalqty) {
		this.generalqty = generalqty;
	}

	public String getGeneralQty() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.generalqty);
	}

	public void setSellprice(double Sellprice) {
		this.sellprice = Sellprice;
	}

	public String getSellprice() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.sellprice);
	}

}
