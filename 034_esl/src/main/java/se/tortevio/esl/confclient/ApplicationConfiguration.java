package se.tortevio.esl.confclient;

/** Where the client connects and as whom: server host and port, user and login token. */
public class ApplicationConfiguration {
    private final String host;
    private final String port;
    private final String user;
    private final String loginToken;

    public ApplicationConfiguration(String host, String port, String user, String loginToken) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.loginToken = loginToken;
    }

    public String getHost() { return host; }
    public String getPort() { return port; }
    public String getUser() { return user; }
    public String getLoginToken() { return loginToken; }
}
