package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Tree;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Esto establecerá una conexión con el servidor circontrol para obtener más información sobre los dispositivos
 * y propiedades de la aplicación.
 * <p>
 * Toma información de devicesTree.xml y luego, en grupos de ids del árbol, genera peticiones a deviceInfo.xml para
 * obtener más información sobre estos.
 * </p>
 */
public class DevicesTreeThread extends PSThread {

    // Árbol que guarda los resultados del parseo de la información de devicesTree.xml
    private Tree<DeviceInfo> devicesTree = null;

    // Vector con los ids de los dispositivos registrados..
    private Vector<String> devices = null;

    /**
     * Creates the thread with no name; the request path is not set here.
     */
    public DevicesTreeThread(){
        super();
    }

    /**
     * Constructor del thread que recive el nombre del thread como parámetro.
     * @param name Nombre que tendrá el thread.
     */
    public DevicesTreeThread(String name){
        super(name);
    }

    /**
     * Obteniendo el árbol de información actualizado...
     * @return Árbol de información.
     */
    public synchronized Tree<DeviceInfo> getDevicesTree(){
        return this.devicesTree;
    }

    /**
     * Actualización de la información de la instancia.
     * @param vSax SAX con la información actualizada.
     */
    private synchronized void actualizeFieldsTree(DevicesTreeSAX vSax){

        // Both fields are replaced together under the lock, so devices always lists the ids of the
        // same parse as devicesTree.
        this.devicesTree = vSax.getDevicesTree();

        this.devices = vSax.getDevices();
    }

    /**
     * Actualizar, en caso de que este presente, la información vinculada a un identificador en el árbol.
     * @param vTree Árbol a procesar.
     * @param vSax SAX de parseo de deviceInfo.
     */
    private void updateTree(Tree<DeviceInfo> vTree, DevicesInfoSAX vSax){

        // Only leaves carry device data to update; inner nodes are just walked. A leaf with a null
        // value or null id is left untouched.
        if(vTree.getNumberOfBranches()==0){
            if(vTree.getValue()!=null && vTree.getValue().getId()!=null) {

                boolean bFoundName = false;
                DeviceInfo devInfoTmpTree = null;

                Vector<DeviceInfo> vInfo = vSax.getDevicesInfo();
                for(DeviceInfo device : vInfo) {

                    // An exact id match wins and ends the search at once.
                    if(vTree.getValue().getId().equals(device.getId())) {
                        vTree.getValue().set(device);
                        bFoundName = true;
                        break;
                    }

                    // A match on the name is only remembered. If several devices match by name,
                    // the last one in vInfo is kept.
                    if(vTree.getValue().getId().equals(device.getName())) {
                        devInfoTmpTree = device;
                    }
                }

                // The name match is used only as a fallback when no device matched by id.
                if(!bFoundName && devInfoTmpTree != null) {
                    vTree.getValue().set(devInfoTmpTree);
                }
            }
        }else{
            for(int i=0;i<vTree.getNumberOfBranches();i++)
                updateTree(vTree.getBranch(i), vSax);
        }
    }

    /**
     * Actualizar la información vinculada al identificador.
     * @param vSax SAX de parseo de deviceInfo.
     */
    private synchronized void actualizeFieldsInfo(DevicesInfoSAX vSax){

        updateTree(this.devicesTree, vSax);
    }

    /**
     * Parseo del XML devicesTree.
     * @param vIStream Flujo de entrada para el parseo.
     * @return <b>true</b> si lo realizo de forma existosa, <b>false</b> de otra forma.
     */
    private boolean parseXMLTree(InputStream vIStream){

        //Creación de variables para el parseo...
        DevicesTreeSAX lSax;
        SAXParser parser;

        //Creo un handle SAX y inicializo sus valores de entrada...
        try{
            lSax = new DevicesTreeSAX();

            // Without the shared factory nothing is parsed, and the previous values are kept.
            if(Circontrol.factory==null)
                return false;

            //Objeto que hace el parseo del flujo...
            parser = Circontrol.factory.newSAXParser();

            if(parser==null){
                return false;
            }

            // Fields are replaced only after a complete parse. A SAX or IO error leaves the
            // previous tree and id list in place.
            parser.parse(vIStream, lSax);

            //Actualización de la información...
            actualizeFieldsTree(lSax);

            //Todo ocurrió bien...
            return true;

        }catch(ParserConfigurationException pce){
            System.out.println("DevicesTreeThread : " + pce.getMessage());
        }catch(IOException ioe){
            System.out.println("DevicesTreeThread : " + ioe.getMessage());
        }catch(SAXException sxe){
            System.out.println("DevicesTreeThread : " + sxe.getMessage());
        }

        return false;
    }

    /**
     * Parseo de la información de los dispositivos.
     * @param vIStream Flujo de entrada.
     * @return <b>true</b> si lo realizo de forma existosa, <b>false</b> de otra forma.
     */
    private boolean parseXMLInfo(InputStream vIStream){

        //Creación de variables para el parseo...
        DevicesInfoSAX lSax;
        SAXParser parser;

        //Creo un handle SAX y inicializo sus valores de entrada...
        try{
            lSax = new DevicesInfoSAX();

            if(Circontrol.factory==null)
                return false;

            //Objeto que hace el parseo del flujo...
            parser = Circontrol.factory.newSAXParser();

            if(parser==null){
                return false;
            }

            parser.parse(vIStream, lSax);

            //Actualización de la información...
            actualizeFieldsInfo(lSax);

            //Todo ocurrió bien...
            return true;

        }catch(ParserConfigurationException pce){
            System.out.println("DevicesTreeThread : " + pce.getMessage());
        }catch(IOException ioe){
            System.out.println("DevicesTreeThread : " + ioe.getMessage());
        }catch(SAXException sxe){
            System.out.println("DevicesTreeThread : " + sxe.getMessage());
        }

        return false;
    }

    @Override
    public void run() {

        String parameters = "";

        //Inicializo los valores de la conexión...
        if(getURLConnection(0)){

            //El flujo de entrada...
            InputStream urlStream = null;

            if(tryToConnect() == 200){
                if((urlStream = getInputStream()) != null) {
                    parseXMLTree(urlStream);
                }
            }

            // closeAll is reached even when urlStream stayed null because the response was not
            // 200.
            closeAll(urlStream);
        }

        //Si no tiene dispositivos simplemente no hago la petición...
        if(this.devices == null || this.devices.size() == 0){
            return;
        }

        int iFrom = 0;
        // Ids are sent in batches of up to 30 per request. For example, 65 ids give batches 0-29,
        // 30-59 and 60-64, so three requests are made.
        int iThrottling = 30;

        // Es por que se va a realizar la petición...
        this.setRequest("/services/devices/deviceInfo.xml");

        // do-while is fine here because devices is known to be non-empty, so at least one batch is
        // sent.
        do {

            // Adjunto los parámetros a la petición...

            parameters = "";

            // The loop is also bounded by devices.size(), so the last batch can be shorter than
            // iThrottling.
            for(int i=iFrom;i<devices.size() && i< (iFrom + iThrottling);i++) {
                parameters = parameters + "?id=" + devices.get(i);
            }

            this.setParameters(parameters);

            //Inicializo los valores de la conexión...
            if(getURLConnection(0)){

                //El flujo y el código de respuesta...
                int responseCode;
                InputStream urlStream = null;

                if((responseCode = tryToConnect()) == 200){
                    if((urlStream = getInputStream()) != null) {
                        parseXMLInfo(urlStream);
                    }
                }

                closeAll(urlStream);

                // Si hubo un error con el intento de conexión salgo...
                if(responseCode==500)
                    return;
            }

            iFrom += iThrottling;

        } while(iFrom < devices.size());
    }
}
