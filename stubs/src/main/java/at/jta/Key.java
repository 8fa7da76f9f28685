// Stand-in for at.jta.Key of the Windows registry library (at.jta, not on Maven Central):
// an open key of the in-memory registry held by Regor.
package at.jta;

public class Key {
    final String path;

    Key(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
