/*
 * Callback that receives the TextOverlay that became selected.
 */
package unnamed;

public interface SelectionListener {
  void onSelected(TextOverlay selectedOverlay);
}
