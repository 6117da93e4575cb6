// Stand-in for the UpdatePlugin library's update strategy (library not served by any registry).
package org.lzh.framework.updatepluginlib.strategy;

import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Whether an update found is offered in a dialog. The stand-in downloads nothing itself: the
 * dialog's update button opens the update url, so the two download settings are only reported.
 */
public interface UpdateStrategy {

    boolean isShowUpdateDialog(Update update);

    boolean isAutoInstall();

    boolean isShowDownloadDialog();
}
