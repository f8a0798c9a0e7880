/*
 * Runs a desktop Swing application as a content pane driven by one polling loop on "MainThread".
 * That loop starts worker threads and reads their results. Each launchX/processX pair checks
 * whether other work fields are still non-null, so the stages run in order: main information,
 * calculated variables, system configuration, then an import or export request. Startup ends when
 * an import-mode request finishes. After that the loop watches server status, web-server file
 * requests and update checks. Views are built from the active entry of the setupList history, and
 * menu, toolbar and view events come in as numeric ids that pick the handler.
 */
package SelvoVan.Main;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.StatusBarInterface;
import Base.Tree;
import Base.UpdateInfo;

import Beans.Exporter.Exporter;

import Controls.ImageControl;
import Controls.ShowGraphControl;
import Controls.ShowTableControl;

import Devices.DeviceSetupView;

import Dialogs.DI;

import Events.MainMenuEvent;
import Events.MainMenuListener;
import Events.ToolButtonEvent;
import Events.ToolButtonListener;

import Graphs.GraphSetupView;
import Graphs.GraphView;

import Main.QualityView.QualitySetupView;
import Main.QualityView.QualityView;

import MainFrame.MainStatusBar;
import MainFrame.Main_2;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.LanteVel.JPVFileChooser;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Base.PVDeviceInfoFile;
import SelvoVan.Base.WebServer;
import SelvoVan.Devices.PVDeviceView;
import SelvoVan.DevicesStatus.StaticDevicesStatusSetupView;
import SelvoVan.DevicesStatus.StatusTreeView;
import SelvoVan.Dialogs.CalculatedVariablesConfigurationDialog;
import SelvoVan.Dialogs.ImportExportRequest;
import SelvoVan.Dialogs.PVAboutDlg;
import SelvoVan.Dialogs.StartApplicationDialog;
import SelvoVan.Dialogs.UnitsDialog;
import SelvoVan.Events.Messages.TreeGroupAction;
import SelvoVan.Events.SelvoVanEvent;
import SelvoVan.Events.SelvoVanListener;
import SelvoVan.Requests.CalculatedVariablesThread;
import SelvoVan.Requests.EngineThread;
import SelvoVan.Requests.SystemConfigurationThread;
import SelvoVan.Tables.TableSetupViewPV;
import SelvoVan.Tables.TableViewPV;
import SelvoVan.Utils.Utils_2;

import Requests.MainInformationThread;
import Requests.SystemStatusThread;
import Requests.UpdateServiceThread;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;


/**
 * Works as the content pane of a JFrameIconified built in main, and as the Runnable behind
 * mainThread. Its fields that point to worker threads act as a state machine: a non-null thread
 * field means that stage is still pending or running.
 */
public class MainPV extends Main_2 implements Runnable,
		StatusBarInterface, ToolButtonListener, MainMenuListener,
		SelvoVanListener {

	/**
	 * Created once in init(), which also registers this class as its listener. It stays hidden
	 * until the main information request ends.
	 */
	protected MainMenu mainMenu = null;

	protected MainStatusBar mainStatusBar = null;

	protected MainToolbar mainToolbar = null;

	/**
	 * Two-step load: once calculatedVariablesThread is null, systemConfigurationThread may start.
	 * Both are recreated after an engine reset or an export so the configuration loads again.
	 */
	protected SystemConfigurationThread systemConfigurationThread = null;
	protected CalculatedVariablesThread calculatedVariablesThread = null;

	/**
	 * Set by selvoVanEvent 2004 or by a successful openFiles. The main loop starts it and then
	 * clears it once it ends.
	 */
	protected EngineThread resetEngineThread = null;

	protected Thread mainThread = null;

	/**
	 * Cached across view changes, so going back to the quality entry reuses this one instance.
	 */
	protected QualityView qualityView;

	protected CalculatedVariablesConfiguration calculatedVariablesConfiguration;

	protected SystemConfiguration systemConfiguration;

	protected StartApplicationDialog mainDialog;

	protected WebServer webServer;

	/**
	 * True from construction until processInstallationImportExport finishes an import-mode
	 * request. While true, run() checks the startup timeout and skips the status, update and web
	 * work.
	 */
	protected boolean isStartingApplication;

	/**
	 * Baseline for the startup timeout. It is reset when main information arrives, when the
	 * startup import request is created, and when startup ends.
	 */
	protected long initTime = System.currentTimeMillis();

	/**
	 * Startup timeout in milliseconds, and not final. main() replaces it only with a larger
	 * "timeout=" argument, so 5000 is ignored and 30000 is applied.
	 */
	public static long MAX_TIMEOUT_INIT = 20000;

	public static final String DEFAULT_APP_NAME = "SelvoVan Plus";

	public static final String defaultImageString = "/SelvoVan/resources/UI/main.gif";

	public static final String CURRENT_VERSION = "1.3";

	/**
	 * Created and locked in main() before any window is built.
	 */
	public static SecuritySingleInstanceBlocker securitySingleInstance = null;

	/**
	 * Directory the file chooser opens in. Loaded from config and saved again each time openFile
	 * gets a selection.
	 */
	private String filesLastPath;

	/**
	 * Non-null while an install import or export request is pending or running. Most launch and
	 * process methods return early while it is set.
	 */
	private ImportExportRequest importExportManager;

	/**
	 * Everything that must exist before init() is prepared here: saved language, file-path and
	 * time-zone preferences, the worker threads in NEW state, the web server and the startup
	 * dialog. The main thread is only created here; init() starts it.
	 */
	public MainPV() {
		getRootPane().setOpaque(false);
		getLayeredPane().setOpaque(false);

		// Fallback texts are set first, so the startup dialog message below can be resolved before
		// the saved language is applied.
		addTexts();
		String savedLanguage = Circontrol.cfgLoadLanguage();
		if (savedLanguage != null) {
			Circontrol.currentLanguage = savedLanguage;
		}

		version = CURRENT_VERSION;

		filesLastPath = Utils_2.cfgLoadFilesPath();
		Utils_2.lastFilesOlsonTimeZone = Utils_2.cfgLoadPreferredTimeZone();
		Utils_2.showFilesTimeZoneDialog = Utils_2.cfgLoadShowTimeZoneDialog();

		isStartingApplication = true;

		importExportManager = null;
		qualityView = null;

		calculatedVariablesConfiguration = new CalculatedVariablesConfiguration();
		systemConfiguration = new SystemConfiguration();

		mainInformationThread = new MainInformationThread(
				"MainInformationThread");
		systemStatusThread = new SystemStatusThread("SystemStatusThread");
		calculatedVariablesThread = new CalculatedVariablesThread(
				"CalculatedVariablesThread");
		systemConfigurationThread = new SystemConfigurationThread(
				"SystemConfigurationThread");

		webServer = new WebServer();

		mainDialog = new StartApplicationDialog(getApplicationString(),
				MAX_TIMEOUT_INIT);
		mainDialog.setMessage(Language.get("IDS_20000"));
		mainDialog.setVisible(true);

		mainThread = new Thread(this, "MainThread");

		// Dropped files become canonical paths. A path that fails becomes null, and openFiles
		// skips nulls. The opening is deferred to the Swing event thread with invokeLater.
		new CustomFileDrop(this,
				new CustomFileDrop.Listener() {

					public void filesDropped(File[] files) {
						if (files == null || files.length == 0)
							return;

						final String[] filesNames = new String[files.length];
						for (int i = 0; i < files.length; i++) {
							try {
								filesNames[i] = files[i].getCanonicalPath();
							} catch (IOException e) {
								System.out.println(this.getClass().getName()
										+ " : " + e.getMessage());
								filesNames[i] = null;
							}
						}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								openFiles(filesNames);
							}
						});
					}
				});
	}

	private String getApplicationString() {
		return DEFAULT_APP_NAME + " " + version;
	}

	/**
	 * Starts the calculated-variables request only when no main information, import/export or
	 * engine reset is pending and the thread has never been started. Because the thread must be
	 * NEW, it runs at most once per instance; processResetEngineThread and an ended export create
	 * fresh instances.
	 */
	protected void launchCalculatedVariablesThread() {
		if (mainInformationThread != null) {
			return;
		}

		if (importExportManager != null) {
			return;
		}

		if (resetEngineThread != null) {
			return;
		}

		if (calculatedVariablesThread == null
				|| calculatedVariablesThread.getState() != Thread.State.NEW) {
			return;
		}

		calculatedVariablesThread.setURL(Utils_2.getDefaultUrl());
		calculatedVariablesThread.setRequest("/services/calculated/getVariablesGroups.xml");
		calculatedVariablesThread.start();
	}

	/**
	 * When the request has ended, its configuration replaces calculatedVariablesConfiguration and
	 * the field is cleared, which unblocks launchSystemConfigurationThread. While it is still
	 * running, a progress message goes to the startup dialog, or after startup the view is
	 * replaced by a loading EmptyView.
	 */
	protected void processCalculatedVariablesThread() {
		if (mainInformationThread != null) {
			return;
		}

		if (importExportManager != null) {
			return;
		}

		if (resetEngineThread != null) {
			return;
		}

		if (calculatedVariablesThread == null)
			return;

		if (calculatedVariablesThread.getState() == Thread.State.TERMINATED) {
			calculatedVariablesConfiguration = calculatedVariablesThread
					.getCalculatedVarailblesConfiguration();

			calculatedVariablesThread.interrupt();
			calculatedVariablesThread = null;
		} else {

			if (isStartingApplication && mainDialog != null) {
				mainDialog.setMessage(Language.get("IDS_20065"));
			} else {

				Vector<ImageIcon> images = new Vector<ImageIcon>();

				EmptySetupView emptySetupView = new EmptySetupView(Circontrol
						.getLoadingTextSequence(), images);

				// A live view is frozen and swapped out only once. On later passes the existing
				// EmptyView just gets a new setup, so the loading screen is not rebuilt from
				// scratch on every loop.
				if (!(activeView instanceof EmptyView)) {
					activeView.frozenView(false);
					getContentPane().remove(activeView);
					activeView = new EmptyView(emptySetupView);
					activeView.addToolButtonListener(this);
					getContentPane().add(activeView, BorderLayout.CENTER);
				} else {
					activeView.setSetupView(emptySetupView);
					getContentPane().add(activeView, BorderLayout.CENTER);
					getContentPane().doLayout();
				}

				activeView.doLayout();
			}
		}
	}

	/**
	 * Also waits for calculatedVariablesThread to be cleared, so the configuration is fetched
	 * after the calculated variables. Menus, toolbar and view are disabled here; they are
	 * re-enabled elsewhere, by processSystemStatusThread or when startup ends.
	 */
	protected void launchSystemConfigurationThread() {
		if (mainInformationThread != null) {
			return;
		}

		if (importExportManager != null) {
			return;
		}

		if (resetEngineThread != null) {
			return;
		}

		if (calculatedVariablesThread != null) {
			return;
		}

		if (systemConfigurationThread == null
				|| systemConfigurationThread.getState() != Thread.State.NEW) {
			return;
		}

		if (mainMenu != null)
			mainMenu.enableMenuOptions(false);
		if (mainToolbar != null)
			mainToolbar.enableMenuOptions(false);

		if (activeView != null)
			activeView.enableView(false);

		systemConfigurationThread.setURL(Utils_2.getDefaultUrl());
		systemConfigurationThread
				.setRequest("/services/commsystem/get.xml");
		systemConfigurationThread.start();
	}

	/**
	 * On completion the fetched configuration replaces systemConfiguration. During startup, a
	 * configuration without a generic-file device gets one pointing at the working directory and
	 * is exported right away. Otherwise an import request is queued with initTime reset, so the
	 * import gets a fresh timeout window. After startup it just rebuilds the active view.
	 */
	protected void processSystemConfigurationThread() {
		if (mainInformationThread != null) {
			return;
		}

		if (importExportManager != null) {
			return;
		}

		if (resetEngineThread != null) {
			return;
		}

		if (calculatedVariablesThread != null) {
			return;
		}

		if (systemConfigurationThread == null)
			return;

		if (systemConfigurationThread.getState() == Thread.State.TERMINATED) {
			systemConfiguration = systemConfigurationThread.getCommSystem();
			systemConfigurationThread.interrupt();
			systemConfigurationThread = null;

			if (isStartingApplication) {
				if (systemConfiguration.searchDeviceByType(
						SelvoVanSetup.DRVID_GENERICFILE).isEmpty()) {
					PVDeviceInfo info = new PVDeviceInfo();
					info.setName(Language.get("IDS_20028"));
					info.setDescription("");
					info.setDriver(SelvoVanSetup.DRVID_GENERICFILE);
					info.setFolder(System.getProperty("user.dir"));
					systemConfiguration.addDevice(info, null);
					systemConfiguration.setBaudrateChanged(false);
					// Export type 2000 maps to action 3 in exportConfiguration. When that export
					// ends, processInstallationImportExport recreates both configuration threads,
					// so the load repeats and finds the device just added.
					exportConfiguration(2000);
				} else {

					// Walks up the parents to the enclosing JFrame. If none is found, c is null
					// and that null is passed as the dialog owner.
					Component c = getParent();
					while (!(c == null || c instanceof JFrame)) {
						c = c.getParent();
					}
					initTime = System.currentTimeMillis();
					importExportManager = new ImportExportRequest((Window) c);
					importExportManager.setActions(1);
					importExportManager.setForceHidden(true);
				}
			} else {
				if (activeView != null) {
					changeView();
				}
			}
		}
	}

	/**
	 * Handles the main information request. While it runs, it hides or shows the menu and catches
	 * an authentication failure. Once it ends, it checks the application name, starts system
	 * status and update checks, applies the server's language and system type to the menus, and
	 * clears the field to unblock the configuration stages.
	 */
	@Override
	protected void processMainInformationThread() {

		if (mainInformationThread == null || frozedThreads)
			return;

		if (mainInformationThread.getState() == Thread.State.TERMINATED) {

			if (isStartingApplication) {
				sendStartEngine();
			}

			// A server that reports any application name other than DEFAULT_APP_NAME ends the
			// program through exitApplication.
			if (!DEFAULT_APP_NAME.equals(mainInformationThread.getApplicationName())) {
				mainInformationThread = null;
				exitApplication();
				return;
			}

			mainMenu.setVisible(true);

			if (systemStatusThread != null) {
				if (systemStatusThread.getState() == Thread.State.NEW) {
					systemStatusThread.setURL(url);
					systemStatusThread.setRequest("/services/system/status.xml");
					systemStatusThread.start();
				}
			}

			Circontrol.getEnvironmentParams((Graphics2D) getContentPane()
					.getGraphics());

			appName = mainInformationThread.getApplicationName();
			splashImage = mainInformationThread.getSplashImage();
			onlineHelpUrl = mainInformationThread.getOnlineHelpUrl();

			if (mainMenu != null)
				mainMenu.setOnlineHelp(onlineHelpUrl != null);

			updateServiceUrl = mainInformationThread.getUpdateServiceUrl();
			if (updateServiceUrl != null) {
				int ini = 0;
				if (updateServiceUrl.indexOf("http://") == 0) {
					ini = "http://".length();
				}

				int size = (updateServiceUrl.indexOf("?") >= 0) ? updateServiceUrl
						.indexOf("?")
						: updateServiceUrl.length();

				String updateServiceUrlTmp = updateServiceUrl
						.substring(ini, size);

				String parameters = (size == updateServiceUrl.length()) ? null
						: updateServiceUrl.substring(size, updateServiceUrl
								.length());

				updateServiceThread = new UpdateServiceThread();
				updateServiceThread.setURL(updateServiceUrlTmp);
				updateServiceThread.setRequest("");

				if (parameters != null)
					updateServiceThread.setParameters(parameters);
				updateServiceThread.start();
			}
			actualizeAppName();

			languages = mainInformationThread.getLanguages();
			Circontrol.currentLanguage = mainInformationThread
					.getCurrentLanguage();

			Circontrol.cfgSaveLanguage(Circontrol.currentLanguage);
			systemType = mainInformationThread.getSystemType();

			if (mainMenu != null) {
				mainMenu.reloadStrings();
				mainMenu.setSystemType(systemType);
			}

			if (mainToolbar != null) {
				mainToolbar.reloadStrings();
				// When bit 0x10 of the system type is clear, the saved toolbar visibility is
				// applied. When it is set, the toolbar's visibility is left as it was.
				if ((systemType & 0x10) == 0) {
					mainToolbar.setVisible(Circontrol.cfgLoadVisibleToolbar());
				}
				mainToolbar.setSystemType(systemType);
			}

			if (mainStatusBar != null)
				mainStatusBar.reloadStrings();

			if (activeView != null)
				activeView.reloadStrings();

			// Sets the JOptionPane button captions to the newly loaded language for all later
			// dialogs.
			UIManager.put("OptionPane.cancelButtonText", Language.get("IDS_00312"));
			UIManager.put("OptionPane.noButtonText", Language.get("IDS_00712"));
			UIManager.put("OptionPane.okButtonText", Language.get("IDS_00311"));
			UIManager.put("OptionPane.yesButtonText", Language.get("IDS_00711"));
			if (isStartingApplication) {
				mainDialog.setMessage(Language.get("IDS_20065"));
				initTime = System.currentTimeMillis();
			} else {
				// After a language change or restart, an empty window gets the default device
				// status view, and an existing view is rebuilt so its texts are reloaded.
				if (activeView == null) {
					makeDevicesStatus();
				} else {
					changeView();
				}
			}

			mainInformationThread = null;
		} else {
			if (mainMenu != null) {
				mainMenu.setLanguages(null, null);
				if (systemStatusThread != null)
					mainMenu.setVisible(!systemStatusThread.getServerFound());
			}

			if (mainInformationThread == null) {
				return;
			}

			// A 401 answer, when the session state for the first URL says authentication applies,
			// replaces the view with an error EmptyView and drops the request, so later passes
			// return early.
			if (mainInformationThread.getResponseCode() == 401
					&& Circontrol.getSessionStateAuth(url.get(0))) {
				if (activeView != null) {
					activeView.frozenView(false);
					activeView.removeAll();
					getContentPane().remove(activeView);
				}

				ImageIcon icon = new ImageIcon(getClass().getResource(
						"/resources/cancel.gif"));
				EmptySetupView emptySetupView = new EmptySetupView(Language
						.get("IDS_10145"), icon);

				activeView = new EmptyView(emptySetupView);
				activeView.addToolButtonListener(this);
				getContentPane().add(activeView, BorderLayout.CENTER);
				getContentPane().doLayout();
				activeView.doLayout();

				mainInformationThread.interrupt();
				mainInformationThread = null;
			}
		}
	}

	/**
	 * Only when no information request, import or import/export is in progress does the
	 * server-found flag set whether menus, toolbar and view are enabled. While main information is
	 * pending the toolbar stays disabled. The beeps sound on each pass while the server is missing
	 * and noCommBeep is set; during the information request they wait until it has made at least
	 * one try.
	 */
	@Override
	protected void processSystemStatusThread() {
		if (systemStatusThread != null && mainInformationThread == null
				&& systemStatusThread.getState() != Thread.State.NEW
				&& !frozedThreads
				&& !isImportingConfiguration() && !isImportOrExportInstallation()) {
			if (mainMenu != null)
				mainMenu.enableMenuOptions(systemStatusThread.getServerFound());
			if (mainToolbar != null)
				mainToolbar.enableMenuOptions(systemStatusThread
						.getServerFound());

			if (activeView != null)
				activeView.enableView(systemStatusThread.getServerFound());
		}

		if (mainInformationThread != null && !frozedThreads) {
			if (mainToolbar != null)
				mainToolbar.enableMenuOptions(false);

		}

		if (systemStatusThread != null && !frozedThreads) {
			if (mainInformationThread != null && !isServerFound()) {
				if (mainInformationThread.getTries() > 0 && noCommBeep)
					Toolkit.getDefaultToolkit().beep();
			} else {
				if (!isServerFound()
						&& systemStatusThread.getState() != Thread.State.NEW) {
					if (noCommBeep)
						Toolkit.getDefaultToolkit().beep();
				}
			}
		}
	}

	/**
	 * The emptiness check runs on the main thread. The pop and openFiles run later on the Swing
	 * event thread, which also handles the case where the pool emptied in between.
	 */
	protected void processWebServerRequests() {
		if (webServer.getWebSeverRequestsPool().isEmpty()) {
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Vector<String> tmpRequests = webServer
						.getWebSeverRequestsPool().pop();

				if (tmpRequests.isEmpty()) {
					return;
				}

				String[] filesNames = new String[tmpRequests.size()];
				for (int i = 0; i < tmpRequests.size(); i++) {
					filesNames[i] = tmpRequests.get(i);
				}
				openFiles(filesNames);

			}
		});
	}

	/**
	 * Pushes the pending language list into the menu once, then clears it so actualizeMenuOptions
	 * does nothing until a new list arrives.
	 */
	@Override
	protected void processLanguages() {
		if (mainMenu == null)
			return;
		mainMenu.setLanguages(languages, Circontrol.currentLanguage);
		languages = null;
	}

	/**
	 * Handles a finished update check once and then clears the thread. An update is offered only
	 * when the running version is not a beta and the server version is newer. Offering it means
	 * lastUpdateInfo is set, the status bar is created if it does not exist yet, and the update
	 * flags are shown.
	 */
	@Override
	protected void processUpdateServiceThread() {
		if (updateServiceThread == null) {
			return;
		}

		if (updateServiceThread.getState() != Thread.State.TERMINATED) {
			return;
		}

		if (updateServiceThread.isValid()) {
			UpdateInfo tmpUpdateInfo = new UpdateInfo();
			tmpUpdateInfo.version = updateServiceThread.getVersion();
			tmpUpdateInfo.subVersion = updateServiceThread.getSubVersion();
			tmpUpdateInfo.letter = updateServiceThread.getLetter();
			tmpUpdateInfo.downloadUrl = updateServiceThread.getDownloadUrl();

			UpdateInfo tmpVersion = new UpdateInfo();
			tmpVersion.setInfo(version);

			if (!tmpVersion.isBeta && !tmpUpdateInfo.lessOrEqualsThan(tmpVersion)) {

				lastUpdateInfo = tmpUpdateInfo;
				
				if (mainStatusBar == null) {
					mainStatusBar = new MainStatusBar();
					mainStatusBar.addMainMenuListener(this);
					mainStatusBar.setVisible(Circontrol
							.cfgLoadVisibleStatusbar());
					getContentPane().add(mainStatusBar, BorderLayout.SOUTH);
				}
				mainStatusBar.setStateUpdates(true);

				mainMenu.setUpdatesVisible(true);
				mainStatusBar.setStateUpdates(true);
			} else {
				lastUpdateInfo = null;
			}
		} else {
			lastUpdateInfo = null;
		}

		updateServiceThread = null;
	}

	@Override
	protected void actualizeMenuOptions() {
		if (languages == null || frozedThreads)
			return;
		processLanguages();
	}

	/**
	 * Saves the frame geometry when it changes. A maximized frame is stored as four -1 values,
	 * which main() reads back as "maximize". A frame at 10,20 of size 1024x768 is stored as [10,
	 * 20, 1024, 768]. An iconified frame is never saved.
	 */
	@Override
	protected void actualizeMainView() {
		if (Circontrol.isApplet || frozedThreads) {
			return;
		}

		Component parentWindow = getParent();
		if (parentWindow == null) {
			return;
		}

		while (!(parentWindow instanceof JFrame)) {
			parentWindow = parentWindow.getParent();
			if (parentWindow == null) {
				return;
			}
		}

		Rectangle parentBounds = ((JFrame) parentWindow).getBounds();


		if ((((JFrame) parentWindow).getExtendedState() & Frame.ICONIFIED) == 0) {
			Vector<Integer> newWindowSettings = new Vector<Integer>();
			if ((((JFrame) parentWindow).getExtendedState() & (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) != 0) {
				newWindowSettings.add(Integer.valueOf(-1));
				newWindowSettings.add(Integer.valueOf(-1));
				newWindowSettings.add(Integer.valueOf(-1));
				newWindowSettings.add(Integer.valueOf(-1));

			} else {
				newWindowSettings.add(Integer.valueOf(((int) parentBounds
						.getX())));
				newWindowSettings.add(Integer.valueOf(((int) parentBounds
						.getY())));
				newWindowSettings.add(Integer.valueOf(((int) parentBounds
						.getWidth())));
				newWindowSettings.add(Integer.valueOf(((int) parentBounds
						.getHeight())));
			}

			boolean sameWindowSettings = false;
			// Compares element by element, so settings are written only when something really
			// changed, not on every loop pass.
			if (lastWindowSettings.size() == newWindowSettings.size()) {
				sameWindowSettings = true;
				for (int i = 0; i < lastWindowSettings.size()
						&& sameWindowSettings; i++) {
					if (!lastWindowSettings.get(i).equals(
							newWindowSettings.get(i))) {
						sameWindowSettings = false;
					}
				}
			}

			if (!sameWindowSettings) {
				Circontrol.cfgSaveWindowSettings(newWindowSettings);
				lastWindowSettings = newWindowSettings;
			}
		}
	}

	/**
	 * The local variable shadows the field. In a frame, the title is the application name; the
	 * view title is used only for the applet status text and the setup entry's title. The menu and
	 * toolbar enable states follow the active view's capabilities.
	 */
	@Override
	protected void actualizeAppName() {
		String appName = this.appName;
		if (this.appName != null)
			appName = this.appName;
		if (appName != null) {
			String addText = "";
			if (activeView != null && activeView.getTitle() != null
					&& activeView.getTitle().length() != 0) {
				addText = activeView.getTitle() + " - ";
			}

			// In an applet the view title prefixes the status text, e.g. "Graph - SelvoVan
			// Plus". A frame gets the application name only.
			if (Circontrol.isApplet) {
				showStatus(addText + appName);
			} else {
				Component c = getParent();

				while (!(c instanceof JFrame)) {
					c = c.getParent();
				}
				if (c != null)
					((JFrame) c).setTitle(appName);
			}
		}

		if (mainMenu != null) {
			mainMenu
					.enableProperties(activeView != null ? activeView
							.hasProperties() : false);
			mainMenu.enablePrint(activeView != null ? activeView.hasPrint()
					: false);
			mainMenu.enableExport(activeView != null ? activeView.hasExport()
					: false);
			mainMenu.enableUnits(activeView == null
					|| !(activeView instanceof QualityView));
			mainMenu.setTimeZonesDialogSelected(Utils_2.showFilesTimeZoneDialog);
		}

		if (mainToolbar != null) {
			mainToolbar.enableDevices(!(setupList.active() instanceof StaticDevicesStatusSetupView));
			mainToolbar
					.enableProperties(activeView != null ? activeView
							.hasProperties() : false);
			mainToolbar.enablePrint(activeView != null ? activeView.hasPrint()
					: false);
		}

		if (setupList != null) {
			if (setupList.active() != null && activeView != null)
				setupList.active().setTitle(activeView.getTitle());
		}
	}

	/**
	 * Ids 2014, 2007, 2009 and 2013 are handled here; any other id goes to the superclass handler.
	 */
	public void toolButtonEvent(ToolButtonEvent e) {
		switch (e.getID()) {
		case 2014:
			openFile();
			break;
		case 2007:
			makeDevicesStatus();
			break;
		case 2009:
			launchQualityModule();
			break;
		case 2013:
			processHistoricChangedEvent(e);
			break;
		default:
			super.toolButtonEvent(e);
			break;
		}
	}

	/**
	 * Maps the request id to an action: 2000→3, 2001→2, 2002→4, 2003→8, anything else→1. Action 8
	 * sends the calculated-variables configuration. The other actions send the system
	 * configuration and its baud-rate flag, then reset its change flags, so a second export does
	 * not report the same change again.
	 */
	private void exportConfiguration(int typeRequest) {
		Container c = getParent();
		while (!(c == null || c instanceof Frame)) {
			c = c.getParent();
		}

		int action = 1;
		if (typeRequest == 2000) {
			action = 3;
		} else if (typeRequest == 2001) {
			action = 2;
		} else if (typeRequest == 2002) {
			action = 4;
		} else if (typeRequest == 2003) {
			action = 8;
		}

		// Only creates the request. The main loop's launchInstallationImportExport starts it on
		// the next pass because it is still new.
		importExportManager = new ImportExportRequest((Window) c);
		importExportManager.setActions(action);
		importExportManager.setImportMode(false);

		if (action != 8) {
			importExportManager.setConfiguration(systemConfiguration);
			importExportManager.setBaudrateChanged(systemConfiguration
					.isBaudrateChanged());
			systemConfiguration.resetStatesChanged();
		} else {
			importExportManager.setVariablesConfiguration(calculatedVariablesConfiguration);
		}
	}

	/**
	 * Handles events from the status tree and from this class. Ids 2006–2011 and 2014 cast
	 * activeView to StatusTreeView, so they expect the status tree to be the active view.
	 */
	public void selvoVanEvent(SelvoVanEvent e) {
		switch (e.getID()) {
		case 2000:
		case 2001:
		case 2002:
		case 2003:
			exportConfiguration(e.getID());
			break;
		case 2004:
			resetEngineThread = new EngineThread("ResetEngineThread");
			break;
		case 2005:
		case 2012:
			if (e.getSource() instanceof String) {
				launchMonitorDevice((String) e.getSource(), null);
			}
			break;
		case 2006:
		case 2007:
			((StatusTreeView) activeView).processAction(e.getID(), null);
			break;
		case 2008:
		case 2009:
		case 2010:
		case 2011:
			((StatusTreeView) activeView).processAction(e.getID(),
					(String) e.getSource());
			break;
		case 2017:
			makeTableHeader();
			break;
		case 2014:
			if (e.getSource() instanceof TreeGroupAction) {
				((StatusTreeView) activeView)
						.processTreeGroupAction((TreeGroupAction) e.getSource());
			}
			break;
		// Exports the chosen device's data over the local address and Utils_2.DEFAULT_PORT. For a
		// file device with both dates set, the export is limited to that range. Otherwise both
		// dates stay null.
		case 2013:
			DeviceInfo source = (DeviceInfo) e.getSource();
			if (source == null) {
				return;
			}

			PVDeviceInfo info = systemConfiguration.searchDeviceById(source
					.getId());
			if (info == null) {
				return;
			}

			Date dateBegin = null;
			Date dateEnd = null;

			Exporter exporter = new Exporter(info.getId(), info.getName(),
					"127.0.0.1", Utils_2.DEFAULT_PORT);
			
			if (info instanceof PVDeviceInfoFile) {
				String dateB = ((PVDeviceInfoFile) info).getDateBegin();
				String dateE = ((PVDeviceInfoFile) info).getDateEnd();
				if (dateB != null && dateE != null) {
					dateBegin = Circontrol.getDate(dateB);
					dateEnd = Circontrol.getDate(dateE);
				}
			}
			exporter.launchExport(dateBegin, dateEnd);
			break;
		default:
			break;
		}
	}

	/**
	 * Ignored when the history holds one entry or fewer, or when the source is not a radio menu
	 * item. A command that does not parse as a number is only logged, leaving the active entry
	 * unchanged.
	 */
	@Override
	protected void processHistoricChangedEvent(AWTEvent e) {
		if (!(e.getSource() instanceof JRadioButtonMenuItem)
				|| setupList.size() <= 1) {
			return;
		}

		try {
			// The action command carries the history index after an 8-character prefix
			String index = ((JRadioButtonMenuItem) e.getSource())
					.getActionCommand().substring(8);
			setupList.setActive(Integer.parseInt(index));
			changeView();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens a table of the ".THEADER" variable of the first selected device. With a device named
	 * "meter1" the table's var tag becomes "meter1.THEADER". Nothing happens outside the status
	 * tree view or with no selection.
	 */
	public void makeTableHeader() {

		if (!(activeView instanceof StatusTreeView)) {
			return;
		}

		Vector<DeviceInfo> dev = null;
		if (activeView != null) {
			dev = activeView.getSelectedDevices();
		}

		if (dev == null || dev.isEmpty()) {
			return;
		}

		Vector<String> viewType = new Vector<String>();
		viewType.add("TABLE");

		TableSetupViewPV tableSetup = new TableSetupViewPV();
		tableSetup.setUrl((String) url.get(0));
		tableSetup.addTagValue("var", ((DeviceInfo) dev
				.firstElement()).getName()
				+ ".THEADER");

		addBackgroundEmptyImage(tableSetup);
		setupList.add(tableSetup);
		changeView();
	}

	/**
	 * Returns without a dialog when the configuration has no generic-file device. The chooser is
	 * shown again until at least one chosen file exists or the user cancels.
	 */
	private void openFile() {
		boolean cancelled = false;
		JPVFileChooser chooser = null;
		Window w = null;

		Component c = getParent();
		while (!(c == null || c instanceof JWindow)) {
			c = c.getParent();
		}

		if (systemConfiguration.searchDeviceByType(
				SelvoVanSetup.DRVID_GENERICFILE).isEmpty()) {
			return;
		}

		chooser = new JPVFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		Vector<File> selectedFile = new Vector<File>();

		do {
			chooser.setCurrentDirectory(new File(filesLastPath));
			if (chooser.showOpenDialog(this) == JFileChooser.CANCEL_OPTION) {
				cancelled = true;
				break;
			}
			File[] files = chooser.getSelectedFiles();

			for (int i = 0; i < files.length; i++) {
				if (files[i].exists()) {
					selectedFile.add(files[i]);
				}
			}
			if (!selectedFile.isEmpty()) {
				// Keeps the parent directory, separator included: for "/data/a.csv" the path minus
				// the name "a.csv" leaves "/data/". Only the first file counts.
				filesLastPath = selectedFile.firstElement().getPath().substring(0,
						selectedFile.firstElement().getPath().length()
								- selectedFile.firstElement().getName().length());
				Utils_2.cfgSaveFilesPath(filesLastPath);
				break;
			}
		} while (true);

		chooser = null;
		w = null;

		if (cancelled) {
			return;
		}

		try {
			String[] fileNames = new String[selectedFile.size()];
			
			for (int i = 0; i < selectedFile.size(); i++) {
				fileNames[i] = ((File) selectedFile.get(i)).getCanonicalPath();
			}
			
			openFiles(fileNames);
			
		} catch (IOException e) {
			System.out.println(this.getClass().getName() + " : "
					+ e.getMessage());
		}
	}

	/**
	 * Null names and directories are dropped, and an empty result does nothing. The files go to
	 * the generic-file driver. When they are accepted, the status view switches to its
	 * BYCONNECTION layout and an engine reset is queued, which reloads the configuration.
	 */
	private void openFiles(String[] fileArray) {
		JWindow w = null;

		Vector<File> selectedFile = new Vector<File>();

		for (String fileName : fileArray) {
			if (fileName == null)
				continue;
			File file = new File(fileName);

			if (file.isDirectory()) {
				continue;
			}

			selectedFile.add(file);
		}

		if (selectedFile.isEmpty()) {
			return;
		}

		File[] files = new File[selectedFile.size()];
		for (int i = 0; i < selectedFile.size(); i++) {
			files[i] = (File) selectedFile.get(i);
		}

		// Looks for a JWindow ancestor. If none exists, w is null and that null is what the driver
		// manager receives.
		Component c = getParent();
		while (!(c == null || c instanceof JWindow)) {
			c = c.getParent();
		}
		w = (JWindow) c;

		DriverConfigManager manager = new DriverConfigManager(
				systemConfiguration);
		if (manager.addFileToGenericFileDriver(w, files)) {

			if (setupList.active() instanceof StaticDevicesStatusSetupView) {
				((StaticDevicesStatusSetupView) setupList.active())
						.setType("BYCONNECTION");
			}
			resetEngineThread = new EngineThread("ResetEngineThread");
		}
	}

	/**
	 * Modal: setVisible blocks until the dialog closes, so the result is read only after the user
	 * has finished.
	 */
	private void launchUnitsDialog() {
		Component c = getParent();
		while (!(c == null || c instanceof JFrame)) {
			c = c.getParent();
		}

		UnitsDialog dlg = new UnitsDialog((Window) c, systemConfiguration
				.getUnits());
		dlg.setVisible(true);

		// An accepted change is stored in the configuration and passed on as a SelvoVanEvent.
		if (!dlg.isCancelled()) {
			systemConfiguration.setUnits(dlg.getUnits());
			selvoVanEvent(new SelvoVanEvent(4, 2002));
		}
		dlg.dispose();
		dlg = null;
	}

	/**
	 * Unlike the units dialog, an accepted dialog also has to report a change before the
	 * configuration is replaced and passed on.
	 */
	private void launchVariablesCalculatedDialog() {
		Component c = getParent();
		while (!(c == null || c instanceof JFrame)) {
			c = c.getParent();
		}

		CalculatedVariablesConfigurationDialog dlg = new CalculatedVariablesConfigurationDialog(
				(JFrame) c, calculatedVariablesConfiguration);
		dlg.setVisible(true);

		if (!dlg.isCancelled() && dlg.hasChanged()) {
			calculatedVariablesConfiguration = dlg.getVariablesConfiguration();
			selvoVanEvent(new SelvoVanEvent(8, 2003));
		}
		dlg.dispose();
		dlg = null;
	}

	/**
	 * Fatal exit path, used on a wrong application name, the startup timeout and main loop
	 * interruption. Threads are frozen and stopped first. Then a stop request goes to the engine
	 * before the JVM ends with status -1.
	 */
	private void exitApplication() {
		frozedThreads = true;
		stopThreads();

		if (mainDialog != null) {
			mainDialog.completeProgress(Language.get("IDS_20064"));
			mainDialog.setVisible(false);
		}

		if (webServer != null) {
			webServer.stop();
			webServer = null;
		}

		JOptionPane.showMessageDialog(this, Language.get("IDS_10113"));
		sendStopEngine();
		System.exit(-1);
	}

	/**
	 * Interrupts each worker that is still set and clears its field, so every launch/process check
	 * afterwards finds nothing to do. The pending import/export request is disposed as well.
	 */
	private void stopThreads() {
		if (activeView != null)
			activeView.frozenView(true);

		if (systemStatusThread != null) {
			systemStatusThread.interrupt();
			systemStatusThread = null;
		}

		if (mainInformationThread != null) {
			mainInformationThread.interrupt();
			mainInformationThread = null;
		}

		if (systemConfigurationThread != null) {
			systemConfigurationThread.interrupt();
			systemConfigurationThread = null;
		}

		if (calculatedVariablesThread != null) {
			calculatedVariablesThread.interrupt();
			calculatedVariablesThread = null;
		}

		if (importExportManager != null) {
			importExportManager.dispose();
			importExportManager = null;
		}

	}

	/**
	 * Each menu id maps to one action. Ids 2012, 2013 and 2033 cast the source to
	 * JCheckBoxMenuItem and use its checked state. Ids 2007 and 2016 read a value from the action
	 * command after a fixed prefix.
	 */
	public void mainMenuEvent(MainMenuEvent event) {
		switch (event.getID()) {
		case 2028:
			launchUnitsDialog();
			break;
		case 2031:
			launchVariablesCalculatedDialog();
			break;
		case 2020:
			restartApplication();
			break;
		case 2000:
			setupList.previous();
			changeView();
			break;
		case 2001:
			setupList.next();
			changeView();
			break;
		case 2002:
			makeGraph(null);
			break;
		case 2003:
			makeTable(null);
			break;
		case 2005:
			if (activeView != null)
				activeView.launchProperties();
			break;
		case 2011:
			makeDevicesStatus();
			break;
		case 2006:
			if (activeView != null)
				activeView.launchPrint();
			break;
		case 2007:
			if (event.getSource() instanceof JMenuItem) {
				launchMonitorDevice(((JMenuItem) event.getSource())
						.getActionCommand().substring(7), null);
			}
			break;
		case 2030:
			launchUpdateUrl();
			break;
		case 2009:
			launchQualityModule();
			break;
		case 2012:
			mainToolbar.setVisible(((JCheckBoxMenuItem) event.getSource())
					.getState());
			Circontrol.cfgSaveVisibleToolbar(((JCheckBoxMenuItem) event
					.getSource()).getState());
			break;
		case 2027:
			launchOnlineHelp();
			break;
		case 2013:
			mainStatusBar.setVisible(((JCheckBoxMenuItem) event.getSource())
					.getState());
			Circontrol.cfgSaveVisibleStatusbar(((JCheckBoxMenuItem) event
					.getSource()).getState());
			break;
		case 2014:
			launchAboutDlg();
			break;
		case 2033:
			Utils_2.showFilesTimeZoneDialog = ((JCheckBoxMenuItem) event
					.getSource()).getState();
			Utils_2.cfgSavePreferredTimeZone(Utils_2.lastFilesOlsonTimeZone,
					Utils_2.showFilesTimeZoneDialog);
			break;
		case 2032:
			launchPreferencesDlg();
			break;
		// Same close sequence as the window's close button: confirm, delete the cached
		// configuration file, stop the engine, then exit with status 0.
		case 2017:
			if (JOptionPane.showConfirmDialog(null, Language.get("IDS_20310"),
					DEFAULT_APP_NAME, JOptionPane.YES_NO_OPTION) == 0) {
				File tmpFile = new File(Utils_2.getInstallDir() + "/"
						+ "getCommSystem.xcfg");
				if (tmpFile.exists()) {
					tmpFile.delete();
				}

				sendStopEngine();
				System.exit(0);
			}
			break;
		case 2019:
			if (activeView != null)
				activeView.launchExport();
			break;
		case 2029:
			openFile();
			break;
		case 2022:
			processHistoricChangedEvent(event);
			break;
		// The language code is the action command minus its first nine characters. A new
		// information request then reloads the server strings in that language, and
		// processMainInformationThread applies them.
		case 2016:
			if (event.getSource() instanceof JMenuItem) {
				Circontrol.currentLanguage = ((JMenuItem) event.getSource())
						.getActionCommand().substring(9);
				Circontrol.cfgSaveLanguage(Circontrol.currentLanguage);
			}
			systemStatusThread.forceDeviceToChange();
			addTexts();
			mainInformationThread = new MainInformationThread(
					"MainInformationThread");
			mainInformationThread.setURL(url);
			mainInformationThread.setRequest("/services/system/information.xml");
			mainInformationThread.start();

			break;
		default:
			break;
		}
	}

	/**
	 * Builds a graph setup from the current selection. Coming from a data table, it copies that
	 * table's non-"var" parameters and drops "info". Coming from a header table or a graph, it
	 * clears the selections so the variable dialog starts empty. Nothing is added to the history
	 * if the dialog returns no variables.
	 */
	public void makeGraph(ShowGraphControl newTag) {
		Hashtable<String, String> vars = null;
		Vector<DeviceInfo> dev = null;

		if (activeView != null) {
			vars = activeView.getSelectedVariables();
			dev = activeView.getSelectedDevices();
		}

		GraphSetupView graphSetup = new GraphSetupView();
		graphSetup.setUrl((String) url.get(0));

		// Matches the view by class name, so any view whose class name contains "TableViewPV"
		// takes this branch.
		if (activeView != null && activeView.getClass() != null
				&& activeView.getClass().getName() != null
				&& activeView.getClass().getName().indexOf("TableViewPV") != -1) {
			if (!((TableViewPV) activeView).isTableHeader()) {
				for (int i = 0; i < ((TableSetupViewPV) setupList.active())
						.getNumberOfParams(); i++) {
					if (!((TableSetupViewPV) setupList.active()).getTag(i)
							.equals("var")) {
						graphSetup.addTagValue(((TableSetupViewPV) setupList
								.active()).getTag(i), ((TableSetupViewPV) setupList
								.active()).getValue(i));
					}
				}
				graphSetup.clearTag("info");
			} else {
				if (vars != null) {
					vars.clear();
				}
				if (dev != null) {
					dev.clear();
				}
			}
		} else if (activeView instanceof GraphView) {
			if (vars != null) {
				vars.clear();
			}
			if (dev != null) {
				dev.clear();
			}
		}

		if (newTag != null) {
			if (newTag.getPeriod() != null)
				graphSetup.addTagValue("period", newTag
						.getPeriod());
			if (newTag.getGroupBy() != null)
				graphSetup.addTagValue("groupBy", newTag
						.getGroupBy());
			if (newTag.getBegin() != null)
				graphSetup.addTagValue("begin", newTag
						.getBegin());
			if (newTag.getEnd() != null)
				graphSetup.addTagValue("end", newTag
						.getEnd());
		}

		Vector<String> viewType = new Vector<String>();
		viewType.add("GRAPH");

		Hashtable<String, String> variables = DI.getVariables(this, url
				.get(0), dev, vars, viewType);

		// Keys are sorted so the output does not depend on hash order. The map {b:x, a:y} becomes
		// var=a, a=y, var=b, b=x. groupBy falls back to the application default only when neither
		// the copied tags nor newTag set it.
		if (variables != null && !variables.isEmpty()) {
			Vector<String> variablesOrder = new Vector<String>(variables.keySet());
			Collections.sort(variablesOrder);

			Enumeration<String> enumKey = variablesOrder.elements();
			while (enumKey.hasMoreElements()) {
				String key = (String) enumKey.nextElement();
				graphSetup.addTagValue("var", key);
				graphSetup.addTagValue(key, (String) variables.get(key));
			}

			addBackgroundEmptyImage(graphSetup);

			if (!graphSetup.hasTag("groupBy")) {
				graphSetup.addTagValue("groupBy",
						Circontrol.getGraphDefaultGroupBy());
			}

			setupList.add(graphSetup);
			changeView();
		}
	}

	/**
	 * Mirror of makeGraph for tables. A graph view passes its non-"var" parameters on, while
	 * coming from a table view clears the selections first. A dialog result with no variables
	 * leaves the history unchanged.
	 */
	public void makeTable(ShowTableControl newTag) {
		Hashtable<String, String> vars = null;
		Vector<DeviceInfo> dev = null;

		if (activeView != null) {
			vars = activeView.getSelectedVariables();
			dev = activeView.getSelectedDevices();
		}

		TableSetupViewPV tableSetup = new TableSetupViewPV();
		tableSetup.setUrl((String) url.get(0));

		if (activeView instanceof GraphView) {
			for (int i = 0; i < ((GraphSetupView) setupList.active())
					.getNumberOfParams(); i++) {
				if (!((GraphSetupView) setupList.active()).getTag(i).equals(
						"var")) {
					tableSetup.addTagValue(((GraphSetupView) setupList.active())
							.getTag(i), ((GraphSetupView) setupList
							.active()).getValue(i));
				}
			}
			tableSetup.clearTag("info");
		} else if (activeView.getClass().getName() != null
				&& activeView.getClass().getName().indexOf("TableView") != -1) {
			if (vars != null) {
				vars.clear();
			}
			if (dev != null) {
				dev.clear();
			}
		}

		if (newTag != null) {
			if (newTag.getPeriod() != null)
				tableSetup.addTagValue("period", newTag
						.getPeriod());
			if (newTag.getGroupBy() != null)
				tableSetup.addTagValue("groupBy", newTag
						.getGroupBy());
			if (newTag.getBegin() != null)
				tableSetup.addTagValue("begin", newTag
						.getBegin());
			if (newTag.getEnd() != null)
				tableSetup.addTagValue("end", newTag
						.getEnd());
		}

		Vector<String> viewType = new Vector<String>();
		viewType.add("TABLE");

		Hashtable<String, String> variables = DI.getVariables(this, url
				.get(0), dev, vars, viewType);

		if (variables != null && variables.size() != 0) {
			Vector<String> variablesOrder = new Vector<String>(variables.keySet());
			
			Collections.sort(variablesOrder);

			Enumeration<String> enumKey = variablesOrder.elements();
			while (enumKey.hasMoreElements()) {
				String key = (String) enumKey.nextElement();
				tableSetup.addTagValue("var", key);
				tableSetup.addTagValue(key, (String) variables.get(key));
			}

			addBackgroundEmptyImage(tableSetup);

			if (!tableSetup.hasTag("groupBy")) {
				tableSetup.addTagValue("groupBy", Circontrol
						.getGraphDefaultGroupBy());
			}

			setupList.add(tableSetup);
			changeView();
		}
	}

	/**
	 * Does nothing for a null URL or one shorter than five characters. Browser failures are only
	 * printed, never shown to the user.
	 */
	protected void launchOnlineHelp() {
		if (onlineHelpUrl == null || onlineHelpUrl.length() < 5) {
			return;
		}

		try {
			Desktop.getDesktop().browse(new URI(onlineHelpUrl));
		} catch (SecurityException ex) {
			System.out.println(Language.get("IDS_10111"));
		} catch (IOException ex) {
			System.out.println(Language.get("IDS_10113"));
		} catch (Exception ex) {
			System.out.println(Language.get("IDS_10112"));
		}
	}

	protected void launchAboutDlg() {
		Component c = getParent();
		while (!(c == null || c instanceof JFrame)) {
			c = c.getParent();
		}

		PVAboutDlg dlg = new PVAboutDlg((Frame) c, getBounds(),
				getLocationOnScreen(), getApplicationString());
		dlg.pack();
		dlg.setVisible(true);
	}

	/**
	 * Freezes the loop, empties the view and history, and creates fresh information, status and
	 * main threads. Because Circontrol.currentLanguage is set to null, addTexts falls back to the
	 * default language until the server answers. frozedThreads is cleared last, after init() has
	 * run, so the loop resumes only once setup is done.
	 */
	public void restartApplication() {
		frozedThreads = true;
		if (activeView != null) {
			activeView.frozenView(true);
			getContentPane().remove(activeView);
			getContentPane().repaint();
			activeView = null;
		}

		setupList.clear();
		stop();
		Circontrol.currentLanguage = null;

		mainInformationThread = new MainInformationThread(
				"MainInformationThread");
		systemStatusThread = new SystemStatusThread("SystemStatusThread");
		mainThread = new Thread(this, "MainThread");

		if (mainStatusBar != null)
			mainStatusBar.setStateUpdates(false);
		init();
		frozedThreads = false;
	}

	/**
	 * Adds a status tree entry in BYCONNECTION layout unless that view is already shown. Calling
	 * it repeatedly from the status view does not grow the history.
	 */
	public void makeDevicesStatus() {
		if (activeView == null || !(activeView instanceof StatusTreeView)) {
			StaticDevicesStatusSetupView statusDevice = new StaticDevicesStatusSetupView();
			statusDevice.setType("BYCONNECTION");
			statusDevice.setUrl((String) url.get(0));

			addBackgroundEmptyImage(statusDevice);
			setupList.add(statusDevice);
			changeView();
		}
	}

	/**
	 * Builds the view for the active history entry. Each branch freezes and removes the old view,
	 * creates the new one, and attaches it at CENTER. The status tree is offered three layouts, by
	 * connection, by driver and by driver groups, and also gets this class as its SelvoVanEvent
	 * listener.
	 */
	@Override
	protected void changeView() {
		boolean enableGraph = true;
		boolean enableProperties = true;

		if (setupList == null) {
			return;
		}

		if (setupList.active() instanceof DeviceSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}

			activeView = new PVDeviceView((DeviceSetupView) setupList.active());
			activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof GraphSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}

			GraphSetupView graphSetup = (GraphSetupView) setupList.active();
			activeView = new GraphView(graphSetup);
			activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof StaticDevicesStatusSetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}

			StaticDevicesStatusSetupView statusSetup = (StaticDevicesStatusSetupView) setupList
					.active();

			Vector<ImageControl> views = new Vector<ImageControl>();

			ImageControl byConnection = new ImageControl();
			byConnection.setId("BYCONNECTION");
			byConnection.setText(Language.get("IDS_34077"));
			byConnection.setIcon(new ImageIcon(getClass().getResource(
					"/SelvoVan/resources/UI/byconnection.gif")));
			views.add(byConnection);

			ImageControl byDriver = new ImageControl();
			byDriver.setId("BYDRIVER");
			byDriver.setText(Language.get("IDS_34078"));
			byDriver.setIcon(new ImageIcon(getClass().getResource(
					"/SelvoVan/resources/UI/bydevice.gif")));
			views.add(byDriver);

			ImageControl byDriverGroups = new ImageControl();
			byDriverGroups.setId("BYDRIVERGROUPS");
			byDriverGroups.setText(Language.get("IDS_34856"));
			byDriverGroups.setIcon(new ImageIcon(getClass().getResource(
					"/SelvoVan/resources/UI/bydevicegroups.gif")));
			views.add(byDriverGroups);

			statusSetup.setViews(views);

			activeView = new StatusTreeView(statusSetup, systemConfiguration);
			activeView.addToolButtonListener(this);
			((StatusTreeView) activeView).addSelvoVanEventListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
			activeView.repaint();
		} else if (setupList.active() instanceof TableSetupViewPV) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}

			TableSetupViewPV tableSetup = (TableSetupViewPV) setupList.active();
			tableSetup.setReordetingAllowed(true);
			activeView = new TableViewPV(tableSetup);
			activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		} else if (setupList.active() instanceof QualitySetupView) {
			// Going to a quality entry while the quality view is already shown returns before the
			// title, menus and toolbar are updated.
			if (activeView instanceof QualityView) {
				return;
			}

			// The quality view is created once and reused afterwards
			if (qualityView == null) {
				qualityView = new QualityView((QualitySetupView) setupList
						.active());
			}
			qualityView.relaunchViewThread();

			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}

			activeView = qualityView;
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.revalidate();
			activeView.doLayout();
			activeView.repaint();
		} else if (setupList.active() instanceof EmptySetupView) {
			if (activeView != null) {
				activeView.frozenView(false);
				getContentPane().remove(activeView);
			}

			EmptySetupView emptySetupView = (EmptySetupView) setupList.active();
			activeView = new EmptyView(emptySetupView);
			activeView.addToolButtonListener(this);
			getContentPane().add(activeView, BorderLayout.CENTER);
			getContentPane().doLayout();
			activeView.doLayout();
		}

		// Copies the new view's title into the history entry so the history menus show it. The
		// quality view uses a fixed text instead of its own title.
		if (setupList.active() != null) {
			if (activeView instanceof QualityView) {
				setupList.active().setTitle(Language.get("IDS_20173"));
			} else {
				setupList.active().setTitle(activeView.getTitle());
			}
		}

		actualizePreviousNext();

		mainMenu.setActiveView(activeView);
		mainMenu.enableDeviceSettings(setupList.active() instanceof StaticDevicesStatusSetupView);

		mainToolbar.enableDevices(!(setupList.active() instanceof StaticDevicesStatusSetupView));
		mainToolbar.enableGraph(enableGraph);
		mainToolbar.enableProperties(enableProperties);
	}

	/**
	 * Previous and Next are enabled from the history position, and the menu and toolbar history
	 * lists are rebuilt from setupList.
	 */
	@Override
	protected void actualizePreviousNext() {
		if (mainMenu != null) {
			mainMenu.enablePrevious(!setupList.onFirst());
			mainMenu.enableNext(!setupList.onLast());
			mainMenu.actualizeHistoricMainMenu(setupList);
		}

		if (mainToolbar != null) {
			mainToolbar.enablePrevious(!setupList.onFirst());
			mainToolbar.enableNext(!setupList.onLast());
			mainToolbar.actualizeHistoricMainToolbar(setupList);
		}
	}

	/**
	 * Skipped when a device view already shows exactly that one device. A device found in the
	 * configuration is shown by its name for both DeviceInfo arguments; otherwise the raw id is
	 * used for both.
	 */
	protected void launchMonitorDevice(String deviceId, String viewType) {
		if (deviceId == null) {
			return;
		}

		boolean launch = true;
		if (activeView != null && activeView instanceof PVDeviceView) {
			Vector<DeviceInfo> selectedDevices = activeView.getSelectedDevices();
			if (selectedDevices != null && selectedDevices.size() == 1
					&& deviceId.equals(((DeviceInfo) selectedDevices
							.firstElement()).getId())) {
				launch = false;
			}
		}

		if (!launch) {
			return;
		}

		DeviceSetupView deviceSetup = new DeviceSetupView();
		deviceSetup.setViewType(viewType);

		PVDeviceInfo pvInfo = systemConfiguration.searchDevice(deviceId);
		DeviceInfo deviceInfo;
		if (pvInfo == null) {
			deviceInfo = new DeviceInfo(deviceId, deviceId);
		} else {
			deviceInfo = new DeviceInfo(pvInfo.getName(), pvInfo.getName());
		}

		deviceSetup.setDeviceInfo(deviceInfo);
		deviceSetup.setUrl((String) url.get(0));

		addBackgroundEmptyImage(deviceSetup);
		setupList.add(deviceSetup);
		changeView();
	}

	protected void launchQualityModule() {
		if (activeView != null && activeView instanceof QualityView) {
			return;
		}

		QualitySetupView qualitySetup = new QualitySetupView();
		qualitySetup.setUrl((String) url.get(0));

		addBackgroundEmptyImage(qualitySetup);
		setupList.add(qualitySetup);
		changeView();
	}

	/**
	 * Depth-first search that compares ids only on leaf nodes. Values stored on nodes with
	 * branches are never matched. Returns the first matching leaf, or null.
	 */
	protected DeviceInfo getDeviceInfo(Tree<DeviceInfo> tree, String id) {
		if (tree.getNumberOfBranches() == 0) {
			if (tree.getValue().getId() != null
					&& tree.getValue().getId().equals(id)) {
				return tree.getValue();
			}
		} else {
			for (int i = 0; i < tree.getNumberOfBranches(); i++) {
				DeviceInfo found = getDeviceInfo(tree.getBranch(i), id);
				if (found != null) {
					return found;
				}
			}
		}

		return null;
	}

	/**
	 * Sets the few texts that must exist before the server strings are loaded: the startup
	 * message, the launch, initialization and communication failures, and the close prompt.
	 * Spanish is used when the language is "es", English otherwise. The superclass then adds its
	 * own texts.
	 */
	@Override
	protected void addTexts() {
		if (Circontrol.currentLanguage == null) {
			Circontrol.currentLanguage = Language.getCurrentLanguage();
		}

		if (Circontrol.currentLanguage.equals("es")) {
			Language.set("IDS_10113", "La aplicaci\u00f3n no se encuentra o no puede ejecutarse");
			Language.set("IDS_20000", "Iniciando el sistema");
			Language.set("IDS_20024", "No se pudo recuperar la informaci\u00f3n de inicializaci\u00f3n");
			Language.set("IDS_20067", "Hubo un problema con las comunicaciones. El programa se cerrar\u00e1.");
			Language.set("IDS_20310", "\u00bfDesea cerrar la aplicaci\u00f3n?");
		} else {
			Language.set("IDS_10113", "Application not found or unable to be launched");
			Language.set("IDS_20000", "Initiating the system");
			Language.set("IDS_20024", "Unable to retrieve initialization information");
			Language.set("IDS_20067", "It happened a problem with communications. The program will close up.");
			Language.set("IDS_20310", "Do you want to close the application?");
		}

		super.addTexts();
	}

	/**
	 * True while an engine reset or a configuration load is pending. processSystemStatusThread
	 * uses it to keep the controls disabled during that work.
	 */
	private boolean isImportingConfiguration() {
		return (resetEngineThread != null || calculatedVariablesThread != null || systemConfigurationThread != null);
	}

	private boolean isImportOrExportInstallation() {
		return (importExportManager != null);
	}

	/**
	 * Starts a queued engine reset only when no import/export request is pending, a server URL is
	 * known, and the thread has not been started yet. The UI is disabled for the length of the
	 * reset.
	 */
	private void launchResetEngineThread() {
		if (importExportManager != null
				|| resetEngineThread == null
				|| url == null
				|| url.size() == 0
				|| resetEngineThread.getState() != Thread.State.NEW) {
			return;
		}

		if (activeView != null)
			addBackgroundEmptyImage(activeView.getSetupView());

		if (mainMenu != null)
			mainMenu.enableMenuOptions(false);
		if (mainToolbar != null)
			mainToolbar.enableMenuOptions(false);

		if (activeView != null)
			activeView.enableView(false);

		resetEngineThread.setURL(url);
		resetEngineThread.setTypeRequest(1);
		resetEngineThread.start();

	}

	/**
	 * Does nothing while the component is hidden or has no view. When the reset has ended, the
	 * pending configuration thread is discarded and fresh calculated-variables and configuration
	 * threads are created, so the configuration loads again. Until then a loading EmptyView is
	 * shown.
	 */
	private void processResetEngineThread() {
		if (resetEngineThread == null || !isVisible() || activeView == null) {
			return;
		}

		if (resetEngineThread.getState() == Thread.State.TERMINATED) {

			if (systemConfigurationThread != null) {
				systemConfigurationThread.interrupt();
				systemConfigurationThread = null;
			}

			resetEngineThread.interrupt();
			resetEngineThread = null;

			calculatedVariablesThread = new CalculatedVariablesThread(
					"CalculatedVariablesThread");
			systemConfigurationThread = new SystemConfigurationThread(
					"SystemConfigurationThread");
		} else {
			if (!(activeView instanceof EmptyView)) {

				activeView.getSetupView().getBackgroundEmptyImage();

				Vector<ImageIcon> images = new Vector<ImageIcon>();
				EmptySetupView emptySetupView = new EmptySetupView(Circontrol
						.getLoadingTextSequence(), images);

				activeView.frozenView(false);
				getContentPane().remove(activeView);
				activeView = new EmptyView(emptySetupView);
				activeView.addToolButtonListener(this);
				getContentPane().add(activeView, BorderLayout.CENTER);
			}
		}
	}

	/**
	 * Delegates to the status thread, which must already exist when this is called.
	 */
	private boolean isServerFound() {
		boolean serverFound = systemStatusThread.getServerFound();

		// During an installation import/export a 503 answer still means the server is up
		if (!serverFound && importExportManager != null) {
			return systemStatusThread.getResponseCode() == 503;
		}

		return serverFound;
	}

	/**
	 * Deletes the cached configuration file left by an earlier run, then reads the engine
	 * information. It returns false only when that read fails, and main() then exits. The
	 * half-second pause comes before fresh configuration threads replace the ones from the
	 * constructor.
	 */
	public boolean initializeInfo() {
		File tmpFile = new File(Utils_2.getInstallDir() + "/"
				+ "getCommSystem.xcfg");
		if (tmpFile.exists())
			tmpFile.delete();

		if (importExportManager == null) {
			if (!Utils_2.readEngineInfo()) {
				return false;
			}
		}

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			System.out.println("Main : " + e.getMessage());
		}

		calculatedVariablesThread = new CalculatedVariablesThread(
				"CalculatedVariablesThread");
		systemConfigurationThread = new SystemConfigurationThread(
				"SystemConfigurationThread");

		return true;
	}

	/**
	 * Sets up layout, server URL, menu and toolbar, then starts the information request and the
	 * main loop. Both are started only if they are still NEW, so calling it again after a restart
	 * with new threads is allowed. Files from the command line are queued in the web server pool
	 * and opened by the loop later.
	 */
	public void init(Vector<String> files) {
		if (!(getLayout() instanceof BorderLayout)) {
			setLayout(new BorderLayout());
		}

		String javaVersion = System.getProperty("java.version");

		// Reads the first three characters as a number: "1.8.0_292" gives 1.8 and no warning,
		// "1.5.0" gives 1.5 and the IDS_10205 message.
		double version = 0;
		if (javaVersion != null && javaVersion.length() > 2) {
			version = Double.parseDouble(javaVersion.substring(0, 3));
		}

		System.out.println(javaVersion + " = " + version);
		if (version < 1.6) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_10205"));
		}

		url.clear();
		url.add(Utils_2.getDefaultUrl());

		Circontrol.putElementAuth(url.get(0), null, null, false);
		Circontrol.cfgLoadTimeSleepApp();

		URL imageURL = getClass().getResource(defaultImageString);
		Circontrol.defaultAppImage = Toolkit.getDefaultToolkit().getImage(
				imageURL);
		Circontrol.systemFont = getContentPane().getFont();

		if (mainMenu == null) {
			mainMenu = new MainMenu();
			mainMenu.enableMenuOptions(false);
			mainMenu.addMainMenuListener(this);
			setJMenuBar(mainMenu);
			
			mainMenu.initializeDefaultMenu(true, false);
			
			mainMenu.setUpdatesVisible(false);

		}

		mainMenu.setVisible(false);

		if (mainToolbar == null) {
			mainToolbar = new MainToolbar();
			mainToolbar.enableMenuOptions(false);
			mainToolbar.addToolButtonListener(this);
			getContentPane().add(mainToolbar, BorderLayout.NORTH);
		}
		mainToolbar.setVisible(Circontrol.cfgLoadVisibleToolbar());

		actualizePreviousNext();

		if (mainInformationThread != null) {
			if (mainInformationThread.getState() == Thread.State.NEW) {
				mainInformationThread.setURL(url);
				mainInformationThread
						.setRequest("/services/system/information.xml");
				mainInformationThread.start();
			}
		}

		if (mainThread.getState() == Thread.State.NEW) {
			mainThread.start();
		}

		if (files != null && !files.isEmpty()) {
			for (String fileNames : files) {
				webServer.getWebSeverRequestsPool().push(fileNames);
			}
		}
	}

	/**
	 * Main polling loop. The stage methods always run, in pipeline order, and each one returns at
	 * once if it has nothing to do. During startup only the timeout is checked. Afterwards,
	 * status, web requests, updates, menus, window geometry and title are refreshed, and losing
	 * the server with no work pending ends the program with status -1.
	 */
	@Override
	public void run() {
		try {
			while (true) {

				processMainInformationThread();
				launchInstallationImportExport();
				processInstallationImportExport();
				launchResetEngineThread();
				processResetEngineThread();
				launchCalculatedVariablesThread();
				processCalculatedVariablesThread();
				launchSystemConfigurationThread();
				processSystemConfigurationThread();

				if (isStartingApplication) {
					if (System.currentTimeMillis() - initTime > MAX_TIMEOUT_INIT) {
						exitApplication();
						return;
					}
				} else {
					processSystemStatusThread();
					processWebServerRequests();
					processUpdateServiceThread();

					actualizeMenuOptions();
					actualizeMainView();
					actualizeAppName();
					// A missing server is allowed while a reset, import/export or configuration
					// load is pending, because those stages are expected to run at such times; the
					// loop then waits an extra 100 ms.
					if (!isServerFound()) {
						if (resetEngineThread != null
								|| importExportManager != null
								|| systemConfigurationThread != null
								|| calculatedVariablesThread != null) {
							Thread.sleep(100);
						} else {
							frozedThreads = true;
							stopThreads();
							Component c = getParent();
							while (!(c == null || c instanceof JFrame)) {
								c = c.getParent();
							}

							if (c != null) {
								((JFrameIconified) c).hiddenToDefaultState();
							}
							JOptionPane.showMessageDialog(this, Language
									.get("IDS_20067"));
							System.exit(-1);
						}
					}
				}

				// Sleeps one period, then keeps sleeping as long as another path holds
				// frozedThreads, so no stage runs while the threads are frozen or being replaced.
				Thread.sleep(Circontrol.getSleepTimeApp());

				while (frozedThreads) {
					Thread.sleep(Circontrol.getSleepTimeApp());
				}

				// Calls System.gc when free heap drops below 1,000,000 bytes or more than 60,000
				// ms have passed since the last collection.
				if (Runtime.getRuntime().freeMemory() < 1000000
						|| System.currentTimeMillis() - baseTime > 60000) {
					System.gc();
					baseTime = System.currentTimeMillis();
				}
			}
		} catch (InterruptedException e) {
			System.out.println("MainThread : " + e.getMessage());
			exitApplication();
		}

	}

	/**
	 * Starts a request only once, while it is still new, and disables the UI first. An export also
	 * gets the current configuration attached just before it starts.
	 */
	private void launchInstallationImportExport() {
		if (importExportManager == null || !importExportManager.isNew()) {
			return;
		}

		if (mainMenu != null)
			mainMenu.enableMenuOptions(false);
		if (mainToolbar != null)
			mainToolbar.enableMenuOptions(false);

		if (activeView != null)
			activeView.enableView(false);

		if (importExportManager.isImportMode()) {
			importExportManager.start();
		} else {
			if (activeView != null)
				addBackgroundEmptyImage(activeView.getSetupView());

			importExportManager.setConfiguration(systemConfiguration);
			importExportManager.start();
		}
	}

	/**
	 * An ended import during startup shows the frame, closes the startup dialog, enables the
	 * controls and starts the file web server unless its port is -1. It then shows a view and
	 * clears isStartingApplication. An ended export shows any error and recreates both
	 * configuration threads so the data loads again. Both paths dispose the request and clear the
	 * field.
	 */
	private void processInstallationImportExport() {
		if (importExportManager == null || !importExportManager.isTerminated()) {
			return;
		}

		if (importExportManager.isImportMode()) {
			if (isStartingApplication) {
				Component c = getParent();
				while (!(c == null || c instanceof JFrame)) {
					c = c.getParent();
				}

				if (c != null) {
					((JFrame) c).setVisible(true);
				}

				mainDialog.setMessage(Language.get("IDS_20066"));
				if (mainDialog != null) {
					mainDialog.completeProgress(Language.get("IDS_20063"));
					mainDialog.setVisible(false);
					mainDialog.dispose();
					mainDialog = null;
				}
				mainMenu.enableMenuOptions(true);
				mainToolbar.enableMenuOptions(true);

				if (Utils_2.DEFAULT_FILES_PORT != -1) {
					webServer.setName("SelvoVanServer");
					webServer.setPort(Utils_2.DEFAULT_FILES_PORT);
					webServer.start();
				}

				if (activeView == null) {
					makeDevicesStatus();
				} else {
					changeView();
				}
				initTime = System.currentTimeMillis();
				isStartingApplication = false;
			} 

			importExportManager.dispose();
			importExportManager = null;
		} else {
			if (importExportManager.hasError()) {
				Component c = getParent();
				while (!(c == null || c instanceof JFrame)) {
					c = c.getParent();
				}
				JOptionPane.showMessageDialog((Window) c, importExportManager
						.getErrorMsg(), ((JFrame) c).getTitle(),
						JOptionPane.ERROR_MESSAGE);
			}

			importExportManager.dispose();
			importExportManager = null;
			
			calculatedVariablesThread = new CalculatedVariablesThread(
					"CalculatedVariablesThread");
			systemConfigurationThread = new SystemConfigurationThread(
					"SystemConfigurationThread");
		}
	}

	/**
	 * Sends the stop request (type 3) on its own thread, then waits 250 ms. Every caller exits the
	 * JVM right after, so the pause gives the request thread time to run.
	 */
	public void sendStopEngine() {
		EngineThread closePVEngine = new EngineThread();
		closePVEngine.setURL(url);
		closePVEngine.setTypeRequest(3);
		closePVEngine.start();
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Start request (type 2), sent without waiting. processMainInformationThread calls it during
	 * startup.
	 */
	public void sendStartEngine() {
		EngineThread openPVEngine = new EngineThread();
		openPVEngine.setURL(url);
		openPVEngine.setTypeRequest(2);
		openPVEngine.start();
	}

	/**
	 * Entry point. It takes the single-instance lock, reads the "installDir=",
	 * "installServerDir=", "timeout=" and "file=" arguments, and builds the frame with this pane.
	 * If engine information is missing, the program exits before any window is shown.
	 */
	public static void main(String[] args) {
		try {

			try {
				System.setProperty("sun.java2d.d3d", "false");
			} catch (Exception ex) {
				System.out
						.println("sun.java2d.d3d property is not accessible..."
								+ " Omiting...");
			}

			securitySingleInstance = new SecuritySingleInstanceBlocker();

			securitySingleInstance.lock();

			try {
				JFrameIconified.setDefaultLookAndFeelDecorated(true);
				JDialog.setDefaultLookAndFeelDecorated(true);
			} catch (Exception ex) {
			}

			Vector<String> files = new Vector<String>();
			String argsValue = "";
			if (args.length > 0) {
				for (int i = 0; i < args.length; i++) {
					argsValue = args[i] + " ";

					// Backslashes are turned into forward slashes, so "installDir=C:\App" sets
					// "C:/App".
					if (args[i].indexOf("installDir=") == 0) {
						Utils_2.installDir = args[i].substring(
								"installDir=".length()).replaceAll(
								"\\\\", "/");
					} else if (args[i].indexOf("installServerDir=") == 0) {
						Utils_2.installServerDir = args[i].substring(
								"installServerDir=".length())
								.replaceAll("\\\\", "/");
					} else if (args[i].indexOf("timeout=") == 0) {
						String arg = args[i]
								.substring("timeout=".length());
						try {
							int timeout = Integer.parseInt(arg);
							if (timeout > MAX_TIMEOUT_INIT) {
								MAX_TIMEOUT_INIT = timeout;
							}
						} catch (Exception ex) {
						}
					} else if (args[i].indexOf("file=") == 0) {
						String file = args[i].substring("file=".length());

						if (!file.isEmpty()) {
							files.add(file);
						}
					}
				}
			}

			Circontrol.tmpDir = System.getProperty("user.dir");

			Circontrol.isApplet = false;
			Circontrol.defaultGraphBackgroundColor = Color.WHITE;
			Circontrol.defaultGraphForegroundColor = Color.BLACK;

			final JFrameIconified scadaView = new JFrameIconified();
			// The window does nothing by itself on close. The listener below asks for confirmation
			// and then does the shutdown itself.
			scadaView.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

			scadaView.getRootPane().setOpaque(false);
			scadaView.getLayeredPane().setOpaque(false);

			final MainPV scada = new MainPV();
			scadaView.setContentPane(scada);

			scadaView.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					if (JOptionPane.showConfirmDialog(null, Language
							.get("IDS_20310"), DEFAULT_APP_NAME,
							JOptionPane.YES_NO_OPTION) == 0) {
						File tmpFile = new File(Utils_2.getInstallDir() + "/"
								+ "getCommSystem.xcfg");
						if (tmpFile.exists()) {
							tmpFile.delete();
						}

						scada.sendStopEngine();
						System.exit(0);
					}
				}
			});

			scadaView.pack();

			if (scada.initializeInfo()) {
				scada.init(files);
			} else {
				JOptionPane.showMessageDialog(null, Language.get("IDS_20024"));
				scada.sendStopEngine();
				System.exit(0);
			}

			Vector<Integer> windowSettings = Circontrol.cfgLoadWindowSettings();
			scadaView.setIconImage(Circontrol.defaultAppImage);
			scadaView.pack();

			// Restores the saved bounds. A saved set of four -1 values means the frame is
			// maximized instead.
			scadaView.setBounds(windowSettings.get(0).intValue(),
					windowSettings.get(1).intValue(), windowSettings.get(2)
							.intValue(), windowSettings.get(3).intValue());

			scadaView.setPreferredSize(new Dimension(1024, 768));
			scadaView.setMinimumSize(new Dimension(1024, 768));

			if ((windowSettings.get(0).intValue() == -1)
					&& (windowSettings.get(1).intValue() == -1)
					&& (windowSettings.get(2).intValue() == -1)
					&& (windowSettings.get(3).intValue() == -1)) {
				scadaView.setExtendedState(scadaView.getState()
						| Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ);
			}

		} catch (RuntimeException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Writes a snapshot of the worker and view fields. It turns the Logger on first, so the
	 * snapshot prints even when logging is off.
	 */
	private void debug() {
		Logger.enabled = true;
		
		Logger.log("//// -> Begin SNAPSHOT ///////////////////////////////");
		Logger.log("activeView : " + activeView);
		Logger.log("systemStatusThread : " + systemStatusThread);
		Logger.log("mainInformationThread : " + mainInformationThread);
		Logger.log("systemConfigurationThread : " + systemConfigurationThread);
		Logger.log("resetEngineThread : " + resetEngineThread);
		Logger.log("importExportManager : " + importExportManager);
		Logger.log("Time (MAX=" + MAX_TIMEOUT_INIT + ") : " + (initTime - System.currentTimeMillis()));
		Logger.log("mainMenu : " + mainMenu);
		Logger.log("mainStatusBar : " + mainStatusBar);
		Logger.log("mainToolbar : " + mainToolbar);
		Logger.log("importExportManager : " + importExportManager);
		Logger.log("calculatedVariablesThread : " + calculatedVariablesThread);
		Logger.log("mainThread : " + mainThread);
		Logger.log("qualityView : " + qualityView);
		Logger.log("calculatedVariablesConfiguration : "
				+ calculatedVariablesConfiguration);
		Logger.log("systemConfiguration : " + systemConfiguration);
		Logger.log("mainDialog : " + mainDialog);
		Logger.log("webServer : " + webServer);
		Logger.log("isStartingApplication : " + isStartingApplication);
		Logger.log("filesLastPath : " + filesLastPath);
		Logger.log("//// -> END SNAPSHOT /////////////////////////////////");
	}
	
	
	/**
	 * Minimal logger that prints timestamped lines. It writes to System.out unless out was set
	 * first, and prints nothing while enabled is false.
	 */
	static class Logger {
		public static boolean enabled = false;
		public static PrintStream out = null;

		public static void log(String message) {
			if (enabled) {
				if (out == null)
					out = System.out;
				
				String date = (new Date()).toString();
				out.println("[" + date + "] " + message);
			}
		}
	}
}
