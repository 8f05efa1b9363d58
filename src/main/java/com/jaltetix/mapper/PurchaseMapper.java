package com.jaltetix.mapper;

import com.jaltetix.data.inapppurchase.RegInAppPurchase;
import com.jaltetix.data.magazinedata.subscriptiondata.JaltetixPurchaseItemModel;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Mapper to build RegInAppPurchase object
 */

public class PurchaseMapper {

    private final static String YES = "yes";
    private final static String NO = "no";

    private PurchaseMapper() {

    }

    /**
     * Sandbox is always "no". Item id and type come from the item model, and the order data from
     * both arguments.
     */
    public static RegInAppPurchase fromPurchaseData(Purchase purchase, JaltetixPurchaseItemModel itemModel) {
        RegInAppPurchase inAppPurchase = new RegInAppPurchase();
        inAppPurchase.setItemId(itemModel.getItemId());
        inAppPurchase.setItemType(itemModel.getProductType());
        inAppPurchase.setItemId(itemModel.getItemId());
        inAppPurchase.setSandbox(NO);
        inAppPurchase.setOrderData(OrderDataMapper.fromPurchaseData(purchase, itemModel));
        return inAppPurchase;
    }

    /**
     * A null or empty list gives an empty list. Each purchase is paired with a freshly constructed
     * JaltetixPurchaseItemModel, so its item and price fields are whatever that model holds by
     * default.
     */
    public static List<RegInAppPurchase> fromPurchaseData(List<Purchase> purchases) {
        List<RegInAppPurchase> inAppPurchases = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(purchases)) {
            for (Purchase purchase : purchases) {
                inAppPurchases.add(fromPurchaseData(purchase, new JaltetixPurchaseItemModel()));
            }
        }
        return inAppPurchases;
    }


}
