/*
 * Implemented by the RecyclerView adapter to supply the handle's label for an adapter position.
 */
package com.norteren.lib.widgets.dragscrollbar;

public interface ICustomAdapter {
    String getCustomStringForElement(int position);
}
