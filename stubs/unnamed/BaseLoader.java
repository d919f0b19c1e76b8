// Stand-in for the AR overlay's loader base, the base of RouteLoader.
package unnamed;

public abstract class BaseLoader {
}
