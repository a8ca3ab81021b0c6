/*
 * Plain holder of four string values, a date and three routes, each read and written through its
 * own getter and setter with no checks or conversion.
 */
package com.evnovik.com.rout;

class Array_mapjson {
	
	  public String getDate() { return Date; }
	    public void setDate(String value) { Date = value; }
	   
	    private String Date;
	  
	    public String getRoute1() { return Route1; }
	    public void setRoute1(String value) { Route1 = value; }
	   
	    private String Route1;
	    
	    
	    public String getRoute2() { return Route2; }
	    public void setRoute2(String value) { Route2 = value; }
	   
	    private String Route2;
	    
		 public String getRoute3() { return Route3; }
		    public void setRoute3(String value) { Route3 = value; }
		   
		    private String Route3;
	

}
