/*
 * Callback receiving a MoviesListDTO on success or an Exception on failure.
 */
package com.jalteto.kiorasdk.controllers;

import com.jalteto.kiorasdk.models.content.MoviesListDTO;

public interface IMoviesController {
    void onSuccess(MoviesListDTO moviesListDTO);

    void onError(Exception error);
}
