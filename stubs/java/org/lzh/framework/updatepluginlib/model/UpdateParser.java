// Stand-in for the UpdatePlugin library's response parser (library not served by any registry).
package org.lzh.framework.updatepluginlib.model;

/**
 * Turns the check worker's raw answer into an Update.
 */
public interface UpdateParser {
    Update parse(String httpResponse) throws Exception;
}
