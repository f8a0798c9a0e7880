/*
 * Runs the update check on its own thread. It opens the connection set up by PSThread, parses a
 * 200 response with UpdateServiceSAX, and copies the parsed values into synchronized fields that
 * other threads read through the getters. The fields keep their null defaults, and valid stays
 * false, until a parse finishes without error.
 */
package Requests;

import Base.Circontrol;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class UpdateServiceThread extends PSThread
{

    // Valid - Has the program been sucessfully actualized?
    private boolean valid                  = false;

    private String version                 = null;
    private String subVersion              = null;
    private String letter                  = null;
    private String versionUrl              = null;
    private String downloadUrl             = null;

    public UpdateServiceThread()
    {
        // Delegates with an empty request string.
        this("");
    }

    public UpdateServiceThread(String request)
    {
        super(request);
    }

    public synchronized boolean isValid() { return valid; }

    public synchronized String getVersion()
    {
        return version;
    }

    public synchronized String getSubVersion()
    {
        return subVersion;
    }

    public synchronized String getLetter()
    {
        return letter;
    }

    public synchronized String getVersionUrl()
    {
        return versionUrl;
    }

    public synchronized String getDownloadUrl() { return downloadUrl; }

    /**
     * Synchronized like the getters, so a reader sees either none or all of the values from one
     * parse.
     */
    private synchronized void actualizeFields(UpdateServiceSAX handler)
    {
        valid = true;

        version = handler.getVersion();
        subVersion = handler.getSubVersion();
        versionUrl = handler.getVersionUrl();
        downloadUrl = handler.getDownloadUrl();

        // Only the first character of the letter is kept
        String owner_letter = handler.getLetter();
        // For example "ab" becomes "a"; null or a one-character value is kept as it is.
        letter = (owner_letter != null && owner_letter.length() > 1 ? owner_letter.substring(0,1) : owner_letter);
    }

    private boolean parseXML(InputStream inputStream)
    {
        try
        {
            UpdateServiceSAX handler = new UpdateServiceSAX();

            // Without a shared parser factory no parse happens, and the fields keep their
            // defaults.
            if (Circontrol.factory == null) return true; // Break actualization process

            SAXParser saxParser = Circontrol.factory.newSAXParser();

            if (saxParser == null) return true;

            saxParser.parse(inputStream, handler);

            // Reached only when parse returns without throwing, so a failed parse never marks the
            // result valid.
            actualizeFields(handler);

            return true;

        } catch (ParserConfigurationException ex)
        {
            // Parse failures are only printed; the fields keep their previous values.
            System.out.println("UpdateServiceThread : " + ex.getMessage());
        }
        catch (IOException ex)
        {
            System.out.println("UpdateServiceThread : " + ex.getMessage());
        }
        catch (SAXException ex)
        {
            System.out.println("UpdateServiceThread : " + ex.getMessage());
        }

        return true;
    }

    @Override
    public void run()
    {
        if (getURLConnection(0))
        {
            InputStream inputStream = null;
            int resultCode = tryToConnect();

            // Only HTTP 200 leads to parsing; closeAll runs whatever the code and receives null
            // when no stream was obtained.
            if (resultCode == 200)
            {
                inputStream = getInputStream();
                if (inputStream != null)
                {
                    parseXML(inputStream);
                }
            }

            closeAll(inputStream);
        }
    }
}
