// Stand-in for the AR overlay's marker data source base (mixare's DataProcessor), the base of
// MarkerParser.
package unnamed;

public abstract class MarkerSourceBase {
}
