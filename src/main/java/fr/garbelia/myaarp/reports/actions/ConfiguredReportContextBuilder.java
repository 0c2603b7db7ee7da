package fr.garbelia.myaarp.reports.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide basic informations for a context
 * A context without an action set is not a valid context
 */
public class ConfiguredReportContextBuilder extends AbstractConfiguredContextBuilder {
  
  protected Map context = new HashMap();
  
  public ConfiguredReportContextBuilder(ConfiguredReport _action){
    setAction(_action);
  }

  /**
   * Set the Action the Contextualized Report is working on ...
   */
  @Override
  public ConfiguredReportContextBuilder setAction( ConfiguredReport _action){
    super.setAction(_action);
    
    context.put("locale",_action.getLocale());
    
    // Brute force ...
    try{
      context.put("selectedProjectId", _action.getSelectedProjectId());
      context.put("project", _action.getSelectedProjectObject());
    } catch( Exception e){
    }
    return this;
  }

  /**
   * Build the defined context
   */
  public Map build(){
    return context;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Map getContext() {
    return context;
  }
  
}
