package com.alvilin.tog.widget;

import com.alvilin.tog.model.TogResponse;
import com.alvilin.tog.model.TogScoreData;
import com.google.gson.reflect.TypeToken;

/** Gson type of the score-drop answer. */
class ScoreResponseType extends TypeToken<TogResponse<TogScoreData>> {
}
