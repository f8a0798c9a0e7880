/*
 * Describes an input field: numeric or text input, read-only and password flags, length, decimal
 * and value limits, patron and mensajeError, and the bound variables. The constructor fixes every
 * default, and the setters store values without checking them.
 */
package Controls;

import java.util.Vector;

public class EditControl extends Control {

    protected int type;
    protected boolean readOnly;
    protected boolean password;
    protected int limitText;
    protected int minLength;
    protected int decimals;
    protected double maxValue;
    protected double minValue;
    protected String patron;
    protected String mensajeError;
    protected Vector<VariableControl> variables = new Vector();

    public final static int TYPE_UNDEFINED = -1;

    public final static int TYPE_NUMERIC = 0;

    public final static int TYPE_TEXT = 1;

    /**
     * Defaults are type undefined, limitText 10, minLength 1, no decimals, both value bounds 0,
     * and patron and mensajeError empty.
     */
    public EditControl() {
        super();
        type = TYPE_UNDEFINED;
        readOnly = false;
        password = false;
        limitText = 10;
        decimals = 0;
        maxValue = 0;
        minValue = 0;
        patron = "";
        mensajeError = "";
        minLength = 1;
    }

    public int getType(){
        return type;
    }

    /**
     * Comparing from the literal side means a null type does not throw. Like any unknown word, it
     * gives TYPE_UNDEFINED.
     */
    public void setType(String type){
        if("NUMERIC".equals(type)){
            this.type = TYPE_NUMERIC;
        } else if("TEXT".equals(type)){
            this.type = TYPE_TEXT;
        } else {
            this.type = -1;
        }
    }

    /**
     * Stores any int, including values outside the three type constants.
     */
    public void setType(int type){
        this.type = type;
    }

    public boolean isReadOnly(){
        return readOnly;
    }

    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }

    public boolean getPassword(){
        return password;
    }

    public void setPassword(boolean password){
        this.password = password;
    }

    public int getLimitText(){
        return limitText;
    }

    public void setLimitText(int limitText){
        this.limitText = limitText;
    }

    public int getMinLength(){
        return minLength;
    }

    public void setMinLength(int minLength){
        this.minLength = minLength;
    }

    public int getDecimals(){
        return decimals;
    }

    public void setDecimals(int decimals){
        this.decimals = decimals;
    }

    public double getMaxValue(){
        return maxValue;
    }

    public void setMaxValue(double maxValue){
        this.maxValue = maxValue;
    }

    public double getMinValue(){
        return minValue;
    }

    public void setMinValue(double minValue){
        this.minValue = minValue;
    }

    public String getPatron(){
        return patron;
    }

    public void setPatron(String patron){
        this.patron = patron;
    }

    public String getMensajeError(){
        return mensajeError;
    }

    public void setMensajeError(String mensajeError){
        this.mensajeError = mensajeError;
    }

    /**
     * A control that is not a VariableControl throws ClassCastException.
     */
    public void addVariable( Control variable ) {
        variables.add( (VariableControl)variable );
    }

    /**
     * Returns the vector itself, so changes a caller makes show up here.
     */
    public Vector<VariableControl> getVariables() { return variables; }

}
