package Requests;

import Base.Circontrol;
import Base.MD5;

import Dialogs.LoginDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * No run method is defined here; the connection methods are plain calls, and the ones that change
 * the connection are synchronized on this object.
 */
public class PSThread extends Thread {

    // Connection Variables
    protected ArrayList<String> url = new ArrayList<>();
    /**
     * Path part appended after the host; getURLConnection refuses to build a connection while it
     * is null, and together with parameters it forms the digest uri.
     */
    protected String request = null;

    /**
     * Appended verbatim after request, so it must carry its own leading '?'; applet builds start
     * with paramApplet here.
     */
    protected String parameters = "";   // Set it to empty. Extra parameters will be added further on
    /**
     * Only the exact string "GET" makes tryToConnect read the real response code and selects qop
     * "auth"; any other value selects "auth-int".
     */
    protected String method = "GET";
    /**
     * Payload written by writeBody and hashed into the digest for auth-int; writeBody dereferences
     * it, so setBody must come first.
     */
    protected String body = null;
    /**
     * Only writeBody's retry loop reads this; setting it stops further authentication retries
     * there.
     */
    protected boolean paused = false;
    /**
     * Last status seen; starts at 200 and becomes 500 when tryToConnect hits an IOException.
     */
    protected int responsecode = 200;
    /**
     * Null before getURLConnection, after closeAll, or when building the connection failed.
     */
    protected HttpURLConnection httpURLCon = null;
    /**
     * Holds whatever Authorization last returned, including the "CANCEL" marker, and
     * getURLConnection sends it on every later connection.
     */
    protected String authorizationLine = null;

    // Applet Specific Values
    private String paramApplet = "?isApplet=true";          // Parameter Applet specific.

    /**
     * Besides hashing, it carries state between challenges: the last nonce and its count for
     * GetNC, plus the realm, username, password and opaque of the last answer.
     */
    private MD5 md5 = new MD5();

    /**
     * Source for the 16 random bytes of each client nonce.
     */
    private final SecureRandom secureRandom = new SecureRandom();

    // This is a Function to create a Thread
    public PSThread() {
        // Applet runs start with the applet flag as the whole query string.
        if (Circontrol.isApplet)
            this.parameters = paramApplet;
    }

    /**
     * Same as the no-argument constructor, but also names the thread.
     */
    public PSThread(String name) {
        super(name);

        if (Circontrol.isApplet)
            this.parameters = paramApplet;
    }

    /**
     * Only flags the writeBody retry loop; it does not suspend the thread itself.
     */
    public void pauseThread(boolean check) {
        this.paused = check;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Status from the last tryToConnect or writeBody, or 200 if neither ran.
     */
    public int getResponseCode() {
        return this.responsecode;
    }

    /**
     * Flags spaces, ISO control characters and the listed delimiters; ':', '/', '?', '&' and '='
     * are not listed, so the scheme, path and query structure survive escaping.
     */
    private boolean URICharacterNeedEscape(char car) {

        // Determinate if a URI character needs to be escaped
        if (Character.isISOControl(car) ||
                car == '\u0020' || // Space
                car == 0x003C ||    // <
                car == 0x003E ||    // >
                car == 0x0023 ||    // #
                car == 0x0025 ||    // %
                car == 0x0022 ||    // "
                car == 0x007B ||    // {
                car == 0x007D ||    // }
                car == 0x007C ||    // |
                car == 0x005C ||    // \
                car == 0x005E ||    // ^
                car == 0x005B ||    // [
                car == 0x005D ||    // ]
                car == 0x0060) {    // `
            return true;
        } else
            return false;
    }

    /**
     * Percent-encodes each flagged character as two uppercase hex digits. Example: "host/a b"
     * becomes "host/a%20b", a tab (0x09) gets the zero pad and becomes "%09", and an existing
     * "%41" becomes "%2541" because '%' itself is escaped.
     */
    private String URItoWeb(String uri) {

        // Transform a URI location to a well formatted URI to send to the web.
        String newUri = new String();

        for (int i = 0; i < uri.length(); i++) {
            if (URICharacterNeedEscape(uri.charAt(i)))
                newUri += "%" + (uri.charAt(i) < 0x10 ? "0" : "") + Integer.toHexString(uri.charAt(i)).toUpperCase();
            else
                newUri += uri.charAt(i);
        }
        return newUri;
    }


    /**
     * Appends a host; getURLConnection(n) picks the nth entry, while credentials and retries
     * always use entry 0.
     */
    public void setURL(String url) {

        this.url.add(url);
    }

    /**
     * Replaces the host list with the caller's list object itself, so later changes the caller
     * makes to that list are seen here.
     */
    public void setURL(ArrayList<String> url) {

        this.url = url;
    }

    /**
     * Encodes to UTF-8 and decodes the bytes back with the platform default charset; an encoding
     * failure is only printed and leaves the previous value.
     */
    public void setRequest(String request) {

        try {
            byte[] utf8bytes = request.getBytes("UTF-8");

            this.request = new String(utf8bytes);
        } catch (UnsupportedEncodingException e) {
            System.out.println(e);
        }
    }

    /**
     * Replaces the query string; null yields an empty one. In applet mode the applet flag is
     * appended afterwards, so setParameters(null) gives "?isApplet=true".
     */
    public void setParameters(String parameters) {

        try {
            // Set empty parameters
            this.parameters = "";

            if (parameters != null) {
                byte[] utf8bytes = parameters.getBytes("UTF-8");

                this.parameters = new String(utf8bytes);
            }

            if (Circontrol.isApplet)
                this.parameters += paramApplet;
        } catch (UnsupportedEncodingException e) {
            System.out.println(e);
        }
    }

    /**
     * Stored as given; tryToConnect and Authorization compare it case-sensitively with "GET".
     */
    public void setMethod(String method) {

        this.method = method;
    }

    /**
     * Same UTF-8 round trip as setRequest; the result is what writeBody sends and what auth-int
     * hashes.
     */
    public void setBody(String body) {
        try {
            byte[] utf8bytes = body.getBytes("UTF-8");

            this.body = new String(utf8bytes);
        } catch (UnsupportedEncodingException e) {
            System.out.println(e);
        }
    }

    /**
     * Returns the value of param in a WWW-Authenticate header, or "" if absent. Matches not
     * followed by '=' are skipped. The value runs to the next ", " or the end, and one surrounding
     * quote pair is removed. Example: in 'Digest realm="r", nonce="n1", stale=true', "nonce" gives
     * n1 and "stale" gives true.
     */
    private String GetParam(String body, String param) {

        int pos = 0;
        boolean found = false;
        String value = "";

        // Process response for needed value
        while (!found) {
            // Resumes from just after the last rejected match, so the loop advances through the
            // header.
            pos = body.indexOf(param, pos);

            if (pos < 0) // String not found
                found = true;
            else {
                // Get String param position
                pos += param.length();

                // Check '=' is next
                if (body.charAt(pos) == '=') {
                    pos++;

                    // Get the param value, without surrounding quotes
                    if (body.indexOf(", ", pos) < 0)
                        value = body.substring(pos);
                    else
                        value = body.substring(pos, body.indexOf(", ", pos));
                    // When the value starts with a quote, its first and last characters are both
                    // dropped.
                    if (value.charAt(0) == '\"')
                        value = value.substring(1, value.length() - 1);

                    found = true;
                }
            }
        }
        return value;
    }

    /**
     * Builds the 8-digit lowercase hex nonce count. The count in md5 rises by one when the server
     * repeats the last nonce and restarts at 1 for a new one. Example: nonce "abc" gives
     * "00000001", a repeat of "abc" gives "00000002", then "xyz" gives "00000001".
     */
    private String GetNC(String nonce) {
        String nc = null;

        if (md5.nonce == null) {
            md5.noncecount = 1;
        } else {
            if (new String(md5.nonce).equals(nonce))
                md5.noncecount += 1;
            else
                md5.noncecount = 1;
        }
        nc = Integer.toHexString(md5.noncecount).toLowerCase();
        while (nc.length() < 8)
            nc = "0" + nc;

        // Remembers this nonce for the comparison on the next call.
        md5.nonce = nonce.getBytes();

        return nc;
    }

    /**
     * Makes a 32-character uppercase hex client nonce from 16 random bytes, high nibble first; a
     * byte 0x3A adds "3A".
     */
    private String GetNonce() {
        byte[] randomBytes = new byte[16];
        secureRandom.nextBytes(randomBytes);

        String cnonce = "";

        for (int i = 0; i < randomBytes.length; i++) {
            // Masking with 0xF0 before shifting removes the sign extension of negative bytes, so
            // the value is always 0 to 15 and one case always matches.
            switch ((randomBytes[i] & 0x00F0) >> 4) {
                case 0x0000:
                    cnonce += "0";
                    break;
                case 0x0001:
                    cnonce += "1";
                    break;
                case 0x0002:
                    cnonce += "2";
                    break;
                case 0x0003:
                    cnonce += "3";
                    break;
                case 0x0004:
                    cnonce += "4";
                    break;
                case 0x0005:
                    cnonce += "5";
                    break;
                case 0x0006:
                    cnonce += "6";
                    break;
                case 0x0007:
                    cnonce += "7";
                    break;
                case 0x0008:
                    cnonce += "8";
                    break;
                case 0x0009:
                    cnonce += "9";
                    break;
                case 0x000A:
                    cnonce += "A";
                    break;
                case 0x000B:
                    cnonce += "B";
                    break;
                case 0x000C:
                    cnonce += "C";
                    break;
                case 0x000D:
                    cnonce += "D";
                    break;
                case 0x000E:
                    cnonce += "E";
                    break;
                case 0x000F:
                    cnonce += "F";
                    break;
            }

            // Low nibble, appended after the high one.
            switch (randomBytes[i] & 0x000F) {
                case 0x0000:
                    cnonce += "0";
                    break;
                case 0x0001:
                    cnonce += "1";
                    break;
                case 0x0002:
                    cnonce += "2";
                    break;
                case 0x0003:
                    cnonce += "3";
                    break;
                case 0x0004:
                    cnonce += "4";
                    break;
                case 0x0005:
                    cnonce += "5";
                    break;
                case 0x0006:
                    cnonce += "6";
                    break;
                case 0x0007:
                    cnonce += "7";
                    break;
                case 0x0008:
                    cnonce += "8";
                    break;
                case 0x0009:
                    cnonce += "9";
                    break;
                case 0x000A:
                    cnonce += "A";
                    break;
                case 0x000B:
                    cnonce += "B";
                    break;
                case 0x000C:
                    cnonce += "C";
                    break;
                case 0x000D:
                    cnonce += "D";
                    break;
                case 0x000E:
                    cnonce += "E";
                    break;
                case 0x000F:
                    cnonce += "F";
                    break;
            }
        }

        return cnonce;
    }

    /**
     * Computes the Digest response from the eleven authres entries, indexed as listed in
     * Authorization. A1 is MD5(username:realm:password) and A2 is MD5(method:uri); for auth-int
     * with a body, A2 is extended by ":" and MD5(body). The response is
     * MD5(A1:nonce:nc:cnonce:qop:A2), each part as a hex string.
     */
    private String GetAuthorizationLine(Vector<String> authres) {

        // Calculate Digest
        String A1 = null;
        String A2 = null;
        String HA1 = null;

        // A1
        md5.Init();
        // Order matters: username, realm, then password, with colons between.
        md5.Update(authres.get(0).getBytes());
        md5.Update(":".getBytes());
        md5.Update(authres.get(2).getBytes());
        md5.Update(":".getBytes());
        md5.Update(authres.get(1).getBytes());

        A1 = md5.asHex();

        // A2
        md5.Init();
        md5.Update(authres.get(3).getBytes());
        md5.Update(":".getBytes());
        md5.Update(authres.get(4).getBytes());
        // Only auth-int with a non-null body adds the body hash; GET, or a missing body, leaves A2
        // as method:uri.
        if (authres.get(9).equals("auth-int") && authres.get(10) != null) {
            // Add entity_body Digest
            MD5 md5Entity = new MD5();

            // A separate MD5 instance, so hashing the body does not disturb the A2 state being
            // built in md5.
            md5Entity.Init();
            md5Entity.Update(authres.get(10).getBytes());
            md5.Update(":".getBytes());
            md5.Update(md5Entity.asHex().getBytes());
        }
        A2 = md5.asHex();

        // Add A1
        md5.Init();
        md5.Update(A1.getBytes());
        // Add Nonce
        md5.Update(":".getBytes());
        md5.Update(authres.get(5).getBytes());
        // Add Normal Request Parameters
        md5.Update(":".getBytes());
        md5.Update(authres.get(7).getBytes());
        md5.Update(":".getBytes());
        md5.Update(authres.get(8).getBytes());
        md5.Update(":".getBytes());
        md5.Update(authres.get(9).getBytes());
        md5.Update(":".getBytes());
        md5.Update(A2.getBytes());
        // HA1 holds the final response sent below; the header repeats the uri, nonce, opaque, qop,
        // cnonce and nc the server needs to recompute it, with nc left unquoted.
        HA1 = md5.asHex();

        // Construct Digest authorization line
        return "Digest " +
                "username=\"" + authres.get(0) + "\", " +
                "realm=\"" + authres.get(2) + "\", " +
                "nonce=\"" + authres.get(5) + "\", " +
                "uri=\"" + authres.get(4) + "\", " +
                "response=\"" + HA1 + "\", " +
                "algorithm=\"MD5\", " +
                "opaque=\"" + authres.get(6) + "\", " +
                "qop=\"" + authres.get(9) + "\", " +
                "cnonce=\"" + authres.get(8) + "\", " +
                "nc=" + authres.get(7);
    }

    /**
     * Answers the current challenge with a Digest header, or returns "CANCEL". A stale nonce with
     * stored credentials reuses them. A fresh challenge with missing credentials, or with
     * credentialLeaked set, prompts the user unless the session flag is set. Any other case reuses
     * what is stored. Each case fills authres the same way and copies realm, user, password and
     * opaque into md5.
     */
    protected String Authorization(boolean credentialLeaked) {

        Vector<String> authres = new Vector<>();

        // Get authentication header into a String
        String body = httpURLCon.getHeaderField("WWW-Authenticate");
        // Without a WWW-Authenticate header there is nothing to answer; callers treat "CANCEL" as
        // an abort.
        if (body == null)
            return "CANCEL";

        // stale=true means only the nonce expired, so stored credentials are reused without
        // asking.
        String stale = GetParam(body, "stale");

        // Prepare cridential list
        String username = Circontrol.getUsernameAuth(url.get(0));
        // Credentials are kept per host, keyed by the first URL even when the connection used
        // another index.
        String password = Circontrol.getPasswordAuth(url.get(0));
        // Set after a cancel or final failure; while true, a case that would prompt returns
        // "CANCEL" instead.
        boolean session = Circontrol.getSessionStateAuth(url.get(0));

        if (stale.equals("true") && username != null && password != null) {
            // Get needed params

            authres.add(username);                              // 0 - Username
            authres.add(password);                              // 1 - Password
            authres.add(GetParam(body, "realm"));        // 2 - Realm
            authres.add(this.method);                           // 3 - Method
            authres.add(this.request + this.parameters);    // 4 - Request
            authres.add(GetParam(body, "nonce"));        // 5 - Nonse
            authres.add(GetParam(body, "opaque"));       // 6 - opaque
            // GetNC reads the nonce already stored at index 5, so this must follow it.
            authres.add(GetNC(authres.get(5)));                 // 7 - Nonce-Count
            authres.add(GetNonce());                            // 8 - cnonce
            // qop depends only on the method: "GET" gives auth, anything else auth-int.
            authres.add(authres.get(3).equals("GET") ? "auth" : "auth-int");                      // 9 - qop
            authres.add(this.body);             // 10 - body (could be null)

            // Set md5 authentication parameters
            md5.realm = authres.get(2).getBytes();
            md5.username = authres.get(0).getBytes();
            md5.password = authres.get(1).getBytes();
            md5.opaque = authres.get(6).getBytes();
        } else if (!stale.equals("true") && (credentialLeaked || username == null || password == null)) {
            if (session) {
                return "CANCEL";
            } else {
                // Ask the user for the credentials
                LoginDialog dialog = new LoginDialog(null, null);
                // Centres the 400 by 260 dialog: on a 1920 by 1080 screen it lands at (760, 410).
                dialog.pack();
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                dialog.setBounds((screenSize.width - 400) / 2, (screenSize.height - 260) / 2, 400, 260);
                dialog.setVisible(true);

                // A null login means the dialog was dismissed.
                if (dialog.getLogin() == null) {
                    return "CANCEL";
                } else {
                    // New credentials are stored before use, so a later cancel in tryToConnect or
                    // writeBody must restore the originals they saved.
                    Circontrol.setUsernameAuth(url.get(0), dialog.getLogin());
                    Circontrol.setPasswordAuth(url.get(0), dialog.getPassword());

                    // Get needed params
                    authres.add(Circontrol.getUsernameAuth(url.get(0)));    // 0 - Username
                    authres.add(Circontrol.getPasswordAuth(url.get(0)));    // 1 - Password
                    authres.add(GetParam(body, "realm"));            // 2 - Realm
                    authres.add(this.method);                               // 3 - Method
                    authres.add(this.request + this.parameters);        // 4 - Request
                    authres.add(GetParam(body, "nonce"));            // 5 - Nonse
                    authres.add(GetParam(body, "opaque"));           // 6 - opaque
                    authres.add(GetNC(authres.get(5)));                     // 7 - Nonce-Count
                    authres.add(GetNonce());                                // 8 - cnonce
                    authres.add(authres.get(3).equals("GET") ? "auth" : "auth-int");                          // 9 - qop
                    authres.add(this.body);                                 // 10 - body (could be null)

                    // Set md5 authentication parameters
                    md5.realm = authres.get(2).getBytes();
                    md5.username = authres.get(0).getBytes();
                    md5.password = authres.get(1).getBytes();
                    md5.opaque = authres.get(6).getBytes();
                }
            }
        } else {
            // Get needed params
            authres.add(username);                              // 0 - Username
            // Fallback case: uses whatever credentials Circontrol holds for the first URL.
            authres.add(password);                              // 1 - Password
            authres.add(GetParam(body, "realm"));        // 2 - Realm
            authres.add(this.method);                           // 3 - Method
            authres.add(this.request + this.parameters);    // 4 - Request
            authres.add(GetParam(body, "nonce"));        // 5 - Nonse
            authres.add(GetParam(body, "opaque"));       // 6 - opaque
            authres.add(GetNC(authres.get(5)));                 // 7 - Nonce-Count
            authres.add(GetNonce());                            // 8 - cnonce
            authres.add(authres.get(3).equals("GET") ? "auth" : "auth-int");                      // 9 - qop
            authres.add(this.body);             // 10 - body (could be null)

            // Set md5 authentication parameters
            md5.realm = authres.get(2).getBytes();
            md5.username = authres.get(0).getBytes();
            md5.password = authres.get(1).getBytes();
            md5.opaque = authres.get(6).getBytes();
        }

        return GetAuthorizationLine(authres);
    }

    /**
     * Builds, but does not open, a connection to host n. The field is cleared first, so on failure
     * it stays null and false is returned. It needs n within the host list and a non-null request.
     * Output is enabled for every method, and the stored Authorization header, if any, is sent up
     * front.
     */
    public synchronized boolean getURLConnection(int n) {

        boolean value = false;

        // Set to null
        this.httpURLCon = null;

        // At least it has to have one URL for a connection and an aditional request
        if ((this.url.size() > n) && (this.request != null)) {
            try {
                // The whole URL, scheme included, goes through URItoWeb; host entries carry no
                // scheme, and request and parameters are appended raw before escaping.
                this.httpURLCon = (HttpURLConnection) new URL(URItoWeb("http://" + url.get(n) + request + parameters)).openConnection();
                this.httpURLCon.setDoInput(true);
                this.httpURLCon.setDoOutput(true);
                this.httpURLCon.setRequestMethod(method);
                this.httpURLCon.setUseCaches(true);
                this.httpURLCon.setDefaultUseCaches(true);
                this.httpURLCon.setAllowUserInteraction(false);
                // This static setter changes the default for every later HttpURLConnection in the
                // JVM, not only this one.
                HttpURLConnection.setDefaultAllowUserInteraction(false);
                // Advertises the encodings configured in Circontrol; getInputStream only unwraps
                // deflate itself.
                this.httpURLCon.setRequestProperty("Accept-Encoding", Circontrol.acceptEncoding);
                if (this.authorizationLine != null)
                    this.httpURLCon.setRequestProperty("Authorization", authorizationLine);
                value = true;
            } catch (MalformedURLException e) {
                System.out.println(e.getMessage());
            } catch (IOException e) {
                System.out.println("getURLConnection: " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
            }
        }
        return value;
    }

    /**
     * Opens the built connection and, for GET, handles Digest challenges. On 401 or 203 it calls
     * Authorization, rebuilds the connection to host 0 with the new header and reconnects, at most
     * three times. A cancel or final failure restores the credentials saved at entry and sets the
     * session flag. Requires a successful getURLConnection; returns the last status, or 500 on
     * IOException.
     */
    public synchronized int tryToConnect() {

        try {
            // Reading the response code sends the request, after which no body can be written;
            // non-GET calls therefore assume 200 and leave the real status to writeBody.
            this.httpURLCon.connect();

            // If GET method, get the response code. Otherwise set it to 200
            if (method.equals("GET"))
                this.responsecode = this.httpURLCon.getResponseCode();
            else
                this.responsecode = HttpURLConnection.HTTP_OK;

            String authenticationLine = null;
            boolean credentialLeaked = false;

            // Get Current credentials in order to reset them if there's a cancel operation
            String oriUsername = Circontrol.getUsernameAuth(url.get(0));
            // Saved so a cancelled or failed attempt does not leave dialog-entered credentials
            // behind.
            String oriPassword = Circontrol.getPasswordAuth(url.get(0));

            int tries = 0;
            // With stored credentials, passes 1 and 2 reuse them, and pass 3 prompts because
            // credentialLeaked turns true once tries reaches 2. With none stored, every pass
            // prompts, while a stale challenge reuses stored ones regardless.
            while (((this.responsecode == HttpURLConnection.HTTP_UNAUTHORIZED) ||
                    (this.responsecode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE)) &&
                    (tries < 3)) {

                authenticationLine = this.Authorization(credentialLeaked);
                // Stored before the cancel check so the getURLConnection below sends it.
                this.authorizationLine = authenticationLine;

                // Cancel has been thrown
                if ((authenticationLine == null) || authenticationLine.equals("CANCEL")) {
                    // A cancel is reported to the caller as 401.
                    this.responsecode = HttpURLConnection.HTTP_UNAUTHORIZED;

                    // Set Session variable
                    Circontrol.setSessionStateAuth(url.get(0), true);

                    // Reset credentials to it's original state
                    Circontrol.setUsernameAuth(url.get(0), oriUsername);
                    Circontrol.setPasswordAuth(url.get(0), oriPassword);

                    return this.responsecode;
                }

                // Headers cannot be added to a connection already opened, so it is dropped and
                // rebuilt; the retry always targets host 0.
                httpURLCon.disconnect();
                httpURLCon = null;

                // Create another connection with the authorization line
                this.getURLConnection(0);

                // Try to connect again
                this.httpURLCon.connect();

                // If GET method, get the response code. Otherwise set it to 200
                if (method.equals("GET"))
                    this.responsecode = this.httpURLCon.getResponseCode();
                else
                    this.responsecode = HttpURLConnection.HTTP_OK;

                // Increment tries
                tries++;

                // After the first retry, or when no credentials were stored, the next round
                // prompts again instead of reusing the rejected ones.
                credentialLeaked = tries > 1 || (oriUsername == null && oriPassword == null);

            }
            // If still unauthorized, restore credentials and set session param to true
            if ((this.responsecode == HttpURLConnection.HTTP_UNAUTHORIZED) ||
                    (this.responsecode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE)) {

                // Set Session authentication state to true
                Circontrol.setUsernameAuth(url.get(0), oriUsername);
                // Restoring the originals and setting the session flag below means later
                // challenges for this host reuse stored credentials or return "CANCEL" rather than
                // open the dialog.
                Circontrol.setPasswordAuth(url.get(0), oriPassword);
                Circontrol.setSessionStateAuth(url.get(0), true);
            }

        } catch (IOException e) {
            System.out.println("tryToConnect: " + e + " / " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
            // An IOException from any connect or read is reported as 500.
            this.responsecode = HttpURLConnection.HTTP_SERVER_ERROR;
        }
        return this.responsecode;
    }

    /**
     * Returns the response stream, inflating it when Content-Encoding is deflate; other encodings,
     * gzip included, are returned as received. Returns null when getting the stream throws.
     */
    public InputStream getInputStream() {

        InputStream is = null;

        String header_content_encoding = null;

        header_content_encoding = this.httpURLCon.getContentEncoding();

        if (header_content_encoding == null)
            header_content_encoding = "none";

        try {
            if (header_content_encoding.equals("deflate")) {
                // true selects raw deflate data without a zlib header or checksum.
                Inflater infl = new Inflater(true);
                is = new InflaterInputStream(this.httpURLCon.getInputStream(), infl);
            } else
                is = this.httpURLCon.getInputStream();
        } catch (IOException e) {
            System.out.println("getInputStream: " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
        }
        return is;
    }

    /**
     * Returns a stream for the request body, or null on IOException; it must be taken before the
     * response code is read.
     */
    public DataOutputStream getOutputStream() {

        DataOutputStream os = null;

        try {
            os = new DataOutputStream(this.httpURLCon.getOutputStream());
        } catch (IOException e) {
            System.out.println("getOutputStream: " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
        }
        return os;
    }

    /**
     * Writes body to os, then reads the status. On 401 or 203, unless paused, it answers the
     * challenge, reconnects to host 0, writes the body again and rereads the status, at most three
     * times. Returns true only for 200 or 204. An IOException or a remaining challenge gives
     * false, and a remaining challenge also restores the saved credentials and sets the session
     * flag.
     */
    public synchronized boolean writeBody(DataOutputStream os) {

        boolean value = true;

        // Write the Body
        try {
            String authenticationLine = null;
            boolean credentialLeaked = false;

            // Write
            os.write(this.body.getBytes());

            // Reading the code completes the request with the body written above.
            this.responsecode = this.httpURLCon.getResponseCode();

            String oriUsername = Circontrol.getUsernameAuth(url.get(0));
            String oriPassword = Circontrol.getPasswordAuth(url.get(0));

            int tries = 0;
            while (!this.paused && ((this.responsecode == HttpURLConnection.HTTP_UNAUTHORIZED) ||
                    (this.responsecode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE)) &&
                    (tries < 3)) {
                // The disconnect comes before Authorization, which still reads the challenge
                // header from this connection object.
                this.httpURLCon.disconnect();
                authenticationLine = this.Authorization(credentialLeaked);
                this.authorizationLine = authenticationLine;

                // Cancel has been throw. Close all
                if ((authenticationLine == null) || authenticationLine.equals("CANCEL")) {
                    this.responsecode = HttpURLConnection.HTTP_UNAUTHORIZED;

                    Circontrol.setSessionStateAuth(url.get(0), true);

                    this.httpURLCon.disconnect();
                    // break rather than return, so the restore block below also runs.
                    break;
                }

                // Create another connection with the authorization line
                this.getURLConnection(0);

                // Try to connect again
                this.httpURLCon.connect();

                // os now names the new stream; the caller's reference is still the first stream,
                // while each retried stream is closed here after use.
                os = getOutputStream();

                // Write
                os.write(this.body.getBytes());

                this.responsecode = this.httpURLCon.getResponseCode();
                os.close();

                // With stored credentials, pass 1 leaves credentialLeaked false and pass 2 sets
                // it, so pass 3 prompts, the same schedule as tryToConnect.
                if (tries > 0 || (oriUsername == null && oriPassword == null))
                    credentialLeaked = true;

                // Increment tries
                tries++;
            }

            // If still unauthorized, restore credentials and set session param to true
            if ((this.responsecode == HttpURLConnection.HTTP_UNAUTHORIZED) ||
                    (this.responsecode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE)) {

                // Set Session authentication state to true
                Circontrol.setSessionStateAuth(url.get(0), true);

                Circontrol.setUsernameAuth(url.get(0), oriUsername);
                Circontrol.setPasswordAuth(url.get(0), oriPassword);
            }

            // 204 also counts as success, since a write need not return content.
            if ((this.responsecode == HttpURLConnection.HTTP_OK) || (this.responsecode == HttpURLConnection.HTTP_NO_CONTENT))
                value = true;
            else
                value = false;
        } catch (IOException e) {
            System.out.println("writeBody: " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
            value = false;
        }
        return value;
    }

    /**
     * Closes the stream, disconnects and clears the connection; returns false only when closing
     * the stream threw, and the disconnect still runs. A new getURLConnection is needed
     * afterwards.
     */
    public boolean closeAll(InputStream is) {

        boolean value = true;

        // Close all and disconnect
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            System.out.println("closeAll(Input): " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
            value = false;
        }
        if (this.httpURLCon != null)
            this.httpURLCon.disconnect();
        // This is to free memory for our thread.
        this.httpURLCon = null;

        return value;
    }

    /**
     * Output-side twin of the closeAll above, with the same return rule.
     */
    public boolean closeAll(OutputStream os) {
        boolean value = true;

        // Close all and disconnect
        try {
            if (os != null) os.close();
        } catch (IOException e) {
            System.out.println("closeAll(Output): " + e.getMessage() + " (" + Calendar.getInstance().getTime().toString() + ")");
            value = false;
        }
        if (this.httpURLCon != null)
            this.httpURLCon.disconnect();
        // This is to free memory for our thread.
        this.httpURLCon = null;

        return value;
    }

    /**
     * Forwards the interrupt only while the thread has not terminated.
     */
    @Override
    public void interrupt() {
        if (this.getState() != State.TERMINATED)
            super.interrupt();
    }
}
