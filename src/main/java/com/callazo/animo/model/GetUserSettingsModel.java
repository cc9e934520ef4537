/*
 * Holds a user's coin, points and carrier settings. Its fields are private ints with no setters,
 * so an instance cannot change after construction.
 */
package com.callazo.animo.model;

public class GetUserSettingsModel {

    private int comicsCoins;
    private int freeCoins;
    private int id;
    private int points;
    private int purchasedCoin;
    /**
     * Stored as the int given; no mapping to a named carrier happens here.
     */
    private int telcoCarrier;
    private int userId;

    public GetUserSettingsModel(int comicsCoins, int freeCoins, int id, int points, int purchasedCoin, int telcoCarrier, int userId) {
        this.comicsCoins = comicsCoins;
        this.freeCoins = freeCoins;
        this.id = id;
        this.points = points;
        this.purchasedCoin = purchasedCoin;
        this.telcoCarrier = telcoCarrier;
        this.userId = userId;
    }

    public int getComicsCoins() {
        return comicsCoins;
    }

    public int getFreeCoins() {
        return freeCoins;
    }

    public int getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public int getPurchasedCoin() {
        return purchasedCoin;
    }

    public int getTelcoCarrier() {
        return telcoCarrier;
    }

    public int getUserId() {
        return userId;
    }
}
