// Stand-in for the SmoothBottomBar library (me.ibrahimsn.lib): the callback that the bar calls
// with the position of the tapped item.
package me.ibrahimsn.lib;

public interface OnItemSelectedListener {
    boolean onItemSelect(int position);
}
