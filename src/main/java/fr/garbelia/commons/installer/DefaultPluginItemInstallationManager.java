/*
 * Installs resources bundled with the plugin into a destination directory found through the
 * context class loader, and patches text files there by token replacement driven by Properties.
 * isInstalled checks that the destination copy exists. isUpToDate compares the modification times
 * of the source and destination copies. deployItem streams the resource into place, creating
 * parent directories first. applyReplacementSets hands each set to applyTokenSets, which calls
 * applyTokenSet and so replaceInFile, making one backup copy before the first edit. A successful
 * deployment or an applied token set raises the shared installationDone flag; I/O failures are
 * mostly logged and swallowed instead of thrown.
 */
package fr.garbelia.commons.installer;

import com.atlassian.plugin.util.ClassLoaderUtils;

import fr.garbelia.commons.installer.item.InstallableItem;
import fr.garbelia.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.jar.JarInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class DefaultPluginItemInstallationManager implements PluginItemInstallationManager {

	private static final Logger log = Logger.getLogger(DefaultPluginItemInstallationManager.class);

	public static final String REPLACEMENT_PROPERTIES = "replacement.properties";
	
	/**
	 * Suffixes appended to a patched file's full name to form its backup copy. isBackuped renames
	 * a ".kaam" backup to the ".myaa" form.
	 */
	public static final String KAAMELOT_SUFFIX = ".kaam";
	public static final String MINYAA_SUFFIX = ".myaa";

	/**
	 * MessageFormat-style pattern where {0} is the file name and {1} is the backup suffix.
	 */
	public static String MSG_FILE_ALREADY_MODIFIED = "File [{0}] already modified. A copy of original file exist, renamed [{0}{1}]";

	/**
	 * Starts false and becomes true only through setInstallationDone. It stays true for the life
	 * of the instance unless setInstallationDone(false) is called.
	 */
	private Boolean installationDone = Boolean.FALSE;

	@Override
	public boolean isInstalled(InstallableItem _item) {

		// Destination and location are joined with no separator, so any separator must come from
		// one of the two parts, e.g. "templates/" + "x.vm".
		String resourceRelativePathToClassloader = _item.getDestLocation() + _item.getLocation();

		// resolve @resourcePathInClassloader into a filesystem path.
		URL resourceInClassloader = Thread.currentThread().getContextClassLoader()
				.getResource(resourceRelativePathToClassloader);

		// A resource that the class loader cannot see counts as not installed.
		if (resourceInClassloader == null) {
			return false;
		}

		String resourcePathInFilesystem = resourceInClassloader.getFile();

		// Existence is checked on disk, so a classpath URL whose file is gone still reports false.
		File resource = new File(resourcePathInFilesystem);

		if (resource != null && resource.exists()) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isUpToDate(InstallableItem _item) {

		// Stays false when either side cannot be resolved, so a missing file reports "out of
		// date".
		boolean isUpToDate = false;

		try {

			String installedItemPath = _item.getDestLocation() + _item.getLocation();
			String installableItemPath = _item.getSrcLocation() + _item.getLocation();

			// Example: source modified at 1000 and installed copy at 2000 gives true; an equal
			// time also counts as up to date.
			isUpToDate = (getLastModifiedTime(installableItemPath) <= getLastModifiedTime(installedItemPath));
		} catch (FileNotFoundException fne) {
			log.error("Error occcured during Evaluation of Modification Date for Item  [" + _item.getLocation()
					+ "]. Out Of Date assumed !");
		}

		return isUpToDate;
	}

	protected long getLastModifiedTime(String _itemPath) throws FileNotFoundException {
		return getFile(_itemPath).lastModified();
	}

	/**
	 * Resolves through JiraFileUtils and throws FileNotFoundException when the path is not on the
	 * classpath; subclasses can override this to change lookup.
	 */
	protected File getFile(String _itemPath) throws FileNotFoundException {

		return JiraFileUtils.getJiraResource(_itemPath);
	}

	/**
	 * _replacementSets is comma separated and not trimmed. For example, "s1,s2" reads
	 * "s1.filePath" and "s1.tokenSets", then the same keys for s2. A null value does nothing.
	 */
	public void applyReplacementSets(InstallableItem _item, Properties _properties, String _replacementSets) {

		if (_replacementSets != null) {

			String[] replacementSets = _replacementSets.split(",");

			for (int i = 0; i < replacementSets.length; i++) {

				String replacementSet = replacementSets[i];

				String filePath = _properties.getProperty(replacementSet + ".filePath");
				String tokenSets = _properties.getProperty(replacementSet + ".tokenSets");
				applyTokenSets(_item, _properties, replacementSet, filePath, tokenSets);
			}
		}
	}

	public void applyTokenSets(InstallableItem _item, Properties _properties, String _replacementSet, String _filePath,
			String _tokenSets) {

		log.info("Performing changes for " + _filePath);

		try {

			// If the destination root is not on the classpath, the FileNotFoundException is logged
			// and no token set of this replacement set is applied.
			File destRoot = getFile(_item.getDestLocation());
			String fullFileName = destRoot.getAbsolutePath() + "/" + _filePath;
			// The backup is made only when none exists, so across repeated runs it keeps the
			// content from before the first patch.
			boolean wasBackuped = isBackuped(fullFileName);
			if (!wasBackuped) {
				copyfile(fullFileName, fullFileName + MINYAA_SUFFIX);
			}

			// Only FileNotFoundException is caught below, so _tokenSets must not be null here.
			String[] tokenSets = _tokenSets.split(",");

			for (int i = 0; i < tokenSets.length; i++) {

				String ifNotExistContent = _properties.getProperty(_replacementSet + "." + tokenSets[i] + ".if.not.exist");
				String ifExistContent = _properties.getProperty(_replacementSet + "." + tokenSets[i] + ".if.exist");

				// Rules: an "if.not.exist" text found in the file skips the change, and an
				// "if.exist" text missing from the file skips it. Example: if.not.exist="X" with
				// "X" present in the file gives false.
				boolean applyChange = true; // by default, when no 'if.exist' or 'if.not.exist' defined

				if (ifNotExistContent != null) {
					applyChange = !searchInFile(fullFileName, ifNotExistContent);
				}

				if (ifExistContent != null) {
					applyChange = applyChange && searchInFile(fullFileName, ifExistContent);
				}

				if (applyChange) {

					// Keys are built as "<set>.<tokenSet>.token" and "<set>.<tokenSet>.value",
					// e.g. "s1.t1.token".
					String token = _properties.getProperty(_replacementSet + "." + tokenSets[i] + ".token");
					String value = _properties.getProperty(_replacementSet + "." + tokenSets[i] + ".value");

					applyTokenSet(fullFileName, token, value);

					// The flag is raised even when the token is absent, because replaceInFile does
					// not report whether anything changed.
					setInstallationDone(); // At least one installation was done
				}

			}

		} catch (FileNotFoundException e) {
			log.error(e);
		}
	}

	public void applyTokenSet(String _fullFileName, String _token, String _value) {

		replaceInFile(_fullFileName, _token, _value);
	}

	/**
	 * Checks the ".kaam" backup first and renames it to the ".myaa" name; the rename result is not
	 * checked. Otherwise it looks for an existing ".myaa" file.
	 */
	protected boolean isBackuped(String _fileName) {

		boolean isBackuped = false;

		File fileBackupedByKaamelot = new File(_fileName + KAAMELOT_SUFFIX);
		File fileBackupedByMinyaa = new File(_fileName + MINYAA_SUFFIX);

		isBackuped = fileBackupedByKaamelot.exists();
		if (isBackuped) {
			fileBackupedByKaamelot.renameTo(fileBackupedByMinyaa);
		} else {
			isBackuped = fileBackupedByMinyaa.exists();
		}

		return isBackuped;
	}

	public boolean searchInFile(String _fileName, String _searchString) {

		log.info("Search in File : " + _fileName);

		boolean stringFound = false;
		
		try {

			FileInputStream fis = new FileInputStream(_fileName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

			String line = null;

			// Matching is per line, so a search string spanning a line break never matches. Read
			// errors are logged and give false.
			while ((line = reader.readLine()) != null) {

				if (line.indexOf(_searchString) > -1) {
					stringFound = true;
				}
			}

			reader.close();

		} catch (Throwable e) {
			log.error(e);
		}
		
		return stringFound;
	}
	
	
	/**
	 * The whole file is rebuilt in memory, using the platform default charset for reading and
	 * writing. A "\n" is written after each line, so line endings become "\n" and a final newline
	 * is always present.
	 */
	public void replaceInFile(String _fileName, String _oldString, String _newString) {

		log.info("Replacing in File : " + _fileName);

		StringBuffer sb = new StringBuffer();

		try {

			FileInputStream fis = new FileInputStream(_fileName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

			String line = null;

			while ((line = reader.readLine()) != null) {

				if (line.contains(_oldString)) {
					// Only the first occurrence on each line changes, but every line is scanned:
					// line "a a" with old "a" and new "b" becomes "b a".
					line = StringUtils.replaceOnce(line, _oldString, _newString);
				}

				sb.append(line + "\n");

			}

			reader.close();

			// The writer is opened only after reading finishes, because FileWriter truncates the
			// file on open.
			BufferedWriter out = new BufferedWriter(new FileWriter(_fileName));
			out.write(sb.toString());
			out.close();

		} catch (Throwable e) {
			System.out.println(e.toString());
			e.printStackTrace();
			log.error(e);
		}
	}

	@Override
	public void deployItem(InstallableItem _item) {

		String installedItemPath = _item.getDestLocation() + _item.getLocation();

		// Serialises deployments made through the same manager instance.
		synchronized (this) {

			try {
				String installableItemPath = _item.getSrcLocation() + _item.getLocation();
				
				log.warn("About to install " + installableItemPath + " to " + installedItemPath);

				// Tries the thread's context class loader first, then ClassLoaderUtils relative to
				// this class. If both fail, the exception is logged by the catch below.
				URL url = Thread.currentThread().getContextClassLoader().getResource(installableItemPath);
				if (url == null) {
					// Not found through the context class loader, fall back to ClassLoaderUtils
					url = ClassLoaderUtils.getResource(installableItemPath, getClass());
					if (url == null) {
						throw new FileNotFoundException("File " + installableItemPath + " not found in classpath");
					}
				}

				URLConnection conn = url.openConnection();

				InputStream in = conn.getInputStream();

				File destRoot = getFile(_item.getDestLocation());
				File destFile = new File(destRoot.getAbsolutePath() + "/" + _item.getLocation());
				
				log.warn("About to Make Directories for " + destFile.getAbsolutePath());
				
				// mkdirs returns false when the directories already exist, hence the isDirectory
				// check. A real failure is only logged, and opening the file then fails with a
				// logged FileNotFoundException.
				boolean mkdirsDone = destFile.getParentFile().mkdirs();
				if (!mkdirsDone && !destFile.getParentFile().isDirectory()) {
					log.error("Failed to Make Directories for " + destFile.getAbsolutePath());
					log.error("Check if JIRA is owner of <JIRA_INSTALL>/atlassian-jira. Minyaa requires the permission to write Velocity Macro files.");
				}

				OutputStream out = new FileOutputStream(destFile);

				IOUtils.copy(in, out);
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);

				// Reached only after the copy finishes without an exception.
				setInstallationDone();

			} catch (FileNotFoundException e) {

				log.error(e);

			} catch (IOException e) {

				log.error(e);
			}
		}

	}

	protected InputStream getInputStream(File _srcFile) throws FileNotFoundException, IOException {

		InputStream in = null;

		String absolutePath = _srcFile.getAbsolutePath();

		// For a path containing "!", the part before the first "!" is opened as a jar stream. The
		// part after it is not used, and reading starts before the first entry.
		if (absolutePath.indexOf("!") > -1) {

			String[] parts = absolutePath.split("!");

			InputStream inJar = new FileInputStream(parts[0]);

			in = new JarInputStream(inJar);

		} else {

			in = new FileInputStream(_srcFile);
		}

		return in;
	}

	protected static void copyfile(String _srcFile, String _destFile) {
		try {
			File f1 = new File(_srcFile);
			File f2 = new File(_destFile);

			InputStream in = new FileInputStream(f1);
			OutputStream out = new FileOutputStream(f2);

			// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
			// Errors are logged, not thrown.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException ex) {
			log.error(ex);
		} catch (IOException e) {
			log.error(e);
		}
	}

	@Override
	public boolean isInstallationDone() {
		// The Boolean field is unboxed into the primitive return value.
		return installationDone;
	}

	public void setInstallationDone(boolean installationDone) {
		this.installationDone = new Boolean(installationDone);
	}

	public void setInstallationDone() {
		setInstallationDone(true);
	}
}
