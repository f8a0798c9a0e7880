/*
 * Reads a report layout document with SAX, extending ScadaLayoutSAX with a reportState section and
 * with reportGraph and reportTable controls. Each `<control>` inside a reportState page appends a
 * MonitorStateControl to stateControls, while reportGraph and reportTable controls are appended to
 * the last group of the inherited controls vector. The handler is one integer state machine: a
 * start tag moves into a child state and clears the matching text buffer, characters appends text
 * to that buffer, and the end tag converts the buffer, stores it on the latest control and returns
 * to the parent state. Children parsed by inherited states (text, font, image, background,
 * alignment, id, geometry and so on) are entered by pushing the current state onto lastState,
 * which the end handler pops. Tags this class does not match go to baseStartElement or to the
 * superclass.
 */
package Requests;

import Base.Circontrol;
import Base.Language;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.MonitorStateControl;
import Controls.ReportGraphControl;
import Controls.ReportTableControl;
import Controls.TextControl;
import Controls.TooltipControl;
import Controls.VariableControl;

import Graphs.GraphXML;

import Tables.TableXML;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportLayoutSAX extends ScadaLayoutSAX {
	/**
	 * Every state of this class is numbered from 5000 to 5999, so none of them collides with an
	 * inherited state.
	 */
	private final int STATE_REPORTSTATE         = 5000;

	private final int STATE_REPORTSTATE_PAGE    = 5001;

	private final int STATE_CONTROL             = 5100;
	private final int STATE_CONTROL_ID          = 5101;
	private final int STATE_CONTROL_VALUE       = 5102;
	private final int STATE_CONTROL_DATE	    = 5103;
	private final int STATE_CONTROL_CONDITIONID = 5104;

	private final int STATE_CONTROL_VARIABLE         = 5105;
	private final int STATE_CONTROL_VARIABLE_ID      = 5106;
	private final int STATE_CONTROL_VARIABLE_VALUE   = 5107;

	private final int STATE_REPORTGRAPH                  = 5200;
	protected final int STATE_REPORTGRAPH_PERIOD         = 5201;
	protected final int STATE_REPORTGRAPH_VALUES         = 5202;
	protected final int STATE_REPORTGRAPH_VIEWLEGENDS    = 5203;
	protected final int STATE_REPORTGRAPH_TRANSPARENT    = 5204;
	protected final int STATE_REPORTGRAPH_FOREGROUNDCOLOR= 5205;
	protected final int STATE_REPORTGRAPH_BACKGROUNDCOLOR= 5206;

	protected final int STATE_REPORTGRAPH_VARIABLE       = 5207;
	protected final int STATE_REPORTGRAPH_VARIABLE_ID    = 5208;

	private final int STATE_REPORTTABLE                  = 5300;
	protected final int STATE_REPORTTABLE_VARIABLE       = 5301;
	protected final int STATE_REPORTTABLE_VARIABLE_ID    = 5302;

	/**
	 * Holds one entry per `<control>` element in document order; later children of that control
	 * always write to the last entry.
	 */
	protected Vector<MonitorStateControl> stateControls = new Vector<MonitorStateControl>();
    /**
     * Holds the variable under construction between `<variable>` and `</variable>` inside a
     * control; it is attached to the current state control only at its end tag.
     */
    private VariableControl variable = null;
    
	public ReportLayoutSAX(String layoutName){
		super(layoutName);
	}
	
	/**
	 * Returns the same vector the parser fills, not a copy, so it is complete only after parsing
	 * has finished.
	 */
	public Vector<MonitorStateControl> getMonitorStateControls(){
		return stateControls;
	}


	// States outside the 5000-5999 range are handled by ScadaLayoutSAX.
	public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException {
		// reportState is recognized only in the inherited state 20100, and its end tag returns to
		// that state.
		if(qName.equals("reportState") && state==20100){
			state = STATE_REPORTSTATE;
		}else if(qName.equals("page") && state==STATE_REPORTSTATE){
			state = STATE_REPORTSTATE_PAGE;
		}else if(qName.equals("text") && (state==STATE_CONTROL || state==STATE_CONTROL_VARIABLE)){
			textControl= new TextControl();
			lastState.add(Integer.valueOf(state));
			// State 10000 is parsed by inherited code; the value pushed on lastState is what lets
			// endElement come back here.
			state = 10000;
		}else if(qName.equals("font") && state==STATE_CONTROL){
			fontControl = new FontControl();
			lastState.add(Integer.valueOf(state));
			state = 10100;
		}else if(qName.equals("image") && state==STATE_CONTROL){
			imageControl = new ImageControl();
			lastState.add(Integer.valueOf(state));
			state = 10200;
		}else if(qName.equals("background") && state==STATE_CONTROL){
			backgroundControl = new BackgroundControl();
			lastState.add(Integer.valueOf(state));
			state = 10300;
		}else if(qName.equals("control") && state==STATE_REPORTSTATE_PAGE){
			state = STATE_CONTROL;
			stateControls.add(new MonitorStateControl());
		}else if(qName.equals("id") && state==STATE_CONTROL){
			// Buffers are reset to null because characters concatenates onto a non-null buffer;
			// without the reset, text from an earlier element would leak into this one.
			textStr = null;
			state = STATE_CONTROL_ID;
		}else if(qName.equals("value") && state==STATE_CONTROL){
			textDouble = null;
			state = STATE_CONTROL_VALUE;
		}else if(qName.equals("date") && state==STATE_CONTROL){
			textStr = null;
			state = STATE_CONTROL_DATE;
		}else if(qName.equals("conditionId") && state==STATE_CONTROL){
			textStr = null;
			state = STATE_CONTROL_CONDITIONID;
		}else if(qName.equals("graph") && state==STATE_CONTROL){
			// graph and table do not push lastState; their end tags in states 300 and 30100 return
			// straight to STATE_CONTROL.
			graph = new GraphXML();
			state = 300;
		}else if(qName.equals("table") && state==STATE_CONTROL){
			table = new TableXML();
			state = 30100;
		}else if(qName.equals("horizontalAlign") && state==STATE_CONTROL){
			lastState.add(Integer.valueOf(state));
			textStr = null;
			state = 20308;
		}else if(qName.equals("verticalAlign") && state==STATE_CONTROL){
			lastState.add(Integer.valueOf(state));
			textStr = null;
			state = 20309;
		}
		else if(qName.equals("reportGraph") && state==20200){
			// The new control is appended to the last group of the inherited controls vector;
			// later property end tags cast that element back to ReportGraphControl.
			state = STATE_REPORTGRAPH;
			controls.lastElement().add(new ReportGraphControl());
		}else if(qName.equals("values") && state==STATE_REPORTGRAPH){
			state = STATE_REPORTGRAPH_VALUES;
			textInteger = null;
		}else if(qName.equals("period") && state==STATE_REPORTGRAPH){
			state = STATE_REPORTGRAPH_PERIOD;
			textStr = null;
		}else if(qName.equals("viewLegends") && state==STATE_REPORTGRAPH){
			state = STATE_REPORTGRAPH_VIEWLEGENDS;
			textBoolean = null;
		}else if(qName.equals("transparent") && state==STATE_REPORTGRAPH){
			state = STATE_REPORTGRAPH_TRANSPARENT;
			textBoolean = null;
		}else if(qName.equals("foregroundColor") && state==STATE_REPORTGRAPH){
			state = STATE_REPORTGRAPH_FOREGROUNDCOLOR;
			textHexa = null;
		}else if(qName.equals("backgroundColor") && state==STATE_REPORTGRAPH){
			state = STATE_REPORTGRAPH_BACKGROUNDCOLOR;
			textHexa = null;
		}else if(qName.equals("id") && (state==STATE_REPORTGRAPH || state==STATE_REPORTTABLE)){
			lastState.add(Integer.valueOf(state));
			textStr = null;
			state = 20307;
		}else if(qName.equals("font") && (state==STATE_REPORTGRAPH || state==STATE_REPORTTABLE)){
			lastState.add(Integer.valueOf(state));
			fontControl = new FontControl();
			state = 10100;
		}else if(qName.equals("enabled") && (state==STATE_REPORTGRAPH || state==STATE_REPORTTABLE)){
			lastState.add(Integer.valueOf(state));
			textBoolean = null;
			state = 20301;
		}else if(qName.equals("tooltip") && (state==STATE_REPORTGRAPH || state==STATE_REPORTTABLE)){
			lastState.add(Integer.valueOf(state));
			tooltipControl = new TooltipControl();
			state = 10500;
		}else if(qName.equals("x") && (state==STATE_REPORTGRAPH || state==STATE_REPORTTABLE)){
			lastState.add(Integer.valueOf(state));
			textDouble = null;
			state = 20302;
		}else if(qName.equals("y") && (state==STATE_REPORTGRAPH || state==STATE_REPORTTABLE)){
			lastState.add(Integer.valueOf(state));
			textDouble = null;
			state = 20303;
		}else if(qName.equals("width") && (state==STATE_REPORTGRAPH || state==STATE_REPORTTABLE)){
			lastState.add(Integer.valueOf(state));
			textDouble = null;
			state = 20304;
		}else if(qName.equals("height") && (state==STATE_REPORTGRAPH || state==STATE_REPORTTABLE)){
			lastState.add(Integer.valueOf(state));
			textDouble = null;
			state = 20305;
		}else if(qName.equals("variable") && state==STATE_REPORTGRAPH){
			state = STATE_REPORTGRAPH_VARIABLE;
		}else if(qName.equals("id") && state==STATE_REPORTGRAPH_VARIABLE){
			textStr = null;
			state = STATE_REPORTGRAPH_VARIABLE_ID;

		}else if(qName.equals("reportTable") && state==20200){
			state = STATE_REPORTTABLE;
			controls.lastElement().add(new ReportTableControl());
		}else if(qName.equals("variable") && state==STATE_REPORTTABLE){
			state = STATE_REPORTTABLE_VARIABLE;
		}else if(qName.equals("id") && state==STATE_REPORTTABLE_VARIABLE){
			textStr = null;
			state = STATE_REPORTTABLE_VARIABLE_ID;



		}else if(qName.equals("variable") && state==STATE_CONTROL){
			// Two decimals is the default for each control variable; none of its children parsed
			// here changes it.
			variable = new VariableControl();
			variable.setDecimals(2);
			state = STATE_CONTROL_VARIABLE;
		}else if(qName.equals("id") && state==STATE_CONTROL_VARIABLE){
			textStr = null;
			state = STATE_CONTROL_VARIABLE_ID;
		}else if(qName.equals("value") && state==STATE_CONTROL_VARIABLE){
			textDouble = null;
			state = STATE_CONTROL_VARIABLE_VALUE;

		}else if(state==STATE_REPORTSTATE || state==STATE_REPORTSTATE_PAGE || state==STATE_CONTROL || state==STATE_REPORTGRAPH ||
				 state==STATE_REPORTGRAPH_VARIABLE || state==STATE_REPORTTABLE || state==STATE_REPORTTABLE_VARIABLE || state==10000){
			baseStartElement(uri,localName,qName,attributes,true);
		}else{
			super.startElement(uri,localName,qName,attributes);
		}
	}
	
	
	public void endElement(String uri, String localName,String qName) throws SAXException {
		// Each branch tests both the tag name and the current state, so an end tag that does not
		// fit the current state falls through to super.endElement.
		if(qName.equals("reportState") && state==STATE_REPORTSTATE){
			state = 20100;
		}else if(qName.equals("page") && state==STATE_REPORTSTATE_PAGE){
			state = STATE_REPORTSTATE;
		}else if(qName.equals("control") && state==STATE_CONTROL){
			state = STATE_REPORTSTATE_PAGE;
		}else if(qName.equals("text") && state==10000 && lastState.size()>0 &&
				 (lastState.lastElement().intValue()==STATE_CONTROL || lastState.lastElement().intValue()==STATE_CONTROL_VARIABLE)){
			// The pushed state is restored before the branch on it, and popped only afterwards.
			state = lastState.lastElement().intValue();
			if(state==STATE_CONTROL)
				stateControls.lastElement().setText(textControl.getText());
			else if(state==STATE_CONTROL_VARIABLE)
				variable.setText(textControl.getText());
			lastState.remove(lastState.size()-1);
		}else if(qName.equals("font") && state==10100 && lastState.size()>0 &&
				 lastState.lastElement().intValue()==STATE_CONTROL){
			stateControls.lastElement().setFont(fontControl);
			lastState.remove(lastState.size()-1);
			state = STATE_CONTROL;
		}else if(qName.equals("font") && state==10100 && lastState.size()>0 &&
				 (lastState.lastElement().intValue()==STATE_REPORTGRAPH || lastState.lastElement().intValue()==STATE_REPORTTABLE)){
			// A font for a graph or table needs a control to attach to; with an empty last group,
			// parsing stops with a localized SAXException naming the uri and tag.
			if (controls.lastElement().size()==0){
				String error = Language.get("IDS_10004") + " (" + uri + ")" + ": <" + qName + ">";
				throw new SAXException(error);
			}
			controls.lastElement().lastElement().setFont(fontControl);
			state = lastState.lastElement().intValue();
			lastState.remove(lastState.size()-1);
		}else if(qName.equals("image") && state==10200 && lastState.size()>0 &&
				 lastState.lastElement().intValue()==STATE_CONTROL){
			stateControls.lastElement().setImage(imageControl);
			lastState.remove(lastState.size()-1);
			state = STATE_CONTROL;
		}else if(qName.equals("background") && state==10300 && lastState.size()>0 &&
				 lastState.lastElement().intValue()==STATE_CONTROL){
			stateControls.lastElement().setBackground(backgroundControl); 
			lastState.remove(lastState.size()-1);
			state = STATE_CONTROL;
		}else if(qName.equals("id") && state==STATE_CONTROL_ID){
			stateControls.lastElement().setId(textStr);
			state = STATE_CONTROL;
		}else if(qName.equals("value") && state==STATE_CONTROL_VALUE){
			// A conversion failure from Circontrol.getDouble propagates here and aborts the parse,
			// unlike a control variable's value.
			stateControls.lastElement().setValue(Circontrol.getDouble(textDouble,qName));
			state = STATE_CONTROL;
		}else if(qName.equals("date") && state==STATE_CONTROL_DATE){
			stateControls.lastElement().setDate(textStr);
			state = STATE_CONTROL;
		}else if(qName.equals("conditionId") && state==STATE_CONTROL_CONDITIONID){
			stateControls.lastElement().setConditionId(textStr);
			state = STATE_CONTROL;
		}else if(qName.equals("graph") && state==300){
			state = STATE_CONTROL;
			stateControls.lastElement().setGraph(graph);
		}else if(qName.equals("table") && state==30100){
			state = STATE_CONTROL;
			stateControls.lastElement().setTable(table);
		}else if(qName.equals("horizontalAlign") && state==20308 &&
				 lastState.size()>0 && lastState.lastElement().intValue()==STATE_CONTROL){
			stateControls.lastElement().setHorizontalAlign(textStr);
			lastState.remove(lastState.size()-1);
			state = STATE_CONTROL;
		}else if(qName.equals("verticalAlign") && state==20309 &&
				 lastState.size()>0 && lastState.lastElement().intValue()==STATE_CONTROL){
			stateControls.lastElement().setVerticalAlign(textStr);
			lastState.remove(lastState.size()-1);
			state = STATE_CONTROL;
		}

		else if(qName.equals("reportGraph") && state==STATE_REPORTGRAPH){
			state = 20200;
		}else if(qName.equals("values") && state==STATE_REPORTGRAPH_VALUES){
			((ReportGraphControl)controls.lastElement().lastElement()).setValues(Circontrol.getInteger(textInteger,qName));			
			// Each reportGraph property end casts the last control of the last group, which is the
			// ReportGraphControl added at `<reportGraph>`.
			state = STATE_REPORTGRAPH;
		}else if(qName.equals("period") && state==STATE_REPORTGRAPH_PERIOD){
			((ReportGraphControl)controls.lastElement().lastElement()).setPeriod(textStr);			
			state = STATE_REPORTGRAPH;
		}else if(qName.equals("viewLegends") && state==STATE_REPORTGRAPH_VIEWLEGENDS){
			((ReportGraphControl)controls.lastElement().lastElement()).setViewLegends(Circontrol.getBoolean(textBoolean));			
			state = STATE_REPORTGRAPH;
		}else if(qName.equals("transparent") && state==STATE_REPORTGRAPH_TRANSPARENT){
			((ReportGraphControl)controls.lastElement().lastElement()).setTransparent(Circontrol.getBoolean(textBoolean));			
			state = STATE_REPORTGRAPH;
		}else if(qName.equals("foregroundColor") && state==STATE_REPORTGRAPH_FOREGROUNDCOLOR){
			((ReportGraphControl)controls.lastElement().lastElement()).setForegroundColor(Circontrol.getColor(textHexa,16,qName));			
			state = STATE_REPORTGRAPH;
		}else if(qName.equals("backgroundColor") && state==STATE_REPORTGRAPH_BACKGROUNDCOLOR){
			((ReportGraphControl)controls.lastElement().lastElement()).setBackgroundColor(Circontrol.getColor(textHexa,16,qName));		
			state = STATE_REPORTGRAPH;
		}

		else if(qName.equals("variable") && state==STATE_REPORTGRAPH_VARIABLE){
			// The ids are already stored one at a time, so closing the variable only returns to
			// the graph state.
			state = STATE_REPORTGRAPH;		
		}else if(qName.equals("id") && state==STATE_REPORTGRAPH_VARIABLE_ID){
			((ReportGraphControl)controls.lastElement().lastElement()).addVariable(textStr);			
			state = STATE_REPORTGRAPH_VARIABLE;

		}else if(qName.equals("reportTable") && state==STATE_REPORTTABLE){
			state = 20200;
		}else if(qName.equals("variable") && state==STATE_REPORTTABLE_VARIABLE){
			state = STATE_REPORTTABLE;	
		}else if(qName.equals("id") && state==STATE_REPORTTABLE_VARIABLE_ID){
			((ReportTableControl)controls.lastElement().lastElement()).addVariable(textStr);			
			state = STATE_REPORTTABLE_VARIABLE;



		}else if(qName.equals("id") && state==STATE_CONTROL_VARIABLE_ID){
			variable.setId(textStr);
			state = STATE_CONTROL_VARIABLE;
		}else if(qName.equals("value") && state==STATE_CONTROL_VARIABLE_VALUE){
			// If getDouble rejects the text with a SAXException, the raw string is stored instead,
			// so a non-numeric variable value does not abort the parse.
			try{
				variable.setValue(Circontrol.getDouble(textDouble,qName));
			}catch(SAXException e){
				variable.setValue(textDouble);
			}
			state = STATE_CONTROL_VARIABLE;
		}else if(qName.equals("variable") && state==STATE_CONTROL_VARIABLE){
			// A variable reaches the state control only at this end tag; one whose end never
			// arrives is never stored.
			stateControls.lastElement().addVariable(variable);
			state = STATE_CONTROL;

		}

		else super.endElement(uri,localName,qName);
	}


	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node over several calls, so each buffer concatenates chunks; for
		// example "12" then ".5" gives "12.5".
		String value = new String(ch,start,length);
		
		// The state picks the buffer whose type the matching end tag later converts: string,
		// double, integer, boolean or hexadecimal text.
		switch(state) {
			case STATE_CONTROL_ID:
			case STATE_CONTROL_DATE:
			case STATE_CONTROL_CONDITIONID:
			case STATE_CONTROL_VARIABLE_ID:
			case STATE_REPORTGRAPH_PERIOD:
			case STATE_REPORTGRAPH_VARIABLE_ID:
			case STATE_REPORTTABLE_VARIABLE_ID:
				textStr = (textStr==null) ? value : textStr + value;
				break;

			case STATE_CONTROL_VALUE:
			case STATE_CONTROL_VARIABLE_VALUE:
				textDouble = (textDouble==null) ? value : textDouble + value;
				break;

			case STATE_REPORTGRAPH_VALUES:
				textInteger = (textInteger==null) ? value : textInteger + value;
				break;
			case STATE_REPORTGRAPH_VIEWLEGENDS:
			case STATE_REPORTGRAPH_TRANSPARENT:
				textBoolean = (textBoolean==null) ? value : textBoolean + value;
				break;
			case STATE_REPORTGRAPH_FOREGROUNDCOLOR:
			case STATE_REPORTGRAPH_BACKGROUNDCOLOR:
				textHexa = (textHexa==null) ? value : textHexa + value;
				break;
			default:
				// Other states belong to the superclass, which collects its own text.
				super.characters(ch,start,length);
		}
	}
}
