package Controls;

import Base.Circontrol;

import java.util.Vector;

public class TextControl extends Control{

	//valor numérico para mostrar como texto
	protected String textValue = null;
	//número de decimales, enteros y relleno a la iquierda
	protected int textDecimals = -1;
	protected int textIntegers = -1;
	protected int textLeftPadding = -1;
	protected int textRightPadding = -1;
	protected boolean textThousandSeparator = false;
	//parámetros
	protected Vector<Object> params = new Vector<Object>();
	protected String textParams = null;
	//fecha para mostrar como texto
	protected String date = null;
	//patrón para mostrar la fecha
	protected String pattern = null;

	/**
	 * Must restore the same defaults as the field initializers.
	 */
	public void resetTextValue(){textValue = null;textDecimals=-1;textIntegers=-1;textLeftPadding=-1;textRightPadding=-1;textThousandSeparator=false;}
	public void resetTextDate(){date=null;pattern=null;}
	public void resetTextParams(){params.clear();textParams=null;}
	
	public void addParam(Object param){params.add(param);}
	
	public void setTextParams(String textParams){this.textParams=textParams;}
	/**
	 * Fills each % specifier in textParams with the next parameter, one at a time. It returns null
	 * for null or empty textParams. For example, "%d of %s" with 3 and "x" gives "3 of %s", then
	 * "3 of x".
	 */
	public String getTextParams(){
		if(textParams==null||textParams.length()==0)return null;
		String value="";
		String str=new String(textParams);
		//un "%%" escapado no consume parámetro
		for(int i=0;i<params.size();){
			Object param=params.get(i);
			int pos=str.indexOf('%')+1;
			// An escaped "%%" consumes no parameter. Its text up to the first % moves to value and
			// is not scanned again.
			if(str.startsWith("%",pos)){
				value=value+str.substring(0, pos);
				str=str.substring(pos+1,str.length());
				continue;
			}
			int next=str.indexOf('%',pos);
			if(next<0)next=str.length();
			// Only the text up to the next % is formatted, so String.format fills only the first
			// specifier, and the filled text moves to value and is not scanned again.
			value=value+String.format(str.substring(0,next),param);
			str=str.substring(next);
			i++;
		}
		value=value+str;
		return value;
	}
	//devuelve la fecha con el formato definido
	public String getTextDate(){return Circontrol.getTextDate(date, pattern);}
	
	//devuelve el texto del valor numérico convertido a string con el nº de decimales/enteros indicado
	public String getTextValue(){
		// Double.parseDouble throws NumberFormatException if textValue is not numeric. "?" marks a
		// value that was never set.
		if(textValue!=null)return Circontrol.formatText(Double.parseDouble(textValue), textDecimals, textIntegers, textLeftPadding, textRightPadding, textThousandSeparator);
		return "?";
	}	
	public void setTextValue(String textValue){this.textValue=textValue;}	
	public void setTextDecimals(int textDecimals){this.textDecimals=textDecimals;}
	public void setTextIntegers(int textIntegers){this.textIntegers=textIntegers;}
	public void setTextLeftPadding(int textLeftPadding){this.textLeftPadding=textLeftPadding;}
	public void setTextRightPadding(int textRightPadding){this.textRightPadding=textRightPadding;}
	public void setTextThousandSeparator(boolean textThousandSeparator){this.textThousandSeparator=textThousandSeparator;}
	public void setTextDate(String date){this.date=date;}
	public void setTextPattern(String pattern){this.pattern=pattern;}
	
	public String getText(){return text;}
	public String getTextXML2TXT(){
		if(text==null) return null;
		return Circontrol.XML2TXT(new String(text));
	}
}
