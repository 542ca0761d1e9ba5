package com.ralnodor.passenger.common.view.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps views removed from the wheel in two caches, one for real items and one for empty padding,
 * so they can be reused.
 */
public class WheelRecycle {

  /**
   * Gets items to recycle.
   * @return the items
   */
  public List<View> getItems() {
    return items;
  }

  /**
   * Gets empty items to recycle.
   * @return the empty items
   */
  public List<View> getEmptyItems() {
    return emptyItems;
  }

  // Cached items
  private List<View> items;

  // Cached empty items
  private List<View> emptyItems;
  
  // Wheel view
  private WheelView wheelView;

  /**
   * Constructor
   * @param wheelview the wheel view to attach
   */
  public WheelRecycle(WheelView wheelview) {
    wheelView = wheelview;
  }

  /**
   * Recycles and removes the views whose items lie outside the given range
   * @return the new first item index
   */
  public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
    // index is the adapter index of child i. It advances on every pass, whether the view is
    // removed or kept.
    int index = firstItem;
    for (int i = 0; i < layout.getChildCount();) {
      if (!range.contains(index)) {
        recycleView(layout.getChildAt(i), index);
        layout.removeViewAt(i);
        // Only removals at the front move the first index forward. For example, firstItem 3 with
        // range 5..9 removes the views for 3 and 4 and returns 5.
        if (i == 0) { // first item
          firstItem++;
        }
      } else {
        i++; // go to next item
      }
      index++;
    }
    return firstItem;
  }

  /**
   * Gets item view
   * @return the item view or null
   */
  public View getItem() {
    return popFirst(items);
  }

  /**
   * Gets empty item view
   * @return the empty item view or null
   */
  public View getEmptyItem() {
    return popFirst(emptyItems);
  }

  /**
   * Clears all views
   */
  public void clearAll() {
    if (items != null) {
      items.clear();
    }
    if (emptyItems != null) {
      emptyItems.clear();
    }
  }

  /**
   * Adds view to specified cache. Creates a cache list if it is null.
   * @param view the view to add
   * @param cache the cache list
   * @return the cache list
   */
  private List<View> addView(View view, List<View> cache) {
    if (cache == null) {
      cache = new LinkedList<View>();
    }
    cache.add(view);
    return cache;
  }

  /**
   * Adds view to cache. Determines view type (item view or empty one) by index.
   * @param view the view to add
   */
  private void recycleView(View view, int index) {
    int count = wheelView.getViewAdapter().getItemsCount();
    // Indexes outside the adapter count are padding only on a non-cyclic wheel. On a cyclic wheel
    // every view goes to items.
    if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
        // empty view
        emptyItems = addView(view, emptyItems);
    } else {
        while (index < 0) {
            index = count + index;
        }
        index %= count;
        items = addView(view, items);
    }
  }

  /**
   * Gets view from specified cache.
   * @param cache the cache
   * @return the first view from cache.
   */
  private View popFirst(List<View> cache) {
    // Returns null when the cache was never created or is empty, so the caller must build a new
    // view.
    if (cache == null || cache.size() == 0) {
      return null;
    }
    // Views are appended at the end, so the oldest cached view is reused first.
    View view = cache.get(0);
    cache.remove(0);
    return view;
  }
}
