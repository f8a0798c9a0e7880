package MainFrame;

import Base.Language;
import Base.StatusBarInterface;

import Events.MainMenuEvent;
import Events.MainMenuListener;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Status bar with a manual layout. Two text areas sit on the left and three icon cells on the
 * right. Clicks on the cells dispatch MainMenuEvent ids 2010, 2011 and 2030.
 */
public class MainStatusBar
	extends JPanel
	implements ComponentListener,StatusBarInterface,MouseListener
{
	//Separaciones utilizadas entre los componentes
	private final int GAPXOUT=2;
	private final int GAPYOUT=2;
	private final int GAPXIN=2;
	private final int GAPYIN=2;

	//Las distintas zonas de la barra de estado
	private JLabel textInfo=null;
	private JLabel textLastAction=null;
	private JLabel activeEvents=null;
	private JLabel updatesState=null;
	private JLabel comState=null;

	//Los distintos iconos utilizados en la barra de estado
	private ImageIcon eventsIcon=null;
	private ImageIcon comErrorIcon=null;
	private ImageIcon updatesIcon=null;
	private ImageIcon comNotInitializedIcon=null;
	private ImageIcon serverFoundIcon=null;
	private ImageIcon serverNotFoundIcon=null;

	//Url utilizada
	private ArrayList<String> url=new ArrayList<String>();
	
	//Manejador de eventos
	protected final Vector<MainMenuListener> receptores=new Vector<MainMenuListener>();
	
	//Metodo para añadir receptores de eventos
	public void addMainMenuListener(MainMenuListener l){
		receptores.addElement(l);
	}
	
	//Procesado de eventos
	@Override
	protected void processEvent(AWTEvent e){
		if(e instanceof MainMenuEvent) processMainMenuEvent((MainMenuEvent)e);
		else super.processEvent(e);
	}
	protected void processMainMenuEvent(MainMenuEvent e){
		synchronized(receptores){
			for(int i=0; i<receptores.size(); i++)
				receptores.elementAt(i).mainMenuEvent(e);
		}
	}

	//Constructor
	public MainStatusBar()
	{
		super();
		
		//Borde y distribución
		setBorder(BorderFactory.createEtchedBorder());
		// With no layout manager, every child's bounds come only from componentResized, so the
		// component listener must stay registered.
		setLayout(null);
		addComponentListener(this);
		//Informacion general
		textInfo=new JLabel();
		//Accion mas reciente
		textLastAction=new JLabel();
		//Etiqueta de estado de la comunicación
		comState=new JLabel();
		comState.setBorder(BorderFactory.createLoweredBevelBorder());
		comState.setHorizontalAlignment(SwingConstants.CENTER);
		comState.addMouseListener(this);
		//Etiqueta de eventos activos
		activeEvents=new JLabel();
		activeEvents.setBorder(BorderFactory.createLoweredBevelBorder());
		activeEvents.setHorizontalAlignment(SwingConstants.CENTER);
		activeEvents.addMouseListener(this);
		//Etiqueta para mostrar el estado de comprobación de actualizaciones
		updatesState=new JLabel();
		updatesState.setBorder(BorderFactory.createLoweredBevelBorder());
		updatesState.setHorizontalAlignment(SwingConstants.CENTER);
		updatesState.addMouseListener(this);
		// Hidden until setStateUpdates(true).
		updatesState.setVisible(false);
		//Muestra la ultima accion realizada
		textLastAction.setHorizontalAlignment(JLabel.RIGHT);
		// add
		add(textInfo);
		add(textLastAction);
		add(comState);
		add(activeEvents);
		add(updatesState);
	}
	
	//Recargado de textos
	public boolean reloadStrings()
	{
		textLastAction.setText("");
		return(true);
	}

	//Establece la url utilizada
	public void setUrl(ArrayList<String> url)
	{
		// Keeps the caller's list itself, so later changes to it appear in setStateInfo.
		this.url = url;
	}

	//Indica el estado de los eventos
	public void setStateEvents(int state)
	{
		// Icons are loaded on first use and cached in their fields.
		if(eventsIcon==null) eventsIcon=new ImageIcon(getClass().getResource("/resources/activeevents.gif"));
		String info=null;
		//Si no hay eventos activos
		if(state==0){
			// Clearing the icon also disables the double-click action on this cell in
			// mouseClicked.
			activeEvents.setIcon(null);
			activeEvents.setToolTipText(Language.get("IDS_10015"));
		}
		//Si hay eventos activos
		else{
			info=Language.get("IDS_10016")+" ("+state+")";
			activeEvents.setIcon(eventsIcon);
			activeEvents.setToolTipText(info);
		}
	}
	
	//Indica el estado de la comunicación
	public void setStateCom(int state)
	{
		if(comErrorIcon==null) comErrorIcon=new ImageIcon(getClass().getResource("/resources/comerror.gif"));
		if(comNotInitializedIcon==null) comNotInitializedIcon=new ImageIcon(getClass().getResource("/resources/comnotinitialized.gif"));
		//Según el estado de comunicación indicado
		switch(state){
			case 1:
				comState.setIcon(null);
				comState.setToolTipText(Language.get("IDS_10017"));
			break;
			case 2:
				comState.setIcon(comErrorIcon);
				comState.setToolTipText(Language.get("IDS_10018"));
			break;
			case 4:
				comState.setIcon(comNotInitializedIcon);
				comState.setToolTipText(Language.get("IDS_10019"));
			break;
		}
	}
	
	//Indica el esta de la comprobación de actualizaciones
	public void setStateUpdates(boolean state)
	{
		//Icono de actualizaciones
		if(updatesIcon==null) updatesIcon=new ImageIcon(getClass().getResource("/resources/updates_download.gif"));
		//Si se va a ocultar el icono
		if(!state){
			updatesState.setVisible(false);
			updatesState.setIcon(null);
			updatesState.setToolTipText(Language.get("IDS_10224"));
		}
		//Si se va a mostrar el icono
		else{
			updatesState.setVisible(true);
			updatesState.setIcon(updatesIcon);
			updatesState.setToolTipText(Language.get("IDS_10225"));
		}
	}
	
	//Establece el estado de la información
	public void setStateInfo(String info)
	{
		textInfo.setIcon(null);
		textInfo.setText(info);
	}
	
	//Establece la ultima accion realizada
	public void setLastAction(String text)
	{
		textLastAction.setText(text);
		textLastAction.setToolTipText(text);
	}

	//Establece el estado de la información junto con el icono de conexión
	public void setStateInfo(String info,boolean state)
	{
		if(serverFoundIcon==null) serverFoundIcon=new ImageIcon(getClass().getResource("/resources/serverok.gif"));
		if(serverNotFoundIcon==null) serverNotFoundIcon=new ImageIcon(getClass().getResource("/resources/servererror.gif"));
		//Establezco el icono de información
		textInfo.setIcon(state?serverFoundIcon:serverNotFoundIcon);
		//Si hay informacion de la URL
		if((url!=null)&&(url.size()!=0)&&(url.get(0).length()!=0)) info+=" ("+url.get(0)+")";
		//Establezco el mensaje
		textInfo.setText(info);
	}
	
	//Obtención de las dimensiones preferidas
	@Override
	public Dimension getPreferredSize()
	{
		//Tamaño adaptado a los bordes y a los iconos
		Dimension d=new Dimension();
		// Width 0 leaves the width to the container. With a 16 px icon and border insets of 2+2
		// and 1+1, the height is 4+4+16+4+2 = 30.
		Insets brdMain=getBorder().getBorderInsets(this);
		Insets brdEvent=comState.getBorder().getBorderInsets(comState);
		int h1=brdMain.top+brdMain.bottom;
		int h2=brdEvent.top+brdEvent.bottom;

		//Icono de eventos activos
		if(eventsIcon==null) eventsIcon=new ImageIcon(getClass().getResource("/resources/activeevents.gif"));

		//Altura mínima
		d.setSize(0,2*GAPYOUT+2*GAPYIN+eventsIcon.getIconHeight()+h1+h2);
		//Devolvemos el tamaño
		return(d);
	}
	
	//Reajuste de componentes
	public void componentHidden(ComponentEvent ev){}
	public void componentMoved(ComponentEvent ev){}
	public void componentResized(ComponentEvent ev)
	{
		// The listener is registered before the labels exist, so an early resize is ignored.
		if(textInfo==null) return;
		//Icono de eventos activos
		if(eventsIcon==null) eventsIcon=new ImageIcon(getClass().getResource("/resources/activeevents.gif"));

		Rectangle r=getBounds();
		Insets borde1=getBorder().getBorderInsets(this);
		Insets borde2=comState.getBorder().getBorderInsets(comState);

		//Ancho total
		int totalSize=(int)r.getWidth()-borde1.left-borde1.right;
		//Altura de cada rectangulo
		int realHeightIcon=borde2.top+eventsIcon.getIconHeight()+borde2.bottom+2*GAPYIN;
		//Ancho para cada extremo
		int realWidthIcon=borde2.left+eventsIcon.getIconWidth()+borde2.right+2*GAPXIN;
		//Longitud de los textos informativos
		int lenInfo=(totalSize-3*realWidthIcon-3*GAPXOUT-4*GAPXIN)/2;

		//Información sobre la IP
		textInfo.setBounds(GAPXOUT+borde1.left,GAPYOUT+borde1.top,lenInfo,realHeightIcon);
		//Información sobre la última acción
		textLastAction.setBounds(GAPXOUT+borde1.left+lenInfo+GAPXIN,GAPYOUT+borde1.top,lenInfo,realHeightIcon);
		//Icono de actualizaciones
		updatesState.setBounds(totalSize-3*realWidthIcon-GAPXOUT-2*GAPXIN,GAPYOUT+borde1.top,realWidthIcon,realHeightIcon);
		//Estado de la comunicación
		comState.setBounds(totalSize-2*realWidthIcon-GAPXOUT-GAPXIN,GAPYOUT+borde1.top,realWidthIcon,realHeightIcon);
		//Etiqueta de eventos activos
		activeEvents.setBounds(totalSize-realWidthIcon-GAPXOUT,GAPYOUT+borde1.top,realWidthIcon,realHeightIcon);
	}
	public void componentShown(ComponentEvent ev){}

	//Accion sobre las etiquetas sobre el estado de los eventos
	public void mouseClicked(MouseEvent ev)
	{
		//Si se ha encontrado el servidor y se ha pulsado 2 veces
		if(((textInfo.getIcon()==null)||(!textInfo.getIcon().equals(serverNotFoundIcon)))&&(ev.getClickCount()==2)){
			//Estado de la comunicación
			if((ev.getSource().equals(comState))&&(comState.getIcon()!=null)){
				MainMenuEvent meserv=new MainMenuEvent(ev.getSource(),2011);
				dispatchEvent(meserv);
			}
			//Eventos en el servidor
			if((ev.getSource().equals(activeEvents))&&(activeEvents.getIcon()!=null)){
				MainMenuEvent meserv=new MainMenuEvent(ev.getSource(),2010);
				dispatchEvent(meserv);
			}
		}
		//Actualizaciones
		if((ev.getSource()==updatesState)&&(updatesState.getIcon()!=null)){
			MainMenuEvent meclo=new MainMenuEvent(ev.getSource(),2030);
			dispatchEvent(meclo);
		}
	}
	public void mousePressed(MouseEvent ev){}
	public void mouseReleased(MouseEvent ev){}
	public void mouseEntered(MouseEvent ev){}
	public void mouseExited(MouseEvent ev){}
}
