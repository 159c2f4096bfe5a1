/*
 * Holds one list row as a plain mutable bean with no logic beyond getters and setters. The
 * constructor starts id at 0, every text field at empty text and the selection at false, so
 * nothing reads back null unless a setter stores it.
 */
package mobile.beritaharian;

/**
 * One news row of the list: its id, sender, recipient, date, subject, text, read flag and whether
 * it is ticked in the list.
 */
public class searchresults {
	
	private int id;
	private String dari;
	private String kepada;
	private String tanggal;
	private String judul;
	private String isi;
	private String isread;
	/**
	 * Boxed, but its only setter takes a primitive boolean, so it is never null.
	 */
	private Boolean isselected;
	
	public searchresults(){
		id=0;
		dari="";
		kepada="";
		tanggal="";
		judul="";
		isi="";
		isread="";
		isselected=false;
	}
	
	public void setId(int Id){
		this.id=Id;
	}
	
	public int getId(){
		return id;
	}
	
	public void setDari(String Dari){
		this.dari=Dari;
	}
	
	public String getDari(){
		return dari;
	}
	
	public void setKepada(String Kepada){
		this.kepada=Kepada;
	}
	
	public void setTanggal(String Tanggal){
		this.tanggal=Tanggal;
	}
	
	public String getTanggal(){
		return tanggal;
	}
	
	public void setJudul(String Judul){
		this.judul=Judul;
	}
	
	public String getJudul(){
		return judul;
	}
	
	public void setIsi(String Isi){
		this.isi=Isi;
	}
	
	public void setIsRead(String IsRead){
		this.isread=IsRead;
	}
	
	public String getIsRead(){
		return isread;
	}
	
	public void setIsSelected(boolean IsSelected){
		this.isselected=IsSelected;
	}
	
	public Boolean getIsSelected(){
		return isselected;
	}
}
