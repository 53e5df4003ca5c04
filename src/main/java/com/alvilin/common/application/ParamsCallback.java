/*
 * Takes the raw string of the online param named in the constructor and passes it straight to
 * AlvilinApplication.
 */
package com.alvilin.common.application;

import com.alvilin.base.setting.ParamParser;

/**
 * Reads the online param "not_kill_process_at_exit_devices" (comma separated device models) that
 * AlvilinApplication.exit() consults.
 */
public class ParamsCallback extends ParamParser {

    public ParamsCallback() {
        super("not_kill_process_at_exit_devices");
    }

    @Override
    public void parse(String value) {
        // Nothing is split or checked here; the value is handed on as it is, null included.
        AlvilinApplication.setKeepProcessModels(value);
    }
}
