/*
 * Builds the ordered list of resource URLs to fetch for one magazine issue. The static entry point
 * creates a helper whose constructor decides whether the issue runs in preview mode.
 * loadMagazineResURLs then calls configPreviewPages to fill the shared pages list, which every URL
 * generator reads. URLs are emitted so the first two first-layer images and the first two
 * thumbnails come before everything else. The remaining first-layer images and thumbnails follow,
 * then active-data media (video, gallery, sound, thumbnails), and finally the zoom-layer tiles.
 */
package com.jaltetix.contentLoader;

import android.support.v4.util.Pair;

import com.jaltetix.constants.ActiveDataType;
import com.jaltetix.constants.Paths;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.activedata.ActiveData;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData;
import com.jaltetix.data.magazinedata.activedata.GalleryImageData;
import com.jaltetix.data.magazinedata.activedata.VideoActiveData;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.designElements.media.AudioElement;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.MagazineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ResourcePathsHelper {

    private static final String AMPERSAND = "&";
    /**
     * Suffix passed to each gallery image's getPath, so galleries load their scaled-down variant.
     */
    public static String GALLERY_SCALE_DOWN_PREFIX = "_3";
    //for preview
    private boolean isPreview;
    /**
     * Page positions shown in preview. Index 1 and the last element bound the preview page range,
     * so in preview this needs at least two entries.
     */
    private List<Integer> mPreviewPagePositions;

    private MagazineMobileFull mMagazineMobileFull;
    /**
     * If this issue is preview mode, it will store the pages that are shown for preview otherwise
     * it will store all pages which returned by getPages
     */
    private List<Page> pages;

    /**
     * Private: instances are only created through getAllMagazineResURLs, so each helper serves a
     * single URL collection.
     */
    private ResourcePathsHelper(MagazineMobileFull magazineMobileFull) {
        mMagazineMobileFull = magazineMobileFull;
        initPreviewDetails(magazineMobileFull.getMagazine());
    }

    /**
     * Initialize details to identify preview pages
     */
    private void initPreviewDetails(Magazine magazine) {
        mPreviewPagePositions = MagazineUtils.getPreviewPagePositions(magazine.getPreviewPages());
        Set<String> issuesIds = MagazineResInfo.getInstance().getBoughtIds();
        // isPreview stays false unless MagazineUtils.isIssuePayable reports true for this magazine
        // given the bought issue ids.
        if (MagazineUtils.isIssuePayable(magazine, issuesIds)) {
            isPreview = true;
        }
    }

    /**
     * Return all resources for this issue
     */
    static List<String> getAllMagazineResURLs(MagazineMobileFull magazineMobileFull) {
        return new ResourcePathsHelper(magazineMobileFull).loadMagazineResURLs();
    }

    /**
     * Collect the urls of all resources of this issue
     */
    private List<String> loadMagazineResURLs() {
        // Must run first: every generator below iterates pages, which is null until this call
        // assigns it.
        configPreviewPages();
        List<String> allMagazineUrls = new ArrayList<>();
        Magazine magazine = mMagazineMobileFull.getMagazine();
        Pair<List<String>, List<String>> thumbnailPaths = getThumbnailPaths(magazine);
        Pair<List, List> firstLayerPaths = getFirstLayerPaths(magazine);
        //first loaded urls should be placed first
        allMagazineUrls.addAll(firstLayerPaths.first);
        allMagazineUrls.addAll(thumbnailPaths.first);

        // After the two leading groups, the rest of the first layer and then the rest of the
        // thumbnails.
        allMagazineUrls.addAll(firstLayerPaths.second);
        allMagazineUrls.addAll(thumbnailPaths.second);
        // Active-data media is queued before zoom tiles, so the heavy tile set is fetched last.
        allMagazineUrls.addAll(loadCurrentPageActiveDataResURL());
        allMagazineUrls.addAll(loadZoomLayerTileUrls(magazine));
        return allMagazineUrls;
    }

    /**
     * Creates urls for thumbnail initial layer
     *
     * @return firstPaths (first page and first thumbnails) and secondPaths
     */
    private Pair<List<String>, List<String>> getThumbnailPaths(Magazine magazine) {
        List<String> paths = new ArrayList<>();
        if (isPreview) {
            // In preview the loop bound is one less than the preview page count.
            paths.addAll(loadThumbnailUrls(magazine.getId(), pages.size() - 1));
        } else {
            paths.addAll(loadThumbnailUrls(magazine.getId(), pages.size()));
        }
        List<String> firstPaths = new ArrayList<>();
        List<String> secondPaths = new ArrayList<>();
        // Splits off the first two URLs. For example, 5 URLs give 2 first and 3 second; 2 or fewer
        // all go first and second stays empty.
        if (paths.size() > 2) {
            firstPaths = paths.subList(0, 2);
            secondPaths = paths.subList(2, paths.size());
        } else {
            firstPaths = new ArrayList<>(paths);
        }
        return Pair.create(firstPaths, secondPaths);
    }

    /**
     * Creates urls for first layer
     *
     * @return firstPaths and secondPaths
     */
    private Pair<List, List> getFirstLayerPaths(Magazine magazine) {
        List<String> paths = new ArrayList<>();
        // Single-page mode splits each page into height blocks; otherwise one full image per page.
        if (MagazineUtils.isSinglePageMode(magazine)) {
            paths.addAll(loadSinglePageBlockUrls(magazine, magazine.getHeight()));
        } else {
            paths.addAll(loadPageFullUrls(magazine, pages));
        }
        List<String> firstPaths = new ArrayList<>();
        List<String> secondPaths = new ArrayList<>();
        if (paths.size() > 2) {
            firstPaths = paths.subList(0, 2);
            secondPaths = paths.subList(2, paths.size());
        } else {
            firstPaths = new ArrayList<>(paths);
        }
        return Pair.create(firstPaths, secondPaths);
    }

    private void configPreviewPages() {
        //page list can be modified in case if this a preview issue
        if (isPreview && mPreviewPagePositions != null) {
            // Preview keeps the cover (index 0) plus the contiguous pages from position index 1
            // through the last position inclusive. For example, positions [0,4,5,6] give pages 0,
            // 4, 5 and 6.
            int positionLastPage = mPreviewPagePositions.size() - 1;
            pages = new ArrayList<>();
            pages.add(mMagazineMobileFull.getPages().get(0));
            pages.addAll(mMagazineMobileFull.getPages().subList(mPreviewPagePositions.get(1), mPreviewPagePositions.get(positionLastPage) + 1));
        } else {
            // Not in preview, or no positions known: uses the list returned by getPages directly.
            pages = mMagazineMobileFull.getPages();
        }
    }

    /**
     * This method will generate for all thumbnail urls
     *
     * @param magId
     * @param maxPageCount
     */
    private List<String> loadThumbnailUrls(String magId, int maxPageCount) {
        List<String> thumbnailsUrls = new ArrayList<>();
        String imageHost = Paths.PAGE_THUMBNAIL_LIST;
        // Each URL is PAGE_THUMBNAIL_LIST + magId + these fragments, requesting one 400-high
        // thumbnail starting at page i.
        String str1 = "&height=400&start=";
        String str2 = "&num=1";

        int firstPageIndex = 0;
        // In preview the cover thumbnail (start=0) is added first, then the loop starts at the
        // first preview position.
        if (isPreview && mPreviewPagePositions != null) {
            firstPageIndex = mPreviewPagePositions.get(1); // in preview we should ignore the cover
            //add magazine cover
            thumbnailsUrls.add(imageHost + magId + str1 + "0" + str2);
        }
        // one thumbnail for every second page
        for (int i = firstPageIndex; i < maxPageCount; i++) {
            thumbnailsUrls.add(imageHost + magId + str1 + i + str2);
            // This second increment makes the loop step by two. For example, start 0 with
            // maxPageCount 5 gives starts 0, 2 and 4: three URLs.
            i++;
        }
        return thumbnailsUrls;
    }

    /**
     * Generate full page urls for first layer, used when the issue is not in single page mode
     */
    private List<String> loadPageFullUrls(Magazine magazine, List<Page> pages) {
        List<String> fullUrls = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            // The page number is the index within pages, which in preview is the filtered list.
            // Full images use the L2 type and are versioned by the magazine's last-modified time.
            fullUrls.add(new DetailData(magazine.getHrUrl())
                    .setPageNumber(i)
                    .setType(pages.get(i).getL2Type())
                    .build(String.valueOf(magazine.getLastModified())));
        }
        return fullUrls;
    }

    /**
     * Load url for page blocks in single page mode, so every page is loaded in multiple blocks
     */
    private List<String> loadSinglePageBlockUrls(Magazine magazine, int magazineHeight) {
        List<String> blockUrls = new ArrayList<>();
        for (int pageNumber = 0; pageNumber < pages.size(); pageNumber++) {
            Page page = pages.get(pageNumber);
            // A page height of 0 falls back to the magazine height, which yields exactly one
            // block.
            int reqHeight = page.getHeight() != 0 ? page.getHeight() : magazineHeight;

            // Block count is ceil(pageHeight / magazineHeight). For example, a 2500-high page in a
            // 1000-high magazine needs blocks 0, 1 and 2.
            int maxNum = (int) Math.ceil((float) reqHeight / (float) magazineHeight);
            for (int blockNumber = 0; blockNumber < maxNum; blockNumber++) {
                // Blocks use the page's L1 type, unlike full pages and tiles, which use L2.
                blockUrls.add(new DetailData(magazine.getHrUrl())
                        .setPageNumber(pageNumber)
                        .setType(page.getL1Type())
                        .setBlockNumber(blockNumber)
                        .build(String.valueOf(magazine.getLastModified())));
            }
        }
        return blockUrls;
    }

    /**
     * Load urls for zoom layer tiles
     */
    private List<String> loadZoomLayerTileUrls(Magazine magazine) {
        List<String> urls = new ArrayList<>();
        for (int pageNumber = 0; pageNumber < pages.size(); pageNumber++) {
            Page page = pages.get(pageNumber);
            // imageWidth is the page width and imageHeight is the page's L2 width. newHeight
            // scales the base height by L2 width / page width.
            double imageWidth = (page.getWidth());
            double imageHeight = page.getL2Width();

            // The base height is the page's own height in single-page mode, and the magazine
            // height otherwise.
            int multipliedHeight = MagazineUtils.isSinglePageMode(magazine) ? page.getHeight() : magazine.getHeight();
            double magazineHeight = multipliedHeight;
            magazineHeight /= imageWidth;
            double newHeight = magazineHeight * imageHeight;
            // rows counts tiles across (L2 width / Z2 tile width) and cols counts tiles down; the
            // loops below use them in that sense. For example, width 1000, L2 width 2000, height
            // 1500 and 512x512 tiles give newHeight 3000, rows 4, cols 6, so 24 tiles.
            int rows = (int) Math.ceil(imageHeight / (double) magazine.getZ2TileWidth());
            // newHeight is truncated to an int before dividing by the tile height.
            int cols = (int) Math.ceil((double) (int) newHeight / (double) magazine.getZ2TileHeight());
            for (int row = 0; row < cols; row++) {
                for (int col = 0; col < rows; col++) {
                    // Tile URLs are versioned by the page's own mod time rather than the
                    // magazine's last-modified time.
                    String url = new DetailData(magazine.getHrUrl(), true)
                            .setPageNumber(pageNumber)
                            .setTileXY(col, row)
                            .setType(page.getL2Type())
                            .build(String.valueOf(page.getModTime()));
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    /**
     * Walks each page in order and skips pages with no ActiveData or a null list. It appends media
     * URLs according to each entry's type.
     */
    private List<String> loadCurrentPageActiveDataResURL() {
        ArrayList<String> urls = new ArrayList<>();
        for (int pageNumber = 0; pageNumber < pages.size(); pageNumber++) {
            ActiveData activeData = pages.get(pageNumber).getActiveData();
            if (activeData != null) {
                List<ActiveDataParent> activeDataParentList = activeData.getList();
                if (activeDataParentList != null)
                    for (int adNumber = 0; adNumber < activeDataParentList.size(); adNumber++) {
                        ActiveDataParent activeDataParent = activeDataParentList.get(adNumber);
                        // VIDEO is handled as video, VIMEO and YOUTUBE as a plain thumbnail, GALLERY
                        // as a gallery and SOUND as audio. Other types add nothing.
                        switch (activeDataParent.getActiveDataType()) {
                            case ActiveDataType.VIDEO:
                                createVideoUrls(activeDataParent, urls);
                                break;
                            case ActiveDataType.VIMEO:
                            case ActiveDataType.YOUTUBE:
                                addThumbnailUrl(activeDataParent, urls);
                                break;
                            case ActiveDataType.GALLERY:
                                createGalleryUrls(activeDataParent, urls);
                                break;
                            case ActiveDataType.SOUND:
                                createSoundPlayerUrls(activeDataParent, urls);
                                break;
                            default:
                                break;
                        }
                    }
            }
        }
        return urls;
    }

    private void createGalleryUrls(ActiveDataParent activeDataParent, List<String> urls) {
        // The cast relies on the GALLERY type always carrying a GalleryActiveData. Images with no
        // active-data URL are skipped.
        List<GalleryImageData> imageList = ((GalleryActiveData) activeDataParent).getGalleryImageData();
        for (GalleryImageData data : imageList) {
            if (data.getActiveDataUrl() != null) {
                urls.add(data.getActiveDataUrl().getPath(GALLERY_SCALE_DOWN_PREFIX));
            }
        }
    }

    private void createVideoUrls(ActiveDataParent activeDataParent, List<String> urls) {
        VideoActiveData videoActiveData = (VideoActiveData) activeDataParent;
        // The thumbnail is added before the parsed video URL.
        addThumbnailUrl(activeDataParent, urls);
        urls.add(videoActiveData.getParsedURL());
    }

    private void createSoundPlayerUrls(ActiveDataParent activeDataParent, List<String> urls) {
        // The cast relies on the SOUND type always being an AudioElement. Only its stream URL is
        // queued.
        AudioElement audioElement = (AudioElement) activeDataParent;
        urls.add(audioElement.getStreamUrl());
    }

    private void addThumbnailUrl(ActiveDataParent activeDataParent, List<String> urls) {
        //add default thumbnails
        urls.add(activeDataParent.getThumbnailURL());

    }
}
