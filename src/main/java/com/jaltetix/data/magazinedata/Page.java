/*
 * Converts a page from the jcsip model into an app-side page that can travel through an Android
 * Parcel, carrying its number, layer types, modification time, dimensions, load flag and
 * interactive areas. The conversion constructor copies the scalar fields. It then flattens each
 * typed array of jcsip active-data units into one list of ActiveDataParent subclasses inside a
 * single ActiveData, using initActiveDataParent for the shared mask, matrix and link and
 * parsUrlStruct for url structs. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order, with a presence byte before each nullable value.
 */
package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.data.magazinedata.activedata.ActiveData;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.ActiveDataUrl;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData;
import com.jaltetix.data.magazinedata.activedata.GalleryImageData;
import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.data.magazinedata.activedata.SoundCloudData;
import com.jaltetix.data.magazinedata.activedata.SoundData;
import com.jaltetix.data.magazinedata.activedata.VideoActiveData;
import com.jaltetix.data.magazinedata.activedata.VimeoActiveData;
import com.jaltetix.data.magazinedata.activedata.YoutubeActiveData;
import com.jaltetix.data.magazinedata.activedata.plugins.CallBackData;
import com.jaltetix.data.magazinedata.activedata.plugins.FbSharePluginData;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackPluginData;
import com.jaltetix.data.magazinedata.activedata.plugins.RatingData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.SubscribeFormData;
import com.jaltetix.models.jcsip.activedata.JcsipActiveDataUnit;
import com.jaltetix.models.jcsip.activedata.JcsipCallbackActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipFbShareActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipFeedbackActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipGalleryActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipGalleryImage;
import com.jaltetix.models.jcsip.activedata.JcsipHotspotActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipRatingActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipShoutBoxActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipSoundCloudActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipSoundPlayerActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipSubscribeActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipUrlStruct;
import com.jaltetix.models.jcsip.activedata.JcsipVideoActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipVimeoActiveData;
import com.jaltetix.models.jcsip.activedata.JcsipYoutubeActiveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Page implements  Parcelable{
    private int number;
    private String l1Type;
    private String l2Type;
    private long modTime;
    private float l2Width;
    private float width;
    private float height;
    /**
     * Only set when restored from a Parcel; the conversion constructor leaves it false.
     */
    private boolean isPageLoaded;

    /**
     * Null when the source page had no active data; otherwise holds the flattened list, which may
     * be empty.
     */
    private ActiveData activeData;

    public Page() {
    }

    /**
     * Mirrors writeToParcel step by step: a byte of 1 means the following string or parcelable was
     * written, and 0 means it was skipped and the field stays null. Reading in any other order
     * would shift every later value.
     */
    protected Page(Parcel in) {
        number = in.readInt();
        if (in.readByte() == 1) {
            l1Type = in.readString();
        }
        if (in.readByte() == 1) {
            l2Type = in.readString();
        }
        modTime = in.readLong();
        l2Width = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        // Any non-zero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        isPageLoaded = in.readByte() != 0;
        if (in.readByte() == 1) {
            // Uses Page's class loader so the framework can locate the concrete ActiveData class
            // while unmarshalling.
            activeData = in.readParcelable(getClass().getClassLoader());
        }
    }

    /**
     * Used by the Android framework to rebuild single pages and page arrays from a Parcel.
     */
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public int getNumber() {
        return number;
    }

    public String getL1Type() {
        return l1Type;
    }

    public String getL2Type() {
        return l2Type;
    }

    public long getModTime() {
        return modTime;
    }

    /**
     * The dimensions are stored as floats but returned truncated toward zero, so a stored 767.9 is
     * reported as 767.
     */
    public int getL2Width() {
        return (int) l2Width;
    }

    public int getWidth() {
        return (int) width;
    }

    public int getHeight() {
        return (int) height;
    }

    public boolean isPageLoaded() {
        return isPageLoaded;
    }

    public ActiveData getActiveData() {
        return activeData;
    }

    /**
     * A null number, type, width or height leaves the default 0 or null in place. When the source
     * has active data, each non-null typed array is walked in a fixed order and its units are
     * appended to one list, so hotspots come first and shoutboxes last. If every array is null,
     * the result is still an ActiveData with an empty list.
     */
    public Page(com.jaltetix.models.jcsip.Page page) {
        if (page.number != null)
            number = Integer.valueOf(page.number);
        if (page.l1Type != null)
            l1Type = page.l1Type;
        if (page.l2Type != null)
            l2Type = page.l2Type;
        modTime = page.modifyTimestamp;
        l2Width = page.l2Width;
        if (page.width != null)
            width = Float.valueOf(page.width);
        if (page.height != null)
            height = Float.valueOf(page.height);

        if (page.getActiveData() != null) {
            ActiveData activeData = new ActiveData();
            List<ActiveDataParent> list = new ArrayList<>();

            //hotspot
            if (page.getActiveData().hotspot != null) {
                // Hotspots take their shape plus the shared fields, and their url struct goes
                // through parsUrlStruct, which gives an empty url object when the struct is null.
                for (JcsipHotspotActiveData hotspotData : page.getActiveData().hotspot) {
                    HotSpotActiveData hotSpot = new HotSpotActiveData();
                    hotSpot.setShape(hotspotData.shape);
                    initActiveDataParent(hotSpot, hotspotData);
                    hotSpot.setActiveDataUrl(parsUrlStruct(hotspotData.getUrlStruct()));
                    list.add(hotSpot);
                }
            }
            //callback
            if (page.getActiveData().callback != null) {
                // Callback, rating, subscribe and shoutbox units each copy id, a string plugin id
                // and plugin data; feedback copies id and plugin data but no plugin id.
                for (JcsipCallbackActiveData callbackActiveData : page.getActiveData().callback) {
                    CallBackData callbackData = new CallBackData();
                    initActiveDataParent(callbackData,callbackActiveData);
                    callbackData.setId(callbackActiveData.id);
                    // The plugin id is stored as the string form of pID, so a pID of 42 becomes
                    // "42".
                    callbackData.setPluginId(String.valueOf(callbackActiveData.pID));
                    callbackData.setPluginData(callbackActiveData.pluginData);
                    list.add(callbackData);
                }
            }
            //feedback
            if (page.getActiveData().feedback != null) {
                for (JcsipFeedbackActiveData feedbackActiveData : page.getActiveData().feedback) {
                    FeedbackPluginData feedbackData = new FeedbackPluginData();
                    initActiveDataParent(feedbackData,feedbackActiveData);
                    feedbackData.setId(feedbackActiveData.id);
                    feedbackData.setPluginData(feedbackActiveData.pluginData);
                    list.add(feedbackData);
                }
            }
            //fbshare
            if (page.getActiveData().fbShareActiveData != null) {
                // Share units carry only the shared fields and the plugin data; no id is copied.
                for (JcsipFbShareActiveData fbShareActiveData : page.getActiveData().fbShareActiveData) {
                    FbSharePluginData fbShareData = new FbSharePluginData();
                    initActiveDataParent(fbShareData,fbShareActiveData);
                    fbShareData.setPluginData(fbShareActiveData.pluginData);
                    list.add(fbShareData);
                }
            }
            //gallery
            if (page.getActiveData().gallery != null) {
                // Gallery units set link, mask and matrix directly instead of through
                // initActiveDataParent, and add the mode as a string plus the slide interval as
                // the time.
                for (JcsipGalleryActiveData galleryActiveData : page.getActiveData().gallery) {
                    GalleryActiveData galleryData = new GalleryActiveData();
                    galleryData.setLink(galleryActiveData.link);
                    galleryData.setMask(galleryActiveData.mask);
                    galleryData.setMatrix(galleryActiveData.matrix);
                    galleryData.setMode(String.valueOf(galleryActiveData.mode));
                    galleryData.setTime(galleryActiveData.slideInterval);

                    // Images are set only when the source array is non-null, and each image's url
                    // struct goes through parsUrlStruct. The list handed to the gallery is a fresh
                    // ArrayList copy.
                    if (galleryActiveData.images != null) {
                        List<GalleryImageData> imageDataList = new ArrayList<>();
                        for (JcsipGalleryImage image : galleryActiveData.images) {
                            GalleryImageData galleryImageData = new GalleryImageData();
                            galleryImageData.setDescription(image.description);
                            galleryImageData.setTitle(image.title);
                            galleryImageData.setActiveDataUrl(parsUrlStruct(image.urlStruct));
                            imageDataList.add(galleryImageData);
                        }
                        galleryData.setGalleryImageData(new ArrayList<>(imageDataList));
                    }
                    list.add(galleryData);
                }
            }
            //soundcloud
            if (page.getActiveData().soundCloudActiveData != null) {
                // SoundCloud, Vimeo and YouTube units carry only the shared mask, matrix and link.
                for (JcsipSoundCloudActiveData soundCloudActiveData : page.getActiveData().soundCloudActiveData) {
                    SoundCloudData data = new SoundCloudData();
                    initActiveDataParent(data,soundCloudActiveData);
                    list.add(data);
                }
            }
            //sound
            if (page.getActiveData().soundPlayerActiveData != null) {
                // Sound units copy artist and title and convert their url struct before the shared
                // fields are applied.
                for (JcsipSoundPlayerActiveData soundPlayerActiveData : page.getActiveData().soundPlayerActiveData) {
                    SoundData soundData = new SoundData();
                    soundData.setArtist(soundPlayerActiveData.getArtist());
                    soundData.setTitle(soundPlayerActiveData.getTitle());
                    soundData.setActiveDataUrl(parsUrlStruct(soundPlayerActiveData.getUrlStruct()));
                    initActiveDataParent(soundData,soundPlayerActiveData);
                    list.add(soundData);
                }
            }
            //rating
            if (page.getActiveData().rating != null) {
                for (JcsipRatingActiveData ratingActiveData : page.getActiveData().rating) {
                    RatingData data = new RatingData();
                    initActiveDataParent(data,ratingActiveData);
                    data.setId(ratingActiveData.id);
                    data.setPluginId(String.valueOf(ratingActiveData.pID));
                    data.setPluginData(ratingActiveData.pluginData);
                    list.add(data);
                }
            }
            //video
            if (page.getActiveData().video != null) {
                for (JcsipVideoActiveData videoActiveData : page.getActiveData().video) {
                    VideoActiveData videoData = new VideoActiveData();
                    initActiveDataParent(videoData,videoActiveData);
                    // Unlike the other url-bearing units, video builds its url through
                    // ActiveDataUrl's own constructor from the raw struct rather than through
                    // parsUrlStruct.
                    videoData.setActiveDataUrl(new ActiveDataUrl(videoActiveData.urlStruct));
                    list.add(videoData);
                }
            }
            //vimeo
            if (page.getActiveData().vimeo != null) {
                for (JcsipVimeoActiveData vimeoActiveData : page.getActiveData().vimeo) {
                    VimeoActiveData data = new VimeoActiveData();
                    initActiveDataParent(data,vimeoActiveData);
                    list.add(data);
                }
            }
            //youtube
            if (page.getActiveData().youtube != null) {
                for (JcsipYoutubeActiveData youtubeActiveData : page.getActiveData().youtube) {
                    YoutubeActiveData data = new YoutubeActiveData();
                    initActiveDataParent(data,youtubeActiveData);
                    list.add(data);
                }
            }
            //subscription form
            if (page.getActiveData().subscribeActiveData != null) {
                for (JcsipSubscribeActiveData subscribeActiveData : page.getActiveData().subscribeActiveData) {
                    SubscribeFormData data = new SubscribeFormData();
                    initActiveDataParent(data,subscribeActiveData);
                    data.setId(subscribeActiveData.id);
                    data.setPluginId(String.valueOf(subscribeActiveData.pID));
                    data.setPluginData(subscribeActiveData.pluginData);
                    list.add(data);
                }
            }
            //shoutbox
            if (page.getActiveData().shoutBoxActiveData != null) {
                for (JcsipShoutBoxActiveData shoutBoxActiveData : page.getActiveData().shoutBoxActiveData) {
                    ShoutBoxData data = new ShoutBoxData();
                    initActiveDataParent(data,shoutBoxActiveData);
                    data.setId(shoutBoxActiveData.id);
                    data.setPluginId(String.valueOf(shoutBoxActiveData.pID));
                    data.setPluginData(shoutBoxActiveData.pluginData);
                    list.add(data);
                }
            }
            // The local ActiveData is assigned to the field only after every category has been
            // added.
            activeData.setList(list);
            this.activeData = activeData;
        }
    }

    /**
     * Copies the three fields that every jcsip active-data unit shares; every category except
     * gallery uses it.
     */
    private void initActiveDataParent(ActiveDataParent activeDataParent,JcsipActiveDataUnit activeDataUnit){
        activeDataParent.setMask(activeDataUnit.mask);
        activeDataParent.setMatrix(activeDataUnit.matrix);
        activeDataParent.setLink(activeDataUnit.link);
    }

    /**
     * Never returns null: a null struct gives an ActiveDataUrl with none of its four fields set,
     * so callers can attach the result without a null check.
     */
    private ActiveDataUrl parsUrlStruct(JcsipUrlStruct urlStruct) {
        ActiveDataUrl activeDataUrl = new ActiveDataUrl();
        if (urlStruct != null) {
            activeDataUrl.setFileType(urlStruct.fileType);
            activeDataUrl.setServerId(urlStruct.serverID);
            activeDataUrl.setServerUrl(urlStruct.serverUrl);
            activeDataUrl.setUID(urlStruct.UID);
        }
        return activeDataUrl;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        if (l1Type != null) {
            dest.writeByte((byte) 1);
            dest.writeString(l1Type);
        } else {
            dest.writeByte((byte) 0);
        }
        if (l2Type != null) {
            dest.writeByte((byte) 1);
            dest.writeString(l2Type);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeLong(modTime);
        dest.writeFloat(l2Width);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeByte((byte) (isPageLoaded ? 1 : 0));
        if (activeData != null) {
            dest.writeByte((byte) 1);
            // The flags are passed through so that the nested parcelable is written with the same
            // options.
            dest.writeParcelable(activeData, flags);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).toString();
    }
}
