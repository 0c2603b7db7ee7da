/*
 * Turns classpath resource names into File objects using the thread's context class loader,
 * URL-decoding the resulting path. getJiraResourcePath resolves only the directory part, then
 * appends the file name and canonicalises, so the file itself need not exist yet.
 * isJiraResourcePresent turns the lookup into a boolean. evaluatePaths is a diagnostic that logs
 * where several relative locations resolve.
 */
package fr.garbelia.commons.installer;

import fr.garbelia.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.io.FilenameUtils;

public class JiraFileUtils {

	private static final String FQCN = JiraFileUtils.class.getName();

	private static final Logger log = Logger.getLogger(FQCN);

	/**
	 * Logs at error level the absolute path for four candidate locations such as "/" and "../lib";
	 * a path that fails to resolve is logged too.
	 */
	public static void evaluatePaths() {

		evaluatePath("/");
		evaluatePath("/../..");
		evaluatePath("/../lib");
		evaluatePath("../lib");

	}

	public static void evaluatePath(String _path) {

		try {
			File file = getJiraResource(_path);
			log.error(file.getAbsolutePath());

		} catch (FileNotFoundException e) {
			log.error("FileNotFoundException when searching absolute path for " + _path);
		}

	}

	/**
	 * Return a File Object of a resource found through the context class loader.
	 * 
	 * @param _itemPath
	 * @return the resource as a File
	 * @throws FileNotFoundException
	 */
	public static File getJiraResource(String _itemPath) throws FileNotFoundException {

		File file = null;

		URL itemURL = Thread.currentThread().getContextClassLoader().getResource(_itemPath);

		// A resource the class loader cannot find is reported as FileNotFoundException carrying
		// the requested path.
		if (itemURL == null) {
			throw new FileNotFoundException(_itemPath);
		}

		try {

			// Reverses URL escaping, e.g. "%20" becomes a space; a "+" also becomes a space.
			String decodedFilePath = URLDecoder.decode(itemURL.getFile(), "UTF-8");

			file = new File(decodedFilePath);

		} catch (UnsupportedEncodingException uee) {

			uee.printStackTrace();

			// Converted so that callers deal with a single exception type.
			throw new FileNotFoundException("Encoding Issue : " + uee.getLocalizedMessage());
		}

		return file;
	}

	public static String getJiraResourcePath(String _itemPath) throws IOException {

		// Example: "a/b/c.vm" gives path "a/b/" and name "c.vm"; only "a/b/" must be on the
		// classpath.
		String path = FilenameUtils.getPath(_itemPath);
		String name = FilenameUtils.getName(_itemPath);

		File resource = new File(getJiraResource(path).getCanonicalPath() + "/" + name);
		return resource.getCanonicalPath();

	}

	public static boolean isJiraResourcePresent(String _itemPath) {

		try {
			// Presence means only that the class loader returns a URL; the file is not checked on
			// disk.
			getJiraResource(_itemPath);
		} catch (FileNotFoundException e) {
			return false;
		}
		return true;
	}

}
