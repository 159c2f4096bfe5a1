/*
 * Holds one product row of a sales order detail: identifiers, quantities in big and small units,
 * current stock, a general quantity, and price and discount values. Setters take raw numbers, but
 * every numeric getter except the ...NormalFormat ones returns its value as a locale-formatted
 * string, so callers that need arithmetic must use those raw getters.
 */
package mobile.salesorderdetailoffline;

import java.text.NumberFormat;

public class searchresults {
	
	private String code = "";
	private String name = "";
	private double qtybig = 0;
	private double qtysmall = 0;
	private double generalqty = 0;
	private double curr_qty_big = 0;
	private double curr_qty_small = 0;
	private double sellprice = 0;
	private double discprice = 0;
	private double discpercent = 0;
	/**
	 * Boxed Integer, so setID accepts null and getID then returns null instead of the default 0.
	 */
	private Integer id = 0;
	
	public void setID(Integer strid){
		id = strid;
	}
	
	public Integer getID(){
		return id;
	}
	
	public void setCode(String strcode){
		code = strcode;
	}
	
	public String getCode(){
		return code;
	}
	
	public void setName(String strname){
		name = strname;
	}
	
	public String getName(){
		return name;
	}
	
	public void setQtyBig(double strqty){
		qtybig = strqty;
	}
	
	public String getQtyBig(){
		// A new default-locale formatter on each call, so grouping and the decimal mark follow the
		// device locale, and by default at most three fraction digits are kept, e.g. 1234.5 can
		// read as 1,234.5.
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(qtybig);
	}
	
	public void setQtySmall(double strqty){
		qtysmall = strqty;
	}
	
	public String getQtySmall(){
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(qtysmall);
	}
	
	//Current Stock
	public void setCurrQtyBig(double strqty){
		curr_qty_big = strqty;
	}
	
	public String getCurrQtyBig(){
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(curr_qty_big);
	}
	
	public void setCurrQtySmall(double strqty){
		curr_qty_small = strqty;
	}
	
	public String getCurrQtySmall(){
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(curr_qty_small);
	}
	//End Current Stock
	
	public void setGeneralQty(double strqty){
		generalqty = strqty;
	}
	
	public String getGeneralQty(){
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(generalqty);
	}
	
	public void setSellPrice(double strprice){
		sellprice = strprice;
	}
	
	public String getSellPrice(){
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(sellprice);
	}
	
	/**
	 * Returns the unformatted double, the only way to read a value of this class as a number
	 * rather than as text.
	 */
	public double getSellPriceNormalFormat(){
		return sellprice;
	}
	
	public void setDiscPrice(double strprice){
		discprice = strprice;
	}
	
	public String getDiscPrice(){
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(discprice);
	}
	
	public void setDiscPercent(double strpercent){
		discpercent = strpercent;
	}
	
	public String getDiscPercent(){
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(discpercent);
	}
	
	/**
	 * The unformatted values, for screens that parse them back with Double.parseDouble.
	 */
	public double getDiscPriceNormalFormat(){
		return discprice;
	}
	
	public double getDiscPercentNormalFormat(){
		return discpercent;
	}
	
	public double getQtyBigNormalFormat(){
		return qtybig;
	}
	
	public double getQtySmallNormalFormat(){
		return qtysmall;
	}
	
	public double getGeneralQtyNormalFormat(){
		return generalqty;
	}
}
