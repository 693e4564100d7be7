/*
 * Callback contract with one primary and one secondary action handler.
 */
package unnamed;

public interface ActionCallback {
  void onPrimaryAction();
  void onSecondaryAction();
}
