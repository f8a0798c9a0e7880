/*
 * Polls the server for system status in a loop and keeps the latest values for other threads to
 * read through synchronized getters. Each successful poll parses the response with
 * SystemStatusSAX, and actualizeFields copies the counts and compares four ids with their stored
 * values, raising a changed flag for each one that differs. run records in serverFound whether
 * polling is succeeding, and both the changed getters and getInfoText depend on it.
 */
package Requests;

import Base.Circontrol;
import Base.Language;
import Base.StatusBarInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class SystemStatusThread extends PSThread implements StatusBarInterface
{  
  // Variables que guardan los valores de los campos

  private int deviceStatus = 1;
  private int activeEvents = 0;
  private int actions = 0;
  /**
   * -1 selects the second message in getInfoText; other values are a count of seconds, shown as
   * minutes or seconds.
   */
  private int demoTime = -1;
  private boolean serverFound = false;
  private String systemId = "";
  /**
   * Each changed flag is raised by actualizeFields or forceDeviceToChange and cleared by its
   * getter, so one change is reported once.
   */
  private boolean systemIdChanged = false; 
  private String scadaId = "";
  private boolean scadaIdChanged = false;
  private String reportId = "";
  private boolean reportIdChanged = false; 
  private String deviceId = "";
  private boolean deviceIdChanged = false;  

  // Ctor :
  public SystemStatusThread()
  { 
  }
  
  public SystemStatusThread(String name)
  {
    super(name);  
  }

  // getDeviceStatus :
  public synchronized int getDeviceStatus()
  {
    return deviceStatus;
  }

  // getDemoTime :
  public synchronized int getDemoTime()
  {
    return demoTime;
  }
  
  // getActiveEvents :
  public synchronized int getActiveEvents()
  {
    return activeEvents;
  }
  
  // getActions :
  public synchronized int getActions()
  {
    return actions;
  }

  // getServerFound :
  public synchronized boolean getServerFound()
  {
    return serverFound;
  }

  // getSystemIdChanged :
  public synchronized boolean getSystemIdChanged()
  {
    // While the server is not found the flag is returned without being cleared, so a change stays
    // pending until it is read with the server back.
    if (!serverFound)
      return systemIdChanged;
    boolean changed = systemIdChanged;
    systemIdChanged = false;    
    return changed;
  }

  // getScadaChanged :
  public synchronized boolean getScadaChanged()
  {
    if (!serverFound)
      return scadaIdChanged;
    boolean changed = scadaIdChanged;
    scadaIdChanged = false;    
    return changed;
  }

  // getReportChanged :
  public synchronized boolean getReportChanged()
  {
    if (!serverFound)
      return reportIdChanged;
    boolean changed = reportIdChanged;
    reportIdChanged = false;    
    return changed;
  }

  // getDeviceChanged :
  public synchronized boolean getDeviceChanged()
  {
    if (!serverFound)
      return deviceIdChanged;
    boolean changed = deviceIdChanged;
    deviceIdChanged = false;    
    return changed;
  }

  public synchronized void forceDeviceToChange()
  {
    // Makes the next getDeviceChanged call report a change even when the device id is unchanged.
    deviceIdChanged = true;
  }

  public synchronized String getInfoText()
  {
    String text = "";
    if (!serverFound)
    {
      text = Language.get("IDS_10030");
    }
    else if (demoTime == -1)
    {
      text = Language.get("IDS_10031");
    }
    else
    {
      // Splits the seconds, e.g. 3725 gives hours 1, minutes 2, seconds 5; hours are not
      // displayed, so this shows " (02')".
      int hours = demoTime / 3600;
      int minutes = (demoTime - hours * 3600) / 60;
      int seconds = demoTime - hours * 3600 - minutes * 60;
      String msgD = Language.get("IDS_10032");
      // Seconds appear only within the last minute, e.g. 45 shows " (45'')"; the format pads to
      // two digits.
      if (minutes == 0 && hours == 0)
        msgD += String.format(" (%1$02d'')", seconds);
      else
        msgD += String.format(" (%1$02d')", minutes);
      text = msgD;
    }  
    return text;
  }

  private synchronized void actualizeFields(SystemStatusSAX sp)
  {    
    deviceStatus = sp.getDeviceStatus();
    activeEvents = sp.getActiveEvents();
    demoTime = sp.getDemoTime();
    if (systemId != null)
    {
      // An empty systemId means no value yet, so the first one is taken without raising the flag;
      // if the server sends none, systemId becomes null and the next non-null value does raise it.
      if (systemId.equals(""))
      {
        systemId = sp.getSystemId();
      }
      else if (!systemId.equals(sp.getSystemId()))
      {
        systemId = sp.getSystemId();
        systemIdChanged = true;
      }
    }
    else
    {
      if (sp.getSystemId() != null)
      {
        systemId = sp.getSystemId();
        systemIdChanged = true;
      }
    }
    if (scadaId != null)
    {
      // The other ids also start empty but lack that case, so their first value that differs, even
      // a null, raises the flag; e.g. "" then "S1" sets scadaIdChanged. After a null, only a later
      // non-null value is taken.
      if (!scadaId.equals(sp.getScadaId()))
      {
        scadaId = sp.getScadaId();
        scadaIdChanged = true;
      }
    }
    else
    {
      if (sp.getScadaId() != null)
      {
        scadaId = sp.getScadaId();
        scadaIdChanged = true;
      }
    }
    if (reportId != null)
    {
      if (!reportId.equals(sp.getReportId()))
      {
        reportId = sp.getReportId();
        reportIdChanged = true;
      }
    }
    else
    {
      if (sp.getReportId() != null)
      {
        reportId = sp.getReportId();
        reportIdChanged = true;
      }
    }
    if (deviceId != null)
    {
      if (!deviceId.equals(sp.getDeviceId()))
      {
        deviceId = sp.getDeviceId();
        deviceIdChanged = true;
      }
    }
    else
    {
      if (sp.getDeviceId() != null)
      {
        deviceId = sp.getDeviceId();
        deviceIdChanged = true;
      }
    }
  }

  /**
   * run calls this only when the found state flips, so deviceStatus is set to 2 once on losing the
   * server; the next successful poll overwrites it with the parsed value.
   */
  private synchronized void actualizeServerFound(boolean sS)
  {
    serverFound = sS;    
    if (!serverFound)
    {
      deviceStatus = 2;
    }
  }

  private boolean parseXML(InputStream inputStream)
  {
    try
    {
      SystemStatusSAX p = new SystemStatusSAX();
      // Parsing del xml
      if (Circontrol.factory == null || inputStream == null) return false;
      SAXParser sp = Circontrol.factory.newSAXParser();
      if (sp == null) return false; 

      // Returns true only after a complete parse and update; any failure is printed and returns
      // false.
      sp.parse(inputStream, p);
      actualizeFields(p);
      return true;
      
    }
    catch (ParserConfigurationException e) 
    {
      System.out.println("SystemStatusThread : " + e.getMessage()); 
      return false;
    }
    catch (IOException e) 
    { 
      System.out.println("SystemStatusThread : " + e.getMessage());
      return false;
    }
    catch (SAXException e) 
    {      
      System.out.println("SystemStatusThread : " + e.getMessage());
      return false;
    }
  }

  public void run()
  {
    try
    {
      while (true)
      {
        boolean serverFoundSuccess = false;
        if (getURLConnection(0))
        {
          InputStream is = null;
          int result = tryToConnect();
          if (result == HttpURLConnection.HTTP_OK)
          {
            is = getInputStream();
            if (is != null)
              serverFoundSuccess = parseXML(is);
          }
          closeAll(is);
        }
        // Success needs HTTP 200, a stream and a complete parse; on recovery the parsed values are
        // already stored before serverFound turns true.
        if (!serverFoundSuccess && serverFound)
          actualizeServerFound(false);
        else if (serverFoundSuccess && !serverFound)
          actualizeServerFound(true);
        sleep(Circontrol.getSleepTimeApp());
        // While paused no poll is made; an interrupt during any sleep ends the thread.
        while (paused)
          sleep(Circontrol.getSleepTimeApp());
      }
    }
    catch (InterruptedException e)
    {
      System.out.println("SystemStatusThread : " + e.getMessage());
    }
  }
}
