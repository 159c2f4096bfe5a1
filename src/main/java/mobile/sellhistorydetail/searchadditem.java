/*
 * Models one item line with a code, name, quantity, general quantity, sell price and discount
 * price. Numbers are stored as doubles and returned as locale-formatted strings for display. The
 * exception is getSellPriceNormalFormat, which returns the raw price for arithmetic.
 */
package mobile.sellhistorydetail;

import java.text.NumberFormat;

public class searchadditem {
	private String code = "";
	private String name = "";
	private double qty = 0.0;
	private double generalqty = 0.0;
	private double sellprice = 0.0;
	private double discprice = 0.0;
	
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
	public String getQty() {
		// Uses the device locale with at most three fraction digits, so 2.5 shows as 2.5 and
		// 1.23456 as 1.235.
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( qty );
	}
	
	public void setSellPrice(double sellprice) {
		this.sellprice = sellprice;
	}
	public String getSellPrice() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( sellprice );
	}
	/**
	 * Returns the unformatted double, because the display string can carry grouping separators and
	 * rounding that would not parse back to the same number.
	 */
	public double getSellPriceNormalFormat() {
		return sellprice;
	}
	
	public void setDiscPrice(double discprice) {
		this.discprice = discprice;
	}
	public String getDiscPrice() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( discprice );
	}
	
	public void setGeneralQty(double generalqty) {
		this.generalqty = generalqty;
	}
	public String getGeneralQty() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( generalqty );
	}
}
