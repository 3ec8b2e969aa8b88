/*
 * A checked exception that names the field that failed validation and can carry an extra message.
 */
package com.jalteto.coresdk.validator;

public class RequiredFieldException extends Exception {
    public final String fieldName;
    public final String errorMsg;

    public RequiredFieldException(String fieldName) {
        this.fieldName = fieldName;
        this.errorMsg = null;
    }

    public RequiredFieldException(String fieldName, String errorMsg) {
        this.fieldName = fieldName;
        this.errorMsg = errorMsg;
    }

    /**
     * The super constructor is never called, so getMessage() returns null. When errorMsg is null,
     * the text "Value cannot be null" is shown here instead.
     */
    @Override
    public String toString() {
        return "RequiredFieldException{" +
                "fieldName='" + fieldName + '\'' +
                ", errorMsg='" + (null == errorMsg ? "Value cannot be null" : errorMsg) + '\'' +
                '}';
    }
}
