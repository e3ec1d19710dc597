package com.mironix.twod;

public class TwodItem {

	public String date;
	public String time;
	public String twod;
    /**
     * Create a new TwodItem with values
     */
    public TwodItem(String date, String time, String twod) {
        this.date = date;
        this.time = time;
        this.twod = twod;
    }
    
 // Required default constructor for Firebase object mapping
    @SuppressWarnings("unused")
    public TwodItem() {
        this("","","");
    }
}
