package com.jaltetix.utils.typeadapter;

import com.google.gson.GsonBuilder;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.designElements.plugins.shoutBox.ObservableArrayList;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.retrofit.PageDeserializer;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.models.jcsip.Magazine;
import com.jaltetix.models.jcsip.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * LibraryManager stores a downloading magazine as JSON and reads it back with its active elements
 * in their own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStorageTest {

    @Test
    public void storedMagazineComesBackWithItsActiveElements() {
        Magazine jcsipMagazine = new GsonBuilder().registerTypeAdapter(Page.class, new PageDeserializer()).create()
                .fromJson("{id:'7',width:'600',height:'800',lang_id:'1',pages:[{number:'1',active_data:{"
                        + "gallery:[{mode:1,images:[{title:'One'}]}],shout_box:[{id:'b',plugin_id:4,plugin_data:'{name:\"Talk\"}'}]}}]}",
                        Magazine.class);
        MagazineMobileFull magazine = MagazineMapper.fromMagazineJCSIPFull(jcsipMagazine, 0, null, null);
        ShoutBoxData shoutBox = (ShoutBoxData) magazine.getPages().get(0).getActiveData().getList().get(1);
        shoutBox.init();
        shoutBox.getShoutBoxMsgsList().add(new ShoutBoxMsg("Ann", "Hello"));

        LibraryManager.getInstance().storeMagazineInDownloadingList(magazine);
        List<ActiveDataParent> elements = LibraryManager.getInstance().loadDownloadingMagazines().get("7")
                .getPages().get(0).getActiveData().getList();

        assertEquals("One", ((GalleryActiveData) elements.get(0)).getGalleryImageData().get(0).getTitle());
        ShoutBoxData reloaded = (ShoutBoxData) elements.get(1);
        assertEquals("Talk", reloaded.getPluginDataObj().name);
        assertTrue(reloaded.getShoutBoxMsgsList() instanceof ObservableArrayList);
        assertEquals("Hello", reloaded.getShoutBoxMsgsList().get(0).getMessage());
    }
}
