package unnamed;

/**
 * The catalog's item class for MAGBG backgrounds: a picture read from its path like any other.
 */
public class MagicBackgroundItem extends BackgroundItem {
}
