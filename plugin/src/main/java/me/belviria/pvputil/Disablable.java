/*
 * Implemented by components that must stop their running work when the plugin is disabled.
 */
package me.belviria.pvputil;

public interface Disablable {
	public void onDisable();
}
