package mobile.newcustomer;

/**
 * One row of the new-customer list: the customer's name and code from ncustomer.
 */
public class customersearchresults {
	private String name = "";
	private String code = "";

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
}
