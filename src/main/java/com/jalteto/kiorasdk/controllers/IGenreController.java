/*
 * Callback receiving a GenresDTO on success or an Exception on failure.
 */
package com.jalteto.kiorasdk.controllers;

import com.jalteto.kiorasdk.models.genres.GenresDTO;

public interface IGenreController {
    void onSuccess(GenresDTO genresDTO);

    void onError(Exception error);
}
