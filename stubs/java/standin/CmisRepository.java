/*
 * Stand-in for the Alfresco CMIS repository (AtomPub binding) that alfresco/Constants reads
 * covers and pages from: the OpenCMIS server framework's AtomPub servlet over CmisImageService,
 * accepting only the user and password alfresco/Constants signs in with.
 */
package standin;

import org.apache.chemistry.opencmis.commons.exceptions.CmisUnauthorizedException;
import org.apache.chemistry.opencmis.commons.impl.server.AbstractServiceFactory;
import org.apache.chemistry.opencmis.commons.server.CallContext;
import org.apache.chemistry.opencmis.commons.server.CmisService;
import org.apache.chemistry.opencmis.server.impl.CmisRepositoryContextListener;
import org.apache.chemistry.opencmis.server.impl.atompub.CmisAtomPubServlet;
import org.apache.chemistry.opencmis.server.shared.BasicAuthCallContextHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public final class CmisRepository {

    static final String USER = "admin";
    static final String PASSWORD = "YOUR_PASSWORD";

    private CmisRepository() {
    }

    /** Registers the AtomPub binding of the repository under path (e.g. /alfresco/.../atom). */
    public static void mount(ServletContextHandler context, String path) {
        context.setAttribute(CmisRepositoryContextListener.SERVICES_FACTORY, new Factory());
        ServletHolder holder = new ServletHolder(new CmisAtomPubServlet());
        holder.setInitParameter(CmisAtomPubServlet.PARAM_CMIS_VERSION, "1.1");
        holder.setInitParameter(CmisAtomPubServlet.PARAM_CALL_CONTEXT_HANDLER,
                BasicAuthCallContextHandler.class.getName());
        context.addServlet(holder, path + "/*");
    }

    static final class Factory extends AbstractServiceFactory {
        @Override
        public CmisService getService(CallContext context) {
            // This stub serves only this one user and password, where Alfresco accepts any account
            // in its own user store.
            if (!USER.equals(context.getUsername()) || !PASSWORD.equals(context.getPassword())) {
                throw new CmisUnauthorizedException("Wrong user or password");
            }
            return new CmisImageService();
        }
    }
}
