package mobile.stockoutlet;

/**
 * An item found by the search: code, name and general quantity (pieces per carton).
 */
public class searchadditem {
	private String code = "";
	private String name = "";
	private double generalqty = 0.0;
	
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
	
	public void setGeneralQty(double generalqty) {
		this.generalqty = generalqty;
	}
	/**
	 * Plain text of the number (e.g. "1000.0"): the add and edit screens parse it back with
	 * Double.parseDouble, which takes no grouping marks.
	 */
	public String getGeneralQty() {
		return String.valueOf(generalqty);
	}
}
