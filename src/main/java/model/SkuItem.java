package model;

/**
 * One Google Play product, kept in MainActivity.skuItems.
 */
public class SkuItem {
    /**
     * Product id as read from the server's list; BillingFragment looks up its billing details with
     * it.
     */
    public String skuId;
}
