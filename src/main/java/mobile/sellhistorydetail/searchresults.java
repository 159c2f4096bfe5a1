/*
 * Holds one sale-detail row for customlistfakturdetail: item code and name, a large and a small
 * quantity, a general quantity, sell price and discount price. Strings default to "" and numbers
 * to 0.0, so an unset field shows as empty or "0". Numeric getters return device-locale text,
 * while getSellPriceNormalFormat keeps the raw double for calculations.
 */
package mobile.sellhistorydetail;

import java.text.NumberFormat;

public class searchresults {
	private String code = "";
	private String name = "";
	private double qtybig = 0.0;
	private double qtysmall = 0.0;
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
	
	public void setQtyBig(double qtybig) {
		this.qtybig = qtybig;
	}
	public String getQtyBig() {
		// Formatted on each call with the device locale, so 1500 shows as 1,500 under an English
		// locale; values are rounded to three fraction digits.
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( qtybig );
	}
	
	public void setQtySmall(double qtysmall) {
		this.qtysmall = qtysmall;
	}
	public String getQtySmall() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( qtysmall );
	}
	
	public void setGeneralQty(double generalqty) {
		this.generalqty = generalqty;
	}
	public String getGeneralQty() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( generalqty );
	}
	
	public void setSellPrice(double sellprice) {
		this.sellprice = sellprice;
	}
	public String getSellPrice() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format( sellprice );
	}
	/**
	 * Gives the price as stored, without grouping or rounding, e.g. 1234.5678 rather than the
	 * display text 1,234.568.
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
}
