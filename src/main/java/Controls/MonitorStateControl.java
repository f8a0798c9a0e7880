/*
 * Holds the state shown by one monitoring control: a numeric reading with its date and condition
 * id, an optional graph and table, a background, colours, matrix and digit-display settings,
 * sensor readings and a list of child VariableControl objects. Every member is a plain field
 * behind a setter and getter, with no checks, conversion or derived state, so values leave exactly
 * as callers passed them in. Setters may be called in any order, since nothing here reads one
 * field to compute another.
 */
package Controls;

import Graphs.GraphXML;

import Tables.TableXML;

import java.awt.Color;
import java.util.Vector;

public class MonitorStateControl extends Control{

	/**
	 * Starts null; unlike TitleControl, no BackgroundControl is created here, so callers of
	 * getBackground must handle null until setBackground runs.
	 */
	protected BackgroundControl background;

	//variables
	protected double value = Double.NaN;
	/**
	 * Starts null, as do conditionId, the graph and the table, until the matching setter gives a
	 * value.
	 */
	protected String date = null;
	protected String conditionId = null;

	//grafico
	protected GraphXML graph = null;

	//tabla
	protected TableXML table = null;

	//auxiliares
	protected String estado = null;
	protected String modo = null;
	/**
	 * The int counters start at zero and the flags at false, the Java defaults written out.
	 */
	protected int tiempoOcupado = 0;
	protected String fechaOcupado = null;
	protected int tiempoAlarma = 0;
	protected boolean alarma = false;
	protected boolean minusvalido = false;

	//color para los valores
	protected Color valueColor = null;

	//variables para control con matriz
	protected String matrix = null;
	protected Color matrixColor = null;

	//variables para control con matriz de dígitos
	protected int numberOfDigits = 3;
	/**
	 * The digit-display settings start non-null (three digits, green text and digits, red zero
	 * colour, empty strings), so their getters return usable values before any setter runs.
	 */
	protected boolean showFreeText = false;
	protected Color freeTextColor = Color.GREEN;
	protected String freeText = "";
	protected String zeroText = "";
	protected Color digitColor = Color.GREEN;
	protected String arrowPosition = "";
	protected String zeroCharacter = "";
	protected Color zeroColor = Color.RED;
	protected String arrowType = "";
	/**
	 * These readings start as NaN, like value; since NaN never equals itself, test them with
	 * Double.isNaN rather than ==.
	 */
	protected double temperature = Double.NaN;
	protected double monoxide = Double.NaN;
	protected double fire = Double.NaN;

	/**
	 * Created once and never replaced; addVariable appends in call order, accepting duplicates and
	 * null, and getVariables returns this same Vector, so changes made through it show up here.
	 */
	protected Vector<VariableControl> variables = new Vector<VariableControl>();

	public void setNumberOfDigits(int numberOfDigits) {
		this.numberOfDigits = numberOfDigits;
	}
	public int getNumberOfDigits() {
		return this.numberOfDigits;
	}

	public void setShowFreeText(boolean showFreeText) {
		this.showFreeText = showFreeText;
	}
	public boolean getShowFreeText(){
		return this.showFreeText;
	}

	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}
	public String getFreeText() {
		return freeText;
	}
	
	public void setFreeTextColor(Color freeTextColor){
		this.freeTextColor = freeTextColor;
	}
	public Color getFreeTextColor(){
		return this.freeTextColor;
	}

	public void setZeroText(String zeroText) {
		this.zeroText = zeroText;
	}
	public String getZeroText(){
		return this.zeroText;
	}

	public void setDigitColor(Color digitColor) {
		this.digitColor = digitColor;
	}
	public Color getDigitColor(){
		return this.digitColor;
	}

	public void setArrowPosition(String arrowPosition) {
		this.arrowPosition = arrowPosition;
	}
	public String getArrowPosition(){
		return this.arrowPosition;
	}

	public void setZeroCharacter(String zeroCharacter) {
		this.zeroCharacter = zeroCharacter;
	}
	public String getZeroCharacter(){
		return this.zeroCharacter;
	}

	public void setZeroColor(Color zeroColor) {
		this.zeroColor = zeroColor;
	}
	public Color getZeroColor(){
		return this.zeroColor;
	}

	public void setArrowType(String arrowType) {
		this.arrowType = arrowType;
	}
	public String getArrowType() {
		return arrowType;
	}

	public void addVariable(VariableControl variable){
		variables.add(variable);
	}
	public Vector<VariableControl> getVariables(){
		return variables;
	}

	public void setBackground(BackgroundControl background){
		this.background = background;
	}
	public BackgroundControl getBackground(){
		return background;
	}

	/**
	 * No range check: NaN, infinities and negatives are stored as given.
	 */
	public void setValue(double value){
		this.value = value;
	}
	public double getValue(){
		return value;
	}

	public void setDate(String date){
		this.date = date;
	}
	public String getDate(){
		return date;
	}

	public void setConditionId(String conditionId){
		this.conditionId = conditionId;
	}
	public String getConditionId(){
		return conditionId;
	}

	public void setGraph(GraphXML graph){
		this.graph = graph;
	}
	public GraphXML getGraph(){
		return graph;
	}

	public void setTable(TableXML table){
		this.table = table;
	}
	public TableXML getTable(){
		return table;
	}

	public void setEstado(String estado) {this.estado = estado;}
	public String getEstado() {
		return estado;
	}

	public void setModo(String modo) {
		this.modo = modo;
	}
	public String getModo() {
		return modo;
	}

	public void setTiempoOcupado(int tiempoOcupado) {
		this.tiempoOcupado = tiempoOcupado;
	}
	public int getTiempoOcupado() {
		return tiempoOcupado;
	}

	public void setFechaOcupado(String fechaOcupado) {
		this.fechaOcupado = fechaOcupado;
	}
	public String getFechaOcupado() {
		return fechaOcupado;
	}

	public void setTiempoAlarma(int tiempoAlarma) {
		this.tiempoAlarma = tiempoAlarma;
	}
	public int getTiempoAlarma() {
		return tiempoAlarma;
	}

	public void setAlarma(boolean alarma) {
		this.alarma = alarma;
	}
	public boolean getAlarma() {
		return alarma;
	}

	public void setMinusvalido(boolean minusvalido) {
		this.minusvalido = minusvalido;
	}
	public boolean getMinusvalido() {
		return minusvalido;
	}

	/**
	 * matrix and matrixColor start null, unlike the digit fields, so both getters can return null
	 * until set.
	 */
	public String getMatrix() {
		return matrix;
	}
	public void setMatrix(String matrix) {
		this.matrix = matrix;
	}
	
	public Color getMatrixColor() {
		return matrixColor;
	}
	public void setMatrixColor(Color matrixColor) {
		this.matrixColor = matrixColor;
	}

	public void setMonoxide(double monoxide) {
		this.monoxide = monoxide;
	}
	public double getMonoxide() {
		return monoxide;
	}

	public void setFire(double fire) {
		this.fire = fire;
	}
	public double getFire() {
		return fire;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}
	public double getTemperature() {
		return temperature;
	}
}
