/*
 * Describes how one measured electrical quantity is shown: a variable code, a power-of-ten factor
 * and a decimal count. Each setter checks its value and stores 500, the UNKNOW marker, when the
 * value is out of range. The static helpers turn a variable code into a short id, a unit symbol
 * with a metric prefix, or a localized name from Language, and the instance methods apply them to
 * the stored code. The short id is what getXMLContent writes and what setName(String) reads back,
 * so getNameId and the supported list must stay in step.
 */
package SelvoVan.Base.Drivers.DriverSupport;

import Base.Language;

public class UnitsValue {

	/**
	 * Holds one of the variable codes VOLTAGE to HARMONIC, or 500 when unset or unsupported.
	 */
	private int name;
	/**
	 * Power of ten applied to the unit, from -6 to 6, or 500 when unset.
	 */
	private int factor;
	private int decimals;
	
	/**
	 * Shared "not set" marker for name, factor and decimals; it lies outside every valid range, so
	 * it cannot collide with a real value.
	 */
	public static final int UNKNOW = 500;
	public static final int VOLTAGE = 0;
	public static final int CURRENT = 1;
	public static final int ACTIVE_POWER = 2;
	public static final int REACTIVE_POWER = 3;
	public static final int ACTIVE_ENERGY = 4;
	public static final int REACTIVE_ENERGY = 5;
	public static final int APARENT_ENERGY = 6;
	public static final int THD = 7;
	public static final int FREQUENCY = 8;
	public static final int HARMONIC = 9;
	
	public static final int DEFAULT_FACTOR = UNKNOW;
	public static final int MICRO = -6;
	public static final int MILI  = -3;
	public static final int BASE  = 0;
	public static final int KILO  = 3;
	public static final int MEGA  = 6;
	public static final int MIN_FACTOR = MICRO;
	public static final int MAX_FACTOR = MEGA;

	
	public static final int DEFAULT_DECIMALS = UNKNOW;
	public static final int MIN_DECIMALS = 0;
	public static final int MAX_DECIMALS = 6;
	
	public UnitsValue() {
		this(UNKNOW, UNKNOW, UNKNOW);
	}
	/**
	 * Every argument goes through its setter, so invalid input is replaced with 500 rather than
	 * rejected.
	 */
	public UnitsValue(int name, int factor, int decimals) {
		setName(name); setFactor(factor); setDecimals(decimals);
	}
	
	public boolean equals(UnitsValue unitsValue) {
		if (unitsValue == null) return false;
		
		return unitsValue.getName() == name &&
			   unitsValue.getFactor() == factor &&
			   unitsValue.getDecimals() == decimals; 
	}
	
	/**
	 * Linear search over the ten codes returned by getVariablesSupported.
	 */
	private boolean isVariableSupported(int variable) {
		int variablesSupported[] = getVariablesSupported();
		
		for (int e : variablesSupported) if (variable == e) return true;
		return false;
	}
	
	/**
	 * A fresh array is built on each call, so a caller may change the returned array without
	 * affecting later calls.
	 */
	public static int[] getVariablesSupported() {
		int variablesSupported[] = new int[10];
		variablesSupported[0] = VOLTAGE;
		variablesSupported[1] = CURRENT;
		variablesSupported[2] = ACTIVE_POWER;
		variablesSupported[3] = REACTIVE_POWER;
		variablesSupported[4] = ACTIVE_ENERGY;
		variablesSupported[5] = REACTIVE_ENERGY;
		variablesSupported[6] = APARENT_ENERGY; 
		variablesSupported[7] = THD;
		variablesSupported[8] = FREQUENCY;
		variablesSupported[9] = HARMONIC;
		
		return variablesSupported;
	}
	
	/**
	 * 500 maps to the localized text for key IDS_34126; any other value, valid or not, is printed
	 * as its number, e.g. 3 gives "3".
	 */
	public static String getDecimalsString(int decimals) {
		return decimals == DEFAULT_DECIMALS ?
			   Language.get("IDS_34126") : String.valueOf(decimals);
	}
	
	@Override
	public UnitsValue clone() {
		UnitsValue unitsValue = new UnitsValue();
		unitsValue.setName(name); unitsValue.setFactor(factor); unitsValue.setDecimals(decimals);
		return unitsValue;
	}
	/**
	 * False only for THD, HARMONIC and FREQUENCY, whose units take no prefix; an unknown name
	 * (500) counts as having a factor.
	 */
	public boolean isHasFactorUnit() {
		return name != THD && name != HARMONIC && name != FREQUENCY;
	}
	
	public int getName() {
		return name;
	}
	public void setName(int name) {
		// Unsupported codes, e.g. 42, are stored as 500.
		if (!isVariableSupported(name)) this.name = DEFAULT_DECIMALS;
		else this.name = name;
	}
	public void setName(String name) {
		int unitName = UNKNOW;
		// Matches the text against each supported code's short id, so "CE-IE" gives
		// REACTIVE_ENERGY; null or no match leaves UNKNOW. Matching is case-sensitive, so "hz"
		// does not match "HZ".
		if (name != null) for (int variable : UnitsValue.getVariablesSupported()) if (name.equals(getNameId(variable))) {
			unitName = variable;
			break;
		}
		this.name = unitName;
	}
	/**
	 * Unknown codes return the empty string.
	 */
	private String getNameId(int name) {
		String nameId = "";
		switch (name) {
		case ACTIVE_ENERGY:		nameId = "AE"; 			break;
		case REACTIVE_ENERGY:	nameId = "CE-IE";		break;
		case APARENT_ENERGY:	nameId = "VAE";			break;
		case ACTIVE_POWER:		nameId = "AP-VA";		break;
		case REACTIVE_POWER:	nameId = "CP-IP";		break;
		case VOLTAGE: 			nameId = "V";			break;
		case CURRENT:			nameId = "A";			break;
		case THD:				nameId = "D";			break;
		case FREQUENCY:			nameId = "HZ";			break;
		case HARMONIC:			nameId = "ARM";			break;
		}
		return nameId;
	}
	public String getNameId() {
		return getNameId(name);
	}
	/**
	 * The base symbol is chosen first, then a metric prefix is added for prefixable units:
	 * getUnits(ACTIVE_ENERGY, KILO) gives "kWh", getUnits(THD, KILO) gives "%", and an unknown
	 * name gives "". A factor that is not a listed prefix, such as 2 or 500, replaces the whole
	 * result with the localized IDS_34126 text.
	 */
	public static String getUnits(int name, int factor) {
		String units = null;
		switch(name) {
		case ACTIVE_ENERGY:		units = "Wh"; 	break;
		case REACTIVE_ENERGY:	units = "varh"; break;
		case APARENT_ENERGY:	units = "VAh";	break;
		case ACTIVE_POWER:		units = "W";	break;
		case REACTIVE_POWER:	units = "var";	break;
		case VOLTAGE: 			units = "V";	break;
		case CURRENT:			units = "A";	break;
		case HARMONIC:
		case THD:				units = "%";	break;
		case FREQUENCY:			units = "hz";	break;
		default:				units = "";
		}
		if (!"".equals(units) && name != THD && name != HARMONIC && name != FREQUENCY) switch(factor) {
		case MEGA:	units = "M" + units; 	break;
		case KILO:	units = "k" + units; 	break;
		case BASE:  						break;
		case MILI:	units = "m" + units; 	break;
		case MICRO:	units = "u" + units; 	break;
		default:	units = Language.get("IDS_34126");
		}
		return units;
	}
	/**
	 * Unknown codes return the empty string rather than a lookup result.
	 */
	public static String getVariableName(int name) {
		String variableName = "";
		switch(name) {
		case ACTIVE_ENERGY:		variableName = Language.get("IDS_24502");	break;
		case REACTIVE_ENERGY:	variableName = Language.get("IDS_00402");	break;
		case APARENT_ENERGY:	variableName = Language.get("IDS_32235");	break;
		case ACTIVE_POWER:		variableName = Language.get("IDS_00799");	break;
		case REACTIVE_POWER:	variableName = Language.get("IDS_00400");	break;
		case VOLTAGE: 			variableName = Language.get("IDS_00157");	break;
		case CURRENT:			variableName = Language.get("IDS_00160");	break;
		case THD:				variableName = Language.get("IDS_00125");	break;
		case FREQUENCY:			variableName = Language.get("IDS_00135");	break;
		case HARMONIC:			variableName = Language.get("IDS_00562");	break;
		}
		return variableName;
	}
	public String getNameString() {
		return getVariableName(name);
	}
	public int getFactor() {
		return factor;
	}
	public void setFactor(int factor) {
		// Accepts any integer from -6 to 6, including ones with no prefix such as 1; anything else
		// becomes 500.
		if (!(factor >= MIN_FACTOR && factor <= MAX_FACTOR)) this.factor = DEFAULT_FACTOR;
		else this.factor = factor;
	}
	
	public int getDecimals() {
		return decimals;
	}
	public String getDecimalsString() {
		return getDecimalsString(decimals);
	}
	public void setDecimals(int decimals) {
		// Accepts 0 to 6; anything else, e.g. 7 or -1, becomes 500.
		if (!(decimals >= MIN_DECIMALS && decimals <= MAX_DECIMALS)) this.decimals = DEFAULT_DECIMALS;
		else this.decimals = decimals;
	}

	/**
	 * Voltage with kilo factor and two decimals gives
	 * <unit><name>V</name><decimals>2</decimals><factor>3</factor></unit>; the factor element is
	 * left out for THD, HARMONIC and FREQUENCY, and an unknown name gives an empty name element.
	 */
	public String getXMLContent() {
		StringBuffer content = new StringBuffer();
		content.append("<unit>");
		content.append("<name>" + getNameId() +"</name>");
		content.append("<decimals>" + decimals +"</decimals>");
		if (isHasFactorUnit()) content.append("<factor>" + factor +"</factor>");
		content.append("</unit>");
		return content.toString();
	}
	@Override
	public String toString() {
		return "[name=" + getNameId() + ", decimals=" + decimals + ", factor=" + factor + "]";
	}
}
