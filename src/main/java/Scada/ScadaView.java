/*
 * Shows one SCADA page in a scroll view and keeps it live by polling. A background loop in run()
 * launches a layout request and waits for it to finish. It then builds one Swing component per
 * layout control, placed at pixel positions converted from millimetres, and starts a state request
 * whose results are applied to those components by control id. Button clicks become
 * ToolButtonEvents or PUT requests that force variable values, and parking-sensor popup choices
 * force a sensor mode. A new layout is fetched when the state thread reports a monitor id that
 * differs from the one built. The loop, the layout and state threads, and the Swing callbacks
 * share the thread fields, updateControls and layoutId, and most methods that touch them are
 * synchronized.
 */
package Scada;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.Page;
import Base.XCLayout;

import Controls.BarControl;
import Controls.ConditionedControl;
import Controls.Control;
import Controls.DateControl;
import Controls.DynamicImageControl;
import Controls.FireSensorControl;
import Controls.FloodFillControl;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.FormuleControl;
import Controls.LabelControl;
import Controls.LaunchAppControl;
import Controls.MonitorStateControl;
import Controls.MonoxideSensorControl;
import Controls.ParkingCLPARKControl;
import Controls.ParkingDXVMSControl;
import Controls.ParkingDisplayControl;
import Controls.ParkingMultiDisplayControl;
import Controls.ParkingSensorControl;
import Controls.ScadaGraphControl;
import Controls.ShowActivedEventsControl;
import Controls.ShowDeviceControl;
import Controls.ShowGraphControl;
import Controls.ShowAltaTecControl;
import Controls.ShowReportControl;
import Controls.ShowScadaControl;
import Controls.ShowTableControl;
import Controls.StaticImageControl;
import Controls.VariableControl;

import Dialogs.ForceVariablesSetupDialog;

import Events.JPopupMenuEvent;
import Events.JPopupMenuListener;
import Events.ToolButtonEvent;

import LanteVel.JBarControl;
import LanteVel.JC;
import LanteVel.JConditionedControl;
import LanteVel.JDateControl;
import LanteVel.JDynamicImageControl;
import LanteVel.JFireSensorControl;
import LanteVel.JFloodFillControl;
import LanteVel.JForceValuesControl;
import LanteVel.JFormuleControl;
import LanteVel.JLaunchAppControl;
import LanteVel.JMonoxideSensorControl;
import LanteVel.JParkingCLPARKControl;
import LanteVel.JParkingDXVMSControl;
import LanteVel.JParkingDisplayControl;
import LanteVel.JParkingMultiDisplayControl;
import LanteVel.JParkingSensorControl;
import LanteVel.JScadaGraphControl;
import LanteVel.JShowActivedEventsControl;
import LanteVel.JShowDeviceControl;
import LanteVel.JShowGraphControl;
import LanteVel.JShowAltaTecControl;
import LanteVel.JShowReportControl;
import LanteVel.JShowScadaControl;
import LanteVel.JShowTableControl;

import Requests.ForceValuesThread;
import Requests.ScadaLayoutThread;
import Requests.ScadaStateThread;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Three roles share one object: run() is the body of the polling thread, actionPerformed receives
 * clicks from the buttons built in buildControls, and jPopupMenuEvent receives menu choices from
 * parking sensor components.
 */
public class ScadaView extends AbstractView implements Runnable, ActionListener, JPopupMenuListener {

	/**
	 * Scada id of the layout currently built, copied from the finished layout thread.
	 * rechargeIfNeeded compares it with the monitor id reported by the state thread to decide
	 * whether to rebuild.
	 */
	private String layoutId = null;
	/**
	 * Name returned with the layout. getTitle, getSelectedScadas and the force-variables dialog
	 * parameters read it, and it stays null until a layout has been processed.
	 */
	private String scadaName = null;
	/**
	 * Viewport content. It holds either a single EmptyView placeholder or, after buildControls,
	 * the left/middle/right columns that frame the page panel.
	 */
	private JPanel view = new JPanel();
	/**
	 * Runs run(). frozenView interrupts it, which ends the loop through the InterruptedException
	 * thrown by the sleep.
	 */
	private Thread scadaThread = null;
	/**
	 * Acts as a small state machine. Non-null in state NEW means not launched yet, TERMINATED
	 * means the response is ready to process, and null means the layout has already been applied.
	 */
	private ScadaLayoutThread scadaLayoutThread = null;
	/**
	 * Started only by processVarsLayoutThread once a layout response has been handled.
	 * rechargeIfNeeded and frozenView interrupt it and replace it or set it to null.
	 */
	private ScadaStateThread scadaStateThread = null;
	/**
	 * Carries at most one force request at a time. A new request is refused while this thread is
	 * neither NEW nor TERMINATED.
	 */
	private ForceValuesThread forceValuesThread = null;
	/**
	 * Control id to the component that shows it. buildControls refills it, updateControl routes
	 * state updates through it, and enableView toggles every component in it.
	 */
	private Hashtable<String,JComponent> updateControls = new Hashtable<String,JComponent>();
	/**
	 * Variable ids, each mapped to "T", of the last graph, table or historic-events button
	 * pressed. getSelectedVariables exposes this table.
	 */
	private Hashtable<String,String> aloneVariables = new Hashtable<String,String>();
	/**
	 * Zoom multiplier used in every millimetre-to-pixel conversion. Nothing in this class assigns
	 * it again, so every conversion here uses 1.0.
	 */
	private double factor = 1.0;
	/**
	 * Page panel with a null layout. Every control component is placed in it with setBounds in
	 * pixels.
	 */
	private JPanel scada = null;
	
	/**
	 * Force-variables dialog currently or last shown. It is disposed before a new one is created.
	 */
	private ForceVariablesSetupDialog forceVariablesSetupDialog = null;
	
	/**
	 * Shared constructor body. It shows the loading placeholder, creates the layout and state
	 * threads without starting them, and starts the polling thread last so that run() finds every
	 * field already set.
	 */
	private void initializeFields(){
		view.setOpaque(true);
		setBorder(null);
		setViewportView(view);
		view.setLayout(new XCLayout(true));
		((XCLayout)view.getLayout()).addSize(100D);
		Vector ec = new Vector();
		// The placeholder stays until the layout thread terminates, when processVarsLayoutThread
		// unfreezes it and clears the view. Building it reads setupView.
		view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(),ec,setupView.getBackgroundEmptyImage())));
		// Both threads are only constructed here. launchVarsLayoutThread starts the layout thread,
		// and processVarsLayoutThread later starts the state thread.
		scadaLayoutThread = new ScadaLayoutThread("ScadaLayoutThread");
		scadaStateThread = new ScadaStateThread("ScadaStateThread");
		scadaThread = new Thread(this,"ScadaThread");
		scadaThread.start();
	}
	
	public ScadaView(){
		super();
		initializeFields();
	}
	
	/**
	 * setupView has to be assigned before initializeFields, because that method reads setupView
	 * for the placeholder background and run() reads it for the request URL.
	 */
	public ScadaView(ScadaSetupView a_setupView){
		super();
		setupView = a_setupView;
		initializeFields();
	}
	
	/**
	 * Converts the first page and the first control list of the finished layout into Swing
	 * components. Sizes in millimetres become pixels as dpi * mm * factor / 25.4, and each
	 * component is registered by id in updateControls.
	 */
	private void buildControls(){
		// Components from a previous layout must not keep receiving state updates, so the registry
		// is emptied before any early return.
		updateControls.clear();
		// With no pages nothing is added, and the view, already emptied by the caller, stays
		// blank.
		if (scadaLayoutThread.getPages() == null || scadaLayoutThread.getPages().size() < 1)
			return;
		//Layout dpi, or the screen resolution when the layout gives none
		double cxDpi = Double.isNaN(scadaLayoutThread.getCxDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : scadaLayoutThread.getCxDpi(); 
		// Same fallback as for the horizontal dpi. A layout that gives no dpi reports NaN, and the
		// screen resolution is used instead.
		double cyDpi = Double.isNaN(scadaLayoutThread.getCyDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : scadaLayoutThread.getCyDpi();
		double x = 0.0;
		double y = 0.0;
		// Only the first page sets the size. At 96 dpi with factor 1.0, a 210 x 297 mm page gives
		// cx = 96 * 210 / 25.4 = 793.70 and cy = 1122.52, which round to 794 x 1123 pixels.
		double cx = (cxDpi*((Page)scadaLayoutThread.getPages().firstElement()).getWidth()*factor)/(25.4);
		double cy = (cyDpi*((Page)scadaLayoutThread.getPages().firstElement()).getHeight()*factor)/(25.4);
		int paintWidth = (int)Math.round(cx);
		int paintHeight = (int)Math.round(cy);
		view.setLayout(new XCLayout(true));
		// Preferred size is the rounded page size in pixels, so the view asks for the whole page.
		view.setPreferredSize(new Dimension(paintWidth,paintHeight));
		((XCLayout)view.getLayout()).addSize(50.0);
		// The page is framed by a left column, a middle column and a right column. Left and right
		// each get the entry 50.0.
		JPanel left = new JPanel();
		left.setOpaque(true);
		view.add(left);
		((XCLayout)view.getLayout()).addSize((-1)*(cx*25.4)/(Toolkit.getDefaultToolkit().getScreenResolution()));
		// The entry registered just before middle is added is minus cx * 25.4 / screen dpi, which
		// is the page width in mm times layout dpi over screen dpi. For a 210 mm page this gives
		// -210 at 96/96 and -420 with a 192 dpi layout on a 96 dpi screen.
		JPanel middle = new JPanel();
		middle.setOpaque(true);
		// Middle uses XCLayout with the false flag, where view uses true. Inside it the rows
		// above, scada and below get 50.0, minus cy * 25.4 / screen dpi, and 50.0.
		middle.setLayout(new XCLayout(false));
		view.add(middle);
		((XCLayout)view.getLayout()).addSize(50.0);
		JPanel right = new JPanel();
		right.setOpaque(true);
		view.add(right);
		((XCLayout)middle.getLayout()).addSize(50.0);
		JPanel above = new JPanel();
		above.setOpaque(false);
		middle.add(above);
		((XCLayout)middle.getLayout()).addSize((-1)*(cy*25.4)/(Toolkit.getDefaultToolkit().getScreenResolution()));
		// Null layout, so each control component keeps exactly the bounds computed below. The
		// white background fills the page area.
		scada = new JPanel();
		scada.setLayout(null);
		scada.setBackground(Color.WHITE);
		middle.add(scada);
		((XCLayout)middle.getLayout()).addSize(50.0);
		JPanel below = new JPanel();
		below.setOpaque(true);
		middle.add(below);
		// Read before the control list is checked, so the title is set even for a layout with no
		// controls.
		scadaName = scadaLayoutThread.getScadaName();
		Vector<Vector<Control>> c = scadaLayoutThread.getControls();
		// Only the first control list is used. If there are no lists the frame panels remain but
		// the page stays empty.
		if (c.size() < 1)
			return;
		// Walks the list from last to first. Swing paints index 0 on top, so the first control in
		// the list ends up added last and drawn lowest, and later list entries sit above it. For a
		// duplicate id, the entry earlier in the list is put last and wins in updateControls.
		for(int j=c.firstElement().size()-1;j>=0;j--){
			Control control = (Control)c.firstElement().get(j);
			if (control instanceof LabelControl){
				// Label, static image, formula, date, conditioned and bar controls are handed to
				// JC together with the page panel, the registry, the dpi values and the font dpi.
				// This method puts none of them into updateControls itself.
				JC.addLabelToComponent(scada,(LabelControl)control, updateControls, cxDpi, cyDpi, scadaLayoutThread.getDpiFont(),factor,(Graphics2D)getGraphics());
			}
			else if (control instanceof DynamicImageControl){
				DynamicImageControl c1 = (DynamicImageControl)control;
				JDynamicImageControl d1 = new JDynamicImageControl();
				d1.setDynamicImageControl(c1);
				d1.setEnabled(c1.getEnabled());
				d1.setToolTipText(c1.getTooltip()!= null ? c1.getTooltip().getText() : null);
				d1.setHorizontalAlignment(((DynamicImageControl)c1).getHorizontalAlign());
				d1.setVerticalAlignment(((DynamicImageControl)c1).getVerticalAlign());
				if (c1.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(c1.getBorder().getBorderWidth(), c1.getBorder().getBorderWidth(), c1.getBorder().getBorderWidth(), c1.getBorder().getBorderWidth(), c1.getBorder().getColor()));
				// Each edge uses the same conversion on its own axis. At 96 dpi, an x of 10 mm
				// becomes round(96 * 10 / 25.4) = round(37.80) = 38 pixels.
				d1.setBounds((int)Math.round((cxDpi*c1.getX()*factor)/(25.4)),(int)Math.round((cyDpi*c1.getY()*factor)/(25.4)),(int)Math.round((cxDpi*c1.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*c1.getHeight()*factor)/(25.4)));
				scada.add(d1);
				// Registering by control id is what lets updateControl find this component when a
				// state for the same id arrives.
				updateControls.put(c1.getId(),d1);
			}
			else if (control instanceof StaticImageControl){
				JC.addStaticImageToComponent(scada,(StaticImageControl)control, updateControls, cxDpi, cyDpi,factor);
			}
			else if (control instanceof FormuleControl){
				JC.addFormuleToComponent(scada,(FormuleControl)control, updateControls, cxDpi, cyDpi, scadaLayoutThread.getDpiFont(),factor,(Graphics2D)getGraphics());
			}
			else if (control instanceof DateControl){
				JC.addDateToComponent(scada,(DateControl)control, updateControls, cxDpi, cyDpi, scadaLayoutThread.getDpiFont(),factor,(Graphics2D)getGraphics());
			}
			else if (control instanceof ConditionedControl){
				// The conditioned branch is the only JC call that also receives this view.
				JC.addConditionedToComponent(this,scada,(ConditionedControl)control, updateControls, cxDpi, cyDpi, scadaLayoutThread.getDpiFont(),factor,(Graphics2D)getGraphics());
			}
			else if (control instanceof BarControl){
				JC.addBarToComponent(scada,(BarControl)control, updateControls, cxDpi, cyDpi, scadaLayoutThread.getDpiFont(),factor,(Graphics2D)getGraphics());
			}
			else if (control instanceof ScadaGraphControl){
				// getGraphics returns null while the component is not displayable. This branch
				// therefore applies the font and colour only when both the font and the graphics
				// are present.
				Graphics2D g2d = (Graphics2D)getGraphics();
				FontControl fontControl = control.getFont();
				JScadaGraphControl d1 = new JScadaGraphControl();
				d1.setControl((ScadaGraphControl)control);
				d1.setEnabled(control.getEnabled());
				d1.setToolTipText(control.getTooltip()!= null ? control.getTooltip().getText() : null);
				if (fontControl != null && g2d != null) {
					// The Swing font is built from the layout's font dpi and factor, then adjusted
					// using the control text, its orientation and the current font metrics.
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),control.getText(),fontControl.getOrientation(),g2d.getFontMetrics(),g2d.getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (control.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getBorderWidth(), control.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*control.getX()*factor)/(25.4)),(int)Math.round((cyDpi*control.getY()*factor)/(25.4)),(int)Math.round((cxDpi*control.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*control.getHeight()*factor)/(25.4)));
				scada.add(d1);
				updateControls.put(control.getId(),d1);
			}
			else if (control instanceof ShowScadaControl){
				ShowScadaControl show = (ShowScadaControl)control;
				FontControl fontControl = show.getFont();
				JShowScadaControl d1 = new JShowScadaControl();
				d1.setControl(show);
				d1.setText(show.getText());
				if (show.getImage() != null)
					d1.setIcon(show.getImage().getIcon());
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ShowScadaControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ShowScadaControl)control).getHorizontalAlign());
				if (fontControl != null) {
					// Button-like controls get text, icon, alignment, font, border and pixel
					// bounds the same way. The font call here uses getGraphics without a null
					// check.
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				// The image is recomputed with the same dpi and factor that sized the bounds.
				d1.updateImage(cxDpi,cyDpi,factor);
				// The action command selects the branch in actionPerformed that handles a click on
				// this button, with the button as the event source.
				d1.setActionCommand("SHOWSCADA");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(control.getId(),d1);
			}
			else if (control instanceof ShowDeviceControl){
				ShowDeviceControl show = (ShowDeviceControl)control;
				FontControl fontControl = show.getFont();
				JShowDeviceControl d1 = new JShowDeviceControl();
				d1.setControl(show);
				d1.setText(show.getText());
				if (show.getImage() != null)
					d1.setIcon(show.getImage().getIcon());
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ShowDeviceControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ShowDeviceControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				d1.updateImage(cxDpi,cyDpi,factor);
				// SHOWDEVICE clicks dispatch a ToolButtonEvent with id 2007, the same id
				// PARKINGSENSOR uses.
				d1.setActionCommand("SHOWDEVICE");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(control.getId(),d1);
			}
			else if (control instanceof FloodFillControl){
				FloodFillControl floodFill = (FloodFillControl)control;
				FontControl fontControl = floodFill.getFont();
				JFloodFillControl d1 = new JFloodFillControl();
				d1.setControl(floodFill);
				d1.setEnabled(floodFill.getEnabled());
				d1.setToolTipText(floodFill.getTooltip()!= null ? floodFill.getTooltip().getText() : null);
				d1.setHorizontalAlignment(floodFill.getHorizontalAlign());
				d1.setVerticalAlignment(floodFill.getVerticalAlign());
				if (floodFill.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(floodFill.getBorder().getBorderWidth(), floodFill.getBorder().getBorderWidth(), floodFill.getBorder().getBorderWidth(), floodFill.getBorder().getBorderWidth(), floodFill.getBorder().getColor()));
				// Same conversion as the other controls, except that width and height are kept as
				// doubles until setBounds rounds them.
				int x1 = (int)Math.round((cxDpi*floodFill.getX()*factor)/(25.4)); 
				int y1 = (int)Math.round((cyDpi*floodFill.getY()*factor)/(25.4)); 
				double width = (cxDpi*floodFill.getWidth()*factor)/(25.4); 
				double height = (cyDpi*floodFill.getHeight()*factor)/(25.4); 
				d1.setBounds(x1,y1,(int)Math.round(width),(int)Math.round(height));
				// The fill image is set only when both the image and its icon exist, and it is
				// scaled by factor on both axes.
				if (floodFill.getImage() != null && floodFill.getImage().getIcon() != null)
					d1.setImage(floodFill.getImage().getIcon().getImage(),factor,factor);
				scada.add(d1);
				updateControls.put(control.getId(),d1);
			}
			else if (control instanceof LaunchAppControl){
				LaunchAppControl show = (LaunchAppControl)control;
				FontControl fontControl = show.getFont();
				JLaunchAppControl d1 = new JLaunchAppControl();
				d1.setControl(show);
				d1.setText(show.getText());
				if (show.getImage() != null)
					d1.setIcon(show.getImage().getIcon());
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((LaunchAppControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((LaunchAppControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				d1.updateImage(cxDpi,cyDpi,factor);
				// LAUNCHAPP clicks run an external command built from the control's application
				// name and parameters.
				d1.setActionCommand("LAUNCHAPP");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(control.getId(),d1);
			}
			else if (control instanceof ForceValuesControl){
				ForceValuesControl show = (ForceValuesControl)control;
				FontControl fontControl = show.getFont();
				JForceValuesControl d1 = new JForceValuesControl();
				d1.setControl(show);
				d1.setText(show.getText());
				if (show.getImage() != null)
					d1.setIcon(show.getImage().getIcon());
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ForceValuesControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ForceValuesControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				d1.updateImage(cxDpi,cyDpi,factor);
				// FORCEVALUES clicks first send the control's own body and then open the
				// force-variables dialog.
				d1.setActionCommand("FORCEVALUES");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(control.getId(),d1);
			}
			else if (control instanceof ShowAltaTecControl){
				ShowAltaTecControl show = (ShowAltaTecControl)control;
				FontControl fontControl = show.getFont();
				JShowAltaTecControl d1 = new JShowAltaTecControl();
				d1.setControl(show);
				d1.setText(show.getText());
				d1.setVerticalAlignment(((ShowAltaTecControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ShowAltaTecControl)control).getHorizontalAlign());
				if (show.getImage() != null)
					d1.setIcon(show.getImage().getIcon());
				d1.setEnabled(show.getEnabled());
				d1.setControl(show);
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				if (fontControl != null) { 
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				d1.updateImage(cxDpi,cyDpi,factor);
				// This button's clicks arrive as SHOWHISTORICEVENTS, which copies its variables
				// into aloneVariables before the event is dispatched.
				d1.setActionCommand("SHOWHISTORICEVENTS");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			else if (control instanceof ShowTableControl){
				ShowTableControl show = (ShowTableControl)control;
				FontControl fontControl = show.getFont();
				JShowTableControl d1 = new JShowTableControl();
				d1.setControl(show);
				d1.setText(show.getText());
				if (show.getImage() != null)
					d1.setIcon(show.getImage().getIcon());
				d1.setEnabled(show.getEnabled());
				d1.setControl(show);
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ShowTableControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ShowTableControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				d1.updateImage(cxDpi,cyDpi,factor);
				// SHOWTABLE, like SHOWGRAPH, fills aloneVariables from the control's variable list
				// before dispatching its event.
				d1.setActionCommand("SHOWTABLE");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			else if (control instanceof ShowGraphControl){
				ShowGraphControl show = (ShowGraphControl)control;
				FontControl fontControl = show.getFont();
				JShowGraphControl d1 = new JShowGraphControl();
				d1.setControl(show);
				d1.setText(show.getText());
				if (show.getImage() != null)
					d1.setIcon(show.getImage().getIcon());
				d1.setEnabled(show.getEnabled());
				d1.setControl(show);
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ShowGraphControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ShowGraphControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				d1.updateImage(cxDpi,cyDpi,factor);
				d1.setActionCommand("SHOWGRAPH");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			else if (control instanceof ShowReportControl){
				ShowReportControl show = (ShowReportControl)control;
				FontControl fontControl = show.getFont();
				JShowReportControl d1 = new JShowReportControl();
				d1.setControl(show);
				d1.setText(show.getText());
				if (show.getImage() != null)
					d1.setIcon(show.getImage().getIcon());
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ShowReportControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ShowReportControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				d1.updateImage(cxDpi,cyDpi,factor);
				// SHOWREPORT, SHOWSCADA and SHOWACTIVEDEVENTS only forward the clicked button in a
				// ToolButtonEvent.
				d1.setActionCommand("SHOWREPORT");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(control.getId(),d1);
			}
			else if (control instanceof ShowActivedEventsControl){
				ShowActivedEventsControl show = (ShowActivedEventsControl)control;
				FontControl fontControl = show.getFont();
				JShowActivedEventsControl d1 = new JShowActivedEventsControl();
				d1.setControl(show);
				d1.setText(show.getText());
				if (show.getImage() != null)
					d1.setIcon(show.getImage().getIcon());
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ShowActivedEventsControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ShowActivedEventsControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				d1.updateImage(cxDpi,cyDpi,factor);
				d1.setActionCommand("SHOWACTIVEDEVENTS");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			else if (control instanceof ParkingSensorControl){
				ParkingSensorControl show = (ParkingSensorControl)control;
				FontControl fontControl = show.getFont();
				JParkingSensorControl d1 = new JParkingSensorControl();
				d1.setControl(show);
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ParkingSensorControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ParkingSensorControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				// Parking sensors get both a click command and a popup listener. Clicks dispatch
				// event 2007, and popup id 2000 forces the chosen mode through jPopupMenuEvent.
				d1.setActionCommand("PARKINGSENSOR");
				d1.addActionListener(this);
				d1.addJPopupMenuListener(this);
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			else if (control instanceof ParkingDisplayControl){
				// Parking displays get no action command. They change only through updateControl.
				ParkingDisplayControl show = (ParkingDisplayControl)control;
				FontControl fontControl = show.getFont();
				JParkingDisplayControl d1 = new JParkingDisplayControl();
				d1.setControl(show);
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ParkingDisplayControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ParkingDisplayControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			else if (control instanceof ParkingCLPARKControl){
				ParkingCLPARKControl show = (ParkingCLPARKControl)control;
				FontControl fontControl = show.getFont();
				// This parking control gets only state, tooltip, alignment and bounds. No font or
				// border is applied to it.
				JParkingCLPARKControl d1 = new JParkingCLPARKControl();
				d1.setControl(show);
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ParkingCLPARKControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ParkingCLPARKControl)control).getHorizontalAlign());
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			else if (control instanceof ParkingMultiDisplayControl){
				ParkingMultiDisplayControl show = (ParkingMultiDisplayControl)control;
				FontControl fontControl = show.getFont();
				JParkingMultiDisplayControl d1 = new JParkingMultiDisplayControl();
				d1.setControl(show);
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ParkingMultiDisplayControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ParkingMultiDisplayControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			else if (control instanceof ParkingDXVMSControl){
				ParkingDXVMSControl show = (ParkingDXVMSControl)control;
				FontControl fontControl = show.getFont();
				JParkingDXVMSControl d1 = new JParkingDXVMSControl();
				d1.setControl(show);
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((ParkingDXVMSControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((ParkingDXVMSControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			//Monoxide sensor
			else if (control instanceof MonoxideSensorControl){
				MonoxideSensorControl show = (MonoxideSensorControl)control;
				FontControl fontControl = show.getFont();
				JMonoxideSensorControl d1 = new JMonoxideSensorControl();
				d1.setControl(show);
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((MonoxideSensorControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((MonoxideSensorControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				// MONOXIDESENSOR is registered as the action command, but no branch of
				// actionPerformed tests for it.
				d1.setActionCommand("MONOXIDESENSOR");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
			//Fire sensor
			else if (control instanceof FireSensorControl){
				FireSensorControl show = (FireSensorControl)control;
				FontControl fontControl = show.getFont();
				JFireSensorControl d1 = new JFireSensorControl();
				d1.setControl(show);
				d1.setEnabled(show.getEnabled());
				d1.setToolTipText(show.getTooltip()!= null ? show.getTooltip().getText() : null);
				d1.setVerticalAlignment(((FireSensorControl)control).getVerticalAlign());
				d1.setHorizontalAlignment(((FireSensorControl)control).getHorizontalAlign());
				if (fontControl != null) {
					d1.setFont(Circontrol.setFont(fontControl.getSwingFont(scadaLayoutThread.getDpiFont(),factor),show.getText(),fontControl.getOrientation(),((Graphics2D)getGraphics()).getFontMetrics(),((Graphics2D)getGraphics()).getFontRenderContext()));
					d1.setForeground(fontControl.getColor());
				}
				if (show.getBorder() != null)
					d1.setBorder(BorderFactory.createMatteBorder(show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getBorderWidth(), show.getBorder().getColor()));
				d1.setBounds((int)Math.round((cxDpi*show.getX()*factor)/(25.4)),(int)Math.round((cyDpi*show.getY()*factor)/(25.4)),(int)Math.round((cxDpi*show.getWidth()*factor)/(25.4)),(int)Math.round((cyDpi*show.getHeight()*factor)/(25.4)));
				// FIRESENSOR is registered the same way, and no branch of actionPerformed matches
				// it either.
				d1.setActionCommand("FIRESENSOR");
				d1.addActionListener(this);
				scada.add(d1);
				updateControls.put(show.getId(),d1);
			}
		}
	}
	
	/**
	 * Runs once per finished layout request. It replaces the view content with an error
	 * placeholder or with the built page, records the layout id, and starts the state request.
	 */
	private synchronized void processVarsLayoutThread(){
		// The layout thread must have terminated and the view must be enabled and visible. Until
		// then, each cycle of run() skips this block.
		if (scadaLayoutThread != null && enabled && isVisible() && scadaLayoutThread.getState() == Thread.State.TERMINATED){
			// The loading placeholder is unfrozen before removeAll detaches it.
			if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
				((EmptyView)view.getComponent(0)).frozenView(false);
			view.removeAll();
			// An HTTP 401 response shows a placeholder with the cancel icon and a localized
			// message instead of controls.
			if (scadaLayoutThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED){
				view.setLayout(new XCLayout(true));
				((XCLayout)view.getLayout()).addSize(100D);
				ImageIcon il = new ImageIcon(getClass().getResource("/resources/cancel.gif"));
				view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"),il,setupView.getBackgroundEmptyImage())));
			}
			else if (scadaLayoutThread.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
				// An HTTP 404 response shows a placeholder with a different message and no icon.
				// Any other code goes to buildControls.
				view.setLayout(new XCLayout(true));
				((XCLayout)view.getLayout()).addSize(100D);
				view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"),null,setupView.getBackgroundEmptyImage())));
			}
			else
				buildControls();
			// The view is revalidated and laid out, and the top-level window is repainted only
			// when it already has a graphics context.
			revalidate();
			if (view.getComponentCount() > 0)
				doLayout();
			if (getTopLevelAncestor() != null && getTopLevelAncestor().getGraphics() != null)
				getTopLevelAncestor().repaint();
			// Recording the id before the thread reference is dropped gives rechargeIfNeeded a
			// value to compare with later monitor ids.
			layoutId = scadaLayoutThread.getScadaId();
			// Dropping the reference makes the guard above false from now on, and it satisfies the
			// first condition of rechargeIfNeeded.
			scadaLayoutThread = null;
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// The state request starts after every outcome, including 401 and 404, and it uses the
			// same URL as the layout request.
			scadaStateThread.setURL(setupView.getUrl());
			scadaStateThread.setRequest("/services/scadas/scadaState.xml");
			String parmetrs = setupView.getParameters();
			// The id is appended to the setup parameters. If getParameters() returned "abc" and
			// the name were "Plant", the request would use "abc?id=Plant".
			String finalParameters = parmetrs + "?id=" + ((ScadaSetupView)setupView).getName();
			scadaStateThread.setParameters(finalParameters);
			scadaStateThread.start();
			view.setVisible(true);
		}		
	}
	
	/**
	 * Applies one state to the component registered under the same id. Ids that are not
	 * registered, and components of types not listed below, are ignored.
	 */
	private void updateControl(MonitorStateControl monitorState){
		if (updateControls.containsKey(monitorState.getId())){
			JComponent c = updateControls.get(monitorState.getId());
			// For formulas and dates, a non-null text replaces the numeric value or the date.
			// Without a text, the value or date is applied.
			if (c instanceof JFormuleControl){
				if (((JFormuleControl)c).getId().equals(monitorState.getId())){
					if (monitorState.getText() != null)
						((JFormuleControl)c).setText(monitorState.getText());
					else
						((JFormuleControl)c).setValue(monitorState.getValue());
					c.repaint();
				}
			}
			else if (c instanceof JDateControl){
				if (((JDateControl)c).getId().equals(monitorState.getId())){
					if (monitorState.getText() != null)
						((JDateControl)c).setText(monitorState.getText());
					else
						((JDateControl)c).setDate(monitorState.getDate());
					c.repaint();
				}
			}
			else if (c instanceof JFloodFillControl){
				if (((JFloodFillControl)c).getId().equals(monitorState.getId())){
					// For these types, setters that return a boolean trigger a repaint only when
					// they return true.
					if (((JFloodFillControl)c).setBackground(monitorState.getBackground())){
						c.repaint();					
					}
				}
			}
			else if (c instanceof JConditionedControl){
				if (((JConditionedControl)c).getId().equals(monitorState.getId())){
					// The condition id selects the active variant. Text, value, date and image
					// follow only when that selection returns true.
					if (((JConditionedControl)c).setControl(monitorState.getConditionId())){
						((JConditionedControl)c).setTextControl(monitorState.getText());
						((JConditionedControl)c).setValue(monitorState.getValue());
						((JConditionedControl)c).setDate(monitorState.getDate());
						if (monitorState.getImage() != null)
							((JConditionedControl)c).setImage(monitorState.getImage().getIcon());
						c.repaint();
					}
				}
			}
			else if (c instanceof JParkingSensorControl){
				if (((JParkingSensorControl)c).getId().equals(monitorState.getId())){
					// The mode, state, alarm time, occupied time, occupied date, alarm and
					// disabled-space flag are all passed in one call.
					if (((JParkingSensorControl)c).set(monitorState.getModo(), monitorState.getEstado(), monitorState.getTiempoAlarma(), monitorState.getTiempoOcupado(), monitorState.getFechaOcupado(), monitorState.getAlarma(), monitorState.getMinusvalido())){
						c.repaint();
					}
				}
			}
			else if (c instanceof JParkingDisplayControl){
				if (((JParkingDisplayControl)c).getId().equals(monitorState.getId())){
					if (((JParkingDisplayControl)c).setValue(monitorState.getValue(), monitorState.getEstado())){
						c.repaint();
					}
				}
			}
			else if (c instanceof JParkingCLPARKControl){
				if (((JParkingCLPARKControl)c).getId().equals(monitorState.getId())){
					if (((JParkingCLPARKControl)c).setValue(monitorState.getValue(), monitorState.getEstado())){
						c.repaint();
					}
				}
			}
			else if (c instanceof JParkingMultiDisplayControl){
				if (((JParkingMultiDisplayControl)c).getId().equals(monitorState.getId())){
					if (((JParkingMultiDisplayControl)c).set(monitorState.getValue(), monitorState.getMatrix(), monitorState.getMatrixColor(), monitorState.getEstado())){
						c.repaint();
					}
				}
			}
			else if (c instanceof JParkingDXVMSControl){
				if (((JParkingDXVMSControl)c).getId().equals(monitorState.getId())){
					// The image icon is passed as null when the state carries no image.
					if (((JParkingDXVMSControl)c).set(monitorState.getValue(), monitorState.getEstado(), monitorState.getImage() != null ? monitorState.getImage().getIcon() : null, monitorState.getNumberOfDigits(), monitorState.getShowFreeText(), monitorState.getFreeText(), monitorState.getFreeTextColor(), monitorState.getZeroText(), monitorState.getDigitColor(), monitorState.getArrowPosition(), monitorState.getZeroCharacter(), monitorState.getZeroColor(), monitorState.getArrowType())){
						c.repaint();
					}
				}
			}
			else if (c instanceof JMonoxideSensorControl){
				if (((JMonoxideSensorControl)c).getId().equals(monitorState.getId())){
					if (((JMonoxideSensorControl)c).set(monitorState.getEstado(), monitorState.getMonoxide(), monitorState.getTemperature())){}
					// Monoxide and fire sensors repaint after every matching update, whatever set
					// returns.
					c.repaint();
				}
			}
			else if (c instanceof JFireSensorControl){
				if (((JFireSensorControl)c).getId().equals(monitorState.getId())){
					if (((JFireSensorControl)c).set(monitorState.getEstado(), monitorState.getFire(), monitorState.getTemperature())){}
					c.repaint();
				}
			}
			else if (c instanceof JDynamicImageControl){
				// Dynamic images match on getControlId. Only a state that carries an image changes
				// them, and no repaint is requested here.
				if (((JDynamicImageControl)c).getControlId().equals(monitorState.getId())){
					if (monitorState.getImage() != null){
						((JDynamicImageControl)c).setValue(monitorState.getImage().getIcon());
					}
				}
			}
			else if (c instanceof JBarControl){
				if (((JBarControl)c).getId().equals(monitorState.getId())){
					((JBarControl)c).addVariables(monitorState.getVariables());
					c.repaint();
				}
			}
			else if (c instanceof JScadaGraphControl){
				// The graph takes the new variables, then refreshes its font and layout before
				// repainting.
				if (((JScadaGraphControl)c).getId().equals(monitorState.getId())){
					((JScadaGraphControl)c).addVariables(monitorState.getVariables());
					((JScadaGraphControl)c).updateFont();
					((JScadaGraphControl)c).doLayout();
					((JScadaGraphControl)c).repaint();
				}
			}
		}
	}
		
	/**
	 * Pulls the state thread's current monitor states and applies them one by one through
	 * updateControl.
	 */
	private synchronized void processScadaStateThread(){
		// A state thread that has not been started yet, which includes a fresh one created by
		// rechargeIfNeeded, is skipped.
		if (scadaStateThread != null && enabled && scadaStateThread.getState() != Thread.State.NEW){
			Vector<MonitorStateControl> v = scadaStateThread.getMonitorStateControls();
			Iterator<MonitorStateControl> it = v.iterator();
			while(it.hasNext())
				updateControl((MonitorStateControl)it.next());
		}
	}
	
	/**
	 * Starts the layout request once a URL is configured. It sets the wait cursor, which
	 * processVarsLayoutThread resets.
	 */
	private void launchVarsLayoutThread(){
		// A Java thread can be started only once. Requiring state NEW prevents a second start, and
		// an empty URL keeps the loop waiting.
		if (setupView != null && scadaLayoutThread != null && setupView.getUrl() != null && setupView.getUrl().length() != 0 && enabled && scadaLayoutThread.getState() == Thread.State.NEW){
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			scadaLayoutThread.setURL(setupView.getUrl());
			scadaLayoutThread.setRequest("/services/scadas/scadaLayout.xml");
			String parmetrs = setupView.getParameters();
			String finalParameters = parmetrs + "?id=" + ((ScadaSetupView)setupView).getName();
			scadaLayoutThread.setParameters(finalParameters);
			scadaLayoutThread.start();
		}
	}
	
	/**
	 * Rebuilds the page when the server reports a different monitor id than the layout on screen.
	 */
	private synchronized void rechargeIfNeeded(){
		if (scadaStateThread != null){
			// The check runs only after a layout has been applied (layout thread null, layoutId
			// set) and once the state thread has reported a monitor id.
			if (scadaLayoutThread == null && layoutId != null && scadaStateThread.getMonitorId() != null && enabled && !layoutId.equals(scadaStateThread.getMonitorId())){
				Object component = null; 
				Dimension d = getSize();
				// The current view is painted into a grey image, which is stored as the background
				// for the placeholder.
				BufferedImage b = new BufferedImage(d.width, d.height,BufferedImage.TYPE_BYTE_GRAY);
				paintAll(b.createGraphics());
				setupView.setBackgroundEmptyImage(b);
				// The old state thread is stopped before its reference is lost. The two new
				// threads remain unstarted, so the next loop cycle launches the new layout
				// request.
				scadaStateThread.interrupt();
				scadaStateThread = null;
				scadaLayoutThread = new ScadaLayoutThread("ScadaLayoutThread");
				scadaStateThread = new ScadaStateThread("ScadaStateThread");
			}
		}
	}
	
	/**
	 * Sleeps one application interval, then keeps sleeping in the same steps while the view is
	 * disabled. An interrupt during any sleep propagates to run().
	 */
	private void waitAndSleep(Thread thread) throws InterruptedException{
		Thread.sleep(Circontrol.getSleepTimeApp());
		while(!enabled){
			Thread.sleep(Circontrol.getSleepTimeApp());
		}
	}
	
	/**
	 * Polling loop that ends only on InterruptedException.
	 */
	@Override
	public void run() {
		try{
			while(true){
				// Order matters. A finished layout is processed right after launching, and
				// rechargeIfNeeded runs before processScadaStateThread, so a freshly swapped-in,
				// unstarted state thread is skipped until the new layout is built.
				launchVarsLayoutThread();
				processVarsLayoutThread();
				rechargeIfNeeded();
				processScadaStateThread();
				waitAndSleep(Thread.currentThread());
			}	
		}
		catch(InterruptedException  e){
			// The interrupt comes from frozenView, and the loop just logs it and returns.
			System.out.println("ScadaView : " + e.getMessage());
			return;
		}
	}

	/**
	 * Sets layoutId to an empty string. If the state thread then reports any other non-null
	 * monitor id, rechargeIfNeeded rebuilds the page on its next cycle.
	 */
	@Override
	public synchronized boolean reloadStrings() {
		layoutId = "";
		return true;
	}

	@Override
	public boolean hasProperties() {
		return false;
	}

	@Override
	public boolean launchProperties() {
		return false;
	}

	/**
	 * Acts only when the enabled flag changes. It pauses or resumes a started state thread,
	 * scrolls back to the origin and enables or disables every registered component.
	 */
	@Override
	public synchronized void enableView(boolean enabled) {
		// Calling with the current value does nothing, so repeated calls do not rescroll or
		// repaint.
		if (this.enabled != enabled){
			this.enabled = enabled;
			if (!this.enabled){
				if (scadaStateThread != null && scadaStateThread.getState() != Thread.State.NEW)
					scadaStateThread.pauseThread(true);
			}
			else{
				if (scadaStateThread != null && scadaStateThread.getState() != Thread.State.NEW)
					scadaStateThread.pauseThread(false);
			}
			// Both scroll bars are reset to 0 whenever the enabled state changes.
			JScrollBar vsb = getVerticalScrollBar(); 
			if (vsb != null)
				vsb.setValue(0); 
			JScrollBar hsb = getHorizontalScrollBar(); 
			if (hsb != null)
				hsb.setValue(0); 
			view.revalidate();
			//A los que interese cambiarles el estado
			Iterator<JComponent> it = updateControls.values().iterator();
			// Every registered component is enabled or disabled, so disabled controls also render
			// in their disabled state.
			while(it.hasNext()){
				JComponent jCons = (JComponent)it.next();
				jCons.setEnabled(this.enabled);
				jCons.repaint();
			}
			view.repaint();
		}
	}
	
	/**
	 * Stops all work of the view. It pauses and interrupts the state, layout and force threads,
	 * disposes a hidden dialog, unfreezes the placeholder and interrupts the polling thread.
	 */
	@Override
	public synchronized void frozenView(boolean shutdown) {
		if (scadaStateThread != null){
			// The state thread is paused first, and the interrupt is sent only once it has reached
			// TIMED_WAITING. The wait polls every 50 ms.
			scadaStateThread.pauseThread(true);
			if (scadaStateThread.getState() != Thread.State.NEW){
				//Wait until the state thread is sleeping before interrupting it
				while(scadaStateThread.getState() != Thread.State.TIMED_WAITING){
					try{
						Thread.sleep(50);
					}
					catch(InterruptedException e){}
				}
				// The interrupt is retried until it completes without an exception.
				while(true){
					try{
						scadaStateThread.interrupt();
						break;
					}
					catch(Exception e){
					}
				}
			}
			// After this the state thread is null, so the synchronized state methods skip it.
			scadaStateThread = null;
		}
		// The layout and force threads are paused and interrupted without waiting.
		if (scadaLayoutThread != null){
			scadaLayoutThread.pauseThread(true);
			scadaLayoutThread.interrupt();
		}		
		if (forceValuesThread != null){
			forceValuesThread.pauseThread(true);
			forceValuesThread.interrupt();
		}
		// Only a dialog that is not currently visible is disposed here.
		if (forceVariablesSetupDialog != null && !forceVariablesSetupDialog.isVisible()){
			forceVariablesSetupDialog.frozen();
			forceVariablesSetupDialog.setVisible(false);
			forceVariablesSetupDialog.dispose();
			forceVariablesSetupDialog = null;
		}
		// The placeholder, if still shown, is unfrozen.
		if (view != null && view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView)
			((EmptyView)view.getComponent(0)).frozenView(false);
		// Interrupting the polling thread makes its next sleep throw, and run() returns.
		if (scadaThread != null && scadaThread.getState() != Thread.State.TERMINATED)
			scadaThread.interrupt();
	}

	@Override
	public boolean hasPrint() {
		return false;
	}

	@Override
	public boolean launchPrint() {
		return false;
	}
	
	/**
	 * Confirms the request, then sends the control's body as a PUT to the force-variables service.
	 * Returns false when the user declines or when another force request is still running.
	 */
	private boolean forceValues(ForceValuesControl control){
		// A confirmation dialog is shown only when the control defines a request message. Any
		// answer other than YES cancels.
		if (control != null && control.getRequestMsg() != null){
			if (JOptionPane.showConfirmDialog(this,control.getRequestMsg(),Language.get("IDS_10065"),JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return false;
		}
		// A force thread that has started but not finished blocks a new request, and an error
		// dialog is shown.
		if (forceValuesThread != null && forceValuesThread.getState() != Thread.State.TERMINATED && forceValuesThread.getState() != Thread.State.NEW){
			JOptionPane.showMessageDialog(this, Language.get("IDS_10067"), Language.get("IDS_10066"),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		String str = control.getBody();
		// An empty body sends nothing, yet the method still returns true, so callers go on to open
		// the dialog.
		if (!str.isEmpty()){
			forceValuesThread = null;
			forceValuesThread = new ForceValuesThread("ForceValuesThread");
			forceValuesThread.setURL(setupView.getUrl());
			forceValuesThread.setMethod("PUT");
			forceValuesThread.setRequest("/services/scadas/forceVariables.xml");
			// The id parameter here omits the setup parameters that the layout and state requests
			// prepend.
			String parmetrs =  "?id=" + ((ScadaSetupView)setupView).getName();			
			forceValuesThread.setParameters(parmetrs);
			forceValuesThread.setBody(str);
			forceValuesThread.start();
			String dateStr = Circontrol.formatActualDate(true,true,DateFormat.SHORT,DateFormat.MEDIUM,-1) + " : " + Language.get("IDS_10170"); 
			// After the request starts, a timestamped localized message is dispatched as a
			// ToolButtonEvent with id 2012.
			dispatchEvent(new ToolButtonEvent(dateStr,2012));
		}
		// True means the caller may continue to the force-variables dialog.
		return true;
	}
	
	/**
	 * Forces a parking sensor's mode with a single-variable PUT, subject to the same
	 * one-request-at-a-time rule as forceValues.
	 */
	private void forceParkingSensorMode(String name,String mode){
		if (forceValuesThread != null && forceValuesThread.getState() != Thread.State.TERMINATED && forceValuesThread.getState() != Thread.State.NEW){
			JOptionPane.showMessageDialog(this, Language.get("IDS_10067"), Language.get("IDS_10066"),JOptionPane.ERROR_MESSAGE);
			return;
		}
		forceValuesThread = null;
		forceValuesThread = new ForceValuesThread("ForceValuesThread");
		forceValuesThread.setURL(setupView.getUrl());
		forceValuesThread.setMethod("PUT");
		forceValuesThread.setRequest("/services/scadas/forceVariables.xml");
		String parmetrs =  "?id=" + ((ScadaSetupView)setupView).getName();			
		forceValuesThread.setParameters(parmetrs);
		// The body holds one forceVar. For name "P1" and mode "2", forceName is "P1.MODE" and
		// forceValue is "2".
		String a = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
		a+="<forceVariables>";
		a+="<forceVar>";
		a+="<forceName>";
		a+=name+".MODE";
		a+="</forceName>";
		a+="<forceValue>";
		a+=mode;
		a+="</forceValue>";
		a+="</forceVar>";
		a+="</forceVariables>";
		forceValuesThread.setBody(a);
		forceValuesThread.start();
		String dateStr = Circontrol.formatActualDate(true,true,DateFormat.SHORT,DateFormat.MEDIUM,-1) + " : " + Language.get("IDS_10171"); 
		dispatchEvent(new ToolButtonEvent(dateStr,2012));
	}

	/**
	 * Routes button clicks by action command. When the view is disabled, every click only shows a
	 * localized message.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (!enabled){
			JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
			return;
		}
		// The ForceValuesControl is taken from the clicked button. The dialog opens only if
		// forceValues returned true.
		if (e.getActionCommand().equals("FORCEVALUES")){
			ForceValuesControl control = (ForceValuesControl)((JForceValuesControl)e.getSource()).getControl();
			if (!forceValues(control))
				return;
			launchForceVariablesDialog(control);
		}
		else if (e.getActionCommand().equals("ACTIONCONDITIONAL")){
			// For conditioned components, only an active variant that is a ForceValuesControl does
			// anything, with the same two steps as FORCEVALUES.
			Control control = ((JConditionedControl)e.getSource()).getActiveControl();
			if (control != null && control instanceof ForceValuesControl){
				if (!forceValues((ForceValuesControl)control))
					return;
				launchForceVariablesDialog((ForceValuesControl)control);
			}			
		}
		else if (e.getActionCommand().equals("SHOWGRAPH")){
			// The previous selection is cleared, so getSelectedVariables returns only this
			// button's variables. Duplicate ids collapse into one key.
			aloneVariables.clear();
			Vector<VariableControl> vcs = ((ShowGraphControl)((JShowGraphControl)e.getSource()).getControl()).getVariables();
			Iterator<VariableControl> it = vcs.iterator();
			while(it.hasNext()){
				VariableControl v = it.next();
				aloneVariables.put(v.getId(),"T");
			}
			//Lanzamos el show
			dispatchEvent(new ToolButtonEvent(e.getSource(),2002));
		}
		else if (e.getActionCommand().equals("SHOWTABLE")){
			aloneVariables.clear();
			Vector<VariableControl> vcs =((ShowTableControl)((JShowTableControl)e.getSource()).getControl()).getVariables();
			Iterator<VariableControl> it = vcs.iterator();
			while(it.hasNext()){
				VariableControl v = it.next();
				aloneVariables.put(v.getId(),"T");
			}
			//Lanzamos el show
			dispatchEvent(new ToolButtonEvent(e.getSource(),2003));
		}
		else if (e.getActionCommand().equals("SHOWHISTORICEVENTS")){
			aloneVariables.clear();
			Vector<VariableControl> vcs = ((ShowAltaTecControl)((JShowAltaTecControl)e.getSource()).getControl()).getVariables();
			Iterator<VariableControl> it = vcs.iterator();
			while(it.hasNext()){
				VariableControl v = it.next();
				aloneVariables.put(v.getId(),"T");
			}
			//Lanzamos el show
			dispatchEvent(new ToolButtonEvent(e.getSource(),2004));
		}
		else if (e.getActionCommand().equals("SHOWSCADA")){
			// These commands forward the clicked component in a ToolButtonEvent with an id fixed
			// per command.
			dispatchEvent(new ToolButtonEvent(e.getSource(),2008));
		}
		else if (e.getActionCommand().equals("SHOWREPORT")){
			dispatchEvent(new ToolButtonEvent(e.getSource(),2009));
		}
		else if (e.getActionCommand().equals("SHOWDEVICE")){
			dispatchEvent(new ToolButtonEvent(e.getSource(),2007));
		}
		else if (e.getActionCommand().equals("SHOWACTIVEDEVENTS")){
			dispatchEvent(new ToolButtonEvent(e.getSource(),2010));
		}
		else if (e.getActionCommand().equals("LAUNCHAPP")){
			// The command line is the application name followed by each parameter, separated by
			// single spaces.
			LaunchAppControl control = (LaunchAppControl)((JLaunchAppControl)e.getSource()).getControl();
			String strStart = control.getAppName();
			for(int i=0;i<control.getNumberOfAppParams();i++){
				strStart+=" " + control.getAppParam(i);
			}
			try {				    
				// Runtime.exec(String) splits the line on whitespace, so a parameter that contains
				// a space becomes several arguments. Success is reported as a 2012 event that
				// includes the command.
				Runtime.getRuntime().exec(strStart);
				String dateStr2 = Circontrol.formatActualDate(true,true,DateFormat.SHORT,DateFormat.MEDIUM,-1) + " : " + Language.get("IDS_10172") + " (" + strStart + ")";
				dispatchEvent(new ToolButtonEvent(dateStr2,2012));
			} catch (SecurityException e2) {
				// Security, IO and other failures each show a different localized message, and
				// nothing is dispatched for them.
				JOptionPane.showMessageDialog(this, Language.get("IDS_10111"));
			}
			catch (IOException e1) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_10113"));
			}catch (Exception e3) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_10112"));
			} 
		}
		else if (e.getActionCommand().equals("PARKINGSENSOR")){
			// A parking sensor click dispatches the same event id as SHOWDEVICE.
			dispatchEvent(new ToolButtonEvent(e.getSource(),2007));
		}
	}

	/**
	 * Returns the live aloneVariables table when it has entries, or a new empty table otherwise.
	 */
	@Override
	public Hashtable<String, String> getSelectedVariables() {
		if (aloneVariables.size() > 0)
			return aloneVariables;
		return new Hashtable<String, String>();
	}

	@Override
	public Vector<DeviceInfo> getSelectedDevices() {
		return null;
	}
	
	/**
	 * Returns a one-element vector with scadaName once a layout has given a non-empty name, or
	 * null before that.
	 */
	public Vector<String> getSelectedScadas(){
		Vector<String> scadas = new Vector<String>();
		if (scadaName != null && scadaName.length() != 0){
			scadas.add(scadaName);
			return scadas;
		}
		return null;
	}

	/**
	 * Falls back to the setup name until a layout has supplied scadaName.
	 */
	@Override
	public String getTitle() {
		return scadaName != null ? scadaName : ((ScadaSetupView)setupView).getName();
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
	 * Opens a fresh force-variables dialog for the USER-type variables of the control. It does
	 * nothing while a previous dialog is still visible.
	 */
	private void launchForceVariablesDialog(ForceValuesControl control){
		// A hidden dialog from an earlier click is frozen and disposed before the new one is
		// built.
		if (forceVariablesSetupDialog == null || !forceVariablesSetupDialog.isVisible()){
			if (forceVariablesSetupDialog != null) {
				forceVariablesSetupDialog.frozen();
				forceVariablesSetupDialog.setVisible(false);
				forceVariablesSetupDialog.dispose();
				forceVariablesSetupDialog = null;
			}
			forceVariablesSetupDialog = new ForceVariablesSetupDialog(Circontrol.getParentFrame(this),"forceVariablesSetup");
			forceVariablesSetupDialog.setTitle(Language.get("IDS_10179"));
			Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
			requestFocus();
			forceVariablesSetupDialog.pack();
			forceVariablesSetupDialog.setResizable(true);
			forceVariablesSetupDialog.setSize(control.getFrameWidth(), control.getFrameHeight());
			// The dialog is sized from the control and centred on the screen. A 600 x 400 dialog
			// on a 1920 x 1080 screen is placed at (660, 340).
			forceVariablesSetupDialog.setLocation((scrDim.width-forceVariablesSetupDialog.getWidth())/2,(scrDim.height-forceVariablesSetupDialog.getHeight())/2);
			// Each USER variable appends its own "?var=". For scadaName "S" and USER variables A
			// and C, the parameters are "?id=S?var=A?var=C".
			String parmetrs =  "?id=" + scadaName;
			String[] vars = null;
			int nv = 0;
			Iterator<VariableControl> it = control.getVariables().iterator();
			while(it.hasNext()){
				VariableControl vc = it.next();
				if ("USER".equals(vc.getType())){
					parmetrs+="?var=" + vc.getId();
					nv++;
				}
			}
			// With no USER variables the dialog is created but never set up or shown.
			if (nv > 0){
				forceVariablesSetupDialog.setup(setupView.getUrl(), "/services/scadas/forceVariablesSetup.xml",parmetrs);
				forceVariablesSetupDialog.setForceRequest("/services/scadas/forceVariables.xml");
				forceVariablesSetupDialog.setVisible(true);
				// After setVisible returns, a 2012 event is dispatched only if the dialog reports
				// that it sent a force request.
				if (forceVariablesSetupDialog.forcedSended()){
					String dateStr = Circontrol.formatActualDate(true,true,DateFormat.SHORT,DateFormat.MEDIUM,-1) + " : " + Language.get("IDS_10170"); 
					dispatchEvent(new ToolButtonEvent(dateStr,2012));
				}
			}
		}
	}
	
	/**
	 * Only popup id 2000 from a parking sensor is handled. The sensor's name and last selected
	 * mode are forced when both are non-null.
	 */
	@Override
	public void jPopupMenuEvent(JPopupMenuEvent e) {
		switch(e.getID()){
			case 2000: {
				if (e.getSource() instanceof JParkingSensorControl){
					String sensorName = ((JParkingSensorControl)e.getSource()).getSensorName();
					String itemSelected = ((JParkingSensorControl)e.getSource()).getLastModeSelected();
					if (sensorName != null && itemSelected != null)
						forceParkingSensorMode(sensorName, itemSelected);
				}
				break;
			}
			default:
				break;
		}
	}
}
