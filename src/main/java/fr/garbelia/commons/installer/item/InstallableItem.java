package fr.garbelia.commons.installer.item;

/**
 * An item of a plugin's bundle to install into the host: its location, relative both to the source
 * root in the bundle and to the destination root in the host.
 */
public class InstallableItem
{
	private String srcLocation;
	private String destLocation;
	private String location;

	public InstallableItem(String _srcLocation, String _destLocation, String _location)
	{
		srcLocation = _srcLocation;
		destLocation = _destLocation;
		location = _location;
	}

	public String getSrcLocation()
	{
		return srcLocation;
	}

	public String getDestLocation()
	{
		return destLocation;
	}

	public String getLocation()
	{
		return location;
	}
}
