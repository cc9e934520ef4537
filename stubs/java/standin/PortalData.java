/*
 * Stand-in for the data and logic behind the portal's JSON web services (titles, episodes,
 * comments, likes, users, billing...): the seed data of stubs/data/portal.json, read at the first
 * call and then kept and changed in memory. Billing answers unpaid: a paid episode is open only
 * after a purchase that a test records with recordPurchase. SMS the portal would send are printed.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PortalData {

    private static final Random RANDOM = new Random();
    private static JSONObject db;

    private PortalData() {
    }

    /** Records that a user has bought an episode; nothing in the app's flows calls it. */
    public static synchronized void recordPurchase(long userId, int episodeId) throws Exception {
        JSONObject episode = one("episodes", "episodeId", episodeId);
        db().getJSONArray("purchases").put(new JSONObject().put("id", nextId("purchases", "id")).put("userId", userId)
                .put("assetId", episodeId).put("parentAssetId", episode.getLong("titleId")).put("assetType", "EPISODE")
                .put("purchaseType", "COINS").put("status", "SUCCESS").put("coins", price(episode.getLong("titleId")))
                .put("freeCoins", 0).put("transactionId", nextId("purchases", "transactionId")));
    }

    /** The activation code last sent by SMS to a user, or null. */
    public static synchronized String activationCode(String screenName) throws Exception {
        JSONObject user = byScreenName(screenName);
        return user == null ? null : user.optString("activationCode", null);
    }

    /** Drops all changes: the seed data is read again at the next call. */
    public static synchronized void reset() {
        db = null;
    }

    /** The user whose screen name and password these are (an empty screen name: the guest), or null. */
    static synchronized JSONObject authenticate(String screenName, String password) throws Exception {
        if (screenName.isEmpty()) {
            return one("users", "defaultUser", true);
        }
        JSONObject user = byScreenName(screenName);
        return user != null && user.optBoolean("active") && password.equals(user.optString("password", null)) ? user : null;
    }

    static synchronized Object call(String action, JSONObject p) throws Exception {
        String kind = action.startsWith("titles/") ? "title" : "episode";
        long userId = p.getLong("userid");
        switch (action) {
            case "titles/get-categories":
                return new JSONArray(rows("categories", "parentCategoryId", p.optLong("categoryid")));
            case "titles/get-sub-categories":
                return new JSONArray(rows("categories", "parentCategoryId", p.getLong("categoryid")));
            case "titles/get-subcategory-of-title":
                return one("titles", "titleId", p.getLong("titleid")).getJSONArray("subCategoryIds");
            case "titles/get-category-titles":
                return titles(p.getLong("categoryid"), -1, p.optString("keyword"), false);
            case "chartsetting/get-latest-titles-by-category-id":
                return titles(p.getLong("categoryid"), -1, p.optString("keyword"), true);
            case "titles/get-titles":
                return titles(p.getLong("categoryid"), p.getLong("subcategoryid"), "", false);
            case "titles/get-titles-by-category":
                return slice(titles(p.getLong("categoryid"), -1, "", false), p);
            case "titles/get-titles-by-category-and-sub-categories":
                return slice(titles(p.getLong("categoryid"), p.getLong("subcategoryid"), "", false), p);
            case "titles/get-title-info":
                return titleRow(one("titles", "titleId", p.getLong("titleid")));
            case "titles/add-comment":
            case "episodes/add-comment":
                return addComment(kind, p);
            case "titles/get-comment":
            case "episodes/get-comment":
                return slice(new JSONArray(comments(kind, p.getLong("classpk"))), p);
            case "titles/count-comment":
            case "episodes/count-comment":
                return new JSONObject().put("countMessages", comments(kind, p.getLong("classpk")).size());
            case "titles/add-like-dislike":
            case "episodes/add-like-dislike":
                like(kind, p.getLong("classpk"), userId, p.getDouble("score"));
                return likes(kind, p.getLong("classpk"), userId);
            case "titles/count-like-dislike":
            case "episodes/count-like-dislike":
                return likes(kind, p.getLong("classpk"), userId);
            case "episodes/get-all-episode-by-title-id":
                return slice(episodes(p.getLong("titleid"), "desc".equalsIgnoreCase(p.optString("orderbytype"))), p);
            case "episodes/get-episodes":
                return episodeRow(one("episodes", "episodeId", p.getLong("episodeid")));
            case "episodes/is-content-accessible":
                return accessible(userId, p.getLong("episodeid"));
            case "images/get-images-by-episode-id":
                return pages(userId, one("episodes", "episodeId", p.getLong("episodeid")));
            case "titlepricing/find-by-title-id":
                return new JSONArray(rows("pricing", "titleId", p.getLong("titleid")));
            case "chartsetting/get-chart-by-category":
                return slice(new JSONArray(rows("charts", "categoryId", p.getLong("categoryid"))), p);
            case "favorites/get-favorites-by-user":
                return new JSONArray(p.optString("type").isEmpty() ? rows("favorites", "userId", userId)
                        : rows("favorites", "userId", userId, "type", p.getString("type")));
            case "dmppackage/get-all-packages":
                return db().getJSONArray("packages");
            case "usersettings/get-user-info":
                return userInfo(one("users", "userId", userId));
            case "usersettings/get-default-user-info":
                company(p);
                return userInfo(one("users", "defaultUser", true));
            case "usersettings/get-user-settings":
                return new JSONArray(rows("settings", "userId", userId));
            case "usersettings/get-user-packages":
                return new JSONArray(rows("purchases", "userId", userId, "assetType", "PACKAGE"));
            case "usersettings/get-user-purchases-by-asset":
                return new JSONArray(rows("purchases", "userId", userId, "assetType", p.getString("assettype")));
            case "usersettings/get-user-gifts":
                return new JSONArray(rows("gifts", "userId", userId, "type", p.getString("type")));
            case "usersettings/get-user-history":
                return new JSONArray(rows("history", "userId", userId));
            case "usersettings/get-user-points-history":
                return new JSONArray(rows("pointsHistory", "userId", userId));
            case "usersettings/update-profile":
                one("users", "userId", userId).put("firstName", p.getString("firstname")).put("lastName", p.getString("lastname"))
                        .put("birthday", p.getLong("birthday")).put("male", p.getBoolean("male"));
                return status("profile-updated-successfully");
            case "usersettings/update-password":
                return updatePassword(one("users", "userId", userId), p);
            case "usersettings/add-user":
                return addUser(p.getString("screenname").trim(), national(p.getString("mobileno")), p);
            case "usersettings/activate-user":
                return activateUser(byScreenName(p.getString("screenname").trim()), p);
            case "usersettings/forgot-screen-name":
                return forgotScreenName(national(p.getString("mobileno")), p);
            case "usersettings/resend-activation-code":
                return resendActivationCode(byScreenName(p.getString("screenname").trim()));
            case "gift/send-gift":
                return sendGift(userId, one("episodes", "episodeId", p.getLong("episodeid")), p);
            case "userpurchase/mms-for-friend":
                return sendMms(userId, one("titles", "titleId", p.getLong("titleid")), national(p.getString("mobileno")));
            case "expandovalue/get-json-data":
                return customField(p);
            case "contact/get-contact":
                return contact(one("users", "contactId", p.getLong("contactid")));
            case "user/get-user-by-screen-name":
                company(p);
                JSONObject user = byScreenName(p.getString("screenname"));
                if (user == null) {
                    throw new Exception("No User exists with the screen name " + p.getString("screenname"));
                }
                return userInfo(user);
            case "group/get-user-sites":
                // Every row marked as a site is returned whatever the user id, whereas Liferay's
                // group/get-user-sites answers with the sites of the calling user only.
                return new JSONArray(rows("groups", "site", true));
            default:
                throw new Exception("No JSON web service action " + action);
        }
    }

    private static JSONObject db() throws Exception {
        if (db == null) {
            db = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/portal.json")), StandardCharsets.UTF_8));
        }
        return db;
    }

    /** Rows of a list whose fields equal the given values (compared as text, ignoring case). */
    private static List<JSONObject> rows(String list, Object... fieldsAndValues) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = db().getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            boolean match = true;
            for (int k = 0; k < fieldsAndValues.length; k += 2) {
                match &= String.valueOf(row.opt((String) fieldsAndValues[k])).equalsIgnoreCase(String.valueOf(fieldsAndValues[k + 1]));
            }
            if (match) {
                result.add(row);
            }
        }
        return result;
    }

    private static JSONObject one(String list, Object... fieldsAndValues) throws Exception {
        List<JSONObject> rows = rows(list, fieldsAndValues);
        if (rows.isEmpty()) {
            throw new Exception("No " + list + " entry with " + Arrays.toString(fieldsAndValues));
        }
        return rows.get(0);
    }

    private static long nextId(String list, String field) throws Exception {
        long max = 0;
        for (JSONObject row : rows(list)) {
            max = Math.max(max, row.optLong(field));
        }
        return max + 1;
    }

    /** Rows from "start" to before "end"; all of them when either is negative or missing. */
    private static JSONArray slice(JSONArray array, JSONObject p) throws Exception {
        int start = p.optInt("start", -1);
        int end = p.optInt("end", -1);
        if (start < 0 || end < 0) {
            return array;
        }
        JSONArray result = new JSONArray();
        for (int i = start; i < Math.min(end, array.length()); i++) {
            result.put(array.get(i));
        }
        return result;
    }

    private static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private static void company(JSONObject p) throws Exception {
        if (p.getLong("companyid") != db().getLong("companyId")) {
            throw new Exception("No Company exists with the primary key " + p.getLong("companyid"));
        }
    }

    private static JSONObject titleRow(JSONObject title) throws Exception {
        JSONObject row = new JSONObject(title.toString());
        row.remove("subCategoryIds");
        return row.put("subCategoryId", title.getJSONArray("subCategoryIds").getLong(0));
    }

    /** A category's titles, of one sub-category (or any: -1), whose name holds the keyword. */
    private static JSONArray titles(long categoryId, long subCategoryId, String keyword, boolean newestFirst) throws Exception {
        List<JSONObject> titles = rows("titles", "categoryId", categoryId);
        if (newestFirst) {
            titles.sort((a, b) -> Long.compare(b.optLong("dateModified"), a.optLong("dateModified")));
        }
        JSONArray result = new JSONArray();
        for (JSONObject title : titles) {
            boolean inSub = subCategoryId < 0 || title.getJSONArray("subCategoryIds").toString().matches(".*\\b" + subCategoryId + "\\b.*");
            if (inSub && title.getString("title").toLowerCase().contains(keyword.toLowerCase())) {
                result.put(titleRow(title));
            }
        }
        return result;
    }

    private static JSONObject episodeRow(JSONObject episode) throws Exception {
        JSONObject row = new JSONObject(episode.toString());
        row.remove("pages");
        return row;
    }

    private static JSONArray episodes(long titleId, boolean descending) throws Exception {
        List<JSONObject> episodes = rows("episodes", "titleId", titleId);
        episodes.sort((a, b) -> (descending ? -1 : 1) * Integer.compare(a.optInt("episodeNo"), b.optInt("episodeNo")));
        JSONArray result = new JSONArray();
        for (JSONObject episode : episodes) {
            result.put(episodeRow(episode));
        }
        return result;
    }

    /** Free episodes are open to everyone, paid ones only to a user with a recorded purchase. */
    private static boolean accessible(long userId, long episodeId) throws Exception {
        return one("episodes", "episodeId", episodeId).getString("isFree").equals("true")
                || !rows("purchases", "userId", userId, "assetType", "EPISODE", "assetId", episodeId, "status", "SUCCESS").isEmpty();
    }

    /** The episode's page images, in reading order; none when the user may not open it. */
    private static JSONArray pages(long userId, JSONObject episode) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray pages = episode.optJSONArray("pages");
        long episodeId = episode.getLong("episodeId");
        for (int i = 0; pages != null && accessible(userId, episodeId) && i < pages.length(); i++) {
            result.put(new JSONObject().put("imageId", episodeId * 10 + i + 1).put("episodeId", episodeId)
                    .put("titleId", episode.getLong("titleId")).put("imageName", pages.getString(i) + ".png")
                    .put("contentId", pages.getString(i)));
        }
        return result;
    }

    private static int price(long titleId) throws Exception {
        List<JSONObject> pricing = rows("pricing", "titleId", titleId);
        return pricing.isEmpty() ? 0 : pricing.get(0).getInt("basePrice");
    }

    /** Takes the price from the user's coins (free ones first); false when they are too few. */
    private static boolean pay(long userId, int price) throws Exception {
        List<JSONObject> settings = rows("settings", "userId", userId);
        if (settings.isEmpty()) {
            return price == 0;
        }
        JSONObject s = settings.get(0);
        int free = s.getInt("freeCoins");
        int comics = Integer.parseInt("0" + s.getString("comicsCoins"));
        int purchased = s.getInt("purchasedCoin");
        if (free + comics + purchased < price) {
            return false;
        }
        int fromFree = Math.min(free, price);
        int fromComics = Math.min(comics, price - fromFree);
        s.put("freeCoins", free - fromFree).put("comicsCoins", String.valueOf(comics - fromComics))
                .put("purchasedCoin", purchased - (price - fromFree - fromComics));
        return true;
    }

    private static boolean isGuest(long userId) throws Exception {
        return one("users", "userId", userId).optBoolean("defaultUser");
    }

    private static List<JSONObject> comments(String kind, long classPK) throws Exception {
        List<JSONObject> comments = rows("comments", "kind", kind, "classPK", classPK);
        comments.sort((a, b) -> Long.compare(b.optLong("commentId"), a.optLong("commentId")));
        return comments;
    }

    private static JSONObject addComment(String kind, JSONObject p) throws Exception {
        long classPK = p.getLong("classpk");
        one(kind + "s", kind + "Id", classPK);
        if (isGuest(p.getLong("userid"))) {
            throw new Exception("The guest may not comment");
        }
        if (p.getString("body").trim().isEmpty()) {
            return status("comment-body-empty");
        }
        db().getJSONArray("comments").put(new JSONObject().put("commentId", nextId("comments", "commentId")).put("kind", kind)
                .put("classPK", classPK).put("userId", p.getLong("userid")).put("userName", p.getString("username"))
                .put("body", p.getString("body")).put("modifiedDate", System.currentTimeMillis()));
        return status("successfully-comment-added");
    }

    private static JSONObject likes(String kind, long classPK, long userId) throws Exception {
        int like = 0;
        int dislike = 0;
        int userScore = 0;
        for (JSONObject row : rows("likes", "kind", kind, "classPK", classPK)) {
            if (row.getInt("score") > 0) {
                like++;
            } else {
                dislike++;
            }
            if (row.getLong("userId") == userId) {
                userScore = row.getInt("score");
            }
        }
        return new JSONObject().put("userScore", userScore).put("like", like).put("dislike", dislike);
    }

    /** Replaces the user's vote: 1 like, -1 dislike, 0 none. */
    private static void like(String kind, long classPK, long userId, double score) throws Exception {
        one(kind + "s", kind + "Id", classPK);
        if (isGuest(userId)) {
            throw new Exception("The guest may not vote");
        }
        JSONArray likes = db().getJSONArray("likes");
        for (int i = likes.length() - 1; i >= 0; i--) {
            JSONObject row = likes.getJSONObject(i);
            if (row.getString("kind").equals(kind) && row.getLong("classPK") == classPK && row.getLong("userId") == userId) {
                likes.remove(i);
            }
        }
        if (score != 0) {
            likes.put(new JSONObject().put("kind", kind).put("classPK", classPK).put("userId", userId).put("score", score > 0 ? 1 : -1));
        }
    }

    private static JSONObject byScreenName(String screenName) throws Exception {
        List<JSONObject> users = rows("users", "screenName", screenName);
        return users.isEmpty() ? null : users.get(0);
    }

    private static JSONObject byMobile(String mobile) throws Exception {
        for (JSONObject user : rows("users")) {
            if (user.getJSONObject("customFields").optString("Mobile No").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** A mobile number as "0" and its 8 to 10 national digits ("+60 12..." and "012..." alike), or null. */
    private static String national(String mobile) {
        String digits = mobile.trim().replaceFirst("^\\+", "");
        if (!digits.matches("\\d+")) {
            return null;
        }
        digits = digits.startsWith("60") ? digits.substring(2) : digits.startsWith("0") ? digits.substring(1) : digits;
        return digits.length() >= 8 && digits.length() <= 10 ? "0" + digits : null;
    }

    /**
     * Only these six fields are returned, while Liferay's user services answer with the whole user
     * model, including fields such as the email address, the creation date and the status.
     */
    private static JSONObject userInfo(JSONObject user) throws Exception {
        return new JSONObject().put("userId", user.getLong("userId")).put("contactId", user.getLong("contactId"))
                .put("companyId", db().getLong("companyId")).put("screenName", user.getString("screenName"))
                .put("firstName", user.getString("firstName")).put("lastName", user.getString("lastName"));
    }

    /**
     * Only these seven fields are returned, while Liferay's contact/get-contact gives the whole
     * contact model, with further fields such as the email address.
     */
    private static JSONObject contact(JSONObject user) throws Exception {
        return new JSONObject().put("contactId", user.getLong("contactId")).put("userId", user.getLong("userId"))
                .put("companyId", db().getLong("companyId")).put("firstName", user.getString("firstName"))
                .put("lastName", user.getString("lastName")).put("birthday", user.getLong("birthday"))
                .put("male", user.getBoolean("male"));
    }

    private static JSONObject customField(JSONObject p) throws Exception {
        company(p);
        if (!p.getString("classname").equals("com.liferay.portal.model.User") || !p.getString("tablename").equals("CUSTOM_FIELDS")) {
            throw new Exception("No ExpandoTable " + p.getString("classname") + " " + p.getString("tablename"));
        }
        JSONObject fields = one("users", "userId", p.getLong("classpk")).getJSONObject("customFields");
        String column = p.getString("columnname");
        return fields.has(column) ? new JSONObject().put("data", fields.getString(column)) : new JSONObject();
    }

    private static JSONObject updatePassword(JSONObject user, JSONObject p) throws Exception {
        if (user.optBoolean("defaultUser") || !p.getString("password").equals(user.optString("password"))) {
            return status("invalid-current-password");
        }
        String password = p.getString("password1");
        if (password.isEmpty() || !password.equals(p.getString("password2"))) {
            return status("password-mismatch");
        }
        user.put("password", password);
        return status("password-updated");
    }

    private static void sendActivationCode(JSONObject user) throws Exception {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        user.put("activationCode", code);
        System.out.println("[portal SMS to " + user.getJSONObject("customFields").optString("Mobile No") + "] activation code for "
                + user.getString("screenName") + ": " + code);
    }

    private static JSONObject addUser(String screenName, String mobile, JSONObject p) throws Exception {
        if (screenName.isEmpty()) {
            return status("invalid-screen-name");
        }
        if (byScreenName(screenName) != null) {
            return status("userId-already-registered");
        }
        if (mobile == null) {
            return status("invalid-mobile-No");
        }
        if (byMobile(mobile) != null) {
            return status("mobile-number-already-registered");
        }
        JSONObject carriers = db().getJSONObject("carriers");
        String carrier = null;
        if (p.getString("manual").equals("true")) {
            carrier = carriers.has(p.getString("telcocarrier")) ? p.getString("telcocarrier") : null;
            if (carrier == null) {
                return status("carrier-not-supported");
            }
        }
        for (Iterator<String> codes = carriers.keys(); carrier == null && codes.hasNext(); ) {
            String code = codes.next();
            carrier = mobile.startsWith("0" + carriers.getString(code)) ? code : null;
        }
        if (carrier == null) {
            return status("select-manually-carrier");
        }
        long userId = Math.max(nextId("users", "userId"), nextId("users", "contactId"));
        JSONObject user = new JSONObject().put("userId", userId).put("contactId", userId + 1).put("screenName", screenName)
                .put("active", false).put("firstName", screenName).put("lastName", "").put("birthday", 0).put("male", true)
                .put("customFields", new JSONObject().put("Mobile No", mobile).put("CarrierType", carrier));
        db().getJSONArray("users").put(user);
        db().getJSONArray("settings").put(new JSONObject().put("id", nextId("settings", "id")).put("userId", userId)
                .put("telcoCarrier", carrier).put("comicsCoins", "0").put("freeCoins", 0).put("points", 0).put("purchasedCoin", 0));
        sendActivationCode(user);
        return status("user-successfully-registered");
    }

    /** Sets the password and security question of a user holding a valid activation code. */
    private static JSONObject activateUser(JSONObject user, JSONObject p) throws Exception {
        if (user == null || !p.getString("activationcode").trim().equals(user.optString("activationCode", null))) {
            return status("invalid-activation-code");
        }
        String password = p.getString("password1");
        if (password.isEmpty() || !password.equals(p.getString("password2"))) {
            return status("password-mismatch");
        }
        if (p.getString("securityquestion").trim().isEmpty() || p.getString("securityanswer").trim().isEmpty()) {
            return status("security-answer-required");
        }
        user.put("password", password).put("securityQuestion", p.getString("securityquestion").trim())
                .put("securityAnswer", p.getString("securityanswer").trim()).put("active", true).remove("activationCode");
        return status("user-successfully-activated");
    }

    private static JSONObject forgotScreenName(String mobile, JSONObject p) throws Exception {
        JSONObject user = mobile == null ? null : byMobile(mobile);
        if (user == null || !user.optBoolean("active") || !p.getString("securityquestion").trim().equals(user.optString("securityQuestion"))
                || !p.getString("securityanswer").trim().equalsIgnoreCase(user.optString("securityAnswer"))) {
            return status("no-matching-account");
        }
        System.out.println("[portal SMS to " + mobile + "] your user name: " + user.getString("screenName"));
        return status("screen-name-sent-success");
    }

    private static JSONObject resendActivationCode(JSONObject user) throws Exception {
        if (user == null || user.optBoolean("defaultUser")) {
            return status("no-such-user");
        }
        sendActivationCode(user);
        return status("activation-code-sent-success");
    }

    /** Sends an episode to a number, paid with the sender's coins at the title's price. */
    private static JSONObject sendGift(long userId, JSONObject episode, JSONObject p) throws Exception {
        long titleId = episode.getLong("titleId");
        String mobile = national(p.getString("mobileno"));
        if (titleId != p.getLong("titleid") || mobile == null) {
            return status("INVALID-GIFT");
        }
        if (isGuest(userId) || !pay(userId, price(titleId))) {
            return status("TOPUP");
        }
        JSONArray gifts = db().getJSONArray("gifts");
        long transactionId = nextId("gifts", "transactionId");
        JSONObject gift = new JSONObject().put("episodeId", episode.getLong("episodeId")).put("titleId", titleId)
                .put("transactionId", transactionId);
        gifts.put(new JSONObject(gift.toString()).put("id", nextId("gifts", "id")).put("userId", userId)
                .put("type", "sentgift").put("mobileNo", mobile));
        JSONObject friend = byMobile(mobile);
        if (friend != null) {
            gifts.put(gift.put("id", nextId("gifts", "id")).put("userId", friend.getLong("userId")).put("type", "receivedgift")
                    .put("mobileNo", one("users", "userId", userId).getJSONObject("customFields").optString("Mobile No")));
        }
        return status("SUCCESS");
    }

    /** Sends a title's picture message to a number, paid with the sender's coins at the title's price. */
    private static JSONObject sendMms(long userId, JSONObject title, String mobile) throws Exception {
        if (mobile == null) {
            return status("Invalid phone number!");
        }
        if (isGuest(userId) || !pay(userId, price(title.getLong("titleId")))) {
            return status("Not enough coins! Please top up your account.");
        }
        db().getJSONArray("mms").put(new JSONObject().put("userId", userId).put("titleId", title.getLong("titleId"))
                .put("mobileNo", mobile).put("dateCreated", System.currentTimeMillis()));
        System.out.println("[portal MMS to " + mobile + "] " + title.getString("title"));
        return status("MMS sent to " + mobile + "!");
    }
}
