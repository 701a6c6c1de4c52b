package unnamed;

/**
 * Marks a type as an optional capability of the platform.
 */
public interface Capability
{
}
