/*
 * Stand-in for the host itself (Jira): loads the plugin from its descriptor (atlassian-plugin.xml)
 * on the classpath and does Jira's part for it. It registers the host's services, read from its
 * data in host/, with ComponentAccessor; creates the component, the webwork actions and the REST
 * resources by constructor injection; and dispatches the requests read from standard input, one a
 * line ("GET /secure/admin/ViewReportSchemes.jspa", "POST /rest/myaarp/1.0/reports/i18n {...}").
 * For each it prints the redirect, the rendered view or the REST status and body, then each event
 * the plugin published. It installs no licence.
 */
package com.atlassian.jira.standin;

import com.atlassian.configurable.ObjectConfiguration;
import com.atlassian.configurable.ObjectConfigurationTypes;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.association.NodeAssociationStore;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.plugin.report.Report;
import com.atlassian.jira.plugin.report.ReportModuleDescriptor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.scheme.SchemeFactory;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.xsrf.XsrfTokenGenerator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.json.JSONObject;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.web.bean.I18nBean;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.upm.api.license.PluginLicenseManager;

import com.sun.jersey.core.spi.factory.AbstractRuntimeDelegate;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Path;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.RuntimeDelegate;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.ofbiz.core.entity.GenericDelegator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import webwork.action.ActionContext;

public class JiraHost
{
	private static final Pattern JSON_PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	private final Locale locale;
	private final EventPublisher eventPublisher = new EventPublisher();
	private final VelocityEngine velocity = new VelocityEngine();
	/** [alias : {action element, command name or null}] */
	private final Map<String, Object[]> aliases = new LinkedHashMap<String, Object[]>();
	/** [REST path, as /rest/<path>/<version> : resource classes] */
	private final Map<String, List<Class<?>>> resources = new LinkedHashMap<String, List<Class<?>>>();

	public static void main(String[] _args) throws Exception
	{
		JiraHost host = new JiraHost();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			if (line.trim().length() > 0 && !line.startsWith("#"))
			{
				System.out.println("> " + line);
				System.out.println(host.handle(line.trim()));
			}
		}
	}

	public JiraHost() throws Exception
	{
		GenericDelegator.getGenericDelegator("default").clear();
		// The REST responses are built by jersey-core, which has no runtime delegate of its own.
		RuntimeDelegate.setInstance(new AbstractRuntimeDelegate()
		{
			public <T> T createEndpoint(Application _application, Class<T> _endpointType)
			{
				throw new UnsupportedOperationException();
			}
		});
		Properties host = load("host/host.properties");
		locale = new Locale(host.getProperty("user.locale"));
		ApplicationUser user = new ApplicationUser(host.getProperty("user.name"), Boolean.parseBoolean(host.getProperty("user.systemAdministrator")));
		List<Project> projects = new ArrayList<Project>();
		for (String name : host.stringPropertyNames())
		{
			if (name.startsWith("project."))
			{
				String[] project = host.getProperty(name).split(" ", 2);
				projects.add(new Project(Long.valueOf(name.substring("project.".length())), project[0], project[1]));
			}
		}
		ComponentAccessor.register(JiraAuthenticationContext.class, new JiraAuthenticationContext(user));
		ComponentAccessor.register(I18nHelper.class, new I18nBean(user));
		ComponentAccessor.register(I18nHelper.BeanFactory.class, new I18nHelper.BeanFactory()
		{
			public I18nHelper getInstance(ApplicationUser _user)
			{
				return new I18nBean(_user);
			}
		});
		ComponentAccessor.register(ApplicationProperties.class, new ApplicationProperties(host));
		ComponentAccessor.register(ProjectManager.class, new ProjectManager(projects));
		ComponentAccessor.register(PluginAccessor.class, new PluginAccessor(loadReports(load("host/reports.properties"))));
		ComponentAccessor.register(SchemeFactory.class, new SchemeFactory());
		ComponentAccessor.register(NodeAssociationStore.class, new NodeAssociationStore());
		ComponentAccessor.register(EventPublisher.class, eventPublisher);
		ComponentAccessor.register(XsrfTokenGenerator.class, new XsrfTokenGenerator());
		ComponentAccessor.register(PluginLicenseManager.class, new PluginLicenseManager());
		velocity.setProperty("resource.loader", "class");
		velocity.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		velocity.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
		velocity.init();
		loadPlugin();
	}

	private void loadPlugin() throws Exception
	{
		InputStream in = getClassLoader().getResourceAsStream("atlassian-plugin.xml");
		Document descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		in.close();
		for (Element resource : elements(descriptor.getDocumentElement(), "resource"))
		{
			if ("i18n".equals(resource.getAttribute("type")))
			{
				I18nBean.addResource(resource.getAttribute("location"), locale);
			}
		}
		for (Element component : elements(descriptor.getDocumentElement(), "component"))
		{
			Class type = Class.forName(elements(component, "interface").get(0).getTextContent().trim(), true, getClassLoader());
			ComponentAccessor.register(type, create(Class.forName(component.getAttribute("class"), true, getClassLoader())));
		}
		for (Element action : elements(descriptor.getDocumentElement(), "action"))
		{
			aliases.put(action.getAttribute("alias"), new Object[] { action, null });
			for (Element command : elements(action, "command"))
			{
				if (command.hasAttribute("alias"))
				{
					aliases.put(command.getAttribute("alias"), new Object[] { action, command.getAttribute("name") });
				}
			}
		}
		for (Element rest : elements(descriptor.getDocumentElement(), "rest"))
		{
			List<Class<?>> classes = new ArrayList<Class<?>>();
			for (Element restPackage : elements(rest, "package"))
			{
				String packageName = restPackage.getTextContent().trim();
				for (URL folder : Collections.list(getClassLoader().getResources(packageName.replace('.', '/'))))
				{
					// Only folders reached through file URLs are listed, so resource classes
					// packed in a jar give nothing, unlike Jira, which also finds them in the
					// plugin's jar.
					for (String file : "file".equals(folder.getProtocol()) ? new File(folder.toURI()).list() : new String[0])
					{
						Class<?> type = file.endsWith(".class") ? Class.forName(packageName + "." + file.replace(".class", ""), true, getClassLoader()) : null;
						if (type != null && type.isAnnotationPresent(Path.class))
						{
							classes.add(type);
						}
					}
				}
			}
			resources.put("/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version"), classes);
		}
	}

	/**
	 * Dispatches one request, "METHOD URL [JSON body]".
	 * @return what Jira would answer: the redirect, the rendered view, or the REST status and body;
	 * then each event published meanwhile.
	 */
	public String handle(String _request) throws Exception
	{
		String[] request = _request.split(" ", 3);
		if (request.length < 2)
		{
			return "error: a request is METHOD URL [JSON body]";
		}
		String url = request[1];
		String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
		Map<String, String[]> parameters = parseQuery(url.contains("?") ? url.substring(url.indexOf('?') + 1) : "");
		ActionContext.setContext(new ActionContext());
		ActionContext.setParameters(parameters);
		ActionContext.setLocale(locale);
		ActionContext.setRequest(createRequest(request[0], path, parameters));
		StringBuilder answer = new StringBuilder();
		try
		{
			answer.append(path.startsWith("/rest/") ? handleRest(request[0], path, request.length > 2 ? request[2] : "{}") : handleAction(path, parameters));
		}
		catch (Exception e)
		{
			answer.append("error: ").append(e instanceof InvocationTargetException ? e.getCause() : e);
		}
		for (Object event : eventPublisher.takePublished())
		{
			answer.append("\nevent: ").append(event);
		}
		return answer.toString();
	}

	private String handleAction(String _path, Map<String, String[]> _parameters) throws Exception
	{
		String name = _path.substring(_path.lastIndexOf('/') + 1).replace(".jspa", "");
		String alias = name.contains("!") ? name.substring(0, name.indexOf('!')) : name;
		Object[] target = aliases.get(alias);
		if (target == null)
		{
			return "error: no action " + alias;
		}
		Element action = (Element) target[0];
		String command = name.contains("!") ? name.substring(name.indexOf('!') + 1) : (String) target[1];
		JiraWebActionSupport webAction = (JiraWebActionSupport) create(Class.forName(action.getAttribute("name"), true, getClassLoader()));
		for (Map.Entry<String, String[]> parameter : _parameters.entrySet())
		{
			setParameter(webAction, parameter.getKey(), parameter.getValue());
		}
		if (command != null)
		{
			webAction.setCommand(command);
		}
		String result = webAction.execute();
		if (webAction.getRedirectUrl() != null)
		{
			return "redirect: " + webAction.getRedirectUrl();
		}
		String view = null;
		for (Element commandElement : elements(action, "command"))
		{
			if (commandElement.getAttribute("name").equals(command))
			{
				view = getView(commandElement, result);
			}
		}
		view = view == null ? getView(action, result) : view;
		if (view == null)
		{
			return "result: " + result;
		}
		VelocityContext context = new VelocityContext();
		context.put("action", webAction);
		StringWriter out = new StringWriter();
		velocity.mergeTemplate(view.substring(1), "UTF-8", context, out);
		return out.toString().trim();
	}

	private String handleRest(String _method, String _path, String _body) throws Exception
	{
		for (Map.Entry<String, List<Class<?>>> module : resources.entrySet())
		{
			for (Class<?> type : _path.startsWith(module.getKey()) ? module.getValue() : new ArrayList<Class<?>>())
			{
				String resourcePath = module.getKey() + "/" + type.getAnnotation(Path.class).value().replaceAll("^/", "");
				for (Method method : type.getMethods())
				{
					Path methodPath = method.getAnnotation(Path.class);
					// The request path must equal the resource and method paths exactly, so a
					// method without @Path or a path with {name} templates is never matched,
					// unlike Jersey; an HTTP method with no javax.ws.rs annotation of that name
					// throws ClassNotFoundException instead of giving 405.
					if (methodPath != null && _path.equals(resourcePath + "/" + methodPath.value())
						&& method.isAnnotationPresent(Class.forName("javax.ws.rs." + _method).asSubclass(java.lang.annotation.Annotation.class)))
					{
						Object[] arguments = new Object[method.getParameterTypes().length];
						for (int i = 0; i < arguments.length; i++)
						{
							// Each parameter whose first annotation is not @Context gets the body
							// as a Map of strings, unlike Jersey, which reads the entity into the
							// parameter's own type; a parameter that a Map can't be assigned to
							// makes invoke throw.
							arguments[i] = method.getParameterAnnotations()[i].length > 0
								&& method.getParameterAnnotations()[i][0] instanceof Context ? ActionContext.getRequest() : parseJson(_body);
						}
						Response response = (Response) method.invoke(create(type), arguments);
						// The entity is written from its own non-static fields only, with
						// inherited fields left out, unlike Jersey, which writes it through a
						// message body writer.
						return "status: " + response.getStatus() + "\n" + toJson(response.getEntity());
					}
				}
			}
		}
		return "status: 404";
	}

	private static String getView(Element _element, String _result)
	{
		for (Element view : elements(_element, "view"))
		{
			if (view.getParentNode() == _element && view.getAttribute("name").equals(_result))
			{
				return view.getTextContent().trim();
			}
		}
		return null;
	}

	/**
	 * Creates _type through its constructor of most parameters, each the host's component of its type.
	 */
	private static Object create(Class<?> _type) throws Exception
	{
		Constructor<?> constructor = _type.getConstructors()[0];
		for (Constructor<?> candidate : _type.getConstructors())
		{
			constructor = candidate.getParameterTypes().length > constructor.getParameterTypes().length ? candidate : constructor;
		}
		Object[] arguments = new Object[constructor.getParameterTypes().length];
		for (int i = 0; i < arguments.length; i++)
		{
			arguments[i] = ComponentAccessor.getComponentOfType(constructor.getParameterTypes()[i]);
		}
		return constructor.newInstance(arguments);
	}

	/**
	 * Sets the request parameter _name through the action's setter of a String, Long, boolean,
	 * String[] or Long[]; a parameter without setter is left to ActionContext.getParameters().
	 */
	private static void setParameter(Object _action, String _name, String[] _values) throws Exception
	{
		// Only setters taking String, Long, boolean, String[] or Long[] are used, unlike WebWork,
		// which converts parameters to other types too; an empty value gives a null Long, and a
		// value that is not a number throws NumberFormatException.
		String setter = "set" + Character.toUpperCase(_name.charAt(0)) + _name.substring(1);
		for (Method method : _action.getClass().getMethods())
		{
			if (method.getName().equals(setter) && method.getParameterTypes().length == 1)
			{
				Class<?> type = method.getParameterTypes()[0];
				Long[] longs = new Long[_values.length];
				for (int i = 0; i < _values.length && (type == Long.class || type == Long[].class); i++)
				{
					longs[i] = _values[i].length() == 0 ? null : Long.valueOf(_values[i]);
				}
				if (type == String.class || type == Long.class || type == boolean.class || type == String[].class || type == Long[].class)
				{
					method.invoke(_action, type == String.class ? _values[0] : type == Long.class ? longs[0]
						: type == boolean.class ? Boolean.valueOf(_values[0]) : type == String[].class ? _values : longs);
					return;
				}
			}
		}
	}

	private static HttpServletRequest createRequest(final String _method, final String _path, final Map<String, String[]> _parameters)
	{
		// The request answers just these four methods and null for any other, such as getHeader or
		// getSession, unlike a servlet container; a method returning a primitive then fails on the
		// null.
		return (HttpServletRequest) Proxy.newProxyInstance(JiraHost.class.getClassLoader(), new Class[] { HttpServletRequest.class },
			(proxy, method, arguments) -> "getMethod".equals(method.getName()) ? _method
				: "getRequestURI".equals(method.getName()) ? _path
				: "getParameter".equals(method.getName()) && _parameters.containsKey(arguments[0]) ? _parameters.get(arguments[0])[0]
				: "getContextPath".equals(method.getName()) ? "" : null);
	}

	private static Map<String, String[]> parseQuery(String _query) throws Exception
	{
		Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
		for (String pair : _query.split("&"))
		{
			if (pair.length() > 0)
			{
				String name = URLDecoder.decode(pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair, "UTF-8");
				if (!values.containsKey(name))
				{
					values.put(name, new ArrayList<String>());
				}
				values.get(name).add(pair.contains("=") ? URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8") : "");
			}
		}
		Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
		for (Map.Entry<String, List<String>> value : values.entrySet())
		{
			parameters.put(value.getKey(), value.getValue().toArray(new String[0]));
		}
		return parameters;
	}

	/**
	 * @return [String:String] the pairs of a flat JSON object of strings
	 */
	private static Map<String, String> parseJson(String _json)
	{
		// Only "key":"value" pairs of strings are picked out, so numbers, booleans and nested
		// objects are skipped, unlike a JSON parser.
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		Matcher matcher = JSON_PAIR.matcher(_json);
		while (matcher.find())
		{
			pairs.put(matcher.group(1).replaceAll("\\\\(.)", "$1"), matcher.group(2).replaceAll("\\\\(.)", "$1"));
		}
		return pairs;
	}

	private static String toJson(Object _entity) throws Exception
	{
		if (_entity == null || _entity instanceof String)
		{
			return _entity == null ? "" : (String) _entity;
		}
		JSONObject json = new JSONObject();
		for (Field field : _entity.getClass().getDeclaredFields())
		{
			if (!Modifier.isStatic(field.getModifiers()))
			{
				field.setAccessible(true);
				json.put(field.getName(), field.get(_entity));
			}
		}
		return json.toString();
	}

	private static List<ReportModuleDescriptor> loadReports(Properties _reports) throws Exception
	{
		List<ReportModuleDescriptor> reports = new ArrayList<ReportModuleDescriptor>();
		for (int i = 1; _reports.getProperty("report." + i + ".key") != null; i++)
		{
			String prefix = "report." + i + ".";
			ObjectConfiguration configuration = new ObjectConfiguration();
			for (String key : _reports.getProperty(prefix + "fields").split(","))
			{
				if (key.length() > 0)
				{
					String[] field = _reports.getProperty(prefix + "field." + key).split("\\|", -1);
					Map<String, String> values = new LinkedHashMap<String, String>();
					for (String value : field[4].split(";"))
					{
						if (value.length() > 0)
						{
							values.put(value.split(":")[0], value.split(":")[1]);
						}
					}
					configuration.addField(key, field[1], field[2], ObjectConfigurationTypes.class.getField(field[0]).getInt(null),
						field[3], values);
				}
			}
			reports.add(new ReportModuleDescriptor(_reports.getProperty(prefix + "key"), _reports.getProperty(prefix + "label"),
				_reports.getProperty(prefix + "description"), new Report(Boolean.parseBoolean(_reports.getProperty(prefix + "show"))),
				configuration));
		}
		return reports;
	}

	private static Properties load(String _resource) throws Exception
	{
		Properties properties = new Properties();
		URL resource = getClassLoader().getResource(_resource);
		InputStream in = resource.openStream();
		properties.load(in);
		in.close();
		return properties;
	}

	private static List<Element> elements(Element _parent, String _tagName)
	{
		List<Element> elements = new ArrayList<Element>();
		NodeList nodes = _parent.getElementsByTagName(_tagName);
		for (int i = 0; i < nodes.getLength(); i++)
		{
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	private static ClassLoader getClassLoader()
	{
		return Thread.currentThread().getContextClassLoader();
	}
}
