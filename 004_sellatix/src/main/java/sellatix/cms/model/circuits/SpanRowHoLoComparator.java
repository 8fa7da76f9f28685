/*
 * Singleton comparator for high-order/low-order number pairs that chooses its ordering for each
 * comparison. When any of the four parts reports framing type 1, it uses the static
 * HoLoNum.compare; otherwise it uses the inherited HoLoComparator ordering. compareHoLo splits
 * each pair into its parts and routes them through that choice.
 */
package sellatix.cms.model.circuits;

import sellatix.util.HoLoComparator;
import sellatix.util.HoLoNum;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

public class SpanRowHoLoComparator extends HoLoComparator {

  private static SpanRowHoLoComparator myComparator = new SpanRowHoLoComparator();

  public static HoLoComparator instance() {
    return myComparator;
  }

  protected SpanRowHoLoComparator() {
    // do nothing
  }


  /**
   * A null part counts as not having framing type 1, so an absent part never switches the
   * ordering.
   */
  static boolean isAu4( IHoNum f ) {
    boolean r = f!=null? f.getFramingType() == 1 : false;
    return r;
  }


  static boolean isAu4( ILoNum f ) {
    boolean r = f!=null? f.getFramingType() == 1 : false;
    return r;
  }


  protected int compare( IHoNum hf, ILoNum lf, IHoNum hs, ILoNum ls ) {
    return ( !isAu4( hf ) && !isAu4( hs ) && !isAu4( lf ) && !isAu4( ls ) ) ?
           super.compare( hf, lf, hs, ls ) :
           HoLoNum.compare( hf, lf, hs, ls );
  }

  protected int compareHoLo( IHoLoNum first, IHoLoNum second ) {
    return compare( first.getHoNum(), first.getLoNum(),
                    second.getHoNum(), second.getLoNum() );
  }


}
