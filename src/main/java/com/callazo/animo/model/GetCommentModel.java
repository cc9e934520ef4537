/*
 * Holds one comment's body, the author's username and its modification time, all fixed by the
 * constructor.
 */
package com.callazo.animo.model;

public class GetCommentModel {

    /**
     * Kept as the raw long it was given; no unit conversion happens here.
     */
    long modifiedDate;
    String body;
    String username;

    public GetCommentModel(long modifiedDate, String body, String username) {
        this.modifiedDate = modifiedDate;
        this.body = body;
        this.username = username;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public String getBody() {
        return body;
    }

    public String getUsername() {
        return username;
    }
}
