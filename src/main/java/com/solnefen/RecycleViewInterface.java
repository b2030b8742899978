/*
 * Single-method callback that receives the position of a clicked item.
 */
package com.solnefen;

public interface RecycleViewInterface {
    void onItemClick(int position);
}
