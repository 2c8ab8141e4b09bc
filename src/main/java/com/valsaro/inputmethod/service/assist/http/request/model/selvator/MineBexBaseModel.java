/*
 * Empty base type that the poster models extend; it adds no fields or behavior.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.selvator;

public class MineBexBaseModel {
}
