/*
 * Holds one order line. Each setter stores a plain double, and each value has a locale-formatted
 * string getter and a raw double getter.
 */
package mobile.salesorderdetail;

import java.text.NumberFormat;

/**
 * One sales order line, with separate big-unit and small-unit quantities. The string getters
 * format with the default locale, so the text varies by device. The ...NormalFormat getters
 * return the unformatted values for editing or sending.
 */
public class searchresults 
{
	private String code = "";
	private String name = "";
	/**
	 * Big-unit and small-unit quantities are stored separately; nothing here converts one into the
	 * other or combines them.
	 */
	private double qtybig = 0;
	private double qtysmall = 0;
	private double generalqty = 0;
	private double sellprice = 0;
	private double discprice = 0;
	
	public void setCode(String value){this.code = value;}
	public String getCode(){return this.code;}
	
	public void setName(String value){this.name = value;}
	public String getName(){return this.name;}
	
	public void setQtyBig(double value){this.qtybig = value;}
	public String getQtyBig()
	{ 
		// Keeps at most three fraction digits, so 2.5 stays "2.5" and 1234.5678 becomes
		// "1,234.568" in an English locale. The grouping and decimal marks follow the device
		// locale, so this text cannot reliably be parsed back into a number.
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.qtybig); }
	/**
	 * Returns the stored double with no rounding or grouping, so the edit screen or a request gets
	 * the full value.
	 */
	public double getQtyBigNormalFormat()
	{ return this.qtybig; }

	public void setQtySmall(double value){this.qtysmall = value;}
	public String getQtySmall()
	{ 
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.qtysmall); }
	public double getQtySmallNormalFormat()
	{ return this.qtysmall; }

	public void setGeneralQty(double value){this.generalqty = value;}
	public String getGeneralQty()
	{ 
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(this.generalqty); }
	public double getGeneralQtyNormalFormat()
	{ return this.generalqty; }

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
	public double getDiscPriceNormalFormat()
	{ return this.discprice; }

}
