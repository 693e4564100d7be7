package unnamed;

/**
 * Ad formats handed to AdsInitializer; the SDK stand-in reads none.
 */
public class AdFormatProvider {
}
