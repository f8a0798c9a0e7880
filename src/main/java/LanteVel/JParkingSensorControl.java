package LanteVel;

import Base.Circontrol;
import Base.Language;

import Controls.ParkingSensorControl;

import Events.JPopupMenuEvent;
import Events.JPopupMenuListener;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class JParkingSensorControl extends JButtonControl implements MouseMotionListener 
{
	// Modos del sensor
	public static final int MODE_NORMAL = 0;
	public static final int MODE_RESERVED = 1;
	public static final int MODE_FORBIDDEN = 2;

	protected final int STATE_ERROR = 0;
	protected final int STATE_FREE = 1;
	protected final int STATE_BUSY = 2;
	protected final int STATE_UNKNOWN = 3;

	private final double RADIUS_BIG    = 0.90; // Tamaño de los circulos del sensor del aparcamiento
	private final double RADIUS_MEDIUM = 0.70;
	private final double RADIUS_LITTLE = 0.30;
	private final double RADIUS_CUSTOM = 0.75;

	protected int horizontalAlignment = SwingConstants.CENTER;
	protected int verticalAlignment = SwingConstants.CENTER;

	protected ParkingSensorControl parkingSensorControl = null;

	protected int mode = MODE_NORMAL;
	protected int state = STATE_BUSY;
	/**
	 * The default is 10800 s (3 h), kept until the first set call replaces it.
	 */
	protected int tiempoAlarma = 3*3600; // Tiempo máximo sin que el coche salga en segundos
	protected int tiempoOcupado = 0; // Tiempo que lleva ocupado el sensor en segundos
	protected String fechaOcupado = null;
	protected boolean alarma = false;
	protected boolean minusvalido = false;
	private int tiempoOcupacionControl = -1;

	public Point hotPoint = null;
	public String tooltipText = null; // Se carga al hacer set 

	protected int lastModeSelected = -1;
	protected final Vector<JPopupMenuListener> receptores = new Vector<JPopupMenuListener>();

	
	/**
	 * Constructor
	 */
	public JParkingSensorControl() 
	{
		super();
		// Not opaque, because paintComponent draws only ovals and never clears the background, so
		// the parent shows around the circle.
		setOpaque(false);
		// Motion events keep hotPoint current for the hit test and for placing the popup.
		addMouseMotionListener(this);
	}

	/**
	 * @param verticalAlignment
	 * 
	 */
	public void setVerticalAlignment(int verticalAlignment) 
	{
		this.verticalAlignment = verticalAlignment;
	}

	/**
	 * @param horizontalAlignment
	 * 
	 */
	public void setHorizontalAlignment(int horizontalAlignment) 
	{
		this.horizontalAlignment = horizontalAlignment;
	}
	
	/**
	 * @return
	 * Devuelve el modo actual
	 */
	public int getMode()
	{
		return mode;
	}
	
	/**
	 * @return
	 * Devuelve el nombre
	 */
	public String getSensorName()
	{
		return parkingSensorControl.getSensorName();
	}

	/**
	 * @return
	 * Devuelve la variable minusvalido
	 */
	public boolean isHandicapped()
	{
		return minusvalido;
	}

	/**
	 * @return
	 * Devuelve el último modo seleccionado
	 */
	public String getLastModeSelected()
	{
		// This returns "-1" until a mode has been picked from the popup.
		return Integer.toString(lastModeSelected);
	}


	/**
	 * @return
	 * Devuelve el id del control
	 */
	public String getId()
	{
		return parkingSensorControl.getId();
	}

	/**
	 * @param time
	 * @return
	 * Devuelve el tiempo en formato legible
	 */
	private String getDateTimeSpanText(int time)
	{
		String tooltipTxt = "";
		// Example: 90061 s gives 1 day, 1 hour, 1 minute and 1 second, using the singular labels.
		// Zero or negative input gives an empty string.
		int seconds = time;
		// Días
		int days = seconds / (3600*24);
		if (days > 1)
			tooltipTxt += days + " " + Language.get("IDS_10156"); //Días
		else if (days == 1)
			tooltipTxt += days + " " + Language.get("IDS_10155"); //Día
		if (days >= 1)
			tooltipTxt += " ";
		// Horas
		seconds -= days * 3600 * 24;
		int hours = seconds / 3600;
		if (hours > 1)
			tooltipTxt += hours + " " + Language.get("IDS_10158"); //Horas
		else if (hours == 1)
			tooltipTxt += hours + " " + Language.get("IDS_10157"); //Hora
		if (hours >= 1)
			tooltipTxt += " ";
		// Minutos			
		seconds -= hours * 3600;
		int minutes = seconds / 60;
		if (minutes > 1)
			tooltipTxt += minutes + " " + Language.get("IDS_10160"); //Minutos
		else if (minutes == 1)
			tooltipTxt += minutes + " " + Language.get("IDS_10159"); //Minuto
		if (minutes >= 1)
			tooltipTxt += " ";
		// Segundos
		seconds -= minutes * 60;
	 	if (seconds > 1)
			tooltipTxt += seconds + " " + Language.get("IDS_10162"); //Segundos
		else if (seconds == 1)
			tooltipTxt += seconds + " " + Language.get("IDS_10161"); //Segundo

	 	// Each unit appends a trailing space. The last one is removed here.
	 	if (tooltipTxt.length() > 0 && tooltipTxt.charAt(tooltipTxt.length()-1) == ' ')
	 		tooltipTxt = tooltipTxt.substring(0, tooltipTxt.length()-1);
	 	
	 	return tooltipTxt;
	}

	/**
	 * @return
	 * Devuelve el tooltip formateado en html
	 */
	private String buildTooltip() 
	{
		String tooltip = "<html><b>"+parkingSensorControl.getSensorName()+"</b> (";
	
		String modeTxt = "";
		switch (mode) 
		{
			case MODE_NORMAL:	   modeTxt = Language.get("IDS_10150"); break; // Normal
			case MODE_RESERVED:	   modeTxt = Language.get("IDS_10151"); break; // Reservado
			case MODE_FORBIDDEN:   modeTxt = Language.get("IDS_10152"); break; // Prohibido
		}
			
		// minusvalido
		if (minusvalido)
			tooltip += Language.get("IDS_10153") + ", ";	
		tooltip += modeTxt + ")";
		
		// Estado
		switch(state) 
		{
			case STATE_ERROR:
				tooltip += "<br>" + Language.get("IDS_10018"); // Error
				break;
			case STATE_UNKNOWN:
			default:
				tooltip += "<br>" + Language.get("IDS_10019"); // Desconocido
				break;
			case STATE_FREE:
			case STATE_BUSY:
				// FREE and BUSY share this branch. Without both a positive busy time and a date,
				// only the no-information text is shown.
				if (tiempoOcupado<=0 || fechaOcupado == null) 
				{
					tooltip += "<br>" + Language.get("IDS_10164"); // Sin información
				}
				else
				{
					tooltip += "<br>" + Language.get("IDS_10154") + ": " + fechaOcupado + " ";
					tooltip += "(" + getDateTimeSpanText(tiempoOcupado);
					tooltip += ")";

					if (tiempoAlarma>0) 
					{
						tooltip += "<br>" + Language.get("IDS_10163") + " "; // Tiempo alarma
						tooltip += getDateTimeSpanText(tiempoAlarma);
						// When the busy time equals the alarm time, neither the remaining time nor
						// the time in alarm is shown.
						if (tiempoAlarma>tiempoOcupado) 
						{
							tooltip += " (" + Language.get("IDS_10165") + " "; // Falta para alarma
							tooltip += getDateTimeSpanText(tiempoAlarma-tiempoOcupado);
							tooltip += ")";
						}
						else if (tiempoOcupado>tiempoAlarma) 
						{
							tooltip += " (" + Language.get("IDS_10167") + " "; // Tiempo en alarma
							tooltip += getDateTimeSpanText(tiempoOcupado-tiempoAlarma);	
							tooltip += ")";					
						}								
					}			
				}
				break;
		}
		
		// Tiempo de ocupacion del sensor
		tooltip += "<br>"+ Language.get("IDS_10166") + " ";
		tooltip += getDateTimeSpanText(tiempoOcupacionControl);
		// When the range has been doubled from the control's value, the tooltip marks it as
		// auto-adjusted. This requires setControl to have been called before any set.
		if (tiempoOcupacionControl != parkingSensorControl.getTiempoOcupacion())
			tooltip += " (" + Language.get("IDS_10168") + ")"; // Autoajuste
		
		// Fin
		tooltip += "</html>";
		
		return (tooltip);
	}

	/**
	 * @param datos
	 * @return
	 * Devuelve true si ha cambiado el elemento, false en caso contrario
	 */
	public synchronized boolean set(Hashtable<String, Object> datos) 
	{
		boolean ha_cambiado = false;
		// Any key missing from the table falls back to these defaults, not to the current value. A
		// missing ALARMTIME therefore sets the alarm to 0, which hides the alarm line and the
		// alarm text. A missing BUSYDATE stores "" rather than null.
		int	   _state	    = STATE_FREE;
		int    _mode		= MODE_NORMAL;
		String _busyDate	= "";
		int    _busyTime	= 0;
		int    _alarmTime   = 0;
		boolean _alarm       = false;
		boolean _minusvalido = false;
		
		for(String key : datos.keySet())
		{
			try
			{
		        // STATE

				 if(key.indexOf(".STATE") != -1)
				 {
				 	// Keys are matched by substring, so any prefix before ".STATE" is accepted.
				 	// Values must be Strings; they are parsed as double and truncated, so "2.0"
				 	// gives 2. A key that fails to parse is logged and keeps its default, and the
				 	// other keys are still read.
				 	_state = (int) Double.parseDouble((String) datos.get(key));
				 	continue;
		        }
				 else
					 // MODE

					if(key.indexOf(".MODE") != -1)
					{
						_mode = (int) Double.parseDouble((String) datos.get(key));
						continue;
				    }
					else
						// BUSYDATE

				 	if (key.indexOf(".BUSYDATE")!= - 1) 
					{
				 		_busyDate = (String) datos.get(key);
				 		continue;
				 	}
					else
						// BUSYTIME

				 	if (key.indexOf(".BUSYTIME")!= - 1) 
					{
				 		_busyTime = (int) Double.parseDouble((String) datos.get(key));
				 		continue;
				 	}
					else
						// ALARMTIME

					if (key.indexOf(".ALARMTIME")!= - 1) 
					{
			 			_alarmTime = (int) Double.parseDouble((String) datos.get(key));
			 			continue;
					}
					else
						// ALARM

					if (key.indexOf(".ALARM")!= - 1) 
					{
			 			_alarm = (Double.parseDouble((String) datos.get(key)) != 0);
			 			continue;
					}
					else
						// HANDICAPPED

					if (key.indexOf(".HANDICAPPED") != -1) 
					{
						_minusvalido = (Double.parseDouble((String) datos.get(key)) != 0);
					}
			}
			catch(NumberFormatException ex)
			{
				System.out.println("Error parsing double in sensor control: " + key + " - " + datos.get(key));
			}	    
		}
		  
		
		if (mode != _mode) 
		{
			mode = _mode;
			ha_cambiado = true;
		}
		if (state != _state) 
		{
			state = _state;
			ha_cambiado = true;
		}
		if (tiempoAlarma != _alarmTime) 
		{
			tiempoAlarma = _alarmTime;
			ha_cambiado = true;
		}
		// This must run before the busy-time block below, because the doubling loop needs the
		// starting range from the control. The -1 marker makes it happen only on the first set
		// call.
		if (tiempoOcupacionControl == -1) 
		{
			// Primera recepcion
			tiempoOcupacionControl = parkingSensorControl.getTiempoOcupacion();
		}
		if (tiempoOcupado != _busyTime) 
		{
			// The dial range only grows and never shrinks back. Example: range 3600 s and busy
			// time 10000 s doubles the range to 7200, then 14400.
			tiempoOcupado = _busyTime;
			// Si nos hemos salido autoajustamos el control al doble
			while (tiempoOcupado>tiempoOcupacionControl)
				tiempoOcupacionControl *= 2 ;
			ha_cambiado = true;
		}
		if (alarma != _alarm) 
		{
			alarma = _alarm;
			ha_cambiado = true;
		}
		if (minusvalido != _minusvalido) 
		{
			minusvalido = _minusvalido;
			ha_cambiado = true;
		}
		// These three cases together cover a change to or from null and a change of content. When
		// both values are null, nothing changes.
		if (_busyDate == null && fechaOcupado != null) 
		{
			fechaOcupado = _busyDate;
			ha_cambiado = true;
		}
		else if (fechaOcupado == null && _busyDate != null)
		{
			fechaOcupado = _busyDate;
			ha_cambiado = true;
		}			
		else if (fechaOcupado != null && _busyDate != null && !fechaOcupado.equals(_busyDate))
		{
			fechaOcupado = _busyDate;
			ha_cambiado = true;				
		}			
		// The tooltip is rebuilt only on change. mouseMoved reads this stored text.
		if (ha_cambiado)
			tooltipText = buildTooltip();

		return (ha_cambiado);
	}

	/**
	 * @param _mode
	 * @param _state
	 * @param _tiempoAlarma
	 * @param _tiempoOcupado
	 * @param _fechaOcupado
	 * @param _alarma
	 * @param _minusvalido
	 * @return
	 * Recibe el modo y el estado de un elemento parking sensor como texto, el tiempo de alarma, el tiempo ocupado y la fecha de ocupación
	 * Devuelve true si ha cambiado el elemento, false en caso contrario
	 */
	public synchronized boolean set(String _mode, String _state, int _tiempoAlarma, int _tiempoOcupado, String _fechaOcupado, boolean _alarma, boolean _minusvalido) 
	{
		boolean ha_cambiado = false;
		int mode_ = MODE_NORMAL;
		if (_mode == null) 
		{
			mode_ = MODE_NORMAL;
		}
		else if (_mode.equals("NORMAL")) //$NON-NLS-1$
		{
			mode_ = MODE_NORMAL;
		}
		else if (_mode.equals("RESERVED")) //$NON-NLS-1$
		{
			mode_ = MODE_RESERVED;
		}			
		else if (_mode.equals("FORBIDDEN")) //$NON-NLS-1$
		{
			mode_ = MODE_FORBIDDEN;
		}			

		// A null state maps to UNKNOWN, but an unrecognised state string stays FREE. An
		// unrecognised or null mode stays NORMAL. Matching is case-sensitive.
		int state_ = STATE_FREE;
		if (_state == null) 
		{
			state_ = STATE_UNKNOWN;
		}
		else if (_state.equals("FREE")) //$NON-NLS-1$
		{
			state_ = STATE_FREE;
		}
		else if (_state.equals("BUSY")) //$NON-NLS-1$
		{
			state_ = STATE_BUSY;
		}			
		else if (_state.equals("ERROR")) //$NON-NLS-1$
		{
			state_ = STATE_ERROR;
		}			
		else if (_state.equals("UNKNOWN")) //$NON-NLS-1$
		{
			state_ = STATE_UNKNOWN;
		}			

		if (mode != mode_) 
		{
			mode = mode_;
			ha_cambiado = true;
		}
		if (state != state_) 
		{
			state = state_;
			ha_cambiado = true;
		}
		if (tiempoAlarma != _tiempoAlarma) 
		{
			tiempoAlarma = _tiempoAlarma;
			ha_cambiado = true;
		}
		if (tiempoOcupacionControl == -1) 
		{
			// Primera recepcion
			tiempoOcupacionControl = parkingSensorControl.getTiempoOcupacion();
		}
		if (tiempoOcupado != _tiempoOcupado) 
		{
			tiempoOcupado = _tiempoOcupado;
			// Si nos hemos salido autoajustamos el control al doble
			while (tiempoOcupado>tiempoOcupacionControl)
				tiempoOcupacionControl *= 2 ;
			ha_cambiado = true;
		}
		if (alarma != _alarma) 
		{
			alarma = _alarma;
			ha_cambiado = true;
		}
		if (minusvalido != _minusvalido) 
		{
			minusvalido = _minusvalido;
			ha_cambiado = true;
		}
		if (_fechaOcupado == null && fechaOcupado != null) 
		{
			fechaOcupado = _fechaOcupado;
			ha_cambiado = true;
		}
		else if (fechaOcupado == null && _fechaOcupado != null)
		{
			fechaOcupado = _fechaOcupado;
			ha_cambiado = true;
		}			
		else if (fechaOcupado != null && _fechaOcupado != null && !fechaOcupado.equals(_fechaOcupado))
		{
			fechaOcupado = _fechaOcupado;
			ha_cambiado = true;				
		}			
		if (ha_cambiado)
			tooltipText = buildTooltip();

		return (ha_cambiado);
	}

	/**
	 * @param _parkingSensorControl
	 * 
	 */
	public synchronized void setControl(ParkingSensorControl _parkingSensorControl) 
	{
		parkingSensorControl = _parkingSensorControl;
		// Usar el control de radio como boton
		setFocusPainted(isButton());
		setBorderPainted(isButton());
		setContentAreaFilled(isButton());
	}

	public boolean isOverSensor()
	{
		return isOverSensor(hotPoint);
	}

	/**
	 * This hit test uses the same center and half-sizes as paintComponent, so the two must be kept
	 * in step. It tests the bounding box of the oval, not the oval itself. A null point counts as
	 * outside.
	 */
	protected boolean isOverSensor(Point hotPointParam){
		if (hotPointParam==null) return false;
		Rectangle2D bounds = getBounds();
		// Hallar el centro
		double rectWidth = (double)bounds.getWidth() / 2;
		double rectHeight = bounds.getHeight() / 2;
		// With the aspect ratio kept, both half-sizes take the smaller value. Example: bounds
		// 100x60 give halves 50 and 30, and both become 30.
		if ((parkingSensorControl.getMaintainAspectRatio()==true)) {
			double rectFinalWidth = Math.min(rectWidth, rectHeight);
			rectHeight = Math.min(rectWidth, rectHeight);
			rectWidth = rectFinalWidth;
		}
		double centerX = 0, centerY = 0;
		// Centro horizontal
		if (parkingSensorControl.getHorizontalAlign() == SwingConstants.LEFT)
		{
			centerX = rectWidth;				// Alineamos a la izquierda con margen izquierdo de "rectWidth"
		}
		else if (parkingSensorControl.getHorizontalAlign() == SwingConstants.RIGHT)
		{
			centerX = (bounds.getWidth() - rectWidth);		// Alineamos a la derecha con margen derecho de "rectWidth"
		} else {
			// ALIGN center
			centerX = (double)(bounds.getMaxX() - bounds.getMinX()) / 2;
		}
		// Centro vertical
		if (parkingSensorControl.getVerticalAlign() == SwingConstants.TOP)
		{
			centerY = rectHeight;				// Alineamos arriba con margen superior de "rectHeight"
		}
		else if (parkingSensorControl.getVerticalAlign() == SwingConstants.BOTTOM)
		{
			centerY = (bounds.getHeight() - rectHeight);		// Alineamos abajo con margen de "rectHeight"
		} else {
			// ALIGN center 
			centerY = (double)(bounds.getMaxY() - bounds.getMinY()) / 2;
		}
		if ((hotPointParam.x >= (int)(centerX - rectWidth)) && (hotPointParam.x <= (int)(centerX + rectWidth)) && (hotPointParam.y >= (int)(centerY - rectHeight)) && (hotPointParam.y <= (int)(centerY + rectHeight))) return true;
		return false;
	}

	/**
	 * Paint the component.  Called by the repaint manager on the event thread
	 * when it is time to refresh the component.
	 */
    @Override
    public void paintComponent(Graphics g) 
	{	
		// Si no tiene control salir
		if (parkingSensorControl==null)
			return;
		// Before the first set call the range is -1, so nothing is drawn. This check also keeps
		// the arc and alarm-line divisions below from dividing by zero.
		if (tiempoOcupacionControl<=0)
			return;

    	Rectangle2D bounds = getBounds();
    	Graphics2D g2d = (Graphics2D)g;
    	g2d.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    	g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Hallar el centro
		double rectWidth = (double)bounds.getWidth() / 2;
		double rectHeight = bounds.getHeight() / 2;
		if ((parkingSensorControl.getMaintainAspectRatio()==true)) {
			double rectFinalWidth = Math.min(rectWidth, rectHeight);
			rectHeight = Math.min(rectWidth, rectHeight);
			rectWidth = rectFinalWidth;
		}
		double rectX = 0, rectY = 0;

		double centerX = 0, centerY = 0;

				
		// Centro horizontal
		if (parkingSensorControl.getHorizontalAlign() == SwingConstants.LEFT)
		{
			centerX = rectWidth;				// Alineamos a la izquierda con margen izquierdo de "rectWidth"
		}
		else if (parkingSensorControl.getHorizontalAlign() == SwingConstants.RIGHT)
		{
			centerX = (bounds.getWidth() - rectWidth);		// Alineamos a la derecha con margen derecho de "rectWidth"
		} 
		else
		{
			// ALIGN center
			centerX = (double)(bounds.getMaxX() - bounds.getMinX()) / 2;
		} 
		
		// Centro vertical
		if (parkingSensorControl.getVerticalAlign() == SwingConstants.TOP)
		{
			centerY = rectHeight;				// Alineamos arriba con margen superior de "rectHeight"
		}
		else if (parkingSensorControl.getVerticalAlign() == SwingConstants.BOTTOM)
		{
			centerY = (bounds.getHeight() - rectHeight);		// Alineamos abajo con margen de "rectHeight"
		} 
		else
		{	    
			// ALIGN center 
			centerY = (double)(bounds.getMaxY() - bounds.getMinY()) / 2;
		}

		// Control circular:
		Color colorLine = null;
		int centerX_int = (int) Math.round(centerX);
		int centerY_int = (int) Math.round(centerY);
		int radiusX = (int) rectWidth;
		int radiusY = (int) rectHeight;

		// Guardar el trazo actual
		Stroke stroke = g2d.getStroke();
		// Color del circulo exterior segun el modo
		if (mode==MODE_NORMAL) {
			if (minusvalido) { 
				colorLine = Circontrol.obscure(Color.BLUE, -30);
			} else {
				colorLine = Circontrol.obscure(Color.GREEN, 20);
			}
		} else if (mode==MODE_RESERVED) {
			if (minusvalido) { 
				colorLine = Circontrol.obscure(Color.PINK, -30);
			} else {
				colorLine = Circontrol.obscure(Color.ORANGE, 20);
			}
		} else if (mode==MODE_FORBIDDEN) {
			colorLine = Circontrol.obscure(Color.RED, 20);
		}
		if (isEnabled() == false )
		{
			colorLine = Circontrol.toGray(colorLine);			
		}
		g2d.setColor(colorLine);
		// Dibujar contorno del circulo
		g2d.setStroke(new BasicStroke((float)1));
		// The width and height are 2*radius − 1, so the oval fits within the 2*radius pixel box.
		g2d.drawOval((int)((centerX_int)-radiusX), (int)((centerY_int)-radiusY), (int)((radiusX)*2-1), (int)((radiusY)*2-1));
		// Parte interior 
		g2d.fillOval((int)((centerX_int)-radiusX), (int)((centerY_int)-radiusY), (int)((radiusX)*2-1), (int)((radiusY)*2-1));
		
		// Circulo para alarma
		if (alarma) 
		{
			// Dibujar pintura circulo con color
			g2d.setStroke(new BasicStroke((float)1));
			colorLine = Color.YELLOW;
			if (isEnabled() == false )
			{
				colorLine = Circontrol.toGray(colorLine);			
			}
			g2d.setColor(colorLine);
			int alarmRadiusX = radiusX * (int)(RADIUS_BIG*100) / 100;
			int alarmRadiusY = radiusY * (int)(RADIUS_BIG*100) / 100;
			// Dibujar contorno del circulo
			g2d.drawOval((int)((centerX_int)-alarmRadiusX), (int)((centerY_int)-alarmRadiusY), (int)((alarmRadiusX)*2-1), (int)((alarmRadiusY)*2-1));
			// Parte interior 
			g2d.fillOval((int)((centerX_int)-alarmRadiusX), (int)((centerY_int)-alarmRadiusY), (int)((alarmRadiusX)*2-1), (int)((alarmRadiusY)*2-1));
		}
		    	
		// Color del circulo interior
		double tipoRadio = (alarma==true)?RADIUS_MEDIUM:RADIUS_CUSTOM;
		if (state == STATE_FREE) {
			colorLine = Color.GREEN;
		} else if (state == STATE_BUSY) {
			colorLine = Color.RED;
		} else if (state == STATE_ERROR) {
			colorLine = Color.BLACK;
		} else if (state == STATE_UNKNOWN) {
			colorLine = Color.GRAY;
		} 
		if (isEnabled() == false )
		{
			colorLine = Circontrol.toGray(colorLine);			
		}
		g2d.setColor(colorLine);
		// Scaling uses integer percent, so results truncate. Example: radius 50 at 0.70 gives 50 *
		// 70 / 100 = 35.
		int newRadiusX = radiusX * (int)(tipoRadio*100) / 100;
		int newRadiusY = radiusY * (int)(tipoRadio*100) / 100;
		// Dibujar contorno del circulo
		g2d.drawOval((int)((centerX_int)-newRadiusX), (int)((centerY_int)-newRadiusY), (int)((newRadiusX)*2-1), (int)((newRadiusY)*2-1));
		// Parte interior 
		g2d.fillOval((int)((centerX_int)-newRadiusX), (int)((centerY_int)-newRadiusY), (int)((newRadiusX)*2-1), (int)((newRadiusY)*2-1));
		
		    	
		// Si estado ocupado --> pintar el estado
		if (state == STATE_BUSY) 
		{
			// Clamping keeps the sweep at 360° or less. The arc runs counter-clockwise from (90 −
			// sweep) and ends at 12 o'clock, so it looks like it fills clockwise from the top.
			// Example: 1800 s of a 3600 s range gives sweep 180 and start −90, which fills the
			// right half.
			int tiempodibujar = (tiempoOcupado>tiempoOcupacionControl)?tiempoOcupacionControl:tiempoOcupado;
			// Dibujar pintura circulo con color
			colorLine = Color.RED;
			colorLine = Circontrol.obscure(colorLine, 30);
			if (isEnabled() == false )
			{
				colorLine = Circontrol.toGray(colorLine);			
			}
			g2d.setColor(colorLine);
			// Dibujar arco
			g2d.drawArc((int)((centerX_int)-newRadiusX), (int)((centerY_int)-newRadiusY), (int)((newRadiusX)*2-1), (int)((newRadiusY)*2-1), 90-((360*tiempodibujar)/tiempoOcupacionControl), (360*tiempodibujar/tiempoOcupacionControl));
			// Parte interior 
			g2d.fillArc((int)((centerX_int)-newRadiusX), (int)((centerY_int)-newRadiusY), (int)((newRadiusX)*2-1), (int)((newRadiusY)*2-1), 90-((360*tiempodibujar)/tiempoOcupacionControl), (360*tiempodibujar/tiempoOcupacionControl));

			// Si hay alarma --> pintar poner linea de alarma
			if ((tiempoAlarma<=tiempoOcupacionControl) && (tiempoAlarma>0)) 
			{	    				
				// Dibujar pintura circulo con color
				g2d.setStroke(new BasicStroke((float)1));
				Color colorAlarma = Color.YELLOW;
				if (isEnabled() == false )
				{
					colorAlarma = Circontrol.toGray(colorAlarma);			
				}
				g2d.setColor(colorAlarma);
				// Dibujar linea en el angulo de alarma
				double anguloAlarma = Math.PI/2 - (Math.PI*2*(double)tiempoAlarma/(double)tiempoOcupacionControl);
				g2d.drawLine((int)(centerX_int), (int)(centerY_int), (int)(centerX_int + newRadiusX*(int)((double)Math.cos(anguloAlarma)*100f)/100), (int)(centerY_int - newRadiusY*(int)((double)Math.sin(anguloAlarma)*100f)/100));
			}
		} 
		// Si estado error --> pintar una cruz
		if (state == STATE_ERROR) 
		{
			// Dibujar pintura circulo con color
			g2d.setStroke(new BasicStroke((float)2));
			Color colorAlarma = Color.RED;
			if (isEnabled() == false )
			{
				colorAlarma = Circontrol.toGray(colorAlarma);			
			}
			g2d.setColor(colorAlarma);
			// Dibujar la cruz a 45º
			double anguloAlarma = Math.PI/4; // 45º
			newRadiusX = radiusX * 60 / 100;
			newRadiusY = radiusY * 60 / 100;				
			// The cross arms reach 60% of the radius at 45°, with cos truncated to 0.70. Example:
			// radius 50 gives 30, then 30 * 70 / 100 = 21 pixels on each axis.
			int longitudX = (int)(newRadiusX * (int)((double)Math.cos(anguloAlarma)*100f)/100);
			int longitudY = (int)(newRadiusY * (int)((double)Math.sin(anguloAlarma)*100f)/100);
			g2d.drawLine((int)(centerX_int-longitudX), (int)(centerY_int + longitudY), 
						 (int)(centerX_int+longitudX), (int)(centerY_int - longitudY));
			g2d.drawLine((int)(centerX_int+longitudX), (int)(centerY_int + longitudY), 
					 (int)(centerX_int-longitudX), (int)(centerY_int - longitudY));

		}

		// Restaurar campos          		                       
		g2d.setStroke(stroke);


    }

	// procesa mouse events
    @Override
    public void mouseReleased(MouseEvent e) 
	{
    	// This listener serves two sources. Right clicks come from this component. Left clicks
    	// come from the popup items, which register this object as their mouse listener in
    	// showJParkingSensorPopupMenu.
    	if (e.getButton() == MouseEvent.BUTTON3) 
		{
        	// The check uses hotPoint, the last point seen by mouseMoved or mouseDragged, not the
        	// release point.
        	if (!(e.getSource() instanceof JParkingSensorControl) || ((JParkingSensorControl)e.getSource()).isOverSensor()==false){
        		return;
        	} else {
            	showJParkingSensorPopupMenu();
       		}
    	}
    	// Leer el id de los menus
    	if (e.getButton() == MouseEvent.BUTTON1) 
		{
			if (e.getSource() instanceof JRadioButtonMenuItemParkingSensor) {
				JRadioButtonMenuItemParkingSensor item = (JRadioButtonMenuItemParkingSensor)e.getSource();
				if (item.getActionCommand().equals("MODE_PARKINGSENSOR_NORMAL")) {
					// An event fires only when the chosen mode differs from the item's control
					// mode. lastModeSelected is stored first, so listeners can read it through
					// getLastModeSelected while the event is dispatched.
					if (item.parkingSensorControl.getMode() != JParkingSensorControl.MODE_NORMAL) {
						lastModeSelected = JParkingSensorControl.MODE_NORMAL;
						// dispatchEvent goes through processEvent to processJPopupMenuEvent, so
						// listeners run before this call returns.
						dispatchEvent(new JPopupMenuEvent(this, 2000));
						
					}
				} else if (item.getActionCommand().equals("MODE_PARKINGSENSOR_RESERVED")) {						
					if (item.parkingSensorControl.getMode() != JParkingSensorControl.MODE_RESERVED) {
						lastModeSelected = JParkingSensorControl.MODE_RESERVED;
						dispatchEvent(new JPopupMenuEvent(this, 2000));
					}
				} else if (item.getActionCommand().equals("MODE_PARKINGSENSOR_FORBIDDEN")) {
					if (item.parkingSensorControl.getMode() != JParkingSensorControl.MODE_FORBIDDEN) {
						lastModeSelected = JParkingSensorControl.MODE_FORBIDDEN;
						dispatchEvent(new JPopupMenuEvent(this, 2000));
					}
				}				
			}
   		} 
	}

    /**
	 * procesa mouse events
	 **/
    @Override
    public void mouseMoved(MouseEvent e) 
	{
		hotPoint = e.getPoint();
    	// Cargar el tooltip si lo necesita
		if (isButton() == false) {
			if (isOverSensor(e.getPoint())) {
				getParent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));			
				setToolTipText(tooltipText);
			} else {
				getParent().setCursor(Cursor.getDefaultCursor());
				setToolTipText(null);
			}
		}
   	}
    
	// procesa mouse events
    @Override
    public void mouseDragged(MouseEvent e) 
	{
		hotPoint = e.getPoint();
   	}

    // CREA MENU POPUP
    private void showJParkingSensorPopupMenu() 
	{             
    	Object component = null;
        JPopupMenu menu = new JPopupMenu();
     
        // Crear y añadir el menu
        // MODE_NORMAL
        JRadioButtonMenuItemParkingSensor jItem = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10150"), (getMode() == JParkingSensorControl.MODE_NORMAL), this); // NORMAL
     	jItem.setEnabled(true);
		jItem.setActionCommand("MODE_PARKINGSENSOR_NORMAL");
        jItem.addMouseListener(this);
    	menu.add(jItem);

    	// MODE_RESERVED
        if (isHandicapped() == false) {
    		jItem = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10151"), (getMode() == JParkingSensorControl.MODE_RESERVED), this); // Reservado
            jItem.setEnabled(true);
    		jItem.setActionCommand("MODE_PARKINGSENSOR_RESERVED");
            jItem.addMouseListener(this);
    		menu.add(jItem);
        }

    	// MODE_FORBIDDEN
		jItem = new JRadioButtonMenuItemParkingSensor(Language.get("IDS_10152"), (getMode() == JParkingSensorControl.MODE_FORBIDDEN), this); // Prohibido
        jItem.setEnabled(true);
		jItem.setActionCommand("MODE_PARKINGSENSOR_FORBIDDEN");        
        jItem.addMouseListener(this);
		menu.add(jItem);
		
        // Mostrar menu
        Point hotPointTemp = hotPoint; 
        // hotPoint is in this component's coordinates, so the menu opens where the mouse last
        // moved.
        menu.show(this, hotPointTemp.x, hotPointTemp.y);
    }

	/**
	 * Add popup menu listener.
	 */
	public void addJPopupMenuListener(JPopupMenuListener l) 
	{
		receptores.addElement(l);
	}

	/**
	 * Process a button event.
	 */
    @Override
    protected void processEvent(AWTEvent e) 
	{
		if (e instanceof JPopupMenuEvent)  
		{
			processJPopupMenuEvent((JPopupMenuEvent)e);
		}
		else 
		{
			super.processEvent(e);
		}
	}

	/**
	 * Process a popup menu event.
	 */
	protected void processJPopupMenuEvent(JPopupMenuEvent e) 
	{
		// Vector.addElement also locks the vector, so addJPopupMenuListener waits while a dispatch
		// is in progress.
		synchronized(receptores) 
		{
			int i;
			for(i=0; i<receptores.size(); i++) 
			{
				((JPopupMenuListener)receptores.elementAt(i)).jPopupMenuEvent(e);
			}
		}
	}

}
