/*
 * Value holder for one order line: row id, item code and name, big, small and general quantities,
 * sell price, discount amount and discount percent. Each numeric value has a getter returning
 * locale-formatted text for display and one returning the raw double.
 */
package mobile.newcustomerorderdetail;

import java.text.NumberFormat;

public class searchresults {
	
    private String  code            = "";
    private String  name            = "";
    private double  qtybig             = 0;
    private double  qtysmall             = 0;
    private double  generalqty             = 0;
    private double  sellprice       = 0;
    private double  discprice       = 0;
    private double  discpercent     = 0;
    /**
     * A boxed Integer, so getID returns whatever was set, including null.
     */
    private Integer id				= 0;
    
 
    public void setID(Integer Value){
    	id = Value;
    }
    
    public Integer getID(){
    	return id;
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
   
    public void setQtyBig(double Value){
    	qtybig = Value;
    }
    
    /**
     * Formatted with grouping and at most three fraction digits; in an English locale 1500 gives
     * "1,500" and 2.5 gives "2.5".
     */
    public String getQtyBig(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
				    	
    	return currformat.format(qtybig);
    }   
                
    public void setQtySmall(double Value){
    	qtysmall = Value;
    }
    
    public String getQtySmall(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
				    	
    	return currformat.format(qtysmall);
    }
    
    public void setGeneralQty(double Value){
    	generalqty = Value;
    }
    
    public String getGeneralQty(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
				    	
    	return currformat.format(generalqty);
    }
    
    public void setSellPrice(double Value){
    	sellprice = Value;
    }
    
    public String getSellPrice(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
				    	
    	return currformat.format(sellprice);
    }
    
    /**
     * Raw sell price, the counterpart of getSellPrice's grouped text.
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
    
    public void setDiscPercent(double Value){
    	discpercent = Value;
    }
    
    /**
     * The percent is formatted as a plain number, with no percent sign added; 12.5 gives "12.5".
     */
    public String getDiscPercent(){
    	NumberFormat currformat = NumberFormat.getNumberInstance();
				    	
    	return currformat.format(discpercent);
    }

    /**
     * The unformatted values, for screens that parse them back with Double.parseDouble.
     */
    public double getDiscPriceNormalFormat(){
    	return discprice;
    }

    public double getDiscPercentNormalFormat(){
    	return discpercent;
    }

    public double getQtyBigNormalFormat(){
    	return qtybig;
    }

    public double getQtySmallNormalFormat(){
    	return qtysmall;
    }

    public double getGeneralQtyNormalFormat(){
    	return generalqty;
    }
}
