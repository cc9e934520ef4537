/*
 * Stand-in for the Liferay portal's JSON web services (/api/jsonws): POST /invoke with a command
 * {"/service/method": {params}}, or GET /service/method/param-name/value/... . HTTP Basic
 * credentials must match a user of PortalData (none or an empty user name: the guest); the answer
 * is the JSON result, or {"exception": ...} with status 401 or 500.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class PortalServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        try {
            String body = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject command = new JSONObject(body);
            String path = command.keys().next();
            // Only a single command object is read, and only its first key runs. Liferay's /invoke
            // also takes a JSON array of commands in one request; here an array fails to parse and
            // gets status 500.
            answer(req, resp, path, command.getJSONObject(path));
        } catch (Exception e) {
            fail(resp, 500, "Invalid command: " + e.getMessage());
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String[] parts = String.valueOf(req.getPathInfo()).split("/");
        JSONObject params = new JSONObject();
        try {
            for (int i = 3; i + 1 < parts.length; i += 2) {
                params.put(parts[i], parts[i + 1]);
            }
        } catch (Exception e) {
            fail(resp, 500, e.getMessage());
            return;
        }
        answer(req, resp, parts.length > 2 ? parts[1] + "/" + parts[2] : "", params);
    }

    private void answer(HttpServletRequest req, HttpServletResponse resp, String path, JSONObject params)
            throws IOException {
        JSONObject user;
        try {
            String[] credentials = {"", ""};
            String header = req.getHeader("Authorization");
            if (header != null && header.startsWith("Basic ")) {
                String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                credentials = pair.split(":", 2);
            }
            user = PortalData.authenticate(credentials[0], credentials.length > 1 ? credentials[1] : "");
        } catch (Exception e) {
            user = null;
        }
        if (user == null) {
            fail(resp, 401, "Authenticated access required");
            return;
        }
        Object result;
        try {
            // Parameter names are matched without dashes and case: "category-id" is "categoryId".
            JSONObject p = new JSONObject();
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                p.put(key.replace("-", "").toLowerCase(), params.get(key));
            }
            if (!p.has("userid")) {
                p.put("userid", user.getLong("userId"));
            }
            String action = path.toLowerCase().replaceFirst("^/", "").replaceFirst("^datamodel-portlet\\.", "");
            result = PortalData.call(action, p);
        } catch (Exception e) {
            fail(resp, 500, String.valueOf(e.getMessage()));
            return;
        }
        resp.setContentType("application/json;charset=UTF-8");
        resp.getWriter().write(String.valueOf(result));
    }

    private static void fail(HttpServletResponse resp, int status, String message) throws IOException {
        resp.setStatus(status);
        resp.setContentType("application/json;charset=UTF-8");
        resp.getWriter().write("{\"exception\":" + JSONObject.quote(message) + "}");
    }
}
