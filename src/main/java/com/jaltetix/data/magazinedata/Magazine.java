/*
 * Holds one magazine issue's metadata and carries it between Android components. An instance is
 * filled in one of three ways. Simple XML binds a magazine element to the annotated fields through
 * the no-argument constructor. Three constructors copy from the SetMagazine, MagazineMetadata and
 * jcsip Magazine models, each covering a different subset of fields, and the Parcel constructor
 * rebuilds what writeToParcel stored. Float sizes are rounded to int by their getters, and equals
 * and hashCode identify an issue by id, falling back to uid.
 */
package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.mapper.SubscriptionPackageMapper;
import com.jaltetix.models.jcsip.MagazineMetadata;
import com.jaltetix.models.jcsip.SetMagazine;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Element(name = "magazine")
@Root(strict = false)
public class Magazine implements Parcelable {

    @Element(name = "ID", required = false)
    private String id;

    @Element(name = "set_ID", required = false)
    private String setID;

    @Element(required = false)
    private String title;

    @Element(required = false)
    private String volume;

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String description;

    /**
     * Every constructor fills both pages and pageCount from the same source count; only pageCount
     * has a getter.
     */
    @Element(required = false)
    private int pages;

    /**
     * Stored as a float but read back through getWidth and getHeight rounded to a whole number.
     */
    @Element(required = false)
    private float width;

    @Element(required = false)
    private float height;

    @Element(name = "page_count", required = false)
    private int pageCount;

    @Element(required = false)
    private double price;

    @Element(name = "UID", required = false)
    private String uid;

    @Element(name = "bg_music", required = false)
    private String bgMusic;

    @Element(name = "lang_ID", required = false)
    private int langId;

    @Element(name = "cover_url", required = false)
    private String coverUrl;

    @Element(name = "hr_url", required = false)
    private HrUrl hrUrl;

    @Element(required = false)
    private String date;

    @Element(required = false)
    private String desc;

    @Element(name = "firstpage", required = false)
    private String firstPage;

    @Element(name = "firstpage_mr", required = false)
    private String firstPageMr;

    @Element(name = "firstpage_hr", required = false)
    private String firstPageHr;

    @Element(name = "timestamp", required = false)
    private String timeStamp;

    @Element(name = "short_url", required = false)
    private String shortUrl;

    /**
     * Read from the privacy element; isPasswordProtected treats only the value 1 as protected.
     */
    @Element(name = "privacy", required = false)
    private int passProtected;

    @Element(name = "layout_type", required = false)
    private String layoutType;

    @Element(name = "page_transition_mode", required = false)
    private String pageTransitionMode;

    /**
     * Elements without a name attribute bind to the XML element named like the field itself, for
     * example imgWz1.
     */
    @Element(required = false)
    private float imgWz1;

    @Element(required = false)
    private float imgHz1;

    @Element(required = false)
    private float imgWz2;

    @Element(required = false)
    private float imgHz2;

    @Element(required = false)
    private int z1X;

    @Element(required = false)
    private int z1Y;

    @Element(required = false)
    private int z2X;

    @Element(required = false)
    private int z2Y;

    @Element(required = false)
    private float z2TileWidth;

    @Element(required = false)
    private float z2TileHeight;

    @Element(required = false)
    private String labels;

    @Element(name = "last_modified", required = false)
    private long lastModified;

    @Element(name = "preview_pages", required = false)
    private String previewPages;

    @Element(required = false)
    private String category;

    @Element(required = false)
    private String account;

    @Element(name = "inAppPrice", required = false)
    private double inAppPrice;

    @Element(name = "set_title", required = false)
    private String setTitle;

    @Element(name = "inAppPrice_issue", required = false)
    private String inAppPriceIssue;

    @Element(name = "is_latest_issue", required = false)
    private int latestIssueState;

    @Element(name = "iap_prefix", required = false)
    private String iapPrefix;

    @Element(name = "iap_volume", required = false)
    private String iapVolume;

    @Element(name = "iap_product_id", required = false)
    private String iapProductId;

    /**
     * Parsed as a list of SubscriptionPackage entries under iap_subscription_packages; it stays
     * null when that element is absent.
     */
    @ElementList(name = "iap_subscription_packages", required = false)
    private List<SubscriptionPackage> iapSubscriptionPackages;

    @Element(name = "subscription_status", required = false)
    private String subscriptionStatus;

    @Element(name = "featured_spread_width", required = false)
    private float featuredSpreadWidth;

    @Element(name = "featured_spread_height", required = false)
    private float featuredSpreadHeight;

    @Element(name = "featured_spread", required = false)
    private String featuredSpread;

    @Element(required = false)
    private double inAppPriceSubscription;

    @Element(required = false)
    private int inAppIssuesNum;

    @Element(required = false)
    private int downloadsResCount;

    @Element(required = false)
    private float downloadsPercent;

    @Element(required = false)
    private int totalResCount;

    /**
     * Neither removeable nor canShare carries an XML annotation, so XML parsing never sets them.
     * removeable travels through the parcel as a byte, and canShare is set by the jcsip Magazine
     * constructor or by setCanShare.
     */
    private boolean removeable;

    private boolean canShare;

    /**
     * Copies from a SetMagazine. description fills both description and desc, and the page count
     * fills both pages and pageCount. coverUrl and firstPageHr both take the HR cover, while
     * firstPage takes the SR cover. Fields this constructor does not touch, such as hrUrl,
     * timeStamp and canShare, keep their defaults.
     */
    public Magazine(final SetMagazine pSetMagazine) {
        id = pSetMagazine.id;
        setID = pSetMagazine.setID;
        title = pSetMagazine.title;
        setTitle = pSetMagazine.setTitle;
        volume = pSetMagazine.volume;
        name = pSetMagazine.name;
        description = pSetMagazine.description;
        desc = pSetMagazine.description;
        pageCount = pSetMagazine.pageCount;
        pages = pSetMagazine.pageCount;
        width = Float.valueOf(pSetMagazine.width);
        height = Float.valueOf(pSetMagazine.height);
        // price and inAppPrice both end up holding the parsed iapPrice.
        price = Double.valueOf(pSetMagazine.iapPrice);
        uid = pSetMagazine.uid;
        layoutType = pSetMagazine.layoutType;
        langId = Integer.valueOf(pSetMagazine.languageID);
        coverUrl = pSetMagazine.coverUrlHr;
        firstPageMr = pSetMagazine.coverUrlMr;
        firstPageHr = pSetMagazine.coverUrlHr;
        firstPage = pSetMagazine.coverUrlSr;
        date = pSetMagazine.modifyDate;
        subscriptionStatus = pSetMagazine.subscriptionStatus;
        price = Double.valueOf(pSetMagazine.iapPrice);
        inAppPrice = Double.valueOf(pSetMagazine.iapPrice);
        // Builds this class's SubscriptionPackage list from the source's packages through
        // SubscriptionPackageMapper.
        iapSubscriptionPackages = SubscriptionPackageMapper.fromSubscriptionPackageJCSIP(pSetMagazine.iapSubscriptionPackages);
        iapProductId = pSetMagazine.iapProductID;
        // NumberUtils.toInt returns 0 for a null or non-numeric privacy string instead of
        // throwing, so such input reads as not password protected.
        passProtected = NumberUtils.toInt(pSetMagazine.privacy);
    }

    /**
     * Same mapping as the SetMagazine constructor, except that coverUrl takes the SR cover rather
     * than the HR one.
     */
    public Magazine(final MagazineMetadata pMagazineMetadata) {
        id = pMagazineMetadata.id;
        setID = pMagazineMetadata.setID;
        title = pMagazineMetadata.title;
        setTitle = pMagazineMetadata.setTitle;
        volume = pMagazineMetadata.volume;
        name = pMagazineMetadata.name;
        description = pMagazineMetadata.description;
        desc = pMagazineMetadata.description;
        pageCount = pMagazineMetadata.pageCount;
        pages = pMagazineMetadata.pageCount;
        width = Float.valueOf(pMagazineMetadata.width);
        height = Float.valueOf(pMagazineMetadata.height);
        price = Double.valueOf(pMagazineMetadata.iapPrice);
        inAppPrice = Double.valueOf(pMagazineMetadata.iapPrice);
        uid = pMagazineMetadata.uid;
        layoutType = pMagazineMetadata.layoutType;
        langId = Integer.valueOf(pMagazineMetadata.langID);
        coverUrl = pMagazineMetadata.coverUrlSr;
        firstPageMr = pMagazineMetadata.coverUrlMr;
        firstPageHr = pMagazineMetadata.coverUrlHr;
        firstPage = pMagazineMetadata.coverUrlSr;
        date = pMagazineMetadata.modifyDate;
        subscriptionStatus = pMagazineMetadata.subscriptionStatus;
        iapSubscriptionPackages = SubscriptionPackageMapper.fromSubscriptionPackageJCSIP(pMagazineMetadata.iapSubscriptionPackages);
        iapProductId = pMagazineMetadata.iapProductID;
        passProtected = NumberUtils.toInt(pMagazineMetadata.privacy);
    }

    /**
     * The fullest mapping. Besides the shared fields it copies the imgWz/imgHz sizes, the z1X to
     * z2Y values, the tile sizes, labels, preview pages, account, share permission and the HR URL
     * set. name is taken from title and lastModified from modifyTimestamp. timeStamp becomes the
     * text form of currentTimestamp, so 42 becomes "42".
     */
    public Magazine(final com.jaltetix.models.jcsip.Magazine pMagazine) {
        id = pMagazine.id;
        setID = pMagazine.setID;
        title = pMagazine.title;
        setTitle = pMagazine.setTitle;
        volume = pMagazine.volume;
        name = pMagazine.title;
        description = pMagazine.description;
        pages = pMagazine.pageCount;
        width = Float.valueOf(pMagazine.width);
        height = Float.valueOf(pMagazine.height);
        pageCount = pMagazine.pageCount;
        // Unlike the other two constructors, price and inAppPrice come from separate source fields
        // here (price and iapPrice).
        price = pMagazine.price;
        uid = pMagazine.uid;
        langId = Integer.valueOf(pMagazine.langID);
        coverUrl = pMagazine.coverUrl;
        date = pMagazine.modifyDate;
        desc = pMagazine.description;
        timeStamp = String.valueOf(pMagazine.currentTimestamp);
        shortUrl = pMagazine.shortUrl;
        layoutType = pMagazine.layoutType;
        pageTransitionMode = pMagazine.pageTransitionMode;
        imgWz1 = pMagazine.imgWz1;
        imgHz1 = pMagazine.imgHz1;
        imgWz2 = pMagazine.imgWz2;
        imgHz2 = pMagazine.imgHz2;
        z1X = pMagazine.z1X;
        z1Y = pMagazine.z1Y;
        z2X = pMagazine.z2X;
        z2Y = pMagazine.z2Y;
        z2TileWidth = pMagazine.z2TileWidth;
        z2TileHeight = pMagazine.z2TileHeight;
        labels = pMagazine.labels;
        lastModified = pMagazine.modifyTimestamp;
        previewPages = pMagazine.previewPages;
        account = pMagazine.accountID;
        inAppPrice = pMagazine.iapPrice;
        subscriptionStatus = pMagazine.subscriptionStatus;
        iapSubscriptionPackages = SubscriptionPackageMapper.fromSubscriptionPackageJCSIP(pMagazine.iapSubscriptionPackages);
        iapProductId = pMagazine.iapProductID;
        canShare = pMagazine.canShare;
        passProtected = NumberUtils.toInt(pMagazine.privacy);
        // createHrUrl never returns null, so hrUrl is non-null after this constructor even when
        // the source has no HR URL data.
        hrUrl = createHrUrl(pMagazine);
        firstPageMr = pMagazine.coverUrlMR;
        firstPageHr = pMagazine.coverUrlHR;
        // Falls back to the SR cover only when coverUrl is null. With coverUrl "a.jpg", firstPage
        // is "a.jpg"; with coverUrl null, it is coverUrlSR.
        firstPage = coverUrl != null ? coverUrl : pMagazine.coverUrlSR;
    }

    /**
     * Builds the HR URL set from the source's hrUrl block plus the magazine-level imgBaseUrl. When
     * hrUrl is null it returns an empty HrUrl with nothing set, not even the base.
     */
    private HrUrl createHrUrl(final com.jaltetix.models.jcsip.Magazine pMagazine) {
        HrUrl hrUrl = new HrUrl();
        if (pMagazine.hrUrl != null) {
            hrUrl.setBase(pMagazine.imgBaseUrl);
            // page_suffix feeds both the full suffix and the page suffix, and block_suffix_medium
            // feeds the medium page suffix.
            hrUrl.setFullSuffix(pMagazine.hrUrl.page_suffix);
            hrUrl.setBlockSuffix(pMagazine.hrUrl.block_suffix);
            hrUrl.setBlockSuffixFixed(pMagazine.hrUrl.tile_suffix_fixed);
            hrUrl.setPageSuffix(pMagazine.hrUrl.page_suffix);
            hrUrl.setPageSuffixMedium(pMagazine.hrUrl.block_suffix_medium);
        }
        return hrUrl;
    }

    /**
     * Android's parcel factory: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Magazine> CREATOR = new Parcelable.Creator<Magazine>() {
        @Override
        public Magazine createFromParcel(final Parcel pIn) {
            return new Magazine(pIn);
        }

        @Override
        public Magazine[] newArray(final int pSize) {
            return new Magazine[pSize];
        }
    };

    /**
     * Leaves every field at its default; Simple XML needs a no-argument constructor to create the
     * object before it fills the annotated fields.
     */
    Magazine() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later value
     * into the wrong field.
     */
    protected Magazine(final Parcel pIn) {
        id = pIn.readString();
        setID = pIn.readString();
        title = pIn.readString();
        volume = pIn.readString();
        name = pIn.readString();
        description = pIn.readString();
        pages = pIn.readInt();
        width = pIn.readFloat();
        height = pIn.readFloat();
        pageCount = pIn.readInt();
        price = pIn.readDouble();
        uid = pIn.readString();
        bgMusic = pIn.readString();
        langId = pIn.readInt();
        coverUrl = pIn.readString();
        // The class loader is passed so that the HrUrl class can be found while unmarshalling.
        hrUrl = pIn.readParcelable(getClass().getClassLoader());
        date = pIn.readString();
        desc = pIn.readString();
        firstPage = pIn.readString();
        firstPageMr = pIn.readString();
        firstPageHr = pIn.readString();
        timeStamp = pIn.readString();
        shortUrl = pIn.readString();
        passProtected = pIn.readInt();
        layoutType = pIn.readString();
        pageTransitionMode = pIn.readString();
        imgWz1 = pIn.readFloat();
        imgHz1 = pIn.readFloat();
        imgWz2 = pIn.readFloat();
        imgHz2 = pIn.readFloat();
        z1X = pIn.readInt();
        z1Y = pIn.readInt();
        z2X = pIn.readInt();
        z2Y = pIn.readInt();
        z2TileWidth = pIn.readFloat();
        z2TileHeight = pIn.readFloat();
        labels = pIn.readString();
        lastModified = pIn.readLong();
        previewPages = pIn.readString();
        category = pIn.readString();
        account = pIn.readString();
        inAppPrice = pIn.readDouble();
        setTitle = pIn.readString();
        inAppPriceIssue = pIn.readString();
        latestIssueState = pIn.readInt();
        iapPrefix = pIn.readString();
        iapVolume = pIn.readString();
        iapProductId = pIn.readString();
        // Yields an ArrayList, or null when a null list was written, which matches the ArrayList
        // cast in getIapSubscriptionPackages.
        iapSubscriptionPackages = pIn.createTypedArrayList(SubscriptionPackage.CREATOR);
        subscriptionStatus = pIn.readString();
        featuredSpreadWidth = pIn.readFloat();
        featuredSpreadHeight = pIn.readFloat();
        featuredSpread = pIn.readString();
        inAppPriceSubscription = pIn.readDouble();
        inAppIssuesNum = pIn.readInt();
        downloadsResCount = pIn.readInt();
        downloadsPercent = pIn.readFloat();
        totalResCount = pIn.readInt();
        // removeable was written as byte 1 or 0, and any non-zero byte reads back as true.
        removeable = pIn.readByte() != 0;
    }

    /**
     * pFlags is passed unchanged to the nested HrUrl. SubscriptionPackage entries go through
     * writeTypedList, which writes no class names because the reader supplies
     * SubscriptionPackage.CREATOR.
     */
    @Override
    public void writeToParcel(final Parcel pDest, final int pFlags) {
        pDest.writeString(id);
        pDest.writeString(setID);
        pDest.writeString(title);
        pDest.writeString(volume);
        pDest.writeString(name);
        pDest.writeString(description);
        pDest.writeInt(pages);
        pDest.writeFloat(width);
        pDest.writeFloat(height);
        pDest.writeInt(pageCount);
        pDest.writeDouble(price);
        pDest.writeString(uid);
        pDest.writeString(bgMusic);
        pDest.writeInt(langId);
        pDest.writeString(coverUrl);
        // writeParcelable also records the class name, so a null hrUrl is written and read back as
        // null.
        pDest.writeParcelable(hrUrl, pFlags);
        pDest.writeString(date);
        pDest.writeString(desc);
        pDest.writeString(firstPage);
        pDest.writeString(firstPageMr);
        pDest.writeString(firstPageHr);
        pDest.writeString(timeStamp);
        pDest.writeString(shortUrl);
        pDest.writeInt(passProtected);
        pDest.writeString(layoutType);
        pDest.writeString(pageTransitionMode);
        pDest.writeFloat(imgWz1);
        pDest.writeFloat(imgHz1);
        pDest.writeFloat(imgWz2);
        pDest.writeFloat(imgHz2);
        pDest.writeInt(z1X);
        pDest.writeInt(z1Y);
        pDest.writeInt(z2X);
        pDest.writeInt(z2Y);
        pDest.writeFloat(z2TileWidth);
        pDest.writeFloat(z2TileHeight);
        pDest.writeString(labels);
        pDest.writeLong(lastModified);
        pDest.writeString(previewPages);
        pDest.writeString(category);
        pDest.writeString(account);
        pDest.writeDouble(inAppPrice);
        pDest.writeString(setTitle);
        pDest.writeString(inAppPriceIssue);
        pDest.writeInt(latestIssueState);
        pDest.writeString(iapPrefix);
        pDest.writeString(iapVolume);
        pDest.writeString(iapProductId);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        pDest.writeTypedList(iapSubscriptionPackages);
        pDest.writeString(subscriptionStatus);
        pDest.writeFloat(featuredSpreadWidth);
        pDest.writeFloat(featuredSpreadHeight);
        pDest.writeString(featuredSpread);
        pDest.writeDouble(inAppPriceSubscription);
        pDest.writeInt(inAppIssuesNum);
        pDest.writeInt(downloadsResCount);
        pDest.writeFloat(downloadsPercent);
        pDest.writeInt(totalResCount);
        pDest.writeByte((byte) (removeable ? 1 : 0));
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(final String pId) {
        id = pId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String pTitle) {
        title = pTitle;
    }

    public String getVolume() {
        return volume;
    }

    public String getName() {
        return name;
    }

    public void setName(final String pName) {
        name = pName;
    }

    /**
     * Math.round rounds half up, so a stored width of 767.5 returns 768 and 767.4 returns 767.
     */
    public int getWidth() {
        return Math.round(width);
    }

    public void setWidth(final float pWidth) {
        width = pWidth;
    }

    public int getHeight() {
        return Math.round(height);
    }

    public void setHeight(final float pHeight) {
        height = pHeight;
    }

    public int getPageCount() {
        return pageCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(final double pPrice) {
        price = pPrice;
    }

    public HrUrl getHrUrl() {
        return hrUrl;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getFirstPage() {
        return firstPage;
    }

    public String getFirstPageMr() {
        return firstPageMr;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    /**
     * Only an exact 1 counts as protected. 0, which is also the result for missing or non-numeric
     * privacy text, and any other number return false.
     */
    public boolean isPasswordProtected() {
        return passProtected == 1;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(final String pLayoutType) {
        layoutType = pLayoutType;
    }

    /**
     * These image and tile sizes get the same rounding as getWidth.
     */
    public int getImgWz1() {
        return Math.round(imgWz1);
    }

    public int getImgHz1() {
        return Math.round(imgHz1);
    }

    public int getImgWz2() {
        return Math.round(imgWz2);
    }

    public int getImgHz2() {
        return Math.round(imgHz2);
    }

    public int getZ2TileWidth() {
        return Math.round(z2TileWidth);
    }

    public int getZ2TileHeight() {
        return Math.round(z2TileHeight);
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getPreviewPages() {
        return previewPages;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(final String pCategory) {
        category = pCategory;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(final String pAccount) {
        account = pAccount;
    }

    public double getInAppPrice() {
        return inAppPrice;
    }

    public void setInAppPrice(double pInAppPrice) {
        inAppPrice = pInAppPrice;
    }

    public String getSetID() {
        return setID;
    }

    public String getSetTitle() {
        return setTitle;
    }

    public void setSetTitle(final String pSetTitle) {
        setTitle = pSetTitle;
    }

    public String getIapPrefix() {
        return iapPrefix;
    }

    public int getLatestIssueState() {
        return latestIssueState;
    }

    public String getIapVolume() {
        return iapVolume;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this
     * magazine. The declared List is cast to ArrayList.
     */
    public ArrayList<SubscriptionPackage> getIapSubscriptionPackages() {
        return (ArrayList<SubscriptionPackage>) iapSubscriptionPackages;
    }

    /**
     * Keeps the caller's list object, so later changes to that list show up here.
     */
    public void setIapSubscriptionPackages(List<SubscriptionPackage> pIapSubscriptionPackages) {
        iapSubscriptionPackages = pIapSubscriptionPackages;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(final String pSubscriptionStatus) {
        subscriptionStatus = pSubscriptionStatus;
    }

    public void setDownloadsResCount(final int pDownloadsResCount) {
        downloadsResCount = pDownloadsResCount;
    }

    public float getDownloadsPercent() {
        return downloadsPercent;
    }

    public void setDownloadsPercent(final float pDownloadsPercent) {
        downloadsPercent = pDownloadsPercent;
    }

    public void setTotalResCount(final int pTotalResCount) {
        totalResCount = pTotalResCount;
    }

    public boolean isRemoveable() {
        return removeable;
    }

    public void setRemoveable(final boolean pRemoveable) {
        removeable = pRemoveable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String pDescription) {
        description = pDescription;
    }

    public String getIapProductId() {
        return iapProductId;
    }

    public String getPageTransitionMode() {
        return pageTransitionMode;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean canShare() {
        return canShare;
    }

    public void setCanShare(final boolean pCanShare) {
        canShare = pCanShare;
    }

    /**
     * Identity comes from id first, and from uid only when both ids are null. Example: ids "5" and
     * "5" are equal whatever the uids, two null ids compare by uid, and id "5" against a null id
     * is unequal. This agrees with hashCode, which also prefers id over uid.
     */
    @Override
    public boolean equals(final Object pO) {
        if (this == pO) {
            return true;
        }
        if (pO == null || getClass() != pO.getClass()) {
            return false;
        }

        final Magazine magazine = (Magazine) pO;

        if (id != null) {
            return id.equals(magazine.id);
        } else if (magazine.id != null) {
            return false;
        }
        return uid != null ? uid.equals(magazine.uid) : magazine.uid == null;

    }

    /**
     * Computed as hash(id) when id is set, otherwise hash(uid), with null counting as 0.
     */
    @Override
    public int hashCode() {
        if (id != null) {
            return id.hashCode();
        }
        return uid != null ? uid.hashCode() : 0;
    }
}
