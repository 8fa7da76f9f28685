// Stand-in for the listener interface com.jidesoft.list.PivotAxisListener of 002's shrunk JIDE copy:
// what PivotAxis models register; no code here calls a method on it.
package com.jidesoft.list;

import java.util.EventListener;

public interface PivotAxisListener extends EventListener {
}
