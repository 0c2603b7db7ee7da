package fr.garbelia.commons.scheme;

/**
 * An action where one scheme at most is selected.
 */
public interface SingleSelectedSchemeAware
{
	/**
	 * @return the id of the selected scheme, null when none is.
	 */
	public Long getSelected();
}
