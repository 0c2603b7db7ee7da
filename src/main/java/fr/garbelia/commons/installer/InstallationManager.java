package fr.garbelia.commons.installer;

import fr.garbelia.commons.installer.exception.MissingFilesException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * 
 * The Installation manager installs and uninstalls item tags.
 *
 */
public interface InstallationManager {

	/**
	 * Install a Tag.
	 * 
	 * @param itemTagName
	 */
	public void install(String itemTagName);
	public void install(List<String> listOfItemTagNames);
	
	/**
	 * Uninstall a Tag.
	 * 
	 * @param itemTagName
	 * @throws FileNotFoundException
	 * @throws IOException 
	 * @throws MissingFilesException 
	 */
	public void uninstall (String itemTagName) throws FileNotFoundException, IOException, MissingFilesException;

	public void uninstall(List<String> listOfItemTagNames) throws FileNotFoundException, IOException, MissingFilesException;
	
	
	/**
	 * Uninstall a Tag without raising MissingFilesException.
	 * 
	 * @param itemTagName
	 * @throws FileNotFoundException
	 */
	public void forceUninstall (String itemTagName) throws FileNotFoundException, IOException;

	public void forceUninstall(List<String> listOfItemTagNames) throws FileNotFoundException, IOException;
	
	/**
	 * Check if an item Tag is installed
	 * 
	 * @param tagName
	 * @return true if this item tag is installed
	 */
	public boolean isInstalled(String tagName);
	
	/**
	 * Check if an item Tag is installable (does it exist ?)
	 * 
	 * @param tagName
	 * @return true if this item tag is installable.
	 */
	public boolean isInstallable(String tagName);
	
	/**
	 * Check if an item Tag is partially installed
	 * 
	 * @param tagName
	 * @return true if this tag is partially installed.
	 */
	public boolean isPartiallyInstalled(String tagName);
	public boolean isPartiallyInstalled(List<String> listOfTagNames);
	
	/**
	 * Warn the installation manager that a reinstallation is requested at start up.
	 */
	public void askForReinstallationAtStartUp(); 
	
	public boolean isReinstallationRequired();
}
