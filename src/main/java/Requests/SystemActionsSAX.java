/*
 * Builds a table of event actions from an XML response by tracking, in the inherited state field,
 * which element the SAX parser is inside. startElement moves state one level down only when an
 * element appears under its expected parent. characters collects the text of the current leaf, and
 * endElement stores that text on the current EventAction or Action and moves state back up. Each
 * completed eventAction is filed under its event id, and getEventsActions hands the table out once
 * parsing has ended. Elements outside the expected nesting go to the base handler.
 */
package Requests;

import Base.Circontrol;
import Base.EventAction;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// Clase SystemActionsSAX :
//   Acciones del sistema

public class SystemActionsSAX extends BaseSAX
{
  /**
   * Hundreds mark the nesting level and units the leaf under it, so 201 to 203 sit inside
   * eventAction (200) and 301 to 304 inside action (300).
   */
  private final int STATE_EVENTSACTIONS	   = 100;
  private final int STATE_EVENTACTION      = 200; 
  private final int STATE_EVENTACTION_EVENTID	 = 201; 
  private final int STATE_EVENTACTION_ACKNOWLEDGE	= 202; 
  private final int STATE_EVENTACTION_DEACTIVATED	= 203; 
  private final int STATE_ACTION = 300;
  private final int STATE_ACTION_WHEN = 301;
  private final int STATE_ACTION_WHAT = 302;
  private final int STATE_ACTION_HOW = 303;
  private final int STATE_ACTION_ID = 304;
  
  private EventAction.Action action = null;
  private EventAction eventAction = null;
  /**
   * Filled by endElement and read by the caller after parsing; a later eventAction with the same
   * id replaces the earlier one.
   */
  private Hashtable<String, EventAction> eventsActions = new Hashtable<String, EventAction>();

  // Ctor :
  public SystemActionsSAX()
  { 
  }
  
  public Hashtable<String, EventAction> getEventsActions()
  {
    return eventsActions;    
  }

  // startElement :
  public void startElement(String uri, String localName,
      String qName, Attributes attributes)
      throws SAXException
  {
    if (qName.equals("eventsActions") && state == 0)
    {
        state = STATE_EVENTSACTIONS;
    }
    else if (qName.equals("eventAction") && state == STATE_EVENTSACTIONS)
    {
      eventAction = new EventAction();      
      state = STATE_EVENTACTION;
    }
    else if (qName.equals("eventId") && state == STATE_EVENTACTION)
    {
      // The buffer is cleared here because characters may arrive in several chunks, and each chunk
      // is appended until the element ends.
      textStr = null;
      state = STATE_EVENTACTION_EVENTID;
    }
    else if (qName.equals("acknowledge") && state == STATE_EVENTACTION)
    {
      textBoolean = null;
      state = STATE_EVENTACTION_ACKNOWLEDGE;
    }
    else if (qName.equals("deactivated") && state == STATE_EVENTACTION)
    {
      textBoolean = null;
      state = STATE_EVENTACTION_DEACTIVATED;
    }
    else if (qName.equals("action") && state == STATE_EVENTACTION)
    {
      // The Action is built on a separate EventAction instance; it becomes part of eventAction
      // only when addAction runs at the closing action tag.
      EventAction e = new EventAction();
      action = e.new Action();
      state = STATE_ACTION;
    }
    else if (qName.equals("when") && state == STATE_ACTION)
    {
      textStr = null;
      state = STATE_ACTION_WHEN;
    }
    else if (qName.equals("what") && state == STATE_ACTION)
    {
      textStr = null;
      state = STATE_ACTION_WHAT;
    }
    else if (qName.equals("how") && state == STATE_ACTION)
    {
      textStr = null;
      state = STATE_ACTION_HOW;
    }
    else if (qName.equals("id") && state == STATE_ACTION)
    {
      textStr = null;
      state = STATE_ACTION_ID;
    }
    else
      baseStartElement(uri, localName, qName, attributes,
          (state == STATE_EVENTSACTIONS ||
           state == STATE_EVENTACTION ||
           state == STATE_ACTION));    
  }

  // endElement :
  public void endElement(String uri, String localName,
      String qName) throws SAXException
  {
    if (qName.equals("eventsActions") && state == STATE_EVENTSACTIONS) 
      state = 0;
    else if (qName.equals("eventAction") && state == STATE_EVENTACTION) 
    {
      // The event id must already have been set by an eventId element; if getEventId returns null,
      // Hashtable.put throws NullPointerException.
      eventsActions.put(eventAction.getEventId(), eventAction);
      state = STATE_EVENTSACTIONS;
    }
    else if (qName.equals("eventId") && state == STATE_EVENTACTION_EVENTID)
    {
      eventAction.setEventId(textStr);
      state = STATE_EVENTACTION;
    }
    else if (qName.equals("acknowledge") && state == STATE_EVENTACTION_ACKNOWLEDGE)
    {
      // acknowledge and deactivated text is kept in its own buffer and converted to a boolean by
      // Circontrol only when the element closes.
      eventAction.setAcknowledge(Circontrol.getBoolean(textBoolean));
      state = STATE_EVENTACTION;
    }
    else if (qName.equals("deactivated") && state == STATE_EVENTACTION_DEACTIVATED)
    {
      eventAction.setDeactivated(Circontrol.getBoolean(textBoolean));
      state = STATE_EVENTACTION;
    }
    else if (qName.equals("action") && state == STATE_ACTION)
    {
      eventAction.addAction(action);
      state = STATE_EVENTACTION;
    }
    else if (qName.equals("id") && state == STATE_ACTION_ID)
    {
      action.setId(textStr);
      state = STATE_ACTION;
    }
    else if (qName.equals("when") && state == STATE_ACTION_WHEN)
    {
      action.setWhen(textStr);
      state = STATE_ACTION;
    }
    else if (qName.equals("what") && state == STATE_ACTION_WHAT)
    {
      action.setWhat(textStr);
      state = STATE_ACTION;
    }
    else if (qName.equals("how") && state == STATE_ACTION_HOW)
    {
      action.setHow(textStr);
      state = STATE_ACTION;
    }
    else
      baseEndElement(uri, localName, qName);
  }

  // characters :
  public void characters(char[] ch, int start, int length)
      throws SAXException
  {
    String lectura = new String(ch, start, length);    

    switch (state)
    {
      case STATE_EVENTACTION_EVENTID:
      case STATE_ACTION_WHEN:
      case STATE_ACTION_WHAT:
      case STATE_ACTION_HOW:
      case STATE_ACTION_ID:
        // Chunks are concatenated, e.g. "ev" then "12" yields "ev12".
        textStr = textStr == null ? lectura : textStr + lectura;        
        break;
      case STATE_EVENTACTION_ACKNOWLEDGE:
      case STATE_EVENTACTION_DEACTIVATED:
        textBoolean = textBoolean == null ? lectura : textBoolean + lectura;        
        break; 
      default:
        // Text met in container states, such as whitespace between elements, goes to the base
        // handler.
        baseCharacters(ch, start, length);
        break;
    }
  }
}
