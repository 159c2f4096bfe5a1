/*
 * Holds one item found by the search for the spinner adapter. Each string getter formats its value
 * with the default locale's NumberFormat, while getSellPriceNormalFormat returns the raw price for
 * editing.
 */
package mobile.salesorderdetail;

import java.text.NumberFormat;

public class searchadditem 
{
	private String code = "";
	private String name = "";
	private double qty = 0;
	private double generalqty = 0;
	private double sellprice = 0;
	private double discprice = 0;
	
	public void setCode(String value){this.code = value;}
	public String getCode(){return this.code;}
	
	public void setName(String value){this.name = value;}
	public String getName(){return this.name;}
	
	public void setQty(double value){this.qty = value;}
	public String getQty()
	{ 
		// A default number instance groups thousands and keeps at most three fraction digits, so
		// 1234.5678 becomes "1,234.568" in an English locale.
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.qty); }

	public void setSellPrice(double value){this.sellprice = value;}
	public String getSellPrice()
	{ 
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.sellprice); }
	public double getSellPriceNormalFormat()
	{ return this.sellprice; }
	
	public void setDiscPrice(double value){this.discprice = value;}
	public String getDiscPrice()
	{ 
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.discprice); }

	public void setGeneralQty(double value){this.generalqty = value;}
	public String getGeneralQty()
	{ 
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.generalqty); }

}
