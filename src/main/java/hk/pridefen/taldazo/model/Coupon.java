/*
 * Carries one coupon's identifiers, display text, image locations, validity and creation dates,
 * stock counts, place and availability, and lets it cross Android component boundaries as a
 * Parcelable. A Parcel holds no field names, so writeToParcel and readFromParcel must handle the
 * same fields in the same order. The Parcel constructor simply runs readFromParcel. Dates travel
 * as epoch milliseconds with 0 standing for null, and the boolean travels as an int.
 */
package hk.pridefen.taldazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Coupon implements Parcelable{
    //优惠券id
    private String id;
    //优惠券种类id
    private String typeId;
    //优惠券名称
    private String name;
    //优惠券面值
    private String price;
    //优惠券详细描述
    private String detail;
    //优惠券图片url
    private String imageUrl;
    private String thumbnailUrl;
    //有效期
    private Date validity;
    private String classify;
    private String brand;
    private int total;
    private int remain;

    //地点
    private String province;
    private String city;

    private String shopId;
    
    private String localImageFileName;
    private String localThumbnailFileName;
    private String updateTime;
    private Date createTime;
    
    /**
     * Starts true, so a coupon built with the no-argument constructor counts as available until
     * setAvailable(false) is called.
     */
    private boolean available = true;
    private String type;
    
    
    /**
     * The Android runtime looks up a Parcelable's creator by this exact field name to rebuild
     * Coupon objects from a Parcel.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new CouponCreator();
    
    public Coupon() {
    }
    
    public Coupon(Parcel p) {
    	readFromParcel(p);
    }
    
    public String getId() {
        return id;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    protected void readFromParcel(Parcel in) {
        id = in.readString();
        typeId = in.readString();
        name = in.readString();
        price = in.readString();
        detail = in.readString();
        imageUrl = in.readString();
        thumbnailUrl = in.readString();
        // The validity is read as a long. Any value above 0 becomes a Date, while 0 (written for
        // null) and negative values leave validity null.
        Long l = in.readLong();
        if(l > 0){
            validity = new Date(l);
        }else{
            validity = null;
        }
        classify = in.readString();
        brand = in.readString();
        total = in.readInt();
        remain = in.readInt();

        province = in.readString();
        city = in.readString();

        shopId = in.readString();        
        localImageFileName = in.readString();
        localThumbnailFileName = in.readString();
        updateTime = in.readString();        

        // Same rule as validity, read at the matching position right after updateTime.
        l = in.readLong();
        if(l > 0)
        	createTime = new Date(l);
        else
        	createTime = null;
        
        // 1 means available; any other int reads as false.
        available = in.readInt()==1?true:false;
        type = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValidity(Date validity) {
        this.validity = validity;
    }

    public void setAvailable(boolean avialble) {
        this.available = avialble;
    }
    
    public String getTypeId() {
        return typeId;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getValidity() {
        return validity;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getClassify() {
        return classify;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setShopId(String shopId){
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }
    
    public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getLocalImageFileName() {
		return localImageFileName;
	}

	public void setLocalImageFileName(String localImageFileName) {
		this.localImageFileName = localImageFileName;
	}
	
	/**
	 * Alias of getLocalImageFileName. Both getters, and both setters, use the same
	 * localImageFileName field.
	 */
	public String getLocalImageFile() {
		return localImageFileName;
	}

	public void setLocalImageFile(String localImageFileName) {
		this.localImageFileName = localImageFileName;
	}	

	public void setType(String type) {
		this.type = type;
	}

	public boolean isAvailable() {
		return available;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return "Coupon [id=" + id + ", type_id=" + typeId + ", name=" + name
				+ ", price=" + price + ", detail=" + detail + ", image_url="
				+ imageUrl + ", thumbnail_url=" + thumbnailUrl + ", validity="
				+ validity + ", classify=" + classify + ", brand=" + brand
				+ ", total=" + total + ", remain=" + remain + ", province="
				+ province + ", city=" + city + ", shop_id=" + shopId
				+ ", couponLocalImageFileName=" + localImageFileName
				+ ", couponLocalThumbnailFileName=" + localThumbnailFileName
				+ ", update_time=" + updateTime + ", createTime=" + createTime
				+ ", available=" + available + ", type=" + type + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format: id, typeId, name, price, detail, imageUrl,
		// thumbnailUrl, validity, classify, brand, total, remain, province, city, shopId, the two
		// local file names, updateTime, createTime, available, type. A new field must go in at the
		// same position in readFromParcel, or every later field reads the wrong data.
		dest.writeString(id);
		dest.writeString(typeId);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeString(detail);
		dest.writeString(imageUrl);
		dest.writeString(thumbnailUrl);
		// A null validity is written as 0 so readFromParcel can restore it as null. A set date is
		// written as its millisecond count and read back as an equal Date.
		if(validity == null)
			dest.writeLong(0);
		else
			dest.writeLong(validity.getTime());
        dest.writeString(classify);
        dest.writeString(brand);
        dest.writeInt(total);
        dest.writeInt(remain);
        
        dest.writeString(province);
        dest.writeString(city); 
		
        dest.writeString(shopId);
        dest.writeString(localImageFileName);
        dest.writeString(localThumbnailFileName);
        dest.writeString(updateTime);
        
        if(createTime == null)
        	dest.writeLong(0);
        else
        	dest.writeLong(createTime.getTime());

        // true is written as 1 and false as 0, the pair that readFromParcel decodes.
        dest.writeInt(available?1:0);
        dest.writeString(type);
	}
}
