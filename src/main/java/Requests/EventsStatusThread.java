package Requests;

import Base.Circontrol;
import Base.Event;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Thread que se comunica con circontrol para obtener los eventos en la aplicación circontrol.
 * <p>
 * El usuario puede pedir los eventos notificados y activados.
 * </p>
 */
public class EventsStatusThread extends PSThread {

    // Lista de eventos notificados...
    private Vector<Event> notifiedEvents = null;

    // Lista de eventos activados (esto es incluyendo a los notificados)
    private Vector<Event> activedEvents = null;

    // Códigos de respuesta...
    private int responseCodeNotified = 200;
    /**
     * Both codes read 200 until a request records a different one.
     */
    private int responseCodeActived = 200;

    // Variables booleanas para ver que peticiones del servicio realizara el thread...
    private boolean makeNotifiedEvents = true;
    /**
     * By default only notified events are polled in each cycle.
     */
    private boolean makeActivedEvents = false;

    public EventsStatusThread(){
        super();
    }

    /**
     * Constructor para este thread especificando el nombre.
     *
     * @param   name El nombre que se asignará a este thread.
     */
    public EventsStatusThread(String name){
        super(name);
    }

    /**
     * Obtiene la lista de eventos notificados.
     *
     * @return  La lista de eventos notificados.
     */
    public Vector<Event> getNotifiedEvents(){
        return this.notifiedEvents;
    }

    /**
     * Obtiene la lista de eventos activados...
     *
     * @return  La lista de eventos activados.
     */
    public Vector<Event> getActivedEvents(){
        return this.activedEvents;
    }

    /**
     * Obtiene el código de respuesta del servicio encargado de obtener los eventos activados.
     *
     * @return  Devuelve el código de respuesta.
     */
    public int getActivedEventsResponseCode(){
        return this.responseCodeActived;
    }

    /**
     * Obtiene el código de respuesta del servicio encargado de obtener los eventos notificados.
     *
     * @return  Devuelve el código de respuesta.
     */
    public int getNotifiedEventsResponseCode(){
        return this.responseCodeNotified;
    }

    /**
     * Agregar el pedido de información al servicio encargado de proveer de eventos notificados.
     */
    private void setMakeNotifiedEvents(boolean bMake){
        // This setter is private, so notified polling stays enabled for the life of the thread.
        this.makeNotifiedEvents = bMake;
    }

    /**
     * Agregar el pedido de información al servicio encargado de proveer de eventos activados.
     */
    public void setMakeActivedEvents(boolean bMake){
        this.makeActivedEvents = bMake;
    }

    /**
     * Determina si se ejecuta la petición al servicio para obtener los eventos activados.
     *
     * @return   True si debe ejecutar la petición, false caso contrario.
     */
    public boolean getMakeActivedEvents(){
        return this.makeActivedEvents;
    }

    /**
     * Actualización de la información de la instancia.
     * @param sax SAX con la información actualizada.
     * @param notified True para actualizar los eventos notificados, false para los activados.
     */
    private synchronized void actualizeFieldsEvents(EventsSAX sax, boolean notified){

        if(notified)
            this.notifiedEvents = sax.getEvents();
        else
            this.activedEvents = sax.getEvents();

    }

    /**
     * Método utilizado para procesar un SAX.
     * <p>
     *     Este método utiliza el InputStream de entrada para crear un EventsSAX y hay que tener en cuenta
     *     que el argumento notified determina cual será la etiqueta base para los eventos (notifiedEvents o
     *     activedEvents) usados por SAX.
     * </p>
     * @param vIStream Flujo de entrada como InputStream
     * @param notified Para determinar la etiqueta base de eventos.
     * @return  True si no hubieron errores o false caso contratio.
     */
    private boolean parseEventsXML(InputStream vIStream, boolean notified){

        // Declaración de variables..
        EventsSAX sax;
        SAXParser parser;

        // Inicializo el handle SAX...
        try{
            // The base tag selects which list the SAX accepts. A document using the other tag
            // yields a null event list.
            sax = new EventsSAX(notified ?"notifiedEvents":"activedEvents");

            // A null stream or a missing factory leaves both lists unchanged.
            if(Circontrol.factory==null || vIStream == null)
                return false;

            parser = Circontrol.factory.newSAXParser();

            if(parser==null){
                return false;
            }

            // Uso el objeto para hacer el parseo...
            parser.parse(vIStream, sax);

            // Only the list selected by notified is replaced, and the other keeps its last value.
            // A document with no events sets the list to null.
            actualizeFieldsEvents(sax, notified);

            //Todo ocurrió bien...
            return true;

        } catch(ParserConfigurationException pce){
            System.out.println("EventsStatusThread : " + pce.getMessage());
        } catch(IOException ioe){
            System.out.println("EventsStatusThread : " + ioe.getMessage());
        } catch(SAXException sxe){
            System.out.println("EventsStatusThread : " + sxe.getMessage());
        }

        return false;
    }

    /**
     * Método usado para ejecutar la petición y el parseo de los eventos...
     */
    @Override
    public void run(){

        try {

            // One activated-events request is always made before the loop, whatever
            // makeActivedEvents says. This fills activedEvents once at start.
            this.setRequest("/services/events/actived.xml");

            if (getURLConnection(0)) {

                InputStream inputStream = null;

                if (tryToConnect() == 200) {
                    if ((inputStream = getInputStream()) != null) {
                        parseEventsXML(inputStream, false);
                    }
                }

                closeAll(inputStream);
            }

            // The loop only ends when a sleep is interrupted; the InterruptedException then ends
            // run.
            for (;;) {

                if (this.makeNotifiedEvents) {

                    this.setRequest("/services/events/notified.xml");

                    // Inicializando los valores necesarios dependiendo del servicio de Circontrol en este caso notificar...
                    if(getURLConnection(0)) {
                        // El flujo y el código de respuesta...
                        int responseCode;
                        InputStream inputStream = null;

                        if((responseCode = tryToConnect()) == 200) {
                            if((inputStream = getInputStream()) != null){
                                parseEventsXML(inputStream, true);
                            }
                        }

                        closeAll(inputStream);

                        // On a 500 response the cycle restarts after the pause. This skips
                        // the actived request for this round.
                        if(responseCode==500){
                            this.responseCodeNotified = responseCode;
                            sleep(Circontrol.getSleepTimeApp());
                            while(this.paused){
                                sleep(Circontrol.getSleepTimeApp());
                            }
                            continue;
                        }
                    }

                    this.responseCodeNotified = responsecode;
                }

                if(this.makeActivedEvents){

                    this.setRequest("/services/events/actived.xml");

                    // Inicializando los valores necesarios dependiendo del servicio de Circontrol en este caso activados...
                    if(getURLConnection(0)){
                        // El flujo y el código de respuesta...
                        int responseCode;
                        InputStream inputStream = null;

                        if((responseCode = tryToConnect()) == 200){
                            if((inputStream = getInputStream()) != null){
                                parseEventsXML(inputStream, false);
                            }
                        }

                        closeAll(inputStream);

                        // On a 500 response the cycle restarts after the pause.
                        if(responseCode==500){
                            this.responseCodeActived = responseCode;
                            sleep(Circontrol.getSleepTimeApp());
                            while(this.paused){
                                sleep(Circontrol.getSleepTimeApp());
                            }
                            continue;
                        }
                    }

                    this.responseCodeActived = responsecode;
                }

                sleep(Circontrol.getSleepTimeApp());
                // While paused, no requests are sent. The flag is checked only after a full cycle
                // and one sleep.
                while(this.paused){
                    sleep(Circontrol.getSleepTimeApp());
                }
            }
        }catch(InterruptedException ie) {
            System.out.println("EventsStatusThread : " + ie.getMessage());
        }
    }
}
