package ZenveRio;

/** Marker interface for the classes that present FENNOVIK database
 * information (e.g. Barrels.SignoffPane). It declares nothing.
 */
public interface FENNOVIKInfo {
}
