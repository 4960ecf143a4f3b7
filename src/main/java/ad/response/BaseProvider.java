/*
 * Abstract base with no members, extended by providers such as CoreInfoProvider.
 */
package ad.response;

public abstract class BaseProvider {
}
