/*
 * Holds one goods category as an id and a name, and lets it travel between Android components as a
 * Parcelable; writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.seltaro.visionmagazine.goods;

import android.os.Parcel;
import android.os.Parcelable;

public class Catalog implements Parcelable
{
   
    
    private String cateid; //分类ID
    private String catename; //分类名称
    
    public String getCateid()
    {
        return cateid;
    }
    
    public void setCateid(String cateid)
    {
        this.cateid = cateid;
    }
    
    public String getCatename()
    {
        return catename;
    }
    
    public void setCatename(String catename)
    {
        this.catename = catename;
    }
    
    public Catalog()
    {}
    
    public Catalog(String cateid, String catename)
    {
        this.cateid = cateid;
        this.catename = catename;
    }
    
    /**
     * 实现Parcelable接口
     */
    @Override
    public int describeContents()
    {
        // No file descriptors or other special objects are written into the Parcel, so no content
        // flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order matters: the Parcel constructor reads cateid first and catename second, so
        // adding a field means changing both places together.
        dest.writeString(cateid);
        dest.writeString(catename);
    }
    
    public static final Parcelable.Creator<Catalog> CREATOR = new Parcelable.Creator<Catalog>()
    {
        @Override
        public Catalog[] newArray(int size)
        {
            return new Catalog[size];
        }
        
        @Override
        public Catalog createFromParcel(Parcel source)
        {
            return new Catalog(source);
        }
    };
    
    public Catalog(Parcel source)
    {
        cateid = source.readString();
        catename = source.readString();
    }
    
}
