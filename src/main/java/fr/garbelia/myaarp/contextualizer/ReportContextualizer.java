package fr.garbelia.myaarp.contextualizer;

import java.util.Map;

/**
 * Resolves the stored parameters of a configured report in the context it is run in.
 */
public interface ReportContextualizer
{
	/**
	 * @return a new map of the report's parameters, resolved in the context
	 * @throws ReportContextualizerException when a parameter cannot be resolved
	 */
	public Map<String, Object> getContextualizedParameters() throws ReportContextualizerException;
}
