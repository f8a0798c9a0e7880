package Beans;

import Utils.Utils_2;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A norm is an ordered list of filters, and its identity is its id.
 */
public class Norm {

	private String id;
	private String name;
	private String description;
	private boolean modificable;
	private boolean validated;
	private Vector<Filter> filterList;
	
	public Norm(){
		this(null,null,null,new Vector<Filter>());
	}

	public Norm(String id, String name, String description,
			Vector<Filter> filterList) {
		super();
		// A null id gets a newly generated UUID, so equals() has an id to compare.
		this.id = (id == null) ? Utils_2.generateUUID() : id;
		this.name = name;
		this.description = description;
		// The list is kept by reference, not copied, and may be null. addFilter() creates a list
		// when it is null.
		this.filterList = filterList;

		// New norms start validated and not modificable.
		this.validated = true;
	}

	/**
	 * Each filter is cloned into the new norm's list in the same order. The id is kept, so the
	 * clone equals the original.
	 */
	public Norm clone(){
		
		Norm norm;
		
		norm = new Norm();
		
		norm.setId(id);
		norm.setName(name);
		norm.setDescription(description);
		norm.setModificable(modificable);
		norm.setValidated(validated);
		
		for (Filter filter: (filterList != null) ? filterList : new Vector<Filter>()){
			
			norm.getFilterList().add(filter.clone());
			
		}
		
		return (norm);
		
	}
	
	/**
	 * Two norms are equal when their ids match. Any other object falls back to identity.
	 */
	public boolean equals(Object object) {

		if (object instanceof Norm) {
			return (this.id != null) ? this.id.equals(((Norm) object).getId())
					: false;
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getModificable() {
		return modificable;
	}

	public void setModificable(boolean modificable) {
		this.modificable = modificable;
	}

	public boolean isValidated() {
		return validated;
	}
	
	public void setValidated(boolean validated) {
		this.validated = validated;
	}
	
	public Vector<Filter> getFilterList() {
		return filterList;
	}
	public void addFilter(Filter filter){
		if (filterList == null){
			filterList = new Vector<Filter>();
		}
		filterList.add(filter);
	}
	public void removeFilter(int index) {
		// An out-of-range index is ignored without error.
		if (index<0 || index>=filterList.size()) return;
		filterList.remove(index);
	}
	/**
	 * Devuelve el filtro ubicado en la posici&oacute;n indicada por el índice.
	 * @param index
	 * @return
	 */
	public Filter getFilter(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index<0 || index>=filterList.size()) return null;
		return this.filterList.get(index);
	}
	/**
	 * Obtiene un filtro por su Id.
	 * @param filterId identifica el filtro dentro del vector de filtros.
	 * @return
	 */
	public Filter getFilterById(String filterId) {
				
		if (filterId==null) return null;
		
		if (filterList == null || filterList.isEmpty()) return null;
		
		Filter filter = null; 

		// The first filter in list order with a matching id is returned.
		for (Iterator<Filter> iterator = filterList.iterator(); iterator.hasNext();) {
			filter = (Filter) iterator.next();
			if (filterId.equals(filter.getId())){
				return filter;
			}
		}
		return null;
	}
	
	/**
	 * Retorna true si el vector de filtros contiene un filtro con Id igual a filterId
	 * @param filterId identifica el filtro dentro del vector de filtros.
	 * @return
	 */
	public boolean hasFilterWithId(String filterId){
		
		// A null or empty list gives false.
		if (this.filterList == null || this.filterList.size() == 0) return false;
		
		for (Iterator<Filter> iterator = filterList.iterator(); iterator.hasNext();) {
			Filter filter = (Filter) iterator.next();
			if (filterId.equals(filter.getId())){
				return true;
			}
		}
		
		return false;

	}
	
	/**
	 * Informa si la Norma tiene algún filtro.
	 * @return
	 */
	public boolean hasFilters(){
		return filterList.isEmpty() ? false : true;
	}
	
	public boolean equals(Norm norm){
		
		return equals((Object) norm);
		
	}

	/**
	 * Devuelve el modelo XML de la norma
	 */
	public Element getXmlContent(Document doc) {

		// Elementos XML.
		Element eltNorma = null;
		Element eltId = null;
		Element eltNombre = null;
		Element eltDescripcion = null;
		Element eltModificable = null;
		Element eltFiltro = null;
		
		if (doc == null) {
			return null;
		}

		// Children are written in this order: id, descripcion, nombre, descripcion, modificable,
		// then one filtro per filter. The validated flag is not written.
		eltNorma = doc.createElement("norma");

		// Se agrega el id de la norma al documento xml
		
		eltId = doc.createElement("id");
		eltId.setTextContent(getId());
		eltNorma.appendChild(eltId);
		
		eltDescripcion = doc.createElement("descripcion");
		eltDescripcion.setTextContent(this.getDescription());
		eltNorma.appendChild(eltDescripcion);

		// Se agrega el nombre de la norma al documento xml
		eltNombre = doc.createElement("nombre");
		eltNombre.setTextContent(getName());
		eltNorma.appendChild(eltNombre);

		// Se agrega la descripcion al documento xml
		eltDescripcion = doc.createElement("descripcion");
		eltDescripcion.setTextContent(getDescription());
		eltNorma.appendChild(eltDescripcion);

		// Se agrega si la norma es modificable o no al documento xml
		eltModificable = doc.createElement("modificable");
		eltModificable.setTextContent(getModificable()?"T":"F");
		eltNorma.appendChild(eltModificable);

		//Se agregan los filtros de la norma 
		for (Filter filter : this.getFilterList()) {

			// Filters go directly under the norm element in list order, and filters that yield no
			// element are skipped.
			eltFiltro = filter.getXmlContent(doc);

			if (eltFiltro != null)
				eltNorma.appendChild(eltFiltro);

		}

		return eltNorma;
	}
		
}
