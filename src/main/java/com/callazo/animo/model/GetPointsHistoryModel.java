/*
 * Holds one points history row: an amount, a coin count, an id, a creation time kept as a raw long
 * and a result code string.
 */
package com.callazo.animo.model;

public class GetPointsHistoryModel {

    int amount;
    int coin;
    int id;
    long dateCreated;
    /**
     * The result code is kept as text; nothing here interprets it.
     */
    String resultCode;

    public GetPointsHistoryModel(int amount, int coin, int id, long dateCreated, String resultCode) {
        this.amount = amount;
        this.coin = coin;
        this.id = id;
        this.dateCreated = dateCreated;
        this.resultCode = resultCode;
    }

    public int getAmount() {
        return amount;
    }

    public int getCoin() {
        return coin;
    }

    public int getId() {
        return id;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public String getResultCode() {
        return resultCode;
    }
}
