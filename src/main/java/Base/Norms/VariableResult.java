package Base.Norms;

import Beans.Variable;
import Beans.VariableInfo;

import Graphs.GVal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * Clase que encapsula los valores obtenidos (y filtrados) 
 * de una variable determinada.
 *
 */
public class VariableResult {
    //Identificador de la variable
    private String variableId;
    //Lista de valores asociados
    private Vector<FilteredValue> values;
    
    //El valor medio sobre el que se calculan los desviaciones máxima y mínima permitidas.
    //En contornos dicho valor es el valor de referencia, el resto de valores
    //se toman en función de él.
    private double baseValue;
    //Valores Maximo y Minimo de validación
    private double max;
    private double min;
    //Valores Maximo y Minimo para el filtro de aceptación
    private double maxDesp;
    private double minDesp;
    
    //Valores realmente obtenidos (independientemente de su validación)
    private double maxResult;
    private double minResult;
    private double avgResult;    //sobre todos los valores filtrados
    
    //Número total de valores que deben ser considerados OKs
    private int totalValuesToOK;
    private int totalValuesPercentToOK;
    //Número total de valores que son OK
    private int totalOK;
    private double vMaxPerctOK;
    
    
    //Información de la variable usada en el filtrado (normalmente el límite asociado)
    private VariableInfo variableInfo;
    
    //Modo de filtrado
    //true: absoluto, false: porcentual
    private boolean modeAbs = false;


    /**
     * Constructor el valor base
     */
    public VariableResult(Variable variable, Vector<GVal> results){
        this.variableId = variable.getId();
        this.variableInfo = variable.getVariableInfo() != null ? variable.getVariableInfo().clone() : null;
        
        //Inicializamos y filtramos los valores obtenidos
        if(results == null){
            this.values = new Vector<FilteredValue>();
        }else{
            // Input order is kept. getFilteredValue does a binary search by X, so results are
            // expected in ascending X.
            this.values = new Vector<FilteredValue>(results.size());
            for(GVal result : results){
                FilteredValue cFValue = new FilteredValue(result);
                this.values.add(cFValue);
            }
        }
        
        //Inicializamos los atributos
        this.baseValue          = Double.NaN;
        this.max                = Double.POSITIVE_INFINITY;
        this.min                = Double.NEGATIVE_INFINITY;
        this.maxDesp            = Double.POSITIVE_INFINITY;
        this.minDesp            = Double.NEGATIVE_INFINITY;
        this.maxResult          = Double.NEGATIVE_INFINITY;
        this.minResult          = Double.POSITIVE_INFINITY;
        this.avgResult          = 0d;
        this.vMaxPerctOK        = Double.NaN;
        this.totalOK            = 0;
        this.modeAbs            = false;
        
        // Order matters: initializeAttributes needs values filled to derive the counts, and
        // validate needs the limits it sets.
        this.initializeAttributes(variable);
        this.validate();
    }

    
    /**
     * @return el variableId
     */
    public String getVariableId() {
        return variableId;
    }


    
    /**
     * @param variableId el variableId
     */
    public void setVariableId(String variableId) {
        this.variableId = variableId;
    }



    /**
     * @return el values
     */
    public Vector<FilteredValue> getValues() {
        return values;
    }


    /**
     * Indica el valor máximo obtenido
     */
    public double getMax(){
        return this.maxResult;
    }


    
    /**
     * Indica el valor mínimo obtenido
     */
    public double getMin(){
        return this.minResult;
    }
    
    
    
    /**
     * Devuelve la media de todos los valores asociados
     */
    public double getAverage(){
        return this.avgResult;
    }

    
    
    /**
     * Obtiene el número total de valores (previamente filtrados)
     */
    public int getTotalValues(){
        return this.values.size();
    }
    
    
    
    /**
     * @return el totalValuesToOK
     */
    public int getTotalValuesToOK() {
        return totalValuesToOK;
    }



    /**
     * @return el totalValuesPercentToOK
     */
    public int getTotalValuesPercentToOK() {
        return totalValuesPercentToOK;
    }


    
    /**
     * Obtiene el número total de valores OK (previamente filtrados)
     */
    public int getTotalValuesOK(){
        return this.totalOK;
    }
    
    
    
    /**
     * Obtiene el porcentaje de valores OK
     */
    public double getTotalValuesPercentOK(){
        // Counts over all values, marked ones included: 7 OK of 10 gives 70.0.
        return (this.values.isEmpty() ? 0d : (double)this.totalOK/this.values.size() * 100);
    }
    
    
    
    /**
     * Devuelve la media de todos los valores OK
     */
    public double getAverageTotalValuesOK(){
        double average = 0d;
        return average;
    }
    
    
    
    /**
     * @return el vMaxPerctOK
     */
    public double getVMaxPercTOK() {
        return vMaxPerctOK;
    }


    
    /**
     * @return el variableInfo
     */
    public VariableInfo getVariableInfo() {
        return variableInfo;
    }



    /**
     * Inicializa los atributos de variable
     */
    private void initializeAttributes(Variable variable){
        //ANALIZADOR (total filtro absoluto / total filtro porcentual / porcentaje superior mínimo / balsam maximo / babsm minimo)
        if(variable.getParameter(3) != null){
            // Parameter 3 takes precedence over parameter 2. The percentage is derived from the
            // count: 8 required of 10 values gives floor(80.0) = 80. With no values it is 100.
            this.modeAbs = true;
            this.totalValuesToOK = (int) (double) variable.getParameter(3).getValue(); 
            this.totalValuesPercentToOK = (this.values.isEmpty() ? 100 : (int) Math.floor((double)this.totalValuesToOK / this.values.size() * 100));
            // In this mode parameters 11, 12, 4 and 5 are taken as absolute limits, not
            // percentages of a base value.
            if(variable.getParameter(11) != null)
                this.maxDesp = (double)variable.getParameter(11).getValue();
            if(variable.getParameter(12) != null)
                this.minDesp = (double)variable.getParameter(12).getValue();
            if(variable.getParameter(4) != null)
                this.max = (double )variable.getParameter(4).getValue();
            if(variable.getParameter(5) != null)
                this.min = (double)variable.getParameter(5).getValue();
        
            //FILTRO porcentual ( total filtro porcentual / base value / maximo valor filtro / minimo valor filtro /                            
            //                    porcentual de maximo validacion / porcentual de minimo validacion / porcentual maximo desp. / porcentual mínimo desp.)
        }else if(variable.getParameter(2) != null){
            this.modeAbs = false;
            double d = (double) variable.getParameter(2).getValue();
            this.totalValuesPercentToOK  = (int) d;
            // The count is derived from the percentage: 95 of 20 values gives floor(19.0) = 19.
            // With no values it is 0.
            this.totalValuesToOK = (this.values.isEmpty() ? 0 : (int) Math.floor(this.values.size() * (d/100)));
            
            if(variable.getParameter(1) != null){
                this.baseValue = (double)variable.getParameter(1).getValue();
                if(Double.isNaN(this.baseValue)){
                    // With a NaN base value, or no parameter 1, the filter and validation limits
                    // stay unbounded.
                    return;
                }
                if(variable.getParameter(8)!= null){
                    d = (double) variable.getParameter(8).getValue();
                    // Worked example: base 50 with parameter 8 = 10 gives maxDesp 55; parameter 9
                    // = 20 gives minDesp 40.
                    this.maxDesp =  this.baseValue + (this.baseValue * d / 100); 
                }
                if(variable.getParameter(9) != null){
                    d = (double) variable.getParameter(9).getValue();
                    this.minDesp = this.baseValue - (this.baseValue * d / 100);
                }
                if(variable.getParameter(6) != null){
                    d = (double) variable.getParameter(6).getValue();
                    this.max =  this.baseValue + (this.baseValue * d / 100);
                }
                if(variable.getParameter(7)!= null){
                    d = (double) variable.getParameter(7).getValue();
                    d = this.baseValue - (this.baseValue * d / 100);
                    // Only this limit is clamped at 0: base 10 with 150 gives -5, which is stored
                    // as 0.
                    this.min = d < 0 ? 0 : d;
                }
            }
        }
    }
    
    
    
    /**
     * Valida los valores asociados
     */
    private void validate(){
        //Si no hay valores no se realiza ninguna acción
        if(this.values.isEmpty()){
            // Returns before anything is set, so vMaxPerctOK stays NaN and maxResult and minResult
            // stay infinite.
            return;
        }
        //Valores aceptados por el filtro
        ArrayList<Double> otherValues = new ArrayList<Double>(); 
        //Variables auxiliares
        double value = Double.NaN;
        int totalInside = 0;
        this.totalOK = 0;
        
        //Buscamos el máximo y mínimo desde el valor base
        for(FilteredValue fValue : this.values){
            value = fValue.getValue().getY();
            //Si es >= que mindesp y <= que maxdesp entonces se puede seguir
            if(value >= this.minDesp && value <= this.maxDesp){
                totalInside++;
                //Es OK
                if(value >= this.min && value <= this.max){
                    fValue.setValidate(true);
                    this.totalOK++;
                }
            
                //Guardamos el máximo y el mínimo
                if(value > this.maxResult){
                    this.maxResult = value;
                }
                if(value < this.minResult){
                    this.minResult = value;
                }
                
                //Calculamos la media
                this.avgResult += value;
                otherValues.add(value);
            }else{
                fValue.setMarking(true);
            }
        }
        //Sacamos la media real
        this.avgResult = (otherValues.isEmpty() ? 0d : this.avgResult/otherValues.size());
        
        //Vemos cuál es el valor máximo que debe ser considerado
        Collections.sort(otherValues);
        // Integer division truncates: 10 accepted values at 80 give index 8, the ninth smallest.
        // Percentages above 100 are clamped to the largest value.
        int indexMax = ( (totalInside*this.totalValuesPercentToOK) / 100);
        if(indexMax >= otherValues.size()){
            indexMax = otherValues.size()-1;
        }
        int i = 0;
        // Leaves i equal to indexMax, or 0 when indexMax is negative.
        for(int j=0; j<indexMax; j++){
            i++;
        }
        // If every value was marked, this is 0 rather than NaN.
        this.vMaxPerctOK = (otherValues.isEmpty() ? 0d : otherValues.get(i));
        otherValues = null;
    }
    
	

    
    /**
     * Indica si el filtrado es correcto
     */
    public boolean isValidate() {
        // Greater or equal: 19 OK values against 19 required validates.
        return this.totalOK >= this.totalValuesToOK;
    }
    
    
    
    /**
     * Obtiene el valor asociado al valor de X
     */
    public double getValue(double x){
        double value = Double.NaN;
        Iterator<FilteredValue> it = this.values.iterator();
        while(it.hasNext()){
            FilteredValue cFValue = it.next();
            // Exact double match on X. The first match in list order wins, and the result is NaN
            // if none matches.
            if(cFValue.getValue().getX()==x){
                value = cFValue.getValue().getY();
                break;
            }
        }
        return value;
    }
    
    
    
    /**
     * Obtiene el valor filtrado asocaido al valor de x
     */
    public FilteredValue getFilteredValue(double x){
        // The result is only meaningful when values are sorted by ascending X. A negative index
        // means no match, which returns null.
        int index =  Collections.binarySearch(this.values, Double.valueOf(x), new FilteredValuesComparer());
        if(index >= 0 && index < this.values.size()){
            return this.values.get(index);
        }else{
            return null;
        }
    }
    
    
    
   
    /**
     * Clase privada para hacer busquedas de los valores filtrados
     *
     */
    private class FilteredValuesComparer implements Comparator<Object>{
        @Override
        public int compare(Object o1, Object o2){
            // Collections.binarySearch passes the list element first and the key second. Any other
            // pairing compares as -1.
            if(o1 instanceof FilteredValue && o2 instanceof Double){
                return Double.compare(((FilteredValue)o1).getValue().getX(), (Double)o2);
            }else{
                return -1;
            }
        }

    }
}
