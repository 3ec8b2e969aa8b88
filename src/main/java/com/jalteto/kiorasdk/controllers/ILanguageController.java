/*
 * Callback receiving a LanguageDTO on success or an Exception on failure.
 */
package com.jalteto.kiorasdk.controllers;

import com.jalteto.kiorasdk.models.languages.LanguageDTO;

public interface ILanguageController {
    void onSuccess(LanguageDTO languageDTO);

    void onError(Exception error);
}
