/*
 * Holds the fields of an error payload that Gson fills by JSON key, with plain getters and setters
 * over public fields, so callers may read either way.
 */
package com.jalteto.kiorasdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * Abstract, so Gson cannot build it directly; a concrete subclass must be the parse target.
 */
public abstract class ErrorResponse
{

    @SerializedName("errorType")
    public int errorType;

    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("errorMessage")
    public String errorMessage;

    /**
     * Kept as the raw string; no parsing happens here.
     */
    @SerializedName("timestamp")
    public String timestamp;


    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public int getErrorType()
    {
        return errorType;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public void setErrorCode( final int errorCode )
    {
        this.errorCode = errorCode;
    }

    public void setErrorMessage( final String errorMessage )
    {
        this.errorMessage = errorMessage;
    }

    public void setErrorType( final int errorType )
    {
        this.errorType = errorType;
    }

    public void setTimestamp( final String timestamp )
    {
        this.timestamp = timestamp;
    }
}
