package mobile.newcustomer;

/**
 * One entry of a lookup spinner (nama PT, tipe harga, rute pengiriman, group); only the name is
 * kept, and that name is what gets stored on the customer.
 */
public class searchadditem {
	private String name = "";

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
