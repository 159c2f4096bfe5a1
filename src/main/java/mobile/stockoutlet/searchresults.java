/*
 * Holds one stock-outlet row for the list: an id, a history number, an item name and two
 * quantities, all starting empty or zero. The quantities are stored as doubles but read back only
 * as strings, formatted with the device locale's default number format.
 */
package mobile.stockoutlet;

import java.text.NumberFormat;

public class searchresults 
{
	private String name;//variable untuk item name	
	private double qtybig;
	private double qtysmall;
	private String historyno;
	private Integer id;
	
	public searchresults()
	{
		name ="";
		qtybig=0;
		qtysmall=0;
		historyno="";
		id=0;
	}
	
	//set dan get variable id
	public void setID(Integer id ) {this.id = id;}
	public Integer getID() {return id;}
	
	//set dan get variable name
	public void setName(String name0) {name = name0;}
	public String getName() {return name;}
	
	//set dan get variable history no		
	public void setHistoryNo(String history_no) {historyno= history_no;}
	public String getHistoryNo() {return historyno;}
		
	//set dan get variable qty
	public void setQtyBig(double qty) {qtybig =qty;}
	/**
	 * For example, 1234.5 comes back as "1,234.5" under an English locale, and the default format
	 * keeps at most three fraction digits.
	 */
	public String getQtyBig() 
	{	
		final NumberFormat format = NumberFormat.getNumberInstance();
		return format.format(qtybig);
	}
	
	//set dan get variable qty
	public void setQtySmall(double qty) {qtysmall =qty;}
	public String getQtySmall() 
	{ 
		final NumberFormat format = NumberFormat.getNumberInstance();
		return format.format(qtysmall);
	}
	
}
