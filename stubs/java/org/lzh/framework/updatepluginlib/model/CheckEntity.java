// Stand-in for the UpdatePlugin library's check request model (library not served by any registry).
package org.lzh.framework.updatepluginlib.model;

/**
 * What the check worker is asked to request. The app's workers build their own request, so it
 * carries nothing.
 */
public class CheckEntity {
}
