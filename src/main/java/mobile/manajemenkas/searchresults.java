/*
 * Holds one record's id, description and amount, handing the amount back as formatted text.
 */
package mobile.manajemenkas;

import java.text.NumberFormat;

public class searchresults{
	
	private String deskripsi="";
	private double jumlah=0;
	
	private Integer id=0;
	
	public void setID(Integer id) {
		this.id =id;
	}
	
	public Integer getID() {
		return id; 	
	}

	public void setDeskripsi(String deskripsi) {
		this.deskripsi =deskripsi;
	}
	
	public String getDeskripsi() {
		return deskripsi; 	
	}
	
	public void setJumlah(double jumlah) {
		this.jumlah = jumlah;
	}
	
	/**
	 * Uses the default locale's number format, so 1500.5 may come back as "1,500.5"; callers get
	 * text, not a double.
	 */
	public String getJumlah() {
		NumberFormat format=NumberFormat.getNumberInstance();
		return format.format(jumlah) ; 	
	}
	
	
}
