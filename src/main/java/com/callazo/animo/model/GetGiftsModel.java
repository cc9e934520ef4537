/*
 * Records one gift: the gift, episode, title and transaction ids as longs, with a mobile number
 * and a type string.
 */
package com.callazo.animo.model;

public class GetGiftsModel {

    long giftId;
    long episodeId;
    long titleId;
    long transactionId;
    /**
     * The number is stored as the text given, with no formatting or checking here.
     */
    String mobileNumber;
    String type;

    public GetGiftsModel(long giftId, long episodeId, long titleId, long transactionId, String mobileNumber, String type) {
        this.giftId = giftId;
        this.episodeId = episodeId;
        this.titleId = titleId;
        this.transactionId = transactionId;
        this.mobileNumber = mobileNumber;
        this.type = type;
    }

    public long getGiftId() {
        return giftId;
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public long getTitleId() {
        return titleId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getType() {
        return type;
    }
}
