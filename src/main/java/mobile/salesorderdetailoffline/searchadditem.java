/*
 * Holds one item row returned by the item search, for display in the edit screen's spinner.
 * Setters take raw numbers; most getters return them formatted by the default-locale NumberFormat
 * for display, while getSellPriceNormalFormat and getPPn give forms meant for arithmetic and
 * parsing.
 */
package mobile.salesorderdetailoffline;

import java.text.NumberFormat;

public class searchadditem {
	/**
	 * Text fields start empty and numbers at zero, so an unset value shows as an empty string or
	 * "0".
	 */
	private String code 		= "";    
	 private String name 		= "";    
	 private double qty 		= 0;
	 private double generalqty 	= 0;
	 private double sellprice 	= 0;
	 private double discprice 	= 0;
	 private double ppn 	= 0;
	 /**
	  * Line totals; nothing in this class derives them from price, quantity or PPN, so they hold
	  * only what a caller sets.
	  */
	 private double nilai_bruto = 0;
	 private double nilai_netto = 0;
	 /**
	  * Current stock in the big and small units, filled from curr_qty_big and curr_qty_small in
	  * LoadItem.
	  */
	 private double curr_qty_ctn=0;
	 private double curr_qty_pcs=0;
	 
	
	 
	 public void setCode (String Code){
		 this.code	= Code;
	 }
	  
     public String getCode(){
    	 return this.code;
     }

     public void setName (String Name){
    	 this.name	= Name;
     }
          
     public String getName(){
         return this.name;
     }
     
     
     public void setCurrQtyCtn (double qty){
    	 this.curr_qty_ctn	= qty;
     }
          
     public String getCurrQtyCtn(){
    	 // NumberFormat.getNumberInstance follows the device locale, so 1234.5 may come out as
    	 // "1,234.5" or "1.234,5"; such text is for display, not for parsing back.
    	 NumberFormat formatter = NumberFormat.getNumberInstance();
         return formatter.format(this.curr_qty_ctn);
     }
     
     public void setCurrQtyPcs (double qty){
    	 this.curr_qty_pcs	= qty;
     }
          
     public String getCurrQtyPcs(){
    	 NumberFormat formatter = NumberFormat.getNumberInstance();
         return formatter.format(this.curr_qty_pcs);
     }
     
     
     
     
     public void setQty (double Qty){
    	 this.qty	= Qty;
     }
          
     public String getQty(){
    	 NumberFormat formatter = NumberFormat.getNumberInstance();
         return formatter.format(this.qty);
     }
     
     public void setSellPrice (double SellPrice){
    	 this.sellprice	= SellPrice;
     }
          
     public String getSellPrice(){
    	 NumberFormat formatter = NumberFormat.getNumberInstance();
         return formatter.format(this.sellprice);
     }
     
     /**
      * Raw double, so String.valueOf of it parses back with Double.parseDouble in any locale.
      */
     public double getSellPriceNormalFormat(){
         return this.sellprice;
     }
     
     public void setDiscPrice (double DiscPrice){
    	 this.discprice= DiscPrice;
     }
          
     public String getDiscPrice(){
    	 NumberFormat formatter = NumberFormat.getNumberInstance();
         return formatter.format(this.discprice);
     }
     
     public void setGeneralQty (double GeneralQty){
    	 this.generalqty= GeneralQty;
     }
          
     /**
      * Formatted like the other display getters, with grouping separators for values of a thousand
      * or more.
      */
     public String getGeneralQty(){
    	 NumberFormat formatter = NumberFormat.getNumberInstance();
         return formatter.format(this.generalqty);
     }
     
     public void setPPn (double ppn){
    	 this.ppn= ppn;
     }
          
     /**
      * Unformatted (for example "11.5"), unlike the others, since its callers parse it with
      * Double.parseDouble whatever the device locale.
      */
     public String getPPn(){
         return String.valueOf(this.ppn);
     }
     
     
     public void setNilaiBruto (double nilai_bruto){
    	 this.nilai_bruto= nilai_bruto;
     }
          
     public String getNilaiBruto(){
    	 NumberFormat formatter = NumberFormat.getNumberInstance();
         return formatter.format(this.nilai_bruto);
     }
     
     public void setNilaiNetto (double nilai_netto){
    	 this.nilai_netto= nilai_netto;
     }
     
     public String getNilaiNetto(){
    	 NumberFormat formatter = NumberFormat.getNumberInstance();
         return formatter.format(this.nilai_netto);
     }
}
