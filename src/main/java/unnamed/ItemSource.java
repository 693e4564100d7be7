/*
 * Indexed source of templates, read by count and by position.
 */
package unnamed;

public interface ItemSource {
    int getCount();

    BaseTemplate getItem(int position);
}
