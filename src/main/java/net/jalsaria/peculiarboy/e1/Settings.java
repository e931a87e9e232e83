/*
 * Settings screen for this app, using the inherited base class with nothing added or overridden.
 */
package net.jalsaria.peculiarboy.e1;

import net.jalsaria.acv.AbstractSettings;

public class Settings extends AbstractSettings {

}
