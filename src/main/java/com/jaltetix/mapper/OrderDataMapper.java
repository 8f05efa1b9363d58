/*
 * Builds OrderData objects from billing Purchase values in two forms. A full order for a new
 * purchase also needs the item model for currency and amount. A reduced restore record holds only
 * product id, token and purchase time.
 */
package com.jaltetix.mapper;

import com.jaltetix.data.inapppurchase.OrderData;
import com.jaltetix.data.magazinedata.subscriptiondata.JaltetixPurchaseItemModel;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper to build OrderData object
 */

public class OrderDataMapper {

    private OrderDataMapper() {

    }

    public static OrderData fromPurchaseData(Purchase purchase, JaltetixPurchaseItemModel itemModel) {
        OrderData orderData = new OrderData();
        orderData.setProductId(purchase.getSku());
        orderData.setPurchaseToken(purchase.getToken());
        orderData.setOrderId(purchase.getOrderId());
        // The long timestamp becomes its decimal string, e.g. 1500000000000 becomes
        // "1500000000000".
        orderData.setPurchaseTime(Long.toString(purchase.getPurchaseTime()));
        orderData.setCurrency(itemModel.getCurrency());
        orderData.setPurchasedAmount(itemModel.getPurchaseAmount());
        return orderData;
    }

    /**
     * Keeps the input order, with one entry per purchase. An empty list gives an empty list, and a
     * null list throws NullPointerException in the loop.
     */
    public static List<OrderData> fromPurchasesGetRestoreData(List<Purchase> purchases) {
        List<OrderData> orderDataList = new ArrayList<>();
        for (Purchase purchase : purchases) {
            orderDataList.add(fromPurchaseGetRestoreData(purchase));
        }
        return orderDataList;
    }

    public static OrderData fromPurchaseGetRestoreData(Purchase purchase) {
        OrderData orderData = new OrderData();
        orderData.setProductId(purchase.getSku());
        orderData.setPurchaseToken(purchase.getToken());
        orderData.setPurchaseTime(Long.toString(purchase.getPurchaseTime()));
        return orderData;
    }
}
