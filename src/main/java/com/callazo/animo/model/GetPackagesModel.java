/*
 * Describes one package entry: asset and parent asset ids, a row id, a transaction id, paid and
 * free coin counts, and asset type, purchase type and status strings. All nine values come from
 * the constructor and are only read back through getters.
 */
package com.callazo.animo.model;

public class GetPackagesModel {

    int assetId;
    int freeCoins;
    int id;
    int parentAssetId;
    /**
     * transactionId and coins are longs while the other numbers are ints, so they can hold values
     * beyond the int range.
     */
    long transactionId;
    long coins;
    String assetType;
    String purchaseType;
    String status;

    public GetPackagesModel(int assetId, int freeCoins, int id, int parentAssetId, long transactionId, long coins, String assetType, String purchaseType, String status) {
        this.assetId = assetId;
        this.freeCoins = freeCoins;
        this.id = id;
        this.parentAssetId = parentAssetId;
        this.transactionId = transactionId;
        this.coins = coins;
        this.assetType = assetType;
        this.purchaseType = purchaseType;
        this.status = status;
    }

    public int getAssetId() {
        return assetId;
    }

    public int getFreeCoins() {
        return freeCoins;
    }

    public int getId() {
        return id;
    }

    public int getParentAssetId() {
        return parentAssetId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public long getCoins() {
        return coins;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getStatus() {
        return status;
    }
}
