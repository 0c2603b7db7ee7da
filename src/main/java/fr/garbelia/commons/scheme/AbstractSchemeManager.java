/*
 * Stores schemes in the host's entity engine and links them to projects, leaving to a subclass the
 * entity names, the association type, the i18n keys of the default scheme, how a scheme's entity
 * is read and written, and each event object. Reads go straight to the "default" delegator and
 * come back either as raw values or as Scheme objects built by the scheme factory. Every write
 * first changes the store and then publishes the subclass's event, so listeners see the new state.
 * Entity copies made while copying a scheme raise no events of their own. A project link is a node
 * association with the project as source and the scheme as sink.
 */
package fr.garbelia.commons.scheme;

import com.atlassian.core.ofbiz.util.EntityUtils;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.association.NodeAssociationStore;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.event.scheme.AbstractSchemeAddedToProjectEvent;
import com.atlassian.jira.event.scheme.AbstractSchemeCopiedEvent;
import com.atlassian.jira.event.scheme.AbstractSchemeEvent;
import com.atlassian.jira.event.scheme.AbstractSchemeRemovedFromProjectEvent;
import com.atlassian.jira.event.scheme.AbstractSchemeUpdatedEvent;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.scheme.SchemeFactory;
import com.atlassian.jira.scheme.SchemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * Base of the scheme managers: schemes are values of getSchemeEntityName() with a name and a
 * description, their entities values of getEntityName() related to them by "Child" + getEntityName(),
 * and a project's scheme a node association of getAssociationType() from the project to the scheme.
 * Each change publishes the event made by the subclass.
 */
public abstract class AbstractSchemeManager implements SchemeManager
{
	/**
	 * Entity name of the source side of every project-to-scheme association read or written here.
	 */
	private static final String PROJECT_ENTITY_NAME = "Project";

	protected ProjectManager projectManager;
	/**
	 * Null until first use when the constructor got null; getNodeAssociationStore() then fetches
	 * the host's store once and caches it here.
	 */
	private NodeAssociationStore nodeAssociationStore;
	/**
	 * Same lazy rule as nodeAssociationStore: read it only through getEventPublisher().
	 */
	private EventPublisher eventPublisher;
	/**
	 * Turns a raw scheme value into the Scheme object that events and callers get.
	 */
	protected SchemeFactory schemeFactory;

	/**
	 * @param _nodeAssociationStore the store of the projects' schemes; the host's one when null
	 * @param _eventPublisher the publisher of the scheme events; the host's one when null
	 */
	public AbstractSchemeManager(ProjectManager _projectManager, NodeAssociationStore _nodeAssociationStore,
								 EventPublisher _eventPublisher, SchemeFactory _schemeFactory)
	{
		projectManager = _projectManager;
		nodeAssociationStore = _nodeAssociationStore;
		eventPublisher = _eventPublisher;
		schemeFactory = _schemeFactory;
	}

	public abstract String getSchemeEntityName();

	public abstract String getEntityName();

	public abstract String getAssociationType();

	public abstract String getDefaultNameKey();

	public abstract String getDefaultDescriptionKey();

	/**
	 * Reads one raw entity of a scheme into a SchemeEntity; copyScheme feeds its result straight
	 * back into createSchemeEntityNoEvent.
	 */
	protected abstract SchemeEntity makeSchemeEntity(GenericValue _schemeEntity);

	/**
	 * Must store _schemeEntity under _scheme without publishing anything, since copyScheme
	 * publishes a single copied event for the whole copy.
	 */
	protected abstract GenericValue createSchemeEntityNoEvent(GenericValue _scheme, SchemeEntity _schemeEntity)
		throws GenericEntityException;

	protected abstract AbstractSchemeEvent createSchemeCreatedEvent(Scheme _scheme);

	protected abstract AbstractSchemeUpdatedEvent createSchemeUpdatedEvent(Scheme _scheme, Scheme _originalScheme);

	protected abstract AbstractSchemeCopiedEvent createSchemeCopiedEvent(Scheme _fromScheme, Scheme _toScheme);

	protected abstract AbstractSchemeAddedToProjectEvent createSchemeAddedToProjectEvent(Scheme _scheme, Project _project);

	protected abstract AbstractSchemeRemovedFromProjectEvent createSchemeRemovedFromProjectEvent(Scheme _scheme, Project _project);

	/**
	 * May return null, in which case deleteEntity publishes nothing.
	 */
	protected abstract Object createSchemeEntityDeletedEvent(GenericValue _entity);

	public List<GenericValue> getSchemes() throws GenericEntityException
	{
		// A null field map puts no condition on the search, so every stored scheme comes back.
		return getDelegator().findByAnd(getSchemeEntityName(), null);
	}

	public List<Scheme> getSchemeObjects() throws GenericEntityException
	{
		List<Scheme> schemes = new ArrayList<Scheme>();
		for (Iterator<GenericValue> iterator = getSchemes().iterator(); iterator.hasNext();)
		{
			schemes.add(schemeFactory.getScheme(iterator.next()));
		}
		return schemes;
	}

	public GenericValue getScheme(Long _id) throws GenericEntityException
	{
		return getDelegator().findByPrimaryKey(getSchemeEntityName(), EasyMap.build("id", _id));
	}

	public Scheme getSchemeObject(Long _id) throws GenericEntityException
	{
		GenericValue scheme = getScheme(_id);
		// An unknown id yields null; the factory is only asked to wrap a value that exists.
		return scheme == null ? null : schemeFactory.getScheme(scheme);
	}

	/**
	 * @return the default scheme, the one named after getDefaultNameKey(); null when there is none.
	 */
	public GenericValue getDefaultScheme() throws GenericEntityException
	{
		// The name is looked up through the current user's i18n helper, so the match is against
		// the translated text; with several matches the first one found is returned.
		List<GenericValue> schemes = getDelegator().findByAnd(getSchemeEntityName(), EasyMap.build("name", getText(getDefaultNameKey())));
		return schemes.isEmpty() ? null : schemes.get(0);
	}

	public GenericValue createDefaultScheme() throws GenericEntityException
	{
		// Goes through createScheme, so the created event is published as for any other scheme.
		return createScheme(getText(getDefaultNameKey()), getText(getDefaultDescriptionKey()));
	}

	public GenericValue createScheme(String _name, String _description) throws GenericEntityException
	{
		GenericValue scheme = EntityUtils.createValue(getSchemeEntityName(), EasyMap.build("name", _name, "description", _description));
		// Published only after createValue has stored the scheme.
		getEventPublisher().publish(createSchemeCreatedEvent(schemeFactory.getScheme(scheme)));
		return scheme;
	}

	public void updateScheme(GenericValue _scheme) throws GenericEntityException
	{
		// The original is read back before store() writes _scheme, since afterwards the read would
		// return the new values and the event would compare the scheme with itself.
		Scheme originalScheme = getSchemeObject(_scheme.getLong("id"));
		_scheme.store();
		getEventPublisher().publish(createSchemeUpdatedEvent(schemeFactory.getScheme(_scheme), originalScheme));
	}

	/**
	 * Copies _scheme, named "Copy of " its name, with a copy of each of its entities.
	 * @return the copy
	 */
	public GenericValue copyScheme(GenericValue _scheme) throws GenericEntityException
	{
		// For a scheme named "Default" the copy is named "Copy of Default"; the description is
		// kept as it is.
		GenericValue copy = EntityUtils.createValue(getSchemeEntityName(),
			EasyMap.build("name", "Copy of " + _scheme.getString("name"), "description", _scheme.getString("description")));
		for (Iterator<GenericValue> iterator = _scheme.getRelated("Child" + getEntityName()).iterator(); iterator.hasNext();)
		{
			// Each child entity is re-created under the copy without an event of its own.
			createSchemeEntityNoEvent(copy, makeSchemeEntity(iterator.next()));
		}
		getEventPublisher().publish(createSchemeCopiedEvent(schemeFactory.getScheme(_scheme), schemeFactory.getScheme(copy)));
		return copy;
	}

	public GenericValue getEntity(Long _id) throws GenericEntityException
	{
		return getDelegator().findByPrimaryKey(getEntityName(), EasyMap.build("id", _id));
	}

	/**
	 * Deletes the entity _id of a scheme.
	 */
	public void deleteEntity(Long _id) throws GenericEntityException
	{
		GenericValue entity = getEntity(_id);
		// The event is built before remove() so the subclass still sees the entity as stored.
		Object event = createSchemeEntityDeletedEvent(entity);
		entity.remove();
		if (event != null)
		{
			getEventPublisher().publish(event);
		}
	}

	/**
	 * The projects' schemes are read from the association store each time: nothing is kept to flush.
	 */
	public void flushProjectSchemes()
	{
	}

	public List<Project> getProjects(Scheme _scheme) throws GenericEntityException
	{
		List<Project> projects = new ArrayList<Project>();
		// The scheme is the sink of the association, so its sources are the ids of the projects
		// using it; each id is turned into a project through the project manager.
		List<Long> projectIds = getNodeAssociationStore().getSourceIdsFromSink(getScheme(_scheme.getId()),
			PROJECT_ENTITY_NAME, getAssociationType());
		for (Iterator<Long> iterator = projectIds.iterator(); iterator.hasNext();)
		{
			projects.add(projectManager.getProjectObj(iterator.next()));
		}
		return projects;
	}

	/**
	 * @return the scheme of _project, null when it has none.
	 */
	public GenericValue getSchemeFor(Project _project) throws GenericEntityException
	{
		List<Long> schemeIds = getSchemeIds(_project);
		// Only the first associated scheme is returned when a project has several.
		return schemeIds.isEmpty() ? null : getScheme(schemeIds.get(0));
	}

	public void addSchemeToProject(Project _project, Scheme _scheme) throws GenericEntityException
	{
		// Keyed on the stored scheme value fetched by id, not on the Scheme object itself.
		getNodeAssociationStore().createAssociation(_project.getGenericValue(), getScheme(_scheme.getId()), getAssociationType());
		getEventPublisher().publish(createSchemeAddedToProjectEvent(_scheme, _project));
	}

	public void removeSchemesFromProject(Project _project) throws GenericEntityException
	{
		// Every scheme linked to the project is unlinked one by one, each with its own removed
		// event; a project with no scheme publishes nothing.
		for (Iterator<Long> iterator = getSchemeIds(_project).iterator(); iterator.hasNext();)
		{
			GenericValue scheme = getScheme(iterator.next());
			getNodeAssociationStore().removeAssociation(_project.getGenericValue(), scheme, getAssociationType());
			getEventPublisher().publish(createSchemeRemovedFromProjectEvent(schemeFactory.getScheme(scheme), _project));
		}
	}

	private List<Long> getSchemeIds(Project _project) throws GenericEntityException
	{
		return getNodeAssociationStore().getSinkIdsFromSource(_project.getGenericValue(), getSchemeEntityName(), getAssociationType());
	}

	private String getText(String _key)
	{
		// Text in the language of the user of the current authentication context.
		return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper().getText(_key);
	}

	private NodeAssociationStore getNodeAssociationStore()
	{
		// Resolved on the first call only; later calls reuse the cached component.
		if (nodeAssociationStore == null)
		{
			nodeAssociationStore = ComponentAccessor.getComponentOfType(NodeAssociationStore.class);
		}
		return nodeAssociationStore;
	}

	private EventPublisher getEventPublisher()
	{
		if (eventPublisher == null)
		{
			eventPublisher = ComponentAccessor.getComponentOfType(EventPublisher.class);
		}
		return eventPublisher;
	}

	private static GenericDelegator getDelegator()
	{
		// Every read here uses the host's delegator registered as "default".
		return GenericDelegator.getGenericDelegator("default");
	}
}
