/*
 * Polls the server for event actions in a loop and keeps them in three tables keyed by
 * "eventId.actionId": actions ready to run, actions already run, and actions waiting for a
 * condition. Each poll parses the response with SystemActionsSAX, and actualizeFields sorts its
 * actions into these tables by their when value. Another thread takes ready actions one at a time
 * through consumeAction, and the synchronized methods keep both sides from changing the tables at
 * the same moment.
 */
package Requests;

import Base.Circontrol;
import Base.EventAction;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

// Clase SystemActionsThread :
//   Thread para controlar las acciones del sistema que se obtienen del servidor.

public class SystemActionsThread extends PSThread
{
  /**
   * Ready to run; consumeAction takes from here and clearActions empties only this table.
   */
  private Hashtable<String, EventAction.Action> todoActions = new Hashtable<String, EventAction.Action>();  
  /**
   * Actions of when 1, 3 and 4 that have run, kept so later polls do not queue them again while
   * their event is still reported.
   */
  private Hashtable<String, EventAction.Action> doneActions = new Hashtable<String, EventAction.Action>();
  /**
   * Actions of when 3 or 4 whose condition has not been met yet.
   */
  private Hashtable<String, EventAction.Action> waitingActions = new Hashtable<String, EventAction.Action>();
  
  public SystemActionsThread()
  {
    super();
  }

  public SystemActionsThread(String name)
  {
    super(name);
  }
  
  // clearActions :
  public synchronized void clearActions()
  {
     todoActions.clear();
  }
  
  // consumeAction :
  //   when 1, 3 y 4 se guardan como ya ejecutadas; when 2 se repite.
  public synchronized EventAction.Action consumeAction()
  {
    Enumeration e = todoActions.elements();
    
    if (!e.hasMoreElements()) return null;
    
    // Takes whichever entry the Hashtable enumeration yields first, so the order among ready
    // actions is not fixed.
    EventAction.Action action = (EventAction.Action)e.nextElement();
    switch (action.getWhen())
    {
    // Not recorded as done, so the next poll queues it again while its event is not deactivated.
    case 2:
      todoActions.remove(action.getId());
      break;
    case 1:
      doneActions.put(action.getId(), action);
      todoActions.remove(action.getId());
      break;
    case 3:
      doneActions.put(action.getId(), action);
      todoActions.remove(action.getId());
      break;
    case 4:
      doneActions.put(action.getId(), action);
      todoActions.remove(action.getId());
    }
    return action;
  }
  
  private synchronized void actualizeFields(SystemActionsSAX p)
  { 
    Hashtable<String, EventAction> e = p.getEventsActions();
    Hashtable<String, EventAction.Action> tmpActions = new Hashtable<String, EventAction.Action>();
    for (Enumeration e1 = e.elements(); e1.hasMoreElements();)
    {
      EventAction eventAction = (EventAction)e1.nextElement();
      Vector<EventAction.Action> actions = eventAction.getActions();
      for (EventAction.Action action : actions)
      {
        // Ids are made unique across events, e.g. event "E1" and action "3" give "E1.3"; the id is
        // rewritten so later lookups by getId match the table keys.
        String key = eventAction.getEventId() + '.' + action.getId();
        action.setId(key);
        tmpActions.put(key, action);
        switch (action.getWhen())
        {
        case 1:          
          if (doneActions.get(key) == null && todoActions.get(key) == null)
            todoActions.put(key, action);
          break;
        // Requeued on every poll while the event is not deactivated; a deactivated event does not
        // remove an entry already queued.
        case 2:
          if (!eventAction.getDeactivated())
            todoActions.put(key, action);
          break;        
        case 3:
          if (doneActions.get(key) == null && todoActions.get(key) == null)
          {          
            // A when 3 action waits until a poll reports its event deactivated, then becomes
            // ready.
            if (eventAction.getDeactivated())
            {
              waitingActions.remove(key);
              todoActions.put(key, action);
            }
            else
              waitingActions.put(key, action);
          }
          break;
        case 4:
          if (doneActions.get(key) == null && todoActions.get(key) == null)
          {          
            // A when 4 action waits the same way for the event to be acknowledged.
            if (eventAction.getAcknowledge())
            {
              waitingActions.remove(key);
              todoActions.put(key, action);
            }
            else
              waitingActions.put(key, action);
          }
          break; 
        }
      }
    }
    // Comprobación de validez de doneActions respecto a tmpActions
    Vector<String> toRemove = new Vector<String>();
    for (Enumeration e1 = doneActions.elements(); e1.hasMoreElements();)
    {
      EventAction.Action action = (EventAction.Action)e1.nextElement();
      switch (action.getWhen())
      {
      case 1:
      case 3:
      case 4:
        // A done action missing from this poll is forgotten, so if its event appears again later
        // the action runs again.
        if (tmpActions.get(action.getId()) == null)
        { 
          toRemove.add(action.getId());
        }
      }
    }
    
    for (String id : toRemove)
    {
      doneActions.remove(id);
    }
    
    // Comprobación de validez de waitingActions respecto a tmpActions
    Vector<String> toTodo = new Vector<String>();
    for (Enumeration e1 = waitingActions.elements(); e1.hasMoreElements();)
    {
      EventAction.Action action = (EventAction.Action)e1.nextElement();
      switch (action.getWhen())
      {
      case 3:
      case 4:
        if (tmpActions.get(action.getId()) == null)
        { 
          toTodo.add(action.getId());
        }
      }
    }
    
    for (String id: toTodo)
    {
      todoActions.put(id, waitingActions.get(id));
      waitingActions.remove(id);
    }
  }
  
  private void parseXML(InputStream inputStream)
  {
    try
    {
      SystemActionsSAX p = new SystemActionsSAX();
      // Parsing del xml
      if (Circontrol.factory == null || inputStream == null) return;
      SAXParser sp = Circontrol.factory.newSAXParser();
      if (sp == null) return; 

      sp.parse(inputStream, p);
      // Only reached after a complete parse; a parse error is printed and leaves every table as it
      // was.
      actualizeFields(p);

    }
    catch (ParserConfigurationException e) 
    {
      System.out.println("SystemActionsThread : " + e.getMessage()); 
    }
    catch (IOException e) 
    { 
      System.out.println("SystemActionsThread : " + e.getMessage());
    }
    catch (SAXException e) 
    {      
      System.out.println("SystemActionsThread : " + e.getMessage());
    }
  }

  public void run()
  {
    try
    {
      while (true)
      {
        // Each cycle gets a connection, connects, reads the stream only on HTTP 200, then calls
        // closeAll, which also runs when no stream was obtained.
        if (getURLConnection(0))
        {
          InputStream is = null;
          int result = tryToConnect();
          if (result == HttpURLConnection.HTTP_OK)
          {
            is = getInputStream();
            if (is != null) parseXML(is);            
          }
          closeAll(is);
        }
        sleep(Circontrol.getSleepTimeApp());
        // While paused no poll is made; an interrupt during any sleep ends the loop and the
        // thread.
        while (paused)
          sleep(Circontrol.getSleepTimeApp());
      }
    }
    catch (InterruptedException e)
    {
      System.out.println("SystemActionsThread : " + e.getMessage());
    }
  }
}
