/*
 * Checks that issue and category JSON, parsed with a Gson that uses the app's own
 * PageDeserializer, maps into the app's display models. The first test sends one issue through the
 * full mapper and then through the list mapper. It checks the caller's price and status, the image
 * URL settings, each kind of active data and the subscription package. The second test maps
 * category types, round-trips a top category through a Parcel, and maps explore tabs that reuse
 * the same issue JSON. Both tests share only the GSON instance and the MAGAZINE string.
 */
package com.jaltetix.mapper;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.data.category.TypesWithCategory;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData;
import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.data.magazinedata.activedata.plugins.RatingData;
import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.manager.apiconnectionmanager.retrofit.PageDeserializer;
import com.jaltetix.models.jcsip.CategoryType;
import com.jaltetix.models.jcsip.Magazine;
import com.jaltetix.models.jcsip.Page;
import com.jaltetix.models.jcsip.explore.ExploreTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MagazineMapperTest {

    /**
     * Page is built by PageDeserializer rather than by plain reflection; the fixture gives
     * active_data as an object on page 1 and as an empty array on page 2, and both must parse for
     * the tests to run.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Page.class, new PageDeserializer()).create();

    /**
     * Unquoted keys and single quotes are accepted by Gson's lenient string parsing. Some numbers
     * come as strings ('7', '600') and some as numbers (iap_price 2.5, plugin_id 4). Page 1 holds
     * one rating, one gallery and one hotspot; page 2 holds none.
     */
    private static final String MAGAZINE = "{id:'7',title:'Spring',width:'600',height:'800',lang_id:'1',iap_price:2.5,"
            + "img_base_url:'http://img/',img_url_patterns:{block_suffix:'b',tile_suffix_fixed:'t'},"
            + "iap_subscription_packages:[{id:'3',cycle:'1year',price:9.99,iap_product_id:'sub.year'}],"
            + "pages:[{number:'1',width:'600',height:'800',active_data:{"
            + "rating:[{id:'r1',plugin_id:4,plugin_data:'{}'}],"
            + "gallery:[{mode:2,slide_interval:'5',images:[{title:'One',url_struct:{server_url:'http://s/',file_type:'JPG',uid:'abcdef2'}}]}],"
            + "hotspot:[{shape:'rect',link:'http://x',url_struct:{server_url:'http://s/',file_type:'PNG',uid:'abcdef1'}}]}},"
            + "{number:'2',active_data:[]}]}";

    @Test
    public void magazineWithPagesTakesTheCallersPriceAndStatus() {
        Magazine jcsipMagazine = GSON.fromJson(MAGAZINE, Magazine.class);

        // The price 1.99 and status "paid" come from the caller, and the asserts show they replace
        // the issue's own iap_price of 2.5.
        MagazineMobileFull full = MagazineMapper.fromMagazineJCSIPFull(jcsipMagazine, 1.99, "paid", null);

        assertEquals(1.99, full.getMagazine().getInAppPrice(), 0);
        assertEquals("paid", full.getMagazine().getSubscriptionStatus());
        assertEquals("http://img/", full.getMagazine().getHrUrl().getBase());
        assertEquals("t", full.getMagazine().getHrUrl().getBlockSuffixFixed());
        // Elements come back as hotspot, gallery, rating, although the JSON lists rating first, so
        // the mapper sets this order and not the JSON.
        List<ActiveDataParent> elements = full.getPages().get(0).getActiveData().getList();
        assertEquals(3, elements.size());
        // As the expected string shows, the URL is server_url, then image/, then folders made from
        // the uid's first three and next three characters, then the uid and file type: abcdef1
        // with PNG becomes image/abc/def/abcdef1.PNG.
        assertEquals("http://s/image/abc/def/abcdef1.PNG", ((HotSpotActiveData) elements.get(0)).getParsedURL());
        GalleryActiveData gallery = (GalleryActiveData) elements.get(1);
        assertEquals("2", gallery.getMode());
        // getPath("_s") puts the suffix between the uid and the extension: abcdef2 becomes
        // abcdef2_s.JPG.
        assertEquals("http://s/image/abc/def/abcdef2_s.JPG", gallery.getGalleryImageData().get(0).getActiveDataUrl().getPath("_s"));
        // The numeric plugin_id 4 comes back as the string "4".
        assertEquals("4", ((RatingData) elements.get(2)).getPluginId());
        // An empty active_data array gives null, not an empty list, so callers must check for
        // null, as elements() in StubServerTest does.
        assertNull(full.getPages().get(1).getActiveData());

        // The list mapper also maps packages: iap_product_id becomes the product id and price
        // becomes the subscription price.
        SubscriptionPackage subscriptionPackage = MagazineMapper.fromMagazineJCSIP(Collections.singletonList(jcsipMagazine))
                .get(0).getIapSubscriptionPackages().get(0);
        assertEquals("sub.year", subscriptionPackage.getProductId());
        assertEquals(9.99, subscriptionPackage.getSubscriptionPrice(), 0);
    }

    @Test
    public void categoriesAndExploreTabsMapIntoTheNewsstandData() {
        List<CategoryType> categoryTypes = GSON.fromJson("[{id:1,category_images:{top_category:'T',sub_category:'S'},"
                + "categories:[{id:'10',key:'sport',name:'Sport',categories:[{id:'11',key:'golf',name:'Golf'}]}]}]",
                new TypeToken<List<CategoryType>>() {}.getType());

        TypesWithCategory types = TypesWithCategoryMapper.fromCategories(categoryTypes).get(0);

        assertEquals(1, types.getId());
        assertEquals("S", types.getCategoryImages().getSubCategory());
        // The parcel is rewound to position 0 before reading; without it, createFromParcel would
        // start reading at the end of what was written.
        Parcel parcel = Parcel.obtain();
        types.getTopCategories().get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TopCategory sport = TopCategory.CREATOR.createFromParcel(parcel);
        assertEquals("sport", sport.getKey());
        assertEquals("Golf", sport.getCategories().get(0).getName());

        List<ExploreTab> exploreTabs = GSON.fromJson("[{name:'Featured',magazines:[" + MAGAZINE + "]}]",
                new TypeToken<List<ExploreTab>>() {}.getType());
        // The tab name comes back upper-cased ("Featured" becomes "FEATURED"), and the mapper
        // needs a Context.
        TabWithMagazines tab = TabWithMagazinesMapper.fromExploreData(exploreTabs, RuntimeEnvironment.getApplication()).get(0);
        assertEquals("FEATURED", tab.getName());
        assertEquals("Spring", tab.getMagazines().get(0).getTitle());
    }
}
