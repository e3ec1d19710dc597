package com.mironix.twod;

public class ThreedItem {

	public String date;
	public String time;
	public String twod;
    /**
     * Create a new ThreedItem with values
     */
    public ThreedItem(String date, String time, String twod) {
        this.date = date;
        this.time = time;
        this.twod = twod;
    }
    
 // Required default constructor for Firebase object mapping
    @SuppressWarnings("unused")
    public ThreedItem() {
        this("","","");
    }
}
