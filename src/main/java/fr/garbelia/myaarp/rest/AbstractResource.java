package fr.garbelia.myaarp.rest;

/**
 * Base of the plugin's REST resources.
 */
public abstract class AbstractResource
{
}
