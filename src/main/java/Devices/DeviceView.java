/*
 * A scrolling device panel that fetches a device's control layout over HTTP, builds Swing controls
 * from it, then keeps refreshing them with device state. A background thread started in the
 * constructor repeats one pass: start the layout request, build the controls once it ends, start
 * the state request, push state values into the controls, then check whether the server now
 * reports a different monitor id. Because the refresh steps are synchronized, they take turns with
 * user actions that reset the layout id or close dialogs. Button and popup events open setup,
 * filter and max/min dialogs, or start PUT requests that force variable values on the device.
 */
package Devices;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import Controls.Control;
import Controls.FilterDialogControl;
import Controls.ForceValuesControl;
import Controls.ParameterControl;
import Controls.SetupDialogControl;
import Controls.ShowGraphControl;
import Controls.ShowTableControl;
import Controls.VariableControl;

import Dialogs.FilterDialogFrame;
import Dialogs.ForceVariablesSetupDialog;
import Dialogs.ResetMaxMinFrame;
import Dialogs.SetupDialogFrame;

import Events.JPopupMenuEvent;
import Events.JPopupMenuListener;
import Events.ToolButtonEvent;

import LanteVel.JC;
import LanteVel.JConditionalValueControl;
import LanteVel.JConditionedControl;
import LanteVel.JFilterDialog;
import LanteVel.JFireSensorControl;
import LanteVel.JForceValuesControl;
import LanteVel.JMultiCheckValue;
import LanteVel.JParkingDXVMSControl;
import LanteVel.JParkingDisplayControl;
import LanteVel.JParkingMultiDisplayControl;
import LanteVel.JParkingSensorControl;
import LanteVel.JResetMaxMin;
import LanteVel.JSetupDialog;
import LanteVel.JShowGraphControl;
import LanteVel.JShowTableControl;
import LanteVel.JStatus;
import LanteVel.JValue;

import Requests.DeviceStateThread;
import Requests.ForceValuesThread;
import Requests.VarsLayoutThread;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.instrument.ClassFileTransformer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * Runnable supplies the polling loop, ActionListener handles button commands from the built
 * controls, and JPopupMenuListener receives popup choices from parking-sensor and
 * conditional-value controls.
 */
public class DeviceView extends AbstractView implements Runnable, ActionListener, JPopupMenuListener {
    /**
     * Fixed size of the reset max/min frame; actionPerformed centres a frame of this size over the
     * view.
     */
    private final int RESET_MAXMIN_FRAME_WIDTH = 800;
    private final int RESET_MAXMIN_FRAME_HEIGHT = 600;
    /**
     * Each dialog field holds at most one instance. Rebuilding the layout, changeView,
     * reloadStrings and frozenView dispose it and set it back to null, so the next request creates
     * a new one.
     */
    private ResetMaxMinFrame maxMinFrame = null;
    private SetupDialogFrame setupDialogFrame = null;
    private FilterDialogFrame filterDialogFrame = null;
    private DeviceProperties deviceProperties = null;
    /**
     * Passed into every JC.addToComponent call while the control tree is built.
     */
    private HashMap<String, String> defaultValues = new HashMap<String, String>();
    /**
     * Monitor id of the layout now shown. rechargeIfNeeded compares it with the id reported by the
     * state thread. changeView and reloadStrings set it to "", which differs from any non-empty
     * reported id, so the next loop pass triggers a reload.
     */
    protected String layoutId = null;

    /**
     * Content panel shown in the viewport; processVarsLayoutThread replaces it with a new panel
     * instead of reusing it.
     */
    protected JPanel view = new JPanel();
    protected Thread deviceThread = null;
    protected VarsLayoutThread varsLayoutThread = null;
    protected DeviceStateThread deviceStateThread = null;
    protected ForceValuesThread forceValuesThread = null;
    /**
     * Status control found while building the layout. It receives state updates through
     * actualizeFields and is set to state -1 when the view is disabled.
     */
    protected JStatus status = null;
    protected String deviceName = null;
    /**
     * Every JValue created from the layout; state updates are written into them, and their
     * selection flags feed getSelectedVariables.
     */
    protected Vector<JValue> values = new Vector<JValue>();
    /**
     * Controls that receive the full value set from the state thread on each pass, not single
     * fields.
     */
    protected Hashtable<String, JComponent> updateControls = new Hashtable<String, JComponent>();
    /**
     * Variable ids chosen by a show-table or show-graph action. While not empty they replace the
     * per-value selection in getSelectedVariables.
     */
    protected Hashtable<String, String> aloneVariables = new Hashtable<String, String>();
    protected ForceVariablesSetupDialog forceVariablesSetupDialog = null;

    /**
     * Returns a one-element vector with the setup's device, or null when there is no setup view or
     * no device, never an empty vector.
     */
    public Vector<DeviceInfo> getSelectedDevices() {
        if (setupView == null)
            return null;
        if (((DeviceSetupView) setupView).getDeviceInfo() == null)
            return null;
        Vector<DeviceInfo> result = new Vector<DeviceInfo>();
        result.add(((DeviceSetupView) setupView).getDeviceInfo());
        return result;
    }

    /**
     * Shows a loading placeholder and creates both request threads without starting them. It then
     * starts the loop thread, which sets the request threads going in order.
     */
    private void initializeFields() {

        view.setOpaque(true);
        setBorder(null);
        setViewportView(view);

        // The layout gets a single size entry of 100 before its one placeholder is added; the
        // error views later follow the same pattern.
        view.setLayout(new XCLayout(true));
        ((XCLayout) view.getLayout()).addSize(100);
        Vector error = new Vector();
        view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(), error,
                setupView.getBackgroundEmptyImage())));

        // Both threads stay in state NEW here. launchVarsLayoutThread starts the first, and
        // processVarsLayoutThread starts the second once the first has ended.
        varsLayoutThread = new VarsLayoutThread("VarsLayoutThread");
        deviceStateThread = new DeviceStateThread("DeviceStateThread");

        // The loop thread runs run() on this object and keeps going until it is interrupted, which
        // frozenView does.
        deviceThread = new Thread(this, "DeviceThread");
        deviceThread.start();
    }

    public DeviceView() {
        super();
        initializeFields();
    }

    /**
     * setupView must be assigned before initializeFields, which reads the background image from it
     * for the placeholder.
     */
    public DeviceView(DeviceSetupView deviceSetupView) {
        setupView = deviceSetupView;
        initializeFields();

    }

    /**
     * Recursive walk of the control tree. JC.addToComponent creates the node's component inside
     * parentControl, and that component then becomes the parent of every branch. The node itself
     * is handled only after all its branches, so if several status controls exist, the one reached
     * last in this post-order walk is kept.
     */
    private void buildControls(JComponent parentControl, Tree<Control> tree, Vector<JComponent> graphsControls,
            Vector<JValue> values, Hashtable<String, JComponent> updateControls,
            Vector<JMultiCheckValue> multicheckControls, HashMap<String, String> defaultValues) {

        JComponent jcontrol = JC.addToComponent(this, parentControl, tree.getValue(), graphsControls, values,
                updateControls, multicheckControls, defaultValues);
        for (int i = 0; i < tree.getNumberOfBranches(); i++)
            buildControls(jcontrol, tree.getBranch(i), graphsControls, values, updateControls, multicheckControls,
                    defaultValues);
        if (jcontrol != null) {
            if (jcontrol instanceof JStatus) {
                this.status = (JStatus) jcontrol;
                // The device name is read from the layout thread, so this must run before
                // processVarsLayoutThread sets that field to null.
                this.status.setDeviceName(varsLayoutThread.getDeviceName());
            } else if (jcontrol instanceof JParkingSensorControl) {
                ((JParkingSensorControl) jcontrol).addJPopupMenuListener(this);
            } else if (jcontrol instanceof JConditionalValueControl) {
                ((JConditionalValueControl) jcontrol).addJPopupMenuListener(this);
            }
        }
    }

    /**
     * Runs once per layout request. It returns early until the request thread has terminated while
     * the view is enabled and visible, and at the end it sets the thread field to null, so later
     * passes return at once.
     */
    private synchronized void processVarsLayoutThread() {

       
        if ((varsLayoutThread == null) || (!enabled) || (!isVisible())
                || (varsLayoutThread.getState() != Thread.State.TERMINATED))
            return;

        // Lets the loading placeholder stop and drops its background image before the placeholder
        // is thrown away.
        if ((view.getComponentCount() > 0) && (view.getComponent(0) instanceof EmptyView)) {
            ((EmptyView) view.getComponent(0)).frozenView(false);
            ((EmptyView) view.getComponent(0)).getSetupView().setBackgroundEmptyImage(null);
        }

        // getGraphics returns null when the component cannot be displayed; the isVisible check
        // above guards this step. The device's default and normalizing transforms are applied to a
        // throwaway Graphics2D, which is disposed straight away.
        Graphics2D g2D = (Graphics2D) getGraphics();
        GraphicsConfiguration gc = g2D.getDeviceConfiguration();
        g2D.setTransform(gc.getDefaultTransform());
        g2D.transform(gc.getNormalizingTransform());
        g2D.dispose();

        // Dialogs opened against the previous layout are frozen and disposed, because their
        // controls no longer exist in the rebuilt view.
        if (maxMinFrame != null) {
            maxMinFrame.frozen();
            maxMinFrame.dispose();
            maxMinFrame = null;
        }
        if (setupDialogFrame != null) {
            setupDialogFrame.frozen();
            setupDialogFrame.dispose();
            setupDialogFrame = null;
        }
        if (filterDialogFrame != null) {
            filterDialogFrame.frozen();
            filterDialogFrame.dispose();
            filterDialogFrame = null;
        }
        if (deviceProperties != null) {
            deviceProperties.dispose();
            deviceProperties = null;
        }

        // The preferred height starts at 0. processDeviceStateThread treats that height as "not
        // yet sized" and recomputes it.
        JPanel newView = new JPanel();
        newView.setPreferredSize(new Dimension(0, 0));
        newView.setLayout(new XCLayout(true));

        // A response code of 401 or 404 replaces the controls with a full-size placeholder showing
        // a cancel icon and a message picked by code; any other code builds the controls from the
        // returned tree.
        if (varsLayoutThread.getResponseCode() == 401) {
            // If response code is 401
            ((XCLayout) newView.getLayout()).addSize(100);
            ImageIcon logo = new ImageIcon(getClass().getResource("/resources/cancel.gif"));
            newView.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"), logo, setupView
                    .getBackgroundEmptyImage())));
        } else if (varsLayoutThread.getResponseCode() == 404) {
            // If response code is 404
            ((XCLayout) newView.getLayout()).addSize(100);
            ImageIcon logo = new ImageIcon(getClass().getResource("/resources/cancel.gif"));
            newView.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"), logo, setupView
                    .getBackgroundEmptyImage())));
        } else {
            // No graph or multi-check collectors are passed, so only values, updateControls and
            // defaultValues are filled.
            buildControls(newView, varsLayoutThread.getControlsTree(), null, values, updateControls, null, defaultValues);
        }

        // The new panel goes into the viewport first, and only then is the old one emptied, so the
        // viewport never shows a removed panel.
        setViewportView(newView);
        view.removeAll();
        view = newView;

        revalidate();

        // The preferred size comes from the XCLayout of the built components; the scroll pane uses
        // it to size its scrolling range.
        if (view.getComponentCount() > 0) {
            XCLayout graphsLayout = (XCLayout) view.getLayout();
            view.setPreferredSize(graphsLayout.getPreferredDimension());
            doLayout();
        }
        if ((getTopLevelAncestor() != null) && (getTopLevelAncestor().getGraphics() != null))
            getTopLevelAncestor().repaint();

        // The monitor id recorded here is the baseline that rechargeIfNeeded compares with each
        // state response.
        layoutId = varsLayoutThread.getMonitorId();
        deviceName = varsLayoutThread.getDeviceName();
        ((DeviceSetupView) setupView).setViewType(varsLayoutThread.getMonitorType());

        // Setting this field to null marks the layout as done. From then on launchVarsLayoutThread
        // and this method return early on every pass, and rechargeIfNeeded may act.
        varsLayoutThread.interrupt();
        varsLayoutThread = null;

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // Launch next process
        deviceStateThread
                .setURL(setupView.getUrl());
        deviceStateThread.setRequest("/services/devices/deviceState.xml");
        String params = "?id=" + ((DeviceSetupView) setupView).getDeviceInfo().getId();
        params += "?type=ALL";
        params += ((DeviceSetupView) setupView).getFilterParams();
        deviceStateThread.setParameters(params);
        deviceStateThread.start();
        view.setVisible(true);

    }

    /**
     * Called on every loop pass once the state thread has left NEW, including after it has ended.
     * It writes the latest values into the fields and the status, then into each control in
     * updateControls.
     */
    private synchronized void processDeviceStateThread() {

        if ((deviceStateThread == null) || (!enabled)
                || (deviceStateThread.getState() == Thread.State.NEW))
            return;

        deviceStateThread.actualizeFields(values, status);
        // Parking controls get the whole value set. A fire-sensor check follows separately, and
        // every control is repainted whether or not it matched a type.
        for (JComponent control : updateControls.values()) {
            if (control instanceof JParkingSensorControl)
                ((JParkingSensorControl) control).set(deviceStateThread.getValues());
            else if (control instanceof JParkingDisplayControl)
                ((JParkingDisplayControl) control).set(deviceStateThread.getValues());
            else if (control instanceof JParkingMultiDisplayControl)
                ((JParkingMultiDisplayControl) control).set(deviceStateThread.getValues());
            else if (control instanceof JParkingDXVMSControl)
                ((JParkingDXVMSControl) control).set(deviceStateThread.getValues());
            if (control instanceof JFireSensorControl)
                ((JFireSensorControl) control).set(deviceStateThread.getValues());
            control.repaint();

        }

        if (view.getComponentCount() > 0) {
            // A preferred height of 0 means the size taken right after building was still empty.
            // The size is recomputed from XCLayout so the scroll pane picks up the real height.
            if (view.getPreferredSize().getHeight() == 0) {
                XCLayout graphsLayout = (XCLayout) view.getLayout();
                view.setPreferredSize(graphsLayout.getPreferredDimension());
                revalidate();
                doLayout();
                if ((getTopLevelAncestor() != null) && (getTopLevelAncestor().getGraphics() != null))
                    getTopLevelAncestor().repaint();
            } else {
                if ((getTopLevelAncestor() != null) && (getTopLevelAncestor().getGraphics() != null))
                    getTopLevelAncestor().repaint();
            }
        }

    }

    /**
     * Starts the layout request once. It needs a setup view with a non-empty URL, a device, an
     * enabled view and a thread still in NEW. Any missing condition just delays the start to a
     * later pass.
     */
    private void launchVarsLayoutThread() {

        if ((setupView == null) || (varsLayoutThread == null) || (setupView.getUrl() == null) || (!enabled)
                || (setupView.getUrl().length() == 0) || (((DeviceSetupView) setupView).getDeviceInfo() == null)
                || (varsLayoutThread.getState() != Thread.State.NEW))
            return;

        // Process
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        varsLayoutThread
                .setURL(setupView.getUrl());
        varsLayoutThread.setRequest("/services/devices/varsViewer.xml");
        String parameters = "?id=" + ((DeviceSetupView) setupView).getDeviceInfo().getId();
        // The view type is added only when one is set. With id D1, type T2 and nothing else
        // appended, the query is "?id=D1?type=T2".
        if (((DeviceSetupView) setupView).getViewType() != null)
            parameters += "?type=" + ((DeviceSetupView) setupView).getViewType();
        parameters += ((DeviceSetupView) setupView).getFilterParams();
        parameters += Circontrol.getEnvironmentParams(null);
        varsLayoutThread.setParameters(parameters);
        varsLayoutThread.start();

    }

    /**
     * Acts only after the layout is built, and only when the state thread reports a monitor id
     * that differs from layoutId. Disabling the view pauses state polling, and clearing layoutId
     * stops this from firing again on the next pass. Event 2007 is then posted on the Swing
     * thread, the same id the SHOWDEVICE action dispatches.
     */
    protected void rechargeIfNeeded() {
        if ((deviceStateThread != null) && (varsLayoutThread == null) && (layoutId != null)
                && (deviceStateThread.getMonitorId() != null) && (enabled)
                && !layoutId.equals(deviceStateThread.getMonitorId())) {
            enableView(false);
            layoutId = null;
            // Swing thread
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(new ToolButtonEvent(DeviceView.this, 2007));
                }
            });
        }
    }

    /**
     * Sleeps one application interval, then keeps sleeping while the view is disabled, so the
     * whole refresh loop stalls until enableView(true).
     */
    private void waitAndSleep(Thread thread) throws InterruptedException {
        Thread.sleep(Circontrol.getSleepTimeApp());
        while (!enabled)
            Thread.sleep(Circontrol.getSleepTimeApp());
    }

    /**
     * The order matters. The layout request must be started and processed before the state thread
     * is started, and state values must be applied before the monitor id is compared. An interrupt
     * during the sleep ends the loop and prints its message.
     */
    @Override
    public void run() {
        try {
            while (true) {
                launchVarsLayoutThread();
                processVarsLayoutThread();
                processDeviceStateThread();
                rechargeIfNeeded();
                waitAndSleep(Thread.currentThread());
            }
        } catch (InterruptedException e) {
            System.out.println("DeviceView : " + e.getMessage());
        }
    }

    /**
     * Stores the new view type and clears layoutId, so the reload is triggered by the loop through
     * rechargeIfNeeded rather than here. Open dialogs are hidden and disposed because they belong
     * to the old view.
     */
    public synchronized void changeView(String viewType) {
        ((DeviceSetupView) setupView).setViewType(viewType);
        layoutId = "";

        if (maxMinFrame != null) {
            maxMinFrame.frozen();
            maxMinFrame.setVisible(false);
            maxMinFrame.dispose();
            maxMinFrame = null;
        }
        if (setupDialogFrame != null) {
            setupDialogFrame.frozen();
            setupDialogFrame.setVisible(false);
            setupDialogFrame.dispose();
            setupDialogFrame = null;
        }
        if (filterDialogFrame != null) {
            filterDialogFrame.frozen();
            filterDialogFrame.setVisible(false);
            filterDialogFrame.dispose();
            filterDialogFrame = null;
        }
        if (deviceProperties != null) {
            deviceProperties.setVisible(false);
            deviceProperties.dispose();
            deviceProperties = null;
        }
    }

    /**
     * Uses the same reload trigger as changeView but keeps the view type. It closes all four
     * dialogs and always reports true.
     */
    @Override
    public synchronized boolean reloadStrings() {
        layoutId = "";
        if (maxMinFrame != null) {
            maxMinFrame.frozen();
            maxMinFrame.setVisible(false);
            maxMinFrame.dispose();
            maxMinFrame = null;
        }
        if (deviceProperties != null) {
            deviceProperties.setVisible(false);
            deviceProperties.dispose();
            deviceProperties = null;
        }
        if (setupDialogFrame != null) {
            setupDialogFrame.frozen();
            setupDialogFrame.setVisible(false);
            setupDialogFrame.dispose();
            setupDialogFrame = null;
        }
        if (filterDialogFrame != null) {
            filterDialogFrame.frozen();
            filterDialogFrame.setVisible(false);
            filterDialogFrame.dispose();
            filterDialogFrame = null;
        }
        return true;
    }

    /**
     * Properties are offered only when the device has more than one view and a view type has
     * already been set.
     */
    @Override
    public boolean hasProperties() {
        if (setupView == null)
            return false;
        if (((DeviceSetupView) setupView).getDeviceInfo() == null)
            return false;
        if (((DeviceSetupView) setupView).getDeviceInfo().getNumberOfViews() <= 1)
            return false;
        if (((DeviceSetupView) setupView).getViewType() == null)
            return false;
        return true;
    }

    /**
     * Reuses an existing properties dialog. A new one is sized 300x400 and centred on the view: a
     * 900x700 view at (100,50) places it at (400,200).
     */
    @Override
    public boolean launchProperties() {
        if (setupView == null)
            return false;

        if (((DeviceSetupView) setupView).getViewType() == null)
            return false;

        if (deviceProperties == null) {
            deviceProperties = new DeviceProperties(((DeviceSetupView) setupView).getDeviceInfo(),
                    ((DeviceSetupView) setupView).getViewType());
            deviceProperties.setTarget(this);
            deviceProperties.pack();
            // Centramos el dialogo
            Rectangle bounds = getBounds();
            Point location = getLocationOnScreen();
            deviceProperties.setBounds(location.x + ((bounds.width - 300) / 2), location.y + ((bounds.height - 400) / 2), 300, 400);
        }
        deviceProperties.setVisible(true);
        return true;
    }

    /**
     * Repeated calls with the same flag do nothing. Disabling sets the status to -1, pauses the
     * state thread if it has started and hides open dialogs without disposing them; enabling
     * resumes the state thread. Either way the vertical scroll returns to the top.
     */
    @Override
    public void enableView(boolean enable) {
        if (this.enabled == enable)
            return;
        this.enabled = enable;
        if (!this.enabled) {
            if (status != null)
                status.setState(-1);
            if ((deviceStateThread != null) && (deviceStateThread.getState() != Thread.State.NEW))
                deviceStateThread.pauseThread(true);
            if (deviceProperties != null)
                deviceProperties.setVisible(false);
            if (maxMinFrame != null)
                maxMinFrame.setVisible(false);
            if (setupDialogFrame != null)
                setupDialogFrame.setVisible(false);
            if (filterDialogFrame != null)
                filterDialogFrame.setVisible(false);
        } else {
            if ((deviceStateThread != null) && (deviceStateThread.getState() != Thread.State.NEW))
                deviceStateThread.pauseThread(false);
        }
        JScrollBar verticalScroll = getVerticalScrollBar();
        if (verticalScroll != null)
            verticalScroll.setValue(0);
    }

    /**
     * Teardown of the view. The state thread is paused and then interrupted, the other request
     * threads are interrupted, dialogs are disposed and the loop thread is interrupted last.
     */
    @Override
    public void frozenView(boolean wait) {
        if ((deviceStateThread != null) && (deviceStateThread.getState() != Thread.State.TERMINATED))
            deviceStateThread.pauseThread(true);
        if (varsLayoutThread != null)
            varsLayoutThread.interrupt();
        if (forceValuesThread != null)
            forceValuesThread.interrupt();
        if (maxMinFrame != null) {
            maxMinFrame.frozen();
            maxMinFrame.setVisible(false);
            maxMinFrame.dispose();
            maxMinFrame = null;
        }
        if (deviceProperties != null) {
            deviceProperties.setVisible(false);
            deviceProperties.dispose();
            deviceProperties = null;
        }
        if (setupDialogFrame != null) {
            setupDialogFrame.frozen();
            setupDialogFrame.setVisible(false);
            setupDialogFrame.dispose();
            setupDialogFrame = null;
        }
        if (filterDialogFrame != null) {
            filterDialogFrame.frozen();
            filterDialogFrame.setVisible(false);
            filterDialogFrame.dispose();
            filterDialogFrame = null;
        }
        if ((view != null) && (view.getComponentCount() > 0) && (view.getComponent(0) instanceof EmptyView))
            ((EmptyView) view.getComponent(0)).frozenView(false);

        deviceStateThread.interrupt();
        // With wait set, each started request thread is polled every 10 ms until it terminates.
        // Interrupts during these sleeps are swallowed so the wait always finishes.
        if (wait) {
            if ((deviceStateThread != null) && (deviceStateThread.getState() != Thread.State.NEW))
                while (deviceStateThread.getState() != Thread.State.TERMINATED)
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
            if ((varsLayoutThread != null) && (varsLayoutThread.getState() != Thread.State.NEW))
                while (varsLayoutThread.getState() != Thread.State.TERMINATED)
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
            if ((forceValuesThread != null) && (forceValuesThread.getState() != Thread.State.NEW))
                while (forceValuesThread.getState() != Thread.State.TERMINATED)
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
        }

        // Interrupting the loop thread ends run through its InterruptedException, and clearing the
        // field marks the view as stopped.
        if (deviceThread != null) {
            if (deviceThread.getState() != Thread.State.TERMINATED)
                deviceThread.interrupt();
            deviceThread = null;
        }
    }

    /**
     * Printing and export are not offered; their launch methods just report true.
     */
    @Override
    public boolean hasPrint() {
        return false;
    }

    @Override
    public boolean launchPrint() {
        return true;
    }

    @Override
    public boolean hasExport() {
        return false;
    }

    @Override
    public boolean launchExport() {
        return true;
    }

    /**
     * Not answering Yes to the confirmation cancels. A force request still running blocks a new
     * one with a message. Both return false; an empty body sends nothing.
     */
    private boolean forceValues(ForceValuesControl control) {

        if ((control != null) && (control.getRequestMsg() != null)
                && (JOptionPane.showConfirmDialog(this, control.getRequestMsg(), Language.get("IDS_10065"),
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION))
            return false;

        // A thread that is neither NEW nor TERMINATED is still sending, so the message is shown
        // instead of starting a second request.
        if ((forceValuesThread != null) && (forceValuesThread.getState() != Thread.State.TERMINATED)
                && (forceValuesThread.getState() != Thread.State.NEW)) {
            JOptionPane
                    .showMessageDialog(this, Language.get("IDS_10067"), Language.get("IDS_10066"), JOptionPane.OK_OPTION);
            return false;
        }

        String body = control.getBody();
        if (!body.isEmpty()) {
            // A new thread is created for every request because a Java Thread cannot be started
            // twice.
            forceValuesThread = null;
            forceValuesThread = new ForceValuesThread("ForceValuesThread");
            forceValuesThread.setURL(setupView.getUrl());
            forceValuesThread.setMethod("PUT");
            forceValuesThread.setRequest("/services/devices/forceVariables.xml");
            String params = "?id=" + ((DeviceSetupView) setupView).getDeviceInfo().getId();
            forceValuesThread.setParameters(params);
            forceValuesThread.setBody(body);
            forceValuesThread.start();

            // A timestamped message is posted as event 2012 right after the request starts,
            // without waiting for its response.
            String event = (Circontrol.formatActualDate(true, true, 3, 2, -1))
                    + " : " + Language.get("IDS_10170");
            dispatchEvent(new ToolButtonEvent(event, 2012));

        }
        return true;
    }

    /**
     * Forces the mode of one parking sensor. Like forceValues, it refuses while an earlier force
     * request is still running, but it asks for no confirmation.
     */
    private void forceParkingSensorMode(String sensorName, String modeTo) {
        if ((forceValuesThread != null) && (forceValuesThread.getState() != Thread.State.TERMINATED)
                && (forceValuesThread.getState() != Thread.State.NEW)) {
            JOptionPane
                    .showMessageDialog(this, Language.get("IDS_10067"), Language.get("IDS_10066"), JOptionPane.OK_OPTION);
            return;
        }

        // We build our body
        forceValuesThread = null;
        forceValuesThread = new ForceValuesThread("ForceValuesThread");
        forceValuesThread.setURL(setupView.getUrl());
        forceValuesThread.setMethod("PUT");
        forceValuesThread.setRequest("/services/devices/forceVariables.xml");
        String params = "?id=" + ((DeviceSetupView) setupView).getDeviceInfo().getId();
        forceValuesThread.setParameters(params);

        // The XML body carries a single variable. For sensor S1 and mode 2 it holds forceName
        // "S1.MODE" and forceValue "2".
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
        body += "<forceVariables>";

        body += "<forceVar>";

        body += "<forceName>";
        body += sensorName + ".MODE";
        body += "</forceName>";

        body += "<forceValue>";
        body += modeTo;
        body += "</forceValue>";

        body += "</forceVar>";

        body += "</forceVariables>";

        forceValuesThread.setBody(body);
        forceValuesThread.start();

        String event = (Circontrol.formatActualDate(true, true, 3, 2, -1))
                + " : " + Language.get("IDS_10171");
        dispatchEvent(new ToolButtonEvent(event, 2012));
    }

    /**
     * Every command is refused with a message while the view is disabled. Each branch casts the
     * event source to the control type that issues that command.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (!enabled) {
            JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
            return;
        }

        if (evt.getActionCommand().equals("RESETMAXMIN")) {

            // The max/min frame is created and centred only once. A 1000x800 view at (0,0) places
            // the 800x600 frame at (100,100). Its title is refreshed from the clicked control on
            // every open.
            if (maxMinFrame == null) {
                maxMinFrame = new ResetMaxMinFrame(Circontrol.getParentFrame(this), "varsSelection");
                maxMinFrame.pack();

                // Centramos el dialogo
                Rectangle bounds = getBounds();
                Point location = getLocationOnScreen();
                maxMinFrame.setBounds(location.x + ((bounds.width - RESET_MAXMIN_FRAME_WIDTH) / 2),
                        location.y + ((bounds.height - RESET_MAXMIN_FRAME_HEIGHT) / 2), RESET_MAXMIN_FRAME_WIDTH, RESET_MAXMIN_FRAME_HEIGHT);
                String params = "?id=" + ((DeviceSetupView) setupView).getDeviceInfo().getId() + "?type=MAXMIN"
                        + Circontrol.getEnvironmentParams(null);
                maxMinFrame.setup(setupView.getUrl(), "/services/devices/varsSelection.xml", params);
            }
            maxMinFrame.setTitle(((JResetMaxMin) evt.getSource()).getText());
            maxMinFrame.setVisible(true);

        } else if (evt.getActionCommand().equals("FORCEVALUES")) {

            ForceValuesControl control = (ForceValuesControl) ((JForceValuesControl) evt.getSource()).getControl();
            // A true result, including an empty body where nothing was sent, goes on to open the
            // force-variables setup dialog.
            if (!forceValues(control)) {
                return;
            }
            launchForceVariablesDialog(control);
        } else if (evt.getActionCommand().equals("ACTIONCONDITIONAL")) {
            // Only an active control that forces values leads to any action; other active controls
            // are ignored.
            Control control = ((JConditionedControl) evt.getSource()).getActiveControl();
            if ((control != null) && (control instanceof ForceValuesControl)) {
                if (!forceValues(((ForceValuesControl) control))) {
                    return;
                }
                launchForceVariablesDialog(((ForceValuesControl) control));

            }
        } else if (evt.getActionCommand().equals("SHOWTABLE")) {
            // The table's variable ids replace any earlier ad-hoc choice before event 2003 is
            // posted, so getSelectedVariables returns exactly these.
            aloneVariables.clear();
            for (VariableControl variable : ((ShowTableControl) ((JShowTableControl) evt.getSource()).getControl())
                    .getVariables()) {
                aloneVariables.put(variable.getId(), "T");
            }
            dispatchEvent(new ToolButtonEvent(this, 2003));
        } else if (evt.getActionCommand().equals("SHOWDEVICEEVENTS")) {
            dispatchEvent(new ToolButtonEvent(evt.getSource(), 2011));
        } else if (evt.getActionCommand().equals("SHOWDEVICE")) {
            dispatchEvent(new ToolButtonEvent(evt.getSource(), 2007));
        } else if (evt.getActionCommand().equals("SHOWGRAPH")) {
            // Same as the table branch, but the ids come from the graph control and event 2002 is
            // posted.
            aloneVariables.clear();
            for (VariableControl variable : ((ShowGraphControl) ((JShowGraphControl) evt.getSource()).getControl())
                    .getVariables()) {
                aloneVariables.put(variable.getId(), "T");
            }
            dispatchEvent(new ToolButtonEvent(this, 2002));
        } else if (evt.getActionCommand().equals("SETUPDIALOG")) {
            SetupDialogControl setupDialogControl = (((JSetupDialog) evt.getSource()).getSetupDialogControl());
            // The query is built from the control's parameters, for example id A with parameter
            // p1=x gives "?id=A?p1=x". The same string later decides whether the open frame can be
            // reused.
            String params = "?id=" + setupDialogControl.getId();
            for (ParameterControl param : setupDialogControl.getParameters()) {
                params += "?" + param.getId() + "=" + param.getText();
            }
            Integer frameWidth = setupDialogControl.getFrameWidth();
            Integer frameHeight = setupDialogControl.getFrameHeight();
            Rectangle bounds = getBounds();
            Point location = getLocationOnScreen();
            // An existing frame's bounds are kept so a recreated frame appears where the old one
            // was. Otherwise the requested size is centred on the view.
            Rectangle rectangle = setupDialogFrame != null ? setupDialogFrame.getBounds() : new Rectangle(location.x + ((bounds.width - frameWidth) / 2),
                    location.y + ((bounds.height - frameHeight) / 2), frameWidth, frameHeight);
            // The frame is rebuilt when none exists, when its parameters differ or when it is
            // hidden; a visible frame with the same parameters is only shown again.
            if ((setupDialogFrame == null) || (!setupDialogFrame.getParameters().equals(params))
                    || (!setupDialogFrame.isVisible())) {
                if (setupDialogFrame != null) {
                    setupDialogFrame.frozen();
                    setupDialogFrame.setVisible(false);
                    setupDialogFrame.dispose();
                    setupDialogFrame = null;
                }
                setupDialogFrame = new SetupDialogFrame(Circontrol.getParentFrame(this), "readSetup");
                setupDialogFrame.pack();
                setupDialogFrame.setBounds(rectangle);
                setupDialogFrame.setTitle(setupDialogControl.getText());
                setupDialogFrame.setup(setupView.getUrl(), "/services/devices/readSetup.xml", params);
            }
            setupDialogFrame.setVisible(true);

        } else if (evt.getActionCommand().equals("FILTERDIALOG")) {
            FilterDialogControl filterDialogControl = (((JFilterDialog) evt.getSource()).getFilterDialogControl());
            String params = "?id=" + filterDialogControl.getId();
            for (ParameterControl param : filterDialogControl.getParameters()) {
                params += "?" + param.getId() + "=" + param.getText();
            }
            Integer frameWidth = filterDialogControl.getFrameWidth();
            Integer frameHeight = filterDialogControl.getFrameHeight();
            Rectangle bounds = getBounds();
            Point location = getLocationOnScreen();
            Rectangle rectangle = filterDialogFrame != null ? filterDialogFrame.getBounds() : new Rectangle(location.x + ((bounds.width - frameWidth) / 2),
                    location.y + ((bounds.height - frameHeight) / 2), frameWidth, frameHeight);
            if ((filterDialogFrame == null) || (!filterDialogFrame.getParameters().equals(params))
                    || (!filterDialogFrame.isVisible())) {
                if (filterDialogFrame != null) {
                    filterDialogFrame.frozen();
                    filterDialogFrame.setVisible(false);
                    filterDialogFrame.dispose();
                    filterDialogFrame = null;
                }
                filterDialogFrame = new FilterDialogFrame(Circontrol.getParentFrame(this), "readFilter");
                filterDialogFrame.pack();
                filterDialogFrame.setBounds(rectangle);
                filterDialogFrame.setTitle(filterDialogControl.getText());
                filterDialogFrame.setup(setupView.getUrl(), "/services/devices/readFilter.xml", params);
            }
            filterDialogFrame.setVisible(true);
            // The accepted flag is read as soon as setVisible returns. On acceptance the chosen
            // variables become the filter, and reloadStrings clears layoutId so the loop reloads
            // with the new filter.
            if (filterDialogFrame.isAccepted()) {
                ((DeviceSetupView) setupView).setFilter(filterDialogFrame.getSelectedVariables());
                reloadStrings();
            }
        } else if (evt.getActionCommand().equals("PARKINGSENSOR")) {

        }

    }

    /**
     * The ad-hoc ids set by show-table or show-graph take priority. Within this class that table
     * is cleared only just before it is refilled, so once filled it keeps overriding the per-value
     * selection.
     */
    @Override
    public Hashtable<String, String> getSelectedVariables() {
        if (aloneVariables.size() > 0) {
            return aloneVariables;
        } else {
            Hashtable<String, String> result = new Hashtable<String, String>();
            for (JValue value : values) {
                if (value.isSelected())
                    result.put(value.getId(), "T");
            }
            return result;
        }
    }

    /**
     * The name from the layout response comes first, then the device's name, then its id; the
     * result is null only without a setup view or device.
     */
    @Override
    public String getTitle() {
        if (deviceName != null)
            return deviceName;
        if (setupView == null)
            return null;
        if (((DeviceSetupView) setupView).getDeviceInfo() == null)
            return null;
        if (((DeviceSetupView) setupView).getDeviceInfo().getName() != null) {
            return ((DeviceSetupView) setupView).getDeviceInfo().getName();
        } else {
            return ((DeviceSetupView) setupView).getDeviceInfo().getId();

        }
    }

    /**
     * Does nothing while a force-variables dialog is visible. Otherwise it rebuilds the dialog,
     * sizes it from the control and centres it on the screen rather than on the view.
     */
    private void launchForceVariablesDialog(ForceValuesControl control) {
        if ((forceVariablesSetupDialog == null) || (!forceVariablesSetupDialog.isVisible())) {
            if (forceVariablesSetupDialog != null) {
                forceVariablesSetupDialog.frozen();
                forceVariablesSetupDialog.setVisible(false);
                forceVariablesSetupDialog.dispose();
                forceVariablesSetupDialog = null;
            }

            forceVariablesSetupDialog = new ForceVariablesSetupDialog(Circontrol.getParentFrame(this),
                    "forceVariablesSetup");
            forceVariablesSetupDialog.setTitle(Language.get("IDS_10179"));

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            requestFocus();
            forceVariablesSetupDialog.pack();
            forceVariablesSetupDialog.setResizable(true);
            forceVariablesSetupDialog.setSize(control.getFrameWidth(), control.getFrameHeight());
            forceVariablesSetupDialog.setLocation((screenSize.width - forceVariablesSetupDialog.getWidth()) / 2,
                    (screenSize.height - forceVariablesSetupDialog.getHeight()) / 2);
            String params = "?id=" + ((DeviceSetupView) setupView).getDeviceInfo().getId();
            VariableControl selectedVariable = null;
            int numberOfVariables = 0;
            // Only USER variables are requested. With USER variables V1 and V2 on device D1, the
            // query is "?id=D1?var=V1?var=V2". If there are none, the dialog is created but never
            // shown.
            for (VariableControl variable : control.getVariables()) {
                if ("USER".equals(variable.getType())) {
                    params += "?var=" + variable.getId();
                    ++numberOfVariables;
                }
            }
            if (numberOfVariables > 0) {
                forceVariablesSetupDialog.setup(setupView.getUrl(), "/services/devices/forceVariablesSetup.xml", params);
                forceVariablesSetupDialog.setForceRequest("/services/devices/forceVariables.xml");
                forceVariablesSetupDialog.setVisible(true);
                // The timestamped event is posted only if the dialog reports that it sent a force
                // request.
                if (forceVariablesSetupDialog.forcedSended()) {
                    String event = (Circontrol.formatActualDate(true, true, 3, 2, -1))
                            + " : " + Language.get("IDS_10170");
                    dispatchEvent(new ToolButtonEvent(event, 2012));
                }
            }
        }
    }

    /**
     * Only popup id 2000 is handled. A parking sensor forces its chosen mode when both sensor and
     * mode are known. A conditional value runs the confirmation and force steps but opens no setup
     * dialog afterwards.
     */
    @Override
    public void jPopupMenuEvent(JPopupMenuEvent evt) {
        switch (evt.getID()) {
        case 2000:
            if (evt.getSource() instanceof JParkingSensorControl) {
                String selectedSensor = ((JParkingSensorControl) evt.getSource()).getSensorName();
                String modeTo = ((JParkingSensorControl) evt.getSource()).getLastModeSelected();

                if ((selectedSensor != null) && (modeTo != null)) {
                    forceParkingSensorMode(selectedSensor, modeTo);
                }
            }
            if (evt.getSource() instanceof JConditionalValueControl) {
                forceValues(((JConditionalValueControl) evt.getSource()).getForceValuesControl());
            }
            break;
        }
    }

    public void setNativeMethodPrefix(ClassFileTransformer transformer, String prefix) {
    }

}
