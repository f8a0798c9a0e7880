/*
 * Extends NumericValueControl with a type, a selection flag, a double value starting at NaN, and
 * int factor and decimals starting at zero.
 */
package Controls;

public class VariableControl extends NumericValueControl{
	
	//selección
	protected boolean isSelectionable = false;
	//tipo, valor y formato de la variable
	protected String type = null;
	protected double value = Double.NaN;
	protected int factor = 0;
	protected int decimals = 0;
	
	public VariableControl(){}
	
	public VariableControl(String id){
		setId(id);
	}
	
	public void setType(String type){this.type=type;}	
	public String getType(){return type;}

	public void setIsSelectionable(boolean isSelectionable){this.isSelectionable=isSelectionable;}
	public boolean getIsSelectionable(){return isSelectionable;}
	
	public void setValue(double value){this.value=value;}
	/**
	 * The String overload does not touch the double value; it passes the text to setText, so
	 * getValue is unchanged.
	 */
	public void setValue(String value){setText(value);}
	public double getValue(){return value;}
	
	public void setFactor(int factor){this.factor=factor;}
	public int getFactor(){return factor;}
	
	public void setDecimals(int decimals){this.decimals=decimals;}
	public int getDecimals(){return decimals;}

	/**
	 * One string sets both the horizontal and the vertical alignment.
	 */
	public void setAlign(String align){
		setHorizontalAlign(align);
		setVerticalAlign(align);
	}
}
