package Requests;

import Base.Circontrol;
import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * One-shot thread that parses the forceVariablesSetup document with VarsLayoutSAX. It exposes the
 * resulting control tree, device name, id, type, confirmation messages and dependencies, and it
 * does not poll.
 */
public class ForceVariablesSetupThread extends PSThread {

    // Propiedades vinculadas a la constitución del árbol que se construirá de los datos en forceVariablesSetup...
    Tree<Control> controlsTree = new Tree<Control>();
    String deviceName = null;
    String id = null;
    String type = null;

    // Mensajes de confirmación que se obtiene al hacer esta operación...
    protected Vector<String> confirmationMessages = new Vector<String>();

    // Dependencias encontradas en el proceso de parseo del XML...
    protected Vector<DependencyControl> dependencies = new Vector<DependencyControl>();

    public ForceVariablesSetupThread(){
        super();
    }

    /**
     * Constructor del thread que recibe el nombre del thread como parámetro.
     * @param name Nombre que tendrá el thread.
     */
    public ForceVariablesSetupThread(String name){
        super(name);
    }

    /**
     * Obteniendo el árbol de información actualizado...
     * @return Árbol de información.
     */
    public synchronized Tree<Control> getControlsTree(){
        return this.controlsTree;
    }

    /**
     * Obteniendo el valor de deviceName una vez hecho el parseo de la información...
     * @return Devolviendo el nombre del dispositivo actual.
     */
    public synchronized String getDeviceName(){
        return this.deviceName;
    }

    /**
     * Obteniendo el valor de id una vez hecho el parseo de la información...
     * @return Devolviendo el id del control (control que accedo en el proceso)
     */
    public synchronized String getMonitorId(){
        return this.id;
    }

    /**
     * Obteniendo el valor de type una vez hecho el parseo de la información.
     * @return Devolviendo el tipo del control (control que accedo en el proceso)
     */
    public synchronized String getMonitorType(){
        return this.type;
    }

    /**
     * Obteniendo la lista de mensajes de confirmación luego de hacer el proceso...
     * @return Devolviendo la lista de mensajes de confirmación.
     */
    public synchronized Vector<String> getConfirmationMessages(){
        return this.confirmationMessages;
    }

    /**
     * Obtengo las dependencias obtenidas luego de hacer el parseo de la información...
     * @return Devolviendo la lista de dependencias.
     */
    public synchronized Vector<DependencyControl> getDependencies(){
        return this.dependencies;
    }

    /**
     * Actualización de la información de la instancia.
     * @param sax SAX con la información actualizada.
     */
    private synchronized void actualizeFields(VarsLayoutSAX sax){

        // All fields are replaced together under the lock, so the getters reflect a single parse.
        this.controlsTree = sax.getControlsTree();
        this.deviceName = sax.getDeviceName();
        this.id = sax.getId();
        this.type = sax.getType();

        // The vectors are the SAX's own objects, assigned by reference; this SAX instance is not
        // used again afterwards.
        this.confirmationMessages = sax.confirmationMessages;
        this.dependencies = sax.dependencies;
    }

    /**
     * Parseo del XML forceVariablesSetup.
     *
     * @param vIStream Flujo de entrada para el parseo.
     * @return <b>true</b> si lo realizo de forma existosa, <b>false</b> de otra forma.
     */
    private boolean parseXML(InputStream vIStream){

        //Creación de variables para el parseo...
        VarsLayoutSAX lSax;
        SAXParser parser;

        //Creo un handle SAX y inicializo sus valores de entrada...
        try{
            lSax = new VarsLayoutSAX("forceVariablesSetup");

            if(Circontrol.factory==null)
                return false;

            //Objeto que hace el parseo del flujo...
            parser = Circontrol.factory.newSAXParser();

            if(parser==null){
                return false;
            }

            // An exception thrown here skips actualizeFields, so a partial parse never replaces
            // the fields.
            parser.parse(vIStream, lSax);

            //Actualización de la información...
            actualizeFields(lSax);

            //Todo ocurrió bien...
            return true;

        }catch(ParserConfigurationException pce){
            System.out.println("ForceVariablesSetupThread : " + pce.getMessage());
        }catch(IOException ioe){
            System.out.println("ForceVariablesSetupThread : " + ioe.getMessage());
        }catch(SAXException sxe){
            System.out.println("ForceVariablesSetupThread : " + sxe.getMessage());
        }

        return false;
    }

    @Override
    public void run() {
        //Inicializo los valores de la conexión...
        if(getURLConnection(0)){

            //El flujo de entrada...
            InputStream urlStream = null;

            // Si la petición fue satisfactoria leo el flujo de información...
            if(tryToConnect() == 200){
                // A non-200 response or a null stream leaves every field at its previous value.
                if((urlStream = getInputStream()) != null) {
                    parseXML(urlStream);
                }
            }

            closeAll(urlStream);
        }
    }
}
