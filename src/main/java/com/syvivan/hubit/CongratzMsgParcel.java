/*
 * Carries a message ID, a title code and a message string between activities as a Parcelable,
 * written and read in a fixed order.
 */
package com.syvivan.hubit;

import android.os.Parcel;
import android.os.Parcelable;

public class CongratzMsgParcel implements Parcelable {
	
    private int nID;
    
    private String strMsg;
    
    private int nTitle;
    
    /**
     * Required by Parcelable to rebuild the object; it reads ID, title, then message, the same
     * order writeToParcel writes them, and any change to one order must be made in the other.
     */
    public static final Creator<CongratzMsgParcel> CREATOR = new Creator<CongratzMsgParcel>()
    {
        @Override
        public CongratzMsgParcel createFromParcel(Parcel source)
        {
        	int nID = source.readInt();
        	int nTitle = source.readInt();
        	String strMsg = source.readString();
            return new CongratzMsgParcel(nID, nTitle, strMsg);
        }
 
        @Override
        public CongratzMsgParcel[] newArray(int size)
        {
            return new CongratzMsgParcel[size];
        }
    };
 
    public CongratzMsgParcel(int id, int title, String msg){
    	
        super();
        nID = id;
        nTitle = title;
        strMsg = msg;
    }
    
    public int getID(){
    	
        return nID;
    }
    
    public int getTitle(){
    	
        return nTitle;
    }
    
    public String getMsg() {
    	
    	return strMsg;
    }
 
    @Override
    public int describeContents(){
    	
    	// Zero means the parcel holds no file descriptors.
    	return 0;
    }
 
    @Override
    public void writeToParcel(Parcel dest, int flags){
    	
    	//Write the objects to Parcel
    	dest.writeInt(nID);
    	dest.writeInt(nTitle);
    	dest.writeString(strMsg);
    }
}
