/*
 * Stand-in for the Alfresco repository's contents, behind CmisRepository: one repository whose
 * documents are the images in stubs/data/images (id = file name without .png). Each has a
 * cmis:thumbnail and a cmis:image rendition whose stream id ("<id>-thumbnail", "<id>-image")
 * is itself a document holding the image.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.data.ExtensionsData;
import org.apache.chemistry.opencmis.commons.data.ObjectData;
import org.apache.chemistry.opencmis.commons.data.ObjectInFolderList;
import org.apache.chemistry.opencmis.commons.data.ObjectParentData;
import org.apache.chemistry.opencmis.commons.data.RenditionData;
import org.apache.chemistry.opencmis.commons.data.RepositoryInfo;
import org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;
import org.apache.chemistry.opencmis.commons.definitions.TypeDefinitionList;
import org.apache.chemistry.opencmis.commons.enums.CapabilityRenditions;
import org.apache.chemistry.opencmis.commons.enums.CmisVersion;
import org.apache.chemistry.opencmis.commons.enums.IncludeRelationships;
import org.apache.chemistry.opencmis.commons.exceptions.CmisNotSupportedException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisObjectNotFoundException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisRuntimeException;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ObjectDataImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertiesImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIdImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIntegerImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyStringImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.RenditionDataImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.RepositoryCapabilitiesImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.RepositoryInfoImpl;
import org.apache.chemistry.opencmis.commons.impl.server.AbstractCmisService;
import org.apache.chemistry.opencmis.server.support.TypeDefinitionFactory;

public class CmisImageService extends AbstractCmisService {

    static final String REPOSITORY_ID = "-default-";
    private static final String[] KINDS = {"cmis:thumbnail", "cmis:image"};
    private static final Map<String, TypeDefinition> TYPES = new HashMap<String, TypeDefinition>();

    static {
        TypeDefinitionFactory factory = TypeDefinitionFactory.newInstance();
        TYPES.put("cmis:document", factory.createBaseDocumentTypeDefinition(CmisVersion.CMIS_1_1));
        TYPES.put("cmis:folder", factory.createBaseFolderTypeDefinition(CmisVersion.CMIS_1_1));
    }

    @Override
    public List<RepositoryInfo> getRepositoryInfos(ExtensionsData extension) {
        RepositoryCapabilitiesImpl capabilities = new RepositoryCapabilitiesImpl();
        capabilities.setCapabilityRendition(CapabilityRenditions.READ);
        RepositoryInfoImpl info = new RepositoryInfoImpl();
        info.setId(REPOSITORY_ID);
        info.setName("Images");
        info.setDescription("Covers, banners and pages");
        info.setCmisVersionSupported("1.1");
        info.setCmisVersion(CmisVersion.CMIS_1_1);
        // The root folder id is advertised, but getObject treats every id as an image name, so
        // "root" fails with object-not-found, whereas Alfresco's root folder can be fetched like
        // any other object.
        info.setRootFolder("root");
        info.setCapabilities(capabilities);
        info.setProductName("standin");
        info.setVendorName("standin");
        info.setProductVersion("1");
        return Collections.<RepositoryInfo>singletonList(info);
    }

    @Override
    public TypeDefinition getTypeDefinition(String repositoryId, String typeId, ExtensionsData extension) {
        TypeDefinition type = TYPES.get(typeId);
        if (type == null) {
            throw new CmisObjectNotFoundException("Unknown type: " + typeId);
        }
        return type;
    }

    @Override
    public TypeDefinitionList getTypeChildren(String repositoryId, String typeId, Boolean includePropertyDefinitions,
            BigInteger maxItems, BigInteger skipCount, ExtensionsData extension) {
        return TypeDefinitionFactory.newInstance().createTypeDefinitionList(TYPES, typeId,
                includePropertyDefinitions, maxItems, skipCount);
    }

    @Override
    public ObjectData getObject(String repositoryId, String objectId, String filter, Boolean includeAllowableActions,
            IncludeRelationships includeRelationships, String renditionFilter, Boolean includePolicyIds,
            Boolean includeAcl, ExtensionsData extension) {
        byte[] png = image(objectId);
        // The property filter and the include flags are ignored, so every property above is always
        // returned, while Alfresco trims the properties to the filter.
        PropertiesImpl props = new PropertiesImpl();
        props.addProperty(new PropertyIdImpl(PropertyIds.OBJECT_ID, objectId));
        props.addProperty(new PropertyIdImpl(PropertyIds.BASE_TYPE_ID, "cmis:document"));
        props.addProperty(new PropertyIdImpl(PropertyIds.OBJECT_TYPE_ID, "cmis:document"));
        props.addProperty(new PropertyStringImpl(PropertyIds.NAME, objectId + ".png"));
        props.addProperty(new PropertyStringImpl(PropertyIds.CONTENT_STREAM_FILE_NAME, objectId + ".png"));
        props.addProperty(new PropertyStringImpl(PropertyIds.CONTENT_STREAM_MIME_TYPE, "image/png"));
        props.addProperty(new PropertyIntegerImpl(PropertyIds.CONTENT_STREAM_LENGTH, BigInteger.valueOf(png.length)));
        ObjectDataImpl object = new ObjectDataImpl();
        object.setProperties(props);
        if (baseId(objectId).equals(objectId)) {
            List<RenditionData> renditions = new ArrayList<RenditionData>();
            for (String kind : KINDS) {
                if (matches(renditionFilter, kind)) {
                    String streamId = objectId + "-" + kind.substring("cmis:".length());
                    // Both renditions report the full image's byte length and carry no width or
                    // height; Alfresco's thumbnail rendition is a scaled copy of the content.
                    renditions.add(new RenditionDataImpl(streamId, "image/png", BigInteger.valueOf(png.length),
                            kind, kind, null, null, streamId));
                }
            }
            object.setRenditions(renditions);
        }
        return object;
    }

    @Override
    public ContentStream getContentStream(String repositoryId, String objectId, String streamId, BigInteger offset,
            BigInteger length, ExtensionsData extension) {
        // streamId, offset and length are ignored, so a rendition stream id or a byte range still
        // yields the whole image of the base id, while Alfresco serves the rendition's own content
        // and the requested range.
        byte[] png = image(objectId);
        return new ContentStreamImpl(objectId + ".png", BigInteger.valueOf(png.length), "image/png",
                new ByteArrayInputStream(png));
    }

    @Override
    public ObjectInFolderList getChildren(String repositoryId, String folderId, String filter, String orderBy,
            Boolean includeAllowableActions, IncludeRelationships includeRelationships, String renditionFilter,
            Boolean includePathSegment, BigInteger maxItems, BigInteger skipCount, ExtensionsData extension) {
        // Folder listing is refused here; Alfresco answers getChildren with the folder's children.
        throw new CmisNotSupportedException("getChildren");
    }

    @Override
    public List<ObjectParentData> getObjectParents(String repositoryId, String objectId, String filter,
            Boolean includeAllowableActions, IncludeRelationships includeRelationships, String renditionFilter,
            Boolean includeRelativePathSegment, ExtensionsData extension) {
        // Every document is reported unfiled here, while Alfresco returns the folder each document
        // is filed in.
        return Collections.emptyList();
    }

    /** The content id a document id names: itself, or the id its rendition suffix hangs on. */
    private static String baseId(String objectId) {
        for (String kind : KINDS) {
            String suffix = "-" + kind.substring("cmis:".length());
            if (objectId.endsWith(suffix)) {
                return objectId.substring(0, objectId.length() - suffix.length());
            }
        }
        return objectId;
    }

    private static byte[] image(String objectId) {
        byte[] png;
        try {
            png = ImageServlet.image(baseId(objectId));
        } catch (IOException e) {
            throw new CmisRuntimeException(e.getMessage(), e);
        }
        if (png == null) {
            throw new CmisObjectNotFoundException("Unknown object: " + objectId);
        }
        return png;
    }

    /** Whether a rendition filter ("*", "cmis:none", kinds, mime types) admits an image/png rendition of kind. */
    private static boolean matches(String renditionFilter, String kind) {
        if (renditionFilter == null) {
            return false;
        }
        for (String term : renditionFilter.split(",")) {
            term = term.trim();
            if (term.equals("*") || term.equals(kind) || term.equals("image/png") || term.equals("image/*")) {
                return true;
            }
        }
        return false;
    }
}
