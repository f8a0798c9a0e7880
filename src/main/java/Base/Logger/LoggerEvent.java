package Base.Logger;

import Base.Language;

import Utils.Utils_2;

import java.util.Date;

/**
 * 
 * Clase para encapsular los eventos que produce el Logger
 *
 */
public class LoggerEvent {

    //Tipo de petición asociada al mensaje
    private int requestType;
    //Dirección del servidor remoto
    private String url;
    //Dispositivo
    private String device;
    //Identificador de la entidad consultada
    private String id;
    //Identificador del bloque de peticiones
    private String blockId;
    //Tipo de mensaje
    private int messageType;
    //Indica si es mensaje de error
    private boolean error;
    //Fecha de la petición
    private Date date;
    
    //Tipo de peticiones
    public static final int REQUEST_NONE            = 0;
    public static final int REQUEST_VARIABLE        = 1;
    public static final int REQUEST_VARIABLES       = 2;
    public static final int REQUEST_GRAPHS          = 3;
    public static final int REQUEST_EVENTS          = 4;
    public static final int REQUEST_EVENTS_TABLE    = 5;
    public static final int REQUEST_EVENTS_GRAPH    = 6;


    //Tipo de mensajes de aviso
    public static final int PROGRESS_START = 0;
    public static final int PROGRESS_ENDS  = 1;
    public static final int COMM_START     = 2;
    public static final int COMM_ENDS      = 3;
    public static final int LAYOUT_START   = 4;
    public static final int LAYOUT_ENDS    = 5;
    public static final int ERROR_NONE     = 6;
    
    //Tipo de mensajes de error
    public static final int ERROR_HTTP_NOT_FOUND            =  7;
    public static final int ERROR_HTTP_UNAUTHORIZED         =  8;
    public static final int ERROR_NO_VALUES                 =  9;
    public static final int ERROR_VAR_ANALIZE_ERROR         = 10;
    public static final int ERROR_VAR_EVALUATE_ERROR        = 11;
    public static final int ERROR_INTERNAL                  = 13;

    
    /**
     * Constructor por defecto
     */
    public LoggerEvent(){
        this(REQUEST_NONE, null, null, null, ERROR_NONE);
    }
    
    
    
    /**
     * Constructor a partir del tipo de mensaje
     */
    public LoggerEvent(int messageType){
        this(REQUEST_NONE, null, null, null, messageType);
    }
    
    
    
    /**
     * Constructor a partir de todos los datos
     */
    public LoggerEvent(int requestType, String url, String device, String id, int messageType){
        this.requestType = requestType;
        this.url = url;
        this.device = device;
        this.id = id;
        this.blockId = null;
        // Goes through the setter so the error flag is derived from messageType instead of staying
        // false.
        this.setMessageType(messageType);
    }
    
    
    
    /**
     * Devuelve una copia del mensaje
     */
    @Override
    public LoggerEvent clone(){
        LoggerEvent event = new LoggerEvent();
        event.setRequestType(this.requestType);
        event.setUrl(this.url);
        event.setDevice(this.device);
        event.setId(this.id);
        event.setBlockId(this.blockId);
        // Order matters: setMessageType recomputes error, then the next line restores the copied
        // flag, so a flag changed with setError survives the copy.
        event.setMessageType(this.messageType);
        event.setError(this.error);
        // The Date is cloned so the copy and the original don't share one mutable instance. A
        // null date, as the constructors leave it, is copied as null.
        event.setDate(this.date != null ? (Date) this.date.clone() : null);
        return event;
    }
    
    
    
    /**
     * Limpia los datos
     */
    public void clear(){
        this.requestType = REQUEST_NONE;
        this.url = null;
        this.device = null;
        this.id = null;
        this.blockId = null;
        // The setter also resets error to false. The date is not cleared.
        this.setMessageType(ERROR_NONE);
    }



    /**
     * @return el requestType
     */
    public int getRequestType() {
        return requestType;
    }


    
    /**
     * @param requestType el requestType
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }


    
    /**
     * @return el url
     */
    public String getUrl() {
        return url;
    }


    
    /**
     * @param url el url
     */
    public void setUrl(String url) {
        this.url = url;
    }



    /**
     * @return el device
     */
    public String getDevice() {
        return device;
    }



    /**
     * @param device el device
     */
    public void setDevice(String device) {
        this.device = device;
    }



    /**
     * @return el id de la entidad
     */
    public String getId() {
        return id;
    }



    /**
     * @param id el id de la entidad
     */
    public void setId(String id) {
        this.id = id;
    }



    /**
     * @return el blockId
     */
    public String getBlockId() {
        return blockId;
    }



    /**
     * @param blockId el blockId
     */
    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }



    /**
     * @return el messageType
     */
    public int getMessageType() {
        return messageType;
    }



    /**
     * @param messageType el messageType
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
        // Only the seven notice types, 0 to 6, clear the flag. Every other value, including codes
        // not declared in this class, marks the event as an error.
        if(messageType == ERROR_NONE || messageType == PROGRESS_START 
            || messageType == PROGRESS_ENDS || messageType == COMM_START
            || messageType == COMM_ENDS     || messageType == LAYOUT_START 
            || messageType == LAYOUT_ENDS){
            this.error = false;
        }else{
            this.error = true;
        }
    }



    /**
     * @return el error
     */
    public boolean isError() {
        return error;
    }


    /**
     * @param error el error
     */
    public void setError(boolean error) {
        // Overrides the derived flag until the next setMessageType call recomputes it.
        this.error = error;
    }
    


    /**
     * @return el date
     */
    public Date getDate() {
        return date;
    }



    /**
     * @param date el date
     */
    public void setDate(Date date) {
        this.date = date;
    }
    
    
    
	/**
	 * Obtiene el mensaje asociado al tipo de evento
	 */
	public synchronized String getEventMessage(){
	    String message = "";
	    // The server prefix is added only when not embedded and url is non-empty. For example, url
	    // "srv" and device "d1" give "[srv d1] ".
	    if(!Utils_2.embedded){
    	    if(this.url != null && !"".equals(this.url)){
    	        String url = this.url;
        	    if(this.device != null && !"".equals(this.device)){
        	        url += " " + this.device;
        	    }
        	    message = "[" + url + "] ";
    	    }
	    }
	    
	    //Errores HTTP
	    if(this.messageType == ERROR_HTTP_NOT_FOUND){
	        message +=  Language.get("IDS_33891");
	    }else if(this.messageType == ERROR_HTTP_UNAUTHORIZED){
	        message +=  Language.get("IDS_10042");
        //Error interno comunicado por jerarquia
	    }else if(this.messageType == ERROR_INTERNAL){
	        message +=  Language.get("IDS_15237");
	    }else{
	        switch(this.requestType){
                case REQUEST_VARIABLE:
                    if(this.messageType == COMM_START){
                        // The "??" marker in the localized text is replaced by the entity id.
                        // String.replace throws NullPointerException if id is null.
                        message += Language.get("IDS_15197").replace("??", this.id);
                    }else if(this.messageType == ERROR_NO_VALUES){
                        message += Language.get("IDS_15198").replace("??", this.id);
                    }else if(this.messageType == ERROR_VAR_ANALIZE_ERROR){
                        message += Language.get("IDS_15199");
                    //Error al evaluar propiedades de la variable
                    }else if(this.messageType == ERROR_VAR_EVALUATE_ERROR){
                        message += Language.get("IDS_15238");
                    }else if(this.messageType == ERROR_NONE){
                        message += Language.get("IDS_15200").replace("??", this.id);
                    }
                    break;
                    
                case REQUEST_VARIABLES:
                    if(this.messageType == COMM_START){
                        message += Language.get("IDS_15201");
                    }else if(this.messageType == ERROR_NO_VALUES){
                        message += Language.get("IDS_15202");
                    }else if(this.messageType == ERROR_NONE){
                        message += Language.get("IDS_15203");
                    }
                    break;
                    
                case REQUEST_GRAPHS:
                    if(this.messageType == COMM_START){
                        message += Language.get("IDS_15207");
                    }else if(this.messageType == ERROR_NO_VALUES){
                        message += Language.get("IDS_15208");
                    }else if(this.messageType == ERROR_NONE){
                        message += Language.get("IDS_15209");
                    }
                    break;
                    
                case REQUEST_EVENTS:
                    if(this.messageType == COMM_START){
                        message += Language.get("IDS_15204");
                    }else if(this.messageType == ERROR_NO_VALUES){
                        message += Language.get("IDS_15205");
                    }else if(this.messageType == ERROR_NONE){
                        message += Language.get("IDS_15206");
                    }
                    break;
                    
                case REQUEST_EVENTS_TABLE:
                    if(this.messageType == ERROR_NO_VALUES){
                        message += Language.get("IDS_15210");
                    }else if(this.messageType == ERROR_NONE){
                        message += Language.get("IDS_15211");
                    }
                    break;
                    
                case REQUEST_EVENTS_GRAPH:
                    if(this.messageType == ERROR_NO_VALUES){
                        message += Language.get("IDS_15212");
                    }else if(this.messageType == ERROR_NONE){
                        message += Language.get("IDS_15213");
                    }
                    break;
                    
                //Los mensajes generales no llevan el prefijo del servidor
                case REQUEST_NONE:
                    // Plain assignment drops any server prefix built above, so general messages
                    // never carry it.
                    if(this.messageType == PROGRESS_START){
                        message = Language.get("IDS_15214");
                    }else if(this.messageType == PROGRESS_ENDS){
                        message = Language.get("IDS_15215");
                    }else if(this.messageType == COMM_START){
                        message = Language.get("IDS_15216");
                    }else if(this.messageType == COMM_ENDS){
                        message = Language.get("IDS_15217");
                    }else if(this.messageType == LAYOUT_START){
                        message = Language.get("IDS_15245");
                    }else if(this.messageType == LAYOUT_ENDS){
                        message = Language.get("IDS_15246");
                    }
                    break;
            }
	    } 
	    
	    
	    // A combination with no text and no server prefix gives null. If there is a prefix, the
	    // prefix alone is returned. The "[ERROR] " tag goes before the server prefix and follows
	    // the error flag, not the message type.
	    if("".equals(message)){
	        message = null;
	    }else if(this.error){
	        message = "[ERROR] " + message;
	    }
	    return message;
	}

}
