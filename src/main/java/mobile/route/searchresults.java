/*
 * Holds one route search result as plain fields with getters and setters, and derives display
 * strings from them: the bill total formatted for the device locale, and the time part cut out of
 * the check-in and order timestamps.
 */
package mobile.route;

import java.text.NumberFormat;

public class searchresults {
	
		private String route_date = "";
		private String sales_id = "";
		private String cust_code = "";
		private String cust_name = "";
		private String check_in = "";
		private String order_time = "";
		/**
		 * Starts at 0.0 rather than null, so getTotalTagihanNumeric has a number to format even if
		 * setTotalTagihan is never called.
		 */
		private Double total_tagihan = 0.0;
		private String alamat = "";
		
		 public void setRouteDate(String route_date) {
	    	  this.route_date = route_date;
		 }
	    
		 public String getRouteDate() {
		     return route_date;
		 }
		    
		 public void setAlamat(String alamat) {
	    	  this.alamat = alamat;
		 }
	    
		 public String getAlamat() {
		     return alamat;
		 }
		    
		 public void setTotalTagihan(Double total_tagihan) {
	    	  this.total_tagihan = total_tagihan;
		 }
	    
		 public Double getTotalTagihan() {
		     return total_tagihan;
		 }
		    
		 /**
		  * Uses the default locale's number format, so grouping and decimal marks follow the
		  * device: 1234567.5 gives "1,234,567.5" under a US locale.
		  */
		 public String getTotalTagihanNumeric() {
			    
			 NumberFormat formatter = NumberFormat.getNumberInstance();
			 String formatted = formatter.format(total_tagihan);

		   
			 return formatted;
		 }
		    
		 public void setSalesID(String sales_id) {
	    	  this.sales_id = sales_id;
		 }
	    
		 public String getSalesID() {
		     return sales_id;
		 }
		    
		 public void setCustCode(String cust_code) {
	    	  this.cust_code = cust_code;
		 }
	    
		 public String getCustCode() {
		     return cust_code;
		 }
		    
		 public void setCustName(String cust_name) {
	    	  this.cust_name = cust_name;
		 }
	    
		 public String getCustName() {
		     return cust_name;
		 }
		    
		 public void setCheckIn(String check_in) {
	    	  this.check_in = check_in;
		 }
	    
		 public String getCheckIn() {
		     return check_in;
		 }
		    
		 /**
		  * A value of ten or more characters is cut at its first space, and the result keeps that
		  * space, so a "yyyy-MM-dd HH:mm:ss" value yields " HH:mm:ss"; shorter values come back
		  * whole.
		  */
		 public String getCheckInTimeOnly() {
			 if(check_in.length() >= 10)
				 return check_in.substring(check_in.indexOf(" "));
			 else
				 return check_in;
		 }
		    
		 public void setOrderTime(String order_time) {
	    	  this.order_time = order_time;
		 }
	    
		 public String getOrderTime() {
		     return order_time;
		 }
		    
		 /**
		  * Same cut as getCheckInTimeOnly, applied to order_time.
		  */
		 public String getOrderTimeTimeOnly() {
			 if(order_time.length() >= 10)
				 return order_time.substring(order_time.indexOf(" "));
			 else
				 return order_time;
		 }
		    

}
