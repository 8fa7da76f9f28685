package sellatix.util;

/**
  * A placeholder {@link ILabel} that compares equal to every object.
  */
public class DummyLabel implements ILabel {
   public int compareTo(Object obj) { return 0; }
   public String prettyString() { return "DummyLabel"; }
}
