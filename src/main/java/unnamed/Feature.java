/*
 * Marker interface extending Capability, adding no members of its own.
 */
package unnamed;

public interface Feature extends Capability{}
