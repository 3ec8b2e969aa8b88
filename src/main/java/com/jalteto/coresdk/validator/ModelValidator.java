/*
 * Uses reflection to check that each field declared on the object's own class and marked @Required
 * with value true is non-null. It throws RequiredFieldException naming "ClassName.field" for the
 * first such null field it finds.
 */
package com.jalteto.coresdk.validator;

import com.jalteto.coresdk.annotations.Required;

import java.lang.reflect.Field;

public class ModelValidator {

    public Object validateObject;

    public ModelValidator(Object validateObject) {
        this.validateObject = validateObject;
    }

    public void validateModel() throws RequiredFieldException, IllegalAccessException {
        if (validateObject == null) {
            throw new IllegalArgumentException("Model Cannot be null");
        }

        // getDeclaredFields skips inherited fields, and primitive fields box to non-null values,
        // so only reference fields of this class can fail.
        for (Field field : validateObject.getClass().getDeclaredFields()) {
            Required annotation = field.getAnnotation(Required.class);
            if (annotation != null) {
                if (annotation.value()) {
                    field.setAccessible(true);
                    if (field.get(validateObject) == null) {
                        throw new RequiredFieldException(validateObject.getClass().getName() + "." + field.getName());
                    }
                }
            }
        }

    }
}
