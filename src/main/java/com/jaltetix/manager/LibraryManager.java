/*
 * Tracks each magazine's library state (in library, downloading, downloaded) in a static in-memory
 * map and persists the downloaded and downloading data in shared preferences. Downloaded and
 * downloading magazines are stored as JSON maps from id to full magazine data under separate keys,
 * alongside a set of on-device ids and a map of download percentages. syncLibrary rebuilds the
 * in-memory states from the server list and then overlays the locally persisted states.
 * storeMagazineInDownloadingList, downloadComplete and deleteMagazine move a magazine between
 * states, and each one rewrites the matching stored map. The async methods run a load or delete on
 * a one-off background thread and post the result to a caller's Handler with one of the message
 * codes.
 */
package com.jaltetix.manager;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.designElements.plugins.shoutBox.ObservableList;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUserLibrary;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.models.jcsip.MagazineMetadata;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineStateEnum;
import com.jaltetix.utils.typeadapter.MagazineActiveDataTypeAdapter;
import com.jaltetix.utils.typeadapter.ObservableListTypeAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryManager {

    /**
     * Preference key for the set of ids of downloaded magazines.
     */
    private static final String ON_THIS_DEVICE_MAGAZINE_IDS = "ON_THIS_DEVICE_MAGAZINE_IDS";
    /**
     * Preference key for the JSON map from id to full data of downloaded magazines.
     */
    private static final String ON_THIS_DEVICE_MAGAZINE_MOBILE_FULL = "ON_THIS_DEVICE_MAGAZINE_MOBILE_FULL";
    /**
     * Preference key for the JSON map from id to full data of magazines still downloading.
     */
    private static final String IN_DOWNLOADING_STATE_MAGAZINES = "IN_DOWNLOADING_STATE_MAGAZINES";
    /**
     * Preference key for the JSON map from magazine id to download percent.
     */
    private static final String DOWNLOADING_PERCENT = "DOWNLOADING_PERCENT";
    /**
     * Gson with adapters for ActiveDataParent and ObservableList fields, used for every JSON read
     * and write in this class, including the percent map.
     */
    private final Gson activeDataGson;

    /**
     * Message codes: what values posted to the Handler by loadMagazineFromDeviceAsync,
     * removeMagazineFromDeviceAsync and loadOnThisDeviceAsync.
     */
    public static final int LOAD_ON_THIS_DEVICE_MAGAZINES = 1;
    public static final int REMOVED_MAGAZINE_ON_THIS_DEVICE = 2;
    public static final int LOAD_MAGAZINE_MOBILE_FULL = 3;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LibraryManager instance;

    private LibraryManager() {
        activeDataGson = createActiveDataSpecificGson();
    }

    /**
     * Static and concurrent, so every thread sees the same states. A missing id reads as
     * NOT_IN_LIBRARY.
     */
    private static Map<String, MagazineStateEnum> inLibraryItems = new ConcurrentHashMap<>();

    public static LibraryManager getInstance() {
        if (instance == null) {
            synchronized (LibraryManager.class) {
                if (instance == null) {
                    instance = new LibraryManager();
                }
            }
        }
        return instance;
    }

    public MagazineStateEnum getMagazineState(String id) {
        return inLibraryItems.containsKey(id) ? inLibraryItems.get(id) : MagazineStateEnum.NOT_IN_LIBRARY;
    }

    /**
     * @param id the id of the magazine
     * @return the previous state of the magazine, or null if it had none
     */
    public MagazineStateEnum addItemInLibrary(String id) {
        return inLibraryItems.put(id, MagazineStateEnum.IN_LIBRARY);
    }

    public MagazineStateEnum updateMagazineState(String id, MagazineStateEnum magazineStateEnum) {
        return inLibraryItems.put(id, magazineStateEnum);
    }

    /**
     * Undoes one step by state and returns the state held before, or NOT_IN_LIBRARY when the id is
     * unknown. IN_LIBRARY removes the entry entirely. DOWNLOADING stops the loader, deletes
     * resources, drops the id from the downloading map, resets its percent to 0 and removes the
     * entry. DOWNLOADED removes the cached data and device id, resets the percent and demotes the
     * entry to IN_LIBRARY. For example, deleting a DOWNLOADED magazine returns DOWNLOADED and
     * leaves it IN_LIBRARY. A state not matched by a case also returns NOT_IN_LIBRARY, with the
     * entry left unchanged.
     */
    public MagazineStateEnum deleteMagazine(String id) {
        if (inLibraryItems.containsKey(id)) {
            MagazineStateEnum magazineState = inLibraryItems.get(id);
            switch (magazineState) {
                case IN_LIBRARY:
                    return inLibraryItems.remove(id);
                case DOWNLOADING:
                    ContentLoader.stop(id);
                    clearMagazineResources(id);
                    // Passes a freshly loaded map because removeMagazineInDownloadingList writes
                    // back whatever map it receives.
                    removeMagazineInDownloadingList(loadDownloadingMagazines(), id);
                    // Storing 0 keeps the id in the percent map rather than removing it.
                    storeMagazineDownloadPercent(id, 0);
                    return inLibraryItems.remove(id);
                case DOWNLOADED:
                    removeMagazineFromCache(id);
                    removeMagazineIdFromThisDeviceList(id);
                    storeMagazineDownloadPercent(id, 0);
                    return inLibraryItems.put(id, MagazineStateEnum.IN_LIBRARY);
            }
        }

        return MagazineStateEnum.NOT_IN_LIBRARY;
    }

    private void removeMagazineIdFromThisDeviceList(String id) {
        Set<String> magazineIds = getOnThisDeviceIds();
        magazineIds.remove(id);
        // storeStringSet only adds to the stored set, so the smaller set is written as it is.
        SharedPreferenceUtils.getPreferences(JaltetixApplication.getContext()).edit()
                .putStringSet(ON_THIS_DEVICE_MAGAZINE_IDS, magazineIds).apply();
    }

    /**
     * Empties the in-memory states, blanks all four stored values, which the loaders then read as
     * empty collections, and then runs the resource cleanup.
     */
    public void clearAllData() {
        inLibraryItems.clear();
        SharedPreferenceUtils.storeMagazinesOnThisDevice(ON_THIS_DEVICE_MAGAZINE_IDS, "");
        SharedPreferenceUtils.storeMagazinesOnThisDevice(ON_THIS_DEVICE_MAGAZINE_MOBILE_FULL, "");
        SharedPreferenceUtils.storeMagazinesOnThisDevice(IN_DOWNLOADING_STATE_MAGAZINES, "");
        SharedPreferenceUtils.storeMagazinesOnThisDevice(DOWNLOADING_PERCENT, "");
        cleanupResourcesWhenApplicationOpened();
    }

    /**
     * Fetches the first page of the user's library, offset 0 up to LIBRARY_MAGAZINE_LIMIT items.
     * Ids already on the device get DOWNLOADED and the rest IN_LIBRARY. In-memory entries missing
     * from the server list are kept, not removed.
     */
    public void syncLibrary() {
        JCSIPApi.getJcsipEndpoints().fetchUserLibrary(0, JaltetixConsts.LIBRARY_MAGAZINE_LIMIT)
                .enqueue(new Callback<ResponseUserLibrary>() {
                    @Override
                    public void onResponse(Call<ResponseUserLibrary> call, Response<ResponseUserLibrary> response) {
                        if (HttpValidator.validateResponse(response)) {
                            if (response.body().data != null) {
                                Set<String> magazineIds = getOnThisDeviceIds();
                                for (MagazineMetadata item : response.body().data) {
                                    MagazineStateEnum magazineState = magazineIds.contains(item.id)
                                            ? MagazineStateEnum.DOWNLOADED
                                            : MagazineStateEnum.IN_LIBRARY;
                                    inLibraryItems.put(item.id, magazineState);
                                }
                            }
                        }
                        // Runs after the server loop so that locally persisted DOWNLOADED and
                        // DOWNLOADING states override the server's IN_LIBRARY. The resource
                        // cleanup runs only on this path, not in onFailure.
                        LibraryManager.this.syncDownloadedMagazineStatuses();
                        LibraryManager.this.cleanupResourcesWhenApplicationOpened();
                    }

                    @Override
                    public void onFailure(Call<ResponseUserLibrary> call, Throwable t) {
                        LogUtils.e("Magazine update filed " + t.getMessage());
                        LibraryManager.this.syncDownloadedMagazineStatuses();
                    }
                });
    }

    private void cleanupResourcesWhenApplicationOpened() {
        MagazineResourceManager.getInstance().cleanupUnusableResources();
    }

    /**
     * The downloading loop runs second, so an id present in both stored maps ends up DOWNLOADING.
     */
    private void syncDownloadedMagazineStatuses() {
        for (String id : loadOnThisDevice().keySet()) {
            inLibraryItems.put(id, MagazineStateEnum.DOWNLOADED);
        }
        for (String id : loadDownloadingMagazines().keySet()) {
            inLibraryItems.put(id, MagazineStateEnum.DOWNLOADING);
        }
    }

    public Map<String, MagazineMobileFull> loadOnThisDevice() {
        return loadMagazineMobileFull(ON_THIS_DEVICE_MAGAZINE_MOBILE_FULL);
    }

    public Map<String, MagazineMobileFull> loadDownloadingMagazines() {
        return loadMagazineMobileFull(IN_DOWNLOADING_STATE_MAGAZINES);
    }

    private Gson createActiveDataSpecificGson() {
        return new GsonBuilder()
                .registerTypeAdapter(ActiveDataParent.class, new MagazineActiveDataTypeAdapter())
                .registerTypeAdapter(ObservableList.class, new ObservableListTypeAdapter())
                .create();
    }

    /**
     * Each call builds a single-thread executor. shutdown lets the queued task finish and then
     * releases the thread. The posted obj is null when the id is not in the downloaded map.
     */
    public void loadOnThisDeviceAsync(String id, Handler libraryActivityHandler) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            MagazineMobileFull magazineMobileFull = loadOnThisDevice(id);
            libraryActivityHandler
                    .obtainMessage(LOAD_MAGAZINE_MOBILE_FULL, magazineMobileFull)
                    .sendToTarget();
        });
        executor.shutdown();
    }

    /**
     * Deserializes the whole downloaded map to look up one id.
     */
    public MagazineMobileFull loadOnThisDevice(String id) {
        return loadOnThisDevice().get(id);
    }

    /**
     * Resources are deleted and the map rewritten only when the id was actually cached.
     */
    private void removeMagazineFromCache(String id) {
        Map<String, MagazineMobileFull> onThisDeviceCache = loadOnThisDevice();
        MagazineMobileFull removedMag = onThisDeviceCache.remove(id);
        if (removedMag != null) {
            clearMagazineResources(id);
            SharedPreferenceUtils.storeMagazinesOnThisDevice(
                    ON_THIS_DEVICE_MAGAZINE_MOBILE_FULL, activeDataGson.toJson(onThisDeviceCache));
        }
    }

    /**
     * Adds to the set loaded from preferences, then persists it. Adding an id already present
     * changes nothing.
     */
    private void storeMagazineIdOnThisDeviceList(String id) {
        Set<String> magazineIds = getOnThisDeviceIds();
        magazineIds.add(id);
        SharedPreferenceUtils.storeStringSet(ON_THIS_DEVICE_MAGAZINE_IDS, magazineIds);
    }

    /**
     * Never null: with nothing stored, a new empty set is returned, which callers may mutate
     * before persisting.
     */
    @NonNull
    public Set<String> getOnThisDeviceIds() {
        HashSet<String> objectStringSet = SharedPreferenceUtils.loadStringSet(ON_THIS_DEVICE_MAGAZINE_IDS);
        return objectStringSet != null ? objectStringSet : new HashSet<>();
    }

    /**
     * Read-modify-write of the whole JSON map under the key. An entry with the same magazine id is
     * overwritten, so storing twice keeps one entry.
     */
    private void storeMagazineMobileFull(MagazineMobileFull magazine, String key) {
        Map<String, MagazineMobileFull> mobileFullMagazineMap = loadMagazineMobileFull(key);
        String magazineId = magazine.getMagazine().getId();
        mobileFullMagazineMap.put(magazineId, magazine);
        SharedPreferenceUtils.storeMagazinesOnThisDevice(key, activeDataGson.toJson(mobileFullMagazineMap));
    }

    /**
     * A missing or blank stored string yields a new mutable HashMap, so callers can always put
     * into the result.
     */
    @NonNull
    private Map<String, MagazineMobileFull> loadMagazineMobileFull(String key) {
        String fromJSON = SharedPreferenceUtils.loadMagazinesOnThisDevice(key);
        if (StringUtils.isNoneBlank(fromJSON)) {
            Type type = new TypeToken<Map<String, MagazineMobileFull>>() {
            }.getType();
            return activeDataGson.fromJson(fromJSON, type);
        } else {
            return new HashMap<>();
        }
    }

    private void clearMagazineResources(String magazineUUID) {
        MagazineResourceManager.getInstance().removeResources(magazineUUID);
    }

    public void loadMagazineFromDeviceAsync(Handler libraryActivityHandler) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()
                -> libraryActivityHandler
                .obtainMessage(LOAD_ON_THIS_DEVICE_MAGAZINES, loadOnThisDevice())
                .sendToTarget());
        executor.shutdown();
    }

    /**
     * Runs deleteMagazine off the caller's thread and posts only the message code; the returned
     * previous state is discarded.
     */
    public void removeMagazineFromDeviceAsync(String id, Handler libraryActivityHandler) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            deleteMagazine(id);
            libraryActivityHandler.obtainMessage(REMOVED_MAGAZINE_ON_THIS_DEVICE)
                    .sendToTarget();
        });
        executor.shutdown();
    }

    /**
     * True for any state other than DOWNLOADED or DOWNLOADING, for example IN_LIBRARY or
     * NOT_IN_LIBRARY.
     */
    public boolean isNotLibraryInDownloadState(final String magazineId) {
        return !isLibraryInDownloadAnymore(magazineId);
    }

    /**
     * True when the magazine is DOWNLOADED or DOWNLOADING.
     */
    public boolean isLibraryInDownloadAnymore(final String magazineId) {
        return getMagazineState(magazineId) == MagazineStateEnum.DOWNLOADED ||
                getMagazineState(magazineId) == MagazineStateEnum.DOWNLOADING;
    }

    /**
     * @return true if the magazine state is DOWNLOADING
     */
    public boolean isLibraryInDownloadState(String magazineId) {
        return getMagazineState(magazineId) == MagazineStateEnum.DOWNLOADING;
    }

    /**
     * A null magazine is ignored. The full data is persisted under the downloading key before the
     * in-memory state becomes DOWNLOADING.
     */
    public void storeMagazineInDownloadingList(MagazineMobileFull magazine) {
        if (magazine != null) {
            storeMagazineMobileFull(magazine, IN_DOWNLOADING_STATE_MAGAZINES);
            String magazineId = magazine.getMagazine().getId();
            updateMagazineState(magazineId, MagazineStateEnum.DOWNLOADING);
        }
    }

    /**
     * Order: move the full data to the downloaded map, record the id, then set DOWNLOADED. If the
     * id was not in the downloading map, the move is skipped but the id is still recorded and the
     * state still set.
     */
    public void downloadComplete(String id) {
        moveFromDownloadingStateToDownloadComplete(id);
        storeMagazineIdOnThisDeviceList(id);
        updateMagazineState(id, MagazineStateEnum.DOWNLOADED);
    }

    /**
     * Adds the data to the downloaded map before dropping it from the downloading map.
     */
    private void moveFromDownloadingStateToDownloadComplete(String id) {
        Map<String, MagazineMobileFull> magazinesMobileFull = loadMagazineMobileFull(IN_DOWNLOADING_STATE_MAGAZINES);
        MagazineMobileFull mobileFull = magazinesMobileFull.get(id);
        if (mobileFull != null) {
            storeMagazineMobileFull(mobileFull, ON_THIS_DEVICE_MAGAZINE_MOBILE_FULL);
            removeMagazineInDownloadingList(magazinesMobileFull, id);
        }
    }

    /**
     * Mutates the given map and writes all of it back, so callers must pass a map loaded from the
     * downloading key.
     */
    private void removeMagazineInDownloadingList(Map<String, MagazineMobileFull> magazines, String id) {
        magazines.remove(id);
        SharedPreferenceUtils.storeMagazinesOnThisDevice(IN_DOWNLOADING_STATE_MAGAZINES, activeDataGson.toJson(magazines));
    }

    /**
     * Read-modify-write of the percent map. For example, storing ("a", 40) over {"b":100} writes
     * {"b":100,"a":40}, and a repeated id overwrites its old value.
     */
    public void storeMagazineDownloadPercent(String magazineId, int percent) {
        Map<String, Integer> dataMap = loadMagazineDownloadPercent();
        dataMap.put(magazineId, percent);
        SharedPreferenceUtils.storeMagazinesDownloadPercentData(DOWNLOADING_PERCENT, activeDataGson.toJson(dataMap));
    }

    /**
     * A missing or blank stored value yields an empty mutable map.
     */
    public Map<String, Integer> loadMagazineDownloadPercent() {
        String fromJSON = SharedPreferenceUtils.loadMagazinesDownloadPercentData(DOWNLOADING_PERCENT);
        if (StringUtils.isNoneBlank(fromJSON)) {
            Type type = new TypeToken<Map<String, Integer>>() {
            }.getType();
            return activeDataGson.fromJson(fromJSON, type);
        } else {
            return new HashMap<>();
        }
    }
}
