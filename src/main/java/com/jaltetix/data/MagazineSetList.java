/*
 * Maps an XML envelope, read with the Simple XML framework, onto a Response holding an integer
 * status and a list of magazine entries, and lets each entry be passed between Android components
 * as a Parcelable. Deserialization fills the annotated fields, and the outer accessors then read
 * through the Response, with a fallback when it is absent. Every element is optional and unknown
 * elements are ignored, so a partial document still yields an object, with the missing parts left
 * null or zero.
 */
package com.jaltetix.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class MagazineSetList {

    /**
     * Stays null when the envelope has no Response element, which both accessors below check for.
     */
    @Element(name = "Response", required = false)
    private Response mResponse;

    public Response getResponse() {
        return mResponse;
    }

    public int getStatus() {
        // A missing Response reads as status 0, which is also what an absent Status element leaves
        // in the int field.
        return mResponse != null ? mResponse.getStatus() : 0;
    }

    /**
     * Returns null in two cases: when there is no Response, or when the Response has no list
     * element.
     */
    public ArrayList<Response.Mag> getMagazineSetList() {
        if (mResponse == null) return null;
        return mResponse.getMagazineSetList();
    }

    public void setResponse(Response response) {
        mResponse = response;
    }

    @Root(strict = false)
    public static class Response {

        @Element(name = "Status", required = false)
        private int mStatus;

        public int getStatus() {
            return mStatus;
        }


        @ElementList(name = "GetMagazineSetListForMobile", required = false)
        private ArrayList<Mag> mMagazineSetList;

        public void setMagazineSetList(ArrayList<Mag> magazineList) {
            mMagazineSetList = magazineList;
        }

        /**
         * Package-private, so code outside this package reaches the list through the outer
         * getMagazineSetList.
         */
        ArrayList<Mag> getMagazineSetList() {
            return mMagazineSetList;
        }

        @Root(name = "mag", strict = false)
        public static class Mag implements Parcelable {
            @Element(name = "ID", required = false)
            private String mId;

            @Element(name = "title", required = false)
            private String mTitle;

            @Element(name = "description", required = false)
            private String mDescription;

            @Element(name = "cover", required = false)
            private String mCover;

            @Element(name = "small_cover", required = false)
            private String mSmallCover;

            public Mag(String id, String title, String description, String cover, String smallCover) {
                mId = id;
                mTitle = title;
                mDescription = description;
                mCover = cover;
                mSmallCover = smallCover;
            }

            /**
             * Gives the XML deserializer an empty instance to create before it fills the annotated
             * fields.
             */
            public Mag() {
            }

            public static final Creator<Mag> CREATOR = new Creator<Mag>() {
                @Override
                public Mag createFromParcel(Parcel source) {
                    return new Mag(source);
                }

                @Override
                public Mag[] newArray(int size) {
                    return new Mag[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Reads the strings in the same order writeToParcel writes them; reordering either
             * side would put values into the wrong fields.
             */
            Mag(Parcel parcel) {
                mId = parcel.readString();
                mTitle = parcel.readString();
                mDescription = parcel.readString();
                mCover = parcel.readString();
                mSmallCover = parcel.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(mId);
                dest.writeString(mTitle);
                dest.writeString(mDescription);
                dest.writeString(mCover);
                dest.writeString(mSmallCover);
            }

            public String getId() {
                return mId;
            }

            public String getTitle() {
                return mTitle;
            }

            public String getDescription() {
                return mDescription;
            }

            public String getCover() {
                return mCover;
            }

            public String getSmallCover() {
                return mSmallCover;
            }
        }
    }
}
