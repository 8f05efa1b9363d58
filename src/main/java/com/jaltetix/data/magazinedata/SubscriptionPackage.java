/*
 * Describes one subscription offer, read from an XML package element by the Simple XML framework
 * and passed between Android components as a Parcelable. Every child element is optional, and
 * unknown elements are ignored because the root is not strict.
 */
package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Element(name = "package")
@Root(strict = false)
public class SubscriptionPackage implements Parcelable {
    /**
     * A missing price element leaves 0.0, and missing string elements leave null.
     */
    @Element(name = "price", required = false)
    private double subscriptionPrice;
    @Element(name = "cycle", required = false)
    private String cycle;
    @Element(name = "name", required = false)
    private String name;
    @Element(name = "ID", required = false)
    private String id;
    @Element(name = "iap_product_id", required = false)
    private String productId;

    public SubscriptionPackage() {
    }

    /**
     * Reads in the exact order that writeToParcel writes: price, cycle, name, id, product id.
     * Changing one side alone corrupts every later field.
     */
    protected SubscriptionPackage(Parcel in) {
        subscriptionPrice = in.readDouble();
        cycle = in.readString();
        name = in.readString();
        id = in.readString();
        productId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so absent elements come back as null after the round trip.
        dest.writeDouble(subscriptionPrice);
        dest.writeString(cycle);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(productId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Framework hook that rebuilds packages and package arrays from a Parcel.
     */
    public static final Creator<SubscriptionPackage> CREATOR = new Creator<SubscriptionPackage>() {
        @Override
        public SubscriptionPackage createFromParcel(Parcel in) {
            return new SubscriptionPackage(in);
        }

        @Override
        public SubscriptionPackage[] newArray(int size) {
            return new SubscriptionPackage[size];
        }
    };

    public double getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public String getCycle() {
        return cycle;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public void setSubscriptionPrice(double subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


}
