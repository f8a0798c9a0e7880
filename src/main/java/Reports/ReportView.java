/*
 * Shows a report inside a scroll pane. A background polling thread repeatedly starts a pending
 * layout request and, once that request has finished, turns the returned controls into positioned
 * Swing components on a white page panel. The run loop calls launchReportLayoutThread, which
 * starts the layout thread only while it is still new, and then processReportLayoutThread, which
 * consumes a terminated thread and clears the field, so nothing more is fetched until a toolbar
 * action or reloadStrings assigns a fresh thread. The zoom factor kept in the setup view drives
 * page sizing, and a negative factor means fit-to-window, recomputed on resize. updateControls
 * maps control ids to built components so monitor-state values can be pushed into them, and
 * printing and CSV/TXT export reuse the built page panel.
 */
package Reports;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Exported;
import Base.JDefinedToolBar;
import Base.Language;
import Base.Page;
import Base.ToolBar;
import Base.XCLayout;

import Controls.BarControl;
import Controls.ConditionedControl;
import Controls.Control;
import Controls.DateControl;
import Controls.FormuleControl;
import Controls.LabelControl;
import Controls.MonitorStateControl;
import Controls.ReportGraphControl;
import Controls.ReportTableControl;
import Controls.StaticImageControl;

import Dialogs.GoToDlg;
import Dialogs.TableExportDialog;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;

import LanteVel.JBarControl;
import LanteVel.JC;
import LanteVel.JConditionedControl;
import LanteVel.JDateControl;
import LanteVel.JFormuleControl;
import LanteVel.JReportGraphControl;
import LanteVel.JReportTableControl;

import Requests.ReportLayoutThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Vista encargada de construir y visualizar los informes.
 */
public class ReportView extends AbstractView implements Runnable, JDefinedToolButtonListener, ComponentListener, Printable {
	/**
	 * Identificador privado.
	 */
	protected String layoutId = null;
	/**
	 * Nombre del informe.
	 */
	protected String reportName = null;
	/**
	 * Información de los controles.
	 */
	protected Vector<Vector<Control>> userData = null;
	/**
	 * Información de los controles de tipo monitor state.
	 */
	protected Vector<MonitorStateControl> controls = null;
	/**
	 * Puntos por pulgada de la página.
	 */
	protected double cxDpi = Double.NaN, cyDpi = Double.NaN;
	/**
	 * Ancho y alto de la página del informe.
	 */
	protected double pageWidth = Double.NaN, pageHeight = Double.NaN;
	/**
	 * Puntos por pulgada del componente que define el tamaño de la fuente.
	 */
	protected double dpiFont = Double.NaN;
	/**
	 * Flag para saber si el informe está construído
	 */
	protected boolean built = false;
	/**
	 * Vista principal.
	 */
	protected JPanel view = new JPanel();
	/**
	 * Hilo encargado de actualizar la vista.
	 */
	protected Thread reportThread = null;
	/**
	 * Hilo encargado de obtener el layout del informe.
	 */
	protected ReportLayoutThread reportLayoutThread = null;
	/**
	 * Estructura con todos los componentes a actualizar.
	 */
	protected Hashtable<String, JComponent> updateControls = new Hashtable<String, JComponent>();
	/**
	 * Variable alone.
	 */
	protected Hashtable<String, String> aloneVariables = new Hashtable<String, String>();
	/**
	 * Barra de herramientas.
	 */
	protected JDefinedToolBar reportToolbar = null;
	/**
	 * Información de la barra de herramientas.
	 */
	protected ToolBar rToolbar = null;
	/**
	 * Informe.
	 */
	protected JPanel report = null;
	/**
	 * Diálogo para exportar controles.
	 */
	private TableExportDialog tableExportDialog;
	/**
	 * Flag para crear o no un nuevo hilo que obtenga el layout del informe.
	 */
	protected boolean construct = true;
	/**
	 * Páginas
	 */
	protected ReportCollectorDialog rCD;
	
	/**
	 * Shows a loading placeholder that fills the whole view and starts the polling thread.
	 * setupView must already be assigned, because the placeholder reads its background image. The
	 * layout thread is only created here, so the first pass of run is what starts it.
	 */
	private void initializeFields() {
		view.setOpaque(false);
		view.addComponentListener(this);
		setBorder(null);
		setViewportView(view);
		view.setLayout(new XCLayout(true));
		((XCLayout)view.getLayout()).addSize(100.0);
		// An empty raw list is handed to the placeholder as its controls.
		Vector controls=new Vector();
		view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(), controls, setupView.getBackgroundEmptyImage())));
		reportLayoutThread = new ReportLayoutThread("ReportLayoutThread");
		// The polling thread runs run() on this view until it is interrupted, for example by
		// frozenView.
		reportThread = new Thread(this, "ReportThread");
		reportThread.start();
	}
	
	/**
	 * Constructor por defecto.
	 */
	public ReportView() {
	}
	
	/**
	 * Becomes true only after processReportLayoutThread has consumed a finished layout thread, and
	 * launchExport polls it on auxiliary views before reading their page panel.
	 */
	public boolean getBuilt(){
		return built;
	}
	
	/**
	 * Constructor con la información del informe.
	 * @param setupView Información del informe.
	 */
	public ReportView(ReportSetupView setupView) {
		// With the info tags removed, buildControls counts zero of them on the first pass and
		// therefore rebuilds both the toolbar and the layout.
		setupView.clearTag("info");
		this.setupView = setupView;
		initializeFields();
	}
	
	/**
	 * When construct is false, launchReportLayoutThread and processReportLayoutThread both skip
	 * their work, so the view keeps showing the loading placeholder.
	 */
	public ReportView(ReportSetupView setupView, boolean construct) {
		this.construct=construct;
		setupView.clearTag("info");
		this.setupView = setupView;
		initializeFields();
		
	}
	/**
	 * Elige si se va a crear reportLayoutThread o no.
	 * @param construct
	 */
	public void setConstruct(boolean construct){
		// The new value is read on the next pass of the polling loop.
		this.construct=construct;
	}
	/**
	 * Indica si se va a crear reportLayoutThread.
	 * @return si se está creando reportLayoutThread o no.
	 */
	public boolean getConstruct(){
		return construct;
	}
	/**
	 * Construye la imagen sobre la que se pintan los controles.
	 * @param missingImage flag para saber si hay alguna imagen perdida.
	 * @return JScrollPane para poder hacerle scroll.
	 */
	protected JScrollPane buildContainer(boolean[] missingImage) {
		// Converts the page size from millimetres to pixels as dpi × mm / 25.4 × |factor|. For
		// example, a 210 mm page at 96 dpi and factor 1 gives 96 × 210 / 25.4 ≈ 793.7, rounded to
		// 794 px. The absolute value is used because a negative factor only marks fit mode while
		// its magnitude is still the scale.
		double cx = cxDpi * pageWidth * Math.abs(((ReportSetupView)setupView).getFactor()) / 25.4, cy = cyDpi * pageHeight * Math.abs(((ReportSetupView)setupView).getFactor()) / 25.4;
		int width=(int)Math.round(cx), height=(int)Math.round(cy);
		Object image=null;
		
		// Escribe imagen
		JScrollPane container = new JScrollPane();
		container.setOpaque(false);
		JPanel leftContainer = new JPanel();
		leftContainer.setOpaque(false);
		// leftContainer stacks a spacer, the row holding the page, and another spacer, and each of
		// these gets a size in the XCLayout. rightContainer does the same in the other direction,
		// so the page panel ends up between spacers on both axes.
		leftContainer.setLayout(new XCLayout(true));
		leftContainer.setPreferredSize(new Dimension(width, height));
		((XCLayout)leftContainer.getLayout()).addSize(50);
		JPanel spaceContainer = new JPanel();
		spaceContainer.setOpaque(false);
		leftContainer.add(spaceContainer);
		((XCLayout)leftContainer.getLayout()).addSize(-(cx * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution());
		JPanel rightContainer = new JPanel();
		rightContainer.setOpaque(false);
		rightContainer.setLayout(new XCLayout(false));
		leftContainer.add(rightContainer);
		((XCLayout)leftContainer.getLayout()).addSize(50);
		spaceContainer = new JPanel();
		spaceContainer.setOpaque(false);
		leftContainer.add(spaceContainer);
		((XCLayout)rightContainer.getLayout()).addSize(50);
		spaceContainer = new JPanel();
		spaceContainer.setOpaque(false);
		rightContainer.add(spaceContainer);
		((XCLayout)rightContainer.getLayout()).addSize(-(cy * 25.4) / Toolkit.getDefaultToolkit().getScreenResolution());
		
		report = new JPanel();
		// With a null layout, the JC helpers have to set each component's bounds themselves, and
		// those bounds are read back as row and column positions during export.
		report.setLayout(null);
		report.setBackground(Color.WHITE);
		rightContainer.add(report);
		((XCLayout)rightContainer.getLayout()).addSize(50);
		spaceContainer = new JPanel();
		spaceContainer.setOpaque(false);
		rightContainer.add(spaceContainer);
		// Only the first page's controls are used, so callers must make sure userData is
		// non-empty. In Swing, components added first get lower indices and are painted over later
		// ones, so walking the list backwards draws later entries above earlier ones.
		for (int i = userData.firstElement().size() - 1; i >= 0; i--) {
			Control control = userData.firstElement().get(i);
			if (control instanceof LabelControl) {
				JC.addLabelToComponent(report, (LabelControl)control, updateControls, cxDpi, cyDpi, dpiFont, Math.abs(((ReportSetupView)setupView).getFactor()), (Graphics2D)getGraphics());
			} else if (control instanceof StaticImageControl) {
				if (JC.addStaticImageToComponent(report, (StaticImageControl)control, updateControls, cxDpi, cyDpi, Math.abs(((ReportSetupView)setupView).getFactor())) == null) {
					// The single-element array serves as an out-parameter: a null result from the
					// JC helper means the image could not be loaded, and the caller shows one
					// error dialog after the whole page is built.
					missingImage[0] = true;
				}
			} else if (control instanceof FormuleControl) {
				JC.addFormuleToComponent(report, (FormuleControl)control, updateControls, cxDpi, cyDpi, dpiFont, Math.abs(((ReportSetupView)setupView).getFactor()), (Graphics2D)getGraphics());
			} else if (control instanceof DateControl) {
				JC.addDateToComponent(report, (DateControl)control, updateControls, cxDpi, cyDpi, dpiFont, Math.abs(((ReportSetupView)setupView).getFactor()), (Graphics2D)getGraphics());
			} else if (control instanceof ConditionedControl) {
				JC.addConditionedToComponent(null, report, (ConditionedControl)control, updateControls, cxDpi, cyDpi, dpiFont, Math.abs(((ReportSetupView)setupView).getFactor()), (Graphics2D)getGraphics());
			} else if (control instanceof ReportGraphControl) {
				JC.addReportGraphToComponent(report, (ReportGraphControl)control, updateControls, cxDpi, cyDpi, dpiFont, Math.abs(((ReportSetupView)setupView).getFactor()), (Graphics2D)getGraphics());
			} else if (control instanceof ReportTableControl) {
				JC.addReportTableToComponent(report, (ReportTableControl)control, updateControls, cxDpi, cyDpi, dpiFont, Math.abs(((ReportSetupView)setupView).getFactor()), (Graphics2D)getGraphics());
			} else if (control instanceof BarControl) {
				// Controls of any other type are silently skipped and get no component.
				JC.addBarToComponent(report, (BarControl)control, updateControls, cxDpi, cyDpi, dpiFont, Math.abs(((ReportSetupView)setupView).getFactor()), (Graphics2D)getGraphics());
			}
		}
		container.setViewportView(leftContainer);
		// With a zero preferred size, the enclosing layout sizes this pane from the space it has
		// available rather than from the page, and the inner viewport scrolls the page.
		container.setPreferredSize(new Dimension(0, 0));
		return container;
	}
	/**
	 * Crea la barra de herramientas.
	 */
	protected void createToolbar() {
		// Only toolbar data with at least one button replaces the current toolbar. Otherwise any
		// previously added toolbar stays as it is.
		if (rToolbar != null && rToolbar.getNumberOfButtons() > 0) {
			if (reportToolbar != null) {
				view.remove(reportToolbar);
			}
			reportToolbar = new JDefinedToolBar();
			reportToolbar.addDefinedToolButtonListener(this);
			for (ToolBar.Button i : rToolbar.getButtons()) {
				reportToolbar.addButton(i.getImage(), i.getText(), i.getEnabled(), i.getType());
				for (ToolBar.Button.Option j : i.getOptions()) {
					// Type 2 buttons are zoom menus. An option whose text contains the IDS_10127
					// string starts with an integer percentage, and it is checked when that
					// percentage divided by 100 equals the current factor; "150" gives 1.5.
					// Options without that string are checked in fit mode, where the factor is
					// negative. Integer.parseInt throws if the prefix is not an integer.
					if (i.getType() != 2) {
						reportToolbar.addOption(j.getText(), j.getEnabled(), j.getChecked(), j.getType());
					} else {
						int dummy = j.getText().indexOf(Language.get("IDS_10127"));
						if (dummy != -1) {
							String s = j.getText().substring(0, dummy);
							boolean b=((ReportSetupView)setupView).getFactor() == Integer.parseInt(s) / 100.0; 
							reportToolbar.addOption(j.getText(), j.getEnabled(), b, j.getType());
						} else {
							reportToolbar.addOption(j.getText(), j.getEnabled(), ((ReportSetupView)setupView).getFactor() < 0.0, j.getType());
						}
					}
				}
				// The popup is created only after all of the button's options have been added.
				reportToolbar.addPopup(i.getText());
			} 
			view.add(reportToolbar, BorderLayout.SOUTH);
		}
	}
	/**
	 * Crea los componentes del informe.
	 */
	@SuppressWarnings("deprecation")
	protected void buildControls() {
		// Busca cambios en setupView
		boolean b1 = ((ReportSetupView)setupView).getNumberOfTags("info") == 0;
		// b1 requests a toolbar rebuild and b2 a layout rebuild, and both start true when there
		// are no info tags. Otherwise TOOLBAR sets b1, LAYOUT sets b2, ALL sets both, and any
		// other value is ignored.
		boolean b2 = ((ReportSetupView)setupView).getNumberOfTags("info") == 0;
		for (int i = 0; i < ((ReportSetupView)setupView).getNumberOfTags("info"); i++) {
			String s = ((ReportSetupView)setupView).getValue("info", i);
			if (s.equals("TOOLBAR")) {
				b1 = true;
			} else if (s.equals("LAYOUT")) {
				b2 = true;
			} else if (s.equals("ALL")) {
				b1 = true;
				b2 = true;
			}
		}
		
		// Captura nuevos datos
		if (b2 && reportLayoutThread != null) {
			// New controls are fetched from the layout thread only when a layout rebuild is
			// requested. Otherwise the cached userData stays in place.
			userData = reportLayoutThread.getControls();
		}
		
		// Si no hay información ...
		if (userData == null || userData.size() < 1 || !isVisible()) {
			// The method leaves before touching the view when there is no data or the view is
			// hidden.
			return;
		}
		
		// Si hay que pintar el informe, reinicia la vista
		if (b2) {
			// Old components are dropped from updateControls so that updateControl cannot target
			// removed ones. The switch to BorderLayout lets the toolbar sit at SOUTH and the page
			// at CENTER.
			updateControls.clear();
			view.removeAll();
			view.setLayout(new BorderLayout());
		}
		if (b1 && reportLayoutThread != null) {
			rToolbar = reportLayoutThread.getToolbar();
		}
		// Construye barra de herramientas
		createToolbar();
		// Si no hay que pintar el informe
		if (!b2) {
			// When only the toolbar changed, the page components are kept and not rebuilt.
			return;
		}
		
		// Obtiene los parámetros del informe
		if (reportLayoutThread != null) {
			// A NaN DPI from the layout falls back to the screen resolution. Only the first page's
			// width and height are used.
			cxDpi = Double.isNaN(reportLayoutThread.getCxDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : reportLayoutThread.getCxDpi();
			cyDpi = Double.isNaN(reportLayoutThread.getCyDpi()) ? Toolkit.getDefaultToolkit().getScreenResolution() : reportLayoutThread.getCyDpi();
			reportName = reportLayoutThread.getReportName();
			pageWidth = ((Page)reportLayoutThread.getPages().firstElement()).getWidth();
			pageHeight = ((Page)reportLayoutThread.getPages().firstElement()).getHeight();
			dpiFont = reportLayoutThread.getDpiFont();
		}
		// Actualiza el factor
		updateFactor();
		// Obtiene controles
		boolean[] missingImage = new boolean[]{false};
		// updateFactor must run before this call, because buildContainer sizes the page from the
		// current factor.
		JScrollPane container = buildContainer(missingImage);
		view.add(container, BorderLayout.CENTER);
		// Muestra mensaje si falta la imagen
		if (missingImage[0]) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_10169"), Language.get("IDS_10065"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Recomputes the factor only in fit mode, where it is negative, and stores the result negated
	 * so fit mode persists. For example, with 800 px of width at 96 dpi for a 210 mm page: 800 ×
	 * 25.4 / (96 × 210) ≈ 1.008. With 600 px of height for a 297 mm page: 15240 / 28512 ≈ 0.534.
	 * The smaller value is chosen, and -0.534 is stored.
	 */
	protected void updateFactor() {
		if (((ReportSetupView)setupView).getFactor() < 0.0) {
			Rectangle bounds = this.getBounds();
			// A freshly created JScrollPane supplies the border insets that are subtracted from
			// the available space.
			Insets insets = (new JScrollPane()).getInsets();
			double width = bounds.getWidth() - insets.left - insets.right;
			double reportToolbarHeight = (reportToolbar == null ? 0.0 : reportToolbar.getPreferredSize().getHeight());
			double height = bounds.getHeight() - reportToolbarHeight - insets.top - insets.bottom;
			double dummy1 = (width * 25.4) / (cxDpi * pageWidth);
			double dummy2 = ((height) * 25.4) / (cyDpi * pageHeight);
			((ReportSetupView)setupView).setFactor(-(dummy1 > dummy2 ? dummy2 : dummy1));
		}
	}
	
	/**
	 * Rebuilds the page from the cached userData without a new request, so it only acts after the
	 * layout thread has been consumed and set to null. It is synchronized with
	 * processReportLayoutThread so the two cannot rebuild the view at the same time.
	 */
	protected synchronized void zoomReport() {
		if (reportLayoutThread == null && userData != null && userData.size() > 0 && isVisible()) {
			view.removeAll();
			createToolbar();
			updateFactor();
			boolean[] missingImage = new boolean[]{false};
			JScrollPane container = buildContainer(missingImage);
			if (container != null) {
				this.view.add(container, BorderLayout.CENTER);
			}
			this.revalidate();
			if (this.view.getComponentCount() > 0) {
				this.doLayout();
			}
			// The top-level window is repainted only when it is showing and can provide graphics.
			if (this.getTopLevelAncestor() != null && this.getTopLevelAncestor().getGraphics() != null) {
				this.getTopLevelAncestor().repaint();
			}
			// Actualiza los controles de tipo monitorState
			if (controls != null) {
				// buildContainer recreated every component, so the last monitor-state values are
				// pushed into the new components registered in updateControls.
				for (MonitorStateControl i : controls) {
					updateControl(i);
				}
			}
			// Muestra mensaje si falta la imagen
			if (missingImage[0]) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_10169"), Language.get("IDS_10065"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Acts only once the layout thread has terminated, so a request that is still running is
	 * simply checked again on the next poll.
	 */
	protected synchronized void processReportLayoutThread() {
		if (reportLayoutThread != null && enabled && isVisible()) {
			if(construct){
				if (reportLayoutThread.getState() == Thread.State.TERMINATED) {
					// The loading placeholder is told to stop before it is removed from the view.
					if (view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView) {
						((EmptyView)view.getComponent(0)).frozenView(false);
					}
					view.removeAll();
					// A response code of 401 replaces the page with a cancel image and message,
					// and 404 shows a message without an image. Any other code builds the report.
					if (reportLayoutThread.getResponseCode() == 401) { 
						view.setLayout(new XCLayout(true));
						((XCLayout)view.getLayout()).addSize(100);
						ImageIcon logoPnm=new ImageIcon(getClass().getResource("/resources/cancel.gif"));
						view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10141"), logoPnm, setupView.getBackgroundEmptyImage())));
					} else if (reportLayoutThread.getResponseCode() == 404) {
						// Not found
						view.setLayout(new XCLayout(true));
						((XCLayout)view.getLayout()).addSize(100);
						view.add(new EmptyView(new EmptySetupView(Language.get("IDS_10186"), null, setupView.getBackgroundEmptyImage())));
					} else {
						buildControls();
					}
					this.revalidate();
					if (view.getComponentCount() > 0) {
						this.doLayout();
					}
					if (this.getTopLevelAncestor() != null && this.getTopLevelAncestor().getGraphics() != null) {
						this.getTopLevelAncestor().repaint();
					}
					// Actualiza los controles de tipo monitorState
					layoutId = reportLayoutThread.getReportId();
					controls = reportLayoutThread.getMonitorStateControls();
					if (controls != null) {
						for (MonitorStateControl i : controls) {
							// A NullPointerException is caught per control so that one failing
							// control does not stop the remaining ones from updating.
							try{
								updateControl(i);
							}catch (NullPointerException e) {
								e.printStackTrace();
							}
						}
					}
					// Clearing the field marks the layout as consumed, so the launch and process
					// steps skip until a new thread is assigned. It also allows zoomReport and
					// hasPrint, and it must happen before enableView so that enableView takes its
					// enabling branch.
					reportLayoutThread = null;
					// Cambia el cursor
					this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					// Hace visible
					view.setVisible(true);
					// Habilita
					enableView(true);
					built=true;
				}
			}
		}
	}
	
	/**
	 * Finds the component registered under the control's id, picks the update by component type,
	 * and checks the id again against the component's own id. Formula and date controls prefer the
	 * text over the numeric value or date. Graph and table components are rebuilt from the new
	 * data and their font and layout are refreshed. Unknown ids are ignored.
	 */
	protected void updateControl(MonitorStateControl control) {
		if (updateControls.containsKey(control.getId())) {
			JComponent component = updateControls.get(control.getId());
			if (component instanceof JFormuleControl) {
				if (((JFormuleControl)component).getId().equals(control.getId())) {
					if (control.getText() != null) {
						((JFormuleControl)component).setText(control.getText());
					} else {
						((JFormuleControl)component).setValue(control.getValue());
					}
					component.repaint();
				}
			} else if (component instanceof JDateControl) {
				if (((JDateControl)component).getId().equals(control.getId())) {
					if (control.getText() != null) {
						((JDateControl)component).setText(control.getText());
					} else {
						((JDateControl)component).setDate(control.getDate());
					}
					component.repaint();
				}
			} else if (component instanceof JConditionedControl) {
				if (((JConditionedControl)component).getId().equals(control.getId())) {
					// All four flags start false, so each setter is always called. The component
					// is repainted only if at least one setter reports a change.
					boolean b1 = false, b2 = false, b3 = false, b4 = false;
					if (!b1) {
						b1 = ((JConditionedControl)component).setControl(control.getConditionId());
					}
					if (!b2) {
						b2 = ((JConditionedControl)component).setTextControl(control.getText());
					}
					if (!b3) {
						b3 = ((JConditionedControl)component).setValue(control.getValue());
					}
					if (!b4) {
						b4 = ((JConditionedControl)component).setDate(control.getDate());
					}
					if (b1 || b2 || b3 || b4) {
						component.repaint();
					}
				}
			} else if (component instanceof JReportGraphControl) {
				if (((JReportGraphControl)component).getId().equals(control.getId())) {
					((JReportGraphControl)component).build(control.getGraph());
					((JReportGraphControl)component).updateFont();
					((JReportGraphControl)component).doLayout();
					((JReportGraphControl)component).repaint();
				}
			} else if (component instanceof JReportTableControl) {
				if (((JReportTableControl)component).getId().equals(control.getId())) {
					((JReportTableControl)component).build(control.getTable());
					((JReportTableControl)component).updateFont();
					((JReportTableControl)component).setScrollPaneBorder(null);
					((JReportTableControl)component).setTableBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black));
					((JReportTableControl)component).doLayout();
					((JReportTableControl)component).repaint();
				}
			} else if (component instanceof JBarControl) {
				if (((JBarControl)component).getId().equals(control.getId())) {
					((JBarControl)component).addVariables(control.getVariables());
					component.repaint();
				}
			}
		}
	}
	
	protected void launchReportLayoutThread() {
		// Starts a layout request only when a URL is configured, the view is enabled, construct is
		// true, and the thread is still NEW, so each thread object is started at most once.
		if (setupView != null && reportLayoutThread != null && setupView.getUrl() != null && setupView.getUrl().length() != 0 && enabled) {
			if(construct){
				if (reportLayoutThread.getState() == Thread.State.NEW) {
					//Cursor
					this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					// Crea contenido
					reportLayoutThread.setURL(setupView.getUrl());
					reportLayoutThread.setRequest("/services/reports/reportLayout.xml");
					String parameters=setupView.getParameters();
					// Every pair is prefixed with "?". For example, with empty base parameters,
					// the name R1 and one tag page=2, the result is "?id=R1?page=2".
					parameters+="?id="+((ReportSetupView)setupView).getName();
					for (int i = 0; i < ((ReportSetupView)setupView).getNumberOfParams(); i++) {
						parameters += "?" + ((ReportSetupView)setupView).getTag(i) + "=" + ((ReportSetupView)setupView).getValue(i);
					}
					reportLayoutThread.setParameters(parameters);	
					reportLayoutThread.start();
				}
			}
		}
	}
	
	/**
	 * Sleeps one application interval, then keeps sleeping while the view is disabled. An
	 * interrupt surfaces here as InterruptedException and ends the loop in run.
	 */
	protected void waitAndSleep(Thread thread) throws InterruptedException {
		Thread.sleep(Circontrol.getSleepTimeApp());
		while (!enabled) {
			Thread.sleep(Circontrol.getSleepTimeApp());
		}
	}
	
	/**
	 * Each pass may start a pending request and consume a finished one. An InterruptedException
	 * ends the polling thread for good after printing a message.
	 */
	public void run() {
		try {
			while (true) {
				launchReportLayoutThread();
				processReportLayoutThread();
				waitAndSleep(Thread.currentThread());
			}
		} catch (InterruptedException e) {
			System.out.println("ReportView : " + e.getMessage());
		}
	}
	
	/**
	 * Enables the view while no layout thread exists, then assigns a new thread, which the next
	 * poll starts to fetch the report again.
	 */
	public synchronized boolean reloadStrings() {
		enableView(true);
		// Crea contenido
		reportLayoutThread = new ReportLayoutThread("ReportLayoutThread");
		return true;
	}
	public boolean hasProperties() {
		return false;
	}
	
	public boolean launchProperties() {
		return false;
	}
	
	/**
	 * While a layout thread is pending, the toolbar is disabled and the enabled flag is left
	 * unchanged. Otherwise, a real change of state scrolls back to the top-left and passes the new
	 * state to every registered component.
	 */
	public void enableView(boolean value) {
		if (reportLayoutThread != null) {
			if (reportToolbar != null) {
				reportToolbar.setEnabled(false);
			}
		} else {
			if (reportToolbar != null) {
				reportToolbar.setEnabled(value);
			}
			if (enabled != value) {
				this.enabled = value;
				JScrollBar verticalScrollBar = getVerticalScrollBar();
				if (verticalScrollBar != null) {
					verticalScrollBar.setValue(0);
				}
				JScrollBar horizontalScrollBar = getHorizontalScrollBar();
				if (horizontalScrollBar != null) {
					horizontalScrollBar.setValue(0);
				}
				for (JComponent component : updateControls.values()) {
					component.setEnabled(enabled);
					component.repaint();
				}
			}
		}
	}
	
	/**
	 * Interrupts the layout thread and then the polling thread. Once the polling thread's run has
	 * ended, the view no longer fetches or refreshes on its own.
	 */
	public void frozenView(boolean value) {
		if (reportLayoutThread != null) {
			reportLayoutThread.interrupt();
		}
		// With value true, the caller blocks, polling every 10 ms after the interrupt, until a
		// started layout thread has terminated.
		if (value && reportLayoutThread != null && reportLayoutThread.getState() != Thread.State.NEW) {
			while (reportLayoutThread.getState() != Thread.State.TERMINATED) {
				try { Thread.sleep(10); } catch (InterruptedException e) {}
			}
		}
		if (reportThread != null) {
			reportThread.interrupt();
		}
		if (view != null && view.getComponentCount() > 0 && view.getComponent(0) instanceof EmptyView) {
			((EmptyView)view.getComponent(0)).frozenView(false);
		}
	}
	
	public boolean hasPrint() {
		// Printing is offered only after a page panel exists, the view is not empty, and no layout
		// request is pending.
		if (setupView != null && report != null && view.getComponentCount() != 0 && reportLayoutThread == null) {
			return true;
		}
		return false;
	}
	
	public boolean launchPrint() {
		try {
			Container parent = (Container)this;
			// Walks up the parent chain to the enclosing Window, which is used as the owner of the
			// collector dialog.
			while (!(parent instanceof Window) && parent.getParent() != null) {
				parent = parent.getParent();
			}
			// Cursor
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// This local variable does not set the rCD field. The field is assigned in
			// launchExportDialog. Any exception here is printed, and the method still returns
			// true.
			ReportCollectorDialog rCD=new ReportCollectorDialog((Window)parent, (ReportSetupView)setupView, rToolbar);
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		view.doLayout();
		return true;
	}
	public Hashtable<String, String> getSelectedVariables() {
		// Returns the table itself when it has entries, and otherwise a new empty table.
		if (aloneVariables.size() > 0) {
			return aloneVariables;
		}
		return new Hashtable<String, String>();
	}
	public Vector<DeviceInfo> getSelectedDevices() {
		return null;
	}
	
	public Vector<String> getSelectedReports () {
		Vector<String> reports=new Vector<String>();
		// The list holds the report name when one is known, and is empty otherwise.
		if (reportName != null &&  reportName.length() != 0) {
			reports.add(reportName);
			return reports;
		}
		return reports;
	}
	
	public String getTitle() {
		// Falls back to the setup view's name until a layout has supplied the report name.
		return reportName != null ? reportName : ((ReportSetupView)setupView).getName();
	}
	
	@SuppressWarnings("deprecation")
	public void definedToolButtonEvent(JDefinedToolButtonEvent e) {
		// Decodes the event id as follows: subtracting 1999 leaves thousands for the 1-based
		// button and a remainder for the 1-based option, where 0 means the button itself. For
		// example, 3001 gives 1002, which is button index 0 and option index 1. 2999 gives 1000,
		// which is a press on button index 0.
		int code = e.getID() - 1999;
		int dummy1 = code / 1000;
		int dummy2 = code % 1000;
		
		// Collects the new request parameters here. They replace the parameters in setupView at
		// the end.
		ReportSetupView newReportSetupView = new ReportSetupView(reportName);
		ToolBar.Button b = rToolbar.getButton(dummy1 - 1);
		if (dummy2 == 0) {
			// Types 0 and 4 copy the button's tags and values as they are.
			if (b.getType() == 0 || b.getType() == 4) {
				newReportSetupView.setTags(b.getTags());
				newReportSetupView.setValues(b.getValues());
			} else if (b.getType() == 1) {
				String begin=rToolbar.getButton(dummy1 - 1).getValue("begin");
				String end=rToolbar.getButton(dummy1 - 1).getValue("end");
				javax.swing.JButton jb=((javax.swing.JButton)e.getSource());
				Point p=getLocationOnScreen();
				p.x += jb.getLocation().x;
				GoToDlg dlg=new GoToDlg(Circontrol.getParentFrame(this), begin, end);
				dlg.setMaxDays(366L);
				requestFocus();
				dlg.pack();
				dlg.setResizable(false);
				dlg.setSize(new Dimension(400, 300));
				dlg.setLocation(p.x, jb.getLocationOnScreen().y - dlg.getSize().height);
				dlg.setVisible(true);
				if (!dlg.okSelected) {
					return;
				}
				for (int i = 0; i < b.getNumberOfParams(); i++) {
					newReportSetupView.addTagValue(b.getTag(i), b.getValue(i));
				}
				newReportSetupView.addTagValue("begin", dlg.getDateFrom());
				newReportSetupView.addTagValue("end", dlg.getDateTo());
			}
		} else {
			// Type 2 only changes the zoom: a percentage option sets a fixed factor, and any other
			// option sets -1, which is fit mode recomputed by updateFactor. The page is rebuilt
			// locally and no request is sent.
			if (b.getType() == 2) {
				ToolBar.Button.Option o = b.getOption(dummy2 - 1);
				int dummy3 = o.getText().indexOf(Language.get("IDS_10127"));
				if (dummy3 != -1) {
					String s = o.getText().substring(0, dummy3);
					((ReportSetupView)setupView).setFactor(Integer.parseInt(s) / 100.0);
				} else {
					((ReportSetupView)setupView).setFactor(-1.0);
				}
				zoomReport();
				return ;
			}
			ToolBar.Button.Option o = b.getOption(dummy2 - 1);
			// Any other option adds its own parameters first, then the button's parameters, and
			// keeps the current factor.
			for (int i = 0; i < o.getNumberOfParams(); i++) {
				newReportSetupView.addTagValue(o.getTag(i), o.getValue(i));
			}
			for (int i = 0; i < b.getNumberOfParams(); i++) {
				newReportSetupView.addTagValue(b.getTag(i), b.getValue(i));
			}
			newReportSetupView.setFactor(((ReportSetupView)setupView).getFactor());
		}
		((ReportSetupView)setupView).clear();
		String tag;
		String value;
		// The collected tags and values are copied into setupView, which launchReportLayoutThread
		// reads to build its parameters.
		for (int i = 0; i < newReportSetupView.getNumberOfParams(); i++) {
			tag=newReportSetupView.getTag(i);
			value=newReportSetupView.getValue(i);
			((ReportSetupView)setupView).addTagValue(tag, value);
		}
		// The new thread is started by the next poll. The wait cursor stays until
		// processReportLayoutThread resets it.
		reportLayoutThread = new ReportLayoutThread("ReportLayoutThread");
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}
	@SuppressWarnings("deprecation")
	public void componentResized(ComponentEvent e) {
		// Only fit mode, with a negative factor, needs a rebuild on resize, because a fixed zoom
		// keeps the page size.
		if (((ReportSetupView)setupView).getFactor() < 0.0) {
			zoomReport();
		}
	}
	public void componentMoved(ComponentEvent e) {
	}
	public void componentShown(ComponentEvent e) {
	}
	public void componentHidden(ComponentEvent e) {
	}
	/**
	 * Prints a single page. It picks a factor that fits the page into half the device bounds,
	 * rebuilds, paints the page panel, then restores the original factor and rebuilds again.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		if (pageIndex >= 1) {
			return NO_SUCH_PAGE;
		}
		double originalFactor = ((ReportSetupView)setupView).getFactor();
		java.awt.GraphicsConfiguration gc=((Graphics2D)graphics).getDeviceConfiguration();
		Rectangle rect=gc.getBounds();
		if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
			// In landscape, width and height are swapped so the fit is computed against the
			// rotated page.
			rect.setBounds((int)(rect.getX()), (int)(rect.getY()), (int)(rect.getHeight()), (int)(rect.getWidth()));
		}
		Insets insets=(new JScrollPane()).getInsets();
		double width = rect.getWidth() - insets.left - insets.right;
		double reportToolbarHeight = (reportToolbar == null ? 0.0 : reportToolbar.getPreferredSize().getHeight());
		double height = rect.getHeight() - reportToolbarHeight - insets.top - insets.bottom;
		// The factor is chosen so that the page's pixel width equals half the available width.
		// cxDpi × pageWidth / 25.4 × width × 25.4 / (cxDpi × pageWidth × 2) reduces to width / 2.
		double dummy1 = (width * 25.4) / (cxDpi * pageWidth * 2);
		double dummy2 = (height * 25.4) / (cyDpi * pageHeight * 2);	    
		double factor = dummy1 > dummy2 ? dummy2 : dummy1;
		((ReportSetupView)setupView).setFactor(factor);
		zoomReport();
		// Scales that half-width page onto the imageable area, using imageable width / (width /
		// 2). A zero width or height falls back to a scale of 1.
		double dummy3 = (width == 0 ? 1.0 : pageFormat.getImageableWidth() / (width / 2));
		double dummy4 = (height == 0 ? 1.0 : pageFormat.getImageableHeight() / (height / 2));
		// The translate, scale and reverse translate keep the scaling anchored at the imageable
		// origin instead of the page corner.
		double x = pageFormat.getImageableX(), y = pageFormat.getImageableY();
		((Graphics2D)graphics).translate(x, y);
		((Graphics2D)graphics).scale(dummy3, dummy4);
		((Graphics2D)graphics).translate(-x, -y);
		report.paintComponents((Graphics2D)graphics);
		((ReportSetupView)setupView).setFactor(originalFactor);
		zoomReport();
		return PAGE_EXISTS;
	}
	public boolean hasExport() {
		return true;
	}
	/**
	 * The chooser loop ends after the first approved choice, and cancelling the chooser returns
	 * false. An empty suffix from the export dialog means it was cancelled, so nothing is written
	 * and true is returned.
	 */
	public boolean launchExport() {
		try {
			String fileName = "";
			JFileChooser fileChooser=null;
			boolean fileSelected = false;
			while(!fileSelected){
				if (fileChooser == null) {
					fileChooser = new JFileChooser();
				} else {
					fileChooser.setVisible(true);
				}
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setDialogTitle(Language.get("IDS_10212"));
				if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
					return false;
				}
				fileName = fileChooser.getSelectedFile().getPath();
				fileSelected=true;
			}
			if (!"".equals(fileName)) {
				String suffix=launchExportDialog();
				if (!suffix.equals("")) {
					// The suffix is appended unless the name already ends with it, in any case. The test
					// assumes a 4-character suffix, which holds for ".csv" and ".txt".
					if (fileName.toLowerCase().lastIndexOf(suffix) != fileName.length() - 4) {
						fileName += suffix;
					}
					boolean overWrite = false;
					// An existing file is overwritten only after the user confirms. Declining
					// returns false.
					if (new File(fileName).exists()) {
						if (JOptionPane.showConfirmDialog(this, Language.get("IDS_10202"), Language.get("IDS_10212"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
							return false;
						}
						overWrite = true;
					}
					// Cursor
					this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					// The stream is closed in the finally block even when writing a page fails.
					FileOutputStream fos = new FileOutputStream(new File(fileName));
					try {
					// The dialog's page range is 1-based and inclusive, so it is shifted to
					// 0-based indices with the end index exclusive.
					for (int p = tableExportDialog.getStartPage() - 1; p < tableExportDialog.getEndPage(); p++) {
						// Construye cada página en una vista auxiliar y espera a que esté lista
						ReportView aux=null;
						try{
							// Each page is built by its own auxiliary view, which runs its own
							// layout request. Its page panel is read only once getBuilt reports
							// true.
							aux=new ReportView((ReportSetupView) rCD.getPagesSetupView().get(p), true);
							while(!aux.getBuilt()){
								Thread.sleep(Circontrol.getSleepTimeApp());
							}
						}catch (InterruptedException e){
							System.out.println(e.getStackTrace());
						}
						ArrayList <ReportItem> positions= new ArrayList<ReportItem>();
						for (int i=0; i<aux.report.getComponentCount(); i++ ){
							ReportItem ri=new ReportItem(aux.report.getComponent(i).getY(), aux.report.getComponent(i).getX(),i);
							positions.add(ri);
						}
						// Components are sorted by ReportItem's ordering, built from each
						// component's y, x and index, so the rows can be written in order.
						Collections.sort(positions);
						Iterator<ReportItem> iterator=positions.iterator();
						Component comp=null;
						Component compant=null;
						int fil=0;
						while (iterator.hasNext()){
							comp=aux.report.getComponent(((ReportItem) iterator.next()).getComponentIndex());
							// A component with a larger y starts a new row, and a newline is
							// written for every row except the first. Every component, exported or
							// not, is followed by ";".
							if (comp.getY()>fil){
								if (fil>0) {
									fos.write("\n".getBytes("UTF-8"));
								}
								fil=comp.getY();
							}
							if(comp instanceof Exported){
								((Exported) comp).setExportProperty("SEP", tableExportDialog.separador1);
								((Exported) comp).setExportProperty("DECSEP", tableExportDialog.separador2);
								if (suffix.equals(".csv")) {
									fos.write(((Exported) comp).exportToCsv().getBytes("UTF-8"));
								} else {
									fos.write(((Exported) comp).exportToTxt().getBytes("UTF-8"));
								}
							}
							fos.write(";".getBytes("UTF-8"));
							compant=comp;
						}
						fos.write("\n".getBytes("UTF-8"));
						// Stops the auxiliary view's threads once its page has been written.
						aux.frozenView(false);
					}
					} finally {
						fos.close();
					}
					this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}

			}
			return true;
		} catch (IOException e) {
			// IO, security and initializer failures all show the same export error dialog and
			// return false.
			JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (SecurityException e) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (ExceptionInInitializerError e) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	/**
	 * Walks up the parent chain to the enclosing Frame, which owns the export dialog. It then
	 * creates the page collector, which is stored in rCD and used by launchExport to build each
	 * page's setup. It returns "" on cancel, and otherwise ".csv" or ".txt".
	 */
	private String launchExportDialog(){
		Container parent = (Container)this.getParent();
		while (!(parent instanceof Frame)) {
			parent = parent.getParent();
		}
		rCD=new ReportCollectorDialog((ReportSetupView)setupView, rToolbar);
		tableExportDialog=new TableExportDialog((Frame)parent, false, rCD.getNumPages());
		tableExportDialog.pack();
		tableExportDialog.setSize(new Dimension(300, 400));
		tableExportDialog.setLocationRelativeTo((Frame)parent);
		tableExportDialog.setResizable(false);
		tableExportDialog.setVisible(true);
		if (!tableExportDialog.isAccept()) {
			return "";
		}
		if (tableExportDialog.isCsv()) {
			return ".csv";
		}else{
			return ".txt";
		}			
	}
	
	/**
	 * Obtiene las páginas definidas en las opciones del primer botón que las contenga.
	 * @return valores de las etiquetas "page".
	 */
	protected Vector<String> getPages() {
		// Collects "page" values from the type 1 options and stops after the first button that
		// produced any. The result is empty when none are found, and rToolbar must be set.
		boolean found = false;
		Vector<String> pages = new Vector<String>();
		for (ToolBar.Button button : rToolbar.getButtons()) {
			for (ToolBar.Button.Option option : button.getOptions()) {
				if (option.getType() != 1) {
					continue;
				}
				for (int i = 0; i < option.getTags().size(); i++) {
					if ("page".equals(option.getTag(i))) {
						pages.add(option.getValue(i));
						found = true;
					}
				}
			}
			if (found) {
				break;
			}
		}
		return pages;
	}
}
