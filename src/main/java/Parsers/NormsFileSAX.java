/*
 * Builds a list of Norm objects from a SAX parse of a normas document, where each norma holds
 * filtro entries, each filtro holds variables and each variable holds parametros. One int state
 * names the element being read; startElement accepts a tag only when state is that of its expected
 * parent and throws a SAXException otherwise, and endElement stores the gathered text and steps
 * back to the parent state. characters appends element text into one of three string buffers
 * chosen by state. Norms and filters join the tree at their start tag, so children write into the
 * last one, while a variable or parameter is built in a field and attached at its end tag.
 */
package Parsers;

import Base.Circontrol;

import Beans.Address;
import Beans.Filter;
import Beans.Norm;
import Beans.Parameter;
import Beans.Variable;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**  L'arxiu XML es validat pel parser passant per cada un dels seus estats
 */
public class NormsFileSAX extends DefaultHandler
{
  //Estats sense filles
  protected final int STATE_NONE         = 0;
  /**
   * While state equals this value startElement records tag names in unknownLeaf instead of
   * failing.
   */
  protected final int STATE_UNKNOWN_LEAF = 1;
  //Arrel
  protected final int STATE_NORMS        =100;

  //Nivell normes
  protected final int STATE_NORM                     = 101;

  protected final int STATE_NORM_ID                  = 102;
  protected final int STATE_NORM_NAME                = 103;
  protected final int STATE_NORM_DESCRIPTION         = 104;
  protected final int STATE_NORM_MODIFICABLE         = 105;

  //Nivell filtres
  protected final int STATE_NORM_FILTER              = 200;
    protected final int STATE_NORM_FILTER_ID         = 201;
    protected final int STATE_NORM_FILTER_NAME       = 202;
    protected final int STATE_NORM_FILTER_MODIFICABLE= 203;
    protected final int STATE_NORM_FILTER_TYPE       = 204;
    protected final int STATE_NORM_FILTER_VARIABLES= 300;

  //Nivell variables
  protected final int STATE_NORM_VARIABLES_VARIABLE = 301;
    protected final int STATE_NORM_VARIABLE_ID      = 302;
    protected final int STATE_NORM_VARIABLE_TYPE    = 303;
    protected final int STATE_NORM_VARIABLE_NAME    = 304;
    protected final int STATE_NORM_VARIABLE_IP      = 305;
    protected final int STATE_NORM_VARIABLE_PORT    = 306;
    protected final int STATE_NORM_VARIABLE_PARAMETERS    = 400;

  //Nivell parametres
  protected final int STATE_NORM_PARAMETERS_PARAMETER    = 401;
    protected final int STATE_NORM_PARAMETER_TYPE        = 402;
    protected final int STATE_NORM_PARAMETER_VALUE       = 403;

  //Variables globals
  protected int        state                   = STATE_NONE;
  protected Vector<Integer> lastState   = new Vector<Integer>();

  protected Vector<String> unknownLeaf = new Vector<String>();

  /**
   * Text buffers: each is set to null when its element starts and grown in characters, since a
   * parser may hand one text node over in several chunks.
   */
  protected String     textInteger     = null;
  protected String     textDouble      = null;
  protected String     textStr         = null;
  protected String     textBoolean     = null;

  protected Vector<Norm> normsList  = new Vector<Norm>();
  /**
   * Variable and parameter under construction; they reach the tree only at </variable> and
   * </parametro>.
   */
  protected Variable     variable   = null;
  protected Parameter    parametro   = null;


  public NormsFileSAX()
  {
    super();
  }//Constructor


  /**
   * Returns the live vector, which is filled as parsing goes on.
   */
  public Vector<Norm> getNormsList(){return normsList;}

  /*******************************************************************/
  @Override
  public void startElement(String namespaceURI, String lName,String qName, Attributes attrs) throws SAXException
  {
   // The same tag names (id, nombre, modificable, tipo) are accepted at several levels; the
   // current state decides which object their text goes to, e.g. id in state STATE_NORM_FILTER
   // becomes the filter id.
   if(qName.equals("normas") && (state == STATE_NONE)) state=STATE_NORMS;
   else
   if(qName.equals("norma") && (state == STATE_NORMS))
   {
     // Added at once so the child branches can reach it through normsList.lastElement().
     normsList.add(new Norm());
     state=STATE_NORM;
   }
   else
   if(qName.equals("id") && (state == STATE_NORM))
   {
     textStr=null;
     state=STATE_NORM_ID;
   }
   else
   if(qName.equals("nombre") && (state == STATE_NORM))
   {
     textStr=null;
     state=STATE_NORM_NAME;
   }
   else
   if(qName.equals("descripcion") && (state == STATE_NORM))
   {
     textStr=null;
     state=STATE_NORM_DESCRIPTION;
   }
   else
   if(qName.equals("modificable") && (state == STATE_NORM))
   {
     textBoolean=null;
     state=STATE_NORM_MODIFICABLE;
   }
   else
   if(qName.equals("filtro") && (state == STATE_NORM))
   {
     Filter lastFilter = new Filter();
     // The filter is attached to the newest norm straight away, and later branches reach it as the
     // last element of that norm's filter list.
     normsList.lastElement().addFilter(lastFilter);
     state=STATE_NORM_FILTER;
   }
   else
   if(qName.equals("id") && (state == STATE_NORM_FILTER))
   {
     textStr=null;
     state=STATE_NORM_FILTER_ID;
   }
   else
   if(qName.equals("nombre") && (state == STATE_NORM_FILTER))
   {
     textStr=null;
     state=STATE_NORM_FILTER_NAME;
   }
   else
   if(qName.equals("modificable") && (state == STATE_NORM_FILTER))
   {
     textBoolean=null;
     state=STATE_NORM_FILTER_MODIFICABLE;
   }
   else
   if(qName.equals("tipo") && (state == STATE_NORM_FILTER))
   {
     textInteger=null;
     state=STATE_NORM_FILTER_TYPE;
   }
   else
   if(qName.equals("variables") && (state == STATE_NORM_FILTER))
   {
     state=STATE_NORM_FILTER_VARIABLES;
   }
   else
   if(qName.equals("variable") && (state == STATE_NORM_FILTER_VARIABLES))
   {
     // A fresh Variable per element; it is added to the filter only in endElement.
     variable=new Variable();
     state=STATE_NORM_VARIABLES_VARIABLE;
   }
   else
   if(qName.equals("id") && (state == STATE_NORM_VARIABLES_VARIABLE))
   {
     textStr=null;
     state=STATE_NORM_VARIABLE_ID;
   }
   else
   if(qName.equals("tipo") && (state == STATE_NORM_VARIABLES_VARIABLE))
   {
     textInteger=null;
     state=STATE_NORM_VARIABLE_TYPE;
   }
   else
   if(qName.equals("name") && (state == STATE_NORM_VARIABLES_VARIABLE))
   {
     textStr=null;
     state=STATE_NORM_VARIABLE_NAME;
   }
   else
   if(qName.equals("ip") && (state == STATE_NORM_VARIABLES_VARIABLE))
   {
     textStr=null;
     state=STATE_NORM_VARIABLE_IP;
   }
   else
   if(qName.equals("port") && (state == STATE_NORM_VARIABLES_VARIABLE))
   {
     textInteger=null;
     state=STATE_NORM_VARIABLE_PORT;
   }
   else
   if(qName.equals("parametros") && (state == STATE_NORM_VARIABLES_VARIABLE))
   {
     state=STATE_NORM_VARIABLE_PARAMETERS;
   }
   else
   if(qName.equals("parametro") && (state == STATE_NORM_VARIABLE_PARAMETERS))
   {
     parametro=new Parameter();
     state=STATE_NORM_PARAMETERS_PARAMETER;
   }
   else
   if(qName.equals("tipo") && (state == STATE_NORM_PARAMETERS_PARAMETER))
   {
     textInteger=null;
     state=STATE_NORM_PARAMETER_TYPE;
   }
   else
   if(qName.equals("valor") && (state == STATE_NORM_PARAMETERS_PARAMETER))
   {
     textStr=null;
     state=STATE_NORM_PARAMETER_VALUE;
   }
   else
   if (state == STATE_UNKNOWN_LEAF)
   {
       unknownLeaf.add(qName);
   }
   else
   {
       // Any tag that does not fit the current state stops the parse, with the namespace URI and
       // tag in the message, e.g. <foo> directly inside <norma>.
       String _val = "Error en parser : " + " (" + namespaceURI + ")";
       _val += ": <"+qName+">";
       throw new SAXException(_val);
   }
}

  /**********************************************************************/
  @Override
  public void endElement(String namespaceURI, String lName,String qName) throws SAXException
  {
   // Unlike startElement, an end tag that matches no branch is ignored without error.
   if(qName.equals("normas") && (state == STATE_NORMS)) state=STATE_NONE;
   else
   if(qName.equals("norma") && (state == STATE_NORM)) state=STATE_NORMS;
   else
   if(qName.equals("id") && (state == STATE_NORM_ID))
   {
     // Each scalar child of norma writes into the newest norm and returns state to STATE_NORM so
     // the next child can be accepted.
     normsList.lastElement().setId(textStr);
     state=STATE_NORM;
   }
   else
   if(qName.equals("nombre") && (state == STATE_NORM_NAME))
   {
     normsList.lastElement().setName(textStr);
     state=STATE_NORM;
   }
   else
   if(qName.equals("descripcion") && (state == STATE_NORM_DESCRIPTION))
   {
     normsList.lastElement().setDescription(textStr);
     state=STATE_NORM;
   }
   else
   if(qName.equals("modificable") && (state == STATE_NORM_MODIFICABLE))
   {
     // The norm flag goes through Circontrol.getBoolean, while the filter flag below is read by
     // direct comparison.
     normsList.lastElement().setModificable(Circontrol.getBoolean(textBoolean));
     state=STATE_NORM;
   }
   else
   if(qName.equals("filtro") && (state == STATE_NORM_FILTER)) state=STATE_NORM;
   else
   if(qName.equals("id") && (state == STATE_NORM_FILTER_ID))
   {
     Filter filter = (Filter) normsList.lastElement().getFilterList().lastElement();
     filter.setId(textStr);
     state=STATE_NORM_FILTER;
   }
   else
   if(qName.equals("nombre") && (state == STATE_NORM_FILTER_NAME))
   {
     Filter filter = (Filter) normsList.lastElement().getFilterList().lastElement();
     filter.setName(textStr);
     state=STATE_NORM_FILTER;
   }
   else
   if(qName.equals("modificable") && (state == STATE_NORM_FILTER_MODIFICABLE))
   {
     Filter filter = (Filter) normsList.lastElement().getFilterList().lastElement();
     // Only the exact text T gives true; an empty element leaves textBoolean null and gives false,
     // as does T with spaces around it.
     filter.setModificable("T".equals(textBoolean) ? true : false);
     state=STATE_NORM_FILTER;
   }
   else
   if(qName.equals("tipo") && (state == STATE_NORM_FILTER_TYPE))
   {
     Filter filter = (Filter) normsList.lastElement().getFilterList().lastElement();
     // getInteger turns an empty element into 0 and rejects non-numeric text.
     filter.setType(getInteger(textInteger, qName));
     state=STATE_NORM_FILTER;
   }
   else
   if(qName.equals("variables") && (state == STATE_NORM_FILTER_VARIABLES)) state=STATE_NORM_FILTER;
   else
   if(qName.equals("variable") && (state == STATE_NORM_VARIABLES_VARIABLE))
   {
       // A variable must have received id text before it closes; otherwise the parse fails rather
       // than adding it.
       if ((variable == null) || (variable.getId() == null))
       {
           String _val = "Error NormsFileSAX" + " (" + namespaceURI + ")";
           _val += ": <"+qName+">";
           throw new SAXException(_val);
       }
     Filter filter = (Filter) normsList.lastElement().getFilterList().lastElement();
     filter.addVariable(variable);
     state=STATE_NORM_FILTER_VARIABLES;
   }
   else
   if(qName.equals("id") && (state == STATE_NORM_VARIABLE_ID))
   {
     variable.setId(textStr);
     state=STATE_NORM_VARIABLES_VARIABLE;
   }
   else
   if(qName.equals("tipo") && (state == STATE_NORM_VARIABLE_TYPE))
   {
     variable.setType(getInteger(textInteger, qName));
     state=STATE_NORM_VARIABLES_VARIABLE;
   }
   else
   if(qName.equals("name") && (state == STATE_NORM_VARIABLE_NAME))
   {
     variable.setName(textStr);
     state=STATE_NORM_VARIABLES_VARIABLE;
   }
   else
   if(qName.equals("ip") && (state == STATE_NORM_VARIABLE_IP))
   {
       Address address;
       // The ip is kept only for a variable whose type is already 1, so <tipo> has to come before
       // <ip> inside the variable; for other types the text is dropped.
       if (variable.getType() == 1)
       {
         // The Address is created by whichever of ip or port closes first and is shared by the
         // other.
         if (variable.getUrl() == null) variable.setUrl(new Address());
         address=variable.getUrl();
         address.setIp(textStr);
       }
     state=STATE_NORM_VARIABLES_VARIABLE;
   }
   else
   if(qName.equals("port") && (state == STATE_NORM_VARIABLE_PORT))
   {
       Address address;
       if (variable.getType() == 1)
       {
         if (variable.getUrl() == null) variable.setUrl(new Address());
         address=variable.getUrl();
         // Here the number goes through Circontrol.getInteger instead of this class's getInteger.
         address.setPort(Circontrol.getInteger(textInteger, qName));
       }
     state=STATE_NORM_VARIABLES_VARIABLE;
   }
   else
   if(qName.equals("parametros") && (state == STATE_NORM_VARIABLE_PARAMETERS)) state=STATE_NORM_VARIABLES_VARIABLE;
   else
   if(qName.equals("parametro") && (state == STATE_NORM_PARAMETERS_PARAMETER))
   {
     // The parameter is attached to the variable being built, so it follows that variable into the
     // filter at </variable>.
     variable.addParameter(parametro);
     state=STATE_NORM_VARIABLE_PARAMETERS;
   }
   else
   if(qName.equals("tipo") && (state == STATE_NORM_PARAMETER_TYPE))
   {
     parametro.setType(getInteger(textInteger, qName));
     state=STATE_NORM_PARAMETERS_PARAMETER;
   }
   else
   if(qName.equals("valor") && (state == STATE_NORM_PARAMETER_VALUE))
   {
     parametro.setValue(textStr);
     state=STATE_NORM_PARAMETERS_PARAMETER;
   }
}

/*********************************************************************/
  @Override
  public void characters(char[] arg, int start, int length) throws SAXException
  {
   String str = new String(arg, start, length);

   // Text in a listed state is appended to the buffer its end tag reads: strings, flags or
   // numbers; any other text, such as whitespace between tags, goes to DefaultHandler.characters,
   // which ignores it.
   switch(state)
   {
                case STATE_NORM_ID :
                case STATE_NORM_NAME:
                case STATE_NORM_DESCRIPTION:
                case STATE_NORM_FILTER_ID:
                case STATE_NORM_FILTER_NAME:
                case STATE_NORM_VARIABLE_IP:
                case STATE_NORM_VARIABLE_ID:
                case STATE_NORM_VARIABLE_NAME:
                case STATE_NORM_PARAMETER_VALUE:
                  // Concatenation keeps text split over several calls whole, e.g. chunks Nor and
                  // ma 1 end up as the single name Norma 1.
                  textStr=(textStr==null ? str: textStr+str);
                  break;
                case STATE_NORM_MODIFICABLE:
                case STATE_NORM_FILTER_MODIFICABLE:
                  textBoolean=(textBoolean==null ? str: textBoolean+str);
                  break;
                case STATE_NORM_FILTER_TYPE:
                case STATE_NORM_VARIABLE_TYPE:
                case STATE_NORM_VARIABLE_PORT:
                case STATE_NORM_PARAMETER_TYPE:
                    textInteger=(textInteger==null ? str: textInteger+str);
                    break;
                default : super.characters(arg, start, length);
   }
  }




  /*******************************************************************/
  public int getInteger(String data, String tag) throws SAXException
  {
     // Parses data as a decimal int: null, from an element with no text, gives 0, 12 gives 12, and
     // 1.5 or 12 with surrounding spaces raise a SAXException that quotes the tag and text, e.g.
     // <tipo>1.5</tipo>.
     int value;
     try
     {
        value = (data != null) ? Integer.parseInt(data) : 0;
     }
     catch (NumberFormatException e)
     {
            throw new SAXException(" Error : <" + tag + ">" + data + "</" + tag + ">");
     }

     return (value);
  }
}//class NormsFileSAX
