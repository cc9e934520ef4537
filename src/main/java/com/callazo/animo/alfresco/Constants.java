/*
 * Holds the settings for a CMIS repository reached over AtomPub, lazily opens a single shared
 * session to it, and reads image bytes from renditions of stored objects. getImage and
 * getPageImage differ only in the rendition filter: each looks up the object with that filter,
 * takes a rendition's stream id, fetches that as a document and copies its content stream through
 * getBytes. The two lookup maps are filled in the static initializer, which also rewrites the
 * connection settings before any static method can build a session.
 */
package com.callazo.animo.alfresco;

import com.callazo.animo.services.RequestTask;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.OperationContext;
import org.apache.chemistry.opencmis.client.api.Rendition;
import org.apache.chemistry.opencmis.client.api.Repository;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.enums.BindingType;

public class Constants {

	public static String USER_NAME = "admin";
	public static String PASSWORD = "YOUR_PASSWORD";
	public static String MMODE_ROOT = "/M-Mode/";
	public static String CONNECTION_NAME = "mmode";
	public static String ATOMPUB_URL = "http://cms.portal.example/alfresco/api/-default-/cmis/versions/1.1/atom";
	public static String REPO_ID = "YOUR_REPOSITORY_ID";
	public static String FACTORY_CLASS = "org.alfresco.cmis.client.impl.AlfrescoObjectFactoryImpl";
	
	public static final String COUNTRY = "Country";
	public static final String LANGUAGE = "Language";
	
	/**
	 * Created on first use by getAlfrescoSession and then reused for every later call.
	 */
	private static Session session;

	public static final HashMap<String, String> continuityStatusMap = new HashMap<String, String>();
	public static final HashMap<String, String> languagesMap = new HashMap<String, String>();
	
	
	
	
	public static HashMap<String, String> getContinuitystatusmap() {
		return continuityStatusMap;
	}

	public static HashMap<String, String> getLanguagesmap() {
		return languagesMap;
	}



	static {
		// Runs on class load, so both maps are filled before any getter returns them.
		loadContinuityStatusMap();
		loadLanguagesMap();
		loadRepositoryParams();
	}

	public static void loadContinuityStatusMap() {
		continuityStatusMap.put("0", "Serialised");
		continuityStatusMap.put("1", "Finished");
	}
	
	public static void loadLanguagesMap() {
		languagesMap.put("BH", "Malay");
		languagesMap.put("EN", "English");
		languagesMap.put("CH", "Chinese");
	}

	/**
	 * Reassigns the connection fields to the same values they are declared with; REPO_ID and
	 * FACTORY_CLASS are left as declared.
	 */
	public static void loadRepositoryParams() {
		try {
			USER_NAME = "admin";
			PASSWORD = "YOUR_PASSWORD";
			MMODE_ROOT = "/M-Mode/";
			CONNECTION_NAME = "mmode";
			ATOMPUB_URL = "http://cms.portal.example/alfresco/api/-default-/cmis/versions/1.1/atom";

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	
	/**
	 * Builds the parameter map from the current static fields only when no session exists yet, so
	 * later changes to those fields do not affect an open session. The first repository returned
	 * is used; an empty list makes get(0) throw.
	 */
	private static Session getAlfrescoSession() {
		
		if(session == null){
		
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put(SessionParameter.USER, USER_NAME);
		parameter.put(SessionParameter.PASSWORD, PASSWORD);
		parameter.put(SessionParameter.ATOMPUB_URL, ATOMPUB_URL);
		parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.REPOSITORY_ID, REPO_ID);
		parameter.put(SessionParameter.OBJECT_FACTORY_CLASS, FACTORY_CLASS);
		SessionFactory f = SessionFactoryImpl.newInstance();
		Repository repository = f.getRepositories(parameter).get(0);
		session = repository.createSession();
		}
		return session;
	}

	public static byte[] getImage(String imageId) throws Exception {
		byte[] imageData = null;
		// Obtained outside the try, so session setup failures propagate to the caller instead of
		// returning null.
		Session session = getAlfrescoSession();
		try {

			OperationContext ctx = session.createOperationContext();

			// get rendition
			ctx.setRenditionFilterString("cmis:thumbnail");
			CmisObject targetDocument = session.getObject(imageId, ctx);

			String streamId = null;
			// Each pass overwrites streamId, so with several renditions the last one wins; with
			// none, streamId stays null and null is returned.
			for (Rendition rendition : targetDocument.getRenditions()) {
				streamId = rendition.getStreamId();

			}

			if (streamId != null) {
				// The rendition's stream id is fetched as its own object and cast to Document to
				// read its content.
				Document document = (Document) session.getObject(streamId);
				ContentStream stream = document.getContentStream();

				if (stream != null) {
					imageData = getBytes(stream.getStream());
				}

			}
		} catch (Exception ex) {
			// Lookup or read failures are printed and leave imageData null.
			ex.printStackTrace();
		}
		return imageData;
	}
	
	/**
	 * Returns nothing itself; the id and callback are passed to a new RequestTask, which is
	 * executed with the id.
	 */
	public static void getDocumentAsByteArray(String imageId,GetJSONCallbackResult callback){
		
		RequestTask task = new RequestTask(callback);
		task.execute(imageId);
		
		
	}
	
	public static byte[] getPageImage(String imageId) throws Exception {
		byte[] imageData = null;
		Session session = getAlfrescoSession();
		try {

			OperationContext ctx = session.createOperationContext();

			// get rendition
			ctx.setRenditionFilterString("cmis:image");
			// Same steps as getImage, but the filter asks for the cmis:image rendition instead of
			// the thumbnail.
			CmisObject targetDocument = session.getObject(imageId, ctx);

			String streamId = null;
			for (Rendition rendition : targetDocument.getRenditions()) {
				streamId = rendition.getStreamId();

			}

			if (streamId != null) {
				Document document = (Document) session.getObject(streamId);
				ContentStream stream = document.getContentStream();

				if (stream != null) {
					imageData = getBytes(stream.getStream());
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return imageData;
	}

	/**
	 * Copies the rest of a stream into a byte array and closes the stream in every case, even when
	 * reading fails.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {

		int len;
		int size = 1024;
		byte[] buf;

		try {
			// For a ByteArrayInputStream, available() gives the remaining byte count, so one array
			// of exactly that size is filled by a single read; an empty stream gives a zero-length
			// array.
			if (is instanceof ByteArrayInputStream) {
				size = is.available();
				buf = new byte[size];
				len = is.read(buf, 0, size);
			} else {
				// Other streams are read in chunks of up to 1024 bytes until read returns -1; a
				// 2500-byte stream takes at least three reads, for example 1024, 1024 and 452,
				// which the output stream joins into one 2500-byte array.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				buf = new byte[size];
				while ((len = is.read(buf, 0, size)) != -1)
					bos.write(buf, 0, len);
				buf = bos.toByteArray();
			}
		} finally {
			// the stream is read to its end here, so it is closed here too
			is.close();
		}
		return buf;
	}

}
