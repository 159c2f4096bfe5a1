/*
 * Holds one payment record as a bean with a getter and setter per field. The constructor makes
 * every string empty, the id 0 and both amounts 0.0, so getters on a fresh instance never return
 * null. The three format getters render an amount with the default-locale number format.
 */
package mobile.sellpayment;

import java.text.NumberFormat;

public class searchresults {
	
	private int id;
	private String code;
	private String bank;
	private Double value;
	private Double cost_value;
	private String vdate;
	private String emp_id;


	private String check_no;
	private String check_liquid_date;
	
	public searchresults(){
		id=0;
		code="";
		bank="";
		value=0.0;
		cost_value=0.0;
		vdate="";
		emp_id="";

		check_no="";
		check_liquid_date="";		
	}
	
	public void setId(int Id){
		this.id=Id;
	}
	
	public int getId(){
		return id;
	}
	
	public void setCode(String Code){
		this.code=Code;
	}
	
	public String getCode(){
		return code;
	}
  
	public void setBank(String Bank){
		this.bank=Bank;
	}
	
	public String getBank(){
		return bank;
	}
	
	public void setValue(Double Value){
		this.value=Value;
	}
	
	public Double getValue(){
		return this.value;
	}
	
	/**
	 * NumberFormat.getNumberInstance uses the default locale, so 1234567.5 becomes "1,234,567.5"
	 * under US English and "1.234.567,5" under German.
	 */
	public String getValueFormat(){
		java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance();
		return nf.format(value);
	}
	
	public void setCostValue(Double Cost_value){
		this.cost_value=Cost_value;
	}
	
	public Double getCostValue(){
		return this.cost_value;
	}
	
	/**
	 * Renders cost_value the same way, so a cost of 250.0 gives "250".
	 */
	public String getCostValueFormat(){
		java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance();
		return nf.format(cost_value);
	}
	
	/**
	 * Renders value, not cost_value, so for value 1500.0 it returns "1,500" under US English, the
	 * same text as getValueFormat.
	 */
	public String getTotalValueFormat(){
		java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance();
		return nf.format(value);
	}
	
	public void setVdate(String Vdate){
		this.vdate=Vdate;
	}

	public String getVdate(){
		return vdate;
	}
	

	public void setEmp_Id(String EmpId){
		this.emp_id=EmpId;
	}
	
	public String getEmp_Id(){
		return emp_id;
	}
	

		
	public void setCheck_No(String CheckNo){
		this.check_no=CheckNo;
	}
	
	public String getCheck_No(){
		return check_no;
	}
	
	public void setCheck_Liquid_Date(String CheckLiquidDate){
		this.check_liquid_date=CheckLiquidDate;
	}
	
	public String getCheck_Liquid_Date(){
		return check_liquid_date;
	}
}
