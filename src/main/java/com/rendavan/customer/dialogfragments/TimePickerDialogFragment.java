/*
 * Declares a class with no fields, methods or superclass beyond Object.
 */
package com.rendavan.customer.dialogfragments;

public class TimePickerDialogFragment {
}
