/*
 * Holds three public string fields, SellImage, SellName and SellValue; the no-argument constructor
 * sets all three to empty strings, never null.
 */
package live.amm.twod;

public class AddSellDatabase {

    public String SellImage,SellName,SellValue;

    public AddSellDatabase(){

        SellImage="";
        SellName="";
        SellValue = "";


    }

    public AddSellDatabase(String SellImage,String SellName,String SellValue){

        this.SellImage = SellImage;
        this.SellName = SellName;
        this.SellValue = SellValue;

    }

}
