package sellatix.cms.model;

/**
 * The user name and password the client logged in with; kept by the network model for adding
 * further nodes.
 */
public class User {

    private final String name;
    private final String password;

    public User(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    /** The name only: the password is not shown. */
    public String toString() {
        return name;
    }
}
