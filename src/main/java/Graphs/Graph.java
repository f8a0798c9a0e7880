/*
 * Swing component that builds stacked plot zones from a graph description, paints them through a
 * cached offscreen image, and lets the user zoom with undo, pan, read values in tooltips and
 * inspect a magnifier window. build turns the description into zones, axes, subsets, legends and
 * annotations; doLayout splits the height among the title and zones and aligns axis widths;
 * paintComponent renders the cache. One state field steers every listener, and each mode passes
 * through its Begin, While and End methods from idle to waiting or doing and back. Rubber bands
 * and the magnifier square are XOR-drawn, so a second identical draw erases them.
 */
package Graphs;

import Base.Circontrol;
import Base.Exported;
import Base.Language;

import Controls.BackgroundControl;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class Graph extends JComponent implements MouseListener,MouseMotionListener,KeyListener,FocusListener,ActionListener,MouseWheelListener, Exported
{
  /**
   * Export settings read by exportToTxt and exportToCsv. The constructor seeds LF with the
   * platform line separator and SEP with a semicolon. DECSEP, the decimal separator handed to
   * number formatting, exists only after setExportProperty stores it.
   */
  protected Hashtable<String,String> properties=new Hashtable<String,String>();
  /**
   * Custom cursors built once by loadCursors from classpath images. adjustCursor picks among them
   * by state, and for the zoom and pan pairs also by whether the pointer is over a canvas that
   * allows the action.
   */
  private Cursor zoomCursor=null;
  private Cursor zoomDisabledCursor=null;
  private Cursor zoomNotAlowedCursor=null;
  private Cursor panCursor=null;
  private Cursor panDisabledCursor=null;
  private Cursor panDoingCursor=null;
  private Cursor tooltipCursor=null;
  private Cursor magnifierCursor=null;
  private Cursor invisibleCursor=null;
  
  /**
   * Each mode has an idle value (ZOOM, PAN, TOOLTIP, MAGNIFYING) and working values. WAITING means
   * the button is down but nothing has moved yet; DOING means a drag or display is under way.
   * getStateMode maps working values back to the idle one.
   */
  public static final int STATE_UNDEFINED=-1;
  public static final int STATE_ZOOM=0;
  public static final int STATE_ZOOM_WAITING=1;
  public static final int STATE_ZOOM_DOING=2;
  public static final int STATE_PAN=3;
  public static final int STATE_PAN_WAITING=4;
  public static final int STATE_PAN_DOING=5;
  public static final int STATE_TOOLTIP=6;
  public static final int STATE_TOOLTIP_DOING=7;
  public static final int STATE_MAGNIFYING=8;
  public static final int STATE_MAGNIFYING_DOING=9;
  
  /**
   * Current mode. It stays STATE_UNDEFINED until setStateMode, the popup or a mode key chooses
   * one, and until then presses and releases fall through every switch below.
   */
  private int state=STATE_UNDEFINED;
  
  // BIT 1: SHIFT PULSADO, BIT 2: CONTROL PULSADO
  private int keyState=0;
  
  /**
   * Plot zones stacked top to bottom in this order. build fills the list, and doLayout gives each
   * zone an equal share of the height. With control held, isBetween treats index order as the
   * range a zoom covers.
   */
  protected Vector<GZone> zones=new Vector<GZone>();
  private GTextZone title=null;
  
  /**
   * The description last built. build compares against it by identity to skip repeat calls. The
   * export methods and the mode keys in keyReleased read it, so build must have run before those
   * are used.
   */
  protected GraphXML graph=null;
  
  /**
   * Rubber-band zoom in progress: start and current points, with the zones they fall in, plus the
   * XOR colour and the minimum drag size. reset drops the points and zones but keeps the colour
   * and the limits.
   */
  public class ZoomState
  {
    public GZone zoneZoomFrom=null;
    public Point pointZoomFrom=null;
    public GZone zoneZoomTo=null;
    public Point pointZoomTo=null;
    public Color color=Color.WHITE;
    /**
     * Minimum drag in pixels that zoomPolicyMake accepts; a narrower drag, or a shorter one when
     * both axes are zoomed, is refused.
     */
    public int minViewportWidth=10;
    public int minViewportHeight=10;
    
    public void reset()
    {
      zoneZoomFrom=null;
      pointZoomFrom=null;
      zoneZoomTo=null;
      pointZoomTo=null;
    }
  }
  private ZoomState zoomState=new ZoomState();
  
  /**
   * Pan drag in progress: the zones that move together, plus the previous and current pointer
   * positions. panPolicyWhile turns these into one step of movement per mouse event.
   */
  public class PanState
  {
    public Vector<GZone> zonesPan=new Vector<GZone>();
    public Point pointPanFrom=null;
    public Point pointPanTo=null;
    
    public void reset()
    {
      zonesPan.clear();
      pointPanFrom=null;
      pointPanTo=null;
    }
  }
  private PanState panState=new PanState();
  
  /**
   * Magnifier square on the canvas: its zone, centre and size in pixels. Key and wheel handlers
   * change the size in steps inside the limits below, and after each change the object is handed
   * to the glass window through setZoom.
   */
  public class MagnifyingState
  {
    public GZone zoneMagnifying=null;
    public Point pointMagnifying=null;
    public Color color=Color.WHITE;
    public int viewportWidth=20;
    public int viewportHeight=20;
    /**
     * Limits and steps used by the size keys and the wheel. Those checks compare the width only
     * and change both sides together, so the square stays square unless getMagnifyingCenterPoint
     * fits it to a short canvas.
     */
    public static final int MIN_WIDTH=10;
    public static final int MAX_WIDTH=100;
    public static final int MIN_HEIGHT=10;
    public static final int MAX_HEIGHT=100;
    public static final int STEP_WIDTH=4;
    public static final int STEP_HEIGHT=4;
    
    /**
     * Keeps a size the user chose. Only a size that fell below the minimum goes back to 20 by 20.
     */
    public void reset()
    {
      zoneMagnifying=null;
      pointMagnifying=null;
      if (viewportWidth<MIN_WIDTH)
        viewportWidth=20;
      if (viewportHeight<MIN_HEIGHT)
        viewportHeight=20;
    }
    /**
     * Draws the square in XOR mode with a dashed line, so a second call with the same centre and
     * size erases it. Callers therefore paint once before changing the square and once after.
     * Nothing is drawn until both a zone and a centre are set.
     */
    public void paint(Graphics2D d)
    {
      if (zoneMagnifying==null || pointMagnifying==null)
        return;
      
      d.setColor(color);
      float[] dash={2F};
      java.awt.Stroke stroke=d.getStroke();
      d.setStroke(new java.awt.BasicStroke(1, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER,10,dash,0));
  
      d.setXORMode(Color.black);
      
      int[] xPoints=new int[4];
      int[] yPoints=new int[4];
      
      // Corners are the centre plus or minus half the size, using integer halves: centre (100,50)
      // with size 20 gives x 90 to 110 and y 40 to 60.
      xPoints[0]=pointMagnifying.x-viewportWidth/2;
      yPoints[0]=pointMagnifying.y-viewportHeight/2;
      xPoints[1]=pointMagnifying.x+viewportWidth/2;
      yPoints[1]=pointMagnifying.y-viewportHeight/2;
      xPoints[2]=pointMagnifying.x+viewportWidth/2;
      yPoints[2]=pointMagnifying.y+viewportHeight/2;
      xPoints[3]=pointMagnifying.x-viewportWidth/2;
      yPoints[3]=pointMagnifying.y+viewportHeight/2;
      d.drawPolygon(xPoints,yPoints,4);
      
      // Restores the caller's stroke and normal paint mode, so later drawing on the same Graphics
      // is unaffected by the dash or the XOR.
      d.setStroke(stroke);
      d.setPaintMode();
    }
  }
  private MagnifyingState magnifyingState=new MagnifyingState();
  
  /**
   * One tooltip per zone that shows values for the pointer. The first belongs to the zone under
   * the pointer; the rest belong to zones whose X axes match it, as set up by initializeTooltips
   * and updateValuesTooltip.
   */
  private Vector<GTooltip> tooltips=new Vector<GTooltip>();
  
  /**
   * Cached rendering of the zones and the title. Setting it to null forces paintComponent to
   * redraw everything, which doLayout, panPolicyEnd and resetFrameBuffer do. For very large
   * components it stays null, and each paint goes straight to the screen.
   */
  private BufferedImage frameBuffer=null;

  /**
   * Separate window showing the magnified region. magnifyingPolicyBegin creates it on first use,
   * magnifyingPolicyEnd only hides it, and reset disposes it.
   */
  private GMagnifyingGlass magnifyingGlass=null;
  /**
   * Set when the glass is shown, so that focusLost lets the next focus loss pass once instead of
   * closing the magnifier.
   */
  private boolean justVisibleMagnifying=false;
  
  /**
   * Passed to zone and title painting; setPrinting changes it around a print pass.
   */
  private boolean printing=false;
  
  // MENÚ POPUP
  private JPopupMenu popup=new JPopupMenu();
  /**
   * These items exist only for the features the graph enables (see createPopup). null means the
   * feature is off, and enableDisableOptions uses that to pick a fallback mode.
   */
  private JRadioButtonMenuItem zoomModeMenuItem=null;
  private JRadioButtonMenuItem panModeMenuItem=null;
  private JRadioButtonMenuItem tooltipModeMenuItem=null;
  private JRadioButtonMenuItem magnifyingModeMenuItem=null;
  private JMenuItem undoZoomMenuItem=null;
  private JMenuItem zoomOutMenuItem=null;
  
  /**
   * Undo history. Each entry lists the zones changed by one completed zoom, so undo calls undoZoom
   * on exactly those zones and then pops the entry. Whether the list is empty also decides whether
   * undo, zoom-out and pan are enabled.
   */
  private Vector<Vector<GZone>> zonesZooms=new Vector<Vector<GZone>>();
  
  /**
   * Sets up an absolutely positioned, non-opaque component that listens to its own mouse, wheel,
   * key and focus events. It must be focusable for the key listener to receive the modifier and
   * mode keys.
   */
  public Graph()
  {
    properties.put("LF",System.getProperty("line.separator"));
    properties.put("SEP",";");
    
    setLayout(null);
    setOpaque(false);
    addMouseListener(this);
    addMouseMotionListener(this);
    
    setFocusable(true);
    addKeyListener(this);
    addFocusListener(this);
    
    addMouseWheelListener(this);
    
    loadCursors();
  }
  
  public void setPrinting(boolean printing)
  {
    this.printing=printing;
  }
  /**
   * Maps a working state to its mode's idle value; for example, STATE_PAN_DOING gives STATE_PAN.
   * Tooltip states are returned as they are. STATE_UNDEFINED matches no case and returns the
   * initial STATE_TOOLTIP_DOING.
   */
  public int getStateMode()
  {
    int stateMode=STATE_TOOLTIP_DOING;
    
    switch (state)
    {
      case STATE_ZOOM:
      case STATE_ZOOM_WAITING:
      case STATE_ZOOM_DOING:
        stateMode=STATE_ZOOM;
        break;
      case STATE_PAN:
      case STATE_PAN_WAITING:
      case STATE_PAN_DOING:
        stateMode=STATE_PAN;
        break;
      case STATE_TOOLTIP:
      case STATE_TOOLTIP_DOING:
        stateMode=state;
        break;
      case STATE_MAGNIFYING:
      case STATE_MAGNIFYING_DOING:
        stateMode=STATE_MAGNIFYING;
        break;
    }
    
    return stateMode;
  }
  /**
   * Sets the state directly. enableDisableOptions may then replace it with another mode if the
   * chosen one has no menu item, and it updates the radio selection.
   */
  public void setStateMode(int state)
  {
    this.state=state;
    enableDisableOptions();
  }
  
  // LIMPIEZA
  public void reset()
  {
    // Drops everything tied to user interaction: it closes and disposes the glass window, clears
    // the three drag states, the zoom history and the tooltips. Zones, the current state and the
    // cached image are left as they are.
    if (magnifyingGlass!=null)
    {
      magnifyingGlass.setVisible(false);
      magnifyingGlass.dispose();
      magnifyingGlass=null;
    }
    
    zoomState.reset();
    panState.reset();
    magnifyingState.reset();
    
    zonesZooms.clear();
    tooltips.clear();
  }
  public void resetFrameBuffer()
  {
    // The next paintComponent renders the zones and title again instead of reusing the cached
    // image.
    frameBuffer=null;
  }
  
  // MENÚ POPUP
  public void createPopup()
  {
    // Rebuilds the popup from graph.graphInfo, so build must have run first. Only enabled features
    // get an item. Zoom starts selected, while undo and zoom-out start disabled until
    // enableDisableOptions finds a recorded zoom. actionPerformed dispatches on the source item,
    // not on these action commands.
    popup.removeAll();
    
    if (graph.graphInfo.hasZoom)
    {
      zoomModeMenuItem=new JRadioButtonMenuItem(Language.get("IDS_10079"),true);
      zoomModeMenuItem.setActionCommand("ZOOM_MODE");
      zoomModeMenuItem.addActionListener(this);
      popup.add(zoomModeMenuItem);
    }
    if (graph.graphInfo.hasPan)
    {
      panModeMenuItem=new JRadioButtonMenuItem(Language.get("IDS_10080"),false);
      panModeMenuItem.setActionCommand("PAN_MODE");
      panModeMenuItem.addActionListener(this);
      popup.add(panModeMenuItem);
    }
    if (graph.graphInfo.hasTooltip)
    {
      tooltipModeMenuItem=new JRadioButtonMenuItem(Language.get("IDS_10081"),false);
      tooltipModeMenuItem.setActionCommand("TOOLTIP_MODE");
      tooltipModeMenuItem.addActionListener(this);
      popup.add(tooltipModeMenuItem);
    }
    if (graph.graphInfo.hasMagnifyingGlass)
    {
      magnifyingModeMenuItem=new JRadioButtonMenuItem(Language.get("IDS_10086"),false);
      magnifyingModeMenuItem.setActionCommand("MAGNIFYING_MODE");
      magnifyingModeMenuItem.addActionListener(this);
      popup.add(magnifyingModeMenuItem);
    }
    if (graph.graphInfo.hasZoom)
    {
      popup.addSeparator();

      undoZoomMenuItem=new JMenuItem(Language.get("IDS_10082"));
      undoZoomMenuItem.setActionCommand("UNDO_ZOOM");
      undoZoomMenuItem.addActionListener(this);
      undoZoomMenuItem.setEnabled(false);
      popup.add(undoZoomMenuItem);
      
      zoomOutMenuItem=new JMenuItem(Language.get("IDS_10083"));
      zoomOutMenuItem.setActionCommand("ZOOM_OUT");
      zoomOutMenuItem.addActionListener(this);
      zoomOutMenuItem.setEnabled(false);
      popup.add(zoomOutMenuItem);
    }
  }
  
  // CURSOR
  protected void adjustCursor(Point point)
  {
    // getMousePosition returns null when the pointer is outside the component, and callers pass it
    // straight in, so the cursor is left alone then. In idle zoom and pan, a disabled cursor shows
    // off a canvas; for pan also when the zone has no extra zoom. During a zoom drag, the cursor
    // shows whether zoomPolicyMake would accept the current rectangle.
    if (point==null)
      return;
    
    switch (state)
    {
      case STATE_ZOOM:
        if (!zoomPolicyEnabled(point))
          setCursor(zoomDisabledCursor);
        else
          setCursor(zoomCursor);
        break;
      case STATE_ZOOM_WAITING:
      case STATE_ZOOM_DOING:
        if (!zoomPolicyMake())
          setCursor(zoomNotAlowedCursor);
        else
          setCursor(zoomCursor);
        break;
      case STATE_PAN:
        if (!panPolicyEnabled(point))
          setCursor(panDisabledCursor);
        else
          setCursor(panCursor);
        break;
      case STATE_PAN_WAITING:
      case STATE_PAN_DOING:
        setCursor(panDoingCursor);
        break;
      case STATE_TOOLTIP:
      case STATE_TOOLTIP_DOING:
        setCursor(tooltipCursor);
        break;
      case STATE_MAGNIFYING:
        setCursor(magnifierCursor);
        break;
      // The pointer is hidden while the dashed magnifier square follows the mouse.
      case STATE_MAGNIFYING_DOING:
        setCursor(invisibleCursor);
        break;
      default:
        setCursor(Cursor.getDefaultCursor());
        break;
    }
  }
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    // Only popup items reach this listener, and a null command is ignored. Mode items set the idle
    // state and let enableDisableOptions correct it; tooltip and magnifier items also start their
    // display at once at the pointer.
    if (actionEvent.getActionCommand()==null)
      return;
    
    if (actionEvent.getSource()==zoomModeMenuItem)
    {
      zoomState.reset();
      state=STATE_ZOOM;
      enableDisableOptions();
      adjustCursor(getMousePosition());
    }
    else if (actionEvent.getSource()==panModeMenuItem)
    {
      state=STATE_PAN;
      enableDisableOptions();
      adjustCursor(getMousePosition());
    }
    else if (actionEvent.getSource()==tooltipModeMenuItem)
    {
      state=STATE_TOOLTIP;
      enableDisableOptions();
      tooltipPolicyBegin(getMousePosition());
      adjustCursor(getMousePosition());
    }
    else if (actionEvent.getSource()==magnifyingModeMenuItem)
    {
      magnifyingState.reset();
      state=STATE_MAGNIFYING;
      enableDisableOptions();
      magnifyingPolicyBegin(getMousePosition());
      adjustCursor(getMousePosition());
    }
    else if (actionEvent.getSource()==undoZoomMenuItem)
    {
      // Undo pops the newest history entry and undoes one zoom on each zone it lists. The item is
      // enabled only while the history has entries, which lastElement needs to avoid a
      // NoSuchElementException.
      for (GZone zone: zonesZooms.lastElement())
        zone.undoZoom();
      
      zonesZooms.remove(zonesZooms.size()-1);
      
      enableDisableOptions();
          
      // doLayout recomputes the viewports for the restored ranges and clears the cached image, so
      // the repaint redraws from scratch.
      doLayout();
      repaint();
      adjustCursor(getMousePosition());
    }
    else if (actionEvent.getSource()==zoomOutMenuItem)
    {
      // Zoom-out calls undoAllZooms on every zone, not only those in the history, and then empties
      // the history so undo and pan are disabled again.
      for (GZone zone: zones)
        zone.undoAllZooms();
      zonesZooms.clear();
      
      enableDisableOptions();
      
      doLayout();
      repaint();
      adjustCursor(getMousePosition());
    }
  }
  private void loadCursors()
  {
    Toolkit toolkit=Toolkit.getDefaultToolkit();
    
    // Each cursor image is loaded from /resources on the classpath with its hotspot at the
    // top-left corner. The magnifier cursor, below, has its hotspot at (16,16).
    zoomCursor=toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/zoom.gif")).getImage(),new Point(0,0),"ZoomCursor");
    zoomDisabledCursor=toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/zoomDisabled.gif")).getImage(),new Point(0,0),"ZoomDisabledCursor");
    zoomNotAlowedCursor=toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/zoomNotAllowed.gif")).getImage(),new Point(0,0),"ZoomNotAlowedCursor");
    panCursor=toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/pan.gif")).getImage(),new Point(0,0),"PanCursor");
    panDisabledCursor=toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/panDisabled.gif")).getImage(),new Point(0,0),"PanDisabledCursor");
    panDoingCursor=toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/panDoing.gif")).getImage(),new Point(0,0),"PanDoingCursor");
    tooltipCursor=toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/tooltip.gif")).getImage(),new Point(0,0),"TooltipCursor");
    magnifierCursor=toolkit.createCustomCursor(new ImageIcon(getClass().getResource("/resources/magnifier.gif")).getImage(),new Point(16,16),"MagnifierCursor");
    
    // The invisible cursor is a 16 by 16 image whose int pixels are all zero, which the default
    // ARGB colour model shows as fully transparent.
    Image image=Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16,16,new int[16*16],0,16));
    invisibleCursor = Toolkit.getDefaultToolkit().createCustomCursor(image,new Point(0,0),"InvisibleCursor");    
  }
  
// ASIGNAR TEXTOS
  private String getVarName(SubsetXML subsetXML,GraphXML graphXML)
  {
    // Builds the label of a subset for legends and exports. When the graph has more than one
    // device, the label starts with the device name, looked up from the subset id when none is
    // stored, then a space, then the legend text. Otherwise it is the legend text when present,
    // else the subset title.
    if (graphXML.getDeviceNames().size()>1)
      return (subsetXML.deviceName==null ? Circontrol.getDeviceName(subsetXML.id,true) : subsetXML.deviceName)+" "+(subsetXML.legend!=null && subsetXML.legend.text!=null ? subsetXML.legend.text : subsetXML.title);
    if (subsetXML.legend!=null)
      return subsetXML.legend.text!=null ? subsetXML.legend.text : subsetXML.title;
    return subsetXML.title;
  }
  // CONSTRUIR EL TÍTULO

  public String getTitle()
  {
    // Returns only the main title text held by the title zone, or null when the graph has no
    // title.
    if (title==null)
      return null;
    return title.getText();
  }
  private void buildTitle(GraphXML gXML)
  {
    // The title zone is built only when the graph asks for one. Text, colour, font and background
    // come from the description when set; otherwise defaults are chosen, and for text and colour
    // they are written back into the description so later builds and exports see them.
    if (gXML.graphInfo.hasTitle)
    {
      title=new GTextZone();

      // TEXTO
      if (gXML.title!=null && gXML.title.getText()!=null && gXML.title.getText().length()>0)
        title.addText(gXML.title.getText());
      else
      {
        // Without a stored title, the device names joined by a comma and a space form the text:
        // devices A and B give "A, B". With no devices the text is empty.
        String stitle="";
        title=new GTextZone();
        
        Vector deviceNames=gXML.getDeviceNames();
        if (deviceNames.size()!=0)
        {
          for (int i=0;i<deviceNames.size()-1;i++)
            stitle=stitle+(String)deviceNames.get(i)+", ";
          stitle=stitle+(String)deviceNames.lastElement();
        }
        
        // The generated text is stored in the description, which first gets a title entry if it
        // has none.
        if (gXML.title==null)
          gXML.addTitle();
        
        gXML.setTitleText(stitle);
        
        title.addText(stitle);
      }
      
      // COLOR
      if (gXML.title!=null && gXML.title.getColor()!=null)
        title.addColor(gXML.title.getColor());
      else
      {
        gXML.title.setColor(Color.WHITE);
        title.addColor(Color.WHITE);
      }

      // FUENTE
      if (gXML.title!=null && gXML.title.getFont()!=null)
        title.addFont(gXML.title.getFont().getSwingFontNormalized());
      else
        title.addFont(Circontrol.systemFont.deriveFont(Font.BOLD,16f));

      // BACKGROUND
      if (gXML.title!=null && gXML.title.getBackground()!=null)
        title.setBackground(gXML.title.getBackground());
      else
        title.setBackground(new BackgroundControl(gXML.graphInfo.background.color));
      
      // TEXTOS DEL SUBTITULO
      if (gXML.title!=null)
      {
        // Each subtitle line follows the main text as its own entry, with its own colour and font,
        // in the order the description lists them.
        for (int subTitleNumber=0;subTitleNumber<gXML.title.getNumberOfSubtitleTexts();subTitleNumber++)
        {
          title.addText(gXML.title.getSubtitleText(subTitleNumber));
          title.addColor(gXML.title.getSubtitleColor(subTitleNumber));
          title.addFont(gXML.title.getSubtitleFont(subTitleNumber));
        }      
      }
    }
  }

  // CONSTRUIR EL VENTANEO
  private GWindow getWindow(AxisXML axis,double period)
  {
    // AXIS-Y
    double yMinT=Double.POSITIVE_INFINITY;
    // Computes the initial data window for one axis. An explicit min or max wins; NaN means
    // automatic. In the automatic case, Y gets a 1% margin of the data span on each side, and X
    // gets half a period on each side, so the outermost samples sit half a period inside the
    // edges.
    double yMaxT=Double.NEGATIVE_INFINITY;
    double xMinT=Double.POSITIVE_INFINITY;
    double xMaxT=Double.NEGATIVE_INFINITY;
    
    double delta=0.0;
    
    // delta is 1% of the data span: data 10 to 110 gives 1.0 and a window of 9 to 111. Infinite
    // bounds mean there is no data. A span below 1e-8, including a single constant value, falls
    // back to 0.10, so 5 to 5 becomes 4.9 to 5.1.
    if (axis.yInfo.yMax!=Double.NEGATIVE_INFINITY && axis.yInfo.yMin!=Double.POSITIVE_INFINITY)
      delta=(axis.yInfo.yMax-axis.yInfo.yMin)*0.01;
    
    if (delta<1.0E-8)
      delta=0.10;
    
    if (Double.isNaN(axis.yInfo.min))
      yMinT=axis.yInfo.yMin-delta;
    else
      yMinT=axis.yInfo.min;
    
    if (Double.isNaN(axis.yInfo.max))
      yMaxT=axis.yInfo.yMax+delta;
    else
      yMaxT=axis.yInfo.max;
    
    // AXIS-X
    if (axis.xInfo.intervals.size()==0)
    {
      if (Double.isNaN(axis.xInfo.min))
        xMinT=axis.xInfo.xMin-period/2;
      else
        xMinT=axis.xInfo.min;
      
      if (Double.isNaN(axis.xInfo.max))
        xMaxT=axis.xInfo.xMax+period/2;
      else
        xMaxT=axis.xInfo.max;
    }
    else
    {
      // With intervals, the first interval's start and the last interval's end fix the X range
      // when they are numbers. NaN at either end falls back to the rule used without intervals.
      GViewportXZones.Interval first=axis.xInfo.intervals.firstElement();
      if (Double.isNaN(first.xFrom))
      {
        if (Double.isNaN(axis.xInfo.min))
          xMinT=axis.xInfo.xMin-period/2;
        else
          xMinT=axis.xInfo.min;
      }
      else
        xMinT=first.xFrom;
      
      GViewportXZones.Interval last=axis.xInfo.intervals.lastElement();
      if (Double.isNaN(last.xTo))
      {
        if (Double.isNaN(axis.xInfo.max))
          xMaxT=axis.xInfo.xMax+period/2;
        else
          xMaxT=axis.xInfo.max;
      }
      else
        xMaxT=last.xTo;
    }

    return new GWindow(xMinT,yMinT,xMaxT,yMaxT);
  }
  
  // CONSTRUIR LAS ANOTACIONES
  private GAnnotation buildAnnotation(AnnotationXML annotationXML)
  {
    // Converts one annotation description into a drawable line: type 0 is a horizontal line at a Y
    // limit and type 1 a vertical line at an X limit, each with its texts. Any other type yields
    // null, which both callers in build skip. Line style fields are copied only when graphInfo is
    // present; otherwise the annotation keeps its own defaults.
    GAnnotation annotation=null;
    
    // 0: HORIZONTAL
    if (annotationXML.getType()==0)
    {
      annotation=new GAnnotationHorizontal();
      ((GAnnotationHorizontal)annotation).setVisible(annotationXML.isVisible());
      ((GAnnotationHorizontal)annotation).setScale(annotationXML.getYScale());
      ((GAnnotationHorizontal)annotation).setYLimit(annotationXML.getYLimit());
      ((GAnnotationHorizontal)annotation).setIsLimitInBadZone(annotationXML.getIsLimitInBadZone());
      ((GAnnotationHorizontal)annotation).setBadZone(annotationXML.getBadZone());
      
      if (annotationXML.getGraphInfo()!=null)
      {
        ((GAnnotationHorizontal)annotation).setWidth(annotationXML.getGraphInfo().width);
        ((GAnnotationHorizontal)annotation).setStyle(annotationXML.getGraphInfo().style);
        ((GAnnotationHorizontal)annotation).setColor(annotationXML.getGraphInfo().color);        
        ((GAnnotationHorizontal)annotation).setDashLength(annotationXML.getGraphInfo().dashLength);
        ((GAnnotationHorizontal)annotation).setDotLength(annotationXML.getGraphInfo().dotLength);
        ((GAnnotationHorizontal)annotation).setSpaceLength(annotationXML.getGraphInfo().spaceLength);
      }
      
      for (AnnotationXML.AText text: annotationXML.getAnnotationTexts())
      {
        // Each text is an inner-class instance, so a separate outer annotation is created only to
        // construct it; the text is then added to the annotation being built.
        GAnnotationHorizontal.GTextHorizontal gText=(new GAnnotationHorizontal()).new GTextHorizontal();
        
        // Horizontal texts take an X value with its scale plus a Y position. The vertical branch
        // below takes the mirrored set: a Y value with its scale plus an X position.
        gText.setScale(text.getXScale());
        gText.setText(text.getText());
        gText.setX(text.getX());
        gText.setYPosition(text.getYPosition());
        gText.setFont(text.getFont());
        gText.setColor(text.getColor());
        
        ((GAnnotationHorizontal)annotation).addText(gText);
      }
    }
    // 1: VERTICAL
    else if (annotationXML.getType()==1)
    {
      annotation=new GAnnotationVertical();
      ((GAnnotationVertical)annotation).setVisible(annotationXML.isVisible());
      ((GAnnotationVertical)annotation).setScale(annotationXML.getXScale());
      ((GAnnotationVertical)annotation).setXLimit(annotationXML.getXLimit());
      ((GAnnotationVertical)annotation).setIsLimitInBadZone(annotationXML.getIsLimitInBadZone());
      ((GAnnotationVertical)annotation).setBadZone(annotationXML.getBadZone());
      
      if (annotationXML.getGraphInfo()!=null)
      {
        ((GAnnotationVertical)annotation).setWidth(annotationXML.getGraphInfo().width);
        ((GAnnotationVertical)annotation).setStyle(annotationXML.getGraphInfo().style);
        ((GAnnotationVertical)annotation).setColor(annotationXML.getGraphInfo().color);
        ((GAnnotationVertical)annotation).setDashLength(annotationXML.getGraphInfo().dashLength);
        ((GAnnotationVertical)annotation).setDotLength(annotationXML.getGraphInfo().dotLength);
        ((GAnnotationVertical)annotation).setSpaceLength(annotationXML.getGraphInfo().spaceLength);
      }
      
      for (AnnotationXML.AText text: annotationXML.getAnnotationTexts())
      {
        GAnnotationVertical.GTextVertical gText=(new GAnnotationVertical()).new GTextVertical();
        
        gText.setScale(text.getYScale());
        gText.setText(text.getText());
        gText.setY(text.getY());
        gText.setXPosition(text.getXPosition());
        gText.setFont(text.getFont());
        gText.setColor(text.getColor());
        
        ((GAnnotationVertical)annotation).addText(gText);
      }
    }
    
    return annotation;
  }
  
  /**
   * Rebuilds the zones and the title from a description. It is synchronized with paintComponent
   * and doLayout, so those never see half-built zones. A null description, or the same object
   * built last time, returns at once, so edits made to that object in place are not picked up.
   * build does not lay out or repaint: zones have no viewport, and so are not painted, until
   * doLayout runs.
   */
  public synchronized void build(GraphXML graphXML)
  {
    if (graphXML==null || this.graph==graphXML)
      return;
    
    zones.clear();
    title=null;
    
    // TÍTULO
    buildTitle(graphXML);
    
    // RECORREMOS LAS ZONAS
    for (ZoneXML zoneXML: graphXML.zones)
    {
      // The colour and bar counters run per zone across all its axes, so bar indexes are unique
      // within a zone and colours continue from one axis to the next.
      int subsetColorNumber=0,subsetNumberOfBars=0;
      
      // PERIODO MÍNIMO
      double minimumPeriod=zoneXML.getMinPeriod();
      // A zero minimum period becomes 1e-6, so getWindow's margin, the bar period and the X axes
      // never receive zero.
      if (minimumPeriod==0.0)
        minimumPeriod=0.000001;
      
      // NÚMERO DE BARRAS
      int numberOfBars=zoneXML.getNumberOfBars();
      
      // ZONA
      zones.add(new GZone());
      
      // A zone without its own background gets a copy of the graph background, stored in the
      // description so the reads below find it.
      if (zoneXML.background==null)
        zoneXML.setBackground(new GBackground(graphXML.graphInfo.background));

      // canvasZone
      zones.lastElement().setCanvasZone(new GCanvasZone());
            
      // leyendZone
      zones.lastElement().setHasLegends(zoneXML.getHasLegends());
      
      // AXIS
      for (AxisXML axis: zoneXML.axis)
      {
        // MAXIMOS Y MINIMOS
        axis.updateMaxMinValues();

        // PINTAR LOS DATOS (GCanvas -> canvasZone)
        GCanvas canvas=new GCanvas();
        
        // PARA AXIS-Y
        int maxDecimalsY=0;
        // PARA AXIS-X
        int maxDecimalsX=0;
        
        // For each subset, this tracks the largest X and Y decimals for the axes' labels, picks a
        // palette colour for subsets without one, and creates exactly one subset and one legend.
        // So the legend at index i belongs to the subset at index i, which updateLegendsTexts
        // relies on.
        for (SubsetXML subsetXML: axis.subsets)
        {
          
          // PARA AXIS-Y
          if (subsetXML.yDecimals>maxDecimalsY)
            maxDecimalsY=subsetXML.yDecimals;
          // PARA AXIS-X
          if (subsetXML.xDecimals>maxDecimalsX)
            maxDecimalsX=subsetXML.xDecimals;
          
          // A palette colour equal to the zone background is skipped by one step: with the
          // background equal to colores[0], the first subset takes colores[1]. The counter
          // advances again after each subset.
          if (Circontrol.colores[subsetColorNumber].equals(zoneXML.background.color))
            subsetColorNumber=(subsetColorNumber+1)%Circontrol.colores.length;
          Color overridingColor=Circontrol.colores[subsetColorNumber];
          
          // CREAMOS EL SUBSET (0: LÍNEA, 1: BARRAS, 3: LÍNEA CUADRADA)
          GSubset subset=null;
          if (subsetXML.graphInfo.type==0)
          {
            subset=new GSubsetColorLine();              
              ((GSubsetColorLine)subset).setColor(subsetXML.graphInfo.color==null ? overridingColor : subsetXML.graphInfo.color);
              ((GSubsetColorLine)subset).setWidth(subsetXML.graphInfo.width);
              ((GSubsetColorLine)subset).setLineStyle(subsetXML.graphInfo.style);
              ((GSubsetColorLine)subset).setSpaceLength(subsetXML.graphInfo.spaceLength);
              ((GSubsetColorLine)subset).setDashLength(subsetXML.graphInfo.dashLength);
              ((GSubsetColorLine)subset).setDotLength(subsetXML.graphInfo.dotLength);    

              zones.lastElement().addLegend(new GLegendLine());
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setLineStyle(subsetXML.graphInfo.style);
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setSpaceLength(subsetXML.graphInfo.spaceLength);
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setDashLength(subsetXML.graphInfo.dashLength);
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setDotLength(subsetXML.graphInfo.dotLength);
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setWidth(subsetXML.graphInfo.width);
          }
          else if (subsetXML.graphInfo.type==1)
          {
            subset=new GSubsetColorBar();
              ((GSubsetColorBar)subset).setBarNumber(subsetNumberOfBars++);
              ((GSubsetColorBar)subset).setBarsXSubset(numberOfBars);
              ((GSubsetColorBar)subset).setPeriod(minimumPeriod,0.2);
              ((GSubsetColorBar)subset).setColor(subsetXML.graphInfo.color==null ? overridingColor : subsetXML.graphInfo.color);
              
              zones.lastElement().addLegend(new GLegendBar());
          }
          else if (subsetXML.graphInfo.type==3)
          {
            subset=new GSubsetColorSquareLine();
              ((GSubsetColorSquareLine)subset).setColor(subsetXML.graphInfo.color==null ? overridingColor : subsetXML.graphInfo.color);
              ((GSubsetColorSquareLine)subset).setWidth(subsetXML.graphInfo.width);
              ((GSubsetColorSquareLine)subset).setLineStyle(subsetXML.graphInfo.style);
              ((GSubsetColorSquareLine)subset).setSpaceLength(subsetXML.graphInfo.spaceLength);
              ((GSubsetColorSquareLine)subset).setDashLength(subsetXML.graphInfo.dashLength);
              ((GSubsetColorSquareLine)subset).setDotLength(subsetXML.graphInfo.dotLength);
            zones.lastElement().addLegend(new GLegendLine());
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setLineStyle(subsetXML.graphInfo.style);
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setSpaceLength(subsetXML.graphInfo.spaceLength);
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setDashLength(subsetXML.graphInfo.dashLength);
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setDotLength(subsetXML.graphInfo.dotLength);
              ((GLegendLine)zones.lastElement().legendsZone.legends.lastElement()).setWidth(subsetXML.graphInfo.width);
          }
          else
          {
            // Type 2 and any type not handled above become shape subsets, whose legend shows the
            // shape selected by the style.
            subset=new GSubsetColor();        
              ((GSubsetColor)subset).setColor(subsetXML.graphInfo.color==null ? overridingColor : subsetXML.graphInfo.color);
            
              zones.lastElement().addLegend(new GLegendShape());
              ((GLegendShape)zones.lastElement().legendsZone.legends.lastElement()).setShapeType(subsetXML.graphInfo.style);
          }
          
          // AÑADIRLE LOS DATOS
          subset.setPeriod(subsetXML.period);
          subset.setYDecimals(subsetXML.yDecimals);
          
          // AÑADIR LA LEYENDA ZONE -- legendsZone
            zones.lastElement().legendsZone.legends.lastElement().setObject(subsetXML);
            
            // The cast requires each subset created above to be a GSubsetColor, or the build stops
            // with a ClassCastException. Its resolved colour is copied so the legend matches the
            // drawn series.
            zones.lastElement().legendsZone.legends.lastElement().setColor(((GSubsetColor)subset).color);
            zones.lastElement().legendsZone.legends.lastElement().setText(getVarName(subsetXML,graphXML));
            // Legend layout fields come from the description only when it has a legend entry;
            // otherwise the legend keeps its defaults.
            if (subsetXML.legend!=null)
            {
              zones.lastElement().legendsZone.legends.lastElement().setTextColor(subsetXML.legend.textColor);
              zones.lastElement().legendsZone.legends.lastElement().setFont(subsetXML.legend.font);
              
              zones.lastElement().legendsZone.legends.lastElement().setType(subsetXML.legend.type);
              zones.lastElement().legendsZone.legends.lastElement().setRepresentationWidth(subsetXML.legend.representationWidth);
              zones.lastElement().legendsZone.legends.lastElement().setBorderX(subsetXML.legend.borderX);
              zones.lastElement().legendsZone.legends.lastElement().setBorderY(subsetXML.legend.borderY);
              zones.lastElement().legendsZone.legends.lastElement().setSpace(subsetXML.legend.space);
              zones.lastElement().legendsZone.legends.lastElement().setTextPosition(subsetXML.legend.textPosition);
            }
          
          // AÑADE LOS VALORES (GVal o GValLength)        
          for (GVal val: subsetXML.values)
          {
            // 2: PUNTOS
            if (subsetXML.graphInfo.type==2)
            {
              // Point subsets wrap each value with the style as its shape and keep the length when
              // the value carries one. Line subsets wrap values with shape 6. Bars add the values
              // as given.
              if (val instanceof GValLength)
                subset.addValue(new GValShapeLength(val.x,val.y,subsetXML.graphInfo.style,((GValLength)val).length));
              else
                subset.addValue(new GValShape(val.x,val.y,subsetXML.graphInfo.style));
            }
            else if (subsetXML.graphInfo.type==0 || subsetXML.graphInfo.type==3)
              subset.addValue(new GValShape(val.x,val.y,6));
            else
              subset.addValue(val);
          }
          
          // ANOTACIONES
          for (AnnotationXML annotationXML: subsetXML.getAnnotations())
          {
            GAnnotation annotation=buildAnnotation(annotationXML);
            if (annotation!=null)
              subset.addAnnotation(annotation);
          }

          // AÑADIMOS EL SUBSET AL CANVAS
          canvas.addSubset(subset);
          
          // The counter advances after every subset, so neighbouring subsets differ in colour
          // unless the description sets colours itself.
          subsetColorNumber=(subsetColorNumber+1)%Circontrol.colores.length;
        }
        
        // PUNTOS INICIALES
        GWindow initialWindow=getWindow(axis,minimumPeriod);
        
        // ZOOM INICIAL
        canvas.addZoom(initialWindow);
        
        // ANOTACIONES
        for (AnnotationXML annotationXML: axis.annotations)
        {
          // Axis-level annotations go on the canvas itself, unlike the subset annotations above,
          // which belong to a single subset.
          GAnnotation annotation=buildAnnotation(annotationXML);
          if (annotation!=null)
            canvas.addAnnotation(annotation);
        }  
        
        zones.lastElement().canvasZone.setBackground(zoneXML.background);
        zones.lastElement().legendsZone.setBackground(zoneXML.background);
        zones.lastElement().graphInfo.setBackground(zoneXML.background);
      
        // After this call the new canvas is the last entry of canvasZone.axis, which the axis
        // setup below reads.
        zones.lastElement().canvasZone.addCanvas(canvas);
        
        // PINTAR LOS EJES -- AXIS-X (0: FECHAS, 1: NUMÉRICO, 3: LOGARÍTMICO, 4: INTERVALOS)
        GAxisX axisX=null;
            
        // Date and numeric axes switch to a fixed-label axis whenever the description lists fixed
        // values; other types ignore those values. An unhandled type leaves axisX null, and this
        // data axis gets no X axis.
        if (axis.xInfo.type==0)
        {
          if (axis.xInfo.fixedValues.size()==0)
            axisX=new GAxisX(minimumPeriod);
          else
          {
            axisX=new GAxisXFixed(minimumPeriod);
            for (GValText valText: axis.xInfo.fixedValues)
              ((GAxisXFixed)axisX).addFixedValue(valText);
          }
        }
        else if (axis.xInfo.type==1)
        {
          if (axis.xInfo.fixedValues.size()==0)
          {
            axisX=new GAxisXNumeric(minimumPeriod);
            ((GAxisXNumeric)axisX).setMaxDecimals(maxDecimalsX);
          }
          else
          {
            axisX=new GAxisXFixed(minimumPeriod);
            for (GValText valText: axis.xInfo.fixedValues)
              ((GAxisXFixed)axisX).addFixedValue(valText);            
          }
        }
        else if (axis.xInfo.type==3)
        {
          axisX=new GAxisXLogarithmic(minimumPeriod);
          ((GAxisXLogarithmic)axisX).setMaxDecimals(maxDecimalsX);
        }
        else if (axis.xInfo.type==4)
        {
          axisX=new GAxisXIntervals(minimumPeriod);
          ((GAxisXIntervals)axisX).setMaxDecimals(maxDecimalsX);
          ((GAxisXIntervals)axisX).setIntervals(axis.xInfo.intervals);
        }
        
        if (axisX!=null)
        {
          axisX.setTitle(axis.xInfo.title);
          
          // The first zoom of the canvas just added is the initial window, so the axis starts on
          // the same range as the data. The copy keeps the axis's later zooms separate from the
          // canvas's list.
          axisX.addZoom(new GWindow(zones.lastElement().canvasZone.axis.lastElement().zooms.get(0)));
          
          // PROPIEDADES GRÁFICAS
          axisX.setBaseLineColor(axis.xInfo.graphInfo.baseLineColor);
          axisX.setTicksColor(axis.xInfo.graphInfo.ticksColor);
          axisX.setTextsColor(axis.xInfo.graphInfo.textColor);
          axisX.setTitleColor(axis.xInfo.graphInfo.titleColor);
          
          axisX.setPosition(axis.xInfo.graphInfo.position);
          axisX.setTextsFont(axis.xInfo.graphInfo.textFont);
          axisX.setTitleFont(axis.xInfo.graphInfo.titleFont);
          axisX.setTitleOrientation(axis.xInfo.graphInfo.titleOrientation);
          axisX.setTicksLength(axis.xInfo.graphInfo.ticksLength);
          axisX.setBackground(axis.xInfo.graphInfo.background);
        
          axisX.setThereAreTitle(axis.xInfo.graphInfo.drawTitle);
          axisX.setThereAreTexts(axis.xInfo.graphInfo.drawTexts);
          axisX.setThereAreBaseLine(axis.xInfo.graphInfo.drawBaseLine);
          axisX.setThereAreTicks(axis.xInfo.graphInfo.drawTicks);
          
          axisX.setFixedHeight(axis.xInfo.graphInfo.fixedHeight);
          
          zones.lastElement().addAxis(axisX);
        }
        
        // PINTAR LOS EJES -- AXIS-Y (1: NUMÉRICO, 2: FACTOR DE POTENCIA)
        GAxisY axisY=null;
        
        // Only Y types 1 and 2 create an axis; any other type leaves this data without a Y axis.
        if (axis.yInfo.type==1)
        {
          axisY=new GAxisY(maxDecimalsY);
          axisY.setMaxDecimals(maxDecimalsY);
        }
        else if (axis.yInfo.type==2)
          axisY=new GAxisYPF(maxDecimalsY);
        
        if (axisY!=null)
        {
          axisY.setTitle(axis.yInfo.title);
          
          axisY.addZoom(new GWindow(zones.lastElement().canvasZone.axis.lastElement().zooms.get(0)));
    
          // PROPIEDADES GRÁFICAS
          axisY.setBaseLineColor(axis.yInfo.graphInfo.baseLineColor);
          axisY.setTicksColor(axis.yInfo.graphInfo.ticksColor);
          axisY.setTextsColor(axis.yInfo.graphInfo.textColor);
          axisY.setTitleColor(axis.yInfo.graphInfo.titleColor);
          
          axisY.setPosition(axis.yInfo.graphInfo.position);
          axisY.setTextsFont(axis.yInfo.graphInfo.textFont);
          axisY.setTitleFont(axis.yInfo.graphInfo.titleFont);
          axisY.setTitleOrientation(axis.yInfo.graphInfo.titleOrientation);
          axisY.setTicksLength(axis.yInfo.graphInfo.ticksLength);
          axisY.setBackground(axis.yInfo.graphInfo.background);
          axisY.setThereAreTitle(axis.yInfo.graphInfo.drawTitle);
          axisY.setThereAreTexts(axis.yInfo.graphInfo.drawTexts);
          axisY.setThereAreBaseLine(axis.yInfo.graphInfo.drawBaseLine);
          axisY.setThereAreTicks(axis.yInfo.graphInfo.drawTicks);
          
          axisY.setFixedWidth(axis.yInfo.graphInfo.fixedWidth);
          
          zones.lastElement().addAxis(axisY);
        }
      }
      
      // Once all axes are done, the canvas zone gets a fresh copy of the zone background, and
      // updateVisibilities runs once on the complete zone.
      zones.lastElement().canvasZone.setBackground(new GBackground(zoneXML.background));
      zones.lastElement().updateVisibilities();
    }
    
    // Recorded last, so the identity check at the top only skips descriptions that finished
    // building.
    this.graph=graphXML;
  }
  
  /**
   * Renders the zones and the title into the cached image when it is missing or no longer matches
   * the component size, copies it to the screen, then draws the live overlay for magnifier or
   * tooltip mode. Mouse-motion and wheel events are disabled for the duration and enabled again
   * before the cursor is refreshed.
   */
  public synchronized void paintComponent(Graphics g)
  {
    // A paint in tooltip mode with no tooltips, for instance after reset, rebuilds them at the
    // current pointer.
    if (this.state==STATE_TOOLTIP_DOING && tooltips.size()==0)
    {
      Point p=getMousePosition();
      GZone zone=initializeTooltips(p);
      updateValuesTooltip(zone,p);
    }
    
    disableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK|AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    
    Graphics2D graph2D=null;
    
    if (frameBuffer==null || frameBuffer.getWidth()!=getBounds().getWidth() || frameBuffer.getHeight()!=getBounds().getHeight())
    {
      GraphicsConfiguration graphicsConfiguration=((Graphics2D)g).getDeviceConfiguration();
      
      Rectangle bounds=null;
      // Above 2,304,000 pixels of area no cache is made: painting goes straight to the screen
      // Graphics, and zones receive the visible rectangle as bounds. For example, 1600 by 1441
      // exceeds the limit. frameBuffer then stays null, so every paint renders everything again.
      if (getBounds().getHeight()*getBounds().getWidth()>2304000)
      {
        graph2D=(Graphics2D)g;
        bounds=getVisibleRect();
      }
      else
      {
        try
        {
          // A translucent compatible image leaves the areas the zones do not paint transparent, in
          // line with setOpaque(false). If allocation runs out of memory, the same frame is drawn
          // directly instead.
          frameBuffer=graphicsConfiguration.createCompatibleImage((int)getBounds().getWidth(),(int)getBounds().getHeight(),Transparency.TRANSLUCENT);
          graph2D=frameBuffer.createGraphics();
        }
        catch (OutOfMemoryError memoryError)
        {
          System.out.println("No hay memoria suficiente para la gráfica... Se pintará directamente");
          graph2D=(Graphics2D)g;
        }
      }
      if (graph2D==null)
        return;
  
      graph2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      
      // Shape antialiasing is skipped while a pan drag repaints on every mouse move. panPolicyEnd
      // clears the cache, so the resting view is redrawn with antialiasing.
      if (state!=STATE_PAN_DOING)
        graph2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
  
      // PINTAMOS LAS ZONES
      for (GZone zone: zones)
      {
        if (zone.viewport!=null)
        {
          // Clips each zone to its viewport. The viewport's yMax is its top pixel row and yMin its
          // bottom row, so the height is yMin - yMax + 1. Zones without a viewport, before the
          // first doLayout, are skipped.
          graph2D.setClip(zone.viewport.xMin,zone.viewport.yMax,zone.viewport.xMax-zone.viewport.xMin+1,zone.viewport.yMin-zone.viewport.yMax+1);
          zone.paint(graph2D,bounds,printing);
        }
      }
      
      // PINTAMOS EL TÍTULO
      if (title!=null && title.viewport!=null)
      {
        graph2D.setClip(title.viewport.getMinX(),title.viewport.getMinY(),title.viewport.getWidth(),title.viewport.getHeight());
        title.paint(graph2D,printing);
      }
      // Only a Graphics created here for the cache is disposed; the one Swing passed in stays with
      // its caller.
      if (graph2D!=g)
        graph2D.dispose();
    }
    
    // A repaint covers any XOR rubber band on screen, so an unfinished zoom drag is dropped and
    // idle zoom mode resumes.
    if (state==STATE_ZOOM_DOING)
    {
      zoomState.reset();
      state=STATE_ZOOM;
    }

    // DIBUJAMOS LAS IMÁGENES
    if (frameBuffer!=null)
      g.drawImage(frameBuffer,0,0,null);

    // SI ESTA EN MODO LUPA
    if (state==STATE_MAGNIFYING_DOING)
      magnifyingState.paint((Graphics2D)g);
    // SI ESTA EN MODO TOOLTIP DIBUJA ESTE...
    else if (state==STATE_TOOLTIP_DOING)
      GTooltip.paint((Graphics2D)g,tooltips,frameBuffer,false);

    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK|AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    
    adjustCursor(getMousePosition());
  }
  
  /**
   * Decides for one zone whether its visible X axes show texts and titles, given the axes of the
   * zone below. All its axes are first switched on. If the zone below has a visible X axis that
   * differs from one here, labels stay, but a title is hidden when both titles match yet the
   * current X ranges differ. Otherwise this zone's visible X axes lose texts and titles, leaving
   * the labelling to the zone below.
   */
  public void setVisibilityOfAxisX(GZone zone,Vector<GAxis> nextAxis)
  {
    boolean enableAllAxis=true;
    for (GAxis axis: zone.axis)
    {
      axis.setThereAreTexts(true);
      axis.setThereAreTitle(true);

      // 0: EJE X
      if (axis.getAxisType()==0 && axis.graphInfo.visible)
        for (GAxis nAxis: nextAxis)
        {
          if (nAxis.getAxisType()==0 && nAxis.graphInfo.visible)
          {
            if (!axis.equals(nAxis))
            {
              enableAllAxis=false;
              if ((!axis.zooms.lastElement().equalsX(nAxis.zooms.lastElement())) && axis.title!=null && nAxis.title!=null && axis.title.equals(nAxis.title))
                axis.setThereAreTitle(false);
            }
          }
        }
    }
    
    if (enableAllAxis)
      for (GAxis axis: zone.axis)
        if (axis.getAxisType()==0 && axis.graphInfo.visible)
        {
          axis.setThereAreTexts(false);
          axis.setThereAreTitle(false);
        }
  }
  
  /**
   * Appends each subset's calculated value to its legend as " (value unit)", using the Y axis
   * title as the unit; a NaN value clears the extra text. Calculations, legends and subsets are
   * matched by index, which build keeps by adding one legend per subset. Values on a GAxisYPF axis
   * pass through Circontrol.DTOPF first. Returns the number of legends that got a value.
   */
  private int updateLegendsTexts(GZone zone)
  {
    Vector calculations=zone.getCalculations();
    
    int numberOfTextsUpdated=0;
    int l=0;
    for (Object calc: calculations)
    {
      Double calculation=(Double)calc;
      if (!calculation.isNaN())
      {
        GLegend legend=zone.legendsZone.legends.get(l);
        
        GSubset subset=zone.getSubset(l);
        GAxisY axis=zone.getAxisY(subset);
        
        if (axis instanceof GAxisYPF)
          calculation=Circontrol.DTOPF(calculation);
                
        String title="";
        if (axis.title!=null && axis.title.length()>0)
          title=" "+axis.title;
        
        legend.setExtraText(" ("+Circontrol.formatText(calculation,subset.yDecimals,-1,-1,subset.yDecimals,true)+title+")");
        
        numberOfTextsUpdated++;
      }
      else
      {
        zone.legendsZone.legends.get(l).setExtraText("");
      }
      
      l++;
    }
    
    return numberOfTextsUpdated;
  }

  /**
   * Lays out the title band and the zones from the current bounds. It needs a Graphics for font
   * metrics, so it returns without changes while getGraphics gives null. The first pass sets each
   * zone's viewport and finds the widest left and right axes over all zones. The second gives
   * every zone those widths, so the canvases line up vertically. It ends by dropping the cached
   * image.
   */
  public synchronized void doLayout()
  {
    Graphics2D graph2D=(Graphics2D)getGraphics();
    if (graph2D==null)
      return;

    // ALTURA DISPONIBLE
    double height=getBounds().getHeight()-1;

    // TITULO
    int titleHeight=0;
    if (title!=null)
    {
      titleHeight=title.getPreferredHeight(graph2D);
      height=height-titleHeight;
    }
    
    // LAS ZONAS
    int zonesFixedLeftSpace=0;
    int zonesFixedRightSpace=0;
    
    int znum=1;

    for (GZone zone: zones)
    {
      // ACTUALIZAMOS FONTMETRICS (AUTOPDATE)
      zone.updateFontMetrics(graph2D);

      // PARA PINTAR LOS TEXTOS DEL EJE X
      if (znum<zones.size())
        setVisibilityOfAxisX(zone,zones.get(znum).axis);
      
      // COORDENADAS
      double x0=0;
      double x1=getBounds().getWidth()-1;
      // Zone n spans from title + (n-1)*height/count to title + n*height/count, and zones after
      // the first start one pixel lower. With 3 zones, 360 pixels and a 40-pixel title, zone 2
      // gets rows 161 to 280.
      double y0=titleHeight+(znum-1.0)*height/zones.size();
      double y1=titleHeight+(znum)*height/zones.size();
            
      if (znum>1)
        y0=y0+1;
      
      // GViewport receives the bottom row before the top row, matching the yMin/yMax convention
      // used for the clip in paintComponent.
      zone.setViewport(new GViewport((int)x0,(int)y1,(int)x1,(int)y0));
      
      // CALCULAMOS EL TAMAÑO FIJO -- DE LOS EJES DE LAS ZONAS (2: IZQUIERDA, 3: DERECHA)
      if (zone.getPreferredAxisWidth(2)>zonesFixedLeftSpace)
        zonesFixedLeftSpace=zone.getPreferredAxisWidth(2);
      if (zone.getPreferredAxisWidth(3)>zonesFixedRightSpace)
        zonesFixedRightSpace=zone.getPreferredAxisWidth(3);
      
      znum++;
    }
    
    // LAYOUT REAL
    for (GZone zone: zones)
    {
      // -- TAMAÑO FIJO (DE LOS EJES)
      zone.setFixedLeftAxisSpace(zonesFixedLeftSpace);
      // Each zone is laid out twice: once to size its parts, then again after updateLegendsTexts
      // has changed the legend text lengths.
      zone.setFixedRightAxisSpace(zonesFixedRightSpace);
      
      // -- DOLAYOUT
      zone.doLayout();
      
      // LEYENDAS
      updateLegendsTexts(zone);
 
      // -- DENUEVO
      zone.doLayout();
    }

    // EL TÍTULO
    if (title!=null)
      title.setViewport(new GViewport(0,0,(int)getBounds().getWidth()-1,titleHeight-1));
    graph2D.dispose();
    
    // Tooltips hold positions from the old layout, so tooltip mode rebuilds them at the pointer.
    if (state==STATE_TOOLTIP_DOING)
      tooltipPolicyBegin(getMousePosition());
      
    frameBuffer=null;
  }
  
  /**
   * Decides which zones a multi-zone zoom, or its preview, covers. Without control it ignores
   * zoneTo and returns whether the zone's X axes match the start zone's. With control it is an
   * inclusive index range in either direction: from index 3 to index 1 covers 1, 2 and 3.
   */
  protected boolean isBetween(GZone zoneFrom,GZone zoneTo,GZone zone)
  {
    if ((keyState&2)==0)
      return axisXEquals(zoneFrom,zone);
    
    int a=zones.indexOf(zoneFrom);
    int b=zones.indexOf(zoneTo);
    
    int index=zones.indexOf(zone);

    if (a<b)
      return index>=a && index<=b;
    return index>=b && index<=a;
  }
  
  /**
   * Draws the rubber band straight on screen in XOR with a dashed line, so a second call with the
   * same state erases it; every caller pairs calls around changes to the points or the modifier
   * keys. Within one zone it draws a rectangle, or with shift two vertical lines. Without control,
   * zones with matching X axes also get the lines. Across zones, every zone that isBetween covers
   * gets the lines.
   */
  protected void paintZoom()
  {
    if (zoomState.zoneZoomFrom==null || zoomState.zoneZoomTo==null)
      return;
    
    Graphics2D graph2D=(Graphics2D)getGraphics();
    
    graph2D.setColor(zoomState.color);
    float[] dash={4F};
    java.awt.Stroke stroke=graph2D.getStroke();
    graph2D.setStroke(new java.awt.BasicStroke(1,java.awt.BasicStroke.CAP_BUTT,java.awt.BasicStroke.JOIN_MITER,10,dash,0));

    graph2D.setXORMode(Color.black);

    // MISMA ZONE
    if (zoomState.zoneZoomFrom==zoomState.zoneZoomTo)
    {
      // HACER LINEAS PARA PERSONALIZADOS
      if ((keyState&2)==0)
        for (GZone zone: zones)
          if (zone!=zoomState.zoneZoomFrom && axisXEquals(zone,zoomState.zoneZoomFrom))
          {
            graph2D.drawLine(zoomState.pointZoomFrom.x,zone.canvasZone.viewport.yMax,zoomState.pointZoomFrom.x,zone.canvasZone.viewport.yMin);
            graph2D.drawLine(zoomState.pointZoomTo.x,zone.canvasZone.viewport.yMax,zoomState.pointZoomTo.x,zone.canvasZone.viewport.yMin);
          }

      // HACER RECTANGULO
      if ((keyState&1)==0)
      {
        int[] xPoints=new int[4];
        int[] yPoints=new int[4];
      
        xPoints[0]=zoomState.pointZoomFrom.x;
        yPoints[0]=zoomState.pointZoomFrom.y;
        xPoints[1]=zoomState.pointZoomTo.x;
        yPoints[1]=zoomState.pointZoomFrom.y;
        xPoints[2]=zoomState.pointZoomTo.x;
        yPoints[2]=zoomState.pointZoomTo.y;
        xPoints[3]=zoomState.pointZoomFrom.x;
        yPoints[3]=zoomState.pointZoomTo.y;

        graph2D.drawPolygon(xPoints,yPoints,4);
      }
      // HACER LINEAS
      else
      {
        graph2D.drawLine(zoomState.pointZoomFrom.x,zoomState.zoneZoomFrom.canvasZone.viewport.yMax,zoomState.pointZoomFrom.x,zoomState.zoneZoomFrom.canvasZone.viewport.yMin);
        graph2D.drawLine(zoomState.pointZoomTo.x,zoomState.zoneZoomTo.canvasZone.viewport.yMax,zoomState.pointZoomTo.x,zoomState.zoneZoomTo.canvasZone.viewport.yMin);        
      }
    }
    // DISTINTA ZONE
    else
    {
      // HACER LAS LÍNEAS
      for (GZone zone: zones)
        if (isBetween(zoomState.zoneZoomFrom,zoomState.zoneZoomTo,zone))
        {
          graph2D.drawLine(zoomState.pointZoomFrom.x,zone.canvasZone.viewport.yMax,zoomState.pointZoomFrom.x,zone.canvasZone.viewport.yMin);
          graph2D.drawLine(zoomState.pointZoomTo.x,zone.canvasZone.viewport.yMax,zoomState.pointZoomTo.x,zone.canvasZone.viewport.yMin);
        }
    }
    
    graph2D.setStroke(stroke);
    graph2D.setPaintMode();
    graph2D.dispose();
  }
  
  protected void paintMagnifying()
  {
    Graphics2D graph2D=(Graphics2D)getGraphics();
    magnifyingState.paint(graph2D);
    graph2D.dispose();
  }
  
  /**
   * Zoom can start only over some zone's canvas; a null position means the pointer is outside the
   * component.
   */
  protected boolean zoomPolicyEnabled(Point point)
  {
    if (point==null)
      return false;
    
    for (GZone zone: zones)
      if (zone.isInCanvas(point.x,point.y))
        return true;     
    return false;
  }
  /**
   * Pan needs the zone under the pointer to have more than one zoom recorded.
   */
  protected boolean panPolicyEnabled(Point point)
  {
    if (point==null)
      return false;
    
    for (GZone zone: zones)
      if (zone.isInCanvas(point.x,point.y) && zone.getNumberOfZooms()>1)
        return true;
    return false;
  }
  
  /**
   * Decides whether the current drag would make an acceptable zoom; adjustCursor shows the answer
   * live, and zoomPolicyEnd applies it. The drag must be at least minViewportWidth pixels wide,
   * and within one zone without shift also minViewportHeight tall; a drag from x 100 to 105 is
   * refused. Each zone the zoom touches must also keep a subset whose visible X span is no less
   * than its period.
   */
  protected boolean zoomPolicyMake()
  {
    if (zoomState.pointZoomFrom==null || zoomState.pointZoomTo==null)
      return false;
    
    // AMBOS PUNTOS EN LA MISMA ZONA
    if (zoomState.zoneZoomFrom==zoomState.zoneZoomTo)
    {
      // COMPROBAR EL ANCHO SOLAMENTE -- ZOOMING
      if (Math.abs(zoomState.pointZoomFrom.x-zoomState.pointZoomTo.x)<zoomState.minViewportWidth)
        return false;
      
      // COMPROBAR EL ALTO SOLAMENTE -- ZOOMING
      if ((keyState&1)==0)
      {
        if (Math.abs(zoomState.pointZoomFrom.y-zoomState.pointZoomTo.y)<zoomState.minViewportHeight)
          return false;
      }
    }
    // AMBOS PUNTOS NO ESTAN EN LA MISMA ZONA
    else
    {
      // COMPROBAR EL ANCHO SOLAMENTE -- ZOOMING
      if (Math.abs(zoomState.pointZoomFrom.x-zoomState.pointZoomTo.x)<zoomState.minViewportWidth)
        return false;
    }

    // AMBOS PUNTOS EN LA MISMA ZONE
    if (zoomState.zoneZoomFrom==zoomState.zoneZoomTo)
    {
      // ¿PERSONALIZADOS?
      if ((keyState&2)==0)
        for (GZone zone: zones)
          if (zone!=zoomState.zoneZoomFrom && axisXEquals(zone,zoomState.zoneZoomFrom))
          {
            boolean thereAreCanvas=false;
            
            int zoomXL=zoomState.pointZoomTo.x<zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
            int zoomXH=zoomState.pointZoomTo.x>=zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
            int zoomYL=zone.canvasZone.viewport.yMin;
            int zoomYH=zone.canvasZone.viewport.yMax;
            
            for (GCanvas canvas: zone.canvasZone.axis)
            {
              // toWindow converts the pixel rectangle into data units through the canvas's current
              // zoom. Here the rectangle spans the zone's full height, because linked zones are
              // zoomed in X only.
              GWindow windowVisibility=zone.canvasZone.viewport.toWindow(canvas.zooms.lastElement(),new GViewport(zoomXL,zoomYL,zoomXH,zoomYH));
              
              for (GSubset subset: canvas.data.subsets)
                if (Math.abs(windowVisibility.xMax-windowVisibility.xMin)>=subset.period)
                  thereAreCanvas=true;
            }
            
            // LÍNEAS
            if (!thereAreCanvas)
              return false;
          }
      
      // DESCARTAR LA OPERACION AUN SIN EMPEZAR PARA LÍNEAS (DEMASIADO ZOOM)
      boolean xVisibility=false;
      boolean yVisibility=false;
      
      int zoomXL=zoomState.pointZoomTo.x<zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
      int zoomXH=zoomState.pointZoomTo.x>=zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
      int zoomYL=zoomState.pointZoomTo.y<zoomState.pointZoomFrom.y ? zoomState.pointZoomTo.y : zoomState.pointZoomFrom.y;
      int zoomYH=zoomState.pointZoomTo.y>=zoomState.pointZoomFrom.y ? zoomState.pointZoomTo.y : zoomState.pointZoomFrom.y;
      
      for (GCanvas canvas: zoomState.zoneZoomFrom.canvasZone.axis)
      {
        GWindow windowVisibility=zoomState.zoneZoomFrom.canvasZone.viewport.toWindow(canvas.zooms.lastElement(),new GViewport(zoomXL,zoomYH,zoomXH,zoomYL));
        
        for (GSubset subset: canvas.data.subsets)
        {
          // HISTOGRAMAS -- NO HAY QUE COMPROBAR EL EJE Y
          if ((keyState&1)!=0)
            yVisibility=true;
          // LINEALES
          else if (subset.yDecimals>=-Math.log10(Math.abs(windowVisibility.yMax-windowVisibility.yMin)))
            yVisibility=true;
          
          if (Math.abs(windowVisibility.xMax-windowVisibility.xMin)>=subset.period)
            xVisibility=true;
        }
      }
      
      if (!xVisibility || !yVisibility)
        return false;
    }
    // PUNTOS EN DISTINTAS ZONAS
    else
    {
      // DESCARTAR LA OPERACION AUN SIN EMPEZAR PARA LÍNEAS (DEMASIADO ZOOM)
      for (GZone zone: zones)
        if (isBetween(zoomState.zoneZoomFrom,zoomState.zoneZoomTo,zone))
        {
          boolean thereAreCanvas=false;
          
          int zoomXL=zoomState.pointZoomTo.x<zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
          int zoomXH=zoomState.pointZoomTo.x>=zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
          int zoomYL=zone.canvasZone.viewport.yMin;
          int zoomYH=zone.canvasZone.viewport.yMax;
          
          for (GCanvas canvas: zone.canvasZone.axis)
          {
            GWindow windowVisibility=zone.canvasZone.viewport.toWindow(canvas.zooms.lastElement(),new GViewport(zoomXL,zoomYL,zoomXH,zoomYH));
            
            for (GSubset subset: canvas.data.subsets)
              if (Math.abs(windowVisibility.xMax-windowVisibility.xMin)>=subset.period)
                thereAreCanvas=true;
          }
          
          // LÍNEAS
          if (!thereAreCanvas)
            return false;
        }
    }
        
    return true;
  }

  /**
   * Compares two zones' visible X axes position by position: the n-th visible X axis here against
   * the n-th there, using equals. Any differing pair gives false, while axes without a partner, or
   * a zone with no visible X axis, leave the result true. This decides which zones zoom, pan and
   * show tooltips together.
   */
  private boolean axisXEquals(GZone zone,GZone nZone)
  {
    boolean axisXEquals=true;
    
    int n=0;
    for (GAxis axis: zone.axis)
      if (axis.getAxisType()==0 && axis.graphInfo.visible)
      {
        int n1=0;
        for (GAxis nAxis: nZone.axis)
          if (nAxis.getAxisType()==0 && nAxis.graphInfo.visible)
          {
            if (!axis.equals(nAxis) && n==n1)
              axisXEquals=false;
            n1++;
          }
        n++;
      }
    
    return axisXEquals;
  }
  
  /**
   * Builds the pan group: the zone under the pointer first, then every other zone whose X axes
   * match it, in zone order. panPolicyWhile moves the first zone in both directions and the others
   * horizontally only.
   */
  private void addZonesWithAxisXEqualsToPan(GZone zone)
  {
    panState.zonesPan.add(zone);
    
    for (GZone nZone: zones)
    {
      if (zone==nZone)
        continue;
      
      if (axisXEquals(nZone,zone))
        panState.zonesPan.add(nZone);
    }
  }
  /**
   * Fills the tooltips with the values at the pointer's x. The first tooltip gets the zone under
   * the pointer. Unless control is held, each other zone with matching X axes, in zone order,
   * fills the next tooltip, which relies on initializeTooltips having created one per such zone.
   */
  private void updateValuesTooltip(GZone zone,Point point)
  {
    if (zone==null)
      return;
    
    if (tooltips.size()==0)
      return;
    
    // COMPROBAR QUÉ ZONES ESTÁN DESTACADAS Y TIENEN A LA IZQUIERDA UNA TOOLTIP...
    tooltips.firstElement().setPoint(point);
    for (GValSubset val: zone.getValues(point.x))
    {
      tooltips.firstElement().addValue(val);
      tooltips.firstElement().addZone(zone);
      tooltips.firstElement().setGraph(graph);
    }
    
    // BUCLE REPETIDO -- PARA INICIALIZAR TODAS LAS TOOLTIPS
    if ((keyState&2)!=0)
      return;
    
    int i=1;
    for (GZone cZone: zones)
      if (zone!=cZone && axisXEquals(zone,cZone))
      {
        // CALCULAMOS ESCALADO
        double scaleY=Math.abs((double)point.y-(double)zone.canvasZone.viewport.getMinY())/(double)zone.canvasZone.viewport.getHeight();
        double newY=cZone.canvasZone.viewport.getMinY()+cZone.canvasZone.viewport.getHeight()*scaleY;

        tooltips.get(i).setPoint(new Point(point.x,(int)newY));
        for (GValSubset val: cZone.getValues(point.x))
        {
          tooltips.get(i).addValue(val);
          tooltips.get(i).addZone(cZone);
          tooltips.get(i).setGraph(graph);
        }
        
        i++;
      }
  }

  /**
   * Finds the zone whose canvas holds the point and sizes the tooltip list to the number of zones
   * whose X axes match it. Tooltips it keeps are reset, and new ones cover the whole component;
   * with control held only one is kept. Returns that zone, or null for a null point or, after
   * resetting each tooltip, when no canvas holds the point.
   */
  protected GZone initializeTooltips(Point point)
  {
    GZone zone=null;
    
    if (point==null)
      return zone;
    
    // COMPROBAR QUÉ ZONA CONTIENE EL PUNTO
    for (GZone cZone: zones)
      if (cZone.isInCanvas(point.x,point.y))
      {
        zone=cZone;
        break;
      }
    if (zone==null)
    {
      for (GTooltip tooltip: tooltips)
        tooltip.reset();
      return null;
    }

    // INICIALIZAR LAS TOOLTIPS
    int i=0;
    for (GZone cZone: zones)
    {
      if (axisXEquals(cZone,zone))
      {
        // CREAR UNA TOOLTIP PARA EL PUNTO
        if (i<tooltips.size())
          tooltips.get(i).reset();
        else
        {
          tooltips.add(new GTooltip());
          
          // COMPROBAR SI HAY UNA TOOLTIP A LA IZQUIERDA DEL FOCO...
          if (tooltips.size()>1)
            tooltips.lastElement().setLeftTooltip(tooltips.get(tooltips.size()-2).leftTooltip);
          
          tooltips.lastElement().setViewport(new GViewport(0,0,(int)getBounds().getWidth()-1,(int)getBounds().getHeight()-1));
        }
        i++;
      }
      if ((keyState&2)!=0 && i==1)
        break;
    }
    // Extra tooltips left from an earlier, larger match set are removed from the end.
    while (i<tooltips.size())
      tooltips.remove(i);
    
    return zone;
  }
  
  /**
   * Enters tooltip display even when the pointer is outside. With a position, it requests a
   * repaint and also draws the tooltips at once over the current cached image.
   */
  protected void tooltipPolicyBegin(Point point)
  {
    GZone zone=initializeTooltips(point);
    
    updateValuesTooltip(zone,point);
    
    state=STATE_TOOLTIP_DOING;

    if (point==null)
      return;
    
    repaint();
    Graphics2D graph2D=(Graphics2D)getGraphics();
    GTooltip.paint(graph2D,tooltips,frameBuffer,false);
    graph2D.dispose();
  }
  
  /**
   * Starts a pan only when the press lands on a canvas with more than one zoom. The first canvas
   * containing the point decides; otherwise the state stays STATE_PAN and drags are ignored.
   */
  protected void panPolicyBegin(Point point)
  {
    panState.reset();
    
    if (point==null)
      return;
      
    for (GZone zone: zones)
    {
      if (zone.isInCanvas(point.x,point.y))
      {
        if (zone.getNumberOfZooms()>1)
        {
          addZonesWithAxisXEqualsToPan(zone);
            
          panState.pointPanFrom=new Point(point);
          panState.pointPanTo=new Point(point);
          
          if (panState.zonesPan.size()>1)
            panState.pointPanTo.y=panState.pointPanFrom.y;
          
          state=STATE_PAN_WAITING;
        }
        
        break;
      }
    }    
  }
  
  /**
   * Starts a rubber band at the pressed point in the zone under it, with start and end equal, and
   * draws it, so the first paintZoom in zoomPolicyWhile erases it. A press off every canvas leaves
   * zoom idle.
   */
  protected void zoomPolicyBegin(Point point)
  {
    zoomState.reset();
      
    for (GZone zone: zones)
    {
      if (zone.isInCanvas(point.x,point.y))
      {
        zoomState.zoneZoomFrom=zone;
        zoomState.pointZoomFrom=new Point(point);

        zoomState.zoneZoomTo=zone;
        zoomState.pointZoomTo=new Point(point);

        paintZoom();
        
        state=STATE_ZOOM_WAITING;
        break;
      }
    }      
  }
  
  /**
   * Returns the point moved so the magnifier square lies fully inside the zone's canvas. If the
   * canvas is shorter than the square, the square is shrunk to the canvas height rounded down to a
   * multiple of 4, so height 30 gives 28 by 28. Clamping then goes side by side: with the canvas
   * top at 100 and half-size 14, y 105 becomes 114.
   */
  protected Point getMagnifyingCenterPoint(GZone zone,Point point)
  {
    if (zone==null)
      return null;

    if (zone.canvasZone.viewport.getHeight()<magnifyingState.viewportHeight)
    {
      magnifyingState.viewportHeight=zone.canvasZone.viewport.getHeight();
      magnifyingState.viewportHeight=magnifyingState.viewportHeight-magnifyingState.viewportHeight%4;
      magnifyingState.viewportWidth=magnifyingState.viewportHeight;
    }

    Point returnPoint=new Point(point);
    // ARREGLAR LA PARTE SUPERIOR
    if (returnPoint.y-magnifyingState.viewportHeight/2<zone.canvasZone.viewport.getMinY())
      returnPoint.y=zone.canvasZone.viewport.getMinY()+magnifyingState.viewportHeight/2;
    // ARREGLAR LA PARTE IZQUIERDA
    if (returnPoint.x-magnifyingState.viewportWidth/2<zone.canvasZone.viewport.getMinX())
      returnPoint.x=zone.canvasZone.viewport.getMinX()+magnifyingState.viewportWidth/2;
    // ARREGLAR LA PARTE INFERIOR
    if (returnPoint.y+magnifyingState.viewportHeight/2>zone.canvasZone.viewport.getMaxY())
      returnPoint.y=zone.canvasZone.viewport.getMaxY()-magnifyingState.viewportHeight/2;
    // ARREGLAR LA PARTE DERECHA
    if (returnPoint.x+magnifyingState.viewportWidth/2>zone.canvasZone.viewport.getMaxX())
      returnPoint.x=zone.canvasZone.viewport.getMaxX()-magnifyingState.viewportWidth/2;
    
    return returnPoint;
  }
  
  /**
   * Shows the magnifier for the first zone under the point whose canvas is at least 12 by 12
   * pixels. The glass window is created once, at half the component's size, placed on screen at
   * the point offset by half the square; later calls only retarget it. If the square ended up
   * under 10 pixels, it is closed again at once.
   */
  protected void magnifyingPolicyBegin(Point point)
  {
    if (point==null)
      return;

    magnifyingState.reset();
    
    for (GZone zone: zones)
      if (zone.viewport!=null && zone.viewport.isIn(point.x,point.y) && zone.canvasZone!=null && zone.canvasZone.viewport!=null && zone.canvasZone.viewport.getWidth()>=12 && zone.canvasZone.viewport.getHeight()>=12)
      {
        justVisibleMagnifying=true;
        
        if (magnifyingGlass==null)
        {
          magnifyingGlass=new GMagnifyingGlass();
          magnifyingGlass.setParent(this);
          magnifyingGlass.pack();
          
          getBounds();
          magnifyingGlass.setSize((int)getBounds().getWidth()/2,(int)getBounds().getHeight()/2);
    
          Point p=getLocationOnScreen();
          p.translate(point.x+magnifyingState.viewportWidth/2,point.y+magnifyingState.viewportHeight/2);
          magnifyingGlass.setLocation(p);
        }
        magnifyingGlass.setZone(zone);

        magnifyingState.zoneMagnifying=zone;
        // The square is drawn before the glass is shown and given the state, so the glass and the
        // dashed square agree on centre and size.
        magnifyingState.pointMagnifying=getMagnifyingCenterPoint(zone,point);
        
        paintMagnifying();
          
        magnifyingGlass.setVisible(true);
        magnifyingGlass.setZoom(magnifyingState);
        
        state=STATE_MAGNIFYING_DOING;
        
        if (magnifyingState.viewportHeight<10 || magnifyingState.viewportWidth<10)
          magnifyingPolicyEnd();
        
        break;
      }
  }
  
  /**
   * Moves the pan group by the step from the previous pointer to the current one. The previous end
   * becomes the new start, so each event applies only its own delta: from 100, moves to 110 then
   * 115 pan by 10 then 5. Other zones get the same x step with y unchanged; with control only the
   * first zone moves. Each step lays out and repaints.
   */
  protected void panPolicyWhile(Point point)
  {
    panState.pointPanFrom.x=panState.pointPanTo.x;
    panState.pointPanFrom.y=panState.pointPanTo.y;
      
    panState.pointPanTo.x=point.x;
    panState.pointPanTo.y=point.y;
    
    if ((keyState&2)==0)
      for (GZone zone: panState.zonesPan)
      {
        if (zone==panState.zonesPan.firstElement())
          zone.movePan(panState.pointPanFrom.x,panState.pointPanFrom.y,panState.pointPanTo.x,panState.pointPanTo.y);
        else
          zone.movePan(panState.pointPanFrom.x,panState.pointPanFrom.y,panState.pointPanTo.x,panState.pointPanFrom.y);
      }
    else
      panState.zonesPan.firstElement().movePan(panState.pointPanFrom.x,panState.pointPanFrom.y,panState.pointPanTo.x,panState.pointPanTo.y);
    
    doLayout();
    repaint();
      
    state=STATE_PAN_DOING;
  }
  /**
   * Rebuilds and redraws the tooltips on every move, drawing straight over the cached image
   * without a full repaint.
   */
  protected void tooltipPolicyWhile(Point point)
  {
    GZone zone=initializeTooltips(point);
    
    updateValuesTooltip(zone,point);
    
    Graphics2D graph2D=(Graphics2D)getGraphics();
    GTooltip.paint(graph2D,tooltips,frameBuffer,false);
    graph2D.dispose();
  }
  /**
   * Erases the old rubber band, moves its end to the pointer and draws the new one. Over a canvas,
   * that zone becomes the end zone. Elsewhere the end keeps its previous zone, and the point is
   * clamped to the start zone's canvas: an x left of xMin becomes xMin, and a y above yMax becomes
   * yMax.
   */
  protected void zoomPolicyWhile(Point point)
  {
    paintZoom();

    // SE ENCUENTRA EN UNA ZONA
    boolean isIn=false;
    for (GZone zone: zones)
      if (zone.isInCanvas(point.x,point.y))
      {
        isIn=true;
        
        zoomState.zoneZoomTo=zone;
        zoomState.pointZoomTo.x=point.x;
        zoomState.pointZoomTo.y=point.y;
        
        break;
      }
    
    // METERLO EN LA MISMA ZONA DE ANTES
    if (!isIn)
    {
      // ¿No sabemos en qué zona está?
      if (zoomState.zoneZoomTo==null)
        zoomState.zoneZoomTo=zoomState.zoneZoomFrom;
      
      // Arreglar la posición x
      if (point.x<zoomState.zoneZoomFrom.canvasZone.viewport.xMin)
        zoomState.pointZoomTo.x=zoomState.zoneZoomFrom.canvasZone.viewport.xMin;
      else if (point.x>zoomState.zoneZoomFrom.canvasZone.viewport.xMax)
        zoomState.pointZoomTo.x=zoomState.zoneZoomFrom.canvasZone.viewport.xMax;
      else if (point.x!=zoomState.pointZoomTo.x)
        zoomState.pointZoomTo.x=point.x;
      
      // Arreglar la posición y
      if (point.y<zoomState.zoneZoomFrom.canvasZone.viewport.yMax)
        zoomState.pointZoomTo.y=zoomState.zoneZoomFrom.canvasZone.viewport.yMax;
      else if (point.y>zoomState.zoneZoomFrom.canvasZone.viewport.yMin)
        zoomState.pointZoomTo.y=zoomState.zoneZoomFrom.canvasZone.viewport.yMin;
      else if (point.y!=zoomState.pointZoomTo.y)
        zoomState.pointZoomTo.y=point.y;
    }

    paintZoom();
    
    state=STATE_ZOOM_DOING;
  }
  /**
   * Follows the pointer: erases the square, then finds the zone whose full viewport holds the
   * point, keeping the old zone when none does. It clamps the centre into that zone's canvas,
   * retargets the glass when the zone changes, and draws the square again.
   */
  protected void magnifyingPolicyWhile(Point point)
  {
    paintMagnifying();
    
    GZone nZone=null;
    for (GZone zone: zones)
      if (zone.viewport.isIn(point.x,point.y))
      {
        nZone=zone;
        break;
      }

    magnifyingState.pointMagnifying=getMagnifyingCenterPoint(nZone==null ? magnifyingState.zoneMagnifying : nZone,point);
    
    if (nZone!=magnifyingState.zoneMagnifying && nZone!=null)
    {
      magnifyingState.zoneMagnifying=nZone;
      magnifyingGlass.setZone(nZone);
    }

    magnifyingGlass.setZoom(magnifyingState);
    
    paintMagnifying();
    
    if (magnifyingState.viewportHeight<10 || magnifyingState.viewportWidth<10)
      magnifyingPolicyEnd();
  }
   
  /**
   * Clears the tooltips and returns to idle tooltip mode. With a pointer position, the list is
   * first passed once more to GTooltip.paint with the last argument true.
   */
  protected void tooltipPolicyEnd(Point point)
  {
    // ELIMINAR TODAS LAS TOOLTIPS
    if (point==null)
    {
      tooltips.clear();
      state=STATE_TOOLTIP;
      return;
    }
    
    Graphics2D graph2D=(Graphics2D)getGraphics();
    GTooltip.paint(graph2D,tooltips,frameBuffer,true);
    graph2D.dispose();
    
    tooltips.clear();
    state=STATE_TOOLTIP;
  }
  
  /**
   * Finishes a pan: clears the drag, returns to idle pan mode and drops the cache, so the next
   * paint renders again with the antialiasing that was off while dragging.
   */
  protected void panPolicyEnd(Point point)
  {
    panState.reset();
      
    state=STATE_PAN;
    frameBuffer=null;
    
    repaint();
  }

  /**
   * Erases the rubber band, then applies it only if zoomPolicyMake accepts it. The screen
   * rectangle becomes one GViewport per zone, whose yL is the lower, larger pixel row. All zones
   * changed form one history entry, so a single undo reverts them together. Either way the drag
   * state is cleared and zoom returns to idle.
   */
  protected void zoomPolicyEnd(Point point)
  {
    paintZoom();

    if (zoomPolicyMake())
    {
      Vector zonesChanged=new Vector();
      
      if (zoomState.zoneZoomFrom==zoomState.zoneZoomTo)
      {
        // ¿PERSONALIZADOS?
        if ((keyState&2)==0)
          for (GZone zone: zones)
            if (zone!=zoomState.zoneZoomFrom && axisXEquals(zone,zoomState.zoneZoomFrom))
            {
              int xL=zoomState.pointZoomTo.x<zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
              int xH=zoomState.pointZoomTo.x>=zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
              int yL=zone.canvasZone.viewport.yMin;
              int yH=zone.canvasZone.viewport.yMax;
              
              zone.addZoom(new GViewport(xL,yL,xH,yH));
              
              zonesChanged.add(zone);
            }
                
        int xL=zoomState.pointZoomTo.x<zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
        int xH=zoomState.pointZoomTo.x>=zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
  
        int yL,yH;
        // Shift zooms X only, over the canvas's full height; otherwise both y edges come from the
        // drag.
        if ((keyState&1)==0)
        {
          yL=zoomState.pointZoomTo.y>=zoomState.pointZoomFrom.y ? zoomState.pointZoomTo.y : zoomState.pointZoomFrom.y;
          yH=zoomState.pointZoomTo.y<zoomState.pointZoomFrom.y ? zoomState.pointZoomTo.y : zoomState.pointZoomFrom.y;
        }
        // HACER HISTOGRAMAS
        else
        {          
          yL=zoomState.zoneZoomFrom.canvasZone.viewport.yMin;
          yH=zoomState.zoneZoomFrom.canvasZone.viewport.yMax;
        }

        zoomState.zoneZoomFrom.addZoom(new GViewport(xL,yL,xH,yH));
        
        zonesChanged.add(zoomState.zoneZoomFrom);
        
        doLayout();
        repaint();
      }
      else
      {
        // Across zones the zoom is X only: each zone that isBetween covers gets the dragged x
        // range over its full canvas height.
        Vector zonesToZoom=new Vector();
        
        for (GZone zone: zones)
          if (isBetween(zoomState.zoneZoomFrom,zoomState.zoneZoomTo,zone))
            zonesToZoom.add(zone);
        
        for (Object zZone: zonesToZoom)
        {
          GZone zone=(GZone)zZone;
          
          int xL=zoomState.pointZoomTo.x<zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
          int xH=zoomState.pointZoomTo.x>=zoomState.pointZoomFrom.x ? zoomState.pointZoomTo.x : zoomState.pointZoomFrom.x;
          int yL=zone.canvasZone.viewport.yMin;
          int yH=zone.canvasZone.viewport.yMax;
          
          zone.addZoom(new GViewport(xL,yL,xH,yH));
          
          zonesChanged.add(zone);
        }  
  
        doLayout();
        repaint();
      }
      
      // METER EN LA LISTA DE ZOOMS
      zonesZooms.add(zonesChanged);
    }
    
    zoomState.reset();
    
    state=STATE_ZOOM;
  }
  
  /**
   * Hides the glass window, which is kept for reuse, erases the square with one more XOR paint,
   * resets the square and returns to idle magnifier mode. The glass must exist, as it does once
   * magnifyingPolicyBegin has set STATE_MAGNIFYING_DOING.
   */
  protected void magnifyingPolicyEnd()
  {
    magnifyingGlass.setVisible(false);
    
    paintMagnifying();
    magnifyingState.reset();
    
    state=STATE_MAGNIFYING;
  }
  
  /**
   * Keeps the state and the popup consistent in three steps. First, a mode whose menu item does
   * not exist is replaced by another available one, or by STATE_UNDEFINED. Next, undo, zoom-out
   * and pan are enabled only while the zoom history has entries. Last, the radio item of the
   * resulting mode is selected and the others are cleared.
   */
  protected void enableDisableOptions()
  {
    // CAMBIAR DE MODO SI EL ACTUAL NO ESTÁ DISPONIBLE
    switch (state)
    {
      case STATE_ZOOM:
      case STATE_ZOOM_WAITING:
      case STATE_ZOOM_DOING:
        if (zoomModeMenuItem==null)
        {
          if (panModeMenuItem!=null && !panModeMenuItem.isEnabled())
            state=STATE_PAN;
          else if (tooltipModeMenuItem!=null)
            state=STATE_TOOLTIP;
          else if (magnifyingModeMenuItem!=null)
            state=STATE_MAGNIFYING;
          else
            state=STATE_UNDEFINED;
        }
        break;
      case STATE_PAN:
      case STATE_PAN_WAITING:
      case STATE_PAN_DOING:
        if (panModeMenuItem==null)
        {
          if (zoomModeMenuItem!=null)
            state=STATE_ZOOM;
          else if (tooltipModeMenuItem!=null)
            state=STATE_TOOLTIP;
          else if (magnifyingModeMenuItem!=null)
            state=STATE_MAGNIFYING;
          else
            state=STATE_UNDEFINED;
        }
        break;
      case STATE_TOOLTIP:
      case STATE_TOOLTIP_DOING:
        if (tooltipModeMenuItem==null)
        {
          if (zoomModeMenuItem!=null)
            state=STATE_ZOOM;
          else if (panModeMenuItem!=null && !panModeMenuItem.isEnabled())
            state=STATE_PAN;
          else if (magnifyingModeMenuItem!=null)
            state=STATE_MAGNIFYING;
          else
            state=STATE_UNDEFINED;
        }
        break;
      case STATE_MAGNIFYING:
      case STATE_MAGNIFYING_DOING:
        if (magnifyingModeMenuItem==null)
        {
          if (zoomModeMenuItem!=null)
            state=STATE_ZOOM;
          else if (panModeMenuItem!=null && !panModeMenuItem.isEnabled())
            state=STATE_PAN;
          else if (tooltipModeMenuItem!=null)
            state=STATE_TOOLTIP;
          else
            state=STATE_UNDEFINED;
        }
        break;
    }
    
    // HABILITAR/DESABILITAR LAS OPCIONES BASADOS EN LAS ZOOMZONES Y LOS MODOS
    if (undoZoomMenuItem!=null)
      undoZoomMenuItem.setEnabled(false);
    if (zoomOutMenuItem!=null)
      zoomOutMenuItem.setEnabled(false);
    if (panModeMenuItem!=null)
      panModeMenuItem.setEnabled(false);
    
    if (zonesZooms.size()>0)
    {
      if (undoZoomMenuItem!=null)
        undoZoomMenuItem.setEnabled(true);
      if (zoomOutMenuItem!=null)
        zoomOutMenuItem.setEnabled(true);
      if (panModeMenuItem!=null)
        panModeMenuItem.setEnabled(true);
    }
    
    // Pan is enabled only after a zoom, so with pan disabled a pan state moves to the first of
    // zoom, tooltip or magnifier that exists.
    if ((state==STATE_PAN || state==STATE_PAN_WAITING || state==STATE_PAN_DOING) && panModeMenuItem!=null && !panModeMenuItem.isEnabled())
    {
      panModeMenuItem.setSelected(false);
      if (zoomModeMenuItem!=null)
        state=STATE_ZOOM;
      else if (tooltipModeMenuItem!=null)
        state=STATE_TOOLTIP;
      else if (magnifyingModeMenuItem!=null)
        state=STATE_MAGNIFYING;
    }
    
    // DEFINIR EL MODO SELECCIONADO EN EL MENU
    switch (state)
    {
      case STATE_ZOOM:
      case STATE_ZOOM_WAITING:
      case STATE_ZOOM_DOING:
        if (zoomModeMenuItem!=null)
          zoomModeMenuItem.setSelected(true);
        if (panModeMenuItem!=null)
          panModeMenuItem.setSelected(false);
        if (tooltipModeMenuItem!=null)
          tooltipModeMenuItem.setSelected(false);
        if (magnifyingModeMenuItem!=null)
          magnifyingModeMenuItem.setSelected(false);
        break;
      case STATE_PAN:
      case STATE_PAN_WAITING:
      case STATE_PAN_DOING:
        if (zoomModeMenuItem!=null)
          zoomModeMenuItem.setSelected(false);
        if (panModeMenuItem!=null)
          panModeMenuItem.setSelected(true);
        if (tooltipModeMenuItem!=null)
          tooltipModeMenuItem.setSelected(false);
        if (magnifyingModeMenuItem!=null)
          magnifyingModeMenuItem.setSelected(false);
        break;
      case STATE_TOOLTIP:
      case STATE_TOOLTIP_DOING:
        if (zoomModeMenuItem!=null)
          zoomModeMenuItem.setSelected(false);
        if (panModeMenuItem!=null)
          panModeMenuItem.setSelected(false);
        if (tooltipModeMenuItem!=null)
          tooltipModeMenuItem.setSelected(true);
        if (magnifyingModeMenuItem!=null)
          magnifyingModeMenuItem.setSelected(false);
        break;
      case STATE_MAGNIFYING:
      case STATE_MAGNIFYING_DOING:
        if (zoomModeMenuItem!=null)
          zoomModeMenuItem.setSelected(false);
        if (panModeMenuItem!=null)
          panModeMenuItem.setSelected(false);
        if (tooltipModeMenuItem!=null)
          tooltipModeMenuItem.setSelected(false);
        if (magnifyingModeMenuItem!=null)
          magnifyingModeMenuItem.setSelected(true);
        break;
    }
  }
  
// AWT.MOUSEMOTIONLISTENER
  public void mouseMoved(MouseEvent evento)
  {
    // Hovering matters only for tooltips and the magnifier. Tooltips follow the pointer; the
    // magnifier follows it while its glass is visible and ends if the glass was hidden another
    // way. The cursor is updated in every state.
    if (!isEnabled())
      return;
    
    switch (state)
    {
      case STATE_TOOLTIP_DOING:
        tooltipPolicyWhile(evento.getPoint());
        break;
      case STATE_MAGNIFYING_DOING:
        if (magnifyingGlass!=null)
        {
          if (magnifyingGlass.isVisible())
            magnifyingPolicyWhile(evento.getPoint());
          else
            magnifyingPolicyEnd();
        }
        break;
    }
    
    adjustCursor(evento.getPoint());
  }
  
  /**
   * Drags advance only zoom and pan, and only after mousePressed moved them to WAITING; the first
   * drag turns WAITING into DOING.
   */
  public void mouseDragged(MouseEvent evento)
  {
    if (!isEnabled())
      return;

    switch (state)
    {
      case STATE_ZOOM_WAITING:
      case STATE_ZOOM_DOING:
        zoomPolicyWhile(evento.getPoint());
        break;
      case STATE_PAN_WAITING:
      case STATE_PAN_DOING:
        panPolicyWhile(evento.getPoint());
        break;
    }
    
    adjustCursor(evento.getPoint());
  }
  
// AWT.MOUSELISTENER
  
  public void mousePressed(MouseEvent evento)
  {
    // Takes the keyboard focus so the modifier and mode keys reach this component, then starts a
    // zoom or pan on a left press in idle zoom or pan mode.
    if (!isEnabled())
      return;
    
    requestFocusInWindow();

    // BOTÓN IZQUIERDO
    if (evento.getButton()==MouseEvent.BUTTON1)
    {
      switch (state)
      {
        case STATE_ZOOM:
          zoomPolicyBegin(evento.getPoint());
          break;
        case STATE_PAN:
          panPolicyBegin(evento.getPoint());
          break;
      }
    }
    adjustCursor(evento.getPoint());
  }
  /**
   * A left release finishes or cancels the current action. A release while WAITING means no drag
   * happened, so zoom and pan just return to idle; tooltip and magnifier modes toggle on each
   * release. Left releases are ignored while the popup is showing.
   */
  public void mouseReleased(MouseEvent evento)
  {
    if (!isEnabled())
      return;
    
    // BOTÓN IZQUIERDO
    if (evento.getButton()==MouseEvent.BUTTON1 && !popup.isVisible())
    {
      switch (state)
      {
        case STATE_ZOOM_WAITING:
          state=STATE_ZOOM;
          zoomState.reset();
          break;
        case STATE_ZOOM_DOING:
          zoomPolicyEnd(evento.getPoint());
          break;
        case STATE_PAN_WAITING:
          state=STATE_PAN;
          panState.reset();
          break;
        case STATE_PAN_DOING:
          panPolicyEnd(evento.getPoint());
          break;
        case STATE_TOOLTIP:
          tooltipPolicyBegin(evento.getPoint());
          break;
        case STATE_TOOLTIP_DOING:
          tooltipPolicyEnd(evento.getPoint());
          break;
        case STATE_MAGNIFYING:
          magnifyingPolicyBegin(evento.getPoint());
          break;
        case STATE_MAGNIFYING_DOING:
          magnifyingPolicyEnd();
          break;
      }
      
      adjustCursor(evento.getPoint());
    }
    // BOTÓN DERECHO
    else if (evento.getButton()==MouseEvent.BUTTON3)
    {
      // CANCELAMOS LAS ACCIONES
      if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING)
      {
        // The right button cancels any action in progress, erasing an XOR rubber band first, then
        // refreshes the menu state and shows the popup at the pointer when it has items.
        paintZoom();
        
        zoomState.reset();
        state=STATE_ZOOM;
      }
      else if (state==STATE_TOOLTIP_DOING)
        tooltipPolicyEnd(evento.getPoint());
      else if (state==STATE_MAGNIFYING_DOING)
        magnifyingPolicyEnd();
      else if (state==STATE_PAN_DOING || state==STATE_PAN_WAITING)
      {
        panState.reset();
        
        state=STATE_PAN;
        frameBuffer=null;
      }
      
      // MOSTRAMOS EL POPUP SOLAMENTE SI HAY ALGO PARA MOSTRAR...
      enableDisableOptions();
      if (popup.getComponentCount()>0)
        popup.show(this,evento.getPoint().x,evento.getPoint().y);
    }
  }
  public void mouseClicked(MouseEvent evento)
  {
    // Inútiles
  }
  public void mouseEntered(MouseEvent evento)
  {
    // Inútiles
  }
  public void mouseExited(MouseEvent evento)
  {
    // Leaving the component ends the magnifier when the exit point lies outside the bounds, and
    // lets tooltips follow the exit point.
    if (!isEnabled())
      return;

    if (state==STATE_MAGNIFYING_DOING && !getBounds().contains(evento.getPoint()))
      magnifyingPolicyEnd();
    
    if (state==STATE_TOOLTIP_DOING)
      tooltipPolicyWhile(evento.getPoint());
  }
  
// AWT.KEYLISTENER
  
  public void keyPressed(KeyEvent evento)
  {
    // Shift and control set bits 1 and 2 of keyState only on the first press, so the repeated
    // key-pressed events of a held key change nothing. In zoom modes the rubber band is drawn with
    // the old flags to erase it and again with the new ones, since shift switches rectangle to
    // lines and control drops linked zones. Control also rebuilds tooltips, limiting them to one
    // zone.
    if (!isEnabled())
      return;
    
    switch (evento.getKeyCode())
    {
      case KeyEvent.VK_SHIFT:
        if ((keyState&1)==0)
        {
          // BORRAR EL ESTADO ANTERIOR
          if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
            paintZoom();
          
          keyState=keyState|1;
          
          // ACTUALIZAR EL ESTADO
          if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
          {
            paintZoom();
            adjustCursor(getMousePosition());
          }
        }
        break;
      case KeyEvent.VK_CONTROL:
        if ((keyState&2)==0)
        {
          // BORRAR EL ESTADO ANTERIOR
          if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
            paintZoom();
          
          keyState=keyState|2;
          
          // ACTUALIZAR EL ESTADO
          if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
            paintZoom();
          
          if (state==STATE_TOOLTIP_DOING)
            tooltipPolicyBegin(getMousePosition());
          else if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
            adjustCursor(getMousePosition());
        }
        break;
    }
  }
  /**
   * Clears the modifier bits, with the same erase-and-redraw around them, handles the mode keys
   * and the magnifier size keys, and in tooltip mode steps the tooltip values with the arrow keys.
   */
  public void keyReleased(KeyEvent evento)
  {
    if (!isEnabled())
      return;
    
    switch (evento.getKeyCode())
    {
      case KeyEvent.VK_SHIFT:
        // REFRESCAMOS LA PANTALLA
        if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
          paintZoom();
        
        // QUITAR EL ESTADO
        keyState=keyState&(~1);
        
        // REFRESCAMOS EL ESTADO
        if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
        {
          paintZoom();
          adjustCursor(getMousePosition());
        }
        break;
      case KeyEvent.VK_CONTROL:
        // REFRESCAMOS LA PANTALLA
        if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
          paintZoom();
        
        // QUITAR EL ESTADO
        keyState=keyState&(~2);

        // REFRESCAMOS EL ESTADO
        if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
          paintZoom();
        
        // Releasing control during a pan ends it and starts a new one at the pointer, so the pan
        // group is rebuilt with its linked zones.
        if (state==STATE_PAN_DOING || state==STATE_PAN_WAITING)
        {
          panPolicyEnd(getMousePosition());
          panPolicyBegin(getMousePosition());
        }

        if (state==STATE_TOOLTIP_DOING)
          tooltipPolicyBegin(getMousePosition());
        else if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
          adjustCursor(getMousePosition());
        break;
      // Key code 112 switches to zoom when the graph has zoom and another mode is active, first
      // closing tooltips or the magnifier.
      case 112:
        if (graph.graphInfo.hasZoom)
        {
          if (state!=STATE_ZOOM && state!=STATE_ZOOM_DOING && state!=STATE_ZOOM_WAITING)
          {
            zoomState.reset();
            
            if (state==STATE_TOOLTIP_DOING)
              tooltipPolicyEnd(getMousePosition());
            else if (state==STATE_MAGNIFYING_DOING)
              magnifyingPolicyEnd();
            
            state=STATE_ZOOM;
            enableDisableOptions();
            adjustCursor(getMousePosition());
          }
        }
        break;
      // Key code 113 switches to pan only after at least one zoom, first erasing a rubber band or
      // closing the other displays.
      case 113:
        if (graph.graphInfo.hasPan)
        {
          if (zonesZooms.size()>0)
          {

            if (state!=STATE_PAN && state!=STATE_PAN_DOING && state!=STATE_PAN_WAITING)
            {
              if (state==STATE_TOOLTIP_DOING)
                tooltipPolicyEnd(getMousePosition());
              else if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
                paintZoom();
              else if (state==STATE_MAGNIFYING_DOING)
                magnifyingPolicyEnd();
              
              state=STATE_PAN;
              enableDisableOptions();
              adjustCursor(getMousePosition());
            }
          }
        }
        break;
      // Key code 114 toggles tooltips: it opens them from any other mode and closes them when they
      // are already shown.
      case 114:
        // MODO TOOLTIP
        if (graph.graphInfo.hasTooltip)
        {
          if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
            paintZoom();
          else if (state==STATE_MAGNIFYING_DOING)
            magnifyingPolicyEnd();
  
          if (state!=STATE_TOOLTIP_DOING)
          {
            state=STATE_TOOLTIP;
            enableDisableOptions();
            tooltipPolicyBegin(getMousePosition());
            adjustCursor(getMousePosition());
          }
          else
          {
            tooltipPolicyEnd(getMousePosition());
            adjustCursor(getMousePosition());
          }
        }
        break;
      // Key code 115 toggles the magnifier the same way, closing tooltips or erasing a rubber band
      // before opening it.
      case 115:
        if (graph.graphInfo.hasMagnifyingGlass)
        {
          if (state==STATE_TOOLTIP_DOING)
            tooltipPolicyEnd(getMousePosition());
          
          if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING || state==STATE_ZOOM)
            paintZoom();
          
          if (state!=STATE_MAGNIFYING_DOING)
          {
            state=STATE_MAGNIFYING;
            enableDisableOptions();
            magnifyingPolicyBegin(getMousePosition());
            adjustCursor(getMousePosition());
          }
          else
          {
            magnifyingPolicyEnd();
            adjustCursor(getMousePosition());
          }
        }
        break;
      // Key code 107 enlarges the square by 4 while the width is below 96, so from 20 it stops at
      // 96. Key code 109 shrinks it while the width is above 14, stopping at 12. The square is
      // erased before and drawn after, and its centre is clamped again.
      case 107:
        if (state==STATE_MAGNIFYING_DOING && magnifyingState.viewportWidth<MagnifyingState.MAX_WIDTH-MagnifyingState.STEP_WIDTH)
        {
          paintMagnifying();
          
          magnifyingState.viewportWidth+=MagnifyingState.STEP_WIDTH;
          magnifyingState.viewportHeight+=MagnifyingState.STEP_HEIGHT;
          magnifyingState.pointMagnifying=getMagnifyingCenterPoint(magnifyingState.zoneMagnifying,magnifyingState.pointMagnifying);
          
          magnifyingGlass.setZoom(magnifyingState);
          paintMagnifying();
        }
        break;
      case 109:
        if (state==STATE_MAGNIFYING_DOING && magnifyingState.viewportWidth>MagnifyingState.MIN_WIDTH+MagnifyingState.STEP_WIDTH)
        {
          paintMagnifying();
          
          magnifyingState.viewportWidth-=MagnifyingState.STEP_WIDTH;
          magnifyingState.viewportHeight-=MagnifyingState.STEP_HEIGHT;
          magnifyingState.pointMagnifying=getMagnifyingCenterPoint(magnifyingState.zoneMagnifying,magnifyingState.pointMagnifying);

          magnifyingGlass.setZoom(magnifyingState);
          paintMagnifying();
        }
        break;
    }
    
    // ANALIZAR LA VUELTA A UNA TOOLTIP
    if (state==STATE_TOOLTIP_DOING)
    {
      // In tooltip mode the arrow keys step each tooltip to its previous or next value. If a
      // tooltip has no values, the handler returns before stepping the remaining ones and without
      // repainting.
      for (GTooltip tooltip: tooltips)
      {
        if (tooltip==null || tooltip.values.size()==0)
          return;
        
        switch (evento.getKeyCode())
        {
          case KeyEvent.VK_LEFT:
            tooltip.previousValue();
            break;
          case KeyEvent.VK_RIGHT:
            tooltip.nextValue();
            break;
        }
      }
      
      // REPINTAR TODAS LAS TOOLTIPS
      Graphics2D graph2D=(Graphics2D)getGraphics();
      GTooltip.paint(graph2D,tooltips,frameBuffer,false);
      graph2D.dispose();
    }
  }
  public void keyTyped(KeyEvent evento)
  {
    // Inútiles
  }
  
// AWT.FOCUSLISTENER
  
  public void focusGained(FocusEvent evento)
  {
    // Inútiles
  }
  public void focusLost(FocusEvent evento)
  {
    // Losing focus cancels a zoom drag, erasing its band, and closes tooltips. The magnifier
    // survives the first focus loss after it was shown, which only clears justVisibleMagnifying; a
    // later loss closes it.
    if (!isEnabled())
      return;
    
    if (state==STATE_ZOOM_DOING || state==STATE_ZOOM_WAITING)
    {
      paintZoom();
      
      state=STATE_ZOOM;
    }
    else if (state==STATE_TOOLTIP_DOING)
      tooltipPolicyEnd(getMousePosition());
    
    // Parar el refresco automatico de la lupa cuando perdemos el focus...
    if (state==STATE_MAGNIFYING_DOING)
    {
      if (!justVisibleMagnifying)
        magnifyingPolicyEnd();
      else
        justVisibleMagnifying=false;
    }
  }
  
// AWT.MOUSEWHEELLISTENER
  
  public void mouseWheelMoved(MouseWheelEvent evento)
  {
    // Pasar el ZOOM de la LUPA si estamos en el modo ad hoc
    if (state==STATE_MAGNIFYING_DOING)
    {
      // The wheel resizes only the magnifier square: negative rotation shrinks it by 4, positive
      // enlarges it, within the same limits as the size keys.
      if (evento.getWheelRotation()<0)
      {
        if (magnifyingState.viewportWidth>MagnifyingState.MIN_WIDTH+MagnifyingState.STEP_WIDTH)
        {
          paintMagnifying();
          
          magnifyingState.viewportWidth-=MagnifyingState.STEP_WIDTH;
          magnifyingState.viewportHeight-=MagnifyingState.STEP_HEIGHT;
          magnifyingState.pointMagnifying=getMagnifyingCenterPoint(magnifyingState.zoneMagnifying,magnifyingState.pointMagnifying);

          magnifyingGlass.setZoom(magnifyingState);
          paintMagnifying();
        }
      }
      else
      {
        if (magnifyingState.viewportWidth<MagnifyingState.MAX_WIDTH-MagnifyingState.STEP_WIDTH)
        {
          paintMagnifying();

          magnifyingState.viewportWidth+=MagnifyingState.STEP_WIDTH;
          magnifyingState.viewportHeight+=MagnifyingState.STEP_HEIGHT;
          magnifyingState.pointMagnifying=getMagnifyingCenterPoint(magnifyingState.zoneMagnifying,magnifyingState.pointMagnifying);

          magnifyingGlass.setZoom(magnifyingState);
          paintMagnifying();
        }
      }
    }
  }
  
  public void setExportProperty(String key,String value)
  {
    // Adds or replaces an export setting such as SEP or DECSEP; the next export reads it.
    properties.put(key,value);
  }
  
  public String exportToTxt()
  {
    // Produces the CSV text, preceded by the title and a line break when a title exists.
    String buffer="";
    
    if (title!=null && title.getText()!=null)
      buffer=buffer+title.getText()+properties.get("LF");
    
    buffer=buffer+exportToCsv();

    return buffer;
  }

  public String exportToCsv()
  {
    // Walks the description rather than the painted zones. For each subset it writes its label
    // line, then its values joined by SEP, then LF. Returns an empty string before any build.
    String buffer="";
    
    if (graph==null)
      return buffer;
    
    Iterator<ZoneXML> ziterator=graph.zones.iterator();
    while (ziterator.hasNext())
    {
      ZoneXML zoneXML=ziterator.next();
      
      Iterator<AxisXML> iterator=zoneXML.axis.iterator();
      while (iterator.hasNext())
      {
        AxisXML axis=iterator.next();

        Iterator<SubsetXML> iterable=axis.subsets.iterator();
        while (iterable.hasNext())
        {
          SubsetXML subsetXML=iterable.next();
          
          buffer=buffer+getVarName(subsetXML,graph)+properties.get("LF");
          
          Iterator<GVal> iterator4=subsetXML.values.iterator();
          while (iterator4.hasNext())
          {
            GVal val=iterator4.next();
      
            // 1: EJE X NUMÉRICO
            if (axis.xInfo.type==1)
              buffer=buffer+Circontrol.parseDoubleWithSeparator(val.toString(),properties.get("DECSEP"));
            else
              buffer=buffer+"("+Circontrol.formatDate(val.getX(),true,true,3,2,-1)+", "+Circontrol.parseDoubleWithSeparator(String.valueOf(val.getY()),properties.get("DECSEP"))+")";
      
            // The separator goes between values and not after the last one; the last value is
            // found by identity with the vector's last element.
            if (val!=subsetXML.values.lastElement())
              buffer=buffer+properties.get("SEP");
          }
        
          buffer=buffer+properties.get("LF");
        }
      }
    }
    
    return buffer;
  }

}
