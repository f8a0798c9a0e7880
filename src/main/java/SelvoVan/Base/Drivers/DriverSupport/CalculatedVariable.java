/*
 * Holds one calculated variable (an id, name, title, units, grouping mode, decimal count and
 * expression) and writes it out as an XML fragment. A new instance gets a random UUID id with
 * every other field empty. The copy constructor takes every field from its source, id included, so
 * a copy and its source compare equal under equals. The static methods list the choices for
 * decimals and group, and getXmlContent reads the current fields whenever it is called.
 */
package SelvoVan.Base.Drivers.DriverSupport;

import SelvoVan.Utils.Utils_2;

import java.util.Objects;
import java.util.UUID;

public class CalculatedVariable {
	
	private String id;
	private String name;
	private String title;
	private String units;
	private String group;
	private int decimals;
	private String expression;
	
	public CalculatedVariable() {
		// Passing null takes the fresh-instance branch, which assigns a random UUID id.
		this( null );
	}
	
	/**
	 * Copies field by field; all fields are Strings or an int, so later setter calls on either
	 * object don't reach the other.
	 */
	public CalculatedVariable( CalculatedVariable source) {
		if( source == null) {
			this.id = UUID.randomUUID().toString();
			this.name = null;
			this.title = null;
			this.units = null;
			this.group = null;
			this.decimals = 0;
			this.expression = null;
		} else {
			this.id = source.getId();
			this.name = source.getName();
			this.title = source.getTitle();
			this.units = source.getUnits();
			this.group = source.getGroup();
			this.decimals = source.getDecimals();
			this.expression = source.getExpression();
		}
	}
	
	/**
	 * Compares all seven fields, id included, and Objects.equals lets two nulls match. The
	 * parameter type is CalculatedVariable, so this method is chosen only when the argument's
	 * static type is CalculatedVariable, not Object.
	 */
	public boolean equals( CalculatedVariable source ) {
		if( source == null ) return false;
		
		if( !Objects.equals( this.id, source.getId() ) ) return false;
		if( !Objects.equals( this.name, source.getName() ) ) return false;
		if( !Objects.equals( this.title, source.getTitle() ) ) return false;
		if( !Objects.equals( this.units, source.getUnits() ) ) return false;
		if( !Objects.equals( this.group, source.getGroup() ) ) return false;
		if( this.decimals != source.getDecimals() ) return false;
		if( !Objects.equals( this.expression, source.getExpression() ) ) return false;
		
		return true;
	}
	
	/**
	 * Builds a new array on each call, so a caller may change it without affecting later calls;
	 * the values run from 0 to 6.
	 */
	public static Integer[] getAllowedDecimals() {
		return new Integer[] { 0, 1, 2, 3, 4, 5, 6 };
	}
	
	public static String[] getAllowedGroups() {
		// Callers receive the groups in this order: max, min, average, last, differential.
		return new String[] {
				CalculatedVariable.GROUP_MAX,
				CalculatedVariable.GROUP_MIN,
				CalculatedVariable.GROUP_AVERAGE,
				CalculatedVariable.GROUP_LAST,
				CalculatedVariable.GROUP_DIFFERENTIAL
		};
	}
	
	public static String[] getAllowedGroupsNames() {
		return new String[] { };
	}
	
	public static final String GROUP_MAX = "MAX";
	public static final String GROUP_MIN = "MIN";
	public static final String GROUP_AVERAGE = "AEVRAGE";
	public static final String GROUP_LAST = "LAST";
	public static final String GROUP_DIFFERENTIAL = "DIFFERENTIAL";
	
	//Getters/Setters
	
	public String getId() {
		return id;
	}
	
	public void setId( String id ) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle( String title ) {
		this.title = title;
	}
	
	public String getUnits() {
		return units;
	}
	
	public void setUnits( String units ) {
		this.units = units;
	}
	
	public String getGroup() {
		return group;
	}
	
	public void setGroup( String group ) {
		this.group = group;
	}
	
	public int getDecimals() {
		return decimals;
	}
	
	public void setDecimals( int decimals ) {
		this.decimals = decimals;
	}
	
	public String getExpression() {
		return expression;
	}
	
	public void setExpression( String expression ) {
		this.expression = expression;
	}
	
	//Overrides
	
	@Override
	public String toString() {
		// An unnamed variable shows as a question mark; a named one with no title shows as the
		// name followed by "(null)".
		if( this.name == null ) return "?";
		return this.name + " (" + this.title + ")";
	}
	
	/**
	 * The texts a user types (title, units, expression) are escaped, and a null one is written
	 * empty; the other values are appended as-is, so a null one becomes the text "null".
	 */
	public String getXmlContent() {
		// Elements are joined with no whitespace. The group goes under sampleMode, decimals under
		// userDecimals and the expression under value, so whatever reads this XML must use those
		// tag names.
		StringBuffer tempBuffer = new StringBuffer();
		
		tempBuffer.append( "<variable>" );
			tempBuffer.append( "<id>" + this.id + "</id>" );
			tempBuffer.append( "<name>" + this.name + "</name>" );
			tempBuffer.append( "<title>" + Utils_2.escape( this.title ) + "</title>" );
			tempBuffer.append( "<units>" + Utils_2.escape( this.units ) + "</units>" );
			tempBuffer.append( "<sampleMode>" + this.group + "</sampleMode>" );
			tempBuffer.append( "<userDecimals>" + this.decimals + "</userDecimals>" );
			tempBuffer.append( "<value>" + Utils_2.escape( this.expression ) + "</value>" );
		tempBuffer.append( "</variable>" );
		
		return tempBuffer.toString();
	}

}
