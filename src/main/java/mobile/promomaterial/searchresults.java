/*
 * Holds one promo-material row for the list: an id, a history number, an item name and a
 * quantity. The quantity is kept as a double and read back only as display text.
 */
package mobile.promomaterial;

import java.text.NumberFormat;

public class searchresults 
{
	private String name;//variable untuk item name	
	private double qty;
	private String historyno;
	private Integer id;
	
	public searchresults()
	{
		name ="";
		qty=0;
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
	public void setQty(double qty0) {qty =qty0;}
	public String getQty() 
	{	
		final NumberFormat format = NumberFormat.getNumberInstance();
		return format.format(qty);
	}
}
