/*
 * Callback receiving a MoviePlaylistDTO on success, or an Exception on failure.
 */
package com.jalteto.kiorasdk.controllers;

import com.jalteto.kiorasdk.models.playlist.MoviePlaylistDTO;

public interface IPlayListController {
    void onSuccess(MoviePlaylistDTO moviePlaylistDTO);

    void onError(Exception error);
}
