/*
 * Value holder for one item row found by LoadItem and read by the spinner selection handler in the
 * edit screen. Setters store raw values; most numeric getters build a new NumberFormat for the
 * default locale on each call and return its text.
 */
package mobile.newcustomerorderdetail;

import java.text.NumberFormat;

/**
 * One search hit for the item picker. Numeric getters return text formatted for the device locale,
 * so that text cannot be relied on to parse back with Double.parseDouble. getSellPriceNormalFormat
 * returns the raw value instead, and getPPn unformatted text.
 */
public class searchadditem {
 	
    private String  code            = "";
    private String  name            = "";
    private double  qty             = 0;
    private double  generalqty             = 0;
    private double  sellprice       = 0;
    private double  discprice       = 0;
    private double  ppn           = 0;
    private double  nilai_bruto 	= 0;
    private double	nilai_netto 	= 0;
    private double  curr_qty_ctn   = 0;
    private double  curr_qty_pcs   = 0;
    
    public void setCurrQtyCtn(double Value){
    	curr_qty_ctn = Value;
    }
    
    /**
     * getNumberInstance groups digits and keeps at most three fraction digits by default, so in an
     * English locale 1234.5 gives "1,234.5" and 0.12345 gives "0.123".
     */
    public String getCurrQtyCtn(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
		return currformat.format(curr_qty_ctn);
    }
    
    public void setCurrQtyPcs(double Value){
    	curr_qty_pcs = Value;
    }
    
    public String getCurrQtyPcs(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
		return currformat.format(curr_qty_pcs);
    }
 
    public void setCode(String Value){
    	code = Value;
    }
    
    public String getCode(){
    	return code;
    }
    
    public void setName(String Value){
    	name = Value;
    }
    
    public String getName(){
    	return name;
    }
   
    public void setQty(double Value){
    	qty = Value;
    }
    
    public String getQty(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
				    	
    	return currformat.format(qty);
    }
    
    public void setSellPrice(double Value){
    	sellprice = Value;
    }
    
    public String getSellPrice(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
		
    	return currformat.format(sellprice);
    }
    
    /**
     * The selection handler uses this raw value so the price it puts on screen can be parsed again
     * when saving.
     */
    public double getSellPriceNormalFormat(){
    	return sellprice;
    }
    
    public void setDiscPrice(double Value){
    	discprice = Value;
    }
    
    public String getDiscPrice(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
    	
    	return currformat.format(discprice);
    }
   
    
    
    
    public void setGeneralQty(double Value){
    	generalqty = Value;
    }
    
    /**
     * The edit screen puts this formatted text in the general quantity view; in an English locale
     * 1000 gives "1,000".
     */
    public String getGeneralQty(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
				    	
    	return currformat.format(generalqty);
    }
    
    public void setPPn(double Value){
    	ppn = Value;
    }
    
    /**
     * The caller parses this as a double, so the rate is given unformatted (for example "11.5"),
     * whatever the device locale.
     */
    public String getPPn(){
    	return String.valueOf(ppn);
    }
    
    public void setNilaiBruto(double Value){
    	nilai_bruto = Value;
    }
    
    public String getNilaiBruto(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
				    	
    	return currformat.format(nilai_bruto);
    }
    
    public void setNilaiNetto(double Value){
    	nilai_netto = Value;
    }
    
    public String getNilaiNetto(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
				    	
    	return currformat.format(nilai_netto);
    }
    
}
