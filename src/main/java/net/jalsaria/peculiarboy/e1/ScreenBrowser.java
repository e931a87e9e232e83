/*
 * Screen browser for this app; every behavior comes unchanged from the inherited base class.
 */
package net.jalsaria.peculiarboy.e1;

import net.jalsaria.acv.AbstractScreenBrowser;

public class ScreenBrowser extends AbstractScreenBrowser {

}
