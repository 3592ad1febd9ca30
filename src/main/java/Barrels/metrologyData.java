package Barrels;

/**
 * Marker interface of the classes that handle barrel metrology datasheets. It declares nothing;
 * the metrology names and limits are in ZenveRio.barrelMetrologyData.
 */
public interface metrologyData {
}
