/*
 * Stand-in for the portal's image REST endpoint
 * (GET /datamodel-portlet/rest/UserInfoService/imageid/{contentId}): the bytes of
 * stubs/data/images/{contentId}.png, 404 for an unknown id.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageServlet extends HttpServlet {

    static final File IMAGES = new File("stubs/data/images");

    /** The PNG of a content id, or null when there is none. */
    static byte[] image(String id) throws IOException {
        File file = new File(IMAGES, id + ".png");
        if (id.isEmpty() || id.contains("/") || !file.isFile()) {
            return null;
        }
        return Files.readAllBytes(file.toPath());
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo();
        byte[] png = path == null ? null : image(path.substring(1));
        if (png == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        resp.setContentType("image/png");
        resp.setContentLength(png.length);
        resp.getOutputStream().write(png);
    }
}
