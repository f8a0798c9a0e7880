/*
 * Models a quality filter as an id, display name, enabled and editable flags, an integer type code
 * and a map of variables keyed by each variable's id. Variables added one by one or from a vector
 * are stored as clones, while the map overload adopts the caller's map as is. Readers get either a
 * sorted copy of the variables or an unsorted array of clones. getTypeTxt turns the type into a
 * localized label, and getXmlContent writes the filter and its sorted variables as a "filtro"
 * element.
 */
package Beans;

import Base.Language;

import Utils.Utils_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Filter {

	private String id;
	private String name;
	private boolean enabled;
	private boolean modificable;
	private int type;

	/**
	 * Keys are Variable ids, so adding a variable whose id is already present replaces the earlier
	 * entry.
	 */
	private HashMap<String, Variable> variablesList;
	
	/**
	 * Type codes stored in type; any value without a case in getTypeTxt, FREE_FILTER included, is
	 * labelled with the filter's name.
	 */
	public static final int VOLTAGE_QUALITY = 0;
	public static final int FLICKER_PLT_QUALITY = 1;
	public static final int FLICKER_PST_QUALITY = 2;
	public static final int ARMONIC_QUALITY = 3;
	public static final int IMBALANCE_QUALITY = 4;
	public static final int FREQUENCY_QUALITY = 5;
	public static final int FREE_FILTER = 6;

	
	public static final int MAX_VAR_SELECTION = 12;
	
	public Filter(){
		this(null,null,false,false,new HashMap<String, Variable>());
	}

	/**
	 * Type is left at its default 0, which is VOLTAGE_QUALITY; a null id gets a fresh UUID and a
	 * null map becomes an empty one.
	 */
	public Filter(String id, String name, boolean enabled, boolean modificable,HashMap<String, Variable> variablesList) {
		super();
		this.id = (id==null) ? Utils_2.generateUUID(): id;
		this.name = name;
		this.enabled = enabled;
		this.modificable = modificable;
		this.variablesList = (variablesList==null) ? new HashMap<String, Variable>() : variablesList;
	}
	
	/**
	 * A null source yields an empty VOLTAGE_QUALITY filter with a new UUID; otherwise the
	 * variables are copied through setVariables(Vector), so each one is cloned.
	 */
	public Filter(Filter filter){
		
		if (filter==null){
			id = Utils_2.generateUUID();
			name = null;
			enabled = false;
			modificable = false;
			type = VOLTAGE_QUALITY;
			variablesList = new HashMap<String, Variable>();					
		}else{
			this.id = filter.getId();
			this.name = filter.getName();
			this.enabled = filter.isEnabled();
			this.modificable = filter.isModificable();
			this.type = filter.getType();
			this.variablesList = new HashMap<String, Variable>();
			if (filter.getVariables()!=null) this.setVariables(filter.getVariables());
		}
	}
	
	public Filter clone(){
		
		Filter filter;
		
		filter = new Filter();
		
		filter.setId(id);
		filter.setName(name);
		filter.setEnabled(enabled);
		filter.setModificable(modificable);
		filter.setType(type);
		
		HashMap<String, Variable> v = new HashMap<String, Variable>();
		
		// Null entries are dropped and every other variable is cloned, so the copy shares no
		// Variable objects with this filter.
		for(String key : variablesList.keySet()){
			
			if(variablesList.get(key) != null)
				v.put(key, variablesList.get(key).clone());
		}
		
		filter.setVariables(v);
		
		return filter;
		
	}
	
	/**
	 * Identity is the id alone; a filter whose id is null is not equal even to itself.
	 */
	public boolean equals(Object object) {
		if (object instanceof Filter) {
			return (this.id != null) ? this.id.equals(((Filter)object).getId()) : false;
		}
		return super.equals(object);
	}
		
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isModificable() {
		return modificable;
	}
	public void setModificable(boolean modificable) {
		this.modificable = modificable;
	}
	public int getVariablesCount() {
		return this.variablesList.size();
	}
	
	/**
	 * Devuelve el listado de variables ordenado.
	 * @return
	 */
	public Vector<Variable> getVariables() {
		
		// Builds a new vector on each call and sorts it by the natural order of Variable, so
		// reordering it never touches the map.
		Vector<Variable> vectorVariables = new Vector<Variable>(this.variablesList.values());
		
		Collections.sort(vectorVariables);
		
		return vectorVariables;

	}
	
	/**
	 * Devuelve un array con copias de las variables pertenecientes al filtro.
	 * @return Variable[]
	 */
	public Variable[] getVariablesToArray(){
		Variable [] variables;
		int i=0;
		// Unlike getVariables, the clones follow the map's iteration order, not the sorted order.
		variables = new Variable[this.variablesList.size()];
		for(Variable var : this.variablesList.values()){
			variables[i] = var.clone();
			i++;
		}
		return (variables);
	}

	/**
	 * Informa si el filtro tiene alguna variable.
	 * @return
	 */
	public boolean hasVariables(){
		return variablesList.isEmpty() ? false : true;
	}

	/**
	 * Devuelve la variable que coincide el id pasando como argumento.
	 * @param id
	 * @return
	 */
	public Variable getVariable(String id) {
		
		return(this.variablesList.get(id));

	}
	
	public void addVariable(Variable variable) {
		// A clone is stored, so later changes to the caller's object do not reach the filter.
		this.variablesList.put(variable.getId(), variable.clone());
	}

	public void setVariables(Vector<Variable> variables) {
		
		this.variablesList.clear();
		
		for (Variable variable: variables){
			this.addVariable(variable);
		}
		
	}

	/**
	 * Fija las variables asociadas al filtro.<br>
	 * Se vac&iacute;a el HashMap actual y se toma como propio el HashMap recibido.
	 * 
	 * @param variablesList
	 */
	public void setVariables(HashMap<String, Variable> variablesList) {
		
		// The current map is emptied before the given map is taken by reference, so later edits by
		// the caller show up in this filter.
		this.variablesList.clear();
				
		this.variablesList = variablesList;

	}
	
	public void removeVariable(String key){
		this.variablesList.remove(key);
	}

	public void removeAllVariables(){
		this.variablesList.clear();
	}

	
	public int []getVariablesParametersIdCollection(){
		
		Vector<Parameter> parameters = null;
		
		Vector<Integer> parametersIdCollection = new Vector<Integer>(); 
		
		// Collects each distinct parameter type across all variables, in first-seen order;
		// variables with types {1,3} and {3,4} give [1,3,4] when visited in that order.
		for (Variable variable : variablesList.values()){
			parameters = variable.getParameters();
			for (Parameter parameter : parameters){
				if (!parametersIdCollection.contains(parameter.getType())) parametersIdCollection.add(parameter.getType());
			}
		}
		
		int parametersId[] = new int[parametersIdCollection.size()];
		
		for (int i=0; i<parametersIdCollection.size();i++){
			parametersId[i] = parametersIdCollection.get(i).intValue();
		}
		
		return (parametersId);
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTypeTxt(){
		
		String result = null;
		
		switch(type){
			case VOLTAGE_QUALITY:
				result = Language.get("IDS_15044");
				break;
			case FLICKER_PLT_QUALITY:
				result = Language.get("IDS_15045");
				break;
			case FLICKER_PST_QUALITY:
				result = Language.get("IDS_15053");
				break;
			case ARMONIC_QUALITY:
				result = Language.get("IDS_15064");
				break;
			case IMBALANCE_QUALITY:
				result = Language.get("IDS_15057");
				break;
			case FREQUENCY_QUALITY:
				result = Language.get("IDS_15061");
				break;
			// FREE_FILTER and unknown codes fall back to the user-given name, which may be null.
			default:
				result = getName();
				break;

		}
		
		return(result);
		
	}
	
	public Element getXmlContent(Document doc) {

		// Elementos XML.
		Element eltFiltro = null;
		Element eltId = null;
		Element eltNombre = null;
		Element eltModificable = null;
		Element eltTipo = null;
		Element eltVariables = null;
		Element eltVariable = null;

		// With no document no element can be created, so null is returned.
		if (doc == null) {
			return null;
		}

		eltFiltro = doc.createElement("filtro");
		
		eltId = doc.createElement("id");
		eltId.setTextContent(getId());
		eltFiltro.appendChild(eltId);
		
		eltNombre = doc.createElement("nombre");
		eltNombre.setTextContent(getName());
		eltFiltro.appendChild(eltNombre);

		eltModificable = doc.createElement("modificable");
		// The flag is written as "T" or "F"; the enabled flag is not written.
		eltModificable.setTextContent(isModificable()?"T":"F");
		eltFiltro.appendChild(eltModificable);

		eltTipo = doc.createElement("tipo");
		eltTipo.setTextContent(String.valueOf(getType()));
		eltFiltro.appendChild(eltTipo);

		/**
		 * Variables del filtro.
		 */
		if (!this.getVariables().isEmpty()) {
			
			eltVariables = doc.createElement("variables");

			for (Variable variable : this.getVariables()) {

				eltVariable = variable.getXmlContent(doc);

				if (eltVariable != null)
					eltVariables.appendChild(eltVariable);

			}

			eltFiltro.appendChild(eltVariables);
		}

		return eltFiltro;
	}

	/**
	 * Devuele el filtro representado como una <code>String</code> con formato [etiqueta=valor].
	 * @return
	 */
	public String toString(){
		
		String outString = "";

		// Gives output like [id=…],[name=…],[enabled=true],[modificable=false],[type=0], leaving
		// out the variables.
		outString = outString + "[id="+id+"],";
		outString = outString + "[name="+name+"],";
		outString = outString + "[enabled="+enabled+"],";
		outString = outString + "[modificable="+modificable+"],";

		outString = outString + "[type="+type+"]";

		return (outString);

	}
	
}
