package Base;

import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Establecen todos los datos requeridos para la construccion de un tipo de vista,
 * de acuerdo con la correspondiente clase que se defina.
 *  
 */

public abstract class AbstractSetupView {
	
	protected String url = null;
	protected String request = "";
	protected String parameters = "";
	protected String title = null;
	
	protected BufferedImage backgroundEmptyImage = null;
	
	protected Vector<String> tags = new Vector<String>();
	protected Vector<String> values = new Vector<String>();
	
	public AbstractSetupView() {
	}
	
	/**
	 * Copy constructor. The tags and values are copied into this object's own vectors, so adding
	 * or removing pairs on the copy leaves the source's lists unchanged. The strings and the
	 * background image are shared references.
	 */
	public AbstractSetupView(AbstractSetupView view) {
		url = view.url;
		request = view.request;
		parameters = view.parameters;
		title = view.title;
		backgroundEmptyImage = view.backgroundEmptyImage;
		for (String s: view.tags) {
			tags.add(s);
		}
		for (String s: view.values) {
			values.add(s);
		}
	}
	
	public BufferedImage getBackgroundEmptyImage() {
		return backgroundEmptyImage;
	}

	public void setBackgroundEmptyImage(BufferedImage backgroundEmptyImage) {
		this.backgroundEmptyImage = backgroundEmptyImage;
	}

	public synchronized String getUrl() {
		return url;
	}
	
	public synchronized void setUrl(String url) {
		this.url = url;
	}

	public synchronized String getRequest() {
		return request;
	}
	
	/**
	 * A null request is stored as an empty string, so toString never adds "null" for this part.
	 */
	public synchronized void setRequest(String request) {
		if (request == null) {
			this.request = new String("");
		} else {
			this.request = request;
		}
	}

	public synchronized String getParameters() {
		return parameters;
	}
	
	public synchronized void setParameters(String parameters) {
		// Same rule as setRequest: null becomes an empty string.
		this.parameters = parameters == null ? "" : parameters;
	}
	
	@Override
	public String toString() {
		return url + request + parameters;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		// A null title is ignored and the previous title is kept.
		if (title != null) {
			this.title = Circontrol.getTextToExport(title);
		}
	}

	public int getNumberOfParams() {
		return tags.size();
	}
	
	public String getTag(int i) {
		return tags.get(i);
	}
	
	public String getValue(int i) {
		return values.get(i);
	}

	public Vector<String> getTags() {
		return tags;
	}
	
	public void setTags(Vector<String> tags) {
		this.tags = tags;
	}

	public void setValues(Vector<String> values) {
		this.values = values;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
	
	/**
	 * tags and values are parallel lists: tags[i] pairs with values[i]. Every change must touch
	 * both at the same index.
	 */
	public void addTagValue(String tag, String value) {
		tags.add(tag);
		values.add(value);
	}
	
	public void addTagValue(String tag, String value, boolean replace) {
		if (!replace) {
			tags.add(tag);
			values.add(value);
		} else {
			// With replace, only the first earlier occurrence is removed, and the pair moves to
			// the end. Example: tags [a,b], replace a gives [b,a].
			int j = tags.indexOf(tag);
			if (j != -1) {
				tags.remove(j);
				values.remove(j);
			}
			tags.add(tag);
			values.add(value);
		}
	}

	/**
	 * values2 must hold at least as many entries as tags2.
	 */
	public void addTagsValues(Vector<String> tags2, Vector<String> values2, boolean replace) {
		for (int j=0; j<tags2.size(); j++) {
			addTagValue(tags2.get(j), values2.get(j), replace);
		}
	}
	
	/**
	 * Limpia los datos definidos.
	 */
	public void clear() {
		tags.clear();
		values.clear();
	}
	
	/**
	 * Obtiene el numero de valores para un tag determinado.
	 * 
	 * @param tag	Tag del cual se quieren obtener los valores.
	 * @return	Numero de valores.
	 */
	public int getNumberOfTags(String tag) {
		int j=0;
		for (String t: tags) {
			j += t.equals(tag) ? 1 : 0;
		}
		
		return j;
	}
	
	/**
	 * Obtiene el valor para un tag determinado.
	 * 
	 * @param tag	Tag del cual se quieren obtener el valor.
	 * @param index	Ocurrencia del tag dentro de la lista.
	 * @return	Valor del tag indicado.
	 */
	public String getValue(String tag, int index) {
		// j is the position in tags, k counts the matches seen so far. index 0 is the first
		// occurrence. Returns null when there are fewer occurrences.
		int j = 0, k = 0;
		for (String t: tags) {
			if (t.equals(tag) && index == k) {
				return values.get(j);
			} else if (t.equals(tag)){
				k++;
			}
			
			j++;
		}
		
		return null;
	}

	public void clearTag(String tag) {
		for (int i=0; i<tags.size(); i++) {
			if (tags.get(i).equals(tag)) {
				tags.remove(i);
				values.remove(i);
				// Step back so the element that shifted into position i is also checked.
				i--;
			}
		}
	}
}
