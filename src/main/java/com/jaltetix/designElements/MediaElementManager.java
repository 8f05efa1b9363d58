/*
 * Builds the interactive media elements for one spread of up to two pages and keeps them in step
 * with the reader's view. The constructor gathers the pages' active data and stamps each item with
 * its side (1 left, 2 right), page number and list position. drawActiveData turns each item into a
 * MediaElement, attaches it to the TileView, and reports ready through the supplied callback once
 * every element that needs a mandatory draw has signalled. drawActiveData must run before clicks,
 * activation or resume can reach elements, because it sets the detail manager that those paths use
 * to undo the view scale. Visibility, pause, resume and destroy calls fan out to every created
 * element, and a shared audio callback stops the previous audio element when another starts.
 */
package com.jaltetix.designElements;

import android.content.Context;
import android.graphics.Rect;

import com.jaltetix.constants.ActiveDataType;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.activedata.ActiveData;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData;
import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.data.magazinedata.activedata.VideoActiveData;
import com.jaltetix.data.magazinedata.activedata.VimeoActiveData;
import com.jaltetix.data.magazinedata.activedata.YoutubeActiveData;
import com.jaltetix.data.magazinedata.activedata.plugins.CallBackData;
import com.jaltetix.data.magazinedata.activedata.plugins.FbSharePluginData;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackPluginData;
import com.jaltetix.data.magazinedata.activedata.plugins.PluginDataParent;
import com.jaltetix.data.magazinedata.activedata.plugins.RatingData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.SubscribeFormData;
import com.jaltetix.designElements.hotspots.HotspotCall;
import com.jaltetix.designElements.hotspots.HotspotMailTo;
import com.jaltetix.designElements.hotspots.HotspotMoveToPage;
import com.jaltetix.designElements.hotspots.HotspotPopupHtml;
import com.jaltetix.designElements.hotspots.HotspotPopupImage;
import com.jaltetix.designElements.hotspots.HotspotPopupVideo;
import com.jaltetix.designElements.hotspots.HotspotPopupVimeo;
import com.jaltetix.designElements.hotspots.HotspotPopupYouTube;
import com.jaltetix.designElements.hotspots.HotspotSubscription;
import com.jaltetix.designElements.hotspots.HotspotWeb;
import com.jaltetix.designElements.media.AudioElement;
import com.jaltetix.designElements.media.AudioPlayableElement;
import com.jaltetix.designElements.media.Gallery;
import com.jaltetix.designElements.media.InlineVideo;
import com.jaltetix.designElements.media.InlineVimeo;
import com.jaltetix.designElements.media.InlineYoutube;
import com.jaltetix.designElements.media.SoundCloudElement;
import com.jaltetix.designElements.media.SoundElement;
import com.jaltetix.designElements.plugins.FacebookSharePlugin;
import com.jaltetix.designElements.plugins.callback.CallBackPlugin;
import com.jaltetix.designElements.plugins.feedback.FeedBackPlugin;
import com.jaltetix.designElements.plugins.rating.RatingPlugin;
import com.jaltetix.designElements.plugins.shoutBox.ShoutBoxPlugin;
import com.jaltetix.designElements.plugins.subscribe.SubscribePlugin;
import com.jaltetix.reader.tileView.TileView;
import com.jaltetix.reader.tileView.detail.DetailLevelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * sound cloud - youtube - vimeo - hotspots
 * handling elements on the page
 */

public class MediaElementManager {
    /**
     * Pages of the spread; either may be null, and a null page contributes no active data.
     */
    private Page mLeft;
    private Page mRight;

    /**
     * Counts ready signals from mandatory-draw elements; when it becomes equal to
     * mMandatoryDrawElementsCount the outer ready callback fires.
     */
    private int mReadyElementsCount;
    /**
     * Number of created elements whose isNeedMandatoryDraw is true; zero makes drawActiveData
     * report ready at once.
     */
    private int mMandatoryDrawElementsCount;
    /**
     * Active data of both pages in left-then-right order, built once in the constructor; an empty
     * list means no elements are made.
     */
    private List<ActiveDataParent> mDataParents;
    /**
     * Created elements in creation order; handleElementClick searches from the end, so a later
     * element wins where areas overlap.
     */
    private List<MediaElement> mMediaElementList = new ArrayList<>();
    private MediaElement.ManagerCallBack mManagerCallBack;
    /**
     * Set by drawActiveData and null until then, which makes activation and resume do nothing.
     */
    private DetailLevelManager mDetailManager;
    /**
     * Audio element that last reported playing; it is force-stopped when a different one starts.
     */
    private AudioPlayableElement mCurrentPlayingElement;
    /**
     * Whether the spread is currently shown; it guards activation, resume and repeated hide calls.
     */
    private boolean isPageVisible;

    /**
     * @param leftPagePositionNumber left page, may be null
     * @param rightPagePositionNumber right page, may be null
     */
    public MediaElementManager(Page leftPagePositionNumber, Page rightPagePositionNumber, MediaElement.ManagerCallBack callBack) {
        mLeft = leftPagePositionNumber;
        mRight = rightPagePositionNumber;
        // Data is collected before any element exists, so items already carry page index, number
        // and position when elements are built from them.
        mDataParents = getCurrentPageActiveDatas(mLeft, mRight);
        mManagerCallBack = callBack;
    }

    /**
     * Builds an element for each active data item, skips types with no element, and adds the rest
     * to tileView. Resizable elements get the view as their zoom-pan layout and are added as
     * resizable, and the others are added as scaling. Only mandatory-draw elements get the
     * internal callback. For example, with three such elements the outer ready fires after the
     * third ready signal, and with none it fires before this method returns.
     */
    public void drawActiveData(TileView tileView, MediaElement.SizeDetailBox sizesDetailBox) {
        mDetailManager = tileView.getDetailLevelManager();
        for (ActiveDataParent dataParent : mDataParents) {
            MediaElement dataElement = newMediaElement(tileView.getContext(), sizesDetailBox, dataParent);
            if (dataElement == null) {
                continue;
            }
            if (dataElement.isNeedMandatoryDraw()) {
                dataElement.setManagerCallBack(mMediaElementsCallBack);
                mMandatoryDrawElementsCount++;
            }
            mMediaElementList.add(dataElement);
            if (dataElement instanceof ResizableElement) {
                ((ResizableElement) dataElement).setZoomPanLayout(tileView);
                tileView.addResizableMediaElement(dataElement);
            } else {
                tileView.addScalingMediaElement(dataElement);
            }
        }
        if (mMandatoryDrawElementsCount == 0) {
            mManagerCallBack.ready();
        }
        // Layout is refreshed once after all elements are added rather than once per element.
        tileView.updateLayout();
    }

    /**
     * True when either page has any active data, even data of types that produce no element.
     */
    public boolean isActiveState() {
        return !mDataParents.isEmpty();
    }

    /**
     * Picks the element class by the item's active data type and casts the item to the matching
     * data class; unknown types give null, which drawActiveData skips. Sound and SoundCloud
     * elements share mAudioCallBack so that starting one stops the other.
     */
    private MediaElement newMediaElement(Context context, MediaElement.SizeDetailBox sizesDetailBox, ActiveDataParent item) {
        int itemType = item.getActiveDataType();
        switch (itemType) {
            case ActiveDataType.HOTSPOT:
                return newWrappedHotspot(context, sizesDetailBox, (HotSpotActiveData) item);
            case ActiveDataType.SOUNDCLOUD:
                SoundCloudElement soundCloudElement = new SoundCloudElement(context, (AudioElement) item, sizesDetailBox);
                soundCloudElement.setAudioCallBack(mAudioCallBack);
                return soundCloudElement;
            case ActiveDataType.SOUND:
                SoundElement soundElement = new SoundElement(context, (AudioElement) item, sizesDetailBox);
                soundElement.setAudioCallBack(mAudioCallBack);
                return soundElement;
            case ActiveDataType.VIDEO:
                return new InlineVideo(context, (VideoActiveData) item, sizesDetailBox);
            case ActiveDataType.YOUTUBE:
                return new InlineYoutube(context, (YoutubeActiveData) item, sizesDetailBox);
            case ActiveDataType.VIMEO:
                return new InlineVimeo(context, (VimeoActiveData) item, sizesDetailBox);
            case ActiveDataType.GALLERY:
                return new Gallery(context, (GalleryActiveData) item, sizesDetailBox);
            case ActiveDataType.FACEBOOK_SHARE_PLUGIN:
                return new FacebookSharePlugin(context, (FbSharePluginData) item, sizesDetailBox);
            // Plugin data is initialised before its element is built from it; the same order holds
            // for every plugin case below.
            case ActiveDataType.FEEDBACK:
                ((PluginDataParent) item).init();
                return new FeedBackPlugin(context, (FeedbackPluginData) item, sizesDetailBox);
            case ActiveDataType.RATING:
                ((PluginDataParent) item).init();
                return new RatingPlugin(context, (RatingData) item, sizesDetailBox);
            case ActiveDataType.SHOUT_BOX:
                ((PluginDataParent) item).init();
                return new ShoutBoxPlugin(context, (ShoutBoxData) item, sizesDetailBox);
            case ActiveDataType.CALLBACK:
                ((PluginDataParent) item).init();
                return new CallBackPlugin(context, (CallBackData) item, sizesDetailBox);
            case ActiveDataType.SUBSCRIBE_FORM:
                ((PluginDataParent) item).init();
                return new SubscribePlugin(context, (SubscribeFormData) item, sizesDetailBox);
            default:
                return null;
        }
    }

    /**
     * Only rectangular hotspots are supported, and any other shape yields no element. The link
     * decides the hotspot class through ActiveDataType.getHotSpotType, and an unrecognised link
     * type yields null.
     */
    private MediaElement newWrappedHotspot(Context context, MediaElement.SizeDetailBox sizesDetailBox, HotSpotActiveData item) {
        if (!item.getShape().equals("rect")) {
            return null;
        }
        int hotSpotType = ActiveDataType.getHotSpotType(item.getLink());
        switch (hotSpotType) {
            case ActiveDataType.HOTSPOT_WEB:
                return new HotspotWeb(context, item, sizesDetailBox);
            case ActiveDataType.HOTSPOT_MOVE_TO_PAGE:
                return new HotspotMoveToPage(context, item, sizesDetailBox);
            case ActiveDataType.HOTSPOT_MAILTO:
                return new HotspotMailTo(context, item, sizesDetailBox);
            case ActiveDataType.HOTSPOT_POPUP_HTML:
                return new HotspotPopupHtml(context, item, sizesDetailBox);
            case ActiveDataType.HOTSPOT_IMAGE:
                return new HotspotPopupImage(context, item, sizesDetailBox);
            case ActiveDataType.HOTSPOT_POPUP_VIDEO:
                return new HotspotPopupVideo(context, item, sizesDetailBox);
            case ActiveDataType.HOTSPOT_POPUP_YOUTUBE:
                return new HotspotPopupYouTube(context, item, sizesDetailBox);
            case ActiveDataType.HOTSPOT_POPUP_VIMEO:
                return new HotspotPopupVimeo(context, item, sizesDetailBox);
            case ActiveDataType.HOTSPOT_SUBSCRIBE:
                return new HotspotSubscription(context, item, sizesDetailBox);
            case ActiveDataType.HOTSPOT_CALL:
                return new HotspotCall(context, item, sizesDetailBox);
            default:
                return null;
        }
    }

    /**
     * Returns the field itself, so changes made by callers affect this manager.
     */
    public List<MediaElement> getMediaElementList() {
        return mMediaElementList;
    }

    /**
     * Maps a tap in scaled view coordinates to page coordinates by dividing by the detail scale.
     * The first element whose draw area contains the point, searched from last added to first,
     * gets the point relative to its area's top-left corner. For example, at scale 2 a tap at
     * (300, 200) becomes (150, 100), and an element whose rect starts at (100, 50) gets (50, 50).
     * Returns false when no element contains the point.
     */
    public boolean handleElementClick(int eventXPoint, int eventYPoint) {
        MediaElement elementModel;
        for (int i = mMediaElementList.size() - 1; i > -1; --i) {
            elementModel = mMediaElementList.get(i);

            int eventX = (int) (eventXPoint / mDetailManager.getScale());
            int eventY = (int) (eventYPoint / mDetailManager.getScale());

            Rect elementRect = elementModel.getCurrentElementDrawAreaRect();

            if (elementRect.contains(eventX, eventY)) {
                elementModel.clickEvent(eventX - elementRect.left, eventY - elementRect.top);
                return true;
            }
        }
        return false;
    }

    /**
     * Activation only runs while the spread is visible.
     */
    public void activateElements() {
        if (!isPageVisible) {
            return;
        }

        actionActivate();
    }

    /**
     * Marks the spread visible and reports page 0 visible to all elements, which also activates
     * them.
     */
    public void activateFirstPage() {
        isPageVisible = true;
        setPageVisibility(0, true);
    }

    /**
     * Internal ready callback given only to mandatory-draw elements; it counts their ready
     * signals.
     */
    private MediaElement.ManagerCallBack mMediaElementsCallBack = new MediaElement.ManagerCallBack() {
        @Override
        public void ready() {
            mReadyElementsCount++;
            if (mReadyElementsCount == mMandatoryDrawElementsCount) {
                mManagerCallBack.ready();
            }
        }
    };

    /**
     * Shared by all audio elements: when one starts, the previous one is force-stopped unless it
     * is the same element.
     */
    private AudioPlayableElement.AudioCallBack mAudioCallBack = new AudioPlayableElement.AudioCallBack() {
        @Override
        public void playAction(AudioPlayableElement mData) {
            if (mCurrentPlayingElement != null && mCurrentPlayingElement != mData) {
                mCurrentPlayingElement.setForceStop();
            }
            mCurrentPlayingElement = mData;
        }
    };

    /**
     * Turns the visible viewport into unscaled page coordinates and lets every element decide from
     * it what to activate; before drawActiveData it does nothing.
     */
    private void actionActivate() {
        if (mDetailManager == null) {
            return;
        }
        // getScaledRect changes the rect it is given in place.
        Rect rect = mDetailManager.getCopyOfComputedViewport();
        getScaledRect(rect, mDetailManager.getScale());
        for (MediaElement mData : mMediaElementList) {
            mData.findElementsForActivate(rect);
        }
    }

    /**
     * Divides each edge by scale in place and truncates toward zero; at scale 1.5 a left edge of
     * 300 becomes 200, and so does 301.
     */
    private void getScaledRect(Rect rect, double scale) {
        rect.left = (int) (rect.left / scale);
        rect.right = (int) (rect.right / scale);
        rect.top = (int) (rect.top / scale);
        rect.bottom = (int) (rect.bottom / scale);
    }

    /**
     * Showing tells every element and activates them even if the spread is already visible. Hiding
     * tells elements only on the first hide after being visible, so repeated hides are ignored.
     */
    public void setPageVisibility(int pageNumber, boolean isVisible) {
        if (isVisible) {
            isPageVisible = true;
            for (MediaElement mData : mMediaElementList) {
                mData.setPageVisibilityToTheUser(true, pageNumber);
            }
            actionActivate();
            return;
        }
        if (!isPageVisible) {
            return;
        }
        isPageVisible = false;
        for (MediaElement mData : mMediaElementList) {
            mData.setPageVisibilityToTheUser(false, pageNumber);
        }
    }

    /**
     * Pause reaches every element without any visibility check, unlike resume.
     */
    public void onPause(int adapterPosition) {
        for (MediaElement el : mMediaElementList) {
            el.onPause(adapterPosition);
        }
    }

    /**
     * Resumes only while visible and after drawActiveData; elements get the unscaled viewport, as
     * in actionActivate, along with the position.
     */
    public void onResume(int position) {
        if (mDetailManager == null) {
            return;
        }
        if (!isPageVisible) {
            return;
        }
        Rect rect = mDetailManager.getCopyOfComputedViewport();
        getScaledRect(rect, mDetailManager.getScale());
        for (MediaElement mData : mMediaElementList) {
            mData.onResume(rect, position);
        }
    }

    /**
     * Collects left page data first and then right, tagging them 1 and 2; a null page is skipped.
     */
    private List<ActiveDataParent> getCurrentPageActiveDatas(Page left, Page right) {
        List<ActiveDataParent> currentPageData = new ArrayList<>();
        if (left != null) {
            getDataFromPage(currentPageData, left, 1);
        }
        if (right != null) {
            getDataFromPage(currentPageData, right, 2);
        }
        return currentPageData;
    }

    /**
     * Tags each item of the page's list in place with side, page number and index, then appends
     * the whole list; a page without active data or without a list adds nothing.
     */
    private void getDataFromPage(List<ActiveDataParent> currentPageData, Page page, int positionNumber) {
        ActiveData activeData = page.getActiveData();
        if (activeData != null) {
            List<ActiveDataParent> data = activeData.getList();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    ActiveDataParent el = data.get(i);
                    el.setPageIndex(positionNumber);
                    el.setPageNumber(page.getNumber());
                    el.setPositionInList(i);
                }
                currentPageData.addAll(data);
            }
        }
    }

    /**
     * Forwards destroy to every element; the list itself is kept.
     */
    public void onDestroy() {
        for (MediaElement el : mMediaElementList) {
            el.onDestroy();
        }
    }
}
