package com.alvilin.common.activity;

/**
 * Base of the media list screens (ProgramReplaceActivity); everything it needs comes from
 * AlvilinActivity, including the checkIntentForMainActivity() hook the list screen overrides.
 */
public abstract class MediaInfoActivity extends AlvilinActivity {
}
