/*
 * Stand-in for the servers the app talks to, which can't be had here: the Liferay portal's JSON
 * web services (PortalServlet), its image REST endpoint (ImageServlet) and the Alfresco CMIS
 * repository (CmisRepository), in one embedded Jetty on 127.0.0.1 port 80. stubs/hosts maps the
 * host names the app uses to this address. Seed data lies in stubs/data.
 */
package standin;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public final class StandInServer {

    private static Server server;

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls return at once. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Server jetty = new Server(new java.net.InetSocketAddress("127.0.0.1", 80));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new PortalServlet()), "/api/jsonws/*");
        context.addServlet(new ServletHolder(new ImageServlet()), "/datamodel-portlet/rest/UserInfoService/imageid/*");
        CmisRepository.mount(context, "/alfresco/api/-default-/cmis/versions/1.1/atom");
        jetty.setHandler(context);
        jetty.start();
        server = jetty;
    }
}
