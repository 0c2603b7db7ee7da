package fr.garbelia.myaarp.reports.actions;

import java.util.Map;

/**
 * Provide basic informations for a context
 * A context without an action set is not a valid context
 */
public abstract class AbstractConfiguredContextBuilder {

	protected abstract Map getContext();

	/**
	 * Set the Action the Contextualized Report is working on ...
	 */
	public AbstractConfiguredContextBuilder setAction(ConfiguredReport _action) {
		getContext().put("loggedUserName", _action.getLoggedInUser().getName());
		getContext().put("user",_action.getLoggedInUser());

		return this;
	}
}
