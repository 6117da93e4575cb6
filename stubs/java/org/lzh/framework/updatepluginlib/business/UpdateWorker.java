// Stand-in for the UpdatePlugin library's check worker (library not served by any registry).
package org.lzh.framework.updatepluginlib.business;

import org.lzh.framework.updatepluginlib.model.CheckEntity;

/**
 * Fetches the raw check answer; the builder calls it off the main thread.
 */
public abstract class UpdateWorker {

    protected abstract String check(CheckEntity entity) throws Exception;

    public final String request(CheckEntity entity) throws Exception {
        return check(entity);
    }
}
