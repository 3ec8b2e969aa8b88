/*
 * Callback receiving an EventsDTO on success or an Exception on failure.
 */
package com.jalteto.kiorasdk.controllers;

import com.jalteto.kiorasdk.models.events.EventsDTO;

public interface IEventsController {
    void onSuccess(EventsDTO eventsDTO);

    void onError(Exception error);
}
