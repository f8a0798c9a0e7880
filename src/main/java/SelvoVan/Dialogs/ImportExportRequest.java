package SelvoVan.Dialogs;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Parsers.CommSystemSAX;
import SelvoVan.Requests.LockUnlockEngineThread;
import SelvoVan.Utils.Utils_2;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * <h1>The ImportExportRequest class.</h1>
 * <p>
 * The <b>ImportExportRequest</b> class is for uploading or downloading the setup.<br>
 * The setup can be imported or exported.
 */
public class ImportExportRequest extends BaseConfigDialog implements Runnable
{
    /**
     * Started once by start(); its run() performs either the whole import or the whole export,
     * chosen by importMode at that moment.
     */
    private Thread mainThread;                 //!< The main thread object for communication with engine.
    /**
     * A new instance is created for each lock or unlock request, because a thread can only be
     * started once. A null value means no lock or unlock is pending, and the upload and sync steps
     * wait for that.
     */
    private LockUnlockEngineThread lockUnlockThread; //!< The main thread object for locking/unlocking communication with engine.

    private SystemConfiguration configuration; //!< The system configuration.
    private CalculatedVariablesConfiguration variablesConfiguration; //!< The configuration of calculated variables.
    private SelvoVanSetup setup;            //!< The power vision setup
    private boolean importMode;                //!< Is set to true, if the configuration is imported.
    private boolean forceUnlock;               //!< Is set to true, if the unlocking of the engine is forced
    private int state;                         //!< The state of the ImportExportRequest.
    private boolean [] actionsToDo;            //!< The actions to do.
    private int currentAction;                 //!< The current action.
    private boolean baudRateChanged;           //!< to the state of the baudrate. Set to true it the baudrate is changed

    /**
     * STATE_END and STATE_ERROR are the terminal states tested by isTerminated().
     */
    private final int STATE_ERROR = -1;              //!< State of error.
    private final int STATE_BEGIN = 1;               //!< Begin state.
    private final int STATE_END = 2;                 //!< Terminating state.
    private final int STATE_EXPORT_LOCK = 3;         //!< Locking state.
    private final int STATE_EXPORT_SET = 4;          //!< Uploading the settings state.
    private final int STATE_EXPORT_SYNC = 5;         //!< Synchronizing the states of the devices.
    private final int STATE_EXPORT_UNLOCK = 6;       //!< Unlocking state.
    private final int STATE_IMPORT_GET = 7;          //!< Downloading the current setup.

    /**
     * Single-bit flags that are OR-ed into the actions mask. For example, CHANGED_DEVICES |
     * CHANGED_UNITS = 5 uploads devices and units only.
     */
    public static final int CHANGED_NONE = 0; //!< Notify no changes in the setup.
    public static final int CHANGED_DEVICES = 1; //!< Notify if the devices are changed.
    public static final int CHANGED_GROUPS = 2; //!< Notify if the groups are changed.
    public static final int CHANGED_UNITS = 4; //!< Notify if the units are changed.
    public static final int CHANGED_CALCULATED_VARIABLES = 8; //!< Notify if the calulated variables configuration is changed.

    /**
     * currentAction walks the flags by left shift: 1, 2, 4, 8. One shift past this value gives 16,
     * which ends the upload loop.
     */
    public static final int LAST_ACTION = 8; //!< The identifier of the last action.
    /**
     * Size of actionsToDo, with one slot per CHANGED_* flag.
     */
    public static final int TOTAL_ACTIONS = 4; //!< The number of total actions in the ImportExportRequest.

    /**
     * The constructor of the ImportExportRequest class.
     * @param frame The main window.
     */
    public ImportExportRequest (Window frame)
    {
        // With a zero mask start() refuses to run, so setActions must be given a non-zero mask
        // before start().
        this (frame, null, 0);
    }

    /**
     * The constructor of the ImportExportRequest class.
     * @param frame The main window.
     * @param cfg The current configuration. Must be specified is the operation is 'export'.
     * A null value selects the 'import' operation.
     * @param actions A mask representing which actions to do.
     */
    public ImportExportRequest (Window frame, SystemConfiguration cfg, int actions)
    {
        super (frame, null, null);
        this.setModal (true);
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        baudRateChanged = false;
        // Begins at the first flag, CHANGED_DEVICES.
        currentAction = 1;
        // requestId stays null until a lock returns an engine id; launchLockUnlockThread chooses
        // lock or unlock from it.
        requestId = null;
        forceUnlock = false;
        actionsToDo = new boolean [TOTAL_ACTIONS];
        setActions (actions);

        if (cfg != null)
        {
            importMode = false;
            configuration = new SystemConfiguration (cfg);
        }
        else
        {
            importMode = true;
            configuration = null;
        }
        variablesConfiguration = null;
        state = STATE_BEGIN;
        // Created but not started here; start() starts it.
        mainThread = new Thread (this, "MAINTHREAD");
    }

    /**
     * Converts the current action to the index in the actionsToDo array.
     * @param currentAction The currently performed action, it can be one of:
     * <ul>
     * <li>- CHANGED_DEVICES</li>
     * <li>- CHANGED_GROUPS</li>
     * <li>- CHANGED_UNITS</li>
     * <li>- CHANGED_CALCULATED_VARIABLES</li>
     * </ul>
     * @return The action index.
     */
    private int actionStateToIndex (int currentAction)
    {
      // Any value that is not one of the four flags maps to -1, including 16 after the last shift.
      // Callers read -1 as "no more actions".
      int y = -1;
      switch (currentAction)
      {
        case CHANGED_DEVICES: y = 0; break;
        case CHANGED_GROUPS: y = 1; break;
        case CHANGED_UNITS: y = 2; break;
        case CHANGED_CALCULATED_VARIABLES: y = 3; break;
      }
      return y;
    }

    /**
     * Launch the thread for (un)locking the configuration.
     */
    private void launchLockUnlockThread ()
    {
      // Runs only while the current lock thread is still NEW, so the 50 ms polling loop starts
      // each instance exactly once.
      if ((lockUnlockThread != null) && (lockUnlockThread.getState () == Thread.State.NEW) && (state != STATE_ERROR))
      {
        String url = Utils_2.getDefaultUrl ();
        // Lock when no engine id is held yet and no unlock is owed; every later request unlocks
        // that engine id.
        boolean mode = (requestId == null) && (!forceUnlock);
        state = mode ? STATE_EXPORT_LOCK : STATE_EXPORT_UNLOCK; /* The configuration locking is mandatory for export ! */
        lockUnlockThread.setEngineId (requestId);
        lockUnlockThread.setLockMode (mode);
        lockUnlockThread.setURL (url);
        lockUnlockThread.start ();
      }
    }

    /**
     * Process the termination of locking/unlocking thread.
     */
    private void processLockUnlockThread ()
    {
      // Acts once per instance: the reference is cleared below, so a finished thread is never
      // processed twice.
      if ((lockUnlockThread != null) && (lockUnlockThread.getState () == Thread.State.TERMINATED) && (state != STATE_ERROR))
      {
        if ((requestId == null) && (!forceUnlock))
        {
          // A lock that returned no engine id is a failure. forceUnlock stays false, so nothing is
          // unlocked afterwards.
          if (lockUnlockThread.getEngineId () == null)
          {
            state = STATE_ERROR;
          }
          else
          {
            requestId = lockUnlockThread.getEngineId ();
            // From here on, any error leads to an unlock, so the engine is not left locked.
            forceUnlock = true;
            state = STATE_EXPORT_SET;
          }
        }
        else
        {
          // An unlock pass ends in STATE_END whatever its outcome.
          state = STATE_END;
        }
        lockUnlockThread.interrupt ();
        // Clearing the reference lets processCommsystemSet and processCommsystemSync run, as both
        // wait for it to be null.
        lockUnlockThread = null;
      }
    }

    /**
     * During export, the settings to be uploaded are send.
     */
    private void processCommsystemSet ()
    {
      if ((lockUnlockThread == null) && (state == STATE_EXPORT_SET))
      {
        if (currentAction > LAST_ACTION)
        {
          state = STATE_EXPORT_SYNC;
        }
        else
        {
          // This check already runs on the first pass, when currentAction is CHANGED_DEVICES even
          // if that flag is not selected. So an export always needs a non-null configuration,
          // while the calculated variables are needed only when their flag is reached.
          if (((currentAction == CHANGED_DEVICES) || (currentAction == CHANGED_GROUPS) || (currentAction == CHANGED_UNITS)) && (configuration == null))
          {
            state = STATE_ERROR;
          }
          else if ((currentAction == CHANGED_CALCULATED_VARIABLES) && (variablesConfiguration == null))
          {
            state = STATE_ERROR;
          }
          else
          {
            int command = 0;
            String content = null;
            int y = actionStateToIndex (currentAction);
            if ((y >= 0) && (actionsToDo [y]))
            {
              // One command per flag: 51 for devices, 52 for groups, 53 for units, 55 for
              // calculated variables.
              switch (currentAction)
              {
                case CHANGED_DEVICES: command = 51; content = configuration.getXMLDevicesContent (); break;
                case CHANGED_GROUPS: command = 52; content = configuration.getXMLGroupsContent (); break;
                case CHANGED_UNITS: command = 53; content = configuration.getXMLUnitsContent (); break;
                case CHANGED_CALCULATED_VARIABLES: command = 55; content = variablesConfiguration.getXMLContent(); break;
              }
              if (!putCommandExport (command, content, null)) /* Send directly a XML content */
              {
                state = STATE_ERROR;
                // The message is the base-class error text if one is set, otherwise empty.
                String text = "";
                if (hasError ())
                {
                  text += getErrorMsg ();
                }
                setErrorMsg (text);
              }
            }
            y = -1;
            // Advance to the next selected flag. With mask 5, after devices are sent, 2 is skipped
            // and the loop stops at 4. After units, 8 is skipped and 16 gives -1, so the next
            // state is STATE_EXPORT_SYNC.
            while (currentAction <= LAST_ACTION)
            {
              currentAction <<= 1;
              y = actionStateToIndex (currentAction);
              if ((y < 0) || (actionsToDo [y]))
              {
                break;
              }
            }
            state = (y < 0) ? STATE_EXPORT_SYNC : STATE_EXPORT_SET;
          }
        }
      }
    }

    /**
     * During export, the devices states are synchronized.
     */
    private void processCommsystemSync ()
    {
      if ((lockUnlockThread == null) && (state == STATE_EXPORT_SYNC))
      {
        // Sent as a query parameter of command 54, e.g. "?setupBaudRate=T" when
        // setBaudrateChanged(true) was called.
        String commands = "?setupBaudRate=" + (baudRateChanged ? "T" : "F");
        if (putCommandExport (54, null, commands))
        {
          state = STATE_EXPORT_UNLOCK;
          // requestId is set by now, so the next pass starts an unlock, not a lock.
          lockUnlockThread = new LockUnlockEngineThread ();
        }
        else
        {
          state = STATE_ERROR;
          String text = "";
          if (hasError ())
          {
            text += getErrorMsg ();
          }
          setErrorMsg (text);
        }
      }
    }

    /**
     * Write the received setup in a temporal xml file for import.
     * @param input The stream with the setup received to be written on this xml file.
     * @return The result of writing the file. The result will be true if File is written
     */
    private boolean writeSetupToFile(InputStream input)
    {
      if (input == null)
      {
        return false;
      }
      else if (!input.markSupported())
      {
        return false;
      }
      File outputFile = new File(Utils_2.getInstallDir()+"/"+"getCommSystem.xcfg");
      // An existing file is never overwritten: the first stored setup is kept, and processImport
      // reads it instead of downloading again.
      if (outputFile.exists())
      {
        return true;
      }
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      Document doc;
      DOMImplementationLS ls;
      LSSerializer serializer;
      LSOutput output;
      try
      {
        // External entities are never resolved
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setExpandEntityReferences(false);
        input.reset();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        doc = dBuilder.parse(input);
        doc.getDocumentElement().normalize();
        doc.normalizeDocument();
        ls = (DOMImplementationLS)doc.getImplementation();
        serializer = ls.createLSSerializer();
        output = ls.createLSOutput();
        FileOutputStream fileOutput = new FileOutputStream(outputFile);
        try
        {
          output.setByteStream(fileOutput);
          output.setEncoding("UTF-8");
          serializer.write(doc, output);
        }
        finally
        {
          fileOutput.close();
        }
      }
      catch (ParserConfigurationException e)
      {
        System.out.println("CommSystemThread : " + e.getMessage());
        return false;
      }
      catch (org.xml.sax.SAXException e)
      {
        System.out.println("CommSystemThread : " + e.getMessage());
        return false;
      }
      catch (java.io.IOException e)
      {
        System.out.println("CommSystemThread : " + e.getMessage());
        return false;
      }
      return true;
    }

    /**
     * During import, the setup is downloaded.
     */
    private void processImport ()
    {
      state = STATE_IMPORT_GET;
      boolean res = false;
      String buffer = null;
      File file = new File(Utils_2.getInstallDir()+"/"+"getCommSystem.xcfg");
      // No request is sent while the stored copy exists; only when the file is absent is the
      // current setup fetched with command 50.
      if (!file.exists())
      {
    	// first time if file not exists we need to get the current setup
        res = getCommand (50);
        if (!res)
        	  { state = STATE_ERROR; }
        else if (state != STATE_ERROR)
        	  { state = STATE_END; } 
      }
      else
      {
        // file exists: parse the stored setup
    	try
        {
          InputStream input = new FileInputStream(file);
          try
          {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer2 = new byte[4096];
            int r;
            while((r = input.read(buffer2)) != -1)  { bytes.write(buffer2, 0, r);  }
            // The stored setup goes through the same parser as a downloaded one, so setup is filled
            // the same way, and a setup that does not parse ends in STATE_ERROR.
            parseXmlResponse(bytes.toString("UTF-8"));
            if (state != STATE_ERROR)
              state = STATE_END;
          }
          finally
          {
            input.close();
          }
        }
        catch (FileNotFoundException e)
        {
          state = STATE_ERROR;
          System.out.println("ImportExportRequest : " + e.getMessage());
        }
        catch (IOException e)
        {
          state = STATE_ERROR;
          System.out.println("ImportExportRequest : " + e.getMessage());
        }
      }
    }

    /**
     * During export, the setup is locked, uploaded, synchronized and unlocked.
     */
    private void processExport ()
    {
      // The first instance is a lock request, since requestId is null and forceUnlock false as set
      // by the constructor.
      lockUnlockThread = new LockUnlockEngineThread();

      try
      {

        while (true)
        {
          // Each pass calls all four steps in this order, and each acts only in its own state. So
          // one pass can chain steps: a finished lock moves to STATE_EXPORT_SET and the first
          // upload is sent in the same pass.
          launchLockUnlockThread ();
          processLockUnlockThread ();
          processCommsystemSet ();
          processCommsystemSync ();

          if (state == STATE_ERROR)
          {
            // The engine is locked, so an unlock is started before ending; continue skips the
            // sleep.
            if (forceUnlock)
            {
              state = STATE_EXPORT_UNLOCK;
              lockUnlockThread = new LockUnlockEngineThread ();
              continue;
            }
            else
            {
              break;
            }
          }
          else if (state == STATE_END)
          {
            break;
          }
          Thread.sleep (50);
        }
      }
      catch (InterruptedException e)
      {
        // An interrupt, for example from dispose(), ends the export without starting an unlock.
        state = STATE_ERROR;
        System.out.println (getClass ().getName () + " " + e.getMessage ());
      }
    }

    /**
     * Build the uri parameters for this dialog.
     * @param append Indicates if the type of request must be "append" or "replace"
     * @return The uri parameters string. Must be NULL (no parameters added).
     */
    @Override
    protected String getUriParams(boolean append)
    {
        return null; /* no uri params */
    }

    /**
     * Initialize the dialog.
     * @return False in error case, true otherwise.
     */
    @Override
    protected boolean readConfig ()
    {
      return false;
    }

    /**
     * Write the configuration to the target.
     * @param uri The specification of the target.
     * @return False in error case, true otherwise.
     */
    @Override
    protected boolean writeConfig (String uri)
    {
        return false;
    }

    /**
     * Propagates the visibility status to the drivers specific dialog.
     * @param visible The visibility of the drivers specific dialog.
     */
    @Override
    protected void setVisibleDriverDialog (boolean visible)
    {
      /* No specific dialog */
    }

    /**
     * Parses the xml response of the configuration controller.
     * If the response was OK and data was fetched, the content parameter will contain the fetched xml.
     * @param content Response of the configuration controller.
     */
    @Override
    protected void parseXmlResponse (String content)
    {
      if (content == null)
      {
        // Ignored, and setup keeps its previous value.
        return;
      }
      // Only import responses are parsed; in export mode the response is not used here.
      if (importMode)
      {
    	Object inputSource = null;
        CommSystemSAX commForSax = new CommSystemSAX();
        SAXParserFactory parserFactory = SAXParserFactory.newInstance ();
        if (parserFactory != null)
        {
          try
          {
            // External entities are never resolved
            parserFactory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = parserFactory.newSAXParser ();
            if (parser != null)
            {
              ByteArrayInputStream stringToParse = new ByteArrayInputStream(content.getBytes("UTF-8"));
              parser.parse(stringToParse, commForSax);
              this.setup = commForSax.getSetup();
              // Reuses the stream that was just read to the end, which writeSetupToFile rewinds. A
              // parse exception skips this line, so only a parsed setup is stored.
              writeSetupToFile(stringToParse); // Keep a copy of the downloaded setup in a file
            }
          }
          catch (org.xml.sax.SAXException e)
          {
            state = STATE_ERROR;
            System.out.println ("ImportExportRequestDialog : " + e.getMessage ());
          }
          catch (java.io.IOException e)
          {
            state = STATE_ERROR;
            System.out.println ("ImportExportRequestDialog : " + e.getMessage ());
          }
          catch (ParserConfigurationException e)
          {
            state = STATE_ERROR;
            System.out.println ("ImportExportRequestDialog : " + e.getMessage ());
          }
        }
      }
    }

    /**
     * Defines the action to do with the setup.
     * @param actions The value of the actions to do with the setup.
     */
    public void setActions (int actions)
    {
      // For example, mask 10 selects groups and calculated variables; bits above 8 are ignored.
      actionsToDo [0] = (actions & CHANGED_DEVICES) != 0; /* bit 0 */
      actionsToDo [1] = (actions & CHANGED_GROUPS) != 0; /* bit 1 */
      actionsToDo [2] = (actions & CHANGED_UNITS) != 0; /* bit 2 */
      actionsToDo [3] = (actions & CHANGED_CALCULATED_VARIABLES) != 0; /* bit 3 */
    }

    /**
     * Starts the main thread, or sets the error state if there is no action to do.
     */
    public void start ()
    {
      // With nothing selected, the thread is never started and isTerminated() is true at once.
      if ((!actionsToDo [0]) && (!actionsToDo [1]) && (!actionsToDo [2]) && (!actionsToDo [3]))
      {
        state = STATE_ERROR;
        return;
      }
      // Thread.start throws IllegalThreadStateException if this is called a second time.
      mainThread.start ();
    }

    /**
     * Empty, so showing or hiding this dialog has no effect.
     */
    @Override
    public void setVisible (boolean visible)
    {
    }

    /**
     * Defines if the configuration is imported or exported.
     * @param state The value of the mode.
     * If state is TRUE, the configuration is imported, otherwise it is exported.
     */
    public void setImportMode (boolean state)
    {
      // Read by run(), so it must be set before start().
      importMode = state;
    }

    /**
     * Get the current mode for the configuration.
     * @return Returns 'true' if the configuration is imported, 'false' otherwise.
     */
    public boolean isImportMode ()
    {
      return importMode;
    }

    /**
     * Set the system configuration for the export.
     * The cfg value must be specified if the operation is 'export'.
     * @param cfg The current configuration.
     */
    public void setConfiguration (SystemConfiguration cfg)
    {
      configuration = new SystemConfiguration (cfg);
    }

    /**
     * Get the system configuration.
     * @return The system configuration.
     */
    public SystemConfiguration getConfiguration ()
    {
      return configuration;
    }

    /**
     * Set the configuration of calculated variables for the export.
     * The variables must be specified if the operation is 'export'.
     * @param cfg The configuration of calculated variables.
     */
    public void setVariablesConfiguration (CalculatedVariablesConfiguration cfg)
    {
      variablesConfiguration = new CalculatedVariablesConfiguration (cfg);
    }

    /**
     * Get the calculted variables configuration configuration.
     * @return The calculated variable configuration.
     */
    public CalculatedVariablesConfiguration getVariablesConfiguration ()
    {
      return variablesConfiguration;
    }

    /**
     * Get the last setup extracted from the latest import process
     */
    public SelvoVanSetup getSetup()
    {
      return setup;
    }

    /**
     * Destroy the dialog and release the owned resources.
     */
    @Override
    public void dispose ()
    {
      if (mainThread != null)
      {
        // An interrupt during the export's sleep ends it in STATE_ERROR.
        mainThread.interrupt ();
        mainThread = null;
      }
      configuration = null;
      super.dispose ();
    }

    @Override
    public boolean hasError()
    {
      return super.hasError();
    }

    @Override
    public String getErrorMsg()
    {
      return super.getErrorMsg();
    }
    /**
     * Notify if the baudrate option has changed.
     * The baudRateChanged value must be specified.
     * @param baudrateChanged The bool value indicating if baudrate is changed.
     */
    public void setBaudrateChanged(boolean baudrateChanged)
    {
      baudRateChanged = baudrateChanged;
    }

  /**
   * Retrurn if this dialog is processing or not. The dialog is processing when it's checking with server.
   * @return Returns if this dialog is processing or not.
   */
  public synchronized boolean isProcessing ()
  {
    // Only RUNNABLE counts, so a thread sleeping between polls reports false.
    return ((mainThread != null) && (mainThread.getState () == Thread.State.RUNNABLE));
  }

  /**
   * Retrurn if this dialog is in initial state (i.e. NEW). The dialog hasn't started to check with server.
   * @return Returns if this dialog is in initial state (i.e. NEW).
   */
  public synchronized boolean isNew ()
  {
    return ((state == STATE_BEGIN) && (!isProcessing ()));
  }

  /**
   * Retrurn if this dialog is terminated.
   * @return Returns if this dialog is terminated.
   */
  public synchronized boolean isTerminated ()
  {
    // Also true for a request refused by start(), whose thread never ran.
    return (((state == STATE_END) || (state == STATE_ERROR)) && (!isProcessing ()));
  }

  /**
   * Starts the execution of the main thread.
   */
  /* Overrides method "public void run()" in the interface "java.lang.Runnable" */
  @Override
  public void run ()
  {
    if (importMode)
    {
      processImport ();
    }
    else
    {
      processExport ();
    }
  }

  /**
   * Debug mode method.
   * Display the states of the two threads.
   */
  public void printThreadsStates ()
  {
    System.out.println ("ImportExportRequest::printThreadsStates()");
    if (mainThread == null)
    {
      System.out.println ("mainThread=NULL");
    }
    else
    {
      System.out.println ("mainThread=" + mainThread.getState ());
    }
    if (lockUnlockThread == null)
    {
      System.out.println ("lockUnlockThread=NULL");
    }
    else
    {
      System.out.println ("lockUnlockThread=" + lockUnlockThread.getState ());
    }
  }
}
