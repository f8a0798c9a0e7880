/*
 * Parses an update-service XML reply with SAX. It tracks where it is in a fixed element path
 * through integer states and copies the text of the version, subversion, letter, version URL,
 * download URL and param elements into fields. startElement moves one level deeper only when the
 * element name matches the expected child of the current state, endElement moves back one level,
 * and characters stores text according to the current state. An element outside that path is
 * tolerated only as a direct child of response, where its whole subtree is skipped; anywhere else
 * it raises a SAXException. The getters are meant to be read after the parse completes.
 */
package Requests;

import Base.Language;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateServiceSAX extends DefaultHandler
{
    /**
     * Each state stands for one open element in the expected path; the values run consecutively
     * from 0 to 11, so the chain of additions keeps them distinct.
     */
    private  final int STATE_NONE                          = 0;
    private  final int STATE_RESPONSE                      = STATE_NONE + 1;
    private  final int STATE_PROGRAM                       = STATE_RESPONSE + 1;
    private  final int STATE_PROGRAM_LASTVERSION           = STATE_PROGRAM + 1;
    private  final int STATE_PROGRAM_VERSION               = STATE_PROGRAM_LASTVERSION + 1;
    private  final int STATE_PROGRAM_SUBVERSION            = STATE_PROGRAM_VERSION + 1;
    private  final int STATE_PROGRAM_LETTER                = STATE_PROGRAM_SUBVERSION + 1;
    private  final int STATE_PROGRAM_VERSIONURL            = STATE_PROGRAM_LETTER + 1;
    private  final int STATE_PROGRAM_DOWNLOADURL           = STATE_PROGRAM_VERSIONURL + 1;
    private  final int STATE_PROGRAM_DOWNLOADURL_URL       = STATE_PROGRAM_DOWNLOADURL + 1;
    private  final int STATE_PROGRAM_DOWNLOADURL_PARAMS    = STATE_PROGRAM_DOWNLOADURL_URL + 1;
    private  final int STATE_PROGRAM_DOWNLOADURL_PARAM     = STATE_PROGRAM_DOWNLOADURL_PARAMS + 1;
    /**
     * Kept far above the consecutive path states so it never collides with them.
     */
    private  final int STATE_UNKNOWN_LEAF                  = 1000;


    /**
     * Current position in the path; startElement and endElement move it one level at a time, and
     * characters uses it to decide where text goes.
     */
    private int state = STATE_NONE;

    /**
     * State to return to once a skipped subtree closes; it is only ever set from STATE_RESPONSE.
     */
    private int lastState = STATE_NONE;

    /**
     * Stack of element names open inside the skipped subtree; its last entry must match each
     * closing tag, and emptying it ends the skip.
     */
    private Vector<String> unknownLeaf = new Vector<String>();

    private String version = null;
    private String subVersion = null;
    private String letter = null;
    private String versionUrl = null;
    private String downloadUrl = null;
    /**
     * One entry per param element, in document order; getDownloadUrl joins them into a query
     * string.
     */
    private Vector<String> params = new Vector<String>();

    /**
     * True once the open param element has received text, so later fragments join that entry.
     */
    private boolean paramText = false;

    public String getVersion()
    {
        return version;
    }

    public String getSubVersion()
    {
        return subVersion;
    }

    public String getLetter()
    {
        return letter;
    }

    public String getVersionUrl()
    {
        return versionUrl;
    }

    public String getDownloadUrl()
    {
        String url = downloadUrl;
        for (int pos = 0; pos < params.size(); pos++)
        {
            String separator = (pos == 0 ? "?" : "&");
            String param = params.get(pos);

            url += separator + param;

        }

        return url;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Each branch requires both the name and the parent state, so a known name in the wrong
        // place (for example version directly under program) does not match and falls through to
        // the unknown-element handling. Resetting paramText at each param start makes that element
        // begin a new entry in params.
        if      (qName.equals("response")                                               && state == STATE_NONE)        state = STATE_RESPONSE;
        else if (qName.equals("program")                                                && state == STATE_RESPONSE)    state = STATE_PROGRAM;
        else if (qName.equals("lastVersion")                                            && state == STATE_PROGRAM)     state = STATE_PROGRAM_LASTVERSION;
        else if (qName.equals("version")                                                && state == STATE_PROGRAM_LASTVERSION) state = STATE_PROGRAM_VERSION;
        else if (qName.equals("subversion")                                             && state == STATE_PROGRAM_LASTVERSION) state = STATE_PROGRAM_SUBVERSION;
        else if (qName.equals("letter")                                                 && state == STATE_PROGRAM_LASTVERSION) state = STATE_PROGRAM_LETTER;
        else if (qName.equals("versionURL")                                             && state == STATE_PROGRAM_LASTVERSION) state = STATE_PROGRAM_VERSIONURL;
        else if (qName.equals("downloadURL")                                            && state == STATE_PROGRAM_LASTVERSION) state = STATE_PROGRAM_DOWNLOADURL;
        else if (qName.equals("url")                                                    && state == STATE_PROGRAM_DOWNLOADURL) state = STATE_PROGRAM_DOWNLOADURL_URL;
        else if (qName.equals("params")                                                 && state == STATE_PROGRAM_DOWNLOADURL) state = STATE_PROGRAM_DOWNLOADURL_PARAMS;
        else if (qName.equals("param")                                                  && state == STATE_PROGRAM_DOWNLOADURL_PARAMS) { state = STATE_PROGRAM_DOWNLOADURL_PARAM; paramText = false; }
        else if (state == STATE_RESPONSE)
        {
            // An unrecognised child of response starts a skipped subtree, and its name becomes the
            // first stack entry.
            lastState = state;
            state = STATE_UNKNOWN_LEAF;

            // The stack is expected to be empty while in STATE_RESPONSE; a leftover entry is
            // treated as malformed input.
            if (unknownLeaf.size() != 0)
            {
                throw new SAXException(Language.get("10004")
                        + " (" + uri + ")"
                        + ": <" + qName + ">");

            }

            unknownLeaf.add(qName);
        }
        else if (state == STATE_UNKNOWN_LEAF)
        {
            // Inside a skipped subtree every element is only pushed, even one with a known name,
            // because the known branches above require other states.
            unknownLeaf.add(qName);
        }
        else throw new SAXException(Language.get("10004")
                + " (" + uri + ")"
                + ": <" + qName + ">");
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        try
        {
            // Mirrors startElement: a closing tag matches only when the state is the one its
            // opening tag entered, and it returns to the parent state.
            if      (qName.equals("response")                                               && state == STATE_RESPONSE)        state = STATE_NONE;
            else if (qName.equals("program")                                                && state == STATE_PROGRAM)         state = STATE_RESPONSE;
            else if (qName.equals("lastVersion")                                            && state == STATE_PROGRAM_LASTVERSION) state = STATE_PROGRAM;
            else if (qName.equals("version")                                                && state == STATE_PROGRAM_VERSION)     state = STATE_PROGRAM_LASTVERSION;
            else if (qName.equals("subversion")                                             && state == STATE_PROGRAM_SUBVERSION)  state = STATE_PROGRAM_LASTVERSION;
            else if (qName.equals("letter")                                                 && state == STATE_PROGRAM_LETTER)      state = STATE_PROGRAM_LASTVERSION;
            else if (qName.equals("versionURL")                                             && state == STATE_PROGRAM_VERSIONURL)  state = STATE_PROGRAM_LASTVERSION;
            else if (qName.equals("downloadURL")                                            && state == STATE_PROGRAM_DOWNLOADURL) state = STATE_PROGRAM_LASTVERSION;
            else if (qName.equals("url")                                                    && state == STATE_PROGRAM_DOWNLOADURL_URL) state = STATE_PROGRAM_DOWNLOADURL;
            else if (qName.equals("params")                                                 && state == STATE_PROGRAM_DOWNLOADURL_PARAMS) state = STATE_PROGRAM_DOWNLOADURL;
            else if (qName.equals("param")                                                  && state == STATE_PROGRAM_DOWNLOADURL_PARAM) state = STATE_PROGRAM_DOWNLOADURL_PARAMS;
            else if (state == STATE_UNKNOWN_LEAF)
            {
                // A closing tag in a skipped subtree must match the stack top by name; a mismatch
                // or an empty stack is reported as malformed.
                if (unknownLeaf.size() == 0)
                {
                    throw new SAXException(Language.get("10004")
                            + " (" + uri + ")"
                            + ": <" + qName + ">");
                }

                if (!unknownLeaf.lastElement().equals(qName)){
                    throw new SAXException(Language.get("10004")
                            + " (" + uri + ")"
                            + ": <" + qName + ">");
                }

                unknownLeaf.remove(unknownLeaf.size() - 1);

                // Closing the outermost skipped element restores the saved state, so parsing
                // resumes under response.
                if (unknownLeaf.size() == 0)
                {
                    state = lastState;
                }
            }
            else throw new SAXException(Language.get("10004")
                    + " (" + uri + ")"
                    + ": <" + qName + ">");


        }
        catch(NumberFormatException e)
        {
            throw new SAXException(Language.get("10004")
                    + " (" + uri + ")"
                    + ": " + qName
                    + " (" + e.getMessage() + ")");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // SAX may deliver one element's text in several calls, so each field appends to what it
        // already holds instead of replacing it. A repeated element of the same kind, such as two
        // version elements, appends its text to the earlier value. Text in any other state is
        // dropped, including whitespace between elements and text inside skipped subtrees.
        String value = new String(ch, start, length);


        if (state == STATE_PROGRAM_VERSION)                     version = (version == null ? value : version + value);
        else if (state == STATE_PROGRAM_SUBVERSION)             subVersion = (subVersion == null ? value : subVersion + value);
        else if (state == STATE_PROGRAM_LETTER)                 letter = (letter == null ? value : letter + value);
        else if (state == STATE_PROGRAM_VERSIONURL)             versionUrl = (versionUrl == null ? value : versionUrl + value);
        else if (state == STATE_PROGRAM_DOWNLOADURL_URL)        downloadUrl = (downloadUrl == null ? value : downloadUrl + value);
        else if (state == STATE_PROGRAM_DOWNLOADURL_PARAM)
        {
            // The first fragment of a param adds a new entry, and later fragments of the same
            // element extend that last entry. A param with no text adds no entry.
            if (paramText) params.set(params.size() - 1, params.lastElement() + value);
            else params.add(value);
            paramText = true;
        }

    }

}
