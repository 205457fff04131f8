/*
 * Carries one user's connection values and turns them into the query string sent when the socket
 * is opened.
 */
package com.selvevik.lite.app.sockets;

//This POJO holds all socket specific parameters used to build the connection query
public class SocketParameters {

    private String uri;
    private String token;
    private int appVersion;
    private String gcmRegID;
    private String userLanguage;

    public SocketParameters(String _uri, String _token, int _appVersion, String _gcmRegID, String _userLanguage)
    {
        this.uri = _uri;
        this.token = _token;
        this.appVersion = _appVersion;
        this.gcmRegID = _gcmRegID;
        this.userLanguage = _userLanguage;
    }

    public String getUri() {
        return uri;
    }

    public String getToken() {
        return token;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getGcmRegID() {
        return gcmRegID;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    /**
     * Values are concatenated as given, and the registration id part is left out when null or
     * empty; a null language is written as the text null. Example: token abc, version 12, empty id
     * and language en give token=abc&appVersion=12&properties={"language": "en"}.
     */
    public String createQuery()
    {
        String query = "token=" + token + "&appVersion=" + String.valueOf(appVersion);
        if(gcmRegID != null && !gcmRegID.isEmpty()) {
            query += "&gcmRegistrationId=" + gcmRegID;
        }

        query += "&properties={\"language\": \"" + userLanguage + "\"}";

        return query;
    }
}
