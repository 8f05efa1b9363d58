/*
 * Gson serializer and deserializer for the abstract ActiveDataParent, which it handles in two
 * ways. Writing hands the object back to the context typed as its runtime subclass. Reading takes
 * the activeDataType number from the JSON object, maps it through classOf to one of thirteen
 * subclasses, and has the context read the same JSON as that class. A round trip therefore works
 * only when the written JSON carries an activeDataType member. Any number not listed in classOf
 * ends the read with a JsonParseException.
 */
package com.jaltetix.utils.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jaltetix.constants.ActiveDataType;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData;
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

import java.lang.reflect.Type;

/**
 * Stores a page's active elements with all the fields of their own classes, and reads each back
 * into the class its activeDataType stands for.
 */
public class MagazineActiveDataTypeAdapter implements JsonSerializer<ActiveDataParent>, JsonDeserializer<ActiveDataParent> {

    /**
     * The JSON member deserialize reads to choose the class; it is never written here, so it
     * reaches the JSON only as one of the subclass's own serialized fields.
     */
    private static final String ACTIVE_DATA_TYPE = "activeDataType";

    @Override
    public JsonElement serialize(ActiveDataParent src, Type typeOfSrc, JsonSerializationContext context) {
        // Passing the runtime class rather than typeOfSrc is what makes Gson write the subclass's
        // own fields instead of only those of the declared parent type.
        return context.serialize(src, src.getClass());
    }

    @Override
    public ActiveDataParent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The element must be a JSON object with a numeric activeDataType member. Without the
        // member, get returns null and getAsInt throws a NullPointerException; an element that is
        // not an object fails in getAsJsonObject.
        int type = json.getAsJsonObject().get(ACTIVE_DATA_TYPE).getAsInt();
        // The whole JSON object, unchanged, is read again as the concrete class, so every field
        // the subclass declares is filled from it.
        return context.deserialize(json, classOf(type));
    }

    /**
     * The codes are the ones each subclass constructor sets.
     */
    private static Class<? extends ActiveDataParent> classOf(int type) {
        // Case labels must be distinct compile-time constants, so each code selects exactly one
        // class.
        switch (type) {
            case ActiveDataType.HOTSPOT:
                return HotSpotActiveData.class;
            case ActiveDataType.VIDEO:
                return VideoActiveData.class;
            case ActiveDataType.VIMEO:
                return VimeoActiveData.class;
            case ActiveDataType.YOUTUBE:
                return YoutubeActiveData.class;
            case ActiveDataType.GALLERY:
                return GalleryActiveData.class;
            case ActiveDataType.SOUNDCLOUD:
                return SoundCloudData.class;
            case ActiveDataType.SOUND:
                return SoundData.class;
            case ActiveDataType.FACEBOOK_SHARE_PLUGIN:
                return FbSharePluginData.class;
            case ActiveDataType.FEEDBACK:
                return FeedbackPluginData.class;
            case ActiveDataType.RATING:
                return RatingData.class;
            case ActiveDataType.SHOUT_BOX:
                return ShoutBoxData.class;
            case ActiveDataType.CALLBACK:
                return CallBackData.class;
            case ActiveDataType.SUBSCRIBE_FORM:
                return SubscribeFormData.class;
            // Any other code, for example one added to ActiveDataType without a case here, stops
            // the read with this exception instead of yielding null.
            default:
                throw new JsonParseException("Unknown active data type " + type);
        }
    }
}
