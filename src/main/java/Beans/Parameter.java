package Beans;

import Base.Circontrol;
import Base.Language;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Clase que representa un parámetro de una variable de un Filtro. El tipo de
 * valor del atributo <code>value</code> es Object, ya que el parámetro
 * puede recibirse como <code>String</code> o como <code>Double</code>
 * (o <code>Boolean</code> para MARK_REG_EVENTS). </br> </br> Cada parámetro
 * tendrá un tipo, el cual, será cotejado con su nombre asociado (nombre del
 * label) que se obtendrá desde el fichero multiidioma. </br> </br> Por otro
 * lado, el atributo <code>value</code> estará inicializado a <code>null</code>
 * por defecto a modo centinela. </br> </br>
 * 
 */
public class Parameter implements Comparable<Parameter> {

	// tipo de parametros seleccionables
	public static final int NONE = 0;
	/**
	 * These codes are what getXmlContent writes in the tipo element. Sorting uses
	 * getParameterOrder, not these numbers.
	 */
	public static final int BASE_VALUE = 1;
	public static final int PERCENT_VALUES_OK = 2;
	public static final int NUM_VALUES_OK = 3;
	public static final int MAX_ABS_OK = 4;
	public static final int MIN_ABS_OK = 5;
	public static final int MAX_REL_OK = 6;
	public static final int MIN_REL_OK = 7;
	public static final int MAX_REL_DESP_VALUE = 8;
	public static final int MIN_REL_DESP_VALUE = 9;
	public static final int MARK_REG_EVENTS = 10;
	public static final int MAX_ABS_DESP_VALUE = 11;
	public static final int MIN_ABS_DESP_VALUE = 12;

	public static final boolean MARK_REG_EVENTS_PERMITED = false;

	private int type;
	
	private Object value;

	public Parameter() {
		// Type -1 matches no case in setValue, so values set before the type is set are stored
		// unconverted.
		this.type = -1;
		this.value = null;
	}

	/**
	 * @param type
	 * @param value
	 */
	public Parameter(int type, Object value) {
		super();
		this.type = type;
		this.value = value;
	}

	public Parameter clone() {

		Parameter paramCloned = new Parameter();

		// The type must be set before the value, because setValue converts according to the
		// current type.
		paramCloned.setType(this.type);
		paramCloned.setValue(this.value);
		
		return paramCloned;

	}

	/**
	 * When this value is null, any parameter of the same type matches.
	 */
	public boolean equals(Parameter parameter) {

		if (parameter == null) {
			return false;
		}

		if (parameter.getType() != this.type) {
			return false;
		}

		if (this.value != null && !this.value.equals(parameter.getValue())) {
			return false;
		}

		return true;

	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {

		this.value = value;

		// For numeric types, a String is parsed into a Double. An unparsable string, a null, an
		// Integer or any other class becomes NaN. For example, "12.5" gives 12.5 and "abc" gives
		// NaN.
		switch (type) {

		case BASE_VALUE:
		case PERCENT_VALUES_OK:
		case NUM_VALUES_OK:
		case MAX_ABS_OK:
		case MIN_ABS_OK:
		case MAX_REL_OK:
		case MIN_REL_OK:
		case MAX_REL_DESP_VALUE:
		case MIN_REL_DESP_VALUE:
		case MAX_ABS_DESP_VALUE:
		case MIN_ABS_DESP_VALUE:

			try {

				if (value instanceof String) {
					this.value = Double.valueOf((String) value);
				} else if (value instanceof Double) {
					this.value = value;
				} else {
					this.value = Double.NaN;
				}

			} catch (NumberFormatException e) {
				this.value = Double.NaN;
			}
			break;

		case MARK_REG_EVENTS:

			// Only the exact string "T" gives true; "t", "true" and null give false. NONE and
			// unknown types keep the value as given.
			if (value instanceof String) {
				this.value = "T".equals(value);
			} else if (value instanceof Boolean) {
				this.value = new Boolean(((Boolean) value).booleanValue());
			} else {
				this.value = new Boolean(false);
			}
			break;
		}

	}

	/**
	 * Devuelve el objeto asociado al parámetro, identificado como Double o Boolean.
	 * @return Boolean si el parametro es MARK_REG_EVENTS o Double si no lo és. En caso de que el value sea null
	 * devuelve null.
	 */
	public Object getParameterValue() {

		// For MARK_REG_EVENTS the stored value must already be a Boolean, or the cast throws.
		if (value == null) return null;
		
		if (type == MARK_REG_EVENTS) return (Boolean)this.value;
		
		try {

			if (value instanceof String) {

				return Double.valueOf((String) value);

			} else if (value instanceof Double) {

				return value;

			} else {
				return Double.NaN;
			}
		} catch (NumberFormatException e) {
			return Double.NaN;
		}

	}
	
	public String toString() {

		return "[type=" + getParamString(type) + "],[value=" + value + "]";

	}

	/**
	 * Obtiene la etiqueta del parametro indicado por type.
	 * 
	 * @param type
	 * @return
	 */
	public static String getParamString(int type) {

		String identifier = getParamStringId(type);

		if (identifier != null)
			return Language.get(identifier);
		else
			return null;

	}

	/**
	 * Devuelve el identificador de la etiqueta del parametro indicado por type.
	 * 
	 * @param type
	 * @return
	 */
	public static String getParamStringId(int type) {

		// NONE and unknown types have no label, so getParamString also returns null for them.
		String identifier = null;

		switch (type) {

		case BASE_VALUE:
			identifier = "IDS_15092";
			break;
		case NUM_VALUES_OK:
			identifier = "IDS_15094";
			break;
		case PERCENT_VALUES_OK:
			identifier = "IDS_15093";
			break;
		case MAX_ABS_DESP_VALUE:
			identifier = "IDS_15102";
			break;
		case MIN_ABS_DESP_VALUE:
			identifier = "IDS_15103";
			break;
		case MAX_ABS_OK:
			identifier = "IDS_15095";
			break;
		case MIN_ABS_OK:
			identifier = "IDS_15096";
			break;
		case MAX_REL_DESP_VALUE:
			identifier = "IDS_15099";
			break;
		case MIN_REL_DESP_VALUE:
			identifier = "IDS_15100";
			break;
		case MAX_REL_OK:
			identifier = "IDS_15097";
			break;
		case MIN_REL_OK:
			identifier = "IDS_15098";
			break;
		case MARK_REG_EVENTS:
			identifier = "IDS_15101";
			break;
		}

		return (identifier);

	}

	/**
	 * Numeric values are formatted with Circontrol.formatText using 2. A stored value of the wrong
	 * class gives null instead of throwing. NONE gives null.
	 */
	public String getParameterToString() {

		if (value == null) return null;
		
		String outString = null;

		try {

			switch (type) {

			case BASE_VALUE:
			case PERCENT_VALUES_OK:
			case NUM_VALUES_OK:
			case MAX_ABS_OK:
			case MIN_ABS_OK:
			case MAX_REL_OK:
			case MIN_REL_OK:
			case MAX_REL_DESP_VALUE:
			case MIN_REL_DESP_VALUE:
			case MAX_ABS_DESP_VALUE:
			case MIN_ABS_DESP_VALUE:
				outString = Circontrol.formatText(((Double)value).doubleValue(),2);
				break;
			case MARK_REG_EVENTS:
				if (((Boolean)value).booleanValue()) {
					outString = Language.get("IDS_15081");
				} else {
					outString = Language.get("IDS_15082");
				}
				break;
			case NONE:
				break;
			}
			
		} catch(NumberFormatException nfe){
			outString = null;
		} catch(ClassCastException cce){
			outString = null;
		}

		return outString;
		
	}
	
	/**
	 * Devuelve la representación XML del objeto Parameter.
	 * 
	 * @param doc
	 * @return
	 */
	public Element getXmlContent(Document doc) {
		Element eltParametro = null;
		Element eltTipo = null;
		Element eltValor = null;
		if (doc == null) {
			return null;
		}
		eltParametro = doc.createElement("parametro");
		// <tipo>
		eltTipo = doc.createElement("tipo");
		eltTipo.setTextContent(String.valueOf(this.getType()));
		eltParametro.appendChild(eltTipo);
		// <valor>
		eltValor = doc.createElement("valor");
		String value = null;
		// A Boolean is written as "T" or "F", which setValue reads back for MARK_REG_EVENTS. A
		// Double like 230.0 is written as "230.0", which Double.valueOf parses back. A null value
		// sets no text.
		if (this.getValue() instanceof Boolean) {

			value = ((Boolean) this.getValue()).booleanValue() ? "T" : "F";

		} else if (this.getValue() instanceof Integer) {

			value = String.valueOf(this.getValue() == null ? "" : this.getValue());

		} else if (this.getValue() instanceof Double) {

			value = String.valueOf(this.getValue() == null ? "" : this.getValue());

		} else if (this.getValue() instanceof String) {

			value = (String) this.getValue();
		}

		eltValor.setTextContent(value);
		eltParametro.appendChild(eltValor);

		return eltParametro;
	}

	/**
	 * Devuelve un valor numérico que indica el orden de cada tipo de parámetro.
	 * Se utiliza para ordenar un vector de parámetros.
	 * 
	 * @param type
	 * @return
	 */
	private int getParameterOrder(int type) {

		/**
		 * Devuelvo 0 para el primer tipo de parámetros.
		 * 
		 */
		int result = 0;

		// The sort rank is not the type code. NUM_VALUES_OK sorts before PERCENT_VALUES_OK, and
		// the ABS_DESP pair sorts before the REL_DESP pair. For example, MAX_ABS_DESP_VALUE (11)
		// ranks 7 and MAX_REL_DESP_VALUE (8) ranks 9. NONE, -1 and unknown types rank last at 12.
		if (type == BASE_VALUE)
			return result;

		/**
		 * Devuelvo 1 para el segundo tipo de parámetros.
		 * 
		 */
		result++;

		if (type == NUM_VALUES_OK)
			return result;

		/**
		 * Devuelvo 2 para el tercer tipo de parámetros.
		 * 
		 */
		result++;

		if (type == PERCENT_VALUES_OK)
			return result;

		/**
		 * Devuelvo 3 para el cuarto tipo de parámetros.
		 * 
		 */
		result++;

		if (type == MAX_ABS_OK)
			return result;

		/**
		 * Devuelvo 4 para el quinto tipo de parámetros.
		 * 
		 */
		result++;

		if (type == MIN_ABS_OK)
			return result;

		/**
		 * Devuelvo 5 para el sexto tipo de parámetros.
		 * 
		 */
		result++;

		if (type == MAX_REL_OK)
			return result;

		/**
		 * Devuelvo 6 para el séptimo tipo de parámetros.
		 * 
		 */
		result++;

		if (type == MIN_REL_OK)
			return result;

		/**
		 * Devuelvo 7 para el octavo tipo de parámetros.
		 * 
		 */
		result++;

		if (type == MAX_ABS_DESP_VALUE)
			return result;

		/**
		 * Devuelvo 8 para el noveno tipo de parámetros.
		 * 
		 */
		result++;

		if (type == MIN_ABS_DESP_VALUE)
			return result;

		/**
		 * Devuelvo 9 para el décimo tipo de parámetros.
		 * 
		 */
		result++;

		if (type == MAX_REL_DESP_VALUE)
			return result;

		/**
		 * Devuelvo 10 para el onceavo tipo de parámetros.
		 * 
		 */
		result++;

		if (type == MIN_REL_DESP_VALUE)
			return result;

		/**
		 * Devuelvo 11 para el doceavo tipo de parámetros.
		 * 
		 */
		result++;

		if (type == MARK_REG_EVENTS)
			return result;

		/**
		 * Devuelvo 12 para cualquier tipo desconocido.
		 * 
		 */
		result++;

		return result;

	}

	@Override
	public int compareTo(Parameter parameter) {

		// Only the type rank is compared. Two parameters of the same type compare equal whatever
		// their values.
		int order0 = this.getParameterOrder(this.type);
		int order1 = this.getParameterOrder(parameter.getType());

		if (order0 < order1)
			return -1;
		if (order0 > order1)
			return 1;

		return 0;
		
	}

}
