package Requests;

import Base.Circontrol;
import Base.Event;
import Base.StatusBarInterface;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handle PSAX utilizado para obtener la información de eventos del servidor.
 * <p>
 * Estados principales:<br>
 *     Inicio del parseo. El primer elemento debe ser la etiqueta base de la lista de eventos. - STATE 0<br>
 *     Dentro de la lista de eventos; la lista se crea con el primer evento. - STATE 1<br>
 * </p>
 */
public class EventsSAX extends BaseSAX implements StatusBarInterface {

    // Estados intermedios necesarios para el parseo...

    //Para obtener el elemento base...
    private final int STATE_BASETAG = 1;

    //Para el elemento event...
    private final int STATE_EVENT = 2;
    /**
     * Every state must be distinct and nonzero, because 0 is the initial state before the base
     * tag.
     */
    private final int STATE_EVENT_ID = 3;
    private final int STATE_EVENT_NAME = 4;
    private final int STATE_EVENT_DESCRIPTION = 5;
    private final int STATE_EVENT_ANNOTATION = 6;
    private final int STATE_EVENT_DATETIME = 7;
    private final int STATE_EVENT_ACKDATETIME = 8;
    private final int STATE_EVENT_DISABLEDATETIME = 9;
    private final int STATE_EVENT_CANACKNOWLEDGE = 10;


    // Variable de etiqueta que debe contener la lista de eventos...
    private String baseTag = null;

    // Vector de eventos...
    private Vector<Event> events = null;

    // Variable auxiliar para describir un evento...
    private Event event = null;

    /**
     * Devolviendo la lista de eventos obtenida del parseo de XML.
     * @return Lista de eventos.
     */
    public Vector<Event> getEvents(){
        return this.events;
    }

    /**
     * Constructor que recibe la etiqueta base de eventos.
     * Esto es para aquellos casos en donde requiero utilizar a este SAX casi
     * para el mismo parseo pero con listas XML que difieren en el nombre.
     */
    public EventsSAX(String bTag){
        super();

        this.baseTag = bTag;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {

        // The base tag is accepted only from state 0. A repeated or nested base tag inside the
        // list falls through to the base handler.
        if (qName.equals(baseTag) && state == 0) {
            // La etiqueta base debe ocurrir únicamente al comienzo...
            state = STATE_BASETAG;
        } else if (qName.equals("event") && state == STATE_BASETAG) {

            // Creo la lista de eventos si aún no existe...
            if(this.events == null)
                this.events = new Vector<Event>();

            this.event = new Event();

            state = STATE_EVENT;

        } else if (qName.equals("id") && state == STATE_EVENT) {
            // Each field resets its buffer so that text from the previous field is not appended to
            // it.
            textStr = null;
            state = STATE_EVENT_ID;
        } else if (qName.equals("name") && state == STATE_EVENT) {
            textStr = null;
            state = STATE_EVENT_NAME;
        } else if (qName.equals("description") && state == STATE_EVENT) {
            textStr = null;
            state = STATE_EVENT_DESCRIPTION;
        } else if (qName.equals("annotation") && state == STATE_EVENT) {
            textStr = null;
            state = STATE_EVENT_ANNOTATION;
        } else if (qName.equals("dateTime") && state == STATE_EVENT) {
            textStr = null;
            state = STATE_EVENT_DATETIME;
        } else if (qName.equals("ackDateTime") && state == STATE_EVENT) {
            textStr = null;
            state = STATE_EVENT_ACKDATETIME;
        } else if (qName.equals("disableDateTime") && state == STATE_EVENT) {
            textStr = null;
            state = STATE_EVENT_DISABLEDATETIME;
        } else if (qName.equals("canAcknowledge") && state == STATE_EVENT) {
            // canAcknowledge text goes into a separate buffer, which is converted with
            // Circontrol.getBoolean when the element closes.
            textBoolean = null;
            state = STATE_EVENT_CANACKNOWLEDGE;
        } else {
            // The last argument is true only when the element sits directly inside the list or
            // inside an event.
            baseStartElement(namespaceURI, localName, qName, atts, state == STATE_BASETAG || state == STATE_EVENT);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        if (qName.equals(this.baseTag) && state == STATE_BASETAG) {
            // Cierre de la etiqueta base, vuelvo al estado inicial...
            state = 0;
        } else if (qName.equals("event") && state == STATE_EVENT) {
            // An event is added only on its closing tag, so an unclosed event is never stored.
            this.events.add(event);
            state = STATE_BASETAG;
        } else if (qName.equals("id") && state == STATE_EVENT_ID) {
            // An empty element leaves textStr null, and null is stored in the field.
            event.setId(textStr);
            state = STATE_EVENT;
        } else if (qName.equals("name") && state == STATE_EVENT_NAME) {
            event.setName(textStr);
            state = STATE_EVENT;
        } else if (qName.equals("description") && state == STATE_EVENT_DESCRIPTION) {
            event.setDescription(textStr);
            state = STATE_EVENT;
        } else if (qName.equals("annotation") && state == STATE_EVENT_ANNOTATION) {
            event.setAnnotation(textStr);
            state = STATE_EVENT;
        } else if (qName.equals("dateTime") && state == STATE_EVENT_DATETIME) {
            event.setDateTime(Circontrol.getTextDate(textStr, null));
            state = STATE_EVENT;
        } else if (qName.equals("ackDateTime") && state == STATE_EVENT_ACKDATETIME) {
            event.setAckDateTime(Circontrol.getTextDate(textStr, null));
            state = STATE_EVENT;
        } else if (qName.equals("disableDateTime") && state == STATE_EVENT_DISABLEDATETIME) {
            event.setDisableDateTime(Circontrol.getTextDate(textStr, null));
            state = STATE_EVENT;
        } else if (qName.equals("canAcknowledge") && state == STATE_EVENT_CANACKNOWLEDGE) {
            event.setCanAcknowledge(Circontrol.getBoolean(textBoolean));
            state = STATE_EVENT;
        } else {
            baseEndElement(namespaceURI, localName, qName);
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {

        String strTmp = new String(ch, start, length);

        switch(this.state){
            case STATE_EVENT_ID:
            case STATE_EVENT_NAME:
            case STATE_EVENT_DESCRIPTION:
            case STATE_EVENT_ANNOTATION:
            case STATE_EVENT_DATETIME:
            case STATE_EVENT_ACKDATETIME:
            case STATE_EVENT_DISABLEDATETIME:
                // SAX may deliver one text node in several chunks, so the chunks are concatenated
                // rather than overwritten.
                textStr = textStr == null ? strTmp : textStr + strTmp;
                break;
            case STATE_EVENT_CANACKNOWLEDGE:
                textBoolean = textBoolean == null ? strTmp : textBoolean + strTmp;
                break;
            default:
                baseCharacters(ch, start, length);
        }
    }
}
