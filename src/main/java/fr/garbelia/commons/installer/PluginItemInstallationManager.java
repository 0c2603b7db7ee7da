package fr.garbelia.commons.installer;

import fr.garbelia.commons.installer.item.InstallableItem;

/**
 * 
 * The PluginItemInstallationManager is able to evaluate the current installation of an <em>PluginItem</em> that it should process. It can also perform the actual installation.
 *
 */
public interface PluginItemInstallationManager {

	/**
	 * Check that an @InstallableItem is installed.
	 * @param _item PluginItem to check.
	 * @return true if the item is installed.
	 */
	boolean isInstalled(InstallableItem _item);
	
	/**
	 * Check that an @InstallableItem is up to date, i.e. the deployed PluginItem is not older than the one
	 * in the bundle
	 * @param _item
	 * @return true if the PluginItem is up to date.
	 */
	boolean isUpToDate(InstallableItem _item);
	
	/**
	 * Deploy an @InstallableItem, copying the PluginItem from its bundle of resources to its destination location.
	 * @param _item
	 */
	void deployItem(InstallableItem _item);
	/**
	 * Check for the flag "installationDone", which indicates that at least one installation was done
	 * @return the value of the flag "installationDone"
	 */
	boolean isInstallationDone();
	
}
