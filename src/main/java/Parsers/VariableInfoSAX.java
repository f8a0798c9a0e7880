/*
 * Reads var elements under a base element into VariableInfo objects, keyed by id in one map and
 * listed in document order in a vector. It extends BaseSAX and uses its state field, text buffers,
 * textControl and lastState stack; any tag or text this class does not match is handed to
 * baseStartElement, baseEndElement or baseCharacters. A var's fields are filled while state is
 * STATE_VAR or one of its child states, and the finished object is stored at </var>. A text
 * element nested in title saves the title state on lastState and switches to state 10000 until
 * </text>.
 */
package Parsers;

import Base.Circontrol;

import Beans.VariableInfo;

import Controls.TextControl;

import Requests.BaseSAX;

import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VariableInfoSAX extends BaseSAX
{
  /**
   * Name of the element that encloses the var entries.
   */
  private String baseTag=null;

  protected final int STATE_BASETAG            = 100;
  protected final int STATE_VAR                = 101;
  protected final int STATE_VAR_ID             = 102;
  protected final int STATE_VAR_TITLE          = 103;
  protected final int STATE_VAR_SAMPLEMODE     = 104;
  protected final int STATE_VAR_MESURE_UNITS   = 105;
  protected final int STATE_VAR_UNITS_FACTOR   = 106;
  protected final int STATE_VAR_DECIMALS       = 107;
  protected final int STATE_VAR_IDEX           = 108;// El ID segons el servidor de dades

  protected final int STATE_VAR_TEXT           = 120;
    protected final int STATE_VAR_TEXT_STR     = 121;
    protected final int STATE_VAR_TEXT_ID      = 122;

  protected final int STATE_VAR_HAS_GSTD       = 150;
  protected final int STATE_VAR_HAS_GARM       = 151;
  protected final int STATE_VAR_HAS_GFO        = 152;


  private Vector <String>               sortedVariables;  // El ordre en que apareixen els ids
  private HashMap<String,VariableInfo>  varInfoList; // VariableInfo associats a ids
  /**
   * The VariableInfo being filled and the id read for it; both are reset at </var>.
   */
  private VariableInfo varInfo;
  private String lastId;
  /**
   * Raw text of the current string element before Circontrol.XML2TXT is applied.
   */
  private String rawStr;

  public VariableInfoSAX() {this(null);}

  public VariableInfoSAX(String baseTag)
  {
   this.baseTag=baseTag;

   sortedVariables=new Vector<String>();
   varInfoList=new HashMap<String,VariableInfo>();
   varInfo=null;
   lastId=null;
  }

  public HashMap<String,VariableInfo> getVariablesInfo()     {return varInfoList;}
  public Vector<String>               getSortedVariables()   {return sortedVariables;}

  /******************************************************************/
  @Override
  public void startElement(String namespaceURI, String lName, String qName,
                           Attributes attrs) throws SAXException
  {
   // With no base tag (the no-argument constructor) the root element is the base.
   if(((baseTag == null) || qName.equals(baseTag)) && (state == 0)) state=STATE_BASETAG;
   else
   if(qName.equals("var") && (state == STATE_BASETAG))
   {
     varInfo=new VariableInfo();
     state=STATE_VAR;
   }
   else
   if(qName.equals("id") && (state == STATE_VAR))
   {
     textStr=null;
     state=STATE_VAR_ID;
   }
   else
   if(qName.equals("idEx") && (state == STATE_VAR))
   {
     textStr=null;
     state=STATE_VAR_IDEX;
   }
   else
   if(qName.equals("title") && (state == STATE_VAR))
   {
     textStr=null;
     state=STATE_VAR_TITLE;
   }
   else
   if(qName.equals("sampleMode") && (state == STATE_VAR))
   {
     textStr=null;
     state=STATE_VAR_SAMPLEMODE;
   }
   else
   if(qName.equals("measureUnits") && (state == STATE_VAR))
   {
     textStr=null;
     state=STATE_VAR_MESURE_UNITS;
   }
   else
   if(qName.equals("unitsFactor") && (state == STATE_VAR))
   {
     textInteger=null;
     state=STATE_VAR_UNITS_FACTOR;
   }
   else
   if(qName.equals("decimals") && (state == STATE_VAR))
   {
     textInteger=null;
     state=STATE_VAR_DECIMALS;
   }
   else
   if(qName.equals("text") && (state == STATE_VAR_TITLE))// Descripció segons varianles de contorn
   {
     // State 10000 matches no branch of this class, so tags inside text go to baseStartElement;
     // the title state is pushed on lastState to be restored at </text>.
     textControl=new TextControl();
     lastState.add(state);
     state=10000;
   }
   else
   if(qName.equals("textStr") && (state == STATE_VAR_TEXT))
   {
     textStr=null;
     state=STATE_VAR_TEXT_STR;
   }
   else
   if(qName.equals("textId") && (state == STATE_VAR_TEXT))
   {
     textStr=null;
     state=STATE_VAR_TEXT_ID;
   }
   else
   if(qName.equals("hasGSTD") && (state == STATE_VAR))
   {
     textBoolean=null;
     state=STATE_VAR_HAS_GSTD;
   }
   else
   if(qName.equals("hasGARM") && (state == STATE_VAR))
   {
     textBoolean=null;
     state=STATE_VAR_HAS_GARM;
   }
   else
   if(qName.equals("hasGFO")&& (state == STATE_VAR))
   {
     textBoolean=null;
     state=STATE_VAR_HAS_GFO;
   }
   else baseStartElement(namespaceURI,lName,qName,attrs,true);
  }

  /***********************************************************************/
  @Override
  public void endElement(String namespaceURI, String lName, String qName) throws SAXException
  {
   // qName.equals(null) is false, so with a null baseTag the root end tag is passed to
   // baseEndElement instead.
   if(qName.equals(baseTag) && (state == STATE_BASETAG)) state=0;
   else
   if(qName.equals("var") && (state == STATE_VAR))
   {
     // A var with no id is discarded. A repeated id replaces the earlier VariableInfo in the map
     // but is listed twice in sortedVariables, e.g. ids a, b, a give three entries over two keys.
     if((lastId!=null)&&(varInfo!=null))
     {
       sortedVariables.add(lastId);
       varInfoList.put(lastId,varInfo);
     }
     varInfo=null;
     lastId=null;
     state=STATE_BASETAG;
   }
   else
   if(qName.equals("id") && (state == STATE_VAR_ID))
   {
     lastId=textStr;
     varInfo.setId(lastId);
     state=STATE_VAR;
   }
   else
   if(qName.equals("idEx") && (state == STATE_VAR_IDEX))
   {
     varInfo.setIdEx(textStr);
     state=STATE_VAR;
   }
   else
   if(qName.equals("title") && (state == STATE_VAR_TITLE))
   {
     // Title text that is empty or only whitespace, such as line breaks around a nested text
     // element, is not added.
     if((textStr!=null)&&(textStr.trim().length()>0))
     {
       varInfo.getTitle().addText(textStr);
       varInfo.setTitleText(textStr);
     }
     state=STATE_VAR;
   }
   else
   if(qName.equals("sampleMode") && (state == STATE_VAR_SAMPLEMODE))
   {
     varInfo.setSampleMode(textStr);
     state=STATE_VAR;
   }
   else
   if(qName.equals("measureUnits") && (state == STATE_VAR_MESURE_UNITS))
   {
     varInfo.setMesureUnits(textStr);
     state=STATE_VAR;
   }
   else
   if(qName.equals("unitsFactor") && (state == STATE_VAR_UNITS_FACTOR))
   {
     // unitsFactor and decimals are converted with Circontrol.getInteger at the end tag, after all
     // chunks are collected.
     varInfo.setUnitsFactor(Circontrol.getInteger(textInteger,qName));
     state=STATE_VAR;
   }
   else
   if(qName.equals("decimals") && (state == STATE_VAR_DECIMALS))
   {
     varInfo.setDecimals(Circontrol.getInteger(textInteger,qName));
     state=STATE_VAR;
   }
   else
   if(qName.equals("text") && (state == 10000))
   {
     // The saved state is read before the top of lastState is removed; clearing textStr keeps
     // title text read before <text> from being added again at </title>.
     state=lastState.lastElement();
     varInfo.getTitle().addText(textControl.getText());
     varInfo.setTitleText(textControl.getText());
     lastState.remove(lastState.size()-1);
     textStr=null;
   }
   else
   if(qName.equals("textStr") && (state == STATE_VAR_TEXT_STR))
   {
     varInfo.getTitle().addText(textStr);
     state=STATE_VAR_TEXT;
   }
   else
   if(qName.equals("textId") && (state == STATE_VAR_TEXT_ID))
   {
     varInfo.getTitle().addId(textStr);
     state=STATE_VAR_TEXT;
   }
   else
   if(qName.equals("hasGSTD") && (state == STATE_VAR_HAS_GSTD))
   {
     // The three has flags are OR-ed into one bit set: GSTD 1, GARM 2, GFO 4, so GSTD and GFO true
     // give 5; a false flag leaves the bits as they were.
     varInfo.setFlags(varInfo.getFlags() | (Circontrol.getBoolean(textBoolean) ? 1:0));
     state=STATE_VAR;
   }
   else
   if(qName.equals("hasGARM") && (state == STATE_VAR_HAS_GARM))
   {
     varInfo.setFlags(varInfo.getFlags() | (Circontrol.getBoolean(textBoolean) ? 2:0));
     state=STATE_VAR;
   }
   else
   if(qName.equals("hasGFO") && (state == STATE_VAR_HAS_GFO))
   {
     varInfo.setFlags(varInfo.getFlags() | (Circontrol.getBoolean(textBoolean) ? 4:0));
     state=STATE_VAR;
   }
   else baseEndElement(namespaceURI,lName,qName);
  }

  /************************************************************************/
  @Override
  public void characters(char[] arg, int start, int length) throws SAXException
  {
   String str = new String(arg,start,length);
   switch(state)
   {
     case STATE_VAR_ID:
     case STATE_VAR_TITLE:
     case STATE_VAR_SAMPLEMODE:
     case STATE_VAR_MESURE_UNITS:
     case STATE_VAR_IDEX:
     case STATE_VAR_TEXT_STR:
     case STATE_VAR_TEXT_ID:
       // The conversion runs once over the whole raw text received so far.
       rawStr=(textStr==null ? str : rawStr+str);
       // textStr being null marks the first chunk, since startElement cleared it, so rawStr
       // restarts there; textStr then holds the converted form of all raw text so far.
       textStr=Circontrol.XML2TXT(rawStr);
       break;
     case STATE_VAR_UNITS_FACTOR:
     case STATE_VAR_DECIMALS:
       // Number text is joined raw and parsed only at the end tag.
       textInteger=(textInteger==null ? new String(arg,start,length) : textInteger+new String(arg,start,length));
       break;
     case STATE_VAR_HAS_GSTD:
     case STATE_VAR_HAS_GARM:
     case STATE_VAR_HAS_GFO:
       textBoolean=(textBoolean==null ? str : textBoolean+str);
       break;
     // All other text, including text inside a nested text element in state 10000, is handled by
     // BaseSAX.
     default: baseCharacters(arg,start,length);
   }
  }// characters()
}//class VariableInfoSAX
