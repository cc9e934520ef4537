/*
 * Stand-in for the Liferay Mobile SDK's ContactService (portal API v6.2): the methods the app calls, each
 * invoking /contact/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.contact;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONObject;

public class ContactService extends BaseService {

    public ContactService(Session session) {
        super(session);
    }

    public JSONObject getContact(long contactId) throws Exception {
        return (JSONObject) invoke("/contact/get-contact", "contactId", contactId);
    }
}
